/*
 * Uploads locally stored activities that are not yet synced, and marks them synced when the server
 * confirms them. scheduleJob queues an immediate run only when given a non-empty payload and no
 * upload is flagged as in progress in shared preferences; it sets that flag first. onRunJob posts
 * the company id and the current unsynced list through Volley with no retries, and returns at
 * once. Both listeners clear the flag, and a confirmed response updates each activity matched by
 * unique_id.
 */
package com.cysario.delta_sales_app.utility.jobs;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.orm.Activities;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JobSyncActivities extends Job {
    public static final String TAG = "JobSyncActivities";

    public static void scheduleJob(String activities) {
        // While the flag is true, further calls do nothing until one of the listeners clears it.
        if(!TextUtils.isEmpty(activities) && !SharedPreManager.getBoolean("activities_offline_sync", MyApp.getContext())) {
            SharedPreManager.putBoolean("activities_offline_sync", true, MyApp.getContext());
            unsyncactivities = activities;

            JobRequest myJobRequest = new JobRequest.Builder(TAG)
                    .startNow()
                    .build();
            myJobRequest.schedule();
        }
    }

    /**
     * The last payload passed to scheduleJob(String). Each run reads the unsynced rows afresh, so
     * a run after a restart does not post an empty list.
     */
    public static String unsyncactivities = "";

    @Override
    protected Result onRunJob(Params params) {
        Context context = getContext();

        Map<String, String> post_params = new HashMap<>();
        post_params.put("api_key", "YOUR_API_KEY");
        post_params.put("company_id", MFunction.getMyPrefVal("company_id", context));
        // The list is turned into a JSON string by Gson, so in the outer JSON object this field is
        // a string, not a nested array.
        post_params.put("nonsynced_activities", new Gson().toJson(Activities.getUnsincedList(true)));

        JSONObject post_object = new JSONObject(post_params);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.example/api/v2/syncActivities", post_object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The flag is cleared before the status check, so a rejected or unparsable
                // response still allows the next scheduleJob call.
                SharedPreManager.putBoolean("activities_offline_sync", false, MyApp.getContext());
                try {

                    Boolean status = response.getBoolean("status");
                    if (status != true) {
                        return;
                    }

                    Log.i(TAG, response.toString());


                    JsonParser j_parser = new JsonParser();
                    // getString yields the text of "data" even when it is a nested array, and Gson
                    // then reparses it. A value that is not an array fails the cast and is caught
                    // below.
                    JsonArray json_api_response = (JsonArray) j_parser.parse(response.getString("data"));
                    if (json_api_response.size() > 0) {
                        JsonObject tempObject;
                        for (JsonElement jsonElement : json_api_response) {
                            tempObject = jsonElement.getAsJsonObject();
                            String id = MFunction.getStringVal(tempObject, "unique_id");
                            String actvity_id = MFunction.getStringVal(tempObject, "id");

                            // Activities with no local match by unique_id are skipped. Matched
                            // ones get sync_flag set and the server id stored in actvity_id.
                            Activities activities = Activities.findByUniqueID(id);
                            if (activities != null) {
                                activities.sync_flag = true;
                                activities.actvity_id = actvity_id;
                                activities.save();
                            }
                        }
                    }
                } catch (JSONException | ClassCastException | JsonParseException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.toString());
                SharedPreManager.putBoolean("activities_offline_sync", false, MyApp.getContext());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");

                try {
                    // If reading the token throws, the request goes out without an Authorization
                    // header.
                    headers.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }


                return headers;
            }
        };
        int socketTimeout = 60000;
        // Zero retries with a 60-second timeout, so a slow or failed request reaches the error
        // listener once.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1f);
        jsonObjectRequest.setRetryPolicy(policy);
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);
        // SUCCESS is returned once the request is queued; the outcome of the upload reaches only
        // the listeners.
        return Result.SUCCESS;
    }
}
