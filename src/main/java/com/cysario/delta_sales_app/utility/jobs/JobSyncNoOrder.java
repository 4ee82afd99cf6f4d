/*
 * Background job that uploads no-order records not yet synced, stores the server's ids and image
 * fields on the matching local rows, and announces the saved ids in one local broadcast.
 * scheduleJob(String) stores its argument and queues an immediate run only when it is non-empty,
 * while scheduleJob() queues one unconditionally. No preference gates scheduling here. onRunJob
 * reads the unsynced rows itself, returns once the Volley request is queued, and the callbacks
 * then write the "noordernew_sync" preference.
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
import com.cysario.delta_sales_app.mvvm.models.NoOrderNew;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JobSyncNoOrder extends Job {

    /**
     * Passed to JobRequest.Builder to identify this job's requests and used as the log tag.
     */
    public static final String TAG = "JobSyncNOOrders";

    /**
     * The last payload passed to scheduleJob(String). Each run reads the unsynced rows afresh, so
     * an earlier call's rows and a run after a restart are not lost.
     */
    public static String no_orders="";

    /**
     * Returns SUCCESS as soon as the request is queued; the upload result is only seen in the
     * callbacks.
     */
    @Override
    protected Result onRunJob(Params arg0) {
        final Context mContext = getContext();
        // Rereads the rows at run time, so the no_orders field is not what gets sent.
        String unsynced = NoOrderNew.getUnsincedDataHavingClientID(true);
        // With nothing to send it returns without a request and without touching noordernew_sync.
        if (TextUtils.isEmpty(unsynced)) return Result.SUCCESS;

        Map<String, String> params = new HashMap<>();
        params.put("api_key", "API_KEY_PLACEHOLDER");
        params.put("company_id", MFunction.getMyPrefVal("company_id", mContext));
        params.put("employee_id", MFunction.getMyPrefVal("employee_id", mContext));
        params.put("nonsynced_no_orders",unsynced);

        JSONObject jsonObject_parent = new JSONObject(params);

        Log.d(TAG, "params https://backend.example/api/v2/syncNoOrder-->\n"+jsonObject_parent);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://backend.example/api/v2/syncNoOrder", jsonObject_parent, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {


                // Set false first, so it is false after a false status or a parse error.
                SharedPreManager.putBoolean("noordernew_sync", false, mContext);

                try {


                    // A false status leaves every local row unsynced for a later run.
                    if (!response.getBoolean("status")) {
                        return;
                    }

                    JsonArray jsonArrayResponse = (JsonArray) new JsonParser().parse(response.getString("data"));

                    Log.i(TAG, "onResponse: "+response.toString());

                    if (jsonArrayResponse.size() > 0) {

                        // Collects the server ids of rows whose save returned a positive value, in
                        // reply order.
                        List<Long> noodreid=new ArrayList<>();

                        for (JsonElement jsonObject : jsonArrayResponse) {

                            JsonObject jsonObjectResponse = jsonObject.getAsJsonObject();

                            String nooorder_id = MFunction.getStringVal(jsonObjectResponse,"id");
                            String unique_id = MFunction.getStringVal(jsonObjectResponse,"unique_id");

                            String image_paths = MFunction.getStringVal(jsonObjectResponse,"image_paths");
                            String image_ids = MFunction.getStringVal(jsonObjectResponse,"image_ids");
                            String images = MFunction.getStringVal(jsonObjectResponse,"images");

                            // Rows are matched by the client unique_id; reply rows without a local
                            // match add nothing to the list.
                            NoOrderNew obj = NoOrderNew.findByUniqueID(unique_id);
                            if (obj != null) {

                                // The server id is parsed to a long; the stored value is what
                                // later goes into the broadcast list.
                                obj.setNoorder_id(Long.parseLong(nooorder_id));
                                obj.image_paths = image_paths;
                                obj.image_ids = image_ids;
                                obj.images = images;
                                obj.sync_flag = true;

                                long save_status = obj.save();
                                if(save_status>0){
                                    noodreid.add(obj.getNoorder_id());
                                }

                            }

                        }


                        // One broadcast covers the whole batch and is sent whenever the reply
                        // array is non-empty, even if no row matched. Example: saving rows with
                        // ids 41 and 42 gives the extra "[41,42]", and no matches gives "[]".
                        Intent intent = new Intent("noorder_multiple_status_update");
                        Gson gson = new Gson();
                        String json = gson.toJson(noodreid, new TypeToken<List<Long>>() {}.getType());
                        intent.putExtra("id",json);
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);


                    }

                    SharedPreManager.putBoolean("noordernew_sync", true, MyApp.getContext());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            // On a network error or timeout only the flag is cleared; rows stay unsynced.
            @Override
            public void onErrorResponse(VolleyError error) {
                SharedPreManager.putBoolean("noordernew_sync", false, mContext);
            }
        }) {
            // The token is fetched per request; if that throws, the request goes out without an
            // Authorization header.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                try {
                    headers.put("Authorization",MFunction.getAuthToken());
                } catch (Exception e) {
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
     * Queues an immediate run with no payload; the run still finds its rows in the database.
     */
    public static void scheduleJob() {
        new JobRequest.Builder(TAG)
                .startNow()
                .build()
                .schedule();
    }


    /**
     * Null or empty input schedules nothing, since TextUtils.isEmpty treats both as empty; each
     * non-empty call builds and schedules a new request.
     */
    public static void scheduleJob(String noorder) {
        no_orders=noorder;
        if(TextUtils.isEmpty(no_orders)){
            return;
        }

        new JobRequest.Builder(TAG)
                .startNow()
                .build()
                .schedule();
    }

}
