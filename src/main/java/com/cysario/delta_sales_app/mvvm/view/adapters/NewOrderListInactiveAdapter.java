/*
 * Shows NoOrderNew entries in a RecyclerView, one row per entry, with a day/month badge, the
 * remark as one line of text and, outside fragment mode, the client company and creator. Company
 * settings and the Nepali-date preference are read once in the constructor, so later changes reach
 * only a newly built adapter. The list can be replaced in place through addNewOrders, which
 * returns a DiffUtil result for the caller to dispatch, or by swapping the reference in
 * updateList. Tapping a row checks the zeroorder view permission and opens
 * ActivityInactiveOrderDetail with the entry serialised to JSON.
 */
package com.cysario.delta_sales_app.mvvm.view.adapters;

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

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.Utils.diffUtils.NoOrderDiffUtils;
import com.cysario.delta_sales_app.mvvm.models.NoOrderNew;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityInactiveOrderDetail;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.CLog;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.GsonBuilder;

import java.text.ParseException;
import java.util.List;

public class NewOrderListInactiveAdapter extends RecyclerView.Adapter<NewOrderListInactiveAdapter.ViewHolder> {

    /**
     * Backing list. addNewOrders changes this same object, so the list passed to the constructor
     * changes too, while updateList replaces the reference instead.
     */
    private List<NoOrderNew> orders;
    private Activity activity;
    boolean isFragment;
    String currencySymbol, OrderPrefix;
    boolean isOrderWithAmount;
    boolean showNepaliDate;
    /**
     * The current user's name from preferences, compared with each entry's employee_name to decide
     * whether the creator label is shown.
     */
    private final String myEmployeeName;

    public NewOrderListInactiveAdapter(Activity activity, List<NoOrderNew> orders, boolean isFragment) {
        this.activity = activity;
        this.orders = orders;
        this.isFragment = isFragment;
        currencySymbol = MFunction.getCompanySetting("currency_symbol", activity);
        OrderPrefix = MFunction.getCompanySetting("order_prefix", activity);
        isOrderWithAmount = TextUtils.equals("0", MFunction.getCompanySetting("order_with_amt", activity, "0"));
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());
        // Falls back to Gregorian dates when the preference has never been set.
        showNepaliDate = sharedPreferences.getBoolean("use_nepali_date", false);
        myEmployeeName = MFunction.getMyPrefVal("name", activity);
    }

    /**
     * The diff is computed against the old contents before they are cleared, so they must still be
     * intact at that point. newData must not be the orders list itself, because clearing orders
     * first would also empty it. The caller must dispatch the returned result to this adapter for
     * the rows to update.
     */
    public DiffUtil.DiffResult addNewOrders(List<NoOrderNew> newData){

        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new NoOrderDiffUtils(orders, newData));

        CLog.Companion.d("Noorderchange", "change " + newData.size());
        this.orders.clear();
        this.orders.addAll(newData);

        return diffResult;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_no_orderlist_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        String month = "";
        String day = "";
        NoOrderNew order = orders.get(position);

        if (showNepaliDate) {
            NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(order.date);
            // When no Nepali date matches, tvDay and tvMonth get empty text.
            if (nepaliEngDate != null) {
                day = nepaliEngDate.getDayOfMonth();
                // getMonth is one-based, so month "4" reads index 3 of the short Nepali month
                // names.
                month = activity.getResources().getStringArray(R.array.nepali_calendar_months_short)[Integer.parseInt(nepaliEngDate.getMonth()) - 1];
            }
            holder.tvDay.setText(day);
            holder.tvMonth.setText(month);
        }
        else {
            try {
                // On a parse failure the trace is printed and both strings stay empty, so the
                // badge shows blank text rather than an earlier row's date.
                month = MFunction.getFormattedDateFromDate("MMM", order.date);
                day = MFunction.getFormattedDateFromDate("dd", order.date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            holder.tvMonth.setText(month);
            holder.tvDay.setText(day);
        }

        // In fragment mode only the remark is shown, placed in the company-name view; the remark
        // and creator views are not set.
        if (isFragment) {
            // Html.fromHtml turns the stored HTML into plain text, and newlines are then flattened
            // to spaces so the remark fits one line. A null remark is passed straight to setText,
            // which clears the view.
            if (order.remark != null)
                holder.tvCompanyName.setText(Html.fromHtml(order.remark).toString()
                        .replaceAll("\n", " ").trim());
            else
                holder.tvCompanyName.setText(order.remark);
        }
        else {

            holder.tvCompanyName.setText(order.client_company_name);

            if (order.remark != null)
                holder.tvRemark.setText(Html.fromHtml(order.remark).toString()
                        .replaceAll("\n", " ").trim());
            else
                holder.tvRemark.setText(order.remark);

            holder.tvCreatedBy.setText(order.employee_name);

            // Hide the creator label for the current user's own entries
            if (TextUtils.equals(order.employee_name, myEmployeeName))
                holder.tvCreatedBy.setVisibility(View.GONE);
            else
                holder.tvCreatedBy.setVisibility(View.VISIBLE);

        }

        CLog.Companion.d("Noorderchange", "onbindview " + orders.size());

    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    /**
     * Unlike addNewOrders, this keeps the given list as the adapter's own and redraws every row
     * without animation.
     */
    public void updateList(List<NoOrderNew> itemList) {
        orders = itemList;
        notifyDataSetChanged();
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

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvMonth = itemView.findViewById(R.id.tvMonth);
            tvDay = itemView.findViewById(R.id.tvDay);
            tvCompanyName = itemView.findViewById(R.id.tvCompanyName);
            tvRemark = itemView.findViewById(R.id.tvRemark);
            tvGrandTotal = itemView.findViewById(R.id.tvGrandTotal);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            llDetail = itemView.findViewById(R.id.llDetail);
            tvCreatedBy = itemView.findViewById(R.id.tvCreatedBy);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            if (!PermissionHandler.getPermissionStatus("zeroorder", "view")) {
                Toast.makeText(activity, activity.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                return;
            }

            // NO_POSITION comes back when the row was removed or the data changed before layout
            // ran, and the tap is then ignored. The permission check runs first, so a denied user
            // still gets the toast on such a tap.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION)
                return;

            NoOrderNew order = orders.get(position);
            Intent intent = new Intent(activity, ActivityInactiveOrderDetail.class);
            // Only fields marked with @Expose go into the JSON that the detail screen reads under
            // "inactive-order"; sync_flag is passed as its own extra.
            String data = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(order);
            intent.putExtra("inactive-order", data);
            intent.putExtra( "sync-flag", order.sync_flag);
            activity.startActivity(intent);
        }
    }
}
