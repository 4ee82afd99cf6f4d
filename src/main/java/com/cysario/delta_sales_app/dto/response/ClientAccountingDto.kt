/*
 * Holds a client's accounting figures, using SerializedName so Gson maps snake_case JSON keys to
 * camelCase properties.
 */
package com.cysario.delta_sales_app.dto.response

import com.google.gson.annotations.SerializedName

/**
 * Every amount is a nullable String, so callers must parse it before doing arithmetic.
 */
data class ClientAccountingDto(
    @SerializedName("due_amount")
    var dueAmount: String? = null,

    @SerializedName("credit_limit")
    var creditLimit: String? = null,

    @SerializedName("outstanding_amount")
    var outstandingAmount: String? = null,

    @SerializedName("unused_credit")
    var unusedCredit: String? = null
)
