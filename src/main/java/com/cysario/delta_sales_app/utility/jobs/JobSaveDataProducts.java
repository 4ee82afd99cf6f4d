/*
 * Inserts products from a JSON array into the local database inside one transaction, skipping any
 * product_id already stored. saveProducts does the work and can be called directly or through
 * onRunJob. Either way it reads the static products field that scheduleJob sets.
 */
package com.cysario.delta_sales_app.utility.jobs;

import android.util.Log;

import com.cysario.delta_sales_app.orm.Product;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.orm.SugarTransactionHelper;

public class JobSaveDataProducts extends Job {
    public static final String TAG = "JobSaveDataProducts";
    public static JsonArray products = null;

    @Override
    protected Result onRunJob(Params params) {
        saveProducts();
        return Result.SUCCESS;
    }

    public static void saveProducts() {
        // Runs outside the try, so products must be set before a direct call.
        Log.d(TAG, "Started saving product " + products.size());
        SugarTransactionHelper.doInTransaction(new SugarTransactionHelper.Callback() {
            @Override
            public void manipulateInTransaction() {
                Product lProduct;
                try {
                    for (JsonElement element : products) {
                        JsonObject obj = element.getAsJsonObject();
                        // Built before the lookup so that matching uses the product_id that
                        // Product parses from the JSON.
                        lProduct = new Product(obj);
                        Log.d(TAG, "Started saving product " + lProduct.product_id);
                        Product tempLproduct = Product.findByProductIDOrNull(lProduct.product_id);
                        Log.d(TAG, "Started saving product " + tempLproduct);
                        // Existing products are left as they are, and this path never updates
                        // them.
                        if (tempLproduct == null) {
                            lProduct.save();
                        }

                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    public static void scheduleJob(JsonArray tempArray) {
        products = tempArray;
        new JobRequest.Builder(TAG)
                .startNow()
                .build()
                .schedule();
    }
}
