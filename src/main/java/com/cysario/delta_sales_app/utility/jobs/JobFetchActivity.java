/*
 * Downloads ActivityNew records in chunks, one POST per chunk, until the server returns an empty
 * chunk. After that, a stored flag stops further fetching. scheduleJob starts a run, onRunJob
 * claims the loop for the current login, and createRequest sends the next chunk request with this
 * job as the JobCallback. onSuccess either asks for another chunk or finishes. onSuccess and
 * onError clear the loop marker and broadcast "fetching_activity" state false, so the UI can stop
 * its progress display.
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
import com.cysario.delta_sales_app.mvvm.models.ActivityNew;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.orm.SugarRecord;

import java.util.Set;

public class JobFetchActivity extends Job implements JobCallback
{
    public static final String TAG = "JobFetchActivity";
    // The login whose chunk loop is in progress, including after onRunJob has returned; null when
    // none is. A loop cut off by a logout gets no callback, so it blocks only its own login.
    private static volatile String sLoopLogin;

    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params)
    {
        Log.i(TAG,"fetching data 2:" + params);
        // The stored auth token identifies the login. If a loop for this same token is still
        // running, the run returns without starting a second one.
        String login = MFunction.getMyPrefVal("token_auth", getContext());
        if(TextUtils.equals(sLoopLogin, login))return Result.SUCCESS;
        sLoopLogin = login;
        createRequest();
        return Result.SUCCESS;
    }

    private void createRequest()
    {
        // The flag is stored per record class. Once set, createRequest returns at once and frees
        // the loop marker.
        boolean isFetched = SharedPreManager.getBoolean(NamingUtils.getDataFetchedName(ActivityNew.class),getContext());

        Log.d(TAG,"activityfetched:"+isFetched);
        if(isFetched)
        {
            sLoopLogin = null;
            return;
        }
        // State true tells listeners that a chunk request is in flight. It is sent again before
        // each chunk.
        Intent intent = new Intent("fetching_activity");
        intent.putExtra("state",true);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        JsonVolleyRequest jsonVolleyRequest = new JsonVolleyRequest(MyApp.getInstance().getRequestQueue(), "https://api.vendor.example/api/v2");
        // Results come back through onSuccess or onError on this instance, so the loop keeps going
        // after onRunJob has returned.
        jsonVolleyRequest.addFetchChunkPostRequest(getContext(), "/fetchActivities", ActivityNew.class,this);
    }
    public static void scheduleJob()
    {
        // Scheduling is skipped while any job with this tag is unfinished, and onRunJob skips a
        // run while an earlier chunk loop goes on, so two chunk loops never run at once.
        Set<Job> jobSet = JobManager.instance().getAllJobsForTag(JobFetchActivity.TAG);
        Log.i(TAG,"fetching data 1:"+jobSet.toString());
        // An empty job set counts as finished, so a new request is built.
        boolean isFinished = true;
        for (Job job: jobSet)
        {
            if(!job.isFinished())
            {
                isFinished = false;
                break;
            }
        }
        Log.i(TAG,"fetching data 1:"+isFinished);
        if(!isFinished)return;
        new JobRequest.Builder(TAG)
                .startNow()
                .build()
                .schedule();
    }
    @Override
    public <T extends SugarRecord> void onSuccess(Class<T> cls, int recordCount)
    {
        Log.i(TAG,"fetching data 3:"+recordCount);
        // A non-zero count means the chunk had records, so the next chunk is requested. Zero means
        // the download is complete.
        if(recordCount!=0)
        {
            createRequest();
        }
        else
        {
            Intent intent = new Intent("fetching_activity");
            intent.putExtra("state",false);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            // Setting the flag here is what makes later runs skip fetching entirely.
            SharedPreManager.putBoolean(NamingUtils.getDataFetchedName(ActivityNew.class),true,getContext());
            sLoopLogin = null;
        }
    }

    @Override
    public <T extends SugarRecord> void onError(Class<T> cls) {
        Log.i(TAG,"fetching data 4: "+cls.getSimpleName());
        // The flag is not set on error, so a later scheduleJob run starts fetching again.
        sLoopLogin = null;
        Intent intent = new Intent("fetching_activity");
        intent.putExtra("state",false);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }


}
