/*
 * Fetches no-order records in chunks, chaining one request after another until the server returns
 * none. createRequest returns early when the NoOrderNew fetched flag is set. Otherwise it records
 * the current login in sFetchingLogin, broadcasts fetching_noorders with state true and posts a
 * chunk request with this job as callback. A non-zero count in onSuccess starts the next chunk,
 * while a zero count clears sFetchingLogin, broadcasts state false and sets the fetched flag.
 * onError clears and broadcasts without setting the flag.
 */
package com.cysario.delta_sales_app.utility.jobs;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.mvvm.Utils.NamingUtils;
import com.cysario.delta_sales_app.mvvm.Utils.Volley.JsonVolleyRequest;
import com.cysario.delta_sales_app.mvvm.models.NoOrderNew;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.orm.SugarRecord;

import java.util.Set;

public class JobFetchNoOrders extends Job implements JobCallback {
    public static final String TAG = "JobFetchNoOrders";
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
        // Once a chain has completed, this flag makes every later run stop here with no request
        // and no broadcast.
        boolean dataFetched = SharedPreManager.getBoolean(NamingUtils.getDataFetchedName(NoOrderNew.class), getContext());
        if (dataFetched) {
            return;
        }

        // Set before the request goes out, so scheduleJob treats this login as busy until a
        // callback clears it.
        sFetchingLogin = MFunction.getMyPrefVal("token_auth", getContext());
        Intent intent = new Intent("fetching_noorders");
        intent.putExtra("state", true);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

        JsonVolleyRequest request = new JsonVolleyRequest(MyApp.getInstance().getRequestQueue(),
                "https://backend.example/api/v2");
        // Passing this job as the callback keeps the chain running on this instance after onRunJob
        // has returned.
        request.addFetchChunkPostRequest(getContext(), "/fetchAdminNoOrder", NoOrderNew.class, this);
    }

    public static void scheduleJob() {
        // Scheduling is skipped while any job with this tag is unfinished or its chunk loop is
        // still fetching, which keeps two chunk loops from running together.
        Set<Job> jobs = JobManager.instance().getAllJobsForTag(JobFetchNoOrders.TAG);
        boolean finished = true;
        for (Job job : jobs) {
            if (!job.isFinished()) {
                finished = false;
                break;
            }
        }
        // Example: while a chain for login A runs and A is still the stored login, the values
        // match and scheduling is skipped; after a switch to login B they differ and a job is
        // scheduled. If both values are null, TextUtils.equals returns true and nothing is
        // scheduled.
        if (!finished || TextUtils.equals(sFetchingLogin, MFunction.getMyPrefVal("token_auth", MyApp.getContext()))) {
            return;
        }
        new JobRequest.Builder(JobFetchNoOrders.TAG)
                .startNow()
                .build()
                .schedule();
    }

    @Override
    public <T extends SugarRecord> void onSuccess(Class<T> tableClass, int count) {
        // Any non-zero count, such as 200, calls createRequest again, which re-checks the fetched
        // flag first; only a zero count ends the chain.
        if (count != 0) {
            createRequest();
        } else {
            sFetchingLogin = null;
            Intent intent = new Intent("fetching_noorders");
            intent.putExtra("state", false);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            SharedPreManager.putBoolean(NamingUtils.getDataFetchedName(NoOrderNew.class),
                    true, getContext());
        }
    }

    @Override
    public <T extends SugarRecord> void onError(Class<T> tableClass) {
        // The fetched flag stays unset, so a later scheduled run fetches chunks again.
        sFetchingLogin = null;
        Intent intent = new Intent("fetching_noorders");
        intent.putExtra("state", false);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }
}
