/*
 * Reads ActivityNew rows from the local Sugar ORM tables on background threads, and requests
 * activities and their lookup data (types, employees, priorities) from the remote API through
 * JsonVolleyRequest. Results go to the one RepoCallbacks listener set by setRepoListener. The
 * local reads check that listener for null before working and again just before delivering, so a
 * listener cleared in the meantime is not called. The activity download is incremental, because
 * getMaximumId supplies its offset. updateActvity writes completion data locally and then
 * schedules the sync job when the device is online.
 */
package com.cysario.delta_sales_app.mvvm.Repository;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.mvvm.Utils.Volley.JsonVolleyRequest;
import com.cysario.delta_sales_app.mvvm.Utils.callbacks.RepoCallbacks;
import com.cysario.delta_sales_app.mvvm.models.ActivityNew;
import com.cysario.delta_sales_app.orm.ActivityType;
import com.cysario.delta_sales_app.orm.Employee;
import com.cysario.delta_sales_app.orm.Priority;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.jobs.JobSyncActivityNew;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orm.SugarDb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ActivityRepo {

    private static final String TAG = "ActivityRepo";
    private RequestQueue requestQueue;
    /**
     * Single listener shared by every method here; it changes only through setRepoListener and may
     * be null, in which case the local reads deliver nothing.
     */
    private RepoCallbacks callbacks;
    private Context context;

    public ActivityRepo(RequestQueue requestQueue, Context context) {
        this.requestQueue = requestQueue;
        this.context = context;
    }

    /**
     * Loads every stored activity in pages of 3000 rows and delivers them as one list. With 6500
     * rows the queries return 3000, 3000 and 500, and the short last page ends the loop. With
     * exactly 6000 rows a third query returns none before the loop stops.
     */
    public void fetchLocalActivity() {
        if (callbacks != null) {
            callbacks.onProgress();
        }

        new Thread(() -> {
            if (callbacks != null) {
                List<ActivityNew> output = new ArrayList<>();

                int offset = 0;
                List<ActivityNew> activities;
                do {
                    // SQLite's LIMIT offset, count form: the first page is LIMIT 0, 3000 and the
                    // second is LIMIT 3000, 3000.
                    activities = ActivityNew.findWithQuery(ActivityNew.class, "Select * from ACTIVITY_NEW LIMIT " + offset + ", 3000");
                    output.addAll(activities);
                    offset += 3000;
                } while (activities.size() >= 3000);

                // Checked again because the listener may be replaced or cleared while the pages
                // load.
                if (callbacks != null) {
                    callbacks.onSuccess(false, output, ActivityNew.class, null);
                }
            }
        }).start();
    }

    /**
     * Looks up one activity, by activityID when it is non-null and by uniqueID otherwise, and
     * hands it back tagged with the caller's job so the listener can tell which request answered.
     */
    public void fetchLocalActivities(String activityID, String uniqueID, RepoCallbacks.Job job) {
        new Thread(() -> {
            if (callbacks != null) {
                ActivityNew data = activityID != null ? ActivityNew.findByActivityID(activityID) : ActivityNew.findByUniqueID(uniqueID);
                callbacks.onSuccessSingle(false, data, ActivityNew.class, job);
            }
        }).start();
    }

    /**
     * ids is a JSON array of numbers. For "[4,7,9]", Gson yields [4, 7, 9], TextUtils.join gives
     * "4,7,9" and the query becomes WHERE activityid IN (4,7,9).
     */
    public void fetchLocalActivitysWithIds(String ids, RepoCallbacks.Job job) {
        // Returns before starting the thread when no listener is set, since the result would have
        // nowhere to go.
        if (callbacks == null) {
            return;
        }

        new Thread(() -> {
            List<Long> idlist = new Gson().fromJson(ids, new TypeToken<List<Long>>() {
            }.getType());
            String userIDs = TextUtils.join(",", idlist);
            List<ActivityNew> data = ActivityNew.findWithQuery(ActivityNew.class, "Select * from ACTIVITY_NEW WHERE activityid IN (" + userIDs + ")");
            if (callbacks != null) {
                callbacks.onSuccess(false, data, ActivityNew.class, job);
            }
        }).start();
    }

    /**
     * Requests up to 100 activities from the fetchActivities endpoint. The response is handled by
     * JsonVolleyRequest with the current listener.
     */
    public void fetchActivity() {
        if (callbacks != null) {
            callbacks.onProgress();
        }

        // The highest activityid already stored from the API is sent as the offset, so the offset
        // grows as downloaded rows are saved.
        final int offset = getMaximumId();
        Log.i("ActvityRepo", "fetching activity with offset : " + offset);
        Map<String, Object> params = new HashMap<>();
        params.put("offset", offset);
        params.put("data_limit", 100);
        params.put("fetch_token", MFunction.getMyPrefVal("fetch_token", context));

        JSONObject jsonObject = new JSONObject(params);
        JsonVolleyRequest jsonVolleyRequest = new JsonVolleyRequest(requestQueue, "https://api.crm-backend.example/api/v2");
        jsonVolleyRequest.addFetchPostRequest(context, "/fetchActivities", jsonObject,
                callbacks, ActivityNew.class, true, true);
    }

    /**
     * Returns the largest activityid among rows with fromapi = 1. It runs on the calling thread,
     * opens its own SugarDb, and closes both cursor and database before returning.
     */
    private int getMaximumId() {
        SugarDb sugarDb = new SugarDb(MyApp.getContext());
        SQLiteDatabase db = sugarDb.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT max(activityid) as id FROM ACTIVITY_NEW WHERE fromapi = ?", new String[]{"1"});
        // max() is an aggregate without GROUP BY, so the result has exactly one row even when no
        // activity matches; in that case the column is NULL.
        cursor.moveToFirst();
        int maxId = cursor.getInt(cursor.getColumnIndex("id"));
        cursor.close();
        sugarDb.close();
        return maxId;
    }

    /**
     * Sets the listener used by every later call; passing null stops the local reads from calling
     * back.
     */
    public void setRepoListener(RepoCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Downloads activity types for the stored company_id. No listener is passed, so no caller is
     * notified here; the next two methods do the same for employees and priorities.
     */
    public void fetchActivityType() {

        Map<String, Object> params = new HashMap<>();
        params.put("api_key", "YOUR_API_KEY");
        params.put("company_id", MFunction.getMyPrefVal("company_id", context));

        JSONObject jsonObject = new JSONObject(params);
        JsonVolleyRequest jsonVolleyRequest = new JsonVolleyRequest(requestQueue, "https://api.crm-backend.example/api/v2");
        jsonVolleyRequest.addFetchPostRequest(context, "/fetchActivityTypes", jsonObject, null,
                ActivityType.class, true, true);
    }

    public void fetchEmployee() {

        Map<String, Object> params = new HashMap<>();
        params.put("api_key", "YOUR_API_KEY");
        params.put("company_id", MFunction.getMyPrefVal("company_id", context));

        JSONObject jsonObject = new JSONObject(params);
        JsonVolleyRequest jsonVolleyRequest = new JsonVolleyRequest(requestQueue, "https://api.crm-backend.example/api/v2");
        jsonVolleyRequest.addFetchPostRequest(context, "/fetchEmployees", jsonObject, null,
                Employee.class, true, true);
    }

    public void fetchActivityPriority() {

        Map<String, Object> params = new HashMap<>();
        params.put("api_key", "YOUR_API_KEY");
        params.put("company_id", MFunction.getMyPrefVal("company_id", context));

        JSONObject jsonObject = new JSONObject(params);
        JsonVolleyRequest jsonVolleyRequest = new JsonVolleyRequest(requestQueue, "https://api.crm-backend.example/api/v2");
        jsonVolleyRequest.addFetchPostRequest(context, "/fetchActivityPriorities", jsonObject, null,
                Priority.class, true, true);
    }

    /**
     * Copies only the completion fields (datetime, completed_by, unix time, done flag) from
     * activityNew onto the stored row with the same unique_id. It then saves the row, notifies the
     * listener with UPDATE_ACTIVITY and, when online, schedules the sync job.
     */
    public void updateActvity(ActivityNew activityNew) {
        new Thread(() -> {
            ActivityNew activity = ActivityNew.findByUniqueID(String.valueOf(activityNew.unique_id));

            Log.e(TAG, "updateActvity: " + activityNew.unique_id);
            Log.e(TAG, "updateActvity: " + activity);

            // No stored row has that unique_id: the method returns silently, with no callback and
            // no sync.
            if (activity == null)
                return;


            activity.completion_datetime = activityNew.completion_datetime;
            activity.completed_by = activityNew.completed_by;
            activity.unix_completed = activityNew.unix_completed;
            // The flag is cleared before the save, so the stored row carries the cleared flag by
            // the time the job below collects unsynced rows.
            activity.sync_flag = false;
            activity.isDone = activityNew.isDone;

            activity.save();
            if (callbacks != null)
                callbacks.onSuccessSingle(false, activity, ActivityNew.class, RepoCallbacks.Job.UPDATE_ACTIVITY);

            // When offline, no job is scheduled here; the row stays saved locally with its flag
            // cleared.
            if (MFunction.isInternetAvailable(context))
                JobSyncActivityNew.scheduleJob(ActivityNew.getUnsincedDataHavingClientID(true));

        }).start();
    }
}
