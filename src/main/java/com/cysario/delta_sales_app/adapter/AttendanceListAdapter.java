/*
 * Turns a flat list of attendance records into one row per day for a RecyclerView. The constructor
 * groups records by month number, then manageMonthData groups each month by the day taken from
 * check_datetime. After that, manageDayData pairs check-ins with check-outs and appends a
 * DayAttendance, and the finished list is sorted with DayAttendance.comparatorDesc. Binding shows
 * the day's latest pair as a header and, only for the selected row, the earlier pairs below it.
 * The Nepali-date preference changes only the date and month labels at bind time.
 */
package com.cysario.delta_sales_app.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.model.DayAttendance;
import com.cysario.delta_sales_app.orm.Attendance;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.MFunction;
import com.transitionseverywhere.TransitionManager;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class AttendanceListAdapter extends RecyclerView.Adapter<AttendanceListAdapter.ViewHolder> {
    private Activity activity;
    /**
     * Keyed by the record's month field parsed as an integer; a currentSelectedPosition of -1
     * means no row is expanded.
     */
    Map<Integer, List<Attendance>> groupedByMonth = new HashMap<>(); private int currentSelectedPosition=-1;
    /**
     * Shown in place of a check-out time while the day's latest check-in has no check-out.
     */
    String dummyCheckoutTime = "__:__:__ __";

    List<Integer> listMonths = new ArrayList<>();
    String arrow = " → ";
    /**
     * Filled by manageDayData during construction, with one entry per day that keeps at least one
     * check-in.
     */
    List<DayAttendance> listDayAttendances = new ArrayList<>();
    private final boolean showNepaliDate;

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected ViewGroup transitionsContainer;
        protected TextView month;

        protected TextView date;
        protected TextView tvCheckinCheckout;
        protected TextView tvCheckinCheckoutTime;
        protected TextView tvCheckinCheckoutTimeMore;

        protected LinearLayout llIndicator;
        protected Group seeMore;

        public ViewHolder(View view) {
            super(view);

            transitionsContainer = (ViewGroup) view.findViewById(R.id.cvAttendance);
            month = (TextView) view.findViewById(R.id.month);
            date = (TextView) view.findViewById(R.id.date);
            tvCheckinCheckout = (TextView) view.findViewById(R.id.tvCheckinCheckout);
            tvCheckinCheckoutTime = (TextView) view.findViewById(R.id.tvCheckinCheckoutTime);
            tvCheckinCheckoutTimeMore = (TextView) transitionsContainer.findViewById(R.id.tvCheckinCheckoutTimeMore);

            llIndicator = (LinearLayout) view.findViewById(R.id.llIndicator);

        }


    }

    public AttendanceListAdapter(Activity actiSync, List<Attendance> attenList) {
        this.activity = actiSync;

        for (Attendance attendance : attenList) {
            // Parsing makes "03" and "3" the same key.
            int month = Integer.parseInt(attendance.month);

            if(groupedByMonth.containsKey(month)) {
                groupedByMonth.get(month).add(attendance);
            } else {
                groupedByMonth.put(month, new ArrayList<>(Arrays.asList(attendance)));
            }
        }

        for(int m : groupedByMonth.keySet()) {
            listMonths.add(m);
        }

        // Months are processed from the highest number down, but the row order that is shown comes
        // from the sort at the end of the constructor.
        Collections.sort(listMonths, Collections.reverseOrder());

        for(int m : listMonths) {
            List<Attendance> attsOfThisMonth = new ArrayList<>();
            attsOfThisMonth = groupedByMonth.get(m);
            manageMonthData(attsOfThisMonth, m);
        }

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        showNepaliDate = pref.getBoolean("use_nepali_date", false);

        // This final sort sets the row order regardless of HashMap iteration order or the order of
        // the loops above.
        Collections.sort(listDayAttendances, DayAttendance.comparatorDesc);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.attendance_list_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final int clickedIndex = position;

        DayAttendance da = listDayAttendances.get(clickedIndex);

        // The holder is kept out of the recycle pool, so one row's expanded or collapsed state is
        // not carried into another position.
        holder.setIsRecyclable(false);

        if(!showNepaliDate) {
            holder.date.setText(da.date);
            holder.month.setText(da.month);
        } else {
            // The lookup uses engDate in yyyy-MM-dd form. When nothing matches, the date and month
            // views are cleared.
            NepaliEngDate ned = NepaliEngDate.findByEngDate(da.engDate);
            if(ned != null) {
                holder.date.setText(ned.getDayOfMonth());
                // ned.getMonth() is treated as 1-based, so month 1 selects index 0 of the short
                // Nepali month names.
                holder.month.setText(activity.getResources().getStringArray(R.array.nepali_calendar_months_short)[Integer.parseInt(ned.getMonth()) - 1]);
            } else {
                holder.date.setText("");
                holder.month.setText("");
            }
        }

        holder.tvCheckinCheckoutTime.setText(da.tvCheckinCheckoutTime);


        holder.tvCheckinCheckoutTimeMore.setText(da.tvCheckinCheckoutTimeMore);

        holder.transitionsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Storing the index and rebinding every row collapses the previously selected row
                // and expands this one; tapping the row that is already selected keeps it open.
                currentSelectedPosition = clickedIndex;
                notifyDataSetChanged();

            }
        });
        // only the selected row shows its additional check-in/check-out pairs
        if (currentSelectedPosition == clickedIndex) {
            // The delayed transition animates the visibility change inside the card.
            TransitionManager.beginDelayedTransition(holder.transitionsContainer);
            holder.tvCheckinCheckoutTimeMore.setVisibility(View.VISIBLE);


        }else {
            TransitionManager.beginDelayedTransition(holder.transitionsContainer);
            holder.tvCheckinCheckoutTimeMore.setVisibility(View.GONE);
        }
        // Even and odd month numbers get different colours, so consecutive months are easy to tell
        // apart.
        if (da.month_num%2== 0){
            holder.month.setTextColor(activity.getResources().getColor(R.color.flatblack));
        }else{
            holder.month.setTextColor(activity.getResources().getColor(R.color.blackGreen));
        }

    }

    @Override
    public int getItemCount() {
        return listDayAttendances.size();
    }

    /**
     * Groups one month's records by the two-digit day parsed from check_datetime, then hands each
     * day to manageDayData from the highest day number down.
     */
    private void manageMonthData(List<Attendance> attenList, int month) {
        List<Attendance> attsOfThisMonth = attenList;

        Map<Integer, List<Attendance>> groupedByDate = new HashMap<>();

        for(Attendance attendance  : attsOfThisMonth) {
            String attDate;

            try {
                attDate = MFunction.getFormattedDate("dd", attendance.check_datetime);
            } catch (ParseException e) {
                e.printStackTrace();
                attDate = null;
            }

            int date = Integer.parseInt(attDate);

            if(groupedByDate.containsKey(date)) {
                groupedByDate.get(date).add(attendance);
            } else {
                groupedByDate.put(date, new ArrayList<>(Arrays.asList(attendance)));
            }
        }
        Set<Integer> keysDate = groupedByDate.keySet();

        List<Integer> listDates = new ArrayList<>();

        for(int d : keysDate) {
            listDates.add(d);
        }

        Collections.sort(listDates, Collections.reverseOrder());

        for(int d : listDates) {
            List<Attendance> attsOfThisDate = new ArrayList<>();
            attsOfThisDate = groupedByDate.get(d);

            manageDayData(attsOfThisDate, month, d);
        }
    }

    /**
     * Builds one DayAttendance from a day's records. Records are sorted ascending and then
     * filtered to a strict in/out alternation: a check-in ("1") is kept only when no check-in is
     * open, and a check-out ("2") only when one is. For types 1,1,2,2,1 this keeps the first 1,
     * the first 2 and the last 1. The kept entries are then sorted newest first, so index 0 is the
     * latest event; a day that keeps nothing adds no row.
     */
    private void manageDayData(List<Attendance> attsOfThisDate, int month, int date) {
        Collections.sort(attsOfThisDate, Attendance.comparatorDateAsc);

        List<Attendance> listCheckins = new ArrayList<>();
        List<Attendance> listTimes = new ArrayList<>();
        List<Attendance> listTimesZip = new ArrayList<>();

        boolean isFirstCT = true;
        boolean haveCheckinAlready = false;
        // collect alternating check-in ("1") / check-out ("2") entries
        for(Attendance attendance : attsOfThisDate) {
            String checkType = attendance.check_type;

            if (isFirstCT && TextUtils.equals(checkType, "1")) {
                listCheckins.add(attendance);
                haveCheckinAlready = true;
                isFirstCT = false;
            }

            if(haveCheckinAlready && TextUtils.equals(checkType, "2")) {
                listCheckins.add(attendance);
                isFirstCT = true;
                haveCheckinAlready = false;
            }
        }
        Collections.sort(listCheckins, Attendance.comparatorDateDesc);

        int listSize = listCheckins.size();

        if(listSize < 1) {
            return;
        }

        String monthName = MFunction.getMonth(month, true);
        String dayFullDate = String.valueOf(date);
        // The year comes from the day's earliest record after the ascending sort.
        String year = attsOfThisDate.get(0).year;

        String headerTime = "";
        int defaultIndex = 0;

        // If the latest kept event is a check-in, it is still open, so the header pairs its time
        // with the placeholder and uses one entry. Otherwise the latest check-out and the check-in
        // just before it form the header and use two entries. For example, in 09:00, out 12:00, in
        // 13:00, out 17:00 gives a header built from 13:00 and 17:00, with defaultIndex 2.
        if(TextUtils.equals(listCheckins.get(0).check_type, "1")) {
            headerTime = MFunction.getTimeFromDatetime(listCheckins.get(0).check_datetime) +
                    arrow + dummyCheckoutTime;
            defaultIndex = 1;
        } else {
            headerTime = MFunction.getTimeFromDatetime(listCheckins.get(1).check_datetime) +
                    arrow + MFunction.getTimeFromDatetime(listCheckins.get(0).check_datetime);
            defaultIndex = 2;
        }

        String checkinCheckoutTimeMore = "";

        // The older events are split into check-ins and check-outs, both still newest first, and
        // paired by index, one line per pair. In the example above this adds the 09:00 and 12:00
        // pair. For the kept sequence 1,2,1, index 1 is a check-out and index 2 is its check-in,
        // which gives one extra line.
        if(listSize > 2) {
            for (int idx = defaultIndex; idx < listCheckins.size(); idx ++) {
                Attendance a = listCheckins.get(idx);

                if(TextUtils.equals(a.check_type, "1")) {
                    listTimes.add(a);
                } else {
                    listTimesZip.add(a);
                }
            }
            int index = 0;
            for (Attendance check : listTimes) {
                Attendance checkPair = listTimesZip.get(index);
                checkinCheckoutTimeMore += MFunction.getTimeFromDatetime(check.check_datetime) +
                        arrow + MFunction.getTimeFromDatetime(checkPair.check_datetime) + "\n";

                index++;
            }
        }

        DayAttendance da = new DayAttendance();
        da.month = monthName;
        da.month_num = month;

        da.date = dayFullDate;
        da.tvCheckinCheckoutTime = headerTime;
        da.tvCheckinCheckoutTimeMore = checkinCheckoutTimeMore;
        // engDate is zero-padded as year-MM-dd, so month 3 and day 7 give "<year>-03-07"; this is
        // the form passed to NepaliEngDate.findByEngDate at bind time.
        da.engDate = year + "-" + String.format(Locale.ENGLISH, "%02d", month) + "-" + String.format(Locale.ENGLISH, "%02d", date);
        listDayAttendances.add(da);
    }
}
