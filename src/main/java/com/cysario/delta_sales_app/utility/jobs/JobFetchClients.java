/*
 * Downloads clients from the backend one page at a time and passes each non-empty page to
 * JobSaveData.addClientChunks. onRunJob starts the fetch on a new thread, records the run time in
 * default preferences and returns SUCCESS at once, so the job result says nothing about the
 * request. The page offset comes from Client.getMaxClientFetchFromApi, with a fixed limit of 500.
 * A response with an empty data array sets fetched_all_client to true and broadcasts
 * client_fetch_completed for the UI.
 */
package com.cysario.delta_sales_app.utility.jobs;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JobFetchClients extends Job {
    public static final String TAG = "JobFetchClients";

    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params) {
        // The fetch runs on its own thread, so this method returns before the request is even
        // queued, and a failure there never changes the job result.
        new Thread(() -> fetchClients()).start();

        try {
            // The time is stored even if the fetch later fails; an exception here is only printed
            // and the job still succeeds.
            SharedPreManager.putLongInDefault("LAST_TIME_CLIENT_JOB_SCHEDULE", System.currentTimeMillis(), MyApp.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result.SUCCESS;
    }

    private void fetchClients() {
        Context mContext = MyApp.getContext();
        MFunction.getMyPrefVal("token_auth", mContext);
        String offset = "0";
        String limit = "500";
        try {
            // If the lookup throws, the offset stays "0" and the first page is requested.
            offset = Client.getMaxClientFetchFromApi();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> postparam = new HashMap<>();
        postparam.put("offset", offset);
        postparam.put("limit", limit);
        // Both values go into the JSON body as strings, for example offset "500" and limit "500".
        JSONObject obj = new JSONObject(postparam);
        Log.e(TAG, "@isLoading check fetch" + obj.toString());

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                "https://backend.example/api/v2/fetchClients"
                , obj, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.e(TAG, "" +
                        "responseclient" + '\n' + response
                        + "\noffset ");

                try {
                    boolean status = response.getBoolean("status");
                    // A false status ends handling with no preference change and no broadcast.
                    if (!status)
                        return;

                    JsonParser parser = new JsonParser();
                    JsonArray dataArray = new JsonArray();
                    try
                    {
                        // A missing data field, text that fails to parse, or a non-array result is
                        // caught here and leaves dataArray empty, which the check below treats as
                        // the end of the list.
                        dataArray = (JsonArray) parser.parse(response.getString("data"));

                    }catch (Exception e){
                    }

                    if (dataArray.size() > 0) {
                        // Any page with rows clears the completion flag before the rows are saved.
                        SharedPreManager.putBoolean("fetched_all_client", false, mContext);
                        JobSaveData.addClientChunks(dataArray, mContext);
                    } else {
                        SharedPreManager.putBoolean("fetched_all_client", true, mContext);
                        Intent sendUIBroadcast = new Intent("client_fetch_completed");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(sendUIBroadcast);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse (VolleyError error){
                    Log.e("VolleyError", error.toString());
                    // Errors only clear client_sync; fetched_all_client keeps its previous value.
                    SharedPreManager.putBoolean("client_sync", false, mContext);

                }
            }) {
                @Override
                public Map<String, String> getHeaders () throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Accept", "application/json");

                    try {
                        // If reading the token throws, the request still goes out, without an
                        // Authorization header.
                        headers.put("Authorization", MFunction.getAuthToken());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return headers;
                }
            };


            // 300000 ms timeout with up to 3 retries; Volley adds the current timeout times the
            // multiplier on each retry, so with 1.0 the attempts wait 5, 10, 20 and 40 minutes.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(300000, 3, 1.0F));

        MyApp.getInstance().addToRequestQueue(jsonObjReq);

    }

    /**
     * Schedules a one-off run to start now, with no check for a run that is still unfinished.
     */
    public static void scheduleJob() {
        new JobRequest.Builder(JobFetchClients.TAG)
                .startNow()
                .build()
                .schedule();
    }
}
