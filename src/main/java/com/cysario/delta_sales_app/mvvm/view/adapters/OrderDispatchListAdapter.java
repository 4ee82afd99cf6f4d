/*
 * Lists the dispatches of one order in a RecyclerView, each row showing the dispatch code, the
 * dispatcher, a day/month badge and an In transit or Delivered status with a matching colour. The
 * caller builds it with the data list and must then set the public activity field before any row
 * binds, because binding reads colours and month names through it. clientId, orderId and
 * orderNumber come from setters and are read only when a row is tapped. A tap opens
 * ActivityDispatchDetail if the device is online.
 */
package com.cysario.delta_sales_app.mvvm.view.adapters;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.mvvm.Repository.OrderDispatchRepo;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityDispatchDetail;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.MFunction;

import java.util.List;

public class OrderDispatchListAdapter extends RecyclerView.Adapter<OrderDispatchListAdapter.ViewHolder> {

    /**
     * Held by reference; the adapter never copies or changes it.
     */
    List<OrderDispatchRepo.OrderDispatchData> dispatchDataList;

    /**
     * Must be non-null before the first bind and before any tap, since both use it for resources
     * and for starting the detail screen.
     */
    public Activity activity = null;
    private boolean showNepaliDate = false;
    /**
     * Stays empty until the matching setter runs; a tap before then sends an empty string.
     */
    private String orderNumber = "";
    private String orderId = "";
    String clientId = "";

    public OrderDispatchListAdapter(List<OrderDispatchRepo.OrderDispatchData> dispatchDataList) {
        this.dispatchDataList = dispatchDataList;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());
        showNepaliDate = sharedPreferences.getBoolean("use_nepali_date", false);
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_dispatchlist_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        Log.d("OrderDispatchAdapter", "position is "+position);

        OrderDispatchRepo.OrderDispatchData dispatchData = dispatchDataList.get(position);
        holder.tvDispatchBy.setText(dispatchData.dispatchedBy);
        holder.tvDispatchCode.setText(dispatchData.dispatchCode);
        try {
            // Both views are cleared first, so a recycled row keeps no earlier date when no Nepali
            // match exists.
            if (showNepaliDate) {
                holder.tvDay.setText("");
                holder.tvMonth.setText("");
                NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(dispatchData.dispatchDate);
                if (nepaliEngDate != null) {
                    holder.tvDay.setText(nepaliEngDate.getDayOfMonth());
                    // The month is one-based: month "1" maps to index 0 of the short Nepali month
                    // names.
                    holder.tvMonth.setText(activity.getResources().getStringArray(R.array.nepali_calendar_months_short)[Integer.parseInt(nepaliEngDate.getMonth()) - 1]);
                } else {
                    holder.tvDay.setText("");
                    holder.tvMonth.setText("");
                }
            }
            else {
                // Below API 26 this branch leaves both badge views untouched.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String month = MFunction.getFormattedDateFromDate("MMM", dispatchData.dispatchDate);
                    String day = MFunction.getFormattedDateFromDate("dd", dispatchData.dispatchDate);

                    holder.tvMonth.setText(month);
                    holder.tvDay.setText(day);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Only 0 counts as in transit; every other value shows Delivered.
        if (dispatchData.isDispatch == 0) {
            holder.llDetail.setBackgroundColor(activity.getResources().getColor(R.color.dispatch_status_partial));
            holder.tvStatus.setText("In transit");
            holder.tvStatus.setTextColor(activity.getResources().getColor(R.color.dispatch_status_partial));
        }
        else {
            holder.llDetail.setBackgroundColor(activity.getResources().getColor(R.color.dispatch_status_complete));
            holder.tvStatus.setText("Delivered");
            holder.tvStatus.setTextColor(activity.getResources().getColor(R.color.dispatch_status_complete));
        }

        // The listener is set again on every bind so it captures this row's dispatchData.
        // clientId, orderNumber and orderId are read at tap time, so later setter calls still take
        // effect.
        holder.llDetail.setOnClickListener(view -> {
            // The detail screen opens only with a connection; an offline tap just shows a toast.
            if (!MFunction.isInternetAvailable(activity)){
                Toast.makeText(activity, activity.getString(R.string.text_no_internet_suggestion), Toast.LENGTH_SHORT).show();
            }
            else {
                Intent intent = new Intent(activity, ActivityDispatchDetail.class);
                intent.putExtra("dispatch_id", dispatchData.orderDispatchId);
                intent.putExtra("dispatchCode", dispatchData.dispatchCode);
                intent.putExtra("isDispatch", dispatchData.isDispatch);
                intent.putExtra("dispatchBy", dispatchData.dispatchedBy);
                intent.putExtra("client_id", clientId);
                // The numeric flags become booleans, and only a value of 1 allows editing or
                // deleting.
                intent.putExtra("allowEdit", (1==dispatchData.allowEdit));
                intent.putExtra("allowDelete", (1==dispatchData.allowDelete));
                intent.putExtra("orderNo", orderNumber);
                intent.putExtra("orderId", orderId);
                activity.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return dispatchDataList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvMonth, tvDay, tvDispatchCode, tvDispatchTo, tvDispatchBy,  tvStatus;
        LinearLayout llDetail;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvMonth = itemView.findViewById(R.id.tvMonth);
            tvDay = itemView.findViewById(R.id.tvDay);
            tvMonth = itemView.findViewById(R.id.tvMonth);
            // The row layout is shared with other lists, so the dispatch code goes into
            // tvCompanyName and the dispatcher into tvOrderNum.
            tvDispatchCode = itemView.findViewById(R.id.tvCompanyName);
            tvDispatchTo = itemView.findViewById(R.id.tvCreatedBy);
            tvDispatchBy = itemView.findViewById(R.id.tvOrderNum);
            llDetail = itemView.findViewById(R.id.llDetail);
            // The status icon is hidden once, when each holder is created, so no dispatch row
            // shows it.
            tvStatus = itemView.findViewById(R.id.tvStatus);
            ((ImageView) itemView.findViewById(R.id.ivDispatchStatus)).setVisibility(View.GONE);
        }
    }
}
