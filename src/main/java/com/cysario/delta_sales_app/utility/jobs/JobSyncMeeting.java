/*
 * Background job that uploads meetings not yet synced and writes the server's id and image fields
 * back onto the matching local rows. scheduleJob(String) stores its argument and, when the shared
 * "meeting_sync" preference is false, sets it true and queues an immediate run. onRunJob rereads
 * the unsynced rows itself, posts them with Volley and returns before the reply arrives. The
 * empty-data return, the response listener and the error listener each set the flag back to false,
 * so the flag stays true only while a run is pending or a request is in flight.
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
import com.cysario.delta_sales_app.orm.Meeting;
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

/**
 * Evernote job that posts the unsynced meetings, read when it runs. From the server
 * reply it marks the matching local meetings as synced.
 */
public class JobSyncMeeting extends Job {

    /**
     * Passed to JobRequest.Builder, so it identifies this job's requests, and also used as the log
     * tag for the request body.
     */
    public static final String TAG = "JobSyncMeeting";
    /**
     * The last payload passed to scheduleJob(String). Each run reads the unsynced rows afresh, so
     * a run after a restart is not left with an empty payload.
     */
    public static String meeting="";

    /**
     * Returns SUCCESS once the request is queued, so the result says nothing about whether the
     * upload worked; that outcome is handled later in the Volley callbacks.
     */
    @Override
    protected Result onRunJob(Params arg0) {
        final Context mContext = getContext();
        // The payload comes from the database at run time, not from the meeting field.
        String unsynced = Meeting.getUnsincedDataHavingClientID(true, mContext);
        // No request means no callback will clear the flag, so it is cleared here; otherwise
        // scheduleJob(String) would never queue another run.
        if (TextUtils.isEmpty(unsynced)) {
            SharedPreManager.putBoolean("meeting_sync", false, mContext);
            return Result.SUCCESS;
        }

        // All values are strings, and the unsynced meetings travel as a single string field
        // alongside the company and employee ids from preferences.
        Map<String, String> params = new HashMap<>();
        params.put("api_key", "API_KEY_PLACEHOLDER");
        params.put("company_id", MFunction.getMyPrefVal("company_id", mContext));
        params.put("employee_id", MFunction.getMyPrefVal("employee_id", mContext));
        params.put("nonsynced_meeting",unsynced);

        JSONObject jsonObject_parent = new JSONObject(params);

        Log.i(TAG, "onRequest: "+jsonObject_parent.toString());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://backend.example/api/v2/syncMeeting", jsonObject_parent, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Cleared before any parsing, so a false status or a parse error still lets the
                // next scheduleJob(String) queue a run.
                SharedPreManager.putBoolean("meeting_sync", false, mContext);
                try {

                    response.toString();
                    // With a false status no local row is touched, so the same meetings are still
                    // unsynced for the next run.
                    if (!response.getBoolean("status")) {
                        return;
                    }

                    // The data field is read as text and reparsed with Gson so each row can be
                    // read through MFunction.getStringVal.
                    JsonArray jsonArrayResponse = (JsonArray) new JsonParser().parse(response.getString("data"));
                    if (jsonArrayResponse.size() > 0) {
                        for (JsonElement jsonObject : jsonArrayResponse) {

                            JsonObject jsonObjectResponse = jsonObject.getAsJsonObject();
                            String unique_id = MFunction.getStringVal(jsonObjectResponse,"unique_id");
                            String id = MFunction.getStringVal(jsonObjectResponse,"id");
                            String image_paths = MFunction.getStringVal(jsonObjectResponse,"image_paths");
                            String image_ids = MFunction.getStringVal(jsonObjectResponse,"image_ids");
                            String images = MFunction.getStringVal(jsonObjectResponse,"images");

                            // Rows are matched by the unique_id sent back by the server; a reply
                            // row with no local match is skipped.
                            Meeting obj = Meeting.findByUniqueID(unique_id);
                            if (obj != null) {

                                // The server's id goes into meeting_id, and the image fields from
                                // the reply overwrite the local values.
                                obj.meeting_id = id;
                                obj.sync_flag = true;
                                obj.image_paths = image_paths;
                                obj.image_ids = image_ids;
                                obj.images = images;

                                // A broadcast goes out per meeting and only when save returns a
                                // positive value, carrying its unique_id so a listener can refresh
                                // that one item.
                                long save_status = obj.save();
                                if(save_status>0){
                                    Intent intent = new Intent("update_meeting_list");
                                    intent.putExtra("unique_id", obj.unique_id);
                                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                }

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
                // A failed or timed-out request only clears the flag; no row is marked synced.
                Log.e("JobSyncMeeting", error.toString());
                SharedPreManager.putBoolean("meeting_sync", false, mContext);
            }
        }) {
            // The auth token is fetched for each request; if fetching throws, the request is sent
            // without an Authorization header.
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

        // 20-second timeout with 0 retries, so Volley sends the POST once and a slow reply ends in
        // the error listener.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);

        return Result.SUCCESS;
    }

    /**
     * Sets neither the payload nor the meeting_sync flag.
     */
    public static void scheduleJob() {
        new JobRequest.Builder(TAG)
                .startNow()
                .build()
                .schedule();
    }


    /**
     * Example: with meeting_sync false, a non-empty string sets it true and queues one run; a
     * second call before the reply sees true and queues nothing, though meeting is still
     * overwritten.
     */
    public static void scheduleJob(String meetings) {
        meeting = meetings;

        if(!TextUtils.isEmpty(meeting)){
            // only schedule when no meeting sync is already running
            if (!SharedPreManager.getBoolean("meeting_sync", MyApp.getContext())) {
                SharedPreManager.putBoolean("meeting_sync", true, MyApp.getContext());
                new JobRequest.Builder(TAG)
                        .startNow()
                        .build()
                        .schedule();
            }
        }

    }
}
