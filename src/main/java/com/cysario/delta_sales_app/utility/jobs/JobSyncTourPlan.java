/*
 * Sends the tour plans that are still unsynced to the syncTourPlans endpoint as one POST. The
 * request carries company and employee ids from preferences and an auth header, and goes on the
 * app's Volley queue. The run and scheduleJob(String) share the "tour_plan_sync" preference flag.
 * The run sets the flag true before sending and either listener sets it false. While it is true,
 * or while the JobManager still holds a request with this tag, that overload schedules nothing.
 * The run returns SUCCESS as soon as the request is queued, so the job result never reflects the
 * server's answer.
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
import com.cysario.delta_sales_app.orm.TourPlan;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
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
 * Posts the pending tour plans, read when it runs. On a status true reply, it stores each returned
 * server id on the local TourPlan with the same unique_id and marks that row synced.
 */
public class JobSyncTourPlan extends Job {
    /**
     * Used only as the log tag; the builders below spell the tag "JobSyncTourPlan" literally, and
     * it has to equal the case string in MJobCreator for the job to be created.
     */
    public static final String TAG = "JobSyncTourPlan";
    /**
     * The last payload passed to scheduleJob(String) when it schedules. Each run reads the
     * unsynced rows afresh, so a run after a restart is not left with an empty payload.
     */
    public static String tourPlans = "";

    @Override
    protected Result onRunJob(Params params) {
        final Context mContext = getContext();
        // The payload comes from the database at run time, not from tourPlans. A null or empty
        // result ends the run as SUCCESS before the flag is set or anything is sent.
        String unsynced = TourPlan.getUnsincedData(true);
        if (TextUtils.isEmpty(unsynced)) return Result.SUCCESS;
        // Set before the request exists so that a scheduleJob(String) call during the round trip
        // sees a sync in progress and backs off.
        SharedPreManager.putBoolean("tour_plan_sync",true,mContext);
        String url = "https://app.tracker.example/api/v2/syncTourPlans";
        Map<String, String> jsonValues = new HashMap<>();
        jsonValues.put("api_key", "YOUR_API_KEY");
        jsonValues.put("company_id",  MFunction.getMyPrefVal("company_id",mContext));
        jsonValues.put("employee_id",  MFunction.getMyPrefVal("employee_id",mContext));
        jsonValues.put("unsynced_data",unsynced);
        // Every map value is a String, so unsynced_data travels as a JSON string field rather than
        // as a nested array or object.
        JSONObject jsonObject = new JSONObject(jsonValues);

        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Cleared first, before any parsing, so a status false reply or a
                        // JSONException still reopens scheduling.
                        SharedPreManager.putBoolean("tour_plan_sync",false,mContext);
                        try {
                            // A reply without a "status" key throws here and lands in the catch,
                            // leaving every local row as it was.
                            if (!response.getBoolean("status")) {
                                return;
                            }
                            JsonParser parser = new JsonParser();
                            // data is read as text and reparsed with Gson; the cast requires it to
                            // parse as a JSON array of objects, each carrying unique_id and id.
                            JsonArray jArray = (JsonArray) parser.parse(response.getString("data"));
                            if (jArray.size() > 0) {
                                for (JsonElement obj : jArray) {
                                    JsonObject jsonObject1 = obj.getAsJsonObject();

                                    // Server rows are matched to local ones by unique_id only. A
                                    // returned unique_id with no local TourPlan gives null and is
                                    // skipped, and local rows the reply does not list are not
                                    // touched.
                                    String uniqueID = MFunction.getStringVal(jsonObject1, "unique_id");
                                    String id = MFunction.getStringVal(jsonObject1, "id");
                                    TourPlan tour_plan=TourPlan.findByUniqueID(uniqueID);
                                    if(tour_plan!=null){
                                        tour_plan.tour_plan_id=id;
                                        tour_plan.sync_flag=true;
                                        // tour_plan_id and sync_flag are written in the same save,
                                        // so a row marked synced always has the server id from
                                        // this reply.
                                        tour_plan.save();
                                    }
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP error the rows stay unsynced; the only effect is
                        // the log line and clearing the flag so the next scheduleJob(String) call
                        // can go ahead.
                        Log.e(TAG, error.toString());
                        SharedPreManager.putBoolean("tour_plan_sync",false,mContext);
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
                    // If fetching the token throws, the header is left out and the request is
                    // still sent.
                    headers.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return headers;
            }
        };
        // Volley's policy arguments are timeout in ms, retry count and backoff: one attempt with a
        // 20 s timeout, so a slow server goes straight to the error listener with no second try.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApp.getInstance().addToRequestQueue(postRequest);
        // The reply arrives later on the listeners, after this job has already finished.
        return Result.SUCCESS;

    }

    /**
     * Schedules with no flag or pending check and leaves tourPlans untouched.
     */
    public static void scheduleJob() {
        JobRequest jobRequest = new JobRequest.Builder("JobSyncTourPlan").startNow()
                .build();
        jobRequest.schedule();
    }

    public static void scheduleJob(String temp) {
        Log.i("JobSyncTourPlan","########################");
        // True from the start of a run until its reply or error arrives.
        boolean isRunning = SharedPreManager.getBoolean("tour_plan_sync", MyApp.getContext());

        // Both guards must pass. For example, a call made while a post is awaiting its reply finds
        // the flag true, and temp is dropped without being stored.
        if (JobManager.instance().getAllJobRequestsForTag( "JobSyncTourPlan" ).isEmpty()&&!isRunning) {
            Log.i("JobSyncTourPlan","#############Started###########");
            // tourPlans changes only when a job is actually scheduled.
            tourPlans=temp;
            JobRequest jobRequest = new JobRequest.Builder("JobSyncTourPlan").startNow()
                    .build();
            jobRequest.schedule();
        }
    }
}
