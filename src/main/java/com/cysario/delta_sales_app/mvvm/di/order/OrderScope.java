/*
 * Scope annotation tying OrderComponent and its OrderScope bindings to one instance per component.
 */
package com.cysario.delta_sales_app.mvvm.di.order;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface OrderScope {
}
