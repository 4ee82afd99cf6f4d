/*
 * Posts the visits text handed to scheduleJob to the syncVisitModule endpoint. For each record in
 * a status true reply, it copies the server id, image ids, paths and names, and company and
 * employee ids onto the local Visits with the same unique_id. It then marks that visit synced. The
 * payload reaches the run only through the static field visits, so a second scheduleJob call
 * before a pending run starts replaces what that run sends. The "visits_sync" preference flag is
 * set at run start and cleared on reply or error, but scheduling here only logs it and never
 * checks it.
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
import com.cysario.delta_sales_app.orm.Visits;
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

public class JobSyncVisits extends Job {
    public static final String TAG = "JobSyncVisits";
    /**
     * Written by scheduleJob and read by onRunJob; it is the whole request body.
     */
    public static String visits = "";

    @Override
    protected Result onRunJob(Params params) {
        final Context mContext = getContext();
        // Nothing in this class reads this flag except the log line in scheduleJob.
        SharedPreManager.putBoolean("visits_sync",true,mContext);
        String url = "https://app.tracker.example/api/v2/syncVisitModule";
        Map<String, String> jsonValues = new HashMap<>();
        // The body has this single key; no company, employee or api key values are added here.
        jsonValues.put("non_synced_visits", visits);
        Log.i("onRunJob12: ",jsonValues.toString());
        JSONObject jsonObject = new JSONObject(jsonValues);

        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Cleared as soon as any reply arrives, before the status check.
                        SharedPreManager.putBoolean("visits_sync",false,mContext);
                        Log.i(TAG, "VisitsonResponse: "+response.toString());
                        try {
                            if (!response.getBoolean("status")) {
                                return;
                            }
                            JsonParser parser = new JsonParser();
                            // data must parse as a JSON array of objects; each object is one saved
                            // visit as the server now holds it.
                            JsonArray jArray = (JsonArray) parser.parse(response.getString("data"));
                            if (jArray.size() > 0) {
                                for (JsonElement obj : jArray) {
                                    JsonObject jsonObject1 = obj.getAsJsonObject();

                                    String uniqueID = MFunction.getStringVal(jsonObject1, "unique_id");
                                    String id = MFunction.getStringVal(jsonObject1, "id");
                                    // The image fields are taken as returned and stored as plain
                                    // strings on the visit; nothing here splits or checks them.
                                    String imageIds = MFunction.getStringVal(jsonObject1, "image_ids");
                                    String images_paths = MFunction.getStringVal(jsonObject1, "images_paths");
                                    String imagesNames = MFunction.getStringVal(jsonObject1, "images_names");
                                    String company_id = MFunction.getStringVal(jsonObject1, "company_id");
                                    String employee_id = MFunction.getStringVal(jsonObject1, "employee_id");

                                    // This local named visits hides the static payload field for
                                    // the rest of the loop, so visits below means the matched
                                    // record. A null means there is no local visit with that
                                    // unique_id, and the entry is skipped.
                                    Visits visits = Visits.findByUniqueID(uniqueID);
                                    if (visits != null) {
                                        visits.visits_id = id;

                                        visits.image_paths = images_paths;
                                        visits.images = imagesNames;
                                        visits.image_ids = imageIds;
                                        // The local company and employee ids are overwritten with
                                        // the server's values, not with those in preferences.
                                        visits.company_id = company_id;
                                        visits.employee_id = employee_id;
                                        visits.sync_flag = true;

                                        // Sugar ORM's save returns the row id, so the broadcast
                                        // goes out only when the write produced a positive id.
                                        if (visits.save() > 0) {
                                            // Receivers registered on LocalBroadcastManager for
                                            // "update_visitlist" get the unique_id of each updated
                                            // visit, one broadcast per saved record, and only
                                            // within this process.
                                            Intent intent = new Intent("update_visitlist");
                                            intent.putExtra("unique_id", visits.unique_id);
                                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                        }

                                    }


                                }

                            }
                            SharedPreManager.putBoolean("visits_sync",false,MyApp.getContext());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, error.toString());
                        // A failed post leaves the visits unsynced and only clears the flag.
                        SharedPreManager.putBoolean("visits_sync",false,mContext);
                    }
                }) {
            /**
             * Passing some request headers
             */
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
        // One attempt with a 120 s timeout and no retry, so after two minutes without an answer
        // the error listener runs.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApp.getInstance().addToRequestQueue(postRequest);
        return Result.SUCCESS;

    }
    public static void scheduleJob(String temp) {
        Log.i("scheduleJob: ", String.valueOf(SharedPreManager.getBoolean("visits_sync", MyApp.getContext())));

        // A null or empty payload returns here without touching visits or scheduling.
        if (TextUtils.isEmpty(temp)) {
            return;
        }
        visits = temp;
        // No check for pending requests or the flag, so each non-empty call schedules another run.
        JobRequest jobRequest = new JobRequest.Builder("JobSyncVisits").startNow()
                .build();
        jobRequest.schedule();
    }
}
