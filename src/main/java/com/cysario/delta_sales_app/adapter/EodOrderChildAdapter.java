/*
 * Renders each product line of an order as a row with a name line and a quantity line. The name
 * line joins the product name, the variant name in parentheses and, when colours are enabled, the
 * variant colours on a second line. The five-argument constructor reads company settings and sets
 * up the JSON parser that calculateTotal uses for discounts and taxes. The two-argument
 * constructor reads only the colour setting, so the amount flag stays false and every row shows
 * quantity and unit. When the amount flag is set, the row shows quantity, unit price and per-unit
 * text instead.
 */
package com.cysario.delta_sales_app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.orm.OrderProduct;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

public class EodOrderChildAdapter extends RecyclerView.Adapter<EodOrderChildAdapter.MyViewHolder> {
    Context context;
    List<OrderProduct> orderProductList;
    private boolean isOrderWithAmount;
    private String currencySymbol;
    private boolean isProductDiscount;
    private boolean isProductTax;
    private JsonParser parser;
    private String productDetails;
    private boolean varColorEnabled;

    public EodOrderChildAdapter(Context context, List<OrderProduct> orderProductList, String currencySymbol, boolean isProductDiscount, boolean isProductTax) {
        this.context = context;
        this.orderProductList = orderProductList;
        this.currencySymbol = currencySymbol;
        // The flag is true only when the order_with_amt company setting compares equal to "0"; a
        // true flag selects the price branch in bindView.
        isOrderWithAmount = TextUtils.equals("0", MFunction.getCompanySetting("order_with_amt", context, "0"));
        // Colour text is appended to rows only when the var_colors setting is exactly "1".
        varColorEnabled = TextUtils.equals(MFunction.getCompanySetting("var_colors", context), "1");
        this.isProductDiscount = isProductDiscount;
        this.isProductTax = isProductTax;
        parser = new JsonParser();
    }

    public EodOrderChildAdapter(Context context, List<OrderProduct> orderProductList) {
        this.context = context;
        this.orderProductList = orderProductList;
        // Here isOrderWithAmount keeps its default of false, so bindView always takes the quantity
        // branch. The parser, currencySymbol and the discount and tax flags stay unset, and only
        // the price branch uses them.
        varColorEnabled = TextUtils.equals(MFunction.getCompanySetting("var_colors", context), "1");
    }

