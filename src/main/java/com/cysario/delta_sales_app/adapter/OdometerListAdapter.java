/*
 * Lists odometer readings, one row per reading. Each row shows the trip's start day and month and
 * the distance from the start meter to the stop meter. The date style is fixed in the constructor
 * from the use_nepali_date preference: Gregorian month and day come from start_time, while Nepali
 * ones come from a NepaliEngDate lookup of the same day. Tapping a row checks the expense view
 * permission and then opens the detail screen with the reading serialised as JSON.
 */
package com.cysario.delta_sales_app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.cysario.delta_sales_app.delta_sales_app.odometer.ActivityOdometerDetail;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.orm.Odometer;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.Gson;

import java.util.List;
import java.util.Locale;

public class OdometerListAdapter extends RecyclerView.Adapter<OdometerListAdapter.ViewHolder> {
    private List<Odometer> odometerList;
    private Activity activity;
    private LayoutInflater inflater;
    private boolean isFragment;
    /**
     * Read once in the constructor, so a preference change takes effect only in a new adapter.
     */
    private final boolean showNepaliDate;

    public OdometerListAdapter(Activity activity, List<Odometer> tempList, boolean isFragment) {
        this.activity = activity;
        this.odometerList = tempList;
        this.isFragment=isFragment;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        showNepaliDate = pref.getBoolean("use_nepali_date", false);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.rv_odometerlist_row_, viewGroup, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final Odometer odo = odometerList.get(position);

        //Setting Date on row
        //Setting formatted Nepali or English date according to user preferred date format
        if (!showNepaliDate) {

            String monthName = MFunction.getFormattedDate("MMM", "yyyy-MM-dd HH:mm:ss", odo.start_time);
            String dayNumber = MFunction.getFormattedDate("dd", "yyyy-MM-ddHH:mm:ss", odo.start_time);
            holder.tvMonth.setText(monthName);
            holder.tvDay.setText(dayNumber);

        } else {

            String engDate = MFunction.getFormattedDate("yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss", odo.start_time);
            // The lookup key is start_time reduced to its yyyy-MM-dd date part.
            NepaliEngDate nepDate = NepaliEngDate.findByEngDate(engDate);
            // When no Nepali date row maps to this English date, the day and month views are
            // cleared.
            if (nepDate != null) {
                holder.tvDay.setText(nepDate.getDayOfMonth());
                // getMonth is one-based text, so month "1" picks element 0 of the short Nepali
                // month array.
                holder.tvMonth.setText(activity.getResources().getStringArray(R.array.nepali_calendar_months_short)[Integer.parseInt(nepDate.getMonth()) - 1]);
            } else {
                holder.tvDay.setText("");
                holder.tvMonth.setText("");
            }

        }
        // Both meter strings must parse as numbers, since Double.parseDouble throws on null or
        // other text. The distance is stop minus start: for example, start 1200.5 and stop 1250
        // give "49.50".
        double startKm = Double.parseDouble(odo.start_meter);
        double endKm = Double.parseDouble(odo.stop_meter);
        // isKm only picks the unit label. The number is the same meter difference either way, with
        // no conversion.
        if (odo.isKm){
            double kmDone = endKm-startKm;
            Log.i("onBindViewHolder: ", String.valueOf(kmDone));
            // Locale.US keeps a dot as the decimal separator whatever the device locale is.
            holder.tvOrderNum.setText(String.format(Locale.US,"%.2f",kmDone) + " Km");
        }else{
            holder.tvOrderNum.setText(String.format(Locale.US,"%.2f",endKm-startKm) + " Miles");
        }

        holder.llDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission is checked at tap time, so the row stays tappable and shows the
                // denied toast while expense view is not granted.
                if (!PermissionHandler.getPermissionStatus("expense", "view")) {
                    Toast.makeText(activity, activity.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                } else {
                    String modelData = new Gson().toJson(odo);
                    Bundle bundle = new Bundle();
                    bundle.putString("odometer", modelData);
                    Intent intent = new Intent(activity, ActivityOdometerDetail.class);
                    intent.putExtra("bundle", bundle);
                    activity.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return odometerList.size();
    }

    /**
     * Swaps the list reference and rebinds every row.
     */
    public void updateList(List<Odometer> tempList) {

        this.odometerList = tempList;

        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView tvDay, tvMonth, tvOrderNum;
        protected LinearLayout llDetail;

        public ViewHolder(View view) {
            super(view);

            tvMonth = (TextView) view.findViewById(R.id.tvMonth);
            tvDay = (TextView) view.findViewById(R.id.tvDay);
            tvOrderNum = (TextView) view.findViewById(R.id.tvOrderNum);
            llDetail = (LinearLayout) view.findViewById(R.id.llDetail);
        }

    }

}
