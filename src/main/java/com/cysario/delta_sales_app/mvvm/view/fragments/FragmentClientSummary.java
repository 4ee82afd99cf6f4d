/*
 * Shows one client's analytics: a row of counters (orders, order value, pending and cleared
 * collection amounts, products sold, last visit date) and three line charts of order count, order
 * value and collection amount over dates. Once the view exists, initView binds the widgets and
 * fills both spinners. loadData then reads preferences, builds JSON request bodies, and creates
 * four view models whose observers push results into the counters and charts. Spinner picks and
 * the two date-range dialogs rewrite the shared startDate, endDate and strCustomSwitch fields and
 * call reloadData, which sends fresh requests through the same view models, so loadData must have
 * run before any reload. All four loads drive one SwipeRefreshLayout as their progress indicator
 * and one banner for errors.
 */
package com.cysario.delta_sales_app.mvvm.view.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.archit.calendardaterangepicker.customviews.DateRangeCalendarView;
import com.archit.calendardaterangepicker.customviews.DateRangeCalendarViewApi;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.mvvm.Utils.CustomMarkerView;
import com.cysario.delta_sales_app.mvvm.Utils.global.CommonUtils;
import com.cysario.delta_sales_app.mvvm.ViewModels.AnalyticsCollectionAmountViewModel;
import com.cysario.delta_sales_app.mvvm.ViewModels.AnalyticsOrderValueViewModel;
import com.cysario.delta_sales_app.mvvm.ViewModels.AnalyticsTotalNoOfOrderViewModel;
import com.cysario.delta_sales_app.mvvm.ViewModels.PartiesCountParamsViewModel;
import com.cysario.delta_sales_app.mvvm.models.AnalyticsCollectionAmountResponse;
import com.cysario.delta_sales_app.mvvm.models.AnalyticsOrderValueResponse;
import com.cysario.delta_sales_app.mvvm.models.AnalyticsTotalNoOfOrderResponse;
import com.cysario.delta_sales_app.mvvm.models.PartiesAnalyticsCounterResponseModel;
import com.cysario.delta_sales_app.nepalidatepicker.NepaliDateRangePicker;
import com.cysario.delta_sales_app.nepalidatepicker.OnNepaliDateRangeSetListener;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.MFunction;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The dates sent in requests come from df or from NepaliEngDate.getEngDate, even in Nepali mode.
 * Nepali mode changes how month ranges and the last-visited date are worked out, and it sets the
 * chart requests' type field to nepali.
 */
public class FragmentClientSummary extends Fragment {
    /**
     * Root view saved in onViewCreated; initView looks up every widget through this field, so it
     * must be assigned before initView runs.
     */
    private View view;
    private TextView tvNoInternet, tvTotalOrders, tvTotalOrderValue, tvTotalCollectionAmountPending, tvTotalCollectionAmountCleared, tvProductSold, tvDateLastVisited;
    private ConstraintLayout llLayout;
    private Spinner spAnalyticsDate, spUserType;
    private CommonUtils commonUtils;
    /**
     * Used only as a loading indicator: showInProgress and hideInProgress switch both its
     * refreshing animation and whether the user may pull it.
     */
    private SwipeRefreshLayout srl;
    private TextView tvSyncTime;
    //Graph
    private LineChart totalNoOfOrderLineChart, chartCollectionValue, chartOrderValue;

    //ViewModel
    private PartiesCountParamsViewModel partiesCountParamsViewModel;
    private AnalyticsTotalNoOfOrderViewModel analyticsTotalNoOfOrderViewModel;
    private AnalyticsOrderValueViewModel analyticsOrderValueViewModel;
    private AnalyticsCollectionAmountViewModel analyticsCollectionAmountViewModel;
    /**
     * Read from the use_nepali_date preference on every loadData call. It picks the Nepali
     * branches of the month ranges and the custom dialog, and the Nepali display of the
     * last-visited date.
     */
    private boolean showNepaliDate;
    /**
     * Taken from the client_id argument written by newInstance and placed in the id key of every
     * request. It stays null when the fragment has no arguments.
     */
    private String clientID;
    /**
     * yyyy-MM-dd formatter in the default locale. All range calculations in the date spinner
     * listener share it.
     */
    private SimpleDateFormat df;
    private Calendar cal;
    /**
     * Captured on each loadData call. Positions 0 and 1, the Nepali previous-month case and the
     * English day number in the month-to-date case use it. The other positions read a fresh
     * Calendar instead.
     */
    private Date systemDate;
    private String currencySymbol;
    private String customRangeStartDate, customRangeEndDate;
    private String employeeID;
    /**
     * Passed unchanged to the three chart view models on every load and reload; the counter view
     * model does not receive it.
     */
    private String postType = "Parties";
    /**
     * User filter sent as user_type. It starts as All User, is switched by the spUserType
     * listener, and is reused by every later date reload.
     */
    private String strCustomSwitch = "All User";

    /**
     * Current range shared by all reloads. An empty startDate is sent as an empty start_date, as
     * position 0 and the first loadData requests do.
     */
    private String startDate = "";
    private String endDate = "";
    /**
     * Either nepali or english, from the preference. It becomes the type key of the chart
     * requests, but the counter request always gets an empty value so the key is left out.
     */
    private String calenderType = "english";
    boolean isSelected = false;

    /**
     * Stores only the first argument, under the client_id key that loadData reads back with
     * getArguments.
     */
    public static FragmentClientSummary newInstance(String param1, String param2) {
        FragmentClientSummary fragment = new FragmentClientSummary();
        Bundle args = new Bundle();
        args.putString("client_id", param1);
        fragment.setArguments(args);
        return fragment;

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_client_summary, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        // initView must come first: loadData writes to tvSyncTime and attaches listeners to the
        // spinners that initView binds.
        initView();
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the whole of loadData again whenever the resumed fragment is visible. That rereads
        // the preferences, resets the requests to the default range and reattaches observers to
        // the same view models.
        if (this.isVisible()) {
            loadData();
        }
    }

