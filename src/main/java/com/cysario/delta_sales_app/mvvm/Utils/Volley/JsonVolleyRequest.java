/*
 * Sends JSON POST requests through a shared Volley queue and turns the replies into local database
 * changes and callbacks. Fetch methods pass the "data" part of a reply to ConverterUtils, which
 * returns objects to a RepoCallbacks listener, applies changes locally, or saves chunks for a job.
 * Save and update methods replace a locally stored record with a copy built from the server's
 * reply, then notify the caller and send a local broadcast. Every request is sent with a 60 second
 * timeout and no retries. Failures are reported as the server's "message", or as "volley_auth" or
 * "volley" for transport errors.
 */
package com.cysario.delta_sales_app.mvvm.Utils.Volley;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.mvvm.Utils.ConverterUtils;
import com.cysario.delta_sales_app.mvvm.Utils.NamingUtils;
import com.cysario.delta_sales_app.mvvm.Utils.callbacks.RepoCallbacks;
import com.cysario.delta_sales_app.mvvm.models.ActivityNew;
import com.cysario.delta_sales_app.mvvm.models.CollateralFiles;
import com.cysario.delta_sales_app.mvvm.models.CollateralFolder;
import com.cysario.delta_sales_app.mvvm.models.NoOrderNew;
import com.cysario.delta_sales_app.mvvm.models.OrderNew;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.cysario.delta_sales_app.utility.jobs.JobCallback;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orm.SugarDb;
import com.orm.SugarRecord;
import com.orm.util.NamingHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-request state, so one instance can enqueue many requests at once; each reply is
 * handled by the listeners built for its own request.
 */
public class JsonVolleyRequest {
    private static final String TAG = "JsonVolleyRequest";
    /**
     * The queue is shared by every method. Requests start only when Volley runs them, so each
     * method returns before its reply arrives.
     */
    private RequestQueue requestQueue = null;
    /**
     * Joined to the api path with no separator added. A base ending in a slash and an api of
     * "orders" gives the base followed directly by "orders".
     */
    private String BASE_URL;

    public JsonVolleyRequest(RequestQueue requestQueue, String baseUrl) {
        this.BASE_URL = baseUrl;
        this.requestQueue = requestQueue;
    }


