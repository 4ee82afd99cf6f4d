/*
 * Saves a JSON array of unit types to the local database in a background job. scheduleJob puts the
 * array in a static field and queues a run that starts at once. onRunJob later reads that field
 * and saves one UnitType per element inside a single Sugar transaction. Because the array is
 * shared static state, a second call before the run replaces what that run saves.
 */
package com.cysario.delta_sales_app.utility.jobs;

import com.cysario.delta_sales_app.orm.UnitType;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.orm.SugarTransactionHelper;

public class JobSaveDataUnitTypes extends Job {

    public static final String TAG = "JobSaveDataUnitTypes";
    public static JsonArray unitTypes;

    public static void scheduleJob(JsonArray tempArray) {
        unitTypes = tempArray;
        new JobRequest.Builder(JobSaveDataUnitTypes.TAG)
                .startNow()
                .build()
                .schedule();
    }

    @Override
    protected Result onRunJob(Params params) {
        // A one-element array lets the anonymous callback set the flag, since a local boolean
        // cannot be assigned from inside it.
        final boolean[] failed = {false};
        SugarTransactionHelper.doInTransaction(new SugarTransactionHelper.Callback() {
            @Override
            public void manipulateInTransaction() {
                JsonObject jsonObject;
                // A non-object element throws from getAsJsonObject; it is skipped, the rest are
                // still saved, and the job then returns FAILURE.
                for (JsonElement unitType : unitTypes) {
                    try {
                        jsonObject = unitType.getAsJsonObject();
                        new UnitType(jsonObject).save();
                    } catch (Exception e) {
                        e.printStackTrace();
                        failed[0] = true;
                    }
                }
            }
        });
        return failed[0] ? Result.FAILURE : Result.SUCCESS;
    }
}
