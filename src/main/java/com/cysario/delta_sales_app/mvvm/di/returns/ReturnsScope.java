/*
 * Scope annotation for the returns component. Bindings marked with it yield one instance per
 * component instance.
 */
package com.cysario.delta_sales_app.mvvm.di.returns;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface ReturnsScope {}
