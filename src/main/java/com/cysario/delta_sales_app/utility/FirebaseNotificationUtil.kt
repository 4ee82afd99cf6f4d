/*
 * Applies server data to the device's local stores: custom module form entries, warehouses,
 * collection types, returns and holidays. The fetch methods queue Volley JSON POST requests
 * through MyApp's request queue, and their success listeners parse the response and write rows
 * through Sugar ORM. The notification handlers take a JSON payload string and add, update or
 * delete a single record. The only state the methods share is the Gson instance and the context,
 * which is used for preferences and a local broadcast. fetchHoliday sets the "cal_sync" preference
 * flag to true before queueing its request and back to false when a response or an error arrives.
 */
package com.cysario.delta_sales_app.utility

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.VolleyLog
import com.android.volley.toolbox.JsonObjectRequest
import com.cysario.delta_sales_app.delta_sales_app.MyApp
import com.cysario.delta_sales_app.model.roomdb.entity.CollectionTypes
import com.cysario.delta_sales_app.mvvm.models.Returns
import com.cysario.delta_sales_app.orm.CustomModuleForm
import com.cysario.delta_sales_app.orm.CustomModuleFormData
import com.cysario.delta_sales_app.orm.Holiday
import com.cysario.delta_sales_app.orm.Warehouse
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.orm.SugarTransactionHelper
import org.json.JSONException
import org.json.JSONObject

class FirebaseNotificationUtil(private val mContext: Context) {
    val gson = Gson()
    val TAG = "FirebaseUtil"

