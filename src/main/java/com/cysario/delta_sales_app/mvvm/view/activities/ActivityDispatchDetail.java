/*
 * Shows one order dispatch and lets the user edit or delete it. Identifiers, display strings and
 * permission flags come from the launching intent. fetchDispatchDetail posts the dispatch id to
 * the server and fills the labels, the product list and the warehouse rows from the reply; a local
 * broadcast with action UPDATE_DISPATCH_DETAIL re-runs that fetch while the screen is open. The
 * edit button hands the last stored reply to ActivityAddDispatch. The delete menu item asks for
 * confirmation, posts the destroy request, and on status 200 tells list screens to refresh,
 * updates the matching local order and finishes.
 */
package com.cysario.delta_sales_app.mvvm.view.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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
import com.cysario.delta_sales_app.databinding.ActivityDispatchDetailBinding;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.orders.OrderDetailUtil;
import com.cysario.delta_sales_app.dto.DispatchProduct;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.models.OrderNew;
import com.cysario.delta_sales_app.mvvm.view.adapters.AddDispatchProductAdapter;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDispatchDetail extends AppCompatActivity {

    static final String TAG = "ActivityDispatchDetail";
    /**
     * Filled from intent extras in onCreate; dispatchCode, orderNo and dispatchBy are displayed as
     * received, not taken from the server reply.
     */
    String clientId = "", orderId = "", orderNo = "", dispatchCode = "", dispatchId = "", dispatchBy = "";
    /**
     * 0 is shown as "In transit"; any other value is shown as "Delivered".
     */
    int isDispatch = 0;
    /**
     * hasSuperior blocks both edit and delete even when the intent flags allow them.
     */
    boolean hasSuperior, allowEdit, allowDelete;
    /**
     * Stays null until a fetch parses payload.data.
     */
    List<DispatchProduct> dispatchProducts = null;
    Gson gson = new Gson();
    /**
     * Last raw server reply. The edit button does nothing while it is null, and its string form is
     * what ActivityAddDispatch receives.
     */
    JSONObject detailResponse = null;
    Context mContext;
    ActivityDispatchDetailBinding binding;
    Menu inflatedMenu;

    /**
     * Any local broadcast with action UPDATE_DISPATCH_DETAIL re-runs the fetch, so changes made
     * elsewhere show up while this screen stays open.
     */
    private final BroadcastReceiver updateDetail = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            fetchDispatchDetail();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        binding = ActivityDispatchDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Dispatch Detail");
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        clientId = getIntent().getStringExtra("client_id");
        // clientId has to be read before this check, which is keyed on it.
        hasSuperior = Client.checkIfHasSuperior(clientId);
        Log.d(TAG, "hasSuperior==" + hasSuperior + " " + clientId);

        dispatchCode = getIntent().getStringExtra("dispatchCode");
        orderNo = getIntent().getStringExtra("orderNo");
        orderId = getIntent().getStringExtra("orderId");
        dispatchId = getIntent().getStringExtra("dispatch_id");
        isDispatch = getIntent().getIntExtra("isDispatch", 0);
        dispatchBy = getIntent().getStringExtra("dispatchBy");
        allowDelete = getIntent().getBooleanExtra("allowDelete", false);
        allowEdit = getIntent().getBooleanExtra("allowEdit", false);
        boolean isInventoryAllowed = MFunction.checkIfCompanySettingAllowInventory();

        // Warehouse rows start hidden when inventory is off, but the reply handler shows them
        // again if dispatched_from is non-empty.
        if (!isInventoryAllowed) {
            binding.tvWarehouse.setVisibility(View.GONE);
            binding.tvWarehouseVal.setVisibility(View.GONE);
        }

        // The fetch is asynchronous, so setUI runs before any reply arrives; the edit click
        // handler checks detailResponse only at click time.
        fetchDispatchDetail();
        setUI();
        // Registered here and unregistered in onDestroy, so refetches only happen while the
        // activity exists.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(updateDetail, new IntentFilter("UPDATE_DISPATCH_DETAIL"));
    }

    private void setUI() {
        boolean allowInRole = PermissionHandler.checkIfDispatchAllowedInRolPer("update");
        // The edit button is made visible only when the intent allows editing, the client has no
        // superior and the role grants "update"; otherwise its visibility is left as the layout
        // sets it.
        if (allowEdit && !hasSuperior && allowInRole) {
            binding.fabEdit.setVisibility(View.VISIBLE);
            binding.fabEdit.setOnClickListener(view -> {
                if (detailResponse != null) {
                    Intent intent = new Intent(mContext, ActivityAddDispatch.class);
                    intent.putExtra("isUpdate", true);
                    intent.putExtra("detailResponse", detailResponse.toString());
                    startActivity(intent);
                }
            });
        }
    }

    private void setProduct() {
        // The adapter gets a filtered copy; dispatchProducts itself keeps every row.
        List<DispatchProduct> dispatchProductList = getDispatchProductsAfterRemovingZeroQty(dispatchProducts);
        AddDispatchProductAdapter adapter = new AddDispatchProductAdapter(this, dispatchProductList);
        // Set before the adapter is attached to the list.
        adapter.isFromDispatchDetail = true;
        binding.rvProduct.setLayoutManager(new LinearLayoutManager(this));
        binding.rvProduct.setAdapter(adapter);
    }

    private List<DispatchProduct> getDispatchProductsAfterRemovingZeroQty(List<DispatchProduct> dispatchProducts) {
        List<DispatchProduct> dispatchProductList = new ArrayList<>();
        // A row is kept only if its dispatched quantity parses to more than zero. For example,
        // "2.5" is kept, while "0", "abc" and null (which throws inside parseDouble) are all
        // dropped.
        for (DispatchProduct dp : dispatchProducts) {
            try {
                Double quantity = Double.valueOf(Double.parseDouble(dp.getDispatchedQuantity()));
                if (quantity > 0) {
                    dispatchProductList.add(dp);
                }
            } catch (Exception ignored) {

            }
        }
        return dispatchProductList;
    }

    private void fetchDispatchDetail() {
        // The dialog cannot be cancelled, and both the success path and the error path dismiss it.
        AlertDialog progressDialog = showAndGetDialog("Fetching details");
        Map<String, String> params = new HashMap<>();
        // The request body is {"id": dispatchId}.
        params.put("id", dispatchId);
        JSONObject obj = new JSONObject(params);
        Log.d(TAG, "params is  " + obj);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.vendor.example/api/v2/order-dispatch/edit", obj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(TAG, "@fetchDispatchDetail response is " + response);
                        try {
                            // Stored before parsing, so a reply that fails to parse partway still
                            // enables the edit button.
                            detailResponse = response;
                            JSONObject payload = response.getJSONObject("payload");
                            JSONObject dispatch = payload.getJSONObject("dispatch");
                            String date = getDateToShow(dispatch.getString("dispatch_date"));
                            binding.tvDateVal.setText(date);
                            binding.tvDispatchCodeVal.setText(dispatchCode);
                            MFunction.getCompanySetting("order_prefix", mContext);
                            binding.tvOrderNoVal.setText(orderNo);
                            binding.tvDispatchByVal.setText(dispatchBy);
                            String deliveryPlace = MFunction.getStringVal(dispatch, "delivery_place");
                            binding.tvDispatchPalaceVal.setText(deliveryPlace);
                            binding.tvTransportNumVal.setText(MFunction.getStringVal(dispatch, "transport_number"));
                            binding.tvBillNumVal.setText(MFunction.getStringVal(dispatch, "billty_number"));
                            binding.tvNoteVal.setText(MFunction.getStringVal(dispatch, "dispatch_note"));
                            binding.tvTransportNameVal.setText(MFunction.getStringVal(dispatch, "transport_name"));
                            binding.tvPartyNameVal.setText(MFunction.getStringVal(dispatch, "client_name"));
                            // payload.data is read as text and then parsed by Gson into
                            // DispatchProduct rows. If this throws, the outer catch skips the
                            // status label, the product list and the warehouse rows.
                            dispatchProducts = gson.fromJson(payload.getString("data"), new TypeToken<List<DispatchProduct>>() {
                            }.getType());
                            if(isDispatch == 0){
                                binding.tvStatusVal.setText("In transit");
                            }else {
                                binding.tvStatusVal.setText("Delivered");
                            }
                            setProduct();
                            // A missing warehouses array or warehouse_id, or a malformed entry,
                            // hides the warehouse rows instead of aborting the rest of the update.
                            try {
                                JSONArray warehouse = payload.getJSONArray("warehouses");
                                int warehouseId = dispatch.getInt("warehouse_id");
                                setWarehouseName(warehouse, warehouseId);
                            } catch (Exception e) {
                                binding.tvWarehouse.setVisibility(View.GONE);
                                binding.tvWarehouseVal.setVisibility(View.GONE);
                            }
                            // A non-empty dispatched_from overrides the warehouse row. It relabels
                            // the row and forces it visible even when inventory is off or the
                            // lookup above failed. A missing key leaves the row as set above.
                            try {
                                String dispatchFrom = dispatch.getString("dispatched_from");
                                if (!TextUtils.isEmpty(dispatchFrom)) {
                                    binding.tvWarehouse.setText("Dispatch From");
                                    binding.tvWarehouseVal.setText(dispatchFrom);
                                    binding.tvWarehouse.setVisibility(View.VISIBLE);
                                    binding.tvWarehouseVal.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // This sits outside the outer try, so the dialog is dismissed after any
                        // parse failure.
                        progressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, " volley Error is " + error.getMessage());
                progressDialog.dismiss();
                // Every Volley error, including timeouts and server errors, swaps the content for
                // the no-internet view.
                Toast.makeText(mContext, R.string.text_no_internet_suggestion, Toast.LENGTH_LONG).show();
                binding.svContainer.setVisibility(View.GONE);
                binding.rlNoInternetView.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                try {
                    // If the token lookup throws, the request is still sent, just without an
                    // Authorization header.
                    headers.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return headers;
            }
        };
        // 60-second timeout and zero retries, so each POST is sent once.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Converts the date only when the use_nepali_date preference is true. A failed lookup falls
     * back to the date exactly as the server sent it.
     */
    private String getDateToShow(String engDate) {
        if (PreferenceManager.getDefaultSharedPreferences(MyApp.getContext())
                .getBoolean("use_nepali_date", false)) {
            try {
                NepaliEngDate requested = NepaliEngDate.findByEngDate(engDate);
                return requested.getNepDate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return engDate;
    }

    /**
     * Linear scan in which the first entry whose id matches sets the text and stops. With no
     * match, the previous text stays. A malformed entry throws to the caller, which hides the
     * rows.
     */
    private void setWarehouseName(JSONArray wArr, int wId) throws JSONException {
        JSONObject w;
        for (int i = 0; i < wArr.length(); i++) {
            w = wArr.getJSONObject(i);
            int id = w.getInt("id");
            if (id == wId) {
                binding.tvWarehouseVal.setText(w.getString("name"));
                break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the delete item gets a confirmation dialog; every item, delete included, still
        // falls through to super below.
        if (item.getItemId() == R.id.action_delete) {
            new AlertDialog.Builder(mContext)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            deleteDispatch();
                        }
                    })
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    })
                    .setMessage(R.string.message_sure_to_delete_dispatch)
                    .create()
                    .show();
        }

        return super.onOptionsItemSelected(item);
    }

    private void deleteDispatch() {
        final AlertDialog dialog = showAndGetDialog("Deleting dispatch");
        Map<String, String> params = new HashMap<>();
        params.put("id", dispatchId);
        JSONObject jsonObject = new JSONObject(params);
        Log.d(TAG, "req body https://api.vendor.example/api/v2/order-dispatch/destroy-->" + jsonObject);
        // The server's message is toasted whatever the status; only status 200 triggers the
        // follow-up steps.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.vendor.example/api/v2/order-dispatch/destroy", jsonObject, response -> {
            dialog.dismiss();
            String message;
            try {
                message = response.getString("message");
                Log.d(TAG, "@deleteDispatch response " + response);
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                int status = response.getInt("status");
                if (status == 200) {
                    // Tells list screens to reload before this screen closes.
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("UPDATE_DISPATCH_LIST"));
                    if (response.has("order_status")) {
                        String order_status_json = response.getString("order_status");
                        saveOrderWithOrderDispatchStatus(order_status_json);
                    }
                    // The screen is finished only on status 200; any other status leaves it open.
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            Log.e(TAG, "Error is " + error.getMessage());
            error.printStackTrace();
            dialog.dismiss();
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return MFunction.getCommonHeaderForVolley();
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    private void saveOrderWithOrderDispatchStatus(String order_status_json) {
        // Looks up the local order by the orderId from the intent. With no local order, nothing is
        // saved or broadcast.
        OrderNew orderNew = OrderNew.findByOrderID(orderId);
        Log.d(TAG, "@saveOrderWithOrderDispatchStatus id is " + orderId);
        if (orderNew != null) {
            orderNew.inventory_delivery_status = order_status_json;
            OrderDetailUtil orderDetailUtil = new OrderDetailUtil(mContext);
            // Recomputes the order's automatic status from the new delivery status; the object is
            // then saved once, after the broadcast.
            orderDetailUtil.changeAutoStatusAndNotSave(orderNew);
            setOrderUpdateBroadcast(orderNew);
            orderNew.save();
        }
    }

    /**
     * The broadcast carries the id as a one-element JSON array of Long, e.g. "[42]", in the same
     * shape used for multi-order updates.
     */
    private void setOrderUpdateBroadcast(OrderNew orderNew) {
        List<Long> idList = new ArrayList<>();
        idList.add(orderNew.getOrder_id());
        Intent intent = new Intent();
        intent.setAction("order_multiple_save_update");
        intent.putExtra("id", new Gson().toJson(idList, new TypeToken<List<Long>>() {
        }.getType()));
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Callers keep the returned dialog so they can dismiss it when their request completes.
     */
    private AlertDialog showAndGetDialog(String message) {
        AlertDialog dialog = MFunction.setProgressDialog(mContext, message);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateDetail);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the order detail menu. Print and share are always hidden here.
        getMenuInflater().inflate(R.menu.activity_order_detail_option, menu);
        menu.findItem(R.id.action_print).setVisible(false);
        menu.findItem(R.id.action_share).setVisible(false);
        MenuItem delete = menu.findItem(R.id.action_delete);
        boolean allowInRole = PermissionHandler.checkIfDispatchAllowedInRolPer("delete");
        Log.d(TAG, "@onCreateOptionsMenu hasSuperior==" + hasSuperior + " " + clientId);
        // Delete stays visible only when the intent allows it, the client has no superior and the
        // role grants "delete".
        if (!allowDelete || hasSuperior || !allowInRole) {
            delete.setVisible(false);
        }
        inflatedMenu = menu;
        return true;
    }
}
