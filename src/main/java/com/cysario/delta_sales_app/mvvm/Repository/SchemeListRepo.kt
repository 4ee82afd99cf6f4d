/*
 * Picks product schemes that are valid at the current date-time from local storage and hands them
 * to the callback synchronously.
 */
package com.cysario.delta_sales_app.mvvm.Repository

import com.cysario.delta_sales_app.orm.ProductScheme
import com.cysario.delta_sales_app.utility.MFunction
import com.cysario.delta_sales_app.utility.SimpleCallback

class SchemeListRepo {
    fun fetchSchemeList(isOrderWithAmt: Boolean, callback: SimpleCallback<List<ProductScheme>>) {
        // True selects every available scheme, and false limits the list to quantity-free schemes.
        // Both branches report status 1.
        if (isOrderWithAmt) {
            callback.call(
                ProductScheme.findAllSchemeAvialabeToDate(MFunction.getCurrentDateTime()), 1, "fetch from local")

        } else {

            callback.call(
                ProductScheme.findQtyFreeSchemeAvialabeToDate(MFunction.getCurrentDateTime()), 1, "fetch from local")

        }
    }
}
