package com.cysario.delta_sales_app.delta_sales_app.orders;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.mvvm.models.OrderNew;
import com.cysario.delta_sales_app.mvvm.models.Tax;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.ClientNewOrderList;
import com.cysario.delta_sales_app.orm.DeliveryStatus;
import com.cysario.delta_sales_app.orm.OrderProduct;
import com.cysario.delta_sales_app.orm.OrderScheme;
import com.cysario.delta_sales_app.orm.Product;
import com.cysario.delta_sales_app.utility.CLog;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.cysario.delta_sales_app.utility.SimpleCallback;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orm.query.Condition;
import com.orm.query.Select;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order screen: loads products into opList, totals them, validates the party, products and
 * discount, then posts the update and refreshes the matching local OrderNew and OrderScheme rows
 * from the response.
 */
public class ActivityOrderAddNew extends BaseActivity implements DatePickerDialog.OnDateSetListener {

    @BindView(R.id.layout_main)
    ConstraintLayout mainLayout;
    @BindView(R.id.progress_main)
    ProgressBar mainProgressBar;

    private JsonParser parser;
    @BindView(R.id.tvEmptyList)
    TextView tvEmptyList;
    @BindView(R.id.rvOrderProductLine)
    RecyclerView rvOrderProductLine;
    @BindView(R.id.tvGrandTotalVal)
    TextView tvGrandTotalVal;
    @BindView(R.id.etDiscount)
    EditText etDiscount;
    @BindView(R.id.etOrderNote)
    EditText etOrderNote;
    @BindView(R.id.btnAdd)
    Button btnAdd;
    @BindView(R.id.spinDiscountType)
    Spinner spinDiscountType;
    private final List<OrderProduct> opList = new ArrayList<>();
    /**
     * Flat list read in groups of three: scheme id, items, amount. Its length must be a multiple
     * of three.
     */
    List<String> schemeHolderForPush = new ArrayList<>();
    private String etIssueDateVal;


    private double subtotalVal = 0;
    private double deliveryCharge = 0;
    private double pdiscountSumVal;
    private Context mContext;
    private boolean isOrderWithAmount;
    Client clientInfo;

    String idOfOrderTo;
    double grandTotal = 0;
    OrderClamHelper orderClamHelper;
    private double withD = 0;
    boolean isFragment = false;
    String currencySymbol = "";
    boolean isProductTax;
    double pTaxAmount;
    private String discountTypeVal = "Amt";
    Location location;

    public String selectedWarehouseId = "";
    List<Tax> mSelectedTaxArray = new ArrayList<>();
    OrderNew editOrder = null;
    ClientNewOrderList editOrderClient = null;
    private CreateOrderUtil createOrderUtil;

    private void setClientProducts(ClientNewOrderList client) {
        // Each element becomes one OrderProduct, taking its conversion from the local Product with
        // the same product id.
        JsonArray orderProductArray = (JsonArray) parser.parse(client.orderproducts);
        for (JsonElement jsonElement : orderProductArray) {
            JsonObject orderProductObject = jsonElement.getAsJsonObject();

            OrderProduct op = new OrderProduct(orderProductObject);

            Product product = Product.findByProductID(op.product_id);

            op.conversion = product.conversion;
            opList.add(op);
        }
        setrvOrderProductLine(opList);


        // An empty product list shows the empty message in place of the list.
        if (opList.size() == 0) {
            tvEmptyList.setVisibility(View.VISIBLE);
            rvOrderProductLine.setVisibility(View.INVISIBLE);
        } else {
            tvEmptyList.setVisibility(View.GONE);
            rvOrderProductLine.setVisibility(View.VISIBLE);
        }
    }


