/*
 * Holds the shared key names for MemoryCache entries.
 */
package com.cysario.delta_sales_app.utility

class MemoryCacheKey {
    companion object{
        const val ORDER_PRODUCT_QTY_MAP = "ORDER_PRODUCT_QTY_MAP"
        const val SHOULD_FETCH_STOCK = "SHOULD_FETCH_STOCK"
    }
}
