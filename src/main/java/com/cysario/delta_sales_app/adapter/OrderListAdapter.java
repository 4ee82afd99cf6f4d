/*
 * Binds a list of order records to rows of the order-list layout, showing a short date, an amount
 * or client name, an order number, a coloured delivery status and a dispatch icon. Company
 * settings and the date preference are read once in the constructor and reused on every bind. The
 * isFragment flag decides which text slot shows the amount. Tapping a row's detail area serialises
 * that order to JSON and opens the order detail screen. updateList swaps in a new list and redraws
 * every row.
 */
package com.cysario.delta_sales_app.adapter;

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

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.orders.ActivityOrderDetailNew;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.models.OrderNew;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.ParseException;
import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private Activity activity;
    private List<OrderNew> orders;
    private boolean isFragment;
    /**
     * Read once at construction, so a settings change made while this adapter exists is not
     * reflected until a new adapter is built.
     */
    String currencySymbol, OrderPrefix;
    boolean isOrderWithAmount,showNepaliDate;


    public OrderListAdapter(Activity activity, List<OrderNew> orders, boolean isFragment) {
        this.activity= activity;
        this.orders = orders;
        this.isFragment = isFragment;
        currencySymbol = MFunction.getCompanySetting("currency_symbol", activity);
        OrderPrefix = MFunction.getCompanySetting("order_prefix", activity);

        // True when the "order_with_amt" setting equals "0", with "0" passed as the fallback; it
        // decides whether any price text is built in onBindViewHolder.
        isOrderWithAmount = TextUtils.equals("0",MFunction.getCompanySetting("order_with_amt",activity,"0"));
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // Read from the default shared preferences; false when the key was never written, so
        // Gregorian dates are the default.
        showNepaliDate=sharedPreferences.getBoolean("use_nepali_date",false);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_orderlist_row, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final OrderNew order = orders.get(position);
        String tempDate = "";
        String day="";
        // Gregorian path: "MMM" gives the month abbreviation and "dd" the two-digit day. A
        // ParseException leaves both strings empty, so the row shows a blank date instead of
        // failing.
        if(!showNepaliDate) {
            try {
                tempDate = MFunction.getFormattedDateFromDate("MMM", order.order_date);
                day = MFunction.getFormattedDateFromDate("dd", order.order_date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
         else {
            // Nepali path: the stored month is 1-based, so month "1" reads monthNames[0]. When no
            // matching date row exists, day and month stay empty.
            NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(order.order_date);
            String[] monthNames = activity.getResources().getStringArray(R.array.nepali_calendar_months_short);
            if (nepaliEngDate!=null) {
                day=nepaliEngDate.getDayOfMonth();
                tempDate = monthNames[Integer.parseInt(nepaliEngDate.getMonth())-1];
            }
        }
        // Both texts are set on every bind, which also clears values left over in a recycled
        // holder.
        holder.tvMonth.setText(tempDate);
        holder.tvDay.setText(day);
        if (isFragment) {
            String price = "";
            if (isOrderWithAmount) {
                // For example, grand_total "1234.5" with symbol "Rs" gives "Rs: 1234.50". An
                // unparseable total is shown as 0.00 through the 0.0 fallback.
                price = currencySymbol + ": " + String.format("%.2f", MFunction.parseDouble(order.grand_total, 0.0));
            }
            holder.tvCompanyName.setText(price);
        } else {
            holder.tvCompanyName.setText(order.client_company_name);
        }
        // The prefix is prepended only in demo mode and only when it is non-empty. For example,
        // prefix "SO-" and order_no "15" show "SO-15"; outside demo mode the bare number is shown.
        if (SharedPreManager.getBoolean("demo-mode",activity)){
            if(OrderPrefix==null||OrderPrefix.isEmpty()){
                holder.tvOrderNum.setText(order.order_no);
            }
            else {
                holder.tvOrderNum.setText(OrderPrefix + order.order_no);
            }
        }else{
            holder.tvOrderNum.setText(order.order_no);
        }

        // In fragment mode the amount is already shown in the company-name slot, so this field is
        // blanked. Otherwise it gets the same price format.
        if (isFragment) {
            holder.tvGrandTotal.setText("");
        } else {
            String price = "";
            if (isOrderWithAmount) {
                price = currencySymbol + ": " + String.format("%.2f", MFunction.parseDouble(order.grand_total, 0.0));
            }
            holder.tvGrandTotal.setText(price);
        }
        holder.tvStatus.setText(order.delivery_status);

        // A null or malformed delivery_status_color makes parseColor throw, and the fixed fallback
        // colour is used instead.
        int statusColor = 0;
        try{
            statusColor = Color.parseColor(order.delivery_status_color);
        } catch (Exception e) {
            statusColor = Color.parseColor("#f39c12");
        }
        holder.tvStatus.setTextColor(statusColor);
        holder.llDetail.setBackgroundColor(statusColor);
        // A fresh listener is attached on each bind, so it always captures the order currently
        // bound to this holder.
        holder.llDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only fields marked @Expose are written, so any OrderNew field without that
                // annotation does not reach the detail screen.
                Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                String data = gson.toJson(order);
                Bundle bundle = new Bundle();
                bundle.putString("client_info", "client_info");
                bundle.putString("order", data);
                Intent intent = new Intent(activity, ActivityOrderDetailNew.class);
                // The order JSON sits inside a nested Bundle under the "bundle" extra; the
                // receiver must unwrap that bundle before reading "order".
                intent.putExtra("bundle", bundle);
                activity.startActivity(intent);
            }
        });

        setInventoryDeliveryStatus(holder.ivDispatchStatus,order);

    }

    /**
     * With dispatch permission, status "Pending" shows the blank icon, "Partial" shows the partial
     * icon, and any other value shows the filled icon. Without permission the icon view is hidden
     * with GONE.
     */
    private void setInventoryDeliveryStatus( ImageView ivDispatchView, OrderNew order){
        PermissionHandler.checkIfDispatchAllowedInRolPer("view");
        if (MFunction.checkDispatchPermission()){
            if (order.inventory_delivery_status.isEmpty()){
                ivDispatchView.setBackground(activity.getDrawable( R.drawable.ic_dispatch_blank));
            }
            try {
                if("Pending".equals(order.inventory_delivery_status)){
                    ivDispatchView.setBackground(activity.getDrawable( R.drawable.ic_dispatch_blank));

                }else if("Partial".equals(order.inventory_delivery_status)) {
                    ivDispatchView.setBackground(activity.getDrawable( R.drawable.ic_dispatch_partial));
                }else{
                    ivDispatchView.setBackground(activity.getDrawable( R.drawable.ic_dispatch_fill));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else{
            ivDispatchView.setVisibility(View.GONE);

        }
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }


    /**
     * Looks up the row views by id once per inflated row, so binds reuse them without repeated
     * findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected TextView tvMonth, tvDay, tvCompanyName, tvOrderNum, tvGrandTotal, tvStatus;
        protected LinearLayout llDetail;
        private final ImageView ivDispatchStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tvMonth = (TextView) itemView.findViewById(R.id.tvMonth);
            this.tvDay = (TextView) itemView.findViewById(R.id.tvDay);
            this.tvCompanyName = (TextView) itemView.findViewById(R.id.tvCompanyName);
            this.tvOrderNum = (TextView) itemView.findViewById(R.id.tvOrderNum);
            this.tvGrandTotal = (TextView) itemView.findViewById(R.id.tvGrandTotal);
            this.tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
            this.llDetail = (LinearLayout) itemView.findViewById(R.id.llDetail);
            this.ivDispatchStatus = (ImageView)itemView.findViewById(R.id.ivDispatchStatus);

            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {

        }

    }

    /**
     * Replaces the list reference and redraws every row. Changes the caller makes to the list
     * later show up only after another notify call.
     */
    public void updateList(List<OrderNew> itemList){
        this.orders = itemList;
        notifyDataSetChanged();
    }

}
