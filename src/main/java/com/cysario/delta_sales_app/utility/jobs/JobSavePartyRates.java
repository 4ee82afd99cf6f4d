/*
 * Replaces all locally stored party rates with a JSON array in a background job. scheduleJob keeps
 * the array in a static field and queues an immediate run. onRunJob clears the PartyRates table
 * and saves one row per element inside a single Sugar transaction. One bad element aborts the
 * whole batch rather than being skipped.
 */
package com.cysario.delta_sales_app.utility.jobs;

import com.cysario.delta_sales_app.orm.PartyRates;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.orm.SugarTransactionHelper;

public class JobSavePartyRates extends Job {
    public static final String TAG = "JobSavePartyRates";
    public static JsonArray partyRates;

    public static void scheduleJob(JsonArray tempArray) {
        partyRates = tempArray;
        new JobRequest.Builder(JobSavePartyRates.TAG)
                .startNow()
                .build()
                .schedule();
    }

    @Override
    protected Result onRunJob(Params params) {
        // A single-element array lets the callback set the flag. It is set before the rethrow, so
        // FAILURE is returned once control comes back here.
        final boolean[] failed = {false};
        SugarTransactionHelper.doInTransaction(new SugarTransactionHelper.Callback() {
            @Override
            public void manipulateInTransaction() {
                try {
                    JsonObject tempObject;
                    // The delete comes before the inserts, so the table holds only this array's
                    // rows. A failure midway is rethrown so the transaction rolls back and the
                    // job reports failure.
                    PartyRates.deleteAll(PartyRates.class);
                    for (JsonElement tourPlan : partyRates) {
                        tempObject = tourPlan.getAsJsonObject();
                        new PartyRates(tempObject).save();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    failed[0] = true;
                    throw new RuntimeException(e);
                }
            }
        });
        return failed[0] ? Result.FAILURE : Result.SUCCESS;
    }
}
