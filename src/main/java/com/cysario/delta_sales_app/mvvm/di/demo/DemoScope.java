/*
 * Scope annotation marking DemoComponent and the bindings that should exist once per component
 * instance.
 */
package com.cysario.delta_sales_app.mvvm.di.demo;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface DemoScope {
}
