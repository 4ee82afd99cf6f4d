package com.cysario.delta_sales_app.delta_sales_app.orders;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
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
import com.cysario.delta_sales_app.delta_sales_app.beatplans.ActivityBeatplan;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.delta_sales_app.start_activity.MainActivity;
import com.cysario.delta_sales_app.mvvm.models.OrderNew;
import com.cysario.delta_sales_app.mvvm.models.Tax;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.orm.OrderProduct;
import com.cysario.delta_sales_app.orm.OrderScheme;
import com.cysario.delta_sales_app.orm.Product;
import com.cysario.delta_sales_app.utility.GeneralUtil;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SingleCallback;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityOrderAddNew extends BaseActivity implements DatePickerDialog.OnDateSetListener {

    @BindView(R.id.rvOrderProductLine)
    RecyclerView rvOrderProductLine;
    @BindView(R.id.tvEmptyList)
    TextView tvEmptyList;
    @BindView(R.id.btnAdd)
    Button btnAdd;

    @BindView(R.id.etIssueDate)
    EditText etIssueDate;

    @BindView(R.id.etDiscount)
    EditText etDiscount;

    @BindView(R.id.spinDiscountType)
    Spinner spinDiscountType;

    @BindView(R.id.spinner_order_to)
    Spinner spinnerOrderTo;

    @BindView(R.id.etOrderNote)
    EditText etOrderNote;

    Client clientInfo;

    private List<HashMap<String, String>> hashMapListOrderTo;

    String idOfOrderTo;

    boolean isProductDiscount;

    boolean isProductTax;

    Location location;

    OrderClamHelper orderClamHelper;

    double pTaxAmount;

    private double pdiscountSumVal;

    private final List<OrderProduct> opList = new ArrayList<>();

    /**
     * Flat list read in steps of three: scheme id, items, amount.
     */
    List<String> schemeHolderForPush = new ArrayList<>();

    private boolean showNepaliDate;

    private double subtotalVal = 0;

    private double discountVal = 0;

    private double deliveryCharge = 0;

    double grandTotal = 0;

    private boolean isFromBeatplan = false;

    private String tempDate;

    /**
     * Date string sent and stored with the order, kept apart from the text shown in etIssueDate.
     */
    private String etIssueDateVal;

    private String discountTypeVal = "Amt";

    /**
     * A non-empty warehouse id makes the update send an empty order_to.
     */
    public String selectedWarehouseId = "";

    List<Tax> mSelectedTaxArray = new ArrayList<>();

    private boolean isUnplannedBeatPlan = false;
    private boolean demoMode;
    private Context mContext;

    OrderNew editOrder = null;
    private JsonParser parser;


    /**
     * Builds the update request from the form. It posts when online and otherwise saves the order
     * locally, with confirmation first if the credit amount changed.
     */
    private void saveUpdateToServer() {
        // Disabled to block a second submit. Every server reply, the error path and the offline
        // confirmation re-enable it. The direct offline save finishes the activity instead.
        btnAdd.setEnabled(false);
        final AlertDialog dialog = MFunction.setProgressDialog(mContext, getString(R.string.loader_updating_order));
        dialog.setCancelable(false);
        dialog.show();

        Context tempContext = getApplicationContext();
        Map<String, String> params = new HashMap<>();
        params.put("api_key", "YOUR_API_KEY");
        params.put("company_id", MFunction.getMyPrefVal("company_id", tempContext));
        params.put("employee_id", MFunction.getMyPrefVal("employee_id", tempContext));
        params.put("employee_name", MFunction.getMyPrefVal("name", tempContext));
        params.put("order_id", String.valueOf(editOrder.getOrder_id()));
        params.put("unique_id", editOrder.unique_id);
        params.put("client_unique_id", clientInfo.unique_id);
        params.put("client_id", clientInfo.client_id);
        params.put("client_name", clientInfo.name);
        params.put("client_company_name", clientInfo.company_name);
        params.put("client_address", clientInfo.location);
        String productString = new Gson().toJson(opList);
        params.put("orderproducts", productString);
        double discount = MFunction.parseDouble(etDiscount.getText().toString().trim(), 0);
        params.put("discount", String.valueOf(MFunction.roundDown2(discount)));
        params.put("discount_type", discountTypeVal);
        params.put("tot_amount", ("" + MFunction.roundDown2(subtotalVal)));
        params.put("grand_total", ("" + MFunction.roundDown2(grandTotal)));
        params.put("order_date", etIssueDateVal);
        // Underline markup is removed from the HTML note. The success handler strips it the same
        // way, so both stored forms match.
        String orderNotesHtml = Html.toHtml(etOrderNote.getText()).replaceAll("<u>", "").replaceAll("</u>", "");
        params.put("order_note", orderNotesHtml);
        params.put("created_at", (editOrder.created_at));
        params.put("delivery_status", editOrder.delivery_status);
        params.put("delivery_status_id", editOrder.delivery_status_id);
        params.put("unix_timestamp", ("" + editOrder.unix_timestamp));
        // This total is sent unrounded, unlike the amounts above.
        params.put("pdiscount_sum", ("" + pdiscountSumVal));
        params.put("product_level_discount_flag", editOrder.product_level_discount_flag);
        params.put("product_level_tax_flag", editOrder.product_level_tax_flag);
        params.put("order_to", idOfOrderTo);
        params.put("warehouse_id", (selectedWarehouseId));
        params.put("delivery_charge", ("" + deliveryCharge));

        // Claim fields go into the request after the base fields, so a shared key takes the claim
        // value. A null map adds nothing.
        Map<String, String> loggedInfo = orderClamHelper.putAndGetAppliedClaimForOrder();
        if (loggedInfo != null) {
            params.putAll(loggedInfo);
        }
        // A selected warehouse blanks order_to. This runs after the claim map is merged, so it
        // also overrides any order_to that map supplies.
        if (!TextUtils.isEmpty(selectedWarehouseId))
            params.put("order_to", "");

        String mTax = null;
        Collection<JSONObject> arraySchemes = new ArrayList<>();

        if (schemeHolderForPush.size() != 0) {

            // schemeHolderForPush holds flat triples: scheme id, items, amount
            for (int i = 0; i < schemeHolderForPush.size(); i += 3) {

                JSONObject jsonObjectFor = new JSONObject();
                try {
                    jsonObjectFor.put("scheme_id", schemeHolderForPush.get(i));
                    jsonObjectFor.put("items", (schemeHolderForPush.get(i + 1)) + "");
                    jsonObjectFor.put("amount", ("" + (String) schemeHolderForPush.get(i + 2)));
                    arraySchemes.add(jsonObjectFor);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            Gson gson = new Gson();
            // The value is the array's text encoded again as a JSON string, so the server gets a
            // quoted string rather than an array. An empty list never reaches here, but one scheme
            // gives "[{\"scheme_id\":...}]".
            params.put("schemes", gson.toJson(arraySchemes.toString()));
        }

        // Product-level tax sends one amount with an empty tax_detail. Otherwise the selected
        // order-level taxes are sent as a JSON list.
        if (isProductTax) {
            params.put("tax", String.valueOf(pTaxAmount));
            params.put("tax_detail", "");
        } else {
            Gson gson = new Gson();
            mTax = gson.toJson(mSelectedTaxArray);
            params.put("taxes", mTax);
        }

        // In the product-tax case mTax stays null. The success handler stores this value in
        // on.taxes, so that case stores an empty string.
        String finalMTax = mTax == null ? "" : mTax;

        if (!MFunction.isInternetAvailable(getApplicationContext())) {
            dialog.cancel();

            // Offline, an edit whose credit amount differs from the loaded order needs
            // confirmation first. Only "Ok" saves locally, and the button is re-enabled either
            // way.
            if (editOrder != null && orderClamHelper.getCreditAmount() != editOrder.credit_amount) {
                // mTax is assigned twice, so it is not effectively final and cannot be captured by
                // the anonymous callback. This copy can be.
                String finalMTax1 = mTax;
                AlertDialog alertDialogWithCallback = GeneralUtil.Companion.getAlertDialogWithCallback(mContext, "Credit Amount will not be updated without internet.", new SingleCallback<Boolean>() {
                    @Override
                    public void call(Boolean isClickedOk) {

                        if (isClickedOk) {

                            saveUpdateOrderForOffileMode(orderNotesHtml, tempContext, productString, discount, arraySchemes, finalMTax1);
                        }
                        btnAdd.setEnabled(true);
                    }
                }, "Ok", "Connect to Internet");

                alertDialogWithCallback.setCancelable(false);
                alertDialogWithCallback.show();
            } else {
                saveUpdateOrderForOffileMode(orderNotesHtml, tempContext, productString, discount, arraySchemes, mTax);
            }

        } else {
            JSONObject paramData = new JSONObject(params);
            Log.i("ActivityOrderAddNew", "@saveUpdateToServer " + (new String(paramData.toString())));

            Map<String, String> finalLoggedInfo = loggedInfo;
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://orders.example/api/v2/updateOrder",
                    paramData, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.i("params", "" + (new String(paramData.toString())));
                    Log.i("ActivityOrderAddNew", "onResponseOrders: " + response);
                    try {
                        // Dismissed before parsing, so the dialog closes even if a key below is
                        // missing and the JSONException path runs.
                        dialog.dismiss();
                        btnAdd.setEnabled(true);
                        // Both keys are read before branching. If "schemes" is absent, even a
                        // successful status goes to the catch and no toast is shown.
                        boolean successB = response.getBoolean("status");
                        JSONArray schemeResponse = response.getJSONArray("schemes");
                        if (successB) {

                            // The local row is found by server order id. If none exists, only the
                            // schemes are refreshed locally.
                            OrderNew on = OrderNew.findByOrderID(String.valueOf(editOrder.getOrder_id()));
                            if (on != null) {
                                on.client_unique_id = clientInfo.unique_id;
                                on.client_id = clientInfo.client_id;
                                on.client_company_name = clientInfo.company_name;
                                on.client_name = clientInfo.name;
                                on.orderproducts = new Gson().toJson(opList);
                                updateClaimForOrderOrm(on, finalLoggedInfo);
                                on.discount = String.valueOf(MFunction.roundDown2(MFunction.parseDouble(etDiscount.getText().toString().trim(), 0)));
                                on.taxes = finalMTax;
                                on.discount_type = discountTypeVal;
                                String noteString = Html.toHtml(etOrderNote.getText()).replaceAll("<u>", "").replaceAll("</u>", "");
                                on.order_note = noteString;
                                on.tot_amount = "" + MFunction.roundDown2(subtotalVal);
                                on.grand_total = "" + MFunction.roundDown2(grandTotal);
                                on.order_to = idOfOrderTo;
                                on.warehouse_id = (selectedWarehouseId);
                                on.delivery_charge = ("" + deliveryCharge);

                                // The update is broadcast only when save() reports a positive
                                // result.
                                if (on.save() > 0) {
                                    Intent i = new Intent("order_updated");
                                    i.putExtra("id", String.valueOf(on.getOrder_id()));
                                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
                                }
                            }
                            if (schemeResponse != null) {
                                Log.i("updatescheme", schemeResponse.toString());
                                // The server's list replaces the order's local schemes rather than
                                // merging with them. An empty array leaves the order with none.
                                OrderScheme.deleteAll(OrderScheme.class, "orderid=?", "" + (editOrder.getOrder_id()));
                                for (int i = 0; i < schemeResponse.length(); i++) {
                                    JSONObject jsonObject = schemeResponse.getJSONObject(i);
                                    String scheme_id = jsonObject.getString("scheme_id");
                                    String is_amount = jsonObject.getString("is_amount");
                                    String discount_amount = jsonObject.getString("discount_amount");
                                    String free_item = jsonObject.getString("free_item");
                                    String order_id = jsonObject.getString("order_id");
                                    String product_id = jsonObject.getString("product_id");
                                    String variant_id = jsonObject.getString("variant_id");
                                    String updated_at = jsonObject.getString("updated_at");
                                    String created_at = jsonObject.getString("created_at");
                                    String order_scheme_id = jsonObject.getString("id");
                                    OrderScheme orderScheme = new OrderScheme();
                                    orderScheme.order_scheme_id = order_scheme_id;
                                    orderScheme.scheme_id = scheme_id;
                                    orderScheme.is_amount = is_amount;
                                    orderScheme.discount_amount = discount_amount;
                                    orderScheme.free_item = free_item;
                                    orderScheme.order_id = order_id;
                                    orderScheme.product_id = product_id;
                                    orderScheme.variant_id = variant_id;
                                    orderScheme.updated_at = updated_at;
                                    orderScheme.created_at = created_at;
                                    orderScheme.save();
                                }
                            }
                            Toast.makeText(tempContext, R.string.text_order_update_success, Toast.LENGTH_SHORT).show();
                            // The screen closes only on success. A false status keeps the form
                            // open so the user can retry.
                            finish();

                        } else {
                            Toast.makeText(tempContext, R.string.text_could_not_update_order, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("Error", error.toString());
                    dialog.dismiss();
                    btnAdd.setEnabled(true);
                    if (error instanceof AuthFailureError)
                        Toast.makeText(tempContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(tempContext, R.string.text_no_internet_check_connectivity, Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Accept", "application/json");
                    try {
                        // If the token cannot be read, the header is left out and the request is
                        // still sent.
                        headers.put("Authorization", MFunction.getAuthToken());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return headers;
                }
            };
            // Twenty-second timeout with zero retries, so Volley never resends this update POST on
            // its own. The multiplier has no effect without retries.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1f));
            MyApp.getInstance().addToRequestQueue(jsonObjectRequest);

        }
    }

    /**
     * Writes the edited order to its local row, marked unsynced, then closes the screen.
     */
    private void saveUpdateOrderForOffileMode(String orderNotesHtml, Context tempContext, String productString, double discount, Collection<JSONObject> arraySchemes, String mTax) {
        // This expects a local row with this unique_id, because the result is dereferenced
        // straight away.
        OrderNew on = OrderNew.findOrderByUniqueId(String.valueOf(editOrder.unique_id));
        on.unique_id = editOrder.unique_id;
        on.employee_id = MFunction.getMyPrefVal("employee_id", tempContext);
        on.employee_name = MFunction.getMyPrefVal("name", tempContext);
        on.setOrder_id(editOrder.getOrder_id());
        on.order_no = editOrder.order_no;
        Log.i("insideOrderNum", "" + editOrder.order_no);
        on.client_unique_id = clientInfo.unique_id;
        on.client_id = clientInfo.client_id;
        on.client_name = clientInfo.name;
        on.client_company_name = clientInfo.company_name;
        on.orderproducts = (productString);
        on.discount = String.valueOf(MFunction.roundDown2(discount));
        on.discount_type = discountTypeVal;
        on.tot_amount = String.valueOf(MFunction.roundDown2(subtotalVal));
        on.grand_total = String.valueOf(MFunction.roundDown2(grandTotal));
        on.order_date = etIssueDateVal;
        on.order_note = orderNotesHtml;
        on.created_at = editOrder.created_at;
        on.delivery_status = editOrder.delivery_status;
        on.delivery_status_id = editOrder.delivery_status_id;
        on.unix_timestamp = editOrder.unix_timestamp;
        on.pdiscount_sum = String.valueOf(pdiscountSumVal);
        on.product_level_discount_flag = editOrder.product_level_discount_flag;
        on.product_level_tax_flag = editOrder.product_level_tax_flag;
        on.order_to = idOfOrderTo;
        on.warehouse_id = (selectedWarehouseId);
        Gson gson1 = new Gson();

        // This stores the same double-encoded form as the "schemes" parameter. It is written even
        // with no schemes, so an empty collection is stored as "\"[]\"".
        on.unsync_scheme = gson1.toJson(arraySchemes.toString());
        if (isProductTax) {
            on.tax = String.valueOf(pTaxAmount);
        } else {
            on.taxes = mTax;
        }
        // False keeps the row marked as changed locally and not yet on the server.
        on.sync_flag = false;
        on.delivery_charge = ("" + deliveryCharge);

        // Due amount is recomputed only when credit exists. For example, grand total 1000 with
        // credit 300 gives 700.
        if (on.credit_amount>0)
        {
            on.due_amount = grandTotal-on.credit_amount;
        }
        on.save();

        Log.e("updated","updated "+on.credit_amount+" "+ on.due_amount);


        // A missing, empty or literal "null" order number is handled like an order the server has
        // not numbered. It goes back to MainActivity instead of broadcasting an update.
        if (editOrder.order_no == null || editOrder.order_no.isEmpty() || editOrder.order_no.equals("null")) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            Intent i = new Intent("order_updated");
            i.putExtra("id", String.valueOf(editOrder.getOrder_id()));
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
            finish();
        }
        // Uses the application context, so the toast still shows after finish().
        Toast.makeText(getApplicationContext(), R.string.text_order_updated_not_sync, Toast.LENGTH_LONG).show();
    }

    /**
     * Fills the form from editOrder. etIssueDateVal always keeps the stored date, even when the
     * field shows the Nepali form or is left blank because no match exists.
     */
    private void setEditOrder() {

        getSupportActionBar().setTitle(R.string.text_edit_order);
        btnAdd.setText(R.string.text_update);

        String order_date = editOrder.order_date;
        if (!showNepaliDate) {
            etIssueDate.setText(order_date);
        } else {
            NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(order_date);
            if (nepaliEngDate != null) {
                etIssueDate.setText(nepaliEngDate.getNepDate());
            }
        }
        etIssueDateVal = order_date;
        // The loop does not break, so the last entry with a matching id is the one selected.
        if (hashMapListOrderTo != null && hashMapListOrderTo.size() != 0 && editOrder.order_to != null) {
            for (int i = 0; i < hashMapListOrderTo.size(); i++) {
                if (editOrder.order_to.equals(hashMapListOrderTo.get(i).get("id"))) {
                    spinnerOrderTo.setSelection(i);
                }
            }
        }

        discountVal = MFunction.parseFloat(editOrder.discount, 0f);
        // Product lines load before the discount and tax fields, which are filled only when there
        // is no product-level discount or tax.
        setEditOrderProduct();
        // Order-level discount applies only when there is no product-level discount
        if (!isProductDiscount) {
            setDiscountSpinnerSelection(editOrder.discount_type);
            etDiscount.setText(String.format(Locale.US, "%.2f", (MFunction.parseDouble(editOrder.discount, 0D))));

        }

        // Order-level taxes apply only when there is no product-level tax
        if (!isProductTax) {
            setAllTaxes(editOrder.taxes);
        }

        // A null note goes straight to setText. Any other note is parsed from the HTML saved by
        // the update paths.
        if (editOrder.order_note == null) {
            etOrderNote.setText(editOrder.order_note);
        } else {
            etOrderNote.setText(Html.fromHtml(editOrder.order_note));
        }

        selectedWarehouseId = editOrder.warehouse_id;
        deliveryCharge = MFunction.parseDouble(editOrder.delivery_charge, 0D);
    }

    /**
     * Only the exact value "Amt" selects the first entry. Any other type, including null, selects
     * the second.
     */
    private void setDiscountSpinnerSelection(String discount_type) {
        if (TextUtils.equals(discount_type, "Amt"))
            spinDiscountType.setSelection(0);
        else
            spinDiscountType.setSelection(1);
    }

    /**
     * Appends to opList without clearing it, so a second call would duplicate the lines. Every
     * product_id must exist locally, because the lookup result is dereferenced.
     */
    private void setEditOrderProduct() {
        if (TextUtils.isEmpty(editOrder.orderproducts))
            return;
        // parser must already be set. A stored value that is not a JSON array fails this cast.
        JsonArray orderProductsJsonArray = (JsonArray) parser.parse(editOrder.orderproducts);
        for (JsonElement opJsonElement : orderProductsJsonArray) {
            JsonObject opJsonObject = opJsonElement.getAsJsonObject();
            OrderProduct orderProduct = new OrderProduct(opJsonObject);
            Product product = Product.findByProductID(orderProduct.product_id);
            orderProduct.conversion = product.conversion;
            opList.add(orderProduct);
        }
        setrvOrderProductLine(opList);
        // INVISIBLE keeps the list's layout space while the empty message shows.
        if (opList.size() == 0) {
            tvEmptyList.setVisibility(View.VISIBLE);
            rvOrderProductLine.setVisibility(View.INVISIBLE);
        } else {
            tvEmptyList.setVisibility(View.GONE);
            rvOrderProductLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.activity_order_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Back from the beat plan flows reopens ActivityBeatplan above the existing stack,
                // with the saved date when there is one. The screen always finishes.
                if (isFromBeatplan) {
                    Intent intent = new Intent(mContext, ActivityBeatplan.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("date", tempDate);
                    intent.putExtra("bundle", bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else if (isUnplannedBeatPlan) {
                    Intent intent = new Intent(mContext, ActivityBeatplan.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }

                finish();
                return true;
            case R.id.action_sync: {
                // Sync is consumed without action in demo mode.
                if (demoMode) {
                    return true;
                }

                if (MFunction.isInternetAvailable(mContext))
                    getDeliveryStatus();
                else {
                    Toast.makeText(mContext, R.string.internet_not_available, Toast.LENGTH_SHORT).show();
                }
                return true;
            }

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

        // The picker month is zero-based. No part is zero-padded, so month index 2, day 5 gives
        // "year-3-5". The field shows this Gregorian form whatever showNepaliDate is.
        String dateRepresentation = year + "-" + (month + 1) + "-" + dayOfMonth;
        etIssueDate.setText(dateRepresentation);
        etIssueDateVal = dateRepresentation;
    }
}
