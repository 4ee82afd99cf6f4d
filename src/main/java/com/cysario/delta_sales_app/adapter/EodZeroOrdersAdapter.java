/*
 * Lists parties that placed no order. Each row shows the company name followed by " : ", and the
 * remark converted from HTML to plain text on a single line.
 */
package com.cysario.delta_sales_app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.mvvm.models.NoOrderNew;

import java.util.List;

public class EodZeroOrdersAdapter extends RecyclerView.Adapter<EodZeroOrdersAdapter.MyViewHolder> {
    Context context;
    List<NoOrderNew> noOrderList;

    public EodZeroOrdersAdapter(Context context, List<NoOrderNew> noOrderList) {
        this.context = context;
        this.noOrderList = noOrderList;
    }

    @Override
    public EodZeroOrdersAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_eod_zero_order, parent, false);
        return new EodZeroOrdersAdapter.MyViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return noOrderList.size();
    }

    @Override
    public void onBindViewHolder(EodZeroOrdersAdapter.MyViewHolder holder, int position) {
        holder.bindView(position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvPartyName, tvZeroRemarks;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvPartyName = itemView.findViewById(R.id.tvPartyName);
            tvZeroRemarks = itemView.findViewById(R.id.tvZeroRemarks);
        }

        void bindView(int position) {
            NoOrderNew noOrder = noOrderList.get(position);
            tvPartyName.setText(noOrder.client_company_name + " : ");
            // Html.fromHtml drops the markup, then each newline becomes a space and the ends are
            // trimmed. For example, "<b>Shop closed</b>" followed by a newline and "Retry" becomes
            // "Shop closed Retry".
            tvZeroRemarks.setText(Html.fromHtml(noOrder.remark).toString().replaceAll("\n", " ").trim());

        }
    }
}
