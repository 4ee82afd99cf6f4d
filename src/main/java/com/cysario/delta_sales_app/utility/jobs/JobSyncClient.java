/*
 * Runs as a background job that posts every kind of locally unsynced record in one JSON request,
 * then uses the server's reply to mark the matching local records as synced. The client payload
 * comes from the static clients field, which scheduleJob(String) fills. That method also sets the
 * client_sync preference, so later calls are held back until a listener clears it. The response
 * listener handles nine arrays in a fixed order. For each entry it finds the local record by
 * unique id, copies the server id and image fields, saves the record, clears that type's sync
 * preference and sends local broadcasts. Client entries also move the client id between beat lists
 * through removeClientFromOtherBeats and then addToBeat.
 */
package com.cysario.delta_sales_app.utility.jobs;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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
import com.cysario.delta_sales_app.mvvm.models.ActivityNew;
import com.cysario.delta_sales_app.mvvm.models.NoOrderNew;
import com.cysario.delta_sales_app.mvvm.models.OrderNew;
import com.cysario.delta_sales_app.orm.Beats;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.Collection;
import com.cysario.delta_sales_app.orm.Expense;
import com.cysario.delta_sales_app.orm.Meeting;
import com.cysario.delta_sales_app.orm.Stock;
import com.cysario.delta_sales_app.orm.Visits;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs under TAG, the same tag that both scheduleJob overloads pass to JobRequest.Builder.
 */
