package com.cysario.delta_sales_app.utility

import android.util.Log

/**
 * Log helper: debug lines, caught exceptions, and errors worth a look in any build.
 */
class CLog {
    companion object {
        fun d(tag: String?, msg: String?) {
            Log.d(tag ?: "CLog", msg ?: "null")
        }

        fun logException(tag: String?, e: Exception) {
            Log.e(tag ?: "CLog", e.message ?: e.toString(), e)
        }

        fun logGlobalError(tag: String?, e: Exception) {
            Log.e("GlobalError", (tag ?: "") + ": " + (e.message ?: e.toString()), e)
        }
    }
}
