/*
 * Binds ClientNotesList meeting notes to rows of the rv_meetinglist_row_ layout, showing the
 * meeting date in English or Nepali form, the remark and the employee name. Tapping a row's detail
 * area checks the note view permission, then serializes the whole record with Gson and opens
 * PartyNotesDetail with it inside a nested Bundle. Bottom margins are set per position on every
 * bind. updateList swaps the backing list and redraws all rows.
 */
package com.cysario.delta_sales_app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.parties.PartyNotesDetail;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.ClientNotesList;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

public class ClientNotesListAdapter extends RecyclerView.Adapter<ClientNotesListAdapter.ViewHolder> {
    private List<ClientNotesList> meetingList;
    private float totalAmount;
    private LayoutInflater inflater;
    private HashMap<String, String> clientMap = Client.getClientMap();
    private Activity activity;
    private boolean isFragment;
    /**
     * Read once from the default preferences in the constructor; it picks the Nepali or English
     * date branch for every row.
     */
    private final boolean showNepaliDate;

    public ClientNotesListAdapter(Activity activity, List<ClientNotesList> itemList, boolean isFragment) {
        this.activity = activity;
        this.meetingList = itemList;
        this.isFragment = isFragment;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        this.showNepaliDate = pref.getBoolean("use_nepali_date", false);
    }

    @Override
    public ClientNotesListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_meetinglist_row_, parent, false);
        ClientNotesListAdapter.ViewHolder viewHolder = new ClientNotesListAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ClientNotesListAdapter.ViewHolder holder, int position) {
        String day = "";
        final ClientNotesList cnl = meetingList.get(position);
        if (!showNepaliDate) {
            String month = "";
            try {
                // meetingdate must match the yyyy-MM-dd pattern; any exception from formatting is
                // caught, which leaves both day and month empty.
                month = MFunction.getFormattedDate("MMM", "yyyy-MM-dd", cnl.meetingdate);
                day = MFunction.getFormattedDate("dd", "yyyy-MM-dd", cnl.meetingdate);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.tvMonth.setText(month);
            holder.tvDay.setText(day);
        } else {
            NepaliEngDate nep = NepaliEngDate.findByEngDate(cnl.meetingdate);
            if (nep != null) {
                holder.tvDay.setText(nep.getDayOfMonth());
                // The Nepali month is 1-based here too, so month "12" selects the last entry,
                // index 11, of the short month names.
                holder.tvMonth.setText(activity.getResources().getStringArray(R.array.nepali_calendar_months_short)[Integer.parseInt(nep.getMonth()) - 1]);
            } else {
                holder.tvDay.setText("");
                holder.tvMonth.setText("");
            }
        }
        holder.tvPartyNameVal.setText(cnl.remark);
        // In this row the view named tvAddress carries the employee name.
        holder.tvAddress.setText(cnl.employee_name);

        // The lambda captures this position's note, so a reused holder opens the note it currently
        // shows; without note view permission only a toast appears.
        holder.llDetail.setOnClickListener(view -> {
            if (!PermissionHandler.getPermissionStatus("note", "view")) {
                Toast.makeText(activity, activity.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                return;
            }

            // Plain Gson writes every non-transient field, unlike the @Expose-only serializers
            // used for orders.
            String strFromObj = new Gson().toJson(cnl);
            Bundle bundle = new Bundle();
            bundle.putString("meeting2", strFromObj);
            Intent intent = new Intent(activity, PartyNotesDetail.class);
            intent.putExtra("bundle", bundle);
            activity.startActivity(intent);
        });


        // The last row gets extra bottom space.
        if (position + 1 == getItemCount()) {
            // 76 is scaled by the system display density, so at density 2.0 the last row gets 152
            // px; other rows get 5 unscaled. Both branches set the margin because a holder that
            // was once the last row may be reused for a middle row.
            MFunction.setBottomMargin(holder.itemView, (int) (76 * Resources.getSystem().getDisplayMetrics().density));
        } else {
            MFunction.setBottomMargin(holder.itemView, 5);
        }

    }

    @Override
    public int getItemCount() {
        return meetingList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView tvMonth;
        protected TextView tvDay;
        protected TextView tvPartyNameVal;
        protected TextView tvRemark;
        protected TextView tvAddress;
        protected LinearLayout llDetail;
        protected ImageView ivMeeting;
        protected CardView cvMeeting;


        /**
         * Looks up the row's child views once, so each bind only sets text and listeners.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tvMonth = itemView.findViewById(R.id.tvMonth);
            tvDay = itemView.findViewById(R.id.tvDay);
            tvPartyNameVal = itemView.findViewById(R.id.tvPartyNameVal);
            tvRemark = itemView.findViewById(R.id.tvRemark);
            tvAddress = itemView.findViewById(R.id.tvAddress);
            llDetail = itemView.findViewById(R.id.llDetail);
        }
    }

    /**
     * The adapter keeps the given list itself and rebinds every row; getItemCount reads its size
     * directly.
     */
    public void updateList(List<ClientNotesList> itemList) {
        this.meetingList = itemList;
        notifyDataSetChanged();
    }
}
