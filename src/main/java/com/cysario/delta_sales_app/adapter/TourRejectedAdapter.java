/*
 * Binds a list of tour plans to the rows of a RecyclerView, with each row showing the place
 * visited, the day count, the date range and a colour-coded status. The adapter reads the
 * date-display preference once, when it is constructed. Each time a row is bound, it chooses
 * between the stored dates and dates looked up through NepaliEngDate. A tap on a row checks the
 * "tourplan"/"view" permission. If that passes, it serializes the plan to JSON with Gson and opens
 * ActivityTourPlanDetail with that JSON.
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

public class TourRejectedAdapter extends RecyclerView.Adapter<TourRejectedAdapter.ViewHolder> {

    private Activity activity;
    private List<TourPlan> tourPlanList;
    private LayoutInflater inflater;
    private HashMap<String, String> tourPlanTypeHashMap = LeaveType.getLeaveTypeMap();
    /**
     * Set once in the constructor from the "use_nepali_date" preference, which defaults to false.
     * A later change to that preference only affects adapters built after the change.
     */
    private boolean showNepaliDate;

    public TourRejectedAdapter(Activity activity, List<TourPlan> tourPlanList) {
        this.activity = activity;
        this.tourPlanList = tourPlanList;
        showNepaliDate = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("use_nepali_date", false);
    }

    /**
     * Keeps the caller's list by reference and redraws every row. Any change made to that list
     * later is not shown until a notify call or another updateList.
     */
    public void updateList(List<TourPlan> tourPlanList){
        this.tourPlanList = tourPlanList;
        notifyDataSetChanged();
    }

    @Override
    public TourRejectedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // attachToRoot is false because the RecyclerView attaches the row itself. The parent is
        // still passed so that the layout params are resolved.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_leave_list_row, parent, false);
        return new TourRejectedAdapter.ViewHolder(view);
    }

    @Override
    public  void onBindViewHolder(TourRejectedAdapter.ViewHolder holder, int position) {
        final TourPlan sendingTourPlan = tourPlanList.get(position);
        String start_date;
        String end_date;
        // Picks the display strings. When the preference is off, it uses the stored
        // start_date/end_date as-is. Otherwise it uses the result of the findByEngDate lookup.
        if (!showNepaliDate) {
            start_date = sendingTourPlan.start_date;
            end_date = sendingTourPlan.end_date;
        } else {
            NepaliEngDate nepStartDate = NepaliEngDate.findByEngDate(sendingTourPlan.start_date);
            NepaliEngDate nepEndDate = NepaliEngDate.findByEngDate(sendingTourPlan.end_date);
            // A failed lookup returns null and leaves that end of the range as an empty string
            // instead of throwing.
            start_date = nepStartDate != null ? nepStartDate.getNepDate() : "";
            end_date = nepEndDate != null ? nepEndDate.getNepDate() : "";
        }

        // getLeaveDays returns a String, and parseInt throws if that string is not an integer. The
        // count is always worked out from the stored dates, never from the converted display
        // strings.
        int tourDays = Integer.parseInt(MFunction.getLeaveDays(sendingTourPlan.start_date, sendingTourPlan.end_date));
        // The plural depends on "> 1". For example, 1 gives " (1 day)" and 3 gives " (3 days)",
        // while 0 or a negative value gives " (0 days)".
        String daysCalculation = " (" + tourDays + (tourDays > 1 ?  " days)" : " day)");

        String placeOfVisit = sendingTourPlan.visit_place;
        // The comparison uses the raw stored dates, so a single-day plan shows one date even in
        // converted mode. With two failed lookups, a multi-day plan shows " to ".
        String travelDate = sendingTourPlan.start_date.equals(sendingTourPlan.end_date)? start_date : start_date + " to " + end_date;
        String finalDetail =  placeOfVisit  + daysCalculation ;

        holder.tvTitle.setText(finalDetail);
        holder.tvStartDate.setText(travelDate);
        holder.tvStatus.setText(sendingTourPlan.status);

        // Only the exact, case-sensitive strings "Pending", "Approved" and "Rejected" set a
        // colour. Any other status leaves llStatus with the background it already had.
        if(TextUtils.equals("Pending", sendingTourPlan.status)){
            holder.llStatus.setBackgroundColor(activity.getResources().getColor(R.color.leave_pending));
        }
        if(TextUtils.equals("Approved", sendingTourPlan.status)){
            holder.llStatus.setBackgroundColor(activity.getResources().getColor(R.color.leave_approved));
        }
        if(TextUtils.equals("Rejected", sendingTourPlan.status)){
            holder.llStatus.setBackgroundColor(activity.getResources().getColor(R.color.leave_rejected));
        }


        holder.cvLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The permission is checked on each tap, not at bind time. A denied tap shows a
                // short toast and opens nothing.
                if(!PermissionHandler.getPermissionStatus("tourplan", "view")){
                    Toast.makeText(activity, activity.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The whole TourPlan is sent as a JSON string inside a nested Bundle under
                // "bundle"/"tourplan". The detail screen must read it back with the same keys.
                String tourplan = new Gson().toJson(sendingTourPlan);
                Bundle extras = new Bundle();
                extras.putString("tourplan", tourplan);


                Intent i = new Intent(activity, ActivityTourPlanDetail.class);
                i.putExtra("bundle", extras);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(i);
            }
        });
    }


    @Override
    public int getItemCount() {
        return tourPlanList.size();
    }

    /**
     * Looks up the row's views once per inflated layout, so the views can be reused each time the
     * row is rebound for another position.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected CardView cvLeave;
        protected TextView tvTitle, tvStartDate, tvEndDate, tvStatus;
        protected LinearLayout llStatus;

      public ViewHolder(View itemView) {
          super(itemView);
          cvLeave = (CardView) itemView.findViewById(R.id.cvLeave);
          tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
          tvStartDate = (TextView) itemView.findViewById(R.id.tvStartDate);
          tvEndDate = (TextView) itemView.findViewById(R.id.tvEndDate);
          tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
          llStatus = (LinearLayout) itemView.findViewById(R.id.llStatus);
     }
    }

    private String getStatusValue(boolean field) {
        if (field) {
            return "Approved";
        } else {
            return "Pending";
        }
    }
}