    @Override
    public EodOrderChildAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_eod_order_details_child, parent, false);
        return new EodOrderChildAdapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(EodOrderChildAdapter.MyViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        return orderProductList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvProductDetails, tvProductVariant, tvProductQuantity;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvProductDetails = itemView.findViewById(R.id.tvProductDetails);
            tvProductQuantity = itemView.findViewById(R.id.tvProductQuantity);

        }


        void bindView(int position) {
            String product_variant_name="";
            OrderProduct op = orderProductList.get(position);

            String colorText = "";
            // Colours are added only when the setting is on and the product actually has a
            // non-empty colour string.
            if (varColorEnabled && op.variant_colors != null && !op.variant_colors.isEmpty()) {
                colorText+=op.variant_colors;
            }

            String productUnit = "";
            if (!TextUtils.isEmpty(op.unit_symbol)) {
                // The per-unit suffix is used only in the price branch below; the quantity branch
                // prints the unit symbol directly.
                productUnit = "(per " + op.unit_symbol + ")";
            }
            if (!TextUtils.isEmpty(op.product_variant_name)) {
                product_variant_name="("+op.product_variant_name+")";
            }
            // With name "Soap", variant "Large" and colours "Red, Blue", the text becomes
            // "Soap(Large)" followed by "(Red, Blue)" on its own line; without colours it is just
            // "Soap(Large)".
            if (colorText.isEmpty()) {
                productDetails = op.product_name + product_variant_name;
            } else {
                productDetails = op.product_name +  product_variant_name+ "\n(" + colorText + ")";
            }
            // productDetails is a shared adapter field that is overwritten on every bind, so after
            // binding it only holds the text of the last row bound.
            tvProductDetails.setText(productDetails);


            if (!isOrderWithAmount) {
                tvProductQuantity.setText(op.quantity + " " + op.unit_symbol);
            } else {
                // Double.parseDouble throws NumberFormatException for non-numeric text and
                // NullPointerException for null, so the price branch needs op.mrp to hold a
                // number.
                Double mrp = Double.parseDouble(op.mrp);
                calculateTotal(op);
                String productMeasurement="";
                // For quantity "3", price 12.5, symbol "$" and unit "kg", this gives "3 at $
                // 12.50(per kg)"; %.2f rounds to two decimals using the default locale.
                productMeasurement=op.quantity + " at " + currencySymbol + " " +
                        String.format("%.2f", mrp) + productUnit;
                tvProductQuantity.setText(productMeasurement);
            }
        }
    }

    private String getTaxText(OrderProduct op) {
        StringBuilder taxStringBuilder = new StringBuilder();
        JsonElement taxJsonElements = parser.parse(op.total_tax);
        if (!taxJsonElements.isJsonNull()) {
            JsonArray taxArray = taxJsonElements.getAsJsonArray();
            for (JsonElement taxJsonElement : taxArray) {
                JsonObject taxJsonObject = taxJsonElement.getAsJsonObject();
                taxStringBuilder.append(taxJsonObject.get("name").getAsString() + " (" + taxJsonObject.get("percent").getAsString() + "%) \n");
            }
        }
        return taxStringBuilder.toString();
    }

    private String getDiscountText(OrderProduct op) {
        if (op.pdiscount == null) {
            return "";
        } else if (op.pdiscount.isEmpty()) {
            return "";
        } else if (Double.parseDouble(op.pdiscount) == 0) {
            return "";
        } else {
            if (op.pdiscount_type.equals("Amt")) {
                return currencySymbol + " " + op.pdiscount + " per unit";
            } else if (op.pdiscount_type.equals("%")) {
                return op.pdiscount + "%";
            } else {
                return currencySymbol + " " + op.pdiscount;
            }
        }
    }

    /**
     * Computes the line total as price times quantity, minus the discount, plus taxes on the
     * discounted amount. For example, mrp 100, quantity 2, discount 10 of type "%": per-unit
     * discount 10, times 2 gives 20. The total is 200 minus 20, which is 180. Taxes of 5% and 12%
     * add 9 and 21.6, giving 210.6. Each tax is taken on the same discounted base, not compounded.
     */
    private Double calculateTotal(OrderProduct op) {
        double mrp = Double.parseDouble(op.mrp);
        double quantity = Double.parseDouble(op.quantity);
        double total = mrp * quantity;
        double productDiscount = 0;
        double productTaxTotal = 0;

        if (isProductDiscount) {
            String discountType = op.pdiscount_type;
            productDiscount = getProductDiscount(op);
            // Only the "oAmt" type is treated as a whole-line amount; every other type, including
            // "Amt" and "%", is a per-unit value and is multiplied by quantity.
            if (!"oAmt".equals(discountType)) {
                productDiscount = productDiscount * quantity;
            }
        }

        total = total - productDiscount;

        if (isProductTax) {
            // The parser is created only by the five-argument constructor. total_tax must parse to
            // a JSON array of objects with a numeric "percent", or to JSON null, which adds no
            // tax.
            JsonElement taxJsonElements = parser.parse(op.total_tax);
            if (!taxJsonElements.isJsonNull()) {
                JsonArray taxArray = taxJsonElements.getAsJsonArray();
                for (JsonElement taxJsonElement : taxArray) {
                    JsonObject taxJsonObject = taxJsonElement.getAsJsonObject();
                    double taxPercentage = Double.parseDouble(taxJsonObject.get("percent").getAsString());
                    productTaxTotal = productTaxTotal + (taxPercentage * total / 100);
                }
            }
        }
        total = total + productTaxTotal;
        return total;
    }

    /**
     * Returns the discount for one unit. A "%" discount is turned into an amount of mrp, so 10 on
     * a price of 250 gives 25. A null or non-numeric pdiscount gives 0. A null pdiscount_type also
     * gives 0, even when pdiscount parses, because the NullPointerException is caught.
     */
    private double getProductDiscount(OrderProduct op) {
        double productDiscount = 0;
        try {
            productDiscount = Double.parseDouble(op.pdiscount);

            if (op.pdiscount_type.equals("%")) {
                productDiscount = (productDiscount * Double.parseDouble(op.mrp)) / 100;
            }
        } catch (NullPointerException | NumberFormatException nfExce) {
            productDiscount = 0;
        }
        return productDiscount;
    }
}
