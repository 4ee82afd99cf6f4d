/*
 * Shows a Nepali month grid as a fragment instead of a dialog, and passes a ViewPager on to the
 * grid adapter. POSITION starts at the page's month offset from today. The next and prev buttons
 * shift it and start a background load, which fills nepaliEngDates and then rebuilds the adapter
 * on the main thread. There are no minimum, maximum or disabled dates here, and callers read the
 * choice through getSelectedDate. Because each load writes the shared list itself, the list holds
 * whichever load wrote last.
 */
package com.cysario.delta_sales_app.nepalidatepicker;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.NepaliDatePickerAdapter;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.MFunction;

import java.util.ArrayList;
import java.util.Calendar;

public class NepaliDatePickerFragment extends Fragment {
    private Context context ;
    private NepaliEngDate selectedDate;
    private ArrayList<NepaliEngDate> nepaliEngDates;
    private NepaliDatePickerAdapter adapter;
    private  TextView monthLabel,tvYear,tvDay;
    private RecyclerView recyclerView;
    private  ImageButton next,prev;
    private ProgressBar bar;
    private int POSITION;
    private boolean redirected = false;
    private ViewPager viewPager;

    /**
     * position is this page's month offset from today's month, and viewPager is handed to each
     * adapter.
     */
    public NepaliDatePickerFragment(int position, ViewPager viewPager) {
        this.POSITION = position;
        this.viewPager = viewPager;
    }

    /**
     * Leaves POSITION at 0, so the current month is shown, and viewPager null.
     */
    public NepaliDatePickerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured here and used later for resource lookups and for building the adapter and
        // layout manager.
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nepali_calendar_layout,container,false);
        return view;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }
    private void initView(View v) {
        recyclerView = v.findViewById(R.id.calendar);
        monthLabel = v.findViewById(R.id.tvMonth);
        next = v.findViewById(R.id.btnNext);
        prev = v.findViewById(R.id.btnPrev);
        tvYear = v.findViewById(R.id.tv_year);
        tvDay = v.findViewById(R.id.tv_day);
        bar = v.findViewById(R.id.progress_bar);

        // Each click starts a separate load that overwrites nepaliEngDates when it finishes.
        next.setOnClickListener((view)->{
            POSITION +=1;
            new getNepaliDateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,POSITION);
        });
        prev.setOnClickListener((view)->{
            POSITION -=1;
            new getNepaliDateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, POSITION);
        });

        //Getting the nepali (BS) month for currrent date
        new getNepaliDateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,POSITION);
    }
    /**
     * Builds the cells for the month `month` months away from today's: w - 1 blank cells for a 1st
     * falling on weekday w, then days 1 to N. Returns an empty list when no record matches today's
     * English date.
     */
    private ArrayList<NepaliEngDate> loadNepEngMonth(int month) {
        ArrayList<NepaliEngDate> dates = new ArrayList<>() ;
        NepaliEngDate firstNepalidate;
        int firstDayOfWeek;

        // Finding the first day of the month
        NepaliEngDate todayNepali = NepaliEngDate.findByEngDate(MFunction.getFormattedDate("yyyy-MM-dd", Calendar.getInstance().getTime()));
        if(todayNepali != null) {
            firstNepalidate = todayNepali ;
            // Resets today's record to the 1st of the current month before shifting it.
            getFirstDay(firstNepalidate) ;
            //Getting the next or prev nepali month
            if(month>=0) {
                NepaliEngDate.addMonth(firstNepalidate,month);
            } else {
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
            for(int j=1;j<NepaliEngDate.getNumberOfDaysInMonth(firstNepalidate.getMonth(),firstNepalidate.getYear());j++){
                tempdate = NepaliEngDate.incrementdate(tempdate);
                dates.add(tempdate);
            }
        }
        return dates;
    }
    /**
     * Changes its argument in place to day 1 of its month, with the weekday and the Nepali and
     * English dates updated. Needs a stored record for that day 1.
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
        // The 1-based month string "1" maps to months[0].
        return months[Integer.parseInt(firstNepalidate.getMonth())-1]+" "+firstNepalidate.getYear();
    }

    /**
     * Stays null until the first load finishes and selects today.
     */
    public NepaliEngDate getSelectedDate() {
        return selectedDate;
    }
    /**
     * Takes any date without range checks and updates the headers. The first date outside today's
     * month moves the grid to that month once.
     */
    public void setSelectedDate(NepaliEngDate selectedDate) {
        this.selectedDate = selectedDate;
        tvYear.setText(selectedDate.getYear());

        Resources resources = context.getResources();
        String dayName = resources.getStringArray(R.array.days_of_week)[Integer.parseInt(selectedDate.getDayOfWeek())-1];
        String month = resources.getStringArray(R.array.nepali_calendar_months_short)[Integer.parseInt(selectedDate.getMonth())-1] ;
        tvDay.setText(dayName+", "+month+" "+selectedDate.getDayOfMonth());

        NepaliEngDate currentDate = NepaliEngDate.Today();
        if(currentDate.getYear().equals(selectedDate.getYear()) && currentDate.getMonth().equals(selectedDate.getMonth()) ) {
            redirected = true;
        } else if(!redirected) {
            // Later next and prev clicks count from this month difference.
            POSITION = NepaliEngDate.getMonthDiff(currentDate,selectedDate);
            new getNepaliDateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,POSITION);
            redirected = true;
        }
    }


    /**
     * Loads a month in the background, writes the result straight into the shared nepaliEngDates,
     * and rebuilds the adapter on the main thread.
     */
    public class getNepaliDateTask extends AsyncTask<Integer,Void,Void> {
        @Override
        protected void onPreExecute() {
            bar.setVisibility(View.VISIBLE);
            prev.setEnabled(false);
            next.setEnabled(false);
        }
        @Override
        protected Void doInBackground(Integer... params) {

            // Assigned from the background thread, so the list shown is the one from whichever
            // load ran this line last.
            nepaliEngDates = loadNepEngMonth(params[0]);
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {

            if( selectedDate==null) {
                NepaliEngDate today = NepaliEngDate.Today();
                setSelectedDate(today);
            }
            adapter = new NepaliDatePickerAdapter(NepaliDatePickerFragment.this, context, nepaliEngDates, selectedDate, viewPager);

            // Index 15 holds day 17 - w for a 1st on weekday w, so it lies inside the shown month.
            // This needs at least 16 cells.
            monthLabel.setText(getNepaliDateString(nepaliEngDates.get(15)));
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new GridLayoutManager(context,7));
            recyclerView.setAdapter(adapter);

            // The controls are re-enabled when each load finishes, even if another load is still
            // running.
            prev.setEnabled(true);
            next.setEnabled(true);
            bar.setVisibility(View.INVISIBLE);

        }
    }
}
