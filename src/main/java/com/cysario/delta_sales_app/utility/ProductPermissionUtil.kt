/*
 * Works out which products a client may be offered, from two company settings: a party rule taken
 * from the client's selection type and value, and an employee rule taken from stored preferences.
 * getAllowedProduct first builds the party set, which holds the products matching the listed
 * brands or categories, or every product. If that set is non-empty and the employee setting is on,
 * it hands the same list to the employee step, which rewrites it in place. The party matches are
 * also gathered in a separate list passed between the steps, and the employee step intersects
 * against it by product_id. Both selection values are parsed the same way.
 */
package com.cysario.delta_sales_app.utility

import android.content.Context
import android.util.Log

import com.cysario.delta_sales_app.orm.Client
import com.cysario.delta_sales_app.orm.Product

/**
 * Keeps only a Context, used to read company settings and preferences; each call builds its lists
 * afresh, so nothing carries over between calls.
 */
class ProductPermissionUtil(private val mContext: Context) {
    private val TAG = "ProductPermissionUtil"
    /**
     * Returns the allowed products, where an empty list means none. The client must be non-null,
     * since the !! below throws otherwise.
     */
    fun getAllowedProduct(client: Client?): List<Product>? {
        // Scratch lists shared with the helpers: productId gathers party matches, productIdEmp the
        // employee's matches, productCalculated their intersection.
        val productId: MutableList<Product> = ArrayList<Product>()
        val productIdEmp: MutableList<Product> = ArrayList<Product>()
        val productCalculated: MutableList<Product> = ArrayList<Product>()
        var filteredProduct: MutableList<Product>? = ArrayList<Product>()
        Log.i(TAG, "productSorting: " + client!!.selection_value)
        // Both settings default to "0", so each rule is off unless set to "1", compared ignoring
        // case.
        val company_setting = MFunction.getCompanySetting("party_level_product_permission", mContext, "0")
        val company_setting_emp = MFunction.getCompanySetting("employee_level_product_permission", mContext, "0")
        // A missing type is written back onto the client as "products", which the party step
        // treats like any other unlisted type and answers with every product.
        if (client.selection_type == null) {
            client.selection_type = "products"
        }
        if ("1".equals(company_setting, ignoreCase = true)) {
            filteredProduct = manageProductSortingForParty(client, productId, filteredProduct)
        } else {
            // With the party rule off, productId stays empty, so the employee step cannot
            // intersect and the result becomes the employee's products alone.
            filteredProduct = getAllProductToFilterList()
        }
        val selection_type = MFunction.getMyPrefVal("selection_type", mContext)
        val selection_value = MFunction.getMyPrefVal("selection_value", mContext)
        Log.i(TAG, "productSorting: " + selection_type + "    -    " + selection_value)
        // The employee step only narrows the party set, so a party set that allows nothing is
        // kept empty rather than replaced by the employee's products.
        if ("1".equals(company_setting_emp, ignoreCase = true) && !filteredProduct.isNullOrEmpty()) {
            // The result arrives by changing filteredProduct in place; the list returned below is
            // that same list.
            manageEmployeeProductPermision(filteredProduct, productId, productIdEmp, productCalculated)
        }
        return filteredProduct
    }

