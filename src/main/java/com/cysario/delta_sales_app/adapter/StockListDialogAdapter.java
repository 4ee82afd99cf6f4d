/*
 * Shows a product list in a RecyclerView where each row has an image, names, a unit and a quantity
 * box that the user changes by typing or with the plus and minus buttons. Every edit goes through
 * a TextWatcher that writes the parsed whole number back into the row's Product.changeInValue, so
 * the list itself holds the chosen quantities. A tick image marks rows whose value is not zero.
 * The shouldAllowAddingProduct flag blocks the buttons when they are clicked and enables or
 * disables the quantity box when a row is bound.
 */
package com.cysario.delta_sales_app.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.orm.Product;
import com.cysario.delta_sales_app.utility.CLog;
import com.cysario.delta_sales_app.utility.MFunction;
import com.squareup.picasso.Picasso;

import java.util.List;

public class StockListDialogAdapter extends RecyclerView.Adapter<StockListDialogAdapter.ViewHolder> {
    public static final String TAG = "ProdListDialogAdapter";
    private Context mContext;
    private List<Product> productList;
    /**
     * The button listeners read this field when clicked, so a change applies on the next tap; the
     * quantity box only follows it on the next bind, because setEnabled runs in onBindViewHolder
     * and this setter does not notify.
     */
    private boolean shouldAllowAddingProduct = true;

    public StockListDialogAdapter(Activity mContext, List<Product> productList) {
        this.productList = productList;
        this.mContext = mContext;
    }

    public void setShouldAllowAddingProduct(boolean shouldAllowAddingProduct) {
        this.shouldAllowAddingProduct = shouldAllowAddingProduct;
    }

