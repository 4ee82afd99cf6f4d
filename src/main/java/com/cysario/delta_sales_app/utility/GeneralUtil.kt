/*
 * Collects app-wide helpers for the sales app: yes/no dialogs, product permission filtering,
 * quantity input setup, number and date formatting, address strings, accounting visibility checks,
 * a return-order SQL query and login time zone tracking. Most helpers read company settings and
 * preferences through getCompanySetting, getMyPrefVal and related calls, using the global context
 * from MyApp. Their only state is the login time zone kept in DataValue. Product filtering runs in
 * a fixed order: demo mode returns every product; otherwise a party-level pass over the client's
 * brands or categories fills the list, and an employee-level pass may then filter or replace it.
 * isCurrentTimeZoneDiffLoginTimeZone reports no difference until
 * addCurrentTimeZoneInSharePreference or loadLoinTimeZoneFromSharePreference has set the stored
 * zone.
 */
package com.cysario.delta_sales_app.utility

import android.content.Context
import android.os.Environment
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.util.Log
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import com.cysario.delta_sales_app.R
import com.cysario.delta_sales_app.delta_sales_app.DecimalDigitsInputFilter
import com.cysario.delta_sales_app.delta_sales_app.MyApp
import com.cysario.delta_sales_app.dto.DataValue
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler
import com.cysario.delta_sales_app.mvvm.models.Permissions
import com.cysario.delta_sales_app.orm.Client
import com.cysario.delta_sales_app.orm.Country
import com.cysario.delta_sales_app.orm.NepaliEngDate
import com.cysario.delta_sales_app.orm.Product
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.orm.SugarDb
import java.io.File
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.TimeZone
import org.json.JSONException
import org.json.JSONObject

/**
 * All helpers live in the companion object, so callers use them as GeneralUtil members without
 * creating an instance.
 */
class GeneralUtil : MFunction() {

