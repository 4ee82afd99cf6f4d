/*
 * Binds client visit records to list rows and opens a detail screen when a row is tapped. Each row
 * shows the visit's month and day, either as Gregorian text or as a Nepali calendar date,
 * depending on a preference read once in the constructor. It also shows a visit-purpose label
 * taken from a map and the name of the visiting employee. A tap checks the PartyVisit view
 * permission at click time, serializes the visit to JSON and starts one of two detail activities,
 * chosen by the isFragment flag. updateList swaps in a new list and redraws every row.
 */
package com.cysario.delta_sales_app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.parties.PartyVisitDetail;
import com.cysario.delta_sales_app.delta_sales_app.visits.ActivityVisitsDetail;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.orm.ClientVisitList;
import com.cysario.delta_sales_app.orm.Employee;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.orm.VisitPurpose;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.Gson;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;

public class ClientVisitListAdapter extends RecyclerView.Adapter<ClientVisitListAdapter.ViewHolder> {

    private List<ClientVisitList> visitsList;
    private Activity activity;
    private LayoutInflater inflater;
    private boolean isFragment = false;
    /**
     * Loaded once when the adapter is built; rows look up visit_purpose in it, and the same map is
     * handed to both detail screens as an extra.
     */
    private HashMap<String, String> visitTypeHashMap = VisitPurpose.getVisitTypeMapFromPref();

    /**
     * Read only in the constructor, so flipping the preference later has no effect until a new
     * adapter is created.
     */
    private final boolean showNepaliDate;

    public ClientVisitListAdapter(Activity activity, List<ClientVisitList> visitsList, boolean isFragment) {
        this.activity = activity;
        this.visitsList = visitsList;
        this.isFragment = isFragment;
        showNepaliDate = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("use_nepali_date", false);
    }

    @NonNull
    @Override
    public ClientVisitListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_visitslist_row, parent, false);
        return new ClientVisitListAdapter.ViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(@NonNull ClientVisitListAdapter.ViewHolder holder, int position) {

        final ClientVisitList visits = visitsList.get(position);

        String m = "", d = "";
        // Gregorian path: the same date string is formatted twice, once with "MMM" for the month
        // and once with "dd" for the day; if parsing fails, both labels stay empty.
        if (!showNepaliDate) {
            try {
                m = MFunction.getFormattedDateFromDate("MMM",visits.date);
                d = MFunction.getFormattedDateFromDate("dd",visits.date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            // Nepali path: the stored month is 1-based, so month "3" picks index 2 of the short
            // month name array. If no converted date is found, both labels are left blank.
            NepaliEngDate neNepaliEngDate = NepaliEngDate.findByEngDate(visits.date);
            if (neNepaliEngDate != null) {
                m = activity.getResources().getStringArray(R.array.nepali_calendar_months_short)[(Integer.parseInt(neNepaliEngDate.getMonth())) - 1];
                d = neNepaliEngDate.getDayOfMonth();
            }
        }
        holder.tvMonth.setText(m);
        holder.tvDay.setText(d);

        String partyName = "";
        try {
            // An unknown purpose makes get return null rather than throw, so partyName becomes
            // null in that case.
            partyName = visitTypeHashMap.get(visits.visit_purpose);
        } catch (Exception ex) {

        }
        holder.tvPartyName.setText(partyName);

        Employee employee = Employee.findByEmployeeID(visits.employee_id);
        // The else branch clears the text explicitly because holders are recycled, and a missing
        // employee would otherwise keep the previous row's name.
        if (employee != null) {
            holder.visitType.setText(employee.employee_name);
        } else {
            holder.visitType.setText("");
        }

        try {
            Log.i("LeaveListAdapter", "LeaveType: ");
        } catch (Exception ex) {

        }

        TextUtils.isEmpty("");

        // A new listener is set on every bind so that it captures the visit for the current
        // position, not one from an earlier use of the recycled holder.
        holder.llDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!PermissionHandler.getPermissionStatus("PartyVisit", "view")) {
                    Toast.makeText(activity, activity.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The two branches use different bundle keys ("visits2" and "visits"), and only
                // the first adds isFragment; each receiving screen has to read its matching key.
                if (isFragment) {
                    String visits2 = new Gson().toJson(visits);
                    Bundle bundle = new Bundle();
                    bundle.putString("visits2", visits2);

                    Intent intent = new Intent(activity, PartyVisitDetail.class);
                    intent.putExtra("bundle", bundle);
                    intent.putExtra("isFragment", true);
                    intent.putExtra("visitTypeHashMap", visitTypeHashMap);
                    activity.startActivity(intent);
                } else {
                    String visitsJson = new Gson().toJson(visits);
                    Bundle bundle = new Bundle();
                    bundle.putString("visits", visitsJson);

                    Intent intent = new Intent(activity, ActivityVisitsDetail.class);
                    intent.putExtra("bundle", bundle);
                    intent.putExtra("visitTypeHashMap", visitTypeHashMap);
                    activity.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return visitsList.size();
    }

    /**
     * Replaces the list reference rather than copying it, then redraws all rows, since no finer
     * change notification is given.
     */
    public void updateList(List<ClientVisitList> itemList) {
        visitsList = itemList;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView tvMonth;
        protected TextView tvDay;
        protected TextView tvPartyName;
        protected TextView visitType;
        protected TextView tvGrandTotal;
        protected TextView tvStatus;
        protected LinearLayout llDetail;

        public ViewHolder(View itemView) {
            super(itemView);
            tvMonth = (TextView) itemView.findViewById(R.id.tvMonth);
            tvDay = (TextView) itemView.findViewById(R.id.tvDay);
            tvPartyName = (TextView) itemView.findViewById(R.id.tvPartyName);
            visitType = (TextView) itemView.findViewById(R.id.visitType);
            tvGrandTotal = (TextView) itemView.findViewById(R.id.tvGrandTotal);
            tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
            llDetail = (LinearLayout) itemView.findViewById(R.id.llDetail);
        }
    }
}
