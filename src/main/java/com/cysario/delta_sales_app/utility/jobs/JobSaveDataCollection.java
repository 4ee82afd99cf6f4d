/*
 * Saves collection records from a JSON array to the local database in one transaction, skipping
 * any whose id is already stored. scheduleJob hands the array over through a static field and
 * starts the job immediately.
 */
package com.cysario.delta_sales_app.utility.jobs;

import com.cysario.delta_sales_app.orm.Collection;
import com.cysario.delta_sales_app.utility.MFunction;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.orm.SugarTransactionHelper;

public class JobSaveDataCollection extends Job {
    public static final String TAG = "JobSaveDataCollection";
    public static JsonArray collections = null;

    @Override
    protected Result onRunJob(Params params) {
        SugarTransactionHelper.doInTransaction(new SugarTransactionHelper.Callback() {
            @Override
            public void manipulateInTransaction() {
                Collection collection;
                try {
                    for (JsonElement element : collections) {
                        JsonObject obj = element.getAsJsonObject();
                        // Records are matched on the JSON "id" value. An element whose collection
                        // already exists is left untouched, not updated.
                        if (Collection.findByCollectionID(MFunction.getStringVal(obj, "id")) == null) {
                            collection = new Collection(obj);
                            collection.save();
                        }
                    }
                } catch (Exception e) {
                    // The error stops the loop and is only printed. It never leaves the callback,
                    // and the job still returns SUCCESS, so it is not retried.
                    e.printStackTrace();
                }
            }
        });
        return Result.SUCCESS;
    }

    public static void scheduleJob(JsonArray tempArray) {
        collections = tempArray;
        new JobRequest.Builder(TAG)
                .startNow()
                .build()
                .schedule();
    }
}
