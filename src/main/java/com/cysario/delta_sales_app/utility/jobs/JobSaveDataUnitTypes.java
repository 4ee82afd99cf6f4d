package com.cysario.delta_sales_app.utility.jobs;

import com.cysario.delta_sales_app.orm.UnitType;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.orm.SugarTransactionHelper;

/**
 * Unlike the other save jobs, this does no lookup before saving. Every element becomes a new
 * UnitType and is saved.
 */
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
        SugarTransactionHelper.doInTransaction(new SugarTransactionHelper.Callback() {
            @Override
            public void manipulateInTransaction() {
                try {
                    JsonObject jsonObject;
                    // A non-object element throws from getAsJsonObject and ends the loop. Elements
                    // before it have already been saved.
                    for (JsonElement unitType : unitTypes) {
                        jsonObject = unitType.getAsJsonObject();
                        new UnitType(jsonObject).save();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return Result.SUCCESS;
    }
}
