/*
 * Declares a Dagger component under PerformanceScope that draws bindings from PerformanceModule
 * and AppComponent and exposes no accessor methods.
 */
package com.cysario.delta_sales_app.mvvm.di.performance;

import com.cysario.delta_sales_app.mvvm.di.Application.AppComponent;

import dagger.Component;

@PerformanceScope
@Component(modules = {PerformanceModule.class}, dependencies = {AppComponent.class})
public interface PerformanceComponent {
}
