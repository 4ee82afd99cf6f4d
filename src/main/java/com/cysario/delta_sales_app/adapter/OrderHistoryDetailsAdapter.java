/*
 * Displays the item lines of an order history entry. Each row shows the item name, quantity, rate
 * and discount from the OrderHistDetails record at its position. Rows are bound from the list
 * given to the constructor, which is kept as the same reference.
 */
package com.cysario.delta_sales_app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.orm.OrderHistDetails;

import java.util.List;

public class OrderHistoryDetailsAdapter extends RecyclerView.Adapter<OrderHistoryDetailsAdapter.ViewHolder> {
    private List<OrderHistDetails> orderDetails;
    private String[] bgColors;
    private LayoutInflater inflater;
    private Activity activity;

    public OrderHistoryDetailsAdapter(Activity activity, List<OrderHistDetails> tempList) {
        this.activity = activity;
        this.orderDetails = tempList;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.order_history_details_row, viewGroup, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.t1.setText(orderDetails.get(position).item);
        // Each number goes through String.valueOf because TextView.setText with an int argument
        // would treat it as a string resource ID rather than as text.
        holder.t2.setText(String.valueOf((orderDetails.get(position).quantity)));
        holder.t3.setText(String.valueOf((orderDetails.get(position).rate)));
        holder.t4.setText(String.valueOf((orderDetails.get(position).discount)));
    }

    @Override
    public int getItemCount() {
        return orderDetails.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected TextView t1,t2,t3,t4;


        public ViewHolder(View itemView) {
            super(itemView);

            t1 = (TextView) itemView.findViewById(R.id.item);
            t2 = (TextView) itemView.findViewById(R.id.tvQuantityValue);
            t3 = (TextView) itemView.findViewById(R.id.tvRateValue);
            t4 = (TextView) itemView.findViewById(R.id.tvDiscountValue);

            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

        }
    }
}
