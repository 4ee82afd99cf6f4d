/*
 * Shows upcoming tour plans in a RecyclerView, one row each, with the place, the day count, the
 * dates and the status. Its data path matches the rejected-tours list. The date-format preference
 * is read in the constructor, onBindViewHolder builds the text from each TourPlan, and a tap
 * checks the "tourplan"/"view" permission before sending the plan as Gson JSON to
 * ActivityTourPlanDetail. Unlike that list, each ViewHolder keeps a copy of the status area's
 * original background. Every bind restores it before any colour is applied, so a reused row never
 * carries over an earlier row's colour.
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

public class TourUpcomingAdapter extends RecyclerView.Adapter<TourUpcomingAdapter.ViewHolder> {

    private Activity activity;
    private List<TourPlan> tourPlanList;
    private LayoutInflater inflater;
    private HashMap<String, String> tourPlanTypeHashMap = LeaveType.getLeaveTypeMap();
    private boolean showNepaliDate;

    public TourUpcomingAdapter(Activity activity, List<TourPlan> tourPlanList) {
        this.activity = activity;
        this.tourPlanList = tourPlanList;
        // The date mode is fixed for this adapter's lifetime. Toggling "use_nepali_date" needs a
        // new adapter to show up.
        showNepaliDate = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("use_nepali_date", false);
    }

    /**
     * Replaces the backing list and triggers a full rebind. getItemCount reads the new list's size
     * straight away.
     */
    public void updateList(List<TourPlan> tourPlanList){
        this.tourPlanList = tourPlanList;
        notifyDataSetChanged();
    }

    @Override
    public TourUpcomingAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_leave_list_row, parent, false);
        return new TourUpcomingAdapter.ViewHolder(view);
    }

    @Override
    public  void onBindViewHolder(TourUpcomingAdapter.ViewHolder holder, int position) {
        final TourPlan sendingTourPlan = tourPlanList.get(position);

        String start_date;
        String end_date;
        // When the preference is off, the stored strings are shown unchanged. When it is on, each
        // end of the range is looked up separately.
        if (!showNepaliDate) {
            start_date = sendingTourPlan.start_date;
            end_date = sendingTourPlan.end_date;
        } else {
            NepaliEngDate nepStartDate = NepaliEngDate.findByEngDate(sendingTourPlan.start_date);
            NepaliEngDate nepEndDate = NepaliEngDate.findByEngDate(sendingTourPlan.end_date);
            // A missing lookup record becomes "" for that end only, so the other end can still
            // show.
            start_date = nepStartDate != null ? nepStartDate.getNepDate() : "";
            end_date = nepEndDate != null ? nepEndDate.getNepDate() : "";
        }

        // Counted from the stored dates, whatever the display mode. A non-integer string from
        // getLeaveDays makes parseInt throw and stops the bind.
        int leaveDays = Integer.parseInt(MFunction.getLeaveDays(sendingTourPlan.start_date, sendingTourPlan.end_date));
        // Singular only when the count is exactly 1. For example, 2 gives " (2 days)".
        String daysCalculation = " (" + leaveDays + (leaveDays > 1 ?  " days)" : " day)");
        String placeOfVisit = sendingTourPlan.visit_place;
        // Whether to show a single date or a range is decided from the stored dates, not the
        // converted ones. Equal stored dates give just start_date, and otherwise the text is
        // "start to end".
        String leaveDate = sendingTourPlan.start_date.equals(sendingTourPlan.end_date)? start_date : start_date + " to " + end_date;
        String leaveType = placeOfVisit  + daysCalculation ;

        holder.tvTitle.setText(leaveType);
        holder.tvStartDate.setText(leaveDate);
        holder.tvStatus.setText(sendingTourPlan.status);

        // The status must match exactly, including case. Unmatched values show the layout's
        // original background.
        holder.llStatus.setBackground(holder.defaultStatusBackground != null ? holder.defaultStatusBackground.newDrawable() : null);
        // These checks are separate ifs, not else-ifs, but the three strings are distinct, so at
        // most one colour is applied on top of the restored background.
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

                // The check runs at tap time, so a permission change takes effect without
                // rebinding the row.
                if(!PermissionHandler.getPermissionStatus("tourplan", "view")){
                    Toast.makeText(activity, activity.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Gson serializes the captured plan. The detail screen reads it from the "bundle"
                // extra under the key "tourplan".
                String tourplan = new Gson().toJson(sendingTourPlan);
                Bundle extras = new Bundle();
                extras.putString("tourplan", tourplan);


                Intent i = new Intent(activity, ActivityTourPlanDetail.class);
                i.putExtra("bundle", extras);
                // FLAG_ACTIVITY_NEW_TASK is added to the intent before it is started from the
                // adapter's Activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(i);
            }
        });
    }


    @Override
    public int getItemCount() {
        return tourPlanList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected CardView cvLeave;
        protected TextView tvTitle, tvStartDate, tvEndDate, tvStatus;
        protected LinearLayout llStatus;
        /**
         * Holds the status area's background as inflated, before any bind has recoloured it. It is
         * null when the layout gives llStatus no background.
         */
        protected Drawable.ConstantState defaultStatusBackground;

      public ViewHolder(View itemView) {
          super(itemView);
          cvLeave = (CardView) itemView.findViewById(R.id.cvLeave);
          tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
          tvStartDate = (TextView) itemView.findViewById(R.id.tvStartDate);
          tvEndDate = (TextView) itemView.findViewById(R.id.tvEndDate);
          tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
          llStatus = (LinearLayout) itemView.findViewById(R.id.llStatus);
          Drawable statusBackground = llStatus.getBackground();
          // The state is captured in the constructor because setBackgroundColor later replaces the
          // drawable. Storing the ConstantState lets each bind build a separate drawable with
          // newDrawable, rather than sharing one instance across rows.
          defaultStatusBackground = statusBackground != null ? statusBackground.getConstantState() : null;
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
