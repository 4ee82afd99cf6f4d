/*
 * Sends the leave records held in a static string to the server and stores the returned server id
 * on each matching local row. scheduleJob(String) stores the payload and queues a run only when no
 * job request with this tag is pending and the "leave_sync" preference is false. onRunJob sets
 * that preference and posts the payload with Volley, and either listener clears it. After saving,
 * no broadcast is sent.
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
import com.cysario.delta_sales_app.orm.Leave;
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

public class JobSyncLeave extends Job {

    public static final String TAG = "JobSyncLeave";
    /**
     * Only scheduleJob(String) writes this field, and scheduleJob() reuses the last stored value.
     */
    public static String leaves = "";

    /**
     * The flag is set here rather than in scheduleJob(String). Between scheduling and the start of
     * the run, the guard therefore relies on the pending job request instead.
     */
    @Override
    protected Result onRunJob(Params params) {
        final Context mContext = getContext();
        SharedPreManager.putBoolean("leave_sync",true,mContext);

        Map<String, String> params_ = new HashMap<String, String>();
        params_.put("api_key", "YOUR_API_KEY");
        params_.put("company_id", MFunction.getMyPrefVal("company_id", mContext));
        params_.put("employee_id", MFunction.getMyPrefVal("employee_id", mContext));
        // The whole payload goes under "unsynced_data" as one string value.
        params_.put("unsynced_data", leaves);

        JSONObject jsonObjParams = new JSONObject(params_);

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://api.fieldsync.example/api/v2/syncLeave",
                jsonObjParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The flag is cleared before parsing, so a false status or a missing key still
                // frees the next sync.
                SharedPreManager.putBoolean("leave_sync", false,mContext);
                Log.i(TAG, "onResponse: "+ response);
                try {
                    if(!response.getBoolean("status")) return;
                    JsonArray data = (JsonArray) new JsonParser().parse(response.getString("data"));

                    if(data.size()>0) {

                        for(JsonElement tmp: data) {
                            JsonObject c = tmp.getAsJsonObject();
                            String unique_id = MFunction.getStringVal(c, "unique_id");
                            String Leave_id = MFunction.getStringVal(c, "id");

                            Leave leave = Leave.findByUniqueID(unique_id);
                            if(leave == null){
                                continue;
                            }
                            // Only the server id and sync_flag change. The result of save is not
                            // checked.
                            leave.leave_id = Leave_id;
                            leave.sync_flag = true;
                            leave.save();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG,error.toString());
                SharedPreManager.putBoolean("leave_sync",false,mContext);
            }
        }) {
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
        // A 20000 ms timeout with zero retries, shorter than the other jobs in this package.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApp.getInstance().addToRequestQueue(jsonRequest);

        return Result.SUCCESS;
    }

    public static void scheduleJob() {
        new JobRequest.Builder("JobSyncLeave")
                .startNow()
                .build()
                .schedule();
    }

    /**
     * The payload is stored only when the guard passes; otherwise the call has no effect. For
     * example, a call made while a request for TAG is still pending returns without touching
     * leaves, even if local_leaves differs. No empty check is made, so an empty string also starts
     * a run.
     */
    public static void scheduleJob(String local_leaves) {
        Log.i(TAG, "########################");
        boolean leave_syncing = SharedPreManager.getBoolean("leave_sync",MyApp.getContext());

        if(JobManager.instance().getAllJobRequestsForTag(TAG).isEmpty() && !leave_syncing) {
            Log.i(TAG, "#############Started###########");
            leaves = local_leaves;
            Log.i("scheduleJob123: ", local_leaves);
            new JobRequest.Builder(TAG)
                    .startNow()
                    .build()
                    .schedule();
        }
    }
}
