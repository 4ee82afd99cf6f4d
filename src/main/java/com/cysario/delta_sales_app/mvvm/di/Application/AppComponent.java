/*
 * Root singleton graph for MyApp: it combines the Android injection support, the activity builders
 * and ApplicationModule, needs the MyApp instance before build(), and exposes RequestQueue, Gson,
 * Context, MyApp and SharedPreferences so components that depend on it, such as ActivityComponent,
 * can use them.
 */
package com.cysario.delta_sales_app.mvvm.di.Application;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.RequestQueue;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.google.gson.Gson;

import dagger.BindsInstance;
import dagger.Component;
import dagger.android.AndroidInjector;
import dagger.android.support.AndroidSupportInjectionModule;

import javax.inject.Singleton;

@Singleton
@Component(modules = {AndroidSupportInjectionModule.class, ActivityBuilderModule.class, ApplicationModule.class} )
public interface AppComponent extends AndroidInjector<MyApp> {

    @Component.Builder
    interface Builder{
        @BindsInstance
        Builder application (MyApp application);
        AppComponent build();
    }
    RequestQueue requestQueue();
    Gson gson();
    Context context();
    MyApp application();
    SharedPreferences sharedPrefs();
}
