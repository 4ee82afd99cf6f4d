/*
 * Background job that uploads odometer rows not yet synced, writes each row's server id and first
 * and last image names onto the matching local row, and then removes that row's image entry from
 * preferences through MFunction. scheduleJob stores its argument and queues an immediate run for
 * any input. onRunJob rereads the rows, sets "odometer_sync" true just before sending, and both
 * Volley callbacks set it back to false. Unlike the other sync calls, the reply rows come from a
 * "response" field and no status field is read.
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
import com.cysario.delta_sales_app.orm.Odometer;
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
 * Evernote job that posts the odometer rows unsynced when it runs. It stores the server ids and
 * image names on the matching local rows.
 */
public class JobSyncOdometer extends Job {

    /**
     * Passed to JobRequest.Builder and used in every log line of this job.
     */
    public static final String TAG = "JobSyncOdometer";
    /**
     * The last payload passed to scheduleJob. Each run reads the unsynced rows afresh, so a run
     * after a restart does not post nothing.
     */
    public static String odometers="";

    /**
     * Returns SUCCESS once the request is queued; the reply is handled later in the callbacks.
     */
    @Override
    protected Result onRunJob(Params arg0) {
        final Context mContext = getContext();
        // Rows are read at run time, so the odometers field is only logged, never posted.
        String unsynced = Odometer.getUnsincedData(true);
        // Returns before the flag is set, so an empty run leaves odometer_sync unchanged.
        if (TextUtils.isEmpty(unsynced)) return Result.SUCCESS;
        // Set here rather than in scheduleJob, so it is true only between sending and a callback.
        SharedPreManager.putBoolean("odometer_sync", true, mContext);

        Map<String, String> params = new HashMap<>();
        params.put("api_key", "API_KEY_PLACEHOLDER");
        params.put("company_id", MFunction.getMyPrefVal("company_id", mContext));
        params.put("employee_id", MFunction.getMyPrefVal("employee_id", mContext));
        // The payload key here is unsynced_data.
        params.put("unsynced_data", unsynced);

        JSONObject jsonObject_parent = new JSONObject(params);
        Log.d(TAG + ": ", "parameter:: " + jsonObject_parent);

        Log.d(TAG + ": ", "parameter:: " + odometers.toString());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://backend.example/api/v2/odometer-sync", jsonObject_parent, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Cleared first, so the flag is false even when parsing below fails.
                SharedPreManager.putBoolean("odometer_sync", false, mContext);
                Log.i(TAG, TAG + ": onResponse: " + response);
                try {
                    Log.i(TAG, TAG + ": onResponse: " + response.toString());
                    // A missing response field throws JSONException, caught below, and no row is
                    // updated.
                    JsonArray jsonArrayResponse = (JsonArray) new JsonParser().parse(response.getString("response"));

                    if (jsonArrayResponse.size() > 0) {

                        for (JsonElement jsonObject : jsonArrayResponse) {

                            JsonObject jsonObjectResponse = jsonObject.getAsJsonObject();

                            String unique_id = MFunction.getStringVal(jsonObjectResponse,"unique_id");
                            String odometer_id = MFunction.getStringVal(jsonObjectResponse,"odometer_id");

                            // Matched by unique_id; reply rows without a local row are skipped,
                            // along with their image cleanup.
                            Odometer odometer = Odometer.findByUniqueID(unique_id);
                            if (odometer != null) {

                                // The server id and the first and last image names from the reply
                                // replace the local values.
                                odometer.odometer_id = odometer_id;
                                odometer.sync_flag = true;

                                String start_image = MFunction.getStringVal(jsonObjectResponse, "first_image");
                                String end_image = MFunction.getStringVal(jsonObjectResponse, "last_image");

                                odometer.start_image = start_image;
                                odometer.end_image = end_image;


                                // The save result is not checked, so the cleanup below runs for
                                // every matched row.
                                odometer.save();


                                // Runs after the save and is keyed by the row's own unique_id.
                                MFunction.removeImageInSharePeferanceForOdometer(odometer.unique_id);


                            }

                        }
                    }


                } catch (JSONException e) {
                    Log.d(TAG + ": ", "parameter:: error" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Logs the error and clears the flag; no row is marked synced.
                Log.e(TAG, error.toString());
                Log.d(TAG + ": ", "parameter:: error" + error.getMessage());
                SharedPreManager.putBoolean("odometer_sync", false, mContext);
            }
        }) {
            // The token is fetched per request; if that throws, the request is sent without an
            // Authorization header.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                Log.d(TAG + ": ", "parameter:: header error");
                try {
                    headers.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    Log.d(TAG + ": ", "parameter:: header error");
                    e.printStackTrace();
                }
                return headers;
            }
        };

        // 20-second timeout and 0 retries, so the POST is sent once.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);

        return Result.SUCCESS;
    }


    /**
     * Schedules whatever the argument, even empty; the first log line reads odometer_sync and
     * whether requests with this tag exist. Any exception from building or scheduling is logged
     * and swallowed, so the caller never sees a failed schedule.
     */
    public static void scheduleJob(String s) {
       Log.i(TAG, "scheduleJob123: "+SharedPreManager.getBoolean("odometer_sync", MyApp.getContext())+" "+JobManager.instance().getAllJobRequestsForTag(JobSyncOdometer.TAG).isEmpty()+ " "+s+" ");
       try{
            odometers = s;
            Log.i(TAG, "scheduleJob123: "+odometers);
            new JobRequest.Builder(TAG)
                    .startNow()
                    .build()
                    .schedule();
       }catch (Exception e){
           Log.i(TAG, "scheduleJob123: error: "+e.getMessage());
       }
    }
}