    companion object {
        /**
         * Log tag shared by the Log and CLog calls below.
         */
        val TAG = "GeneralUtil"

        /**
         * Builds a yes/no dialog from the app's yes and no strings but does not show it; the
         * caller must call show(). The positive button calls back true and the negative button
         * false. Cancelling with back or an outside touch calls neither, since no cancel listener
         * is set. A null context throws at the !! before anything is built.
         */
        fun getAlertDialogWithCallback(
            mContext: Context?,
            msg: String?,
            callback: SingleCallback<Boolean>
        ): AlertDialog {

            return AlertDialog.Builder(mContext!!)
                .setPositiveButton(R.string.yes) { dialogInterface, i -> callback.call(true) }
                .setNegativeButton(R.string.no) { dialogInterface, i -> callback.call(false) }
                .setMessage(msg).create()
        }

        /**
         * Same as the overload above, except the caller supplies the button labels. For example,
         * "Delete" maps to true and "Keep" maps to false.
         */
        fun getAlertDialogWithCallback(
            mContext: Context?,
            msg: String,
            callback: SingleCallback<Boolean>,
            posBtnStr: String,
            negBtnStr: String
        ): AlertDialog {

            return AlertDialog.Builder(mContext!!)
                .setPositiveButton(posBtnStr) { dialogInterface, i -> callback.call(true) }
                .setNegativeButton(negBtnStr) { dialogInterface, i -> callback.call(false) }
                .setMessage(msg).create()
        }

        /**
         * True when neither product permission setting is on. Once either setting is on, a client
         * must be supplied. For example, with party-level permission on and a null client, this
         * returns false.
         */
        fun shouldAllowAddStockAndReturn(clientInfo: Client?): Boolean {
            return !checkIfProductPermissionWorked() || clientInfo != null
        }

        /**
         * Returns the product ids the user may pick for the given client. The temporary lists are
         * passed into the private helpers, which fill and overwrite them in place, so the order of
         * the two steps below matters.
         */
        fun getAllowedProductIdList(temp: Client): List<String> {

            val filteredProduct: MutableList<String> = ArrayList()
            val context = MyApp.getContext()
            // In demo mode the permission settings are ignored and the else branch returns every
            // stored product id.
            if (!SharedPreManager.getBoolean("demo-mode", context)) {
                val productId: MutableList<String> = ArrayList()
                val allProductID: MutableList<String> = ArrayList()
                val calculatedProduct: MutableList<String> = ArrayList()
                // Both settings are read as strings. Only "1", compared without case, turns a
                // level on, and a missing setting defaults to "0".
                val partyPerm = getCompanySetting("party_level_product_permission", context, "0")
                val empPerm =
                    getCompanySetting("employee_level_product_permission", context, "0")
                // Writes the default back onto the client object the caller passed in. The
                // "products" type matches neither branch in managePartyLevelProductPermission, so
                // such a client gets every product.
                if (temp.selection_type == null)
                    temp.selection_type = "products"
                if ("1".equals(partyPerm, ignoreCase = true)) {
                    //managing if party level product permission is allowed
                    managePartyLevelProductPermission(temp, productId, filteredProduct)
                } else {
                    // With party-level permission off, productId stays empty. The employee step
                    // below then has nothing to intersect with, and when the employee's selection
                    // parses to at least one id, that step replaces this list with the employee's
                    // active products. For example: party off and employee brands ["5"] leave only
                    // the active products of brand 5.
                    addAllProductToFilterList(filteredProduct)
                }
                // The employee step only narrows the party set, so a party set that allows nothing
                // is kept empty rather than replaced by the employee's products.
                if ("1".equals(empPerm, ignoreCase = true) && filteredProduct.isNotEmpty()) {
                    //check if the employee is allowed
                    manageEmployeeLevelProductSorting(
                        context,
                        allProductID,
                        filteredProduct,
                        productId,
                        calculatedProduct
                    )
                }
                // Logging only. calculatedProduct is non-empty only when both passes ran and their
                // ids matched.
                Log.i(TAG, "productSortingCalc: Per Emp" + empPerm + " parrty perm " + partyPerm + "\n" +
                        "                        " + calculatedProduct.size + "\n" +
                        "                        " + filteredProduct)
            } else {
                // listAll applies no status filter, unlike the Active-only queries used by the
                // permission paths.
                val products = Product.listAll(Product::class.java)
                for (product in products) {
                    filteredProduct.add(product.product_id)
                }
            }
            // Returns a fresh list on every call. In the permission paths its order comes from
            // HashSet iteration, so it is not sorted.
            return filteredProduct
        }

        /**
         * Used by shouldAllowAddStockAndReturn. It is true as soon as either the employee-level or
         * the party-level check passes.
         */
        fun checkIfProductPermissionWorked(): Boolean {
            return (checkIfCompanySettingAllowed("employee_level_product_permission") || checkIfCompanyAndModuleAllowed("party_level_product_permission"))
        }

        /**
         * Works in place on lists owned by getAllowedProductIdList. allProductID collects the
         * employee's product ids, productRecord holds the party-level ids, and calculatedProduct
         * receives their intersection. The selection comes from the employee's own preferences,
         * not from the client. If the type is neither brands nor categories, or the value yields
         * no ids, filteredProduct is left unchanged.
         */
        private fun manageEmployeeLevelProductSorting(
            mContext: Context, allProductID: MutableList<String>, filteredProduct: MutableList<String>,
            productRecord: MutableList<String>, calculatedProduct: MutableList<String>
        ) {
            // Filters the products by the brands or categories selected for the employee
            // and keeps only those also allowed at party level.
            val selectedTypes = getMyPrefVal("selection_type", mContext)
            val selectedValues = getMyPrefVal("selection_value", mContext)
            Log.i(
                TAG,
                "productSorting: emp " + selectedTypes + "    -    " + selectedValues
            )
            if (selectedTypes != null && selectedTypes.equals(
                    "brands",
                    ignoreCase = true
                )
            ) {
                // The value is expected to look like a JSON array of quoted ids with no spaces,
                // e.g. ["5","7"]. Dropping the outer brackets gives "5","7", the split gives "5"
                // and "7", and trimming the quotes gives 5 and 7. A value shorter than two
                // characters, or an empty "[]", gives no ids.
                val removeNL = if (selectedValues.length < 2) "" else selectedValues.substring(1, selectedValues.length - 1)
                val names = removeNL.split(",").filter { it.length >= 2 }.toTypedArray()
                if (names.isNotEmpty()) {
                    for (name in names) {
                        val brandId = name.substring(1, name.length - 1)
                        Log.i(TAG, "productSortingname to be sele: $brandId")
                        val products: List<Product> = ArrayList()
                        //Here get list of product by brand
                        val products2 = Product.find(
                            Product::class.java,
                            "brand = ? and status = ?",
                            name.substring(1, name.length - 1),"Active"
                        )
                        Log.i(TAG, "productSortingVKS: aftater" + products2.size)
                        if (products2.size > 0) {
                            for (p in products2) {
                                allProductID.add(p.product_id)
                            }
                        }
                        Log.i(TAG, "productSortingEMp: after" + allProductID.size)
                    }
                    // Removes ids repeated across several brands, then replaces filteredProduct
                    // with the employee set. That replacement is kept when productRecord is empty.
                    // When none of the selected brands has an active product, the list ends up
                    // empty.
                    val hs: MutableSet<String> = HashSet()
                    hs.addAll(allProductID)
                    allProductID.clear()
                    allProductID.addAll(hs)
                    filteredProduct.clear()
                    filteredProduct.addAll(hs)
                    Log.i(TAG, "productSorting: " + allProductID.size)
                    //keeping only the products that are also in the party level list
                    if (allProductID.size > 0 && productRecord.size > 0) {
                        // The match is nested and case-insensitive, so its cost is the product of
                        // the two list sizes. For example, employee {"5","7"} and party {"7","9"}
                        // give calculatedProduct {"7"}. If nothing matches, filteredProduct is
                        // cleared to empty.
                        for (id1 in allProductID) {
                            for (id2 in productRecord) {
                                if (id1.equals(id2, ignoreCase = true)) {
                                    calculatedProduct.add(id2)
                                }
                            }
                        }
                        // productRecord is overwritten with the intersection as well, so the
                        // caller's party list also holds the final result.
                        productRecord.clear()
                        productRecord.addAll(calculatedProduct)
                        filteredProduct.clear()
                        filteredProduct.addAll(calculatedProduct)
                    }
                }
            } else if (selectedTypes != null && selectedTypes.equals("categories", ignoreCase = true)
            ) {
                // The categories branch repeats the brand branch's parsing, de-duplication and
                // intersection, but it queries by categoryId instead of brand.
                val removeNL = if (selectedValues.length < 2) "" else selectedValues.substring(1, selectedValues.length - 1)
                val names = removeNL.split(",").filter { it.length >= 2 }.toTypedArray()
                if (names.isNotEmpty()) {

                    for (name in names) {
                        val categoryId = name.substring(1, name.length - 1)
                        Log.i(TAG, "productSortingname: $categoryId")
                        //Here get list of product by category
                        val products = Product.find(
                            Product::class.java,
                            "categoryId = ? and status = ?",  name.substring(1, name.length - 1),"Active"
                        )
                        Log.i(TAG, "productSortingVKS: " + products.size)
                        if (products.size > 0) {
                            for (p in products) {
                                allProductID.add(p.product_id)
                            }
                        }
                        Log.i(TAG, "productSortingEMp: " + allProductID.size)
                    }
                    val hs: MutableSet<String> = HashSet()
                    hs.addAll(allProductID)
                    allProductID.clear()
                    allProductID.addAll(hs)
                    filteredProduct.clear()
                    filteredProduct.addAll(hs)
                    Log.i(TAG, "productSorting: " + allProductID.size)
                    //keeping only the products that are also in the party level list
                    if (allProductID.size > 0 && productRecord.size > 0) {
                        for (id1 in allProductID) {
                            for (id2 in productRecord) {
                                if (id1.equals(id2, ignoreCase = true)) {
                                    calculatedProduct.add(id2)
                                }
                            }
                        }
                        productRecord.clear()
                        productRecord.addAll(calculatedProduct)
                        filteredProduct.clear()
                        filteredProduct.addAll(calculatedProduct)
                        Log.i(TAG, "productSortingSingh: " + filteredProduct.size)
                    }
                }
            }
        }

        /**
         * Fills productId and filteredProduct from the client's own selection_type and
         * selection_value, using the same bracket-and-quote parsing as the employee step. Only
         * Active products count. A brands or categories value that yields no active products adds
         * nothing, so filteredProduct stays empty and getAllowedProductIdList skips the employee
         * step.
         */
        private fun managePartyLevelProductPermission(
            temp: Client,
            productId: MutableList<String>,
            filteredProduct: MutableList<String>,
        ) {
            if ("brands".equals(
                    temp.selection_type,
                    ignoreCase = true
                )
            ) {
                val removeNL = if (temp.selection_value.length < 2) "" else
                    temp.selection_value
                        .substring(1, temp.selection_value.length - 1)
                val names =
                    removeNL.split(",").filter { it.length >= 2 }.toTypedArray()
                if (names.isNotEmpty()) {
                    for (name in names) {
                        val brandId = name.substring(1, name.length - 1)
                        Log.i(TAG, "productSortingname to be selection: $brandId")
                        val products: List<Product> = ArrayList()
                        //Here get list of product by brand
                        val products2 = Product.find(
                            Product::class.java,
                            "brand = ? and status = ? ",
                            name.substring(1, name.length - 1),"Active"
                        )
                        Log.i(TAG, "productSortingVKS: after selelction" + products2.size)
                        if (products2.size > 0) {
                            for (p in products2) {
                                productId.add(p.product_id)
                            }
                        }
                        Log.i(TAG, "productSorting: " + productId.size)
                    }
                    // productId keeps the de-duplicated set for the employee step to intersect
                    // with. filteredProduct is appended to without being cleared, because it
                    // arrives empty from getAllowedProductIdList.
                    val hs: MutableSet<String> = HashSet()
                    hs.addAll(productId)
                    productId.clear()
                    productId.addAll(hs)
                    filteredProduct.addAll(hs)
                    Log.i(TAG, "productSorting: " + productId.size)
                }
            } else if ("categories".equals(
                    temp.selection_type,
                    ignoreCase = true
                )
            ) {
                val removeNL = if (temp.selection_value.length < 2) "" else
                    temp.selection_value
                        .substring(1, temp.selection_value.length - 1)
                val names =
                    removeNL.split(",").filter { it.length >= 2 }.toTypedArray()
                if (names.isNotEmpty()) {
                    for (name in names) {
                        val categoryId = name.substring(1, name.length - 1)
                        Log.i(TAG, "productSortingname: $categoryId")
                        val products: List<Product> = ArrayList()
                        //Here get list of product by category
                        val products2 = Product.find(
                            Product::class.java,
                            "categoryId = ? and status = ?",
                            name.substring(1, name.length - 1),"Active"
                        )
                        Log.i(TAG, "productSortingVKS: " + products2.size)
                        if (products2.size > 0) {
                            for (p in products2) {
                                productId.add(p.product_id)
                            }
                        }
                        Log.i(TAG, "productSorting: " + productId.size)
                    }
                    val hs: MutableSet<String> = HashSet()
                    hs.addAll(productId)
                    productId.clear()
                    productId.addAll(hs)
                    filteredProduct.addAll(hs)
                    Log.i(TAG, "productSorting: " + productId.size)
                }
            } else {
                // Any other type, including the "products" default, allows every product and
                // leaves productId empty.
                addAllProductToFilterList(filteredProduct)
            }
        }

        /**
         * Collects ids into a set first, so an id repeated in Product.getAllProducts is appended
         * only once.
         */
        private fun addAllProductToFilterList(filteredProduct: MutableList<String>) {
            val hs: MutableSet<String> = HashSet()
            for (p in Product.getAllProducts()) {
                hs.add(p.product_id)
            }
            filteredProduct.addAll(hs)
        }

        /**
         * filePath is joined to the public Downloads path with no separator, so it must start with
         * "/". For example, "/a.pdf" lands inside the Downloads directory, while "a.pdf" would be
         * glued onto the directory name itself.
         */
        fun getFileInDownload(filePath: String): File {
            return File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath +
                        filePath
            )
        }

