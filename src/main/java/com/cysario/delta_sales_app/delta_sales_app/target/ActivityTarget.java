/*
 * Shows the signed-in employee's sales targets and this month's progress against them, as fetched
 * from a backend report endpoint. onCreate sets the current month label from either the Gregorian
 * or the Nepali calendar, chosen by a stored preference. Only when the device is online does it
 * show a blocking progress dialog and call fetchTargetOfCurrentMonth. The success callback parses
 * the nested payload. It passes the parallel rule, interval and value arrays to
 * setDataOfDailyWeeKlyMonthlyTargetValue, which picks the visible rows and writes the target
 * texts. It then passes the whole object to setDataInMonthContainer, which fills the month rows
 * with achieved/target pairs. Both request callbacks dismiss the dialog, and the options menu
 * either opens a filter screen or closes this one.
 */
package com.cysario.delta_sales_app.delta_sales_app.target;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.preference.PreferenceManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Rule codes "1" to "7" select seven metrics, each with a label/value TextView pair per row: order
 * count, order amount, collection count, collection amount, visits, golden calls and total calls.
 */
public class ActivityTarget extends BaseActivity {
    /**
     * Log tag for most log lines here, taken from the simple class name.
     */
    private static String TAG = ActivityTarget.class.getSimpleName();
    private long mLastClickTime = 0;
    /**
     * These strings start empty, so the concatenated target texts show blanks rather than "null"
     * for rules the response never names. The unprefixed ones (orderN, orderV, collectionN and so
     * on) hold the interval word "Daily", "Weekly" or "Monthly". The v-prefixed ones hold the raw
     * target value. ThisMonthStart, ThisMonthEnd, previousMonthStart and previousMonthEnd have no
     * initializer and are assigned only in the Nepali-date branch of onCreate.
     */
    String orderN = "", orderV = "", collectionN = "", collectionV = "", visitN = "",
            goldenCallV = "", totalCallv = "", convertedDate = "", vorderN = "", vorderV = "", vcollectionN = "",
            vcollectionV = "", vvisitN = "", vgoldenCall = "", vtotalCall = "",
            ThisMonthStart, ThisMonthEnd, previousMonthStart, previousMonthEnd, orderTNumber = "", orderTValue = "", collectionTNumber = "", collectionTValue = "",
            visitTNumber = "", goldenTCall = "", totalTCall = "", orderPNumber = "", orderPValue = "", collectionPNumber = "", collectionPValue = "",
            visitPNumber = "", goldenPCall = "", totalPCall = "", strEmployeeID, currencySymbol;
    String orderMResult, goldenMResult, visitMResult,
            tCallMResult, collectionMResult, orderMVResult, collectionMVResult, orderResult,
            goldenResult, visitResult, tCallResult, collectionResult, orderVResult, collectionVResult,
            orderTWResult, orderTWVResult, collectionTWResult, collectionTWVResult
            , goldenTWResult, visitTWResult, tCallTWResult, orderPWResult, orderPWVResult, collectionPWResult, collectionPWVResult, goldenPWResult, visitPWResult, tCallPWResult, orderPMResult,
            orderPMVResult, collectionPMResult, collectionPMVResult, goldenPMResult, visitPMResult, tCallPMResult, orderYResult, orderYVResult, collectionYResult, collectionYVResult
            , goldenYResult, visitYResult, tCallYResult;
    /**
     * Wraps the month rows. It is hidden in onCreate and shown by setDataInMonthContainer only
     * when the parsed payload object has at least one member.
     */
    @BindView(R.id.container)
    ConstraintLayout container;
    @BindView(R.id.dailyTask)
    ConstraintLayout dailyTask;
    @BindView(R.id.weeklyTask)
    ConstraintLayout weeklyTask;
    /**
     * Copy of showNepaliDate that picks the date branch in onCreate.
     */
    boolean isNepali;
    /**
     * Created and shown only when onCreate finds a connection. Both request callbacks dismiss it,
     * so fetchTargetOfCurrentMonth relies on it already existing.
     */
    ProgressDialog progressDialog;

    /**
     * The unprefixed rows are the daily rows. setDataOfDailyWeeKlyMonthlyTargetValue makes a
     * metric's pair visible here only when its interval is 1.
     */
    @BindView(R.id.tvOrder)
    TextView tvOrder;
    @BindView(R.id.tvOrderVal)
    TextView tvOrderVal;
    @BindView(R.id.tvOrderAmt)
    TextView tvOrderAmt;
    @BindView(R.id.tvOrderAmountVal)
    TextView tvOrderAmountVal;
    @BindView(R.id.tvCollection)
    TextView tvCollection;
    @BindView(R.id.tvCollectionVal)
    TextView tvCollectionVal;
    @BindView(R.id.tvCollectionAmt)
    TextView tvCollectionAmt;
    @BindView(R.id.tvCollectionAmtVal)
    TextView tvCollectionAmtVal;
    @BindView(R.id.tvVisits)
    TextView tvVisits;
    @BindView(R.id.tvVisitVal)
    TextView tvVisitVal;
    @BindView(R.id.tvGoldenCall)
    TextView tvGoldenCall;
    @BindView(R.id.tvGoldenCallVal)
    TextView tvGoldenCallVal;
    @BindView(R.id.tvTotalCalls)
    TextView tvTotalCalls;
    @BindView(R.id.tvTotalCallVal)
    TextView tvTotalCallVal;