    /**
     * Asks the server for changes since the saved fetch token. On success the data string goes to
     * ConverterUtils.updateChangesInLocalDb and the callback is not called. The callback hears
     * only server refusals and transport errors.
     */
    public <T extends SugarRecord> void addFetchChangesPostRequest(Context context, String api, RepoCallbacks repoVolleyCallbacks, Class<T> classType, RepoCallbacks.Job job) {
        String final_url = BASE_URL + api;

        JSONObject jsonObject = new JSONObject();
        try {
            // If building the body throws, the error is only printed and the request is still sent
            // with whatever fields were added.
            jsonObject.put("fetch_token", MFunction.getMyPrefVal("fetch_token", context));
            // Activity fetches add type "juniors". Every other class sends only the token.
            if (classType == ActivityNew.class) {
                jsonObject.put("type", "juniors");
            }
            Log.i(TAG, api + "request params is " + jsonObject);

        } catch (Exception e) {
            e.printStackTrace();
        }


        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, final_url, jsonObject, response -> {
            try {
                Log.d(TAG, api + " ->response\n " + response.toString());
                if (response.getBoolean("status")) {
                    String jsonData = response.getString("data");
                    ConverterUtils.updateChangesInLocalDb(context, jsonData, classType);

                } else {
                    if (repoVolleyCallbacks != null) {
                        repoVolleyCallbacks.onFailure(true, response.getString("message"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            if (repoVolleyCallbacks != null) {
                // An AuthFailureError is reported as "volley_auth" and every other Volley error as
                // "volley", so callers can tell an authentication problem apart from other
                // failures.
                if (error instanceof AuthFailureError) {
                    repoVolleyCallbacks.onFailure(true, "volley_auth");
                } else {
                    repoVolleyCallbacks.onFailure(true, "volley");
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                // The Authorization value is read each time Volley builds the headers. If reading
                // it throws, the header is left out and the request still goes out.
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");

                try {
                    headers.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                return headers;
            }

        };
        // 60000 ms timeout, 0 retries, backoff multiplier 1: each request is tried exactly once.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1));
        requestQueue.add(jsObjRequest);
    }

    /**
     * Fetches records of classType and hands the converted list to onSuccess. The fromapi and
     * shouldMergeLocalWithAPi flags are passed through unchanged to
     * ConverterUtils.responseToObject.
     */
    public <T extends SugarRecord> void addFetchPostRequest(Context context, String api, JSONObject jsonObject, final RepoCallbacks repoVolleyCallbacks, Class<T> classType, boolean fromapi, boolean shouldMergeLocalWithAPi) {
        String final_url = BASE_URL + api;

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, final_url, jsonObject, response -> {
            // The sync flag named for this class is cleared before the reply is read, and also in
            // the error listener. It is therefore reset whatever the outcome, including malformed
            // JSON.
            SharedPreManager.putBoolean(NamingUtils.getSyncName(classType), false, context);
            try {
                if (response.getBoolean("status")) {
                    if (repoVolleyCallbacks != null) {

                        // For most classes "data" is one string to convert. For CollateralFolder,
                        // "data" is an object with "folders" and "files" keys, and each is
                        // converted separately.
                        if (classType != CollateralFolder.class) {
                            repoVolleyCallbacks.onSuccess(true, ConverterUtils.responseToObject(response.getString("data"), classType, fromapi, shouldMergeLocalWithAPi), classType, null);
                        } else {
                            // collateral responses carry folders and files side by side
                            repoVolleyCallbacks.onSuccess(true, ConverterUtils.responseToObject(response.getJSONObject("data").getString("folders"), CollateralFolder.class, fromapi, shouldMergeLocalWithAPi), CollateralFolder.class, null);

                            // Files are delivered in a second onSuccess call after the folders, so
                            // a listener sees two results for one request.
                            repoVolleyCallbacks.onSuccess(true, ConverterUtils.responseToObject(response.getJSONObject("data").getString("files"), CollateralFiles.class, fromapi, shouldMergeLocalWithAPi), CollateralFiles.class, null);

                        }

                    }

                } else {
                    if (repoVolleyCallbacks != null) {
                        repoVolleyCallbacks.onFailure(true, response.getString("message"));
                    }
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
                // A reply missing "status", "data" or "message" is reported through onFailure with
                // the JSON parser's message.
                if (repoVolleyCallbacks != null) {
                    repoVolleyCallbacks.onFailure(true, e1.getMessage());
                }
            }
        }, error -> {
            SharedPreManager.putBoolean(NamingUtils.getSyncName(classType), false, context);
            if (repoVolleyCallbacks != null) {
                if (error instanceof AuthFailureError) {
                    repoVolleyCallbacks.onFailure(true, "volley_auth");
                } else {
                    repoVolleyCallbacks.onFailure(true, "volley");
                }
            }
        }

        ) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");

                try {
                    headers.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                return headers;
            }
        };

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1));
        requestQueue.add(jsObjRequest);
    }

    /**
     * After the server accepts a new record, stores a server copy in place of the local obj. The
     * copy keeps obj's exposed fields and takes the id and image fields from the reply.
     */
    public <T extends SugarRecord> void addSavePostRequest(Context context, String api, JSONObject jsonObject, final RepoCallbacks repoVolleyCallbacks, Class<T> classType, T obj) {
        String final_url = BASE_URL + api;

        // Only fields marked @Expose are serialized and read back. Fields without that annotation
        // are not carried over into the saved copy.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, final_url, jsonObject, response -> {
            Log.i(TAG, api + " -> noordercheck" + response.toString());

            try {
                if (response.getBoolean("status")) {
                    JSONObject data = response.getJSONObject("data");
                    int id = data.getInt("id");
                    String image_paths = data.getString("image_paths");
                    String image_ids = data.getString("image_ids");
                    // The reply's values override those in obj's JSON. For example, a reply id of
                    // 57 is written as the string "57", and sync_flag is set to true.
                    String objJson = gson.toJson(obj);
                    JsonObject finalObj = new JsonParser().parse(objJson).getAsJsonObject();
                    finalObj.addProperty("id", (id + ""));
                    finalObj.addProperty("sync_flag", true);
                    finalObj.addProperty("image_paths", image_paths);
                    finalObj.addProperty("image_ids", image_ids);
                    T serverCopy = gson.fromJson(finalObj, classType);

                    // The server copy is saved before obj is deleted. If saving throws, the local
                    // record is still there.
                    serverCopy.save();
                    obj.delete();

                    if (repoVolleyCallbacks != null) {
                        repoVolleyCallbacks.onSuccess(true, null, classType, null);
                    }
                    // obj has already been deleted here, but its fields can still be read, so the
                    // broadcast carries its unique_id.
                    sendUpdateBroadcast(context, obj, classType);
                } else {
                    if (repoVolleyCallbacks != null) {
                        repoVolleyCallbacks.onFailure(true, response.getString("message"));
                    }
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

        }, error -> {
            if (repoVolleyCallbacks != null) {
                if (error instanceof AuthFailureError) {
                    repoVolleyCallbacks.onFailure(true, "volley_auth");
                } else {
                    repoVolleyCallbacks.onFailure(true, "volley");
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");

                try {
                    headers.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                return headers;
            }

        };
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1));
        requestQueue.add(jsObjRequest);
    }

    /**
     * Like the save method, but the stored record is built from the reply's "data" object rather
     * than from obj. Only sync_flag and the caller's unique_id are added to it.
     */
    public <T extends SugarRecord> void addUpdatePostRequest(Context context, String api, JSONObject jsonObject, final RepoCallbacks repoVolleyCallbacks, Class<T> classType, T obj, String unique_id) {
        String final_url = BASE_URL + api;

        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, final_url, jsonObject, response -> {

            try {
                if (response.getBoolean("status")) {
                    JSONObject data = response.getJSONObject("data");

                    JsonObject object = new JsonParser().parse(data.toString()).getAsJsonObject();

                    object.addProperty("sync_flag", true);
                    // The unique_id passed in replaces any value the server sent, so listeners
                    // keyed on the local unique_id still match the new record.
                    object.addProperty("unique_id", unique_id);

                    T foutObj = gson.fromJson(object, classType);

                    // SugarRecord.save returns the new row id, so a positive value means the row
                    // was written. The toast is shown only for NoOrderNew.
                    if (foutObj.save() > 0) {
                        if (classType == NoOrderNew.class)
                            Toast.makeText(context, R.string.text_zero_order_add_success, Toast.LENGTH_SHORT).show();
                    }
                    // obj is deleted whether or not the save above succeeded.
                    obj.delete();

                    if (repoVolleyCallbacks != null) {
                        repoVolleyCallbacks.onSuccess(true, null, classType, null);
                    }
                    sendUpdateBroadcast(context, obj, classType);
                } else {
                    if (repoVolleyCallbacks != null) {
                        repoVolleyCallbacks.onFailure(true, response.getString("message"));
                    }
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

        }, error -> {
            if (repoVolleyCallbacks != null) {
                if (error instanceof AuthFailureError) {
                    repoVolleyCallbacks.onFailure(true, "volley_auth");
                } else {
                    repoVolleyCallbacks.onFailure(true, "volley");
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");

                try {
                    headers.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                return headers;
            }

        };
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1));
        requestQueue.add(jsObjRequest);
    }

    /**
     * For NoOrderNew the intent has action "noorder_updated" and the record's unique_id as an
     * extra. For other classes it is sent with no action or extras.
     */
    private <T extends SugarRecord> void sendUpdateBroadcast(Context context, T obj, Class<T> classType) {
        T finalObj = obj;
        Intent intent = new Intent();

        if (classType == NoOrderNew.class) {
            intent.setAction("noorder_updated");
            intent.putExtra("unique_id", ((NoOrderNew) finalObj).unique_id);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    public static void addGetRequest(final String final_url, final RepoCallbacks repoVolleyCallbacks) {

    }


    /**
     * Downloads one page of at most 100 records of classType, starting from an offset taken from
     * the local database. The page is handed to ConverterUtils.saveChunks together with the job
     * callbacks.
     */
    public <T extends SugarRecord> void addFetchChunkPostRequest(Context context, String api, Class<T> classType, final JobCallback callbacks) {
        // Does nothing when logged out. In that case neither callback is called.
        if (!MFunction.isLogin(context)) {
            return;
        }
        int offset = 0;
        String final_url = BASE_URL + api;
        // The token is read once, when the request is built, and given a "Bearer " prefix. The
        // other methods instead read MFunction.getAuthToken each time headers are built.
        String token = "Bearer " + MFunction.getMyPrefVal("token_auth", context);
        try {
            // If the database is locked, the offset stays 0 and the request still goes out.
            offset = getMaximumId(classType);
        } catch (SQLiteDatabaseLockedException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "fetching " + classType.getSimpleName() + " with offset : " + offset);
        Map<String, Object> data = new HashMap<>();
        data.put("offset", offset);
        data.put("data_limit", 100);

        if (classType == ActivityNew.class) {
            data.put("type", "juniors");
        }

        JSONObject jsonObject = new JSONObject(data);

        Log.i(TAG, api + " params-->" + jsonObject);

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, final_url, jsonObject, response -> {
            // A reply that arrives after logout is dropped and no callback runs.
            if (MFunction.isLogin(context))
                if (response == null) {
                    Log.i(TAG, api + " ->response api: empty " + response);
                    callbacks.onError(classType);
                } else {
                    Log.i(TAG, api + " ->response api:  " + response);
                    Log.i(TAG, api + " ->response api:  " + response.names());
                    Log.i(TAG, api + " ->response api:  " + response.length());
                    Log.i(TAG, api + " ->response api:  " + response.keys());
                    Log.i(TAG, api + " -> " + response.toString());
                    try {
                        // log the full response in pieces of 2048 characters
                        String tempText = response + "";
                        int chunk_size = 2048;
                        // For a 5000 character reply this logs characters 0 to 2048, 2048 to 4096
                        // and 4096 to 5000. The min keeps the last substring inside the text.
                        for (int i = 0; i < tempText.length(); i += chunk_size) {
                            Log.d(TAG, api + " -> " + tempText.substring(i, Math.min(tempText.length(), i + chunk_size)));
                        }
                        if (response.getBoolean("status")) {
                            String jsonData = response.getString("data");
                            ConverterUtils.saveChunks(context, jsonData, classType, callbacks);
                        } else {
                            Log.e(TAG, api + " -> " + "status false");
                            // Every failure path, whether status false, bad JSON or a Volley
                            // error, reports the same onError(classType), so the job cannot tell
                            // them apart.
                            callbacks.onError(classType);
                        }
                    } catch (JSONException e1) {
                        Log.e(TAG, api + " -> " + e1.getMessage());
                        e1.printStackTrace();
                        callbacks.onError(classType);
                    }
                }

        }, error -> {
            error.printStackTrace();
            Log.e(TAG, api + " -> " + error.getMessage());
            callbacks.onError(classType);
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");

                try {
                    headers.put("Authorization", token);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                return headers;
            }

        };


        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1));
        requestQueue.add(jsObjRequest);
    }

    // Orders are fetched downwards from the smallest known id, everything else upwards from the largest.
    private <T extends SugarRecord> int getMaximumId(Class<T> classType) {

        // Builds SELECT min or max of the class's id column, counting only rows whose fromapi
        // column equals 1. Records created locally therefore do not affect the offset.
        String which_one = classType == OrderNew.class ? "min" : "max";
        String sql = "SELECT " + which_one + "(" + NamingUtils.getIdNameForClass(classType) + ") as id FROM " + NamingHelper.toSQLName(classType) + " WHERE fromapi = ?";
        // A new SugarDb helper is opened for each call and closed before returning. Its cursor is
        // closed first.
        SugarDb db = new SugarDb(MyApp.getContext());
        SQLiteDatabase database = db.getReadableDatabase();
        Cursor cursor = database.rawQuery(sql, new String[]{"1"});
        // An aggregate query returns exactly one row even on an empty table, so moveToFirst has a
        // row to read.
        cursor.moveToFirst();
        int id = cursor.getInt(cursor.getColumnIndex("id"));
        cursor.close();
        db.close();

        // A result of 0 for orders, as with no matching rows, is replaced by Integer.MAX_VALUE, so
        // the offset sent is the largest int rather than 0. For other classes 0 is returned as it
        // is.
        if (id == 0 && classType == OrderNew.class) {
            id = Integer.MAX_VALUE;
        }
        return id;
    }

}
