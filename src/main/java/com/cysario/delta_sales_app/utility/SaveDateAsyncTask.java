/*
 * Parses a JSON date payload in the background and saves each day as a NepaliEngDate row inside
 * one Sugar ORM transaction. The first argument must be a JSON object whose first entry holds an
 * array. Each array item is an object whose first entry holds the day's fields, including engDate.
 * A day whose engDate is already stored is skipped, so repeating the same payload adds no
 * duplicates.
 */
package com.cysario.delta_sales_app.utility;

import android.os.AsyncTask;
import android.util.Log;

import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orm.SugarTransactionHelper;

import java.util.Map;
import java.util.Set;

public class SaveDateAsyncTask extends AsyncTask<String, Void,Void >{
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
    @Override
    protected Void doInBackground(String... strings) {
        SugarTransactionHelper.doInTransaction(new SugarTransactionHelper.Callback() {
            @Override
            public void manipulateInTransaction() {
                JsonObject jsonObject = (JsonObject) new JsonParser().parse(strings[0]);
                Set<Map.Entry<String, JsonElement>> allYear = jsonObject.entrySet();
                // Only the first top-level entry is read; any later entries in the same object are
                // ignored.
                JsonArray arryMonthDay = allYear.iterator().next().getValue().getAsJsonArray();
                Log.i("AsynctSave", "onRunJob: "+ arryMonthDay.toString());
                for (JsonElement monthDayJsonElement:arryMonthDay) {
                    JsonObject monthDay = monthDayJsonElement.getAsJsonObject();
                    JsonObject MonthObjrct = monthDay.entrySet().iterator().next().getValue().getAsJsonObject();
                    if(NepaliEngDate.findByEngDate(MFunction.getStringVal(MonthObjrct,"engDate"))==null){
                        NepaliEngDate engDate = new NepaliEngDate(MonthObjrct);
                        engDate.save();
                    }
                }
                Log.i("AsyncSave", "onRunJob: year saved "+allYear.iterator().next().getKey());
            }
        });

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }


}