    /**
     * Posts the module id and form id, then handles each entry of the response's
     * "custom_module_form" array in turn: it stores the entry's fields and then calls the callback
     * with the module id and that entry's "id". The callback therefore fires once per entry, and
     * not at all when the array is empty, when parsing fails or when Volley reports an error. A
     * parse failure partway through leaves earlier entries saved and their callbacks already made.
     */
    fun fetchAndSaveCustomFormData(customModuleId: String, customFormId: String,  callback: SingleCallback<Map<String, String>>) {
        val params = HashMap<String, String?>()
        params["custom_module_id"] = customModuleId
        params["id"] = customFormId
        Log.d(TAG, "@fetchAndSaveCustomFormData parameter $params")
        val obj = JSONObject(params)
        val successListener: Response.Listener<JSONObject> = Response.Listener { response: JSONObject ->
            val url = "https://app.fieldsync.example/api/v2/get-single-custom-module-data"
            Log.d(TAG, "$url-->$response")
            try {
                // This local shadows the parameter, so rows and callbacks use the module id
                // returned by the server rather than the requested one.
                val customModuleId = response.getString("custom_module_id")
                val customModuleFormArray = response.getJSONArray("custom_module_form")
                val count = customModuleFormArray.length()
                for (i in 0 until count) {
                    val jsonObject = customModuleFormArray.getJSONObject(i)
                    manageResponseOfCustomFormData(customModuleId, jsonObject)
                    // Pass custom_module_id and custom_module_form_id to the callback
                    callback.call(
                        mapOf(
                            "custom_module_id" to customModuleId,
                            "custom_module_form_id" to MFunction.getStringVal(jsonObject, "id")
                        )
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        val errorListener = Response.ErrorListener { error: VolleyError ->
            Log.e(TAG, "Volley error is ${error.message}")
        }

        // The anonymous subclass exists only to supply the shared headers.
        val mRequest: JsonObjectRequest = object : JsonObjectRequest(
            Request.Method.POST,
            "https://app.fieldsync.example/api/v2/get-single-custom-module-data",
            obj,
            successListener,
            errorListener
        ) {
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                return MFunction.getCommonHeaderForVolley()
            }
        }

        // Uses a 30-second timeout and 0 retries, so a single timeout goes straight to
        // errorListener.
        mRequest.retryPolicy = DefaultRetryPolicy(
            30000,
            0,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        // This is a process-wide Volley switch, so it turns on debug logging for every request,
        // not just this one.
        VolleyLog.DEBUG = true
        MyApp.getInstance().addToRequestQueue(mRequest)
    }

    /**
     * Saves one new CustomModuleFormData row for every form field stored locally for the module,
     * taking its value from obj under that field's slug. A field of type "Status" also gets a
     * second row with slug "colorField" that holds obj's colorField value. For example, a module
     * with 3 fields, one of them Status, yields 4 rows. If no fields are stored for the module,
     * nothing is saved.
     */
    private fun manageResponseOfCustomFormData(customModuleId: String, obj: JSONObject) {
        val customModuleForms = CustomModuleForm.findByCustomModuleId(customModuleId)
        Log.d("CustomModuleformDataUpdate", "json: $obj")
        for (i in customModuleForms.indices) {
            val id = MFunction.getStringVal(obj, "id")
            val value = MFunction.getStringVal(obj, customModuleForms[i].slug)
            Log.d("CustomModuleformDataUpdate", "formData: $value")
            Log.d("CustomModuleformDataUpdate", "slug: ${customModuleForms[i].slug}")
            // Looks the field up again by slug and module id to get the id that links the row to
            // its field definition.
            val fieldId = CustomModuleForm.findBySlugAndCustomModuleId(customModuleForms[i].slug, customModuleId)
            val slug = customModuleForms[i].slug
            val employeeId = MFunction.getStringVal(obj, "employee_id")
            val createdAt = MFunction.getStringVal(obj, "created_at")

            val customModuleFormData = CustomModuleFormData()
            customModuleFormData.custom_form_data = value
            customModuleFormData.custom_module_form_data_id = id
            customModuleFormData.custom_module_id = customModuleId
            customModuleFormData.slug = slug
            customModuleFormData.custom_module_field_id = fieldId
            customModuleFormData.employee_id = employeeId
            customModuleFormData.created_at = createdAt
            customModuleFormData.save()

            // The colour row reuses the Status field's id and entry id, so both rows belong to the
            // same field and entry.
            if (customModuleForms[i].type == "Status") {
                val customModuleFormColorData = CustomModuleFormData()
                customModuleFormColorData.custom_form_data = MFunction.getStringVal(obj, "colorField")
                customModuleFormColorData.custom_module_form_data_id = id
                customModuleFormColorData.custom_module_id = customModuleId
                customModuleFormColorData.slug = "colorField"
                customModuleFormColorData.custom_module_field_id = fieldId
                customModuleFormColorData.employee_id = employeeId
                customModuleFormColorData.created_at = createdAt
                customModuleFormColorData.save()
            }
            Log.d(TAG, "@manageResponseOfCustomFormData custom form save id==" + customModuleFormData.id)
        }
    }

    /**
     * Builds a warehouse from the payload using the server's id. An is_active of 1 maps to
     * "Active" and any other number maps to "Inactive". Parse or save errors are only printed.
     */
    fun manageWarehouseCreate(data: String) {
        try {
            val obj = JSONObject(data)
            val warehouse = Warehouse()
            warehouse.id = obj.getLong("id")
            warehouse.is_default = obj.getInt("is_primary")
            warehouse.name = obj.getString("name")
            warehouse.status = if (obj.getInt("is_active") == 1) "Active" else "Inactive"
            Log.d(TAG, "@manageWarehouseCreate $warehouse")
            // Keeps at most one default: an incoming primary warehouse first clears the flag on
            // the stored default. For example, if warehouse 3 is the default and warehouse 7
            // arrives with is_primary 1, then 3 is saved with is_default 0 before 7 is saved with
            // 1.
            if (warehouse.is_default == 1) {
                val defaultWarehouse = Warehouse.getDefaultWarehouse()
                if (defaultWarehouse != null) {
                    defaultWarehouse.is_default = 0
                    defaultWarehouse.save()
                }
            }
            warehouse.save()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Has no try/catch, so a malformed payload or a missing "action" or "collectionType" field
     * throws JSONException to the caller. The collection type is parsed even for a delete, because
     * only its id is needed there. Actions other than add, update and delete change nothing.
     */
    fun manageCollectionTypeNotification(data: String) {
        Log.d(TAG, "@manageCollectionTypeNotification $data")
        val jsonObject = JSONObject(data)
        val action = jsonObject.getString("action")
        val collectionType = getCollectionType(jsonObject)
        val collectionDto = MyApp.getAppDb().getCollectionDto()
        // "add" and "update" both go through the same save, so the DAO decides whether the row is
        // inserted or replaced.
        if (TextUtils.equals("add", action)) {
            collectionDto.save(collectionType)
        } else if (TextUtils.equals("update", action)) {
            collectionDto.save(collectionType)
        } else if (TextUtils.equals("delete", action)) {
            collectionDto.deleteOfId(collectionType.id)
        }
    }

    /**
     * "store" saves a new Returns built from the "return" object. "update" copies the local row id
     * of the record with the same server "id" so that save overwrites that row, and it inserts a
     * new row when none is found. "delete" removes the matching local row if one exists. Any
     * exception is only logged.
     */
    fun manageReturnTypeNotification(data: String) {
        try {
            Log.d(TAG, "@manageCollectionTypeNotification $data")
            val jsonObject = JSONObject(data)
            val action = jsonObject.getString("action")
            if (TextUtils.equals("store", action)) {
                val returnObject = jsonObject.getJSONObject("return")
                val returns = Returns.getNewReturnJSONObject(returnObject, gson)
                returns.save()
            } else if (TextUtils.equals("update", action)) {
                val returnObject = jsonObject.getJSONObject("return")
                val returns = Returns.getNewReturnJSONObject(returnObject, gson)
                val returnFromDB = Returns.findByReturnsID(returnObject.getString("id"))
                if (returnFromDB != null) {
                    returns.id = returnFromDB.id
                }
                returns.save()
            } else if (TextUtils.equals("delete", action)) {
                val returnObject = jsonObject.getJSONObject("return")
                val returns = Returns.findByReturnsID(returnObject.getString("id"))
                if (returns != null) {
                    returns.delete()
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "ERROR IS ${e.localizedMessage}")
            e.printStackTrace()
        }
        // The "return_update" broadcast is sent after every call, including failed parses and
        // unknown actions, so listeners refresh regardless of the outcome.
        val intent = Intent("return_update")
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent)
    }

    /**
     * The "collectionType" value is read as text and mapped onto CollectionTypes by Gson.
     */
    private fun getCollectionType(jsonObject: JSONObject): CollectionTypes {
        val collectionType = jsonObject.getString("collectionType")
        return gson.fromJson(collectionType, CollectionTypes::class.java)
    }

    fun fetchHoliday() {
        // The flag is raised before the request is queued, and every listener path clears it
        // again.
        SharedPreManager.putBoolean("cal_sync", true, mContext)
        val params = HashMap<String, String?>()
        params["api_key"] = "YOUR_API_KEY"
        params["company_id"] = MFunction.getMyPrefVal("company_id", mContext)
        params["employee_id"] = MFunction.getMyPrefVal("employee_id", mContext)
        params["tables"] = "holidays"
        val jsonObject = JSONObject(params)

        val successListener: Response.Listener<JSONObject> = Response.Listener { response: JSONObject ->
            SharedPreManager.putBoolean("cal_sync", false, mContext)
            try {
                // A false status leaves the stored holidays untouched.
                if (response.getBoolean("status")) {
                    // The delete, the sequence reset and the inserts run in one transaction, so
                    // the table is replaced as a unit with the server's list.
                    SugarTransactionHelper.doInTransaction {
                        try {
                            val data = JsonParser().parse(response.getString("data"))
                            val jsonObject = data as JsonObject
                            val holidays = jsonObject.getAsJsonArray("holidays")
                            // The table is emptied only when a holidays array was received, so the
                            // saved set mirrors the server list.
                            if (!holidays.isJsonNull) {
                                try {
                                    // A failed delete or sequence reset is only logged, and saving
                                    // still goes ahead.
                                    Holiday.deleteAll(Holiday::class.java)
                                    // Reset the autoincrement counter of the holiday table
                                    Holiday.executeQuery("DELETE FROM SQLITE_SEQUENCE WHERE NAME ='HOLIDAY'")
                                } catch (e: Exception) {
                                    Log.i("ex", e.toString())
                                }
                                saveHoliday(holidays)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            } catch (e: JSONException) {
                SharedPreManager.putBoolean("cal_sync", false, mContext)
                e.printStackTrace()
            }
        }

        val errorListener = Response.ErrorListener { error: VolleyError ->
            SharedPreManager.putBoolean("cal_sync", false, mContext)
            Log.e("VolleyError", error.toString())
        }

        val request: JsonObjectRequest = object : JsonObjectRequest(
            Request.Method.POST,
            "https://app.fieldsync.example/api/v2/fetchCommonData",
            jsonObject,
            successListener,
            errorListener
        ) {
            // If fetching the token throws, the request is sent without an Authorization header
            // and the server decides how to respond.
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val params = HashMap<String, String>()
                params["Content-Type"] = "application/json"
                params["Accept"] = "application/json"
                try {
                    val token = MFunction.getAuthToken()
                    params["Authorization"] = token
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return params
            }
        }
        Log.i("request", "fetchCommonData")
        // Uses a 60-second timeout with no retries, twice the timeout used for custom form data.
        val socketTimeout = 60000
        val policy: RetryPolicy = DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        request.retryPolicy = policy
        MyApp.getInstance().addToRequestQueue(request)
    }

    /**
     * Inserts each holiday only when no stored row has the same holiday_id. Within one array, the
     * first occurrence of an id wins: given entries A and B that both have id 5, A is saved and B
     * is skipped. An exception stops the loop and is only printed.
     */
    private fun saveHoliday(holidays: JsonArray) {
        SugarTransactionHelper.doInTransaction {
            try {
                for (i in holidays) {
                    val holiday = Holiday(i.asJsonObject)
                    val holiday1 = Holiday.findByHolidayID(holiday.holiday_id)
                    if (holiday1 == null) {
                        holiday.save()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