        /**
         * Assigning filters replaces any filters already set on the field, so this call fully
         * decides what the field accepts.
         */
        fun setQtyInputTypeToEditText(etQuantity: EditText) {
            //Set decimalFilter and inputType for quantity
            if (checkIfCompanySettingAllowed("decimal_on_order")) {
                // When decimal_on_order is on, input passes through DecimalDigitsInputFilter and
                // the keyboard also offers a decimal point.
                etQuantity.filters = arrayOf<InputFilter>(DecimalDigitsInputFilter(5, 2))
                etQuantity.inputType =
                    InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            } else {
                // Otherwise only digits are accepted, up to five characters, so 99999 is the
                // largest quantity that can be typed.
                etQuantity.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(5))
                etQuantity.inputType = InputType.TYPE_CLASS_NUMBER
            }
        }

        /**
         * Returns the Nepali date for engDate when the use_nepali_date preference is on, and
         * otherwise returns engDate unchanged. Any exception falls back to engDate, including a
         * null context at the !! or a failed lookup. engDate must be in whatever form
         * NepaliEngDate.findByEngDate matches.
         */
        fun getDateStrAccordingToSetting(
            engDate: String,
            mContext: Context?
        ): String {
            //Convert Date to Nepali Format if setting allows
            try {
                val shp = PreferenceManager.getDefaultSharedPreferences(mContext!!)
                if (shp.getBoolean(
                        "use_nepali_date",
                        false
                    )
                ) {
                    return NepaliEngDate.findByEngDate(engDate).nepDate
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return engDate

        }

        /**
         * Uses a whole-number pattern when the value has no fractional part. For example, 1500.0
         * gives "1,500", 1234.5 gives "1,234.50", and 0.5 gives ".50" because # needs no leading
         * digit. For Arabic, the US symbols force ASCII digits, comma grouping and a dot decimal;
         * other languages use the default locale's symbols. On any exception the result is two
         * decimals in US format.
         */
        fun textInInternationFormat(value: Double): String {
            return try {
                if (LocaleHelper.getLanguage(MyApp.getContext()) == "ar") {
                    var formatter = "#,###.00"
                    if (value.minus(value.toInt()) == 0.00) {
                        formatter = "#,###"
                    }
                    // international number system
                    DecimalFormat(formatter, DecimalFormatSymbols(Locale.US)).format(value)
                } else {
                    var formatter = "#,###.00"
                    if (value.minus(value.toInt()) == 0.00) {
                        formatter = "#,###"
                    }
                    val formatted = DecimalFormat(formatter).format(value)
                    Log.d(TAG, "amountdata2: $formatted old :$value")
                    formatted
                }
            } catch (e: Exception) {
                Log.d(TAG, "amountdata3: " + e.message)
                String.format(Locale.US, "%.2f", value)
            }
        }

        /**
         * The Float overload has no Arabic branch and uses "#,###.##", which drops trailing zeros.
         * For example, 2.5f gives "2.5" and 3f gives "3".
         */
        fun textInInternationFormat(value: Float): String {
            return try {
                var formatter = "#,###.##"
                if (value.minus(value.toInt()) == 0f) {
                    formatter = "#,###"
                }
                DecimalFormat(formatter).format(value)
            } catch (e: Exception) {
                String.format(Locale.US, "%.2f", value)
            }
        }

        fun textInInternationFormat(value: String?): String {
            Log.d(TAG, "amountdata: $value")
            if (value == null) {
                return ""
            }
            var finalValue: String = value
            try {
                val doubleValue = value.toDouble()
                Log.d(TAG, "amountdata1: $doubleValue")
                finalValue = textInInternationFormat(doubleValue)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return finalValue
        }

        /**
         * Builds "City,State,Country" from the country row's states JSON. If the city id is not
         * found the result is "State,Country", and if the state id is not found it is just the
         * country name. An unknown country id gives "".
         */
        fun getCityStateCountry(countryId: String, stateId: String, cityId: String): String {
            val country = Country.findByCountryID(countryId)
            var result = ""
            if (country != null) {
                var countryName: String
                countryName = ""
                try {
                    countryName = country.name
                    val stateMap =
                        getMapByComparingId(stateId, country.states) ?: return countryName
                    // state name found
                    countryName = stateMap["name"] + "," + countryName
                    val cityMap = getMapByComparingId(cityId, stateMap["cities"]!!)
                    if (cityMap != null)  // city name found
                        countryName = cityMap["name"] + "," + countryName
                    return countryName
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Any exception inside the try keeps the text built so far. For example, a state
                // entry with no "cities" key fails at the !! but still yields "State,Country".
                result = countryName
            }
            return result
        }

        /**
         * Parses a JSON array of string maps with Gson and returns the first map whose "id" equals
         * the given id, or null when none matches. It serves both the states list and a state's
         * cities list.
         */
        private fun getMapByComparingId(
            stateId: String,
            stateStr: String
        ): Map<String, String>? {
            val listType =
                object : TypeToken<List<Map<String?, String?>?>?>() {}.type
            val stateList: List<Map<String, String>> =
                Gson().fromJson(stateStr, listType)
            for (state in stateList) {
                if (TextUtils.equals(stateId, state["id"])) {
                    return state
                }
            }
            return null
        }

        /**
         * Read from company settings on every access rather than cached.
         */
        val currencySymbol: String
            get() = getCompanySetting("currency_symbol", MyApp.getContext())


        /**
         * Stores the employee name, logo URL and company name from a login response under the keys
         * that removeTempLoginDate clears. getString throws on a missing key, and values saved
         * before the throw remain. For example, a response without logo_url saves empName but not
         * logoUrl or comName.
         */
        fun addTempLoginDate(loginRes: JSONObject) {
            try {
                putMyPrefVal("empName", loginRes.getString("employee_name"), MyApp.getContext())
                putMyPrefVal("logoUrl", loginRes.getString("logo_url"), MyApp.getContext())
                putMyPrefVal("comName", loginRes.getString("company_name"), MyApp.getContext())
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }


        /**
         * Clears exactly the three keys written by addTempLoginDate.
         */
        fun removeTempLoginDate() {
            MFunction.clearMyPrefVal(
                MyApp.getContext(),
                arrayOf("empName", "logoUrl", "comName")
            )
        }

        /**
         * Falls back to defaultVal when the setting cannot be read as an Int. For example, "2"
         * gives 2, while "1.5" or "" give defaultVal.
         */
        fun getIntValueOfCompanySetting(
            key: String,
            context: Context,
            defaultVal: Int
        ): Int {
            return try {
                getCompanySetting(key, context).toInt()
            } catch (e: Exception) {
                e.printStackTrace()
                defaultVal
            }
        }

        /**
         * Builds SQL that lists ORDERNO for orders with no ORDERTO, meaning NULL, the text 'NULL'
         * or empty. The order's client row must be Active with CANHANDLE or CANACCESS set to '1',
         * and results come newest ORDERID first. A non-empty clientId filters by CLIENTID and
         * takes precedence over clientUId; with both empty, every such order is listed.
         */
        fun getOderQueryStringForReturn(
            clientId: String?,
            clientUId: String?
        ): String {
            val additionalWhereCond: String
            additionalWhereCond = when {
                !TextUtils.isEmpty(clientId) -> {
                    "AND  ORD.CLIENTID = " + clientId + " "
                }
                !TextUtils.isEmpty(clientUId) -> {
                    " AND ORD.CLIENTUNIQUEID = " + clientUId + "  "
                }
                else -> ""
            }

           // The spaces at the fragment ends keep keywords apart once joined. additionalWhereCond
           // must come before ORDER BY for the statement to stay valid.
           return "SELECT "+
                        "ORDERNO  " +
                        "FROM ORDER_NEW ORD " +
                        "WHERE   " +
                        "(" +
                        "ORDERTO IS NULL " +
                        "OR  " +
                        "ORDERTO = 'NULL' " +
                        "OR  "+
                        "ORDERTO = '') " +
                        " AND  " +
                        "(SELECT COUNT(*) " +
                        "FROM CLIENT  " +
                        "CL WHERE CL.STATUS = 'Active' " +
                        "AND (CL.CANHANDLE = '1' " +
                        "OR CL.CANACCESS = '1') " +
                        "AND  " +
                        "CLIENTID =ORD.CLIENTID ) > 0 " +
                        additionalWhereCond +
                        "ORDER BY  "+
                        "ORDERID DESC"
        }

        /**
         * True only when the user-level check passes and the client's orders have at most one
         * distinct ORDERTO value, as computed by hasDifferentOrderTo.
         */
        fun shouldShowAccounting(clientId: String): Boolean {
            CLog.d(
                TAG,
                "@shoulddisplayAccount shouldshow1 " + shouldShowAccountingForUser()
            )
            if (!shouldShowAccountingForUser()) {
                return false
            }
            CLog.d(
                TAG,
                "@shoulddisplayAccount shouldshow4 " + hasDifferentOrderTo(clientId)
            )
            return hasDifferentOrderTo(clientId)
        }

        /**
         * Uses the same user-level gate as shouldShowAccounting, but takes its final answer from
         * hasDifferentOrderToNew.
         */
        fun shouldShowAccountingNew(clientId: String): Boolean {
            CLog.d(
                TAG,
                "@shoulddisplayAccount shouldshow1 " + shouldShowAccountingForUser()
            )
            if (!shouldShowAccountingForUser()) {
                return false
            }
            CLog.d(
                TAG,
                "@shoulddisplayAccount shouldshow4 " + hasDifferentOrderTo(clientId)
            )
            return hasDifferentOrderToNew(clientId)
        }

        /**
         * Requires shouldDoCalculationOfAccounting to pass, then accepts any Accounting view
         * status other than the string "0".
         */
        fun shouldShowAccountingForUser(): Boolean {
            CLog.d(
                TAG,
                "@shoulddisplayAccount shouldshow2 " + shouldDoCalculationOfAccounting()
            )
            if (!shouldDoCalculationOfAccounting()) {
                return false
            }
            return "0" != Permissions.getStatus(
                "Accounting",
                "view"
            )
        }

        /**
         * Checks the accounting settings first, then the order credit create permission, then the
         * distinct-ORDERTO count. Because the checks short-circuit, the database query runs only
         * when both earlier checks pass.
         */
        fun shouldDoCreditCalculation(clientId: String): Boolean {
            if (!shouldDoCalculationOfAccounting()) {
                return false
            }
            return if (!PermissionHandler.checkAllowOrderCreditPermission(
                    "create"
                )
            ) {
                false
            } else hasDifferentOrderTo(clientId)
        }

        /**
         * Opens its own SugarDb helper on each call and closes both the cursor and the helper
         * before returning. DISTINCT counts NULL as one value. For example, orders with ORDERTO
         * NULL and "A" give 2 and return false, while orders all to "A", or no orders at all, give
         * 1 or 0 and return true.
         */
        private fun hasDifferentOrderTo(clientId: String): Boolean {
            val orderTo = "SELECT  DISTINCT ONN.ORDERTO CT FROM ORDER_NEW ONN WHERE ONN.CLIENTID = ?"
            val sugarDb = SugarDb(MyApp.getContext())
            val db = sugarDb.readableDatabase
            val cursor = db.rawQuery(
                orderTo,
                arrayOf(
                    clientId
                )
            )
            CLog.d(
                TAG,
                "@shoulddisplayAccount shouldshow5 " + cursor.count + " " + clientId
            )
            val count = cursor.count
            cursor.close()
            sugarDb.close()
            return count <= 1
        }

        /**
         * Runs the same distinct-ORDERTO query as hasDifferentOrderTo and opens and closes its own
         * SugarDb helper in the same way.
         */
        private fun hasDifferentOrderToNew(clientId: String): Boolean {
            val orderTo = "SELECT  DISTINCT ONN.ORDERTO CT FROM ORDER_NEW ONN WHERE ONN.CLIENTID = ?"
            val sugarDb = SugarDb(MyApp.getContext())
            val db = sugarDb.readableDatabase
            val cursor = db.rawQuery(
                orderTo,
                arrayOf(
                    clientId
                )
            )
            CLog.d(
                TAG,
                "@shoulddisplayAccount shouldshow5 " + cursor.count + " " + clientId
            )
            val count = cursor.count
            cursor.close()
            sugarDb.close()
            return count >= 0
        }

        /**
         * True only when the accounting setting is on, order_with_amt is off, and order_to is an
         * integer other than 1; an unreadable order_to counts as 1. For example, with accounting
         * on and order_with_amt off, order_to "2" gives true, while "1" or "x" give false.
         */
        fun shouldDoCalculationOfAccounting(): Boolean {
            val isAccountingAllowed =
                checkIfCompanySettingAllowed("accounting")
            CLog.d(TAG, "@shoulddisplayAccount $isAccountingAllowed")
            if (!isAccountingAllowed) {
                return false
            }
            val isOrderWithoutAmount =
                !checkIfCompanySettingAllowed("order_with_amt")
            CLog.d(
                TAG,
                "@shoulddisplayAccount orderamount $isAccountingAllowed"
            )
            if (!isOrderWithoutAmount) {
                return false
            }
            val context = MyApp.getContext()
            val orderTo =
                getIntValueOfCompanySetting(
                    "order_to",
                    context,
                    1
                )
            CLog.d(TAG, "@shoulddisplayAccount orderto$orderTo")
            return orderTo != 1
        }

        /**
         * Joins the parts that are present with a bare comma, skipping null, empty and the literal
         * text "null". For example, ("Town", "null", "Land") gives "Town,Land", and three missing
         * parts give "".
         */
        fun getCityStateCountryInAddressFormat(
            cityName: String?,
            stateName: String?,
            countryName: String?,
        ): String {

            var finalString = ""

            if (!TextUtils.isEmpty(cityName) && !TextUtils.equals(cityName, "null")) {
                finalString += cityName
            }
            if (!TextUtils.isEmpty(stateName) && !TextUtils.equals(stateName, "null")) {
                finalString += if (!TextUtils.isEmpty(finalString)) {
                    ",$stateName"
                } else {
                    stateName
                }
            }
            if (!TextUtils.isEmpty(countryName) && !TextUtils.equals(countryName, "null")) {
                finalString += if (!TextUtils.isEmpty(finalString)) {
                    ",$countryName"
                } else {
                    countryName
                }
            }
            return finalString
        }

        /**
         * Returns "" when no company setting JSON is present. Otherwise it joins the company's
         * city, state and country names through getCityStateCountryInAddressFormat. mContext is
         * only passed on to getCompanySetting.
         */
        fun getCityStateCountryOfCompany(
            mContext: Context?,
        ): String {

            var finalAddress = ""
            val companySettingJson = MFunction.getCompanySettingJsonElement()
            if (companySettingJson?.asJsonObject != null) {
                finalAddress =
                    getCityStateCountryInAddressFormat(
                        MFunction.getCompanySetting("city_name", mContext),
                        MFunction.getCompanySetting("state_name", mContext),
                        MFunction.getCompanySetting("country_name", mContext)
                    )
            }
            return finalAddress
        }

        /**
         * Call at login. It saves the device's time zone string in preferences, so it survives
         * restarts, and also in the DataValue static that isCurrentTimeZoneDiffLoginTimeZone
         * reads.
         */
        fun addCurrentTimeZoneInSharePreference() {
            val loginTimeZoneVal = getCurrentTimeZoneStr()
            // saving the value into the share preference
            CLog.d(TAG, "@addCurrentTimeZoneInSharePreference $loginTimeZoneVal")
            putMyPrefVal("login_time_zone", loginTimeZoneVal, MyApp.getContext())
            // saving value to static variable
            DataValue.LOGIN_TIME_ZONE_VALUE = loginTimeZoneVal
        }

        /**
         * loading login time zone value from the share preference
         */
        fun loadLoinTimeZoneFromSharePreference() {
            // On later app starts this must run before isCurrentTimeZoneDiffLoginTimeZone, because
            // the static value is lost when the process ends.
            val timeZone = getMyPrefVal("login_time_zone", MyApp.getContext())
            CLog.d(TAG, "@loadLoinTimeZoneFromSharePreference $timeZone")
            DataValue.LOGIN_TIME_ZONE_VALUE = timeZone

        }

        /**
         * checking if current time zone is different from the login time zone
         */
        fun isCurrentTimeZoneDiffLoginTimeZone(): Boolean {
            // An empty stored value means no login zone was recorded, and that case reports no
            // difference. Otherwise the full id-and-name strings are compared exactly.
            return if (TextUtils.isEmpty(DataValue.LOGIN_TIME_ZONE_VALUE)) {
                false
            } else {
                !TextUtils.equals(
                    getCurrentTimeZoneStr(),
                    DataValue.LOGIN_TIME_ZONE_VALUE
                )
            }
        }

        fun getCurrentTimeZoneStr(): String {
            val tz = TimeZone.getDefault()
            // Joins the id and display name, for example "Asia/Kolkata-India Standard Time".
            // getDisplayName uses the default locale, so a language change alone can change this
            // string.
            return tz.id + "-" + tz.displayName
        }

    }

}
