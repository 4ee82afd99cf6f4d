/*
 * Binds a list of ClientNewOrderList records to rows of the rv_orderlist_row layout in a
 * RecyclerView, and opens PartyNewOrderDetail when a row's detail area is tapped. The constructor
 * reads company settings and the Nepali-date preference once, so each bind only formats the
 * current record. Each row shows an English or Nepali day and month, the order number, a status
 * colour, an amount when amounts are enabled, and a dispatch icon that depends on dispatch
 * permission. The isFragment flag decides which text views receive the amount, the company name
 * and the employee name. updateList swaps the backing list and redraws every row.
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
import com.cysario.delta_sales_app.delta_sales_app.parties.PartyNewOrderDetail;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.orm.ClientNewOrderList;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.GsonBuilder;

import java.text.ParseException;
import java.util.List;

public class ClientNewOrderAdapter extends RecyclerView.Adapter<ClientNewOrderAdapter.ViewHolder> {
    private List<ClientNewOrderList> orders;
    private LayoutInflater inflater;
    String currencySymbol;
    String OrderPrefix;
    /**
     * True when the order_with_amt setting is "0" or absent, because the lookup defaults to "0";
     * any other value leaves the amount text empty in every row.
     */
    boolean isOrderWithAmount;
    /**
     * Read once at construction from the default preferences, so a later change to use_nepali_date
     * only affects adapters created afterwards.
     */
    boolean showNepaliDate;
    private Activity activity;
    /**
     * When true, a row puts the amount in tvCompanyName and the employee name in tvEmpName, and
     * leaves tvGrandTotal empty; when false, it shows the client company name and puts the amount
     * in tvGrandTotal.
     */
    private boolean isFragment;

    /**
     * The list is stored as passed, not copied, so binding and getItemCount always read its
     * current contents.
     */
    public ClientNewOrderAdapter(Activity activity, List<ClientNewOrderList> itemList, boolean isFragment) {
        this.activity = activity;
        this.orders = itemList;
        this.isFragment = isFragment;
        currencySymbol = MFunction.getCompanySetting("currency_symbol", activity);
        OrderPrefix = MFunction.getCompanySetting("order_prefix", activity);
        isOrderWithAmount = TextUtils.equals("0", MFunction.getCompanySetting("order_with_amt", activity, "0"));
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        this.showNepaliDate = pref.getBoolean("use_nepali_date", false);
    }

    @Override
    public ClientNewOrderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_orderlist_row, parent, false);
        ClientNewOrderAdapter.ViewHolder viewHolder = new ClientNewOrderAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ClientNewOrderAdapter.ViewHolder holder, int position) {
        final ClientNewOrderList order = orders.get(position);
        // Both start empty, so a date that fails to parse, or an English date with no Nepali
        // match, leaves the day and month views blank rather than keeping a recycled row's values.
        String day = "";
        String month = "";
        if (!showNepaliDate) {
            try {
                month = MFunction.getFormattedDateFromDate("MMM", order.order_date);
                day = MFunction.getFormattedDateFromDate("dd", order.order_date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            NepaliEngDate nep = NepaliEngDate.findByEngDate(order.order_date);
            if (nep != null) {
                day = nep.getDayOfMonth();
                // The Nepali month is treated as 1-based: a month value of "4" selects index 3 of
                // the short Nepali month names.
                month = activity.getResources().getStringArray(R.array.nepali_calendar_months_short)[Integer.parseInt(nep.getMonth()) - 1];
            }
        }
        holder.tvMonth.setText(month);
        holder.tvDay.setText(day);
        String cname = "";
        if (isFragment) {
            if (isOrderWithAmount) {
                // The total is parsed with 0.0 as the fallback and formatted to two decimals; for
                // symbol "Rs" and grand_total "1234.5" the text is "Rs: 1234.50".
                cname = currencySymbol + ": " +
                        String.format("%.2f", MFunction.parseDouble(order.grand_total, 0.0d));
            }


            // When amounts are disabled this sets an empty string, which clears any text left on a
            // reused holder.
            holder.tvCompanyName.setText(cname);
        } else {
            holder.tvCompanyName.setText(order.client_company_name);
        }
        holder.tvOrderNum.setText(order.order_no);
        if (isFragment) {
            // In this mode the amount already appears in tvCompanyName, so the grand-total view is
            // emptied.
            holder.tvGrandTotal.setText("");
            holder.tvEmpName.setText(order.employee_name);
        } else {
            String famt = "";
            if (isOrderWithAmount) {
                famt = currencySymbol + ": " +
                        String.format("%.2f", MFunction.parseDouble(order.grand_total, 0.0d));
            }
            holder.tvGrandTotal.setText(famt);
        }

        holder.tvStatus.setText(order.delivery_status);
        int color;
        // Any failure to parse delivery_status_color, including a null or malformed value, falls
        // back to the fixed orange "#f39c12" for both the status text and the detail background.
        try {
            color = Color.parseColor(order.delivery_status_color);
        } catch (Exception e) {
            color = Color.parseColor("#f39c12");
        }

        holder.tvStatus.setTextColor(color);
        holder.llDetail.setBackgroundColor(color);

        // A new listener is attached on every bind and captures this position's order, so a
        // recycled holder always opens the record it currently shows.
        holder.llDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only fields marked with Gson's @Expose annotation are written into the JSON
                // handed to the detail screen.
                String strOrder = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(order);
                Bundle bundle = new Bundle();
                // The JSON and a client_info marker travel inside a nested Bundle stored under the
                // "bundle" extra, not as top-level intent extras.
                bundle.putString("client_info", "client_info");
                bundle.putString("order2", strOrder);

                Intent intent = new Intent(activity, PartyNewOrderDetail.class);
                intent.putExtra("bundle", bundle);
                activity.startActivity(intent);
            }
        });
        setInventoryDeliveryStatus(holder.ivDispatchStatus, order);

    }

    // Shows the dispatch icon for the order's inventory delivery status, or hides it without dispatch permission.
    private void setInventoryDeliveryStatus(ImageView imageView, ClientNewOrderList orderNew) {
        PermissionHandler.checkIfDispatchAllowedInRolPer("view");
        if (MFunction.checkDispatchPermission()) {
            // An empty or null status shows the blank icon and returns early; otherwise "Pending"
            // also maps to blank, "Partial" to the partial icon, and any other value to the filled
            // icon.
            if (TextUtils.isEmpty(orderNew.inventory_delivery_status)) {
                imageView.setBackground(activity.getDrawable(R.drawable.ic_dispatch_blank));
                return;
            }
            try {
                if ("Pending".equals(orderNew.inventory_delivery_status)) {
                    imageView.setBackground(activity.getDrawable(R.drawable.ic_dispatch_blank));
                } else if ("Partial".equals(orderNew.inventory_delivery_status)) {
                    imageView.setBackground(activity.getDrawable(R.drawable.ic_dispatch_partial));
                } else {
                    imageView.setBackground(activity.getDrawable(R.drawable.ic_dispatch_fill));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without dispatch permission the icon is removed from the layout entirely rather than
            // shown blank.
            imageView.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected TextView tvMonth;
        protected TextView tvDay;
        protected TextView tvCompanyName;
        protected TextView tvOrderNum;
        protected TextView tvGrandTotal;
        protected TextView tvStatus;
        protected LinearLayout llDetail;
        protected TextView tvEmpName;
        protected ImageView ivDispatchStatus;


        /**
         * Looks up each child view once per holder, so binding only sets values; the holder itself
         * is registered as the whole row's click listener, separate from the llDetail listener set
         * during binding.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tvMonth = itemView.findViewById(R.id.tvMonth);
            tvDay = itemView.findViewById(R.id.tvDay);
            tvCompanyName = itemView.findViewById(R.id.tvCompanyName);
            tvOrderNum = itemView.findViewById(R.id.tvOrderNum);
            tvGrandTotal = itemView.findViewById(R.id.tvGrandTotal);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            llDetail = itemView.findViewById(R.id.llDetail);
            tvEmpName = itemView.findViewById(R.id.tvEmpName);
            ivDispatchStatus = itemView.findViewById(R.id.ivDispatchStatus);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Replaces the backing list and calls notifyDataSetChanged, which rebinds every visible row
     * without item-level animations.
     */
    public void updateList(List<ClientNewOrderList> itemList) {
        this.orders = itemList;
        notifyDataSetChanged();
    }
}
