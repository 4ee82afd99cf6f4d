/*
 * Declares the returns-scoped Dagger component that combines ReturnModule with bindings exposed by
 * AppComponent. It injects ReturnsAddViewModel and hands out the three return repositories.
 */
package com.cysario.delta_sales_app.mvvm.di.returns;

import com.cysario.delta_sales_app.mvvm.Repository.ReturnsAddRepo;
import com.cysario.delta_sales_app.mvvm.Repository.ReturnsConfirmRepo;
import com.cysario.delta_sales_app.mvvm.Repository.ReturnsRepo;
import com.cysario.delta_sales_app.mvvm.ViewModels.ReturnsAddViewModel;
import com.cysario.delta_sales_app.mvvm.di.Application.AppComponent;

import dagger.Component;

@ReturnsScope
@Component(
    dependencies = AppComponent.class,
    modules = {ReturnModule.class}
)
public interface ReturnsComponent {

    // Fills the view model's @Inject members. It must run before the view model uses any of them.
    void inject(ReturnsAddViewModel viewModel);

    ReturnsRepo getReturnsRepo();
    ReturnsAddRepo getReturnsAddRepo();
    ReturnsConfirmRepo getReturnsConfirmRepo();
}
