/*
 * Computes order-level results for one OrderNew: whether a dispatch may be created, line totals,
 * discounts, grouped tax amounts, product and variant lookups, and the warehouse to use. Most
 * instance methods read the lateinit orderNew field, so setOrderNewBuilder must first be called
 * with a non-null order. That call also sets hasSuperior from the order's client, and
 * checkIfAddDispatchShouldAllow depends on that flag. Product and warehouse lookups query local
 * ORM tables. The companion helpers do not depend on any order.
 */
package com.cysario.delta_sales_app.delta_sales_app.orders

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import com.cysario.delta_sales_app.delta_sales_app.MyApp
import com.cysario.delta_sales_app.delta_sales_app.repo.OrderRepo
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler
import com.cysario.delta_sales_app.mvvm.models.OrderNew
import com.cysario.delta_sales_app.mvvm.models.TaxAmount
import com.cysario.delta_sales_app.orm.Client
import com.cysario.delta_sales_app.orm.DeliveryStatus
import com.cysario.delta_sales_app.orm.OrderProduct
import com.cysario.delta_sales_app.orm.Product
import com.cysario.delta_sales_app.orm.Warehouse
import com.cysario.delta_sales_app.utility.FileUtil
import com.cysario.delta_sales_app.utility.MConstant
import com.cysario.delta_sales_app.utility.MFunction
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.orm.query.Condition
import com.orm.query.Select

import java.io.File

open class CommonOrderUtil(private val context: Context) {

    val orderRepo = OrderRepo()
    var hasSuperior: Boolean = false
    lateinit var orderNew: OrderNew

    /**
     * Builder-style setter that returns this for chaining. A null argument leaves the previous
     * orderNew and hasSuperior unchanged.
     */
    fun setOrderNewBuilder(orderNew: OrderNew?): CommonOrderUtil {
        if (orderNew != null) {
            this.orderNew = orderNew
            setSuperior(orderNew)
        }

        return this
    }

    /**
     * hasSuperior becomes true only when the client's superior is non-null and is not "null", "0"
     * or "". If the lookup throws, the previous value is kept, which is false on a fresh instance.
     */
    private fun setSuperior(orderNew: OrderNew) {
        try {
            val client = Client.findByClientID(orderNew.client_id)
            val superior = client?.superior
            hasSuperior = (superior != null) &&
                    (superior != "null") &&
                    ("0" != superior) &&
                    ("" != superior)
        } catch (nullpoint: Exception) {
            nullpoint.printStackTrace()
        }

    }

    /**
     * The stock_in_order company setting defaults to "-1". The method returns true unless the flag
     * equals one of the three non-null display-mode constants. A non-numeric setting makes
     * parseInt throw, and that exception is not caught here.
     */
    fun checkIfValidateStockQtyWhilePlacingOrder(): Boolean {
        val stock_in_order = MFunction.getCompanySetting("stock_in_order", MyApp.getContext(),
                "-1")
        val stockOrderFlag = Integer.parseInt(stock_in_order)
        return (MConstant.NOT_DISPLAY_STOCK_WHILE_PLACING_ORDER == null || stockOrderFlag != MConstant.NOT_DISPLAY_STOCK_WHILE_PLACING_ORDER) &&
                (MConstant.ONLY_DISPLAY_STOCK_WHILE_PLACING_ORDER == null ||
                        stockOrderFlag != MConstant.ONLY_DISPLAY_STOCK_WHILE_PLACING_ORDER) &&
                (MConstant.DISPLAY_ONLY_AVAILABLE_AND_NOT_RESTRICT == null ||
                        stockOrderFlag != MConstant.DISPLAY_ONLY_AVAILABLE_AND_NOT_RESTRICT)
    }

