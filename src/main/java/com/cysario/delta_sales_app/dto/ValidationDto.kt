/*
 * Pairs a validity flag with a message, defaulting to valid with no message.
 */
package com.cysario.delta_sales_app.dto

data class ValidationDto(var isValid:Boolean=true
                         ,var msg:String="") {
}
