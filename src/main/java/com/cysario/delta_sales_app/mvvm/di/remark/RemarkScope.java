/*
 * Scope annotation for bindings kept as one instance per RemarkComponent; it is retained at
 * runtime and documented.
 */
package com.cysario.delta_sales_app.mvvm.di.remark;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Documented
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface RemarkScope {
}
