/*
 * Fetches sales sync data from the backend, one method per dataset, each sending a JSON POST
 * through Volley and handing the parsed result to a SimpleCallback along with a numeric code.
 * Every method builds its request the same way: it takes headers from getDefaultHeader, sets a
 * retry policy with zero retries and adds the request to the app-wide queue, so results arrive
 * later in the listeners. Failures report null data with code -1, but the success code differs by
 * method (200, 1 or 100). The shared gson instance parses most responses, while gsonWithExpose is
 * used only for return reasons.
 */
package com.cysario.delta_sales_app.delta_sales_app.repo

import android.content.Context
import android.util.Log
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.cysario.delta_sales_app.delta_sales_app.MyApp
import com.cysario.delta_sales_app.model.roomdb.entity.CollectionTypes
import com.cysario.delta_sales_app.model.roomdb.entity.CustomizeInvoiceFieldsEntity
import com.cysario.delta_sales_app.mvvm.models.ReturnReason
import com.cysario.delta_sales_app.mvvm.models.Returns
import com.cysario.delta_sales_app.utility.CLog
import com.cysario.delta_sales_app.utility.MFunction
import com.cysario.delta_sales_app.utility.SimpleCallback
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import org.json.JSONObject
import timber.log.Timber
import java.util.ArrayList
import java.util.HashMap

class MainSyncRepo {
    val TAG = "MainSyncRepo"
    val gson = Gson()
    /**
     * Reads only fields marked with Gson's Expose annotation and ignores the rest; only
     * fetchReturnReason uses it.
     */
    val gsonWithExpose: Gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()


    /**
     * Hands back the raw response JSONObject without parsing it, with code 200.
     */
    fun fetchUserCompanyAndPermissionData(
        callback: SimpleCallback<JSONObject>
    ) {
        // The request body identifies the caller only by device id, sent under the key "imei".
        val params = JSONObject(mapOf("imei" to MFunction.getDeviceID()))
        val url = "https://backend.example/api/v2/user-data"
        val jsonObjectRequest: JsonObjectRequest = object : JsonObjectRequest(
            Request.Method.POST,
            url,
            params,
            Response.Listener<JSONObject> { response ->
                callback.call(response, 200, "fetchSuccessfully;")
            },
            Response.ErrorListener {
                // Volley calls this on network failure, timeout or a non-2xx reply, so the
                // callback then gets null data and -1.
                callback.call(null, -1, "Error")
            }) {
            // Each call gets a fresh header map from getDefaultHeader, so the bearer token is read
            // again for every request.
            override fun getHeaders(): Map<String, String> {
                return getDefaultHeader()
            }
        }
        // The timeout is 5 * 60000 = 300000 ms (five minutes). With 0 retries the request is sent
        // once, so the backoff multiplier never takes effect.
        jsonObjectRequest.retryPolicy = DefaultRetryPolicy(
            5 * 60000,
            0,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        // Returns at once, and the callback fires later from Volley's response delivery.
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest)
    }

    fun fetchCustomInvoiceData(
        callback: SimpleCallback<List<CustomizeInvoiceFieldsEntity>>
    ) {
        val params = JSONObject(mapOf("imei" to MFunction.getDeviceID()))
        val url = "https://backend.example/api/v2/fetch-order-invoice-fields"
        val jsonObjectRequest: JsonObjectRequest = object : JsonObjectRequest(
            Request.Method.POST,
            url,
            params,
            Response.Listener<JSONObject> { response ->
                Log.d(TAG, "@fetchCustomInvoiceData response=\n ${response}")
                Timber.d("logresposee: "+response)
                // The "invoice" value is read as text and parsed by Gson into a typed list. The
                // anonymous TypeToken keeps the List element type, which erasure would otherwise
                // lose. Success is reported with code 1.
                callback.call(gson.fromJson(response.getString("invoice"), object :TypeToken<List<CustomizeInvoiceFieldsEntity>>(){}.type),1, "Fetch successfully")

            },
            Response.ErrorListener {
                callback.call(null, -1, "Error")
            }) {
            override fun getHeaders(): Map<String, String> {
                return getDefaultHeader()
            }
        }
        // The timeout is 1 * 60000 = 60000 ms, one minute, with no retry.
        jsonObjectRequest.retryPolicy = DefaultRetryPolicy(
            1*60000,
            0,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest)
    }


