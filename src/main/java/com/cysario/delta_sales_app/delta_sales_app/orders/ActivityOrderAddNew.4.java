package com.cysario.delta_sales_app.delta_sales_app.orders;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.SchemeOfferedProductAdapter;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.mvvm.models.OrderNew;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.DeliveryStatus;
import com.cysario.delta_sales_app.orm.ProductScheme;
import com.cysario.delta_sales_app.utility.MFunction;
import com.squareup.picasso.Picasso;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ActivityOrderAddNew extends BaseActivity
        implements DatePickerDialog.OnDateSetListener {
    boolean enable_max_visit_radius_with_client;
    Client clientInfo;
    SchemeOfferedProductAdapter schemeOfferedProductAdapter;
    /**
     * This holds [schemeId, autoApply] pairs in sequence.
     */
    List<String> selectableScheme = new ArrayList<>();
    List<String> appliedScheme = new ArrayList<>();
    List<String> revertedSchemeDiscounts = new ArrayList<>();
    List<String> revertedScheme = new ArrayList<>();
    List<String> schemeTotalDiscount = new ArrayList<>();
    /**
     * This holds [productId, name, quantity] triples in sequence.
     */
    List<String> schemeOfferedProducts = new ArrayList<>();
    List<String> tempAppliedScheme = new ArrayList<>();
    List<String> schemeHolderForPush = new ArrayList<>();
    Dialog schemeDialogs;
    Double tempSubTotal = 0.0;
    @BindView(R.id.rvOrderSchemeLine)
    RecyclerView rvSchemeProductLine;
    OrderClamHelper orderClamHelper;
    @BindView(R.id.tvWithoutDTVal)
    TextView tvWithoutDTVal;
    @BindView(R.id.tvWithDVal)
    TextView tvWithDVal;
    @BindView(R.id.tvSchemeAmtOff)
    TextView textViewSchemeAmtOff;
    @BindView(R.id.tvSchemeAmtOffVal)
    TextView textViewSchemeAmtOffVal;
    @BindView(R.id.tvGrandTotalVal)
    TextView tvGrandTotalVal;
    private Context mContext;
    private double subtotalVal = 0.00;
    private double deliveryCharge = 0.00;
    private double withD = 0.00;
    double grandTotal = 0.00;
    String currencySymbol = "";
    private boolean demoMode;
    private boolean isOrderWithAmount;
    boolean isApplySchemeBtnEnable = true;
    OrderNew editOrder = null;
    boolean isLocation = false;
    private boolean isAccountingLoadedFromWeb = false;

    ProductScheme productScheme = new ProductScheme();
    /**
     * Passes straight away in demo mode or when the visit-radius setting is off. A party with
     * neither latitude nor longitude blocks new orders but lets edits through. Otherwise
     * isLocation must be true. Any exception counts as a failure.
     */
    private boolean isMaxVisitRadiusWithClientValidate() {
        try {
            if (!demoMode && enable_max_visit_radius_with_client) {


                // Only a party missing both coordinates counts as having no location.
                if (TextUtils.isEmpty(clientInfo.latitude) && TextUtils.isEmpty(clientInfo.longitude)) {
                    if (editOrder == null) {
                        //if order Edit return true
                        Toast.makeText(getApplicationContext(), "Location not found for this party",
                                Toast.LENGTH_SHORT).show();
                        return false;
                    } else {
                        return true;
                    }
                } else {
                    if (!isLocation) {
                        Toast.makeText(mContext, "You are not at the party’s location", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }
    /**
     * Same check as isMaxVisitRadiusWithClientValidate but with no exemption for edits. flag stays
     * false if anything throws.
     */
    private boolean isMaxVisitRadiusWithClientValidateForNewOrder() {
        boolean flag = false;
        try {
            if (!demoMode && enable_max_visit_radius_with_client) {


                if (TextUtils.isEmpty(clientInfo.latitude) && TextUtils.isEmpty(clientInfo.longitude)) {
                    Toast.makeText(getApplicationContext(), "Location not found for this party",
                            Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    if (!isLocation) {
                        Toast.makeText(mContext, "You are not at the party’s location", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
            }
            flag = true;
        } catch (Exception e) {
        }
        return flag;
    }
    /**
     * Returns true only when this order would exceed the party's credit, which blocks it. It
     * passes (false) until accounting data has loaded from the web, and also for orders without
     * amount, when accounting is not "1", or when order_above_credit_limit is not "0".
     */
    private boolean checkIfAccountingIsInvalid() {
        Log.d("ActivityOrderAddNew", "check limit: " + isAccountingLoadedFromWeb);
        if (!isAccountingLoadedFromWeb) return false;
        if (isOrderWithAmount && MFunction.getCompanySetting("accounting", mContext).equals("1")
                && MFunction.getCompanySetting("order_above_credit_limit", mContext).equals("0")) {
            Log.d("ActivityOrderAddNew", "check limit1: " + isOrderWithAmount);
            if (clientInfo.credit_limit != null) {
                Log.d("ActivityOrderAddNew", "check limit2: " + clientInfo.credit_limit);
                // A null, empty or "0" credit limit means no limit is enforced.
                if (!clientInfo.credit_limit.isEmpty() && !clientInfo.credit_limit.equalsIgnoreCase("0")) {
                    Log.d("ActivityOrderAddNew", "check limit3: " + clientInfo.credit_limit);
                    double creditlimit = Double.parseDouble(clientInfo.credit_limit);
                    Log.d("ActivityOrderAddNew", "check limit4: " + creditlimit);
                    double accountBalance = 0;
                    try {
                        // An outstanding amount that does not parse counts as 0.
                        accountBalance = Double.parseDouble(clientInfo.outstanding_amount);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("ActivityOrderAddNew", "check limit4 catch: " + accountBalance);
                    }
                    Log.d("ActivityOrderAddNew", "check limit4: " + accountBalance);
                    try {
                        Log.d("ActivityOrderAddNew", "check limit7: " + clientInfo + " " + TextUtils.equals(editOrder.client_id, clientInfo.client_id));
                        if (editOrder != null && (clientInfo == null ||
                                TextUtils.equals(editOrder.client_id, clientInfo.client_id))) {
                            //If Edit same user
                            Log.d("ActivityOrderAddNew", "check limit6: " + clientInfo + " " + TextUtils.equals(editOrder.client_id, clientInfo.client_id));

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Log.d("ActivityOrderAddNew", "check limit4 catch2: " + accountBalance);
                    }
                    if (editOrder != null) {
                        DeliveryStatus statusTemp = DeliveryStatus.findByStatusId(editOrder.delivery_status_id);

                        // An edited order whose delivery status has order_amt_flag "1" is already
                        // part of the balance, so its grand total is added back to the limit.
                        if (statusTemp != null && statusTemp.getOrder_amt_flag().equalsIgnoreCase("1")) {
                            double amountRemove = MFunction.parseDouble(editOrder.grand_total, 0.00);
                            //the edited order's amount is already counted, so add it back to the limit
                            creditlimit = creditlimit + amountRemove;

                        }
                    }

                    // With a limit of 10000 and an outstanding amount of 7000, a total of 2500
                    // leaves 500 and passes, while 3500 leaves -500 and is blocked. A result of
                    // exactly zero passes.
                    if ((creditlimit - (accountBalance + grandTotal)) < 0) {
                        Toast.makeText(mContext, R.string.text_insufficient_credit, Toast.LENGTH_LONG).show();
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
        return false;
    }


    /**
     * selectableScheme is a flat list of [schemeId, autoApply] pairs, so it must hold an even
     * count. Only ids whose flag equals "true", ignoring case, get a row.
     */
    private void showSchemeDialog(final List<String> selectableScheme) {
        Log.i("selectableScheme", selectableScheme.toString());
        final List<String> jsonSchemeData = new ArrayList<>();
        jsonSchemeData.clear();
        for (int x = 0; x < selectableScheme.size(); x += 2) {
            String schemeId = selectableScheme.get(x);
            String autoApply = selectableScheme.get(x + 1);
            if (autoApply.equalsIgnoreCase("true")) {
                jsonSchemeData.add(schemeId);
            }
        }

        View v = getLayoutInflater().inflate(R.layout.layout_dialog_scrollable, null);
        schemeDialogs = new Dialog(mContext, R.style.Theme_AppCompat_Light_Dialog_Alert);
        // The dialog cannot be cancelled, so Apply or Close always runs and clears the pending
        // lists.
        schemeDialogs.setCancelable(false);
        schemeDialogs.setContentView(v);

        final LinearLayout holderCheck = (LinearLayout) v.findViewById(R.id.holder_check);
        TextView btnApply = (TextView) v.findViewById(R.id.btn_apply);
        TextView btnClose = (TextView) v.findViewById(R.id.btn_close);
        MFunction.getMyPrefVal("company_name", mContext);
        for (int i = 0; i < jsonSchemeData.size(); i++) {
            final RelativeLayout row = new RelativeLayout(mContext);

            final ImageView schemeImage = new ImageView(mContext);
            final TextView schemeName = new TextView(mContext);
            final TextView schemeDescription = new TextView(mContext);

            if (productScheme.getSchemeImage(jsonSchemeData.get(i)).equalsIgnoreCase("null") || (TextUtils.isEmpty(productScheme.getSchemeImage(jsonSchemeData.get(i))))) {
                 schemeImage.setBackgroundResource(R.drawable.ic_sale);
            }
            else{
                Picasso.with(mContext).load("" + productScheme.getSchemeImage(jsonSchemeData.get(i))).into(schemeImage);
            }

            schemeName.setText(productScheme.getSchemeName(jsonSchemeData.get(i)));
            schemeName.setTypeface(Typeface.DEFAULT_BOLD);
            schemeName.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            schemeName.setTextSize(18);
            schemeDescription.setText(productScheme.getSchemeDescription(jsonSchemeData.get(i)));
            schemeDescription.setTextSize(14);

            // The view ids are built by appending digits to the row index, so row 0 gives 1, 2 and
            // 3 and row 12 gives 12001, 12002 and 12003. The RIGHT_OF and BELOW rules resolve
            // against these ids inside the row.
            schemeImage.setId(Integer.parseInt(i + "001"));
            schemeName.setId(Integer.parseInt(i + "002"));
            schemeDescription.setId(Integer.parseInt(i + "003"));

            RelativeLayout.LayoutParams checkLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(150, 150);
            imageLayoutParams.leftMargin = 5;
            imageLayoutParams.rightMargin = 5;
            imageLayoutParams.bottomMargin = 10;
            imageLayoutParams.topMargin = 8;

            RelativeLayout.LayoutParams nameLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams descLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            final CheckBox finalCheckBox = new CheckBox(mContext);
            // The box cannot be clicked itself, so only the row listener toggles it and the three
            // lists stay in step with what is shown.
            finalCheckBox.setClickable(false);
            // The scheme id must parse as an int. Its string form is the key used in
            // appliedScheme, tempAppliedScheme and revertedScheme.
            finalCheckBox.setId(Integer.parseInt(jsonSchemeData.get(i)));

            checkLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            imageLayoutParams.addRule(RelativeLayout.RIGHT_OF, finalCheckBox.getId());
            nameLayoutParam.addRule(RelativeLayout.RIGHT_OF, schemeImage.getId());
            descLayoutParam.addRule(RelativeLayout.RIGHT_OF, schemeImage.getId());
            descLayoutParam.addRule(RelativeLayout.BELOW, schemeName.getId());

            row.addView(finalCheckBox, checkLayoutParams);
            row.addView(schemeImage, imageLayoutParams);
            row.addView(schemeName, nameLayoutParam);
            row.addView(schemeDescription, descLayoutParam);
            row.setPadding(10, 10, 10, 10);
            holderCheck.addView(row);
            // The boxes are pre-checked from schemes already applied, whether from edit mode or an
            // earlier dialog.
            if (!appliedScheme.isEmpty()) {
                //if activity is on editable mode or any dialog has appliedScheme -> compare to show upon check
                finalCheckBox.setChecked(appliedScheme.contains("" + finalCheckBox.getId()) ? true : false);
            }

            // Unchecking drops a pending add and, if the scheme was already applied, records it
            // once as a revert. Checking queues it and cancels any pending revert.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("AjDebug#Scheme", "Applyed scheme befor " + appliedScheme + "\n\n" + tempAppliedScheme + "\n\n" + revertedScheme);
                    if (finalCheckBox.isChecked()) {
                        finalCheckBox.setChecked(false);
                        tempAppliedScheme.remove("" + finalCheckBox.getId());
                        if (appliedScheme.contains("" + finalCheckBox.getId()) && !revertedScheme.contains("" + finalCheckBox.getId())) {
                            revertedScheme.add("" + finalCheckBox.getId());//holds temp to reverted checked data

                        }
                    } else {
                        finalCheckBox.setChecked(true);
                        tempAppliedScheme.add("" + finalCheckBox.getId());
                        revertedScheme.remove("" + finalCheckBox.getId());

                    }
                    Log.i("checkincheck", finalCheckBox.getId() + "");


                    isApplySchemeBtnEnable = !tempAppliedScheme.isEmpty() || !revertedScheme.isEmpty() ? true : false;
                    Log.d("AjDebug#Scheme", "Applyed scheme after" + appliedScheme + "\n\n" + tempAppliedScheme + "\n\n" + revertedScheme);

                }
            });
            if (finalCheckBox.isChecked()) {
                isApplySchemeBtnEnable = true;
                finalCheckBox.setChecked(true);
            } else {
                isApplySchemeBtnEnable = false;
                finalCheckBox.setChecked(false);
            }

            //apply is enabled only when there are pending selections or reverts
            isApplySchemeBtnEnable = (tempAppliedScheme.isEmpty() && revertedScheme.isEmpty()) ? false : true;

        }

        // The order matters here. Reverted ids leave appliedScheme first, then pending ids already
        // applied are dropped, then new ids are appended and applied, and only after that are
        // reverts processed. With nothing pending it discards the pending lists and closes without
        // touching totals.
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d("AjDebug#Scheme", "Applyed scheme apply" + appliedScheme + " " + tempAppliedScheme + " " + revertedScheme);
                if (!isApplySchemeBtnEnable) {

                    tempAppliedScheme.clear();
                    if (!revertedScheme.isEmpty()) {
                        revertedScheme.clear();
                    }
                    schemeDialogs.dismiss();
                    return;
                }
                if (!revertedScheme.isEmpty()) {
                    for (int j = 0; j < revertedScheme.size(); j++) {
                        if (appliedScheme.contains(revertedScheme.get(j))) {
                            //remove if applied data is on reverted scheme
                            appliedScheme.remove(revertedScheme.get(j));
                        }
                    }
                }
                //first remove every data from temp applied scheme which already exist on applied scheme to avoid duplicate
                tempAppliedScheme.removeAll(appliedScheme);
                // Taking lastIndex before addAll means only the newly added ids get "apply". For
                // example, applied [5, 7] and pending [7, 9] become pending [9] and lastIndex 2,
                // so applied becomes [5, 7, 9] and only 9 is applied.
                int lastIndex = 0;
                if (!appliedScheme.isEmpty()) {
                    lastIndex = appliedScheme.size();

                }

                //add new applied scheme data

                appliedScheme.addAll(tempAppliedScheme);
                for (int i = lastIndex; i < appliedScheme.size(); i++) {
                    applySelectedSchemes(appliedScheme.get(i), "apply");
                }

                tempAppliedScheme.clear();
                if (!revertedScheme.isEmpty()) {
                    //if reverted scheme is not empty reverted scheme process is applied here
                    for (int i = 0; i < revertedScheme.size(); i++) {
                        applySelectedSchemes(revertedScheme.get(i), "revert");
                    }
                    revertedScheme.clear();
                }

                if (!schemeTotalDiscount.isEmpty()) {
                    Log.i("sdischeck", (subtotalVal - Double.parseDouble(schemeTotalDiscount.get(0))) + "");
                    // The first entry of schemeTotalDiscount is checked against the subtotal. If
                    // the result would go below zero, all scheme state is cleared. A subtotal of
                    // 500 with a discount of 600 is rejected, while a discount of exactly 500 is
                    // allowed.
                    if ((subtotalVal - Double.parseDouble(schemeTotalDiscount.get(0))) >= 0) {
                        applySchemeDiscount(subtotalVal);
                    } else {
                        appliedScheme.clear();
                        revertedScheme.clear();
                        schemeOfferedProducts.clear();
                        schemeTotalDiscount.clear();
                        revertedSchemeDiscounts.clear();
                        schemeHolderForPush.clear();
                        Toast.makeText(mContext, R.string.text_scheme_cannot_be_applied_less_then_zero, Toast.LENGTH_LONG).show();
                    }

                } else {
                    textViewSchemeAmtOff.setVisibility(View.GONE);
                    textViewSchemeAmtOffVal.setVisibility(View.GONE);
                }

                if (!revertedSchemeDiscounts.isEmpty()) {
                    revertSchemeDiscounted();
                }

                if (schemeOfferedProducts.size() == 0) {
                    rvSchemeProductLine.setVisibility(View.GONE);
                }
                if (!schemeOfferedProducts.isEmpty()) {
                    rvSchemeProductLine.setVisibility(View.VISIBLE);

                    // schemeOfferedProducts is a flat list of [id, name, quantity] triples, so its
                    // size must be a multiple of 3. Six entries give two rows.
                    String AllScheme_productName[] = new String[schemeOfferedProducts.size() / 3];
                    String AllScheme_productQuantity[] = new String[schemeOfferedProducts.size() / 3];
                    String AllScheme_productId[] = new String[schemeOfferedProducts.size() / 3];
                    int k = 0;

                    for (int i = 0; i < schemeOfferedProducts.size(); i += 3) {
                        AllScheme_productId[k] = schemeOfferedProducts.get(i);
                        AllScheme_productName[k] = schemeOfferedProducts.get(i + 1);
                        AllScheme_productQuantity[k] = schemeOfferedProducts.get(i + 2);
                        Log.i("quantity", schemeOfferedProducts.get(i + 2));
                        k += 1;
                    }

                    rvSchemeProductLine.setVisibility(View.VISIBLE);
                    rvSchemeProductLine.setHasFixedSize(false);
                    rvSchemeProductLine.setNestedScrollingEnabled(true);
                    rvSchemeProductLine.setLayoutManager(new GridLayoutManager(MyApp.getContext(), 1));
                    rvSchemeProductLine.setAdapter(schemeOfferedProductAdapter);
                    schemeOfferedProductAdapter = new SchemeOfferedProductAdapter(mContext, schemeOfferedProducts, AllScheme_productName, AllScheme_productQuantity, AllScheme_productId);
                    rvSchemeProductLine.setAdapter(schemeOfferedProductAdapter);
                } else {
                    rvSchemeProductLine.setVisibility(View.GONE);
                }

                // The amount-off rows show only while subtotalVal is below tempSubTotal.
                if (tempSubTotal - subtotalVal <= 0) {
                    textViewSchemeAmtOff.setVisibility(View.GONE);
                    textViewSchemeAmtOffVal.setVisibility(View.GONE);
                } else {
                    textViewSchemeAmtOff.setVisibility(View.VISIBLE);
                    textViewSchemeAmtOffVal.setVisibility(View.VISIBLE);
                }

                Log.i("ActivityOrderAddNew", "applied_scheme_data_offered_dis" + schemeHolderForPush.toString());
                Log.i("ActivityOrderAddNew", "applied_scheme_data_offered_pro" + schemeOfferedProducts.toString());
                Log.i("ActivityOrderAddNew", "applied_scheme_data" + appliedScheme.toString());

                schemeDialogs.dismiss();
            }

        });

        // Close discards pending adds and reverts and leaves appliedScheme and the totals
        // unchanged.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempAppliedScheme.clear();
                if (!revertedScheme.isEmpty()) {
                    revertedScheme.clear();
                }
                schemeDialogs.dismiss();
            }
        });


        schemeDialogs.show();
    }

    /**
     * Adds the first entry of revertedSchemeDiscounts back to the subtotal, so the caller must
     * ensure that list is non-empty. With a subtotal of 800, a reverted discount of 200 and
     * delivery of 50, the subtotal becomes 1000 and the grand total 1050.
     */
    public void revertSchemeDiscounted() {
        Log.i("revSche", revertedScheme.toString());
        Log.i("revScheamt", revertedSchemeDiscounts.toString());
        revertedScheme.clear();
        subtotalVal = subtotalVal + Double.parseDouble(revertedSchemeDiscounts.get(0));
        grandTotal = deliveryCharge + subtotalVal;
        withD = subtotalVal;
        updateTaxAmount();
        setAllTaxes(null);
        Log.i("revSchetemp", tempSubTotal + "");
        Log.i("revSchesubt", subtotalVal + "");
        // The amount-off rows hide only when subtotalVal is exactly equal to tempSubTotal again.
        if ((tempSubTotal - subtotalVal) == 0) {
            textViewSchemeAmtOff.setVisibility(View.GONE);
            textViewSchemeAmtOffVal.setVisibility(View.GONE);
        } else {
            textViewSchemeAmtOff.setVisibility(View.VISIBLE);
            textViewSchemeAmtOffVal.setVisibility(View.VISIBLE);
            textViewSchemeAmtOffVal.setText(currencySymbol + " " + MFunction.roundDown2(tempSubTotal - subtotalVal));
        }
        // Locale.US keeps the dot as decimal separator whatever the device locale is.
        tvWithoutDTVal.setText(currencySymbol + " " + String.format(Locale.US, "%.2f", subtotalVal));
        tvWithDVal.setText(currencySymbol + " " + String.format(Locale.US, "%.2f", subtotalVal));
        tvGrandTotalVal.setText(currencySymbol + " " + String.format(Locale.US, "%.2f", grandTotal));
        orderClamHelper.manageClaimAmountView();
        revertedSchemeDiscounts.clear();
    }


}
