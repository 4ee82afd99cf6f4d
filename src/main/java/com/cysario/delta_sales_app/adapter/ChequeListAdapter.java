/*
 * Shows a list of cheque collections as rows with a date badge, client name, formatted amount,
 * bank name and a colored payment status, and opens a detail screen when a row is tapped. The
 * currency symbol and the Nepali-date preference are read once in the constructor and then used by
 * every bind. onBindViewHolder fills the row views that ViewHolder looks up once per inflated
 * layout. ViewHolder's click handler checks the collection view permission, serializes the tapped
 * Collection to JSON and passes it to ActivityChequeDetail inside a Bundle.
 */
package com.cysario.delta_sales_app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.ActivityChequeDetail;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.orm.Collection;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.Gson;

import java.text.ParseException;
import java.util.List;

/**
 * Rows are bound straight from the list passed in, so the caller owns the list and must notify the
 * adapter itself after changing it.
 */
public class ChequeListAdapter extends RecyclerView.Adapter<ChequeListAdapter.ViewHolder> {
    private Activity activity;
    private List<Collection> chequeList;
    private boolean isFragment;
    private final boolean showNepaliDate;
    private String currencySymbol;

    public ChequeListAdapter(Activity activity, List<Collection> chequeList, boolean isFragment) {
        this.activity = activity;
        this.chequeList = chequeList;
        this.isFragment = isFragment;
        // Both settings are read only here, so a change to the currency or the date preference
        // shows only in adapters created afterwards.
        currencySymbol = MFunction.getCompanySetting("currency_symbol", activity);
        showNepaliDate = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("use_nepali_date", false);
    }

    @Override
    public ChequeListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_chequelist_row_, parent, false);
        return new ChequeListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChequeListAdapter.ViewHolder holder, int position) {
        Collection collection = chequeList.get(position);

        // Picks the calendar for the date badge: Gregorian month and day come from the cheque date
        // string itself, while the Nepali ones come from a lookup of that same date.
        if (!showNepaliDate) {
            String monthText = "";
            String dayText = "";

            try {
                monthText = MFunction.getFormattedDateFromDate("MMM", collection.cheque_date);
                dayText = MFunction.getFormattedDateFromDate("dd", collection.cheque_date);
            } catch (ParseException e) {
                e.printStackTrace();
            }


            holder.tvMonth.setText(monthText);
            holder.tvDay.setText(dayText);
        } else {
            String engDate = collection.cheque_date;
            NepaliEngDate nepaliEngDate =NepaliEngDate.findByEngDate(engDate);
            // With no matching Nepali date, both fields are cleared so a recycled row never keeps
            // the previous cheque's date.
            if(nepaliEngDate != null){
                holder.tvDay.setText(nepaliEngDate.getDayOfMonth());
                // The month string is parsed and shifted to a zero-based index into the short
                // month-name array; for example month "1" reads index 0, and a value outside 1 to
                // the array length throws.
                holder.tvMonth.setText(activity.getResources().getStringArray(R.array.nepali_calendar_months_short)[Integer.parseInt(nepaliEngDate.getMonth())-1]);
            } else {
                holder.tvMonth.setText("");
                holder.tvDay.setText("");
            }
        }

        holder.tvTitle.setText(collection.client_name);
        holder.tvTitle.setEllipsize(TextUtils.TruncateAt.END);

        // Double.parseDouble throws on a null or non-numeric amount, and nothing here catches it.
        Double d = Double.parseDouble(collection.payment_received);
        holder.tvPriority.setText(MFunction.inCurrencyFormat(currencySymbol, d));
        holder.tvStatus.setText(collection.payment_status);
        holder.tvPartyName.setText(collection.bank_name);

        // The status text and the unique id are both run through the same status-to-color mapping.
        holder.tvStatus.setTextColor(getStatusColor(collection.payment_status));
        holder.tvUniqueId.setTextColor(getStatusColor(collection.unique_id));

        holder.tvStatus.setText(collection.payment_status);

    }

    // Unknown statuses yield 0; a null status falls back to the pending color.
    private int getStatusColor(String payment_status) {
        int color = activity.getResources().getColor(R.color.pending);

        if (payment_status != null) {
            // Both sides are lowercased, so "CLEARED" or "cleared" both match.
            if (payment_status.toLowerCase().equals("Pending".toLowerCase())) {
                color = activity.getResources().getColor(R.color.pending);
            } else if (payment_status.toLowerCase().equals("Deposited".toLowerCase())) {
                color = activity.getResources().getColor(R.color.bank_deposit);
            } else if (payment_status.toLowerCase().equals("Cleared".toLowerCase())) {
                color = activity.getResources().getColor(R.color.cleared);
            } else if (payment_status.toLowerCase().equals("Bounced".toLowerCase())) {
                color = activity.getResources().getColor(R.color.bounced);
            } else if (payment_status.toLowerCase().equals("Overdue".toLowerCase())) {
                color = activity.getResources().getColor(R.color.overdue);
            } else {
                // A return value of 0 is a fully transparent ARGB color.
                return 0;
            }
        }
        return color;
    }

    @Override
    public int getItemCount() {
        return chequeList.size();
    }

    /**
     * One holder per inflated row; it also acts as the row's click listener, so the tap handling
     * lives here and not in onBindViewHolder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout viewBackground;
        public ConstraintLayout viewForeground;
        protected TextView tvMonth, tvDay, tvTitle, tvPartyName, tvPriority, tvStatus, tvUniqueId;

        public ViewHolder(View itemView) {
            super(itemView);

            viewBackground = itemView.findViewById(R.id.viewBackground);
            viewForeground = itemView.findViewById(R.id.viewForeground);

            tvMonth = itemView.findViewById(R.id.tvMonth);
            tvDay = itemView.findViewById(R.id.tvDay);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvPartyName = itemView.findViewById(R.id.tvPartyName);
            tvPriority = itemView.findViewById(R.id.tvPriority);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvUniqueId = itemView.findViewById(R.id.tvUniqueId);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Without the collection view permission, the user only sees a toast and no screen
            // opens.
            if(!PermissionHandler.getPermissionStatus("collection", "view")){
                Toast.makeText(activity, activity.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                return;
            }

            // The row is looked up by its position when tapped, not when bound, so the click
            // follows the current list contents.
            Collection collection = chequeList.get(getAdapterPosition());


            Gson gson = new Gson();
            // The whole Collection is serialized to JSON under the key "cheque", and that Bundle
            // goes into the intent extra "bundle"; ActivityChequeDetail needs these same keys to
            // read it back.
            String chequeJson = gson.toJson(collection);
            Bundle bd = new Bundle();
            bd.putString("cheque" ,chequeJson);

            Intent intent = new Intent(activity, ActivityChequeDetail.class);
            intent.putExtra("bundle", bd);
            activity.startActivity(intent);
        }
    }
}
