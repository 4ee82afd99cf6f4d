package com.cysario.delta_sales_app.delta_sales_app.orders;

import android.app.DatePickerDialog;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.orm.ClientNewOrderList;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.orm.ProductScheme;
import com.cysario.delta_sales_app.utility.MFunction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Screen for adding or editing an order. It tracks applied schemes in parallel string lists and
 * recomputes subtotal, discount and grand total as schemes are applied or reverted.
 */
public class ActivityOrderAddNew extends BaseActivity implements
        DatePickerDialog.OnDateSetListener {

    /**
     * Triples per applied product scheme: scheme id, offered product name or variant, offered
     * quantity.
     */
    List<String> schemeOfferedProducts = new ArrayList<>();
    // Holds triples per scheme: scheme id, offered quantity, discount amount
    List<String> schemeHolderForPush=new ArrayList<>();

    private List<HashMap<String, String>> hashMapListOrderTo;

    @BindView(R.id.etIssueDate)
    EditText etIssueDate;

    private String etIssueDateVal;

    private boolean showNepaliDate = false;

    @BindView(R.id.etOrderNote)
    EditText etOrderNote;

    @BindView(R.id.etDiscount)
    EditText etDiscount;

    @BindView(R.id.spinner_order_to)
    Spinner spinnerOrderTo;

    @BindView(R.id.btnAdd)
    Button btnAdd;

    @BindView(R.id.tvWithDVal)
    TextView tvWithDVal;
    @BindView(R.id.tvWithoutDTVal)
    TextView tvWithoutDTVal;
    @BindView(R.id.tvGrandTotalVal)
    TextView tvGrandTotalVal;

    @BindView(R.id.tvSchemeAmtOff)
    TextView textViewSchemeAmtOff;
    @BindView(R.id.tvSchemeAmtOffVal)
    TextView textViewSchemeAmtOffVal;




    Double tempSubTotal = 0.00;
    private double subtotalVal = 0.0;
    private double discountVal = 0.0;
    private double deliveryCharge = 0.0;
    double grandTotal = 0;
    private double withD = 0;

    String currencySymbol = "";

    public String selectedWarehouseId = "";

    boolean isProductTax;
    boolean isProductDiscount;

    ProductScheme productScheme=new ProductScheme();

    boolean fromClientOverview=false;

    ClientNewOrderList editOrderClient= null ;

    OrderClamHelper orderClamHelper;
    /**
     * Sets withD to the subtotal minus the typed discount. Empty or non-numeric input leaves the
     * discount at 0, so withD equals subtotalVal. With subtotal 850 and "50" entered, withD is
     * 800.
     */
    public void applyDiscount() {
        double tmpDiscount = 0.0;
        try {
            tmpDiscount = Double.parseDouble(etDiscount.getText().toString());
        } catch (Exception e) {
        }
        withD = subtotalVal - tmpDiscount;
    }
    List<String> revertedSchemeDiscounts=new ArrayList<>();
    /**
     * Subtracts the summed scheme discount from subt and refreshes the totals. schemeTotalDiscount
     * must hold a value at index 0, because both the log line and the subtraction read it. The
     * list is cleared at the end, so each total is applied only once.
     */
    public void applySchemeDiscount(Double subt){

        Log.i("apply_subt",subt+"");
        Log.i("apply_sche",schemeTotalDiscount.get(0)+"");
        textViewSchemeAmtOff.setVisibility(View.VISIBLE);
        textViewSchemeAmtOffVal.setVisibility(View.VISIBLE);
        // Formatting with Locale.US keeps '.' as the decimal separator, so parseDouble accepts the
        // string in any device locale. For example, 1000 - 150.456 becomes "849.54", then 849.54.
        subtotalVal= Double.parseDouble(String.format(Locale.US, "%.2f", (subt-Double.parseDouble(schemeTotalDiscount.get(0)))));
        // subtotalVal must be set before applyDiscount, which reads it.
        grandTotal = subtotalVal + deliveryCharge;

        applyDiscount();
        if (!isProductTax) {
            updateTaxAmount();
            setAllTaxes(null);
        } else {
            calculateProductTax();
        }
        // Amount shown as scheme savings. With tempSubTotal 1000 and subtotalVal 850, it shows
        // 150.00.
        textViewSchemeAmtOffVal.setText(currencySymbol + " " + String.format(Locale.US, "%.2f", (tempSubTotal-subtotalVal)));
        tvWithoutDTVal.setText(currencySymbol + " " + String.format(Locale.US, "%.2f", subtotalVal));
        tvWithDVal.setText(currencySymbol + " " + String.format(Locale.US, "%.2f", withD));
        tvGrandTotalVal.setText(currencySymbol + " " + String.format(Locale.US, "%.2f", grandTotal));
        orderClamHelper.manageClaimAmountView();
        // Cleared here so the next scheme total starts from empty and is not subtracted twice.
        schemeTotalDiscount.clear();
    }

    /**
     * Per scheme id: the id, then quantity at +1 and amount at +2, as read by
     * applySelectedSchemes.
     */
    List<String> holdingProduct = new ArrayList<>();

    List<String> schemeTotalDiscount = new ArrayList<>();

    /**
     * Applies or reverts one scheme for the products in holdingProduct. task is compared ignoring
     * case; in cases 2 to 5 anything other than "apply" is treated as a revert, while in cases 1
     * and 6 only "apply" or "revert" do anything. An unknown scheme type changes nothing.
     */
    private void applySelectedSchemes(String appliedSchemeId,String task) {

        Double amount_off;
        switch (productScheme.getSchemeTypeBySchemeId(appliedSchemeId)) {
            case "1":
                //buy product get offered product "s" qty
                int offered_qty,tempOffered;

                offered_qty = productScheme.getOffered_Qty(appliedSchemeId);
                // holdingProduct is read as scheme id followed by quantity at +1 and amount at +2.
                // The id must be present; otherwise indexOf gives -1 and the read lands on the
                // first entries of the list.
                int indexOfQty = holdingProduct.indexOf(appliedSchemeId);

                // Whole multiples only, since the cast drops the fraction. With 1 offered per 5
                // bought and 12 held: 12 / 5 = 2.4, cast to 2, so 2 are offered.
                tempOffered = (int) (Double.valueOf(holdingProduct.get(indexOfQty + 1)) / productScheme.getSchemeQuantityBySchemeId(appliedSchemeId));
                offered_qty = offered_qty * tempOffered;
                String productVariantName = productScheme.getSchemeOfferedProductVariantBySchemeId(appliedSchemeId);
                // The literal string "null" is treated like a missing variant, and the product
                // name is used instead.
                if (("null".equals(productVariantName)) || (productVariantName == null) || (productVariantName.isEmpty())) {
                    String productName = productScheme.getSchemeOfferedProductBySchemeId(appliedSchemeId);
                    if (task.equalsIgnoreCase("apply")) {
                        schemeOfferedProducts.add(appliedSchemeId);
                        schemeOfferedProducts.add(productName);
                        schemeOfferedProducts.add(offered_qty + "");

                        // An id that already has a triple gets its offered quantity overwritten in
                        // place rather than a second triple, so the push list holds one entry per
                        // scheme.
                        if (schemeHolderForPush.contains(appliedSchemeId)) {
                            int scIndex = schemeHolderForPush.indexOf(appliedSchemeId);
                            schemeHolderForPush.set(scIndex + 1, offered_qty + "");
                        }else{
                            schemeHolderForPush.add(appliedSchemeId);
                            schemeHolderForPush.add(offered_qty + "");
                            // Product schemes leave the discount slot null, and discount schemes
                            // leave the quantity slot null, so every triple stays three entries
                            // long.
                            schemeHolderForPush.add(null);
                        }
                    }
                    if (task.equalsIgnoreCase("revert")) {
                        int offeredIndex = schemeOfferedProducts.indexOf(appliedSchemeId);
                        // Removes from the highest index down, so the lower indices still point at
                        // the same triple. Revert assumes this scheme was applied earlier and its
                        // triple is in the list.
                        schemeOfferedProducts.remove(offeredIndex + 2);
                        schemeOfferedProducts.remove(offeredIndex + 1);
                        schemeOfferedProducts.remove(offeredIndex);

                        if (schemeHolderForPush.contains(appliedSchemeId)) {
                            // indexOf is taken again before each removal, but the id is removed
                            // last, so both lookups find the same position. The id is removed as
                            // an object, not by index.
                            schemeHolderForPush.remove(schemeHolderForPush.indexOf(appliedSchemeId) + 2);
                            schemeHolderForPush.remove(schemeHolderForPush.indexOf(appliedSchemeId) + 1);
                            schemeHolderForPush.remove(appliedSchemeId);
                        }
                    }
                } else {
                    if (task.equalsIgnoreCase("apply")) {
                        schemeOfferedProducts.add(appliedSchemeId);
                        schemeOfferedProducts.add(productVariantName);
                        schemeOfferedProducts.add(offered_qty + "");

                        if (schemeHolderForPush.contains(appliedSchemeId)) {
                            int scIndex = schemeHolderForPush.indexOf(appliedSchemeId);
                            schemeHolderForPush.set(scIndex + 1, offered_qty + "");
                        }else{
                            schemeHolderForPush.add(appliedSchemeId);
                            schemeHolderForPush.add(offered_qty + "");
                            schemeHolderForPush.add(null);
                        }
                    }
                    if (task.equalsIgnoreCase("revert")) {
                        int offeredIndex = schemeOfferedProducts.indexOf(appliedSchemeId);
                        schemeOfferedProducts.remove(offeredIndex + 2);
                        schemeOfferedProducts.remove(offeredIndex + 1);
                        schemeOfferedProducts.remove(offeredIndex);
                        if (schemeHolderForPush.contains(appliedSchemeId)) {
                            schemeHolderForPush.remove(schemeHolderForPush.indexOf(appliedSchemeId) + 2);
                            schemeHolderForPush.remove(schemeHolderForPush.indexOf(appliedSchemeId) + 1);
                            schemeHolderForPush.remove(appliedSchemeId);
                        }
                    }
                }
                break;

            case "6":
                //Buy product which has amount greater than the set condition qty is calculated from how many times particular expense double divide that amount, then gives you a certain quantity of the selected product.
                int offered_qty2, tempOffered2;
                offered_qty2 = productScheme.getOffered_Qty(appliedSchemeId);
                int indexOf = holdingProduct.indexOf(appliedSchemeId);

                // Amount-based variant of case 1, reading the amount at +2. Held amount 2500
                // against a scheme amount of 1000 gives 2, so the offered quantity is doubled.
                tempOffered2 = (int) (Double.valueOf(holdingProduct.get(indexOf + 2)) / productScheme.getSchemeAmountBySchemeId(appliedSchemeId));

                offered_qty2 = offered_qty2 * tempOffered2;
                String productVariantName2 = productScheme.getSchemeOfferedProductVariantBySchemeId(appliedSchemeId);
                if (("null".equals(productVariantName2)) || (productVariantName2 == null) || (productVariantName2.isEmpty())) {
                    String productName = productScheme.getSchemeOfferedProductBySchemeId(appliedSchemeId);
                    if (task.equalsIgnoreCase("apply")) {
                        schemeOfferedProducts.add(appliedSchemeId);
                        schemeOfferedProducts.add(productName);
                        schemeOfferedProducts.add(offered_qty2 + "");

                        if (schemeHolderForPush.contains(appliedSchemeId)) {
                            int scIndex = schemeHolderForPush.indexOf(appliedSchemeId);
                            schemeHolderForPush.set(scIndex + 1, offered_qty2 + "");
                        }else{
                            schemeHolderForPush.add(appliedSchemeId);
                            schemeHolderForPush.add(offered_qty2 + "");
                            schemeHolderForPush.add(null);
                        }
                    }
                    if (task.equalsIgnoreCase("revert")) {
                        int offeredIndex = schemeOfferedProducts.indexOf(appliedSchemeId);
                        schemeOfferedProducts.remove(offeredIndex + 2);
                        schemeOfferedProducts.remove(offeredIndex + 1);
                        schemeOfferedProducts.remove(offeredIndex);

                        if (schemeHolderForPush.contains(appliedSchemeId)) {
                            schemeHolderForPush.remove(schemeHolderForPush.indexOf(appliedSchemeId) + 2);
                            schemeHolderForPush.remove(schemeHolderForPush.indexOf(appliedSchemeId) + 1);
                            schemeHolderForPush.remove(appliedSchemeId);
                        }
                    }
                } else {
                    if (task.equalsIgnoreCase("apply")) {

                        schemeOfferedProducts.add(appliedSchemeId);
                        schemeOfferedProducts.add(productVariantName2);
                        schemeOfferedProducts.add(offered_qty2 + "");

                        if (schemeHolderForPush.contains(appliedSchemeId)) {
                            int scIndex = schemeHolderForPush.indexOf(appliedSchemeId);
                            schemeHolderForPush.set(scIndex + 1, offered_qty2 + "");
                        }else{
                            schemeHolderForPush.add(appliedSchemeId);
                            schemeHolderForPush.add(offered_qty2 + "");
                            schemeHolderForPush.add(null);
                        }
                    }
                    if (task.equalsIgnoreCase("revert")) {
                        int offeredIndex = schemeOfferedProducts.indexOf(appliedSchemeId);
                        schemeOfferedProducts.remove(offeredIndex + 2);
                        schemeOfferedProducts.remove(offeredIndex + 1);
                        schemeOfferedProducts.remove(offeredIndex);
                        if (schemeHolderForPush.contains(appliedSchemeId)) {
                            schemeHolderForPush.remove(schemeHolderForPush.indexOf(appliedSchemeId) + 2);
                            schemeHolderForPush.remove(schemeHolderForPush.indexOf(appliedSchemeId) + 1);
                            schemeHolderForPush.remove(appliedSchemeId);
                        }
                    }
                }
                break;
            case "2":
            case "4":
                amount_off = 0.0;
                Double percentage_off = productScheme.getPercentage_off(appliedSchemeId);
                int indexOfpercent = holdingProduct.indexOf(appliedSchemeId);

                Log.d("Aj debug ", "holding product " + indexOfpercent + " " + holdingProduct);

                // Percentage of the product amount. 10% of 1234.56 gives 123.456 before
                // MFunction.roundDown2.
                Double totalAmount_product = Double.parseDouble(holdingProduct.get(indexOfpercent + 2));
                amount_off = MFunction.roundDown2((percentage_off / 100) * totalAmount_product);

                Log.i("log_amount_off",amount_off+"");

                if (task.equalsIgnoreCase("apply")) {
                    if (schemeHolderForPush.contains(appliedSchemeId)) {
                        int scIndexPer = schemeHolderForPush.indexOf(appliedSchemeId);
                        schemeHolderForPush.set(scIndexPer + 2, amount_off + "");
                    }else{
                        schemeHolderForPush.add(appliedSchemeId);
                        schemeHolderForPush.add(null);
                        schemeHolderForPush.add(amount_off + "");
                    }

                    // schemeTotalDiscount holds one running total as a string at index 0. It is
                    // created by the first discount scheme and added to by each later one, and
                    // applySchemeDiscount reads and clears it.
                    if(schemeTotalDiscount.isEmpty()){
                        schemeTotalDiscount.add(amount_off + "");
                    }else{
                        Double temp_amount=amount_off;
                        temp_amount=Double.parseDouble(schemeTotalDiscount.get(0))+temp_amount;
                        temp_amount=MFunction.roundDown2(temp_amount);
                        schemeTotalDiscount.set(0,temp_amount+"");
                    }
                } else {

                    // Reverted amounts are summed the same way into index 0 of
                    // revertedSchemeDiscounts.
                    if(revertedSchemeDiscounts.isEmpty()){
                        revertedSchemeDiscounts.add(amount_off + "");
                    }else{
                        Double temp_amount=amount_off;
                        temp_amount=Double.parseDouble(revertedSchemeDiscounts.get(0))+temp_amount;
                        revertedSchemeDiscounts.set(0,temp_amount+"");
                    }

                    if (schemeHolderForPush.contains(appliedSchemeId)) {
                        schemeHolderForPush.remove(schemeHolderForPush.indexOf(appliedSchemeId) + 2);
                        schemeHolderForPush.remove(schemeHolderForPush.indexOf(appliedSchemeId) + 1);
                        schemeHolderForPush.remove(appliedSchemeId);
                    }
                }

                break;

            case "3":
                amount_off = 0.0;
                Double discount_amount = productScheme.getDiscount_amount(appliedSchemeId);
                int indexOfAmount = holdingProduct.indexOf(appliedSchemeId);

                double requiredQty = Double.valueOf(holdingProduct.get(indexOfAmount + 1));
                double scheme_qty = productScheme.getSchemeQuantityBySchemeId(appliedSchemeId);
                // Whole multiples of the scheme quantity earn the fixed discount. At 50 off per 5
                // units with 12 held: 12 / 5 gives 2, so 100 off.
                int number = (int) (requiredQty / scheme_qty);
                amount_off = MFunction.roundDown2(discount_amount * number);

                if (task.equalsIgnoreCase("apply")) {

                    if (schemeHolderForPush.contains(appliedSchemeId)) {
                        int scIndexAmo = schemeHolderForPush.indexOf(appliedSchemeId);
                        schemeHolderForPush.set(scIndexAmo + 2, amount_off + "");
                    }else{
                        schemeHolderForPush.add(appliedSchemeId);
                        schemeHolderForPush.add(null);
                        schemeHolderForPush.add(amount_off + "");
                    }

                    if(schemeTotalDiscount.isEmpty()){
                        schemeTotalDiscount.add(amount_off + "");
                    }else{
                        Double temp_amount=amount_off;
                        temp_amount=Double.parseDouble(schemeTotalDiscount.get(0))+temp_amount;
                        temp_amount=MFunction.roundDown2(temp_amount);
                        schemeTotalDiscount.set(0,(temp_amount)+"");
                    }

                } else {

                    if(revertedSchemeDiscounts.isEmpty()){
                        revertedSchemeDiscounts.add(amount_off + "");
                    }else{
                        Double temp_amount=amount_off;
                        temp_amount=Double.parseDouble(revertedSchemeDiscounts.get(0))+temp_amount;
                        revertedSchemeDiscounts.set(0,temp_amount+"");
                    }

                    if (schemeHolderForPush.contains(appliedSchemeId)) {
                        schemeHolderForPush.remove(schemeHolderForPush.indexOf(appliedSchemeId) + 2);
                        schemeHolderForPush.remove(schemeHolderForPush.indexOf(appliedSchemeId) + 1);
                        schemeHolderForPush.remove(appliedSchemeId);
                    }
                }

                break;

            case "5":
                amount_off = 0.0;
                Double discount_amount1 = productScheme.getDiscount_amount(appliedSchemeId);
                int indexOfAmount1 = holdingProduct.indexOf(appliedSchemeId);
                double requiredAmount = Double.valueOf(holdingProduct.get(indexOfAmount1 + 2));
                double scheme_amount1 = productScheme.getSchemeAmountBySchemeId(appliedSchemeId);
                // Fixed discount per whole multiple of the scheme amount. A held amount of 2500
                // against a scheme amount of 1000 at 75 off gives 2 × 75 = 150.
                int scheme_product_qtyRequired = (int) (requiredAmount / scheme_amount1);
                amount_off = MFunction.roundDown2(Double.parseDouble(String.valueOf(discount_amount1 * scheme_product_qtyRequired)));

                if (task.equalsIgnoreCase("apply")) {

                    if (schemeHolderForPush.contains(appliedSchemeId)) {
                        int scIndexAmo1 = schemeHolderForPush.indexOf(appliedSchemeId);
                        schemeHolderForPush.set(scIndexAmo1 + 2, amount_off + "");
                    }else{
                        schemeHolderForPush.add(appliedSchemeId);
                        schemeHolderForPush.add(null);
                        schemeHolderForPush.add(amount_off + "");
                    }

                    if(schemeTotalDiscount.isEmpty()){
                        schemeTotalDiscount.add(amount_off + "");
                    }else{
                        Double temp_amount=MFunction.roundDown2(Double.parseDouble(schemeTotalDiscount.get(0)))+amount_off;
                        schemeTotalDiscount.set(0,temp_amount+"");
                    }

                } else {

                    if(revertedSchemeDiscounts.isEmpty()){
                        revertedSchemeDiscounts.add(amount_off + "");
                    }else {
                        Double temp_amount = MFunction.roundDown2(Double.parseDouble(revertedSchemeDiscounts.get(0))) ;
                        temp_amount=temp_amount+amount_off;
                        revertedSchemeDiscounts.set(0,temp_amount+"");
                    }

                    if (schemeHolderForPush.contains(appliedSchemeId)) {
                        schemeHolderForPush.remove(schemeHolderForPush.indexOf(appliedSchemeId) + 2);
                        schemeHolderForPush.remove(schemeHolderForPush.indexOf(appliedSchemeId) + 1);
                        schemeHolderForPush.remove(appliedSchemeId);
                    }
                }

                break;

        }
    }


    /**
     * Fills the form from an existing order and switches the screen to edit mode.
     */
    private void setEditOrderClient(ClientNewOrderList editOrder) {

        getSupportActionBar().setTitle(R.string.text_edit_order);
        btnAdd.setText(R.string.text_update);

        if (hashMapListOrderTo != null || editOrder.order_to == null || editOrderClient.order_to == null) {

            Log.d("ActivityOrderAddNew","orderEdit fromClientOverview");
            // When opened from the client overview, the order-to id comes from editOrderClient;
            // otherwise from editOrder. The loop keeps going after a match, so the last matching
            // row is selected.
            if(fromClientOverview){
                Log.d("ActivityOrderAddNew","orderEdit fromClientOverview1"+fromClientOverview);
                for (int i = 0; i < (hashMapListOrderTo.size()); i++) {
                    Log.d("ActivityOrderAddNew","orderEdit fromClientOverview2"+i);
                    if (TextUtils.equals(editOrderClient.order_to, hashMapListOrderTo.get(i).get("id"))) {

                        Log.d("ActivityOrderAddNew","orderEdit fromClientOverview3"+i);
                        spinnerOrderTo.setSelection(i);
                    }
                }
            }else {
                Log.d("ActivityOrderAddNew","orderEdit fromClientOverview not");
                for (int i = 0; i < (hashMapListOrderTo.size()); i++) {
                    Log.d("ActivityOrderAddNew","orderEdit fromClientOverview not1");
                    if (TextUtils.equals(editOrder.order_to, hashMapListOrderTo.get(i).get("id"))) {
                        Log.d("ActivityOrderAddNew","orderEdit fromClientOverview not2");
                        spinnerOrderTo.setSelection(i);
                    }
                }
            }
        }
        String orderDateNep, orderDate = editOrder.order_date;

        // The field shows the Nepali date only when showNepaliDate is set and a matching entry
        // exists; otherwise it is left unchanged. etIssueDateVal always keeps the English date.
        if (!showNepaliDate) {
            etIssueDate.setText(orderDate);
        } else {
            NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(orderDate);
            if (nepaliEngDate != null) {
                orderDateNep = nepaliEngDate.getNepDate();
                etIssueDate.setText(orderDateNep);
            }
        }
        etIssueDateVal = orderDate;
        // An unparsable discount falls back to 0.
        discountVal = MFunction.parseFloat(editOrder.discount, 0f);

        setClientProducts(editOrder);

        if (!isProductDiscount) {
            setDiscountSpinnerSelection(editOrder.discount_type);
            // Shown with two decimals and '.' as the separator; an unparsable value shows 0.00.
            etDiscount.setText(String.format(Locale.US, "%.2f", MFunction.parseDouble(editOrder.discount, 0.00)));
        }

        if (!isProductTax) {
            setAllTaxes(editOrder.taxes);
        }

        // A null note is set as is; any other note is parsed as HTML so its markup shows as styled
        // text.
        if (editOrder.order_note == null) {
            etOrderNote.setText(editOrder.order_note);
        } else {
            etOrderNote.setText(Html.fromHtml(editOrder.order_note));
        }

        selectedWarehouseId = editOrder.warehouse_id;
    }

}
