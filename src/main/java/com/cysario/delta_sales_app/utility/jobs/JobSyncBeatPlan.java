/*
 * Uploads unsynced beat plans to the backend with a fixed "Pending" status and stores the
 * server-assigned id on each local beat plan that the server reports as saved. The payload travels
 * both in the static beatplans field and in the job's extras, and onRunJob prefers the extras
 * value. scheduleJob(String) uses the "beatplan_sync" preference as a guard, and either listener
 * clears it. The response maps each local unique id to an object carrying a saved flag and an id
 * key.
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
import com.cysario.delta_sales_app.orm.Beatplan;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JobSyncBeatPlan extends Job {
    public static final String TAG = "JobSyncBeatplan";
    /**
     * Payload for the next run, also stored in the job extras; onRunJob falls back to this field.
     */
    public static String beatplans = "";

    @Override
    protected Result onRunJob(Params params) {
        final Context mContext = getContext();
        Map<String, String> params1 = new HashMap<>();
        params1.put("company_id", MFunction.getMyPrefVal("company_id", mContext));
        params1.put("employee_id", MFunction.getMyPrefVal("employee_id", mContext));
        params1.put("status", "Pending");
        // The extras value wins; the static field is used only when the extras have no "beatplans"
        // key.
        params1.put("nonsynced_beatplan", params.getExtras().getString("beatplans", beatplans));
        JSONObject jsonObject = new JSONObject(params1);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://backend.example/api/v2/syncBeatplan", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Cleared before parsing, so a failed parse does not block the next
                // scheduleJob(String) call.
                SharedPreManager.putBoolean("beatplan_sync", false, mContext);
                try {
                    if (response.getBoolean("status")) {
                        Log.i("syncTest", response.toString());
                        // Data must be an object keyed by local unique id; for example {"U1":
                        // {"42": ..., "saved": true}} gives beat plan U1 the id "42".
                        JSONObject jsonData = response.getJSONObject("data");
                        Iterator<String> keys = jsonData.keys();
                        // A JSONException on one entry, such as a missing saved key, ends the
                        // loop, and no later entries are processed.
                        while (keys.hasNext()) {
                            String pgUnicodeKey = keys.next();
                            Log.i("savedNeat", pgUnicodeKey);
                            JSONObject innderObj = jsonData.getJSONObject(pgUnicodeKey);
                            // Entries with saved false are skipped and keep their unsynced state
                            // locally.
                            if (innderObj.getBoolean("saved")) {
                                // the first key of a saved entry is taken as the server id
                                Iterator<String> innerKeys = innderObj.keys();
                                if (innerKeys.hasNext()) {
                                    String idKey = innerKeys.next();
                                    Log.i("savedNeat", idKey);
                                    Beatplan dbBeatplan = Beatplan.findByUniqueID(pgUnicodeKey);
                                    if (dbBeatplan != null) {
                                        // The id is stored as the raw key string, with no numeric
                                        // parsing.
                                        dbBeatplan.beatplan_id = idKey;
                                        dbBeatplan.sync_flag = true;
                                        dbBeatplan.save();
                                        Log.i("savedNeat", idKey);
                                    }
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
                Log.e(TAG, error.toString());
                SharedPreManager.putBoolean("beatplan_sync", false, mContext);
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
        // 60-second timeout and zero retries, so each run makes one attempt.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);
        return Result.SUCCESS;


    }

    /**
     * Sends the current field value through the extras, without checking or setting the guard.
     */
    public static void scheduleJob() {
        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putString("beatplans", beatplans);
        new JobRequest.Builder(JobSyncBeatPlan.TAG)
                .setExtras(extras)
                .startNow()
                .build()
                .schedule();

    }

    public static void scheduleJob(String _beatplan) {
        // The field is updated even when the guard blocks, so a later no-argument scheduleJob()
        // would send this newest payload.
        beatplans = _beatplan;
        if (!TextUtils.isEmpty(_beatplan) && !SharedPreManager.getBoolean("beatplan_sync", MyApp.getContext())) {
            SharedPreManager.putBoolean("beatplan_sync", true, MyApp.getContext());
            PersistableBundleCompat extras = new PersistableBundleCompat();
            // The argument itself goes into the extras, so this run sends exactly this string even
            // if the field changes before it executes.
            extras.putString("beatplans", _beatplan);
            new JobRequest.Builder(JobSyncBeatPlan.TAG)
                    .setExtras(extras)
                    .startNow()
                    .build()
                    .schedule();
        }

    }
}
