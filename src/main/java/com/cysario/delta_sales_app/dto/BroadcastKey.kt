/*
 * Holds string keys, one per broadcast action. The two @JvmField entries are static fields read at
 * runtime, while const entries are copied into callers at compile time.
 */
package com.cysario.delta_sales_app.dto

class BroadcastKey {
    companion object {
        const val VISIT_FINISH_DUE_TO_GEO_FENCE = "VISIT_FINISH_DUE_TO_GEO_FENCE"
        @JvmField
        val UPDATE_PRODUCT_LIST_LOCALLY = "update_productlist_locally"
        @JvmField
        val STOCK_ADDED = "STOCK_ADDED"
        const val UPDATE_CLIENT_LIST_LOCALLY = "update_clientlist_locally"
        const val UPDATE_ORDER_LIST = "update_orderlist"
        const val UPDATE_PRODUCT_LIST = "update_productlist"
        const val UPDATE_CLIENT_LIST = "update_clientlist"
    }
}
