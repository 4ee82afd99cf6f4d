/*
 * Downloads products in pages of 1000 and saves each page, in either normal or import mode.
 * scheduleJob stores the mode in the static isImport before scheduling, and the response handler
 * reads it only when a page arrives. The request is built on an AsyncTask thread, with the offset
 * taken from the local product count. Each successful page is saved in one Sugar transaction
 * through JobSaveDataProductsNew. The static rescheduledAfterError is shared across runs and
 * limits rescheduling after errors.
 */
package com.cysario.delta_sales_app.utility.jobs;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.orm.Product;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orm.SugarTransactionHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JobFetchProducts extends Job {
    public static final String TAG = "JobFetchProducts";
    /**
     * Shared by every run; holds the value last passed to scheduleJob.
     */
    private static boolean isImport = false;
    private static boolean rescheduledAfterError = false;


    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params) {
        // fetchProducts only queues background work, so SUCCESS is returned before any request is
        // sent.
        fetchProducts();
        return Result.SUCCESS;
    }

    private void fetchProducts() {

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Context mContext = MyApp.getContext();
                String offset = "0";
                try {
                    // The offset is the number of products already stored: with 2000 local rows
                    // the body asks for offset "2000" and limit "1000". If counting throws, the
                    // offset stays "0" and the fetch restarts from the first page.
                    offset = String.valueOf(Product.count(Product.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String limit = "1000";

                Map<String, String> postparam = new HashMap<>();
                postparam.put("api_key", "YOUR_API_KEY");

                // Both ids are read from preferences on this background thread, just before the
                // body is built.
                postparam.put("company_id", MFunction.getMyPrefVal("company_id", mContext));
                postparam.put("employee_id", MFunction.getMyPrefVal("employee_id", mContext));
                postparam.put("tables", "products");
                postparam.put("offset", offset);
                postparam.put("limit", limit);
                JSONObject obj = new JSONObject(postparam);
                Log.e("response", "otherProduct" + ": " + obj.toString());

                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                        "https://backend.example/api/v2/fetchProductSync", obj, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, "" +
                                "otherProduct response" + '\n' + response
                                + "\noffset ");
                        // Any response, even one with a false status, re-arms the single
                        // reschedule the error listener allows.
                        rescheduledAfterError = false;

                        try {
                            boolean status = response.getBoolean("status");
                            if (!status)
                                return;
                            // Wrapping the parse and save in one transaction writes a page's rows
                            // together.
                            SugarTransactionHelper.doInTransaction(new SugarTransactionHelper.Callback() {
                                @Override
                                public void manipulateInTransaction() {
                                    JsonParser parser = new JsonParser();
                                    JsonArray dataArray;
                                    try {
                                        JsonObject DataJSONObj = (JsonObject) parser.parse(response.getString("data"));
                                        // data is a JSON string holding an object, and its
                                        // products array is the page.
                                        dataArray = DataJSONObj.getAsJsonArray("products");

                                        // Cleared on every page, including an empty one; no code
                                        // in this class ever sets it to true.
                                        SharedPreManager.putBoolean("fetched_all_product", false, mContext);

                                        // The mode is read here, when the response arrives, not
                                        // when the request was built.
                                        if (isImport)
                                            JobSaveDataProductsNew.saveImportedProduct(dataArray, mContext);
                                        else
                                            JobSaveDataProductsNew.addProductChunks(dataArray, mContext);

                                    }catch (JSONException e) {
                                        // The checked exception is wrapped because the transaction
                                        // callback cannot declare JSONException.
                                        throw new RuntimeException(e);
                                    }


                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.e("VolleyError2", error.toString());
                        Log.e("VolleyError2", "ee: " + error.getMessage());
                        // On the first error after a response the job reschedules itself once in
                        // the same mode; later failures schedule no new runs until a response
                        // arrives. Each run still gets 3 retries at 5 minutes each.
                        if (!rescheduledAfterError) {
                            rescheduledAfterError = true;
                            // The rescheduled run reuses the current static mode.
                            JobFetchProducts.scheduleJob(isImport);
                        }
                        // Errors clear fetched_all_product, just as each saved page does.
                        SharedPreManager.putBoolean("fetched_all_product", false, mContext);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/json");
                        headers.put("Accept", "application/json");
                        try {
                            headers.put("Authorization", MFunction.getAuthToken());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return headers;
                    }
                };

                jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(300000, 3, 1.0F));
                MyApp.getInstance().addToRequestQueue(jsonObjReq);

            }
        });


    }

    /**
     * Because isImport is static, the new mode also applies to any earlier run whose response has
     * not yet arrived.
     */
    public static void scheduleJob(boolean isImportData) {
        isImport = isImportData;
        new JobRequest.Builder(JobFetchProducts.TAG)
                .startNow()
                .build()
                .schedule();
    }

}
