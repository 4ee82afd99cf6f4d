/*
 * Drives a chunked product download. addProduct bulk-saves a first batch, broadcasts that it is
 * in, resets the "fetched_all_product" preference to false and schedules JobFetchProducts.
 * addProductChunks saves each later batch, then either schedules another fetch or, on an empty
 * batch, marks the download finished. saveImportedProduct is a separate path that upserts products
 * by id. The job's own onRunJob only runs addProduct on the static items set by scheduleJob.
 */
package com.cysario.delta_sales_app.utility.jobs;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cysario.delta_sales_app.orm.Product;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class JobSaveDataProductsNew extends Job {
    public static final String TAG = "JobSaveDataProductsNew";
    public static JsonArray items = null;
    public static String itemClass;
    static int counter = 0;

    @Override
    protected Result onRunJob(Params params) {
        // Uses the static items field, so scheduleJob must have run first. getContext supplies the
        // context for the broadcast and preference.
        addProduct(items, getContext());
        return Result.SUCCESS;
    }

    /**
     * Saves the first batch, broadcasts "initial_products_saved", clears "fetched_all_product" and
     * schedules the next fetch. An exception while saving is logged and all three still run.
     */
    public static void addProduct(JsonArray items, Context context) {
        // The outer catch covers only the broadcast, the preference write and the scheduling,
        // since save errors are caught just below.
        try {
            /** saving first products to database*/
            try {
                saveInitialProducts(items);
            } catch (Exception e) {
                e.printStackTrace();
            }

            /** sending brodcast about product saved */
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("initial_products_saved"));

            /** started fetching all product for user */
            SharedPreManager.putBoolean("fetched_all_product", false, context);
            JobFetchProducts.scheduleJob(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles one later batch: a non-empty batch schedules the next fetch, and an empty one ends
     * the loop. Example: a batch of 40 gives counter 40 and another JobFetchProducts run. A batch
     * of 0 sends "all_product_saved", sets "fetched_all_product" to true and sends
     * "product_fetch_completed".
     */
    public static void addProductChunks(JsonArray items, Context context) {
        try {
            int counter;
            counter = saveProducts(items);
            Log.i(TAG, "@otherProduct: counter" + counter);
            if (counter > 0) {
                JobFetchProducts.scheduleJob(false);
            } else {
                /** sending brodcast about product saved */
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("all_product_saved"));
                SharedPreManager.putBoolean("fetched_all_product", true, context);
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("product_fetch_completed"));
            }
            /** sending broadcast to update product list in product fetching status view in product list activity */
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("update_productlist_locally"));
        } catch (Exception e) {
            // An exception while saving skips all broadcasts and scheduling, so the loop stops
            // without marking completion.
            e.printStackTrace();
        }
    }

    /**
     * Inserts every element as a new Product in one saveInTx call, with no lookup for ids already
     * stored, unlike saveImportedProduct.
     */
    private static void saveInitialProducts(JsonArray items) {
        if (!items.isJsonNull()) {
            List<Product> products = new ArrayList();
            for (JsonElement element : items) {
                JsonObject obj = element.getAsJsonObject();
                Product product = new Product(obj);
                products.add(product);
                Log.d(TAG, "Productdetaisl: " + product.toString());

            }

            // Skips the save call entirely for an empty array.
            if (products.size() > 0)
                Product.saveInTx(products);
        }
    }

    /**
     * The same bulk insert as saveInitialProducts, but it returns how many products were saved,
     * which addProductChunks uses as its end-of-data signal. A failing saveInTx throws before the
     * count is set.
     */
    private static int saveProducts(JsonArray items) {
        int lCounter = 0;
        List<Product> products = new ArrayList();
        for (JsonElement element : items) {
            JsonObject obj = element.getAsJsonObject();
            Product product = new Product(obj);
            Log.d(TAG, "Productdetaisl 2: " + product.toString());
            products.add(product);
        }

        if (products.size() > 0) {
            Product.saveInTx(products);
            lCounter = products.size();
        } else {
            lCounter = 0;
        }
        return lCounter;
    }

    /**
     * Upserts each element. A product found by the JSON "id" has its fields overwritten and
     * sync_flag set to true. Otherwise a new Product is built from the element. Each save runs on
     * its own rather than in one transaction, and the broadcast follows only when every element
     * was processed.
     */
    public static void saveImportedProduct(JsonArray products, Context mContext) {

        List<Product> products_list = new ArrayList<Product>();

        if (!products.isJsonNull()) {
            Product product;
            Log.i(TAG, "manipulateInTransaction: " + products);
            for (JsonElement element : products) {
                JsonObject obj = element.getAsJsonObject();
                // The lookup key is "id", while product_id below is copied from the separate
                // "product_id" key.
                product = Product.findByProductID(MFunction.getStringVal(obj, "id"));
                if (product != null) {
                    product.product_id = MFunction.getStringVal(obj, "product_id");
                    product.category_id = MFunction.getStringVal(obj, "category_id");
                    product.company_id = MFunction.getStringVal(obj, "company_id");
                    product.product_name = MFunction.getStringVal(obj, "product_name");
                    product.category_name = MFunction.getStringVal(obj, "category_name");
                    product.brand = MFunction.getStringVal(obj, "brand");
                    product.brand_name = MFunction.getStringVal(obj, "brand_name");
                    product.variant = MFunction.getStringVal(obj, "variant");
                    product.product_variants = MFunction.getArrayVal(obj, "product_variants");
                    product.mrp = MFunction.getStringVal(obj, "mrp");
                    product.unit = MFunction.getStringVal(obj, "unit");
                    product.details = MFunction.getStringVal(obj, "details");
                    product.short_desc = MFunction.getStringVal(obj, "short_desc");
                    product.unit_name = MFunction.getStringVal(obj, "unit_name");
                    product.unit_symbol = MFunction.getStringVal(obj, "unit_symbol");
                    product.image = MFunction.getStringVal(obj, "image");
                    product.image_path = MFunction.getStringVal(obj, "image_path");
                    product.status = MFunction.getStringVal(obj, "status");
                    product.updated_at = MFunction.getStringVal(obj, "updated_at");
                    product.star_product = MFunction.getStringVal(obj, "star_product");
                    product.product_tax = MFunction.getStringVal(obj, "product_tax");
                    product.conversion = MFunction.getStringVal(obj, "conversion");
                    product.product_code = MFunction.getStringVal(obj, "product_code");
                    // The JSON carries this value under "moq".
                    product.minimum_order_qty = MFunction.getStringVal(obj, "moq");
                    product.discount = MFunction.getStringVal(obj, "discount");
                    product.max_discount = MFunction.getStringVal(obj, "max_discount");
                    product.sync_flag = true;

                    Log.i(TAG, "manipulateInTransaction: " + product.mrp);
                    product.save();
                } else {
                    product = new Product(obj);
                    product.save();
                }
                Log.i("saving", "products");
            }
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("initial_products_saved"));
        }

    }

    public static void scheduleJob(JsonArray tempArray) {
        // Replaces items for the next run, and onRunJob passes the field to addProduct.
        items = tempArray;
        new JobRequest.Builder(TAG)
                .startNow()
                .build()
                .schedule();
    }
}
