package com.cysario.delta_sales_app.delta_sales_app.orders;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.SchemeOfferedProductAdapter;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.parties.ActivityClientListDialog;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.dto.ValidationDto;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.models.OrderNew;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.ClientNewOrderList;
import com.cysario.delta_sales_app.orm.GeoFenceLocation;
import com.cysario.delta_sales_app.orm.OrderScheme;
import com.cysario.delta_sales_app.orm.PartyType;
import com.cysario.delta_sales_app.orm.Warehouse;
import com.cysario.delta_sales_app.utility.GeneralUtil;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.MemoryCache;
import com.cysario.delta_sales_app.utility.SingleCallback;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Screen for creating a new order or editing an existing one. The scheme lists, grand total and
 * delivery charge are kept as fields and shared by the handlers below.
 */
public class ActivityOrderAddNew extends BaseActivity implements DatePickerDialog.OnDateSetListener {

    @BindView(R.id.rvOrderSchemeLine)
    RecyclerView rvSchemeProductLine;


    SchemeOfferedProductAdapter schemeOfferedProductAdapter;

    List<String> appliedScheme = new ArrayList<>();
    List<String> schemeTotalDiscount = new ArrayList<>();
    List<String> schemeOfferedProducts = new ArrayList<>();
    Client clientInfo;
    ClientNewOrderList editOrderClient = null;
    @BindView(R.id.tvGrandTotalVal)
    TextView tvGrandTotalVal;


    @BindView(R.id.tvDeliveryChargeTotal)
    TextView tvDeliveryChargeTotal;
    @BindView(R.id.evDeliveryChargeTotalVal)
    TextView evDeliveryChargeTotalVal;


    OrderClamHelper orderClamHelper;
    List<String> schemeHolderForPush = new ArrayList<>();
    boolean enable_max_visit_radius_with_client;
    Location location;
    List<GeoFenceLocation> forGeo = new ArrayList<>();

    private double deliveryCharge = 0;
    double grandTotal = 0;
    private CreateOrderUtil createOrderUtil;
    boolean isFragment = false;
    String currencySymbol = "";
    public String selectedWarehouseId = "";
    private boolean demoMode;
    private boolean isOrderWithAmount;

    /**
     * Collects up to the ten most recent stored geofence points, then the current location when
     * one is available, so one call adds at most eleven points. forGeo is not cleared, so later
     * calls append to it.
     */
    private void loadGeoFencePoint() {

        if (!demoMode && enable_max_visit_radius_with_client) {
            List<GeoFenceLocation> fetchedGeoInfo = new ArrayList<>();
            List<GeoFenceLocation> tempList = GeoFenceLocation.listAll(GeoFenceLocation.class);
            Collections.sort(tempList, GeoFenceLocation.comparatorDateDesc);
            int total = tempList.size();
            for (int i = 0; i < 10; i++) {
                if (tempList.size() > i) {
                    forGeo.add(tempList.get(i));
                    Log.i("TAG", "onVipul: " + tempList.get(i).MyDate);

                }
            }

            location = MFunction.getCurrentLocation(mContext);
            if (location != null) {
                GeoFenceLocation geoLocationInfo = new GeoFenceLocation();
                geoLocationInfo.lat = String.valueOf(location.getLatitude());
                geoLocationInfo.longi = String.valueOf(location.getLongitude());
                geoLocationInfo.MyDate = MFunction.getCurrentDateTime();
                forGeo.add(geoLocationInfo);
            }
        }

    }


    OrderNew editOrder = null;


    private boolean isSelectedPartyIsMultiType = false;


    /**
     * Demo mode never counts as multi-type, and neither does client_type "0". A non-empty type is
     * multi-type when its parent id is not "0". An empty or null type counts as multi-type.
     * clientInfo must be set before this is called.
     */
    boolean isSelectedPartyIsMultiTypeAccourdingToClientType() {
        if (demoMode) return false;

        if (TextUtils.equals("0", clientInfo.client_type)) {
            return false;
        } else if (!TextUtils.isEmpty(clientInfo.client_type)) {
            return !TextUtils.equals(PartyType.getParentId(clientInfo.client_type), "0");
        }

        return true;

    }

