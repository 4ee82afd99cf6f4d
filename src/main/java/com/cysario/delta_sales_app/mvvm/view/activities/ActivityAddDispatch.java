/*
 * Creates or edits a dispatch of an order's products from a warehouse, using Volley JSON requests.
 * In create mode onCreate reads the order from the intent, fills today's date and posts to the
 * create endpoint. In edit mode it parses a detail response passed in the intent instead. Both
 * paths feed parseAndSetDataInLayout, which fills the shared warehouseList and dispatchProducts
 * fields, builds the product list and the warehouse spinner, and picks a spinner row. Choosing a
 * warehouse later refreshes available stock into the same product list, and the add button checks
 * quantities against that stock, posts the form with the products, then updates the locally stored
 * order and sends broadcasts.
 */
package com.cysario.delta_sales_app.mvvm.view.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.databinding.ActivityAddDispatchBinding;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.orders.OrderDetailUtil;
import com.cysario.delta_sales_app.dto.DispatchProduct;
import com.cysario.delta_sales_app.dto.Warehouse;
import com.cysario.delta_sales_app.mvvm.ViewModels.AddDispatchViewModel;
import com.cysario.delta_sales_app.mvvm.models.OrderNew;
import com.cysario.delta_sales_app.mvvm.view.adapters.AddDispatchProductAdapter;
import com.cysario.delta_sales_app.nepalidatepicker.NepaliDatePicker;
import com.cysario.delta_sales_app.nepalidatepicker.OnNepaliDateSetListener;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.LocaleHelper;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAddDispatch extends AppCompatActivity {
    private static String TAG = "ActivityAddDispatch";
    ActivityAddDispatchBinding binding;
    Context mContext;
    /**
     * Order id sent with every request. It is set from the intent order in create mode, and
     * parseAndSetDataInLayout overwrites it with the first dispatch product's order id when that
     * list is not empty.
     */
    String orderId = "";
    String clientId = "";
    /**
     * Id of the dispatch being edited, read from the payload's dispatch object; it is sent as
     * dispatch_id only in update mode.
     */
    String dispatchId = "";
    /**
     * Warehouse stored on the order; setSpinnerItem prefers it over the default warehouse when
     * preselecting.
     */
    String orderWarehouseId = "";
    boolean isUpdate = false;
    /**
     * Both lists are filled by parseAndSetDataInLayout and stay null until it runs. Spinner
     * positions index straight into warehouseList.
     */
    List<Warehouse> warehouseList = null;
    /**
     * Product rows given to the adapter; updateProduct and hasValidPrdsQty change these same
     * objects in place.
     */
    List<DispatchProduct> dispatchProducts = null;
    /**
     * serializeNulls keeps null fields in toJson output, so the maps built in
     * getDispatchProductsString also carry those fields as keys.
     */
    Gson gson = new GsonBuilder().serializeNulls().create();
    /**
     * Gates the spinner listener. It stays false until setSpinnerItem finishes, and setSpinnerItem
     * runs only in create mode, so in update mode a selection never fetches stock.
     */
    boolean workSpinner = false;
    boolean showNepaliDate;
    /**
     * Read once from company settings. When false, the warehouse field is hidden and setParams
     * leaves warehouse_id out of the save request.
     */
    boolean isInventoryAllowed = true;
    /**
     * Filled by setParams from the spinner at save time, then handed to the post-save order
     * update.
     */
    String selectedWarehouseId = "";
    /**
     * Parsed from the intent only in create mode; it stays null when editing.
     */
    private OrderNew order;
    AddDispatchViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAddDispatchBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Add Dispatch");
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        mContext = this;
        isInventoryAllowed = MFunction.checkIfCompanySettingAllowInventory();
        viewModel = new ViewModelProvider(this).get(AddDispatchViewModel.class);
        // This flag decides the whole flow: where the data comes from, the title and button text,
        // which endpoint the save uses, and whether the date can be picked.
        isUpdate = getIntent().getBooleanExtra("isUpdate", false);
        showNepaliDate = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("use_nepali_date", false);
        if (!isInventoryAllowed) {
            binding.tilWarehouse.setVisibility(View.GONE);
        }
        if (isUpdate) {
            actionBar.setTitle("Edit Dispatch");
            try {
                // The caller passes a full detail response as a string. It must hold
                // payload.warehouses, payload.data and payload.dispatch, so the same parser fills
                // the screen without a network call.
                JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("detailResponse"));
                Log.d(TAG, "Data recive from update " + jsonObject);
                parseAndSetDataInLayout(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            binding.btnAdd.setText("Update");
        } else {
            // setOrder must run first, because fetchCreateDetail posts orderId and the party name
            // below reads order.
            setOrder();
            setTodayDate();
            fetchCreateDetail();
            binding.etPartyName.setText(order.client_company_name);
        }
        // The create fetch is asynchronous, so its reply is handled after this setup has run.
        initUI();
    }

    private void setTodayDate() {
        // Locale.US keeps the pattern's digits ASCII whatever the device locale, so the text works
        // as a lookup key.
        String engDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance(Locale.US).getTime());
        if (showNepaliDate) {
            // If no Nepali mapping exists for today, the date field is left empty.
            NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(engDate);
            Log.d(TAG, "@setTodayDate NEPALI DATE " + nepaliEngDate);
            if (nepaliEngDate != null) {
                String nepDate = nepaliEngDate.getNepDate();
                binding.etDate.setText(nepDate);
            }
        } else {
            binding.etDate.setText(engDate);
        }

    }

    private void setOrder() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // The order arrives as JSON inside a nested bundle. Because of
        // excludeFieldsWithoutExposeAnnotation, only fields marked @Expose are read.
        String orderStr = bundle.getString("order");
        order = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create().fromJson(orderStr, OrderNew.class);
        orderId = order.getOrder_id() + "";
        clientId = order.client_id + "";
        orderWarehouseId = order.warehouse_id;
        Log.d(TAG, "@setOrder " + orderId + " " + clientId + " warehouseId=" + orderWarehouseId);
    }

    private void setSpinner() {
        List<String> mList = new ArrayList<>();
        // Labels follow warehouseList order, so a spinner position is also an index into
        // warehouseList.
        for (Warehouse warehouse : warehouseList) {
            boolean areEqual = TextUtils.equals(warehouse.getId(), orderWarehouseId);
            mList.add(warehouse.getName());
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, mList);
        binding.svWarehouse.setAdapter(dataAdapter);
        binding.svWarehouse.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This acts only once workSpinner is true. The chosen warehouse's id is then sent
                // to fetch fresh stock for every product.
                if (workSpinner) {
                    String selectedWarehouseId = warehouseList.get(position).getId();
                    fetchStockAvialabel(selectedWarehouseId);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initUI() {
        setupDateSelector();
        // Saving is the only action wired here; detail and stock loads start from onCreate and
        // from the spinner.
        binding.btnAdd.setOnClickListener(v -> saveDispatchToServer());
    }

    private void setupDateSelector() {
        // In update mode the date field gets no click listener, so the stored dispatch date cannot
        // be changed from here.
        if (isUpdate)
            return;
        binding.etDate.setOnClickListener(v -> {
            Log.d(TAG, "Date is showed");
            if (!showNepaliDate) {
                Calendar now = Calendar.getInstance();
                int year = now.get(Calendar.YEAR);
                int month = now.get(Calendar.MONTH);
                int day = now.get(Calendar.DAY_OF_MONTH);
                String myLang = LocaleHelper.getLanguage(mContext);
                DatePickerDialog dpd = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, hence the +1. Month and day are not
                        // zero-padded, so month index 2 and day 5 give "-3-5" after the year.
                        binding.etDate.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                        Log.d(TAG, "SELECTED DATA IS " + dayOfMonth + "-" + monthOfYear + "-" + year);

                    }
                }, year, month, day);

                // The max date is set from the current time, then the same Calendar is moved back
                // 30 days for the min. This limits choices to today and the 30 days before it.
                Calendar maxCalendar = Calendar.getInstance();
                dpd.setMaxDate(maxCalendar);
                maxCalendar.add(Calendar.DAY_OF_MONTH, -30);
                dpd.setMinDate(maxCalendar);
                dpd.setLocale(Locale.US);
                dpd.show(getFragmentManager(), "DatepickerdialogStart");
            } else {
                // The Nepali picker gets the same 30-day window through NepaliEngDate lookups of
                // English dates. Only the Nepali date is written into the field, and setParams
                // converts it back when saving.
                NepaliDatePicker nepaliDatePicker = new NepaliDatePicker(mContext, new OnNepaliDateSetListener() {
                    @Override
                    public void onDateSet(NepaliEngDate nepaliEngDate) {
                        String nepDate = nepaliEngDate.getNepDate();
                        String engDate = nepaliEngDate.getEngDate();
                        binding.etDate.setText(nepaliEngDate.getNepDate());
                    }
                });
                Calendar now = Calendar.getInstance();
                nepaliDatePicker.setMaxDate(NepaliEngDate.findByEngDate(MFunction.getDate(now.getTimeInMillis())));
                now.add(Calendar.DAY_OF_MONTH, -30);
                nepaliDatePicker.setMinDate(NepaliEngDate.findByEngDate(MFunction.getDate(now.getTimeInMillis())));
                nepaliDatePicker.showDialogue();
            }
        });
    }

    /**
     * Asks the server for each product's stock of this order in the chosen warehouse, then merges
     * the figures into dispatchProducts.
     */
    private void fetchStockAvialabel(String selectedWarehouseId) {
        AlertDialog progressDialog = showAndGetDialog("Fetching stock");
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        params.put("warehouse_id", selectedWarehouseId);
        JSONObject parameter = new JSONObject(params);
        Log.d(TAG, "params is  " + parameter);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                "https://app.dispatch-portal.example/api/v2/order-dispatch/check-stock",
                parameter, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i(TAG, "@fetchStockAvialabel response is " + response);
                try {
                    // getString on payload.data returns the array's JSON text, which Gson then
                    // parses into products.
                    List<DispatchProduct> updatePrd = gson.fromJson(response.getJSONObject("payload").getString("data")
                            , new TypeToken<List<DispatchProduct>>() {
                            }.getType());
                    updateProduct(updatePrd);
                    Log.d(TAG, "Check response of stock availabel" + updatePrd);
                } catch (Exception e) {
                    // Parse errors are only logged. The dialog is still dismissed, because that
                    // call sits after the try block.
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, " volley Error is " + error.getMessage());
                progressDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type",
                        "application/json");
                try {
                    // If the token lookup throws, the request goes out without an Authorization
                    // header.
                    headers.put("Authorization",
                            MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return headers;
            }
        };
        // A 60000 ms timeout with 0 retries means each request is sent once and fails after a
        // minute without a reply. The backoff multiplier has no effect when there are no retries.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0,
                1f));
        MyApp.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Keys join the product and variant ids: product 12 with variant 3 gives "12#3". If the reply
     * lists a key twice, the later entry wins. Rows with no matching key keep their previous
     * stock.
     */
    private void updateProduct(List<DispatchProduct> updatePrd) {
        Map<String, DispatchProduct> updateMap = new HashMap<>();
        for (DispatchProduct product : updatePrd) {
            updateMap.put(product.getProductId() + "#" + product.getProductVariantId(), product);
        }
        Log.d(TAG, "@updateProduct stock map from update product " + "\n" + updateMap);
        for (DispatchProduct prd : dispatchProducts) {
            String key = prd.getProductId() + "#" + prd.getProductVariantId();
            if (updateMap.containsKey(key)) {
                prd.setAvailableStock(updateMap.get(key).getAvailableStock());
            }
        }
        Log.d(TAG, "@updateProduct prd to be set in adapter " + "\n" +
                "dispatchProduct=" + dispatchProducts + "\n" +
                "\n" + "updatePrd=" + updatePrd);
        // The adapter is rebuilt so the new stock figures show.
        setProduct();
    }

    private void setProduct() {
        // A fresh adapter is made on each call over the shared dispatchProducts list, and it is
        // told whether the screen is editing.
        AddDispatchProductAdapter addDispatchProductAdapter = new AddDispatchProductAdapter(this, dispatchProducts);
        addDispatchProductAdapter.isUpdate = isUpdate;
        binding.rvProduct.setLayoutManager(new LinearLayoutManager(this));
        binding.rvProduct.setAdapter(addDispatchProductAdapter);
    }

    private void saveDispatchToServer() {
        Log.i(TAG, "@saveDispatchToServer started");
        // Nothing is sent before the detail has loaded (the list is still null) or when validation
        // fails; hasValidPrdsQty shows its own toast.
        if (dispatchProducts == null || !hasValidPrdsQty()) {
            return;
        }
        AlertDialog progressDialog = showAndGetDialog("Adding dispatch");
        // The update endpoint also needs the dispatch_id that setParams adds in update mode.
        String url = isUpdate ? "https://app.dispatch-portal.example/api/v2/order-dispatch/update"
                : "https://app.dispatch-portal.example/api/v2/order-dispatch/store";
        HashMap<String, Object> params = new HashMap<>();
        setParams(params);
        // Form fields go in first; the products are then added as a JSON array under "products".
        JSONObject jsonObject = new JSONObject(params);
        try {
            jsonObject.put("products", getDispatchProductsString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "@saveDispatchTocServer params is  " + jsonObject);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        Log.i(TAG, "@saveDispatchTocServer response is " + response);
                        try {
                            // Success is judged by the status field in the body. Any other value
                            // shows the server message and keeps the screen open for another try.
                            // On success, the broadcast action depends on the mode.
                            if (response.getInt("status") == 200) {
                                Toast.makeText(mContext, response.getString("message"), Toast.LENGTH_LONG).show();
                                if (isUpdate) {
                                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("UPDATE_DISPATCH_DETAIL"));
                                } else {
                                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("UPDATE_DISPATCH_LIST"));
                                }
                                // The local copy of the order takes the server's new order_status
                                // before the screen closes.
                                saveOrderWithOrderDispatchStatusAndWarehouseId(response.getString("order_status"), selectedWarehouseId);
                                finish();
                            } else {
                                Toast.makeText(mContext, response.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, " volley Error is " + error.getMessage());
                progressDialog.dismiss();
                // Every network error is reported as a connectivity problem, whatever its cause.
                Toast.makeText(mContext, R.string.text_no_internet_suggestion, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type",
                        "application/json");
                try {
                    headers.put("Authorization",
                            MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return headers;
            }
        };
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0,
                1f));
        MyApp.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Works on the order row found by orderId, not on the order field, so it also runs in update
     * mode. If no local row exists, nothing is changed or broadcast.
     */
    private void saveOrderWithOrderDispatchStatusAndWarehouseId(String status, String selectedWarehouse) {
        OrderNew order = OrderNew.findByOrderID(orderId);
        if (order != null) {
            order.inventory_delivery_status = status;
            OrderDetailUtil orderDetailUtil = new OrderDetailUtil(mContext);
            // The status change is applied to the object without saving; the single save below
            // writes it after the broadcast is sent.
            orderDetailUtil.changeAutoStatusAndNotSave(order);

            setOrderUpdateBroadcast(order);
            order.save();
        }
    }

    /**
     * Receivers get a JSON array of ids as a string under "id"; here it always holds one element.
     */
    private void setOrderUpdateBroadcast(OrderNew newOrder) {
        List<Long> ids = new ArrayList<>();
        ids.add(newOrder.getOrder_id());
        Intent intent = new Intent();
        intent.setAction("order_multiple_save_update");
        intent.putExtra("id", new Gson().toJson(ids, new TypeToken<List<Long>>() {
        }.getType()));
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Each product is turned into JSON by the shared gson and back into a Map, so that org.json
     * can build an object from it. The Map holds whatever value types Gson produced.
     */
    private JSONArray getDispatchProductsString() {
        JSONArray jsonArray = new JSONArray();
        for (DispatchProduct dispatchProduct : dispatchProducts) {
            Map<String, String> json = gson.fromJson(gson.toJson(dispatchProduct), Map.class);
            jsonArray.put(new JSONObject(json));
        }
        return jsonArray;
    }

    /**
     * Skipped entirely when company settings disallow inventory. Otherwise quantities are summed
     * per product and variant across rows, and each running total is checked against that row's
     * available stock. For example, two rows of product 7 variant 0 with 3 and 4, and stock 6,
     * give totals 3 then 7, so the second row fails.
     */
    private boolean hasValidPrdsQty() {
        if (!MFunction.checkIfCompanySettingAllowInventory()) {
            return true;
        }
        Map<String, Double> mMap = new HashMap<>();
        boolean hasProducts = false;
        for (DispatchProduct dispatchProduct : dispatchProducts) {
            // A quantity or stock text that is not a number makes parseDouble throw
            // NumberFormatException, and nothing in this method catches it.
            double currentQty = Double.parseDouble(dispatchProduct.getQuantity());
            String key = dispatchProduct.getProductId() + "#" + dispatchProduct.getProductVariantId();
            if (!mMap.containsKey(key)) {
                mMap.put(key, currentQty);
            } else {
                mMap.put(key, mMap.get(key) + currentQty);
            }
            Double totalQty = mMap.get(key);
            Double availableStock = Double.parseDouble(dispatchProduct.getAvailableStock());
            // Each checked row's quantity text is rewritten in normalized form. Rows after a
            // failing row are left as typed.
            dispatchProduct.setQuantity(MFunction.getBeatifulStrFromDoubleStr(currentQty));
            // Rows with zero quantity pass the stock check, but at least one row must be above
            // zero for the save to go ahead.
            if (currentQty > 0) {
                hasProducts = true;
            }
            Log.d(TAG, "@hasValidPrdsQty " + totalQty + " " + availableStock);
            if (totalQty > availableStock) {
                Toast.makeText(mContext, "Dispatch qty should be less than available qty", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        if (!hasProducts) {
            Toast.makeText(mContext, "please add at least one product", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Loads the warehouses and products for a new dispatch of orderId; parseAndSetDataInLayout
     * handles the reply.
     */
    private void fetchCreateDetail() {
        AlertDialog progressDialog = showAndGetDialog("Fetching detail");
        Map<String, String> params = new HashMap<>();
        params.put("id", orderId);
        JSONObject parameter = new JSONObject(params);
        Log.d(TAG, "params is  " + parameter);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                "https://app.dispatch-portal.example/api/v2/order-dispatch/create",
                parameter, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i(TAG, "@fetchCreateDetail response is " + response);
                try {
                    parseAndSetDataInLayout(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, " volley Error is " + error.getMessage());
                Toast.makeText(mContext, R.string.text_no_internet_suggestion, Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type",
                        "application/json");
                try {
                    headers.put("Authorization",
                            MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return headers;
            }
        };
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0,
                1f));
        MyApp.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Used by both modes. setSpinner must run before setDispatchDetailOfUpdate or setSpinnerItem
     * picks a position, because those select rows in the adapter it creates. Exceptions propagate
     * to the callers, which catch and log them.
     */
    private void parseAndSetDataInLayout(JSONObject response) throws JSONException {
        warehouseList = gson.fromJson(response.getJSONObject("payload").getString("warehouses"), new TypeToken<List<Warehouse>>() {
        }.getType());
        dispatchProducts = gson.fromJson(response.getJSONObject("payload").getString("data"), new TypeToken<List<DispatchProduct>>() {
        }.getType());
        setProduct();
        setSpinner();
        if (dispatchProducts.size() > 0) {
            // In update mode this is the only source of orderId, since no order was read from the
            // intent.
            orderId = dispatchProducts.get(0).getOrderId();
        }
        if (isUpdate) {
            setDispatchDetailOfUpdate(response.getJSONObject("payload").getJSONObject("dispatch"));
        } else {
            setSpinnerItem();
        }

        Log.d(TAG, "Data recive from response is " + warehouseList + "" + " " + dispatchProducts);
    }

    /**
     * Selects the spinner row whose id matches; with no match the spinner keeps its current row.
     * The spinner is then disabled, so the warehouse of an existing dispatch cannot be changed.
     */
    private void setSpinnerItemOfUpdate(String warehouseId) {
        int count = 0;
        for (Warehouse warehouse : warehouseList) {
            if (TextUtils.equals(warehouseId, warehouse.getId())) {
                binding.svWarehouse.setSelection(count);
                break;
            }
            count++;
        }
        binding.svWarehouse.setEnabled(false);
    }

    private void setDispatchDetailOfUpdate(JSONObject dispatch) throws JSONException {
        // The server date is English. It is shown in Nepali only when a mapping exists; otherwise
        // the English text stays.
        String currentDate = dispatch.getString("dispatch_date");
        if (showNepaliDate) {
            NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(currentDate);
            Log.d(TAG, "@setDispatchDetailOfUpdate " + nepaliEngDate);
            if (nepaliEngDate != null) {
                String nepDate = nepaliEngDate.getNepDate();
                currentDate = nepDate;
            }
        }
        if (isUpdate) {
            binding.tilPartyName.setVisibility(View.VISIBLE);
            binding.etPartyName.setText(MFunction.getStringVal(dispatch, "client_name"));
            Log.d(TAG, "@setDispatchDetailOfUpdate ORDER IS " + order);
        }
        binding.etDate.setText(currentDate);
        binding.etPlace.setText(MFunction.getStringVal(dispatch, "delivery_place"));
        binding.etTransportNum.setText(MFunction.getStringVal(dispatch, "transport_number"));
        binding.etBuiltyNum.setText(MFunction.getStringVal(dispatch, "billty_number"));
        binding.etNotes.setText(MFunction.getStringVal(dispatch, "dispatch_note"));
        binding.etTransportName.setText(MFunction.getStringVal(dispatch, "transport_name"));
        // getString throws JSONException when warehouse_id or id is missing. The caller's catch
        // then handles it, and dispatchId is left unset.
        setSpinnerItemOfUpdate(dispatch.getString("warehouse_id"));
        this.dispatchId = dispatch.getString("id");
    }

    /**
     * The order's own warehouse wins over the default one. If several warehouses are marked
     * default, the last one wins. If neither is found, the current selection is kept.
     */
    private void setSpinnerItem() {
        // Always true at this point, since parseAndSetDataInLayout calls this only in create mode.
        if (!isUpdate) {
            int count = 0;
            int setSpinnerIndex = -1;
            int orderRelatedWarehouseIndex = -1;
            for (Warehouse whouse : warehouseList) {
                if (whouse.isDefault() == 1) {
                    setSpinnerIndex = count;
                }
                if (TextUtils.equals(whouse.getId(), orderWarehouseId)) {
                    orderRelatedWarehouseIndex = count;
                }
                count++;
            }
            if (orderRelatedWarehouseIndex > -1) {
                binding.svWarehouse.setSelection(orderRelatedWarehouseIndex);
            } else if (setSpinnerIndex > -1) {
                binding.svWarehouse.setSelection(setSpinnerIndex);
            }
        }
        // Set after the preselection, so later user choices fetch stock.
        workSpinner = true;
    }

    /**
     * The dialog is not cancelable, so it stays until a listener dismisses it; every caller
     * dismisses it in both its success and error listeners.
     */
    private AlertDialog showAndGetDialog(String title) {
        AlertDialog progressDialog = MFunction.setProgressDialog(mContext, title);
        progressDialog.setCancelable(false);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Fills the save request from the form fields. The date field may hold Nepali text; it is
     * converted back to English, and is sent unchanged if no mapping is found.
     */
    private void setParams(Map<String, Object> params) {
        params.put("order_id", orderId);
        params.put("client_id", clientId);
        String dispatchDate = binding.etDate.getText().toString();
        if (showNepaliDate) {
            NepaliEngDate nepaliEngDate = NepaliEngDate.findByNepDate(dispatchDate);
            if (nepaliEngDate != null) {
                String engDate = nepaliEngDate.getEngDate();
                dispatchDate = engDate;
            }
        }
        params.put("dispatch_date", dispatchDate);
        if (isInventoryAllowed) {
            // The spinner position indexes warehouseList, and the id is also kept in
            // selectedWarehouseId for the post-save step.
            params.put("warehouse_id", selectedWarehouseId = warehouseList.get(binding.svWarehouse.getSelectedItemPosition()).getId());
        }
        params.put("delivery_place", binding.etPlace.getText().toString());
        params.put("transport_name", binding.etTransportName.getText().toString());
        params.put("transport_number", binding.etTransportNum.getText().toString());
        params.put("billty_number", binding.etBuiltyNum.getText().toString());
        params.put("dispatch_note", binding.etNotes.getText().toString());
        if (isUpdate) {
            params.put("dispatch_id", dispatchId);
        }
    }
}
