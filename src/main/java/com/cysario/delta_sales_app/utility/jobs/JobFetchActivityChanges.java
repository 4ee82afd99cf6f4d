/*
 * Sends one POST for changes to ActivityNew records as soon as scheduleJob queues the job. The
 * request goes through the app's shared Volley queue via JsonVolleyRequest.
 */
package com.cysario.delta_sales_app.utility.jobs;

import androidx.annotation.NonNull;

import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.mvvm.Utils.Volley.JsonVolleyRequest;
import com.cysario.delta_sales_app.mvvm.models.ActivityNew;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

public class JobFetchActivityChanges extends Job {

    public static final String TAG ="JobFetchActivityChanges";
    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params) {

        createRequest();
        return Result.SUCCESS;
    }

    private void createRequest()
    {
        JsonVolleyRequest jsonVolleyRequest = new JsonVolleyRequest(MyApp.getInstance().getRequestQueue(), "https://api.vendor.example/api/v2");
        // No callback is passed, so the job cannot see the result. onRunJob returns SUCCESS once
        // the request is queued, not when it completes.
        jsonVolleyRequest.addFetchChangesPostRequest(getContext(),"/fetchActivitiesChanges",null, ActivityNew.class,null );

    }


    public static void scheduleJob()
    {
        // This literal matches TAG, so both must change together.
        new JobRequest.Builder("JobFetchActivityChanges")
                .startNow()
                .build()
                .schedule();
    }

}
