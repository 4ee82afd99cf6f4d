/*
 * Shows one employee's performance for a chosen date range: a block of counters, three line charts
 * of order count, order value and collection amount, and top-party data handed to a two-page
 * pager. onCreate fixes the formatter and the clock reading, then initUI wires the views and calls
 * each of the five load methods once; each one gets an activity-scoped ViewModel, calls init with
 * a JSON body and observes its status, error and data LiveData. Later, each spinner choice or
 * custom range only calls the matching reload methods, which pass a new body to the same
 * ViewModels, so the observers registered at load time redraw the views. All five sections share
 * one loader dialog. The use_nepali_date preference decides how month boundaries are found and
 * what type the chart requests send.
 */
package com.cysario.delta_sales_app.mvvm.view.activities;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.archit.calendardaterangepicker.customviews.DateRangeCalendarView;
import com.archit.calendardaterangepicker.customviews.DateRangeCalendarViewApi;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.ViewPagerAdapter;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.mvvm.Utils.CustomMarkerView;
import com.cysario.delta_sales_app.mvvm.Utils.global.CommonUtils;
import com.cysario.delta_sales_app.mvvm.Utils.global.Constants;
import com.cysario.delta_sales_app.mvvm.ViewModels.AnalyticsCollectionAmountViewModel;
import com.cysario.delta_sales_app.mvvm.ViewModels.AnalyticsCounterViewModel;
import com.cysario.delta_sales_app.mvvm.ViewModels.AnalyticsOrderValueViewModel;
import com.cysario.delta_sales_app.mvvm.ViewModels.AnalyticsTopPartiesViewModel;
import com.cysario.delta_sales_app.mvvm.ViewModels.AnalyticsTotalNoOfOrderViewModel;
import com.cysario.delta_sales_app.mvvm.models.AnalyticsCollectionAmountResponse;
import com.cysario.delta_sales_app.mvvm.models.AnalyticsCounterResponseModel;
import com.cysario.delta_sales_app.mvvm.models.AnalyticsOrderValueResponse;
import com.cysario.delta_sales_app.mvvm.models.AnalyticsTopPartiesResponseModel;
import com.cysario.delta_sales_app.mvvm.models.AnalyticsTotalNoOfOrderResponse;
import com.cysario.delta_sales_app.mvvm.view.fragments.CollectionFragment;
import com.cysario.delta_sales_app.mvvm.view.fragments.OrderFragment;
import com.cysario.delta_sales_app.nepalidatepicker.NepaliDateRangePicker;
import com.cysario.delta_sales_app.nepalidatepicker.OnNepaliDateRangeSetListener;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.MFunction;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * startDate and endDate hold the current range and are overwritten by the spinner cases and the
 * Nepali picker before requests are built; customRangeStartDate and customRangeEndDate are filled
 * only by the English range dialog.
 */
public class ActivityPerformanceReport extends BaseActivity {

    Toolbar toolbar;
    Spinner spAnalyticsDate;
    Calendar cal;
    ViewPager viewPagerGraph;
    TabLayout tabLayoutGraph;
    private Dialog dialog;
    LinearLayout llLayout;
    AnalyticsCounterViewModel analyticsViewModel;
    TextView tvTotalOrders, tvTotalOrderValue, tvAverageOrderValue, tvTotalZeroOrders,
            tvCollectionAmountPending, tvCollectionAmountCleared, tvExpenseReported, tvPresentDays,
            tvLeaves, tvScheduledEffectiveCalls, tvUnscheduledEffectiveCalls, tvTargetVisits,
            tvTotalEffectiveCalls, tvPartiesAdded, tvSyncTime, tvAverageDailyWorkingHour;
    SimpleDateFormat df;
    String startDate, endDate;
    private static final String TAG = "ActivityPerformanceReport";
    /**
     * Passed unchanged to init and reloadData of the three chart ViewModels; the counter and
     * top-party ViewModels take no such argument.
     */
    String postType = "Employee";
    /**
     * initUI replaces this with the employee_id preference before any request body is built, so
     * this starting value never reaches a request.
     */
    String employeeID = "7";
    CommonUtils commonUtils;
    private String currencySymbol;
    /**
     * These three fields are assigned only in setTopPartiesData, again each time new top-party
     * data arrives.
     */
    AnalyticsTopPartiesResponseModel.Data model;
    Gson gson;
    Type type;

