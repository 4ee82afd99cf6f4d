/*
 * Generic callback receiving a model, its position and a message.
 */
package com.cysario.delta_sales_app.utility;

public interface SimpleCallback<T> {
    void call(T checkedModel, int position, String message);
}