    /**
     * For "brands" or "categories", matches are added to both productId and the passed-in list,
     * which is returned. Any other type returns a new list of every product and leaves productId
     * empty.
     */
    private fun manageProductSortingForParty(
        client: Client, productId: MutableList<Product>,
        filteredProduct: MutableList<Product>?
    ): MutableList<Product>? {
        var filteredProduct = filteredProduct
        Log.d(TAG, "@manageProductSortingForParty selection=" + client.selection_type + " value=" + client.selection_value)
        if (client.selection_type.equals("brands", ignoreCase = true)) {
            val actualString = client.selection_value
            // Strips the outer brackets, then each comma-separated token loses its surrounding
            // quotes: ["X","Y"] becomes "X","Y", then tokens "X" and "Y", then queries for X and
            // Y. The split is on bare commas with no trimming. Values under two characters give no
            // tokens, and tokens under two characters are dropped, so the substring below always
            // has a valid range.
            val modifiedString = if (actualString.length < 2) "" else actualString.substring(1, actualString.length - 1)
            val brand = modifiedString.split(",").filter { it.length >= 2 }.toTypedArray()
            if (brand.size > 0) {
                for (kk in brand.indices) {
                    val slitBrand = brand[kk]
                    val modifieslitBrand = slitBrand.substring(1, slitBrand.length - 1)
                    Log.i(TAG, "productSortingname: $modifieslitBrand")
                    val filteredproductslist: MutableList<Product> = ArrayList<Product>()
                    // Each brand is queried by exact match on the brand column, and the results
                    // for all brands pile up in productId.
                    val productfilter: List<Product> = Product.find(Product::class.java, "brand = ?", modifieslitBrand)
                    Log.i(TAG, "productSortingVKS: " + productfilter.size)
                    if (productfilter.size > 0) {
                        for (ii in productfilter.indices) {
                            productId.add(productfilter[ii])
                        }
                    }
                    Log.i(TAG, "productSorting: " + productId.size)
                }
                // Passing through a HashSet drops duplicates, as Product's equals and hashCode
                // define them, and loses query order; productId and the returned list receive the
                // same elements.
                val hashSet = HashSet(productId)
                productId.clear()
                productId.addAll(hashSet)
                if (filteredProduct != null) {
                    filteredProduct.addAll(hashSet)
                }
                Log.i(TAG, "productSorting: " + productId.size)
            }
        } else if (client.selection_type.equals("categories", ignoreCase = true)) {
            val actualString = client.selection_value
            val modifiedString = if (actualString.length < 2) "" else actualString.substring(1, actualString.length - 1)
            val category = modifiedString.split(",").filter { it.length >= 2 }.toTypedArray()
            if (category.size > 0) {
                for (kk in category.indices) {
                    val slitcategory = category[kk]
                    val modifieslitcategory = slitcategory.substring(1, slitcategory.length - 1)
                    Log.i(TAG, "productSortingname: $modifieslitcategory")
                    // Same as the brand branch, but each token is matched against categoryId.
                    val productfilter = Product.find(Product::class.java, "categoryId = ?", modifieslitcategory)
                    Log.i(TAG, "productSortingVKS: " + productfilter.size)
                    if (productfilter.size > 0) {
                        for (ii in productfilter.indices) {
                            val product = productfilter[ii]
                            productId.add(product)
                        }
                    }
                    Log.i(TAG, "productSorting: " + productId.size)
                }
                val hashSet = HashSet(productId)
                productId.clear()
                productId.addAll(hashSet)
                if (filteredProduct != null) {
                    filteredProduct.addAll(hashSet)
                }
                Log.i(TAG, "productSorting: " + productId.size)
            }
        } else {
            // The empty list passed in is discarded here.
            filteredProduct = getAllProductToFilterList()
        }
        return filteredProduct
    }

