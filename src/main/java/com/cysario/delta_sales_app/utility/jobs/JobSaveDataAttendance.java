/*
 * Writes a JSON array of attendance records to the local database in one transaction, then sends a
 * local broadcast. scheduleJob stores the array in a static field and starts the job at once.
 * onRunJob reads that field when the job actually runs, so the field is the only link between the
 * two.
 */
package com.cysario.delta_sales_app.utility.jobs;

import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cysario.delta_sales_app.orm.Attendance;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.orm.SugarTransactionHelper;

public class JobSaveDataAttendance extends Job {
    public static final String TAG = "JobSaveDataAttendance";
    /**
     * Set by scheduleJob and read by onRunJob. It holds only the last array passed in, not a
     * queue, so a second call before the job runs replaces the data.
     */
    public static JsonArray attendances;

    @Override
    protected Result onRunJob(Params params) {
        SugarTransactionHelper.doInTransaction(new SugarTransactionHelper.Callback() {
            @Override
            public void manipulateInTransaction() {

                Log.i("onResponse: attendance", "saved 1: ");
                try {
                    // Every element becomes a new Attendance and is saved. Unlike the other save
                    // jobs, there is no lookup for an existing record.
                    for (JsonElement element : attendances) {

                        JsonObject obj = element.getAsJsonObject();
                        Attendance attendance = new Attendance(obj);
                        attendance.save();
                    }
                    Log.i("onResponse: attendance", "saved: ");
                    // Reached only when every element saved without an exception.
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("initial_atten_saved"));
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("onResponse: attendance", "saved error: " + e.getMessage());
                }
            }
        });
        return Result.SUCCESS;
    }

    public static void scheduleJob(JsonArray tempArray) {
        attendances = tempArray;
        new JobRequest.Builder(TAG)
                .startNow()
                .build()
                .schedule();
    }
}
