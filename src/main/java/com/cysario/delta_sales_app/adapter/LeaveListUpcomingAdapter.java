/*
 * Binds leave records to RecyclerView rows showing a leave-type title with the day count, a date
 * or date range, the status and a status strip coloured by status. A preference read in the
 * constructor chooses English or Nepali calendar dates, and a leave-type map loaded once is shared
 * by every bind and the detail screen. Each ViewHolder keeps the strip's original background state
 * so rows with other statuses can be restored after recycling. A card tap, subject to the leave
 * view permission, opens the detail activity with the leave as JSON.
 */
package com.cysario.delta_sales_app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.leaves.ActivityLeaveDetail;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.orm.Leave;
import com.cysario.delta_sales_app.orm.LeaveType;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

public class LeaveListUpcomingAdapter extends RecyclerView.Adapter<LeaveListUpcomingAdapter.ViewHolder> {

    /**
     * Fixed once the constructor reads it; the adapter does not react to later preference changes.
     */
    private final boolean showNepaliDate;
    private Activity activity;
    private List<Leave> leaveList;
    private LayoutInflater inflater;

    /**
     * Leave-type code to display name lookup, initialised from preferences when the adapter is
     * instantiated. The binds and the detail dialog read it, and the click handler passes it on.
     */
    private HashMap<String, String> leaveTypeHashMap = LeaveType.getLeaveTypeMapFromPref();

    public LeaveListUpcomingAdapter(Activity activity, List<Leave> leaveList) {
        this.activity = activity;
        this.leaveList = leaveList;

        //get pref for date type
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        showNepaliDate = prefs.getBoolean("use_nepali_date", false);
    }

    /**
     * The list is kept by reference, and notifyDataSetChanged makes RecyclerView rebind every
     * visible row.
     */
    public void updateList(List<Leave> leaveList) {
        this.leaveList = leaveList;
        this.notifyDataSetChanged();
    }

