/*
 * Uploads stored GPS trigger records and, once the server accepts them, deletes exactly the
 * records that were sent. scheduleJob stores the payload, sets a preference named by
 * NamingUtils.getSyncName for this class, and queues a run. onRunJob captures the payload, posts
 * it with Volley and returns. A true status deletes the sent records and clears the preference,
 * and an error also clears it.
 */
package com.cysario.delta_sales_app.utility.jobs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.mvvm.Utils.NamingUtils;
import com.cysario.delta_sales_app.mvvm.models.LocationTrigger;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class JobSyncLocationTrigger extends Job {

    public static final String TAG = "JobSyncLocationTrigger";
    /**
     * Holds the payload from the last scheduleJob call. It is read once when the job runs and
     * builds the request.
     */
    private static String triggers   = "";

    @SuppressLint("LongLogTag")
    @Override
    protected Result onRunJob(Params params) {
        final Context context = getContext();
        final String sentTriggers = triggers;
        Map<String, String> params_ = new HashMap<>();
        // The body holds only this one field, the payload as a string value. The Authorization
        // header from getHeaders is the only other credential sent.
        params_.put("nonsynced_gpstriggers", sentTriggers);
        JSONObject jsonObjParams = new JSONObject(params_);

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://api.fieldsync.example/api/v2/syncGPSTrigger",
                jsonObjParams, response -> {
                    Timber.i("Response %s",response.toString());
                    Log.i(TAG, "onLocation: "+ response.toString());
                    try {
                        // A missing "status" throws a JSONException, which is logged. In that
                        // case, and when status is false, the preference stays set, because only
                        // the true branch and the error listener clear it.
                        boolean status = response.getBoolean("status");
                        if(status){
                            // Deletes the payload captured when the request was built, so only
                            // the records that were sent are removed.
                            deleteTriggers(sentTriggers);
                            SharedPreManager.putBoolean(NamingUtils.getSyncName(JobSyncLocationTrigger.class),false,context);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }, error -> {
                    Log.e(TAG,error.toString());
                    SharedPreManager.putBoolean(NamingUtils.getSyncName(JobSyncLocationTrigger.class),false,context);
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
     * Each array element is deserialized with Gson into a LocationTrigger, and delete() is called
     * on the result. Only successful deletes are logged.
     */
    private void deleteTriggers(String triggers) {

        try {
            // Parsing and every delete share one try block. A non-array payload, or an exception
            // on one element, stops the loop and leaves the remaining records in place.
            JsonArray locations = (JsonArray) new JsonParser().parse(triggers);
            if(locations.size()>0) {
                for (JsonElement tmp: locations) {
                    LocationTrigger location =  new Gson().fromJson(tmp,LocationTrigger.class);
                    if(location.delete()) {
                        Log.i(TAG, "deleteTriggers: " + location.getId());
                    }
                }
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * The payload is stored before the empty check, and an empty payload returns without touching
     * the preference or scheduling. The preference is written here but never read, so each
     * non-empty call queues another run.
     */
    public static void scheduleJob(String json_triggers) {
        triggers = json_triggers;

        if(TextUtils.isEmpty(triggers)) return;
        SharedPreManager.putBoolean(NamingUtils.getSyncName(JobSyncLocationTrigger.class),true,MyApp.getContext());

        new JobRequest.Builder("JobSyncLocationTrigger")
                .startNow()
                .build()
                .schedule();
    }
}
