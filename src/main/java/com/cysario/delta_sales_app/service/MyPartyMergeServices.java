/*
 * Refreshes the local party list after a server-side merge. onStartCommand reads the push payload
 * for the notification text, enters the foreground and sends one POST for the complete party list.
 * On success the response wipes the Client table and hands the new array to JobSaveData. Success,
 * parse failure and network error all end in finish, which clears the client_sync flag set at the
 * start and stops the service.
 */
package com.cysario.delta_sales_app.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.cysario.delta_sales_app.utility.jobs.JobSaveData;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Started by push case 50 ("mrgcomp") once the server has merged parties: runs in the foreground,
 * fetches the complete party list (/fetchClientsNew, complete_sync 1), replaces the local Client
 * table with it through JobSaveData, then stops. Extra "data" is the push message (title and
 * description shown in the notification).
 */
public class MyPartyMergeServices extends Service {

    private static final String CHANNEL_ID = "party_merge";
    private static final int NOTIFICATION_ID = 5050;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String title = "Parties merged";
        String text = "Updating parties...";
        // The defaults stand only if parsing fails; for example, a missing "data" extra makes the
        // parser throw. Once parsing succeeds, both texts come from getStringVal even when those
        // keys are absent.
        try {
            JsonObject message = new JsonParser().parse(intent.getStringExtra("data")).getAsJsonObject();
            title = MFunction.getStringVal(message, "title");
            text = MFunction.getStringVal(message, "description");
        } catch (Exception e) {
            e.printStackTrace();
        }
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist from Android 8.0 onward. The channel must be created before
        // startForeground posts on it, and creating it again on a later start is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Party merge", NotificationManager.IMPORTANCE_LOW));
        }
        // Going foreground before the request keeps the service running through a fetch that may
        // wait up to the ten-minute timeout set below.
        startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_push_notification)
                .setContentTitle(title)
                .setContentText(text)
                .build());
        fetchParties();
        return START_NOT_STICKY;
    }

    private void fetchParties() {
        // client_sync is true from here until finish clears it, whatever the outcome of the
        // request.
        SharedPreManager.putBoolean("client_sync", true, this);
        Map<String, String> postParam = new HashMap<>();
        postParam.put("api_key", "YOUR_API_KEY");
        postParam.put("company_id", MFunction.getMyPrefVal("company_id", this));
        postParam.put("employee_id", MFunction.getMyPrefVal("employee_id", this));
        postParam.put("employee_name", MFunction.getMyPrefVal("name", this));
        postParam.put("complete_sync", "1");
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://backend.example/api/v2/fetchClientsNew", new JSONObject(postParam),
                response -> {
                    try {
                        if (response.getBoolean("status")) {
                            // The payload's "data" field is a JSON string holding the party array.
                            // Anything that is not an array fails the cast and is caught before
                            // the local table is touched.
                            JsonArray clients = (JsonArray) new JsonParser().parse(response.getString("data"));
                            // Old rows are deleted before the new ones are saved, so the local
                            // party table is empty or partial until JobSaveData completes.
                            // fetched_all_client is reset alongside the delete.
                            Client.deleteAll(Client.class);
                            SharedPreManager.putBoolean("fetched_all_client", false, getApplicationContext());
                            JobSaveData.scheduleJob(clients);
                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_notification_count"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                }, error -> finish()) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                headers.put("Authorization", MFunction.getAuthToken());
                return headers;
            }
        };
        // The policy sets a 600000 ms timeout, zero retries and a backoff multiplier of 1: a
        // single attempt that may wait up to ten minutes.
        request.setRetryPolicy(new DefaultRetryPolicy(600000, 0, 1));
        MyApp.getInstance().addToRequestQueue(request);
    }

    /**
     * Removes the foreground notification together with the foreground state, then stops the
     * service.
     */
    private void finish() {
        SharedPreManager.putBoolean("client_sync", false, getApplicationContext());
        stopForeground(true);
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
