/*
 * Shows "no order" entries in a list, one row each with a short date, a client company name and a
 * remark. The date follows the "use_nepali_date" preference, using either the Nepali date table or
 * Gregorian formatting. The company name comes from the local client record for the entry's client
 * id when one is found. The last row gets extra bottom space so it can scroll clear of the bottom
 * of the list. updateList replaces the data and redraws all rows.
 */
package com.cysario.delta_sales_app.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.mvvm.models.NoOrderNew;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.MFunction;

import java.text.ParseException;
import java.util.List;

public class OrderListInActiveAdapter extends RecyclerView.Adapter<OrderListInActiveAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private Activity activity;
    private List<NoOrderNew> orders;
    private boolean isFragment;
     String currencySymbol, OrderPrefix;
    boolean isOrderWithAmount,showNepaliDate;


    public OrderListInActiveAdapter(Activity activity, List<NoOrderNew> orders, boolean isFragment) {
        this.activity= activity;
        this.orders = orders;
        this.isFragment = isFragment;
        currencySymbol = MFunction.getCompanySetting("currency_symbol", activity);
        OrderPrefix = MFunction.getCompanySetting("order_prefix", activity);

        // True when "order_with_amt" equals "0", with "0" as the fallback; it is computed here in
        // the same way as in the order list adapter.
        isOrderWithAmount = TextUtils.equals("0",MFunction.getCompanySetting("order_with_amt",activity,"0"));
        // Uses the application context for the default preferences, so the flag matches the one
        // read by other screens.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());
        showNepaliDate=sharedPreferences.getBoolean("use_nepali_date",false);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_no_orderlist_row, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NoOrderNew non = orders.get(position);
        String tempDate = "";
        String day="";
        // In the Nepali branch the views are set from the date row when one matches. With no match,
        // tvDay and tvMonth are set to empty text.
        if(showNepaliDate)
        {
            NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(non.date);
            String[] monthNames = activity.getResources().getStringArray(R.array.nepali_calendar_months_short);
            if (nepaliEngDate!=null) {
                holder.tvDay.setText(nepaliEngDate.getDayOfMonth());
                // The stored Nepali month is 1-based, so month "1" maps to monthNames[0].
                holder.tvMonth.setText(monthNames[Integer.parseInt(nepaliEngDate.getMonth())-1]);

            } else {
                holder.tvDay.setText(day);
                holder.tvMonth.setText(tempDate);
            }
        }
        else {
            // Gregorian path: if parsing fails, both strings stay empty and the row shows a blank
            // date.
            try {
                tempDate = MFunction.getFormattedDateFromDate("MMM", non.date);
                day = MFunction.getFormattedDateFromDate("dd", non.date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            holder.tvMonth.setText(tempDate);
            holder.tvDay.setText(day);

        }

        // The local client's company_name takes priority. The name carried on the entry is used
        // only when no client matches client_id.
        Client client = Client.findByClientID(non.client_id);
        String  companyName = non.client_company_name;
        if (client != null) {
            companyName = client.company_name;
        }

        holder.tvCompanyName.setText(companyName);
        holder.tvRemark.setText(non.remark);

        // last item gets a 76dp bottom margin
        if (position + 1 == getItemCount()) {
            // Converts 76 dp to pixels using the system display density; for example, density 2.0
            // gives 152 px.
            int minHeight = (int) (76 * Resources.getSystem().getDisplayMetrics().density);
            MFunction.setBottomMargin(holder.itemView, minHeight);
        } else {
            // Other rows get 5, passed without density scaling. Setting the margin in both
            // branches resets recycled rows that were previously last.
            MFunction.setBottomMargin(holder.itemView, 5);
        }

    }


    @Override
    public int getItemCount() {
        return orders.size();
    }


    /**
     * Caches the row views by id. Only the date, company and remark views are filled in
     * onBindViewHolder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected TextView tvMonth, tvDay, tvCompanyName, tvRemark, tvGrandTotal, tvStatus;
        protected LinearLayout llDetail;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tvMonth = (TextView) itemView.findViewById(R.id.tvMonth);
            this.tvDay = (TextView) itemView.findViewById(R.id.tvDay);
            this.tvCompanyName = (TextView) itemView.findViewById(R.id.tvCompanyName);
            this.tvRemark = (TextView) itemView.findViewById(R.id.tvRemark);
            this.tvGrandTotal = (TextView) itemView.findViewById(R.id.tvGrandTotal);
            this.tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
            this.llDetail = (LinearLayout) itemView.findViewById(R.id.llDetail);
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {

        }

    }

    /**
     * Replaces the list reference and redraws everything. The last-row margin moves because it
     * depends on getItemCount.
     */
    public void updateList(List<NoOrderNew> itemList){
        this.orders = itemList;
        notifyDataSetChanged();
    }

}
