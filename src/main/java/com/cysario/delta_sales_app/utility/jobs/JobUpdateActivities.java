/*
 * Sends one Activities record to the saveActivity endpoint, and on a status true reply marks that
 * same object synced and saves it. scheduleJob stores the record in PENDING under the job id
 * returned by schedule(). The run removes the entry for its own id from params.getId(). So when
 * several activities are scheduled back to back, each run posts its own record. The static
 * anActivity, the last record scheduled, is used only when the map has no entry for the run's id.
 * Both sides lock on PENDING.
 */
package com.cysario.delta_sales_app.utility.jobs;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.model.Helper;
import com.cysario.delta_sales_app.orm.Activities;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JobUpdateActivities extends Job {

    public static final String TAG = "JobUpdateActivities";
    /**
     * Request body keys; activity_id and employee_id are written as literals in onRunJob instead.
     */
    private static final String ASSIGNEDTO = "assigned_to";
    private static final String CLIENTID = "client_id";
    private static final String COMPANYID = "company_id";
    private static final String COMPLETIONDATETIME = "completion_datetime";
    private static final String CREATEDBY = "created_by";
    private static final String DURATION = "duration";
    private static final String NOTES = "notes";
    private static final String PRIORITY = "priority";
    private static final String STARTDATETIME = "start_datetime";
    private static final String TITLE = "title";
    private static final String TYPE = "type";
    private static final String UNIQUEID = "unique_id";
    /**
     * Last activity passed to scheduleJob. Each run sends the activity recorded for its own job id.
     */
    public static Activities anActivity;
    /**
     * Maps the int id from JobRequest.schedule() to the activity that run must post. Entries are
     * added in scheduleJob and removed when their job runs.
     */
    private static final Map<Integer, Activities> PENDING = new HashMap<>();

    @Override
    protected Result onRunJob(Params params) {
        Activities queued;
        // scheduleJob calls schedule() and put() inside the same lock. A job that starts before
        // its entry is stored therefore blocks here until the put finishes and then finds its
        // record.
        synchronized (PENDING) {
            queued = PENDING.remove(params.getId());
        }
        // Captured as final so the reply listener marks the exact object that was sent.
        final Activities anActivity = queued != null ? queued : JobUpdateActivities.anActivity;
        String method = "/saveActivity";
        String url = "https://app.tracker.example/api/v2".concat(method);
        Map<String, String> jsonValues = new HashMap<>();
        jsonValues.put("activity_id", anActivity.actvity_id);
        // Employee and company ids come from preferences at run time, not from the record.
        jsonValues.put("employee_id", MFunction.getMyPrefVal("employee_id", getContext()));
        jsonValues.put(TITLE, anActivity.title);
        jsonValues.put(TYPE, anActivity.activity_type_id);
        jsonValues.put(PRIORITY, anActivity.priority_id);
        jsonValues.put(NOTES, anActivity.note);
        jsonValues.put(UNIQUEID, anActivity.unique_id);
        // startDateTime and completionDateTime are both formatted as stored.
        jsonValues.put(STARTDATETIME, Helper.longDateTimeToString(anActivity.startDateTime));
        jsonValues.put(COMPANYID, MFunction.getMyPrefVal("company_id", getContext()));
        jsonValues.put(DURATION, anActivity.duration);
        jsonValues.put(ASSIGNEDTO, anActivity.assignee_id);
        jsonValues.put(CLIENTID, anActivity.client_id);
        jsonValues.put(CREATEDBY, anActivity.assigner_id);
        // A completionDateTime of 0 or less means the key is left out of the body entirely, rather
        // than sent as a formatted zero time.
        if (anActivity.completionDateTime > 0) {
            jsonValues.put(COMPLETIONDATETIME, Helper.longDateTimeToString(anActivity.completionDateTime));
        }
        JSONObject jsonObject = new JSONObject(jsonValues);
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // On status false nothing changes and the record stays unsynced.
                            if (!response.getBoolean("status")) {
                                return;
                            }
                            Log.i("activityCHeck", response.toString());
                            anActivity.sync_flag = true;
                            // sync_flag is set and saved only after a status true reply; a
                            // JSONException leaves it unset.
                            anActivity.save();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("VolleyError", error.toString());
                        // Only the error path touches the "task_sync" preference; a reply of
                        // either status leaves it as it is.
                        SharedPreManager.putBoolean("task_sync", false, JobUpdateActivities.this.getContext());
                    }
                }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap();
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
        // One attempt with a 20 s timeout and no retries.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApp.getInstance().addToRequestQueue(postRequest);
        return Result.SUCCESS;
    }

    public static void scheduleJob(Activities temp) {
        synchronized (PENDING) {
            // Kept as the fallback record for a run whose id has no entry in PENDING.
            anActivity = temp;
            JobRequest jobRequest = new JobRequest.Builder("JobUpdateActivities").startNow()
                    .build();
            // schedule() returns the new job's id, which is the key onRunJob looks up with
            // params.getId().
            PENDING.put(jobRequest.schedule(), temp);
        }
    }
}
