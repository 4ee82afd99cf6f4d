/*
 * Lists the stock lines picked before confirmation, one row each: image, category with the brand
 * in parentheses, product name, an optional variant name, and the changed quantity with its unit.
 * The activity passed in is not stored, and the list is read by reference. getItemViewType returns
 * the position, so every position is its own view type and holders are reused only for the same
 * position.
 */
package com.cysario.delta_sales_app.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.orm.Product;
import com.squareup.picasso.Picasso;

import java.util.List;

public class StockBeforeConfirmAdapter extends RecyclerView.Adapter<StockBeforeConfirmAdapter.ViewHolder> {
    private List<Product> submitStockLists;

    public StockBeforeConfirmAdapter(Activity activity, List<Product> productList) {
        this.submitStockLists = productList;
    }

    @Override
    public StockBeforeConfirmAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                   int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_stockselected_row, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a holder made for position 3 goes to the pool for type 3 and is rebound
        // only at position 3, so each visible position inflates its own row.
        return position;


    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // The available view is shown on every bind.
        viewHolder.available.setVisibility(View.VISIBLE);
        // Both branches set an image, so a recycled row never keeps an earlier picture; Picasso
        // shows no_image when a load fails.
        if (!TextUtils.isEmpty(submitStockLists.get(position).image_path) == true) {
            String imagePath = submitStockLists.get(position).image_path;
            Context context = viewHolder.itemView.getContext();
            Picasso.with(context).
                    load(imagePath).
                    error(context.getResources().getDrawable(R.drawable.no_image)).
                    fit().
                    into(viewHolder.imageView);
        } else
            viewHolder.imageView.setImageDrawable(viewHolder.itemView.getContext().getResources().getDrawable(R.drawable.no_image));
        String brand_name = submitStockLists.get(position).brand_name;
        String unit_symbol = submitStockLists.get(position).unit_symbol;
        if (!TextUtils.isEmpty(brand_name) == true) {
            // Category "Tiles" with brand "Gold" shows "Tiles (Gold) "; no brand shows the
            // category alone.
            brand_name = " (" + brand_name + ") ";
        } else {
            brand_name = "";
        }
        viewHolder.tvBrandName.setText(submitStockLists.get(position).category_name + brand_name);
        // changeInValue "4" with unit "box" shows "4 box".
        viewHolder.stock.setText((submitStockLists.get(position).changeInValue + " " + unit_symbol).toString());
        viewHolder.productName.setText(submitStockLists.get(position).product_name);
        // variant_name must be non-null here; an empty name hides the view with GONE, which also
        // removes its space.
        if (!submitStockLists.get(position).variant_name.isEmpty()) {
            viewHolder.tvVarientName.setVisibility(View.VISIBLE);
            viewHolder.tvVarientName.setText(submitStockLists.get(position).variant_name);
        } else {
            viewHolder.tvVarientName.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        return submitStockLists.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so a row's id changes whenever rows before it are added or removed.
        return position;

    }

    /**
     * stock holds the txtQty view, which shows the quantity.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected ImageView imageView;
        protected TextView productName;
        protected TextView stock;
        protected TextView tvBrandName;
        protected TextView tvVarientName;
        protected TextView available;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ivProduct);
            productName = itemView.findViewById(R.id.tvProductName);
            tvVarientName = itemView.findViewById(R.id.tvVarientName);
            tvBrandName = itemView.findViewById(R.id.tvBrandName);
            stock = itemView.findViewById(R.id.txtQty);
            available = itemView.findViewById(R.id.available);

        }
    }
}
