/*
 * Binds the returns feature's objects, all under ReturnsScope: two preference-derived flags, three
 * repositories built from the app context or request queue, and four adapters. The nepaliDate flag
 * feeds the three date-aware adapters, the useCategory flag feeds ReturnsAddRepo, and a
 * ReturnAddContext binding exposes the return-add activity as a Context for the product add
 * adapter. DaggerReturnsComponent uses only the flags and repositories; the adapter bindings
 * depend on an ActivityReturnAdd binding that this module does not supply itself.
 */
package com.cysario.delta_sales_app.mvvm.di.returns;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.RequestQueue;
import com.cysario.delta_sales_app.adapter.CategorySelectionAdapter;
import com.cysario.delta_sales_app.mvvm.Repository.ReturnsAddRepo;
import com.cysario.delta_sales_app.mvvm.Repository.ReturnsConfirmRepo;
import com.cysario.delta_sales_app.mvvm.Repository.ReturnsRepo;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityReturnAdd;
import com.cysario.delta_sales_app.mvvm.view.adapters.ReturnListAdapter;
import com.cysario.delta_sales_app.mvvm.view.adapters.ReturnProductAddAdapter;
import com.cysario.delta_sales_app.mvvm.view.adapters.ReturnProductDetailAdapter;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;

@Module
public class ReturnModule {
    @ReturnsScope
    @Provides
    @Named("nepaliDate")
    boolean showNepaliDate(SharedPreferences sharedPreferences){
        // Falls back to false when the key is absent, so dates use the default format unless the
        // preference is set.
        return sharedPreferences.getBoolean("use_nepali_date",false);
    }

    @ReturnsScope
    @Provides
    @Named("useCategory")
    boolean useCategory(SharedPreferences sharedPreferences){
        // Inverted: a stored true yields false, and an absent key reads as false and so yields
        // true, meaning categories are used by default.
        return !sharedPreferences.getBoolean("product_filter_switch",false);
    }

    @ReturnsScope
    @Provides
    ReturnsRepo returnsRepo(RequestQueue requestQueue, Context context){
        return new ReturnsRepo(requestQueue,context);
    }

    @ReturnsScope
    @Provides
    ReturnsAddRepo returnsAddRepo(Context context, @Named("useCategory") boolean useCategory){
        return new ReturnsAddRepo(context,useCategory);
    }

    @ReturnsScope
    @Provides
    ReturnsConfirmRepo returnsConfirmRepo(Context context, RequestQueue requestQueue){
        // Takes context before queue, the reverse of returnsRepo; callers of the proxy must follow
        // this order.
        return new ReturnsConfirmRepo(context,requestQueue);
    }

    @ReturnsScope
    @Provides
    ReturnListAdapter returnListAdapter(Context context, @Named("nepaliDate")boolean showNepaliDate){
        return new ReturnListAdapter(context,showNepaliDate);
    }

    @ReturnsScope
    @Provides
    ReturnProductAddAdapter returnProductAdapter(@Named("ReturnAddContext") Context context,@Named("nepaliDate")boolean showNepaliDate){
        return new ReturnProductAddAdapter(context,showNepaliDate);
    }

    @ReturnsScope
    @Provides
    ReturnProductDetailAdapter returnProductDetailAdapter(@Named("nepaliDate")boolean showNepaliDate){
        return new ReturnProductDetailAdapter(showNepaliDate);
    }

    @ReturnsScope
    @Provides
    CategorySelectionAdapter categorySelectionAdapter(ActivityReturnAdd activityReturnAdd){
        // Needs an ActivityReturnAdd binding in whichever component installs this module.
        return new CategorySelectionAdapter(activityReturnAdd);
    }

    @ReturnsScope
    @Provides
    @Named("ReturnAddContext")
    Context context(ActivityReturnAdd activityReturnAdd){
        // Returns the activity itself as a Context; being scoped, the component holds that same
        // activity for its whole life.
        return activityReturnAdd;
    }
}
