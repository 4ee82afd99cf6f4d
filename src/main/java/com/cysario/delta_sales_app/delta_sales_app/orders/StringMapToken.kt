/*
 * Gson TypeToken capturing Map<String, String> for typed map deserialization.
 */
package com.cysario.delta_sales_app.delta_sales_app.orders

import com.google.gson.reflect.TypeToken

internal class StringMapToken : TypeToken<Map<String, String>>()
