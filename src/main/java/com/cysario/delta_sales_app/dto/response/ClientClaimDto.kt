/*
 * Claim record where only balance and currentAppliedAmt are var, so those two can change after
 * creation while the rest stay fixed.
 */
package com.cysario.delta_sales_app.dto.response

/**
 * currentAppliedAmt starts at 0.0 when this object is built in code without that argument.
 */
data class ClientClaimDto(
    var balance:Double,
    val claim_amount: Double,
    val claim_date: String,
    val claim_reference_no: Any,
    val client_id: Int,
    val company_id: Int,
    val created_at: String,
    val created_by: Int,
    val id: Int,
    val is_used: Int,
    val note: Any,
    val return_id: Any,
    val updated_at: String,
    var currentAppliedAmt:Double = 0.0
)
