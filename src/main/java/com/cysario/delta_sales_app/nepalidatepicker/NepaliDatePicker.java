/*
 * Shows a dialog with a month grid of Nepali dates. The grid is laid out seven columns wide, and
 * each grid is loaded on the thread pool for an offset of POSITION months from today's month. The
 * next and prev buttons change POSITION and start a load. setSelectedDate filters dates against
 * the min, max and disabled settings. The OK button passes selectedDate to the listener and closes
 * the dialog only when a date is set. showDialogue must run before any load starts, because
 * onPreExecute reads the dialog's button. The min, max and disabled settings reach the grid
 * adapter only on loads that finish after they are set.
 */
package com.cysario.delta_sales_app.nepalidatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.NepaliDatePickerAdapter;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.MFunction;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NepaliDatePicker {
    private  Context context;
    private OnNepaliDateSetListener listener;
    private  AlertDialog.Builder builder;
    private  AlertDialog dialog;
    private NepaliEngDate selectedDate;
    private ArrayList<NepaliEngDate> nepaliEngDates;
    private NepaliDatePickerAdapter adapter;
    private TextView monthLabel,tvYear,tvDay;
    private RecyclerView recyclerView;
    private  ImageButton next,prev;
    private ProgressBar bar;
    private List<NepaliEngDate> disabledDates;
    private NepaliEngDate minDate;
    private NepaliEngDate maxDate;
    private static final String TAG = "NepaliDatePicker";
    /**
     * Month offset from today's month of the most recently requested grid: 0 is the current month
     * and negative values are earlier months.
     */
    private int POSITION = 0;
    /**
     * Set once the grid has moved to the selected date's month, or that month was already the
     * current one. After that, later selections no longer move the grid.
     */
    private boolean redirected=false;
    /**
     * Number of month loads started and not yet finished.
     */
    private int pendingLoads = 0;
    public NepaliDatePicker(Context context, OnNepaliDateSetListener listener){
        this.context = context;
        this.listener = listener;
        createDialogue();
    }

    private void createDialogue() {
        builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.nepali_calendar_layout,null);
        recyclerView = view.findViewById(R.id.calendar);
        monthLabel = view.findViewById(R.id.tvMonth);
        next = view.findViewById(R.id.btnNext);
        prev = view.findViewById(R.id.btnPrev);
        tvYear = view.findViewById(R.id.tv_year);
        tvDay = view.findViewById(R.id.tv_day);
        bar = view.findViewById(R.id.progress_bar);
        builder.setView(view);
        // This empty listener is replaced in showDialogue after the dialog is shown, so pressing
        // OK does not close the dialog while no date is selected.
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click starts its own load, so several loads can be running at once.
                // pendingLoads and the month check in onPostExecute handle that overlap.
                POSITION +=1;
                new getNepaliDateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,POSITION);
            }
        });
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                POSITION -=1;
                new getNepaliDateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, POSITION);
            }
        });
    }

    public void showDialogue(){
        dialog = builder.create();

        dialog.show();
        // getButton is called only after show(), because the dialog's buttons exist only once it
        // is shown.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedDate!=null) {
                    listener.onDateSet(selectedDate);
                    dialog.dismiss();
                } else {
                    Toast.makeText(context,R.string.text_please_select_date,Toast.LENGTH_SHORT).show();
                }
            }
        });
        //Getting the nepali (BS) month for currrent date
        new getNepaliDateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,POSITION);
    }

    /**
     * Builds the grid cells for the month `month` months away from today's month. It adds blank
     * cells for the weekdays before the 1st, then each day of that month. Runs on a background
     * thread, and returns an empty list when no record matches today's English date.
     */
    private ArrayList<NepaliEngDate> loadNepEngMonth(int month) {
        ArrayList<NepaliEngDate> dates = new ArrayList<>() ;
        NepaliEngDate firstNepalidate;
        int firstDayOfWeek;

        // Finding the first day of the month
        NepaliEngDate todayNepali = NepaliEngDate.findByEngDate(MFunction.getFormattedDate("yyyy-MM-dd", Calendar.getInstance().getTime()));
        if(todayNepali != null) {
            firstNepalidate = todayNepali ;
            // This call resets today's record to the 1st of the current month before the shift, so
            // addMonth and subMonth start from the start of a month. Its return value is
            // discarded.
            getFirstDay(firstNepalidate) ;
            //Getting the next or prev nepali month
            if(month>=0) {
                NepaliEngDate.addMonth(firstNepalidate,month);
            } else {
                // subMonth receives the offset still negative, for example -2 for two months back.
                NepaliEngDate.subMonth(firstNepalidate,month);
            }
            //Updating the first day of the selected Month and adding the empty dates to the array
            firstDayOfWeek = Integer.parseInt(getFirstDay(firstNepalidate));
            for(int m=1;m<firstDayOfWeek;m++) {
                NepaliEngDate date = new NepaliEngDate();
                date.setDayOfMonth("");
                dates.add(date);
            }

            //adding other dates to the array
            dates.add(firstNepalidate);
            NepaliEngDate tempdate = firstNepalidate;
            // j runs from 1 to N - 1 and adds days 2 to N after day 1, so a 30-day month gives 30
            // date cells after the blanks.
            for(int j=1;j<NepaliEngDate.getNumberOfDaysInMonth(firstNepalidate.getMonth(),firstNepalidate.getYear());j++){
                tempdate = NepaliEngDate.incrementdate(tempdate);
                dates.add(tempdate);
            }
        }
        return dates;
    }

    /**
     * Changes its argument in place. It sets the day to 1, replaces the weekday with
     * getNepaliDayOfWeek(old day, old weekday), and copies the Nepali and English dates from the
     * record for day 1 of the same month and year. That record must exist. Returns the new weekday
     * string, which callers parse as an int.
     */
    private String getFirstDay(NepaliEngDate firstNepalidate) {
        int date = Integer.parseInt(firstNepalidate.getDayOfMonth());
        int day = Integer.parseInt(firstNepalidate.getDayOfWeek());
        firstNepalidate.setDayOfMonth(String.valueOf(1));

        String firstNepaliDayOfWeek = NepaliEngDate.getNepaliDayOfWeek(date,day);
        firstNepalidate.setDayOfWeek(firstNepaliDayOfWeek);
        NepaliEngDate nexMonthFirstDate = NepaliEngDate.findByYearMonthDays("1",firstNepalidate.getMonth(),firstNepalidate.getYear());
        firstNepalidate.setNepDate(nexMonthFirstDate.getNepDate());
        firstNepalidate.setEngDate(nexMonthFirstDate.getEngDate());
        return firstNepaliDayOfWeek;
    }

    private  String getNepaliDateString(NepaliEngDate firstNepalidate) {
        String[] months = context.getResources().getStringArray(R.array.nepali_calendar_months);
        // The month string is 1-based, so "1" selects months[0].
        return months[Integer.parseInt(firstNepalidate.getMonth())-1]+" "+firstNepalidate.getYear();
    }
    /**
     * Silently ignores dates before minDate, after maxDate, or whose Nepali date string matches a
     * disabled date. An accepted date updates the year and day headers.
     */
    public void setSelectedDate(NepaliEngDate nepalidate) {
        if(minDate != null) {
            if (nepalidate.before(minDate)){
                return;
            }
        }
        if(maxDate != null) {
            if (nepalidate.after(maxDate)){
                return;
            }
        }

        if (disabledDates != null){
            if (datesContains(disabledDates,nepalidate)) {
                return;
            }
        }

        selectedDate = nepalidate;
        tvYear.setText(selectedDate.getYear());
        Log.i("MyYear",selectedDate +"      setSelectedDate: ");
        Resources resources = context.getResources();
        // The weekday and month strings are 1-based indexes into the resource arrays.
        String dayName = resources.getStringArray(R.array.days_of_week)[Integer.parseInt(nepalidate.getDayOfWeek())-1];
        String monthName = resources.getStringArray(R.array.nepali_calendar_months_short)[Integer.parseInt(nepalidate.getMonth())-1] ;
        tvDay.setText(dayName+", "+monthName+" "+nepalidate.getDayOfMonth());
        NepaliEngDate currentDate = NepaliEngDate.Today();
        // Only the year and month strings are compared; the day is ignored.
        if(currentDate.getYear().equals(nepalidate.getYear()) && currentDate.getMonth().equals(nepalidate.getMonth()) ) {
            redirected = true;
        } else if(!redirected) {
            // POSITION becomes the month difference from today to the selected date, so this load
            // and any later next or prev clicks count from the selected month.
            POSITION = NepaliEngDate.getMonthDiff(currentDate,nepalidate);
            new getNepaliDateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,POSITION);
            redirected = true;
        }
    }
    public void setDisabledDates(List<NepaliEngDate> disabledDatesList){
        disabledDates = disabledDatesList;
    }

    public void setMinDate(NepaliEngDate nepalidate) {
        minDate = nepalidate;
    }

    public void setMaxDate(NepaliEngDate nepalidate) {
        maxDate = nepalidate;
    }

    /**
     * Matching uses only the Nepali date string, compared with equals.
     */
    private boolean datesContains(List<NepaliEngDate> disableDates,NepaliEngDate date) {
        for(NepaliEngDate d:disableDates){
            if(d.getNepDate().equals(date.getNepDate()))
                return true;
        }
        return false;
    }

    /**
     * Loads one month's grid on the thread pool. UI fields are changed only in onPreExecute and
     * onPostExecute.
     */
    public class getNepaliDateTask extends AsyncTask<Integer,Void,ArrayList<NepaliEngDate>> {
        private int month;
        @Override
        protected void onPreExecute() {

            pendingLoads++;
            bar.setVisibility(View.VISIBLE);

            prev.setEnabled(false);
            next.setEnabled(false);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        }
        @Override
        protected ArrayList<NepaliEngDate> doInBackground(Integer... params) {

            // Kept so that onPostExecute can tell whether this result belongs to the latest
            // POSITION.
            month = params[0];
            return loadNepEngMonth(params[0]);
        }
        @Override
        protected void onPostExecute(ArrayList<NepaliEngDate> result) {

            // A load that finishes after the load for the current POSITION keeps that month shown.
            if (month == POSITION || nepaliEngDates == null) nepaliEngDates = result;

            // The first load selects today.
            if( selectedDate==null) {
                NepaliEngDate today = NepaliEngDate.Today();
                setSelectedDate(today);
            }
            // A new adapter is built for each finished load, and the current min, max and disabled
            // settings are applied to it.
            adapter = new NepaliDatePickerAdapter(NepaliDatePicker.this, context, nepaliEngDates, selectedDate);

            if(minDate != null) adapter.setMinDate(minDate);
            if(maxDate != null) adapter.setMaxDate(maxDate);
            if(disabledDates != null) adapter.setDisabledDates(disabledDates);

            // With w - 1 blank cells before day 1, index 15 holds day 17 - w. For w from 1 to 7
            // that is a day from 10 to 16 of the shown month, so the label names that month. This
            // needs at least 16 cells.
            monthLabel.setText(getNepaliDateString(nepaliEngDates.get(15)));
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new GridLayoutManager(context,7));
            recyclerView.setAdapter(adapter);

            pendingLoads--;
            // The controls come back only when the last running load finishes, so overlapping
            // loads keep them disabled until then.
            if(pendingLoads == 0) {
                prev.setEnabled(true);
                next.setEnabled(true);
                bar.setVisibility(View.INVISIBLE);
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
            }
        }
    }
}
