/*
 * Builds the stock-lookup request for order lines, checks quantities, discounts and order totals
 * against company settings and per-product limits, sets stock labels, and checks whether the
 * salesman is at the party's location. Per-product limits come from getProductInfoDto, which fills
 * prdInfoMap as a cache keyed "productId#variantId". The three checkMoqAndDiscount overloads read
 * that cache and run the quantity check before the discount check, and the discount check runs
 * only if the quantity check passed. selectedWarehouseId is read when the stock request is built,
 * so it must be set before fetchProductStockOrderProduct is called. The location check compares
 * the party's coordinates with recent recorded locations and the device's current one.
 */
package com.cysario.delta_sales_app.delta_sales_app.orders

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.cysario.delta_sales_app.R
import com.cysario.delta_sales_app.delta_sales_app.MyApp
import com.cysario.delta_sales_app.delta_sales_app.repo.GeneralRepo
import com.cysario.delta_sales_app.dto.InventoryStock
import com.cysario.delta_sales_app.dto.ProductInfoDto
import com.cysario.delta_sales_app.dto.ValidationDto
import com.cysario.delta_sales_app.mvvm.models.Returns
import com.cysario.delta_sales_app.orm.Client
import com.cysario.delta_sales_app.orm.GeoFenceLocation
import com.cysario.delta_sales_app.orm.OrderProduct
import com.cysario.delta_sales_app.orm.Product
import com.cysario.delta_sales_app.orm.ProductVariant
import com.cysario.delta_sales_app.utility.GeneralUtil
import com.cysario.delta_sales_app.utility.MConstant
import com.cysario.delta_sales_app.utility.MFunction
import com.cysario.delta_sales_app.utility.SimpleCallback
import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.google.maps.android.SphericalUtil

import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.LinkedHashMap

import org.json.JSONObject

class CreateOrderUtil(private val mContext: Context) : CommonOrderUtil(mContext) {
    val TAG = "CreateOrderUtil"
    /**
     * Cache of limits, keyed by the productId and the variantId as given, joined by "#". A null
     * variant and an empty one give different keys: "P1#null" and "P1#".
     */
    val prdInfoMap: MutableMap<String, ProductInfoDto> = LinkedHashMap()
    /**
     * Sent as warehouse_id in every stock request. It stays empty until a caller assigns it.
     */
    var selectedWarehouseId = ""

    /**
     * Builds {"data": {"products": [...], "warehouse_id", "is_edit", and "order_id" when editing}}
     * and passes it to GeneralRepo.fetchProductStock. The stock list comes back only through the
     * callback.
     */
    fun fetchProductStockOrderProduct(
        products: List<OrderProduct>,
        orderId: Long?,
        callback: SimpleCallback<List<InventoryStock>>
    ) {
        val parent = HashMap<String, Any?>()
        try {
            val productArray = ArrayList<HashMap<String, Any>>()
            for (product in products) {
                val child = HashMap<String, Any>()
                // A null or empty variant is sent as an empty variant_id, so the item goes as a
                // product-level line. Both branches send the same three fields.
                if (product.product_variant_id == null || TextUtils.isEmpty(product.product_variant_id)) {
                    child["product_id"] = product.product_id
                    child["variant_id"] = ""
                    child["unit_id"] = product.unit
                } else {
                    child["product_id"] = product.product_id
                    child["variant_id"] = product.product_variant_id
                    child["unit_id"] = product.unit
                }
                productArray.add(child)
            }
            val data = HashMap<String, Any?>()
            data["products"] = productArray
            data["warehouse_id"] = selectedWarehouseId
            // A non-null orderId marks an edit, so is_edit is 1 and the id is included. New orders
            // send is_edit 0 and no order_id.
            if (orderId != null) {
                data["order_id"] = orderId
                data["is_edit"] = 1
            } else {
                data["is_edit"] = 0
            }
            parent["data"] = data


        } catch (e: Exception) {
            // If building the body throws, parent can be left without "data", and the request
            // below is still sent with whatever parent holds.
            e.printStackTrace()
        }

        GeneralRepo.fetchProductStock(JSONObject(parent), callback)
    }