    /**
     * The first four requests always use an empty start and today's end, whatever startDate holds
     * from an earlier pick. The spinner listeners are replaced on each call.
     */
    private void loadData() {
        // Formatter and clock are rebuilt on every call, so a fragment resumed on a later day
        // works from the current date.
        df = new SimpleDateFormat("yyyy-MM-dd");
        cal = Calendar.getInstance();
        systemDate = Calendar.getInstance().getTime();

        showNepaliDate = PreferenceManager
                .getDefaultSharedPreferences(getContext())
                .getBoolean("use_nepali_date", false);
        // Prefixed to the three money counters and given to both amount-chart markers.
        currencySymbol = (MFunction.getCompanySetting("currency_symbol", getContext()));
        employeeID = MFunction.getMyPrefVal("employee_id", getContext());

        if (showNepaliDate) {
            calenderType = "nepali";
        } else {
            calenderType = "english";
        }

        commonUtils = new CommonUtils();

        if (getArguments() != null) {
            clientID = getArguments().getString("client_id");
        }

        // Only endDate is reset here; the startDate field keeps its previous value for later
        // user-type reloads.
        endDate = df.format(systemDate);

        tvSyncTime.setText("Data last synced with server : " + MFunction.getMyPrefVal("last_synced", getContext()));

        // The counter request passes an empty calendar type, so laodJsonObject leaves out the type
        // key; the three chart requests include it. Each load method also assigns the view model
        // field that reloadData later uses.
        loadCounterData(laodJsonObject(clientID, "", endDate, strCustomSwitch, employeeID, ""));

        loadTotalNoOfOrderGraph(postType, laodJsonObject(clientID, "", endDate, strCustomSwitch, employeeID, calenderType));
        loadOrderValueGraph(postType, laodJsonObject(clientID, "", endDate, strCustomSwitch, employeeID, calenderType));
        loadCollectionAmountGraph(postType, laodJsonObject(clientID, "", endDate, strCustomSwitch, employeeID, calenderType));

        // Position 0 selects All User and position 1 selects Only Me. Both reload with the current
        // startDate and endDate, so only the user filter changes.
        spUserType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int position1 = spUserType.getSelectedItemPosition();
                switch (position1) {
                    case 0:
                        strCustomSwitch = "All User";
                        reloadData(clientID, startDate, endDate, strCustomSwitch, employeeID, calenderType);
                        break;
                    case 1:
                        strCustomSwitch = "Only Me";
                        reloadData(clientID, startDate, endDate, strCustomSwitch, employeeID, calenderType);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Each position becomes a startDate/endDate pair in yyyy-MM-dd form, followed by a
        // reloadData call. The cases must line up with the order of the analytics_date array set
        // in initView.
        spAnalyticsDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (spAnalyticsDate.getSelectedItemPosition()) {

                    // Position 0 builds the same request as the first load: an empty start and
                    // today's end.
                    case 0:
                        startDate = "";
                        endDate = df.format(systemDate);
                        reloadData(clientID, "", endDate, strCustomSwitch, employeeID, calenderType);
                        break;
                    // Position 1 uses today as both start and end.
                    case 1:
                        startDate = df.format(systemDate);
                        endDate = startDate;
                        reloadData(clientID, startDate, endDate, strCustomSwitch, employeeID, calenderType);
                        break;
                    // Position 2 steps a fresh calendar back one day and uses that day as a
                    // one-day range.
                    case 2:
                        Calendar yesterdayCal = Calendar.getInstance();
                        yesterdayCal.add(Calendar.DAY_OF_MONTH, -1);
                        Date previousDate = yesterdayCal.getTime();

                        startDate = df.format(previousDate);
                        endDate = startDate;

                        reloadData(clientID, startDate, endDate, strCustomSwitch, employeeID, calenderType);
                        break;

                    // Position 3 is a seven-day window that includes today: going back 6 days from
                    // the 10th gives the 4th to the 10th.
                    case 3:
                        Calendar weekCal = Calendar.getInstance();
                        weekCal.add(Calendar.DAY_OF_MONTH, -6);
                        previousDate = weekCal.getTime();
                        startDate = df.format(previousDate);
                        endDate = df.format(Calendar.getInstance().getTime());

                        reloadData(clientID, startDate, endDate, strCustomSwitch, employeeID, calenderType);
                        break;
                    // Position 4 is a thirty-day window that includes today: going back 29 days
                    // from day 30 of a month lands on day 1.
                    case 4:
                        Calendar monthCal = Calendar.getInstance();
                        monthCal.add(Calendar.DAY_OF_MONTH, -29);
                        previousDate = monthCal.getTime();
                        startDate = df.format(previousDate);
                        endDate = df.format(Calendar.getInstance().getTime());


                        reloadData(clientID, startDate, endDate, strCustomSwitch, employeeID, calenderType);
                        break;

                    // Month to date. Subtracting the day number less one moves day 14 by -13 to
                    // day 1. In Nepali mode the day number comes from the Nepali date matching
                    // today, so the start is the English date on which the current Nepali month
                    // began.
                    case 5:

                        CharSequence s = DateFormat
                                .format("dd", systemDate);
                        Calendar previousCal = Calendar.getInstance();
                        if (showNepaliDate) {
                            // Uses cal from loadData. findByEngDate must return a row for today
                            // and getDayOfMonth must be numeric, or parseInt throws here.
                            String engDate = df.format(cal.getTime());
                            NepaliEngDate nepDate = NepaliEngDate.findByEngDate(engDate);

                            int dateStart = Integer.parseInt(nepDate.getDayOfMonth());
                            int daysNumber = -dateStart + 1;

                            previousCal.add(Calendar.DAY_OF_MONTH, daysNumber);
                            previousDate = previousCal.getTime();
                            startDate = df.format(previousDate);

                            endDate = df.format(Calendar.getInstance().getTime());
                        } else {
                            int dateStart = Integer.parseInt(s.toString());
                            int daysNumber = -dateStart + 1;

                            previousCal.add(Calendar.DAY_OF_MONTH, daysNumber);
                            previousDate = previousCal.getTime();
                            startDate = df.format(previousDate);

                            endDate = df.format(Calendar.getInstance().getTime());
                        }

                        reloadData(clientID, startDate, endDate, strCustomSwitch, employeeID, calenderType);
                        break;
                    // Previous full month. The Nepali branch works with Nepali year and month
                    // numbers and converts the first and last days to English dates; the English
                    // branch uses Calendar.
                    case 6:
                        if (showNepaliDate) {
                            String engDate = df.format(systemDate);
                            NepaliEngDate nepDate = NepaliEngDate.findByEngDate(engDate);
                            int nepYear = Integer.parseInt(nepDate.getYear());
                            int nepMonth = Integer.parseInt(nepDate.getMonth());
                            String nepYearMonth;

                            // Steps back one month. Month 1 wraps to month 12 of the previous
                            // year, so year Y month 1 becomes year Y-1 month 12.
                            nepMonth--;
                            // previous month of the first month is the last month of the previous year
                            if (nepMonth == 0) {
                                nepMonth = 12;
                                nepYear--;
                            }

                            // Pads the month to two digits, so month 4 becomes 04 in the
                            // yyyy-MM-dd key that findByNepDate is given.
                            if (nepMonth < 10) {
                                nepYearMonth = "0" + nepMonth;
                            } else {
                                nepYearMonth = String.valueOf(nepMonth);
                            }

                            NepaliEngDate nepDateNew = NepaliEngDate.findByNepDate(nepYear + "-" + nepYearMonth + "-" + "01");
                            startDate = nepDateNew.getEngDate();

                            // The day-count lookup takes the unpadded month and year; its result
                            // is used as the day part of the last-day key.
                            int numberOfDays = NepaliEngDate.getNumberOfDaysInMonth(String.valueOf(nepMonth), String.valueOf(nepYear));

                            nepDateNew = NepaliEngDate.findByNepDate(nepYear + "-" + nepYearMonth + "-" + numberOfDays);
                            endDate = nepDateNew.getEngDate();
                        } else {
                            // The month is moved back first, then the day is set to 1, then to
                            // getActualMaximum of that month. From any day in March this gives the
                            // 1st to the 28th or 29th of February, and the day-1 step avoids
                            // overflow from the 31st.
                            Calendar aCalendar = Calendar.getInstance();
                            aCalendar.add(Calendar.MONTH, -1);
                            aCalendar.set(Calendar.DATE, 1);
                            Date firstDateOfPreviousMonth = aCalendar.getTime();
                            aCalendar.set(Calendar.DAY_OF_MONTH,
                                    aCalendar.getActualMaximum(Calendar.DATE));
                            Date lastDateOfPreviousMonth = aCalendar.getTime();

                            startDate = df.format(firstDateOfPreviousMonth);
                            endDate = df.format(lastDateOfPreviousMonth);
                        }
                        reloadData(clientID, startDate, endDate, strCustomSwitch, employeeID, calenderType);
                        break;

                    // Position 7 only opens a picker; the reload waits until the picker reports a
                    // range.
                    case 7:
                        if (showNepaliDate) {
                            showNepaliClenderDialog();
                        } else {
                            showCustomDialogDateRangeEng();
                        }
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * Binds every widget through the saved root view and fills both spinners from string arrays.
     */
    private void initView() {
        srl = view.findViewById(R.id.srl);
        spAnalyticsDate = view.findViewById(R.id.spAnalyticsDate);
        tvTotalOrders = view.findViewById(R.id.tvTotalOrders);
        tvTotalOrderValue = view.findViewById(R.id.tvTotalOrderValue);
        tvTotalCollectionAmountPending = view.findViewById(R.id.tvTotalCollectionAmountPending);
        tvTotalCollectionAmountCleared = view.findViewById(R.id.tvTotalCollectionAmountCleared);
        tvProductSold = view.findViewById(R.id.tvProductSold);
        tvDateLastVisited = view.findViewById(R.id.tvDateLastVisited);
        tvSyncTime = view.findViewById(R.id.tvSyncTime);
        llLayout = view.findViewById(R.id.llLayout);
        //Graph
        totalNoOfOrderLineChart = view.findViewById(R.id.chart_total_orders);
        chartCollectionValue = view.findViewById(R.id.chart_collection_amount);
        chartOrderValue = view.findViewById(R.id.chart_order_value);

        //User Type
        spUserType = view.findViewById(R.id.spUserType);
        tvNoInternet = view.findViewById(R.id.tv_no_internet);

        // The user-type listener in loadData relies on this array's order: position 0 is All User
        // and position 1 is Only Me.
        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(getContext(),
                        android.R.layout.simple_list_item_1,
                        getResources().getStringArray(R.array.user_type));

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spUserType.setAdapter(adapter);
        // The date listener maps positions 0 to 7 of this array to fixed ranges or the custom
        // picker.
        ArrayAdapter<String> adapterAnalyticsDate =
                new ArrayAdapter<>(getContext(),
                        android.R.layout.simple_list_item_1,
                        getResources().getStringArray(R.array.analytics_date));

        adapterAnalyticsDate.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spAnalyticsDate.setAdapter(adapterAnalyticsDate);
    }

    /**
     * Both ends come back as NepaliEngDate rows. Requests use their English dates while
     * calenderType stays nepali.
     */
    private void showNepaliClenderDialog() {
        new NepaliDateRangePicker(getContext(),
                new OnNepaliDateRangeSetListener() {
                    @Override
                    public void onRangeSet(NepaliEngDate nepStartDate, NepaliEngDate nepEndDate) {
                        Log.e("EnglisDate", nepStartDate.getEngDate());
                        Log.e("EnglisDate", nepEndDate.getEngDate());
                        startDate = nepStartDate.getEngDate();
                        endDate = nepEndDate.getEngDate();
                        // Reloads from the fields just set, so later user-type changes reuse this
                        // chosen range.
                        reloadData(clientID, startDate, endDate, strCustomSwitch, employeeID, calenderType);
                    }

                    @Override
                    public void onDismiss() {
                    }
                })
                .show(getActivity().getSupportFragmentManager(), "TAG");
    }

    /**
     * The fragment-scoped ViewModelProvider returns the same view model every time loadData runs,
     * and init is called again with the new request. Observers are bound to the fragment's view
     * lifecycle, and the ones added by an earlier call are removed first.
     */
    private void loadCollectionAmountGraph(String postType, JsonObject jsonObject) {
        analyticsCollectionAmountViewModel = new ViewModelProvider(FragmentClientSummary.this).get(AnalyticsCollectionAmountViewModel.class);
        analyticsCollectionAmountViewModel.init(postType, jsonObject);
        analyticsCollectionAmountViewModel.getStatus().removeObservers(getViewLifecycleOwner());
        analyticsCollectionAmountViewModel.getErrorMessage().removeObservers(getViewLifecycleOwner());
        analyticsCollectionAmountViewModel.getDataList().removeObservers(getViewLifecycleOwner());
        // Status 0 shows the shared indicator and 1 or -1 hides it; null and other values are
        // ignored. All four view models drive the same indicator, so it follows whichever status
        // arrived last.
        analyticsCollectionAmountViewModel.getStatus().observe(getViewLifecycleOwner(), status -> {
            if (status != null) {
                switch (status) {
                    case 0:
                        showInProgress();
                        break;
                    case 1:
                    case -1:
                        hideInProgress();
                        break;
                    default:
                        break;
                }
            }
        });
        // Null messages are skipped. Online, the banner shows the message; offline, it shows a
        // fixed connectivity notice.
        analyticsCollectionAmountViewModel.getErrorMessage().observe(getViewLifecycleOwner(), s -> {
            if (s != null) {
                if (MFunction.isInternetAvailable(getContext())) {
                    tvNoInternet.setVisibility(View.VISIBLE);
                    tvNoInternet.setText(s);
                } else {
                    tvNoInternet.setVisibility(View.VISIBLE);
                    tvNoInternet.setText("No Internet Access. Please check your connectivity");
                }

                // A Handler created without a looper binds to the current thread, which is the
                // main thread for LiveData observers. So the hide runs on the UI thread 2000 ms
                // later, and each error schedules its own hide.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvNoInternet.setVisibility(View.GONE);
                    }
                }, 2000);
            }
        });

        // Each non-null result redraws the collection chart from scratch.
        analyticsCollectionAmountViewModel.getDataList().observe(getViewLifecycleOwner(), dataForCollectionAmount -> {
            if (dataForCollectionAmount != null) {
                setCollectionAmountData(dataForCollectionAmount);
            }
        });
    }