    @Override
    public LeaveListUpcomingAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot must stay false because RecyclerView attaches rows itself; passing the
        // parent keeps the layout's params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_leaves, parent, false);
        return new LeaveListUpcomingAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final LeaveListUpcomingAdapter.ViewHolder holder, int position) {

        final Leave leave = leaveList.get(position);

        String start_date;
        String end_date;

        if (!showNepaliDate) {
            start_date = leave.start_date;
            end_date = leave.end_date;
        } else {
            // When no NepaliEngDate matches the English date, the shown date becomes "" instead of
            // throwing.
            NepaliEngDate start_date_nep = NepaliEngDate.findByEngDate(leave.start_date);
            start_date = start_date_nep != null ? start_date_nep.getNepDate() : "";

            NepaliEngDate end_date_nep = NepaliEngDate.findByEngDate(leave.end_date);
            end_date = end_date_nep != null ? end_date_nep.getNepDate() : "";
        }

        // Uses the English dates whatever the display mode, so parseInt throws if getLeaveDays
        // yields non-numeric text. Example: "5" gives " (5 days)", while "1" gives " (1 day)".
        int leave_days = Integer.parseInt(MFunction.getLeaveDays(leave.start_date, leave.end_date));
        String days = leave_days > 1 ? " (" + leave_days + " days)" : " (" + leave_days + " day)";

        String title = "";
        try {
            // A null map throws here and is swallowed, leaving title as "". A code missing from
            // the map returns null, which the isEmpty check below turns into "", so the title is
            // only the day suffix.
            title = leaveTypeHashMap.get(leave.leavetype);
            Log.i("LeaveListAdapter", "LeaveType: " + title);
        } catch (Exception e) {
        }

        title = (!TextUtils.isEmpty(title) ? title : "") + days;

        // The comparison uses the English dates, so a one-day leave shows one date, while other
        // leaves show "start to end" in the chosen calendar, possibly with an empty side if a
        // Nepali lookup failed.
        if (!leave.start_date.equals(leave.end_date)) {
            start_date += " to " + end_date;
        }

        // Only Pending and Approved statuses change the colour. Any other status restores the
        // strip's layout background.
        if (TextUtils.equals("Pending", leave.status)) {
            holder.llStatus.setBackgroundColor(activity.getResources().getColor(R.color.leave_pending));
        } else if (TextUtils.equals("Approved", leave.status)) {
            holder.llStatus.setBackgroundColor(activity.getResources().getColor(R.color.leave_approved));
        } else {
            // setBackgroundColor swaps out the strip's drawable and holders are recycled, so
            // without this a row could keep the previous leave's colour. A fresh drawable is
            // created from the saved state using the activity's resources.
            holder.llStatus.setBackground(holder.statusBackground != null
                    ? holder.statusBackground.newDrawable(activity.getResources()) : null);
        }

        // Replaced on every bind so the captured leave is always the one currently shown in this
        // holder.
        holder.cvLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //check permission
                if (!PermissionHandler.getPermissionStatus("leave", "view")) {
                    Toast.makeText(activity, activity.getString(R.string.permission_denied), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

                // The detail activity gets the leave as Gson JSON under "leave" in a Bundle stored
                // as extra "bundle", plus the map as a serializable extra. Both sides must agree
                // on these keys.
                String complaint_json = new Gson().toJson(leave);
                Bundle bundle = new Bundle();
                bundle.putString("leave", complaint_json);

                Intent intent = new Intent(activity, ActivityLeaveDetail.class);
                intent.putExtra("bundle", bundle);
                intent.putExtra("leaveTypeHashMap", leaveTypeHashMap);
                activity.startActivity(intent);
            }
        });


        holder.tvTitle.setText(title);
        holder.tvStartDate.setText(start_date);
        holder.tvStatus.setText(leave.status);
    }

    @Override
    public int getItemCount() {

        return leaveList.size();
    }

    /**
     * Shows the leave in a dialog. The type name is written only if the map exists, and ibClose
     * dismisses the dialog.
     */
    private void openLeaveDetail(Leave leave) {
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_leave_detail, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity );
        builder.setView(dialogView);

        final AlertDialog mDialog = builder.create();
        mDialog.show();

        if (leaveTypeHashMap != null) {
            ((TextView)dialogView.findViewById(R.id.tvTitleVal)).setText(leaveTypeHashMap.get(leave.leavetype));
        }


        dialogView.findViewById(R.id.ibClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        ((TextView)dialogView.findViewById(R.id.tvStartDateVal)).setText(leave.start_date);
        ((TextView)dialogView.findViewById(R.id.tvEndDateVal)).setText(leave.end_date);
        ((TextView)dialogView.findViewById(R.id.tvDescVal)).setText(leave.leave_desc);
        ((TextView)dialogView.findViewById(R.id.tvStatusVal)).setText(leave.status);
        ((TextView)dialogView.findViewById(R.id.tvReasonVal)).setText(leave.remark);
    }

    /**
     * Returns "Approved" when status is true, otherwise "Pending".
     */
    private String getStatusValue(boolean status) {
        String str = "Pending";
        if (status) str ="Approved";

        return str;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView tvRelDate;
        protected CardView cvLeave;
        protected TextView tvTitle;
        protected TextView tvStartDate;
        protected TextView tvEndDate;
        protected TextView tvStatus;
        protected LinearLayout llStatus;
        /**
         * The strip background's ConstantState, captured before any bind recolours it, or null
         * when the layout sets none.
         */
        protected Drawable.ConstantState statusBackground;

        public ViewHolder(View itemView) {
            super(itemView);

            cvLeave = (CardView) itemView.findViewById(R.id.card_view2);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvStartDate = (TextView) itemView.findViewById(R.id.tvStartDate);
            tvEndDate = (TextView) itemView.findViewById(R.id.tvEndDate);
            tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
            llStatus = (LinearLayout) itemView.findViewById(R.id.llStatus);
            statusBackground = llStatus.getBackground() != null
                    ? llStatus.getBackground().getConstantState() : null;

        }

    }
}