    /**
     * Product-level overload: it looks up the product's limits under the key "productId#" and
     * returns the first failing ValidationDto. If both checks pass, it returns the valid result of
     * the discount check.
     */
    fun checkMoqAndDiscount(
        qty: Double,
        disPer: Double,
        prd: Product
    ): ValidationDto {
        Log.d(TAG, "@checkMoqAndDiscount " + qty + " " + disPer + " " + prd.minimum_order_qty + " " + prd.discount)
        val dto = getProductInfoDto(prd.product_id, "")
        var validation: ValidationDto? = null
        if (validation == null || validation.isValid) {
            validation = checkMoq(qty, dto.minimumOrderQty)
        }

        if (validation == null || validation.isValid) {
            validation = checkDiscountRange(disPer.toFloat(), dto.minDiscount, dto.maxDiscount)
        }
        return validation
    }

    /**
     * Overload for an existing order line: it rechecks only the values the user changed. For
     * example, with stored quantity "5" and qty 5.0, the quantity check is skipped. With stored
     * pdiscount "10" and disPer 12.0, the discount range is checked.
     */
    fun checkMoqAndDiscount(
        qty: Double,
        disPer: Double,
        prd: OrderProduct
    ): ValidationDto {
        Log.d(TAG, "@checkMoqAndDiscount " + qty + " " + disPer + " " + prd.minimum_order_qty + " " + prd.discount)
        val dto = getProductInfoDto(prd.product_id, prd.product_variant_id)
        var validation = ValidationDto()

        val previousOrderQty = MFunction.parseDouble(prd.quantity, 0.0)
        if (qty != previousOrderQty) {  //check if qty has been changed then check the minimum orderQty
            validation = checkMoq(qty, dto.minimumOrderQty)
        }
        // A skipped quantity check leaves the default ValidationDto, so the discount check still
        // runs.
        if (validation.isValid) {
            val ppDis = MFunction.parseDouble(prd.pdiscount, 0.0)
            if (disPer != ppDis) {
                validation = checkDiscountRange(disPer.toFloat(), dto.minDiscount, dto.maxDiscount)
            }
        }
        return validation
    }


    /**
     * Variant-level overload: it always checks the quantity and checks the discount only if the
     * quantity passed. Limits come from the "product_id#variant_id" cache entry.
     */
    fun checkMoqAndDiscount(
        qty: Double,
        disPer: Double,
        prd: ProductVariant
    ): ValidationDto {
        Log.d(TAG, "@checkMoqAndDiscount " + qty + " " + disPer + " " + prd.minimum_order_qty + " " + prd.discount)
        val dto = getProductInfoDto(prd.product_id, prd.variant_id)
        var validation: ValidationDto? = null

        validation = checkMoq(qty, dto.minimumOrderQty)

        if (validation == null || validation.isValid) {
            validation = checkDiscountRange(disPer.toFloat(), dto.minDiscount, dto.maxDiscount)
        }
        return validation
    }


    /**
     * Enforced only when the enable_moq setting is allowed. The minimum is inclusive: with minQty
     * 6, qty 6 passes and qty 5 fails.
     */
    fun checkMoq(qty: Double, minQty: Double): ValidationDto {
        val validation = ValidationDto()
        if (MFunction.checkIfCompanySettingAllowed("enable_moq")) {
            if (qty < minQty) {
                validation.isValid = false
                validation.msg = "Quantity must be at least " + MFunction.getBeatifulStrFromDoubleStr(minQty)
            }
        }
        return validation
    }

    private fun checkDiscountRange(
        curDis: Float,
        minDis: Float,
        maxDis: Float
    ): ValidationDto {
        val validation = ValidationDto()
        if (shouldCheckDiscountRange()) {//check only when product level discount is enable and order_with_amt is disable
            // Both bounds are inclusive. With min 5 and max 10, a discount of 10 passes and 10.5
            // fails.
            if (curDis < minDis || curDis > maxDis) {
                validation.isValid = false
                validation.msg = getDiscountValidationMsg(minDis, maxDis)
            }
        }
        return validation
    }

    /**
     * True only when order_with_amt is off and both product_level_discount and
     * is_discount_in_percentage are on.
     */
    fun shouldCheckDiscountRange() = !MFunction.checkIfCompanySettingAllowed("order_with_amt")
            && MFunction.checkIfCompanySettingAllowed("product_level_discount")
            && MFunction.checkIfCompanySettingAllowed("is_discount_in_percentage")


