/*
 * Opens ActivityFilter for a result, handing it the current FilterModel list as JSON in the
 * "filters" extra, and parses the edited list back out of the result Intent. The caller passes a
 * request code, checks it in onActivityResult and then calls getFiltersFromResult. The two launch
 * overloads differ on a null list: the Fragment one shows a please-wait toast, and the Activity
 * one throws.
 */
package com.cysario.delta_sales_app.mvvm.Utils;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.mvvm.models.FilterModel;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityFilter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class FilterHelper {

    public static final String FILTER_EXTRA = "filters";
    public static final String FILTER_NOT_ACTIVE = "filter_not_active";

    public static void startFilterActivity(@Nullable Fragment fragment, @Nullable List<FilterModel> filterModels, int requestFilter){
        // A fragment that is null does nothing, with no message.
        if(fragment==null){
            return;
        }
        // A null list is taken to mean the filters are still loading, so the user is asked to
        // wait.
        if(filterModels==null){
            Toast.makeText(fragment.getContext(),R.string.text_please_wait,Toast.LENGTH_SHORT).show();
            return;
        }
        if(filterModels.isEmpty()){
            Toast.makeText(fragment.getContext(),R.string.text_nothing_to_filter,Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(fragment.getContext(), ActivityFilter.class);
        // The TypeToken keeps the generic element type, so the same token on the reading side
        // rebuilds FilterModel objects rather than maps.
        String json = new Gson().toJson(filterModels, new TypeToken<List<FilterModel>>(){}.getType());
        intent.putExtra(FILTER_EXTRA,json);
        fragment.startActivityForResult(intent,requestFilter);
    }

    public static void startFilterActivity(@Nullable Activity activity, @Nullable List<FilterModel> filterModels, int requestFilter){
        if(activity==null){
            return;
        }
        // Unlike the Fragment overload, a null list here throws NullPointerException with a
        // message from resources.
        if(filterModels==null)
            throw new NullPointerException(activity.getString(R.string.text_filter_model_cannot_null));

        if(filterModels.isEmpty()){
            Toast.makeText(activity,R.string.text_nothing_to_filter,Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(activity, ActivityFilter.class);
        String json = new Gson().toJson(filterModels, new TypeToken<List<FilterModel>>(){}.getType());
        intent.putExtra(FILTER_EXTRA,json);
        activity.startActivityForResult(intent,requestFilter);
    }

    @NonNull
    public static List<FilterModel> getFiltersFromResult(@NonNull final Intent data){
        if(data==null){
            throw new NullPointerException("Data cannot be null");
        }

        // Expects the JSON that ActivityFilter wrote back under FILTER_EXTRA, read with the same
        // TypeToken used when launching.
        return new Gson().fromJson(data.getStringExtra(FILTER_EXTRA),
                new TypeToken<List<FilterModel>>() {}.getType());
    }
}
