/*
 * Binds Collection records to RecyclerView rows that show the payment date as day and short month,
 * a payee or amount line, a status note and, outside fragment mode, the received amount. The
 * constructor reads the currency symbol and the Nepali-date preference once, so later changes need
 * a new adapter. When isFragment is true, the rounded amount goes where the company name would be
 * and the amount column is blanked. Tapping a row checks the collection view permission and opens
 * ActivityCollectionDetail with the record serialized as JSON.
 */
package com.cysario.delta_sales_app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.collections.ActivityCollectionDetail;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.Collection;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.List;

public class CollectionListAdapter extends RecyclerView.Adapter<CollectionListAdapter.ViewHolder>{

    private List<Collection> colList;
    private Activity activity;
    private String currencySymbol;
    private boolean isFragment;
    private final boolean showNepaliDate;

    public CollectionListAdapter(Activity activity, List<Collection> colList,boolean isFragment) {
        this.activity = activity;
        this.colList= colList;
        this.isFragment=isFragment;
        this.currencySymbol= MFunction.getCompanySetting("currency_symbol",activity);
        // Read once here rather than per bind, so every row in this adapter uses the same
        // calendar.
        showNepaliDate = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("use_nepali_date", false);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_collectionlist_row_, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        final Collection sendingCollection = colList.get(position);

        if (showNepaliDate) {
            // Rows whose English date has no Nepali match show a blank day and month instead of a
            // stale value from a recycled holder.
            NepaliEngDate ned = NepaliEngDate.findByEngDate(sendingCollection.payment_date);
            if (ned != null) {
                holder.tvDay.setText(ned.getDayOfMonth());
                // The Nepali month is 1-based, so month "1" reads index 0 of the short-name array.
                holder.tvMonth.setText(activity.getResources().getStringArray(R.array.nepali_calendar_months_short)[Integer.parseInt(ned.getMonth())-1]);
            } else {
                holder.tvDay.setText("");
                holder.tvMonth.setText("");
            }
        } else {
            String month= "";
            String day="";
            try {

                // If the first format throws, both fields stay empty; if only the day format
                // throws, the month still shows.
                month= MFunction.getFormattedDateFromDate("MMM", sendingCollection.payment_date);
                day= MFunction.getFormattedDateFromDate("dd", sendingCollection.payment_date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            holder.tvMonth.setText(month);
            holder.tvDay.setText(day);
        }

        String payee="";
        if(isFragment){
            try {
                // Rounds half up to two places, so 12.345 becomes 12.35; any failure, such as a
                // non-numeric value, falls back to 0.00.
                BigDecimal bd = new BigDecimal(sendingCollection.payment_received);
                bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);

                payee=currencySymbol+": "+bd;
            } catch (Exception e) {
                payee=currencySymbol+": 0.00";
            }
        }else {

            // Prefers the company name from the local client table and falls back to the name
            // stored on the collection when no client matches.
            Client client= Client.findByClientID(sendingCollection.client_id);
            if(client!=null){

                payee=client.company_name;
            }else {

                payee=sendingCollection.client_name;
            }
        }

        holder.tvCompanyName.setText(payee);
        holder.tvPaymentNote.setText(sendingCollection.payment_status_note);


        if (isFragment){

            // Cleared because in fragment mode the amount already appears in the company-name
            // field.
            holder.tvPaymentReceived.setText("");
        }else {

            try{

                BigDecimal bd = new BigDecimal(sendingCollection.payment_received);
                bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);

                holder.tvPaymentReceived.setText(currencySymbol + ": " + bd);
            }catch (Exception e){

                holder.tvPaymentReceived.setText(currencySymbol + ": 0.00");
            }


        }

        // Set on every bind so the click captures this position's record, replacing the listener
        // left on a recycled holder.
        holder.llDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Permission is checked at click time, so a denial shows a toast and opens
                // nothing.
                if (!PermissionHandler.getPermissionStatus("collection","view")){

                    Toast.makeText(activity, activity.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The detail screen receives the record as a JSON string under key collection,
                // wrapped in a Bundle stored under extra bundle.
                String detail = new Gson().toJson(sendingCollection);
                Bundle bundle = new Bundle();
                bundle.putString("collection", detail);
                Intent myIntent = new Intent(activity, ActivityCollectionDetail.class);
                myIntent.putExtra("bundle", bundle);
                activity.startActivity(myIntent);
            }
        });

        // The last row gets 76 dp of bottom space, converted with the system density (76 × 2.0 =
        // 152 px at density 2.0); every other row is set to 5, so a recycled former last row loses
        // the large margin.
        if (position+1 == getItemCount()) {

            MFunction.setBottomMargin(holder.itemView, (int) (76 * Resources.getSystem().getDisplayMetrics().density));
        } else {

            MFunction.setBottomMargin(holder.itemView, 5);
        }
    }

    @Override
    public int getItemCount() {
        return colList.size();
    }

    /**
     * Swaps in the new list reference and rebinds every row; no diffing is done.
     */
    public void updateList(List<Collection> itemList) {
        colList = itemList;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView tvMonth;
        protected TextView tvDay;
        protected TextView tvCompanyName;
        protected TextView tvPaymentReceived;
        protected TextView tvPaymentNote;
        protected LinearLayout llDetail;

        public ViewHolder(View textView) {
            super(textView);

            tvMonth = (TextView) textView.findViewById(R.id.tvMonth);
            tvDay = (TextView) textView.findViewById(R.id.tvDay);
            tvCompanyName = (TextView) textView.findViewById(R.id.tvCompanyName);
            tvPaymentReceived = (TextView) textView.findViewById(R.id.tvPaymentReceived);
            tvPaymentNote = (TextView) textView.findViewById(R.id.tvPaymentNote);
            llDetail=textView.findViewById(R.id.llDetail);
        }
    }
}
