/*
 * Saves a JSON array of employee records locally in a background job. scheduleJob keeps the array
 * in the static items field and queues an immediate run. onRunJob then builds and saves one
 * Employee per element inside one Sugar transaction, and returns FAILURE if any element failed.
 * The array is shared static state, so a later call before the run replaces the data that run
 * saves.
 */
package com.cysario.delta_sales_app.utility.jobs;

import android.util.Log;

import com.cysario.delta_sales_app.orm.Employee;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.orm.SugarTransactionHelper;

public class JobSaveEmployeeData extends Job {
    public static final String TAG = "JobSaveEmployeeData";

    public static JsonArray items;
    public static String itemClass;

    public static void scheduleJob(JsonArray tempArray) {
        items = tempArray;
        new JobRequest.Builder(JobSaveEmployeeData.TAG)
                .startNow()
                .build()
                .schedule();
    }

    @Override
    protected Result onRunJob(Params params) {
        // A single-element array lets the anonymous callback set the flag; it is read after
        // doInTransaction returns to pick the job result.
        final boolean[] failed = {false};

        SugarTransactionHelper.doInTransaction(new SugarTransactionHelper.Callback() {

            @Override
            public void manipulateInTransaction() {
                JsonObject tempObject;
                // Each element is printed, saved, then logged. An element that fails is
                // skipped, the rest are still saved, and the job then returns FAILURE.
                for (JsonElement employee : items) {
                    try
                    {
                        System.out.println("JSON ELEMENT " + employee);
                        tempObject = employee.getAsJsonObject();
                        Employee employee1 = new Employee(tempObject);
                        employee1.save();
                        Log.i("saved",employee1.toString());
                    }
                    catch (Exception e)
                    {
                        failed[0] = true;
                        e.printStackTrace();
                    }
                }
            }
        });
        return failed[0] ? Result.FAILURE : Result.SUCCESS;
    }
}
