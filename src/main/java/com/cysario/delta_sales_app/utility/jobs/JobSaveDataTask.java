package com.cysario.delta_sales_app.utility.jobs;

import com.cysario.delta_sales_app.orm.Task;
import com.cysario.delta_sales_app.utility.MFunction;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.orm.SugarTransactionHelper;

/**
 * Copies downloaded task records into the local database, inserting only those whose "id" has no
 * stored row yet. Existing rows are left as they are.
 */
public class JobSaveDataTask extends Job {

    public static final String TAG = "JobSaveDataTask";
    public static JsonArray task;

    /**
     * The array reaches the job through a static field rather than job extras, so it has to be set
     * before the job runs.
     */
    public static void scheduleJob(JsonArray tempArray) {
        task = tempArray;
        new JobRequest.Builder(JobSaveDataTask.TAG)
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
                    // An exception ends the loop and is only printed. The callback still returns
                    // normally, and the job reports SUCCESS.
                    for (JsonElement tasks : task) {
                        tempObject = tasks.getAsJsonObject();
                        Task taskObj = Task.findByTaskID(MFunction.getStringVal(tempObject, "id"));
                        if (taskObj == null) {
                            new Task(tempObject).save();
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
