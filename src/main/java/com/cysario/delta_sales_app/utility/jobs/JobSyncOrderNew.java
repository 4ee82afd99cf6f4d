/*
 * Background job that uploads orders not yet synced, writes each server id and order number onto
 * the matching local order, and refreshes or deletes the order's schemes through OrderScheme. The
 * ids of saved orders go out in one local broadcast as a JSON list. scheduleJob(String) keeps its
 * argument and queues an immediate run only for non-empty input. onRunJob rereads the rows, posts
 * them with a 60-second timeout and returns once the request is queued, and the callbacks then
 * write the "ordernew_sync" preference.
 */
package com.cysario.delta_sales_app.utility.jobs;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.mvvm.models.OrderNew;
import com.cysario.delta_sales_app.orm.OrderScheme;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class JobSyncOrderNew extends Job {

    /**
     * Passed to JobRequest.Builder to identify this job's requests and used as the log tag.
     */
    public static final String TAG = "JobSyncOrderNew";

    /**
     * The last payload passed to scheduleJob(String). Each run reads the unsynced rows afresh, so
     * an earlier call's rows and a run after a restart are not lost.
     */
    public static String orders = "";

    /**
     * Returns SUCCESS as soon as the request is queued, whatever the later reply.
     */
    @Override
    protected Result onRunJob(Params arg0) {
        final Context mContext = getContext();
        // The orders are read from the database at run time, so the orders field is not what gets
        // posted.
        String unsynced = OrderNew.getUnsincedDataHavingClientID(true);
        // With nothing to send it returns without a request and leaves ordernew_sync untouched.
        if (TextUtils.isEmpty(unsynced)) return Result.SUCCESS;
        Map<String, String> params = new HashMap<>();
        params.put("api_key", "API_KEY_PLACEHOLDER");
        params.put("company_id", MFunction.getMyPrefVal("company_id", mContext));
        params.put("employee_id", MFunction.getMyPrefVal("employee_id", mContext));
        params.put("nonsynced_orders", unsynced);

        JSONObject jsonObject_parent = new JSONObject(params);
        Log.d(TAG, "https://backend.example/api/v2/syncOrders" + "params-->\n" + jsonObject_parent);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://backend.example/api/v2/syncOrders", jsonObject_parent, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.i("response_non_sync_order", response + "");

                // Set false before parsing, so it is false after a false status or an exception.
                SharedPreManager.putBoolean("ordernew_sync", false, mContext);

                try {

                    // A false status leaves all local orders unsynced for a later run.
                    if (!response.getBoolean("status")) {
                        return;
                    }

                    JsonArray jsonArrayResponse = (JsonArray) new JsonParser().parse(response.getString("data"));

                    if (jsonArrayResponse.size() > 0) {

                        // Holds the server ids of orders whose save returned a positive value, in
                        // reply order.
                        List<Long> orderid = new ArrayList<>();

                        for (JsonElement jsonObject : jsonArrayResponse) {

                            JsonObject jsonObjectResponse = jsonObject.getAsJsonObject();

                            String order_id = MFunction.getStringVal(jsonObjectResponse, "id");
                            String unique_id = MFunction.getStringVal(jsonObjectResponse, "unique_id");
                            String order_no = MFunction.getStringVal(jsonObjectResponse, "order_no");

                            // Matched by client unique_id; unmatched reply rows change nothing,
                            // including schemes.
                            OrderNew obj = OrderNew.findByUniqueID(unique_id);
                            if (obj != null) {

                                // order_id must parse as a long; if it does not, the catch below
                                // ends the loop, so rows already handled stay saved and no
                                // broadcast goes out.
                                obj.setOrder_id(Long.parseLong(order_id));
                                obj.order_no = order_no;
                                obj.sync_flag = true;

                                // delivery_status_update is reset to false in the same save that
                                // marks the order synced.
                                obj.delivery_status_update = false;
                                long save_status = obj.save();
                                // Only a positive save result adds the id to the broadcast list;
                                // the schemes below are handled whether or not the save succeeded.
                                if (save_status > 0) {
                                    orderid.add(obj.getOrder_id());
                                }


                                // If the reply row has no schemes field this is null and the size
                                // call throws, ending the loop through the catch below.
                                JsonArray schemeJsonArray = jsonObjectResponse.getAsJsonArray("schemes");
                                // An empty array deletes the order's local schemes by server order
                                // id; a non-empty one is passed whole to updateOrAddScheme.
                                if (schemeJsonArray.size() == 0) {
                                    OrderScheme.deleteOrderScheme(order_id + "");
                                } else {
                                    OrderScheme.updateOrAddScheme(schemeJsonArray);
                                }
                            }
                        }

                        // One broadcast per batch, sent whenever the reply array is non-empty.
                        // Example: saved ids 7 and 9 give the extra "[7,9]", and no matches give
                        // "[]".
                        Intent intent = new Intent("order_multiple_status_update");
                        Gson gson = new Gson();
                        String json = gson.toJson(orderid, new TypeToken<List<Long>>() {
                        }.getType());
                        intent.putExtra("id", json);
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                    }

                    SharedPreManager.putBoolean("ordernew_sync", true, MyApp.getContext());
                } catch (Exception e) {
                    // Catches every exception, so a malformed reply is only printed and never
                    // fails the job.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Logs the error and clears the flag; no order is marked synced.
                Log.e(TAG, error.toString());
                SharedPreManager.putBoolean("ordernew_sync", false, mContext);
            }
        }) {
            // The token is fetched per request; if that throws, the request goes out without an
            // Authorization header.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                try {
                    headers.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return headers;
            }
        };

        // 60-second timeout, three times that of the other sync jobs, still with 0 retries, so the
        // POST is sent once.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);

        return Result.SUCCESS;
    }


    /**
     * Queues an immediate run with no payload; the run finds its orders in the database.
     */
    public static void scheduleJob() {
        new JobRequest.Builder(TAG)
                .startNow()
                .build()
                .schedule();
    }


    /**
     * Null or empty input schedules nothing; each non-empty call schedules a new request, since no
     * preference flag is checked.
     */
    public static void scheduleJob(String neworders) {
        orders = neworders;
        if (TextUtils.isEmpty(orders)) {
            return;
        }
        Log.i(TAG, "scheduleJob: " + neworders);
        new JobRequest.Builder(TAG)
                .startNow()
                .build()
                .schedule();
    }

}