    fun fetchCollectionTypes(
        callback: SimpleCallback<List<CollectionTypes>>
    ) {
        // Unlike the other requests, the body is empty, so no device id or ids from preferences
        // are sent.
        val params = JSONObject()
        val jsonObjectRequest: JsonObjectRequest = object : JsonObjectRequest(
            Request.Method.POST,
            "https://backend.example/api/v2/fetchCollectionTypes",
            params,
            Response.Listener<JSONObject> { response ->
               callback.call(gson.fromJson(response.getString("collectionTypes"), object :TypeToken<List<CollectionTypes>>(){}.type),100, "Fetch successfully")

            },
            Response.ErrorListener { error ->
                Log.d(TAG, " volley Error is " + error.message)
                callback.call(null, -1, "Error")
            }) {
            override fun getHeaders(): Map<String, String> {
                return getDefaultHeader()
            }
        }
        jsonObjectRequest.retryPolicy = DefaultRetryPolicy(
            1*60000,
            0,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest)
    }

    fun fetchNewReturns(
        callback: SimpleCallback<List<Returns>>
    ) {
        // Asks for page 1 with per_page Int.MAX_VALUE, so the server can return every return in a
        // single page.
        val params = JSONObject(mapOf("page" to 1, "per_page" to Int.MAX_VALUE))
        val fullUrl = "https://backend.example/api/v2/order-return/list"
        Log.d(TAG, "@fetchNewReturns  fetching")
        val jsonObjectRequest: JsonObjectRequest = object : JsonObjectRequest(
            Request.Method.POST,
            fullUrl,
            params,

            Response.Listener<JSONObject> { response ->
                Log.d(TAG, "@fetchNewReturns " + response)
                // Any "status" other than 200 is reported as a failure with null data and code -1.
                if (response.getInt("status")==200) {
                    val list=ArrayList<Returns>()
                    // The records sit under payload.data. Each element is converted by
                    // Returns.getNewReturnJSONObject using the shared gson, and order is kept.
                    val dataArray = response.getJSONObject("payload").getJSONArray("data")
                    for (i in 0 until dataArray.length()) {
                        val retrun = Returns.getNewReturnJSONObject(dataArray.getJSONObject(i), gson)
                        list.add(retrun)
                    }
                    callback.call(list, 100, "fetch successfully")

                } else {
                    callback.call(null, -1, "Error")
                }
            },
            Response.ErrorListener { error ->
                Log.d("GeneralRepo", " volley Error is " + error.message)
                callback.call(null, -1, "fetch successfully")
            }) {
            override fun getHeaders(): Map<String, String> {
                return getDefaultHeader()
            }
        }
        // 5 * 60000000 = 300000000 ms, which still fits in an Int (the limit is about 2.147e9).
        jsonObjectRequest.retryPolicy = DefaultRetryPolicy(
            5 * 60000000,
            0,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest)
    }

    fun fetchReturnReason(mContext: Context, callback: SimpleCallback<List<ReturnReason>>) {
        val params = HashMap<String, String>()
        params["api_key"] = "YOUR_API_KEY"
        // Both ids come from stored preferences, which is why this method needs a Context.
        params["company_id"] = MFunction.getMyPrefVal("company_id", mContext)
        params["employee_id"] = MFunction.getMyPrefVal("employee_id", mContext)
        // Built from a String map, so every value in the body is sent as a JSON string.
        val params_json = JSONObject(params)
        val url = "https://backend.example/api/v2/fetchreturnreasons"
        // The api key is left out of the logged parameters
        CLog.d(TAG, url + " params is " + JSONObject(params.filterKeys { it != "api_key" }))
        val jsonObjectRequest: JsonObjectRequest = object : JsonObjectRequest(
            Request.Method.POST,
            url,
            params_json,
            Response.Listener<JSONObject> { response ->
                CLog.d(TAG, url + " response is \n" + response)
                // "status" is read as a boolean here, unlike the integer status in
                // fetchNewReturns; when it is false, null data with code -1 is reported.
                if (response.getBoolean("status")) {
                    // Parsed with gsonWithExpose, so only ReturnReason fields annotated with
                    // Expose are filled.
                    callback.call(gsonWithExpose.fromJson(response.getString("data"), object :TypeToken<List<ReturnReason>>(){}.type),100, "success")

                } else {
                    callback.call(null, -1, "Error")
                }
            },
            Response.ErrorListener {
                callback.call(null, -1, "Error")
            }) {
            override fun getHeaders(): Map<String, String> {
                return getDefaultHeader()
            }
        }
        jsonObjectRequest.retryPolicy = DefaultRetryPolicy(
            1*60000,
            0,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest)
    }
    /**
     * Always sets JSON Accept and Content-Type. The token from MFunction.getAuthToken is used as
     * the Authorization value exactly as returned.
     */
    fun getDefaultHeader(): MutableMap<String, String> {
        val params = HashMap<String, String>()
        params["Accept"] = "application/json"
        params["Content-Type"] = "application/json"
        // If reading the token throws, the exception is only printed and the headers go out
        // without Authorization.
        try {
            val token = MFunction.getAuthToken()
            params["Authorization"] = token
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return params
    }
}