    private Context mContext;

    @Override
    protected void onResume() {
        super.onResume();
        if (!demoMode) {
            if (!MFunction.isLocationEnabled(mContext)) {
                showActivateLocationDialog();

            }

            if (isInvertyOn) {
                MemoryCache.Companion.remove("SHOULD_FETCH_STOCK");
            }
        }
    }

    private void hideViewForDemoMode() {
        if (demoMode) {
            tvDeliveryChargeTotal.setVisibility(View.GONE);
            evDeliveryChargeTotalVal.setVisibility(View.GONE);
        }
    }

    String idOfOrderTo;

    private void setEditOrderInVariable() {
        if (getIntent().getExtras() != null) {
            // "editOrderBundle" carries an OrderNew as JSON. Only fields marked @Expose are read;
            // the rest keep their defaults.
            Bundle data = getIntent().getExtras().getBundle("editOrderBundle");
            if (data != null) {
                String data2 = data.getString("order");
                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.excludeFieldsWithoutExposeAnnotation().create();
                editOrder = gson.fromJson(data2, OrderNew.class);

                // The scheme lists and editorChoice change only when stored schemes exist for this
                // order id. Entries are appended to the field lists, not replacing them.
                if (OrderScheme.checkOrderSchemeByOrderId(String.valueOf(editOrder.getOrder_id()))) {


                    List<OrderScheme> schemes = OrderScheme.getByOrderId(String.valueOf(editOrder.getOrder_id()));


                    List<String> orderSchemeList = new ArrayList<>();
                    List<String> orderSchemeDiscountedList = new ArrayList<>();


                    if (MFunction.isInternetAvailable(mContext))
                        fetchAccountingDetails(editOrder.client_id);


                    for (int i = 0; i < schemes.size(); i++) {
                        String scheme_id = schemes.get(i).scheme_id;


                        appliedScheme.add(scheme_id);
                        // is_amount must not be null here. "0" takes the free-item branch; any
                        // other value is treated as an amount discount.
                        if (schemes.get(i).is_amount.equalsIgnoreCase("0")) {
                            String free_item = schemes.get(i).free_item;
                            String variant_id = schemes.get(i).variant_id;
                            String product_id = schemes.get(i).product_id;


                            orderSchemeList.add(scheme_id);
                            orderSchemeList.add(free_item);

                            schemeOfferedProducts.add(scheme_id);

                            // schemeHolderForPush is also kept in triples. A free-item scheme adds
                            // scheme id, free item, null. An amount scheme adds scheme id, null,
                            // discount. Both branches must add exactly three entries.
                            schemeHolderForPush.add(scheme_id);

                            // An empty or literal "null" variant id falls back to the product id,
                            // so every triple still has a middle entry.
                            if (variant_id != null && !("").equals(variant_id) && !"null".equals(variant_id)) {
                                orderSchemeList.add(variant_id);
                                schemeOfferedProducts.add(variant_id);

                            } else {
                                orderSchemeList.add(product_id);
                                schemeOfferedProducts.add(product_id);

                            }

                            schemeOfferedProducts.add(free_item);

                            schemeHolderForPush.add(free_item);
                            schemeHolderForPush.add(null);

                        } else {
                            // Throws if discount_amount is null or not a number, which stops
                            // loading the edited order.
                            Double discount = Double.valueOf(schemes.get(i).discount_amount);
                            orderSchemeList.add(scheme_id);
                            orderSchemeDiscountedList.add(discount + "");

                            schemeHolderForPush.add(scheme_id);
                            schemeHolderForPush.add(null);
                            schemeHolderForPush.add(discount + "");

                            // schemeTotalDiscount holds one entry: the running sum of amount
                            // discounts as a string. Discounts of 50 and 25.5 leave "75.5".
                            if (schemeTotalDiscount.isEmpty()) {
                                schemeTotalDiscount.add(discount + "");
                            } else {
                                Double totalDiscount = (Double.parseDouble(schemeTotalDiscount.get(0)) + discount);
                                schemeTotalDiscount.set(0, totalDiscount + "");
                            }
                        }
                    }

                    if (!schemeOfferedProducts.isEmpty()) {
                        rvSchemeProductLine.setVisibility(View.VISIBLE);

                        // schemeOfferedProducts is a flat list read in triples: scheme id, variant
                        // or product id, then free item. Only free-item schemes add to it, always
                        // three entries at a time, so its size is a multiple of three. Two
                        // free-item schemes give six entries and arrays of length 2.
                        String[] text = new String[schemeOfferedProducts.size() / 3];
                        String[] ids = new String[schemeOfferedProducts.size() / 3];
                        String[] schemeId = new String[schemeOfferedProducts.size() / 3];


                        // h counts rows while i steps over each triple. i + 1 and i + 2 stay in
                        // range only while the size stays a multiple of three.
                        for (int h = 0, i = 0; i < schemeOfferedProducts.size(); i += 3, h++) {

                            schemeId[h] = schemeOfferedProducts.get(i);
                            ids[h] = schemeOfferedProducts.get(i + 1);
                            text[h] = schemeOfferedProducts.get(i + 2);
                            Log.i("quantity", schemeOfferedProducts.get(i + 2));

                        }

                        rvSchemeProductLine.setVisibility(View.VISIBLE);
                        rvSchemeProductLine.setHasFixedSize(false);
                        rvSchemeProductLine.setNestedScrollingEnabled(true);
                        rvSchemeProductLine.setLayoutManager(new GridLayoutManager(MyApp.getContext(), 1));
                        rvSchemeProductLine.setAdapter(schemeOfferedProductAdapter);

                        schemeOfferedProductAdapter = new SchemeOfferedProductAdapter(mContext, schemeOfferedProducts, ids, text, schemeId);
                        rvSchemeProductLine.setAdapter(schemeOfferedProductAdapter);

                    } else {
                        rvSchemeProductLine.setVisibility(View.GONE);
                    }
                    // editorChoice becomes 1 only when the edited order has stored schemes.
                    editorChoice = 1;
                }

                // A client id stored as the string "null" counts as missing, so the client is
                // looked up by its unique id instead.
                if (editOrder.client_id != null && !editOrder.client_id.equals("null")) {
                    clientInfo = Client.findByClientID(editOrder.client_id);
                    getSupportActionBar().setTitle(R.string.text_edit_order);


                } else {
                    clientInfo = Client.findByUniqueID(editOrder.client_unique_id);
                    getSupportActionBar().setTitle(R.string.text_edit_order);

                }
            }
        }


        if (getIntent().getExtras() != null) {
            // "editOrderBundle2" is read separately. If both bundles are present, this one
            // replaces clientInfo and appends its schemes to the same lists.
            Bundle data = getIntent().getExtras().getBundle("editOrderBundle2");
            if (data != null) {
                String data2 = data.getString("order2");
                isFragment = getIntent().getExtras().getBoolean("isFragment");
                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.excludeFieldsWithoutExposeAnnotation().create();
                editOrderClient = gson.fromJson(data2, ClientNewOrderList.class);
                clientInfo = Client.findByClientID(editOrderClient.client_id);
                getSupportActionBar().setTitle(R.string.text_edit_order);

                if (MFunction.isInternetAvailable(mContext))

                    fetchAccountingDetails(editOrderClient.client_id);

                if (OrderScheme.checkOrderSchemeByOrderId(String.valueOf(editOrderClient.order_id))) {

                    List<OrderScheme> schemes = OrderScheme.getByOrderId(String.valueOf(editOrderClient.order_id));

                    List<String> orderSchemeList = new ArrayList<>();
                    List<String> orderSchemeDiscountedList = new ArrayList<>();

                    for (int i = 0; i < schemes.size(); i++) {
                        String scheme_id = schemes.get(i).scheme_id;


                        appliedScheme.add(scheme_id);
                        if (schemes.get(i).is_amount.equalsIgnoreCase("0")) {
                            String free_item = schemes.get(i).free_item;
                            String variant_id = schemes.get(i).variant_id;
                            String product_id = schemes.get(i).product_id;


                            orderSchemeList.add(scheme_id);
                            orderSchemeList.add(free_item);

                            schemeOfferedProducts.add(scheme_id);

                            schemeHolderForPush.add(scheme_id);

                            if (variant_id != null && !("").equals(variant_id) && !"null".equals(variant_id)) {
                                orderSchemeList.add(variant_id);

                                schemeOfferedProducts.add(variant_id);
                            } else {
                                orderSchemeList.add(product_id);
                                schemeOfferedProducts.add(product_id);
                            }

                            schemeOfferedProducts.add(free_item);

                            schemeHolderForPush.add(free_item);
                            schemeHolderForPush.add(null);

                        } else {
                            Double discount = Double.valueOf(schemes.get(i).discount_amount);
                            orderSchemeList.add(scheme_id);
                            orderSchemeDiscountedList.add(discount + "");

                            schemeHolderForPush.add(scheme_id);
                            schemeHolderForPush.add(null);
                            schemeHolderForPush.add(discount + "");

                            if (schemeTotalDiscount.isEmpty()) {
                                schemeTotalDiscount.add(discount + "");
                            } else {
                                Double totalDiscount = (Double.parseDouble(schemeTotalDiscount.get(0)) + discount);
                                schemeTotalDiscount.set(0, totalDiscount + "");
                            }
                        }
                    }

                    if (!schemeOfferedProducts.isEmpty()) {
                        rvSchemeProductLine.setVisibility(View.VISIBLE);

                        String[] text = new String[schemeOfferedProducts.size() / 3];
                        String[] ids = new String[schemeOfferedProducts.size() / 3];
                        String[] schemeId = new String[schemeOfferedProducts.size() / 3];


                        for (int h = 0, i = 0; i < schemeOfferedProducts.size(); i += 3, h++) {

                            schemeId[h] = schemeOfferedProducts.get(i);
                            ids[h] = schemeOfferedProducts.get(i + 1);
                            text[h] = schemeOfferedProducts.get(i + 2);
                            Log.i("quantity", schemeOfferedProducts.get(i + 2));

                        }

                        rvSchemeProductLine.setVisibility(View.VISIBLE);
                        rvSchemeProductLine.setHasFixedSize(false);
                        rvSchemeProductLine.setNestedScrollingEnabled(true);
                        rvSchemeProductLine.setLayoutManager(new GridLayoutManager(MyApp.getContext(), 1));
                        rvSchemeProductLine.setAdapter(schemeOfferedProductAdapter);

                        schemeOfferedProductAdapter = new SchemeOfferedProductAdapter(mContext, schemeOfferedProducts, ids, text, schemeId);
                        rvSchemeProductLine.setAdapter(schemeOfferedProductAdapter);

                    } else {
                        rvSchemeProductLine.setVisibility(View.GONE);
                    }
                    editorChoice = 1;
                }
            }
        }
    }

