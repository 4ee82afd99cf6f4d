/*
 * Saves a return locally and then, when the device is online, sends it to the server. saveReturns
 * handles a return without an order, and saveOrderProductsReturns handles one tied to an order.
 * Both convert each Product to a ReturnProduct, look up the client's superior, build the record
 * through getReturns and store it with ConverterUtils before reporting success. Success is
 * reported as soon as the local save works, so the upload outcome never reaches the callbacks. For
 * the order flow, saveReturnToServer marks the record synced only when the server replies with
 * status 200.
 */
package com.cysario.delta_sales_app.mvvm.Repository;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.mvvm.Utils.ConverterUtils;
import com.cysario.delta_sales_app.mvvm.Utils.Volley.JsonVolleyRequest;
import com.cysario.delta_sales_app.mvvm.Utils.callbacks.RepoCallbacks;
import com.cysario.delta_sales_app.mvvm.models.ReturnProduct;
import com.cysario.delta_sales_app.mvvm.models.Returns;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.Product;
import com.cysario.delta_sales_app.service.SyncService;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ReturnsConfirmRepo {

    private static final String TAG = "ReturnsConfirmRepo";

    private Context context;
    /**
     * Used for the saveReturns upload; saveReturnToServer uses the application-wide queue from
     * MyApp instead.
     */
    private RequestQueue requestQueue;



    public ReturnsConfirmRepo(Context context, RequestQueue requestQueue) {
        this.context = context;
        this.requestQueue = requestQueue;
    }

    public void saveReturns(List<Product> productList,String client_id, String company_name, RepoCallbacks callbacks) {
        callbacks.onProgress();
        // Work runs on the AsyncTask background executor, and the callbacks fire from that thread.
        AsyncTask.execute(() -> {

            List<ReturnProduct> _temp_products = new ArrayList<>();
            for (Product p : productList) {
                _temp_products.add(new ReturnProduct(p));
            }

            String return_date = MFunction.getCurrentDate();

            String superior = "";
            // Any failure in the lookup, such as no client with that id, is swallowed and superior
            // stays empty.
            try {
                Client client = Client.findByClientID(client_id);
                superior = client.superior;
            } catch (Exception ignored) {}

            // The ReturnProduct list is passed as one JSON string, so rproducts is stored as a
            // string property, not a nested array.
            JsonObject obj = getReturns(client_id,company_name,new Gson().toJson(_temp_products),return_date,superior);
            // A null result from saveObject means the local save failed; this is the only case
            // reported through onFailure.
            Returns returns = ConverterUtils.saveObject(obj, Returns.class, context, false);
            if (returns != null) {
                // Success is reported before the upload starts.
                callbacks.onSuccess(false, null, Returns.class, null);

                if (MFunction.isInternetAvailable(context)) {
                    // This Gson writes only fields marked with @Expose; other fields of Returns
                    // are left out of the upload.
                    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                    Map<String, String> params = new HashMap<>();
                    params.put("returnsdata",
                            gson.toJson(returns));

                    // The whole record goes as a single string value under returnsdata, not as a
                    // nested object.
                    JSONObject json = new JSONObject(params);
                    Log.i(TAG, "saveReturns: " + json);
                    JsonVolleyRequest jsonVolley = new JsonVolleyRequest(requestQueue, "https://app.vendor.example/api/v2");
                    jsonVolley.addSavePostRequest(context,"/savereturns",json,null,Returns.class,returns);
                }
            } else {
                callbacks.onFailure(false, "Error in saving data");
            }
        });
    }

    /**
     * Builds the JSON shape that is saved as a Returns record. return_date_unix is derived from
     * the same return_date string, so both fields describe the same moment.
     */
    private JsonObject getReturns(String client_id, String company_name, String _temp_products, String return_date,String superior) {
        JsonObject obj = new JsonObject();
        obj.addProperty("company_name", company_name);
        obj.addProperty("rproducts", _temp_products);
        obj.addProperty("client_id", client_id);
        obj.addProperty("superior", superior);
        obj.addProperty("return_date", return_date);
        obj.addProperty("return_date_unix", MFunction.getUnixTimestamp(return_date));
        return obj;
    }

    // Return of products belonging to an existing order


    public void saveOrderProductsReturns(List<Product> productList, String clientId, String clientName, String orderNo, double totalReturnValue, RepoCallbacks callbacks) {

        callbacks.onProgress();
        AsyncTask.execute(() -> {

            List<ReturnProduct> _temp_products = new ArrayList<>();
            for (Product p : productList) {
                _temp_products.add(new ReturnProduct(p));
            }
            Gson gson = new Gson();
            // Round-tripping through Gson turns each ReturnProduct into a Map, so org.json nests
            // rproducts as an array of objects. Gson reads JSON numbers into such maps as Double,
            // so a quantity of 2 is sent as 2.0.
            List<Map<String, Object>> rproduct = gson.fromJson(gson.toJson(_temp_products), new TypeToken<List<Map<String, Object>>>() {}.getType());

            // The server payload is built apart from the local record and carries rproducts,
            // client_id, order_code and total_return_value, with returnDetails added after the
            // save.
            Map<String, Object> parmas_val = new HashMap<>();
            parmas_val.put("rproducts",rproduct);
            parmas_val.put("client_id",clientId);
            parmas_val.put("order_code",orderNo);
            parmas_val.put("total_return_value",totalReturnValue);

            String return_date = MFunction.getCurrentDate();

            String superior = "";
            try {
                Client client = Client.findByClientID(clientId);
                superior = client.superior;
            } catch (Exception ignored) {}

            // clientName fills the company_name field. order_no and total_return_value are added
            // on top of the fields that getReturns sets.
            JsonObject obj = getReturns(clientId,clientName,new Gson().toJson(_temp_products),return_date,superior);
            obj.addProperty("order_no",orderNo);
            obj.addProperty("total_return_value",totalReturnValue);
            Returns returns = ConverterUtils.saveObject(obj, Returns.class, context, false);
            if (returns != null) {
                // returnDetails is the record's toString text, added only after the local save
                // succeeds.
                parmas_val.put("returnDetails",returns.toString());
                callbacks.onSuccess(false, null, Returns.class, null);
                if (MFunction.isInternetAvailable(context)) {
                    saveReturnToServer(parmas_val,returns);
                }
            } else {
                callbacks.onFailure(false, "Error in saving data");
            }

        });

    }

    /**
     * Posts the order return. On a reply whose status is 200, it copies ReturnID and return_no
     * into the local record, sets sync_flag and saves the record. Any other status, a missing key
     * (the exception is caught below) or a network error leaves the record unsynced; a network
     * error also starts SyncService.
     */
    private void saveReturnToServer(Map<String, Object> mParmas, Returns returns) {
        JSONObject params = new JSONObject(mParmas);
        Log.d(TAG, "params is  " + params);

        JsonObjectRequest  jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "https://app.vendor.example/api/v2/order-return/store",
                params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i(TAG, "response is " + response);
                try {
                    if (response.getInt("status") == 200) {
                        returns.returns_id = response.getString("ReturnID");
                        returns.return_no = response.getString("return_no");

                        returns.sync_flag = true;
                        returns.save();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, " volley Error is " + error.getMessage());
                // A new SyncService instance is created just to call startSync.
                SyncService obj_sync = new SyncService();
                obj_sync.startSync();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                try {
                    // If reading the token throws, the request is sent without an Authorization
                    // header.
                    headers.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return headers;
            }
        };

        // The timeout is 60 seconds with zero retries, so a timeout goes straight to
        // onErrorResponse.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);

    }

}