    @Override
    public StockListDialogAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_stocklist_row, viewGroup, false);
        return new StockListDialogAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final StockListDialogAdapter.ViewHolder holder, final int position) {

        final Product prod = productList.get(position);
        // A null path is turned into an empty string so it takes the placeholder branch below
        // instead of going to Picasso.
        String imagePath = prod.image_path == null ? "" : prod.image_path;
        CLog.Companion.d("StockListDialogAdapter", "pos = " + position + " " + prod.product_id+" "+prod.changeInValue);

        if (TextUtils.isEmpty(imagePath)) {
            holder.ivProduct.setImageDrawable(holder.itemView.getContext().getResources().
                    getDrawable(R.drawable.no_image));
        } else {
            // fit() scales the image to the ImageView's measured size, and the placeholder is also
            // shown when loading fails.
            Picasso.with(holder.itemView.getContext()).load(imagePath)
                    .error(holder.itemView.getContext().getResources().
                            getDrawable(R.drawable.no_image))
                    .fit()
                    .into(holder.ivProduct);
        }


        holder.tvProductName.setText(prod.product_name);

        if (!prod.variant_name.isEmpty()) {
            holder.tvVarientName.setVisibility(View.VISIBLE);
            holder.tvVarientName.setText(prod.variant_name);
        } else {
            holder.tvVarientName.setVisibility(View.GONE);
        }

        final String brand_name = prod.brand_name;
        // The brand is added in parentheses with spaces around it, e.g. category "Soap" and brand
        // "B" give "Soap (B) "; with no brand only the category shows.
        String brandstr = (TextUtils.isEmpty(brand_name) ? "" : " (" + brand_name + ") ");
        holder.tvCategoryName.setText(prod.category_name + brandstr);
        holder.tvUnit.setText(prod.unit_symbol);

        holder.ibAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!shouldAllowAddingProduct) {
                    Toast.makeText(mContext, "Please select party first", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Starting at 1 means an empty or non-numeric box becomes "1" on the first tap,
                // while "3" becomes "4"; the new text then fires the row's TextWatcher, which
                // stores the value in the product.
                int quantity = 1;
                String quantitystr = String.valueOf(holder.etquantity.getText());

                try {

                    quantity = Integer.parseInt(quantitystr);
                    quantity++;
                } catch (NumberFormatException e) {

                }

                holder.etquantity.setText(String.valueOf(quantity));

            }
        });

        holder.ibMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!shouldAllowAddingProduct) {
                    Toast.makeText(mContext, "Please select party first", Toast.LENGTH_SHORT).show();
                    return;
                }
                // An empty or non-numeric box becomes "0", a value of 0 or below leaves the text
                // as it is, and e.g. "3" becomes "2".
                int quantity = 0;
                String quantitystr = String.valueOf(holder.etquantity.getText());

                try {
                    quantity = Integer.parseInt(quantitystr);
                    if (quantity <= 0) {
                        return;
                    }
                    quantity--;
                } catch (NumberFormatException e) {

                }

                holder.etquantity.setText(String.valueOf(quantity));

            }
        });

        // The previous watcher is removed first, so setting the text for this product does not run
        // a watcher tied to the product the holder showed before.
        holder.etquantity.removeTextChangedListener(holder.qtyTextWatcher);
        // A zero quantity shows an empty box rather than "0", and the tick image is hidden but
        // keeps its space.
        if (prod.changeInValue == 0) {
            holder.etquantity.setText("");
            holder.ivSelected.setVisibility(View.INVISIBLE);
        } else {
            holder.etquantity.setText(MFunction.getBeatifulStrFromDoubleStr(prod.changeInValue));
            holder.ivSelected.setVisibility(View.VISIBLE);
        }
        // The watcher captures this position's prod, so edits always write to the product on
        // screen; it is attached only after the starting text is set.
        holder.qtyTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only whole numbers are taken: "5" stores 5.0 and an empty box stores 0.0. Text
                // such as "2.5" fails to parse, stores 0 and resets the box to "0", which runs
                // this method once more with "0" and stops there.
                String quantity = s.toString().trim();

                if (quantity.isEmpty()) {

                    prod.changeInValue = 0.0;

                } else {
                    try {
                        prod.changeInValue = Integer.parseInt(quantity);

                    } catch (NumberFormatException e) {
                        prod.changeInValue = 0;
                        holder.etquantity.setText("0");
                    }
                }
                if (prod.changeInValue != 0.0) {

                    holder.ivSelected.setVisibility(View.VISIBLE);
                } else {
                    holder.ivSelected.setVisibility(View.INVISIBLE);
                }

            }
        };
        holder.etquantity.addTextChangedListener(holder.qtyTextWatcher);


        holder.etquantity.setEnabled(shouldAllowAddingProduct);
    }


    @Override
    public int getItemCount() {
        return productList.size();
    }

    public void updateList(List<Product> itemList) {
        this.productList = itemList;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView only reuses a
        // holder for the same position and creates a new one for every other row.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivProduct;
        TextView tvProductName,
                tvVarientName,
                tvCategoryName,
                tvUnit;

        ImageButton ibAdd,
                ibMinus;

        ImageView ivSelected;

        EditText etquantity;
        /**
         * Kept on the holder so the next bind can remove it before it adds a watcher for the new
         * product.
         */
        TextWatcher qtyTextWatcher = null;

        ImageView ivStar;

        public ViewHolder(View itemView) {
            super(itemView);

            ivProduct = (ImageView) itemView.findViewById(R.id.ivProduct);

            tvProductName = (TextView) itemView.findViewById(R.id.tvProductName);
            ivSelected = (ImageView) itemView.findViewById(R.id.ivSelected);

            ibAdd = (ImageButton) itemView.findViewById(R.id.addstock);
            ibMinus = (ImageButton) itemView.findViewById(R.id.minusstock);
            etquantity = (EditText) itemView.findViewById(R.id.quantity);

            tvVarientName = (TextView) itemView.findViewById(R.id.tvVarientName);
            tvCategoryName = (TextView) itemView.findViewById(R.id.tvBrandName);
            tvUnit = (TextView) itemView.findViewById(R.id.tvUnit);


        }
    }

}
