/*
 * Uploads the unsynced attendance records, passed in as one string, to the backend and marks as
 * synced each local record whose unique_id the server echoes back. scheduleJob(String) accepts a
 * non-empty payload only while the static isAttendanceSyncing flag is clear, then stores it and
 * sets the flag before starting the job. onRunJob posts the payload with the stored company and
 * employee ids through the shared Volley queue. Both listeners clear the flag when the request
 * ends, so calls made while a request is pending are dropped.
 */
package com.cysario.delta_sales_app.utility.jobs;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.orm.Attendance;
import com.cysario.delta_sales_app.utility.MFunction;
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

public class JobSyncAttendance extends Job {
    public static final String TAG = "JobSyncAttendance";
    /**
     * Unlike the activity job's field, this is only replaced when scheduleJob(String) actually
     * schedules a run.
     */
    public static String attendances = "";
    /**
     * In-memory guard against overlapping runs. It is set when a run is scheduled or starts and
     * cleared by either listener, and it starts false again in a new process.
     */
    public static boolean isAttendanceSyncing = false;

    @Override
    protected Result onRunJob(Params params) {
        // Set again here so that a run started by the no-argument scheduleJob() also blocks
        // scheduleJob(String).
        isAttendanceSyncing = true;
        final Context mContext = getContext();

        Map<String, String> params1 = new HashMap<>();
        params1.put("api_key", "YOUR_API_KEY");
        params1.put("company_id", MFunction.getMyPrefVal("company_id", mContext));
        params1.put("employee_id", MFunction.getMyPrefVal("employee_id", mContext));
        params1.put("unsynced_data", attendances);

        JSONObject jsonObject = new JSONObject(params1);
        Log.i(TAG, "Alex Roe Job: " + jsonObject);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://backend.example/api/v2/syncAttendances", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Cleared first, so a body that fails to parse still allows the next sync to be
                // scheduled.
                isAttendanceSyncing = false;
                try {
                    Log.i(TAG, "Alex Roe Job response: " + response.toString());
                    if (response.getBoolean("status")) {
                        JsonArray jsonData = (JsonArray) new JsonParser().parse(response.getString("data"));
                        if (jsonData.size() > 0) {
                            for (JsonElement ele : jsonData) {
                                JsonObject object = ele.getAsJsonObject();
                                String unique_id = MFunction.getStringVal(object, "unique_id");
                                // Records are matched by unique_id only; server ids in the
                                // response are not stored, and ids with no local record are
                                // skipped.
                                Attendance dbAttendance = Attendance.findByUniqueID(unique_id);
                                if (dbAttendance != null) {
                                    dbAttendance.sync_flag = true;
                                    Log.d(TAG, "Alex Roe Job attendance:" + dbAttendance.toString());
                                    Log.d(TAG, "Alex Roe Job attendance:" + dbAttendance.sync_flag);
                                    // The save result is not checked, so a failed save leaves no
                                    // trace beyond the logs.
                                    dbAttendance.save();
                                    Log.d(TAG, "Alex Roe Job attendance:" + dbAttendance.sync_flag);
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
                isAttendanceSyncing = false;
                Log.e(TAG, error.toString());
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

        // 60-second timeout and zero retries, so a slow server gets one long attempt.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);


        // Returned once the request is queued, before any response arrives.
        return Result.SUCCESS;

    }

    public static void scheduleJob() {
        new JobRequest.Builder(JobSyncAttendance.TAG)
                .startNow()
                .build()
                .schedule();
    }

    public static void scheduleJob(String _attendances) {
        // The argument must not be null, as isEmpty is called on it directly. An empty string is
        // ignored, and a call made while the flag is true is dropped without touching the stored
        // payload.
        if (!_attendances.isEmpty() && !isAttendanceSyncing) {
            attendances = _attendances;
            isAttendanceSyncing = true;
            new JobRequest.Builder(JobSyncAttendance.TAG)
                    .startNow()
                    .build()
                    .schedule();

        }

    }
}
