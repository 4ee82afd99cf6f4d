/*
 * Shows a month-by-month attendance calendar in a seven-column grid, either as Gregorian dates
 * built in memory or as Nepali dates looked up through NepaliEngDate on a background task, chosen
 * once from the "use_nepali_date" preference. A shared POSITION offset, changed by the next and
 * previous buttons, picks the month relative to today and is passed to loadMonth or to
 * getNepaliDateTask. The sync menu action posts a request for leaves and holidays, stores the
 * reply in Sugar tables inside transactions and asks the adapter to redraw. A "cal_sync" flag in
 * shared preferences is set before the request and cleared in both listeners, so a second sync is
 * refused while one is pending.
 */
package com.cysario.delta_sales_app.delta_sales_app.attendance;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.CalendarAdapter;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.orm.Attendance;
import com.cysario.delta_sales_app.orm.Holiday;
import com.cysario.delta_sales_app.orm.Leave;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orm.SugarTransactionHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAttendanceCalendar extends BaseActivity{
    Context mContext;
    /**
     * Zero-based Calendar.MONTH of the month last built; loadMonth writes it as a side effect, so
     * callers read it right after loadMonth to pass it to the adapter.
     */
    private int currentMonth;
    RecyclerView recyclerView;
    /**
     * Read once in onCreate; it fixes which of the two grid paths the buttons use for the life of
     * the activity.
     */
    private boolean showNepaliDate;
    ImageButton next, prev;
    TextView monthLabel;
    CalendarAdapter adapter;
    ProgressBar bar;
    /**
     * When true, the sync menu action returns without doing anything.
     */
    private boolean demoMode;

    /**
     * Cells of the Gregorian grid, always 42 entries when set by loadMonth.
     */
    ArrayList<Date> dates;
    /**
     * Cells of the Nepali grid, written by getNepaliDateTask in the background and read in its
     * onPostExecute.
     */
    ArrayList<NepaliEngDate> nepaliEngDates;

    List<Attendance> attenList = new ArrayList<>();

    /**
     * Month offset from today's month: 0 is the current month, 1 the next, -1 the previous; it has
     * no bound either way.
     */
    int POSITION =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext= this;
        demoMode = SharedPreManager.getBoolean("demo-mode",this);
        setContentView(R.layout.activity_attendance_calendar);

        setTitle(R.string.text_attendance_calendar);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        monthLabel = findViewById(R.id.tvMonth);
        recyclerView = findViewById(R.id.calendar);

        showNepaliDate = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("use_nepali_date",false);
        next = findViewById(R.id.btnNext);
        prev = findViewById(R.id.btnPrev);
        bar = findViewById(R.id.progress_bar);

        nepaliEngDates = new ArrayList<>();

        // The Gregorian grid is built on the main thread; on the Nepali path the adapter and
        // layout manager are created only in getNepaliDateTask.onPostExecute.
        if(!showNepaliDate) {
            dates = loadMonth(0);
            adapter = new CalendarAdapter(mContext,dates,currentMonth);

            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new GridLayoutManager(this,7));
            recyclerView.setAdapter(adapter);
        }
        else{
            new getNepaliDateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,POSITION);
        }

        // POSITION changes before the month is rebuilt, so the new offset is used; on the Nepali
        // path onPreExecute disables both buttons until the task finishes.
        next.setOnClickListener(view -> {
            POSITION++;
            if(!showNepaliDate){
                dates = loadMonth(POSITION);
                // The existing adapter is reused; updateMonth receives currentMonth, which
                // loadMonth has just set.
                adapter.updateDate(dates);
                adapter.updateMonth(currentMonth);
            }
            else {
                new getNepaliDateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,POSITION);
            }
        });

        prev.setOnClickListener(view -> {
            POSITION--;
            if(!showNepaliDate){
                dates = loadMonth(POSITION);
                adapter.updateDate(dates);
                adapter.updateMonth(currentMonth);
            }
            else
            {new getNepaliDateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,POSITION);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){

            case android.R.id.home:
                finish();
                return true;

            // Starts ActivityAttendance on top of this one without finishing it.
            case R.id.action_toggle_view:
                 Intent intent = new Intent(
                         getApplicationContext(),
                         ActivityAttendance.class);

                 startActivity(intent);
                return true;

            case R.id.action_sync:
                if(demoMode){
                    return true;
                }

                // Three outcomes: with no connection a toast is shown; with no sync pending
                // fetchCalendar starts; with one pending only a toast is shown.
                boolean is_internet_available = MFunction.isInternetAvailable(mContext);
                boolean is_cal_sync = SharedPreManager.getBoolean("cal_sync", mContext);

                if (!is_internet_available){
                    Toast.makeText(mContext, R.string.internet_not_available, Toast.LENGTH_SHORT).show();
                }
                else if (!is_cal_sync)
                {
                    Toast.makeText(mContext, R.string.text_syncing, Toast.LENGTH_SHORT).show();
                    fetchCalendar(true);
                }
                else {
                    Toast.makeText(mContext, R.string.text_already_syncing, Toast.LENGTH_SHORT).show();
                }
                return true;

        }
        return  super.onOptionsItemSelected(item);
    }

    private void fetchCalendar(final boolean saveData) {

        // Set before the request is queued so repeated taps see a sync in progress.
        SharedPreManager.putBoolean("cal_sync",true, mContext);
        String url = "https://backend.example/api/v2/fetchCommonData";

        Map<String, String> jsonParams = new HashMap<>();
        jsonParams.put("api_key", "YOUR_API_KEY");
        jsonParams.put("company_id", MFunction.getMyPrefVal("company_id", mContext));
        jsonParams.put("employee_id", MFunction.getMyPrefVal("employee_id", mContext));
        jsonParams.put("tables", "leaves,holidays");

        JSONObject jObj = new JSONObject(jsonParams);
        JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST, url, jObj, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(final JSONObject tempResponse) {

                // Cleared first so the flag drops even when status is false or the parsing below
                // fails.
                SharedPreManager.putBoolean("cal_sync",false, mContext);


                try {
                    boolean status = tempResponse.getBoolean("status");
                    // A false status ends the handler with nothing stored.
                    if (!status)return;


                    // The outer transaction wraps the parse and both saves; saveLeave and
                    // saveHoliday each open their own transaction inside it.
                    SugarTransactionHelper.doInTransaction(new SugarTransactionHelper.Callback() {
                        @Override
                        public void manipulateInTransaction() {
                            try {
                                // "data" arrives as a string holding JSON, so it is parsed a
                                // second time with Gson.
                                JsonObject responseObject = (JsonObject) new JsonParser().parse(tempResponse.getString("data"));

                                JsonArray holiday_data, leave_data;

                                leave_data = responseObject.getAsJsonArray("leaves");
                                holiday_data = responseObject.getAsJsonArray("holidays");

                                // Leaves are only added to: stored rows are kept and saveLeave
                                // inserts the new IDs.
                                if(!leave_data.isJsonNull()) {
                                    saveLeave(leave_data);
                                }

                                // Holidays are replaced: every row is deleted and the table's
                                // SQLite autoincrement counter is reset, so the saved rows get ids
                                // from 1 again.
                                if (!holiday_data.isJsonNull()){
                                    try {
                                        Holiday.deleteAll(Holiday.class);
                                        Holiday.executeQuery(
                                                "DELETE FROM SQLITE_SEQUENCE WHERE " +
                                                        "NAME ='" +
                                                        "HOLIDAY" + "'");
                                    } catch (Exception e) {
                                        // A failed delete is only logged; saveHoliday still runs.
                                        Log.i("ex", e.toString());
                                    }
                                    saveHoliday(holiday_data);
                                }

                            }  catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (JSONException e) {
                    // Repeats the reset done at the top of onResponse for the JSON error path.
                    SharedPreManager.putBoolean("cal_sync",false, mContext);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Cleared so the user can start another sync.
                SharedPreManager.putBoolean("cal_sync",false, mContext);

                Log.e("VolleyError", error.toString());
            }
        }) {


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json");
                params.put("Accept", "application/json");
                try {
                    // If the token lookup throws, the request is sent without an Authorization
                    // header.
                    params.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return params;
            }
        };
        // Adding request to request queue
        Log.i("request", "fetchCommonData");
        // 60-second timeout with zero retries, so a slow server gives one error callback instead
        // of a repeated POST.
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
        MyApp.getInstance().addToRequestQueue(strReq);
    }

    // Save Holiday
    private void saveHoliday(final JsonArray holiday_data){

        // Each holiday whose holiday_id is already stored is skipped, not updated; only new IDs
        // are saved, then the grid is asked to redraw.
        SugarTransactionHelper.doInTransaction(new SugarTransactionHelper.Callback() {
            @Override
            public void manipulateInTransaction() {
                try {
                    for (JsonElement obj : holiday_data) {
                        JsonObject holidayObj = obj.getAsJsonObject();
                        Holiday holiday = new Holiday(holidayObj);

                        Holiday existing = Holiday.findByHolidayID(holiday.holiday_id);

                        if (existing == null) {
                            holiday.save();
                        }
                    }

                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Save Leave
    private void saveLeave(final JsonArray leaves_data){

        // Same pattern as saveHoliday, keyed on leave_id: known leaves are left as stored and new
        // ones inserted.
        SugarTransactionHelper.doInTransaction(new SugarTransactionHelper.Callback() {
            @Override
            public void manipulateInTransaction() {
                try {
                    for (JsonElement obj : leaves_data) {
                        JsonObject leavesObj = obj.getAsJsonObject();

                        Leave leave = new Leave(leavesObj);

                        Leave existing = Leave.findByLeaveID(leave.leave_id);

                        if (existing == null) {
                            leave.save();
                        }
                    }

                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.activity_attendance_calendar_options,menu);
        return true;
    }

    private Calendar getRandomCalendar() {
        Random random = new Random();
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH,random.nextInt(99));
        return calendar;
    }

    /**
     * Builds six full weeks starting on the Sunday on or before the 1st. US locale makes
     * getFirstDayOfWeek Sunday (1); if the 1st is a Wednesday, DAY_OF_WEEK is 4, 4 >= 1, so the
     * calendar moves back 4 + 0 - 1 = 3 days; a 1st on Sunday moves back 0 days.
     */
    private ArrayList<Date> loadMonth(int position){
        ArrayList<Date> firstMonthDates = new ArrayList<>();
        Calendar calendar = Calendar.getInstance(Locale.US);

        // Months are added before the day is set to 1; Calendar clamps, for example, 31 January
        // plus one month to the end of February, which still lands in the right month.
        calendar.add(Calendar.MONTH,position);
        currentMonth = calendar.get(Calendar.MONTH);
        monthLabel.setText(getMonthAndYearDate(this,calendar));

        calendar.set(Calendar.DAY_OF_MONTH,1);

        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        Log.i("dayOfWeek", String.valueOf(dayOfWeek));
        int firstDayOfWeek = calendar.getFirstDayOfWeek();
        calendar.add(Calendar.DAY_OF_MONTH,
                -(dayOfWeek + (dayOfWeek >= firstDayOfWeek ? 0 : 7) - firstDayOfWeek));

        MFunction.setMidnight(calendar);

        // 42 cells cover any month, since 31 days plus up to 6 leading days of the previous month
        // fit in 6 rows of 7.
        while (firstMonthDates.size() < 42) {
            firstMonthDates.add(calendar.getTime());
            Log.i("time", String.valueOf(calendar.getTime()));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            Log.i("CalendarPageAdapter", "Load Month");
        }
        return firstMonthDates;
    }

    /**
     * Starts from the stored row for today's English date; if there is none the list stays empty
     * and the grid is blank.
     */
    private ArrayList<NepaliEngDate> loadNepEngMonth(int position){
        ArrayList<NepaliEngDate> nepaliEngDates = new ArrayList<>();
        NepaliEngDate firstNepalidate = NepaliEngDate.findByEngDate(MFunction.getFormattedDate("yyyy-MM-dd", Calendar.getInstance().getTime()));

        if(firstNepalidate != null){
            // Moves the row to day 1 of today's month before shifting, so addMonth and subMonth
            // work on a month start.
            getFirstDay(firstNepalidate);

            if(position >= 0){
                NepaliEngDate.addMonth(firstNepalidate, position);
            }else{
                NepaliEngDate.subMonth(firstNepalidate, position);
            }
            // Recomputed after the shift to give the weekday of day 1 in the target month.
            String start_day = getFirstDay(firstNepalidate);

            // Pads blank cells with an empty day before day 1: a start_day of 3 adds two blanks,
            // so day 1 sits in the third column.
            for(int i=1; i < Integer.parseInt(start_day); i++){
                NepaliEngDate temp = new NepaliEngDate();
                temp.setDayOfMonth("");
                nepaliEngDates.add(temp);
            }
            nepaliEngDates.add(firstNepalidate);
            NepaliEngDate temp = firstNepalidate;
            // Adds the remaining days one at a time, so the list holds (start_day - 1) blanks plus
            // every day of the month.
            for(int i =1; i < NepaliEngDate.getNumberOfDaysInMonth(firstNepalidate.getMonth(), firstNepalidate.getYear()); i++){
                temp = NepaliEngDate.incrementdate(temp);
                nepaliEngDates.add(temp);
            }
        }

        return nepaliEngDates;
    }

    /**
     * Rewrites the given date in place as the first of its month. The day of month must be read
     * before it is overwritten with 1, because getNepaliDayOfWeek derives the weekday of day 1
     * from it and the current weekday; nepDate and engDate are then copied from the stored row for
     * day 1 of that month and year.
     */
    private String getFirstDay(NepaliEngDate firstNepalidate){
        int dayOfMonth = Integer.parseInt(firstNepalidate.getDayOfMonth());
        int dayOfWeek = Integer.parseInt(firstNepalidate.getDayOfWeek());
        firstNepalidate.setDayOfMonth(String.valueOf(1));
        String firstDay = NepaliEngDate.getNepaliDayOfWeek(dayOfMonth,dayOfWeek);

        firstNepalidate.setDayOfWeek(firstDay);

        NepaliEngDate dayObject = NepaliEngDate.findByYearMonthDays("1",firstNepalidate.getMonth(),firstNepalidate.getYear());
        firstNepalidate.setNepDate(dayObject.getNepDate());
        firstNepalidate.setEngDate(dayObject.getEngDate());
        return firstDay;
    }

    private String getNepaliDateString(NepaliEngDate date){
        // The stored month is 1-based, so 1 is subtracted to index the month-name array.
        String nepalidate = getResources().getStringArray(R.array.nepali_calendar_months)[Integer.parseInt(date.getMonth())-1] + " " +
                date.getYear();
        return nepalidate;
    }

    /**
     * Calendar.MONTH is zero-based and indexes the array directly; two spaces separate month name
     * and year.
     */
    public static String getMonthAndYearDate(Context context, Calendar date) {
        return String.format("%s  %s", context.getResources().getStringArray(R.array.material_calendar_months_array)
                [date.get(Calendar.MONTH)], date.get(Calendar.YEAR));
    }



    /**
     * Runs loadNepEngMonth off the main thread with the month offset as its only argument, keeping
     * both buttons disabled and the progress bar visible until the grid is replaced.
     */
    public class getNepaliDateTask extends AsyncTask<Integer,Void, Void>{
        @Override
        protected void onPreExecute() {
            prev.setEnabled(false);
            next.setEnabled(false);
            bar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Integer... integers) {
            nepaliEngDates = loadNepEngMonth(integers[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // A new adapter is built for every month, with 0 passed as the month.
            adapter = new CalendarAdapter(ActivityAttendanceCalendar.this, nepaliEngDates,0);
            // Cell 15 names the month, since it lies past the leading blank cells; a list of 15 or
            // fewer entries, including an empty one, leaves the label unchanged.
            if (nepaliEngDates.size() > 15) {
                monthLabel.setText(getNepaliDateString(nepaliEngDates.get(15)));
            }
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new GridLayoutManager(ActivityAttendanceCalendar.this,7));
            recyclerView.setAdapter(adapter);
            prev.setEnabled(true);
            next.setEnabled(true);
            bar.setVisibility(View.INVISIBLE);
        }
    }
}
