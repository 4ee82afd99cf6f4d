/*
 * Uploads unsynced order returns and stores the server's return IDs and return numbers on the
 * local rows. scheduleJob sets the return_sync_all preference to true and starts the job for any
 * non-empty payload, without checking the flag first. onRunJob builds its own payload from
 * Returns.getUnsincedData and stops early when that is empty. Otherwise sentRequestToServer posts
 * it. Both callbacks reset return_sync_all, and a response with status true triggers one
 * return_update broadcast.
 */
package com.cysario.delta_sales_app.utility.jobs;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.mvvm.models.Returns;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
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

public class JobSyncReturns extends Job {
    public static final String TAG = "JobSyncReturns";
    /**
     * The last payload passed to scheduleJob. Each run reads the unsynced returns afresh, so a run
     * after a restart does not post nothing.
     */
    public static String returns = "";

    @Override
    protected Result onRunJob(Params params) {
        String unsynced = Returns.getUnsincedData(true);
        // With nothing pending, no request is built; return_sync_all keeps its current value,
        // because only the network callbacks clear it.
        if (TextUtils.isEmpty(unsynced)) return Result.SUCCESS;
        sentRequestToServer(unsynced, "https://api.fieldsync.example/api/v2/order-return/syncReturn");
        return Result.SUCCESS;
    }
    private void sentRequestToServer(String syncInput, String syncUrl) {
        Context context = getContext();
        Map<String, String> params = new HashMap<>();
        params.put("api_key", "YOUR_API_KEY");
        params.put("company_id", MFunction.getMyPrefVal("company_id", context));
        params.put("employee_id", MFunction.getMyPrefVal("employee_id", context));
        // All the unsynced returns go in as one string value under nonsynced_returns.
        params.put("nonsynced_returns", syncInput);
        JSONObject parameters = new JSONObject(params);
        Log.d(TAG, "params is \n-->" + syncUrl);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, syncUrl, parameters, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Reset before any parsing, so a body that fails to parse still clears the flag.
                SharedPreManager.putBoolean("return_sync_all",false, MyApp.getContext());

                try {
                    Log.i(TAG, "onResponse: " + response.toString());
                    if (response.getBoolean("status")) {

                        // data holds JSON text that is parsed into a Gson array; each entry
                        // supplies uniqueID, ReturnID and return_no.
                        JsonArray ordersyncedData = (JsonArray) new JsonParser().parse(response.getString("data"));

                        if (ordersyncedData.size() > 0) {

                            for (JsonElement jsonElement : ordersyncedData) {
                                JsonObject jobj = jsonElement.getAsJsonObject();
                                String uniqueid = MFunction.getStringVal(jobj, "uniqueID");
                                String returns_id = MFunction.getStringVal(jobj, "ReturnID");
                                String return_no = MFunction.getStringVal(jobj, "return_no");

                                // Entries are matched by uniqueID; entries with no local row are
                                // ignored, and the result of save is not checked.
                                Returns returns =
                                        Returns.findByUniqueID(uniqueid);

                                if (returns != null) {
                                    returns.return_no = return_no;
                                    returns.returns_id = returns_id;
                                    returns.sync_flag = true;
                                    returns.save();
                                }

                            }
                        }
                        // Sent once for each response with status true, even when data is empty,
                        // so listeners refresh after every accepted upload.
                        Intent intent = new Intent("return_update");
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SharedPreManager.putBoolean("return_sync_all",false, MyApp.getContext());
                Log.e(TAG, error.toString());

            }
        }) {

            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                params.put("Accept", "application/json");
                try {
                    params.put("Authorization",MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return params;
            }
        };

        // A single attempt with a 20-second timeout; a failure goes straight to the error
        // listener.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);
    }


    public static void scheduleJob(String nonSyncedReturns) {
        returns = nonSyncedReturns;
        // An empty payload returns here after being stored, before the flag is set or a job is
        // built.
        if(TextUtils.isEmpty(nonSyncedReturns)){
            return;
        }
        SharedPreManager.putBoolean("return_sync_all",true, MyApp.getContext());
        new JobRequest.Builder("JobSyncReturns")
                .startNow()
                .build()
                .schedule();
    }

}
