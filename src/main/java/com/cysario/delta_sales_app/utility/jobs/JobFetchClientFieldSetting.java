/*
 * Replaces the locally stored ClientFieldSetting list with the server's copy each time the job
 * runs. scheduleJob queues an immediate run, and onRunJob sends an authorized POST with an empty
 * JSON body. The response handler parses the "partyFields" array with Gson, deletes every stored
 * setting, and saves each parsed one.
 */
package com.cysario.delta_sales_app.utility.jobs;

import android.util.Log;

import androidx.annotation.NonNull;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.orm.ClientFieldSetting;
import com.cysario.delta_sales_app.utility.MFunction;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class JobFetchClientFieldSetting extends Job {
    static final String TAG = "JobFetchClientFieldSetting";

    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params)
    {
        fetchClientFieldSetting();

        return Result.SUCCESS;
    }


    private void fetchClientFieldSetting()
    {
        HashMap<String, String> params = new HashMap<>();
        // The map is empty, so the body is the JSON "{}".
        JSONObject parameters = new JSONObject(params);
        Log.d(TAG, "params is  " + parameters);

        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, "https://api.vendor.example/api/v2/fetch-customized-fields",parameters, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response)
            {
                Log.i(TAG, "response is "+ response);
                try
                {
                    // A missing key throws before deleteAll, which keeps the stored settings. If
                    // the value is JSON null, Gson returns a null list, the delete still runs, and
                    // the loop throws, leaving the table empty.
                    String fields = response.getString("partyFields");
                    Type type = new TypeToken<List<ClientFieldSetting>>() {}.getType();
                    List<ClientFieldSetting> fieldSettingList = new Gson().fromJson(fields, type);

                    // The delete and the saves run one after another without a transaction, so a
                    // failure partway through leaves only the settings saved so far.
                    ClientFieldSetting.deleteAll(ClientFieldSetting.class);

                    for(ClientFieldSetting cfSetting : fieldSettingList)
                    {
                        cfSetting.save();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Log.d(TAG, " volley Error is " + error.getMessage());

            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                try {
                    String token = MFunction.getAuthToken();
                    headers.put("Authorization",token);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                return headers;
            }
        };
        // Allows a 60 second timeout and no retries, so a failed fetch only logs and keeps the
        // stored settings.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApp.getInstance().addToRequestQueue(stringRequest);

    }

    public static void scheduleJob()
    {
        new JobRequest.Builder(JobFetchClientFieldSetting.TAG)
                .startNow()
                .build()
                .schedule();
    }
}
