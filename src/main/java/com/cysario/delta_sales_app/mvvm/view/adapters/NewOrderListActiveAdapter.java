/*
 * Shows OrderNew records as order cards with a date, amount, order number, delivery status colour
 * and dispatch icon. Company settings and user preferences are read once in the constructor and
 * used during binding. The list can be replaced by a diff-based swap that mutates the current
 * list, or by updateList, which puts in a fresh copy. Tapping a card serialises the order and
 * opens ActivityOrderDetailNew, and long-pressing passes the order to the
 * StatusUpdateRequestListener.
 */
package com.cysario.delta_sales_app.mvvm.view.adapters;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.orders.ActivityOrderDetailNew;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.Utils.diffUtils.OrderDiffUtil;
import com.cysario.delta_sales_app.mvvm.models.OrderNew;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewOrderListActiveAdapter extends RecyclerView.Adapter<NewOrderListActiveAdapter.ViewHolder> {
    private static final String TAG = "NewOrderListActiveAdapter";
    private Activity activity;
    private List<OrderNew> orders;
    /**
     * When true, the amount goes in the company-name slot and the grand-total view is cleared.
     * When false, the formatted amount and the company name each get their own view.
     */
    private boolean isFragment;

    /**
     * Both values are read once in the constructor, so a later change to the setting shows up only
     * in a new adapter.
     */
    String OrderPrefix, currencySymbol;

    private StatusUpdateRequestListener listener;
    boolean showNepaliDate, isOrderWithAmount;

    /**
     * Compared with each order's employee_name to hide the "created by" label on the user's own
     * orders.
     */
    private String myEmployeeName;

    public NewOrderListActiveAdapter(Activity context, List<OrderNew> orders, boolean isFragment, StatusUpdateRequestListener listener) {
        this.activity = context;
        this.orders = orders;
        this.isFragment = isFragment;
        this.currencySymbol = MFunction.getCompanySetting("currency_symbol", context);
        this.OrderPrefix = MFunction.getCompanySetting("order_prefix", context);
        myEmployeeName = MFunction.getMyPrefVal("name", context);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());
        try {
            showNepaliDate = sharedPref.getBoolean("use_nepali_date", false);
        } catch (Exception ignored){

        }
        // True only when the order_with_amt setting equals "0"; the call also passes "0" as its
        // last argument. When this is false, no amount text is shown.
        this.isOrderWithAmount = TextUtils.equals("0", MFunction.getCompanySetting("order_with_amt", activity, "0"));
        this.listener = listener;
    }
    /**
     * The diff is taken before the current list is cleared, since OrderDiffUtil reads this.orders
     * as the old list. The caller must dispatch the returned result to the adapter.
     */
    public DiffUtil.DiffResult addNewOrders(List<OrderNew> orders) {
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new OrderDiffUtil(this.orders, orders));
        this.orders.clear();
        this.orders.addAll(orders);
        return diffResult;
    }

    public interface StatusUpdateRequestListener {
        void onStatusUpdateRequest(OrderNew orderNew);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_orderlist_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // This guard means an empty list binds nothing instead of throwing on get().
        if (orders.size() > 0) {
            OrderNew order = orders.get(position);
            if(showNepaliDate) {

                // A null result means no Nepali date entry was found for this order date, and the
                // day and month are blanked. The time view is not written in this branch.
                NepaliEngDate date = NepaliEngDate.findByEngDate(order.order_date);
                if(date != null){
                    holder.tvDay.setText(date.getDayOfMonth());
                    // Months are 1-based and the array is 0-based, so month "3" picks index 2 of
                    // the short month names.
                    holder.tvMonth.setText(activity.getResources().getStringArray(R.array.nepali_calendar_months_short)[Integer.parseInt(date.getMonth()) - 1]);
                } else {
                    holder.tvDay.setText("");
                    holder.tvMonth.setText("");
                }
            }
            else {
                String month = "";
                String day = "";
                String currTime = "";
                try {
                    month = MFunction.getFormattedDateFromDate("MMM", order.order_date);
                    day = MFunction.getFormattedDateFromDate("dd", order.order_date);
                    // The timestamp goes straight into Date(long), which takes milliseconds. Hours
                    // and minutes are joined without padding, so 09:05 comes out as "9:5".
                    Date date = new Date(order.unix_timestamp);
                    currTime = date.getHours()+":"+date.getMinutes();

                } catch (ParseException e) {
                    // If parsing fails, the month and day stay empty strings and are still written
                    // to the row.
                    e.printStackTrace();
                }
                holder.tvMonth.setText(month);
                holder.tvDay.setText(day);
                holder.tvTime.setText(currTime);
            }

            if (isFragment) {
                holder.tvGrandTotal.setText("");
                String tvCompany = isOrderWithAmount ? currencySymbol + ": " + order.grand_total : "";
                holder.tvCompanyName.setText(tvCompany);
            } else {
                String tvGrandTotal = isOrderWithAmount ?
                        currencySymbol + ": " +
                        String.format("%.2f", MFunction.parseDouble(order.grand_total, 0.00)) : "";
                holder.tvGrandTotal.setText(tvGrandTotal);

                holder.tvCompanyName.setText(order.client_company_name);
            }
            holder.tvCreatedBy.setText(order.employee_name);

            // Orders created by the signed-in employee, matched by display name, hide the creator
            // label. Any other order shows it again, which undoes the GONE on a recycled row.
            if (TextUtils.equals(order.employee_name, myEmployeeName)) {
                holder.tvCreatedBy.setVisibility(View.GONE);
            } else {
                holder.tvCreatedBy.setVisibility(View.VISIBLE);
            }

            // The order prefix is added only while the demo-mode flag is set and the prefix is not
            // empty. In every other case the raw order number is shown.
            if(SharedPreManager.getBoolean("demo-mode", activity)){
                if (TextUtils.isEmpty(OrderPrefix)) {
                    holder.tvOrderNum.setText(order.order_no);
                } else {
                    holder.tvOrderNum.setText(OrderPrefix + order.order_no);
                }
            }
            else{
                holder.tvOrderNum.setText(order.order_no);
            }

            holder.tvStatus.setText(order.delivery_status);
            int color = 0;
            try {
                // The same colour is used for the status text and the detail strip, and a fixed
                // fallback colour covers a missing or malformed value.
                color = Color.parseColor(order.delivery_status_color);
            } catch (Exception e) {
                // Malformed or empty colour string
                color = Color.parseColor("#f39c12");
            }

            holder.tvStatus.setTextColor(color);
            holder.llDetail.setBackgroundColor(color);
            setInventoryDeliveryStatus(holder.ivDispatchStatus, order);
        }
    }

    /**
     * The icon shows three states when dispatch permission is granted: blank for an empty or
     * "Pending" status, partial for "Partial" (matched in any case), and filled for any other
     * value. Without the permission the icon is set to GONE.
     */
    private void setInventoryDeliveryStatus(ImageView ivDispatchStatus, OrderNew order) {
        if(MFunction.checkDispatchPermission()){
            if(TextUtils.isEmpty(order.inventory_delivery_status)){
                ivDispatchStatus.setBackground(activity.getDrawable(R.drawable.ic_dispatch_blank));
            }
            try {

                if (TextUtils.isEmpty(order.inventory_delivery_status) || "Pending".equalsIgnoreCase(order.inventory_delivery_status)) {
                    ivDispatchStatus.setBackground(activity.getDrawable(R.drawable.ic_dispatch_blank));
                } else if ("Partial".equalsIgnoreCase(order.inventory_delivery_status)){
                    ivDispatchStatus.setBackground(activity.getDrawable(R.drawable.ic_dispatch_partial));
                }
                else {
                    ivDispatchStatus.setBackground(activity.getDrawable(R.drawable.ic_dispatch_fill));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }else{
            ivDispatchStatus.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        // This counts the current list reference, which is the mutated shared list after
        // addNewOrders or a private copy after updateList.
        return orders.size();
    }

    /**
     * This copies the rows into a new ArrayList and replaces the reference, so the adapter stops
     * sharing the caller's list. Any later addNewOrders call mutates this copy.
     */
    public void updateList(List<OrderNew> rows) {
        List<OrderNew> newList = new ArrayList<>();
        newList.addAll(rows);
        this.orders = newList;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView tvMonth, tvDay, tvCompanyName, tvOrderNum, tvGrandTotal, tvStatus;
        protected LinearLayout llDetail;
        protected TextView tvCreatedBy, tvTime, tvInventoryDeliveryStatus;
        protected ImageView ivDispatchStatus;

        public ViewHolder(View view) {
            super(view);
            tvMonth = view.findViewById(R.id.tvMonth);
            tvDay = view.findViewById(R.id.tvDay);
            tvCompanyName = view.findViewById(R.id.tvCompanyName);
            tvOrderNum = view.findViewById(R.id.tvOrderNum);
            tvGrandTotal = view.findViewById(R.id.tvGrandTotal);
            tvStatus = view.findViewById(R.id.tvStatus);
            llDetail = view.findViewById(R.id.llDetail);
            tvCreatedBy = view.findViewById(R.id.tvCreatedBy);
            tvTime = view.findViewById(R.id.tvTime);
            tvInventoryDeliveryStatus = view.findViewById(R.id.tvInventoryDeliveryStatus);
            ivDispatchStatus = view.findViewById(R.id.ivDispatchStatus);
            llDetail.setOnClickListener(v -> {

                // The view permission is checked before the position, so a user without it gets
                // the denied toast even while the row is being removed.
                if (PermissionHandler.getPermissionStatus("order", "view")) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;

                    OrderNew order = orders.get(position);
                    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                    String ordergson = gson.toJson(order);
                    Bundle bundle = new Bundle();
                    // The detail screen gets a fixed "client_info" marker and the order JSON under
                    // "order", with only @Expose fields included, all inside the extra key
                    // "bundle".
                    bundle.putString("client_info", "client_info");
                    bundle.putString("order", ordergson);
                    try {
                        Intent intent = new Intent(activity, ActivityOrderDetailNew.class);
                        intent.putExtra("bundle", bundle);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        // Any exception from starting the activity is caught here and shown only
                        // as a short toast.
                        Toast.makeText(activity, "Please clear RAM", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, activity.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                }
            });

            // The long press hands the order at the current position to the listener. It returns
            // false, so the long-click event is not marked as consumed.
            itemView.setOnLongClickListener(v -> {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return false;
                OrderNew orderNew = orders.get(position);
                listener.onStatusUpdateRequest(orders.get(position));
                return false;
            });
        }
    }

}
