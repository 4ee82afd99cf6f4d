/*
 * Supplies OrderScope bindings: two repositories built from a Volley RequestQueue and a Context,
 * and a named boolean flag read from SharedPreferences. None of these three inputs is provided
 * here, so they must come from elsewhere in the component's graph.
 */
package com.cysario.delta_sales_app.mvvm.di.order;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.RequestQueue;
import com.cysario.delta_sales_app.mvvm.Repository.NoOrderRepo;
import com.cysario.delta_sales_app.mvvm.Repository.OrderRepo;

import dagger.Provides;

import javax.inject.Named;

@dagger.Module
public class OrderModule {

    @OrderScope
    @Provides
    OrderRepo orderRepo(RequestQueue requestQueue, Context context){
        return new OrderRepo(requestQueue,context);

    }
    @OrderScope
    @Provides
    NoOrderRepo noOrderRepo(RequestQueue requestQueue, Context context){
        return new NoOrderRepo(requestQueue,context);

    }
    @OrderScope
    @Provides
    @Named("nepaliDate" )
    boolean showNepaliDate(SharedPreferences sharedPreferences){
       // Returns false when the use_nepali_date key is absent; under OrderScope the value is read
       // once per component that uses it, so later preference changes are not seen by that
       // component.
       return sharedPreferences.getBoolean("use_nepali_date",false);

    }
}
