/*
 * Uploads pending day remarks to the server in a background job and marks the matching local rows
 * as synced. A caller passes a serialized payload to scheduleJob. scheduleJob stores it in the
 * static remarks field and starts the job only when the remark_sync_all preference is false,
 * setting it to true first. onRunJob posts the stored payload along with the company and employee
 * preferences. The response handler writes server IDs back to the rows keyed by detail_unique_id
 * and sends an update_remarklist broadcast for each saved row. Both the success and error
 * callbacks clear remark_sync_all, so the next scheduleJob call can start another upload.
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
import com.cysario.delta_sales_app.mvvm.models.Remark;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JobSyncRemark extends Job {
    public static final String TAG = "JobSyncRemark";
    public JobSyncRemark() {
    }
    /**
     * Payload that onRunJob reads when the job runs; it lives only in memory and is replaced on
     * every scheduleJob call, including one with an empty string.
     */
    public static String remarks = "";
    @Override
    protected Result onRunJob(final Params params) {
        Log.i(TAG, "onRunJob: day remark syncing");
        final Context context = getContext();
        // This map becomes the JSON request body; every value is a String, so unsynced_data goes
        // out as a string field rather than as nested JSON.
        Map<String, String> Params = new HashMap<>();
        Params.put("api_key","YOUR_API_KEY");
        Params.put("company_id", MFunction.getMyPrefVal("company_id",context));
        Params.put("employee_id",MFunction.getMyPrefVal("employee_id",context));
        Params.put("unsynced_data",remarks);
        JSONObject parameters = new JSONObject(Params);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.fieldsync.example/api/v2/syncdayremarks", parameters, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Cleared before any parsing, so the guard in scheduleJob reopens even when the
                // body has status false or cannot be parsed.
                SharedPreManager.putBoolean("remark_sync_all",false,MyApp.getContext());
                try {
                    Log.i(TAG, "onResponse: "+response.toString());
                    if (response.getBoolean("status")) {
                        // data is read as a string and parsed with Gson; a value that is not an
                        // array throws ClassCastException, which the catch below handles.
                        JsonArray remarkSyncedData = (JsonArray) new JsonParser().parse(response.getString("data"));
                        if (remarkSyncedData.size()>0){
                            for (JsonElement jsonElement : remarkSyncedData) {
                                JsonObject jobj = jsonElement.getAsJsonObject();
                                final String remark_detail_id = MFunction.getStringVal(jobj, "remark_detail_id");
                                final String detail_unique_id = MFunction.getStringVal(jobj, "detail_unique_id");
                                // Rows are matched on detail_unique_id, and an entry with no local
                                // row is skipped; this local variable hides the static remarks
                                // field inside the loop.
                                Remark remarks = Remark.findByDetailedUniqueID(detail_unique_id);
                                if (remarks != null) {
                                    remarks.remark_detail_id = remark_detail_id;
                                    remarks.detail_unique_id = detail_unique_id;
                                    remarks.sync_flag = true;
                                    // The broadcast is sent only when save returns a positive
                                    // result, one per updated remark, carrying that remark's
                                    // detail_unique_id.
                                    if (remarks.save() > 0) {
                                        Intent intent = new Intent("update_remarklist");
                                        intent.putExtra("detail_unique_id", String.valueOf(remarks.detail_unique_id));
                                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException | ClassCastException | JsonParseException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SharedPreManager.putBoolean("remark_sync_all",false,MyApp.getContext());
                Log.e(TAG, error.toString());
            }
        }){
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
        // One attempt with a 20-second timeout; with a retry count of zero Volley does not resend,
        // so a timeout goes straight to the error listener.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);
        // SUCCESS is returned as soon as the request is queued; the upload finishes
        // asynchronously, so the job framework never sees a network failure.
        return Result.SUCCESS;
    }

    public static void scheduleJob(String unSyncedInput) {
        remarks = unSyncedInput;
        if(!TextUtils.isEmpty(unSyncedInput)){
            // While the flag is true, a call only replaces remarks and schedules nothing. A run
            // that has already read the payload will not pick up the newer value.
            if(!SharedPreManager.getBoolean("remark_sync_all",MyApp.getContext())){
                SharedPreManager.putBoolean("remark_sync_all",true,MyApp.getContext());
                new JobRequest.Builder("JobSyncRemark")
                        .startNow()
                        .build()
                        .schedule();
            }

        }
    }

}
