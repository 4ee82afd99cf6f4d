/*
 * Generic callback that receives a single model of type T.
 */
package com.cysario.delta_sales_app.utility;

public interface SingleCallback<T> {
    void call(T model);
}