    /**
     * Narrows filteredProduct in place by the employee's selection, read from the selection_type
     * and selection_value preferences. It first replaces the list with the employee's matches.
     * Then, if both the employee and party sets are non-empty, it replaces the list again with the
     * party products whose product_id matches an employee product, ignoring case. An unknown type,
     * or a selection with no tokens, leaves the list as it was.
     */
    private fun manageEmployeeProductPermision(
        filteredProduct: MutableList<Product>?, productId: MutableList<Product>,
        productIdEmp: MutableList<Product>,
        productCalculated: MutableList<Product>
    ) {
        val empselection_type = MFunction.getMyPrefVal("selection_type", mContext)
        val empselection_value = MFunction.getMyPrefVal("selection_value", mContext)
        if (empselection_type.equals("brands", ignoreCase = true)) {
            val actualString = empselection_value
            val modifiedString = if (actualString.length < 2) "" else actualString.substring(1, actualString.length - 1)
            // Parsed exactly as in the party step.
            val brand = modifiedString.split(",").filter { it.length >= 2 }.toTypedArray()
            if (brand.size > 0) {
                for (kk in brand.indices) {
                    val slitBrand = brand[kk]
                    val modifieslitBrand = slitBrand.substring(1, slitBrand.length - 1)
                    Log.i(TAG, "productSortingname: $modifieslitBrand")
                    val filteredproductslist: MutableList<Product> = ArrayList<Product>()
                    val productfilter: List<Product> = Product.find(Product::class.java, "brand = ?", modifieslitBrand)
                    Log.i(TAG, "productSortingVKS: " + productfilter.size)
                    if (productfilter.size > 0) {
                        for (ii in productfilter.indices) {
                            val product = productfilter[ii]
                            productIdEmp.add(product)
                        }
                    }
                    Log.i(TAG, "productSortingEMp: " + productIdEmp.size)
                }
                val hashSetEmp = HashSet(productIdEmp)
                productIdEmp.clear()
                productIdEmp.addAll(hashSetEmp)
                // The list now holds only the employee's products, and this is the final result
                // when productId is empty.
                if (filteredProduct != null) {
                    filteredProduct.clear()
                }
                if (filteredProduct != null) {
                    filteredProduct.addAll(hashSetEmp)
                }
                Log.i(TAG, "productSorting: " + productIdEmp.size)
                // Keep only the party products that the employee is also allowed
                if (productIdEmp.size > 0 && productId.size > 0) {
                    // The nested scan makes productIdEmp.size × productId.size comparisons, e.g.
                    // 50 × 200 = 10,000. The party object is kept rather than the employee one,
                    // and it is added once for each matching employee entry.
                    for (i in productIdEmp.indices) {
                        for (j in productId.indices) {
                            if (productIdEmp[i].product_id.equals(productId[j].product_id, ignoreCase = true)) {
                                productCalculated.add(productId.get(j))
                            }
                        }
                    }
                    // If no product_id matches, both lists end up empty, so nothing is allowed.
                    productId.clear()
                    productId.addAll(productCalculated)
                    if (filteredProduct != null) {
                        filteredProduct.clear()
                    }
                    if (filteredProduct != null) {
                        filteredProduct.addAll(productCalculated)
                    }
                }
            }
        } else if (empselection_type.equals("categories", ignoreCase = true)) {
            val actualString = empselection_value
            val modifiedString = if (actualString.length < 2) "" else actualString.substring(1, actualString.length - 1)
            val category = modifiedString.split(",").filter { it.length >= 2 }.toTypedArray()
            if (category.size > 0) {
                for (kk in category.indices) {
                    val slitCategory = category[kk]
                    val modifieslitcategory = slitCategory.substring(1, slitCategory.length - 1)
                    Log.i(TAG, "productSortingname: $modifieslitcategory")
                    val filteredproductslist: MutableList<Product> = ArrayList<Product>()
                    // Same query as the party category branch, but results go to productIdEmp.
                    val productfilter: List<Product> = Product.find(Product::class.java, "categoryId = ?", modifieslitcategory)
                    Log.i(TAG, "productSortingVKS: " + productfilter.size)
                    if (productfilter.size > 0) {
                        for (ii in productfilter.indices) {
                            val product = productfilter[ii]
                            productIdEmp.add(product)
                        }
                    }
                    Log.i(TAG, "productSortingEMp: " + productIdEmp.size)
                }
                val hashSetEmp = HashSet(productIdEmp)
                productIdEmp.clear()
                productIdEmp.addAll(hashSetEmp)
                if (filteredProduct != null) {
                    filteredProduct.clear()
                }
                if (filteredProduct != null) {
                    filteredProduct.addAll(hashSetEmp)
                }
                Log.i(TAG, "productSorting: " + productIdEmp.size)
                // Keep only the party products that the employee is also allowed
                if (productIdEmp.size > 0 && productId.size > 0) {
                    for (i in productIdEmp.indices) {
                        for (j in productId.indices) {
                            if (productIdEmp[i].product_id.equals(productId[j].product_id, ignoreCase = true)) {
                                productCalculated.add(productId.get(j))
                            }
                        }
                    }
                    productId.clear()
                    productId.addAll(productCalculated)
                    if (filteredProduct != null) {
                        filteredProduct.clear()
                    }
                    if (filteredProduct != null) {
                        filteredProduct.addAll(productCalculated)
                    }
                    Log.i(TAG, "productSortingSingh: " + filteredProduct?.size)
                }
            }
            Log.i(TAG, "productSortingCalc: " + productCalculated.size)
        }
    }

    /**
     * Serves the cases with no rule; getAllowedProduct may later change the returned list in
     * place.
     */
    private fun getAllProductToFilterList(): MutableList<Product> {
        return Product.getAllProducts()
    }
}
