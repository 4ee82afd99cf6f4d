/*
 * Holds one product line of an order dispatch, with its order, unit, variant, stock and quantity
 * figures, as Gson reads it from JSON and writes it back, each property bound to its snake_case
 * key by @SerializedName.
 */
package com.cysario.delta_sales_app.dto

import com.google.gson.annotations.SerializedName

/**
 * Quantities, stock, MRP and ids arrive as strings and callers must parse them, while
 * orderDetailId is a Long. The additionalAdded property has no default, so building an instance in
 * code always needs that argument.
 */
data class DispatchProduct(
    @SerializedName("id") var id: String = "",
    @SerializedName("product_id") var productId: String = "",
    @SerializedName("product_name") var productName: String = "",
    @SerializedName("additional_added") var additionalAdded: Int?,
    @SerializedName("unit_id") var unitId: String = "",
    @SerializedName("unit_name") var unitName: String = "",
    @SerializedName("order_id") var orderId: String = "",
    @SerializedName("orderdetail_id") var orderDetailId: Long = 0,
    @SerializedName("ordered_quantity") var orderQty: String = "",
    @SerializedName("mrp") var mrp: String = "",
    @SerializedName("product_variant_id") var productVariantId: String? = null,
    @SerializedName("available_stock") var availableStock: String = "",
    @SerializedName("quantity") var quantity: String = "",
    @SerializedName("queue") var queue: List<String>? = null,
    @SerializedName("remaining_qty") var remainingQty: String = "",
    @SerializedName("dispatched_quantity") var dispatchedQuantity: String = "",
    @SerializedName("order_dispatch_detail_id") var orderDispatchDetailId: String = "",
    @SerializedName("product_variant_name") var productVariantName: String = ""
)
