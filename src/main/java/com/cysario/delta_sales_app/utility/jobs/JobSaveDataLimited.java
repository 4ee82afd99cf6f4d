/*
 * Saves client records from a JSON array into the local database, capped at 500 elements per run,
 * then broadcasts "initial_client_saved". scheduleJob stores the array in a static field and
 * starts the job immediately. onRunJob walks the array in one transaction.
 */
package com.cysario.delta_sales_app.utility.jobs;

import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.utility.MFunction;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.orm.SugarTransactionHelper;

public class JobSaveDataLimited extends Job {
    public static final String TAG = "JobSaveDataLimited";
    public static JsonArray items = null;
    public static String itemClass;
    /**
     * An instance field, so each job run starts counting from zero.
     */
    int counter = 0;

    @Override
    protected Result onRunJob(Params params) {
        SugarTransactionHelper.doInTransaction(new SugarTransactionHelper.Callback() {
            @Override
            public void manipulateInTransaction() {
                try {
                    for (JsonElement element : items) {
                        // Counts elements examined, not clients saved. With 800 elements, the
                        // first 500 are looked up (existing ones still count toward the cap), and
                        // the last 300 are passed over with no work.
                        if (counter < 500) {
                            Log.e("counter", "" + counter);
                            counter++;

                            JsonObject obj = element.getAsJsonObject();
                            Client client = Client.findByClientID(MFunction.getStringVal(obj, "id"));
                            if (client == null) {
                                client = new Client(obj);
                                client.save();
                            }
                        }
                    }
                    // Sent after the capped loop, so it fires even when elements beyond 500 were
                    // skipped, but not after an exception.
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("initial_client_saved"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return Result.SUCCESS;
    }

    public static void scheduleJob(JsonArray tempArray) {
        items = tempArray;
        new JobRequest.Builder(TAG)
                .startNow()
                .build()
                .schedule();
    }
}
