package com.cysario.delta_sales_app.utility.jobs;

import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.orm.GeoFenceLocation;
import com.cysario.delta_sales_app.utility.MFunction;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

/**
 * Class is responsible for syncing data with server
 */
public class JobSync extends Job {
    public static final String TAG = "JobSync";

    /**
     * One-off sync that starts immediately. setUpdateCurrent(true) cancels other pending requests
     * with this tag instead of queuing another.
     */
    public static void scheduleJob() {
        Log.i(TAG, "jobsync:JobSync");
        JobRequest myJobRequest = new JobRequest.Builder(TAG)
                .startNow()
                .setUpdateCurrent(true)
                .build();
        myJobRequest.schedule();
    }

    /**
     * Periodic sync every intervalMS milliseconds, run only while a network connection exists. It
     * shares the tag, so it replaces any pending JobSync.
     */
    public static void scheduleJob(Long intervalMS) {
        JobRequest myJobRequest = new JobRequest.Builder(TAG)
                .setPeriodic(intervalMS)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setUpdateCurrent(true)
                .build();
        myJobRequest.schedule();
    }

    @Override
    protected Result onRunJob(Params params) {
        Log.i(TAG, "#############periodic sync has been started " + MFunction.getCurrentDateTime(true) + "##############");
        MFunction.syncAllData();
        try {
            // Clears all stored geofence locations after the sync and resets their autoincrement
            // counter, so new rows start from id 1 again. Failures here are ignored.
            GeoFenceLocation.deleteAll(GeoFenceLocation.class);
            String sql = "DELETE FROM SQLITE_SEQUENCE WHERE NAME ='GEO_FENCE_LOCATION'";
            GeoFenceLocation.executeQuery(sql);
        } catch (Exception e) {
        }
        Log.i(TAG, "Job completed");
        // Tells listeners in this app that a sync has finished.
        LocalBroadcastManager.getInstance(MyApp.getContext()).sendBroadcast(new Intent("update_last_sync"));
        return Result.SUCCESS;
    }


}
