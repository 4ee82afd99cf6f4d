package com.cysario.delta_sales_app.mvvm.di.Application;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.volley.RequestQueue;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * App-wide bindings: the application context, the app's Volley queue, the default shared
 * preferences (where use_nepali_date lives) and one Gson that reads and writes the @Expose fields of the models.
 */
@Module
public class ApplicationModule {

    @Singleton
    @Provides
    Context appContext(MyApp application){
        return application.getApplicationContext();
    }

    @Singleton
    @Provides
    RequestQueue requestQueue(MyApp application){
        return application.getRequestQueue();
    }

    @Singleton
    @Provides
    SharedPreferences sharedPreferences(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Singleton
    @Provides
    Gson gson(){
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    }
}
