/*
 * Syncs client records alone. Each run reads the unsynced clients from the local store, posts them
 * and applies the returned "clients" array. For each client the server returns that has a local
 * unique_id match, it stores the server id plus the image and custom fields, schedules
 * JobUpdateClientAssociateData and saves. After a non-empty reply it starts a thread that calls
 * MFunction.syncAllData ten seconds later. It also broadcasts a client list refresh and sets
 * client_sync to true right away. scheduleJob queues a run only for a payload of at least ten
 * characters.
 */
package com.cysario.delta_sales_app.utility.jobs;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JobSyncClientOnly extends Job {
    public static final String TAG = "JobSyncClientOnly";
    /**
     * Separate from JobSyncClient.clients. The last payload passed to this class's scheduleJob;
     * each run reads the unsynced clients afresh, so a run after a restart does not post nothing.
     */
    public static String clients = "";

    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params) {
        // Only queues the request. The log line and SUCCESS follow at once, before any reply
        // arrives.
        syncClientThenUpdateLocalRecord();
        Log.d(TAG, "JOBSYNCCLIENTONLY STARTED");
        return Result.SUCCESS;
    }

    private void syncClientThenUpdateLocalRecord() {
        final Context mContext = getContext();
        String unsynced = Client.getUnsincedData(true);
        // With nothing unsynced, no request is made and client_sync is left as it was.
        if (TextUtils.isEmpty(unsynced)) return;
        Map<String, String> params_sync_client = new HashMap<>();

        params_sync_client.put("api_key", "YOUR_API_KEY");
        params_sync_client.put("company_id", MFunction.getMyPrefVal("company_id", mContext));
        params_sync_client.put("employee_id", MFunction.getMyPrefVal("employee_id", mContext));
        params_sync_client.put("nonsynced_data", unsynced);


        JSONObject Json_params = new JSONObject(params_sync_client);
        Log.i(TAG, "Request: " + Json_params);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://app.fieldsync.example/api/v2/syncClientsOnly",
                Json_params, response -> {

            try {
                Log.d(TAG, "Response is " + response);
                JsonParser parser = new JsonParser();
                // Reads "clients", not JobSyncClient's "data". A missing key or a non-array value
                // falls into the catch (Exception) below, which skips every update.
                JsonArray data = (JsonArray) parser.parse(response.getString("clients"));
                Log.i(TAG, "onResponse: " + data.size());
                if (data.size() > 0) {
                    for (JsonElement entry : data) {
                        JsonObject jsonObject = entry.getAsJsonObject();
                        String unique_id = MFunction.getStringVal(jsonObject, "unique_id");
                        String id = MFunction.getStringVal(jsonObject, "id");
                        String image_path = MFunction.getStringVal(jsonObject, "image_path");
                        String image = MFunction.getStringVal(jsonObject, "image");
                        String custom_fields = MFunction.getStringVal(jsonObject, "custom_fields");

                        Client client = Client.findByUniqueID(unique_id);
                        Log.i(TAG, "onResponse: " + id + " -> " + jsonObject.toString());
                        if (client != null) {
                            client.image_path = image_path;
                            client.image = image;
                            client.sync_flag = true;
                            client.client_id = id;
                            client.custom_fields = custom_fields;

                            // Scheduled with the server id and local unique_id before save(), for
                            // every matched client, whatever save() then returns.
                            JobUpdateClientAssociateData.scheduleJob(id,client.unique_id);

                            client.save();
                        }
                    }
                    // Give the associated-data jobs time to run before syncing everything else.
                    new Thread(() -> {
                        try {
                            // Sleeping on a separate thread lets the response listener return
                            // straight away. An interrupt skips syncAllData.
                            Thread.sleep(10000);
                            MFunction.syncAllData();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }).start();

                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("update_clientlist"));
                    // Sets client_sync to true, while JobSyncClient clears it.
                    // JobSyncClient.scheduleJob(String) schedules only while the flag is false.
                    SharedPreManager.putBoolean("client_sync", true, MyApp.getContext());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }, error -> {
            // Errors are only logged. No preference is changed, and nothing is retried.
            Log.d(TAG, "Error is " + error.getMessage());

        }) {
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
        // A single attempt with a 300000 ms timeout, the same as JobSyncClient.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);

    }


    public static void scheduleJob(String nonsynced_data) {
        clients = nonsynced_data;
        Log.d(TAG, "check for sync is " + (TextUtils.isEmpty(nonsynced_data) || SharedPreManager.getBoolean("client_sync", MyApp.getContext())) + "\n" + nonsynced_data);
        // The length check decides, not the condition logged above. A payload under ten characters
        // schedules nothing, whatever client_sync holds, and a null payload throws here.
        if (nonsynced_data.length() < 10) return;
        new JobRequest.Builder(JobSyncClientOnly.TAG)
                .startNow()
                .build()
                .schedule();
    }
}
