/*
 * Dagger component for the remark feature, built from RemarkModule on top of AppComponent,
 * exposing only the remark list repository.
 */
package com.cysario.delta_sales_app.mvvm.di.remark;

import com.cysario.delta_sales_app.mvvm.Repository.RemarkListRepo;
import com.cysario.delta_sales_app.mvvm.di.Application.AppComponent;

import dagger.Component;

@RemarkScope
@Component(modules = {RemarkModule.class}, dependencies = {AppComponent.class})
public interface RemarkComponent {
    RemarkListRepo getRemarkListRepo();
}
