/*
 * Binds leave records to RecyclerView rows built from the same item layout as the other leave
 * lists. For each bound row it builds a title from the leave-type map and day count, and a date or
 * date range in English or Nepali calendar form according to a preference read once at
 * construction. The status strip is coloured for rejected leaves. A card tap, when the leave view
 * permission is granted, opens the detail activity with the leave serialized to JSON and the type
 * map. updateList replaces the data and rebinds all rows.
 */
package com.cysario.delta_sales_app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class LeaveListRejectedAdapter extends RecyclerView.Adapter<LeaveListRejectedAdapter.ViewHolder> {

    /**
     * Set only in the constructor, so toggling use_nepali_date affects only adapters created
     * later.
     */
    private final boolean showNepaliDate;
    private Activity activity;
    private List<Leave> leaveList;
    private LayoutInflater inflater;

    /**
     * Leave-type code to display name map. It is read from preferences at construction, shared by
     * all binds and also handed to the detail screen.
     */
    private HashMap<String, String> leaveTypeHashMap = LeaveType.getLeaveTypeMapFromPref();

    public LeaveListRejectedAdapter(Activity activity, List<Leave> leaveList) {
        this.activity = activity;
        this.leaveList = leaveList;

        //get pref for date type
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        showNepaliDate = prefs.getBoolean("use_nepali_date", false);
    }

    /**
     * Stores the given list itself, not a copy, and asks RecyclerView to rebind every row.
     */
    public void updateList(List<Leave> leaveList) {
        this.leaveList = leaveList;
        this.notifyDataSetChanged();
    }

    @Override
    public LeaveListRejectedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params, while attachToRoot stays false because RecyclerView
        // adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_leaves, parent, false);
        return new LeaveListRejectedAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final LeaveListRejectedAdapter.ViewHolder holder, int position) {

        final Leave leave = leaveList.get(position);

        String start_date;
        String end_date;

        if (!showNepaliDate) {
            start_date = leave.start_date;
            end_date = leave.end_date;
        } else {
            // A null result from findByEngDate, meaning no matching entry, becomes an empty string
            // rather than an exception.
            NepaliEngDate start_date_nep = NepaliEngDate.findByEngDate(leave.start_date);
            start_date = start_date_nep != null ? start_date_nep.getNepDate() : "";

            NepaliEngDate end_date_nep = NepaliEngDate.findByEngDate(leave.end_date);
            end_date = end_date_nep != null ? end_date_nep.getNepDate() : "";
        }

        // Counted from the English dates in both modes, so parseInt fails on non-numeric text from
        // getLeaveDays. Example: "4" gives " (4 days)", and "1" gives " (1 day)".
        int leave_days = Integer.parseInt(MFunction.getLeaveDays(leave.start_date, leave.end_date));
        String days = leave_days > 1 ? " (" + leave_days + " days)" : " (" + leave_days + " day)";

        String title = "";
        // With a null map, get throws and the catch keeps title as "". With an unknown code, get
        // returns null, which the isEmpty check below turns into "".
        try {
            title = leaveTypeHashMap.get(leave.leavetype);
            Log.i("LeaveListAdapter", "LeaveType: " + title);
        } catch (Exception e) {
        }

        title = (!TextUtils.isEmpty(title) ? title : "") + days;

        // A same-day leave keeps a single date. Otherwise the text becomes "start to end",
        // compared on the English values even when Nepali dates are shown.
        if (!leave.start_date.equals(leave.end_date)) {
            start_date += " to " + end_date;
        }

        // TextUtils.equals accepts null, so a leave with no status just fails the match instead of
        // throwing.
        if (TextUtils.equals("Rejected", leave.status)) {
            holder.llStatus.setBackgroundColor(activity.getResources().getColor(R.color.leave_rejected));


        holder.cvLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //check permission
                if (!PermissionHandler.getPermissionStatus("leave", "view")) {
                    Toast.makeText(activity, activity.getString(R.string.permission_denied), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

                // The leave becomes Gson JSON under "leave" in a Bundle sent as extra "bundle",
                // and the map is sent as a serializable extra. The detail activity must read these
                // same keys.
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
    }

    @Override
    public int getItemCount() {

        // Requires a non-null list; the size comes from whichever list the constructor or
        // updateList last stored.
        return leaveList.size();
    }

    /**
     * Fills a dialog with the leave's fields. The type name is set only when the map is non-null,
     * and the close button dismisses the dialog.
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
     * Looks up the row's views once, when the item is inflated, so each bind reuses them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView tvRelDate;
        protected CardView cvLeave;
        protected TextView tvTitle;
        protected TextView tvStartDate;
        protected TextView tvEndDate;
        protected TextView tvStatus;
        protected LinearLayout llStatus;

        public ViewHolder(View itemView) {
            super(itemView);

            cvLeave = (CardView) itemView.findViewById(R.id.card_view2);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvStartDate = (TextView) itemView.findViewById(R.id.tvStartDate);
            tvEndDate = (TextView) itemView.findViewById(R.id.tvEndDate);
            tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
            llStatus = (LinearLayout) itemView.findViewById(R.id.llStatus);

        }

    }
}