    /**
     * T rows carry each metric's target text in the form " : value interval-word". They are made
     * visible for intervals 1, 2 and 3.
     */
    @BindView(R.id.tvTOrder)
    TextView tvTOrder;
    @BindView(R.id.tvTOrderVal)
    TextView tvTOrderVal;
    @BindView(R.id.tvTOrderAmt)
    TextView tvTOrderAmt;
    @BindView(R.id.tvTOrderAmountVal)
    TextView tvTOrderAmountVal;
    @BindView(R.id.tvTCollection)
    TextView tvTCollection;
    @BindView(R.id.tvTCollectionVal)
    TextView tvTCollectionVal;
    @BindView(R.id.tvTCollectionAmt)
    TextView tvTCollectionAmt;
    @BindView(R.id.tvTCollectionAmtVal)
    TextView tvTCollectionAmtVal;
    @BindView(R.id.tvTVisits)
    TextView tvTVisits;
    @BindView(R.id.tvTVisitVal)
    TextView tvTVisitVal;
    @BindView(R.id.tvTGoldenCall)
    TextView tvTGoldenCall;
    @BindView(R.id.tvTGoldenCallVal)
    TextView tvTGoldenCallVal;
    @BindView(R.id.tvTTotalCalls)
    TextView tvTTotalCalls;
    @BindView(R.id.tvTTotalCallVal)
    TextView tvTTotalCallVal;
    /**
     * W rows are the weekly rows and are made visible only when a rule's interval is 2.
     */
    @BindView(R.id.tvWOrder)
    TextView tvWOrder;
    @BindView(R.id.tvWOrderVal)
    TextView tvWOrderVal;
    @BindView(R.id.tvWOrderAmt)
    TextView tvWOrderAmt;
    @BindView(R.id.tvWOrderAmountVal)
    TextView tvWOrderAmountVal;
    @BindView(R.id.tvWCollection)
    TextView tvWCollection;
    @BindView(R.id.tvWCollectionVal)
    TextView tvWCollectionVal;
    @BindView(R.id.tvWCollectionAmt)
    TextView tvWCollectionAmt;
    @BindView(R.id.tvWCollectionAmtVal)
    TextView tvWCollectionAmtVal;
    @BindView(R.id.tvWVisits)
    TextView tvWVisits;
    @BindView(R.id.tvWVisitVal)
    TextView tvWVisitVal;
    @BindView(R.id.tvWGoldenCall)
    TextView tvWGoldenCall;
    @BindView(R.id.tvWGoldenCallVal)
    TextView tvWGoldenCallVal;
    @BindView(R.id.tvWTotalCalls)
    TextView tvWTotalCalls;
    @BindView(R.id.tvWTotalCallVal)
    TextView tvWTotalCallVal;
    /**
     * M rows show month progress as achieved/target. They are made visible for every rule code
     * from "1" to "7" regardless of interval, and their text is written by
     * setDataInMonthContainer.
     */
    @BindView(R.id.tvMOrder)
    TextView tvMOrder;
    @BindView(R.id.tvMOrderVal)
    TextView tvMOrderVal;
    @BindView(R.id.tvMOrderAmt)
    TextView tvMOrderAmt;
    @BindView(R.id.tvMOrderAmountVal)
    TextView tvMOrderAmountVal;
    @BindView(R.id.tvMCollection)
    TextView tvMCollection;
    @BindView(R.id.tvMCollectionVal)
    TextView tvMCollectionVal;
    @BindView(R.id.tvMCollectionAmt)
    TextView tvMCollectionAmt;
    @BindView(R.id.tvMCollectionAmtVal)
    TextView tvMCollectionAmtVal;
    @BindView(R.id.tvMVisits)
    TextView tvMVisits;
    @BindView(R.id.tvMVisitVal)
    TextView tvMVisitVal;
    @BindView(R.id.tvMGoldenCall)
    TextView tvMGoldenCall;
    @BindView(R.id.tvMGoldenCallVal)
    TextView tvMGoldenCallVal;
    @BindView(R.id.tvMTotalCalls)
    TextView tvMTotalCalls;
    @BindView(R.id.tvMTotalCallVal)
    TextView tvMTotalCallVal;
    private String etStartDateVal;
    private String etEndDateVal;
    private Date date1;
    private Date date2;
    /**
     * Set to this in onCreate and used for preferences, resources, toasts and the progress dialog.
     */
    private Context mContext;
    /**
     * Read from the default shared preference "use_nepali_date", which gives false when unset.
     */
    private boolean showNepaliDate;
    private Calendar[] targetDates;
    private Calendar startCalendar;

