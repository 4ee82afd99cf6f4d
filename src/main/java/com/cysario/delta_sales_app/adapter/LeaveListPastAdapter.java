/*
 * Shows leave records in RecyclerView rows, each with a title made of the leave type name and day
 * count, a date or date range, the status text and a status strip coloured by status. Whether
 * dates appear in English or Nepali calendar form comes from a preference read once in the
 * constructor, and the leave-type map is loaded once when the adapter is built; every bind uses
 * both. Each ViewHolder captures the strip's layout background so a recycled row can be reset.
 * Tapping a card checks the leave view permission, then opens the detail activity with the leave
 * as JSON. updateList swaps the data and rebinds every row.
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

public class LeaveListPastAdapter extends RecyclerView.Adapter<LeaveListPastAdapter.ViewHolder> {

    /**
     * Read only in the constructor, so a change to the use_nepali_date preference shows only in an
     * adapter built afterwards.
     */
    private final boolean showNepaliDate;
    private Activity activity;
    private List<Leave> leaveList;
    private LayoutInflater inflater;

    /**
     * Maps a leave's leavetype code to its display name. It is loaded from preferences when the
     * adapter is created, used by every bind and also passed to the detail screen.
     */
    private HashMap<String, String> leaveTypeHashMap = LeaveType.getLeaveTypeMapFromPref();

    public LeaveListPastAdapter(Activity activity, List<Leave> leaveList) {
        this.activity = activity;
        this.leaveList = leaveList;

        //get pref for date type
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        showNepaliDate = prefs.getBoolean("use_nepali_date", false);
    }

    /**
     * Keeps the caller's list by reference rather than copying it, and redraws every row because
     * no per-item change is reported.
     */
    public void updateList(List<Leave> leaveList) {
        this.leaveList = leaveList;
        this.notifyDataSetChanged();
    }

    @Override
    public LeaveListPastAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout's params are applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_leaves, parent, false);
        return new LeaveListPastAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final LeaveListPastAdapter.ViewHolder holder, int position) {

        final Leave leave = leaveList.get(position);

        String start_date;
        String end_date;

        if (!showNepaliDate) {
            start_date = leave.start_date;
            end_date = leave.end_date;
        } else {
            // When findByEngDate finds no match for the English date it returns null, and the
            // shown text falls back to an empty string instead of failing.
            NepaliEngDate start_date_nep = NepaliEngDate.findByEngDate(leave.start_date);
            start_date = start_date_nep != null ? start_date_nep.getNepDate() : "";

            NepaliEngDate end_date_nep = NepaliEngDate.findByEngDate(leave.end_date);
            end_date = end_date_nep != null ? end_date_nep.getNepDate() : "";
        }

        // The day count always uses the English dates, even in Nepali mode, and parseInt throws if
        // getLeaveDays returns non-numeric text. Example: 3 gives " (3 days)", while 1 gives " (1
        // day)" and 0 gives " (0 day)".
        int leave_days = Integer.parseInt(MFunction.getLeaveDays(leave.start_date, leave.end_date));
        String days = leave_days > 1 ? " (" + leave_days + " days)" : " (" + leave_days + " day)";

        String title = "";
        // If the map is null, get throws; the exception is swallowed and title stays "". An
        // unknown leavetype returns null, which the isEmpty check below also turns into "", so
        // only the day suffix shows, e.g. " (2 days)".
        try {
            title = leaveTypeHashMap.get(leave.leavetype);
            Log.i("LeaveListAdapter", "LeaveType: " + title);
        } catch (Exception e) {
        }

        title = (!TextUtils.isEmpty(title) ? title : "") + days;

        // The English dates are compared, so a one-day leave shows a single date and a longer
        // leave reads "start to end" in whichever calendar is shown. A failed Nepali lookup can
        // leave one side of the range empty.
        if (!leave.start_date.equals(leave.end_date)) {
            start_date += " to " + end_date;
        }

        // Only Pending and Approved set a colour. Rows with any other status get back the
        // background from the layout.
        if (TextUtils.equals("Pending", leave.status)) {
            holder.llStatus.setBackgroundColor(activity.getResources().getColor(R.color.leave_pending));
        } else if (TextUtils.equals("Approved", leave.status)) {
            holder.llStatus.setBackgroundColor(activity.getResources().getColor(R.color.leave_approved));
        } else {
            // setBackgroundColor replaces the strip's drawable and holders are recycled, so
            // without this a row could keep the colour of the leave bound before. newDrawable
            // builds a fresh drawable from the state captured in the ViewHolder.
            holder.llStatus.setBackground(holder.llStatusBackground != null ? holder.llStatusBackground.newDrawable() : null);
        }

        // A new listener is set on each bind so the click acts on the leave now shown in this row,
        // not one from an earlier bind of the same recycled holder.
        holder.cvLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //check permission
                if (!PermissionHandler.getPermissionStatus("leave", "view")) {
                    Toast.makeText(activity, activity.getString(R.string.permission_denied), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

                // The leave goes as Gson JSON under key "leave" inside a nested Bundle stored as
                // extra "bundle", and the type map as a serializable extra. These key names must
                // match what the detail activity reads.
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
     * Shows the leave's fields in a dialog. The title is set only when the type map exists, and
     * the close button dismisses this dialog.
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

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Returns "Approved" for true and "Pending" for false.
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
         * ConstantState of the strip's layout background, taken when the holder is created and
         * before any bind recolours it. It is null when the layout gives the strip no background.
         */
        protected Drawable.ConstantState llStatusBackground;

        public ViewHolder(View itemView) {
            super(itemView);

            cvLeave = (CardView) itemView.findViewById(R.id.card_view2);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvStartDate = (TextView) itemView.findViewById(R.id.tvStartDate);
            tvEndDate = (TextView) itemView.findViewById(R.id.tvEndDate);
            tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
            llStatus = (LinearLayout) itemView.findViewById(R.id.llStatus);
            Drawable background = llStatus.getBackground();
            llStatusBackground = background != null ? background.getConstantState() : null;

        }

    }
}
