/*
 * Fetches product schemes from the server by id and stores them in the local ProductScheme table.
 * scheduleJob records an action string and a scheme id in static fields and queues an immediate
 * run. onRunJob posts that id to the common REST API and returns without waiting. When a
 * successful response arrives, saveScheme parses its "scheme" array and writes each entry as a new
 * row or onto a stored row, depending on the action. The static fields are read when the callback
 * runs, not when the request was made.
 */
package com.cysario.delta_sales_app.utility.jobs;

import android.text.TextUtils;
import android.util.Log;

import com.cysario.delta_sales_app.RetrofitUtil.ApiClient;
import com.cysario.delta_sales_app.orm.ProductScheme;
import com.cysario.delta_sales_app.utility.MFunction;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JobScheme extends Job {
    public static final String TAG = "JobScheme";

    public static String action;
    /**
     * Sent as the "id" property of the request body.
     */
    public static Long id;

    /**
     * action and id are static, so the job reads whatever the latest call set. "scheme created"
     * inserts a new row; any other action updates the stored row, or inserts one when none is
     * stored.
     */
    public static void scheduleJob(String actionReq, Long idReq) {
        action = actionReq;
        id = idReq;
        new JobRequest.Builder(TAG).startNow().build().schedule();
        Log.d("AjDebug#" + TAG, "job schedule " + action + " " + id);
    }

    @Override
    protected Result onRunJob(Params params) {
        // Returns SUCCESS as soon as the request is queued, so the job result says nothing about
        // whether the scheme was saved.
        fetchSchemeOfId();
        return Result.SUCCESS;
    }

    private void fetchSchemeOfId() {
        Log.d("AjDebug#" + TAG, "Fetching started " + action + " " + id);
        JsonObject body = new JsonObject();
        body.addProperty("id", id);
        // enqueue is asynchronous, so onResponse runs after the job has returned. onFailure does
        // nothing, and a failed request or an error status leaves the local scheme unchanged.
        ApiClient.getCommonRestApi().getSchemeOfId(ApiClient.getCommonHeader(), body).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Any status outside the 2xx range ends here, without logging or saving.
                if (!response.isSuccessful()) return;
                String resString = response.body();
                Log.d("AjDebug#" + TAG, "fetching completed" + resString);
                saveScheme(resString);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * Expects an object that holds a "scheme" array. With any other body, parsing or the size call
     * throws and nothing from this response is saved.
     */
    private void saveScheme(String resString){
        JsonParser jsonParser = new JsonParser();
        JsonObject jsonResponseObject = jsonParser.parse(resString).getAsJsonObject();
        JsonArray jsonArray = jsonResponseObject.getAsJsonArray("scheme");
        // Each entry is saved on its own, with no transaction, so a failure partway keeps the rows
        // saved before it.
        for(int i=0; i<jsonArray.size(); i++){
            JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
            // Every field is read as a string and copied one-to-one onto the model below.
            String _id = MFunction.getStringVal(jsonObject, "id");
            String end_date = MFunction.getStringVal(jsonObject, "end_date");
            String offered_product_variant = MFunction.getStringVal(jsonObject, "offered_product_variant");
            String image = MFunction.getStringVal(jsonObject, "image");
            String percentage_off = MFunction.getStringVal(jsonObject, "percentage_off");
            String amount = MFunction.getStringVal(jsonObject, "amount");
            String company_id = MFunction.getStringVal(jsonObject, "company_id");
            String discount_amount = MFunction.getStringVal(jsonObject, "discount_amount");
            String product_variant = MFunction.getStringVal(jsonObject, "product_variant");
            String offered_qty = MFunction.getStringVal(jsonObject, "offered_qty");
            String scheme_type_id = MFunction.getStringVal(jsonObject, "scheme_type_id");
            String description = MFunction.getStringVal(jsonObject, "description");
            String created_at = MFunction.getStringVal(jsonObject, "created_at");
            String updated_at = MFunction.getStringVal(jsonObject, "updated_at");
            String user_id = MFunction.getStringVal(jsonObject, "user_id");
            String product_id = MFunction.getStringVal(jsonObject, "product_id");
            String qty = MFunction.getStringVal(jsonObject, "qty");
            String employee_id = MFunction.getStringVal(jsonObject, "employee_id");
            String name = MFunction.getStringVal(jsonObject, "name");
            String offered_product = MFunction.getStringVal(jsonObject, "offered_product");
            String start_date = MFunction.getStringVal(jsonObject, "start_date");
            String status = MFunction.getStringVal(jsonObject, "status");
            String parties = MFunction.getStringVal(jsonObject, "parties");

            ProductScheme productScheme;
            // A new row is keyed by the server id. Otherwise the first row whose schemeid matches
            // is reused, and a new row keyed by the server id is made when no row matches.
            if(TextUtils.equals(action, "scheme created")){
                productScheme = new ProductScheme();
                productScheme.scheme_id = _id;
            }else{
                List<ProductScheme> productSchemes = ProductScheme.find(ProductScheme.class, "schemeid = ?", _id);
                // Only the first match is updated; any further rows with the same id are left as
                // they are.
                productScheme = productSchemes.isEmpty() ? new ProductScheme() : productSchemes.get(0);
                productScheme.scheme_id = _id;
            }

            productScheme.end_date = end_date;
            productScheme.offered_product_variant = offered_product_variant;
            productScheme.image = image;
            productScheme.percentage_off = percentage_off;
            productScheme.amount = amount;
            productScheme.company_id = company_id;
            productScheme.discount_amount = discount_amount;
            productScheme.product_variant = product_variant;
            productScheme.offered_qty = offered_qty;
            productScheme.scheme_type_id = scheme_type_id;
            productScheme.description = description;
            productScheme.created_at = created_at;
            productScheme.updated_at = updated_at;
            productScheme.user_id = user_id;
            productScheme.product_id = product_id;
            productScheme.qty = qty;
            productScheme.employee_id = employee_id;
            productScheme.name = name;
            productScheme.offered_product = offered_product;
            productScheme.start_date = start_date;
            productScheme.status = status;
            productScheme.parties = parties;

            // Sugar's save writes a new row for a fresh model and overwrites the found row by its
            // id.
            productScheme.save();
        }
    }
}
