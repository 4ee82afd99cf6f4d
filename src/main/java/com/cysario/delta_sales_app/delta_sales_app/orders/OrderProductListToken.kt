/*
 * Gson TypeToken capturing List<OrderProduct> for typed list deserialization.
 */
package com.cysario.delta_sales_app.delta_sales_app.orders

import com.cysario.delta_sales_app.orm.OrderProduct
import com.google.gson.reflect.TypeToken

internal class OrderProductListToken : TypeToken<List<OrderProduct>>()
