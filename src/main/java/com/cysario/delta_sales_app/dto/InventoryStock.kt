/*
 * Holds the stock level of one product variant in one unit, read from JSON through Gson.
 */
package com.cysario.delta_sales_app.dto

import com.google.gson.annotations.SerializedName

/**
 * The stock level is a Double that defaults to 0.0.
 */
data class InventoryStock(
    @SerializedName("product_id") var productId: String = "",
    @SerializedName("variant_id") var variantId: String = "",
    @SerializedName("unit_id") var unit: String = "",
    @SerializedName("stock") var strock: Double = 0.0
)
