/*
 * Renders an order's product lines, each with a name and variant, description, quantity, rate,
 * line total, optional discount and tax labels, variant colours, and an error marker. The line
 * total is quantity times MRP, minus the product discount, plus each tax percent applied to the
 * discounted amount. Tax data is a JSON array string in total_tax, parsed by one shared JsonParser
 * for both the label and the total. Callers flag rows with setErrorInItem and clear them with
 * removeErrorInItem; each bind checks those flagged positions.
 */
package com.cysario.delta_sales_app.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.orm.OrderProduct;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class OrderProductLineAdapter extends RecyclerView.Adapter<OrderProductLineAdapter.ViewHolder> {
    final String TAG = "OrderProductLineAdapter";

    private List<OrderProduct> opList;
    private String currencySymbol;
    private boolean isOrderWithAmount;
    private boolean varColorEnabled;
    private boolean isProductDiscount;
    private boolean isProductTax;

    private JsonParser parser;

    private double stockQty=-1.0;
    private String warehouseId="";
    /**
     * Positions whose error marker is shown. Duplicates are allowed, so flagging one position
     * twice needs two removals to clear it.
     */
    private List<Integer> errorPositionList=null;



    public OrderProductLineAdapter(Activity activity, List<OrderProduct> opList, String currencySymbol
            ,boolean isProductDiscount, boolean isProductTax) {
        this.opList = opList;
        this.currencySymbol = currencySymbol;
        isOrderWithAmount = TextUtils.equals("0", MFunction.getCompanySetting("order_with_amt",activity,"0"));
        // Enabled unless "var_colors" is exactly "0". A null setting compares unequal, so it
        // counts as enabled.
        varColorEnabled = !TextUtils.equals("0",MFunction.getCompanySetting("var_colors", activity));
        this.isProductDiscount = isProductDiscount;
        this.isProductTax = isProductTax;
        parser = new JsonParser();
        errorPositionList=new ArrayList<>();
    }

    public void setWarehouseId(String warehouseId) {
        this.warehouseId = warehouseId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_order_product_line_row, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final OrderProduct op = opList.get(position);

        // For example, unit_name "Box" gives "(per Box)"; an empty unit name adds nothing to the
        // rate text.
        String unit = TextUtils.isEmpty(op.unit_name) ? "" : "(per " + op.unit_name + ")";
        String variant = TextUtils.isEmpty(op.product_variant_name) ? "" : "(" + op.product_variant_name + ")";

        String productName = op.product_name + variant;
        String desc = op.short_desc;

        holder.tvProductName.setText(productName);
        holder.tvProductDesc.setText(desc);
        // The normalised quantity is written back into the model, so calculateTotal and the total
        // text below both use the rewritten string.
        op.quantity=MFunction.getBeatifulStrFromDoubleStr(op.quantity);

        if (!isOrderWithAmount) {
            // When amounts are off, the rate text is only made INVISIBLE, keeping its layout
            // space, and the total slot shows the quantity and unit symbol instead.
            holder.tvRateQuantity.setVisibility(View.INVISIBLE);
            holder.tvTotalAmt.setText(op.quantity + " " + op.unit_symbol);
        }
        else {
            Double rate = op.mrp.isEmpty() ? 0.0 :MFunction.parseDouble(op.mrp,0.0);

            Double total = calculateTotal(op);
            // For example, quantity "3", symbol "Rs", rate 50 and unit "Box" give "3 at Rs
            // 50.00(per Box)".
            String rateText = op.quantity + " at " + currencySymbol + " " + String.format("%.2f", rate) + unit;

            holder.tvRateQuantity.setText(rateText);
            holder.tvTotalAmt.setText(currencySymbol + " " + String.format("%.2f", total));

            // set  Discount
            if (isProductDiscount) {
                // Both the label and the value are hidden when the discount text is empty, so a
                // zero discount shows nothing.
                String discountVal = getDiscountText(op);
                if (discountVal.isEmpty()) {
                    holder.tvDiscountVal.setVisibility(View.GONE);
                    holder.tvDiscount.setVisibility(View.GONE);
                } else {
                    holder.tvDiscountVal.setText(discountVal);
                    holder.tvDiscountVal.setVisibility(View.VISIBLE);
                    holder.tvDiscount.setVisibility(View.VISIBLE);
                }
            } else {
                holder.tvDiscountVal.setVisibility(View.GONE);
                holder.tvDiscount.setVisibility(View.GONE);
            }

            // set Tax
            if (isProductTax) {
                String taxVal = getTaxText(op);
                if (taxVal.isEmpty()) {
                    holder.tvTaxVal.setVisibility(View.GONE);
                    holder.tvTax.setVisibility(View.GONE);
                } else {
                    holder.tvTaxVal.setText(taxVal);
                    holder.tvTaxVal.setVisibility(View.VISIBLE);
                    holder.tvTax.setVisibility(View.VISIBLE);
                }
            } else {
                holder.tvTaxVal.setVisibility(View.GONE);
                holder.tvTax.setVisibility(View.GONE);
            }
        }

        if(varColorEnabled){
            // Colours show only when the feature is enabled and the line has a non-empty colour
            // string.
            if(op.variant_colors == null || op.variant_colors.isEmpty()){
                holder.tvVariantColor.setVisibility(View.GONE);
            }  else {
                holder.tvVariantColor.setText(op.variant_colors);
                holder.tvVariantColor.setVisibility(View.VISIBLE);
            }
        }
        else {
            holder.tvVariantColor.setVisibility(View.GONE);
        }

        // Visibility is set in both branches, so a recycled row does not keep an error marker from
        // another position.
        if (errorPositionList.contains(position)){
            holder.errorView.setVisibility(View.VISIBLE);
        }
        else holder.errorView.setVisibility(View.GONE);

    }

    /**
     * Expects total_tax to be a JSON array of objects with "name" and "percent". JSON null yields
     * an empty string, which hides the tax labels. For example, [{"name":"VAT","percent":"13"}]
     * gives "VAT (13%) \n".
     */
    private String getTaxText(OrderProduct op) {
        StringBuilder taxText = new StringBuilder();
        JsonElement jsonElement = parser.parse(op.total_tax);
        if (!jsonElement.isJsonNull()) {
            JsonArray taxArray = jsonElement.getAsJsonArray();
            for (JsonElement json : taxArray) {
                JsonObject taxObj = json.getAsJsonObject();
                taxText.append(taxObj.get("name").getAsString() + " (" + taxObj.get("percent").getAsString() + "%) \n");
            }
        }
        return taxText.toString();
    }

    /**
     * A null, empty or zero pdiscount returns "", which hides the discount labels. Otherwise the
     * type picks the format: "Amt" gives a per-unit amount, "%" a percent, and any other type a
     * plain amount. A non-numeric pdiscount makes Double.parseDouble throw.
     */
    private String getDiscountText(OrderProduct op) {
        if (op.pdiscount == null) {
            return "";
        } else if (op.pdiscount.isEmpty()) {
            return "";
        } else if (Double.parseDouble(op.pdiscount) == 0.0) {
            return "";
        } else {
            if ("Amt".equals(op.pdiscount_type)) {
                return currencySymbol + " " + op.pdiscount + " per unit";
            } else if ("%".equals(op.pdiscount_type)) {
                return MFunction.getBeatifulStrFromDoubleStr(op.pdiscount) + "%";
            } else {
                return currencySymbol + " " + op.pdiscount;
            }
        }
    }

    /**
     * function to calculate total price including discount and tax
     *
     * @param op
     * @return
     */
    private Double calculateTotal(OrderProduct op) {
        // Worked example: MRP 100, quantity 2, a 10% discount and one 13% tax. gross_amt is 200
        // and the per-unit discount is 10, so total_discount is 20 and amount is 180. The tax is
        // 23.4, giving a total of 203.4.
        double mrp = op.mrp.isEmpty() ? 0.0 : MFunction.parseDouble(op.mrp,0.0);
        // A non-numeric quantity makes Double.parseDouble throw here.
        double qty = Double.parseDouble(op.quantity);
        double gross_amt = (qty * mrp);

        // get total discount amount
        double total_discount = 0;
        if (isProductDiscount) {
            String discount_type = op.pdiscount_type;
            double discount = getProductDiscount(op);
            // An "oAmt" discount is taken as one amount for the whole line. Every other type is
            // treated as per unit and multiplied by the quantity.
            if ("oAmt".equals(discount_type)) {
                total_discount = discount;
            } else {
                total_discount = discount * qty;
            }
        }
        double amount = gross_amt - total_discount;

        // add tax amount to total
        double tax_amt = 0;
        if (isProductTax) {
            JsonElement jsonElement = parser.parse(op.total_tax);
            if (!jsonElement.isJsonNull()) {
                JsonArray taxArray = jsonElement.getAsJsonArray();
                for (JsonElement json : taxArray) {
                    JsonObject taxObj = json.getAsJsonObject();
                    // Each tax is applied to the discounted amount on its own, not compounded. For
                    // example, 10% and 5% on 180 add 18 + 9 = 27.
                    double taxPercentage = Double.parseDouble(taxObj.get("percent").getAsString());
                    tax_amt += amount * taxPercentage / 100;
                }
            }
        }

        return (amount + tax_amt);
    }

    /**
     * Returns a per-unit discount in currency. A "%" type is converted using MRP, so 10% of 100
     * gives 10. A null or unparseable field, including a null pdiscount_type, falls to 0.
     */
    private double getProductDiscount(OrderProduct op) {
        double discount = 0;
        try {
            discount = Double.parseDouble(op.pdiscount);
            if (op.pdiscount_type.equals("%")) {
                discount = discount * Double.parseDouble(op.mrp) / 100;
            }
        } catch (NullPointerException | NumberFormatException e) {
            discount = 0;
        }
        return discount;
    }


    @Override
    public int getItemCount() {
        return opList.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvProductName, tvTotalAmt, tvRateQuantity, tvProductDesc, tvVariantColor;
        TextView tvDiscount, tvDiscountVal, tvTax, tvTaxVal;

        LinearLayout viewBackground;
        /**
         * Public so outside code can reach the row's foreground and error views through the
         * holder.
         */
        public ConstraintLayout viewForeground;
        public View errorView;

        public ViewHolder(View itemView) {
            super(itemView);

            this.viewBackground = (LinearLayout) itemView.findViewById(R.id.viewBackground);
            this.viewForeground = (ConstraintLayout) itemView.findViewById(R.id.viewForeground);

            this.tvProductName = (TextView) itemView.findViewById(R.id.tvProductName);
            this.tvTotalAmt = (TextView) itemView.findViewById(R.id.tvTotalAmt);
            this.tvRateQuantity = (TextView) itemView.findViewById(R.id.tvRateQuantity);
            this.tvProductDesc = (TextView) itemView.findViewById(R.id.tvProductDesc);
            this.tvVariantColor = (TextView) itemView.findViewById(R.id.tvVariantColor);

            this.tvDiscount = (TextView) itemView.findViewById(R.id.tvDiscount);
            this.tvDiscountVal = (TextView) itemView.findViewById(R.id.tvDiscountVal);
            this.tvTax = (TextView) itemView.findViewById(R.id.tvTax);
            this.tvTaxVal = (TextView) itemView.findViewById(R.id.tvTaxVal);
            errorView =itemView.findViewById(R.id.tvError);
        }

    }

    /**
     * Records the position and redraws only that row, so the error marker appears.
     */
    public void setErrorInItem(Integer pos){
        errorPositionList.add(pos);
        notifyItemChanged(pos);
    }

    /**
     * The Integer parameter makes remove use List.remove(Object), which removes the value. An int
     * argument would remove by index instead.
     */
    public void removeErrorInItem(Integer pos){
        if(errorPositionList.contains(pos)){
        errorPositionList.remove(pos);
        notifyItemChanged(pos);}
    }

}
