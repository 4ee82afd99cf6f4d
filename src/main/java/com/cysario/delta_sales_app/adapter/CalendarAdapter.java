/*
 * Fills a RecyclerView grid of day cells for an attendance calendar and opens a detail dialog when
 * a day is tapped. It works in one of two modes: with a list of Date values (first constructor) or
 * with NepaliEngDate entries whose English date drives every lookup (second constructor). A
 * non-null nepaliEngDates field selects the second mode in counting, binding, clicking and the
 * dialog. Binding and the dialog both query attendance, holiday and approved leave for the day and
 * pick one status in the same priority: attendance, then holiday, then leave, then weekly off,
 * then absent if the day is before today. The demo-mode preference read at construction moves the
 * weekly off day from Saturday to Sunday.
 */
package com.cysario.delta_sales_app.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.attendance.ActivityAttendanceCalendar;
import com.cysario.delta_sales_app.orm.Attendance;
import com.cysario.delta_sales_app.orm.Holiday;
import com.cysario.delta_sales_app.orm.Leave;
import com.cysario.delta_sales_app.orm.LeaveType;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.vh>  {
    private ArrayList<Date> dates;
    /**
     * Compared with Calendar.MONTH, so it is zero-based (0 is January); only Date mode uses it, to
     * fade days that fall outside the shown month.
     */
    private int currentMonth;
    private Context context;
    /**
     * Maps a leave's leavetype value to the name shown as the dialog title for leave days; loaded
     * once per adapter instance.
     */
    private HashMap<String,String> leaveTypeHashMap;
    /**
     * When non-null the adapter is in Nepali-date mode, and getItemCount, binding and clicks read
     * this list instead of dates.
     */
    private ArrayList<NepaliEngDate> nepaliEngDates;
    /**
     * Read once at construction, so a later change to the demo-mode preference does not reach an
     * existing adapter.
     */
    private boolean demoMode;

    /**
     * Date mode: nepaliEngDates stays null, so every branch below takes the dates path.
     */
    public CalendarAdapter(Context context,ArrayList<Date> dates, int currentMonth){
        this.dates = dates;
        this.currentMonth = currentMonth;
        this.context = context;
        leaveTypeHashMap = LeaveType.getLeaveTypeMapFromPref();
        demoMode = SharedPreManager.getBoolean("demo-mode",context);
    }

    /**
     * Loads the leave-type names used to title leave days in the dialog.
     */
    public CalendarAdapter(ActivityAttendanceCalendar context, ArrayList<NepaliEngDate> nepaliEngDates, int currentMonth)
    {
        // Nepali-date mode: dates stays null, so getItemCount falls back to nepaliEngDates.size().
        this.context = context;
        this.nepaliEngDates = nepaliEngDates;
        this.currentMonth = currentMonth;
        leaveTypeHashMap = LeaveType.getLeaveTypeMapFromPref();
        demoMode = SharedPreManager.getBoolean("demo-mode",context);
    }

    /**
     * Both overrides defer to the base class, so all cells share one view type and items have no
     * stable ids.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public vh onCreateViewHolder(ViewGroup parent, int viewType) {
        // creating new day view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.day_layout, parent, false);
        vh holder = new vh(view);
        return holder;
    }

    class vh extends RecyclerView.ViewHolder {
        View view;
        TextView tv;

        vh(View itemView) {
            super(itemView);
            view = itemView;

            tv = itemView.findViewById(R.id.tv_date);

            // The position is read with getAdapterPosition at tap time rather than captured at
            // creation, so a recycled holder opens the dialog for the day it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Calendar date = Calendar.getInstance();
                    if(nepaliEngDates != null) {
                        NepaliEngDate nepaliEngDate = nepaliEngDates.get(getAdapterPosition());
                        // The English date string is turned into epoch millis so the same
                        // Calendar-based queries as Date mode can be reused.
                        date.setTimeInMillis(MFunction.getUnixTimestamp(nepaliEngDate.getEngDate()));
                        // Entries with an empty day-of-month are filler cells and open no dialog.
                        if (!nepaliEngDate.getDayOfMonth().isEmpty()) {
                            showDayDialog(date, getAdapterPosition());
                        }
                    }else {
                        date.setTime(dates.get(getAdapterPosition()));
                        showDayDialog(date, getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(vh holder, int position) {
        // Nepali mode shows the Nepali day number and returns early, so the month fading used in
        // Date mode never applies here.
        if(nepaliEngDates != null){
            NepaliEngDate nepaliEngDate = nepaliEngDates.get(position);
            holder.tv.setText(nepaliEngDate.getDayOfMonth());
            Calendar date = Calendar.getInstance();
            date.setTimeInMillis(MFunction.getUnixTimestamp(nepaliEngDate.getEngDate()));
            // The three lookups run on every bind, one set of queries per cell that comes on
            // screen.
            Leave leave = Leave.getApprovedLeavesByBetweenDate(date.getTimeInMillis());
            Holiday holiday = Holiday.getByDate(date.getTimeInMillis());
            List<Attendance> attendances = Attendance.getByDateAsc(MFunction.getStrDateFromCalendar(date));
            int dayOfWeek = date.get(Calendar.DAY_OF_WEEK);
            if(!nepaliEngDate.getDayOfMonth().isEmpty()) {
                // A day with any attendance row shows as present even when it is also a holiday or
                // a leave day.
                if (!attendances.isEmpty()) {
                    setPresentDayColor(holder.tv);
                } else if (holiday != null) {
                    setSaturdayColor(holder.tv);
                } else if (leave != null) {
                    setLeaveDayColor(holder.tv);
                } else {
                    Calendar today= Calendar.getInstance();
                    MFunction.setMidnight(today);
                    // Sundays in demo mode, otherwise Saturdays, are marked as weekly off here
                    boolean isSaturday = demoMode ? dayOfWeek == Calendar.SUNDAY : dayOfWeek == Calendar.SATURDAY;
                    if (isSaturday) {
                        setSaturdayColor(holder.tv);
                    }else{
                        // today was moved to midnight, so any earlier day with no record counts as
                        // absent while today itself keeps the default look; a weekday yesterday
                        // with no attendance, holiday or leave turns colorAbsent.
                        if(date.getTime().getTime() < today.getTime().getTime()){
                            setAbsentDayColor(holder.tv);
                        }else {
                            // set default theme
                            setDayColors(holder.tv, context.getResources().getColor(android.R.color.black), Typeface.NORMAL, R.drawable.background_transparent);
                        }
                    }
                }
            }else {
                // Filler cells get the plain style so a recycled holder does not keep a previous
                // day's colour.
                setDayColors(holder.tv, context.getResources().getColor(android.R.color.black), Typeface.NORMAL, R.drawable.background_transparent);            }
            return;
        }

        // Date mode: the same status choice as above, followed by the Gregorian day number and
        // month fading.
        Calendar date = Calendar.getInstance();
        date.setTime(dates.get(position));
        Leave leave = Leave.getApprovedLeavesByBetweenDate(date.getTimeInMillis());
        Holiday holiday = Holiday.getByDate(date.getTimeInMillis());
        List<Attendance> attendances = Attendance.getByDateAsc(MFunction.getStrDateFromCalendar(date));
        int dayOfWeek = date.get(Calendar.DAY_OF_WEEK);

        if (!attendances.isEmpty()) {
            setPresentDayColor(holder.tv);
        } else if (holiday != null) {
            setSaturdayColor(holder.tv);
        } else if (leave != null) {
            setLeaveDayColor(holder.tv);
        } else {
            Calendar today= Calendar.getInstance();
            MFunction.setMidnight(today);

            // Sundays in demo mode, otherwise Saturdays, are marked as weekly off here
            boolean isSaturday = demoMode ? dayOfWeek == Calendar.SUNDAY : dayOfWeek == Calendar.SATURDAY;
                if (isSaturday) {
                    setSaturdayColor(holder.tv);
                }else{
                    if(date.getTime().getTime() < today.getTime().getTime()){
                        setAbsentDayColor(holder.tv);
                    }else {
                        // set default theme
                        setDayColors(holder.tv, context.getResources().getColor(android.R.color.black), Typeface.NORMAL, R.drawable.background_transparent);
                    }
                }
        }
        // Calendar.DATE gives the day of the month, 1 to 31.
        holder.tv.setText(String.valueOf(date.get(Calendar.DATE)));
        // Days from neighbouring months shown in the grid are faded to 12% opacity; setting alpha
        // back to 1 otherwise matters because holders are recycled.
        if (!isCurrentMonth(date)) {
            holder.tv.setAlpha((float) 0.12);
        } else {
            holder.tv.setAlpha(1);
        }
    }

    private boolean isCurrentMonth(Calendar date) {
        return date.get(Calendar.MONTH) == this.currentMonth;
    }

    @Override
    public int getItemCount() {
        // The list is chosen by which one is non-null, checking dates first.
        if(dates != null)
            return dates.size();
        else
            return nepaliEngDates.size();
    }

    /**
     * Each update replaces the whole list and redraws every cell; no item-level change
     * notifications are sent.
     */
    public void updateDate(ArrayList<Date> dates) {
        this.dates = dates;
        this.notifyDataSetChanged();
    }

    /**
     * Only the Date-mode fading depends on this value.
     */
    public void updateMonth(int currentMonth) {
        this.currentMonth = currentMonth;
        this.notifyDataSetChanged();
    }

    public void updateNepaliDate(ArrayList<NepaliEngDate> nepaliEngDates) {
        this.nepaliEngDates = nepaliEngDates;
        this.notifyDataSetChanged();
    }

    /**
     * Repeats the bind-time lookups for the tapped day and fills the day detail dialog with an
     * event name, a title and a description, choosing the case in the same priority order as
     * onBindViewHolder.
     */
    private void showDayDialog(Calendar date, int pos) {
        Leave leave = Leave.getApprovedLeavesByBetweenDate(date.getTimeInMillis());
        Holiday holiday = Holiday.getByDate(date.getTimeInMillis());
        List<Attendance> attendances = Attendance.getByDateAsc(MFunction.getStrDateFromCalendar(date));

        // build dialog
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_day_detail, null);
        dialogBuilder.setView(dialogView);

        TextView tvDateVal = dialogView.findViewById(R.id.tvDateVal);
        TextView tvEventVal = dialogView.findViewById(R.id.tvEventVal);
        TextView tvTitleLabel = dialogView.findViewById(R.id.tvTitleLabel);
        TextView tvTitleVal = dialogView.findViewById(R.id.tvTitleVal);
        TextView tvDescVal=dialogView.findViewById(R.id.tvDescVal);
        TextView tvOrderAmt=dialogView.findViewById(R.id.tvOrderAmt);
        ImageButton ibClose = dialogView.findViewById(R.id.ibClose);



        // These defaults stay empty for today or a later weekday with no record, so the dialog
        // then shows only the date.
        String event = "";
        String title = "";
        String leaveDesc="";
        String titleLabelText="Title:";

        if (!attendances.isEmpty()) {
            // Present days show the check-in details as the title and hide the description row.
            title = Attendance.getCheckinDetail(attendances);
            tvDescVal.setVisibility(View.GONE);
            tvOrderAmt.setVisibility(View.GONE);
            event = "Present";
            titleLabelText="Checkin\nDetails:";

        } else if (holiday != null) {
            event = "Holiday";
            leaveDesc = holiday.leave_desc;
            title = holiday.title;
        } else if (leave != null) {
            event = "Leave";
            leaveDesc=leave.leave_desc;
            titleLabelText="Leave type:";
            try {
                // A leave type missing from the map gives null from get, not an exception.
                title = leaveTypeHashMap.get(leave.leavetype);
            } catch (Exception e) {
                title = "";
            }
        } else {
            // The weekly-off test is written out here but follows the same Saturday or demo-mode
            // Sunday rule used when binding.
            Calendar today = Calendar.getInstance();
            MFunction.setMidnight(today);
            boolean isWeeklyOff = false;
            if (demoMode) {
                int i = date.get(Calendar.DAY_OF_WEEK);
                if (i == Calendar.SUNDAY){
                    isWeeklyOff = true;
                }
            } else if (date.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                isWeeklyOff = true;
            }
            if(!isWeeklyOff) {
                // Past non-off days with no record are reported as an absence under the Leave
                // event.
                if(date.getTime().getTime()<today.getTime().getTime()) {
                    tvDescVal.setVisibility(View.GONE);
                    tvOrderAmt.setVisibility(View.GONE);
                    event = "Leave";
                    title = "Absent";
                    titleLabelText="Description";
                }
            }else {
                event = "Weekly Off";
                title = demoMode ? "Sunday" : "Saturday";
            }

        }
        // tvOrderAmt acts as the label of the description row, which is why it is hidden together
        // with tvDescVal.
        tvOrderAmt.setText("Description:");
        // Nepali mode shows the Nepali date string of the tapped entry; Date mode formats the
        // Calendar.
        if(nepaliEngDates != null)
            tvDateVal.setText(nepaliEngDates.get(pos).getNepDate());
        else
            tvDateVal.setText(MFunction.getStrDateFromCalendar(date));
        tvEventVal.setText(event);
        tvDescVal.setText(leaveDesc);
        tvTitleVal.setText(title);
        tvTitleLabel.setText(titleLabelText);

        final AlertDialog dialog = dialogBuilder.create();

        ibClose.setOnClickListener(view -> dialog.dismiss());

        // Window settings are applied after create(), when the dialog and its window exist, and
        // before show().
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_white_background);
        dialog.show();
    }

    /**
     * A null view is ignored; a null family with a style makes setTypeface use the default
     * typeface in that style.
     */
    private void setDayColors(TextView tv, int textColor, int typeface, int background) {
        if (tv == null)
            return;
        tv.setTypeface(null, typeface);
        tv.setTextColor(textColor);
        tv.setBackgroundResource(background);
    }

    /**
     * Each status helper sets white text on the circle drawable, then tints that drawable by
     * multiplying it with the status colour.
     */
    private void setAbsentDayColor(TextView tv) {
        setDayColors(tv, context.getResources().getColor(android.R.color.white), Typeface.NORMAL, R.drawable.background_color_circle_selector);
        tv.getBackground().setColorFilter(context.getResources().getColor(R.color.colorAbsent), PorterDuff.Mode.MULTIPLY);
    }

    private void setSaturdayColor(TextView tv) {
        setDayColors(tv, context.getResources().getColor(android.R.color.white), Typeface.NORMAL, R.drawable.background_color_circle_selector);
        tv.getBackground().setColorFilter(context.getResources().getColor(R.color.colorSaturday), PorterDuff.Mode.MULTIPLY);
    }

    private void setLeaveDayColor(TextView tv) {
        setDayColors(tv, context.getResources().getColor(android.R.color.white), Typeface.NORMAL, R.drawable.background_color_circle_selector);
        tv.getBackground().setColorFilter(context.getResources().getColor(R.color.colorLeave), PorterDuff.Mode.MULTIPLY);
    }

    private void setPresentDayColor(TextView tv) {
        setDayColors(tv, context.getResources().getColor(android.R.color.white), Typeface.NORMAL, R.drawable.background_color_circle_selector);
        tv.getBackground().setColorFilter(context.getResources().getColor(R.color.colorPresent), PorterDuff.Mode.MULTIPLY);
    }
}
