package com.cysario.delta_sales_app.utility.jobs;

import android.util.Log;

import com.cysario.delta_sales_app.orm.Visits;
import com.cysario.delta_sales_app.utility.MFunction;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.orm.SugarTransactionHelper;

/**
 * Stores downloaded visits, skipping any whose "id" already has a local row. Replaying the same
 * array adds nothing.
 */
public class JobSaveDataVisits extends Job {
    public static final String TAG = "JobSaveDataVisits";

    public static JsonArray visits;

    public static void scheduleJob(JsonArray tempArray) {
        visits = tempArray;
        new JobRequest.Builder(JobSaveDataVisits.TAG)
                .startNow()
                .build()
                .schedule();
    }

    @Override
    protected Result onRunJob(Params params) {
        SugarTransactionHelper.doInTransaction(new SugarTransactionHelper.Callback() {
            @Override
            public void manipulateInTransaction() {
                try {
                    JsonObject tempObject;
                    // For each element, look it up by "id" and insert it only when absent. Any
                    // exception skips the remaining elements and is printed, and the job still
                    // returns SUCCESS.
                    for (JsonElement visit : visits) {
                        tempObject = visit.getAsJsonObject();
                        Log.i(TAG, "manipulateInTransaction: " + tempObject.toString());
                        Visits dbVisits = Visits.findByVisitsID(MFunction.getStringVal(tempObject, "id"));
                        if (dbVisits == null) {
                            new Visits(tempObject).save();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return Result.SUCCESS;
    }
}
