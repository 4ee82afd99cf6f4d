package com.cysario.delta_sales_app.delta_sales_app.orders;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.mvvm.models.Tax;
import com.cysario.delta_sales_app.mvvm.models.TaxAmount;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.OrderProduct;
import com.cysario.delta_sales_app.orm.ProductScheme;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class ActivityOrderAddNew extends BaseActivity implements DatePickerDialog.OnDateSetListener{
    LinearLayout gvTaxes;
    boolean isProductDiscount;
    boolean isProductTax;
    Client clientInfo;
    /**
     * Holds pairs of a scheme id followed by "true" or "false", written with
     * String.valueOf(boolean), for whether its threshold is met. The flag is found at indexOf(id)
     * + 1.
     */
    List<String> selectableScheme = new ArrayList<>();
    List<String> appliedScheme = new ArrayList<>();
    List<String> revertedSchemeDiscounts = new ArrayList<>();
    List<String> revertedScheme = new ArrayList<>();
    // Holds triples of scheme id, summed quantity and summed amount
    List<String> holdingProduct = new ArrayList<>();
    List<String> schemeTotalDiscount = new ArrayList<>();
    List<String> schemeOfferedProducts = new ArrayList<>();
    List<String> schemeHolderForPush = new ArrayList<>();
    Double tempSubTotal = 0.0;
    private Context mContext;
    private JsonParser parser;
    private JsonArray taxArray;
    private double subtotalVal = 0.0;
    private double deliveryCharge = 0.0;
    double grandTotal = 0.0;
    private double withD = 0.0;
    String currencySymbol = "";
    List<TaxAmount> amounts = new ArrayList<>();
    ProductScheme productScheme = new ProductScheme();
    List<Tax> mSelectedTaxArray = new ArrayList<>();
    List<Tax> mAllTaxArray = new ArrayList<>();
    OrderClamHelper orderClamHelper;
    int editorChoice = 0;


    @BindView(R.id.layout_scheme_holder)
    ConstraintLayout layoutSchemeHolder;

    @BindView(R.id.tvSchemeAmtOffVal)
    TextView textViewSchemeAmtOffVal;

    @BindView(R.id.tvSchemeAmtOff)
    TextView textViewSchemeAmtOff;

    @BindView(R.id.tvGrandTotalVal)
    TextView tvGrandTotalVal;

    @BindView(R.id.rvOrderSchemeLine)
    RecyclerView rvSchemeProductLine;



    public void schemeAnalysis(List<OrderProduct> temporaryProductOrderList){
        if (Objects.equals(MFunction.getCompanySetting("schemes", mContext), "1")) {
            // A zero editorChoice rebuilds all scheme state from scratch. Applied schemes are
            // dropped, so the user is told to apply them again.
            if (editorChoice == 0) {
                    Log.i("holdingproduct", "we are clearing");
                holdingProduct.clear();
                selectableScheme.clear();
                if (!appliedScheme.isEmpty()) {
                    Toast.makeText(getApplicationContext(), getString(R.string.text_apply_scheme_again), Toast.LENGTH_LONG).show();
                }
                appliedScheme.clear();
                schemeHolderForPush.clear();
                    schemeTotalDiscount.clear();

                    schemeOfferedProducts.clear();
                    rvSchemeProductLine.setVisibility(View.GONE);
                    revertedScheme.clear();
                    revertedSchemeDiscounts.clear();
                    textViewSchemeAmtOff.setVisibility(View.GONE);
                    textViewSchemeAmtOffVal.setVisibility(View.GONE);
                }
                for (int i = 0; i < temporaryProductOrderList.size(); i++) {


                    if (editorChoice == 0) {
                        appliedScheme.clear();
                        schemeHolderForPush.clear();
                        schemeTotalDiscount.clear();

                        schemeOfferedProducts.clear();
                        rvSchemeProductLine.setVisibility(View.GONE);
                        revertedScheme.clear();
                        revertedSchemeDiscounts.clear();
                        textViewSchemeAmtOff.setVisibility(View.GONE);
                        textViewSchemeAmtOffVal.setVisibility(View.GONE);
                    } else if (!schemeTotalDiscount.isEmpty()) {
                        tempSubTotal = subtotalVal;
                        applySchemeDiscount(subtotalVal);
                    }
                    String product_id = temporaryProductOrderList.get(i).product_id;
                    Double product_quantity = Double.valueOf(temporaryProductOrderList.get(i).quantity);


                    Double product_amount = 0.0;
                // With product discounts on, the amount is applied_rate times quantity, which is
                // the pre-tax amount. For example, a rate of 90 and quantity 2 gives 180. If
                // either value fails to parse, the amount stays at pfinal_amount.
                if (isProductDiscount) {
                    product_amount = Double.valueOf(temporaryProductOrderList.get(i).pfinal_amount);
                    try {
                        Double applied_rate = Double.parseDouble(temporaryProductOrderList.get(i).applied_rate);
                        Double quantity = Double.parseDouble(temporaryProductOrderList.get(i).quantity);
                        product_amount = applied_rate * quantity;
                    } catch (Exception e) {

                    }
                } else {
                    product_amount = Double.valueOf(temporaryProductOrderList.get(i).pfinal_amount);
                }

                Log.d("AjDebug", temporaryProductOrderList.get(i).toString());
                String product_variant_id = temporaryProductOrderList.get(i).product_variant_id;
                String schemeId;
                // An empty, "null" or null variant id means a product-level scheme lookup. The
                // equals calls come first because "".equals(null) is simply false.
                if ("".equals(product_variant_id)
                        || "null".equals(product_variant_id)
                        || product_variant_id == null) {
                    schemeId = productScheme.getActiveSchemeByProductId("%" + product_id + "%", "%" + clientInfo.client_id + "%", MFunction.getCurrentDateTime());
                } else {
                    schemeId =
                            productScheme.getActiveSchemeByVariantId("%" + product_variant_id + "%",
                                    "%" + clientInfo.client_id + "%", MFunction.getCurrentDateTime());
                }
                // No active scheme for this line, so it does not count toward any scheme.
                if ("null".equals(schemeId) || schemeId == null) {

                } else {
                    if (holdingProduct.isEmpty()) {
                        layoutSchemeHolder.setVisibility(View.GONE);
                        String qtty = String.valueOf(product_quantity);
                        String amt = String.valueOf(product_amount);
                        holdingProduct.add(schemeId);
                        holdingProduct.add(qtty);
                        holdingProduct.add(amt);
                    } else {
                        // Products sharing a scheme are summed into one triple. For example,
                        // scheme "7" with quantities 2.0 and 3.0 and amounts 100.0 and 150.0 ends
                        // as "7", "5.0", "250.0". The values are stored as strings, so they are
                        // parsed back to Double on every read.
                        if (holdingProduct.contains(schemeId)) {
                            int indexTwo = holdingProduct.indexOf(schemeId) + 1;
                            int indexThree = holdingProduct.indexOf(schemeId) + 2;

                            Double a = Double.parseDouble(holdingProduct.get(indexTwo)) + product_quantity;
                            Double x = Double.parseDouble(holdingProduct.get(indexThree)) + product_amount;

                            holdingProduct.set(indexTwo, String.valueOf(a));
                            holdingProduct.set(indexThree, String.valueOf(x));
                        } else {
                            String qtty = String.valueOf(product_quantity);
                            String amt = String.valueOf(product_amount);
                            holdingProduct.add(schemeId);
                            holdingProduct.add(qtty);
                            holdingProduct.add(amt);
                        }

                    }
                    Log.i("holdingProduct", holdingProduct.toString());

                    // Every held scheme is checked again after each product is added. Later checks
                    // overwrite earlier flags, so once the loop ends each flag reflects the full
                    // accumulated quantity and amount for that scheme.
                    for (int k = 0; k < holdingProduct.size(); k = k + 3) {
                        String sscheme = holdingProduct.get(k);
                        Double sQuantity = Double.valueOf(holdingProduct.get(k + 1));
                        Double sAmount = Double.valueOf(holdingProduct.get(k + 2));

                        checkSchemeToDisplay(sscheme, sQuantity, sAmount);
                    }


                }
            }
            if (editorChoice == 0) {
                Log.i("ActivityOrderAddNew", "revsche_2subtotalvaltemp "+tempSubTotal);
                tempSubTotal = subtotalVal;
            }
            // The reset means a non-zero editorChoice keeps the existing scheme state for one call
            // only.
            editorChoice = 0;
        }
        // This check runs even when the schemes setting is off. The lowercase "true" matches what
        // checkSchemeToDisplay writes.
        if (selectableScheme.contains("true") || selectableScheme.contains("True") ) {
            layoutSchemeHolder.setVisibility(View.VISIBLE);
        } else {
            layoutSchemeHolder.setVisibility(View.GONE);
        }
    }

    public boolean checkSchemeToDisplay(String schemeId, Double product_quantity, Double product_amount) {
        String dType = productScheme.getSchemeTypeBySchemeId(schemeId);

        Log.i("owAMOUNT",""+ MFunction.getCompanySetting("order_with_amt", mContext));
        boolean schemeAppliedToTrue = false;
        // A "1" scheme falls through into the "2"/"3" case when order_with_amt is not "1", so it
        // is then judged on quantity like those types. When order_with_amt is "1", only type "1"
        // is recorded, and types "2" to "6" break out before touching selectableScheme.
        switch (dType) {
            case "1":
                if(MFunction.getCompanySetting("order_with_amt", mContext).equals("1")){
                    if (dType.equals("1")) {
                        Log.i("wechecker","stopped here");
                        if (product_quantity >= productScheme.getSchemeQuantityBySchemeId(schemeId)) {
                            schemeAppliedToTrue = true;
                        }
                        if (!selectableScheme.contains(schemeId)) {
                            selectableScheme.add(schemeId);
                            selectableScheme.add(String.valueOf(schemeAppliedToTrue));
                        } else {
                            int position = selectableScheme.indexOf(schemeId) + 1;
                            selectableScheme.set(position, String.valueOf(schemeAppliedToTrue));
                        }
                    }
                    break;
                }
            case "2":
            case "3":
                if(MFunction.getCompanySetting("order_with_amt", mContext).equals("1")){
                    break;
                }
                if (product_quantity >= productScheme.getSchemeQuantityBySchemeId(schemeId)) {
                    schemeAppliedToTrue = true;
                }
                if (!selectableScheme.contains(schemeId)) {
                    selectableScheme.add(schemeId);
                    selectableScheme.add(String.valueOf(schemeAppliedToTrue));
                } else {
                    int position = selectableScheme.indexOf(schemeId) + 1;
                    selectableScheme.set(position, String.valueOf(schemeAppliedToTrue));
                }
                break;
            case "4":
            case "5":
            case "6":
                if(MFunction.getCompanySetting("order_with_amt", mContext).equals("1")){
                    break;
                }
                if (product_amount >= productScheme.getSchemeAmountBySchemeId(schemeId)) {
                    schemeAppliedToTrue = true;
                }
                if (!selectableScheme.contains(schemeId)) {
                    selectableScheme.add(schemeId);
                    selectableScheme.add(String.valueOf(schemeAppliedToTrue));
                } else {
                    int position = selectableScheme.indexOf(schemeId) + 1;
                    selectableScheme.set(position, String.valueOf(schemeAppliedToTrue));
                }

                break;
            default:
                schemeAppliedToTrue = false;
        }
        return schemeAppliedToTrue;
    }

    private void calculatePFinalAmount(OrderProduct op) {
        Log.i("ActivityOrderAddNew", "calculatePFinalAmount:ptotal_amt " + op.mrp);
        Log.i("ActivityOrderAddNew", "calculatePFinalAmount:ptotal_amt " + op.rate);
        String total_amt = op.mrp;
        float quantity = Float.parseFloat(op.quantity);
        double mrp = 0;
        try {
            // An unparsable mrp leaves the price at 0 rather than stopping the calculation.
            mrp = MFunction.parseDouble(String.format(Locale.US, total_amt), 0d);
        } catch (NumberFormatException e) {
            Log.e("NumberFormatException", e.toString());
        }
        double total;
        if (isProductDiscount) {
            // 0 = percentage, 1 = amount per unit, 2 = any other type
            int discountType;
            if (op.pdiscount_type.equals("%")) {
                discountType = 0;
            } else if (op.pdiscount_type.equals("Amt")) {
                discountType = 1;
            } else {
                discountType = 2;
            }
            double p_discount = getDiscount(op.pdiscount, mrp, discountType);
            // For example, with mrp 100, p_discount 10 and quantity 3, types 0 and 1 give a rate
            // of 90 and a total of 270. Type 2 gives 290 and keeps applied_rate at 100.
            if (discountType == 2) {
                total = (mrp * quantity - p_discount);
                op.applied_rate = String.valueOf(mrp);
            } else {
                double rate = mrp - p_discount;
                total = rate * quantity;
                op.applied_rate = String.valueOf(rate);
            }
        } else {
            total = (mrp * quantity);
            op.applied_rate = String.valueOf(mrp);
        }
        double final_amount = total;
        if (isProductTax) {
            String total_tax = op.total_tax;
            double tax_total = 0;
            if (!TextUtils.isEmpty(total_tax)) {
                JsonParser parser = new JsonParser();
                JsonElement taxes_arr = parser.parse(total_tax);
                JsonArray taxes = taxes_arr.getAsJsonArray();
                for (JsonElement su : taxes) {
                    Tax tax = new Gson().fromJson(su, Tax.class);
                    double tax_rate = Double.parseDouble(tax.getPercentage());
                    // Each percentage applies to the discounted total, not to mrp. For example,
                    // 13% of 270 adds 35.1, so pfinal_amount becomes "305.10".
                    double tax_amt = (tax_rate / 100) * total;
                    tax_total = tax_total + tax_amt;
                }
            }
            final_amount = final_amount + tax_total;
        }
        // Locale.US keeps '.' as the decimal separator, so schemeAnalysis can read this back with
        // Double.valueOf.
        op.pfinal_amount = String.format(Locale.US, "%.2f", final_amount);
    }



    private void updateTaxAmount() {
        for (int i = 0; i < gvTaxes.getChildCount(); i++) {
            View v = gvTaxes.getChildAt(i);

            CheckBox cb = v.findViewById(R.id.tv_tax_name);
            TextView amnt = v.findViewById(R.id.tv_tax_amount);
            String p = (String) cb.getTag();
            Log.i("checkingPERC",""+cb.getTag());

            // Only rows built by setAllTaxes carry a percentage tag. Rows without one keep their
            // amount.
            if (p != null) {
                double amt = getAmount(Double.parseDouble(p.trim()));
                amnt.setText(currencySymbol + " " + String.format("%.2f", amt));
            }

        }
    }

    /**
     * These rows only display names and amounts, with no tag or listener, so they never change
     * mSelectedTaxArray.
     */
    private void setProductTaxes(List<TaxAmount> amounts) {
        gvTaxes.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (TaxAmount amount : amounts) {
            View v = inflater.inflate(R.layout.tax_detail_view, null);

            TextView cb = v.findViewById(R.id.tv_tax_name);
            TextView amnt = v.findViewById(R.id.tv_tax_amount);
            cb.setText(amount.getName());
            amnt.setText(currencySymbol + " " + String.format(Locale.US, "%.2f", MFunction.roundDown2(amount.getAmount())));
            gvTaxes.addView(v);
        }
    }

    private void setAllTaxes(String selectedtax) {
        gvTaxes.removeAllViews();
        mSelectedTaxArray.clear();
        mAllTaxArray.clear();
        if (selectedtax != null) {
            JsonElement element = parser.parse(selectedtax);
            if (!element.isJsonNull()) {
                JsonArray taxes = element.getAsJsonArray();
                for (JsonElement su : taxes) {
                    Tax tax = new Gson().fromJson(su, Tax.class);
                    String taxName = tax.getName() + "(" + tax.getPercentage() + "%)";
                    View v = getLayoutInflater().inflate(R.layout.tax_selection_view, null);

                    CheckBox cb = v.findViewById(R.id.tv_tax_name);
                    TextView amnt = v.findViewById(R.id.tv_tax_amount);
                    cb.setText(taxName);
                    cb.setTag(tax.getPercentage());
                    // The checkbox is checked before the listener is attached, so this initial
                    // state does not fire calculateMainTax. The tax is instead added to
                    // mSelectedTaxArray directly below.
                    cb.setChecked(true);
                    amnt.setText(currencySymbol + " " + String.format(Locale.US, "%.2f", getAmount(Double.parseDouble(tax.getPercentage()))));
                    cb.setOnCheckedChangeListener((compoundButton, b) -> {
                        if (b) mSelectedTaxArray.add(tax);
                        else removeMTaxById(tax.getId());
                        calculateMainTax();

                    });
                    mSelectedTaxArray.add(tax);
                    gvTaxes.addView(v);
                }
            }
        }

        // The full tax list is appended after the saved ones. A tax already shown, matched by id
        // and name, is skipped so that no row appears twice.
        for (JsonElement taxes : taxArray) {
            JsonObject tax = taxes.getAsJsonObject();
            if (tax != null) {
                String id = tax.get("id").getAsString();
                String tax_name = tax.get("tax_name").getAsString();
                String tax_percent = tax.get("tax_percent").getAsString();
                Tax tax1 = new Tax(id, tax_name, tax_percent);
                if (taxArrayContains(tax1.getId(), tax1.getName(), mSelectedTaxArray)) continue;
                String taxName = tax1.getName() + "(" + tax1.getPercentage() + "%)";
                View v = getLayoutInflater().inflate(R.layout.tax_selection_view, null);

                CheckBox cb = v.findViewById(R.id.tv_tax_name);
                TextView amnt = v.findViewById(R.id.tv_tax_amount);
                cb.setText(taxName);
                cb.setTag(tax1.getPercentage());
                amnt.setText(currencySymbol + " " + String.format(Locale.US, "%.2f", getAmount(Double.parseDouble(tax1.getPercentage()))));
                // Default taxes are preselected only when there is no saved selection. A saved
                // selection fully decides which boxes start checked.
                if (selectedtax == null && tax.get("default_flag").getAsString().equals("1")) {
                    cb.setChecked(true);
                    mSelectedTaxArray.add(tax1);
                }
                cb.setOnCheckedChangeListener((compoundButton, b) -> {
                    if (b) mSelectedTaxArray.add(tax1);
                    else removeMTaxById(tax1.getId());
                    calculateMainTax();
                });
                gvTaxes.addView(v);
            }

        }
        calculateMainTax();

    }

    /**
     * The argument is a percentage of withD. For example, 13 with a withD of 1234.5 gives 160.485
     * before roundDown2.
     */
    private double getAmount(double tax) {
        return MFunction.roundDown2(tax * withD / 100);
    }

    /**
     * The selected percentages are summed and applied once to withD. For example, 13 + 5 = 18% of
     * 1000 is 180, and a delivery charge of 50 gives 1230. This total is not passed through
     * roundDown2, so the per-tax rows may not add up to it exactly.
     */
    private void calculateMainTax() {
        float total_tax = 0;
        for (Tax tax : mSelectedTaxArray) {
            total_tax += Float.parseFloat(tax.getPercentage());
        }
        double tax_value = (total_tax / 100) * withD;
        grandTotal = withD + tax_value + deliveryCharge;
        tvGrandTotalVal.setText(currencySymbol + " " + String.format(Locale.US, "%.2f", grandTotal));
        // This is called last, after grandTotal has been updated.
        orderClamHelper.manageClaimAmountView();
    }

    /**
     * A "%" discount becomes a per-unit amount of mrp; for example, 10% of 250 is 25. Any other
     * type returns the raw value. A null or unparsable field gives 0.
     */
    private double getProductDiscount(OrderProduct op) {
        double product_discount = 0.0;
        try {
            product_discount = Double.parseDouble(op.pdiscount);
            if (op.pdiscount_type.equals("%")) {
                product_discount = (product_discount * Double.parseDouble(op.mrp)) / 100;
            }
        } catch (NullPointerException | NumberFormatException e) {
            product_discount = 0;
        }
        return product_discount;
    }

    private void hideDiscount(LinearLayout discounttv) {
        discounttv.setVisibility(View.GONE);
    }

    private void showDiscount(LinearLayout discounttv) {
        discounttv.setVisibility(View.VISIBLE);
    }
}
