/*
 * Uploads the collection records that are not yet synced and writes the server's reply back into
 * the matching local rows. scheduleJob(String) sets the "collection_sync" preference to true and
 * queues a run. onRunJob reloads the unsynced rows from the database, posts them with Volley and
 * returns at once. Either listener clears the preference when the request ends. On a true status,
 * each returned item is matched by unique_id, updated, saved and announced with a local
 * "update_collectionlist" broadcast.
 */
package com.cysario.delta_sales_app.utility.jobs;

import android.annotation.SuppressLint;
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
import com.cysario.delta_sales_app.orm.Collection;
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

import org.json.JSONException;
import org.json.JSONObject;

public class JobSyncCollection extends Job {

    public static final String TAG = "JobSyncCollection";
    /**
     * The last payload passed to scheduleJob(String). Each run reads the unsynced rows afresh, so
     * a run after a restart is not left with an empty payload.
     */
    public static String collections = "";
    /**
     * The return value does not wait for the network, and the upload's outcome is handled only in
     * the listeners. When the query returns an empty string, the flag is cleared here, because no
     * request is sent and no listener will run to clear it.
     */
    @SuppressLint("LongLogTag")
    @Override
    protected Result onRunJob(Params params) {
        final Context mContext = getContext();
        String unsynced = Collection.getUnsincedDataHavingClientID(true);
        if (TextUtils.isEmpty(unsynced)) {
            SharedPreManager.putBoolean("collection_sync",false,MyApp.getContext());
            return Result.SUCCESS;
        }
        // The unsynced rows go under "nonsynced_collection" as one string value, so the server
        // receives them as JSON text inside the object, not as a nested array.
        Map<String, String> params_ = new HashMap<String, String>();
        params_.put("api_key", "YOUR_API_KEY");
        params_.put("company_id", MFunction.getMyPrefVal("company_id", mContext));
        params_.put("employee_id", MFunction.getMyPrefVal("employee_id", mContext));
        params_.put("nonsynced_collection", unsynced);

        JSONObject jsonObjParams = new JSONObject(params_);
        Log.i(TAG, "onRequest: "+jsonObjParams.toString());

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://api.fieldsync.example/api/v2/syncCollection",
                jsonObjParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e(TAG,"onResponse: "+  response.toString());
                // The flag is cleared before "status" is read, so a false status or a missing key
                // still leaves the next scheduleJob(String) call free to start a sync.
                SharedPreManager.putBoolean("collection_sync",false,MyApp.getContext());
                try {
                    if(!response.getBoolean("status")) return;

                    // "data" arrives as a string and is parsed with Gson. If the key is absent,
                    // getString throws a JSONException, which the catch below logs.
                    JsonArray data = (JsonArray) new JsonParser().parse(response.getString("data"));

                    if(data.size()>0) {

                        for(JsonElement tmp: data) {
                            JsonObject c = tmp.getAsJsonObject();
                            String unique_id = MFunction.getStringVal(c, "unique_id");
                            String collection_id = MFunction.getStringVal(c, "id");
                            String image_paths = MFunction.getStringVal(c, "image_paths");
                            String images = MFunction.getStringVal(c, "images");
                            String imageIds = MFunction.getStringVal(c, "image_ids");

                            Collection collection = Collection.findByUniqueID(unique_id);
                            if(collection == null){
                                continue;
                            }
                            collection.collection_id = collection_id;
                            collection.image_paths = image_paths;
                            collection.images = images;
                            collection.image_ids = imageIds;
                            collection.sync_flag = true;
                            // The broadcast goes out only when save returns a positive value. It
                            // carries the unique_id so that a receiver can refresh that one entry.
                            if (collection.save() > 0) {
                                Intent intent = new Intent("update_collectionlist");
                                intent.putExtra("unique_id", collection.unique_id);
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error only the flag changes, and the local rows are left as
                // they were for a later run.
                Log.e(TAG,error.toString());
                SharedPreManager.putBoolean("collection_sync",false,MyApp.getContext());
            }
        }) {
            // If fetching the token throws, the request still goes out, without an Authorization
            // header.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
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
        // A 120000 ms (two-minute) timeout with zero retries, so a single timeout goes straight to
        // the error listener.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(120000,0, 1.0f));
        MyApp.getInstance().addToRequestQueue(jsonRequest);

        return Result.SUCCESS;
    }

    /**
     * Queues a run without reading or setting "collection_sync".
     */
    public static void scheduleJob() {
        new JobRequest.Builder("JobSyncCollection")
                .startNow()
                .build()
                .schedule();
    }

    /**
     * Schedules only for a non-empty payload when no sync is marked as running. The flag is set
     * before scheduling, so two quick calls with non-empty text start one run until a listener
     * clears it.
     */
    public static void scheduleJob(String local_collections) {
        if (!TextUtils.isEmpty(local_collections) && !SharedPreManager.getBoolean("collection_sync",MyApp.getContext())) {
            SharedPreManager.putBoolean("collection_sync",true,MyApp.getContext());

            collections = local_collections;
            new JobRequest.Builder("JobSyncCollection")
                    .startNow()
                    .build()
                    .schedule();
        }
    }
}
