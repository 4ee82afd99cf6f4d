package com.cysario.delta_sales_app.utility.jobs;

import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.mvvm.Utils.NamingUtils;
import com.cysario.delta_sales_app.mvvm.Utils.Volley.JsonVolleyRequest;
import com.cysario.delta_sales_app.mvvm.models.OrderNew;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.orm.SugarRecord;

import java.util.Set;

/**
 * Pulls OrderNew records in chunks from /fetchAdminOrders. The JobCallback results keep requesting
 * until an empty chunk comes back.
 */
public class JobFetchOrders extends Job implements JobCallback {
    public static final String TAG = "JobFetchOrders";

    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params) {
        createRequest();
        return Result.SUCCESS;
    }

    private void createRequest() {
        // When the stored flag is true, the method returns without a request or a broadcast.
        boolean fetched_all_order = SharedPreManager.getBoolean(NamingUtils.getDataFetchedName(OrderNew.class), getContext());
        if (fetched_all_order) {
            return;
        }
        // state=true marks fetching as in progress. onSuccess with a zero count and onError both
        // send state=false.
        Intent intent = new Intent("fetching_orders");
        intent.putExtra("state", true);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

        JsonVolleyRequest request = new JsonVolleyRequest(MyApp.getInstance().getRequestQueue(),
                "https://backend.example/api/v2");
        request.addFetchChunkPostRequest(getContext(), "/fetchAdminOrders", OrderNew.class, this);
    }


    public static void scheduleJob() {
        // Nothing new is scheduled while an earlier job with this tag is still running, so chunk
        // requests are not duplicated.
        Set<Job> jobs = JobManager.instance().getAllJobsForTag(JobFetchOrders.TAG);
        boolean finished = true;
        for (Job job : jobs) {
            if (!job.isFinished()) {
                finished = false;
                break;
            }
        }
        if (!finished) {
            return;
        }
        new JobRequest.Builder(JobFetchOrders.TAG)
                .startNow()
                .build()
                .schedule();
    }

    @Override
    public <T extends SugarRecord> void onSuccess(Class<T> tableClass, int count) {
        Log.i(TAG, "onSuccess: " + count);
        // Each non-empty chunk triggers the next request. A zero count sets the flag so later runs
        // skip the fetch.
        if (count != 0) {
            createRequest();
        } else {
            Intent intent = new Intent("fetching_orders");
            intent.putExtra("state", false);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            SharedPreManager.putBoolean(NamingUtils.getDataFetchedName(OrderNew.class),
                    true, getContext());
        }
    }

    @Override
    public <T extends SugarRecord> void onError(Class<T> tableClass) {
        // On error the flag is left false, so the next run starts fetching again.
        Intent intent = new Intent("fetching_orders");
        intent.putExtra("state", false);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }
}
