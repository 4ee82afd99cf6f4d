/*
 * Declares the OrderScope component that takes AppComponent as a dependency, uses OrderModule, and
 * exposes an OrderRepo and a NoOrderRepo.
 */
package com.cysario.delta_sales_app.mvvm.di.order;

import com.cysario.delta_sales_app.mvvm.Repository.NoOrderRepo;
import com.cysario.delta_sales_app.mvvm.Repository.OrderRepo;
import com.cysario.delta_sales_app.mvvm.di.Application.AppComponent;

import dagger.Component;

@OrderScope
@Component(
    dependencies = AppComponent.class,
    modules = OrderModule.class
)
public interface OrderComponent {
    OrderRepo getOrderRepo();
    NoOrderRepo getNoOrderRepo();



}
