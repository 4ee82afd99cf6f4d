package com.cysario.delta_sales_app.delta_sales_app.orders;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.SpinnerProductVariantAdapter;
import com.cysario.delta_sales_app.adapter.SpinnerUnitTypeAdapter;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.beatplans.ActivityBeatplan;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.mvvm.models.OrderNew;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.OrderProduct;
import com.cysario.delta_sales_app.orm.OrderScheme;
import com.cysario.delta_sales_app.orm.ProductVariant;
import com.cysario.delta_sales_app.orm.UnitConversion;
import com.cysario.delta_sales_app.orm.UnitType;
import com.cysario.delta_sales_app.utility.CLog;
import com.cysario.delta_sales_app.utility.GeneralUtil;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orm.query.Condition;
import com.orm.query.Select;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityOrderAddNew extends BaseActivity implements DatePickerDialog.OnDateSetListener {

    private Context mContext;


    private String tempDate;

    List<String> schemeHolderForPush = new ArrayList<>();

    List<String> filteredProduct = new ArrayList<>();

    private JsonParser parser;

    private boolean isFromBeatplan = false;


    private boolean demoMode;

    @BindView(R.id.ll_client_balance)
    LinearLayout llClientBalance;

    @BindView(R.id.tv_credit_limit)
    TextView tvCreditLimit;

    @BindView(R.id.tv_due_amount)
    TextView tvDueAmount;

    @BindView(R.id.tv_os_amount)
    TextView tvOSAmount;

    Client clientInfo;
    List<UnitType> listUnitType = new ArrayList<>();
    List<ProductVariant> listProductVariant = new ArrayList<>();
    HashMap<Integer, String> mapPositionUnitID = new HashMap<>();
    HashMap<Integer, String> mapPositionVariantID = new HashMap<>();
    private Spinner spinUnitType;
    private Spinner spinProductVariant;
    OrderProduct proEdited;
    UnitType selectedUnit = null;
    ProductVariant selectedVariant;
    private boolean isUnplannedBeatPlan = false;

    String[] from = new String[]{"name"};
    OrderClamHelper orderClamHelper;
    boolean isProductTax;
    private boolean isAccountingLoadedFromWeb = false;

    /**
     * Builds the order body from the bundle's strings plus stored preferences and posts it once.
     * Only when the response status is true is the local order marked synced with the server id
     * and order number, and its scheme rows replaced with the ones the server returns.
     */
    private void saveToServer(final Bundle bundle) {
        Context context = getApplicationContext();
        String url = "https://backend.example/api/v2/saveOrder";

        JsonObjectRequest jsonObjReq;

        Map<String, String> params = new HashMap<>();
        params.put("api_key", "YOUR_API_KEY");
        params.put("company_id", MFunction.getMyPrefVal("company_id", context));
        params.put("employee_id", MFunction.getMyPrefVal("employee_id", context));
        params.put("employee_name", MFunction.getMyPrefVal("name", context));
        params.put("unique_id", bundle.getString("unique_id"));
        params.put("client_unique_id", bundle.getString("client_unique_id"));
        params.put("client_id", bundle.getString("client_id"));
        params.put("orderproducts", bundle.getString("orderproducts"));
        params.put("order_to", bundle.getString("order_to"));
        params.put("discount", bundle.getString("discount"));
        params.put("pdiscount_sum", bundle.getString("pdiscount_sum"));
        params.put("discount_type", bundle.getString("discount_type"));
        params.put("tot_amount", bundle.getString("tot_amount"));
        params.put("grand_total", bundle.getString("grand_total"));
        params.put("order_date", bundle.getString("order_date"));
        params.put("order_note", bundle.getString("order_note"));
        params.put("created_at", bundle.getString("created_at"));
        params.put("delivery_status", bundle.getString("delivery_status"));
        params.put("unix_timestamp", bundle.getLong("unix_timestamp") + "");
        params.put("product_level_discount_flag", bundle.getString("product_level_discount_flag"));
        params.put("product_level_tax_flag", bundle.getString("product_level_tax_flag"));
        params.put("latitude", bundle.getString("latitude"));
        params.put("longitude", bundle.getString("longitude"));
        params.put("warehouse_id", bundle.getString("warehouse_id"));
        params.put("delivery_charge", bundle.getString("delivery_charge"));
        orderClamHelper.putClaimsDetailsInMap(params, bundle);
        // HashMap.put replaces the value, so an order with a warehouse id is sent with an empty
        // order_to. This has to stay after the order_to put above or the override is lost.
        if (!TextUtils.isEmpty(bundle.getString("warehouse_id"))) {
            params.put("order_to", "");
        }
        // Schemes are sent only when schemeHolderForPush has entries. The bundle's "schemes" value
        // itself is not checked.
        if (!schemeHolderForPush.isEmpty()) {
            params.put("schemes", bundle.getString("schemes"));
        }
        // Exactly one tax shape is sent: "tax" and "tax_detail" for product-level tax, otherwise
        // only "taxes".
        if (isProductTax) {
            params.put("tax", bundle.getString("tax"));
            params.put("tax_detail", bundle.getString("tax_detail"));

        } else {
            params.put("taxes", bundle.getString("taxes"));

        }

        JSONObject jsonReq = new JSONObject(params);
        Log.d("ActivityOrderAddNew", "PARAMA is s\n " + new Gson().toJson(params));
        jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url, jsonReq,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            Log.i("onResponseOrders", response + " savetoserver");
                            // A false status does nothing, so the local order keeps its current
                            // sync_flag.
                            if (response.getBoolean("status")) {

                                String unique_id = bundle.getString("unique_id");
                                // "data" arrives as a string holding JSON, so it is parsed a
                                // second time with Gson.
                                JsonObject jdata = parser.parse(response.getString("data")).getAsJsonObject();

                                OrderNew orderNew = OrderNew.findByUniqueID(unique_id);

                                if (orderNew != null) {
                                    // data is synced. Update in SQL
                                    orderNew.sync_flag = true;
                                    // The returned id must be numeric text; Long.parseLong throws
                                    // NumberFormatException otherwise, which the JSONException
                                    // catch does not handle.
                                    orderNew.setOrder_id(Long.parseLong(MFunction.getStringVal(jdata, "id")));
                                    orderNew.order_no = MFunction.getStringVal(jdata, "order_no");

                                    // The "order_updated" broadcast carries the unique_id and goes
                                    // out only when save returns a positive id.
                                    long n = orderNew.save();
                                    if (n > 0) {
                                        Intent intent = new Intent("order_updated");
                                        intent.putExtra("unique_id", String.valueOf(orderNew.unique_id));
                                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                                    }
                                }




                                // This runs after the order row is saved. A missing or non-array
                                // "schemes" throws JSONException into the catch, but the sync flag
                                // already written stays.
                                JSONArray schemes = response.getJSONArray("schemes");

                                if (schemes != null) {
                                    for (int i = 0; i < schemes.length(); i++) {
                                        JSONObject scheme = schemes.getJSONObject(i);
                                        String scheme_id = scheme.getString("scheme_id");
                                        String is_amount = scheme.getString("is_amount");
                                        String discount_amount = scheme.getString("discount_amount");
                                        String free_item = scheme.getString("free_item");
                                        String order_id = scheme.getString("order_id");
                                        String product_id = scheme.getString("product_id");
                                        String variant_id = scheme.getString("variant_id");
                                        String updated_at = scheme.getString("updated_at");
                                        String created_at = scheme.getString("created_at");
                                        String id = scheme.getString("id");
                                        // Deleting the first row with the same order and scheme id
                                        // before saving the server copy keeps repeated sync
                                        // responses from adding a second row for that pair.
                                        final List<OrderScheme> orderSchemes = Select.from(OrderScheme.class)
                                                .where(Condition.prop("orderid").eq(order_id))
                                                .where(Condition.prop("schemeid").eq(scheme_id))
                                                .list();
                                        if (!orderSchemes.isEmpty()) {
                                            orderSchemes.get(0).delete();
                                        }
                                        OrderScheme orderSchemeFromApi = new OrderScheme();
                                        orderSchemeFromApi.order_scheme_id = id;

                                        orderSchemeFromApi.scheme_id = scheme_id;
                                        orderSchemeFromApi.is_amount = is_amount;
                                        orderSchemeFromApi.discount_amount = discount_amount;
                                        orderSchemeFromApi.free_item = free_item;
                                        orderSchemeFromApi.order_id = order_id;
                                        orderSchemeFromApi.product_id = product_id;
                                        orderSchemeFromApi.variant_id = variant_id;
                                        orderSchemeFromApi.updated_at = updated_at;
                                        orderSchemeFromApi.created_at = created_at;
                                        orderSchemeFromApi.save();
                                    }

                                    Log.d("Debug Scheme", "Saved to server " + String.valueOf(params) + "\n" + response.toString());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("Error", error.toString());
            }
        }) {
            // If the token lookup throws, the request still goes out without an Authorization
            // header.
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

        // 60 s timeout with zero retries, so a timed-out save is not resent by Volley. The 1f
        // backoff multiplier has no effect with no retries.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                0,
                1f
        ));
        MyApp.getInstance().addToRequestQueue(jsonObjReq);
        Log.d("ActivityOrderAddNew", "@saveToServer request sent ");
    }

    /**
     * Only sets fields; the caller has to save orderNew. A null claim resets amounts to 0 and the
     * id lists to "[]". Missing keys in a non-null claim give "" instead. Map.getOrDefault needs
     * Android API 24 or later.
     */
    private void updateClaimForOrderOrm(OrderNew orderNew, Map<String, String> appliedClaim) {
        CLog.Companion.d("ActivityOrderAddNew", "@updateClaimForOrderOrm " + orderNew.getOrder_id() + " " + appliedClaim);
        if (appliedClaim != null) {
            // The claim amount text is parsed with 0.0 passed as the fallback.
            orderNew.credit_amount = MFunction.parseDouble(appliedClaim.get("claim_amount"), 0.0);
            orderNew.due_amount = orderClamHelper.getDueAmount();
            orderNew.credit_ids = appliedClaim.getOrDefault("credit_ids", "");
            orderNew.applied_claims = appliedClaim.getOrDefault("applied_claims", "");
        } else {
            orderNew.credit_amount = 0.00;
            orderNew.due_amount = 0.00;
            orderNew.credit_ids = "[]";
            orderNew.applied_claims = "[]";
        }

    }

    /**
     * Fills the unit spinner with the default unit at index 0, followed by every unit reachable
     * from it through conversions. The default is copied so the list entry is a separate object
     * from defaultUnit. With a null default unit the list stays empty.
     */
    private void setSpinUnitType(UnitType defaultUnit, List<UnitConversion> dataUnits, UnitType selectedUnitOnEdit) {
        listUnitType.clear();
        if (defaultUnit != null) {
            UnitType defaultUnitClone = new UnitType();
            defaultUnitClone.unit_id = defaultUnit.unit_id;
            defaultUnitClone.name = defaultUnit.name;
            defaultUnitClone.symbol = defaultUnit.symbol;
            listUnitType.add(0, defaultUnitClone);
            if (dataUnits != null) {
                listUnitType.addAll(getRelatedUnits(dataUnits, defaultUnit.symbol));
            }

        }


        int x = 0;
        //mapping position of unit types
        for (UnitType unitType : listUnitType) {
            // Position to unit_id map for the spinner. Entries at positions beyond the new list
            // size are not cleared here.
            mapPositionUnitID.put(x, unitType.unit_id);
            x++;
        }


        SpinnerUnitTypeAdapter adapter =
                new SpinnerUnitTypeAdapter(mContext, R.layout.si_unit_type, listUnitType) {
                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {


                        if (convertView == null) {
                            LayoutInflater inflater =
                                    (LayoutInflater) ActivityOrderAddNew.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            convertView = inflater.inflate(R.layout.spinner_item_superior_clients, null);
                        }


                        TextView tvItem = (TextView) convertView.findViewById(R.id.tvItem);
                        tvItem.setText(ActivityOrderAddNew.this.listUnitType.get(position).name);


                        return convertView;
                    }


                    @Override
                    public boolean areAllItemsEnabled() {
                        return false;
                    }


                    @Override
                    public boolean isEnabled(int position) {
                        return true;
                    }


                };


        spinUnitType.setAdapter(adapter);

        // With a null default unit, getUnitPosition returns -1, so nothing is selected and
        // selectedUnit keeps its previous value.
        String unitToSelect = defaultUnit == null ? null : defaultUnit.symbol;

        int position = getUnitPosition(unitToSelect);
        if (position >= 0) {
            // On edit, the stored unit is kept when it has a non-empty name. The spinner still
            // shows the default unit's position either way.
            if (selectedUnitOnEdit == null) {
                selectedUnit = listUnitType.get(position);
            } else if (selectedUnitOnEdit.name != null && !selectedUnitOnEdit.name.isEmpty()) {
                selectedUnit = selectedUnitOnEdit;
            } else {
                selectedUnit = listUnitType.get(position);
            }
            spinUnitType.setSelection(position);
        }

    }

    /**
     * Returns the first index whose symbol equals unitToSelect, or -1. A null argument never
     * matches, but every list entry must have a non-null symbol.
     */
    private int getUnitPosition(String unitToSelect) {

        int i = 0;
        for (; i < listUnitType.size(); i++) {
            if (listUnitType.get(i).symbol.equals(unitToSelect)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Collects every unit linked to relatedSymbol through conversions in either direction, then
     * drops relatedSymbol itself because the caller already placed it at index 0. Example:
     * conversions box→pack and pack→piece with relatedSymbol box. The search collects [pack, box,
     * piece], since box is re-reached from pack, and the result is [pack, piece].
     */
    private List<UnitType> getRelatedUnits(List<UnitConversion> dataUnits, String relatedSymbol) {
        List<UnitType> expectedList = new ArrayList<>();
        findRelatedUnit(dataUnits, expectedList, relatedSymbol);
        removeUnitType(expectedList, relatedSymbol);
        return expectedList;
    }

    /**
     * The start symbol can appear at most once, because findRelatedUnit checks unitTypeContains
     * before adding.
     */
    private void removeUnitType(List<UnitType> expectedList, String relatedSymbol) {
        for (int i = 0; i < expectedList.size(); i++) {
            if (expectedList.get(i).symbol.equals(relatedSymbol)) {
                expectedList.remove(i);
            }
        }
    }

    /**
     * Depth-first walk over conversion pairs. The unitTypeContains check is what stops cycles such
     * as a→b and b→a from recursing forever. Recursion depth grows with the length of the
     * conversion chain.
     */
    private void findRelatedUnit(List<UnitConversion> dataUnits, List<UnitType> expected, String relatedSymbol) {


        for (UnitConversion unitData : dataUnits) {
            if (relatedSymbol.equals(unitData.getUnit_symbol())) {
                if (!unitTypeContains(expected, unitData.getConverted_unit_symbol())) {
                    // add this unit and relaunch the task
                    UnitType unit = new UnitType();
                    unit.unit_id = unitData.getConverted_unit_type_id();
                    unit.symbol = unitData.getConverted_unit_symbol();
                    unit.name = unitData.getConverted_unit_name();
                    expected.add(unit);
                    findRelatedUnit(dataUnits, expected, unitData.getConverted_unit_symbol());
                }
            } else if (relatedSymbol.equals(unitData.getConverted_unit_symbol())) {
                if (!unitTypeContains(expected, unitData.getUnit_symbol())) {
                    // add this base unit and relaunch the task
                    UnitType unit = new UnitType();
                    unit.unit_id = unitData.getUnit_type_id();
                    unit.symbol = unitData.getUnit_symbol();
                    unit.name = unitData.getUnit_name();
                    expected.add(unit);
                    findRelatedUnit(dataUnits, expected, unitData.getUnit_symbol());
                }
            }
        }


    }

    private boolean unitTypeContains(List<UnitType> expected, String converted_unit_symbol) {
        for (UnitType unit : expected) {
            if (unit.symbol.equals(converted_unit_symbol)) {
                return true;
            }
        }
        return false;
    }

    /**
     * product_variants must be a JSON array string, otherwise parsing or getAsJsonArray throws.
     * Non-object elements are skipped. The hint entry is inserted at index 0 only when at least
     * one variant was parsed, so positions shift by one.
     */
    private void setSpinVariant(String product_variants) {
        listProductVariant.clear();
        JsonArray jArray = new JsonArray();
        JsonArray jsonArray = parser.parse(product_variants).getAsJsonArray();

        for (JsonElement obj : jsonArray) {
            if (!obj.isJsonObject()) {
                continue;
            }

            JsonObject jObj = obj.getAsJsonObject();

            ProductVariant productVariant = new ProductVariant(jObj);

            listProductVariant.add(productVariant);
        }
        if (listProductVariant.size() > 0)
            listProductVariant.add(0, ProductVariant.getSpinnerHint());

        int x = 0;

        for (ProductVariant productVariant : listProductVariant) {
            mapPositionVariantID.put(x, productVariant.variant_id);
            x++;
        }
        SpinnerProductVariantAdapter adapter =
                new SpinnerProductVariantAdapter(mContext, R.layout.si_product_variant, listProductVariant) {
                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {


                        if (convertView == null) {
                            LayoutInflater inflater =
                                    (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            convertView = inflater.inflate(R.layout.si_product_variant, null);
                        }


                        TextView tvItem = (TextView) convertView.findViewById(R.id.tvItem);
                        tvItem.setText(ActivityOrderAddNew.this.listProductVariant.get(position).variant);


                        return convertView;
                    }


                    @Override
                    public boolean areAllItemsEnabled() {
                        return false;
                    }


                    @Override
                    public boolean isEnabled(int position) {
                        return true;
                    }


                };
        spinProductVariant.setAdapter(adapter);
        // When editing, selects the position whose variant id matches the stored one, falling back
        // to position 0 (the hint) when there is no match. proEdited must not be null here.
        if (!TextUtils.isEmpty(proEdited.product_id)) {
            Integer key = MFunction.getKeyByValue(mapPositionVariantID, proEdited.product_variant_id, Integer.valueOf(0));
            spinProductVariant.setSelection(key.intValue());
            selectedVariant = listProductVariant.get(key);
        }
    }

    @Override
    public void onBackPressed() {
        // Going back from a beat plan restarts ActivityBeatplan with the date the order came from.
        // CLEAR_TOP removes the activities above an existing instance. An unplanned visit goes
        // back without a date.
        if (isFromBeatplan) {
            Intent intent = new Intent(mContext, ActivityBeatplan.class);
            Bundle b = new Bundle();
            b.putString("date", tempDate);
            intent.putExtra("bundle", b);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else if (isUnplannedBeatPlan) {
            Intent intent = new Intent(mContext, ActivityBeatplan.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Skipped in demo mode, for an empty client id, or when the accounting calculation is switched
     * off. shouldshow is read once before the request, so the response uses that value even if the
     * setting changes meanwhile.
     */
    private void fetchAccountingDetails(String clientId) {
        if (demoMode || TextUtils.isEmpty(clientId)) {
            return;
        }

        if (!GeneralUtil.Companion.shouldDoCalculationOfAccounting()) {
            return;

        }

        final boolean shouldshow = GeneralUtil.Companion.shouldShowAccountingNew(clientId);
        String url = "https://backend.example/api/v2/fetch-client-accounting-details";
        Log.d("ActivityOrderAddNew", "@shoulddisplayAccount shouldshow3" + shouldshow);
        Map<String, String> params = new HashMap<String, String>();
        params.put("client_id", clientId);
        JSONObject jsonReq = new JSONObject(params);
        Log.i("responseacc", params.toString() + clientId);
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonReq,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("responseacc", response + "");

                        try {
                            // The values are stored in clientInfo and saved even when they are not
                            // shown. clientInfo must be set before the response arrives.
                            isAccountingLoadedFromWeb = true;
                            String credit_limit = response.getString("credit_limit");
                            String outstanding_amount = response.getString("outstanding_amount");
                            String due_amount = response.getString("due_amount");
                            Log.i("responseacc", credit_limit + "");
                            // org.json's getString returns the text "null" for a JSON null. Only
                            // the credit limit is turned back into a real null; the formatter also
                            // treats the other two as N/A.
                            if ("null".equals(credit_limit)) {
                                credit_limit = null;
                            }
                            Log.i("responseacc", credit_limit + "");
                            clientInfo.credit_limit = credit_limit;
                            clientInfo.outstanding_amount = outstanding_amount;
                            clientInfo.due_amount = due_amount;
                            clientInfo.save();
                            if (shouldshow) {
                                setSetAccountingDetailInView(credit_limit, outstanding_amount, due_amount);
                            } else {
                                llClientBalance.setVisibility(View.GONE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // Errors are ignored, so the balance panel keeps whatever state it had.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                try {
                    headers.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return headers;
            }
        };
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                0,
                1f));
        MyApp.getInstance().addToRequestQueue(objectRequest);
    }

    /**
     * Two gates must both pass to show the panel: shouldshow from the caller and the
     * display_accounting_info_on_app company setting.
     */
    private void setSetAccountingDetailInView(String credit_limit, String outstanding_amount, String due_amount) {
        String currencySymbol = MFunction.getCompanySetting("currency_symbol", MyApp.getContext());
        llClientBalance.setVisibility(View.VISIBLE);
        credit_limit = getFromateStrReplaceNull(credit_limit, currencySymbol);
        outstanding_amount = getFromateStrReplaceNull(outstanding_amount, currencySymbol);
        due_amount = getFromateStrReplaceNull(due_amount, currencySymbol);
        if (MFunction.checkIfCompanySettingAllowed("display_accounting_info_on_app")) {
            tvDueAmount.setText("Overdue amount: " + due_amount);
            tvCreditLimit.setText("Credit Limit: " + credit_limit);
            tvOSAmount.setText("Outstanding balance: " + outstanding_amount);
        } else {
            llClientBalance.setVisibility(View.GONE);

        }
    }

    /**
     * Prefixes the currency symbol and a space, e.g. "$" and "1500" give "$ 1500". Null, empty or
     * the text "null" give " N/A", with a leading space.
     */
    private String getFromateStrReplaceNull(String credit_limit, String currencySymbol) {
        if (!TextUtils.isEmpty(credit_limit) && !"null".equals(credit_limit)) {
            credit_limit = currencySymbol + " " + credit_limit;
        } else {
            credit_limit = " N/A";
        }
        return credit_limit;
    }


    /**
     * Stores the ids of the products allowed for the given client in filteredProduct.
     */
    private void productSorting(Client temp) {

        // Replaces the list reference rather than its contents, so any code holding the old list
        // does not see the new ids.
        filteredProduct  = GeneralUtil.Companion.getAllowedProductIdList(temp);

    }

}