public class JobSyncClient extends Job {
    public static final String TAG = "JobSyncClients";
    /**
     * Client payload handed from scheduleJob(String) to onRunJob. Because it is static, every
     * instance shares it, and each scheduleJob(String) call overwrites it, even a call that
     * schedules nothing. The no-argument scheduleJob leaves it untouched, so that run resends
     * whatever payload was last stored.
     */
    public static String clients = "";

    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params) {
        // Captured as final so the anonymous listeners can still use it after onRunJob has
        // returned.
        final Context mContext = getContext();
        Map<String, String> params_sync_client = new HashMap<>();
        params_sync_client.put("api_key", "YOUR_API_KEY");
        params_sync_client.put("company_id", MFunction.getMyPrefVal("company_id", mContext));
        params_sync_client.put("employee_id", MFunction.getMyPrefVal("employee_id", mContext));
        params_sync_client.put("nonsynced_data", clients);
        // Each getUnsincedData(true) call turns one record type's pending rows into a string. The
        // reply carries one array per type, and the listener applies those arrays in the same
        // order as these keys.
        params_sync_client.put("nonsynced_orders", OrderNew.getUnsincedData(true));
        params_sync_client.put("nonsynced_no_orders", NoOrderNew.getUnsincedData(true));
        params_sync_client.put("nonsynced_collection", Collection.getUnsincedData(true));
        params_sync_client.put("nonsynced_meeting", Meeting.getUnsincedData(true));
        params_sync_client.put("nonsynced_expense", Expense.getUnsincedData(true));
        params_sync_client.put("nonsynced_activities", ActivityNew.getUnsincedData(true));
        params_sync_client.put("nonsynced_visits", Visits.getUnsincedData(true));
        params_sync_client.put("nonsynced_stocks", Stock.getUnsincedData(true));


        // The JSONObject is built from a String map, so each payload, nested data included, goes
        // out as a string value rather than as a nested JSON structure.
        JSONObject Json_params = new JSONObject(params_sync_client);
        Log.i(TAG, "onResponse: " + Json_params.toString());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://app.fieldsync.example/api/v2/syncClients",
                Json_params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i(TAG, "onResponse1: " + response);
                Log.i(TAG, "response_non_sync_order_client" + response);
                try {
                    // A true "status" means the request succeeded. A false one clears client_sync
                    // and returns before any local update.
                    boolean error = response.getBoolean("status");
                    if (!error) {
                        SharedPreManager.putBoolean("client_sync", false, mContext);
                        return;
                    }
                    JsonParser parser = new JsonParser();
                    // Each array arrives as a string field and is parsed with Gson. If any of the
                    // nine keys is missing, getString throws JSONException. That is caught below,
                    // so none of the arrays after that point is applied.
                    JsonArray data = (JsonArray) parser.parse(response.getString("data"));
                    JsonArray orders = (JsonArray) parser.parse(response.getString("orders"));
                    JsonArray no_orders = (JsonArray) parser.parse(response.getString("no_orders"));
                    JsonArray collections = (JsonArray) parser.parse(response.getString("collections"));
                    JsonArray meetings = (JsonArray) parser.parse(response.getString("meetings"));
                    JsonArray expenses = (JsonArray) parser.parse(response.getString("expenses"));
                    JsonArray activities = (JsonArray) parser.parse(response.getString("activities"));
                    JsonArray visits = (JsonArray) parser.parse(response.getString("visits"));
                    JsonArray stocks = (JsonArray) parser.parse(response.getString("stocks"));
                    Log.i(TAG, "onResponse: " + data.size());
                    // An empty data array skips both the client updates and the client list
                    // broadcast. Entries whose unique_id has no local client are ignored silently.
                    if (data.size() > 0) {
                        for (JsonElement entry : data) {
                            JsonObject jsonObject = entry.getAsJsonObject();
                            String unique_id = MFunction.getStringVal(jsonObject, "unique_id");
                            String id = MFunction.getStringVal(jsonObject, "id");
                            String image_path = MFunction.getStringVal(jsonObject, "image_path");
                            String image = MFunction.getStringVal(jsonObject, "image");
                            String custom_fields = MFunction.getStringVal(jsonObject, "custom_fields");

                            Client client = Client.findByUniqueID(unique_id);
                            Log.i(TAG, "onResponse: " + id + " -> " + jsonObject.toString()     );
                            if (client != null) {
                                client.image_path = image_path;
                                client.image = image;
                                client.sync_flag = true;
                                client.client_id = id;
                                client.custom_fields = custom_fields;
                                client.save();
                                // The order of these steps matters. The server id is first taken
                                // out of every beat, the client's own beat included, and then
                                // appended to the client's own beat, so it ends at the end of that
                                // list. Example: beats "[4,7]" and "[9]", client id "7",
                                // client.beat_id naming the second beat. The first beat becomes
                                // "[4]" and the second "[9,7]".
                                removeClientFromOtherBeats(id);
                                // If no beat matches client.beat_id, the id stays removed from
                                // every beat and is not added anywhere.
                                Beats beats = Beats.findByBeatId(client.beat_id);
                                if (beats != null)
                                    addToBeat(beats,id);

                                Log.i(TAG, "client synced");
                            }
                        }
                        SharedPreManager.putBoolean("client_sync", false, mContext);
                        // Sent once per batch, even if no entry matched a local client, so list
                        // screens reload from the database.
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("update_clientlist"));
                    }


                    if (orders.size() > 0) {
                        // Collects the server ids of the orders that saved, for one batch
                        // broadcast instead of one broadcast per order.
                        List<Long> order_ids = new ArrayList<>();
                        for (JsonElement entry : orders) {
                            JsonObject jsonObject = entry.getAsJsonObject();
                            String unique_id = MFunction.getStringVal(jsonObject, "unique_id");
                            String id = MFunction.getStringVal(jsonObject, "id");
                            String client_id = MFunction.getStringVal(jsonObject, "client_id");
                            String order_no = MFunction.getStringVal(jsonObject, "order_no");

                            OrderNew order = OrderNew.findByUniqueID(unique_id);

                            if (order != null) {
                                order.sync_flag = true;
                                // The id must be numeric text. Otherwise Long.valueOf throws
                                // NumberFormatException, which is not a JSONException.
                                order.setOrder_id(Long.valueOf(id));
                                order.order_no = order_no;
                                order.client_id = client_id;

                                // An order is reported only when save() returns a positive value.
                                // An unmatched or unsaved order still counts toward the
                                // orders.size() check but is left out of the list.
                                if (order.save() > 0)
                                    order_ids.add(order.getOrder_id());
                            }
                        }
                        SharedPreManager.putBoolean("order_sync", false, mContext);
                        Intent intent = new Intent("order_multiple_status_update");
                        // The ids travel as a JSON array string under the extra "id", for example
                        // [12,15]. An empty list serializes as [].
                        String orderId = new Gson().toJson(order_ids, new TypeToken<List<Long>>() {
                        }.getType());
                        intent.putExtra("id", orderId);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        // A second, extra-less broadcast asks the order list to reload as a whole.
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("update_orderlist"));
                    }

                    // No-order entries follow the order pattern, and also copy three image fields
                    // that are kept as the server's strings.
                    if (no_orders.size() > 0) {
                        List<Long> no_order_ids = new ArrayList<>();
                        for (JsonElement entry : no_orders) {
                            JsonObject jsonObject = entry.getAsJsonObject();
                            String unique_id = MFunction.getStringVal(jsonObject, "unique_id");
                            String id = MFunction.getStringVal(jsonObject, "id");
                            String client_id = MFunction.getStringVal(jsonObject, "client_id");
                            String image_paths = MFunction.getStringVal(jsonObject, "image_paths");
                            String image_ids = MFunction.getStringVal(jsonObject, "image_ids");
                            String images = MFunction.getStringVal(jsonObject, "images");

                            NoOrderNew no_order = NoOrderNew.findByUniqueID(unique_id);

                            if (no_order != null) {
                                no_order.sync_flag = true;
                                // Long.parseLong needs a numeric id, just as the order branch
                                // does.
                                no_order.setNoorder_id(Long.parseLong(id));
                                no_order.image_paths = image_paths;
                                no_order.image_ids = image_ids;
                                no_order.images = images;
                                no_order.client_id = client_id;

                                if (no_order.save() > 0)
                                    no_order_ids.add(no_order.getNoorder_id());
                            }
                        }
                        SharedPreManager.putBoolean("no_order_sync", false, mContext);
                        Intent intent = new Intent("noorder_multiple_status_update");
                        String no_order_id = new Gson().toJson(no_order_ids, new TypeToken<List<Long>>() {
                        }.getType());
                        intent.putExtra("id", no_order_id);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    }

                    // Collections, meetings, expenses and visits keep the server id as a string.
                    // Each sends one broadcast per saved record rather than a batch id list.
                    if (collections.size() > 0) {
                        for (JsonElement entry : collections) {
                            JsonObject jsonObject = entry.getAsJsonObject();
                            String unique_id = MFunction.getStringVal(jsonObject, "unique_id");
                            String id = MFunction.getStringVal(jsonObject, "id");
                            String client_id = MFunction.getStringVal(jsonObject, "client_id");
                            String image_ids = MFunction.getStringVal(jsonObject, "image_ids");
                            String image_paths = MFunction.getStringVal(jsonObject, "image_paths");
                            String images = MFunction.getStringVal(jsonObject, "images");

                            Collection collection = Collection.findByUniqueID(unique_id);
                            if (collection != null) {
                                collection.sync_flag = true;
                                collection.collection_id = id;
                                collection.client_id = client_id;
                                collection.image_paths = image_paths;
                                collection.image_ids = image_ids;
                                collection.images = images;

                                // The broadcast carries the local unique_id, not the server id, so
                                // receivers can update the single row they already hold.
                                if (collection.save() > 0) {
                                    Intent intent = new Intent("update_collectionlist");
                                    intent.putExtra("unique_id", collection.unique_id);
                                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                }
                                Log.i(TAG, "collection synced");

                            }
                        }
                        SharedPreManager.putBoolean("collection_sync", false, mContext);
                    }

                    // Meetings use the same per-record pattern as collections, with broadcast
                    // action update_meeting_list.
                    if (meetings.size() > 0) {
                        for (JsonElement entry : meetings) {
                            JsonObject jsonObject = entry.getAsJsonObject();
                            String unique_id = MFunction.getStringVal(jsonObject, "unique_id");
                            String id = MFunction.getStringVal(jsonObject, "id");
                            String client_id = MFunction.getStringVal(jsonObject, "client_id");
                            String image_paths = MFunction.getStringVal(jsonObject, "image_paths");
                            String image_ids = MFunction.getStringVal(jsonObject, "image_ids");
                            String images = MFunction.getStringVal(jsonObject, "images");

                            Meeting meeting = Meeting.findByUniqueID(unique_id);
                            if (meeting != null) {
                                meeting.sync_flag = true;
                                meeting.meeting_id = id;
                                meeting.client_id = client_id;
                                meeting.image_paths = image_paths;
                                meeting.image_ids = image_ids;
                                meeting.images = images;

                                if (meeting.save() > 0) {
                                    Intent intent = new Intent("update_meeting_list");
                                    intent.putExtra("unique_id", meeting.unique_id);
                                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                }
                            }
                        }
                        SharedPreManager.putBoolean("meeting_sync", false, mContext);
                    }

                    // Expenses use the same per-record pattern, with broadcast action
                    // update_expenselist.
                    if (expenses.size() > 0) {
                        for (JsonElement entry : expenses) {
                            JsonObject jsonObject = entry.getAsJsonObject();
                            String unique_id = MFunction.getStringVal(jsonObject, "unique_id");
                            String id = MFunction.getStringVal(jsonObject, "id");
                            String client_id = MFunction.getStringVal(jsonObject, "client_id");
                            String image_paths = MFunction.getStringVal(jsonObject, "image_paths");
                            String images = MFunction.getStringVal(jsonObject, "images");
                            String image_ids = MFunction.getStringVal(jsonObject, "image_ids");

                            Expense expense = Expense.findByUniqueID(unique_id);
                            if (expense != null) {
                                expense.sync_flag = true;
                                expense.expense_id = id;
                                expense.client_id = client_id;
                                expense.image_paths = image_paths;
                                expense.images = images;
                                expense.image_ids = image_ids;

                                if (expense.save() > 0) {
                                    Intent intent = new Intent("update_expenselist");
                                    intent.putExtra("unique_id", expense.unique_id);
                                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                }


                            }
                        }
                        SharedPreManager.putBoolean("expense_sync", false, mContext);
                    }

                    // Activities use the batch pattern of orders: numeric ids, one id list
                    // broadcast, and activitynew_sync cleared.
                    if (activities.size() > 0) {
                        List<Long> activity_ids = new ArrayList<>();
                        for (JsonElement entry : activities) {
                            JsonObject jsonObject = entry.getAsJsonObject();
                            String unique_id = MFunction.getStringVal(jsonObject, "unique_id");
                            String id = MFunction.getStringVal(jsonObject, "id");
                            String client_id = MFunction.getStringVal(jsonObject, "client_id");

                            ActivityNew activity = ActivityNew.findByUniqueID(unique_id);

                            if (activity != null) {
                                activity.sync_flag = true;
                                // A non-numeric id throws NumberFormatException here, as in the
                                // order and no-order branches.
                                activity.activity_id = Long.parseLong(id);
                                activity.client_id = client_id;

                                if (activity.save() > 0)
                                    activity_ids.add(activity.getActivity_id());
                            }
                        }
                        SharedPreManager.putBoolean("activitynew_sync", false, mContext);
                        Intent intent = new Intent("activity_multiple_status_update");
                        String activityId = new Gson().toJson(activity_ids, new TypeToken<List<Long>>() {
                        }.getType());
                        intent.putExtra("id", activityId);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    }

                    // Visits use the per-record pattern, and visits_sync is cleared after the
                    // loop.
                    if (visits.size() > 0) {
                        for (JsonElement entry : visits) {
                            JsonObject jsonObject = entry.getAsJsonObject();
                            String unique_id = MFunction.getStringVal(jsonObject, "unique_id");
                            String id = MFunction.getStringVal(jsonObject, "id");
                            String client_id = MFunction.getStringVal(jsonObject, "client_id");
                            String image_paths = MFunction.getStringVal(jsonObject, "image_paths");
                            String images = MFunction.getStringVal(jsonObject, "images");
                            String image_ids = MFunction.getStringVal(jsonObject, "image_ids");

                            Visits visit = Visits.findByUniqueID(unique_id);
                            if (visit != null) {
                                visit.sync_flag = true;
                                visit.visits_id = id;
                                visit.client_id = client_id;
                                visit.image_paths = image_paths;
                                visit.images = images;
                                visit.image_ids = image_ids;

                                if (visit.save() > 0) {
                                    Intent intent = new Intent("update_visitlist");
                                    intent.putExtra("unique_id", visit.unique_id);
                                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                }


                            }
                        }
                        SharedPreManager.putBoolean("visits_sync", false, mContext);
                    }

                    // Stock entries use the keys uniqueID, stockID and clientID instead of the
                    // snake_case keys of the other arrays. This branch clears no sync preference
                    // and sends no broadcast.
                    if (stocks.size() > 0) {
                        for (JsonElement entry : stocks) {
                            JsonObject jsonObject = entry.getAsJsonObject();
                            String unique_id = MFunction.getStringVal(jsonObject, "uniqueID");
                            String id = MFunction.getStringVal(jsonObject, "stockID");
                            String client_id = MFunction.getStringVal(jsonObject, "clientID");

                            Stock stock = Stock.findByUniqueID(unique_id);
                            if (stock != null) {
                                stock.sync_flag = true;
                                stock.stock_id = id;
                                stock.client_id = client_id;
                                stock.save();


                                Log.i(TAG, "onResponse1: me saved");
                            }
                        }
                    }


                } catch (JSONException e) {
                    // A JSONException from getBoolean or getString ends the listener at this
                    // point. Arrays already applied stay saved, and later arrays are skipped.
                    e.printStackTrace();
                }
                // Reached after the try block finishes or a JSONException is caught. It releases
                // client_sync even when the data array was empty or a caught exception cut
                // processing short.
                SharedPreManager.putBoolean("client_sync", false, mContext);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error, a timeout of the single attempt included, ends up here.
                // Clearing these preferences lets later scheduleJob calls for the listed types
                // queue runs again.
                Log.e(TAG, error.toString());
                SharedPreManager.putBoolean("client_sync", false, mContext);
                SharedPreManager.putBoolean("order_sync", false, mContext);
                SharedPreManager.putBoolean("no_order_sync", false, mContext);
                SharedPreManager.putBoolean("collection_sync", false, mContext);
                SharedPreManager.putBoolean("meeting_sync", false, mContext);
                SharedPreManager.putBoolean("expense_sync", false, mContext);
                SharedPreManager.putBoolean("task_sync", false, mContext);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                // The Authorization header is added only if getAuthToken succeeds. If it throws,
                // the request is still sent, without that header.
                try {
                    headers.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return headers;
            }

        };
        // Timeout of 300000 ms with zero retries: the request is tried once. With no retries, the
        // backoff multiplier never applies.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the app-wide Volley queue. The listeners run when the reply or error arrives,
        // independent of this job's result.
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);

        // SUCCESS reports only that the request was queued, so the job library never reschedules
        // because of a failed sync.
        return Result.SUCCESS;
    }

    // A beat's client_id holds a bracketed, comma-separated list of client ids.
    private void addToBeat(Beats beats, String client_id) {
        // Drops the first and last characters, taken to be the brackets. Example: "[4,7]" becomes
        // "4,7", splits to [4, 7], gains "9" and is rebuilt as "[4,7,9]". "[]" splits to an empty
        // list and becomes "[9]". A client_id shorter than two characters makes substring throw.
        String cleanClientId = beats.client_id.substring(1, beats.client_id.length() - 1);
        ArrayList<String> clientIds = new ArrayList<>(Arrays.asList(TextUtils.split(cleanClientId, ",")));
        // Appends without a duplicate check. The caller runs removeClientFromOtherBeats first, and
        // that removes one earlier occurrence per beat.
        clientIds.add(client_id);
        cleanClientId = TextUtils.join(",", clientIds);
        cleanClientId = "[" + cleanClientId + "]";
        beats.client_id = cleanClientId;
        // Each beat is saved on its own, so a failure partway through a reply leaves earlier beats
        // already updated.
        beats.save();

    }

    /**
     * Queues an immediate run without touching clients or client_sync, so that run sends whatever
     * payload is currently stored.
     */
    public static void scheduleJob() {
        new JobRequest.Builder(JobSyncClient.TAG)
                .startNow()
                .build()
                .schedule();
    }

    /**
     * Stores the payload first, then schedules only if it is non-empty and client_sync is false.
     * The flag is set before scheduling and cleared by the listeners. Example: a second call while
     * a run is pending overwrites clients but queues nothing. The pending run sends the newer
     * payload if it has not yet built its request.
     */
    public static void scheduleJob(String nonsynced_data) {
        clients = nonsynced_data;
        if (!(TextUtils.isEmpty(nonsynced_data)) && !SharedPreManager.getBoolean("client_sync", MyApp.getContext())) {
            SharedPreManager.putBoolean("client_sync", true, MyApp.getContext());
            new JobRequest.Builder(JobSyncClient.TAG)
                    .startNow()
                    .build()
                    .schedule();
        }
    }

    private void removeClientFromOtherBeats(String id) {
        List<Beats> beats = Beats.listAll(Beats.class);
        for(Beats b : beats) {
            // Same bracket stripping as addToBeat. Example: "[4,7,9]" with id "7" becomes "[4,9]",
            // and "[]" stays "[]".
            String cleanClientId = b.client_id.substring(1, b.client_id.length() - 1);
            ArrayList<String> clientIds = new ArrayList<>(Arrays.asList(TextUtils.split(cleanClientId, ",")));
            // ArrayList.remove(Object) drops only the first matching entry, and only when the text
            // matches exactly.
            clientIds.remove(id);
            cleanClientId = TextUtils.join(",", clientIds);
            cleanClientId = "[" + cleanClientId + "]";
            b.client_id = cleanClientId;
            // Every beat is saved, including beats that never held the id.
            b.save();

        }
    }
}
