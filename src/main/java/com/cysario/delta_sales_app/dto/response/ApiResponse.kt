/*
 * Mutable response envelope; a default instance reports success with status 200 and null data.
 */
package com.cysario.delta_sales_app.dto.response

data class ApiResponse(
    var hasError:Boolean = false,
    var data:Any? =null,
    var status:Int = 200,
    var errorMsg:String? = null
)
