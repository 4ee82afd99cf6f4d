/*
 * Requests changed order records: onRunJob passes the fetchOrderChanges path and the OrderNew
 * model to JsonVolleyRequest.addFetchChangesPostRequest on the app's shared request queue. The two
 * remaining arguments are null.
 */
package com.cysario.delta_sales_app.utility.jobs;

import android.util.Log;

import androidx.annotation.NonNull;

import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.mvvm.Utils.Volley.JsonVolleyRequest;
import com.cysario.delta_sales_app.mvvm.models.OrderNew;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

public class JobFetchOrderChanges extends Job {
    public static final String TAG = "JobFetchOrderChanges";

    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params) {
        createRequest();
        // This logs once the request is queued, not after its response has been handled.
        Log.d("AjDebug", "On Job complete of order ");
        return Result.SUCCESS;
    }

    private void createRequest() {
        JsonVolleyRequest request = new JsonVolleyRequest(MyApp.getInstance().getRequestQueue(),
                "https://backend.example/api/v2");
        request.addFetchChangesPostRequest(getContext(), "/fetchOrderChanges",
                null, OrderNew.class, null);

    }

    /**
     * Starts a run now, with no check for an earlier run that has not finished.
     */
    public static void scheduleJob() {
        new JobRequest.Builder(JobFetchOrderChanges.TAG)
                .startNow()
                .build()
                .schedule();
    }
}
