/*
 * Lists the values of the filter at filterIndex in Preferences.filtersAcitivity as check boxes,
 * each checked when the filter's selected list contains it. A click edits that selected list in
 * place, writes the model back under its map key and redraws all rows. This map is the state both
 * filter adapters share.
 */
package com.cysario.delta_sales_app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.orm.ActivityFilterModel;
import com.cysario.delta_sales_app.orm.Preferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Right list of the activities filter screen: the values of one filter as check boxes; checking
 * one adds it to the filter's selection ("All" selects or clears every value).
 */
public class ActivitiesFilterValuesAdapter extends RecyclerView.Adapter<ActivitiesFilterValuesAdapter.MyViewHolder> {

    private List<Integer> filterModelKey;
    private List<ActivityFilterModel> filterModelValue;
    private Integer filterIndex;
    private Context context;
    private boolean singleSelector;

    public ActivitiesFilterValuesAdapter(Context context, Integer filterIndex, boolean singleSelector) {
        this.context = context;
        this.filterIndex = filterIndex;
        this.singleSelector = singleSelector;
        // Values and keys are copied in the map's iteration order, so index i in both lists refers
        // to the same entry.
        filterModelValue = new ArrayList<>(Preferences.filtersAcitivity.values());
        filterModelKey = new ArrayList<>(Preferences.filtersAcitivity.keySet());
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.filter_value_item, viewGroup, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, final int i) {
        ActivityFilterModel filterModel = filterModelValue.get(filterIndex);
        String val = filterModel.getValues().get(i);
        // Check state and bold type are set from the same flag, so they always agree.
        boolean shouldSelect = filterModel.getSelected().contains(val);
        myViewHolder.value.setText(val);
        myViewHolder.value.setChecked(shouldSelect);
        myViewHolder.value.setTypeface(null, shouldSelect ? Typeface.BOLD : Typeface.NORMAL);
    }

    @Override
    public int getItemCount() {
        // Zero when the map is empty; otherwise filterIndex must be a valid index into the values.
        return filterModelValue.isEmpty() ? 0 : filterModelValue.get(filterIndex).getValues().size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        CheckBox value;

        public MyViewHolder(@NonNull View v) {
            super(v);
            value = v.findViewById(R.id.value);

            value.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityFilterModel filterModel = filterModelValue.get(filterIndex);
                    List<String> selected = filterModel.getSelected();
                    String val = filterModel.getValues().get(getAdapterPosition());

                    // Single-select leaves only the tapped value selected, or nothing when it was
                    // unchecked.
                    if (singleSelector) {
                        selected.clear();
                        if (value.isChecked()) selected.add(val);
                    } else if (val.equals("All")) {
                        // "All" works as a toggle. If the selection already has as many entries as
                        // there are values (say 4 of 4, "All" included), everything is cleared;
                        // otherwise every value, "All" included, is selected.
                        boolean all = selected.size() == getItemCount();
                        selected.clear();
                        if (!all) selected.addAll(filterModel.getValues());
                    } else if (value.isChecked()) {
                        selected.add(val);
                    } else {
                        // Unchecking any single value also drops "All", since the selection is no
                        // longer complete.
                        selected.remove("All");
                        selected.remove(val);
                    }
                    filterModel.setSelected(selected);
                    // The same model object goes back under its key. The full redraw then shows
                    // how "All" changed the other boxes.
                    Preferences.filtersAcitivity.put(filterModelKey.get(filterIndex), filterModel);
                    notifyDataSetChanged();
                }
            });
        }
    }
}