    /**
     * All three toggle groups are set to require a selection in onCreate, so the last checked
     * button in each cannot be unchecked.
     */
    @BindView(R.id.monthlySwitch)
    MaterialButtonToggleGroup monthlySwitch;
    @BindView(R.id.DailySwitch)
    MaterialButtonToggleGroup dailySwitch;
    @BindView(R.id.weeklySwitch)
    MaterialButtonToggleGroup weeklySwitch;
    /**
     * Month label button. onCreate sets it from the local calendar, and setDataInMonthContainer
     * overwrites it with the server's "month" string.
     */
    @BindView(R.id.monthT)
    MaterialButton thisMonth;
    Calendar cal;
    private EditText etStartDate;
    private EditText etEndDate;
    private AlertDialog alertDialog;
    private Integer activeDatePicker = null;
    String convertedDate1 = "";
    /**
     * dataOfCurrentMonth keeps the parsed "data" payload of the last successful response. It is
     * assigned before anything is read from it, so it stays set even if later parsing throws.
     */
    JsonElement dataOfCurrentMonth = null, dataOfPrevMonth = null;

    /**
     * The layout must be set before ButterKnife.bind so the bound views exist. The employee id and
     * currency symbol must be read before the fetch, because the request body and the response
     * handlers use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_target);

        Toolbar toolbar = findViewById(R.id.toolbar);
        ButterKnife.bind(this);
        mContext = this;
        setSupportActionBar(toolbar);
        // Shows the up arrow, which onOptionsItemSelected handles as android.R.id.home by
        // finishing.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        showNepaliDate = sharedPref.getBoolean("use_nepali_date", false);
        strEmployeeID = MFunction.getMyPrefVal("employee_id", this);
        // The month container stays hidden until a response with data arrives, and it remains
        // hidden when offline or when the request fails.
        container.setVisibility(View.GONE);
        dailySwitch.setSelectionRequired(true);
        weeklySwitch.setSelectionRequired(true);
        monthlySwitch.setSelectionRequired(true);
        // Company currency symbol, prefixed to every order-amount and collection-amount text.
        currencySymbol = MFunction.getCompanySetting("currency_symbol", mContext);
        isNepali = showNepaliDate;
        // Gregorian branch, taken when the Nepali-date preference is off or unset.
        if (isNepali == false) {
            SimpleDateFormat mFormat = new SimpleDateFormat("MM");
            SimpleDateFormat years;
            if (Build.VERSION.SDK_INT >= 24) {
                years = new SimpleDateFormat("YYYY");
            } else {
                years = new SimpleDateFormat("yyyy");
            }

            SimpleDateFormat days = new SimpleDateFormat("dd");

            Date date = new Date();
            Calendar gc = Calendar.getInstance();
            gc.setTime(date);
            gc.add(Calendar.MONTH, -1);

            String monthName1 = new SimpleDateFormat("MMM").format(gc.getTime());
            String year1 = years.format(new Date(gc.getTimeInMillis()));
            String month1 = mFormat.format(new Date(gc.getTimeInMillis()));
            String prevMonthEnd = years.format(new Date(gc.getTimeInMillis())) + "-" + mFormat.format(new Date(gc.getTimeInMillis())) + "-" + String.valueOf(gc.getActualMaximum(Calendar.DAY_OF_MONTH));

            Calendar gc2 = Calendar.getInstance();
            String monthName = new SimpleDateFormat("MMM").format(gc2.getTime());
            String year = years.format(new Date(gc2.getTimeInMillis()));
            String month = mFormat.format(new Date(gc2.getTimeInMillis()));
            String day = days.format(new Date(gc2.getTimeInMillis()));
            String monthEnd = years.format(new Date(gc2.getTimeInMillis())) + "-" + mFormat.format(new Date(gc2.getTimeInMillis())) + "-" + String.valueOf(gc2.getActualMaximum(Calendar.DAY_OF_MONTH));
            // The month name comes from the "MMM" pattern in the default locale, so an English
            // device shows something like "This Month (Mar)". The label is replaced if the fetch
            // succeeds.
            thisMonth.setText("This Month " + "(" + monthName + ")");
        } else {
            //nep date
            Date date = new Date();
            Calendar gc = Calendar.getInstance();
            gc.setTime(date);
            // Steps back one calendar month. Calendar.add clamps the day when the earlier month is
            // shorter, so the 31st maps to the last day of a 30-day month.
            gc.add(Calendar.MONTH, -1);

            SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
            String dateneeEngPrev = df2.format(gc.getTime());
            // Maps the English date, formatted as yyyy-MM-dd, to its Nepali year, month and day
            // through NepaliEngDate.
            NepaliEngDate dateNepOfPrevMonth = NepaliEngDate.findByEngDate(dateneeEngPrev);

            // zero-pad single digit months
            String monthPrefix = dateNepOfPrevMonth.getMonth();
            // The month string may be unpadded, so a single-digit month "5" becomes "05" and the
            // range strings keep a yyyy-MM-dd shape.
            if (dateNepOfPrevMonth.getMonth().length() == 1) {
                monthPrefix = "0" + dateNepOfPrevMonth.getMonth();
            }
            // The previous Nepali month runs from day 01 to the day count from
            // getNumberOfDaysInMonth. For example, month "5" with 31 days gives year-05-01 to
            // year-05-31.
            previousMonthStart = dateNepOfPrevMonth.getYear() + "-" + monthPrefix + "-" + "01";
            previousMonthEnd = dateNepOfPrevMonth.getYear() + "-" + monthPrefix + "-" + NepaliEngDate.getNumberOfDaysInMonth(dateNepOfPrevMonth.getMonth(), dateNepOfPrevMonth.getYear());
            // The short month-name array is zero-based, so Nepali month "5" reads index 4.
            // parseInt receives the unpadded month string.
            String previousMonthName = mContext.getResources().getStringArray(R.array.nepali_calendar_months_short)[Integer.parseInt(dateNepOfPrevMonth.getMonth()) - 1];

            //Current
            Calendar gc2 = Calendar.getInstance();
            SimpleDateFormat df3 = new SimpleDateFormat("yyyy-MM-dd");
            String dateneedEngCurrent = df3.format(gc2.getTime());

            NepaliEngDate dateNepOfCurrentMonth = NepaliEngDate.findByEngDate(dateneedEngCurrent);

            String currentMonthPrefix = dateNepOfCurrentMonth.getMonth();
            if (dateNepOfCurrentMonth.getMonth().length() == 1) {
                currentMonthPrefix = "0" + dateNepOfCurrentMonth.getMonth();
            }
            // The current range starts at today's Nepali day of month and ends at that month's
            // last day from getNumberOfDaysInMonth.
            ThisMonthStart = dateNepOfCurrentMonth.getYear() + "-" + currentMonthPrefix + "-" + dateNepOfCurrentMonth.getDayOfMonth();
            ThisMonthEnd = dateNepOfCurrentMonth.getYear() + "-" + currentMonthPrefix + "-" + NepaliEngDate.getNumberOfDaysInMonth(dateNepOfCurrentMonth.getMonth(), dateNepOfCurrentMonth.getYear());
            String CurrentMonthName = mContext.getResources().getStringArray(R.array.nepali_calendar_months_short)[Integer.parseInt(dateNepOfCurrentMonth.getMonth()) - 1];


            // Uses the Nepali short month name, looked up the same way as the previous month's
            // name.
            thisMonth.setText("This Month " + "(" + CurrentMonthName + ")");
        }

        Log.d("AjDebugTarget", "check month is nepali " + isNepali);
        // The network check gates the fetch. When offline, only a toast appears, no dialog is
        // created and the month container stays hidden.
        if (MFunction.isInternetAvailable(mContext)) {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setTitle("Fetching Target");
            progressDialog.setMessage(mContext.getString(R.string.text_please_wait_dot));
            // Not cancelable, so the screen stays blocked until one of the request callbacks
            // dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            fetchTargetOfCurrentMonth();

        } else {
            Toast.makeText(mContext, "Please connect to internet", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Posts a target report request covering today through the last day of the current month, then
     * routes the response into the two display methods. It is called only from onCreate, after
     * progressDialog has been created.
     */
    private void fetchTargetOfCurrentMonth() {

        Map<String, String> params = new HashMap<>();
        SimpleDateFormat mFormat = new SimpleDateFormat("MM");
        SimpleDateFormat years;
        if (Build.VERSION.SDK_INT >= 24) {
            years = new SimpleDateFormat("yyyy");
        } else {
            years = new SimpleDateFormat("yyyy");
        }


        Calendar calProvider = Calendar.getInstance();
        String month = mFormat.format(new Date(calProvider.getTimeInMillis()));
        // Despite its name, _startD holds the last day of the current month: the current year and
        // month followed by getActualMaximum. For example, a 30-day month yields a string ending
        // in "-30".
        String max1 = String.valueOf(calProvider.getActualMaximum(Calendar.DAY_OF_MONTH));
        String _startD = years.format(new Date(calProvider.getTimeInMillis())) + "-" + month + "-" + max1;


        // Today's date is formatted with Locale.US, while the month-end string above uses the
        // default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar calendar = Calendar.getInstance(Locale.US);
        String _endD = sdf.format(calendar.getTime()); //For todays date;

        // from today until the end of the current month
        params.put("id", strEmployeeID);
        // The local names are crossed: _endD (today) is sent as startdate and _startD (month end)
        // as enddate. The offset is always "0".
        params.put("startdate", _endD);
        params.put("enddate", _startD);
        params.put("offset", "0");


        // Every map value is a String, so the body carries the id and offset as JSON strings.
        JSONObject requestBody = new JSONObject(params);
        Log.d(TAG, "@fetchTargetOfCurrentMonth para " + requestBody);

        // POSTs to api/v2/targetReport. Volley delivers both callbacks on the main thread, which
        // lets them update views directly.
        JsonObjectRequest Str = new JsonObjectRequest(Request.Method.POST, "https://backend.example/" + "api/v2/targetReport", requestBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i(TAG, "onResponse:-->" + "\n" + requestBody + "\n" + response.toString());


                try {
                    // The "data" field holds JSON text rather than an object, so it is read as a
                    // string and parsed a second time with Gson. A missing field makes getString
                    // throw into the catch below.
                    String htmlString = response.getString("data");

                    JsonElement jelem = new JsonParser().parse(htmlString);
                    dataOfCurrentMonth = jelem;

                    JsonObject rootObject = jelem.getAsJsonObject();
                    Log.i("onResponse: ", "" + rootObject);


                    // tg_rule, tg_interval and tg_values are parallel arrays, so entry i of each
                    // describes one target.
                    JsonArray tgRule = rootObject.getAsJsonArray("tg_rule");
                    JsonArray tgInterval = rootObject.getAsJsonArray("tg_interval");
                    JsonArray tgValues = rootObject.getAsJsonArray("tg_values");


                    // Row visibility and target texts are set first, then month progress. An
                    // exception in the first call skips the second.
                    setDataOfDailyWeeKlyMonthlyTargetValue(tgRule, tgInterval, tgValues);
                    setDataInMonthContainer(jelem);
                } catch (Exception e) {
                    // Any parse or lookup failure ends up here and only prints a stack trace. The
                    // screen keeps whatever was filled before the failure.
                    e.printStackTrace();
                }

                // Dismissed outside the try, so the dialog closes whether parsing succeeded or
                // not.
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On any Volley error (timeout, HTTP error or no connection), this dismisses the
                // dialog and shows the same connectivity toast.
                Log.e(TAG, error.toString());
                progressDialog.dismiss();
                Toast.makeText(mContext, getString(R.string.text_no_internet_check_connectivity), Toast.LENGTH_SHORT).show();
            }
        }) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Each request carries the shared header map built by MFunction.
                return MFunction.getCommonHeaderForVolley();
            }
        };
        // A 120000 ms timeout with zero retries, so the request is sent once and a timeout goes
        // straight to the error callback.
        Str.setRetryPolicy(new DefaultRetryPolicy(
                120000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        MyApp.getInstance().addToRequestQueue(Str);

    }

    /**
     * Walks the parallel arrays once. For each entry it reads the interval, stores the target
     * value and shows the matching rows. It then rewrites all seven target texts. Rule codes
     * outside "1"–"7" match no case, but they still trigger the text refresh at the end of the
     * iteration.
     */
    private void setDataOfDailyWeeKlyMonthlyTargetValue(JsonArray tg_rule, JsonArray tg_interval, JsonArray tg_values) {
        for (int i = 0; i < tg_rule.size(); i++) {
            String rule = tg_rule.get(i).getAsString();
            switch (rule) {
                case "1":
                    // If tg_interval is shorter than tg_rule or holds a non-numeric entry, this
                    // throws. The caller's catch absorbs it, and the remaining rules and the month
                    // rows are skipped.
                    int interval = tg_interval.get(i).getAsInt();


                    vorderN = tg_values.get(i).getAsString();
                    if (interval == 1) {
                        orderMResult = getFormateString(orderMResult);
                        this.tvTOrder.setVisibility(View.VISIBLE);
                        this.tvTOrderVal.setVisibility(View.VISIBLE);
                        this.tvOrder.setVisibility(View.VISIBLE);
                        this.tvOrderVal.setVisibility(View.VISIBLE);
                    }
                    if (interval == 2) {
                        this.tvTOrder.setVisibility(View.VISIBLE);
                        this.tvTOrderVal.setVisibility(View.VISIBLE);
                        this.tvWOrder.setVisibility(View.VISIBLE);
                        this.tvWOrderVal.setVisibility(View.VISIBLE);
                    }
                    if (interval == 3) {
                        this.tvTOrder.setVisibility(View.VISIBLE);
                        this.tvTOrderVal.setVisibility(View.VISIBLE);

                    }
                    // The month row is shown for every interval value, including values other than
                    // 1–3.
                    this.tvMOrder.setVisibility(View.VISIBLE);
                    this.tvMOrderVal.setVisibility(View.VISIBLE);
                    // Interval words: 1 gives Daily, 2 gives Weekly, and 3 or any other number
                    // gives Monthly.
                    if (interval == 1) {
                        orderN = "Daily";
                    } else if (interval == 2) {
                        orderN = "Weekly";
                    } else {
                        orderN = "Monthly";
                    }
                    break;
                case "2":
                    int interval2 = tg_interval.get(i).getAsInt();

                    vorderV = tg_values.get(i).getAsString();

                    // As with order count, the target row appears for intervals 1–3, the daily row
                    // only for 1 and the weekly row only for 2.
                    if (interval2 == 1) {
                        this.tvTOrderAmt.setVisibility(View.VISIBLE);
                        this.tvTOrderAmountVal.setVisibility(View.VISIBLE);
                        this.tvOrderAmt.setVisibility(View.VISIBLE);
                        this.tvOrderAmountVal.setVisibility(View.VISIBLE);
                        this.tvMOrderAmt.setVisibility(View.VISIBLE);
                        this.tvMOrderAmountVal.setVisibility(View.VISIBLE);
                    }
                    if (interval2 == 2) {
                        this.tvTOrderAmt.setVisibility(View.VISIBLE);
                        this.tvTOrderAmountVal.setVisibility(View.VISIBLE);
                        this.tvWOrderAmt.setVisibility(View.VISIBLE);
                        this.tvWOrderAmountVal.setVisibility(View.VISIBLE);
                        this.tvMOrderAmt.setVisibility(View.VISIBLE);
                        this.tvMOrderAmountVal.setVisibility(View.VISIBLE);


                    }
                    if (interval2 == 3) {
                        this.tvTOrderAmt.setVisibility(View.VISIBLE);
                        this.tvTOrderAmountVal.setVisibility(View.VISIBLE);

                    }
                    this.tvMOrderAmt.setVisibility(View.VISIBLE);
                    this.tvMOrderAmountVal.setVisibility(View.VISIBLE);
                    if (interval2 == 1) {
                        orderV = "Daily";
                    } else if (interval2 == 2) {
                        orderV = "Weekly";
                    } else {
                        orderV = "Monthly";
                    }

                    break;
                case "3":
                    int interval3 = tg_interval.get(i).getAsInt();

                    // Collection count is stored raw and is not passed through getFormateString
                    // when displayed.
                    vcollectionN = tg_values.get(i).getAsString();


                    if (interval3 == 1) {
                        this.tvTCollection.setVisibility(View.VISIBLE);
                        this.tvTCollectionVal.setVisibility(View.VISIBLE);
                        this.tvCollection.setVisibility(View.VISIBLE);
                        this.tvCollectionVal.setVisibility(View.VISIBLE);
                    }
                    if (interval3 == 2) {
                        this.tvTCollection.setVisibility(View.VISIBLE);
                        this.tvTCollectionVal.setVisibility(View.VISIBLE);
                        this.tvWCollection.setVisibility(View.VISIBLE);
                        this.tvWCollectionVal.setVisibility(View.VISIBLE);
                    }
                    if (interval3 == 3) {
                        this.tvTCollection.setVisibility(View.VISIBLE);
                        this.tvTCollectionVal.setVisibility(View.VISIBLE);
                        this.tvMCollection.setVisibility(View.VISIBLE);
                        this.tvMCollectionVal.setVisibility(View.VISIBLE);
                    }
                    this.tvMCollection.setVisibility(View.VISIBLE);
                    this.tvMCollectionVal.setVisibility(View.VISIBLE);
                    if (interval3 == 1) {
                        collectionN = "Daily";
                    } else if (interval3 == 2) {
                        collectionN = "Weekly";
                    } else {
                        collectionN = "Monthly";
                    }
                    break;
                case "4":
                    int interval4 = tg_interval.get(i).getAsInt();

                    // Collection amount is stored raw and later shown after currencySymbol without
                    // number formatting.
                    vcollectionV = tg_values.get(i).getAsString();


                    if (interval4 == 1) {
                        this.tvTCollectionAmt.setVisibility(View.VISIBLE);
                        this.tvTCollectionAmtVal.setVisibility(View.VISIBLE);
                        this.tvCollectionAmt.setVisibility(View.VISIBLE);
                        this.tvCollectionAmtVal.setVisibility(View.VISIBLE);
                    }
                    if (interval4 == 2) {
                        this.tvTCollectionAmt.setVisibility(View.VISIBLE);
                        this.tvTCollectionAmtVal.setVisibility(View.VISIBLE);
                        this.tvWCollectionAmt.setVisibility(View.VISIBLE);
                        this.tvWCollectionAmtVal.setVisibility(View.VISIBLE);
                    }
                    if (interval4 == 3) {
                        this.tvTCollectionAmt.setVisibility(View.VISIBLE);
                        this.tvTCollectionAmtVal.setVisibility(View.VISIBLE);

                    }
                    this.tvMCollectionAmt.setVisibility(View.VISIBLE);
                    this.tvMCollectionAmtVal.setVisibility(View.VISIBLE);
                    if (interval4 == 1) {
                        collectionV = "Daily";
                    } else if (interval4 == 2) {
                        collectionV = "Weekly";
                    } else {
                        collectionV = "Monthly";
                    }
                    break;
                case "5":

                    int interval5 = tg_interval.get(i).getAsInt();

                    // Visit target value, shown raw in the visit target row.
                    vvisitN = tg_values.get(i).getAsString();


                    if (interval5 == 1) {
                        this.tvTVisits.setVisibility(View.VISIBLE);
                        this.tvTVisitVal.setVisibility(View.VISIBLE);
                        this.tvVisits.setVisibility(View.VISIBLE);
                        this.tvVisitVal.setVisibility(View.VISIBLE);
                    }
                    if (interval5 == 2) {
                        this.tvTVisits.setVisibility(View.VISIBLE);
                        this.tvTVisitVal.setVisibility(View.VISIBLE);
                        this.tvWVisits.setVisibility(View.VISIBLE);
                        this.tvWVisitVal.setVisibility(View.VISIBLE);
                    }
                    if (interval5 == 3) {
                        this.tvTVisits.setVisibility(View.VISIBLE);
                        this.tvTVisitVal.setVisibility(View.VISIBLE);
                    }
                    this.tvMVisits.setVisibility(View.VISIBLE);
                    this.tvMVisitVal.setVisibility(View.VISIBLE);
                    if (interval5 == 1) {
                        visitN = "Daily";
                    } else if (interval5 == 2) {
                        visitN = "Weekly";
                    } else {
                        visitN = "Monthly";
                    }
                    break;
                case "6":

                    int interval6 = tg_interval.get(i).getAsInt();

                    // Golden call target value, shown raw in the golden call target row.
                    vgoldenCall = tg_values.get(i).getAsString();


                    if (interval6 == 1) {
                        this.tvTGoldenCall.setVisibility(View.VISIBLE);
                        this.tvTGoldenCallVal.setVisibility(View.VISIBLE);
                        this.tvGoldenCall.setVisibility(View.VISIBLE);
                        this.tvGoldenCallVal.setVisibility(View.VISIBLE);
                    }
                    if (interval6 == 2) {
                        this.tvTGoldenCall.setVisibility(View.VISIBLE);
                        this.tvTGoldenCallVal.setVisibility(View.VISIBLE);
                        this.tvWGoldenCall.setVisibility(View.VISIBLE);
                        this.tvWGoldenCallVal.setVisibility(View.VISIBLE);
                    }
                    if (interval6 == 3) {
                        this.tvTGoldenCall.setVisibility(View.VISIBLE);
                        this.tvTGoldenCallVal.setVisibility(View.VISIBLE);
                    }
                    this.tvMGoldenCall.setVisibility(View.VISIBLE);
                    this.tvMGoldenCallVal.setVisibility(View.VISIBLE);
                    if (interval6 == 1) {
                        goldenCallV = "Daily";
                    } else if (interval6 == 2) {
                        goldenCallV = "Weekly";
                    } else {
                        goldenCallV = "Monthly";
                    }
                    break;
                case "7":
                    int interval7 = tg_interval.get(i).getAsInt();

                    vtotalCall = tg_values.get(i).getAsString();


                    // Total calls shows the daily or weekly pair and the target pair for the same
                    // intervals as the other rules, only in a different statement order.
                    if (interval7 == 1) {
                        this.tvTotalCalls.setVisibility(View.VISIBLE);
                        this.tvTotalCallVal.setVisibility(View.VISIBLE);
                        tvTTotalCalls.setVisibility(View.VISIBLE);
                        tvTTotalCallVal.setVisibility(View.VISIBLE);
                    }
                    if (interval7 == 2) {
                        this.tvWTotalCalls.setVisibility(View.VISIBLE);
                        this.tvWTotalCallVal.setVisibility(View.VISIBLE);
                        tvTTotalCalls.setVisibility(View.VISIBLE);
                        tvTTotalCallVal.setVisibility(View.VISIBLE);
                    }
                    if (interval7 == 3) {
                        tvTTotalCalls.setVisibility(View.VISIBLE);
                        tvTTotalCallVal.setVisibility(View.VISIBLE);
                    }
                    this.tvMTotalCalls.setVisibility(View.VISIBLE);
                    this.tvMTotalCallVal.setVisibility(View.VISIBLE);
                    if (interval7 == 1) {
                        totalCallv = "Daily";
                    } else if (interval7 == 2) {
                        totalCallv = "Weekly";
                    } else {
                        totalCallv = "Monthly";
                    }

                    break;


            }

            // Runs on every iteration and rewrites all seven target texts from the fields set so
            // far. Rules not yet seen show blank values, and when a code repeats, the last entry
            // wins. For example, rule "5" with value "50" and interval 1 shows " : 50 Daily".
            tvTOrderVal.setText(" : " + getFormateString(vorderN) + " " + orderN);
            // Only the order count and order amount go through getFormateString. The two amount
            // texts put currencySymbol before the value.
            tvTOrderAmountVal.setText(" : " + currencySymbol + " " + getFormateString(vorderV) + " " + orderV);
            tvTCollectionVal.setText(" : " + vcollectionN + " " + collectionN);
            tvTCollectionAmtVal.setText(" : " + currencySymbol + " " + vcollectionV + " " + collectionV);
            tvTVisitVal.setText(" : " + vvisitN + " " + visitN);
            tvTGoldenCallVal.setText(" : " + vgoldenCall + " " + goldenCallV);
            tvTTotalCallVal.setText(" : " + vtotalCall + " " + totalCallv);

        }


    }

    /**
     * Fills the month rows from results_currentmonth (achieved) and tg_values_calculated_thismonth
     * (target), both keyed by rule code. A payload that is not a JSON object changes nothing.
     */
    private void setDataInMonthContainer(JsonElement jelem) {
        Log.i(TAG, "@setDataInMonthContainer\n" + jelem);
        if (jelem.isJsonObject()) {


            JsonObject rootObject = jelem.getAsJsonObject();
            // An empty object hides the container. Its missing "month" key then makes the next
            // lookup throw into the caller's catch.
            if (rootObject.size() > 0) {
                this.container.setVisibility(View.VISIBLE);
            } else {
                this.container.setVisibility(View.GONE);
            }


            //set values now
            String monthS = rootObject.get("month").getAsString();
            // The server-provided month name overrides the label set in onCreate. This happens
            // before any row is filled.
            thisMonth.setText("This Month " + "(" + monthS + ")");

            JsonArray tgRule = rootObject.getAsJsonArray("tg_rule");
            JsonObject resultObjectInside = rootObject.getAsJsonObject("results_currentmonth");
            JsonObject tgJsonObject = rootObject.getAsJsonObject("tg_values_calculated_thismonth");

            for (int i = 0; i < tgRule.size(); i++) {
                String rule = tgRule.get(i).getAsString();
                // A rule of "a", in any letter case, ends the whole method, not just this
                // iteration, so rules after it keep their earlier texts.
                if (rule.equalsIgnoreCase("a")) {
                    return;
                }
                String tgVal = "", resVal = "";
                // Each rule code must be a key in both objects. A missing key gives null from get,
                // and getAsString then throws into the caller's catch.
                tgVal = tgJsonObject.get(rule).getAsString();
                resVal = resultObjectInside.get(rule).getAsString();

                tgVal = getFormateString(tgVal);
                resVal = getFormateString(resVal);
                Log.d(TAG, "Rule " + rule + " " + tgVal + " " + resVal);

                // data is used for counts and data1 for amounts. If formatting leaves 12 and 50,
                // data reads ": 12/50 " and data1 puts currencySymbol before each number.
                String data = ": " + resVal + "/" + tgVal + " ";
                String data1 = ": " + currencySymbol + " " + resVal + "/" + currencySymbol + " " + tgVal + " ";
                // Codes 1, 3, 5, 6 and 7 use data, codes 2 and 4 use data1, and any other code
                // changes no view.
                switch (rule) {

                    case "1":
                        this.tvMOrderVal.setText(data);
                        this.tvMOrder.setVisibility(View.VISIBLE);
                        this.tvMOrderVal.setVisibility(View.VISIBLE);

                        break;
                    case "2":
                        this.tvMOrderAmountVal.setText(data1);
                        this.tvMOrderAmt.setVisibility(View.VISIBLE);
                        this.tvMOrderAmountVal.setVisibility(View.VISIBLE);

                        break;
                    case "3":
                        this.tvMCollectionVal.setText(data);
                        this.tvMCollection.setVisibility(View.VISIBLE);
                        this.tvMCollectionVal.setVisibility(View.VISIBLE);
                        break;
                    case "4":
                        this.tvMCollectionAmtVal.setText(data1);
                        this.tvMCollectionAmt.setVisibility(View.VISIBLE);
                        this.tvMCollectionAmtVal.setVisibility(View.VISIBLE);
                        break;
                    case "5":
                        //visit
                        this.tvMVisitVal.setText(data);
                        this.tvMVisits.setVisibility(View.VISIBLE);
                        this.tvMVisitVal.setVisibility(View.VISIBLE);
                        break;
                    case "6":
                        this.tvMGoldenCallVal.setText(data);
                        this.tvMGoldenCall.setVisibility(View.VISIBLE);
                        this.tvMGoldenCallVal.setVisibility(View.VISIBLE);
                        break;
                    case "7":
                        this.tvMTotalCallVal.setText(data);
                        this.tvMTotalCalls.setVisibility(View.VISIBLE);
                        this.tvMTotalCallVal.setVisibility(View.VISIBLE);
                        break;

                }


            }
            return;
        }

    }


    /**
     * Number formatting is delegated to MFunction.getBeatifulStrFromDoubleStr. This wrapper only
     * adds a debug log of the input and the output.
     */
    private String getFormateString(String doubleStr) {

        String qtyReq = MFunction.getBeatifulStrFromDoubleStr(doubleStr);
        Log.d(TAG, "@getFormateString  " + doubleStr + "  " + qtyReq);
        return qtyReq;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater menuInflater = getMenuInflater();
        // Inflates the target menu, which holds the calendar action. Returning true lets the menu
        // show.
        menuInflater.inflate(R.menu.activity_menu_target, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {


            // The calendar action opens ActivityTargetFilter on top of this screen, which stays on
            // the back stack.
            case R.id.calendar:
                Intent intent = new Intent(mContext, ActivityTargetFilter.class);
                startActivity(intent);
                return true;

            // The toolbar up arrow closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


}
