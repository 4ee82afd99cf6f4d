/*
 * Uploads the expense records held in a static payload and copies the server's ids and image
 * fields back into the matching local rows. scheduleJob(String) stores the payload and sets the
 * "expense_sync" preference. onRunJob sets the preference again and posts the payload with Volley,
 * and either listener clears it when the request ends. Each row that saves is announced with an
 * "update_expenselist" local broadcast carrying its unique_id.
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
import com.cysario.delta_sales_app.orm.Expense;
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

public class JobSyncExpense extends Job {

    public static final String TAG = "JobSyncExpense";
    /**
     * Only scheduleJob(String) writes this field. A run started through scheduleJob() therefore
     * sends the last stored value, or an empty string if nothing was stored in this process.
     */
    public static String expenses = "";

    /**
     * The flag is set at the start, so a run started by scheduleJob() also blocks
     * scheduleJob(String) until a listener resets it. The method returns before the request
     * completes.
     */
    @Override
    protected Result onRunJob(Params params) {
        final Context mContext = getContext();
        SharedPreManager.putBoolean("expense_sync",true,mContext);

        Map<String, String> params_ = new HashMap<String, String>();
        params_.put("api_key", "YOUR_API_KEY");
        params_.put("company_id", MFunction.getMyPrefVal("company_id", mContext));
        params_.put("employee_id", MFunction.getMyPrefVal("employee_id", mContext));
        // The payload is sent as stored, as one string value, with no emptiness check on this
        // path.
        params_.put("nonsynced_expense", expenses);

        JSONObject jsonObjParams = new JSONObject(params_);

        Log.d(TAG, "@parama expense \n"+jsonObjParams);

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://api.fieldsync.example/api/v2/syncExpense",
                jsonObjParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The flag is cleared first, so every reply, including a false status or a missing
                // key, reopens scheduling.
                SharedPreManager.putBoolean("expense_sync", false,mContext);
                Log.i(TAG, "onResponse: "+ response.toString());
                try {
                    if(!response.getBoolean("status")) return;
                    // "data" is a JSON string parsed with Gson. Items with no local row matching
                    // their unique_id are skipped without stopping the loop.
                    JsonArray data = (JsonArray) new JsonParser().parse(response.getString("data"));

                    if(data.size()>0) {

                        for(JsonElement tmp: data) {
                            JsonObject c = tmp.getAsJsonObject();
                            String unique_id = MFunction.getStringVal(c, "unique_id");
                            String expense_id = MFunction.getStringVal(c, "id");
                            String image_ids = MFunction.getStringVal(c, "image_ids");
                            String image_paths = MFunction.getStringVal(c, "image_paths");
                            String images = MFunction.getStringVal(c, "images");


                            Expense expense = Expense.findByUniqueID(unique_id);
                            if(expense == null){
                                continue;
                            }
                            expense.expense_id = expense_id;
                            expense.image_paths = image_paths;
                            expense.images = images;
                            expense.image_ids = image_ids;
                            expense.sync_flag = true;
                            // The broadcast is sent only when save reports a positive result.
                            if (expense.save() > 0) {
                                Intent intent = new Intent("update_expenselist");
                                intent.putExtra("unique_id", expense.unique_id);
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                            }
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
                SharedPreManager.putBoolean("expense_sync",false,mContext);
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
        // A two-minute timeout with no retries, so a slow reply reaches the error listener once.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(120000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApp.getInstance().addToRequestQueue(jsonRequest);

        return Result.SUCCESS;
    }

    public static void scheduleJob() {
        new JobRequest.Builder("JobSyncExpense")
                .startNow()
                .build()
                .schedule();
    }

    /**
     * The flag is read once. A run is scheduled only for non-empty text with no sync in progress,
     * and the flag is set before scheduling so a repeated call waits for the reply.
     */
    public static void scheduleJob(String local_expenses) {
        boolean expense_syncing = SharedPreManager.getBoolean("expense_sync",MyApp.getContext());
        if(!TextUtils.isEmpty(local_expenses) && !expense_syncing) {
            SharedPreManager.putBoolean("expense_sync",true,MyApp.getContext());
            expenses = local_expenses;
            new JobRequest.Builder("JobSyncExpense")
                    .startNow()
                    .build()
                    .schedule();
        }
    }
}