    /**
     * Reads min_order_value from the company settings, with 0.0 as the fallback passed to
     * parseDouble. A total equal to the minimum passes.
     */
    fun checkMinGrandTotalOfOrder(grandTotal: Double): ValidationDto {
        val validation = ValidationDto()
        val minOred = MFunction.parseDouble(MFunction.getCompanySetting("min_order_value", mContext), 0.0)
        if (grandTotal < minOred) {
            validation.isValid = false
            validation.msg = "Order Value should be at least " + MFunction.getBeatifulStrFromDoubleStr(minOred)
        }

        return validation
    }


    /**
     * When min equals max, there is only one allowed value, so the message names that single
     * percentage instead of a range.
     */
    private fun getDiscountValidationMsg(min: Float, max: Float): String {
        var msg = ""
        if (min == max) {
            val disStr = MFunction.getBeatifulStrFromDoubleStr(min)
            msg = "Discount must be $disStr%"
        } else {
            val minStr = MFunction.getBeatifulStrFromDoubleStr(min)
            val maxStr = MFunction.getBeatifulStrFromDoubleStr(max)
            msg = "Discount should in range of $minStr%-$maxStr%"
        }
        return msg
    }

    /**
     * Returns an empty string for the full 0–100 range and a single value such as "5%" when min
     * equals max. Otherwise it returns a range such as "5%-10%".
     */
    fun getDiscountRangeDisplayMessage(productId: String, variantId: String?): String {
        val dto = getProductInfoDto(productId, variantId)
        val minDiscount = dto.minDiscount
        val maxDiscount = dto.maxDiscount
        var displayMessage = ""
        if (minDiscount == 0f && maxDiscount == 100f) {
        } else if (minDiscount == maxDiscount) {
            displayMessage = GeneralUtil.textInInternationFormat(minDiscount) + "%"
        } else {
            displayMessage = GeneralUtil.textInInternationFormat(minDiscount) + "%-" + GeneralUtil.textInInternationFormat(maxDiscount) + "%"
        }
        return displayMessage
    }

    /**
     * Enabled only when the allow_to_change_applied_rate setting is allowed; otherwise the rate
     * field is locked.
     */
    fun setPrdMrpEditTextEnable(etMrp: EditText) {
        etMrp.isEnabled = MFunction.checkIfCompanySettingAllowed("allow_to_change_applied_rate")
    }

    /**
     * Picks one of three displays from the stock_in_order setting, which defaults to "-1". One
     * mode hides the label. The two DISPLAY_ONLY_AVAILABLE modes show only "Available" or "Out of
     * stock". Any other value shows the quantity and unit. Zero or negative stock always reads
     * "Out of stock", in the bounced color.
     */
    fun setProductQtyAndColor(tvProductStock: TextView, unit: String, aviPrdQty: Double) {
        val PRODUCT_DISPLAY_MODE =
            MFunction.getCompanySetting("stock_in_order", MyApp.getContext(), "-1")
        val displayModeInt = Integer.parseInt(PRODUCT_DISPLAY_MODE)
        // A null constant can never match, so each comparison is guarded before use.
        if (null != MConstant.NOT_DISPLAY_STOCK_WHILE_PLACING_ORDER && displayModeInt == MConstant.NOT_DISPLAY_STOCK_WHILE_PLACING_ORDER) {
            tvProductStock.visibility = View.GONE
        } else if ((null == MConstant.DISPLAY_ONLY_AVAILABLE_AND_RESTRICT || displayModeInt != MConstant.DISPLAY_ONLY_AVAILABLE_AND_RESTRICT) &&
            (null == MConstant.DISPLAY_ONLY_AVAILABLE_AND_NOT_RESTRICT || displayModeInt != MConstant.DISPLAY_ONLY_AVAILABLE_AND_NOT_RESTRICT)
        ) {
            // Reached when the mode is neither DISPLAY_ONLY_AVAILABLE value, so the exact quantity
            // is shown. For example, 12.0 and "kg" give "Available: " plus the formatted 12 and
            // "kg".
            if (aviPrdQty > 0) {
                tvProductStock.text =
                    ("Available: " + MFunction.getBeatifulStrFromDoubleStr(aviPrdQty) + " " + unit)
            } else {
                tvProductStock.setText("Out of stock")
            }
            val avi_stock_txt_color = if (aviPrdQty > 0) mContext
                .getResources().getColor(R.color.light_green) else mContext
                .getResources().getColor(R.color.bounced)
            tvProductStock.setTextColor(avi_stock_txt_color)
        } else {
            if (aviPrdQty > 0) {
                tvProductStock.text = "Available"
                tvProductStock.setTextColor(mContext.getResources().getColor(R.color.light_green))
            } else {
                tvProductStock.setText("Out of stock")
                tvProductStock.setTextColor(mContext.getResources().getColor(R.color.bounced))
            }
        }
    }

