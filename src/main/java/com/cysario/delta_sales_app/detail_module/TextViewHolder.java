/*
 * Holds the title and detail TextViews of one inflated detail_item row, looked up once so
 * DetailAdapter can set both on each bind.
 */
package com.cysario.delta_sales_app.detail_module;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;

public class TextViewHolder extends RecyclerView.ViewHolder {
    public TextView tvTitle, tvDetail;

    public TextViewHolder(View itemView) {
        super(itemView);
        tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
        tvDetail = (TextView) itemView.findViewById(R.id.tvDetail);
    }
}
