/*
 * Shows a client's payment collections as rows with a date badge, a name or amount line, the
 * employee name, and the received amount, each row opening PartyCollectionDetail when tapped. The
 * isFragment flag chosen at construction decides the layout of each row: when set, the amount
 * takes the name slot and the amount slot is left empty; otherwise the client's company name is
 * looked up locally. The Nepali-date preference and the currency symbol are read once in the
 * constructor. updateList swaps in a new list and redraws everything.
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

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.parties.PartyCollectionDetail;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.ClientCollectionList;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.Gson;

import java.text.ParseException;
import java.util.List;

/**
 * The list reference can be replaced through updateList, and rows always read from the current
 * reference.
 */
public class ClientCollectionListAdapter extends RecyclerView.Adapter<ClientCollectionListAdapter.ViewHolder> {
    private Activity activity;
    private List<ClientCollectionList> colList;
    private String currencySymbol;
    private final boolean showNepaliDate;
    private boolean isFragment;

    public ClientCollectionListAdapter(Activity activity, List<ClientCollectionList> colList, boolean isFragment) {
        this.activity = activity;
        this.colList = colList;
        this.isFragment = isFragment;
        currencySymbol = MFunction.getCompanySetting("currency_symbol", activity);
        showNepaliDate = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("use_nepali_date", false);
    }

    @Override
    public ClientCollectionListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_collectionlist_row_, parent, false);
        return new ClientCollectionListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ClientCollectionListAdapter.ViewHolder holder, int position) {
        ClientCollectionList sendingCollection = colList.get(position);

        String monthText = "";
        String dayText = "";

        // For the Nepali calendar, the payment date is looked up, and a failed lookup blanks both
        // fields so recycled rows never show an old date.
        if(showNepaliDate){
            String engDate = sendingCollection.payment_date;
            NepaliEngDate nepaliEngDate =NepaliEngDate.findByEngDate(engDate);
            if(nepaliEngDate != null){
                holder.tvDay.setText(nepaliEngDate.getDayOfMonth());
                // The month string is turned into a zero-based index into the short month names,
                // so month "12" reads index 11; a month outside the array's range throws.
                holder.tvMonth.setText(activity.getResources().getStringArray(R.array.nepali_calendar_months_short)[Integer.parseInt(nepaliEngDate.getMonth())-1]);
            }else{
                holder.tvMonth.setText("");
                holder.tvDay.setText("");
            }
        }else{
            try {
                monthText = MFunction.getFormattedDateFromDate("MMM", sendingCollection.payment_date);
                dayText = MFunction.getFormattedDateFromDate("dd", sendingCollection.payment_date);
            } catch (ParseException e) {
                e.printStackTrace();
            }



            holder.tvMonth.setText(monthText);
            holder.tvDay.setText(dayText);
        }

        String clientName = "";

        // In fragment mode the name slot shows the amount as "symbol: amount" instead of a name.
        if(isFragment){
            clientName = currencySymbol + ": "+ sendingCollection.payment_received;
            holder.tvCompanyName.setText(clientName);
        }else{
            // Outside fragment mode, the locally stored client's company name is preferred, and
            // the name carried in the list item is the fallback when no client with that id is
            // found.
            Client client = Client.findByClientID(sendingCollection.client_id);
            if (client != null) {
                clientName = client.company_name;
            } else {
                clientName = sendingCollection.client_name;
            }
            holder.tvCompanyName.setText(clientName);
        }

        holder.tvPaymentNote.setText(sendingCollection.employee_name);

        // The amount slot is cleared in fragment mode because the amount already sits in the name
        // slot.
        if(isFragment){
            holder.tvPaymentReceived.setText("");
        }else{
            holder.tvPaymentReceived.setText(currencySymbol + ": "+ sendingCollection.payment_received);
        }


        // A new listener is set on every bind and captures this row's item, which replaces any
        // listener left from the row's previous use.
        holder.llDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!PermissionHandler.getPermissionStatus("collection", "view")){
                    Toast.makeText(activity, activity.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }
                Gson gson = new Gson();
                // The full item is serialized to JSON under "collection2" inside the "bundle"
                // extra; PartyCollectionDetail has to read these same keys.
                String collectionJson = gson.toJson(sendingCollection);
                Bundle bd = new Bundle();
                bd.putString("collection2", collectionJson);

                Intent intent = new Intent(activity, PartyCollectionDetail.class);
                intent.putExtra("bundle", bd);
                activity.startActivity(intent);
            }
        });

        // Extra bottom space after the last row
        if((position+1) == getItemCount()){
            // The last row gets 76 dp of bottom margin converted to pixels with the system
            // density, so at density 2.0 it is 152 px.
            MFunction.setBottomMargin(holder.itemView, (int) (76 * Resources.getSystem().getDisplayMetrics().density));
        }else{
            // Every other row is reset to 5 raw pixels (not dp), so a recycled holder that was
            // last before does not keep the large margin.
            MFunction.setBottomMargin(holder.itemView, 5);
        }
    }

    @Override
    public int getItemCount() {
        return colList.size();
    }

    /**
     * Replaces the list reference and redraws every row, with no diffing and no animations.
     */
    public void updateList(List<ClientCollectionList> itemList) {
        this.colList = itemList;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView tvMonth, tvDay, tvCompanyName, tvPaymentReceived,tvPaymentNote;
        protected LinearLayout llDetail;

        public ViewHolder(View itemView) {
            super(itemView);

            tvMonth = itemView.findViewById(R.id.tvMonth);
            tvDay = itemView.findViewById(R.id.tvDay);
            tvCompanyName = itemView.findViewById(R.id.tvCompanyName);
            tvPaymentReceived = itemView.findViewById(R.id.tvPaymentReceived);
            tvPaymentNote = itemView.findViewById(R.id.tvPaymentNote);

            llDetail = itemView.findViewById(R.id.llDetail);
        }
    }
}