    /**
     * On a cache miss it loads the Product. If none exists, it returns a fresh default
     * ProductInfoDto without caching it, so the next call looks again. A product-level miss caches
     * one entry. A variant-level miss caches all of the product's variants at once.
     */
    private fun getProductInfoDto(productId: String, variantId: String?): ProductInfoDto {
        val key = "$productId#$variantId"
        Log.d(TAG, "productandvarient key:" + key)
        if (!prdInfoMap.containsKey(key)) {
            val product = Product.findByProductIDOrNull(productId) ?: return ProductInfoDto()
            Log.d(TAG, "productandvarient key2:" + key + " prd: " + product.product_id)
            if (TextUtils.isEmpty(variantId)) {//product level
                val dto = ProductInfoDto()
                dto.productId = productId
                dto.variantId = ""
                dto.minimumOrderQty = MFunction.parseDouble(product.minimum_order_qty, 0.0)
                dto.minDiscount = MFunction.parseFloat(product.discount, 0f)
                dto.maxDiscount = MFunction.parseFloat(product.max_discount, 0f)
                // For productId "P1" with an empty variant, the entry is stored as "P1#" (or
                // "P1#null" when variantId is null) with variantId "".
                prdInfoMap[key] = dto
            } else {//varient level
                // Parses product_variants and caches every variant at once, each under its own
                // product_id#variant_id. Non-object entries are skipped. If the requested variant
                // is not among them, a new default ProductInfoDto is returned.
                val productVarients = JsonArray()
                // product_variants must hold a JSON array; any other JSON makes asJsonArray throw.
                val jsonElement = JsonParser().parse(product.product_variants)
                val jsonArray = jsonElement.asJsonArray

                for (variant in jsonArray) {
                    if (!variant.isJsonObject) {
                        continue
                    }
                    val dto = ProductInfoDto()
                    val objVarient = ProductVariant(variant.asJsonObject)

                    val tempKey = objVarient.product_id + "#" + objVarient.variant_id
                    dto.productId = objVarient.product_id
                    dto.variantId = objVarient.variant_id
                    dto.minimumOrderQty = MFunction.parseDouble(objVarient.minimum_order_qty, 0.0)
                    dto.minDiscount = MFunction.parseFloat(objVarient.discount, 0f)
                    dto.maxDiscount = MFunction.parseFloat(objVarient.max_discount, 0f)
                    prdInfoMap[tempKey] = dto
                }
            }
        }
        Log.d(TAG, "productandvarient key3:" + key)
        // Falls back to a new default dto when the key is still missing, which happens when the
        // requested variant is not among the parsed ones.
        return prdInfoMap[key] ?: ProductInfoDto()
    }

    fun fetchOrderReturnAmountUsed(orderId: String, callback: SimpleCallback<Double>) {
        // orderRepo comes from CommonOrderUtil; the amount arrives only through the callback.
        orderRepo.fetchOrderReturnValue(orderId, callback)
    }

    /**
     * Returns false for an empty order number or when the returns feature is off. Offline, it
     * returns true without looking at local records. Otherwise it counts the stored Returns for
     * that order number.
     */
    fun hasOrderReturnOfNo(orderNo: String): Boolean {
        if (TextUtils.isEmpty(orderNo))
            return false
        if (!MFunction.checkIfCompanySettingAllowed("returns"))
            return false
        if (!MFunction.isInternetAvailable(MyApp.getContext()))
            return true


        return Returns.getReturnsCountOfOrderNo(orderNo) > 0
    }

