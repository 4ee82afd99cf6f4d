/*
 * Sends POST requests to the backend and turns each JSON reply into typed data for a callback.
 * Every public method builds a body and passes a path and a reply handler to post, which queues a
 * Volley request with the shared headers. The handler parses the reply and calls the callback,
 * while an exception thrown in the handler or a network error becomes a single -1 call. One shared
 * Gson instance does all the parsing.
 */
package com.cysario.delta_sales_app.delta_sales_app.repo;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.dto.InventoryStock;
import com.cysario.delta_sales_app.dto.response.ClientAccountingDto;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.CustomRate;
import com.cysario.delta_sales_app.orm.CustomRateItem;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SimpleCallback;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Server look-ups used across screens. Each reports through the callback: code 100 (or 1 and 2
 * for the two custom-rate lists) with the data on success, null data and -1 on failure.
 */
public class GeneralRepo {

    private static final String TAG = "GeneralRepo";
    private static final String BASE_URL = "https://backend.example/api/v2/";
    private static final Gson gson = new Gson();

    /**
     * Lets a handler throw the JSONException from getJSONArray and similar calls, which post turns
     * into a failure call.
     */
    private interface ResponseHandler {
        void handle(JSONObject response) throws Exception;
    }

    /**
     * The callback receives only failures here; success calls come from the handler.
     */
    private static void post(String path, JSONObject body, ResponseHandler handler, SimpleCallback<?> callback) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, BASE_URL + path, body,
                response -> {
                    try {
                        handler.handle(response);
                    } catch (Exception e) {
                        Log.e(TAG, path + ": " + e.getMessage());
                        callback.call(null, -1, "Could not read the server reply");
                    }
                },
                error -> {
                    Log.d(TAG, " volley Error is " + error.getMessage());
                    callback.call(null, -1, "Error");
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return MFunction.getCommonHeaderForVolley();
            }
        };
        // A 60 second timeout with zero retries, so a slow request fails once instead of being
        // sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApp.getInstance().addToRequestQueue(request);
    }

    /**
     * Gives "" when the reply has no message field.
     */
    private static String message(JSONObject response) {
        return response.optString("message", "");
    }

    /** Stock of the products in the request (data.products, data.warehouse_id). */
    public static void fetchProductStock(JSONObject body, SimpleCallback<List<InventoryStock>> callback) {
        post("fetch-product-stock", body, response -> {
            // A missing status counts as success; only an explicit false reports the server's
            // message with -1.
            if (!response.optBoolean("status", true)) {
                callback.call(null, -1, message(response));
                return;
            }
            List<InventoryStock> stocks = gson.fromJson(response.getJSONArray("data").toString(),
                    new TypeToken<List<InventoryStock>>() {
                    }.getType());
            callback.call(stocks, 100, message(response));
        }, callback);
    }

    /** The company's warehouses as the JSON array text the server sends. */
    public static void fetchWarehouse(SimpleCallback<String> callback) {
        // No status is checked here; a reply without a data array makes getJSONArray throw, and
        // post then reports -1.
        post("fetch-warehouses", new JSONObject(), response ->
                callback.call(response.getJSONArray("data").toString(), 100, message(response)), callback);
    }

    /** Custom rates (all, or the one whose "id" the body names): type 1 the rates, type 2 their items. */
    public static void getCustomRate(JsonObject body, SimpleCallback<Object> callback) {
        JSONObject request;
        // The Gson object is reparsed as text into the org.json type Volley needs; if that fails,
        // an empty body is sent.
        try {
            request = new JSONObject(body.toString());
        } catch (Exception e) {
            request = new JSONObject();
        }
        post("fetch-custom-rates", request, response -> {
            List<CustomRate> rates = gson.fromJson(response.getJSONArray("custom_rates").toString(),
                    new TypeToken<List<CustomRate>>() {
                    }.getType());
            List<CustomRateItem> items = gson.fromJson(response.getJSONArray("custom_rate_items").toString(),
                    new TypeToken<List<CustomRateItem>>() {
                    }.getType());
            // Both lists are parsed before either call, so a success gives exactly two calls,
            // rates then items, and a parse failure gives one -1 call with neither list.
            callback.call(rates, 1, message(response));
            callback.call(items, 2, message(response));
        }, callback);
    }

    public static void fetchSingleParty(String clientId, SimpleCallback<Client> callback) {
        JSONObject body = new JSONObject();
        // put declares JSONException, so the call must sit in a try even for a String value.
        try {
            body.put("client_id", clientId);
        } catch (Exception ignored) {
            // a String value always fits
        }
        post("fetch-single-party", body, response -> {
            // The data object is copied through its text into a Gson JsonObject, the type the
            // Client constructor takes.
            JsonObject data = new JsonParser().parse(response.getJSONObject("data").toString()).getAsJsonObject();
            callback.call(new Client(data), 100, message(response));
        }, callback);
    }

    public static void fetchClientAccountingDetail(String clientId, SimpleCallback<ClientAccountingDto> callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("client_id", clientId);
        } catch (Exception ignored) {
            // a String value always fits
        }
        post("fetch-client-accounting-details", body, response ->
                callback.call(gson.fromJson(response.toString(), ClientAccountingDto.class), 100, message(response)), callback);
    }
}
