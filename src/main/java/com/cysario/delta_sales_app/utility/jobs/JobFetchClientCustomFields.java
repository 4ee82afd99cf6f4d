/*
 * Fetches one client's custom field values from the server and stores them on the matching Client
 * row as a JSON object string. scheduleJob puts the client id both in the job extras and in the
 * static clientID. onRunJob calls createRequest, which looks up the Client, posts the id, and
 * turns the returned array into an object keyed by field id. It then saves the client and
 * broadcasts "update_clientlist" so lists can refresh.
 */
package com.cysario.delta_sales_app.utility.jobs;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.mvvm.Utils.Volley.JsonArrayRequest;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.utility.MFunction;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JobFetchClientCustomFields extends Job
{
   public static final String TAG = "JobFetchClientCustomFie";
   /**
    * The last id scheduled. Each job reads its own id from its extras and uses this value only
    * when the extras carry none.
    */
   public static String clientID = "";

    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params)
    {
        createRequest();

        return Result.SUCCESS;
    }

    private void createRequest()
    {
        // This local variable hides the static field. The id stored in the job's extras is used
        // first, so jobs scheduled in a row each keep their own client.
        final String clientID = getParams().getExtras().getString("client_id", JobFetchClientCustomFields.clientID);
        Client client = Client.findByClientID(clientID);
        // An unknown client id means no request is sent.
        if(client == null)
        {
            Log.e(TAG,"Client null, could not update custom fields");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("client_id", clientID);

        JSONObject parameters = new JSONObject(params);

        JsonArrayRequest req = new JsonArrayRequest(Request.Method.POST,"https://api.vendor.example/api/v2/fetchClientCustomField", parameters,
                new com.android.volley.Response.Listener<JSONArray>()
                {
                    @Override
                    public void onResponse(JSONArray jsonArray)
                    {
                        Log.i(TAG, "createRequest: "+clientID+" "+String.valueOf(jsonArray));
                        try {

                            JsonObject jsonObject =new JsonObject();
                            JsonParser jsonParser = new JsonParser();
                            JsonArray fileldsArray = jsonParser.parse(jsonArray.toString()).getAsJsonArray();
                            // Each element becomes one property. For example,
                            // [{"id":"7","custom_value":"blue"}] becomes {"7":"blue"}. A repeated
                            // id keeps its last value. An element missing either key throws, the
                            // catch below takes it, and the client is left unsaved.
                            for(JsonElement e : fileldsArray)
                            {
                                JsonObject fieldObj = e.getAsJsonObject();
                                String key = fieldObj.get("id").getAsString();
                                String value = fieldObj.get("custom_value").getAsString();
                                jsonObject.addProperty(key,value);
                            }
                            // The stored string replaces any earlier custom fields completely.
                            client.custom_fields= jsonObject.toString();
                            client.save();
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("update_clientlist"));
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                },

                new com.android.volley.Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {

                        Log.i(TAG, "onErrorResponse: "+error.toString());
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("client_id",clientID);
                return params;
            }

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                try {
                    // If the token cannot be read, the request is still sent, but without an
                    // Authorization header.
                    headers.put("Authorization", MFunction.getAuthToken());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                return headers;
            }
        };
        // Allows a 60 second timeout and no retries, so a failed call is only logged.
        req.setRetryPolicy(new DefaultRetryPolicy(60000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApp.getInstance().addToRequestQueue(req);
    }

    public static void scheduleJob(String clientID)
    {
        // A null or empty id schedules nothing and leaves the static field as it was.
        if(TextUtils.isEmpty(clientID))return;
        JobFetchClientCustomFields.clientID = clientID;
        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putString("client_id", clientID);
        new JobRequest.Builder(JobFetchClientCustomFields.TAG)
                .setExtras(extras)
                .startNow()
                .build()
                .schedule();
    }
}
