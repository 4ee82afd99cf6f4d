/*
 * Shows three blocks of sales target figures, each filled from its own POST to the same target
 * report endpoint; the requests differ only in the offset they send (1, 2 or 3). The requests run
 * one after another: onCreate shows a blocking progress dialog and calls fetchTargetFilter, whose
 * response handler calls fetchTargetFilter2, whose handler in turn calls fetchTargetFilter3. Only
 * the third handler reveals container, and on a normal response only it closes the dialog. Each
 * handler reads a "data" object of the same shape and walks its tg_rule list to choose which rows
 * to show. Each row's text pairs the results_currentmonth value with the
 * tg_values_calculated_thismonth value. The steps share the employee id, the currency prefix and
 * the progress dialog, and a Volley error at any step dismisses the dialog and ends the chain.
 */
package com.cysario.delta_sales_app.delta_sales_app.target;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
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
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one set of row views and one set of string fields per block. Views named with a T after
 * tv, together with tvTargetText and conTarget, show the first response. The unprefixed row views,
 * with tvAchievementText and conTarget2, show the second. The M-prefixed views, with conMTarget,
 * show the third.
 */
public class ActivityTargetFilter extends AppCompatActivity {

    /**
     * Tag for the full endpoint, request and response dump that each handler logs.
     */
    private static final String TAG = "ActivityTargetFilter";
    @BindView(R.id.tvTargetText)
    TextView tvTargetText;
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
     * Made visible only by the third response handler, in each of its handled outcomes: filled
     * data, empty data or a JSON parse failure.
     */
    @BindView(R.id.container)
    ConstraintLayout container;

    /**
     * Receives the month string of the second response; the rows below it belong to that block,
     * which sits in conTarget2.
     */
    @BindView(R.id.tvAchievementText)
    TextView tvAchievementText;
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
     * Set to this activity in onCreate and used for preferences, company settings, the dialog and
     * toasts.
     */
    Context mContext;
    /**
     * Read once from stored preferences in onCreate and sent as the id of every one of the three
     * requests.
     */
    String strEmployeeID;

    /**
     * Receives the month string of the third response; the rows below it belong to conMTarget.
     */
    @BindView(R.id.tvMTargetText)
    TextView tvMTargetText;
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
    /**
     * Hidden in onCreate. Shown by the first handler when data is a non-empty object, and hidden
     * again on a rule "a", on empty or non-object data, or on a JSON parse error.
     */
    @BindView(R.id.conTarget)
    ConstraintLayout conTarget;
    /**
     * Same life cycle as conTarget, driven by the second response.
     */
    @BindView(R.id.conTarget2)
    ConstraintLayout conTarget2;
    /**
     * Same life cycle as conTarget, driven by the third response.
     */
    @BindView(R.id.conMTarget)
    ConstraintLayout conMTarget;

    /**
     * Created and shown only when onCreate finds a connection. Every dismiss call sits in a
     * response path, which runs only after a request was queued from that same branch.
     */
    ProgressDialog progressDialog;
    /**
     * Company currency setting plus a trailing space, placed in front of both halves of each
     * amount row.
     */
    private String currencySymbol;

    /**
     * Strings filled by the first handler, two per rule key. Names ending in Result or VResult
     * take the tg_values_calculated_thismonth entry, and the partner field takes the
     * results_currentmonth entry. A field whose rule is not listed in tg_rule stays null.
     */
    String month1, month2, month3, order1Result, order1Number, order1VResult, order1Value, collection1Result,
            collection1Number, collection1VResult, collection1Value, visit1Number, visit1Result,
            golden1Result, golden1Call, total1Call, tCall1Result;

    /**
     * Same two-per-rule layout, filled by the second handler.
     */
    String order2Result, order2Number, order2VResult, order2Value, collection2Result,
            collection2Number, collection2VResult, collection2Value, visit2Number, visit2Result, golden2Result,
            golden2Call, total2Call, tCall2Result;

    /**
     * Same two-per-rule layout, filled by the third handler.
     */
    String order3Result, order3Number, order3VResult, order3Value, collection3Result,
            collection3Number, collection3VResult, collection3Value, visit3Number, visit3Result, golden3Result,
            golden3Call, total3Call, tCall3Result;
    private boolean showNepaliDate;
    boolean isNepali;

