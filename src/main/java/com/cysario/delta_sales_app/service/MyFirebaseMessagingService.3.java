package com.cysario.delta_sales_app.service;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.repo.GeneralRepo;
import com.cysario.delta_sales_app.mvvm.models.OrderNew;
import com.cysario.delta_sales_app.orm.Category;
import com.cysario.delta_sales_app.orm.CategoryItemRate;
import com.cysario.delta_sales_app.orm.CategoryItems;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.CustomModuleForm;
import com.cysario.delta_sales_app.orm.CustomModuleFormData;
import com.cysario.delta_sales_app.orm.CustomRate;
import com.cysario.delta_sales_app.orm.CustomRateItem;
import com.cysario.delta_sales_app.orm.OrderScheme;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.cysario.delta_sales_app.utility.jobs.JobSaveData;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orm.query.Condition;
import com.orm.query.Select;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Firebase messaging service whose helpers pull data from the backend and rewrite the local
 * Sugar ORM tables to match it. Every request goes through the MyApp queue with JSON headers and
 * the stored auth token.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private Gson gson;
    JsonArray clientArray = new JsonArray();

    /**
     * This performs a full client resync: complete_sync is "1", and the whole local client table
     * is replaced by the server list.
     */
    private void fetchDataFromServerPartyAssign() {

        try {
            // The client_sync flag is set before the request is queued. The error listener clears
            // it, and so does the end of onResponse.
            SharedPreManager.putBoolean("client_sync", true, this);
            Map<String, String> postParam = new HashMap<String, String>();
            postParam.put("api_key", "YOUR_API_KEY");
            postParam.put("company_id", MFunction.getMyPrefVal("company_id", this));
            postParam.put("employee_id", MFunction.getMyPrefVal("employee_id", this));
            postParam.put("employee_name", MFunction.getMyPrefVal("name", this));
            postParam.put("complete_sync", "1");
            JSONObject jsonObject = new JSONObject(postParam);
            Log.e("MyFirebaseMsgService", "fetchClient send:"+jsonObject.toString());
            JsonObjectRequest jsArrRequest = new JsonObjectRequest
                    (Request.Method.POST, "https://backend.example/api/v2/fetchClientsNew", jsonObject, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // This runs before the status check, so it happens on every successful
                            // HTTP response, even when the server reports status false.
                            MFunction.syncAllData();
                            try {
                                if (!response.getBoolean("status")) {
                                    return;
                                }
                                JsonParser parser = new JsonParser();

                                try {
                                    clientArray = (JsonArray) parser.parse(response.getString("data"));
                                    Log.i("MyFirebaseMsgService", "onResponse clients assign or swap: " + clientArray.toString());
                                } catch (Exception e) {

                                }

                                try {
                                    // All local clients are deleted before the new list is saved.
                                    // The SQLite sequence row for CLIENT is then cleared, so the
                                    // AUTOINCREMENT ids of re-inserted clients start again from 1.
                                    Client.deleteAll(Client.class);
                                    Client.executeQuery("DELETE FROM SQLITE_SEQUENCE WHERE NAME ='CLIENT'");
                                    // fetched_all_client is reset to false before the save job is
                                    // scheduled.
                                    SharedPreManager.putBoolean("fetched_all_client", false, getApplicationContext());

                                } catch (Exception e) {
                                    Log.e("error fetch client:", e.toString());
                                }

                                // This is reached even if the delete above threw, because that
                                // exception is caught. It hands over whatever clientArray holds
                                // when this line runs.
                                JobSaveData.scheduleJob(clientArray);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.e("error fetch client:", e.toString());
                            }
                            SharedPreManager.putBoolean("client_sync", false, getApplicationContext());
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("VolleyError", error.toString());
                            Log.e("VolleyError", String.valueOf(error.getMessage()));
                            Log.e("VolleyError", error.getNetworkTimeMs() + "");
                            Log.e("VolleyError", String.valueOf(error.getCause()));
                            // networkResponse is null when no HTTP response arrived, such as on a
                            // timeout or connection failure.
                            if (error.networkResponse != null) {
                                Log.e("VolleyError", "Status Code: " + error.networkResponse.statusCode);
                            }
                            Log.e("VolleyError", error.getStackTrace().toString());
                            SharedPreManager.putBoolean("client_sync", false, getApplicationContext());
                            // Auth failures also show a short permission-denied toast in addition
                            // to the log lines.
                            if (error instanceof AuthFailureError) {

                                // Important to check for AuthFailureErrors as we need to show Permission denied.
                                Toast.makeText(getApplicationContext(), getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                            }
                        }
                    })

            {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // You can add you Header params here
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type", "application/json");
                    params.put("Accept", "application/json");
                    try {
                        // If the token lookup throws, the request is still sent, but without an
                        // Authorization header.
                        params.put("Authorization", MFunction.getAuthToken());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return params;
                }
            };

            // 600000 ms is a ten-minute timeout, because a complete client sync can take a long
            // time. Zero retries means a timed-out request is never resent, so the backoff
            // multiplier of 1 has no effect.
            int socketTimeout = 600000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1);
            jsArrRequest.setRetryPolicy(policy);
            MyApp.getInstance().addToRequestQueue(jsArrRequest);
        } catch (Exception e) {
        }

    }


    /**
     * This fetches one order by its server id and copies its delivery and transport fields, plus
     * its schemes, into local storage.
     */
    private void fetchNewOrder(final String orderIDD) {
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("order_id", orderIDD);

        JSONObject jsonObject = new JSONObject(postParam);

        JsonObjectRequest jsArrRequest = new JsonObjectRequest
                (Request.Method.POST, "https://backend.example/api/v2/getOrderById", jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        JsonParser parser = new JsonParser();
                        // The Volley JSONObject is re-parsed into a Gson tree so that
                        // MFunction.getStringVal can read its fields.
                        JsonObject jsonBody = (JsonObject) parser.parse(response.toString());
                        JsonArray ordersSchemeArr = jsonBody.getAsJsonArray("scheme_response");
                         // If scheme_response is missing, schemes are left untouched. If it is
                         // empty, one stored scheme for the order is removed. Otherwise each
                         // scheme in the list replaces its stored copy.
                         if(ordersSchemeArr!=null) {

                             if (ordersSchemeArr.size() != 0) {

                                 for (JsonElement ordersSchemeObjt : ordersSchemeArr) {

                                     JsonObject orderSchemeOb = ordersSchemeObjt.getAsJsonObject();

                                     String free_item = MFunction.getStringVal(orderSchemeOb, "free_item");
                                     String variant_id = MFunction.getStringVal(orderSchemeOb, "variant_id");
                                     String updated_at_f = MFunction.getStringVal(orderSchemeOb, "updated_at");
                                     String scheme_id_f = MFunction.getStringVal(orderSchemeOb, "scheme_id");
                                     String discount_amount_f = MFunction.getStringVal(orderSchemeOb, "discount_amount");
                                     String product_id_f = MFunction.getStringVal(orderSchemeOb, "product_id");
                                     String created_at_f = MFunction.getStringVal(orderSchemeOb, "created_at");
                                     String order_id_f = MFunction.getStringVal(orderSchemeOb, "order_id");
                                     String is_amount_f = MFunction.getStringVal(orderSchemeOb, "is_amount");
                                     String order_scheme_id = MFunction.getStringVal(orderSchemeOb, "id");

                                     // Only the first stored row matching this order and scheme is
                                     // deleted before the fresh row is saved.
                                     List<OrderScheme> oListScheme = Select.from(OrderScheme.class).where(Condition.prop("orderid").eq(order_id_f)).where(Condition.prop("schemeid").eq(scheme_id_f)).list();
                                     if (!oListScheme.isEmpty()) {
                                         OrderScheme ox = oListScheme.get(0);
                                         ox.delete();
                                     }

                                     OrderScheme orderScheme = new OrderScheme();
                                     orderScheme.order_scheme_id = order_scheme_id;
                                     orderScheme.scheme_id = scheme_id_f;
                                     orderScheme.is_amount = is_amount_f;
                                     orderScheme.discount_amount = discount_amount_f;
                                     orderScheme.free_item = free_item;
                                     orderScheme.order_id = order_id_f;
                                     orderScheme.product_id = product_id_f;
                                     orderScheme.variant_id = variant_id;
                                     orderScheme.updated_at = updated_at_f;
                                     orderScheme.created_at = created_at_f;
                                     orderScheme.save();


                                 }
                             } else {
                                 JsonObject order = jsonBody.getAsJsonObject("order");
                                 final String order_id_f = MFunction.getStringVal(order, "id");
                                 // Only the first matching row is deleted, even if the order has
                                 // several stored schemes.
                                 List<OrderScheme> schemeOrderList2 = Select.from(OrderScheme.class).where(Condition.prop("orderid").eq(order_id_f)).list();
                                 if (!schemeOrderList2.isEmpty()) {
                                     OrderScheme orderScheme = schemeOrderList2.get(0);
                                     orderScheme.delete();
                                 }

                             }

                         }
                        JsonObject order = jsonBody.getAsJsonObject("order");

                        // The local order is found through order_no, not through the server id. If
                        // no local order matches, nothing is updated and no broadcast is sent.
                        OrderNew order_n = OrderNew.findByOrderID(OrderNew.getOrderIdByOrderNum(MFunction.getStringVal(order, "order_no")));
                        if(order_n==null){
                            return;
                        }

                        order_n.delivery_status = MFunction.getStringVal(order, "delivery_status");
                        order_n.delivery_status_id = MFunction.getStringVal(order, "delivery_status_id");
                        order_n.delivery_status_color =MFunction. getStringVal(order, "delivery_status_color");
                        order_n.delivery_date = MFunction.getStringVal(order, "delivery_date");
                        order_n.delivery_place = MFunction.getStringVal(order, "delivery_place");
                        order_n.delivery_person = MFunction.getStringVal(order, "delivery_person");
                        order_n.delivery_note = MFunction.getStringVal(order, "delivery_note");
                        order_n.transport_name = MFunction.getStringVal(order, "transport_name");
                        order_n.transport_number = MFunction.getStringVal(order, "transport_number");
                        order_n.billty_number = MFunction.getStringVal(order, "billty_number");


                        // Listeners hear update_orderlist only when save returns a positive row
                        // id.
                        if (order_n.save() > 0L) {

                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("update_orderlist"));

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                })

        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // You can add you Header params here
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                params.put("Accept", "application/json");
                try {
                    params.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return params;
            }
        };
        // 20 seconds, with no retries.
        jsArrRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                1f));
        MyApp.getInstance().addToRequestQueue(jsArrRequest);

    }


    /**
     * Throws JSONException only from building the request body. Failures in the response are
     * caught and logged.
     */
    private void updateCategoryWiseRateItem(JsonObject newCategoryRate) throws JSONException {


        JSONObject jsonBody = new JSONObject();
        // category_rate_id may arrive as a single value or as text of a JSON array. Any value
        // without "[" is wrapped into a one-element array string. For example, 5 becomes ["5"].
        String cates = newCategoryRate.get("category_rate_id").getAsString();
        if (!cates.contains("[")) {
            Gson gson = new Gson();
            List<String> cateReee = new ArrayList<>();
            cateReee.add(gson.fromJson(cates, String.class));
            cates = gson.toJson(cateReee);
        }
        // The value is stored as a string holding JSON array text, not as a nested JSONArray.
        jsonBody.put("category_rate_type_id", cates);

        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, "https://backend.example/api/v2/fetchCategoryRate", jsonBody,
                response -> {
                    try {
                        JSONArray jsonArray = response.getJSONArray("data");
                        for (int j = 0; j < jsonArray.length(); ++j) {
                            CategoryItemRate.update(jsonArray.getJSONObject(j));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("MyFirebaseMsgService", "ERROR OCCURE " + error.toString());
            }
        }) {


            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new Hashtable<String, String>();
                params.put("category_rate_type_id", newCategoryRate.get("category_rate_id").getAsString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                params.put("Accept", "application/json");

                try {
                    params.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return params;
            }

        };
        // No retries, so a timeout reaches the error listener after one attempt.
        int socketTimeout = 30000; //30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1);
        stringRequest.setRetryPolicy(policy);
        // VolleyLog.DEBUG is a static flag, so setting it here turns on Volley debug logging for
        // every request in the process.
        VolleyLog.DEBUG = true;
        MyApp.getInstance().addToRequestQueue(stringRequest);
    }


    /**
     * The category is fetched by id, then stored together with its rates and item rates.
     */
    private void addCategoryWiseRateItem(final JsonObject newCategory) {

        Map<String, String> postParam = new HashMap<String, String>();
        try {
            // category_id is read from the nested category_rate object first. If that object or
            // field is absent, the top-level category_id is used instead. An exception from the
            // fallback is not caught here.
            postParam.put("id", newCategory.getAsJsonObject("category_rate").get("category_id").getAsString());
        } catch (Exception e) {
            postParam.put("id", newCategory.get("category_id").getAsString());
        }
        JSONObject jsonObject = new JSONObject(postParam);

        JsonObjectRequest jsArrRequest = new JsonObjectRequest
                (Request.Method.POST, "https://backend.example/api/v2/fetchCategory", jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {


                            manageFetchCategoryComplete(response);


                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("MyFirebaseMsgService", "@addCategoryWiseRateItem Error is " + error.getMessage());
                        error.printStackTrace();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // You can add you Header params here
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                params.put("Accept", "application/json");

                try {
                    params.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return params;
            }
        };

        int socketTimeout = 30000; //30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1);
        jsArrRequest.setRetryPolicy(policy);
        MyApp.getInstance().addToRequestQueue(jsArrRequest);
    }

    /**
     * Rows are stored in order: first the category, then each category rate, then that rate's item
     * rates. If a JSONException is thrown part-way, the rows added before it stay saved, because
     * callers only log the exception.
     */
    private void manageFetchCategoryComplete(JSONObject response) throws JSONException {

        // The response is expected to look like {data:{..., categoryrates:[{...,
        // itemrates:[...]}]}}.
        JSONObject object = response.getJSONObject("data");
        Category.add(object);
        JSONArray categoryRateArray = object.getJSONArray("categoryrates");
        for (int i = 0; i < categoryRateArray.length(); ++i) {
            JSONObject jsonObject1 = categoryRateArray.getJSONObject(i);
            CategoryItems.add(jsonObject1);
            JSONArray itemRatesArray = jsonObject1.getJSONArray("itemrates");

            for (int j = 0; j < itemRatesArray.length(); ++j) {
                CategoryItemRate.add(itemRatesArray.getJSONObject(j));
            }
        }
    }

    /**
     * Requests categories with an empty category_rate_type_id and stores the result like a single
     * category fetch.
     */
    private void factoryReset() {

        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("category_rate_type_id", "");
        JSONObject jsonObject = new JSONObject(postParam);


        JsonObjectRequest jsArrRequest = new JsonObjectRequest
                (Request.Method.POST, "https://backend.example/api/v2/fetchCategory", jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            manageFetchCategoryComplete(response);


                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // You can add you Header params here
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                params.put("Accept", "application/json");

                try {
                    params.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return params;
            }
        };
        int socketTimeout = 30000; //30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1);
        jsArrRequest.setRetryPolicy(policy);
        MyApp.getInstance().addToRequestQueue(jsArrRequest);
    }

    private void fetchAndSaveCustomRate(String rateId) {
        JsonObject reqBody = new JsonObject();
        reqBody.addProperty("id", rateId);

        // A callback of type 1 carries CustomRate rows and type 2 carries CustomRateItem rows.
        // Other types are ignored, and the error argument is not read. The casts rely on that
        // pairing of type and list.
        GeneralRepo.getCustomRate(reqBody, (data, type, error) -> {
            if (type == 1) {
                CustomRate.saveAll((List<CustomRate>) data);
            } else if (type == 2) {
                CustomRateItem.saveAll((List<CustomRateItem>) data);
            }
        });
    }

    /**
     * modulefield is JSON text with a data array of records keyed by field slug. customid selects
     * the module whose stored form data is replaced.
     */
    private void addCustomModuleFieldData(String modulefield, String customid) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject customFieldAll = parser.parse(modulefield).getAsJsonObject();
            Log.d("MyFirebaseMsgService", "custumdataresponse: "+modulefield.toString());
            JsonArray customFieldArr = customFieldAll.getAsJsonArray("data");
            Log.d("MyFirebaseMsgService", "custumdataresponse: "+customFieldArr);
            // Existing form data for this module is deleted before new rows are inserted. A parse
            // failure earlier in the method leaves the old data in place.
            CustomModuleFormData.deleteAll(CustomModuleFormData.class, "custommoduleid=?", customid);

            List<CustomModuleForm> formfield = CustomModuleForm.findByCustomModuleId(customid);

            List<CustomModuleFormData>modulefieldlist=new ArrayList<>();

            // With an empty data array, the deletion above still applies and nothing is inserted.
            if(customFieldArr.size()>0) {
                for (JsonElement custom_field : customFieldArr) {
                    JsonObject customobj = custom_field.getAsJsonObject();
                    // Each record produces one row per form field. A field of type Status adds a
                    // second row with slug colorField. For example, 3 records with 4 fields, one
                    // of them Status, give 3 × 5 = 15 rows.
                    for (int i = 0; i < formfield.size(); i++) {
                        String custom_module_form_data_idd = MFunction.getStringVal(customobj, "id");
                        String field=formfield.get(i).slug;
                        String custom_form_data = MFunction.getStringVal(customobj, field);
                        String custom_module_field_id = CustomModuleForm.findBySlugAndCustomModuleId(formfield.get(i).slug,customid);
                        String slug = formfield.get(i).slug;
                        String employee_id = MFunction.getStringVal(customobj, "employee_id");
                        String created_at = MFunction.getStringVal(customobj, "created_at");

                        CustomModuleFormData customFormData = new CustomModuleFormData();
                        customFormData.custom_form_data = custom_form_data;
                        customFormData.custom_module_form_data_id = custom_module_form_data_idd;
                        customFormData.custom_module_id = customid;
                        customFormData.slug = slug;
                        Log.d("custumdataresponse", "slug:"+slug);
                        customFormData.custom_module_field_id = custom_module_field_id;
                        customFormData.employee_id = employee_id;
                        customFormData.created_at = created_at;
                        customFormData.save();
                        modulefieldlist.add(customFormData);

                        if (formfield.get(i).type.equalsIgnoreCase("Status")){

                            String custom_module_form_data_ids = MFunction.getStringVal(customobj, "id");
                            String custom_form_datas = MFunction.getStringVal(customobj, "colorField");
                            String custom_module_field_ids = CustomModuleForm.findBySlugAndCustomModuleId(formfield.get(i).slug,customid);
                            String employee_ids = MFunction.getStringVal(customobj, "employee_id");
                            String created_ats = MFunction.getStringVal(customobj, "created_at");

                            Log.d("custumdataresponse", "slug:insert color"+slug);
                            Log.d("custumdataresponse", "slug:insert color"+custom_form_datas);
                            Log.d("custumdataresponse", "slug:insert type"+formfield.get(i).type);


                            CustomModuleFormData customFormDataColor = new CustomModuleFormData();
                            customFormDataColor.custom_form_data = custom_form_datas;
                            customFormDataColor.custom_module_form_data_id = custom_module_form_data_ids;
                            customFormDataColor.custom_module_id = customid;
                            // The colour row shares the record id and field id of its Status row
                            // and is told apart only by the colorField slug.
                            customFormDataColor.slug = "colorField";
                            customFormDataColor.custom_module_field_id = custom_module_field_ids;
                            customFormDataColor.employee_id = employee_ids;
                            customFormDataColor.created_at=created_ats;
                            long data= customFormDataColor.save();
                            Log.d("custumdataresponse", "slug:insert color" + data+"data:"+customFormDataColor);
                        }


                    }

                    // This broadcast is sent once per record, not once per call. An empty data
                    // array sends none.
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update_custom_module_field"));
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
