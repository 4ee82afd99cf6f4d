/*
 * Binds ClientNoOrderList records to rows of the rv_no_orderlist_row layout, showing a date, a
 * plain-text remark and the employee name, and opens PartyNoOrderDetail when a row is tapped.
 * Settings and the Nepali-date preference are read once in the constructor. Clicks are handled in
 * the ViewHolder. It first checks the zeroorder view permission and then resolves the row's
 * current position before serializing the record. updateList replaces the list and redraws all
 * rows.
 */
package com.cysario.delta_sales_app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.parties.PartyNoOrderDetail;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.orm.ClientNoOrderList;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.GsonBuilder;

import java.text.ParseException;
import java.util.List;

public class ClientNoOrderAdapter extends RecyclerView.Adapter<ClientNoOrderAdapter.ViewHolder> {
    private List<ClientNoOrderList> orders;
    String currencySymbol;
    String OrderPrefix;
    boolean isOrderWithAmount;
    boolean showNepaliDate;
    private Activity activity;
    private final String myEmployeeName;

    public ClientNoOrderAdapter(Activity activity, List<ClientNoOrderList> itemList) {
        this.activity = activity;
        orders = itemList;
        currencySymbol = MFunction.getCompanySetting("currency_symbol", activity);
        OrderPrefix = MFunction.getCompanySetting("order_prefix", activity);
        isOrderWithAmount = TextUtils.equals("0", MFunction.getCompanySetting("order_with_amt", activity, "0"));
        // Reads the default preferences through the application context; the use_nepali_date flag
        // then stays fixed for this adapter's lifetime.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());
        showNepaliDate = pref.getBoolean("use_nepali_date", false);
        myEmployeeName = MFunction.getMyPrefVal("name", activity);
    }

    @Override
    public ClientNoOrderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_no_orderlist_row, parent, false);
        ClientNoOrderAdapter.ViewHolder viewHolder = new ClientNoOrderAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ClientNoOrderAdapter.ViewHolder holder, int position) {
        // day is only filled on the English-date branch; a ParseException there leaves both day
        // and month empty.
        String day = "";
        final ClientNoOrderList order = orders.get(position);
        String remark;
        if (showNepaliDate) {
            NepaliEngDate nep = NepaliEngDate.findByEngDate(order.date);
            if (nep != null) {
                holder.tvDay.setText(nep.getDayOfMonth());
                // Nepali month numbers are treated as 1-based, so month "1" maps to index 0 of the
                // short month-name array.
                holder.tvMonth.setText(activity.getResources().getStringArray(R.array.nepali_calendar_months_short)[Integer.parseInt(nep.getMonth()) - 1]);
            } else {
                // Both views are cleared when no Nepali date matches, so a reused holder never
                // keeps an earlier row's date.
                holder.tvDay.setText("");
                holder.tvMonth.setText("");
            }
        } else {
            String month = "";

            try {
                month = MFunction.getFormattedDateFromDate("MMM", order.date);
                day = MFunction.getFormattedDateFromDate("dd", order.date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            holder.tvMonth.setText(month);
            holder.tvDay.setText(day);
        }
        holder.tvCompanyName.setText(order.remark);
        if (order.remark != null) {
            // Html.fromHtml strips markup and decodes entities, then newlines become spaces and
            // the ends are trimmed; "<p>Shop closed</p>" becomes "Shop closed" even though
            // fromHtml adds trailing line breaks after the paragraph.
            remark = Html.fromHtml(order.remark).toString().replaceAll("\n", " ").trim();
        } else {
            remark = order.remark;
        }
        // This overwrites the raw remark set just above, so only the cleaned text, or null for a
        // null remark, reaches the view.
        holder.tvCompanyName.setText(remark);
        holder.tvCreatedBy.setText(order.employee_name);

    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected TextView tvMonth;
        protected TextView tvDay;
        protected TextView tvCompanyName;
        protected TextView tvRemark;
        protected TextView tvGrandTotal;
        protected TextView tvStatus;
        protected LinearLayout llDetail;
        protected TextView tvCreatedBy;

        public ViewHolder(View view) {
            super(view);
            tvMonth = view.findViewById(R.id.tvMonth);
            tvDay = view.findViewById(R.id.tvDay);
            tvCompanyName = view.findViewById(R.id.tvCompanyName);
            tvRemark = view.findViewById(R.id.tvRemark);
            tvGrandTotal = view.findViewById(R.id.tvGrandTotal);
            tvStatus = view.findViewById(R.id.tvStatus);
            llDetail = view.findViewById(R.id.llDetail);
            tvCreatedBy = view.findViewById(R.id.tvCreatedBy);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // Permission is checked before the position is read, so a denied user only gets a
            // toast and no detail screen opens.
            if (!PermissionHandler.getPermissionStatus("zeroorder", "view")) {
                Toast.makeText(activity, activity.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                return;
            }

            int i = getAdapterPosition();
            // -1 is RecyclerView's NO_POSITION, returned when the holder has no current adapter
            // position, for example while a data change is pending; the tap is then ignored.
            if (i == -1) {
                return;
            }

            ClientNoOrderList inactiveOrder = orders.get(i);
            Intent intent = new Intent(activity, PartyNoOrderDetail.class);
            // Only @Expose-annotated fields go into the JSON; sync_flag is also sent as its own
            // extra next to it.
            String strOrder = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(inactiveOrder);
            intent.putExtra("inactive-order2", strOrder);
            intent.putExtra("sync-flag", inactiveOrder.sync_flag);
            activity.startActivity(intent);
        }
    }

    /**
     * The new list is kept by reference and every row is rebound, since no finer change
     * notification is sent.
     */
    public void updateList(List<ClientNoOrderList> itemList) {
        this.orders = itemList;
        notifyDataSetChanged();
    }
}
