/*
 * Declares the collateral-scoped object graph: it is built on an AppComponent for shared
 * dependencies and on CollateralModule for bindings, and it exposes the three collateral
 * repositories to callers.
 */
package com.cysario.delta_sales_app.mvvm.di.collaterals;

import com.cysario.delta_sales_app.mvvm.Repository.CollateralFilesRepo;
import com.cysario.delta_sales_app.mvvm.Repository.CollateralRepo;
import com.cysario.delta_sales_app.mvvm.Repository.CollateralSearchRepo;
import com.cysario.delta_sales_app.mvvm.di.Application.AppComponent;

import dagger.Component;

@CollateralScope
@Component(dependencies = AppComponent.class,modules = CollateralModule.class)
public interface CollateralComponent {
    CollateralRepo getCollateralRepo();
    CollateralFilesRepo getCollateralFilesRepo();
    CollateralSearchRepo getCollateralSearchRepo();
}
