package com.cysario.delta_sales_app.delta_sales_app.orders;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.OrderProductLineAdapter;
import com.cysario.delta_sales_app.delta_sales_app.DecimalDigitsInputFilter;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.dto.ValidationDto;
import com.cysario.delta_sales_app.mvvm.models.Tax;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.OrderProduct;
import com.cysario.delta_sales_app.orm.PartyRates;
import com.cysario.delta_sales_app.orm.Product;
import com.cysario.delta_sales_app.orm.ProductVariant;
import com.cysario.delta_sales_app.orm.UnitConversion;
import com.cysario.delta_sales_app.orm.UnitType;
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

public class ActivityOrderAddNew extends BaseActivity implements  DatePickerDialog.OnDateSetListener {


    private final List<OrderProduct> opList = new ArrayList<>();

    private Context mContext;

    private List<PartyRates> partyRates;

    public OrderProductLineAdapter orderProductLineAdapter;

    OrderProduct proEdited;
    ProductVariant selectedVariant;

    List<UnitType> listUnitType = new ArrayList<>();
    List<ProductVariant> listProductVariant = new ArrayList<>();

    private Spinner spinProductVariant;
    private Spinner spinUnitType, spinVarientColor;
    private EditText etProductDiscount;

    ConstraintLayout clSpinProductVariant,clSpinVariantColor;

    UnitType selectedUnit = null;

    Client clientInfo;
    private Double currentConvertedMrp;
    boolean isProductDiscount;
    boolean isProductTax;
    private boolean isOrderWithAmount;
    private boolean productEditActive = false;

    List<Tax> selectedTaxArray = new ArrayList<>();

    Spinner spinnerDType;

    TextView tvShortDesc;
    EditText etQuantity, etAmount, etMrp;
    String selectedColor;
    private CreateOrderUtil createOrderUtil;

    String clientRatePartyID = "";
    private String stockUntStr = "";
    private String fetchingStockMsg = "";

    @BindView(R.id.spinDiscountType)
    Spinner spinDiscountType;

