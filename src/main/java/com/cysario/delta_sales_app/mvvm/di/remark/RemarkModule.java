/*
 * Binds the remark feature's scoped objects: a date-format flag read from shared preferences, the
 * remark list repository, and its list adapter, which consumes that flag.
 */
package com.cysario.delta_sales_app.mvvm.di.remark;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.RequestQueue;
import com.cysario.delta_sales_app.mvvm.Repository.RemarkListRepo;
import com.cysario.delta_sales_app.mvvm.view.adapters.RemarkListAdapter;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;

@Module
public class RemarkModule {
    @RemarkScope
    @Provides
    @Named("nepaliDate")
    boolean showNepaliDate(SharedPreferences sharedPreferences){
        // Falls back to false when the key is absent; since the binding is scoped, the value read
        // first is the one the component keeps.
        return sharedPreferences.getBoolean("use_nepali_date",false);
    }

    @RemarkScope
    @Provides
    RemarkListRepo remarkListRepo(RequestQueue requestQueue, Context context){
        return new RemarkListRepo(requestQueue,context);
    }

    @RemarkScope
    @Provides
    RemarkListAdapter remarkListAdapter(Context context, @Named("nepaliDate") boolean showNepaliDate){
        return new RemarkListAdapter(context, showNepaliDate);
    }

}
