/*
 * Shows the collections for an end-of-day summary. Each row shows the client name followed by " :
 * ", and the amount, prefixed with a currency symbol fixed at construction, with the payment
 * method in parentheses. The zero-order row layout is reused, with the amount text placed in its
 * remarks field.
 */
package com.cysario.delta_sales_app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.orm.Collection;

import java.util.List;

public class EodCollectionsAdapter extends RecyclerView.Adapter<EodCollectionsAdapter.MyViewHolder> {

    Context context;
    List<Collection> collectionList;
    String currencySymbol;

    public EodCollectionsAdapter(Context context, List<Collection> collectionList, String currencySymbol) {
        this.context = context;
        this.collectionList = collectionList;
        this.currencySymbol = currencySymbol;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View v =
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_eod_zero_order, viewGroup, false);

        return new MyViewHolder(// Holding the object View
                v);
    }

    @Override
    public int getItemCount() {
        return collectionList.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, int i) {
        viewHolder.bindView(i);
    }

    class MyViewHolder extends RecyclerView.ViewHolder{

        TextView tvPartyName;
        TextView tvAmountType;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvPartyName = (TextView)itemView.findViewById(R.id.tvPartyName);
            // The amount and payment method go into the layout's remarks view.
            tvAmountType = (TextView)itemView.findViewById(R.id.tvZeroRemarks);
        }

        void bindView(int position){
            Collection collection =  collectionList.get(position);

            tvPartyName.setText(collection.client_name + " : ");
            // For example, a symbol "Rs", a payment_received of 500 and a method "Cash" give "Rs
            // 500 (Cash)". A null field is rendered as the text "null" by string concatenation.
            String amount = currencySymbol + " " + collection.payment_received;
            String paymentType = collection.payment_method;
            tvAmountType.setText(amount + " ("+paymentType+")");

        }


    }

}