    private void setCollectionAmountData(AnalyticsCollectionAmountResponse.Data dataList) {
        setGraphCollectionAmount(chartCollectionValue, dataList);
    }

    /**
     * Styles the axes of the chart passed in, then fills it through setDataCollectionAmount with
     * the field, which is the same chart object here.
     */
    private void setGraphCollectionAmount(LineChart lineChart, AnalyticsCollectionAmountResponse.Data dataList) {
        lineChart.setTouchEnabled(true);
        lineChart.setPinchZoom(true);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.disableGridDashedLine();

        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.disableGridDashedLine();
        lineChart.getAxisRight().setEnabled(false);

        leftAxis.setAxisMinimum(0f);
        setDataCollectionAmount(chartCollectionValue, dataList);

    }

    /**
     * Builds one dataset where x is the position in the date list and y is the value at that
     * position. getDates and getValues are parallel lists and the loop runs over the dates, so the
     * value list needs at least as many elements. Example: dates a, b, c with values 5, 0, 3
     * become points (0,5), (1,0), (2,3), and x = 1 is labelled b.
     */
    private void setDataCollectionAmount(LineChart chartCollectionValue, AnalyticsCollectionAmountResponse.Data dataList) {
        List<Date> arrCollectionAmountDate = new ArrayList<>();
        List<String> arrXAxisString = new ArrayList<String>();
        List<Entry> arrCollectionAmount = new ArrayList<>();
        final ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        for (int counter = 0; counter < dataList.getDates().size(); counter++) {
            arrXAxisString.add(dataList.getDates().get(counter));
            arrCollectionAmount.add(new Entry(counter, dataList.getValues().get(counter)));
        }

        final LineDataSet dataSet = new LineDataSet(arrCollectionAmount, "Data Collection");
        // This line color is replaced further down, so the line and circles end up in
        // colorPrimary.
        dataSet.setColor(Color.rgb(65, 168, 121));
        dataSet.setValueTextColor(Color.rgb(55, 70, 73));
        dataSet.setValueTextSize(10);
        dataSet.setMode(LineDataSet.Mode.LINEAR);
        dataSets.add(dataSet);

        chartCollectionValue.setTouchEnabled(true);
        chartCollectionValue.setDragEnabled(true);
        chartCollectionValue.setScaleEnabled(true);
        chartCollectionValue.setPinchZoom(true);
        chartCollectionValue.setDrawGridBackground(true);

        // The marker shown on a touched point receives the label list, the currency symbol and a
        // type string.
        CustomMarkerView mv = new CustomMarkerView(getActivity(), R.layout.tv_content_marker, arrXAxisString, currencySymbol, "DataCollection");
        chartCollectionValue.setMarker(mv);
        chartCollectionValue.getXAxis().setDrawGridLines(true);
        chartCollectionValue.getAxisLeft().setDrawGridLines(true);
        chartCollectionValue.getAxisRight().setDrawGridLines(true);
        chartCollectionValue.getAxisRight().setEnabled(false);
        YAxis yAxis = chartCollectionValue.getAxisLeft();
        yAxis.setAxisMinValue(0f);
        yAxis.setEnabled(true);

        // The x axis is disabled here and enabled again a few lines below, so it ends up shown.
        chartCollectionValue.getXAxis().setEnabled(false);
        // Format x-axis.
        XAxis xAxis = chartCollectionValue.getXAxis();
        // Granularity 1 keeps labels on whole indexes, the only positions IndexAxisValueFormatter
        // maps to a date string.
        xAxis.setGranularity(1f);
        xAxis.setEnabled(true);
        xAxis.setDrawGridLines(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        dataSet.setLineWidth(4f);
        dataSet.setCircleRadius(3f);
        dataSet.setDrawValues(false);

        dataSet.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        dataSet.setCircleColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));

