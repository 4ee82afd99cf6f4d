package com.cysario.delta_sales_app.utility.jobs;

import androidx.annotation.NonNull;

import com.cysario.delta_sales_app.orm.ActivityType;
import com.cysario.delta_sales_app.utility.MFunction;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.orm.SugarTransactionHelper;

/**
 * Inserts activity types passed in through the static field, skipping any whose "id" already
 * exists.
 */
public class JobSaveActivityType extends Job {
    public static final String TAG = "JobSaveDataActivitiesType";
    /**
     * Set by scheduleJob and read when the job runs. A second call before then replaces the array.
     */
    public static JsonArray actvitiesType;


    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params) {
        SugarTransactionHelper.doInTransaction(new SugarTransactionHelper.Callback() {
            @Override
            public void manipulateInTransaction() {
                try {
                    // The whole loop runs in one transaction. Any exception, including a null
                    // array, stops the loop and is only logged.
                    for (JsonElement mJsonObject : actvitiesType) {
                        JsonObject jsonObject = mJsonObject.getAsJsonObject();

                        // Checking by "id" means running again with the same data inserts nothing
                        // new.
                        if (ActivityType.findByActivityTypeID(
                                MFunction.getStringVal(jsonObject, "id")) == null) {
                            ActivityType type = new ActivityType(jsonObject);
                            type.save();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        return Result.SUCCESS;
    }

    public static void scheduleJob( JsonArray tempArray) {
        actvitiesType = tempArray;

        new JobRequest.Builder(JobSaveActivityType.TAG)
                .startNow()
                .build()
                .schedule();
    }
}
