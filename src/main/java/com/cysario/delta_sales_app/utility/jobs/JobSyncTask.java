/*
 * Uploads unsynced tasks and records the server task IDs on the matching local rows.
 * scheduleJob(String) stores the payload in the static tasks field and starts the job only when
 * task_sync is false, setting it to true. onRunJob sets task_sync to true again and posts the
 * stored payload, and every path through the callbacks sets it back to false. The no-argument
 * scheduleJob starts a run without touching the flag and reuses whatever tasks currently holds. A
 * fully processed response ends with a toast.
 */
package com.cysario.delta_sales_app.utility.jobs;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.orm.Task;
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

public class JobSyncTask extends Job {
    public static final String TAG = "JobSyncTask";
    public JobSyncTask() {
    }
    /**
     * In-memory payload that onRunJob reads; each scheduleJob(String) call overwrites it, even
     * with an empty string.
     */
    public static String tasks = "";
    @Override
    protected Result onRunJob(final Params params) {
        final Context mContext = getContext();

        // Set on every run, so a run started by the no-argument scheduleJob also blocks
        // scheduleJob(String) until a callback clears the flag.
        SharedPreManager.putBoolean("task_sync",true,mContext);
        Map<String, String> Params = new HashMap<>();
        Params.put("api_key","YOUR_API_KEY");
        Params.put("company_id",MFunction.getMyPrefVal("company_id",mContext));
        Params.put("employee_id",MFunction.getMyPrefVal("employee_id",mContext));
        Params.put("nonsynced_task",tasks);
        JSONObject parameters = new JSONObject(Params);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.fieldsync.example/api/v2/syncTask", parameters, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A false status clears the flag and stops without touching local rows or
                    // showing the toast.
                    if (!response.getBoolean("status")) {
                        SharedPreManager.putBoolean("task_sync",false,mContext);
                        return;
                    }
                    // data is JSON text; each array entry maps a local unique_id to the server id.
                    JsonArray taskSyncedData = (JsonArray) new JsonParser().parse(response.getString("data"));
                    if (taskSyncedData.size() > 0) {
                        for (JsonElement jsonElement : taskSyncedData) {
                            JsonObject jobj = jsonElement.getAsJsonObject();
                            final String uniqueid = MFunction.getStringVal(jobj, "unique_id");
                            final String taskid = MFunction.getStringVal(jobj, "id");
                            final Task task = Task.findByUniqueID(uniqueid);
                            if (task != null) {
                                task.task_id = taskid;
                                task.sync_flag = true;
                                long saved = task.save();
                                Log.i("saved",String.valueOf(saved));
                                // One update_tasklist broadcast is sent for each matched task,
                                // whatever save returned.
                                Intent intent = new Intent("update_tasklist");
                                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                            }
                        }
                    }
                } catch (JSONException | RuntimeException e) {
                    e.printStackTrace();
                    SharedPreManager.putBoolean("task_sync",false,mContext);
                    return;
                }
                // Shown after processing; a parsing failure is logged and returns before this.
                Toast.makeText(mContext,"Task Synced Successfully",Toast.LENGTH_SHORT).show();
                SharedPreManager.putBoolean("task_sync",false,mContext);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.toString());
                SharedPreManager.putBoolean("task_sync",false,mContext);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                return params;
            }
        };
        // One attempt with a 20-second timeout; a timeout runs the error listener, which clears
        // task_sync.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);

        // Returned as soon as the request is queued, so the job framework never learns whether the
        // upload succeeded.
        return Result.SUCCESS;
    }

    public static void scheduleJob() {
        new JobRequest.Builder("JobSyncTask")
                .startNow()
                .build()
                .schedule();
    }


    public static void scheduleJob(String unSyncedInput) {
        tasks = unSyncedInput;
        if(!TextUtils.isEmpty(unSyncedInput)){
            // While task_sync is true, the call only replaces the stored payload and schedules no
            // run.
            if(!SharedPreManager.getBoolean("task_sync",MyApp.getContext())){
                SharedPreManager.putBoolean("task_sync",true,MyApp.getContext());
                new JobRequest.Builder("JobSyncTask")
                        .startNow()
                        .build()
                        .schedule();
            }

        }
    }

}
