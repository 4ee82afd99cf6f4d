package com.cysario.delta_sales_app.utility.jobs;

import androidx.annotation.NonNull;

import com.cysario.delta_sales_app.orm.Priority;
import com.cysario.delta_sales_app.utility.MFunction;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.orm.SugarTransactionHelper;

/**
 * Inserts activity priorities passed in through the static field, skipping any whose "id" already
 * exists.
 */
public class JobSaveActivityPriority extends Job {
    public static final String TAG = "JobSaveDataActivityPriority";
    /**
     * Set by scheduleJob and read when the job runs. A second call before then replaces the array.
     */
    public static JsonArray priority;


    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params) {
        SugarTransactionHelper.doInTransaction(new SugarTransactionHelper.Callback() {
            @Override
            public void manipulateInTransaction() {
                try {
                    // The whole loop runs in one transaction. Any exception, including a null
                    // array, stops the loop and is only logged.
                    for (JsonElement mJsonObject : priority) {
                        JsonObject jsonObject = mJsonObject.getAsJsonObject();

                        // Checking by "id" means running again with the same data inserts nothing
                        // new.
                        if (Priority.findByPriorityID(
                                MFunction.getStringVal(jsonObject, "id")) == null) {
                            Priority priority = new Priority(jsonObject);
                            priority.save();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        return Result.SUCCESS;
    }

    public static void scheduleJob( JsonArray activityPriority) {
        priority = activityPriority;
        new JobRequest.Builder(JobSaveActivityPriority.TAG)
                .startNow()
                .build()
                .schedule();
    }
}
