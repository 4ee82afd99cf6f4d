/*
 * Fetches a company's shared data from the server and stores it locally or, depending on how the
 * job was scheduled, parses a country list passed in as JSON text. The static scheduling methods
 * set the shared tables and commonData fields, copy them with downloadMaps into the job's extras,
 * and queue the job to start at once. onRunJob reads those values back from the extras and falls
 * back to the fields when the extras lack them. With a table list, it posts that list to the
 * server. When the answer arrives, it writes products, preference settings and delivery statuses
 * inside one Sugar transaction and hands the other arrays to their own save jobs. With country
 * text, it saves the countries directly, and because the request is queued asynchronously the job
 * reports success before the server answers.
 */
package com.cysario.delta_sales_app.utility.jobs;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.orm.Country;
import com.cysario.delta_sales_app.orm.DeliveryStatus;
import com.cysario.delta_sales_app.orm.Product;
import com.cysario.delta_sales_app.utility.MFunction;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orm.SugarTransactionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JobSaveCommonData extends Job {

    /**
     * Tag given to every JobRequest this class builds.
     */
    public static final String TAG = "JobSaveCommonData";

    /**
     * Table list to request from the server; only the two-argument scheduling methods set it, and
     * they blank commonData whenever they do.
     */
    private static String tables;

    /**
     * Copied into the extras by payload(); scheduleJobWithMaps sets it true and the other two
     * scheduling methods set it false.
     */
    private static boolean downloadMaps = false;
    /**
     * Country JSON text to parse locally; it is blanked whenever tables is set, so after a
     * two-argument scheduling call at most one of the two holds text.
     */
    private static String commonData;

    @Override
    protected Result onRunJob(Params params) {
        // The payload this run was scheduled with; a later scheduling call no longer replaces it.
        PersistableBundleCompat payload = params.getExtras();
        // Start from the static fields so a job without a "tables" extra still has values; when
        // the extra is present both values come from the payload, and an absent commonData extra
        // becomes the empty string.
        String runTables = tables;
        String runCommonData = commonData;
        if (payload.containsKey("tables")) {
            runTables = payload.getString("tables", "");
            runCommonData = payload.getString("commonData", "");
        }

        // A null or empty table list skips the network request entirely; only the country branch
        // below can then do work.
        if(!TextUtils.isEmpty(runTables)) {
            // Without a connection or a logged-in user the job ends here as a success, so the job
            // library does not retry it, and the country branch below is skipped too.
            if (!MFunction.isInternetAvailable(getContext()) || !MFunction.isLogin(getContext())) {
                return Result.SUCCESS;
            }
            // Request body: the API key, the company and employee ids read from stored
            // preferences, and the table list, sent together as one JSON object.
            Map<String, String> params2 = new HashMap();
            params2.put("api_key", "YOUR_API_KEY");
            params2.put("company_id", MFunction.getMyPrefVal("company_id", getContext()));
            params2.put("employee_id", MFunction.getMyPrefVal("employee_id", getContext()));
            params2.put("tables", runTables);
            JSONObject loginJson = new JSONObject(params2);

            // Both listeners run later, when Volley delivers the result, by which point onRunJob
            // may already have returned.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://app.fieldforce.example/api/v2/fetchCommonData", loginJson, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    final JSONObject tempResponse = response;
                    Log.e("responseCommondata", "" + response);
                    try {
                        // getBoolean throws JSONException when status is missing or not a boolean;
                        // the outer catch logs it, and nothing from this response is saved.
                        final boolean status = response.getBoolean("status");
                        if (!status) {
                            // A false status reaches local receivers as the same common_error
                            // intent that a network failure sends.
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("common_error"));
                        } else {
                            // All local writes made from this response share one Sugar
                            // transaction.
                            SugarTransactionHelper.doInTransaction(new SugarTransactionHelper.Callback() {
                                @Override
                                public void manipulateInTransaction() {
                                    try {

                                        JsonParser parser = new JsonParser();
                                        // The data field is read back as text and reparsed with
                                        // Gson, so the ORM constructors and MFunction helpers,
                                        // which take Gson objects, can work on it.
                                        JsonObject data = (JsonObject) parser.parse(tempResponse.getString("data"));
                                        JsonArray products = data.getAsJsonArray("products");
                                        JsonArray clients = data.getAsJsonArray("clients");
                                        JsonArray collections = data.getAsJsonArray("collections");
                                        JsonArray meetings = data.getAsJsonArray("meetings");
                                        JsonArray leaves = data.getAsJsonArray("leaves");
                                        JsonArray leavetypes = data.getAsJsonArray("leave_types");
                                        JsonArray expenses = data.getAsJsonArray("expenses");
                                        JsonArray tasks = data.getAsJsonArray("tasks");
                                        JsonArray holidays = data.getAsJsonArray("holidays");
                                        JsonArray tourplans = data.getAsJsonArray("tourplans");
                                        // Delivery statuses arrive under the module_attributes
                                        // key.
                                        JsonArray deliveryStatus = data.getAsJsonArray("module_attributes");
                                        JsonArray employees = data.getAsJsonArray("employees");
                                        JsonArray expensetypes = data.getAsJsonArray("expense_types");
                                        JsonArray activityTypes = data.getAsJsonArray("activity_types");
                                        JsonArray activitypriorities = data.getAsJsonArray("activity_priorities");
                                        JsonArray partyrates = data.getAsJsonArray("party_rates");
                                        JsonArray visitpurposes = data.getAsJsonArray("visit_purposes");

                                        // has_target is read before anything is saved, so if the
                                        // key is absent the call throws here, and the catch below
                                        // skips every save for this response.
                                        String hasTarget = data.get("has_target").getAsString();
                                        Log.i(TAG, "has Target value is : " + hasTarget);

                                        if (!clients.isJsonNull()) {
                                            // Clients are only stored locally when the company setting "fetch_client_data" is "0"
                                            Boolean hasJustLoggedIn = TextUtils.equals(MFunction.getMyPrefVal("has_just_logged_in", "false", getContext()),"true");
                                            String fetchClientData = MFunction.getCompanySetting("fetch_client_data", getContext());

                                            if(hasJustLoggedIn){
                                                if(fetchClientData.equalsIgnoreCase("0")) {
                                                    JobSaveDataLimited.scheduleJob(clients);
                                                }
                                                // The flag is cleared after the first sync whatever
                                                // the company setting, so the next run takes the
                                                // JobSaveData path.
                                                MFunction.putMyPrefVal("has_just_logged_in","false",getContext());

                                            }else{
                                                Log.e("hasJustLo",""+ MFunction.getMyPrefVal("has_just_logged_in", getContext()));
                                                if(fetchClientData.equalsIgnoreCase("0")) {
                                                    JobSaveData.scheduleJob(clients);
                                                }
                                            }
                                            Log.e("hasJustLo",""+ MFunction.getMyPrefVal("has_just_logged_in", getContext()));
                                        }


                                        if (!products.isJsonNull()) {
                                            Log.i(TAG, "manipulateInTransaction: " + products);
                                            // Each product is matched to a stored row by its "id"
                                            // value. A match is overwritten field by field and its
                                            // sync_flag set; otherwise a new row is built from the
                                            // JSON.
                                            for (JsonElement temp : products) {
                                                JsonObject tempObj = temp.getAsJsonObject();
                                                Product pro = Product.findByProductID(MFunction.getStringVal(tempObj, "id"));
                                                if (pro != null) {
                                                    pro.product_id = MFunction.getStringVal(tempObj, "product_id");
                                                    pro.category_id = MFunction.getStringVal(tempObj, "category_id");
                                                    pro.company_id = MFunction.getStringVal(tempObj, "company_id");
                                                    pro.product_name = MFunction.getStringVal(tempObj, "product_name");
                                                    pro.category_name = MFunction.getStringVal(tempObj, "category_name");
                                                    pro.brand = MFunction.getStringVal(tempObj, "brand");
                                                    pro.brand_name = MFunction.getStringVal(tempObj, "brand_name");
                                                    pro.variant = MFunction.getStringVal(tempObj, "variant");

                                                    pro.product_variants = MFunction.getArrayVal(tempObj,"product_variants");
                                                    pro.mrp = MFunction.getStringVal(tempObj, "mrp");
                                                    pro.unit = MFunction.getStringVal(tempObj, "unit");
                                                    pro.details = MFunction.getStringVal(tempObj, "details");
                                                    pro.short_desc = MFunction.getStringVal(tempObj, "short_desc");
                                                    pro.unit_name = MFunction.getStringVal(tempObj, "unit_name");
                                                    pro.unit_symbol = MFunction.getStringVal(tempObj, "unit_symbol");
                                                    pro.image = MFunction.getStringVal(tempObj, "image");
                                                    pro.image_path = MFunction.getStringVal(tempObj, "image_path");
                                                    pro.status = MFunction.getStringVal(tempObj, "status");
                                                    pro.updated_at = MFunction.getStringVal(tempObj, "updated_at");
                                                    pro.star_product = MFunction.getStringVal(tempObj, "star_product");
                                                    pro.product_tax = MFunction.getStringVal(tempObj, "product_tax");
                                                    pro.conversion = MFunction.getStringVal(tempObj, "conversion");
                                                    pro.product_code = MFunction.getStringVal(tempObj, "product_code");
                                                    pro.minimum_order_qty = MFunction.getStringVal(tempObj, "moq");
                                                    pro.discount = MFunction.getStringVal(tempObj, "discount");
                                                    pro.max_discount = MFunction.getStringVal(tempObj, "max_discount");
                                                    pro.sync_flag = true;
                                                    Log.i(TAG, "manipulateInTransaction: "+pro.mrp);
                                                    pro.save();
                                                } else {
                                                    Product product = new Product(tempObj);
                                                    product.save();
                                                }

                                                Log.i("saving", "products");

                                            }
                                            // Sent once, after the whole product array has been
                                            // saved, not once per product.
                                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("initial_products_saved"));
                                        }

                                        // This array and the ones after it that go to a
                                        // scheduleJob call are written by those jobs, outside this
                                        // transaction.
                                        if (!partyrates.isJsonNull()) {
                                            JobSavePartyRates.scheduleJob(partyrates);
                                        }

                                        if (!employees.isJsonNull()) {
                                            JobSaveEmployeeData.scheduleJob(employees);
                                        }
                                        if (!collections.isJsonNull()) {
                                            JobSaveDataCollection.scheduleJob(collections);
                                        }

                                        if (!meetings.isJsonNull()) {
                                            JobSaveDataMeeting.scheduleJob(meetings);
                                        }

                                        if (!leaves.isJsonNull()) {
                                            JobSaveDataLeave.scheduleJob(leaves);
                                        }

                                        if (!expenses.isJsonNull()) {
                                            JobSaveDataExpense.scheduleJob(expenses);
                                        }

                                        if (!tasks.isJsonNull()) {
                                            JobSaveDataTask.scheduleJob(tasks);
                                        }

                                        if (!holidays.isJsonNull()) {
                                            JobSaveDataHoliday.scheduleJob(holidays);
                                        }

                                        if (!tourplans.isJsonNull()) {
                                            JobSaveDataTourPlan.scheduleJob(tourplans);
                                        }

                                        // Leave, expense and visit-purpose types are kept as raw
                                        // JSON text in preferences, and only when the array is
                                        // non-empty, so an empty list from the server leaves the
                                        // earlier stored list in place.
                                        if (!leavetypes.isJsonNull()) {
                                            if (leavetypes.size() > 0) {
                                                MFunction.putMyPrefVal("leave_types", leavetypes.toString(), MyApp.getContext());
                                            }
                                        }

                                        if (!activityTypes.isJsonNull()) {
                                            JobSaveActivityType.scheduleJob(activityTypes);
                                        }
                                        if (!activitypriorities.isJsonNull()) {
                                            JobSaveActivityPriority.scheduleJob(activitypriorities);
                                        }


                                        if (!expensetypes.isJsonNull()) {
                                            if (expensetypes.size() > 0) {
                                                MFunction.putMyPrefVal("expense_types", expensetypes.toString(), MyApp.getContext());
                                            }
                                        }

                                        if (!visitpurposes.isJsonNull()) {
                                            if (visitpurposes.size() > 0) {
                                                MFunction.putMyPrefVal("visit_purposes", visitpurposes.toString(), MyApp.getContext());
                                            }
                                        }

                                        // has_target is stored only when it is a non-empty string;
                                        // an empty value keeps the earlier preference.
                                        if(!hasTarget.isEmpty() && hasTarget!=null) {
                                            MFunction.putMyPrefVal("has_target",hasTarget,MyApp.getContext());
                                        }

                                        if (!deliveryStatus.isJsonNull()) {
                                            saveDeliveryStatus(deliveryStatus);
                                        }

                                    } catch (Exception e) {
                                        // Any exception while parsing or saving stops the
                                        // remaining steps above. Because it is caught inside the
                                        // callback, SugarTransactionHelper never sees it.
                                        e.printStackTrace();
                                    }
                                }
                            });

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG, "VolleyError" + error.toString());
                    // Network, timeout and HTTP errors end here with no local writes.
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("common_error"));
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Headers are rebuilt for each send; if reading the auth token throws, the
                    // request goes out without an Authorization header.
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
            // A single attempt with a ten-minute timeout: 10 * 60 * 1000 = 600000 ms with a retry
            // count of 0, so Volley does not resend a slow or failed call.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 60 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Queues the request on the app-wide queue and returns at once; onRunJob then reaches
            // its end and reports success without waiting for the response.
            MyApp.getInstance().addToRequestQueue(jsonObjectRequest);
        }

        // Holds text only when the last two-argument scheduling call passed isCommonTable false,
        // because the other case blanks commonData.
        if (!TextUtils.isEmpty(runCommonData)){
            JsonParser parser = new JsonParser();
            // This local shadows the static field; the text parsed is the one this run was scheduled with.
            JsonObject commonData = (JsonObject) parser.parse(runCommonData);

            // Countries are saved one at a time, outside any transaction, and matched to stored
            // rows by their "id".
            JsonArray countries = commonData.getAsJsonArray("countries");
            if (!countries.isJsonNull()) {
                ArrayList<String> states = new ArrayList<String>();
                for (JsonElement temp : countries) {
                    JsonObject tempObj = temp.getAsJsonObject();
                    Country country = Country.findByCountryID(MFunction.getStringVal(tempObj, "id"));
                    // An existing country is updated in place, including its states and cities
                    // arrays; an unknown one is inserted as a new row.
                    if (country != null) {
                        country.country_id=MFunction.getStringVal(tempObj, "id");
                        country.name = MFunction.getStringVal(tempObj, "name");
                        country.code = MFunction.getStringVal(tempObj, "code");
                        country.phonecode = MFunction.getStringVal(tempObj, "phonecode");
                        country.states = MFunction.getArrayVal(tempObj,"states");
                        country.cities = MFunction.getArrayVal(tempObj,"cities");
                        country.save();
                    } else {
                        Country country1 = new Country(tempObj);
                        Log.d(TAG, "countrydata: " + country1.toString());

                        // A failed insert is logged, and the loop moves on to the next country.
                        try {
                            country1.save();
                        }catch (Exception e){
                            Log.e(TAG, "countrydata 1:"+ e.getMessage());

                            Log.e(TAG, "countrydata 1: "+ country1.toString());

                        }

                    }
                }

            }
        }

        // Every path that reaches this line returns success, whatever the server later answers.
        return Result.SUCCESS;
    }




    /**
     * Upserts delivery statuses by their "id". Each element builds a fresh DeliveryStatus, and
     * when a status with that id is already stored, the fresh object takes over its row id so
     * save() overwrites that row instead of adding a second one. For example, a status with id "4"
     * already stored at row 12 is written back to row 12 with the new values.
     */
    private void saveDeliveryStatus(JsonArray data) {
        for (JsonElement temp : data) {
            JsonObject tempObj = temp.getAsJsonObject();
            DeliveryStatus deliveryStatus = new DeliveryStatus(tempObj);
            DeliveryStatus tempStatus = DeliveryStatus.findByStatusId(MFunction.getStringVal(tempObj, "id"));
            if (tempStatus != null) {
                deliveryStatus.setId(tempStatus.getId());
            }
            deliveryStatus.save();
        }
    }


    /**
     * Copies the three static fields into a new extras bundle, under the same keys that onRunJob
     * reads back.
     */
    private static PersistableBundleCompat payload() {
        PersistableBundleCompat payload = new PersistableBundleCompat();
        payload.putString("tables", tables);
        payload.putString("commonData", commonData);
        payload.putBoolean("downloadMaps", downloadMaps);
        return payload;
    }

    /**
     * Schedules an immediate run with whatever tables and commonData the fields already hold,
     * after clearing downloadMaps. Before any two-argument call both fields are null, so such a
     * run does nothing but return success.
     */
    public static void scheduleJob(){
        downloadMaps=false;
        int jobId = new JobRequest.Builder(JobSaveCommonData.TAG)
                .startNow()
                .setExtras(payload())
                .build()
                .schedule();
    }

    /**
     * When isCommonTable is true, the string is sent to the server as the table list. When it is
     * false, the string is parsed locally as country JSON. The other field is cleared, so only one
     * branch runs. Each run keeps the values it was scheduled with.
     */
    public static void scheduleJob(String tables, boolean isCommonTable){
        // downloadMaps is reset so that a run queued here does not carry the true value left by an
        // earlier scheduleJobWithMaps call.
        downloadMaps=false;
        if(isCommonTable) {
            JobSaveCommonData.tables = tables;
            JobSaveCommonData.commonData = "";
        }
        else{
            JobSaveCommonData.commonData = tables;
            JobSaveCommonData.tables="";

        }
        int jobId = new JobRequest.Builder(JobSaveCommonData.TAG)
                .startNow()
                .setExtras(payload())
                .build()
                .schedule();
    }


    /**
     * Works like the two-argument scheduleJob except that downloadMaps is set to true and carried
     * in the extras. For example, passing country JSON text with isCommontable false leaves tables
     * blank, so the run skips the server request and only saves countries.
     */
    public static void scheduleJobWithMaps(String tables , boolean isCommontable){
        downloadMaps=true;
        if(isCommontable) {
            JobSaveCommonData.tables = tables;
            JobSaveCommonData.commonData = "";
        }else{
            JobSaveCommonData.commonData = tables;
            JobSaveCommonData.tables="";

        }
        int jobId = new JobRequest.Builder(JobSaveCommonData.TAG)
                .startNow()
                .setExtras(payload())
                .build()
                .schedule();
    }

}
