/*
 * Scope for bindings created once per component instance carrying it, such as ActivityComponent.
 */
package com.cysario.delta_sales_app.mvvm.di.activity;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Documented
@Retention(value = RetentionPolicy.RUNTIME)
public @interface ActivityScope {
}
