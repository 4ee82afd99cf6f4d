/*
 * Uploads unsynced stock entries and copies the server's stock IDs onto the local rows. onRunJob
 * reads the pending rows that have a client ID from Stock. If there are none, it clears the
 * stock_sync preference and stops; otherwise it posts them, and both callbacks clear stock_sync
 * again. scheduleJob(String) is the guarded entry point: it starts a job only when stock_sync is
 * false, setting it to true first. The no-argument overload starts a job unconditionally.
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
import com.cysario.delta_sales_app.orm.Stock;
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

public class JobSyncStock extends Job {
    public static final String TAG = "JobSyncStock";

    public JobSyncStock() {
    }
    /**
     * The last payload passed to scheduleJob(String). Each run reads the unsynced rows afresh.
     */
    public static String stocks = "";
    @Override
    protected Result onRunJob(final Params params) {
        final Context mContext = getContext();
        String unsynced = Stock.getUnsincedDataHavingClientID(true);
        // Clearing the flag here reopens the guard in scheduleJob(String), because no request, and
        // so no callback, will follow.
        if (TextUtils.isEmpty(unsynced)) {
            SharedPreManager.putBoolean("stock_sync",false,mContext);
            return Result.SUCCESS;
        }

        // The body holds three string fields, with the whole pending set sent as one string under
        // nonsynced_stocks.
        Map<String, String> Params = new HashMap<>();
        Params.put("company_id",MFunction.getMyPrefVal("company_id",mContext));
        Params.put("employee_id",MFunction.getMyPrefVal("employee_id",mContext));
        // Read at run time, so a run after a restart still sends the unsynced rows.
        Params.put("nonsynced_stocks",unsynced);
        JSONObject parameters = new JSONObject(Params);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.fieldsync.example/api/v2/syncStock", parameters, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Cleared before parsing, so the flag is reset whatever the body contains.
                SharedPreManager.putBoolean("stock_sync",false,mContext);
                try {
                    if (response.getBoolean("status")) {
                        // data is JSON text parsed into an array; each entry pairs a client
                        // uniqueID with a server stockID.
                        JsonArray stocksSyncedData = (JsonArray) new JsonParser().parse(response.getString("data"));

                        if (stocksSyncedData.size() > 0) {
                            for (JsonElement jsonElement : stocksSyncedData) {
                                JsonObject jobj = jsonElement.getAsJsonObject();
                                final String uniqueid = MFunction.getStringVal(jobj, "uniqueID");
                                final String stockid = MFunction.getStringVal(jobj, "stockID");
                                final Stock stock = Stock.findByUniqueID(uniqueid);
                                // Entries without a matching local row are skipped; no broadcast
                                // follows an update.
                                if (!(stock == null)) {
                                    stock.stock_id = stockid;
                                    stock.sync_flag = true;
                                    stock.save();
                                }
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
                Log.e(TAG, error.toString());
                SharedPreManager.putBoolean("stock_sync",false,mContext);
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

        // One attempt with a 60-second timeout, three times the 20 seconds the other sync jobs
        // here allow.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //Adding the request to the queue
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);

        // Returned before the response arrives; the outcome shows only in the stock_sync flag and
        // the saved rows.
        return Result.SUCCESS;
    }

    /**
     * Sends the unsynced rows. It bypasses the stock_sync check and leaves the
     * flag untouched.
     */
    public static void scheduleJob() {
        new JobRequest.Builder("JobSyncStock")
                .startNow()
                .build()
                .schedule();
    }


    public static void scheduleJob(String unSyncedInput) {
        stocks = unSyncedInput;
        if(!TextUtils.isEmpty(unSyncedInput)){
            // While stock_sync is true a call schedules nothing, so overlapping triggers fold into
            // the run that is already pending or in flight.
            if(!SharedPreManager.getBoolean("stock_sync",MyApp.getContext())){
                SharedPreManager.putBoolean("stock_sync",true,MyApp.getContext());
                new JobRequest.Builder("JobSyncStock")
                        .startNow()
                        .build()
                        .schedule();
            }
        }
    }

}
