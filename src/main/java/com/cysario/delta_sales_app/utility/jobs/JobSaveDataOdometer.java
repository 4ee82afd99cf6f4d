package com.cysario.delta_sales_app.utility.jobs;

import android.util.Log;

import com.cysario.delta_sales_app.orm.Odometer;
import com.cysario.delta_sales_app.utility.MFunction;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.orm.SugarTransactionHelper;

/**
 * Job that inserts odometer readings from the array given to scheduleJob, skipping ids already
 * stored.
 */
public class JobSaveDataOdometer extends Job {
    /**
     * The request is made under this exact string, which differs from the class name.
     */
    public static final String TAG = "JobSaveDataOdometers";
    public static JsonArray odometers = null;

    @Override
    protected Result onRunJob(Params params) {
        SugarTransactionHelper.doInTransaction(new SugarTransactionHelper.Callback() {
            @Override
            public void manipulateInTransaction() {
                Odometer odometer;
                try {
                    for (JsonElement element : odometers) {
                        JsonObject obj = element.getAsJsonObject();
                        Log.i(TAG, "manipulateInTransaction: " + obj.toString());
                        // Existing readings are never updated; only ids not yet stored are
                        // inserted.
                        if (Odometer.findByOdometerID(MFunction.getStringVal(obj, "id")) == null) {
                            odometer = new Odometer(obj);
                            odometer.save();
                        }
                    }
                } catch (Exception e) {
                    // An exception ends the loop at that element, and the job still reports
                    // SUCCESS.
                    e.printStackTrace();
                }
            }
        });
        return Result.SUCCESS;
    }

    public static void scheduleJob(JsonArray tempArray) {
        // Static hand-off to onRunJob, set before scheduling.
        odometers = tempArray;
        new JobRequest.Builder(TAG)
                .startNow()
                .build()
                .schedule();
    }
}
