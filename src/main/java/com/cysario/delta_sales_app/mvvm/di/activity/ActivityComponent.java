/*
 * Activity-scoped graph that reuses the objects AppComponent exposes, adds ActivityModule's
 * bindings and hands out one ActivityRepo per component instance.
 */
package com.cysario.delta_sales_app.mvvm.di.activity;

import com.cysario.delta_sales_app.mvvm.Repository.ActivityRepo;
import com.cysario.delta_sales_app.mvvm.di.Application.AppComponent;

import dagger.Component;

@ActivityScope
@Component(modules = ActivityModule.class, dependencies = AppComponent.class)
public interface ActivityComponent {
    ActivityRepo getAcitivityRepo();
}
