/*
 * Immutable record of a used_amount tied to a claim_id and an order_id.
 */
package com.cysario.delta_sales_app.dto.response

data class AppliedCliamDto(
    val claim_id: Int,
    val created_at: String,
    val id: Int,
    val order_id: Int,
    val updated_at: String,
    val used_amount: Double
)
