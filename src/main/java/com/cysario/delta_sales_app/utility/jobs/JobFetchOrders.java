/*
 * Fetches orders chunk by chunk through JsonVolleyRequest.addFetchChunkPostRequest, with this job
 * as the callback. createRequest does nothing once the OrderNew fetched flag is set. Otherwise it
 * stores the current login in sFetchingLogin, broadcasts fetching_orders with state true and posts
 * one chunk request. onSuccess requests another chunk for any non-zero count. A zero count ends
 * the chain: it clears the login, broadcasts state false and marks all orders fetched. onError
 * clears the login and broadcasts state false, but leaves the fetched flag unset.
 */
package com.cysario.delta_sales_app.utility.jobs;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.mvvm.Utils.NamingUtils;
import com.cysario.delta_sales_app.mvvm.Utils.Volley.JsonVolleyRequest;
import com.cysario.delta_sales_app.mvvm.models.OrderNew;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.orm.SugarRecord;

import java.util.Set;

public class JobFetchOrders extends Job implements JobCallback {
    public static final String TAG = "JobFetchOrders";
    // The login whose chunk chain is still fetching after its job has finished; null when none
    // is. A chain cut off by a logout gets no callback, so it blocks only its own login.
    private static volatile String sFetchingLogin;

    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params) {
        createRequest();
        return Result.SUCCESS;
    }

    private void createRequest() {
        // When this flag is true, each run and each chained callback returns here without a
        // request or a broadcast.
        boolean fetched_all_order = SharedPreManager.getBoolean(NamingUtils.getDataFetchedName(OrderNew.class), getContext());
        if (fetched_all_order) {
            return;
        }
        // Set before the request, so scheduleJob skips scheduling for this same login until
        // onSuccess with zero or onError resets it.
        sFetchingLogin = MFunction.getMyPrefVal("token_auth", getContext());
        Intent intent = new Intent("fetching_orders");
        intent.putExtra("state", true);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

        JsonVolleyRequest request = new JsonVolleyRequest(MyApp.getInstance().getRequestQueue(),
                "https://backend.example/api/v2");
        // The callbacks arrive on this Job instance, which keeps the chain alive after onRunJob
        // has returned SUCCESS.
        request.addFetchChunkPostRequest(getContext(), "/fetchAdminOrders", OrderNew.class, this);
    }


    public static void scheduleJob() {
        // Nothing new is scheduled while an earlier job with this tag is still running or its chunk
        // chain is still fetching, so chunk requests are not duplicated.
        Set<Job> jobs = JobManager.instance().getAllJobsForTag(JobFetchOrders.TAG);
        boolean finished = true;
        for (Job job : jobs) {
            if (!job.isFinished()) {
                finished = false;
                break;
            }
        }
        // For example, with login A fetching and A still stored, the values match and nothing is
        // scheduled; once the stored login becomes B, a new job starts. When both are null,
        // TextUtils.equals also returns true.
        if (!finished || TextUtils.equals(sFetchingLogin, MFunction.getMyPrefVal("token_auth", MyApp.getContext()))) {
            return;
        }
        new JobRequest.Builder(JobFetchOrders.TAG)
                .startNow()
                .build()
                .schedule();
    }

    @Override
    public <T extends SugarRecord> void onSuccess(Class<T> tableClass, int count) {
        // Logs each chunk's count, which traces the chain's progress, such as 500, 500, 0.
        Log.i(TAG, "onSuccess: " + count);
        if (count != 0) {
            // createRequest re-checks the fetched flag and records the login again before the next
            // chunk.
            createRequest();
        } else {
            sFetchingLogin = null;
            Intent intent = new Intent("fetching_orders");
            intent.putExtra("state", false);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            SharedPreManager.putBoolean(NamingUtils.getDataFetchedName(OrderNew.class),
                    true, getContext());
        }
    }

    @Override
    public <T extends SugarRecord> void onError(Class<T> tableClass) {
        // The fetched flag is not set here, so a later scheduled run requests orders again.
        sFetchingLogin = null;
        Intent intent = new Intent("fetching_orders");
        intent.putExtra("state", false);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }
}
