/*
 * Saves leave records from a JSON array into the local database in a single transaction. Only
 * leaves whose "id" is not found are inserted. The array comes through the static field set by
 * scheduleJob, which queues a job that starts immediately.
 */
package com.cysario.delta_sales_app.utility.jobs;

import com.cysario.delta_sales_app.orm.Leave;
import com.cysario.delta_sales_app.utility.MFunction;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.orm.SugarTransactionHelper;

public class JobSaveDataLeave extends Job {
    public static final String TAG = "JobSaveDataLeave";
    public static JsonArray leaves = null;

    @Override
    protected Result onRunJob(Params params) {
        SugarTransactionHelper.doInTransaction(new SugarTransactionHelper.Callback() {
            @Override
            public void manipulateInTransaction() {
                Leave Local;
                try {
                    for (JsonElement element : leaves) {
                        JsonObject obj = element.getAsJsonObject();
                        // Looks up by the JSON "id". An existing leave is left unchanged.
                        Leave tempLeave = Leave.findByLeaveID(MFunction.getStringVal(obj, "id"));
                        if (tempLeave == null) {
                            Local = new Leave(obj);
                            Local.save();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Always SUCCESS. Failures are printed inside the callback and never reach the job, so no
        // retry happens.
        return Result.SUCCESS;
    }

    public static void scheduleJob(JsonArray tempArray) {
        leaves = tempArray;
        new JobRequest.Builder(TAG)
                .startNow()
                .build()
                .schedule();
    }
}