    /**
     * Binds views, reads the settings, hides the three blocks and starts the request chain only if
     * a connection is reported.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_target_filter);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // bind must run before any @BindView field is used; the visibility calls below depend on
        // it.
        ButterKnife.bind(this);
        mContext = this;
        setSupportActionBar(toolbar);
        // The toolbar was installed on the line above, so the action bar exists here; its up arrow
        // is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        showNepaliDate = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("use_nepali_date", false);
        strEmployeeID = MFunction.getMyPrefVal("employee_id", this);
        isNepali = showNepaliDate;
        // All three blocks start hidden. Each is shown only by its own response handler, so a
        // block whose request fails or returns empty data never appears.
        conTarget.setVisibility(View.GONE);
        conTarget2.setVisibility(View.GONE);
        conMTarget.setVisibility(View.GONE);
        // Stored with a trailing space so that amount rows read symbol, space, value.
        currencySymbol = MFunction.getCompanySetting("currency_symbol", mContext) + " ";
        // Without a connection no dialog is created and no request is sent, so only the toast
        // appears and the blocks stay hidden.
        if (MFunction.isInternetAvailable(mContext)) {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setTitle("Fetching Target");
            progressDialog.setMessage(mContext.getString(R.string.text_please_wait_dot));
            // Not cancelable, so the dialog closes only through a dismiss in one of the response
            // handlers.
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Starts the three-request chain; the second and third requests are queued from inside
            // the earlier handlers, not from here.
            fetchTargetFilter();
        } else {
            Toast.makeText(mContext, "Please connect to internet", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The up arrow finishes the activity and reports the event as handled. Any other item also
     * reaches finish before the superclass call, so every menu selection closes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        finish();
        return super.onOptionsItemSelected(item);
    }


    /**
     * Builds the request body shared by all three calls: the employee id, today's date as
     * startdate, the last day of the current month as enddate, and the given offset. Only the
     * offset differs between fetchTargetFilter (1), fetchTargetFilter2 (2) and fetchTargetFilter3
     * (3).
     */
    private JSONObject getRequestParamter(String offset) {

        String monthNumber;
        SimpleDateFormat monthdf, yeardf;

        // MM gives a zero-padded two-digit month number.
        monthdf = new SimpleDateFormat("MM");
        // calendar year of the current date
        yeardf = new SimpleDateFormat("yyyy");
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("MMM");
        String monthName = format.format(calendar.getTime());
        // now and calendar hold the same instant, so the month and year come from a single reading
        // of the clock.
        Date now = new Date(calendar.getTimeInMillis());
        // monthNumber is zero-padded, and the day appended to enddate comes from getActualMaximum,
        // which is at least 28. enddate therefore always has the yyyy-MM-dd shape; in a 30-day
        // month its day part is 30.
        monthNumber = monthdf.format(now);
        String year = yeardf.format(now);

        // last day of the current month
        String enddate = year + "-" + monthNumber + "-"
                + Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);

        Log.i("fetchTargetFilter: ", "" + year + "-" + monthNumber);
        Map<String, String> map = new HashMap<>();
        // Locale.US keeps the formatted digits ASCII whatever the device locale is.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // startdate is the current day, not the first of the month.
        String startDate = df.format(Calendar.getInstance(Locale.US).getTime());

        // Every value in the map is a String, so offset goes out as a JSON string such as "1", not
        // as a number.
        map.put("id", strEmployeeID);
        map.put("startdate", startDate);
        map.put("enddate", enddate);
        map.put("offset", offset);

