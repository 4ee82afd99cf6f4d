/*
 * Binds a list of Meeting records to RecyclerView rows that show the day and month of meetingdate,
 * the remark, and, outside fragment mode, the client name. The constructor reads the
 * "use_nepali_date" preference once, and that choice picks the date path for every row: Gregorian
 * parsing through MFunction.getFormattedDate, or a NepaliEngDate lookup plus a short month name
 * from a string array. Tapping a row's detail area checks the note "view" permission first. If it
 * is granted, the row's Meeting is serialized to JSON and ActivityNoteDetail is started with it.
 */
package com.cysario.delta_sales_app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.notes.ActivityNoteDetail;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.orm.Meeting;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.Gson;

import java.util.List;

public class MeetingListAdapter extends RecyclerView.Adapter<MeetingListAdapter.ViewHolder> {

    /**
     * Fixed at construction, so changing the preference later does not affect an adapter that
     * already exists.
     */
    private final boolean showNepaliDate;
    private List<Meeting> meetingList;
    private LayoutInflater inflater;
    private Activity activity;
    /**
     * When true, rows hide tvAddress, so no client name is shown.
     */
    private boolean isFragment;
    private float totalAmount;


    public MeetingListAdapter(Activity activity, List<Meeting> meetingList, boolean isFragment) {
        this.activity = activity;
        this.meetingList = meetingList;
        this.isFragment = isFragment;
        // With the default of false, Gregorian dates are shown unless the preference is set.
        showNepaliDate = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("use_nepali_date", false);
    }

    @NonNull
    @Override
    public MeetingListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_meetinglist_row_, viewGroup, false);
        return new MeetingListAdapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull MeetingListAdapter.ViewHolder holder, int position) {

        // The click listener below captures s, so a tap opens the meeting that was bound at this
        // moment.
        Meeting s = meetingList.get(position);

        if (!showNepaliDate) {
            String month = "";
            String day = "";
            // Both calls parse the same "yyyy-MM-dd" input into a month abbreviation and a
            // two-digit day. Any exception leaves both as empty text instead of failing the bind.
            try {
                month = MFunction.getFormattedDate("MMM", "yyyy-MM-dd", s.meetingdate);
                day = MFunction.getFormattedDate("dd", "yyyy-MM-dd", s.meetingdate);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.tvMonth.setText(month);
            holder.tvDay.setText(day);
        } else {
            // When no NepaliEngDate matches, day and month get empty text.
            NepaliEngDate nd = NepaliEngDate.findByEngDate(s.meetingdate);
            if (nd != null) {
                holder.tvDay.setText(nd.getDayOfMonth());
                String[] shortMonths = activity.getResources().getStringArray(R.array.nepali_calendar_months_short);
                // getMonth is a 1-based number string and the array is 0-based, so month "1" gives
                // index 0. A value outside 1 to the array length would throw here.
                final int index = Integer.parseInt(nd.getMonth()) - 1;
                holder.tvMonth.setText(shortMonths[index]);
            } else {
                holder.tvDay.setText("");
                holder.tvMonth.setText("");
            }
        }
        holder.tvPartyNameVal.setText(s.remark);

        // tvAddress is reused to show the client name. isFragment is fixed for the adapter, so
        // recycled rows never mix the two states.
        if (!isFragment)
            holder.tvAddress.setText(s.client_name);

        if (isFragment) holder.tvAddress.setVisibility(View.GONE);

        holder.llDetail.setOnClickListener(v -> {
            // The permission is checked at tap time, not bind time, so a change takes effect
            // without rebinding.
            if (!PermissionHandler.getPermissionStatus("note", "view")) {
                Toast.makeText(activity, activity.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                return;
            }
            // The receiver must read the string keyed "meeting" from the Bundle stored under the
            // extra "bundle".
            String meeting = new Gson().toJson(s);
            Bundle b1 = new Bundle();
            b1.putString("meeting", meeting);
            Intent intent = new Intent(activity, ActivityNoteDetail.class);
            intent.putExtra("bundle", b1);
            activity.startActivity(intent);
        });

        // Both branches set the margin, so a recycled former last row loses its large gap. 76 dp
        // becomes pixels through the system density: at density 2.0 that is 152 px. The else
        // branch passes 5 unscaled.
        if (position + 1 == getItemCount()) {
            //last item so extra margin
            int pixel = (int) (76 * Resources.getSystem().getDisplayMetrics().density);
            MFunction.setBottomMargin(holder.itemView, pixel);
        } else {
            MFunction.setBottomMargin(holder.itemView, 5);
        }
    }

    @Override
    public int getItemCount() {
        return meetingList.size();
    }


    /**
     * Only the reference is kept, so the caller's list is shared. Rebinding every row also
     * recomputes which row is last.
     */
    public void updateList(List<Meeting> meetingList) {
        this.meetingList = meetingList;
        notifyDataSetChanged();
    }

    /**
     * Looks views up once per inflated row so that binding does not search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView tvPartyNameVal;
        protected TextView tvAddress;
        protected TextView tvMonth;
        protected TextView tvDay;
        protected TextView tvRemark;
        protected ImageView ivMeeting;
        protected CardView cvMeeting;
        protected LinearLayout llDetail;

        public ViewHolder(View view) {
            super(view);

            tvMonth = (TextView) view.findViewById(R.id.tvMonth);
            tvDay = (TextView) view.findViewById(R.id.tvDay);
            tvPartyNameVal = (TextView) view.findViewById(R.id.tvPartyNameVal);
            tvRemark = (TextView) view.findViewById(R.id.tvRemark);
            tvAddress = (TextView) view.findViewById(R.id.tvAddress);
            llDetail = (LinearLayout) view.findViewById(R.id.llDetail);
        }
    }

}
