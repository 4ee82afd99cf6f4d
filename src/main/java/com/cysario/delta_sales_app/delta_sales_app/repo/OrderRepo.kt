/*
 * Sends three POST requests to the backend through the app-wide Volley queue: one for a client's
 * claims, one for the claims applied to an order together with its available claims, and one for
 * an order's used return amount. Each method builds a JSON body from one id, attaches the common
 * headers, sets a 60-second timeout with no retries, and enqueues the request. The method returns
 * at once, and the result arrives later through SimpleCallback. Success reports code 100, and a
 * Volley error reports code -1. The shared Gson instance turns array fields of each response into
 * typed lists.
 */
package com.cysario.delta_sales_app.delta_sales_app.repo

import android.util.Log
import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.cysario.delta_sales_app.delta_sales_app.MyApp
import com.cysario.delta_sales_app.dto.response.AppliedCliamDto
import com.cysario.delta_sales_app.dto.response.ClientClaimDto
import com.cysario.delta_sales_app.utility.CLog
import com.cysario.delta_sales_app.utility.MFunction
import com.cysario.delta_sales_app.utility.SimpleCallback
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

class OrderRepo {

    val TAG="OrderRepo"
    val gson=Gson()

    fun fetchClientClaims(
        clientId:String,callback:SimpleCallback<List<ClientClaimDto>>
    ){
        val url="https://backend.example/api/v2/fetchClientClaims"
        val params= mapOf("client_id" to clientId)
        val listener= Response.Listener<JSONObject> { response ->
            CLog.d(TAG,response.toString())
            // getString returns the "data" array as text, and Gson parses that text into a list
            // with the TypeToken. If the key is missing, getString throws inside the listener
            // instead of reaching errorListener.
            val data:List<ClientClaimDto> = gson.fromJson(response.getString("data"), object : TypeToken<List<ClientClaimDto>>() {}.type)
            callback.call(data,100,"Fetch successfull")
        }
        val errorListener= Response.ErrorListener { error ->
            run {
                Log.d("GeneralRepo", " volley Error is ${error.message}")
                // Callers must check the code -1, because the data passed here is null.
                callback.call(null,-1,"Error")
            }
        }
        val req:JsonObjectRequest=object : JsonObjectRequest(
            Request.Method.POST,
            url,
            JSONObject(params),
            listener,
            errorListener
        ){
            // The override makes every request carry the headers from
            // MFunction.getCommonHeaderForVolley.
            @Throws(AuthFailureError::class)
            override fun getHeaders(): MutableMap<String, String> {
                return MFunction.getCommonHeaderForVolley()
            }
        }
        // The timeout is 60000 ms and the retry count is 0, so a slow or failed call reaches the
        // error listener once and the backoff multiplier never applies.
        req.retryPolicy = DefaultRetryPolicy(
           60000,
            0,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        // Enqueuing on MyApp's queue starts the request asynchronously, so any code after this
        // call runs before the callback fires.
        MyApp.getInstance().addToRequestQueue(req)
    }


    fun fetchAppliedClaims(
        orderId:String,callback:SimpleCallback<Map<String,Any?>>
    ){
        val params= mapOf("order_id" to orderId)
        CLog.d(TAG,"@fetchAppliedClaims params ${JSONObject(params)}")
        val url="https://backend.example/api/v2/fetchAppliedClaims"
        val listener= Response.Listener<JSONObject> { response ->
            CLog.d(TAG,"$url -->\n${response.toString()}")

            // Both lists are parsed before the callback, so a bad value in either field stops the
            // whole result from being delivered.
            val orderClaim: List<AppliedCliamDto> = gson.fromJson(response.getString("orderClaim"), object : TypeToken<List<AppliedCliamDto>>() {}.type)
            val claims: List<ClientClaimDto> = gson.fromJson(response.getString("claims"), object : TypeToken<List<ClientClaimDto>>() {}.type)

            // The map keys repeat the response field names, and callers must cast each value back
            // to its list type.
            val resp= mutableMapOf<String,Any?>(
                "orderClaim" to orderClaim,
                "claims" to claims
            )
            callback.call(resp,100,"Fetch successfull")
        }
        val errorListener= Response.ErrorListener { error ->
            run {
                Log.d("GeneralRepo", " volley Error is ${error.message}")
                callback.call(null,-1,"Error")
            }
        }
        val req:JsonObjectRequest=object : JsonObjectRequest(
            Request.Method.POST,
            url,
            JSONObject(params),
            listener,
            errorListener
        ){
            @Throws(AuthFailureError::class)
            override fun getHeaders(): MutableMap<String, String> {
                return MFunction.getCommonHeaderForVolley()
            }
        }
        req.retryPolicy = DefaultRetryPolicy(
            60000,
            0,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        MyApp.getInstance().addToRequestQueue(req)
    }


    fun fetchOrderReturnValue(
        orderId:String,callback:SimpleCallback<Double>
    ){
        val params= mapOf(
            "order_id" to orderId
        )
        val url="https://backend.example/api/v2/order-return/checkOrderGrandTotal"
        val listener= Response.Listener<JSONObject> { response ->
            Log.d(TAG,"response is url-->\n${response}")
            // total_used_amount is read as text and passed to MFunction.parseDouble with 0.0 as
            // the second argument.
            val returnValue=MFunction.parseDouble(
                response.getString("total_used_amount"),
                0.0
            )
            callback.call(returnValue,100,"fetch successful")
        }
        val errorListener=Response.ErrorListener { error ->
            Log.d(TAG," volley Error is ${error.message}")
            // Unlike the claim methods, this error path delivers 0.0 rather than null, so only the
            // code -1 tells a failure apart from a zero amount.
            callback.call(0.0,-1,"Error")
        }
        val req:JsonObjectRequest=object : JsonObjectRequest(
            Request.Method.POST,url, JSONObject(params),
            listener,
            errorListener)
        {

            @Throws(AuthFailureError::class)
            override fun getHeaders(): MutableMap<String, String> {
                return MFunction.getCommonHeaderForVolley()
            }
        }
        req.retryPolicy = DefaultRetryPolicy(
            60000,
            0,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        MyApp.getInstance().addToRequestQueue(req)
    }


}
