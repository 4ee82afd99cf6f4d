/*
 * Shows a user's tour plans as RecyclerView rows, one row per TourPlan. Each row has a title made
 * of the visit place and a day count, a date range, and a coloured status badge.
 * onCreateViewHolder inflates the shared leave-list row layout, and the ViewHolder caches its
 * views along with the status panel's original background. onBindViewHolder fills those views from
 * the list entry at that position. Dates appear as stored or, if the Nepali-date preference was on
 * when the adapter was built, as looked-up Nepali dates. Tapping a card opens the tour plan detail
 * screen with the plan serialized to JSON, but only when the tourplan view permission is granted.
 */
package com.cysario.delta_sales_app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.tour_plans.ActivityTourPlanDetail;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.orm.LeaveType;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.orm.TourPlan;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

public class TourPastAdapter extends RecyclerView.Adapter<TourPastAdapter.ViewHolder> {
    private HashMap<String, String> tourPlanTypeHashMap = LeaveType.getLeaveTypeMap();
    private Activity activity;
    private List<TourPlan> tourPlanList;
    private LayoutInflater inflater;
    /**
     * Read once in the constructor, so a later change to the preference only shows up in a newly
     * created adapter.
     */
    private boolean showNepaliDate;

    // data is passed into the constructor
    public TourPastAdapter(Activity context, List<TourPlan> tourPlanList) {
        this.activity = context;
        this.tourPlanList = tourPlanList;
        showNepaliDate = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("use_nepali_date", false);
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // we pass in the layout for the row
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_leave_list_row, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Keeps the caller's list reference rather than a copy and redraws every row, so the caller
     * must not pass null.
     */
    public void updateList(List<TourPlan> items) {
        tourPlanList = items;
        notifyDataSetChanged();
    }

    // binds the data to the textview in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final TourPlan sendingTourPlan = tourPlanList.get(position);

        String start_date;
        String end_date;
        if (!showNepaliDate) {
            start_date = sendingTourPlan.start_date;
            end_date = sendingTourPlan.end_date;
        } else {
            // Nepali dates are found by their English date, and a date with no table entry shows
            // as an empty string. For example, a missing end date renders as "<start> to ".
            NepaliEngDate startEngDate = NepaliEngDate.findByEngDate(sendingTourPlan.start_date);
            NepaliEngDate endEngDate = NepaliEngDate.findByEngDate(sendingTourPlan.end_date);
            start_date = startEngDate != null ? startEngDate.getNepDate() : "";
            end_date = endEngDate != null ? endEngDate.getNepDate() : "";

        }
        // The day count always comes from the stored English dates, whatever the display mode.
        // Integer.parseInt throws NumberFormatException if getLeaveDays returns a non-numeric
        // string.
        int leaveDays = Integer.parseInt(MFunction.getLeaveDays(sendingTourPlan.start_date, sendingTourPlan.end_date));

        // Only counts above 1 use the plural. For example, 3 gives " (3 days)", while 1, 0 or a
        // negative count use "day", as in " (1 day)".
        String numberOfDays = leaveDays > 1 ? " (" + leaveDays + " days)" : " (" + leaveDays + " day)";
        String visit_place = sendingTourPlan.visit_place;
        // The single-date form is chosen by comparing the raw English dates, so a one-day plan
        // shows just its start date.
        String dateRange = sendingTourPlan.start_date.equals(sendingTourPlan.end_date) ? start_date : start_date + " to " + end_date;
        String title = visit_place + numberOfDays;
        holder.tvTitle.setText(title);
        holder.tvStartDate.setText(dateRange);
        holder.tvStatus.setText(sendingTourPlan.status);
        // Any other status shows the layout's original background.
        holder.llStatus.setBackground(holder.defaultStatusBackground != null ? holder.defaultStatusBackground.newDrawable() : null);
        // TextUtils.equals accepts null. Each status matches at most one of these three checks,
        // and the matching check overrides the reset above.
        if (TextUtils.equals("Pending", sendingTourPlan.status))
            holder.llStatus.setBackgroundColor(activity.getResources().getColor(R.color.leave_pending));
        if (TextUtils.equals("Approved", sendingTourPlan.status))
            holder.llStatus.setBackgroundColor(activity.getResources().getColor(R.color.leave_approved));
        if (TextUtils.equals("Rejected", sendingTourPlan.status))
            holder.llStatus.setBackgroundColor(activity.getResources().getColor(R.color.leave_rejected));

        // The listener is set again on every bind so that it captures this position's plan and not
        // one left over from a recycled holder.
        holder.cvLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Permission is checked at tap time, not at bind time, so a change in permission
                // takes effect without rebinding.
                if (PermissionHandler.getPermissionStatus("tourplan", "view")) {
                    // The detail screen must read the JSON from the key "tourplan" inside the
                    // Bundle stored under the extra "bundle".
                    String jsonOrder = new Gson().toJson(sendingTourPlan);
                    Bundle bundle = new Bundle();
                    bundle.putString("tourplan", jsonOrder);
                    Intent intent = new Intent(activity, ActivityTourPlanDetail.class);
                    intent.putExtra("bundle", bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } else
                    Toast.makeText(activity, activity.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return tourPlanList.size();
    }

    private String getStatusValue(boolean status) {
        if (status)
            return "Approved";
        else
            return "Pending";
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {

        protected CardView cvLeave;
        protected TextView tvTitle;
        protected TextView tvStartDate;
        protected TextView tvEndDate;
        protected TextView tvStatus;
        protected LinearLayout llStatus;
        /**
         * Captured once in the constructor, before any bind recolours the panel. It stays null if
         * the layout gives the panel no background, and a null value clears the background on
         * reset.
         */
        protected Drawable.ConstantState defaultStatusBackground;

        public ViewHolder(View itemView) {
            super(itemView);
            cvLeave = itemView.findViewById(R.id.cvLeave);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvStartDate = itemView.findViewById(R.id.tvStartDate);
            tvEndDate = itemView.findViewById(R.id.tvEndDate);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            llStatus = itemView.findViewById(R.id.llStatus);
            Drawable statusBackground = llStatus.getBackground();
            defaultStatusBackground = statusBackground != null ? statusBackground.getConstantState() : null;
        }
    }
}
