/*
 * Shared constants: five ascending request timeouts, an orders-per-request count, a logo file name
 * and a sync count kept as a string. LOGIN_TIME_ZONE_VALUE alone is mutable and starts null.
 */
package com.cysario.delta_sales_app.dto

class DataValue {
    companion object {
        @JvmField
        val COM_LOGO_NAME = "com_logo.png"
        const val VERY_VERY_MIN_REQUEST_TIME_OUT = 20000
        const val VERY_MIN_REQUEST_TIME_OUT = 60000
        const val MIN_REQUEST_TIME_OUT = 120000
        const val MID_REQUEST_TIME_OUT = 300000
        const val MAX_REQUEST_TIME_OUT = 600000
        const val FETCH_ORDER_PER_REQUEST = 100
        var LOGIN_TIME_ZONE_VALUE: String? = null
        const val NO_OF_LOCATION_SYNC = "9000"
    }
}
