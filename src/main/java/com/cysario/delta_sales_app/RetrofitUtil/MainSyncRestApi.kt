/*
 * Declares an empty interface with no methods for callers to use.
 */
package com.cysario.delta_sales_app.RetrofitUtil

interface MainSyncRestApi {
}
