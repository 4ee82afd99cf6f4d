/*
 * A job that, once started, listens for the default network. When a network comes back while the
 * user is logged in and not in demo mode, it schedules a sync, fetches data and changes, and sends
 * an "internet_is_back" local broadcast. onStartJob returns true, so the job stays running with
 * the callback registered until the system stops it. The firstRun flag, set on each start, drops
 * the callback that registration itself delivers, and scheduleJob enqueues the job under a fixed
 * id.
 */
package com.cysario.delta_sales_app.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.cysario.delta_sales_app.utility.jobs.JobSync;

public class ConnectionManagerService extends JobService {

    private static final String TAG = "CManagerService";
    // WorkManager numbers its platform jobs up from 0, android-job up from 1 (its own services from 2147480000): the
    // last id is free of both.
    private static final int JOB_ID = Integer.MAX_VALUE;
    /**
     * True while the next onAvailable is the one delivered on registration and should be skipped.
     */
    boolean firstRun = true;
    /**
     * Held so it can be unregistered; null whenever no callback is registered.
     */
    private ConnectivityManager.NetworkCallback networkCallback;

    @Override
    public void onCreate() {
        super.onCreate();


    }

    @Override
    public boolean onStartJob(JobParameters params) {
        final ConnectivityManager cManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        // Drops a callback left from an earlier start, so only one is registered at a time.
        unregisterNetworkCallback();
        // onAvailable only fires on registration when a default network already exists.
        firstRun = cManager.getActiveNetwork() != null;
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(@NonNull Network network) {
                Log.i(TAG, "onAvailable: ");

                // Read on each callback, so a change to demo mode takes effect without restarting
                // the job.
                boolean demoMode = SharedPreManager.getBoolean("demo-mode", getApplicationContext());

                // firstRun is cleared only inside this branch: if the user is logged out at
                // registration and logs in later, the next onAvailable is still treated as the
                // registration callback and skipped.
                if (MFunction.isLogin(getApplicationContext()) && !demoMode) {

                    // The first callback fires on registration, not on reconnection
                    if (!firstRun) {
                        JobSync.scheduleJob();
                        MFunction.fetchAllData();
                        MFunction.fetchAllChanges();
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("internet_is_back"));
                    } else {
                        firstRun = false;
                    }
                }
            }
        };
        // Needs API 24, which scheduleJob also requires.
        cManager.registerDefaultNetworkCallback(networkCallback);

        // Returning true tells JobScheduler the work continues after this method returns.
        return true;
    }


    @Override
    public boolean onStopJob(JobParameters params) {
        unregisterNetworkCallback();
        // Returning true asks JobScheduler to reschedule the job.
        return true;
    }

    private void unregisterNetworkCallback() {
        // The null check makes every call after the first do nothing, whether it comes from
        // onStartJob, onStopJob or onDestroy.
        if (networkCallback == null) return;
        ConnectivityManager cManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        cManager.unregisterNetworkCallback(networkCallback);
        networkCallback = null;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy: ");
        unregisterNetworkCallback();
        super.onDestroy();
    }

    public static void scheduleJob(Context context) {
        // getPendingJob below and the default network callback both need API 24 (N).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Log.i(TAG, "Could not schedule job, scheduling requires minimum api level N");
            return;
        }

        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
        // The job id is fixed, so a job that is already pending is not scheduled again.
        if (jobScheduler.getPendingJob(JOB_ID) != null) return;

        ComponentName componentName = new ComponentName(context, ConnectionManagerService.class);
        JobInfo.Builder jobInfo = new JobInfo.Builder(JOB_ID, componentName);
        // Runs after at least 1 second and at most 3 seconds, with no network or charging
        // condition.
        jobInfo.setMinimumLatency(1000);
        jobInfo.setOverrideDeadline(3000);
        jobInfo.setRequiresCharging(false);

        jobScheduler.schedule(jobInfo.build());
    }
}
