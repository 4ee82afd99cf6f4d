/*
 * Shows the current stock entries in the rv_stockselected_row layout: category with brand, product
 * name, changed quantity with unit, image, and an optional variant name. The last row gets a
 * bottom margin of 76 dp converted to pixels and every other row gets 5, both passed to
 * MFunction.setBottomMargin. As in the confirm list, each position is its own view type.
 */
package com.cysario.delta_sales_app.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.orm.Product;
import com.cysario.delta_sales_app.utility.MFunction;
import com.squareup.picasso.Picasso;

import java.util.List;

public class StockListAdapter extends RecyclerView.Adapter<StockListAdapter.ViewHolder> {
    private List<Product> stockProductList;
    private Activity activity;

    public StockListAdapter(Activity activity, List<Product> stockProductList) {
        this.stockProductList = stockProductList;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_stockselected_row, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;

    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each position its own view type and holder pool.
        return position;

    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        Product currentProduct = stockProductList.get(position);
        String brand_name = currentProduct.brand_name;
        if (!TextUtils.isEmpty(brand_name) == true) {
            // Brand "Gold" becomes " (Gold) " after the category; an empty brand adds nothing.
            brand_name = " (" + brand_name + ") ";
        } else {
            brand_name = "";
        }
        viewHolder.tvBrandName.setText(currentProduct.category_name + brand_name);
        viewHolder.tvproductName.setText(currentProduct.product_name);
        // For example, changeInValue "4" and unit_symbol "kg" show "4 kg".
        viewHolder.tvquantity.setText((currentProduct.changeInValue + " " + currentProduct.unit_symbol).toString());

        // Both branches set the image, so a recycled holder drops its old picture; Picasso shows
        // no_image when a load fails.
        if (TextUtils.isEmpty(currentProduct.image_path)) {
            viewHolder.ivProduct.setImageDrawable(activity.getResources().getDrawable(R.drawable.no_image));
        } else {
            String imagePath = "" + currentProduct.image_path;
            Picasso.with(viewHolder.itemView.getContext()).
                    load(imagePath).
                    error(activity.getResources().getDrawable(R.drawable.no_image)).
                    fit().
                    into(viewHolder.ivProduct);
        }

        // variant_name must be non-null; an empty name hides the view with GONE.
        if (!currentProduct.variant_name.isEmpty()) {
            viewHolder.tvVarientName.setVisibility(View.VISIBLE);
            viewHolder.tvVarientName.setText(currentProduct.variant_name);
        } else {
            viewHolder.tvVarientName.setVisibility(View.GONE);
        }
        // Uses the system display density, so at density 2.0 the last row gets 152. Setting the
        // margin in both branches matters when the list grows, since the old last position is then
        // rebound and must lose the large margin.
        if (position + 1 == getItemCount()) {
            MFunction.setBottomMargin(viewHolder.itemView,
                    (int) (76 * Resources.getSystem().getDisplayMetrics().density));
        } else {
            MFunction.setBottomMargin(viewHolder.itemView, 5);
        }


    }

    @Override
    public int getItemCount() {
        return stockProductList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it does not follow a product when rows shift.
        return position;
    }

    /**
     * tvquantity holds txtQty; the available view in the shared layout is not looked up here.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected ImageView ivProduct;
        protected TextView tvproductName;
        protected TextView tvquantity;
        protected TextView tvBrandName;
        protected TextView tvVarientName;

        public ViewHolder(View itemView) {
            super(itemView);
            ivProduct = itemView.findViewById(R.id.ivProduct);
            tvquantity = itemView.findViewById(R.id.txtQty);
            tvBrandName = itemView.findViewById(R.id.tvBrandName);
            tvproductName = itemView.findViewById(R.id.tvProductName);
            tvVarientName = itemView.findViewById(R.id.tvVarientName);
        }
    }
}
