/*
 * Scope annotation that ties CollateralModule bindings to one CollateralComponent instance, which
 * keeps a single object per binding.
 */
package com.cysario.delta_sales_app.mvvm.di.collaterals;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Documented
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface CollateralScope {
}
