/*
 * Stores holiday records locally in one transaction, then broadcasts "initial_holiday_saved".
 * Records are matched on the JSON "id", and only unknown ids are inserted. scheduleJob sets the
 * static array and starts the job at once.
 */
package com.cysario.delta_sales_app.utility.jobs;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cysario.delta_sales_app.orm.Holiday;
import com.cysario.delta_sales_app.utility.MFunction;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.orm.SugarTransactionHelper;

public class JobSaveDataHoliday extends Job {
    public static final String TAG = "JobSaveDataHoliday";
    /**
     * Written by scheduleJob and read once per run by onRunJob.
     */
    public static JsonArray Holidays = null;

    @Override
    protected Result onRunJob(Params params) {
        SugarTransactionHelper.doInTransaction(new SugarTransactionHelper.Callback() {
            @Override
            public void manipulateInTransaction() {
                Holiday Local;
                try {
                    for (JsonElement element : Holidays) {
                        JsonObject obj = element.getAsJsonObject();
                        Holiday tempHoliday = Holiday.findByHolidayID(MFunction.getStringVal(obj, "id"));
                        // Only missing holidays are inserted. Matches are skipped rather than
                        // updated.
                        if (tempHoliday == null) {
                            Local = new Holiday(obj);
                            Local.save();
                        }
                    }
                    // Sent only when the whole loop finishes. An exception jumps past it, so
                    // listeners get no broadcast for a failed run.
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("initial_holiday_saved"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return Result.SUCCESS;
    }

    public static void scheduleJob(JsonArray tempArray) {

        Holidays = tempArray;
        new JobRequest.Builder(TAG)
                .startNow()
                .build()
                .schedule();
    }
}