    /*
     * Opens the edit dialog for an order line: fills its fields from the line,
     * wires the variant, unit, quantity and discount controls, and saves the edited line.
     */
    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    private void productEdit(final int position, OrderProduct product) {
        // Cleared so a variant picked in an earlier dialog cannot satisfy the variant-required
        // check on submit for this line.
        selectedVariant = null;
        fetchingStockMsg = "Please wait, fetching stock.";
        // Party rates are reloaded from storage on every edit, so rate changes saved since the
        // last edit are picked up.
        partyRates = PartyRates.listAll(PartyRates.class);
        orderProductLineAdapter.removeErrorInItem(position);
        // A missing or unparsable var_colors setting counts as 0. 1 shows the colour spinner per
        // variant, and 2 shows the line's stored attribute text instead.
        int variantColorSetting = MFunction.parseInt(MFunction.getCompanySetting("var_colors", mContext),0);
        boolean variantFlag = variantColorSetting==1;
        // One-element array so the anonymous listener can change it. The first variant callback,
        // fired when the spinner is first laid out, must not reset the unit spinner or the
        // discount range loaded from the line.
        boolean isFirstLaunch[]={true};
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_product_quantity, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(dialogView);

        clSpinProductVariant = dialogView.findViewById(R.id.clSpinProductVariant);
        spinProductVariant = dialogView.findViewById(R.id.spinProductVariant);

        clSpinVariantColor = dialogView.findViewById(R.id.clSpinVariantColor);
        spinVarientColor = dialogView.findViewById(R.id.spinVariantColor);

        spinnerDType = dialogView.findViewById(R.id.spinDiscountType);

        tvShortDesc = dialogView.findViewById(R.id.tvShortDesc);

        TextInputLayout tilMrp = dialogView.findViewById(R.id.tilMrp);
        etMrp = dialogView.findViewById(R.id.etMrp);
        etQuantity = dialogView.findViewById(R.id.etQty);
        etAmount = dialogView.findViewById(R.id.etAmount);
        etProductDiscount = dialogView.findViewById(R.id.etDiscountAmount);
        LinearLayout llTax = dialogView.findViewById(R.id.ll_taxes);
        LinearLayout llDiscount = dialogView.findViewById(R.id.ll_discount);
        TextInputLayout tilQty = dialogView.findViewById(R.id.tilQty);
        TextView tvTaxOnProduct = dialogView.findViewById(R.id.tv_tax_label);
        TextView tvProductStock = dialogView.findViewById(R.id.tvProductStock);
        TextView tvDiscountRange = dialogView.findViewById(R.id.tvDiscountRange);
        TextView evVariantAttribute = dialogView.findViewById(R.id.evVariantAttribute);


        proEdited = product;
        etMrp.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(11, 2)});
        etProductDiscount.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(11, 2)});

        etMrp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etMrp.setSelection(etMrp.getText().length());
            }
        });

        Product p1 = Product.findByProductID(proEdited.product_id);
        final String strVariants;
        // A non-empty variant string marks the product as having variants. The submit handler then
        // requires a variant to be selected.
        if(p1.product_variants!=null){
            strVariants = ""+p1.product_variants ;
        }else {
            strVariants = "";
        }

        List<UnitConversion> conversionsList = null;
        String conversions = product.conversion;
        // A null or empty conversion leaves conversionsList null. Otherwise it must be a JSON
        // array of UnitConversion objects, or the cast throws.
        if(conversions!=null && !conversions.isEmpty()){
            conversionsList  = new ArrayList<>();
            JsonArray conversionJsonArray = (JsonArray) new JsonParser().parse(conversions);
            for (JsonElement entry:conversionJsonArray)
                conversionsList.add(new Gson().fromJson(entry,UnitConversion.class));
        }
        if(isOrderWithAmount){

            tilMrp.setVisibility(View.VISIBLE);
            etMrp.setVisibility(View.VISIBLE);

            etAmount.setVisibility(View.VISIBLE);
            if(isProductTax){
                addTaxes(llTax, tvTaxOnProduct, product.product_tax, product.total_tax);
            }else{
                hideTaxes(llTax, tvTaxOnProduct);
            }
            // With product discount on, the rate is always locked. Without it, the rate is
            // editable only when allow_to_change_applied_rate is allowed.
            if(isProductDiscount){
                tilMrp.setHint(getString(R.string.text_mrp));
                etMrp.setEnabled(false);
                etMrp.setTextColor(getResources().getColor(R.color.black));
                showDiscount(llDiscount);
            }else{
                hideDiscount(llDiscount);
                if(!MFunction.checkIfCompanySettingAllowed("allow_to_change_applied_rate")){
                    etMrp.setTextColor(getResources().getColor(R.color.black));
                    etMrp.setEnabled(false);
                }
            }
        }else{
            hideDiscount(llDiscount);
            hideTaxes(llTax, tvTaxOnProduct);
            tilMrp.setVisibility(View.GONE);
            etMrp.setVisibility(View.GONE);
            etAmount.setVisibility(View.GONE);
            enlargeQtyContainer(tilQty);
        }
        spinUnitType = dialogView.findViewById(R.id.spinUnitType);

        tvShortDesc.setText(proEdited.short_desc);
        tvShortDesc.setVisibility(View.VISIBLE);
        if(!variantFlag){
            hideVariantColorSpinner();
        }

        // clientRatePartyID is a field, so a client without a rate ID keeps whatever ID an earlier
        // call left there.
        if(clientInfo!=null && clientInfo.rate_id!=null)
            clientRatePartyID = clientInfo.rate_id;

        // If several party rates share the ID, the last one wins. jsonArray stays null when none
        // matches, and prices then come from the product or variant.
        JsonArray jsonArray = null;
        for (int j = 0; j < partyRates.size(); j++) {
            if(clientRatePartyID.equalsIgnoreCase(partyRates.get(j).party_rate_id)){
                jsonArray = new JsonParser().parse(partyRates.get(j).details).getAsJsonArray();
            }
        }
        String list = strVariants;
        if (!TextUtils.isEmpty(list)) {// Product has variants
            clSpinProductVariant.setVisibility(View.VISIBLE);
            spinProductVariant.setVisibility(View.VISIBLE);
            tvShortDesc.setVisibility(View.VISIBLE);
            setSpinVariant(list);

            if(variantColorSetting==2){
                evVariantAttribute.setVisibility(View.VISIBLE);
                evVariantAttribute.setText(product.variant_colors);
            }

            JsonArray finalJsonArray = jsonArray;
            boolean finalVarCol = variantFlag;
            // Wrapped in an array so the listener can capture it; conversionsList itself is
            // reassigned above.
            final List<UnitConversion>[] finalConversionsList = new List[]{conversionsList};
            spinProductVariant.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position1, long id) {
                    // Position 0 is the no-variant entry. Other positions index listProductVariant
                    // directly, so that list must line up with the spinner items.
                    if (position1 > 0) {
                        selectedVariant = listProductVariant.get(position1);
                        // The stock label uses the unit symbol and falls back to the unit name
                        // when the symbol is empty.
                        stockUntStr = selectedVariant.unit_symbol;
                        if(TextUtils.isEmpty(stockUntStr)){
                            stockUntStr = selectedVariant.unit_name;
                        }
                        if(MFunction.checkIfCompanySettingAllowInventory()){
                            fetchWarehousePrdQty(selectedVariant.product_id,selectedVariant.variant_id,selectedVariant.unit,tvProductStock);
                        }
                        tvShortDesc.setText(selectedVariant.short_desc);

                        if(finalJsonArray!=null){
                            for (int j = 0; j < finalJsonArray.size(); j++) {
                                JsonObject entries = finalJsonArray.get(j).getAsJsonObject();
                                // String.valueOf gives the element's JSON text. A string value
                                // keeps its quotes, and a missing key gives "null", so matches
                                // depend on how the IDs are stored.
                                String product_id = String.valueOf(entries.get("product_id"));
                                String variant_id = String.valueOf(entries.get("variant_id"));
                                if(TextUtils.equals(product_id,product.product_id)){
                                    if(variant_id!=null && TextUtils.equals(variant_id,selectedVariant.variant_id)){
                                        String mrp = String.valueOf(entries.get("mrp"));
                                        selectedVariant.mrp = mrp;
                                        etMrp.setText(String.format(Locale.US, "%.2f", MFunction.parseDouble(mrp, 0)));
                                    }else{
                                        etMrp.setText(String.format(Locale.US, "%.2f",MFunction.parseDouble(selectedVariant.mrp, 0)));
                                    }
                                }else {
                                    etMrp.setText(String.format(Locale.US, "%.2f",MFunction.parseDouble(selectedVariant.mrp, 0)));
                                }
                            }
                        }else {
                            etMrp.setText(String.format(Locale.US, "%.2f",MFunction.parseDouble(selectedVariant.mrp, 0)));
                        }

                        // An empty variant MRP gives 0. Any other non-numeric text makes
                        // Double.parseDouble throw.
                        currentConvertedMrp = !selectedVariant.mrp.isEmpty() ? Double.parseDouble(selectedVariant.mrp) : 0;
                        Log.i("onItemSelected: ", currentConvertedMrp.toString());
                        if(finalVarCol){
                            if(selectedVariant.variant_colors!=null && !selectedVariant.variant_colors.isEmpty()){
                                setVariantColorSpinner(selectedVariant.variant_colors);
                            } else hideVariantColorSpinner();
                        }
                        // Discount range and unit choices are reset only on later variant changes,
                        // never on the initial callback.
                        if(isFirstLaunch[0]){
                            isFirstLaunch[0] =false;
                        }else{
                            if(createOrderUtil.shouldCheckDiscountRange()){
                                tvDiscountRange.setVisibility(View.VISIBLE);
                                tvDiscountRange.setText(createOrderUtil.getDiscountRangeDisplayMessage(selectedVariant.product_id, selectedVariant.variant_id));
                            }
                            // A new variant resets the unit choices to that variant's own unit
                            // plus the line's conversions.
                            UnitType unitType = new UnitType(selectedVariant.unit, selectedVariant.unit_name, selectedVariant.unit_symbol);
                            setSpinUnitType(unitType, finalConversionsList[0], null);
                        }
                    } else if (position1 == 0) {
                        if(finalVarCol){
                            hideVariantColorSpinner();
                        }
                        selectedVariant = null;
                        spinUnitType.setEnabled(true);

                        tvShortDesc.setText(proEdited.short_desc);
                        etMrp.setText(String.format(Locale.US, "%.2f",MFunction.parseDouble(proEdited.mrp, 0)));

                        // Choosing no variant restores the line's own description and rate.
                        currentConvertedMrp = !proEdited.mrp.isEmpty() ? MFunction.parseDouble(proEdited.mrp,0) : 0;
                        if(isFirstLaunch[0]){
                            isFirstLaunch[0] =false;
                        }
                        else{
                            setSpinUnitType(null, null, null);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            spinVarientColor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int itemPosition, long itemId) {
                    selectedColor = spinVarientColor.getItemAtPosition(itemPosition).toString();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        } else {// Product has no variants
            stockUntStr = product.unit_symbol;
            if(TextUtils.isEmpty(stockUntStr)){
                stockUntStr = product.unit_name;
            }
            if(MFunction.checkIfCompanySettingAllowInventory()){
                fetchWarehousePrdQty(product.product_id,"",product.unit,tvProductStock);
            }

            clSpinProductVariant.setVisibility(View.GONE);
            spinProductVariant.setVisibility(View.GONE);
            clSpinVariantColor.setVisibility(View.GONE);
            spinVarientColor.setVisibility(View.GONE);

            // With no matching party-rate entry, neither field is written here. The unit spinner's
            // first callback below still writes product.mrp when amounts are shown.
            if(jsonArray!=null){
                for (int j = 0; j < jsonArray.size(); j++) {
                    JsonObject entries = jsonArray.get(j).getAsJsonObject();
                    String product_id = String.valueOf(entries.get("product_id"));
                    if (TextUtils.equals(product_id, product.product_id)) {
                        String mrp = String.valueOf(entries.get("mrp"));
                        etMrp.setText(String.format(Locale.US, "%.2f",MFunction.parseDouble(mrp, 0)));
                        etAmount.setText(String.format(Locale.US, "%.2f",MFunction.parseDouble(mrp, 0)));
                    }
                }
            }else {
                etMrp.setText(String.format(Locale.US, "%.2f",MFunction.parseDouble(product.mrp, 0)));
                etAmount.setText(String.format(Locale.US, "%.2f",MFunction.parseDouble(product.mrp, 0)));
            }
        }

        spinUnitType.setVisibility(View.VISIBLE);

        UnitType unitType = new UnitType(product.unit,product.unit_name,product.unit_symbol);
        UnitType defUnitType = new UnitType(product.default_unit,product.default_unit_name,product.default_unit_symbol);
        // Separate flag from isFirstLaunch because the unit spinner fires its own initial
        // callback.
        boolean[] isFirst = {true};
        setSpinUnitType(unitType, conversionsList,defUnitType);
        final List<UnitConversion>[] finalConversionsList = new List[]{conversionsList};
        spinUnitType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                UnitType newSelectedUnit = listUnitType.get(position);
                if(isOrderWithAmount){
                    if(!isFirst[0]){
                        // Converts the rate from the previously selected unit to the new one, so
                        // selectedUnit must still hold the old unit at this point.
                        calculateMrp(finalConversionsList[0],selectedUnit,newSelectedUnit);
                    }else{
                        // The first callback restores the line's stored rate as is, because that
                        // rate is already in the line's unit.
                        etMrp.setText(String.format(Locale.US, "%.2f",MFunction.parseDouble(product.mrp, 0)));
                        isFirst[0] = false;
                    }
                }
                // Updated only after the conversion above; swapping the order would convert from
                // the new unit to itself.
                selectedUnit = newSelectedUnit;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinUnitType.getSelectedView();

        // Amount is always derived from rate, quantity and discount, never typed.
        etAmount.setEnabled(false);
        etQuantity.setText(product.quantity);

        boolean isDecimalOnOrder = TextUtils.equals("1", MFunction.getCompanySetting("decimal_on_order", mContext, "0"));
        boolean isDiscountInPercentage = "1".equals(MFunction.getCompanySetting("is_discount_in_percentage",mContext));
        // With decimal_on_order set to "1", quantity takes decimals. Otherwise it is a whole
        // number of at most 5 characters.
        if (isDecimalOnOrder) {
            etQuantity.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(5, 2)});
            etQuantity.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            etQuantity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    etQuantity.setSelection(etQuantity.getText().length());
                }
            });
        } else {
            etQuantity.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
            etQuantity.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        // An empty stored MRP gives 0 for later conversions.
        currentConvertedMrp = product.mrp.isEmpty() ? 0 : Double.parseDouble(product.mrp);
        etProductDiscount.setText(String.format(Locale.US, "%.2f",MFunction.parseDouble(product.pdiscount, 0)));

        // Example: mrp "120.50" and quantity "3" give 361.50. Both strings must parse as floats
        // here.
        float am = Float.parseFloat(product.mrp) * Float.parseFloat(product.quantity);

        etAmount.setText(String.format(Locale.US, "%.2f",am));

        if(createOrderUtil.shouldCheckDiscountRange()){
            tvDiscountRange.setVisibility(View.VISIBLE);
            tvDiscountRange.setText(createOrderUtil.getDiscountRangeDisplayMessage(product.product_id,product.product_variant_id));
        }

        etMrp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressLint("DefaultLocale")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty rate skips recalculation and leaves the previous amount shown.
                if (s.length() != 0) {
                    calculateAmount(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the quantity also clears the amount, so a stale total is never
                // submitted.
                if (s.length() != 0) {
                    calculateAmount(false);
                } else {
                    etAmount.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        Log.d("ActivityOrderAddNew", "@productEdit " + isProductDiscount);

        if (isProductDiscount) {
            // In percentage mode, a stored type at index 0 gets an adapter holding only "%". Any
            // other stored type gets the adapter ["%", stored type], so its selection index is
            // remapped to 1.
            int spinnerDTypeIndex = getpDiscountSpinnerSelection(product.pdiscount_type);
            // Keeps the stored index so the listener knows the two-entry adapter is in use.
            int finalDiscountAdapterIndex = spinnerDTypeIndex;
            if(isDiscountInPercentage){
                if(spinnerDTypeIndex == 0){
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, new String[]{"%"});
                    spinnerDType.setAdapter(adapter);
                }else {
                    String [] discountTypes = getResources().getStringArray(R.array.array_product_discount_type);
                    String [] strings = {"%",discountTypes[spinnerDTypeIndex]};
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, strings);
                    spinnerDType.setAdapter(adapter);
                    spinnerDTypeIndex = 1;
                    // The range message applies to the percentage entry only, so it starts hidden
                    // when the stored type is the other one.
                    tvDiscountRange.setVisibility(View.GONE);
                }
            }


            spinnerDType.setSelection(spinnerDTypeIndex);
            etProductDiscount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Recalculates after the edit is applied. An empty discount leaves the amount
                    // unchanged.
                    if (s.length() != 0) {
                        calculateAmount(true);
                    }

                }
            });

            TextView finalRangeDisplay = tvDiscountRange;
            spinnerDType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Also runs once when the spinner first reports its selection, so the amount
                    // is recomputed on opening.
                    calculateAmount(false);
                    if(isDiscountInPercentage && finalDiscountAdapterIndex!=0){
                        if(position == 0){
                            finalRangeDisplay.setVisibility(View.VISIBLE);
                        }else {
                            finalRangeDisplay.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        dialogBuilder.setTitle(product.product_name);
        // Not cancelable, so the dialog closes only through Submit or Cancel, and Cancel resets
        // productEditActive.
        dialogBuilder.setCancelable(false);

        // The positive button is re-wired after show() so the dialog stays open on invalid input.
        dialogBuilder.setPositiveButton(getResources().getString(R.string.submit), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        dialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
                productEditActive = false;
            }
        });

        AlertDialog otpDialog = dialogBuilder.create();
        otpDialog.show();

        // getButton returns null before show(), so this listener can only be attached here.
        otpDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String qty = etQuantity.getText().toString().trim();
                if (TextUtils.isEmpty(qty)) {
                    Toast.makeText(mContext, R.string.text_quantity_not_to_blank, Toast.LENGTH_LONG).show();
                    etAmount.setText("");
                    return;
                }
                // Unparsable quantity becomes 0 and is rejected below as invalid.
                double reqQty = MFunction.parseDouble(qty, 0);
                // Stock is checked only when that setting is on, and before any rate or amount
                // checks.
                if(checkIfValidateStockQtyWhilePlacingOrder() && !checkIfEditProductQtyIsValid(reqQty)){
                    return;
                }
                Boolean isInputOK = true;

                String rate = etMrp.getText().toString().trim();

                String amount = etAmount.getText().toString().trim();

                if (!TextUtils.isEmpty(strVariants)) {
                    if (selectedVariant == null) {
                        Toast.makeText(mContext, R.string.text_select_any_variant, Toast.LENGTH_LONG).show();
                        spinProductVariant.requestFocus();
                        return;
                    }
                }

                if (TextUtils.isEmpty(rate)) {
                    Toast.makeText(mContext, R.string.text_rate_not_to_blank, Toast.LENGTH_LONG).show();
                    etAmount.setText("");
                    return;
                }

                if (TextUtils.isEmpty(amount)) {
                    Toast.makeText(mContext, R.string.text_field_not_to_blank, Toast.LENGTH_LONG).show();
                    etAmount.setText("");
                    return;
                }

                // A lone "." passes the empty check but is not a number.
                if(rate.equals(".")){
                    Toast.makeText(mContext, R.string.text_rate_should_have_decimal, Toast.LENGTH_LONG).show();
                    etAmount.setText("");
                    return;
                }

                double rate1 = MFunction.parseDouble(rate,0);
                double reqAmt,qty1;
                // Example: rate 120.5 and quantity 3 give reqAmt 361.5, the total before discount
                // or tax.
                if(reqQty>0){
                    qty1 =  reqQty ;
                    reqAmt =  rate1 * qty1;

                    // When a non-percentage type is chosen in percentage mode, only the minimum
                    // order quantity is checked, not the discount range.
                    if(isDiscountInPercentage && spinnerDType.getSelectedItemPosition()!=0){
                        ValidationDto percentageValidationDto = createOrderUtil.checkMoq(reqQty, MFunction.parseDouble(product.minimum_order_qty,0));
                        isInputOK = percentageValidationDto.isValid();
                        if(!isInputOK){
                            Toast.makeText(mContext, percentageValidationDto.getMsg(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }else {
                        // Validates against the variant when one is chosen, since minimum quantity
                        // and discount limits can differ per variant.
                        if(selectedVariant==null){
                            ValidationDto  productValidationDto = createOrderUtil.checkMoqAndDiscount(reqQty, MFunction.parseDouble(etProductDiscount.getText().toString(), 0),product);
                            isInputOK = productValidationDto.isValid();
                            if(!isInputOK){
                                Toast.makeText(mContext, productValidationDto.getMsg(), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }else {
                            ValidationDto  productValidationDto = createOrderUtil.checkMoqAndDiscount(reqQty, MFunction.parseDouble(etProductDiscount.getText().toString(), 0),selectedVariant);
                            isInputOK = productValidationDto.isValid();
                            if(!isInputOK){
                                Toast.makeText(mContext, productValidationDto.getMsg(), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }

                } else {
                    Toast.makeText(mContext, R.string.text_invalid_quantity, Toast.LENGTH_LONG).show();
                    etAmount.setText("");
                    return;
                }

                if (isInputOK) {

                    // Stored from the parsed double, so "3" becomes "3.0".
                    proEdited.quantity = String.valueOf(qty1);
                    if(selectedVariant!=null){
                        proEdited.product_variant_id = selectedVariant.variant_id;
                        proEdited.product_variant_name = selectedVariant.variant;
                        proEdited.short_desc = selectedVariant.short_desc;
                    }
                    // The rate text is stored as typed in mrp, while rate holds the parsed value.
                    // Example: "120.50" becomes "120.5".
                    proEdited.mrp = etMrp.getText().toString();
                    // No colour chosen clears any colour previously stored on the line.
                    if(selectedColor!=null)
                        proEdited.variant_colors = selectedColor;
                    else
                        proEdited.variant_colors = "";

                    // With setting 2, the attribute text replaces any spinner colour.
                    if(variantColorSetting==2){
                        proEdited.variant_colors = evVariantAttribute.getText().toString();
                    }
                    proEdited.rate = String.valueOf(rate1);
                    proEdited.ptotal_amt = String.valueOf(reqAmt);
                    proEdited.unit = UnitType.getUnitID(proEdited, selectedUnit);
                    proEdited.unit_name = UnitType.getUnitName(proEdited, selectedUnit);
                    proEdited.unit_symbol = UnitType.getUnitSymbol(proEdited, selectedUnit);
                    // The final amount is the displayed amount after discount and tax, unlike
                    // ptotal_amt.
                    proEdited.pfinal_amount = etAmount.getText().toString();
                    // Discount and tax fields are written only when those features are on.
                    // Otherwise the line keeps its old values.
                    if (isProductDiscount) {
                        proEdited.pdiscount = etProductDiscount.getText().toString();
                        proEdited.pdiscount_type = getDiscountType(spinnerDType.getSelectedItemPosition());
                    }
                    if (isProductTax) {
                        proEdited.total_tax = new Gson().toJson(selectedTaxArray);
                    }

                    // The edited line replaces the entry at the same position, and the list is
                    // redrawn from opList.
                    opList.set(position, proEdited);
                    setrvOrderProductLine(opList);
                    otpDialog.dismiss();
                    productEditActive = false;
                }
            }
        });
        Log.d("ActivityOrderAddNew", "@productEdit check crash");
    }

}