        // Maps each whole x index back to its date string for the axis labels.
        chartCollectionValue.getXAxis().setValueFormatter(new IndexAxisValueFormatter(arrXAxisString));
        LineData datas = new LineData(dataSets);
        chartCollectionValue.setData(datas);
        // A zero-length animation, so the new data appears at once.
        chartCollectionValue.animateX(0);
        chartCollectionValue.invalidate();

        chartCollectionValue.getLegend().setEnabled(false);
        chartCollectionValue.getDescription().setEnabled(false);
        // Offsets are left, top, right, bottom; only the right and bottom edges get extra room.
        chartCollectionValue.setExtraOffsets(0,0,30,10);
    }

    /**
     * Uses the same pattern as the collection chart: the fragment-scoped view model is
     * re-initialised, and old observers are removed before new ones are attached, so repeated
     * loadData calls do not stack them.
     */
    private void loadOrderValueGraph(String postType, JsonObject jsonObject) {
        analyticsOrderValueViewModel = new ViewModelProvider(FragmentClientSummary.this).get(AnalyticsOrderValueViewModel.class);
        analyticsOrderValueViewModel.init(postType, jsonObject);
        analyticsOrderValueViewModel.getStatus().removeObservers(getViewLifecycleOwner());
        analyticsOrderValueViewModel.getErrorMessage().removeObservers(getViewLifecycleOwner());
        analyticsOrderValueViewModel.getDataList().removeObservers(getViewLifecycleOwner());

        analyticsOrderValueViewModel.getStatus().observe(getViewLifecycleOwner(), status -> {
            if (status != null) {
                switch (status) {
                    case 0:
                        showInProgress();
                        break;
                    case 1:
                    case -1:
                        hideInProgress();
                        break;
                    default:
                        break;
                }
            }
        });

        // Online, the banner shows the message; offline, it shows the connectivity notice. In both
        // cases the banner is hidden 2000 ms later.
        analyticsOrderValueViewModel.getErrorMessage().observe(getViewLifecycleOwner(), s -> {
            if (MFunction.isInternetAvailable(getContext())) {
                tvNoInternet.setVisibility(View.VISIBLE);
                tvNoInternet.setText(s);
            } else {
                tvNoInternet.setVisibility(View.VISIBLE);
                tvNoInternet.setText("No Internet Access. Please check your connectivity");
            }

            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvNoInternet.setVisibility(View.GONE);
                }
            }, 2000);

        });

        // Each non-null result redraws the order-value chart.
        analyticsOrderValueViewModel.getDataList().observe(getViewLifecycleOwner(), dataForOrderValue -> {
            if (dataForOrderValue != null) {
                setOrderValueData(dataForOrderValue);
            }
        });
    }

    private void setOrderValueData(AnalyticsOrderValueResponse.Data dataList) {
        setGraphOrderValue(chartOrderValue, dataList);
    }

    /**
     * Styles the axes, then fills the chart through setDataOrderValues with the field, which is
     * the same object the caller passed.
     */
    private void setGraphOrderValue(LineChart lineChart, AnalyticsOrderValueResponse.Data dataList) {
        lineChart.setTouchEnabled(true);
        lineChart.setPinchZoom(true);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.disableGridDashedLine();

        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.disableGridDashedLine();
        lineChart.getAxisRight().setEnabled(false);

        leftAxis.setAxisMinimum(0f);
        setDataOrderValues(chartOrderValue, dataList);

    }

    /**
     * Uses the same index-to-date construction as the collection chart: x is the position in
     * getDates and y is the parallel entry in getValues.
     */
    private void setDataOrderValues(LineChart chartOrderValue, AnalyticsOrderValueResponse.Data dataList) {
        List<Date> arrCollectionAmountDate = new ArrayList<>();
        List<String> arrXAxisString = new ArrayList<>();
        List<Entry> arrCollectionAmount = new ArrayList<>();
        final ArrayList<ILineDataSet> dataSets = new ArrayList<>();

        for (int counter = 0; counter < dataList.getDates().size(); counter++) {
            arrXAxisString.add(dataList.getDates().get(counter));
            arrCollectionAmount.add(new Entry(counter, dataList.getValues().get(counter)));
        }

        // The dataset label is never shown because the legend is turned off below.
        final LineDataSet dataSet = new LineDataSet(arrCollectionAmount, "No of Orders");
        dataSet.setColor(Color.rgb(65, 168, 121));
        dataSet.setValueTextColor(Color.rgb(55, 70, 73));
        dataSet.setValueTextSize(10);
        dataSet.setMode(LineDataSet.Mode.LINEAR);
        dataSets.add(dataSet);

        chartOrderValue.setTouchEnabled(true);
        chartOrderValue.setDragEnabled(true);
        chartOrderValue.setScaleEnabled(true);
        chartOrderValue.setPinchZoom(true);
        chartOrderValue.setDrawGridBackground(true);

        // The order-value marker gets the currency symbol, as the collection chart's marker does.
        CustomMarkerView mv = new CustomMarkerView(getActivity(), R.layout.tv_content_marker, arrXAxisString, currencySymbol, "OrderValues");
        chartOrderValue.setMarker(mv);
        chartOrderValue.getXAxis().setDrawGridLines(true);
        chartOrderValue.getAxisLeft().setDrawGridLines(true);
        chartOrderValue.getAxisRight().setDrawGridLines(true);
        chartOrderValue.getAxisRight().setEnabled(false);
        YAxis yAxis = chartOrderValue.getAxisLeft();
        yAxis.setAxisMinValue(0f);
        yAxis.setEnabled(true);

        chartOrderValue.getXAxis().setEnabled(false);
        // Format x-axis.
        XAxis xAxis = chartOrderValue.getXAxis();
        xAxis.setGranularity(1f);
        xAxis.setEnabled(true);
        xAxis.setDrawGridLines(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        dataSet.setLineWidth(4f);
        dataSet.setCircleRadius(3f);
        dataSet.setDrawValues(false);

        dataSet.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        dataSet.setCircleColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));

        chartOrderValue.getXAxis().setValueFormatter(new IndexAxisValueFormatter(arrXAxisString));
        LineData datas = new LineData(dataSets);
        chartOrderValue.setData(datas);
        chartOrderValue.animateX(0);
        chartOrderValue.invalidate();

        chartOrderValue.getLegend().setEnabled(false);
        chartOrderValue.getDescription().setEnabled(false);
        chartOrderValue.setExtraOffsets(0,0,30,10);
    }

    /**
     * Shows a DateRangeCalendarView in a full-width dialog. Tapping dates only updates startDate
     * and endDate; Done reloads with whatever the fields hold, then closes the dialog.
     */
    private void showCustomDialogDateRangeEng() {
        final Dialog customCalender = new Dialog(getActivity());
        customCalender.setContentView(R.layout.custom_dialog_calender_range);
        customCalender.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        final DateRangeCalendarView calendar = customCalender.findViewById(R.id.calendar);
        Button btnDone = customCalender.findViewById(R.id.btnDone);
        Button btnReset = customCalender.findViewById(R.id.btnReset);

        calendar.setCalendarListener(new DateRangeCalendarViewApi.CalendarListener() {
            @Override
            public void onFirstDateSelected(Calendar firstDate) {
                // A single tapped date becomes a one-day range, so Done works before a second date
                // is picked.
                startDate = convertDate("" + firstDate.getTime());
                endDate = convertDate("" + firstDate.getTime());
            }

            @Override
            public void onDateRangeSelected(Calendar rangeStartDate, Calendar rangeEndDate) {
                // Concatenating Calendar.getTime() into a string yields Date.toString text, which
                // convertDate turns into yyyy-MM-dd.
                startDate = convertDate("" + rangeStartDate.getTime());
                endDate = convertDate("" + rangeEndDate.getTime());
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears only the calendar's selection; startDate and endDate keep their values
                // until another date is tapped.
                calendar.resetAllSelectedViews();
            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadData(clientID, startDate, endDate, strCustomSwitch, employeeID, calenderType);
                customCalender.dismiss();
            }
        });
        customCalender.show();
    }

    /**
     * Sends the same range and filter to all four view models; the counter request again omits the
     * type key. The parameters shadow the fields of the same names. The view model fields must
     * already exist, which the first loadData call ensures.
     */
    private void reloadData(String clientID, String startDate, String endDate, String strCustomSwitch, String employeeID, String calenderType) {
        reloadPartiesCountData(laodJsonObject(clientID, startDate, endDate, strCustomSwitch, employeeID, ""));
        reloadTotalNoOfOrderData(postType, laodJsonObject(clientID, startDate, endDate, strCustomSwitch, employeeID, calenderType));
        reloadOrderValueGraph(postType, laodJsonObject(clientID, startDate, endDate, strCustomSwitch, employeeID, calenderType));
        reloadCollectionAmountGraph(postType, laodJsonObject(clientID, startDate, endDate, strCustomSwitch, employeeID, calenderType));
    }

    /**
     * Builds the request body with id, start_date, end_date, user_type and e_id, and adds type
     * only when calenderType is not empty (compared ignoring case). Example: an empty calenderType
     * gives five keys, and nepali gives six, including type nepali.
     */
    private JsonObject laodJsonObject(String clientID, String startDate, String endDate, String userType, String employeeID, String calenderType) {
        JsonObject jsonObject = new JsonObject();
        boolean isEmptyType = calenderType.equalsIgnoreCase("");
        try {
            if (isEmptyType) {
                jsonObject.addProperty("id", clientID);
                jsonObject.addProperty("start_date", startDate);
                jsonObject.addProperty("end_date", endDate);
                jsonObject.addProperty("user_type", userType);
                jsonObject.addProperty("e_id", employeeID);
            } else {
                jsonObject.addProperty("id", clientID);
                jsonObject.addProperty("start_date", startDate);
                jsonObject.addProperty("end_date", endDate);
                jsonObject.addProperty("user_type", userType);
                jsonObject.addProperty("e_id", employeeID);
                jsonObject.addProperty("type", calenderType);
            }
        } catch (Exception e) {
        }
        return jsonObject;
    }

    /**
     * Delegates to the view model assigned in loadCounterData. It is null if called before the
     * first load.
     */
    private void reloadPartiesCountData(JsonObject laodJsonObject) {
        partiesCountParamsViewModel.reloadData(laodJsonObject);
    }


    /**
     * Delegates to the view model assigned in loadTotalNoOfOrderGraph, with the same post type as
     * the first load.
     */
    private void reloadTotalNoOfOrderData(String strPostType, JsonObject laodJsonObject) {
        analyticsTotalNoOfOrderViewModel.reloadData(strPostType, laodJsonObject);
    }

    private void reloadOrderValueGraph(String strPostType, JsonObject laodJsonObject) {
        analyticsOrderValueViewModel.reloadData(strPostType, laodJsonObject);
    }

    private void reloadCollectionAmountGraph(String strPostType, JsonObject laodJsonObject) {
        analyticsCollectionAmountViewModel.reloadData(strPostType, laodJsonObject);
    }

    /**
     * Wires the counter view model the same way as the charts. init gets the first request, old
     * observers are removed, and fresh ones drive the indicator, the error banner and setData.
     */
    private void loadCounterData(JsonObject jsonObject) {
        partiesCountParamsViewModel = new ViewModelProvider(FragmentClientSummary.this).get(PartiesCountParamsViewModel.class);
        partiesCountParamsViewModel.init(jsonObject);
        partiesCountParamsViewModel.getStatus().removeObservers(getViewLifecycleOwner());
        partiesCountParamsViewModel.getErrorMessage().removeObservers(getViewLifecycleOwner());
        partiesCountParamsViewModel.getDataList().removeObservers(getViewLifecycleOwner());
        partiesCountParamsViewModel.getStatus().observe(getViewLifecycleOwner(), status -> {
            if (status != null) {
                switch (status) {
                    case 0:
                        showInProgress();
                        break;
                    case 1:
                    case -1:
                        hideInProgress();
                        break;
                    default:
                        break;
                }
            }
        });
        partiesCountParamsViewModel.getErrorMessage().observe(getViewLifecycleOwner(), s -> {
            if (s != null) {
                if (MFunction.isInternetAvailable(getContext())) {
                    tvNoInternet.setVisibility(View.VISIBLE);
                    tvNoInternet.setText(s);
                } else {
                    tvNoInternet.setVisibility(View.VISIBLE);
                    tvNoInternet.setText("No Internet Access. Please check your connectivity");
                }

                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvNoInternet.setVisibility(View.GONE);
                    }
                }, 2000);
            }
        });
        // Each non-null counter result rewrites every counter text view.
        partiesCountParamsViewModel.getDataList().observe(getViewLifecycleOwner(), datas -> {
            if (datas != null) {
                setData(datas);
            }
        });
    }

    /**
     * Sets up the order-count view model with the same remove-then-observe steps as the other
     * charts, so a later loadData replaces the observers rather than adding to them.
     */
    private void loadTotalNoOfOrderGraph(String strPostType, JsonObject jsonObject) {
        analyticsTotalNoOfOrderViewModel = new ViewModelProvider(FragmentClientSummary.this).get(AnalyticsTotalNoOfOrderViewModel.class);
        analyticsTotalNoOfOrderViewModel.init(strPostType, jsonObject);
        analyticsTotalNoOfOrderViewModel.getStatus().removeObservers(getViewLifecycleOwner());
        analyticsTotalNoOfOrderViewModel.getErrorMessage().removeObservers(getViewLifecycleOwner());
        analyticsTotalNoOfOrderViewModel.getDataList().removeObservers(getViewLifecycleOwner());

        analyticsTotalNoOfOrderViewModel.getStatus().observe(getViewLifecycleOwner(), status -> {
            if (status != null) {
                switch (status) {
                    case 0:
                        showInProgress();
                        break;
                    case 1:
                    case -1:
                        hideInProgress();
                        break;
                    default:
                        break;
                }
            }
        });

        analyticsTotalNoOfOrderViewModel.getErrorMessage().observe(getViewLifecycleOwner(), s -> {
            if (s != null) {
                if (MFunction.isInternetAvailable(getContext())) {
                    tvNoInternet.setVisibility(View.VISIBLE);
                    tvNoInternet.setText(s);
                } else {
                    tvNoInternet.setVisibility(View.VISIBLE);
                    tvNoInternet.setText("No Internet Access. Please check your connectivity");
                }

                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvNoInternet.setVisibility(View.GONE);
                    }
                }, 2000);
            }
        });

        analyticsTotalNoOfOrderViewModel.getDataList().observe(getViewLifecycleOwner(), dataForTotalOrder -> {
            if (dataForTotalOrder != null) {
                setTotalNoOfOrderData(dataForTotalOrder);
            }
        });
    }

    private void setTotalNoOfOrderData(AnalyticsTotalNoOfOrderResponse.Data dataList) {
        setGraphTotalNoOfOder(totalNoOfOrderLineChart, dataList);
    }

    /**
     * Styles the order-count chart, then fills it through setDataTotalNoOfOrderGraph, passing the
     * field, which is the chart given here.
     */
    private void setGraphTotalNoOfOder(LineChart lineChart, AnalyticsTotalNoOfOrderResponse.Data dataList) {
        lineChart.setTouchEnabled(true);
        lineChart.setPinchZoom(true);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.disableGridDashedLine();

        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.disableGridDashedLine();
        lineChart.getAxisRight().setEnabled(false);

        leftAxis.setAxisMinimum(0f);
        setDataTotalNoOfOrderGraph(totalNoOfOrderLineChart, dataList);

    }

    /**
     * Uses the same index-to-date construction as the other charts. Unlike the two amount charts,
     * the marker gets an empty currency symbol.
     */
    private void setDataTotalNoOfOrderGraph(LineChart lineChart, AnalyticsTotalNoOfOrderResponse.Data dataList) {
        List<Date> arrCollectionAmountDate = new ArrayList<>();
        List<String> arrXAxisString = new ArrayList<>();
        List<Entry> arrCollectionAmount = new ArrayList<>();
        final ArrayList<ILineDataSet> dataSets = new ArrayList<>();

        for (int counter = 0; counter < dataList.getDates().size(); counter++) {
            arrXAxisString.add(dataList.getDates().get(counter));
            arrCollectionAmount.add(new Entry(counter, dataList.getValues().get(counter)));
        }

        final LineDataSet dataSet = new LineDataSet(arrCollectionAmount, "No of Orders");
        dataSet.setColor(Color.rgb(65, 168, 121));
        dataSet.setValueTextColor(Color.rgb(55, 70, 73));
        dataSet.setValueTextSize(10);
        dataSet.setMode(LineDataSet.Mode.LINEAR);
        dataSets.add(dataSet);

        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        lineChart.setPinchZoom(true);
        lineChart.setDrawGridBackground(true);

        CustomMarkerView mv = new CustomMarkerView(getActivity(), R.layout.tv_content_marker, arrXAxisString, "", "order");
        lineChart.setMarker(mv);
        lineChart.getXAxis().setDrawGridLines(true);
        lineChart.getAxisLeft().setDrawGridLines(true);
        lineChart.getAxisRight().setDrawGridLines(true);
        lineChart.getAxisRight().setEnabled(false);
        YAxis yAxis = lineChart.getAxisLeft();
        yAxis.setAxisMinValue(0f);
        yAxis.setEnabled(true);

        lineChart.getXAxis().setEnabled(false);
        // Format x-axis.
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setGranularity(1f);
        xAxis.setEnabled(true);
        xAxis.setDrawGridLines(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        dataSet.setLineWidth(4f);
        dataSet.setCircleRadius(3f);
        dataSet.setDrawValues(false);

        dataSet.setColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        dataSet.setCircleColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));

        // Each whole x index is labelled with the date string at that position.
        lineChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(arrXAxisString));
        LineData datas = new LineData(dataSets);
        lineChart.setData(datas);
        lineChart.animateX(0);
        lineChart.invalidate();

        lineChart.getLegend().setEnabled(false);
        lineChart.getDescription().setEnabled(false);
        lineChart.setExtraOffsets(0, 0, 30, 10);
    }

    /**
     * Counts are shown as plain numbers. Each of the three amounts is passed through
     * Double.valueOf and shown as the currency symbol, a space and the output of
     * MFunction.currencyWithComma.
     */
    private void setData(PartiesAnalyticsCounterResponseModel.Data data) {
        tvTotalOrders.setText(data.getTotalOrders() + "");
        tvTotalOrderValue.setText(currencySymbol + " " + MFunction.currencyWithComma(Double.valueOf(data.getTotalOrderValue())));
        tvTotalCollectionAmountPending.setText(currencySymbol + " " + MFunction.currencyWithComma(Double.valueOf(data.getTotalPendingCollectionAmount())));
        tvTotalCollectionAmountCleared.setText(currencySymbol + " " + MFunction.currencyWithComma(Double.valueOf(data.getTotalClearedCollectionAmount())));
        tvProductSold.setText(data.getProductsSold() + "");

        // In Nepali mode the text No orders yet and an empty value are shown as they are. Any
        // other value is looked up as an English date and replaced by its Nepali date, so that
        // date must exist in the table.
        if (showNepaliDate) {
            if (data.getLastVisited().equalsIgnoreCase("No orders yet") || data.getLastVisited().equalsIgnoreCase("")) {
                tvDateLastVisited.setText(data.getLastVisited() + "");
            } else {
                NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(data.getLastVisited() + "");
                String nepDAte = nepaliEngDate.getNepDate();
                Log.e("NEpali Date", nepDAte);
                tvDateLastVisited.setText(nepDAte + "");
            }
        } else {
            tvDateLastVisited.setText(data.getLastVisited() + "");
        }
    }

    /**
     * Stops the animation and disables pulling, so between loads the user cannot start a refresh
     * by hand.
     */
    private void hideInProgress() {
        srl.setRefreshing(false);
        srl.setEnabled(false);
    }

    /**
     * Enables the layout while loading, since setting the refreshing state is paired with enabling
     * it.
     */
    private void showInProgress() {
        srl.setRefreshing(true);
        srl.setEnabled(true);
    }

    // Converts a Date.toString() value to yyyy-MM-dd
    public String convertDate(String startDate) {
        // This pattern matches Date.toString text in English, which is why the parser fixes
        // Locale.ENGLISH while the output formatter uses the default locale.
        String inputPattern = "EEE MMM dd HH:mm:ss zzz yyyy";
        String outputPattern = "yyyy-MM-dd";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.ENGLISH);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        java.util.Date outputDate = null;
        try {
            outputDate = inputFormat.parse(startDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String str = outputFormat.format(outputDate);
        return str;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