        return new JSONObject(map);
    }

    /**
     * Sends the offset 1 request and fills the first block from its response. It then hands off to
     * fetchTargetFilter2 unless Volley reports an error or an exception the catch does not list
     * escapes the handler.
     */
    private void fetchTargetFilter() {

        JSONObject params = getRequestParamter("1");
        Log.i("fetchTargetFilter: ", params.toString());

        final String endPoint = "https://app.sales-portal.example/api/v2/targetReport";

        // POSTs params as the JSON body; the anonymous subclass below only overrides the headers.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, endPoint, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(TAG, "onResponse: " + endPoint + "-->\n" + params + "\n" + response.toString());
                        try {
                            JsonParser parser = new JsonParser();
                            // getString("data") throws JSONException when "data" is missing. That
                            // lands in the catch below, which hides this block like a non-object
                            // "data". A present value is turned into JSON text and parsed again
                            // with Gson.
                            JsonElement el = parser.parse(response.getString("data"));
                            // Only a non-empty JSON object fills the block. An array, a primitive,
                            // JSON null or {} goes to the else branch, which hides conTarget but
                            // still moves on to the next request.
                            if (el.isJsonObject() && el.getAsJsonObject().size() > 0) {
                                JsonObject target = el.getAsJsonObject();
                                Log.i("onResponse1: ", "" + target);
                                // Always true after the check above; the block becomes visible
                                // before the rule loop, which can hide it again.
                                if (target.size() > 0) {
                                    conTarget.setVisibility(View.VISIBLE);

                                }

                                // "month", "tg_rule", "tg_interval" and both value objects must
                                // all be present in a non-empty object; a missing key here ends
                                // the handler before the next request is queued.
                                String month = target.get("month").getAsString();
                                JsonArray tgRule = target.getAsJsonArray("tg_rule");
                                JsonArray tgInterval = target.getAsJsonArray("tg_interval");
                                JsonObject result_currentMonth
                                        = target.getAsJsonObject("results_currentmonth");
                                JsonObject tg_currentMonth = target.getAsJsonObject("tg_values_calculated_thismonth");

                                // tg_rule and tg_interval are read at the same index i.
                                // tg_interval therefore needs at least as many entries as the
                                // rules the loop reaches before a break, or the read throws.
                                for (int i = 0; i < tgRule.size(); i++) {
                                    String tg_rule = tgRule.get(i).getAsString();
                                    // A rule equal to "a" in any letter case hides the whole block
                                    // and stops the loop. Rows already shown for earlier rules
                                    // stay visible inside the hidden block, and the row texts
                                    // below are still written.
                                    if (tg_rule.equalsIgnoreCase("a")) {
                                        conTarget.setVisibility(View.GONE);
                                        break;
                                    } else {

                                        // Each key from 1 to 7 reads the entry with that same key
                                        // from both value objects and shows its label and value
                                        // views; any other key passes through with no effect. For
                                        // example, tg_rule ["1","5"] shows only the tvTOrder and
                                        // tvTVisits rows.
                                        switch (tg_rule) {
                                            case "1":
                                                int interval = tgInterval.get(i).getAsInt();
                                                Log.i("check_arr: ", "hello");
                                                // getAsString fails with an exception if either
                                                // value object lacks key 1; the same holds for each
                                                // other key in its own case.
                                                order1Result = tg_currentMonth.get("1").getAsString();
                                                order1Number = result_currentMonth.get("1").getAsString();
                                                Log.i("check_arr", order1Result + "");
                                                tvTOrder.setVisibility(View.VISIBLE);
                                                tvTOrderVal.setVisibility(View.VISIBLE);
                                                break;
                                            case "2":
                                                int interval2 = tgInterval.get(i).getAsInt();
                                                order1VResult = tg_currentMonth.get("2").getAsString();
                                                order1Value = result_currentMonth.get("2").getAsString();
                                                tvTOrderAmt.setVisibility(View.VISIBLE);
                                                tvTOrderAmountVal.setVisibility(View.VISIBLE);
                                                break;
                                            case "3":
                                                int interval3 = tgInterval.get(i).getAsInt();
                                                collection1Result = tg_currentMonth.get("3").getAsString();
                                                collection1Number = result_currentMonth.get("3").getAsString();
                                                tvTCollection.setVisibility(View.VISIBLE);
                                                tvTCollectionVal.setVisibility(View.VISIBLE);
                                                break;
                                            case "4":
                                                int interval4 = tgInterval.get(i).getAsInt();
                                                collection1VResult = tg_currentMonth.get("4").getAsString();
                                                collection1Value = result_currentMonth.get("4").getAsString();
                                                tvTCollectionAmt.setVisibility(View.VISIBLE);
                                                tvTCollectionAmtVal.setVisibility(View.VISIBLE);
                                                break;
                                            case "5":
                                                int interval5 = tgInterval.get(i).getAsInt();
                                                visit1Result = tg_currentMonth.get("5").getAsString();
                                                visit1Number = result_currentMonth.get("5").getAsString();
                                                tvTVisits.setVisibility(View.VISIBLE);
                                                tvTVisitVal.setVisibility(View.VISIBLE);
                                                break;
                                            case "6":
                                                int interval6 = tgInterval.get(i).getAsInt();
                                                golden1Result = tg_currentMonth.get("6").getAsString();
                                                golden1Call = result_currentMonth.get("6").getAsString();
                                                tvTGoldenCall.setVisibility(View.VISIBLE);
                                                tvTGoldenCallVal.setVisibility(View.VISIBLE);
                                                break;
                                            case "7":
                                                int interval7 = tgInterval.get(i).getAsInt();
                                                tCall1Result = tg_currentMonth.get("7").getAsString();
                                                total1Call = result_currentMonth.get("7").getAsString();
                                                tvTTotalCalls.setVisibility(View.VISIBLE);
                                                tvTTotalCallVal.setVisibility(View.VISIBLE);
                                                break;
                                        }
                                    }
                                }
                                // The month string is shown as given, with no date formatting.
                                tvTargetText.setText(month);

                                // Every row text is written whether or not its rule was listed.
                                // The results_currentmonth value goes through getFormateString,
                                // and the tg value is appended as received. With order1Number "12"
                                // and order1Result "20", the row reads " : ", then the formatted
                                // 12, then "/20 ".
                                tvTOrderVal.setText(" : " + getFormateString(order1Number) + "/" + order1Result + " ");
                                // Amount rows put currencySymbol in front of both halves: symbol,
                                // space, formatted value, slash, symbol again, then the raw tg
                                // value.
                                tvTOrderAmountVal.setText(" : " + currencySymbol + getFormateString(order1Value)
                                        + "/" + currencySymbol + order1VResult + " ");
                                tvTCollectionVal.setText(" : " + getFormateString(collection1Number) + "/" + collection1Result + " ");
                                tvTCollectionAmtVal.setText(" : " + currencySymbol + getFormateString(collection1Value)
                                        + "/" + currencySymbol + collection1VResult + " ");
                                tvTVisitVal.setText(" : " + getFormateString(visit1Number) + "/" + (visit1Result) + " ");
                                tvTGoldenCallVal.setText(" : " + getFormateString(golden1Call) + "/" + golden1Result + " ");
                                tvTTotalCallVal.setText(" : " + getFormateString(total1Call) + "/" + tCall1Result + " ");

                            } else {
                                conTarget.setVisibility(View.GONE);
                            }
                            // Chains to the second request after both the filled and the empty
                            // outcome.
                            fetchTargetFilter2();

                        } catch (JSONException | JsonParseException e) {
                            e.printStackTrace();
                            // A JSON parse failure hides only this block and keeps the chain
                            // going, so the later blocks can still load.
                            conTarget.setVisibility(View.GONE);
                            fetchTargetFilter2();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP error the dialog closes and no further request is
                        // queued. The later blocks stay hidden, and container is not made visible
                        // by this activity.
                        Log.e("odometer_sync", error.toString());
                        progressDialog.dismiss();
                    }
                }) {

            // Sends JSON content headers and the auth token. If getAuthToken throws, the exception
            // is printed and the request goes out without an Authorization header.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                params.put("Accept", "application/json");
                try {
                    params.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return params;
            }
        };

        // Adding request to request queue
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The retry policy set just above allows one attempt with a 120000 ms (two minute) timeout
        // and no retries, so a slow server goes straight to the error listener.
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Same flow as fetchTargetFilter, but with offset 2: it fills the unprefixed rows,
     * tvAchievementText and conTarget2, then calls fetchTargetFilter3 after every handled outcome.
     */
    private void fetchTargetFilter2() {
        JSONObject params = getRequestParamter("2");

        final String endPoint = "https://app.sales-portal.example/api/v2/targetReport";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, endPoint, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(TAG, "onResponse: " + endPoint + "-->\n" + params + "\n" + response.toString());
                        try {
                            JsonParser parser = new JsonParser();
                            JsonElement el = parser.parse(response.getString("data"));
                            // Same non-empty object test; otherwise conTarget2 is hidden and the
                            // chain moves on to the third request.
                            if (el.isJsonObject() && el.getAsJsonObject().size() > 0) {
                                JsonObject target = el.getAsJsonObject();
                                Log.i("onResponse: ", "" + target);
                                if (target.size() > 0) {
                                    conTarget2.setVisibility(View.VISIBLE);
                                }
                                // Needs the same keys as the first response; here a missing one
                                // also keeps fetchTargetFilter3 from being queued.
                                String month = target.get("month").getAsString();
                                JsonArray tgRule = target.getAsJsonArray("tg_rule");
                                JsonArray tgInterval = target.getAsJsonArray("tg_interval");
                                JsonObject result_currentMonth
                                        = target.getAsJsonObject("results_currentmonth");
                                JsonObject tg_currentMonth = target.getAsJsonObject("tg_values_calculated_thismonth");

                                for (int i = 0; i < tgRule.size(); i++) {
                                    String tg_rule = tgRule.get(i).getAsString();
                                    // Rule "a" hides conTarget2 and ends the loop, as in the first
                                    // handler.
                                    if (tg_rule.equalsIgnoreCase("a")) {
                                        conTarget2.setVisibility(View.GONE);
                                        break;
                                    } else {
                                        // Keys 1 to 7 fill the second-block fields from the two
                                        // value objects and show the matching unprefixed rows.
                                        switch (tg_rule) {
                                            case "1":
                                                int interval = tgInterval.get(i).getAsInt();
                                                order2Result = tg_currentMonth.get("1").getAsString();
                                                order2Number = result_currentMonth.get("1").getAsString();
                                                Log.i("check_arr", order1Result + "");
                                                tvOrder.setVisibility(View.VISIBLE);
                                                tvOrderVal.setVisibility(View.VISIBLE);
                                                break;
                                            case "2":
                                                int interval2 = tgInterval.get(i).getAsInt();
                                                order2VResult = tg_currentMonth.get("2").getAsString();
                                                order2Value = result_currentMonth.get("2").getAsString();
                                                tvOrderAmt.setVisibility(View.VISIBLE);
                                                tvOrderAmountVal.setVisibility(View.VISIBLE);
                                                break;
                                            case "3":
                                                int interval3 = tgInterval.get(i).getAsInt();

                                                collection2Result = tg_currentMonth.get("3").getAsString();
                                                collection2Number = result_currentMonth.get("3").getAsString();
                                                tvCollection.setVisibility(View.VISIBLE);
                                                tvCollectionVal.setVisibility(View.VISIBLE);
                                                break;
                                            case "4":
                                                int interval4 = tgInterval.get(i).getAsInt();
                                                collection2VResult = tg_currentMonth.get("4").getAsString();
                                                collection2Value = result_currentMonth.get("4").getAsString();
                                                tvCollectionAmt.setVisibility(View.VISIBLE);
                                                tvCollectionAmtVal.setVisibility(View.VISIBLE);
                                                break;
                                            case "5":
                                                int interval5 = tgInterval.get(i).getAsInt();
                                                visit2Result = tg_currentMonth.get("5").getAsString();
                                                visit2Number = result_currentMonth.get("5").getAsString();
                                                tvVisits.setVisibility(View.VISIBLE);
                                                tvVisitVal.setVisibility(View.VISIBLE);
                                                break;
                                            case "6":
                                                int interval6 = tgInterval.get(i).getAsInt();
                                                golden2Result = tg_currentMonth.get("6").getAsString();
                                                golden2Call = result_currentMonth.get("6").getAsString();
                                                tvGoldenCall.setVisibility(View.VISIBLE);
                                                tvGoldenCallVal.setVisibility(View.VISIBLE);
                                                break;
                                            case "7":
                                                int interval7 = tgInterval.get(i).getAsInt();
                                                tCall2Result = tg_currentMonth.get("7").getAsString();
                                                total2Call = result_currentMonth.get("7").getAsString();
                                                tvTotalCalls.setVisibility(View.VISIBLE);
                                                tvTotalCallVal.setVisibility(View.VISIBLE);
                                                break;
                                        }
                                    }
                                }
                                tvAchievementText.setText(month);
                                // Same text format as the first block: the formatted
                                // results_currentmonth value, a slash, then the raw tg value.
                                tvOrderVal.setText(" : " + getFormateString(order2Number) + "/" + order2Result + " ");
                                // Unlike the other rows, order2Value is first joined with an empty
                                // string, so a null field reaches getFormateString as the text
                                // "null".
                                tvOrderAmountVal.setText(" : " + currencySymbol + getFormateString(order2Value + "")
                                        + "/" + currencySymbol + order2VResult + " ");
                                tvCollectionVal.setText(" : " + getFormateString(collection2Number) + "/" + collection2Result + " ");
                                tvCollectionAmtVal.setText(" : " + currencySymbol + getFormateString(collection2Value)
                                        + "/" + currencySymbol + collection2VResult + " ");
                                tvVisitVal.setText(" : " + getFormateString(visit2Number) + "/" + visit2Result + " ");
                                tvGoldenCallVal.setText(" : " + getFormateString(golden2Call) + "/" + golden2Result + " ");
                                tvTotalCallVal.setText(" : " + getFormateString(total2Call) + "/" + tCall2Result + " ");
                            } else {
                                conTarget2.setVisibility(View.GONE);
                            }
                            // Queues the last request after both the filled and the empty outcome.
                            fetchTargetFilter3();

                        } catch (JSONException | JsonParseException e) {
                            e.printStackTrace();
                            // A parse failure hides conTarget2 and still moves on to the third
                            // request.
                            conTarget2.setVisibility(View.GONE);
                            fetchTargetFilter3();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // An error here ends the chain before the third request, so conMTarget and
                        // container stay as they were.
                        Log.e("odometer_sync", error.toString());
                        progressDialog.dismiss();
                    }
                }) {

            // Same headers, and the same missing-token behaviour, as the first request.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("Content-Type", "application/json");
                params.put("Accept", "application/json");
                try {
                    params.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return params;
            }
        };

        // Adding request to request queue
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // One attempt with a two minute timeout, as for the first request.
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Last step of the chain, with offset 3: it fills the M-prefixed rows, tvMTargetText and
     * conMTarget. In each handled outcome it reveals container and dismisses the progress dialog,
     * and it queues no further request.
     */
    private void fetchTargetFilter3() {
        JSONObject params = getRequestParamter("3");
        final String endPoint = "https://app.sales-portal.example/api/v2/targetReport";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, endPoint, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(TAG, "onResponse: " + endPoint + "-->\n" + params + "\n" + response.toString());

                        try {
                            JsonParser parser = new JsonParser();
                            JsonElement el = parser.parse(response.getString("data"));
                            // Same non-empty object test as the first two handlers.
                            if (el.isJsonObject() && el.getAsJsonObject().size() > 0) {
                                JsonObject target = el.getAsJsonObject();
                                Log.i("onResponse: ", "" + target);
                                if (target.size() > 0) {
                                    conMTarget.setVisibility(View.VISIBLE);
                                }

                                JsonArray tgRule = target.getAsJsonArray("tg_rule");
                                String month = target.get("month").getAsString();
                                JsonArray tgInterval = target.getAsJsonArray("tg_interval");
                                JsonObject result_currentMonth
                                        = target.getAsJsonObject("results_currentmonth");
                                JsonObject tg_currentMonth = target.getAsJsonObject("tg_values_calculated_thismonth");
                                for (int i = 0; i < tgRule.size(); i++) {


                                    String tg_rule = tgRule.get(i).getAsString();
                                    // Rule "a" hides conMTarget and ends the loop.
                                    if (tg_rule.equalsIgnoreCase("a")) {
                                        conMTarget.setVisibility(View.GONE);
                                        break;
                                    } else {

                                        // Keys 1 to 7 fill the third-block fields and show the
                                        // matching M-prefixed rows.
                                        switch (tg_rule) {
                                            case "1":
                                                int interval = tgInterval.get(i).getAsInt();

                                                order3Result = tg_currentMonth.get("1").getAsString();
                                                order3Number = result_currentMonth.get("1").getAsString();
                                                Log.i("check_arr", order1Result + "");
                                                tvMOrder.setVisibility(View.VISIBLE);
                                                tvMOrderVal.setVisibility(View.VISIBLE);
                                                break;
                                            case "2":
                                                int interval2 = tgInterval.get(i).getAsInt();
                                                order3VResult = tg_currentMonth.get("2").getAsString();
                                                order3Value = result_currentMonth.get("2").getAsString();
                                                tvMOrderAmt.setVisibility(View.VISIBLE);
                                                tvMOrderAmountVal.setVisibility(View.VISIBLE);
                                                break;
                                            case "3":
                                                int interval3 = tgInterval.get(i).getAsInt();
                                                collection3Result = tg_currentMonth.get("3").getAsString();
                                                collection3Number = result_currentMonth.get("3").getAsString();
                                                tvMCollection.setVisibility(View.VISIBLE);
                                                tvMCollectionVal.setVisibility(View.VISIBLE);
                                                break;
                                            case "4":
                                                int interval4 = tgInterval.get(i).getAsInt();
                                                collection3VResult = tg_currentMonth.get("4").getAsString();
                                                collection3Value = result_currentMonth.get("4").getAsString();
                                                tvMCollectionAmt.setVisibility(View.VISIBLE);
                                                tvMCollectionAmtVal.setVisibility(View.VISIBLE);
                                                break;
                                            case "5":
                                                int interval5 = tgInterval.get(i).getAsInt();
                                                visit3Result = tg_currentMonth.get("5").getAsString();
                                                visit3Number = result_currentMonth.get("5").getAsString();
                                                tvMVisits.setVisibility(View.VISIBLE);
                                                tvMVisitVal.setVisibility(View.VISIBLE);
                                                break;
                                            case "6":
                                                int interval6 = tgInterval.get(i).getAsInt();
                                                golden3Result = tg_currentMonth.get("6").getAsString();
                                                golden3Call = result_currentMonth.get("6").getAsString();
                                                tvMGoldenCall.setVisibility(View.VISIBLE);
                                                tvMGoldenCallVal.setVisibility(View.VISIBLE);
                                                break;
                                            case "7":
                                                int interval7 = tgInterval.get(i).getAsInt();
                                                tCall3Result = tg_currentMonth.get("7").getAsString();
                                                total3Call = result_currentMonth.get("7").getAsString();
                                                tvMTotalCalls.setVisibility(View.VISIBLE);
                                                tvMTotalCallVal.setVisibility(View.VISIBLE);
                                                break;
                                        }
                                    }
                                }
                                // The month string is shown as given.
                                tvMTargetText.setText(month);

                                // Same text format: the formatted results_currentmonth value, a
                                // slash, then the raw tg value.
                                tvMOrderVal.setText(" : " + getFormateString(order3Number) + "/" + order3Result + " ");
                                tvMOrderAmountVal.setText(" : " + currencySymbol + getFormateString(order3Value)
                                        + "/" + currencySymbol + order3VResult + " ");
                                tvMCollectionVal.setText(" : " + getFormateString(collection3Number) + "/" + collection3Result + " ");
                                tvMCollectionAmtVal.setText(" : " + currencySymbol + getFormateString(collection3Value)
                                        + "/" + currencySymbol + collection3VResult + " ");
                                tvMVisitVal.setText(" : " + getFormateString(visit3Number) + "/" + (visit3Result) + " ");
                                tvMGoldenCallVal.setText(" : " + getFormateString(golden3Call) + "/" + golden3Result + " ");
                                tvMTotalCallVal.setText(" : " + getFormateString(total3Call) + "/" + tCall3Result + " ");
                                // Reveal and dismiss come after all texts are set, so the dialog
                                // covers the screen until all three blocks have been decided.
                                container.setVisibility(View.VISIBLE);
                                progressDialog.dismiss();
                            } else {
                                // On empty or non-object data, container still shows the first two
                                // blocks as their handlers left them, with this block hidden.
                                container.setVisibility(View.VISIBLE);
                                conMTarget.setVisibility(View.GONE);
                                progressDialog.dismiss();
                            }

                        } catch (JSONException | JsonParseException e) {
                            e.printStackTrace();
                            // A parse failure is handled the same way as empty data.
                            container.setVisibility(View.VISIBLE);
                            conMTarget.setVisibility(View.GONE);
                            progressDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // An error on the last request closes the dialog without making container
                        // visible.
                        Log.e("odometer_sync", error.toString());
                        progressDialog.dismiss();

                    }
                }) {

            // Same headers, and the same missing-token behaviour, as the first request.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("Content-Type", "application/json");
                params.put("Accept", "application/json");
                try {
                    params.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return params;
            }
        };

        // Adding request to request queue
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // One attempt with a two minute timeout, as for the other two requests.
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Delegates to MFunction.getBeatifulStrFromDoubleStr. Each row passes only its
     * results_currentmonth value through it, never the tg value.
     */
    private String getFormateString(String stringToBeModified) {
        return MFunction.getBeatifulStrFromDoubleStr(stringToBeModified);
    }


}
