/*
 * Uploads stored location points in batches and deletes them locally once the server accepts them.
 * scheduleJob(String) stores the payload and queues a run, guarded by the in-memory
 * isLocationSyncing flag. onRunJob captures the payload and posts it with Volley. A true status
 * deletes every row up to the highest id sent and calls rescheduleLocationSync, which loads the
 * next batch and schedules again. Batches therefore chain one after another until the guard or the
 * network check stops them.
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
import com.cysario.delta_sales_app.orm.Location;
import com.cysario.delta_sales_app.utility.MFunction;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JobSyncLocation extends Job {

    public static final String TAG = "JobSyncLocation";
    /**
     * Because this guard lives only in memory, it starts as false in each new process.
     */
    public static boolean isLocationSyncing = false;
    /**
     * This field is replaced on every scheduleJob(String) call, even when the guard rejects the
     * call.
     */
    public static String locations = "";

    @Override
    protected Result onRunJob(Params params) {
        final Context mContext = getContext();
        // The payload is captured at the start, so the success handler uses the ids of this batch
        // even if scheduleJob(String) replaces the static field while the request is in flight.
        final String sentLocations = locations;
        Map<String, String> params_ = new HashMap<String, String>();
        params_.put("api_key", "YOUR_API_KEY");
        params_.put("company_id", MFunction.getMyPrefVal("company_id", mContext));
        params_.put("employee_id", MFunction.getMyPrefVal("employee_id", mContext));
        // Besides the company and employee ids, this request carries the app's version code.
        params_.put("version_code", String.valueOf(MFunction.getVersionCode()));
        params_.put("unsynced_data", locations);

        JSONObject jsonObjParams = new JSONObject(params_);
        Log.d(TAG, "SYNC LOCATION REQ BODY \n" + jsonObjParams.toString());
        Log.d(TAG, "SYNC LOCATION REQ BODY \n" + locations.toString());

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://api.fieldsync.example/api/v2/syncLocations",
                jsonObjParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                 Log.i(TAG,"onResponse: "+  response.toString());
                boolean status = false;
                try {
                    status = response.getBoolean("status");
                    // Removes the rows up to the last one sent, so rows stored while the request
                    // was in flight stay for the next batch.
                    if(status){
                        long lastId = 0;
                        // For example, sent ids 12, 15 and 14 give lastId 15, which deletes every
                        // row with an ID up to 15. Each sent item needs a numeric "id".
                        for (JsonElement sent : JsonParser.parseString(sentLocations).getAsJsonArray())
                            lastId = Math.max(lastId, sent.getAsJsonObject().get("id").getAsLong());
                        Location.executeQuery("DELETE FROM LOCATION WHERE ID <= ?", String.valueOf(lastId));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reset before rescheduling so the guard in scheduleJob(String) lets the next
                // batch through. The reset runs whatever the status was; the next batch is
                // chained only after a successful status.
                isLocationSyncing = false;
                if (status) { rescheduleLocationSync(); }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG,error.toString());
                // An error resets the guard but does not chain, so the next batch waits for
                // another outside scheduleJob call.
                isLocationSyncing = false;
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
        // A three-minute timeout with zero retries.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(180000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApp.getInstance().addToRequestQueue(jsonRequest);

        return Result.SUCCESS;
    }

    /**
     * The next batch is chained only when the network is available. The arguments to
     * getUnsincedData are passed as they stand.
     */
    public static void rescheduleLocationSync() {
        if(MFunction.isInternetAvailable(MyApp.getContext())) {
            scheduleJob(Location.getUnsincedData(true, "9000"));
        }
    }
    public static void scheduleJob() {
        new JobRequest.Builder("JobSyncLocation")
                .startNow()
                .build()
                .schedule();
    }
    /**
     * Because locations is assigned before the check, a rejected call still changes what a later
     * scheduleJob() run would send.
     */
    public static void scheduleJob(String json_locations) {
        locations = json_locations;
        if(!TextUtils.isEmpty(locations) && !isLocationSyncing) {
            isLocationSyncing = true;

            new JobRequest.Builder("JobSyncLocation")
                    .startNow()
                    .build()
                    .schedule();
        }
    }
}
