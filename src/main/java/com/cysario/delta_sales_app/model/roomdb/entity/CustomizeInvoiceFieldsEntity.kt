/*
 * One invoice field setting. Gson reads is_default from the JSON key default, and Room stores the
 * row under its id.
 */
package com.cysario.delta_sales_app.model.roomdb.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity
data class CustomizeInvoiceFieldsEntity(
    @PrimaryKey(autoGenerate = false)
    var id: Int,
    var company_id: Int?,
    var created_at: String?,

    @SerializedName("default")
    @set:JvmName("setIs_default")
    var is_default: Int?,

    var display_name: String,
    var name: String?,
    var section: String?,
    var updated_at: String?
) {
    /**
     * The no-argument constructor sets id 0, company_id 1, is_default 0 and every text field
     * empty.
     */
    constructor() : this(0, 1, "", 0, "", "", "", "")
}
