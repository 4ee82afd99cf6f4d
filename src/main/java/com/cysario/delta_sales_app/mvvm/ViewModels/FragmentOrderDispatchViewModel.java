/*
 * Fetches the dispatch records of one order from the server with a Volley POST and publishes them
 * as a LiveData list. The order must be supplied through init() or setOrderNew() before
 * fetchOrderDispatch() runs. The request asks for the first page of up to 300 records and sends
 * JSON headers and an auth token. On success it parses payload.data with Gson and posts the list;
 * on any error it only logs, so the LiveData keeps its last value.
 */
package com.cysario.delta_sales_app.mvvm.ViewModels;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.mvvm.Repository.OrderDispatchRepo;
import com.cysario.delta_sales_app.mvvm.models.OrderNew;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FragmentOrderDispatchViewModel extends ViewModel {

    private static String TAG = "FragmentOrderDispatchViewModel";

    /**
     * Public and mutable, so screens observe it directly; it is written only after a response
     * parses successfully.
     */
    public MutableLiveData<List<OrderDispatchRepo.OrderDispatchData>> orderDispatchDataLiveData = new MutableLiveData<>();

    public void setOrderNew(OrderNew orderNew) {
        this.orderNew = orderNew;
    }

    OrderNew orderNew = null;

    public void init(Context context, OrderNew orderNew) {
        // Only the order is kept.
        this.orderNew = orderNew;
    }

    public void fetchOrderDispatch() {
        try {
            // TextUtils.isEmpty is true for null or "", so an order without an order number sends
            // no request.
            if (!TextUtils.isEmpty(orderNew.order_no)) {
                // order_id is joined to "" to turn it into the string the request parameters need.
                fetchOrderDispatchList(orderNew.client_id, "" + orderNew.getOrder_id());
            }
        } catch (Exception e) {
            Log.e(TAG, "error :" + e.getMessage());
        }
    }

    /**
     * Both ids go into the JSON body as strings, along with fixed paging values. The call is
     * asynchronous, and its result reaches callers only through orderDispatchDataLiveData.
     */
    private void fetchOrderDispatchList(String clientID, String orderID) {
        Map<String, String> params = new HashMap<>();
        params.put("client_id", clientID);
        params.put("order_id", orderID);
        params.put("page", "1");
        params.put("per_page", "300");

        // The map becomes a flat JSON object, for example
        // {"client_id":"7","order_id":"42","page":"1","per_page":"300"}.
        JSONObject jsonObject = new JSONObject(params);
        Log.d(TAG, "paramas iss " + jsonObject);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://sales.example/api/v2/order-dispatch/list", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.i(TAG, "response is " + response);
                try {
                    // The records are expected under payload.data. If either key is missing, a
                    // JSONException is thrown, caught below, and nothing is posted.
                    JSONObject obj = response.getJSONObject("payload");
                    String data = obj.getString("data");
                    // The TypeToken subclass keeps the generic element type, so Gson builds
                    // OrderDispatchData objects rather than plain maps.
                    List<OrderDispatchRepo.OrderDispatchData> orderDispatchData = new Gson().fromJson(data, new TypeToken<List<OrderDispatchRepo.OrderDispatchData>>() {
                    }.getType());
                    Log.d(TAG, "dispatch List item  " + orderDispatchData);
                    orderDispatchDataLiveData.postValue(orderDispatchData);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors are only logged; observers get no failure signal.
                Log.d(TAG, " volley Error is " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                // If reading the token throws, the request still goes out without an Authorization
                // header.
                try {
                    headers.put("Authorization", MFunction.getAuthToken());
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
                return headers;
            }
        };


        // adding to request queue
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The retry policy set just above gives each attempt a 60000 ms timeout and zero retries,
        // so a slow server fails after one try.
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);
    }

}
