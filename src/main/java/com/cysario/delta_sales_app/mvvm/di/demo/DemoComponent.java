/*
 * Declares the DemoScope component that depends on AppComponent, uses DemoModule and exposes a
 * single DemoRepo accessor.
 */
package com.cysario.delta_sales_app.mvvm.di.demo;

import com.cysario.delta_sales_app.mvvm.Repository.DemoRepo;
import com.cysario.delta_sales_app.mvvm.di.Application.AppComponent;

import dagger.Component;

@DemoScope
@Component(
    dependencies = AppComponent.class,
    modules = DemoModule.class
)
public interface DemoComponent {
    DemoRepo getDemoRepo();
}
