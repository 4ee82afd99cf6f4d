package com.cysario.delta_sales_app.utility.jobs;

import com.cysario.delta_sales_app.orm.TourPlan;
import com.cysario.delta_sales_app.utility.MFunction;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.orm.SugarTransactionHelper;

/**
 * Stores downloaded tour plans locally, inserting only plans whose "id" is not stored yet.
 * Matching rows are never updated.
 */
public class JobSaveDataTourPlan extends Job {
    public static final String TAG = "JobSaveDataTourPlan";
    public static JsonArray toruPlans;

    /**
     * The array is handed over through the static toruPlans field. A second call before the job
     * runs replaces the array the pending job will read.
     */
    public static void scheduleJob(JsonArray tempArray) {
        toruPlans = tempArray;
        new JobRequest.Builder(JobSaveDataTourPlan.TAG)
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
                    // Exceptions are caught inside the callback, so the job result is always
                    // SUCCESS.
                    for (JsonElement tourPlan : toruPlans) {
                        tempObject = tourPlan.getAsJsonObject();
                        TourPlan taskObj = TourPlan.findByTourPlanID(MFunction.getStringVal(tempObject, "id"));
                        if (taskObj == null) {
                            new TourPlan(tempObject).save();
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