    @BindView(R.id.spinner_order_to)
    Spinner spinnerOrderTo;
    private List<HashMap<String, String>> hashMapListOrderTo;

    private void setOrderToSpinnerEvent() {


        spinnerOrderTo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                idOfOrderTo = hashMapListOrderTo.get(i).get("id");
                // "title" is the placeholder entry. Selecting it warns, but the rest of the
                // handler still runs with that id.
                if (TextUtils.equals(idOfOrderTo, "title")) {
                    Toast.makeText(mContext, R.string.text_select_valid_orderto, Toast.LENGTH_LONG).show();
                    final TextView set = findViewById(R.id.post);
                    set.setTextColor(Color.GRAY);
                }


                Map<String, String> map = hashMapListOrderTo.get(i);

                if (map.containsKey("is_warehouse")) {
                    selectedWarehouseId = map.get("id");
                } else {
                    selectedWarehouseId = "";
                }
                // For a multi-type party with inventory allowed, the "null" entry maps to the
                // default warehouse. Every other entry clears the warehouse, even one marked
                // is_warehouse.
                if (isSelectedPartyIsMultiType && MFunction.checkIfCompanySettingAllowInventory()) {
                    if (TextUtils.equals(idOfOrderTo, "null")) {
                        setDefaultWarehouseAsSelected();
                    } else selectedWarehouseId = "";
                }
                // The helper gets the warehouse id before onOrderToChanged runs.
                createOrderUtil.setSelectedWarehouseId(selectedWarehouseId);
                orderClamHelper.onOrderToChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    private void handleDeliveryCharger() {

        // Orders without amount never show the delivery charge, and deliveryCharge keeps whatever
        // value it had.
        if (!isOrderWithAmount) {
            evDeliveryChargeTotalVal.setVisibility(View.GONE);
            tvDeliveryChargeTotal.setVisibility(View.GONE);
            return;
        }

        if (editOrder != null) {
            deliveryCharge = MFunction.parseDouble(editOrder.delivery_charge, 0.0);
        } else {
            deliveryCharge = 0.0;

        }

        // A positive charge already on the edited order is shown even when the company setting is
        // off, so it can still be changed.
        if (MFunction.checkIfCompanySettingAllowed("delivery_charge") || deliveryCharge > 0) {
            evDeliveryChargeTotalVal.setVisibility(View.VISIBLE);
            tvDeliveryChargeTotal.setVisibility(View.VISIBLE);
            // The total stays in step only while a single watcher is attached to this field.
            // Another watcher would adjust grandTotal a second time on each edit.
            evDeliveryChargeTotalVal.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    // beforeTextChanged removes the old charge and afterTextChanged adds the new
                    // one. This way grandTotal always includes exactly the charge currently typed.
                    // With grandTotal 1000 including a charge of 50, typing 80 gives 1000 - 50 +
                    // 80 = 1030. Text that does not parse counts as 0.
                    grandTotal -= MFunction.parseDouble(charSequence.toString(), 0.0);
                    Log.d("ActivityOrderAddNew", "@evDeliveryChargeTotalVal befor " + grandTotal + " " + charSequence);

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    deliveryCharge = MFunction.parseDouble(editable.toString(), 0.0);
                    grandTotal += deliveryCharge;
                    Log.d("ActivityOrderAddNew", "@evDeliveryChargeTotalVal after " + grandTotal + " " + editable.toString());
                    // Locale.US keeps a dot as the decimal separator whatever the device locale.
                    // 1030 shows as the currency symbol followed by "1030.00".
                    tvGrandTotalVal.setText(currencySymbol + " " + String.format(Locale.US, "%.2f", grandTotal));
                    orderClamHelper.manageClaimAmountView();

                }
            });
        } else {
            evDeliveryChargeTotalVal.setVisibility(View.GONE);
            tvDeliveryChargeTotal.setVisibility(View.GONE);
        }
        // When the watcher is attached, this setText fires it and adds the starting charge into
        // grandTotal.
        evDeliveryChargeTotalVal.setText("" + deliveryCharge);
    }

    private void showDialogAndGoToActClientDialog() {

        GeneralUtil.Companion.getAlertDialogWithCallback(mContext, "Changing party would reload product", new SingleCallback<Boolean>() {
            @Override
            public void call(Boolean isClickedOk) {
                if (isClickedOk) {
                    selectClientClick();
                }
            }
        }).show();
    }

    /**
     * Leaves selectedWarehouseId unchanged when there is no default warehouse.
     */
    private void setDefaultWarehouseAsSelected() {

        Warehouse defaultWarehouse = Warehouse.getDefaultWarehouse();
        if (defaultWarehouse != null) {
            selectedWarehouseId = defaultWarehouse.getId() + "";
        }

    }

    private void selectClientClick() {
        Intent i = new Intent(mContext, ActivityClientListDialog.class);
        // The party picker checks location only for a new order with the visit radius setting
        // enabled.
        i.putExtra("SHOULD_CHECK_LOCATION", enable_max_visit_radius_with_client && editOrder == null);
        startActivityForResult(i, 200);


        // Same collection as loadGeoFencePoint, appending to forGeo again.
        if (!demoMode && enable_max_visit_radius_with_client) {
            List<GeoFenceLocation> geoLoc = new ArrayList<>();
            List<GeoFenceLocation> tempList = GeoFenceLocation.listAll(GeoFenceLocation.class);
            Collections.sort(tempList, GeoFenceLocation.comparatorDateDesc);
            int total = tempList.size();
            for (int j = 0; j < 10; j++) {
                if (tempList.size() > j) {
                    forGeo.add(tempList.get(j));
                    Log.i("ActivityOrderAddNew", "onClick: " + tempList.get(j).MyDate);
                }
            }


            location = MFunction.getCurrentLocation(mContext);
            if (location != null) {
                GeoFenceLocation geoLocationInfo = new GeoFenceLocation();

                geoLocationInfo.lat = String.valueOf(location.getLatitude());
                geoLocationInfo.longi = String.valueOf(location.getLongitude());
                geoLocationInfo.MyDate = MFunction.getCurrentDateTime();
                forGeo.add(geoLocationInfo);
            }
        }
    }

    int editorChoice = 0;
    private boolean isInvertyOn = false;

    /**
     * Demo mode skips the location permission, accounting, minimum total and claim checks. Each
     * failing check shows its reason and returns before anything is saved.
     */
    private void addOrderClicked() {
        if (!demoMode) {
            if (!MFunction.hasLocationPermission(mContext)) {
                MFunction.showEnableLocationPermission(mContext);
                return;
            }
            if (checkIfAccountingIsInvalid()) return;
            ValidationDto dto = createOrderUtil.checkMinGrandTotalOfOrder(grandTotal);
            if (!dto.isValid()) {
                Toast.makeText(mContext, dto.getMsg(), Toast.LENGTH_SHORT).show();
                return;
            }

            ValidationDto claimValid = orderClamHelper.isClaimValid();
            if (!claimValid.isValid()) {
                Toast.makeText(mContext, claimValid.getMsg(), Toast.LENGTH_SHORT).show();
                return;
            }
        }


        // A new order needs create permission, the radius check and location turned on before
        // saveOrder. An edit needs update permission and the radius check. Fragment mode also
        // requires internet before validateReturnAmount.
        if (!isFragment) {
            if (editOrder == null) {
                if (!PermissionHandler.getPermissionStatus("order", "create")) {
                    Toast.makeText(mContext, mContext.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!isMaxVisitRadiusWithClientValidateForNewOrder()) {
                    Log.d("ActivityOrderAddNew", "location not found");
                    return;
                }
                if (!demoMode && !MFunction.isLocationEnabled(mContext)) {
                    showActivateLocationDialog();
                    return;
                }
                saveOrder();
            } else {
                if (!PermissionHandler.getPermissionStatus("order", "update")) {
                    Toast.makeText(mContext, mContext.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!isMaxVisitRadiusWithClientValidate()) return;
                validateReturnAmount();
            }
        } else {

            if (!PermissionHandler.getPermissionStatus("order", "update")) {
                Toast.makeText(mContext, mContext.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!MFunction.isInternetAvailable(this)) {
                Toast.makeText(this, getString(R.string.no_internet_prevent_action), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!isMaxVisitRadiusWithClientValidate()) return;
            validateReturnAmount();
        }
    }

}
