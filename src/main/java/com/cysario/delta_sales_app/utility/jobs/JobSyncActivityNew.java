/*
 * Sends the locally unsynced activity records, held as one string in the static activities field,
 * to the backend in a single POST and marks each record the server acknowledges as synced.
 * scheduleJob(String) stores the payload and sets the "activitynew_sync" preference as a guard
 * before starting the job. onRunJob builds the JSON body from that field plus the stored company
 * and employee ids and queues a Volley request. Both listeners clear the guard, and the success
 * listener writes each returned server id into the matching local record and then broadcasts the
 * saved ids locally.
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
import com.cysario.delta_sales_app.mvvm.models.ActivityNew;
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
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JobSyncActivityNew extends Job {
    public static final String TAG = "JobSyncActivityNew";
    /**
     * Read by onRunJob when the job executes, so whatever value the field holds at that moment is
     * what gets sent.
     */
    public static String activities = "";

    @Override
    protected Result onRunJob(Params params) {
        // Captured here because the listeners run after this method has returned and still need
        // preferences and the broadcast manager.
        final Context mContext = getContext();

        Map<String, String> params1 = new HashMap<>();
        params1.put("api_key", "YOUR_API_KEY");
        params1.put("company_id", MFunction.getMyPrefVal("company_id", mContext));
        params1.put("employee_id", MFunction.getMyPrefVal("employee_id", mContext));
        params1.put("nonsynced_activities", activities);

        // Every map value is a String, so the activity list travels as one string field rather
        // than a nested JSON array.
        JSONObject jsonObject = new JSONObject(params1);
        Log.e("ParamsSent", jsonObject.toString());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://backend.example/api/v2/syncActivities", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("ParamsSent", response.toString());
                // Cleared before parsing, so a malformed or rejected response still lets the next
                // scheduleJob(String) call start a run.
                SharedPreManager.putBoolean("activitynew_sync", false, mContext);
                try {
                    if (response.getBoolean("status")) {

                        // The data string is parsed with Gson and must be a JSON array; any other
                        // shape makes the cast throw ClassCastException, which is caught below,
                        // and then nothing is marked.
                        JsonArray jsonData = (JsonArray) new JsonParser().parse(response.getString("data"));
                        List<Long> actIds = new ArrayList<>();
                        if (jsonData.size() > 0) {
                            for (JsonElement ele : jsonData) {
                                JsonObject object = ele.getAsJsonObject();
                                String activity_unique_id = MFunction.getStringVal(object, "unique_id");
                                String activity_id = MFunction.getStringVal(object, "id");
                                ActivityNew activity = ActivityNew.findByUniqueID(activity_unique_id);
                                if (activity != null) {
                                    activity.setActivity_id(Long.valueOf(activity_id));
                                    activity.sync_flag = true;
                                    long result = activity.save();
                                    // Only records found by unique_id whose save returns a
                                    // positive result are added to the broadcast list.
                                    if (result > 0) {
                                        Log.i(TAG, "onResponse: " + activity.sync_flag);
                                        actIds.add(activity.getActivity_id());
                                    }
                                }
                            }
                            // Sent once for each non-empty data array and carries the ids as a
                            // JSON array string; saved ids 12 and 15 give "[12,15]", and the list
                            // is empty if no record matched.
                            Intent intent = new Intent("activity_multiple_status_update");
                            intent.putExtra("id", new Gson().toJson(actIds, new TypeToken<List<Long>>() {
                            }.getType()));
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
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
                SharedPreManager.putBoolean("activitynew_sync", false, mContext);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                params.put("Accept", "application/json");
                try {
                    params.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return params;
            }
        };

        // 20-second timeout and zero retries, so each run makes one attempt.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);
        // Returned as soon as the request is queued, so the job result says nothing about whether
        // the upload succeeded.
        return Result.SUCCESS;
    }

    /**
     * Starts a run with the current field value, without checking or setting the guard.
     */
    public static void scheduleJob() {
        new JobRequest.Builder(JobSyncActivityNew.TAG)
                .startNow()
                .build()
                .schedule();
    }

    public static void scheduleJob(String _activities) {
        // The field is overwritten before the guard check, so a call that the guard blocks still
        // replaces the payload for any later run.
        activities = _activities;
        // The guard is stored in shared preferences, so unlike the attendance job's static flag it
        // survives a process restart.
        if (!TextUtils.isEmpty(activities) && !SharedPreManager.getBoolean("activitynew_sync", MyApp.getContext())) {
            SharedPreManager.putBoolean("activitynew_sync", true, MyApp.getContext());
            new JobRequest.Builder(JobSyncActivityNew.TAG)
                    .startNow()
                    .build()
                    .schedule();
        }

    }
}
