/*
 * Fetches the user's permission set and stores it. The POST has no body. When a response has
 * status true, the data.permissions string is parsed with Gson into an object, passed to
 * PermissionHandler.saveOrUpdatePermissions, and a permission_changed local broadcast follows so
 * listeners can reload. Errors are only logged.
 */
package com.cysario.delta_sales_app.utility.jobs;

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
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.utility.MFunction;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class JobFetchPermissions extends Job {
    public static final String TAG = "JobFetchPermissions";

    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params) {
        createRequest();
        return Result.SUCCESS;
    }

    private void createRequest() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "https://backend.example/api/v2/getPermissions", null, response -> {
            try {
                Log.e("JobFetchPermissions", "createRequest: +" + response.toString());

                boolean status = response.getBoolean("status");
                // A false status leaves the stored permissions unchanged and sends no broadcast.
                if (!status)
                    return;
                JsonParser parser = new JsonParser();
                // permissions arrives as a JSON string inside data, so it is parsed a second time;
                // a missing data or permissions key throws JSONException, caught below, and
                // nothing is saved.
                JsonObject object = parser.parse(response.getJSONObject("data").getString("permissions")).getAsJsonObject();
                PermissionHandler.saveOrUpdatePermissions(object);
                // The broadcast follows the save, so receivers read the updated permissions.
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("permission_changed"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Nothing is retried or rescheduled after an error.
                Log.i(TAG, "onErrorResponse: " + error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                try {
                    // If the token lookup throws, the request is still sent, without an
                    // Authorization header.
                    headers.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return headers;
            }
        };

        // 60000 ms timeout and zero retries, so a single failed attempt goes straight to the error
        // listener.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000,
                0,
                1.0F));
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);

    }

    /**
     * Schedules an immediate one-off run, with no check for one already pending.
     */
    public static void scheduleJob() {
        new JobRequest.Builder(JobFetchPermissions.TAG)
                .startNow()
                .build()
                .schedule();
    }
}