    /**
     * Every check must pass, in this order: the order has a number, the user has dispatch
     * permission, the status permits a dispatch, the order is not exactly "Dispatched", and the
     * role allows "create".
     */
    fun checkIfAddDispatchShouldAllow(): Boolean {

        if (TextUtils.isEmpty(orderNew.order_no)) {
            return false
        }
        if (!MFunction.checkDispatchPermission()) {
            return false
        }
        if (!DeliveryStatus.allowCreateDispatchWithOrderStatusId(orderNew.delivery_status_id)) {
            return false
        }
        if (TextUtils.equals(orderNew.inventory_delivery_status, "Dispatched")) {
            return false
        }
        //Check If Create Dispatch is Allowed in Role permission
        if (!PermissionHandler.checkIfDispatchAllowedInRolPer("create")) {
            return false
        }

        // When the client has a superior, a dispatch is allowed only if order_to is empty, "null"
        // or "0".
        return !hasSuperior || orderNew.order_to == null || orderNew.order_to == "null" || orderNew.order_to == "0" || TextUtils.isEmpty(orderNew.order_to)
    }

    /**
     * Works on the order passed in, not on the orderNew field, and never persists the change. If
     * the change_order_status setting is empty or names an unknown status, the order is left
     * unchanged.
     */
    fun changeAutoStatusAndNotSave(orderNew: OrderNew) {

        try {
            if ("Dispatched" == orderNew.inventory_delivery_status || "Fully Dispatched" == orderNew.inventory_delivery_status) {
                val statusId = MFunction.getCompanySetting("change_order_status", context)
                if (!TextUtils.isEmpty(statusId)) {
                    val deliveryStatus = DeliveryStatus.findByStatusId(statusId)
                    if (deliveryStatus != null) {
                        orderNew.delivery_status = deliveryStatus.title
                        orderNew.delivery_status_color = deliveryStatus.color
                        orderNew.delivery_status_id = statusId
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getOrderBundle(): Bundle {
        // Only fields annotated with @Expose are serialized into the "order" entry.
        val gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()

        val orderJson = gson.toJson(orderNew)
        val bundle = Bundle()
        bundle.putString("client_info", "client_info")
        bundle.putString("order", orderJson)
        return bundle
    }

    /**
     * Returns the discount for one unit. With type "%", the discount is a percent of mrp; for
     * example, mrp 200 with pdiscount 10 gives 20. Any other type uses pdiscount as an amount. A
     * null or unparseable value gives 0.0.
     */
    fun getProductDiscount(op: OrderProduct): Double {
        var discount = 0.0
        try {
            var nonPercentDiscount = java.lang.Double.parseDouble(op.pdiscount)
            val isPercentage = (op.pdiscount_type == "%")

            if (isPercentage) {
                val priceExcldiscount = java.lang.Double.parseDouble(op.mrp)
                discount = priceExcldiscount * nonPercentDiscount / 100

            } else {
                discount = nonPercentDiscount
            }
        } catch (nullPointerEx: NullPointerException) {

        } catch (numberFormatException: NumberFormatException) {

        }

        return discount
    }

    /**
     * Same per-unit discount as above, then multiplied by the quantity unless the type is "oAmt".
     * For example, 10% of mrp 200 with quantity 3 gives 60, while an "oAmt" discount of 50 stays
     * 50.
     */
    fun getProductDiscount(op: OrderProduct, pQuantity: Float): Double {
        var discount = 0.0
        try {
            var nonPercentDiscount = java.lang.Double.parseDouble(op.pdiscount)
            val isPercentage = (op.pdiscount_type == "%")


            if (isPercentage) {
                val priceExcldiscount = java.lang.Double.parseDouble(op.mrp)
                discount = priceExcldiscount * nonPercentDiscount / 100

            } else {
                discount = nonPercentDiscount
            }
        } catch (nullPointerEx: NullPointerException) {

        } catch (numberFormatException: NumberFormatException) {

        }

        if ((op.pdiscount_type != "oAmt")) {
            discount *= pQuantity
        }

        return discount
    }

    fun calculateTotal(op: OrderProduct): Double {

        val emptyRate = op.mrp.isEmpty()
        // An empty or unparseable mrp counts as a rate of 0. An unparseable quantity, by contrast,
        // throws.
        val pRate = if (emptyRate) 0.0 else MFunction.parseDouble(op.mrp, 0.0)
        val qty = java.lang.Double.parseDouble(op.quantity)

        var total = pRate * qty

        val hasDiscount = orderNew.product_level_discount_flag == "1"
        val hasTax = orderNew.product_level_tax_flag == "1"
        val isOrderDisAmount = (op.pdiscount_type == "oAmt")

        var discount = if (hasDiscount)
            getProductDiscount(op)
        else
            0.0
        // An "oAmt" discount is subtracted once per line rather than once per unit.
        if (hasDiscount && !isOrderDisAmount) {
            discount *= qty
        }
        total -= discount

        var tax = 0.0
        val parser = JsonParser()
        if (hasTax) {
            // total_tax is expected to be a JSON array of objects that each carry a "percent"
            // string. A JSON null skips tax entirely.
            var taxes = parser.parse(op.total_tax)
            if (!taxes.isJsonNull) {
                for (pTax in taxes.asJsonArray) {
                    val taxpercent = pTax.asJsonObject.get("percent").asString
                    // Every tax uses the same discounted total, so taxes add up without
                    // compounding. For example, mrp 100, quantity 2 and a 5% discount give 190;
                    // taxes of 9% and 9% add 17.1 each, for 224.2.
                    tax += total * java.lang.Double.parseDouble(taxpercent) / 100
                }
            }
        }
        total += tax
        return total
    }

    /**
     * Sums tax amounts over all products, keyed by "name(percent%)". Because the percent is a
     * Double, a 9 becomes "9.0" in the key. Unlike calculateTotal, tax is not gated by
     * product_level_tax_flag. The result follows HashMap iteration order.
     */
    fun getTaxAmount(orderproducts: List<OrderProduct>): List<TaxAmount> {
        val mapTaxes = HashMap<String, Double>()
        val parser = JsonParser()
        for (product in orderproducts) {
            val pqty = java.lang.Float.parseFloat(product.quantity)
            val total = (if (product.mrp.isEmpty()) 0.0 else MFunction.parseDouble(product.mrp, 0.0)) * pqty
            // As in calculateTotal, the discount counts only with product_level_discount_flag "1".
            val discountAmt = if (orderNew.product_level_discount_flag == "1") getProductDiscount(product, pqty) else 0.0

            // A null or empty total_tax contributes no tax for that product.
            val taxJson = if (product.total_tax != null && !TextUtils.isEmpty(product.total_tax)) parser.parse(product.total_tax) else null
            if (taxJson != null && !taxJson.isJsonNull) {
                val taxes = taxJson.asJsonArray
                for (pTax in taxes) {
                    val pTaxObj = pTax.asJsonObject
                    val name = pTaxObj.get("name").asString
                    val percent = pTaxObj.get("percent").asString
                    val percentAmt = java.lang.Double.parseDouble(percent)
                    // The tax base is the line total after the whole-line discount, matching
                    // calculateTotal.
                    val taxAmount = (total - discountAmt) * percentAmt / 100
                    val taxName = "$name($percentAmt%)"

                    // Identical names with the same percent from different products merge into one
                    // entry.
                    var prevTaxAmountLedger: Double? = mapTaxes[taxName]
                    if (prevTaxAmountLedger == null) {
                        mapTaxes[taxName] = taxAmount
                    } else {
                        mapTaxes[taxName] = prevTaxAmountLedger + taxAmount
                    }
                }
            }
        }

        val ar = ArrayList<TaxAmount>()

        for ((key, value) in mapTaxes) {
            ar.add(TaxAmount(key, value))
        }

        return ar
    }

    /**
     * Builds one "name (percent%)" line per tax, each followed by a blank line. A JSON null yields
     * an empty string.
     */
    fun getProductLevelTaxText(orderProduct: OrderProduct): String {
        val taxFormat = StringBuilder()
        val parser = JsonParser()
        var taxes = parser.parse(orderProduct.total_tax)
        if (!taxes.isJsonNull) {
            for (pTax in taxes.asJsonArray) {
                val taxJsonObj = pTax.asJsonObject
                val taxName = taxJsonObj.get("name").asString
                val taxPercent = taxJsonObj.get("percent").asString
                taxFormat.append("$taxName (${MFunction.getBeatifulStrFromDoubleStr(taxPercent)}%) \n\n")
            }
        }
        return taxFormat.toString()
    }

    fun findProductByProductId(pid: String?): Product? {
        val products = Select.from(Product::class.java).where(Condition.prop("productid").eq(pid)).list()
        // When several rows share the product id, the first row returned is used.
        return if (products.isEmpty()) null else products[0]
    }

    fun findProductByVariantId(var_id: String): Product? {
        // LIKE matches substrings, so "12" also finds "112". The loop below checks the exact id
        // in each product found.
        val products = Select.from(Product::class.java).where(Condition.prop("productvariants")
                .like("%$var_id%")).list()
        if (products.isEmpty()) {
            return null
        } else {
            val parser = JsonParser()
            for (product in products) {
                val objArr = parser.parse(product.product_variants).asJsonArray
                val length = objArr.size()
                for (i in 0 until length) {
                    val pSchemeObj = objArr[i].asJsonObject
                    Log.d("AjDebug", pSchemeObj.toString() + " " + var_id)
                    if ((pSchemeObj["id"].asString) == var_id) {
                        Log.d("AjDebug#OrderDetail", "scheme\n$pSchemeObj")
                        // These values are set only on the returned instance and are not saved.
                        product.unit_symbol = pSchemeObj["unit_symbol"].asString
                        product.variant = pSchemeObj["variant"].asString
                        return product
                    }
                }
            }
            // When no variant id matches exactly, no product is returned.
            return null
        }
    }


    /**
     * Returns the warehouse whose id matches warehouseIdStr. Otherwise it returns the default
     * warehouse, or the first one if none is marked default, or null if the table is empty. An
     * unparseable id becomes -1 and so falls back to the default.
     */
    fun getSelectedWarehous(warehouseIdStr: String): Warehouse? {
        val warehouses: List<Warehouse> = Warehouse.listAll(Warehouse::class.java)
        var potentialId: Long = -1
        try {
            potentialId = warehouseIdStr.toLong()
        } catch (ignore: Exception) {
        }
        var currentIndex = -1
        var defaultIndex = 0
        for ((i, warehouse) in warehouses.withIndex()) {
            // When several warehouses are marked default, the last one in the list wins.
            if (warehouse.is_default == 1) {
                defaultIndex = i
            }
            if (warehouse.id != null && potentialId == warehouse.id) {
                currentIndex = i
            }
        }
        return when {
            currentIndex >= 0 -> warehouses[currentIndex]
            warehouses.size > 0 -> warehouses[defaultIndex]
            else -> null
        }
    }

    companion object {

        fun shouldShowOldDispatchInfo(): Boolean {
            // The old dispatch info is shown only when the "dispatch" company setting is not
            // allowed.
            return !MFunction.checkIfCompanySettingAllowed("dispatch")
        }

        /**
         * Removes the cached com_logo.png from the document directory. A missing file is skipped,
         * and errors are only printed.
         */
        fun deleteCompanyLogoImage(context: Context) {

            val fileUtil = FileUtil(context)
            try {
                val logoFile = File(fileUtil.documentDir, "com_logo.png")
                if (logoFile.exists()) {
                    logoFile.delete()
                }
            } catch (ignore: Exception) {
                ignore.printStackTrace()
            }

        }
    }
}
