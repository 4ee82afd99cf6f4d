/*
 * Binds an ActivityNewAdd as a named Context and builds the activity-scoped ActivityRepo from a
 * RequestQueue and a Context.
 */
package com.cysario.delta_sales_app.mvvm.di.activity;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.cysario.delta_sales_app.mvvm.Repository.ActivityRepo;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityNewAdd;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;

@Module
public class ActivityModule {

    @Provides @ActivityScope
    @Named("ActivityAddContext")
    Context context (ActivityNewAdd context){
        return context;
    }

    @Provides @ActivityScope
    ActivityRepo activityRepo (RequestQueue requestQueue, Context context) {
        return new ActivityRepo(requestQueue,context);
    }
}
