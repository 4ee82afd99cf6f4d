/*
 * Requests changed no-order records: onRunJob builds a JsonVolleyRequest on the app's shared
 * request queue and calls addFetchChangesPostRequest with the fetchNoOrderChanges path and
 * NoOrderNew as the model. The two remaining arguments are passed as null.
 */
package com.cysario.delta_sales_app.utility.jobs;

import androidx.annotation.NonNull;

import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.mvvm.Utils.Volley.JsonVolleyRequest;
import com.cysario.delta_sales_app.mvvm.models.NoOrderNew;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

public class JobFetchNoOrderChanges extends Job {
    public static final String TAG = "JobFetchNoOrderChanges";

    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params) {
        createRequest();
        // SUCCESS is returned as soon as the request is handed over, before any response arrives.
        return Result.SUCCESS;
    }

    private void createRequest() {
        JsonVolleyRequest request = new JsonVolleyRequest(MyApp.getInstance().getRequestQueue(),
                "https://backend.example/api/v2");
        request.addFetchChangesPostRequest(getContext(), "/fetchNoOrderChanges",
                null, NoOrderNew.class, null);

    }


    /**
     * Starts a run now, without checking whether one is still pending.
     */
    public static void scheduleJob() {
        new JobRequest.Builder(JobFetchNoOrderChanges.TAG)
                .startNow()
                .build()
                .schedule();
    }
}
