/*
 * Lists the products a scheme offers, one row per product. Each row shows the product name, the
 * variant name when the id is a variant id, and "quantity unit". The row count is offeredProducts'
 * size divided by 3, but each row reads its id and quantity by position from the parallel
 * productid and quantity arrays, so both arrays need at least that many entries. Every bind
 * queries the local Product table through Sugar ORM Select calls and parses the stored variant
 * JSON, and the lookup methods share the products field as scratch.
 */
package com.cysario.delta_sales_app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.orm.Product;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.List;

public class SchemeOfferedProductAdapter extends RecyclerView.Adapter<SchemeOfferedProductAdapter.ViewHolder> {

    List<String> offeredProducts = new ArrayList<>();
    /**
     * Scratch result of the latest lookup query; each lookup replaces it, so it carries nothing
     * from one bind to the next.
     */
    List<Product> products = new ArrayList<>();
    String[] productid;
    String[] quantity;
    String[] offeredSchemeid;

    /**
     * context is not kept; the list and arrays are held by reference, not copied.
     */
    public SchemeOfferedProductAdapter(
            Context context,
            List<String> offProducts,
            String[] itemids,
            String[] quaatity,
            String[] schemeid) {
        this.offeredProducts = offProducts;
        this.productid = itemids;
        this.quantity = quaatity;
        this.offeredSchemeid = schemeid;
    }

    @Override
    public SchemeOfferedProductAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                     int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_order_product_line_row, parent, false);
        SchemeOfferedProductAdapter.ViewHolder viewHolder = new SchemeOfferedProductAdapter.ViewHolder(view);
        return viewHolder;
    }

    /**
     * Narrows by substring on the stored variants text, then takes the first product with a
     * variant whose "id" equals this id exactly. Returns null when nothing matches. Each call
     * overwrites the products field.
     */
    public String productIdFromvariant(String string) {
        // The LIKE pattern matches the id anywhere in the text, e.g. "12" also matches text
        // holding "112" or "120", which is why each variant's id is then compared exactly.
        products = Select.from(Product.class)
                .where(Condition.prop("productvariants")
                        .like("%" + string + "%"))
                .list();
        Log.d("AjDebug", "products are " + products);
        for (Product product : products) {
            try {
                // Text that is not a JSON array throws here; the exception is printed and the next
                // product is tried.
                JsonArray jArray = new JsonParser().parse(product.product_variants).getAsJsonArray();
                for (int i = 0; i < jArray.size(); i++) {
                    JsonObject jo = jArray.get(i).getAsJsonObject();
                    if (jo.has("id") && jo.get("id").getAsString().equals(string)) {
                        return product.product_id;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String productNameFromPId(String pid) {
        products = Select.from(Product.class)
                .where(Condition.prop("productid").eq(pid)).list();
        // Uses the first matching row; when no row has this id, get(0) throws
        // IndexOutOfBoundsException.
        String pName = products.get(0).product_name;
        return pName;
    }

    public String productUnitSymbolFromPId(String pid) {
        products = Select.from(Product.class)
                .where(Condition.prop("productid").eq(pid)).list();
        // Same lookup as productNameFromPId, with the same first-row rule for an unknown id.
        String pUnitSymbol = products.get(0).unit_symbol;
        return pUnitSymbol;
    }

    /**
     * Returns {unit_symbol, variant} from the first exactly matching variant, e.g.
     * {"id":"12","unit_symbol":"kg","variant":"5 kg"} gives {"kg", "5 kg"}. Returns null when no
     * product's text contains the id.
     */
    public String[] productUnitAndVarianFromVariant(String string) {
        List<Product> productlist = Select.from(Product.class)
                .where(Condition.prop("productvariants")
                        .like("%" + string + "%"))
                .list();
        if (productlist.isEmpty()) {
            return null;
        }
        for (Product product : productlist) {
            try {
                String pVariant = product.product_variants;
                JsonArray jArray = new JsonParser().parse(pVariant).getAsJsonArray();
                for (int i = 0; i < jArray.size(); i++) {
                    JsonObject jo = jArray.get(i).getAsJsonObject();
                    Log.d("AjDebug", jo.toString() + " " + string);
                    if (jo.get("id").getAsString().equals(string)) {
                        Log.d("AjDebug#OrderDetail", "scheme\n" + jo);
                        String varianUnitSymbol = jo.get("unit_symbol").getAsString();
                        String varianName = jo.get("variant").getAsString();
                        return new String[]{varianUnitSymbol, varianName};
                    }
                }
            } catch (Exception e) {
                // Any parse or missing-field error for one product is printed and the search moves
                // on to the next product.
                e.printStackTrace();
            }
        }
        // With no exact variant match, falls back to the first candidate's own unit symbol and no
        // variant name.
        return new String[]{productlist.get(0).unit_symbol, null};
    }

    @Override
    public void onBindViewHolder(SchemeOfferedProductAdapter.ViewHolder holder, int position) {
        String productUnitSymbol;
        String productName;
        // Maps the id to its owning product id when it is a variant id; the string "null" is
        // treated like no match.
        String productVariansName = productIdFromvariant(productid[position]);
        if (productVariansName != null && !"null".equals(productVariansName)) {
            // The same LIKE query just matched in productIdFromvariant, so the list is not empty
            // and this result is not null.
            String[] unitSymbolVarianName = productUnitAndVarianFromVariant(productid[position]);
            productUnitSymbol = unitSymbolVarianName[0];
            // For example, name "Rice" and variant "5 kg" show "Rice(5 kg)"; an empty or missing
            // variant shows the name alone.
            if (unitSymbolVarianName[1] != null && !unitSymbolVarianName[1].equals("")) {
                holder.textViewProductName.setText(productNameFromPId(productVariansName) + "(" + unitSymbolVarianName[1] + ")");
            } else {
                holder.textViewProductName.setText(productNameFromPId(productVariansName));
            }

        } else {
            // Not a variant id, so the id is used directly as a product id for both the name and
            // the unit.
            productName = productNameFromPId(productid[position]);
            productUnitSymbol = productUnitSymbolFromPId(productid[position]);
            holder.textViewProductName.setText(productName);
        }

        holder.textViewProductQuantity.setTextSize(14);
        holder.textViewProductQuantity.setTypeface(Typeface.DEFAULT_BOLD);
        holder.textViewProductQuantity.setTextColor(Color.BLACK);
        Log.i("quantity_schemeada", quantity[position] + " here " + productUnitSymbol);
        // Quantity "10" with unit "kg" shows "10 kg"; a null unit is joined as the text "null".
        holder.textViewProductQuantity.setText(quantity[position] + " " + productUnitSymbol);

        // The order-line row layout is reused here, so its description and price views are hidden.
        holder.textViewDesctiption.setVisibility(View.GONE);
        holder.textViewPrice.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        // Integer division: 9 entries give 3 rows, and 10 entries also give 3.
        return offeredProducts.size() / 3;
    }

    /**
     * The quantity text goes into the tvTotalAmt view; its bottom padding of 40 is in pixels, so
     * its visual size varies with screen density.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewDesctiption;
        TextView textViewPrice;
        TextView textViewProductName;
        TextView textViewProductQuantity;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewDesctiption = (TextView) itemView.findViewById(R.id.tvProductDesc);
            textViewPrice = (TextView) itemView.findViewById(R.id.tvRateQuantity);
            textViewProductName = (TextView) itemView.findViewById(R.id.tvProductName);
            textViewProductQuantity = (TextView) itemView.findViewById(R.id.tvTotalAmt);
            textViewProductQuantity.setPadding(0, 0, 0, 40);
        }
    }
}
