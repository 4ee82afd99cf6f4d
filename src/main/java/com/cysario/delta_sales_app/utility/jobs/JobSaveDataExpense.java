/*
 * Copies expense records into the local database within one transaction, inserting only ids not
 * yet present. The array reaches onRunJob through the static field that scheduleJob fills just
 * before it schedules an immediate job.
 */
package com.cysario.delta_sales_app.utility.jobs;

import android.util.Log;

import com.cysario.delta_sales_app.orm.Expense;
import com.cysario.delta_sales_app.utility.MFunction;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.orm.SugarTransactionHelper;

public class JobSaveDataExpense extends Job {
    public static final String TAG = "JobSaveDataExpense";
    public static JsonArray expenses = null;

    @Override
    protected Result onRunJob(Params params) {
        SugarTransactionHelper.doInTransaction(new SugarTransactionHelper.Callback() {
            @Override
            public void manipulateInTransaction() {
                Expense expense;
                try {
                    for (JsonElement element : expenses) {
                        JsonObject obj = element.getAsJsonObject();
                        // Logs every incoming element, including those already stored and skipped
                        // below.
                        Log.i("RESPPPPP123", element.toString());
                        // An existing expense with the same "id" is kept as it is. Its fields are
                        // not refreshed from the incoming JSON.
                        if (Expense.findByExpenseID(MFunction.getStringVal(obj, "id")) == null) {
                            expense = new Expense(obj);
                            Log.i("RESPPPPP123 exp", expense.amount);
                            expense.save();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Returned even when saving failed, because the catch inside the callback swallows the
        // error.
        return Result.SUCCESS;
    }

    public static void scheduleJob(JsonArray tempArray) {
        expenses = tempArray;
        new JobRequest.Builder(TAG)
                .startNow()
                .build()
                .schedule();
    }
}