    AnalyticsOrderValueViewModel analyticsOrderValueViewModel;
    AnalyticsTotalNoOfOrderViewModel analyticsTotalNoOfOrderViewModel;
    AnalyticsCollectionAmountViewModel analyticsCollectionAmountViewModel;
    AnalyticsTopPartiesViewModel analyticsTopPartiesViewModel;
    /**
     * Each chart is fully reconfigured and gets new data on every response from its own ViewModel.
     */
    LineChart totalNoOfOrderLineChart, chartCollectionValue, chartOrderValue;
    Date systemDate;
    /**
     * Both are set once in initUI from the use_nepali_date preference. calenderType is "nepali" or
     * "english" and goes out as the type field of chart requests only.
     */
    boolean showNepaliDate;
    String calenderType = "english";
    /**
     * Used as start_date for the first load and for the all-time spinner choice; onCreate sets it
     * before initUI builds any request.
     */
    String allTimeStaticDate;
    String customRangeStartDate, customRangeEndDate;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_performance_report);
        // Every English date sent to the server passes through this yyyy-MM-dd formatter;
        // Locale.ENGLISH keeps Western digits whatever the device locale is.
        df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // The Nepali branch of initUI reads this instance; the spinner cases replace it with a
        // fresh instance before shifting it.
        cal = Calendar.getInstance();
        // This is fixed when the activity is created. Cases 0 and 5 and the Nepali branch of
        // case 6 read it, while cases 1 to 4 and the English branch of case 6 read the clock
        // again. An activity left open past midnight therefore mixes the two.
        systemDate = Calendar.getInstance().getTime();
        allTimeStaticDate = "";
        // This has to run after df, cal, systemDate and allTimeStaticDate are set, because initUI
        // builds the first requests from all of them.
        initUI();

    }

    private void initUI() {
        // The preference defaults to false, so the English path is taken unless the user has
        // turned it on.
        showNepaliDate = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("use_nepali_date", false);
        currencySymbol = MFunction.getCompanySetting("currency_symbol", this);
        // Every request body built later reads this value, including those built inside listeners.
        employeeID = MFunction.getMyPrefVal("employee_id", this);

        if (showNepaliDate) {
            calenderType = "nepali";
        } else {
            calenderType = "english";
        }

        toolbar = findViewById(R.id.toolbar);
        spAnalyticsDate = findViewById(R.id.spAnalyticsDate);
        viewPagerGraph = findViewById(R.id.viewPager);
        tabLayoutGraph = findViewById(R.id.tabLayout);

        commonUtils = new CommonUtils();
        // One loader dialog is created here and shared by all five status observers. Whichever
        // observer reports 1 or -1 first hides it, even while other requests are still running.
        dialog = commonUtils.createCustomLoader(this, true);

        llLayout = findViewById(R.id.llLayout);
        tvTotalOrders = findViewById(R.id.tvTotalOrders);
        tvTotalZeroOrders = findViewById(R.id.tvTotalZeroOrders);
        tvTotalOrderValue = findViewById(R.id.tvTotalOrderValue);
        tvAverageOrderValue = findViewById(R.id.tvAverageOrderValue);
        tvCollectionAmountPending = findViewById(R.id.tvCollectionAmountPending);
        tvCollectionAmountCleared = findViewById(R.id.tvCollectionAmountCleared);
        tvExpenseReported = findViewById(R.id.tvExpenseReported);
        tvPresentDays = findViewById(R.id.tvPresentDays);
        tvLeaves = findViewById(R.id.tvLeaves);
        tvScheduledEffectiveCalls = findViewById(R.id.tvScheduledEffectiveCalls);
        tvUnscheduledEffectiveCalls = findViewById(R.id.tvUnscheduledEffectiveCalls);
        tvTotalEffectiveCalls = findViewById(R.id.tvTotalEffectiveCalls);
        tvTargetVisits = findViewById(R.id.tvTargetVisits);
        tvAverageDailyWorkingHour = findViewById(R.id.tvAverageDailyWorkingHour);
        tvPartiesAdded = findViewById(R.id.tvPartiesAdded);
        totalNoOfOrderLineChart = findViewById(R.id.chart_total_orders);
        chartCollectionValue = findViewById(R.id.chart_collection_amount);
        chartOrderValue = findViewById(R.id.chart_order_value);
        tvSyncTime = findViewById(R.id.tvSyncTime);
        // The sync time is read once from preferences when the screen is built and is not
        // refreshed by later reloads.
        tvSyncTime.setText("Data last synced with server : " + MFunction.getMyPrefVal("last_synced", this));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.performance_report);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The toolbar's up arrow finishes the activity instead of going to a parent screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Adapter positions map to cases 0 to 7 of the switch below, so reordering the
        // analytics_date array changes the range each item requests.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.custom_spinner,
                getResources().getStringArray(R.array.analytics_date));
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spAnalyticsDate.setAdapter(arrayAdapter);

        // In Nepali mode the first end date is the Nepali date that NepaliEngDate pairs with
        // today's English date, which is read from cal through MFunction. Otherwise it is
        // systemDate in df format.
        if (showNepaliDate) {
            //English to Nepali date conversion
            endDate = NepaliEngDate.findByEngDate(MFunction.getFormattedDate("yyyy-MM-dd", cal.getTime())).getNepDate();
        } else {
            endDate = df.format(systemDate);
        }


        //load required data during first time screen load
        loadCounterData(laodJsonObject(employeeID, allTimeStaticDate, endDate,""));
        // Each load method has to run once before its reload counterpart, because reload only
        // forwards to the ViewModel field assigned during load. The spinner listener is attached
        // only after these calls, so every reload finds its field set. The counter and top-party
        // bodies pass "" and so omit type, while the chart bodies carry calenderType.
        loadTotalNoOfOrderGraph(postType, laodJsonObject(employeeID, allTimeStaticDate, endDate, calenderType));
        loadOrderValueGraph(postType, laodJsonObject(employeeID, allTimeStaticDate, endDate, calenderType));
        loadCollectionAmountGraph(postType, laodJsonObject(employeeID, allTimeStaticDate, endDate, calenderType));
        loadTopPartiesData(laodJsonObject(employeeID, allTimeStaticDate, endDate,""));

        // Android's Spinner reports its initial selection once it is laid out, so case 0 normally
        // runs once with no user action, right after the loads above.
        spAnalyticsDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The switch reads getSelectedItemPosition rather than the callback's position
                // argument; both name the item just chosen.
                switch (spAnalyticsDate.getSelectedItemPosition()) {
                    case 0: //this mean , all time
                        // Only endDate changes here. startDate keeps whatever an earlier case set,
                        // because requests for this choice use allTimeStaticDate as the start.
                        endDate = df.format(systemDate);
                        reloadCounterData(laodJsonObject(employeeID, allTimeStaticDate, endDate,""));
                        reloadTotalNoOfOrderData(postType, laodJsonObject(employeeID, allTimeStaticDate, endDate, calenderType));
                        reloadOrderValueGraph(postType, laodJsonObject(employeeID, allTimeStaticDate, endDate, calenderType));
                        reloadCollectionAmountGraph(postType, laodJsonObject(employeeID, allTimeStaticDate, endDate, calenderType));
                        reloadTopPartiesData(laodJsonObject(employeeID, allTimeStaticDate, endDate,""));
                        break;

                    case 1://this means today
                        // Start and end both come from a fresh clock reading, which gives a
                        // one-day range of today.
                        startDate = df.format(Calendar.getInstance().getTime());
                        endDate = startDate;
                        reloadCounterData(laodJsonObject(employeeID, startDate, endDate,""));
                        reloadTotalNoOfOrderData(postType, laodJsonObject(employeeID, startDate, endDate, calenderType));
                        reloadOrderValueGraph(postType, laodJsonObject(employeeID, startDate, endDate, calenderType));
                        reloadCollectionAmountGraph(postType, laodJsonObject(employeeID, startDate, endDate, calenderType));
                        reloadTopPartiesData(laodJsonObject(employeeID, startDate, endDate,""));
                        break;

                    case 2://this mean yesterday
                        // A fresh Calendar moved back one day gives a one-day range where start
                        // equals end.
                        cal = Calendar.getInstance();
                        cal.add(Calendar.DATE, -1);
                        startDate = df.format(cal.getTime());
                        endDate = startDate;
                        reloadCounterData(laodJsonObject(employeeID, startDate, endDate,""));
                        reloadTotalNoOfOrderData(postType, laodJsonObject(employeeID, startDate, endDate, calenderType));
                        reloadOrderValueGraph(postType, laodJsonObject(employeeID, startDate, endDate, calenderType));
                        reloadCollectionAmountGraph(postType, laodJsonObject(employeeID, startDate, endDate, calenderType));
                        reloadTopPartiesData(laodJsonObject(employeeID, startDate, endDate,""));
                        break;

                    case 3://this means last 7 days
                        cal = Calendar.getInstance();
                        // Today counts as one of the seven days, so the start is six days back:
                        // run on day 10, the range is day 4 to day 10.
                        cal.add(Calendar.DATE, -6);
                        startDate = df.format(cal.getTime());
                        endDate = df.format(Calendar.getInstance().getTime());
                        reloadCounterData(laodJsonObject(employeeID, startDate, endDate,""));
                        reloadTotalNoOfOrderData(postType, laodJsonObject(employeeID, startDate, endDate, calenderType));
                        reloadOrderValueGraph(postType, laodJsonObject(employeeID, startDate, endDate, calenderType));
                        reloadCollectionAmountGraph(postType, laodJsonObject(employeeID, startDate, endDate, calenderType));
                        reloadTopPartiesData(laodJsonObject(employeeID, startDate, endDate,""));
                        break;

                    case 4://this mean last 30 days
                        cal = Calendar.getInstance();
                        cal.add(Calendar.DATE, -29);//29+today=30days
                        startDate = df.format(cal.getTime());
                        endDate = df.format(Calendar.getInstance().getTime());
                        reloadCounterData(laodJsonObject(employeeID, startDate, endDate,""));
                        reloadTotalNoOfOrderData(postType, laodJsonObject(employeeID, startDate, endDate, calenderType));
                        reloadOrderValueGraph(postType, laodJsonObject(employeeID, startDate, endDate, calenderType));
                        reloadCollectionAmountGraph(postType, laodJsonObject(employeeID, startDate, endDate, calenderType));
                        reloadTopPartiesData(laodJsonObject(employeeID, startDate, endDate,""));
                        break;

                    case 5: //this mean this month
                        // Both branches end the range at today, read from a fresh clock, and
                        // differ only in which "day 1" they step back to.
                        if (showNepaliDate) {
                            cal = Calendar.getInstance();
                            String MonthDate = (String) DateFormat.format("dd", systemDate);
                            // This is the Nepali day of the month for today. For example, "12"
                            // means moving back eleven English days reaches day 1 of the Nepali
                            // month, and that day goes out as an English date.
                            String nepDay = NepaliEngDate.findByEngDate(df.format(cal.getTime())).getDayOfMonth();
                            cal.add(Calendar.DATE, -Integer.parseInt(nepDay) + 1);
                            startDate = df.format(cal.getTime());
                            endDate = df.format(Calendar.getInstance().getTime());

                        } else {
                            cal = Calendar.getInstance();
                            String MonthDate = (String) DateFormat.format("dd", systemDate);
                            // Moving back by day-of-month minus one lands on the 1st: on the 17th,
                            // cal moves back 16 days.
                            cal.add(Calendar.DATE, -Integer.parseInt(MonthDate) + 1);
                            startDate = df.format(cal.getTime());
                            endDate = df.format(Calendar.getInstance().getTime());
                        }
                        reloadCounterData(laodJsonObject(employeeID, startDate, endDate,""));
                        reloadTotalNoOfOrderData(postType, laodJsonObject(employeeID, startDate, endDate, calenderType));
                        reloadOrderValueGraph(postType, laodJsonObject(employeeID, startDate, endDate, calenderType));
                        reloadCollectionAmountGraph(postType, laodJsonObject(employeeID, startDate, endDate, calenderType));
                        reloadTopPartiesData(laodJsonObject(employeeID, startDate, endDate,""));

                        break;

                    case 6: //this means previous month
                        if (showNepaliDate) {
                            // The current Nepali month and year are found from systemDate, and the
                            // range ends are then looked up by Nepali date and sent as English
                            // dates.
                            NepaliEngDate currentDate = NepaliEngDate.findByEngDate(df.format(systemDate));
                            int currentMonthNep = Integer.parseInt(currentDate.getMonth());
                            int currentYearNep = Integer.parseInt(currentDate.getYear());

                            currentMonthNep = currentMonthNep - 1;

                            // Month 1 wraps to 12, and the check below then moves back one year.
                            // Any other month just drops by one, so 5 becomes 4 in the same year.
                            if (currentMonthNep == 0) {
                                currentMonthNep = 12;
                            }

                            if (currentMonthNep == 12) {
                                currentYearNep = currentYearNep - 1;
                            }

                            String mm = "";
                            // Zero-padding turns 4 into "04", so the lookup key has the form
                            // year-04-01, with two-digit month and day.
                            if (currentMonthNep < 10) {
                                mm = "0" + currentMonthNep;
                            } else {
                                mm = String.valueOf(currentMonthNep);
                            }


                            // The first day is always "01". The last day number comes from
                            // getNumberOfDaysInMonth for the same Nepali month and year, so the
                            // range covers the whole month.
                            NepaliEngDate start = NepaliEngDate.findByNepDate(currentYearNep + "-" + mm + "-01");
                            startDate = start.getEngDate();

                            NepaliEngDate lastDay = NepaliEngDate.findByNepDate(currentYearNep + "-" + mm + "-"
                                    + NepaliEngDate.getNumberOfDaysInMonth(String.valueOf(currentMonthNep), String.valueOf(currentYearNep)));
                            endDate = lastDay.getEngDate();

                        } else {
                            // Moving back a month clamps the day first: on day 31, following a
                            // 30-day month, it lands on day 30 of that month instead of rolling
                            // forward, and setting day 1 then fixes the start.
                            cal = Calendar.getInstance();
                            cal.add(Calendar.MONTH, -1);
                            cal.set(Calendar.DAY_OF_MONTH, 1);
                            Date startDateMonthDate = cal.getTime();

                            // getActualMaximum gives the length of the month cal is now in, such
                            // as 28, 29, 30 or 31, so the end is that month's last day.
                            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                            Date lastDateOfMonthDate = cal.getTime();
                            startDate = df.format(startDateMonthDate);
                            endDate = df.format(lastDateOfMonthDate);
                        }
                        reloadCounterData(laodJsonObject(employeeID, startDate, endDate,""));
                        reloadTotalNoOfOrderData(postType, laodJsonObject(employeeID, startDate, endDate, calenderType));
                        reloadOrderValueGraph(postType, laodJsonObject(employeeID, startDate, endDate, calenderType));
                        reloadCollectionAmountGraph(postType, laodJsonObject(employeeID, startDate, endDate, calenderType));
                        reloadTopPartiesData(laodJsonObject(employeeID, startDate, endDate,""));
                        break;

                    case 7://custom date
                        // No request is sent here; the chosen dialog's callback sends it. The
                        // Spinner does not report choosing the item that is already selected, so
                        // picking custom date again while it is selected does not reopen a dialog.
                        if (showNepaliDate) {
                            showNepaliClenderDialog();
                        } else {
                            showCustomDialogDateRangeEng();
                        }
                        break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }


    /**
     * Opens the Nepali range picker. onRangeSet stores the English equivalents of the chosen
     * Nepali dates in startDate and endDate and reloads all five sections, while onDismiss does
     * nothing.
     */
    private void showNepaliClenderDialog() {
        NepaliDateRangePicker mNepaliDateRangePicker;

        mNepaliDateRangePicker = new NepaliDateRangePicker(this, new OnNepaliDateRangeSetListener() {
            @Override
            public void onRangeSet(NepaliEngDate nepStartDate, NepaliEngDate nepEndDate) {
                // handle any operation with the selected start dates and end date.
                JsonObject jsonObject = new JsonObject();
                try {
                    jsonObject.addProperty("id", employeeID);
                } catch (Exception e) {
                }
                Log.e("EnglisDate", nepStartDate.getEngDate());
                Log.e("EnglisDate", nepEndDate.getEngDate());

                // The body carries English dates even in Nepali mode; only the chart requests add
                // type "nepali".
                startDate = nepStartDate.getEngDate();
                endDate = nepEndDate.getEngDate();

                reloadCounterData(laodJsonObject(employeeID, startDate, endDate,""));
                reloadTotalNoOfOrderData(postType, laodJsonObject(employeeID, startDate, endDate, calenderType));
                reloadOrderValueGraph(postType, laodJsonObject(employeeID, startDate, endDate, calenderType));
                reloadCollectionAmountGraph(postType, laodJsonObject(employeeID, startDate, endDate, calenderType));
                reloadTopPartiesData(laodJsonObject(employeeID, startDate, endDate,""));
            }

            @Override
            public void onDismiss() {

            }

        });
        mNepaliDateRangePicker.show(getSupportFragmentManager(), "TAG");
    }

    /**
     * Each call builds a new adapter with fresh fragment instances. An offscreen limit of 2 with
     * two pages keeps both pages alive while either one is shown.
     */
    private void setupViewPagerGraphTopParties(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new OrderFragment(), "Order Based");
        adapter.addFragment(new CollectionFragment(), "Collection Based");
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(2);
    }

    /**
     * Shows the English range dialog. The calendar listener keeps customRangeStartDate and
     * customRangeEndDate up to date as the user taps, and Done sends those values and closes the
     * dialog.
     */
    private void showCustomDialogDateRangeEng() {
        Dialog mdialog = new Dialog(this);
        mdialog.setContentView(R.layout.custom_dialog_calender_range);
        mdialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        DateRangeCalendarView calendar = mdialog.findViewById(R.id.calendar);
        Button btnDone = mdialog.findViewById(R.id.btnDone);
        Button btnReset = mdialog.findViewById(R.id.btnReset);


        calendar.setCalendarListener(new DateRangeCalendarViewApi.CalendarListener() {
            @Override
            public void onFirstDateSelected(Calendar startDate) {

                // With only one day tapped, start and end both become that day, so Done sends a
                // one-day range. The Date's string form is parsed back with the matching pattern
                // and written out as yyyy-MM-dd.
                customRangeStartDate = convertDate(startDate.getTime() + "", "EEE MMM dd HH:mm:ss zzz yyyy", "yyyy-MM-dd");
                customRangeEndDate = convertDate(startDate.getTime() + "", "EEE MMM dd HH:mm:ss zzz yyyy", "yyyy-MM-dd");

            }

            @Override
            public void onDateRangeSelected(Calendar startDate, Calendar endDate) {

                // A completed range overwrites both fields, replacing the single day stored by
                // onFirstDateSelected.
                customRangeStartDate = convertDate(startDate.getTime().toString(), "EEE MMM dd HH:mm:ss zzz yyyy", "yyyy-MM-dd");
                customRangeEndDate = convertDate(endDate.getTime().toString(), "EEE MMM dd HH:mm:ss zzz yyyy", "yyyy-MM-dd");

            }

        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the calendar's selection is cleared; customRangeStartDate and
                // customRangeEndDate keep their values until the next tap.
                calendar.resetAllSelectedViews();
            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                JsonObject jsonObject = new JsonObject();
                try {
                    jsonObject.addProperty("id", employeeID);
                } catch (Exception e) {
                }

                // These read whatever the fields hold when Done is pressed. Before any tap in the
                // first dialog they are still null, and in later dialogs they keep the previous
                // range until a new day is tapped.
                reloadCounterData(laodJsonObject(employeeID, customRangeStartDate, customRangeEndDate,""));
                reloadTotalNoOfOrderData(postType, laodJsonObject(employeeID, customRangeStartDate, customRangeEndDate, calenderType));
                reloadOrderValueGraph(postType, laodJsonObject(employeeID, customRangeStartDate, customRangeEndDate, calenderType));
                reloadCollectionAmountGraph(postType, laodJsonObject(employeeID, customRangeStartDate, customRangeEndDate, calenderType));
                reloadTopPartiesData(laodJsonObject(employeeID, customRangeStartDate, customRangeEndDate,""));

                mdialog.dismiss();
            }
        });
        mdialog.show();
    }

    /**
     * Builds a request body that always has id, start_date and end_date, and adds type only when
     * calenderType is non-empty. For example, "nepali" gives four keys and "" gives three. A null
     * calenderType would throw at equalsIgnoreCase, which sits outside the try.
     */
    private JsonObject laodJsonObject(String id, String start_Date, String endDate, String calenderType) {
        JsonObject jsonObject = new JsonObject();
        boolean emptyType=calenderType.equalsIgnoreCase("");
        try {
            if (!emptyType) {
                jsonObject.addProperty("id", id);
                jsonObject.addProperty("start_date", start_Date);
                jsonObject.addProperty("end_date", endDate);
                jsonObject.addProperty("type", calenderType);
            } else {
                jsonObject.addProperty("id", id);
                jsonObject.addProperty("start_date", start_Date);
                jsonObject.addProperty("end_date", endDate);
            }
        } catch (Exception e) {
        }

        return jsonObject;
    }

    /**
     * Gets the activity-scoped ViewModel, calls init with the first body and registers three
     * observers tied to this activity's lifecycle. Later ranges go through reloadTopPartiesData,
     * and their results come back through the same data observer.
     */
    private void loadTopPartiesData(JsonObject jsonObject) {
        analyticsTopPartiesViewModel = new ViewModelProvider(this).get(AnalyticsTopPartiesViewModel.class);
        analyticsTopPartiesViewModel.init(jsonObject);

        // A status of 0 shows the shared loader, and 1 or -1 hides it; null and any other value
        // leave the loader as it is.
        analyticsTopPartiesViewModel.getStatus().observe(this, integer -> {
            if (integer != null)
                switch (integer) {
                    case 0:
                        showInProgress();
                        break;
                    case 1:
                    case -1:
                        hideInProgress();
                        break;
                }
        });

        // A non-null message appears as a snackbar on llLayout, or is replaced by a fixed
        // connectivity message when MFunction.isInternetAvailable reports no connection.
        analyticsTopPartiesViewModel.getErrorMessage().observe(this, s -> {
            if (s != null)
                if (MFunction.isInternetAvailable(this)) {
                    commonUtils.snackbar(llLayout, s);
                } else {
                    commonUtils.snackbar(llLayout, "No Internet Access. Please check your connectivity");
                }
        });

        analyticsTopPartiesViewModel.getDataList().observe(this, dataList -> {
            if (dataList != null) {
                setTopPartiesData(dataList);
            }
        });
    }

    /**
     * This only works after loadTopPartiesData has run; before that the field is null.
     */
    private void reloadTopPartiesData(JsonObject jsonObject) {
        analyticsTopPartiesViewModel.reloadData(jsonObject);
    }

    private void setTopPartiesData(AnalyticsTopPartiesResponseModel.Data dataList) {
        model = dataList;
        gson = new Gson();
        type = new TypeToken<AnalyticsTopPartiesResponseModel.Data>() {
        }.getType();
        // The response is stored as JSON in a static Constants field before the pager is rebuilt,
        // so the pages made by the new adapter are created after the field holds this response.
        Constants.JSON_ORDER_COLLECTION = gson.toJson(model, type);

        // The pager gets a new adapter on every response, and setupWithViewPager then re-syncs the
        // tabs to it. The two tab text colours are for unselected and selected tabs.
        setupViewPagerGraphTopParties(viewPagerGraph);
        tabLayoutGraph.setupWithViewPager(viewPagerGraph);
        tabLayoutGraph.setTabTextColors(getResources().getColor(R.color.grey1), getResources().getColor(R.color.white));
    }

    /**
     * Follows the same load pattern as the top-party data, except that init also takes postType
     * and the data is drawn on chartOrderValue.
     */
    private void loadOrderValueGraph(String postType, JsonObject jsonObject) {
        analyticsOrderValueViewModel = new ViewModelProvider(this).get(AnalyticsOrderValueViewModel.class);
        analyticsOrderValueViewModel.init(postType, jsonObject);

        analyticsOrderValueViewModel.getStatus().observe(this, integer -> {
            if (integer != null)
                switch (integer) {
                    case 0:
                        showInProgress();
                        break;
                    case 1:
                    case -1:
                        hideInProgress();
                        break;
                }
        });

        analyticsOrderValueViewModel.getErrorMessage().observe(this, s -> {
            if (s != null)
                if (MFunction.isInternetAvailable(this)) {
                    commonUtils.snackbar(llLayout, s);
                } else {
                    commonUtils.snackbar(llLayout, "No Internet Access. Please check your connectivity");
                }
        });

        analyticsOrderValueViewModel.getDataList().observe(this, dataList -> {
            if (dataList != null)
                setOrderValueData(dataList);
        });

    }

    /**
     * This only works after loadOrderValueGraph has assigned the field.
     */
    private void reloadOrderValueGraph(String postType, JsonObject jsonObject) {
        analyticsOrderValueViewModel.reloadData(postType, jsonObject);
    }

    private void setOrderValueData(AnalyticsOrderValueResponse.Data responseData) {
        setGraphOrderValue(chartOrderValue, responseData);
    }

    /**
     * Places the axes and sets a zero floor on the left axis, then calls setDataOrderValues, which
     * repeats and extends these settings and installs the data.
     */
    private void setGraphOrderValue(LineChart chartOrderValue, AnalyticsOrderValueResponse.Data responseData) {
        chartOrderValue.setTouchEnabled(true);

        chartOrderValue.setPinchZoom(true);

        XAxis xAxis = chartOrderValue.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.disableGridDashedLine();


        YAxis leftAxis = chartOrderValue.getAxisLeft();
        leftAxis.disableGridDashedLine();
        chartOrderValue.getAxisRight().setEnabled(false);
        // axis range
        leftAxis.setAxisMinimum(0f);
        setDataOrderValues(chartOrderValue, responseData);

    }

    private void setDataOrderValues(LineChart chartOrderValue, AnalyticsOrderValueResponse.Data responseData) {
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        List<String> xValues = new ArrayList<>();
        List<Entry> entries = new ArrayList<>();

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();

        // An Entry's x is the list index, not a date; the formatter installed below maps the index
        // back to its label. For example, dates [a, b, c] with values [5, 0, 3] give points (0,5),
        // (1,0) and (2,3), and x=1 is labelled b. values must have at least as many items as
        // dates, or get(i) throws.
        for (int i = 0; i < responseData.getDates().size(); i++) {
            xValues.add(responseData.getDates().get(i));
            entries.add(new Entry(i, responseData.getValues().get(i)));
        }


        LineDataSet lineDataSet = new LineDataSet(entries, "Order Value");
        lineDataSet.setColor(Color.rgb(65, 168, 121));
        lineDataSet.setValueTextColor(Color.rgb(55, 70, 73));
        lineDataSet.setValueTextSize(10);
        lineDataSet.setMode(LineDataSet.Mode.LINEAR);
        dataSets.add(lineDataSet);


        chartOrderValue.setTouchEnabled(true);
        chartOrderValue.setDragEnabled(true);
        chartOrderValue.setScaleEnabled(true);
        chartOrderValue.setPinchZoom(true);
        chartOrderValue.setDrawGridBackground(true);

        // The marker receives the same label list as the axis, plus the currency symbol and the
        // key "OrderValue".
        CustomMarkerView mv = new CustomMarkerView(ActivityPerformanceReport.this, R.layout.tv_content_marker, xValues, currencySymbol, "OrderValue");
        chartOrderValue.setMarker(mv);

        chartOrderValue.getXAxis().setDrawGridLines(true);
        chartOrderValue.getAxisLeft().setDrawGridLines(true);
        chartOrderValue.getAxisRight().setDrawGridLines(true);

        chartOrderValue.getAxisRight().setEnabled(false);
        YAxis yAxis = chartOrderValue.getAxisLeft();
        yAxis.setAxisMinValue(0f);
        yAxis.setEnabled(true);
        chartOrderValue.getXAxis().setEnabled(false);

        XAxis xAxis = chartOrderValue.getXAxis();
        xAxis.setGranularity(1f); // only intervals of 1 will be displayed
        xAxis.setEnabled(true);
        xAxis.setDrawGridLines(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAvoidFirstLastClipping(false);


        lineDataSet.setLineWidth(4f);
        lineDataSet.setCircleRadius(3f);
        lineDataSet.setDrawValues(false);
        // The line colour shown on screen comes from colorPrimary here, which replaces the rgb
        // colour set when the data set was created.
        int colorPrimary = ContextCompat.getColor(this, R.color.colorPrimary);
        lineDataSet.setColor(colorPrimary);
        lineDataSet.setCircleColor(colorPrimary);

        // create a data object with the data sets
        chartOrderValue.getXAxis().setValueFormatter(new IndexAxisValueFormatter(xValues));

        LineData data = new LineData(dataSets);

        // set data
        chartOrderValue.setData(data);
        // A zero-length animation makes the new data appear at once, and invalidate forces the
        // chart to redraw with it.
        chartOrderValue.animateX(0);
        chartOrderValue.invalidate();

        Legend l = chartOrderValue.getLegend();
        l.setEnabled(false);

        Description description = chartOrderValue.getDescription();
        description.setEnabled(false);
        // Adds extra space on the right and bottom of the chart content, so the end labels and
        // marker have room.
        chartOrderValue.setExtraOffsets(0, 0, 30, 10);
    }


    /**
     * Uses the same load pattern, with results drawn on totalNoOfOrderLineChart through
     * setTotalNoOfOrderData.
     */
    private void loadTotalNoOfOrderGraph(String postType, JsonObject jsonObject) {
        analyticsTotalNoOfOrderViewModel = new ViewModelProvider(this).get(AnalyticsTotalNoOfOrderViewModel.class);
        analyticsTotalNoOfOrderViewModel.init(postType, jsonObject);

        analyticsTotalNoOfOrderViewModel.getStatus().observe(this, integer -> {
            if (integer != null)
                switch (integer) {
                    case 0:
                        showInProgress();
                        break;
                    case 1:
                    case -1:
                        hideInProgress();
                        break;
                }
        });

        analyticsTotalNoOfOrderViewModel.getErrorMessage().observe(this, s -> {
            if (s != null)
                if (MFunction.isInternetAvailable(this)) {
                    commonUtils.snackbar(llLayout, s);
                } else {
                    commonUtils.snackbar(llLayout, "No Internet Access. Please check your connectivity");
                }
        });

        analyticsTotalNoOfOrderViewModel.getDataList().observe(this, dataList -> {
            if (dataList != null)
                setTotalNoOfOrderData(dataList);
        });
    }

    /**
     * This only works after loadTotalNoOfOrderGraph has assigned the field.
     */
    private void reloadTotalNoOfOrderData(String postType, JsonObject jsonObject) {
        analyticsTotalNoOfOrderViewModel.reloadData(postType, jsonObject);
    }

    /**
     * Uses the same load pattern, with results drawn on chartCollectionValue through
     * setCollectionAmountData.
     */
    private void loadCollectionAmountGraph(String postType, JsonObject jsonObject) {
        analyticsCollectionAmountViewModel = new ViewModelProvider(this).get(AnalyticsCollectionAmountViewModel.class);
        analyticsCollectionAmountViewModel.init(postType, jsonObject);

        analyticsCollectionAmountViewModel.getStatus().observe(this, integer -> {
            if (integer != null)
                switch (integer) {
                    case 0:
                        showInProgress();
                        break;
                    case 1:
                    case -1:
                        hideInProgress();
                        break;
                }
        });

        analyticsCollectionAmountViewModel.getErrorMessage().observe(this, s -> {
            if (s != null)
                if (MFunction.isInternetAvailable(this)) {
                    commonUtils.snackbar(llLayout, s);
                } else {
                    commonUtils.snackbar(llLayout, "No Internet Access. Please check your connectivity");
                }
        });

        analyticsCollectionAmountViewModel.getDataList().observe(this, dataList -> {
            if (dataList != null)
                setCollectionAmountData(dataList);
        });
    }

    /**
     * This only works after loadCollectionAmountGraph has assigned the field.
     */
    private void reloadCollectionAmountGraph(String postType, JsonObject jsonObject) {
        analyticsCollectionAmountViewModel.reloadData(postType, jsonObject);
    }

    private void setCollectionAmountData(AnalyticsCollectionAmountResponse.Data responseData) {
        setGraphCollectionAmount(chartCollectionValue, responseData);
    }

    /**
     * Sets the same axis layout as the order-value chart, then calls setDataCollectionAmount.
     */
    private void setGraphCollectionAmount(LineChart chartCollectionValue, AnalyticsCollectionAmountResponse.Data responseData) {

        chartCollectionValue.setTouchEnabled(true);

        chartCollectionValue.setPinchZoom(true);

        XAxis xAxis = chartCollectionValue.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.disableGridDashedLine();


        YAxis leftAxis = chartCollectionValue.getAxisLeft();
        leftAxis.disableGridDashedLine();
        chartCollectionValue.getAxisRight().setEnabled(false);
        // axis range
        leftAxis.setAxisMinimum(0f);
        setDataCollectionAmount(chartCollectionValue, responseData);
    }

    private void setDataCollectionAmount(LineChart chartCollectionValue, AnalyticsCollectionAmountResponse.Data responseData) {

        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        List<String> xValues = new ArrayList<>();
        List<Entry> entries = new ArrayList<>();

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();

        // As with the order-value chart, x is the list index and values needs at least as many
        // items as dates.
        for (int i = 0; i < responseData.getDates().size(); i++) {
            xValues.add(responseData.getDates().get(i));
            entries.add(new Entry(i, responseData.getValues().get(i)));
        }


        LineDataSet lineDataSet = new LineDataSet(entries, "Total Collection Amount");
        lineDataSet.setColor(Color.rgb(65, 168, 121));
        lineDataSet.setValueTextColor(Color.rgb(55, 70, 73));
        lineDataSet.setValueTextSize(10);
        lineDataSet.setMode(LineDataSet.Mode.LINEAR);
        dataSets.add(lineDataSet);


        chartCollectionValue.setTouchEnabled(true);
        chartCollectionValue.setDragEnabled(true);
        chartCollectionValue.setScaleEnabled(true);
        chartCollectionValue.setPinchZoom(true);
        chartCollectionValue.setDrawGridBackground(true);

        // Same marker setup as the order-value chart, with "CollectionAmount" as the key.
        CustomMarkerView mv = new CustomMarkerView(ActivityPerformanceReport.this, R.layout.tv_content_marker, xValues, currencySymbol, "CollectionAmount");
        chartCollectionValue.setMarker(mv);

        chartCollectionValue.getXAxis().setDrawGridLines(true);
        chartCollectionValue.getAxisLeft().setDrawGridLines(true);
        chartCollectionValue.getAxisRight().setDrawGridLines(true);

        chartCollectionValue.getAxisRight().setEnabled(false);
        YAxis yAxis = chartCollectionValue.getAxisLeft();
        yAxis.setAxisMinValue(0f);
        yAxis.setEnabled(true);
        chartCollectionValue.getXAxis().setEnabled(false);

        XAxis xAxis = chartCollectionValue.getXAxis();
        xAxis.setGranularity(1f); // only intervals of 1 will be displayed
        xAxis.setEnabled(true);
        xAxis.setDrawGridLines(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        lineDataSet.setLineWidth(4f);
        lineDataSet.setCircleRadius(3f);
        lineDataSet.setDrawValues(false);
        int colorPrimary = ContextCompat.getColor(this, R.color.colorPrimary);
        lineDataSet.setColor(colorPrimary);
        lineDataSet.setCircleColor(colorPrimary);

        // create a data object with the data sets
        chartCollectionValue.getXAxis().setValueFormatter(new IndexAxisValueFormatter(xValues));

        LineData data = new LineData(dataSets);

        // set data
        chartCollectionValue.setData(data);
        chartCollectionValue.animateX(0);
        chartCollectionValue.invalidate();

        Legend l = chartCollectionValue.getLegend();
        l.setEnabled(false);

        Description description = chartCollectionValue.getDescription();
        description.setEnabled(false);
        chartCollectionValue.setExtraOffsets(0, 0, 30, 10);
    }


    private void setTotalNoOfOrderData(AnalyticsTotalNoOfOrderResponse.Data responseData) {
        setGraphTotalNoOfOder(totalNoOfOrderLineChart, responseData);
    }

    /**
     * Uses the same load pattern, except that init takes only the body and results fill the
     * counter text views through setData.
     */
    private void loadCounterData(JsonObject jsonObject) {
        analyticsViewModel = new ViewModelProvider(this).get(AnalyticsCounterViewModel.class);
        analyticsViewModel.init(jsonObject);

        analyticsViewModel.getStatus().observe(this, integer -> {
            if (integer != null)
                switch (integer) {
                    case 0:
                        showInProgress();
                        break;
                    case 1:
                    case -1:
                        hideInProgress();
                        break;
                }
        });

        analyticsViewModel.getErrorMessage().observe(this, s -> {
            if (s != null)
                if (MFunction.isInternetAvailable(this)) {
                    commonUtils.snackbar(llLayout, s);
                } else {
                    commonUtils.snackbar(llLayout, "No Internet Access. Please check your connectivity");
                }
        });

        analyticsViewModel.getDataList().observe(this, dataList -> {
            if (dataList != null)
                setData(dataList);
        });
    }

    /**
     * This only works after loadCounterData has assigned the field.
     */
    private void reloadCounterData(JsonObject jsonObject) {
        analyticsViewModel.reloadData(jsonObject);
    }

    private void setData(AnalyticsCounterResponseModel.Data dataList) {
        tvTotalOrders.setText("" + dataList.getTotalOrders());
        tvTotalZeroOrders.setText("" + dataList.getTotalZeroOrders());
        // The total arrives as text and is parsed by MFunction.parseDouble, with 0.0 as its
        // fallback argument, before comma formatting. The pending amount on the next line goes to
        // currencyWithComma without that parsing.
        tvTotalOrderValue.setText("" + currencySymbol + " " + MFunction.currencyWithComma(Double.valueOf(MFunction.parseDouble(dataList.getTotalOrderValue(), 0.0))));

        tvCollectionAmountPending.setText(currencySymbol + " " + MFunction.currencyWithComma((dataList.getTotalPendingCollectionAmount())));
        tvCollectionAmountCleared.setText(currencySymbol + " " + MFunction.currencyWithComma(Double.valueOf(MFunction.parseDouble(dataList.getTotalClearedCollectionAmount(), 0.0))));
        tvExpenseReported.setText(currencySymbol + " " + MFunction.currencyWithComma(dataList.getTotalExpense()));
        tvPresentDays.setText("" + dataList.getPresentDays());
        // Leaves is the only counter with an explicit null case: it shows "0", while the other
        // counters are concatenated as they arrive.
        if (dataList.getLeaves() == null) {
            tvLeaves.setText("0");
        } else {
            tvLeaves.setText("" + dataList.getLeaves());
        }

        tvScheduledEffectiveCalls.setText("" + dataList.getScheduledEffectiveCalls());
        tvUnscheduledEffectiveCalls.setText("" + dataList.getUnscheduledEffectiveCalls());
        tvTargetVisits.setText("" + dataList.getTotalTargetClients());
        tvPartiesAdded.setText("" + dataList.getPartiesAdded());
        // The total is computed here as scheduled plus unscheduled, so 4 and 3 show 7; it is not
        // read from the response.
        tvTotalEffectiveCalls.setText("" + calculateTotalEffectiveCalls(dataList.getScheduledEffectiveCalls(), dataList.getUnscheduledEffectiveCalls()));
        tvAverageDailyWorkingHour.setText(dataList.getAverageWorkingHours());
        // "%.2f" rounds first, so 1234.567 becomes "1234.57", and that text is then parsed back
        // and formatted with commas.
        tvAverageOrderValue.setText(currencySymbol + " " + MFunction.currencyWithComma(Double.valueOf(MFunction.parseDouble("" + String.format("%.2f", dataList.getAverageOrderValue()), 0.0))));
    }

    /**
     * Zero orders short-circuits to the symbol and " 0", which avoids the division. Otherwise, for
     * example, "1000" over 3 gives 333.333…, shown as 333.33. A non-numeric total makes
     * Double.parseDouble throw.
     */
    private void calculateAverageOrderValue(String totalOrderValue, Integer totalOrders) {
        if (totalOrders == 0) {
            tvAverageOrderValue.setText(currencySymbol + " 0");
        } else {
            double totalOrderValueD = Double.parseDouble(totalOrderValue);
            tvAverageOrderValue.setText(currencySymbol + " " + MFunction.currencyWithComma(Double.valueOf(String.format("%.2f", totalOrderValueD / totalOrders))));
        }

    }

    /**
     * Both helpers act on the one dialog created in initUI, so every section's observer toggles
     * the same loader.
     */
    private void hideInProgress() {
        commonUtils.dismissCustomDialog(dialog);
    }

    private void showInProgress() {
        commonUtils.showCustomDialog(dialog, this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sets the same axis layout as the two amount charts, then calls setDataTotalNoOfOrderGraph.
     */
    private void setGraphTotalNoOfOder(LineChart totalNoOfOrderLineChart, AnalyticsTotalNoOfOrderResponse.Data responseData) {
        totalNoOfOrderLineChart.setTouchEnabled(true);

        totalNoOfOrderLineChart.setPinchZoom(true);

        XAxis xAxis = totalNoOfOrderLineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.disableGridDashedLine();


        YAxis leftAxis = totalNoOfOrderLineChart.getAxisLeft();
        leftAxis.disableGridDashedLine();
        totalNoOfOrderLineChart.getAxisRight().setEnabled(false);
        // axis range
        leftAxis.setAxisMinimum(0f);
        setDataTotalNoOfOrderGraph(totalNoOfOrderLineChart, responseData);
    }

    private void setDataTotalNoOfOrderGraph(LineChart lineChart, AnalyticsTotalNoOfOrderResponse.Data responseData) {

        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        List<String> xValues = new ArrayList<>();
        List<Entry> entries = new ArrayList<>();

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();

        // As in the other charts, each point's x is its index in dates, and values needs at least
        // as many items as dates.
        for (int i = 0; i < responseData.getDates().size(); i++) {
            xValues.add(responseData.getDates().get(i));
            entries.add(new Entry(i, responseData.getValues().get(i)));
        }


        LineDataSet lineDataSet = new LineDataSet(entries, "No of Orders");
        lineDataSet.setColor(Color.rgb(65, 168, 121));
        lineDataSet.setValueTextColor(Color.rgb(55, 70, 73));
        lineDataSet.setValueTextSize(10);
        lineDataSet.setMode(LineDataSet.Mode.LINEAR);
        dataSets.add(lineDataSet);


        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        lineChart.setPinchZoom(true);
        lineChart.setDrawGridBackground(true);

        // Unlike the two amount charts, no currency symbol is passed for this one; "order" is its
        // marker key.
        CustomMarkerView mv = new CustomMarkerView(ActivityPerformanceReport.this, R.layout.tv_content_marker, xValues, "", "order");
        lineChart.setMarker(mv);

        lineChart.getXAxis().setDrawGridLines(true);
        lineChart.getAxisLeft().setDrawGridLines(true);
        lineChart.getAxisRight().setDrawGridLines(true);

        lineChart.getAxisRight().setEnabled(false);
        YAxis yAxis = lineChart.getAxisLeft();
        yAxis.setAxisMinValue(0f);
        yAxis.setEnabled(true);
        lineChart.getXAxis().setEnabled(false);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setGranularity(1f);
        xAxis.setEnabled(true);
        xAxis.setDrawGridLines(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);


        lineDataSet.setLineWidth(4f);
        lineDataSet.setCircleRadius(3f);
        lineDataSet.setDrawValues(false);
        int colorPrimary = ContextCompat.getColor(this, R.color.colorPrimary);
        lineDataSet.setColor(colorPrimary);
        lineDataSet.setCircleColor(colorPrimary);

        // create a data object with the data sets
        lineChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(xValues));
        LineData data = new LineData(dataSets);

        // set data
        lineChart.setData(data);
        lineChart.animateX(0);
        lineChart.invalidate();

        Legend l = lineChart.getLegend();
        l.setEnabled(false);

        Description description = lineChart.getDescription();
        description.setEnabled(false);
        lineChart.setExtraOffsets(0, 0, 30, 10);
        // This x-axis offset is set only on the order-count chart, so its labels sit differently
        // from the two amount charts.
        lineChart.getXAxis().setXOffset(-60);
    }


    /**
     * The first argument is date text in the dateFormatInput layout, such as the output of
     * Date.toString, and it is rewritten in dateFormatOutput. Both formats use English names. On a
     * parse failure the stack trace is printed and the null date then reaches format, which
     * throws.
     */
    public String convertDate(String dateInMilliseconds, String dateFormatInput, String dateFormatOutput) {
        Log.d(TAG, "convertDate " + dateInMilliseconds + " " + dateFormatInput);
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatInput, Locale.ENGLISH);
        Date date = null;
        try {
            date = sdf.parse(dateInMilliseconds);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new SimpleDateFormat(dateFormatOutput, Locale.ENGLISH).format(date);
    }

    /**
     * Adds the two counts as plain ints, so 4 and 3 return 7.
     */
    private int calculateTotalEffectiveCalls(int sEC, int usEC) {
        return sEC + usEC;
    }
}
