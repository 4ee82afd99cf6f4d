/*
 * Warehouse record with every field defaulted, so it can be built with no arguments.
 */
package com.cysario.delta_sales_app.dto

import com.google.gson.annotations.SerializedName

data class Warehouse(var id:String="",
                     var name:String="",
                     var address:String="",

    @SerializedName("is_default")
    var isDefault:Int=0
){

}
