/*
 * Shows visit records in a RecyclerView and switches between two row layouts of the same views
 * using the isFragment flag. When isFragment is false, a row shows a start–end time range, the
 * client's name and the visit-purpose label. When it is true, a row shows the visit date as a
 * month abbreviation and a day, the purpose label and the comments. Visit-purpose labels come from
 * a map loaded from preferences when the adapter is created. A tap checks the "PartyVisit"/"view"
 * permission and opens ActivityVisitsDetail with the visit as Gson JSON and the same label map.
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

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.visits.ActivityVisitsDetail;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.orm.VisitPurpose;
import com.cysario.delta_sales_app.orm.Visits;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.Gson;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;

public class VisitsListAdapter extends RecyclerView.Adapter<VisitsListAdapter.ViewHolder> {

    private Activity activity;
    private List<Visits> visitsList;
    private LayoutInflater inflater;
    /**
     * Maps a visit_purpose key to its display label. It is loaded once, when the adapter is
     * created, so later changes to the stored map are not seen by this adapter.
     */
    private HashMap<String, String> visitTypeHashMap = VisitPurpose.getVisitTypeMapFromPref();
    private boolean isFragment = false;
    /**
     * Final and read once from "use_nepali_date". It only matters in the isFragment branch, where
     * it chooses how the date is split into a month and a day.
     */
    private final boolean showNepaliDate;

    public VisitsListAdapter(Activity activity, List<Visits> visitsList, boolean isFragment) {
        this.activity = activity;
        this.visitsList = visitsList;
        this.isFragment = isFragment;
        showNepaliDate = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("use_nepali_date", false);
    }

    @Override
    public VisitsListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_visitslist_row, parent, false);
        return new VisitsListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VisitsListAdapter.ViewHolder holder, int position) {
        // The whole bind sits inside a catch that swallows every exception. The fields are blanked
        // and the old listener is cleared first, so a row that fails partway shows empty text
        // instead of a recycled row's data.
        try {
            holder.tvMonth.setText("");
            holder.tvDay.setText("");
            holder.tvPartyName.setText("");
            holder.visitType.setText("");
            holder.llDetail.setOnClickListener(null);

            final Visits visits = visitsList.get(position);

            // Non-fragment rows put the formatted start time plus " - " in tvMonth and the end
            // time in tvDay. Together these read as a time range.
            if (isFragment == false) {
                String visitStartTime = MFunction.getFormattedDate("hh:mm a", "HH:mm:ss", visits.start_time);
                String visitEndTime = MFunction.getFormattedDate("hh:mm a", "HH:mm:ss", visits.end_time);
                holder.tvMonth.setText(visitStartTime + " - ");
                holder.tvDay.setText(visitEndTime);
            } else {
                String monthAbbrev = "";
                String day = "";
                // In Gregorian mode a ParseException only logs a stack trace and leaves month and
                // day empty.
                if (!showNepaliDate) {
                    try {
                        monthAbbrev = MFunction.getFormattedDateFromDate("MMM", visits.date);
                        day = MFunction.getFormattedDateFromDate("dd", visits.date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    NepaliEngDate nepaliDate = NepaliEngDate.findByEngDate(visits.date);
                    if (nepaliDate != null) {
                        day = nepaliDate.getDayOfMonth();
                        // getMonth is 1-based and the string array is 0-based, so month "1" maps
                        // to index 0. If no record is found, both fields stay empty.
                        monthAbbrev = activity.getResources().getStringArray(R.array.nepali_calendar_months_short)[Integer.parseInt(nepaliDate.getMonth()) - 1];
                    }
                }
                holder.tvMonth.setText(monthAbbrev);
                holder.tvDay.setText(day);

            }

            if(isFragment == false){
                try {
                    Client c = Client.findByClientID(visits.client_id);
                    // Falls back to the name stored on the visit when no local Client record
                    // matches client_id.
                    String clientName = c != null ? c.company_name : visits.client_name;
                    holder.tvPartyName.setText(clientName);
                    String visitType="";
                    try {
                        // An unknown key makes get return null, which shows as empty text. The
                        // catch only covers an exception thrown by the lookup itself, and that
                        // resets the label to "".
                        visitType = visitTypeHashMap.get(visits.visit_purpose);
                    } catch (Exception e){
                        visitType = "";
                    }
                    holder.visitType.setText(visitType);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else{
                // Fragment rows reuse the views differently. The visitType view shows the
                // comments, and tvPartyName shows the purpose label.
                String comments = visits.comments;
                // A null or empty comments value is normalised to "" before it is shown.
                if (TextUtils.isEmpty(comments)) {
                    comments = "";
                }
                holder.visitType.setText(comments);
                String visitType="";
                try {
                    visitType = visitTypeHashMap.get(visits.visit_purpose);
                } catch(Exception e) {
                    visitType = "";
                }
                holder.tvPartyName.setText(visitType);
            }

            try {
                Log.i("LeaveListAdapter", "LeaveType: ");
            } catch (Exception e) {

            }

            holder.llDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checked on each tap. If the permission is denied, a short toast is shown and
                    // nothing opens.
                    if(!PermissionHandler.getPermissionStatus("PartyVisit", "view")){
                        Toast.makeText(activity, activity.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The detail screen gets the visit as JSON under "bundle"/"visits". It also
                    // gets the label map as a separate extra, which works because HashMap is
                    // Serializable.
                    String visitsJson = new Gson().toJson(visits);
                    Bundle extras = new Bundle();
                    extras.putString("visits", visitsJson);

                    Intent i = new Intent(activity, ActivityVisitsDetail.class);
                    i.putExtra("bundle", extras);
                    i.putExtra("visitTypeHashMap", visitTypeHashMap);
                    activity.startActivity(i);
                }
            });
        } catch(Exception e ) {
            //do nothing.
        }
    }


    @Override
    public int getItemCount() {
        // This must be the same list that onBindViewHolder indexes, which updateList keeps true by
        // replacing the list and notifying in one call.
        return visitsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView tvMonth, tvDay, tvPartyName, visitType, tvGrandTotal, tvStatus;
        protected LinearLayout llDetail;

      /**
       * Looks up every view of the row layout once. Binds then only set text and listeners on
       * these cached references.
       */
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

    /**
     * Swaps in the new list by reference and rebinds all rows.
     */
    public void updateList(List<Visits> itemList){
        this.visitsList = itemList;
        notifyDataSetChanged();
    }
}
