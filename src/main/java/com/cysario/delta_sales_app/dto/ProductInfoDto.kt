/*
 * Carries product and variant ids with a minimum order quantity and discount bounds defaulting to
 * 0 and 100.
 */
package com.cysario.delta_sales_app.dto

data class ProductInfoDto(
    var productId:String=""
    ,var variantId:String=""
    ,var minimumOrderQty: Double =0.0
    ,var minDiscount:Float= 0f
    ,var maxDiscount:Float= 100f
)
