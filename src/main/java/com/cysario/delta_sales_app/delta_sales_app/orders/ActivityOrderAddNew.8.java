package com.cysario.delta_sales_app.delta_sales_app.orders;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.OrderProductLineAdapter;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.mvvm.models.OrderNew;
import com.cysario.delta_sales_app.mvvm.models.Tax;
import com.cysario.delta_sales_app.mvvm.models.TaxAmount;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.DeliveryStatus;
import com.cysario.delta_sales_app.orm.OrderProduct;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.jobs.JobSyncOrderNew;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityOrderAddNew extends BaseActivity implements  DatePickerDialog.OnDateSetListener {

    private final List<OrderProduct> opList = new ArrayList<>();
    Client clientInfo;
    @BindView(R.id.rvOrderProductLine)
    RecyclerView rvOrderProductLine;
    @BindView(R.id.tvEmptyList)
    TextView tvEmptyList;
    @BindView(R.id.etOrderNote)
    EditText etOrderNote;
    @BindView(R.id.tvWithoutDTVal)
    TextView tvWithoutDTVal;
    @BindView(R.id.spinDiscountType)
    Spinner spinDiscountType;
    @BindView(R.id.etDiscount)
    EditText etDiscount;
    @BindView(R.id.tvWithDVal)
    TextView tvWithDVal;
    @BindView(R.id.tvGrandTotalVal)
    TextView tvGrandTotalVal;
    @BindView(R.id.btnAdd)
    Button btnAdd;
    @BindView(R.id.btnAddProduct)
    Button btnAddProduct;
    private double subtotalVal = 0;
    private double discountVal = 0;
    private double deliveryCharge = 0;
    double grandTotal = 0;
    private double withD = 0;
    public OrderProductLineAdapter orderProductLineAdapter;
    String currencySymbol = "";

    double withoutDT;
    private String discountTypeVal = "Amt";
    List<TaxAmount> amounts = new ArrayList<>();
    private JsonParser parser;
    public String selectedWarehouseId = "";
    private boolean demoMode;
    private double pdiscountSumVal;
    List<Tax> mSelectedTaxArray = new ArrayList<>();
    OrderClamHelper orderClamHelper;
    boolean isProductDiscount;
    boolean isProductTax;
    double pTaxAmount;
    private boolean isOrderWithAmount;
    boolean fromClientList = false;
    String idOfOrderTo;
    private String etIssueDateVal;
    Location location;
    private Context mContext;
    ActivityOrderViewModel viewModel;
    List<String> schemeTotalDiscount = new ArrayList<>();
    List<String> schemeHolderForPush = new ArrayList<>();
    List<OrderProduct> tempOrderProductHolder = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode,resultCode,data);

        // Request code 100 returns a picked product, and 200 returns a picked client.
        if(requestCode == 100){
            //pick products
            if(resultCode == RESULT_OK){
                // With RESULT_OK the result intent is expected to carry a "bundle" extra; without
                // it this throws.
                Bundle bundle = data.getExtras().getBundle("bundle");
                OrderProduct orderProduct = new OrderProduct(bundle);
                Log.d("ActivityOrderAddNew","productandvarient :"+bundle.toString());
                Log.d("ActivityOrderAddNew","productandvarient :"+orderProduct.toString());
                opList.add(orderProduct);
                setrvOrderProductLine(opList);
                if (opList.size() == 0) {
                    tvEmptyList.setVisibility(View.VISIBLE);
                    rvOrderProductLine.setVisibility(View.INVISIBLE);
                }else {
                    tvEmptyList.setVisibility(View.GONE);
                    rvOrderProductLine.setVisibility(View.VISIBLE);
                }
            }
            // Focus returns to the add-product button whether or not a product was picked.
            btnAddProduct.requestFocus();
        }else if(requestCode == 200){
            //pick client
            if(resultCode == RESULT_OK){
                Bundle bundle = data.getExtras().getBundle("bundle");
                fromClientList = true;
                String clientData = bundle.getString("party");
                clientInfo = new Gson().fromJson(clientData,Client.class);
                setClientInfo(clientInfo);
                // The claim helper is told about the change only after clientInfo has been
                // replaced.
                orderClamHelper.onClientChange();

                // The picked client is stored locally only when fetch_client_data is "1".
                if(MFunction.getCompanySetting("fetch_client_data",mContext).equalsIgnoreCase("1")){
                    MFunction.saveClient(clientInfo);
                }
            }
        }
    }


    private void saveOrder() {
        final View coordinatorLayoutView = findViewById(R.id.fab);

        if (clientInfo == null) {
            Toast.makeText(this, "Please Choose Party", Toast.LENGTH_LONG).show();
            return;
        }

        Log.d("KmDebug#Scheme", "added scheme is befor in saveOrder" + schemeHolderForPush);
        // "title" is the unselected entry of the order-to choice and is refused.
        if (idOfOrderTo != null && idOfOrderTo.equals("title")) {
            Toast.makeText(mContext, R.string.text_select_valid_orderto, Toast.LENGTH_LONG).show();
            return;
        }
        if (opList.isEmpty()) {
            Snackbar.make(coordinatorLayoutView, R.string.please_add_any_product, Snackbar.LENGTH_LONG)
                    .setAction(R.string.text_action, null).show();
            return;
        }
        /**
         * validation Check
         * Discount must not exceed the subtotal
         */
        if (isOrderWithAmount && !TextUtils.equals("2", MFunction.getCompanySetting("product_level_discount", mContext))) {
            boolean nonZeroDiscount = TextUtils.equals("1", MFunction.getCompanySetting("non_zero_discount",mContext));
            double discount = MFunction.parseDouble(etDiscount.getText().toString(), 0d);
            Log.i( "saveOrder: ", String.valueOf(discount));
            // When non_zero_discount is "1", an empty or unparsable discount counts as 0 and is
            // refused.
            if (nonZeroDiscount && discount == 0) {
                // discount must be greater than zero!
                Snackbar.make(coordinatorLayoutView, R.string.text_discount_to_greater_than_zero, Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                return;
            }
            // Spinner position 0 is a fixed amount; any other position is a percentage.
            if (spinDiscountType.getSelectedItemPosition() == 0) {
                //amount
                if (discount > subtotalVal) {
                    Toast.makeText(mContext, (getString(R.string.text_discount_must_be_between_zero_and) + " " + subtotalVal), Toast.LENGTH_LONG).show();
                    return;
                }
            } else {
                //%
                if(!TextUtils.equals("2", MFunction.getCompanySetting("product_level_discount", mContext))){
                    // For a positive subtotal this fails only when the percentage is above 100:
                    // 120% of 500 is 600.
                    double dPer = discount / 100 * subtotalVal;
                    if (dPer > subtotalVal) {
                        Toast.makeText(mContext, (getString(R.string.text_discount_must_be_between_zero_and) + " " + subtotalVal), Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            }
        }
        // The button is disabled only after every check has passed; the early returns above leave
        // it enabled.
        btnAdd.setEnabled(false);
        Bundle b = new Bundle();
        // Underline tags are removed from the HTML note; other formatting is kept.
        String orderNote = Html.toHtml(etOrderNote.getText()).replaceAll("<u>", "").replaceAll("</u>", "");

        String uniqueId = MFunction.getUID();
        b.putString("unique_id", uniqueId);
        b.putString("order_no", "");
        b.putString("client_unique_id", clientInfo.unique_id);
        b.putString("client_id", clientInfo.client_id);
        b.putString("client_name", clientInfo.name);
        b.putString("employee_id", MFunction.getMyPrefVal("employee_id", mContext));
        b.putString("employee_name", MFunction.getMyPrefVal("name", mContext));
        b.putString("client_company_name", clientInfo.company_name);
        b.putString("client_address", clientInfo.location);
        b.putString("orderproducts", new Gson().toJson(opList));
        b.putString("discount", "" + etDiscount.getText().toString());
        b.putString("pdiscount_sum", "" + pdiscountSumVal);
        b.putString("discount_type", "" + discountTypeVal);
        b.putString("tot_amount", "" + MFunction.roundDown2(subtotalVal));
        b.putString("grand_total", "" + MFunction.roundDown2(grandTotal));
        b.putString("order_note", orderNote);

        DeliveryStatus deliveryStatus;
        // Demo mode always uses the "Pending" status, not the view model default.
        if (demoMode) {
            deliveryStatus = DeliveryStatus.findByName("Pending");
        } else {
            deliveryStatus = viewModel.defaultDeliverStatus();
        }
        b.putString("delivery_status", deliveryStatus.getTitle());
        b.putString("delivery_status_id", deliveryStatus.getStatus_id());
        b.putString("color", deliveryStatus.getColor());
        b.putString("created_at", MFunction.getCurrentDateTime());
        b.putString("order_date", etIssueDateVal);
        b.putString("order_datetime", MFunction.getCurrentDateTime());
        b.putString("product_level_discount_flag", isProductDiscount ? "1" : "0");
        b.putString("product_level_tax_flag", isProductTax ? "1" : "0");
        b.putLong("unix_timestamp", MFunction.getUnixTimestamp());
        b.putString("order_to", idOfOrderTo);
        b.putString("order_to_company_name", Client.findByClientIDs(idOfOrderTo));

        b.putString("warehouse_id", selectedWarehouseId);
        b.putString("delivery_charge", "" + deliveryCharge);
        // applied claims / schemes
        Map<String, String> tempAppliedClaims = orderClamHelper.putAndGetAppliedClaimForOrder();
        orderClamHelper.putClaimsDetailsInBundle(tempAppliedClaims, b);

        // order_to_company_name was looked up from idOfOrderTo above, before this clears order_to,
        // so a warehouse order keeps the company name but sends an empty order_to.
        if (!TextUtils.isEmpty(selectedWarehouseId)) {
            b.putString("order_to", "");
        }

        /*
               order level scheme analysis: entries come in triples of id, items, amount
         */
        Log.d("KmDebug#Scheme", "added scheme is " + schemeHolderForPush);
        if (schemeHolderForPush.size() != 0) {
            Collection<JSONObject> collection = new ArrayList<>();
            // Entries come in triples of scheme id, items and amount, so the list size must be a
            // multiple of three or get(i + 1) or get(i + 2) throws IndexOutOfBoundsException.
            for (int i = 0; i < schemeHolderForPush.size(); i = i + 3) {
                JSONObject jo_inside = new JSONObject();
                try {
                    jo_inside.put("scheme_id", schemeHolderForPush.get(i));
                    jo_inside.put("items", "" + schemeHolderForPush.get(i + 1));
                    jo_inside.put("amount", "" + schemeHolderForPush.get(i + 2));
                    collection.add(jo_inside);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Gson serialises the already-built array text as one JSON string, so "schemes" holds
            // a quoted, escaped string such as "\"[{...}]\"" and must be parsed twice to reach the
            // objects.
            b.putString("schemes",new Gson().toJson(collection.toString()));
        }

        // Product-level tax sends the per-tax amounts and their sum; otherwise the selected
        // order-level tax list is sent.
        if (isProductTax) {
            b.putString("tax_detail", new Gson().toJson(amounts));
            b.putString("tax", String.valueOf(pTaxAmount));
        } else {

            b.putString("taxes", new Gson().toJson(mSelectedTaxArray));
        }

        // This local variable hides the field of the same name.
        Location location = MFunction.getCurrentLocation(mContext);
        Log.d("ActivityOrderAddNew", "@saveOrder location=" + location);
        if (location != null) {
            Log.e("lat+long", location.getLatitude() + " : " + location.getLongitude());
            b.putString("latitude", String.valueOf(location.getLatitude()));
            b.putString("longitude", String.valueOf(location.getLongitude()));
            // The flag is true only when no current location was found.
            saveToLocal(b,false);
        } else {
            saveToLocal(b,true);

        }

    }

        /**
         * One GPS fix is requested; after 10 seconds the saved order is updated only if both
         * coordinates arrived by then. A later fix is ignored, and so is a missing one. The
         * one-element arrays let the listener and the delayed task share values.
         */
        private void waitForLocationInBg(final String uId) {
        final Double[] lat = new Double[1];
        final Double[] longi = new Double[1];

        //check location
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        if (lm != null) {
            // Without either location permission, nothing is requested and no delayed update is
            // scheduled.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(mContext, "Please turn on location", Toast.LENGTH_LONG).show();
                return;
            }
            lm.requestSingleUpdate(LocationManager.GPS_PROVIDER, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if(location != null){
                        lat[0] = location.getLatitude();
                        longi[0] = location.getLongitude();
                        Log.e("here", "" + (lat[0] +longi[0]));
                    }
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {

                }

                @Override
                public void onProviderDisabled(String provider) {

                }
            }, null);
        }

        // after 10 seconds, store the received location on the saved order and sync
        Handler handler = new Handler();
        handler.postDelayed(()->{
            if(lat[0] != null && longi[0] != null){
                OrderNew orderNew = OrderNew.findByUniqueID(uId);
                if (orderNew != null) {
                    orderNew.latitude = String.valueOf(lat[0]);
                    orderNew.longitude = String.valueOf(longi[0]);
                    // Clearing the flag marks the order for another sync, so the added coordinates
                    // are sent.
                    orderNew.sync_flag = false;
                    orderNew.save();
                    Log.e("lats longs", (lat[0] + " : " + longi[0] ));
                    Log.i( "ActivityOrderAddNew", "waitForLocationInBg: " + orderNew.latitude);
                }
                if(MFunction.isInternetAvailable(mContext)){
                    JobSyncOrderNew.scheduleJob(OrderNew.getUnsincedDataHavingClientID(true));
                }
            }
        },10_000L);
    }


    /**
     * Calculates the totals, discounts and taxes of the order lines and shows the lines in the list.
     */

    private void setrvOrderProductLine(List<OrderProduct> orderProducts) {
        // Totals are rebuilt from the full list on every call, so the accumulators must start from
        // zero.
        subtotalVal = 0;
        pdiscountSumVal = 0;
        pTaxAmount = 0.0;
        Map<String, Double> productTaxAmounts = new HashMap<>();

        for (OrderProduct op : orderProducts) {
            // A null or non-numeric quantity throws here, unlike mrp, which falls back to 0.
            float line_qnty = Float.parseFloat(op.quantity);
            double line_mrp = MFunction.parseDouble(op.mrp, 0d);
            double lineAmount = line_qnty * line_mrp;
            Log.i( "ActivityOrderAddNew", "setrvOrderProductLine1: " + lineAmount);
            subtotalVal = subtotalVal + lineAmount;
            // The subtotal is rounded to two decimals after every line, so rounding builds up per
            // line: lines of 1.004 and 1.004 give 1.00 then 2.00, not 2.01 from 2.008.
            // Locale.ENGLISH keeps '.' as the separator so parseDouble accepts the text.
            subtotalVal = Double.parseDouble(String.format(Locale.ENGLISH, "%.2f", subtotalVal));
            Log.i( "ActivityOrderAddNew", "setrvOrderProductLinesub: " + subtotalVal);
            double lineDiscount = 0d;
            // With product discounts off this stays "%" and lineDiscount stays 0, so tax below is
            // taken on the full line amount.
            String pDiscountType = "%";
            if (isProductDiscount) {
                pDiscountType = op.pdiscount_type;
                lineDiscount = getProductDiscount(op);
                // An "oAmt" discount is a total for the whole line, while other types are per unit
                // and get multiplied by quantity: a quantity of 3 with a discount of 5 adds 15
                // unless the type is "oAmt".
                if(pDiscountType.equals("oAmt")){
                    pdiscountSumVal = pdiscountSumVal + lineDiscount;
                }else{
                    pdiscountSumVal = pdiscountSumVal + lineDiscount * line_qnty;
                }
            }
            double taxAmount = 0;
            if (op.total_tax != null) {
                // total_tax must be a JSON array or the JSON null literal; a null literal adds no
                // tax, anything else throws.
                JsonElement element = parser.parse(op.total_tax);
                if (!element.isJsonNull()) {
                    for (JsonElement taxEle : element.getAsJsonArray()) {
                        JsonObject asJsonObject = taxEle.getAsJsonObject();
                        String title = asJsonObject.get("name").getAsString();
                        double percent = Double.parseDouble(asJsonObject.get("percent").getAsString());
                        double totalPrice;
                        // Tax is charged on the line after its discount, and percent is a
                        // percentage: a line of 200 with an "oAmt" discount of 20 at 13 gives 180
                        // * 13 / 100 = 23.4.
                        if(pDiscountType.equals("oAmt")){
                            totalPrice = lineAmount - lineDiscount;
                            taxAmount = totalPrice * percent;
                        }else{
                            totalPrice = lineAmount - (lineDiscount * line_qnty);
                            taxAmount = totalPrice * percent;
                        }
                        taxAmount = taxAmount / 100;
                        pTaxAmount = pTaxAmount + taxAmount;

                        // The key joins name and rate so one tax name at two rates stays separate,
                        // e.g. "VAT(13.0%)", since percent is a double.
                        String taxkey = title + "(" + percent + "%)";
                        Double amount = productTaxAmounts.get(taxkey);
                        if (amount == null) {
                            productTaxAmounts.put(taxkey, taxAmount);
                        } else {
                            productTaxAmounts.put(taxkey, amount + taxAmount);
                        }
                    }
                }
            }

            calculatePFinalAmount(op);

        }
        /**
         *  apply scheme calculation on Total amount
         */
        if (schemeTotalDiscount.isEmpty()){
            withoutDT = subtotalVal;
        }else{
            // Only the first entry of schemeTotalDiscount is subtracted.
            withoutDT = subtotalVal - Double.parseDouble(schemeTotalDiscount.get(0));
        }

        withD = subtotalVal;

        if (!isProductDiscount) {

            if (discountVal > 0) {
                if (TextUtils.equals(discountTypeVal, "Amt")) {
                    withD = withoutDT - discountVal;
                } else {
                    //%
                    double discount_in_amount = discountVal / 100 * withoutDT;
                    withD = withoutDT - discount_in_amount;
                }
            }
        } else {
            Log.i( "setrvOrderProductLine: ", "I am in");
            withD = withoutDT - pdiscountSumVal;
            // In product-discount mode the discount field is overwritten with the summed line
            // discounts, which saveOrder then sends as "discount".
            etDiscount.setText(String.format(Locale.US, "%.2f", pdiscountSumVal));
        }


        if (!isProductTax) {
            float taxPercentage = 0;
            for (Tax tax : mSelectedTaxArray) {
                float currTax = Float.parseFloat(tax.getPercentage());
                taxPercentage += currTax;
            }

            // Order-level tax rates are added together and applied once: taxes of 13 and 2 on 900
            // give 900 + 135 plus the delivery charge.
            grandTotal = withD + ((taxPercentage / 100) * withD) + deliveryCharge;
            //update Tax Amount
            updateTaxAmount();
        } else {
            grandTotal = withD + pTaxAmount + deliveryCharge;
            // The list is rebuilt from a HashMap each time, so the order of tax rows is not fixed.
            amounts.clear();
            for (Map.Entry<String, Double> entry : productTaxAmounts.entrySet()) {
                amounts.add(new TaxAmount(entry.getKey(), entry.getValue()));
            }
            setProductTaxes(amounts);
        }

        tvWithoutDTVal.setText(currencySymbol + " " + String.format(Locale.US, "%.2f", withoutDT));
        tvWithDVal.setText(currencySymbol + " " + String.format(Locale.US, "%.2f", withD));
        tvGrandTotalVal.setText(currencySymbol + " " + String.format(Locale.US, "%.2f", grandTotal));

        orderClamHelper.manageClaimAmountView();

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvOrderProductLine.setLayoutManager(mLayoutManager);
        rvOrderProductLine.setHasFixedSize(true);
        rvOrderProductLine.setNestedScrollingEnabled(true);
        orderProductLineAdapter = new OrderProductLineAdapter(this, orderProducts, currencySymbol, isProductDiscount,isProductTax);
        rvOrderProductLine.setAdapter(orderProductLineAdapter);
        /**
         **Call Orderlevel Scheme clear temp order holder AND add from orderPruductline
         **/
        tempOrderProductHolder.clear();
        tempOrderProductHolder.addAll(orderProducts);

        // Scheme analysis runs only once a client has been chosen.
        if(clientInfo != null) {
            schemeAnalysis(tempOrderProductHolder);
        }
        // *** SWIPE TO DELETE PRODUCT FROM LIST****
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
        itemTouchHelper.attachToRecyclerView(rvOrderProductLine);

    }
}
