package com.cysario.delta_sales_app.delta_sales_app.orders;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.mvvm.models.Tax;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.ClientNewOrderList;
import com.cysario.delta_sales_app.orm.OrderProduct;
import com.cysario.delta_sales_app.orm.UnitConversion;
import com.cysario.delta_sales_app.orm.UnitType;
import com.cysario.delta_sales_app.utility.CLog;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ActivityOrderAddNew extends BaseActivity implements DatePickerDialog.OnDateSetListener {

    private final List<OrderProduct> opList = new ArrayList<>();
    List<OrderProduct> tempOrderProductHolder = new ArrayList<>();
    List<String> filteredProduct = new ArrayList<>();
    List<OrderProduct> sorted;
    List<Tax> selectedTaxArray = new ArrayList<>();
    List<Tax> allTaxArray = new ArrayList<>();
    @BindView(R.id.tvAddClient)
    TextView tvAddClient;
    @BindView(R.id.clClient)
    ConstraintLayout clClient;
    @BindView(R.id.holder_order_to)
    LinearLayout layoutOrderTo;
    @BindView(R.id.ll_client_balance)
    LinearLayout llClientBalance;
    @BindView(R.id.tvCompany)
    TextView tvCompany;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvAddress)
    TextView tvAddress;
    @BindView(R.id.tvEmptyList)
    TextView tvEmptyList;
    @BindView(R.id.rvOrderProductLine)
    RecyclerView rvOrderProductLine;

    EditText etMrp, etQuantity, etAmount;
    ConstraintLayout clSpinVariantColor;
    Spinner spinnerDType;
    List<Tax> mSelectedTaxArray = new ArrayList<>();
    String selectedColor;
    boolean fromClientOverview = false;
    ClientNewOrderList editOrderClient = null;
    OrderClamHelper orderClamHelper;
    boolean isLocation = false;
    private Context mContext;
    private Spinner spinVarientColor;
    private JsonParser parser;
    private Double currentConvertedMrp;

    private boolean nonZeroDiscount;

    private EditText etProductDiscount;

    private boolean isSelectedPartyIsMultiType = false;
    private boolean isWarehouseSelectedFromLocal = false;

    private void calculateMrp(List<UnitConversion> finalConversionsList, UnitType unitType, UnitType prevUnitType) {
        if (currentConvertedMrp == null) {
            try {
                currentConvertedMrp = Double.parseDouble(MFunction.parseDouble(etMrp.getText().toString(), 0D) + "");
            } catch (NumberFormatException e) {
                currentConvertedMrp = 0D;
            }
        } else {
            // The unrounded value is kept across unit switches, so rounding does not build up. For
            // example, 10 divided by 3 shows "3.33" but keeps 3.333…. The value is read back from
            // the field only when its text no longer matches the cached value at two decimals,
            // meaning the user edited it.
            String s = String.format(Locale.US, "%.2f", currentConvertedMrp);
            if (!s.equals(etMrp.getText().toString())) {
                currentConvertedMrp = Double.valueOf(MFunction.parseDouble(etMrp.getText().toString(), 0D) + "");
                Log.i("calculateMrp: ", currentConvertedMrp + "");
            }
        }

        List<UnitConversion> conversionListTemp = new ArrayList<>();

        if (finalConversionsList != null) {
            for (UnitConversion unitConversion : finalConversionsList) {
                // Each conversion is followed directly by its reverse. findRatio finds a
                // conversion's partner only by this even/odd position, so nothing may be added in
                // between.
                conversionListTemp.add(unitConversion);
                conversionListTemp.add(UnitConversion.reverseConversion(unitConversion));
            }
        }

        // With no conversions, a missing unit or the same symbol, the MRP is only reformatted to
        // two decimals.
        if (!conversionListTemp.isEmpty() && unitType != null && prevUnitType != null && !unitType.symbol.equals(prevUnitType.symbol)) {
            double ratio = getConversionRatio(unitType.symbol, prevUnitType.symbol, conversionListTemp);
            currentConvertedMrp *= ratio;
        }

        etMrp.setText(String.format(Locale.US, "%.2f", currentConvertedMrp));
    }

    private double getConversionRatio(String symbol, String to, List<UnitConversion> conversionListTemp) {
        // The arguments are swapped on purpose: findRatio starts from the previous unit ("to") and
        // stops at the new unit ("from").
        double ratio = findRatio(to, symbol, conversionListTemp);
        return ratio;
    }

    private double findRatio(String to, String from, List<UnitConversion> conversionListTemp) {
        double ratio = 1;
        String unconvertedSymbol = to;
        List<UnitConversion> removeList = new ArrayList<>();
        List<UnitConversion> workingCopy = new ArrayList<>(conversionListTemp);

        while (!unconvertedSymbol.equals(from)) {
            removeList.clear();
            boolean hasConvertingUnit = false;

            // The loop walks back from the previous unit's symbol: each step takes a conversion
            // whose converted symbol is the current one and moves to its unit symbol. Used pairs
            // leave only the working copy, so each step uses up a pair and the loop cannot revisit
            // one.
            for (int i = 0; i < workingCopy.size(); i++) {
                UnitConversion conversion = workingCopy.get(i);
                if (conversion.getConverted_unit_symbol().equals(unconvertedSymbol)) {
                    hasConvertingUnit = true;
                    unconvertedSymbol = conversion.getUnit_symbol();
                    removeList.add(conversion);
                    // conversions are stored in pairs with their reverse, drop the partner too
                    if (i % 2 == 0) {
                        i++;
                        removeList.add(workingCopy.get(i));
                    } else {
                        i--;
                        removeList.add(workingCopy.get(i));
                    }
                    // Each step multiplies by quantity over converted quantity. A step with
                    // quantity "12" and converted quantity "1" multiplies the ratio by 12, and a
                    // further step of "1" over "2" makes it 6.
                    ratio *= Double.parseDouble(conversion.getQuantity()) / Double.parseDouble(conversion.getConverted_quantity());
                    break;
                }
            }
            if (hasConvertingUnit) {
                workingCopy.removeAll(removeList);
            } else {
                // A dead end drops every conversion touching the stuck symbol from the caller's
                // list and restarts the walk from scratch. A conversion and its reverse both touch
                // that symbol, so they go together and the even/odd pairing survives. An emptied
                // list gives a ratio of 1.
                removeUnitConversion(conversionListTemp, unconvertedSymbol);
                return conversionListTemp.size() > 0 ? findRatio(to, from, conversionListTemp) : 1;
            }
        }
        return ratio;
    }

    private void removeUnitConversion(List<UnitConversion> conversionListTemp, String unconvertedSymbol) {
        List<UnitConversion> removeList = new ArrayList<>();
        for (UnitConversion conversion : conversionListTemp) {
            if (conversion.getUnit_symbol().equals(unconvertedSymbol) || conversion.getConverted_unit_symbol().equals(unconvertedSymbol))
                removeList.add(conversion);
        }

        conversionListTemp.removeAll(removeList);
    }

    private void enlargeQtyContainer(TextInputLayout tilQty) {
        // The cast requires the layout to sit in a LinearLayout. A weight of 70 is relative to its
        // siblings' weights.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tilQty.getLayoutParams();
        params.weight = 70;
        tilQty.setLayoutParams(params);
    }

    private int getpDiscountSpinnerSelection(String pdiscount_type) {
        int returnVal;
        // Positions match spinnerDType: 0 is percent, 1 is amount per unit, and anything else maps
        // to 2, a discount on the whole line. getDiscount, calculateAmount and validateDiscount
        // all rely on these indexes.
        switch (pdiscount_type) {
            case "%":
                returnVal = 0;
                break;
            case "Amt":
                returnVal = 1;
                break;
            default:
                returnVal = 2;
        }
        return returnVal;
    }

    /**
     * gets the discount according to the discount type and returns the value
     */
    private double getDiscount(String tempDiscount, double mrp, int dType) {
        double discount = 0D;
        if (!TextUtils.isEmpty(tempDiscount)) {
            discount = MFunction.parseDouble(tempDiscount, 0D);
            // A percent becomes a per-unit amount, so MRP 200 at 10 gives 20. Other types are
            // returned as entered. Empty text gives 0.
            if (dType == 0) {
                discount = mrp * discount / 100;
            }
        }
        return discount;
    }

    private void addTaxes(LinearLayout linearLayout, TextView tvTaxType, String ptax, String spTax) {
        // Views and both lists are cleared first, so calling this again does not duplicate boxes
        // or taxes.
        linearLayout.removeAllViews();
        selectedTaxArray.clear();
        allTaxArray.clear();
        int taxNumber = 0;

        JsonElement sensorProjectBaseObject = parser.parse(spTax);
        if (!sensorProjectBaseObject.isJsonNull()) {
            JsonArray sensorProjectArray = sensorProjectBaseObject.getAsJsonArray();
            for (JsonElement taxElement : sensorProjectArray) {
                taxNumber++;
                Tax tax = new Gson().fromJson(taxElement, Tax.class);
                selectedTaxArray.add(tax);

                String ttxt = tax.getName() + "(" + tax.getPercentage() + "%)";
                CheckBox box = (CheckBox) getLayoutInflater().inflate(R.layout.checkbox_layout, null);
                box.setText(ttxt);
                // The box is checked before its listener is set, so this does not fire the
                // listener and add the tax a second time.
                box.setChecked(true);
                calculateAmount(false);
                box.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked) {
                        selectedTaxArray.add(tax);
                    } else {
                        removeTaxByIdName(tax.getId(), tax.getName());
                    }
                    calculateAmount(false);
                });
                allTaxArray.add(tax);
                linearLayout.addView(box);
            }
        }


        String taxTypes = MFunction.getMyPrefVal("tax_types", MyApp.getContext());
        JsonElement elem = parser.parse(taxTypes);
        if (!elem.isJsonNull()) {
            JsonArray taxTypeArrays = elem.getAsJsonArray();
            for (int i = 0; i < taxTypeArrays.size(); i++) {
                JsonObject taxTypeObject = taxTypeArrays.get(i).getAsJsonObject();

                String taxTypeid = MFunction.getStringVal(taxTypeObject, "id");
                String taxTypeName = MFunction.getStringVal(taxTypeObject, "tax_name");
                String taxPercentage = MFunction.getStringVal(taxTypeObject, "tax_percent");

                String ttxt = taxTypeName + "(" + taxPercentage + "%)";
                taxNumber++;
                Tax tax = new Tax(taxTypeid, taxTypeName, taxPercentage);
                CheckBox box = (CheckBox) getLayoutInflater().inflate(R.layout.checkbox_layout, null);
                box.setText(ttxt);

                // Company tax types already chosen for the product, matched by both id and name,
                // are not listed again. taxNumber still counts them, but it only decides whether
                // the section is shown.
                if (!taxArrayContains(taxTypeid, taxTypeName, selectedTaxArray)) {
                    box.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        if (isChecked) {
                            selectedTaxArray.add(tax);
                        } else {
                            removeTaxByIdName(tax.getId(), tax.getName());
                        }
                        calculateAmount(false);
                    });
                    allTaxArray.add(tax);
                    linearLayout.addView(box);
                }
            }
        }

        if (taxNumber > 0) {
            showTaxes(linearLayout, tvTaxType);
        } else {
            hideTaxes(linearLayout, tvTaxType);
        }
    }

    //Method to remove tax by checking if id and name are equal
    private void removeTaxByIdName(String taxId, String taxName) {
        for (Tax tax : selectedTaxArray) {
            if (tax.getId().equals(taxId) && tax.getName().equals(taxName)) {
                selectedTaxArray.remove(tax);
                // Breaking right after the removal is required, because continuing the for-each
                // over a modified list throws ConcurrentModificationException. Only the first
                // match is removed.
                break;
            }
        }
    }

    private void removeMTaxById(String taxId) {
        for (Tax tax : mSelectedTaxArray) {
            if (tax.getId().equals(taxId)) {
                // Same as removeTaxByIdName: stop right after removing so the iterator is not used
                // after the change.
                mSelectedTaxArray.remove(tax);
                break;
            }
        }
    }

    private void calculateAmount(boolean showProductAbsent) {
        String mrp = etMrp.getText().toString().trim();
        String quantity = etQuantity.getText().toString();

        // An empty MRP or quantity leaves the amount field untouched. An unparseable quantity
        // counts as 0.
        if (TextUtils.isEmpty(mrp)) {
            return;
        }
        if (TextUtils.isEmpty(quantity)) {
            return;
        }

        float fQuantity = 0;
        try {
            fQuantity = Float.parseFloat(quantity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        double dMrp = 0D;

        try {
            dMrp = MFunction.parseDouble(String.format(Locale.US, mrp), 0D);
        } catch (NumberFormatException e) {
            Log.e("NumberFormatException", e.toString());
        }
        int dType = spinnerDType.getSelectedItemPosition();

        String tempDiscount = etProductDiscount.getText().toString();
        // Discount is checked only when asked for and only when the product_level_discount setting
        // is not "2". A failed check clears the amount and skips the recalculation.
        if (showProductAbsent && !TextUtils.equals("2", MFunction.getCompanySetting("product_level_discount", mContext))) {
            if (!validateDiscount(tempDiscount, dMrp, fQuantity)) return;
        }

        double discount = getDiscount(tempDiscount, dMrp, dType);


        // Type 2 takes the discount off the whole line. Other types take it off each unit. MRP
        // 100, quantity 3 and discount 50 under type 2 gives 250. An amount discount of 10 gives
        // (100 - 10) * 3 = 270.
        double actualAmount = dType == 2 ? ((dMrp * fQuantity) - discount) : ((dMrp - discount) * fQuantity);
        actualAmount = applyTax(actualAmount);

        etAmount.setText(String.format(Locale.US, "%.2f", actualAmount));
    }

    private boolean validateDiscount(String tempDiscount, double dMrp, double fQuantity) {
        double discount;
        if (tempDiscount.isEmpty())
            discount = 0;
        else
            discount = Double.parseDouble(tempDiscount);

        // Zero is rejected only when nonZeroDiscount is set. Percent must not exceed 100, an
        // amount must not exceed the unit MRP, and the whole-line type must not exceed MRP times
        // quantity.
        if (nonZeroDiscount && !TextUtils.equals("2", MFunction.getCompanySetting("product_level_discount", mContext)) && discount == 0) {
            Toast.makeText(mContext, R.string.text_discount_to_greater_than_zero, Toast.LENGTH_SHORT).show();
            etAmount.setText("");
            return false;
        } else if (discount < 0) {
            Toast.makeText(mContext, R.string.text_discount_cannot_less_zero, Toast.LENGTH_SHORT).show();
            etAmount.setText("");
            return false;
        } else if (spinnerDType.getSelectedItemPosition() == 0) {     // Discount in Percentage  %
            if (discount > 100) {
                Toast.makeText(mContext, R.string.text_discount_cannot_be_above, Toast.LENGTH_SHORT).show();
                etAmount.setText("");
                return false;
            }
        } else if (spinnerDType.getSelectedItemPosition() == 1) {      // Discount in Amount
            if (discount > dMrp) {
                Toast.makeText(mContext, R.string.text_discount_more_than_mrp, Toast.LENGTH_SHORT).show();
                etAmount.setText("");
                return false;
            }
        } else if (discount > dMrp * fQuantity) {
            Toast.makeText(mContext, R.string.text_discount_cannot_be_more_overall, Toast.LENGTH_SHORT).show();
            etAmount.setText("");
            return false;
        }
        return true;
    }

    private double applyTax(double actualAmount) {
        double totalTax = 0D;
        for (Tax tax : selectedTaxArray) {
            double tax_actual_value = Double.parseDouble(tax.getPercentage()) / 100;
            // Every tax is applied to the same discounted base, not compounded. 270 with 13% and
            // 5% becomes 270 + 35.1 + 13.5 = 318.6.
            totalTax += (tax_actual_value * actualAmount);
        }
        return actualAmount + totalTax;
    }

    private boolean taxArrayContains(String taxTypeid, String taxTypeName, List<Tax> selectedTaxArray) {
        for (Tax tax : selectedTaxArray) {
            if (tax.getId().equals(taxTypeid) && tax.getName().equals(taxTypeName)) {
                return true;
            }
        }
        return false;
    }

    private void hideTaxes(LinearLayout linearLayout, TextView tvTaxType) {
        tvTaxType.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
    }

    private void showTaxes(LinearLayout linearLayout, TextView tvTaxType) {
        tvTaxType.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.VISIBLE);
    }

    private void hideVariantColorSpinner() {
        clSpinVariantColor.setVisibility(View.GONE);
        spinVarientColor.setVisibility(View.GONE);
        selectedColor = null;
    }


    private void setVariantColorSpinner(String variantColors) {
        //Here varient colors are set for the item.
        JsonArray variantColorArray = parser.parse(variantColors).getAsJsonArray();
        List<String> color_list = new ArrayList<>();

        for (JsonElement variantColor : variantColorArray) {
            color_list.add(variantColor.getAsString());
        }
        // An empty color array hides the spinner and clears selectedColor.
        if (color_list.size() > 0) {
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, color_list);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            spinVarientColor.setAdapter(dataAdapter);
            clSpinVariantColor.setVisibility(View.VISIBLE);
            spinVarientColor.setVisibility(View.VISIBLE);
        } else {
            hideVariantColorSpinner();
        }
    }

    private void setClientInfo(Client temp) {
        boolean isNewOrder = true;
        // Without a client, the add-client prompt shows and isLocation is set.
        if (temp == null) {
            tvAddClient.setVisibility(View.VISIBLE);
            clClient.setVisibility(View.GONE);
            llClientBalance.setVisibility(View.GONE);
            layoutOrderTo.setVisibility(View.GONE);
            isLocation = true;
        } else {
            layoutOrderTo.setVisibility(View.VISIBLE);
            tvAddClient.setVisibility(View.GONE);
            clClient.setVisibility(View.VISIBLE);
            tvCompany.setText(temp.company_name);
            tvName.setText(temp.name);
            tvAddress.setText(temp.address_1);
            String superior = temp.superior;
            // A superior of null, "null", "0" or "" means none. With "order_to" allowed, either a
            // superior or the client type makes the party multi-type. Otherwise a superior counts
            // only if the client type agrees.
            isSelectedPartyIsMultiType = !(superior == null || superior.equals("null") || "0".equals(superior) || "".equals(superior));
            if (MFunction.checkIfCompanySettingAllowed("order_to")) {
                isSelectedPartyIsMultiType = isSelectedPartyIsMultiType || isSelectedPartyIsMultiTypeAccourdingToClientType();
            } else {
                if (isSelectedPartyIsMultiType) {
                    isSelectedPartyIsMultiType = isSelectedPartyIsMultiTypeAccourdingToClientType();
                }
            }
            if (isSelectedPartyIsMultiType) {
                // without internet the warehouse is taken from local data
                isWarehouseSelectedFromLocal = !MFunction.isInternetAvailable(mContext);
            }
            productSorting(temp);
            Log.i("ActivityOrderAddNew", "setClientInfo: " + getSupportActionBar().getTitle());
            orderRadius(temp);
            if (!opList.isEmpty()) {
                if (filteredProduct != null) {
                    sorted = new ArrayList<>();
                    // opList keeps only products whose id is in filteredProduct, in opList's
                    // order. An id listed twice there adds the product twice.
                    for (int i = 0; i < opList.size(); i++) {
                        String op_product_id = opList.get(i).product_id;
                        for (int j = 0; j < filteredProduct.size(); j++) {
                            if (op_product_id.equals(filteredProduct.get(j))) {
                                sorted.add(opList.get(i));
                            }
                        }
                    }
                    if (sorted != null) {
                        opList.clear();
                        opList.addAll(sorted);
                        setrvOrderProductLine(opList);
                    } else {
                        opList.clear();
                        setrvOrderProductLine(opList);
                        tvEmptyList.setVisibility(View.VISIBLE);
                        rvOrderProductLine.setVisibility(View.INVISIBLE);
                    }
                }
            }
            if (MFunction.isInternetAvailable(mContext)) {
                fetchAccountingDetails(temp.client_id);
            }

            if (!tempOrderProductHolder.isEmpty()) {
                schemeAnalysis(tempOrderProductHolder);
            }
            if (MFunction.checkIfCompanySettingAllowInventory() && !isSelectedPartyIsMultiType) {
                manageWareHouseSpinner();
            } else {
                manageOrderToWareIFNoWarehouse();
            }
            llClientBalance.setVisibility(View.GONE);

            // The assignment inside this log call is what clears isNewOrder when editing an order.
            // Removing the log line would change the check below.
            CLog.Companion.d("ActivityOrderAddNew", "@setClientOverview from overview " + fromClientOverview + " " + (isNewOrder = (editOrderClient != null ? false : isNewOrder)));
            if (fromClientOverview && isNewOrder) {
                orderClamHelper.onClientChange();
            }

            isMaxVisitRadiusWithClientValidate();
        }
    }

}