    /**
     * getGeoFenceLocation runs first even when shouldCheckLocation is false, in which case the
     * method returns true. Example: with radius 100 and a recorded point 40 m from the party, that
     * point is matched, shopDistance is 40, and the result is true.
     */
    fun isGoeFenceConditionValid(temp: Client, shouldCheckLocation: Boolean): Boolean {
        val geoFenceLocationList = getGeoFenceLocation()
        if (shouldCheckLocation) {        //Location validity check
            val radius: Double
            val value_radius = MFunction.getCompanySetting(
                "salesman_to_party_radius",
                mContext, "0"
            )
            radius = value_radius.toDouble()
            // A party without stored coordinates cannot be compared, so the user gets a toast and
            // the check fails.
            if (TextUtils.isEmpty(temp.latitude) || TextUtils.isEmpty(temp.longitude)) {
                Toast.makeText(mContext, "Location not found for this party", Toast.LENGTH_SHORT)
                    .show()

                return false
            }
            if (geoFenceLocationList.size > 0) {
                // Holds the party's coordinates, the same point as clientLocationstr below.
                val currentLocation = LatLng(temp.latitude.toDouble(), temp.longitude.toDouble())
                // stays at 0,0 when no recorded location is within the radius
                var clientLocation = LatLng(0.0, 0.0)
                // Points are tried newest first, with the device's current location last. The
                // first point strictly closer than the radius wins.
                for (i in geoFenceLocationList.indices) {
                    val fenceLocation = LatLng(
                        geoFenceLocationList[i].lat.toDouble(),
                        geoFenceLocationList[i].longi.toDouble()
                    )
                    val distance = SphericalUtil.computeDistanceBetween(
                        fenceLocation,
                        currentLocation
                    )

                    if (distance < radius) {
                        clientLocation = fenceLocation
                        break
                    }
                }
                val clientLocationstr = LatLng(temp.latitude.toDouble(), temp.longitude.toDouble())
                // A matched point is already closer than the radius, so the check below fails only
                // when nothing matched and clientLocation is still 0,0.
                val shopDistance = SphericalUtil.computeDistanceBetween(
                    clientLocation,
                    clientLocationstr
                )

                if (shopDistance >= radius) {
                    Toast.makeText(mContext, "You are not at the party’s location", Toast.LENGTH_SHORT).show()
                    return false
                }
            } else {
                if (MFunction.isInternetAvailable(
                        mContext
                    )
                ) {
                    mContext.getString(R.string.message_fetching_location)
                } else {
                    mContext.getString(R.string.message_fetching_location_turn_on_internet)
                }
                Toast.makeText(mContext, "No location Found", Toast.LENGTH_SHORT).show()
                return false
            }
        }
        return true
    }

    // the ten most recent recorded locations plus the device's current one
    private fun getGeoFenceLocation(): MutableList<GeoFenceLocation> {
        val locations: MutableList<GeoFenceLocation> = ArrayList()
        val locationList: MutableList<GeoFenceLocation> = ArrayList()
        val sampleRecords = GeoFenceLocation.listAll(
            GeoFenceLocation::class.java
        )
        // Sorted newest first with comparatorDateDesc so that the copy loop below keeps the most
        // recent records.
        Collections.sort(sampleRecords, GeoFenceLocation.comparatorDateDesc)
        val numberOfItemToCheck = 10
        val recSize = sampleRecords.size
        var i = 0
        // Copies up to ten records; fewer records exist means fewer are copied, with no padding.
        while (i < numberOfItemToCheck) {
            if (sampleRecords.size > i) {

                locations.add(sampleRecords[i])
                Log.i("TAG", "onAlex: " + sampleRecords[i].MyDate)
            }
            i++
        }
        // When no current location is available, loc keeps its default lat and longi and is still
        // appended with the current time.
        val location = MFunction.getCurrentLocation(mContext)
        val loc = GeoFenceLocation()
        if (location != null) {
            loc.lat = location.latitude.toString()
            loc.longi = location.longitude.toString()
        }
        loc.MyDate = MFunction.getCurrentDateTime()
        locations.add(loc)
        return locations
    }
}
