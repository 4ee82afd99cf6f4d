/*
 * Shows the employee's attendance records in a swipe-to-refresh list, read from the local
 * Attendance table for a year picked in a toolbar spinner. A preference chooses between two
 * calendars. The English calendar queries the selected year and the current month. The Nepali
 * calendar loads the whole selected year on a background thread. First display, swipe, spinner
 * choice and two local broadcasts each end in fetchAttendance(), which replaces attenList and
 * rebuilds the adapter. The sync menu item instead posts unsynced records to the server, and on
 * success wipes the local table and hands the returned array to a background save job.
 */
package com.cysario.delta_sales_app.delta_sales_app.attendance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.AttendanceListAdapter;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.orm.Attendance;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.cysario.delta_sales_app.utility.jobs.JobSaveDataAttendance;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAttendance extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.rvAttendance)
    RecyclerView rvAttendance;
    @BindView(R.id.srlAttendance)
    SwipeRefreshLayout srlAttendance;
    @BindView(R.id.tvEmptyView)
    TextView tvEmptyView;

    private Context mContext;
    private static final int PERMISSIONS_REQUEST = 100;
    /**
     * Both start at the current year of their calendar and are overwritten by the spinner; only
     * the one matching showNepaliDate is ever read by fetchAttendance().
     */
    private String nepCurrentYear,engCurrentYear;
    private LinearLayout placeholder;
    private Animation anim;
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Holds the last list read from the local table; the network error path shows it again instead
     * of leaving the screen blank.
     */
    private List<Attendance> attenList =new ArrayList<>();
    private Spinner mSpinner ;
    /**
     * Keys are spinner positions 0 to 2, values are year strings, so a selected position maps
     * straight back to a year.
     */
    HashMap<Integer, String> spinYearMap = new HashMap<>();

    private RecyclerView.LayoutManager linearLayoutManager;
    private AttendanceListAdapter attendanceListAdapter;
    /**
     * Read once in onCreate; it decides which year field, which query and which threading
     * fetchAttendance() uses.
     */
    private boolean showNepaliDate ;
    private boolean demoMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        mContext= this;

        // In demo mode the sync menu item is swallowed, so no server request is made from this
        // screen.
        demoMode = SharedPreManager.getBoolean("demo-mode", this);

        ButterKnife.bind(this);
        srlAttendance.setColorSchemeColors(Color.RED, Color.YELLOW, Color.GREEN);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        showNepaliDate = sharedPreferences.getBoolean("use_nepali_date", false);
        engCurrentYear = MFunction.getCurrentYear();
        nepCurrentYear = NepaliEngDate.Today().getYear();

        // The two calendars have different current years, so the spinner's base year must come
        // from the one in use.
        int startYear= 0;
        if (!showNepaliDate){//English
            startYear = Integer.parseInt(engCurrentYear);
        }else {
            startYear= Integer.parseInt(nepCurrentYear);
        }

        // The year spinner offers the current year and the two before it
        for (int i = 0; i < 3; i++) {
            // With current year Y this gives positions 0, 1, 2 holding Y, Y-1, Y-2.
            spinYearMap.put(i, String.valueOf(startYear));
            startYear--;
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        placeholder = (LinearLayout) findViewById(R.id.placeholder);
        anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(800);                   //You can manage the blinking time with this parameter
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);

        linearLayoutManager = new LinearLayoutManager(ActivityAttendance.this);
        rvAttendance.setLayoutManager(linearLayoutManager);

        rvAttendance.setHasFixedSize(true);
        rvAttendance.setNestedScrollingEnabled(true);
        srlAttendance.setOnRefreshListener(this);
        // Posting queues the first load on the view's message queue, so it runs after onCreate
        // finishes and the refresh indicator is visible.
        srlAttendance.post(new Runnable() {
            @Override
            public void run() {
                fetchAttendance();
            }
        });

        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Both actions just reload from the local table; the list on screen is never
                // patched from the intent itself.
                if (intent.getAction().equals("auto_checkout")) {
                    fetchAttendance();
                }
                if (intent.getAction().equals("initial_atten_saved")) {
                    fetchAttendance();
                }
            }
        };
        IntentFilter filter = new IntentFilter("auto_checkout");
        filter.addAction("initial_atten_saved");
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver stops getting broadcasts once
        // the activity is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.activity_attendance_option, menu);
        MenuItem item  = menu.findItem(R.id.action_choose_year);
        mSpinner = (Spinner) MenuItemCompat.getActionView(item);
        // Items are copied in key order, so spinner position n shows spinYearMap.get(n) and the
        // listener below can look the year up by position.
        String[] yearItems = new String[spinYearMap.size()];
        for (int i = 0; i < spinYearMap.size(); i++) {
            yearItems[i] =
                    spinYearMap.get(i) ;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.spinner_item_year, yearItems);
        mSpinner.setAdapter(adapter);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the active calendar's year is replaced; the other field keeps its old value
                // and is unused.
                if (!showNepaliDate){//English
                    engCurrentYear = spinYearMap.get(position);
                }else {
                    nepCurrentYear = spinYearMap.get(position);
                }
                fetchAttendance();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case R.id.action_sync:
                // Returning true consumes the tap without any network call.
                if (demoMode)
                    return true;
                if (MFunction.isInternetAvailable(mContext)){
                    fetchAttendance(true);
                }else {
                    Toast.makeText(mContext, R.string.internet_not_available, Toast.LENGTH_SHORT).show();
                }
                return true;
            case android.R.id.home:
                ActivityAttendance.this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRefresh() {
        fetchAttendance();
    }

    public void fetchAttendance(){
        srlAttendance.setRefreshing(true);
        if (!showNepaliDate){//English
            // The English query runs on the calling thread and covers only the current month
            // ("MM", two digits) of the selected year. Choosing an earlier year therefore shows
            // that year's same month.
            attenList = Attendance.getByYearMonth(engCurrentYear, MFunction.getCurrentMonth("MM"),false);
            setrvAattendance(attenList);
            srlAttendance.setRefreshing(false);
        }else {
            // The Nepali query covers the whole year and runs off the main thread. The result is
            // posted back with runOnUiThread because the views may only be touched there.
            AsyncTask.execute(() -> {
                attenList = Attendance.getByNepaliYearMonth(nepCurrentYear);
                runOnUiThread(() -> {
                    setrvAattendance(attenList);
                    srlAttendance.setRefreshing(false);
                });
            });
        }
    }
    public void fetchAttendance(boolean hardFetch){
        srlAttendance.setRefreshing(true);
        // The string from this call is sent as the unsynced_data field, so pending local records
        // travel with every sync.
        String unsyncedData = Attendance.getUnsincedData(true);
        Map<String, String> volleyParamsMap = new HashMap<String, String>();
        volleyParamsMap.put("api_key", "YOUR_API_KEY");
        volleyParamsMap.put("company_id", MFunction.getMyPrefVal("company_id",mContext));
        volleyParamsMap.put("employee_id", MFunction.getMyPrefVal("employee_id",mContext));
        volleyParamsMap.put("unsynced_data",unsyncedData);

        JSONObject json = new JSONObject(volleyParamsMap);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                "https://api.example/api/v2/fetchAttendance",
                json, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // The indicator is stopped before parsing, so a malformed response still ends the
                // refresh animation.
                srlAttendance.setRefreshing(false);
                try {
                    if(response.getBoolean("status")) {
                        JsonParser parser =new JsonParser();
                        JsonArray jsonArrayAttendance = (JsonArray) parser.parse(response.getString("data"));
                        // Local rows are deleted only when the server reports status true. The
                        // list on screen is not redrawn in this handler.
                        Attendance.deleteAll(Attendance.class);
                        try {
                            // Resets SQLite's autoincrement counter for the table so re-saved rows
                            // are numbered from the start; any failure here is ignored.
                            Attendance.executeQuery("DELETE FROM SQLITE_SEQUENCE WHERE NAME ='ATTENDANCE'");
                        }catch (Exception e) {}

                        // Saving the returned array is left to a scheduled job rather than done on
                        // this callback's thread.
                        JobSaveDataAttendance.scheduleJob(jsonArrayAttendance);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                srlAttendance.setRefreshing(false);
                // On failure the previously loaded local list is shown again.
                setrvAattendance(attenList);
                Log.e("VolleyError", error.toString());
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                params.put("Accept", "application/json");
                try {
                    // If reading the token throws, the request still goes out, just without an
                    // Authorization header.
                    params.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return params;
            }
        };
        // A 20-second timeout with zero retries means each tap sends the POST carrying unsynced
        // data at most once.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        MyApp.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Builds Attendance objects from the JSON and keeps only those whose year equals
     * engCurrentYear, even in Nepali mode. It then sorts newest first. Unlike the list variant, it
     * never toggles the empty view.
     */
    private void setrvAattendance(JsonArray tempArray){
        if (tempArray.isJsonNull())
            return;

        List<Attendance> aList = new ArrayList<>();
        for (JsonElement je : tempArray){
            JsonObject jo = je.getAsJsonObject();
            Attendance attendance = null;
            try {
                attendance = new Attendance(jo);
            } catch (ParseException e) {
            }
            if (TextUtils.equals(attendance.year,engCurrentYear)) {
                aList.add(attendance);
            }
        }

        Collections.sort(aList, Attendance.comparatorDateDesc);
        rvAttendance.setHasFixedSize(true);
        rvAttendance.setNestedScrollingEnabled(true);
        rvAttendance.setLayoutManager(linearLayoutManager);
        attendanceListAdapter = new AttendanceListAdapter(ActivityAttendance.this, aList);
        rvAttendance.swapAdapter(attendanceListAdapter,false);

    }
    private void setrvAattendance(List<Attendance> tempList) {

        // Visibility is reset first so an earlier empty state is cleared when records arrive.
        tvEmptyView.setVisibility(View.GONE);
        rvAttendance.setVisibility(View.VISIBLE);

        if (tempList.isEmpty()){
            tvEmptyView.setVisibility(View.VISIBLE);
            rvAttendance.setVisibility(View.GONE);
            return;
        }

        rvAttendance.setHasFixedSize(true);
        rvAttendance.setNestedScrollingEnabled(true);
        rvAttendance.setLayoutManager(linearLayoutManager);
        // Sorting is in place, so the caller's list, usually attenList, is left newest-first too.
        Collections.sort(tempList,Attendance.comparatorDateDesc);
        attendanceListAdapter = new AttendanceListAdapter(ActivityAttendance.this, tempList);
        // Passing false lets RecyclerView keep its current item views for reuse by the new adapter
        // instead of removing and recycling them first.
        rvAttendance.swapAdapter(attendanceListAdapter,false);
    }
}
