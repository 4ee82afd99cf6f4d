/*
 * Runs a full data sync in the background, both on demand and periodically. The no-argument
 * scheduleJob queues an immediate one-off run. The Long overload sets up a periodic run that needs
 * a network connection. Each run calls MFunction.syncAllData, then empties the GeoFenceLocation
 * table and resets its autoincrement counter. Finally it sends an "update_last_sync" intent
 * through LocalBroadcastManager.
 */
package com.cysario.delta_sales_app.utility.jobs;

import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.orm.GeoFenceLocation;
import com.cysario.delta_sales_app.utility.MFunction;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

/**
 * Class is responsible for syncing data with server
 */
public class JobSync extends Job {
    public static final String TAG = "JobSync";

    /**
     * One-off sync that starts immediately. Other pending one-off requests with this tag are
     * cancelled instead of queuing another; the periodic request is kept.
     */
    public static void scheduleJob() {
        Log.i(TAG, "jobsync:JobSync");
        for (JobRequest pending : JobManager.instance().getAllJobRequestsForTag(TAG)) {
            if (!pending.isPeriodic()) {
                JobManager.instance().cancel(pending.getJobId());
            }
        }
        JobRequest myJobRequest = new JobRequest.Builder(TAG)
                .startNow()
                .setUpdateCurrent(false)
                .build();
        myJobRequest.schedule();
    }

    /**
     * setUpdateCurrent(true) cancels any pending requests with this tag, one-off ones included,
     * before scheduling. Repeated calls therefore leave a single periodic schedule.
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
        // Errors from the delete or the counter reset are swallowed, so the log, the broadcast and
        // SUCCESS still follow.
        try {
            GeoFenceLocation.deleteAll(GeoFenceLocation.class);
            // Removing the table's sqlite_sequence row makes new ids start again from 1.
            String sql = "DELETE FROM SQLITE_SEQUENCE WHERE NAME ='GEO_FENCE_LOCATION'";
            GeoFenceLocation.executeQuery(sql);
        } catch (Exception e) {
        }
        Log.i(TAG, "Job completed");
        LocalBroadcastManager.getInstance(MyApp.getContext()).sendBroadcast(new Intent("update_last_sync"));
        return Result.SUCCESS;
    }


}
