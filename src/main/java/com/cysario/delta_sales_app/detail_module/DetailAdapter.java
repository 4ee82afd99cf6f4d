/*
 * Binds the label/value rows built by DetailActivity to inflated detail_item views, one row per
 * DetailModel in list order. Values equal to "high", "medium" or "low", in any letter case, are
 * coloured red, orange and green; every other value is coloured white.
 */
package com.cysario.delta_sales_app.detail_module;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;

import java.util.ArrayList;

public class DetailAdapter extends RecyclerView.Adapter<TextViewHolder> {

    /**
     * The list passed in is kept by reference, and later changes to it are not reported to
     * RecyclerView.
     */
    private final ArrayList<DetailModel> dataList;

    public DetailAdapter(ArrayList<DetailModel> dataList) {
        this.dataList = dataList;
    }

    @Override
    public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.detail_item, parent, false);

        return new TextViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TextViewHolder holder, final int position) {
        DetailModel textModel = dataList.get(position);
        Spannable wordtoSpan = new SpannableString(textModel.detail);
        // The switch applies to every row's value, not only Priority, so a Title reading "High" is
        // also shown in red.
        switch (textModel.detail.toLowerCase()) {
            case "high":
                wordtoSpan.setSpan(new ForegroundColorSpan(holder.tvDetail.getResources().getColor(R.color.flatred)), 0, textModel.detail.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case "medium":
                wordtoSpan.setSpan(new ForegroundColorSpan(holder.tvDetail.getResources().getColor(R.color.orange)), 0, textModel.detail.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case "low":
                wordtoSpan.setSpan(new ForegroundColorSpan(holder.tvDetail.getResources().getColor(R.color.green)), 0, textModel.detail.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            default:
                // Any value outside the three priority words falls through to white, covering the
                // whole text.
                wordtoSpan.setSpan(new ForegroundColorSpan(holder.tvDetail.getResources().getColor(R.color.white)), 0, textModel.detail.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        holder.tvTitle.setText(textModel.title);
        holder.tvDetail.setText(wordtoSpan);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

}