    private void showActivateLocationDialog() {
        AlertDialog alertD = new AlertDialog.Builder(this).create();
        // Neither back nor an outside touch closes this dialog; its only button opens the location
        // settings screen.
        alertD.setCancelable(false);
        alertD.setCanceledOnTouchOutside(false);
        alertD.setTitle(getString(R.string.app_name));
        alertD.setMessage(getString(R.string.alert_enable_loaction));
        alertD.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok),
                (dialog, which) -> {
                    Intent callGPSSettingIntent = new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(callGPSSettingIntent);
                });
        alertD.show();
    }

    private void calculateProductTax() {
        /**
         * showing grand total in the view
         */
        grandTotal = withD + pTaxAmount + deliveryCharge;
        // Locale.US keeps a dot as the decimal mark on every device locale. For example, withD
        // 900, tax 117 and delivery 50 show as "1067.00".
        tvGrandTotalVal.setText(currencySymbol + " " + String.format(Locale.US, "%.2f", grandTotal));
        orderClamHelper.manageClaimAmountView();
    }

    private void getDeliveryStatus() {
        hideMainLayout();
        if (!MFunction.isInternetAvailable(mContext)) {
            Toast.makeText(mContext, R.string.text_internet_for_delivery_status, Toast.LENGTH_SHORT).show();
            hideProgressBar();
            return;
        }
        // Stays true while the request is in flight and is reset to false on success, parse error
        // and network error.
        SharedPreManager.putBoolean("delivery_status_sync", true, mContext);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                "https://backend.example/api/v2/fetchModuleAttributes", null,
                response -> {
                    SharedPreManager.putBoolean("delivery_status_sync", false, mContext);
                    try {

                        if (response.getBoolean("status")) {
                            JsonArray deliveryStatusArray = (JsonArray) parser.parse(response.getString("data"));
                            for (JsonElement jsonElement : deliveryStatusArray) {
                                JsonObject deliveryStatusObject = jsonElement.getAsJsonObject();
                                DeliveryStatus deliveryStatus = new DeliveryStatus(deliveryStatusObject);
                                DeliveryStatus existingDeliveryStatus = DeliveryStatus.findByStatusId(MFunction.getStringVal(deliveryStatusObject, "id"));
                                // Reusing the stored row id makes save() update that row rather
                                // than add a duplicate status.
                                if (existingDeliveryStatus != null) {
                                    //already exists in the database
                                    deliveryStatus.setId(existingDeliveryStatus.getId());
                                }
                                deliveryStatus.save();
                            }

                            showMainLayout();
                        }
                    } catch (JSONException e) {
                        hideProgressBar();
                        e.printStackTrace();
                        SharedPreManager.putBoolean("delivery_status_sync", false, mContext);
                        Toast.makeText(mContext, R.string.text_unknown_error, Toast.LENGTH_SHORT).show();
                    }
                },
                error -> {
                    hideProgressBar();
                    Log.e("VolleyError", error.toString());
                    SharedPreManager.putBoolean("delivery_status_sync", false, mContext);
                    Toast.makeText(mContext, R.string.text_could_not_get_delivery_status, Toast.LENGTH_SHORT).show();
                }

        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                // If the token can't be read the request still goes out, just without an
                // Authorization header.
                try {
                    headers.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();

                }
                return headers;
            }
        };
        // 30 second timeout and no retries.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        MyApp.getInstance().addToRequestQueue(jsonObjReq);
    }

    private void hideProgressBar() {
        mainProgressBar.setVisibility(View.GONE);
    }

    private void hideMainLayout() {

        mainLayout.setVisibility(View.GONE);
        mainProgressBar.setVisibility(View.VISIBLE);
    }

    private void showMainLayout() {
        mainLayout.setVisibility(View.VISIBLE);
        mainProgressBar.setVisibility(View.GONE);
    }

    /**
     * delete scheme of selected order
     *
     * @param selectedOrder
     */
    private void deleteSchemOfOrder(OrderNew selectedOrder) {
        // Nothing to delete for a new order or one without a server id.
        if (selectedOrder == null || selectedOrder.getOrder_id() == null) {
            return;
        }
        List<OrderScheme> orderSchemes = Select.from(OrderScheme.class).
                where(Condition.prop("orderid").eq(selectedOrder.getOrder_id())).list();
        for (OrderScheme scheme : orderSchemes) {
            scheme.delete();
        }
    }

    private void updateOrder() {
        View view = findViewById(R.id.fab);

        if (clientInfo == null) {
            Snackbar.make(view, R.string.please_add_any_party, Snackbar.LENGTH_LONG)
                    .setAction(R.string.text_action, null).show();
            return;
        }
        // "title" is rejected as an order-to id.
        if (idOfOrderTo != null && idOfOrderTo.equals("title")) {
            Toast.makeText(mContext, R.string.text_select_valid_orderto, Toast.LENGTH_LONG).show();
            return;
        }

        if (opList.isEmpty()) {
            Snackbar.make(view, R.string.please_add_any_product, Snackbar.LENGTH_LONG)
                    .setAction(R.string.text_action, null).show();

            return;
        }
        // Discount checks run only for orders with amounts and when product_level_discount is not
        // "2".
        if (isOrderWithAmount && !TextUtils.equals("2", MFunction.getCompanySetting("product_level_discount", mContext))) {
            boolean nonZeroDiscount = TextUtils.equals("1", MFunction.getCompanySetting("non_zero_discount", mContext));
            String disVal = etDiscount.getText().toString();
            double disSum = MFunction.parseDouble(disVal, 0);
            /**
             * nonZeroDiscount is applied only if product_level_discount is not "2"
             */
            if (nonZeroDiscount && !TextUtils.equals("2", MFunction.getCompanySetting("product_level_discount", mContext)) && disSum == 0) {
                Snackbar.make(view, R.string.text_discount_to_greater_than_zero, Snackbar.LENGTH_LONG)
                        .setAction(R.string.text_action, null).show();
                return;
            }
            // Position 0 treats the discount as an absolute amount, so it may not exceed the
            // subtotal.
            if (spinDiscountType.getSelectedItemPosition() == 0) {
                if (disSum > subtotalVal) {
                    Toast.makeText(mContext, getString(R.string.text_discount_must_be_between_zero_and) + " " + subtotalVal, Toast.LENGTH_LONG).show();
                    return;
                }
            } else {
                // Rejects a percentage above 100. For example, 120 on a subtotal of 500 gives 600
                // > 500. With a zero subtotal this check never rejects.
                if (disSum / 100 * subtotalVal > subtotalVal) {
                    Toast.makeText(mContext, getString(R.string.text_discount_per_must_between_zero_onehundred) + " " + subtotalVal, Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }

        if (!isFragment) {
            saveUpdateToServer();
        } else {
            if (!MFunction.isInternetAvailable(mContext)) {
                Toast.makeText(mContext, getString(R.string.no_internet_prevent_action), Toast.LENGTH_SHORT).show();
                return;
            }
            // Set before the request is queued, so it is true whether or not the update later
            // succeeds.
            SharedPreManager.putBoolean("changes_made", true, getApplicationContext());
            saveClientUpdateToServer(editOrderClient);
        }
        // Runs right after the request is queued, not when its response arrives. On success the
        // response handler rebuilds the schemes for this order from the server list.
        deleteSchemOfOrder(editOrder);

    }

    private void validateReturnAmount() {
        // The return-amount check applies only when editing an existing order and the "returns"
        // setting is allowed. Otherwise the update goes straight on.
        if (editOrder==null || !MFunction.checkIfCompanySettingAllowed("returns")){
            updateOrder();
            return;
        }
        if (!MFunction.isInternetAvailable(mContext)) {
            Toast.makeText(mContext, "Please connect to the internet.", Toast.LENGTH_SHORT).show();
        } else {
            fetchReturnAmountAndUpdateOrder();
        }

    }

    private void fetchReturnAmountAndUpdateOrder() {
        // Disabled so a second tap can't start another fetch. Every callback outcome enables it
        // again.
        btnAdd.setEnabled(false);
        createOrderUtil.fetchOrderReturnAmountUsed(editOrder.getOrder_id() + "", new SimpleCallback<Double>() {
            @Override
            public void call(Double responsedAmount, int responseCode, String responseMsg) {
                btnAdd.setEnabled(true);
                // 100 is the success code. grandTotal is read when the reply arrives, so edits
                // made while waiting are what get compared.
                if (responseCode == 100) {
                    if (grandTotal < responsedAmount) {
                        Toast.makeText(mContext, "Grand Total cannot be less than Total Return Value", Toast.LENGTH_SHORT).show();
                    } else {
                        updateOrder();
                    }
                } else {
                    Toast.makeText(mContext, "Unable to fetch Return Amount. Please connect to the internet.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Inside this method editOrder is the ClientNewOrderList parameter, not the OrderNew field of
     * the same name.
     */
    private void saveClientUpdateToServer(final ClientNewOrderList editOrder) {
        btnAdd.setEnabled(false);
        final AlertDialog dialog = MFunction.setProgressDialog(mContext, "Updating order");
        dialog.setCancelable(false);
        dialog.show();

        // The note is sent as HTML with underline tags kept. The copy stored locally on success
        // has them stripped.
        String note = (Html.toHtml(etOrderNote.getText()));

        final Context tempContext = getApplicationContext();

        Map<String, String> postParam = new HashMap<>();
        postParam.put("api_key", "YOUR_API_KEY");
        postParam.put("company_id", MFunction.getMyPrefVal("company_id", tempContext));
        postParam.put("employee_id", editOrder.employee_id);

        postParam.put("employee_name", editOrder.employee_name);
        postParam.put("order_id", String.valueOf(editOrder.order_id));

        postParam.put("unique_id", editOrder.unique_id);

        postParam.put("client_unique_id", clientInfo.unique_id);

        postParam.put("client_id", clientInfo.client_id);
        postParam.put("client_name", clientInfo.name);

        postParam.put("client_company_name", clientInfo.company_name);
        postParam.put("client_address", clientInfo.location);


        String orderProStr = new Gson().toJson(opList);
        postParam.put("orderproducts", orderProStr);
        Log.i("ActivityOrderAddNew", "saveToServer: " + orderProStr);

        // An empty or unparsable discount is sent as 0. The same expression fills
        // orderOrm.discount on success, so server and local values match.
        postParam.put("discount", String.valueOf(MFunction.roundDown2(MFunction.parseDouble(etDiscount.getText().toString().trim(), 0))));

        postParam.put("discount_type", discountTypeVal);

        postParam.put("tot_amount", "" + MFunction.roundDown2(subtotalVal));
        postParam.put("grand_total", "" + MFunction.roundDown2(grandTotal));

        postParam.put("order_date", etIssueDateVal);

        postParam.put("order_note", note);

        postParam.put("created_at", editOrder.created_at);

        postParam.put("order_to", idOfOrderTo);

        postParam.put("delivery_status", editOrder.delivery_status);
        postParam.put("delivery_status_id", editOrder.delivery_status_id);
        postParam.put("unix_timestamp", editOrder.unix_timestamp + "");
        postParam.put("pdiscount_sum", pdiscountSumVal + "");
        postParam.put("product_level_discount_flag", editOrder.product_level_discount_flag);
        postParam.put("product_level_tax_flag", editOrder.product_level_tax_flag);

        postParam.put("warehouse_id", selectedWarehouseId);
        postParam.put("delivery_charge", deliveryCharge + "");


        // Claim entries are added after the fields above, so any same-named keys they return
        // replace those values.
        Map<String, String> appliedClaims = orderClamHelper.putAndGetAppliedClaimForOrder();
        if (appliedClaims != null) postParam.putAll(appliedClaims);

        // Must come after the order_to put above: a selected warehouse overrides it with an empty
        // value in the request. The local row still stores idOfOrderTo.
        if (!TextUtils.isEmpty(selectedWarehouseId)) {
            postParam.put("order_to", "");
        }

        if (schemeHolderForPush.size() != 0) {
            // schemeHolderForPush holds triples: scheme id, items, amount
            Collection<JSONObject> jsonObjectList = new ArrayList<>();
            // A partial last triple makes get(i + 1) or get(i + 2) throw
            // IndexOutOfBoundsException. The JSONException catch does not handle it.
            for (int i = 0; i < schemeHolderForPush.size(); i += 3) {
                JSONObject obj = new JSONObject();
                try {

                    obj.put("scheme_id", schemeHolderForPush.get(i));
                    obj.put("items", "" + schemeHolderForPush.get(i + 1));
                    obj.put("amount", "" + schemeHolderForPush.get(i + 2));

                    jsonObjectList.add(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Gson serialises the already-built array text as a JSON string, so "schemes" reaches
            // the server as one quoted, escaped string rather than an array.
            String schemes = new Gson().toJson(jsonObjectList.toString());
            postParam.put("schemes", schemes);
        }
        String mTax = null;
        // Product-level tax sends a single tax amount with an empty tax_detail. Otherwise the
        // selected tax list goes as JSON under "taxes", and no "tax" key is sent.
        if (isProductTax) {
            postParam.put("tax", String.valueOf(pTaxAmount));
            postParam.put("tax_detail", "");
        } else {
            mTax = new Gson().toJson(mSelectedTaxArray);
            postParam.put("taxes", mTax);
        }
        // mTax is reassigned, so the listener needs this final copy. It is empty for product-level
        // tax, and that empty value is stored in orderOrm.taxes.
        final String finalMTax = mTax == null ? "" : mTax;
        JSONObject jsonObj = new JSONObject(postParam);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                "https://backend.example/api/v2/updateOrder", jsonObj,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        Log.i("ActivityOrderAddNew", "onResponse: " + response);

                        try {
                            // Dismissing and enabling first means the dialog closes and the button
                            // works again even if the parsing below throws.
                            dialog.dismiss();
                            btnAdd.setEnabled(true);
                            boolean status = response.getBoolean("status");
                            // Read before status is checked, so a reply without "schemes" throws
                            // JSONException and shows neither the success nor the failure toast.
                            JSONArray schemes = response.getJSONArray("schemes");
                            if (status) {
                                /**
                                 * updating saved orm
                                 * */
                                OrderNew orderOrm = OrderNew.findByOrderID(String.valueOf(editOrder.order_id));
                                if (orderOrm != null) {
                                    orderOrm.client_unique_id = clientInfo.unique_id;
                                    orderOrm.client_id = clientInfo.client_id;
                                    orderOrm.client_company_name = clientInfo.company_name;
                                    orderOrm.client_name = clientInfo.name;
                                    orderOrm.orderproducts = new Gson().toJson(opList);
                                    updateClaimForOrderOrm(orderOrm, appliedClaims);

                                    orderOrm.discount = String.valueOf(MFunction.roundDown2(MFunction.parseDouble(etDiscount.getText().toString().trim(), 0)));

                                    orderOrm.taxes = finalMTax;

                                    orderOrm.discount_type = discountTypeVal;

                                    orderOrm.order_note = Html.toHtml(etOrderNote.getText()).replaceAll("<u>", "").replaceAll("</u>", "");
                                    orderOrm.tot_amount = "" + MFunction.roundDown2(subtotalVal);

                                    orderOrm.grand_total = "" + MFunction.roundDown2(grandTotal);

                                    orderOrm.order_to = idOfOrderTo;

                                    orderOrm.warehouse_id = selectedWarehouseId;
                                    orderOrm.delivery_charge = "" + deliveryCharge;

                                    CLog.Companion.d("ActivityOrderAddNew", "updated save claim amount is " + orderOrm.credit_amount);
                                    orderOrm.save();
                                }

                                Log.i("updatescheme", schemes.toString());
                                if (schemes != null) {
                                    // Replace-all: every local scheme for this order is removed,
                                    // then the server's list is inserted. An empty array leaves
                                    // the order with no local schemes.
                                    OrderScheme.deleteAll(OrderScheme.class, "orderid=?", "" + editOrder.order_id);
                                    for (int i = 0; i < schemes.length(); i++) {
                                        JSONObject object = schemes.getJSONObject(i);
                                        String scheme_id = object.getString("scheme_id");
                                        String is_amount = object.getString("is_amount");
                                        String discount_amount = object.getString("discount_amount");
                                        String free_item = object.getString("free_item");
                                        String order_id = object.getString("order_id");
                                        String product_id = object.getString("product_id");
                                        String variant_id = object.getString("variant_id");
                                        String updated = object.getString("updated_at");
                                        String created = object.getString("created_at");
                                        String order_scheme_id = object.getString("id");

                                        OrderScheme scheme = new OrderScheme();
                                        scheme.order_scheme_id = order_scheme_id;
                                        scheme.scheme_id = scheme_id;
                                        scheme.is_amount = is_amount;
                                        scheme.discount_amount = discount_amount;
                                        scheme.free_item = free_item;
                                        scheme.order_id = order_id;
                                        scheme.product_id = product_id;
                                        scheme.variant_id = variant_id;
                                        scheme.updated_at = updated;
                                        scheme.created_at = created;
                                        scheme.save();
                                    }
                                }

                                Toast.makeText(tempContext, R.string.text_order_update_success, Toast.LENGTH_SHORT).show();
                                // The screen closes only on success. On a false status it stays
                                // open so the user can try again.
                                finish();
                            } else {
                                Toast.makeText(tempContext, R.string.text_could_not_update_order, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("Error", error.toString());
                        dialog.dismiss();
                        btnAdd.setEnabled(true);
                        // Volley reports 401 and 403 replies as AuthFailureError, which gets the
                        // permission message here.
                        if (error instanceof AuthFailureError) {
                            Toast.makeText(tempContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(tempContext, R.string.text_could_not_update_order, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        ) {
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


        // 20 second timeout and zero retries, so Volley never sends a timed-out update a second
        // time.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1f));

        MyApp.getInstance().addToRequestQueue(jsonObjReq);
    }


}
