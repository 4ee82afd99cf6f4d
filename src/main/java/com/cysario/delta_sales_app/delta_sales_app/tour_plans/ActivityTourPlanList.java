/*
 * Shows the signed-in employee's tour plans in three collapsible lists (upcoming, past and
 * rejected), and lets the employee add a new plan through a dialog. Plans come from the local
 * TourPlan table or, on a hard fetch, from a server response. Both paths end in a setrvTourPlan
 * overload, which splits and sorts the plans on a background thread and hands them to the adapters
 * on the UI thread. A new plan is saved locally first and posted to the server when online; a
 * successful post updates the row and sends the local broadcast that makes this screen reload from
 * the database. The shared preference flag tour_plan_sync is true while a request is in flight, so
 * the sync menu item refuses to start a second one.
 */
package com.cysario.delta_sales_app.delta_sales_app.tour_plans;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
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
import com.cysario.delta_sales_app.adapter.TourPastAdapter;
import com.cysario.delta_sales_app.adapter.TourPlanListAdapter;
import com.cysario.delta_sales_app.adapter.TourRejectedAdapter;
import com.cysario.delta_sales_app.adapter.TourUpcomingAdapter;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.delta_sales_app.start_activity.MainActivity;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.nepalidatepicker.NepaliDatePicker;
import com.cysario.delta_sales_app.nepalidatepicker.OnNepaliDateSetListener;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.orm.TourPlan;
import com.cysario.delta_sales_app.utility.LocaleHelper;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.cysario.delta_sales_app.utility.jobs.JobSaveDataTourPlan;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for both the swipe-to-refresh gesture and the Gregorian date picker, so onRefresh runs
 * on every pull and onDateSet on every picked date. The field active decides which date field a
 * picked date fills.
 */
public class ActivityTourPlanList extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, DatePickerDialog.OnDateSetListener {

    private static final String TAG = "ActivityTourPlanList";
    private Context mContext;
    /**
     * Holds the rows last read from the database by fetchData(); the lists on screen are built
     * from it and kept inside the three adapters.
     */
    private List<TourPlan> tourPlanList = new ArrayList<>();
    private RecyclerView.LayoutManager linearLayoutManager;

    private TourPlanListAdapter tourPlanListAdapter;
    /**
     * Bound by ButterKnife.bind in onCreate, so these views are null before that call.
     */
    @BindView(R.id.rvLeave)
    RecyclerView rvUpcomingTours;
    @BindView(R.id.rvLeave1)
    RecyclerView rvPastTours;
    @BindView(R.id.rvLeave2)
    RecyclerView rvRejectedTours;

    @BindView(R.id.srlLeave)
    SwipeRefreshLayout srlLeave;
    private TextView tvHeaderUpcoming, tvHeaderPast, tvHeaderRejected;
    private LinearLayout placeholder;
    /**
     * Set from the launch bundle. When true, Up starts MainActivity before finishing, so leaving
     * returns there.
     */
    private boolean fromNotification = false;
    /**
     * Copied from the launch bundle key action_id; stays empty when the key is absent.
     */
    private String actionID = "";
    private ProgressDialog progressDialog;
    /**
     * Pulsing fade on the loading placeholder during the first hard fetch; built in onCreate.
     */
    private Animation anim;
    /**
     * Time of the last accepted addTourPlan click, taken from SystemClock.elapsedRealtime, which
     * keeps counting through wall-clock changes.
     */
    private long mLastClickTime = 0;
    private RelativeLayout relativeLayout;
    EditText f1;
    boolean notAllowed;
    /**
     * Start and end of the pending plan parsed from the date strings; compared only right after a
     * start date is picked.
     */
    Date date1, date2;
    /**
     * View id of the date field whose picker opened last (R.id.etStartDate or R.id.etEndDate). The
     * shared date callbacks switch on it to know which field to fill. It stays null until a date
     * field is tapped.
     */
    Integer active = null;
    /**
     * Start date of the pending plan. The end-date picker uses it as its minimum and will not open
     * while it is null.
     */
    Calendar startCalendar;
    /**
     * Dates already taken by saved tour plans, from TourPlan.loadAllTourPlanDates(). Both pickers
     * disable them, and the end picker uses the first later one as its maximum. When it is null,
     * no dates are disabled.
     */
    Calendar[] tpDates;
    /**
     * Header toggle states. For upcoming, true means the list is hidden, so its first tap
     * collapses it. For past and rejected, true means the list is shown, so their first tap opens
     * it.
     */
    boolean isExpandedUpcoming = false;
    boolean isExpandedPast = false;
    boolean isExpandedRejected = false;

    /**
     * Read once in onCreate from the default preference use_nepali_date. It selects
     * NepaliDatePicker over the Gregorian DatePickerDialog for both date fields.
     */
    private boolean showNepaliDate;



    /**
     * Each adapter starts empty in onCreate and is refilled only through updateList, called on the
     * UI thread by setrvTourPlan.
     */
    private TourUpcomingAdapter tourUpcomingAdapter;
    private TourPastAdapter tourPastAdapter;
    private TourRejectedAdapter tourRejectedAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tour_plan_list);
        setTitle(R.string.tour_plan);

        // Content container, made visible once a list has been built.
        relativeLayout = (RelativeLayout) findViewById(R.id.reLayout);

        tvHeaderUpcoming = findViewById(R.id.tvll1);
        tvHeaderPast = findViewById(R.id.tvll2);
        tvHeaderRejected = findViewById(R.id.tvll3);

        // The arrow icons show the starting state: upcoming open (expand_less), past and rejected
        // closed (expand_more).
        tvHeaderUpcoming.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_expand_less, 0);
        tvHeaderPast.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_expand_more, 0);
        tvHeaderRejected.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_expand_more, 0);

        mContext = this;
        // Must run after setContentView so ButterKnife can find srlLeave and the three
        // RecyclerViews used below.
        ButterKnife.bind(this);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        progressDialog = new ProgressDialog(this);

        SharedPreferences sharedPreference=PreferenceManager.getDefaultSharedPreferences(mContext);
        showNepaliDate = sharedPreference.getBoolean("use_nepali_date", false);
        placeholder = (LinearLayout) findViewById(R.id.placeholder);

        // Alpha goes from 0 to 1 over 800 ms after a 20 ms offset, then reverses, repeating until
        // clearAnimation is called when a fetch returns.
        anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(800);
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);

        // The notification path passes its extras inside a nested Bundle under the key bundle; a
        // plain launch has none and keeps the defaults.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            if (bundle.containsKey("fromNotification")) {
                fromNotification = bundle.getBoolean("fromNotification");
            }
            if (bundle.containsKey("action_id")) {
                actionID = bundle.getString("action_id");
            }
        }

        srlLeave.setOnRefreshListener(this);
        // Posted so it runs after the layout is attached. With a network and an empty TourPlan
        // table, it shows the pulsing placeholder and pulls from the server; otherwise it shows
        // what is stored locally, even when offline with no rows.
        srlLeave.post(new Runnable() {
            @Override
            public void run() {
                if (MFunction.isInternetAvailable(mContext) && TourPlan.count(TourPlan.class) == 0) {
                    placeholder.setVisibility(View.VISIBLE);
                    placeholder.startAnimation(anim);
                    fetchData(true);
                } else {
                    fetchData();
                }

                // Read here and again each time the add dialog opens, so the pickers see rows
                // saved since startup.
                tpDates = TourPlan.loadAllTourPlanDates();
            }
        });
        // Nested scrolling is off on all three lists so the parent layout, not each list, handles
        // the scroll.
        rvUpcomingTours.setHasFixedSize(true);
        rvUpcomingTours.setNestedScrollingEnabled(false);
        rvUpcomingTours.setLayoutManager(new LinearLayoutManager(this));
        rvPastTours.setHasFixedSize(true);
        rvPastTours.setNestedScrollingEnabled(false);
        rvPastTours.setLayoutManager(new LinearLayoutManager(this));
        rvRejectedTours.setHasFixedSize(true);
        rvRejectedTours.setNestedScrollingEnabled(false);
        rvRejectedTours.setLayoutManager(new LinearLayoutManager(this));


        // Adapters are attached empty so each RecyclerView has one before the posted fetch fills
        // them.
        tourUpcomingAdapter = new TourUpcomingAdapter(this,new ArrayList<TourPlan>());
        tourPastAdapter = new TourPastAdapter(this,new ArrayList<TourPlan>());
        tourRejectedAdapter = new TourRejectedAdapter(this,new ArrayList<TourPlan>());
        rvUpcomingTours.setAdapter(tourUpcomingAdapter);
        rvPastTours.setAdapter(tourPastAdapter);
        rvRejectedTours.setAdapter(tourRejectedAdapter);




        // Reloads from the database whenever saveToServer marks a plan as synced; paired with the
        // unregister in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(brUpdateStatus, new IntentFilter("update_tour_plan_status"));


        // Upcoming toggle: the flag is true while the list is hidden.
        tvHeaderUpcoming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isExpandedUpcoming) {

                    tvHeaderUpcoming.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_expand_less, 0);
                    rvUpcomingTours.setVisibility(View.VISIBLE);
                    isExpandedUpcoming = false;
                }
                else{

                    tvHeaderUpcoming.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_expand_more, 0);
                    rvUpcomingTours.setVisibility(View.GONE);
                    isExpandedUpcoming = true;

                }

            }
        });

        // Past toggle: the flag is true while the list is shown.
        tvHeaderPast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isExpandedPast) {

                    tvHeaderPast.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_expand_more, 0);
                    rvPastTours.setVisibility(View.GONE);
                    isExpandedPast = false;
                }
                else{

                    tvHeaderPast.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_expand_less, 0);
                    rvPastTours.setVisibility(View.VISIBLE);
                    isExpandedPast = true;

                }

            }
        });

        // Rejected toggle, same logic as past.
        tvHeaderRejected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isExpandedRejected) {

                    tvHeaderRejected.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_expand_more, 0);
                    rvRejectedTours.setVisibility(View.GONE);
                    isExpandedRejected = false;
                }
                else{

                    tvHeaderRejected.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_expand_less, 0);
                    rvRejectedTours.setVisibility(View.VISIBLE);
                    isExpandedRejected = true;

                }

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Without this, LocalBroadcastManager keeps a reference to the receiver, and through it to
        // this activity, after destroy.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(brUpdateStatus);
    }

    @Override
    protected void onResume() {
        // The login check runs before super.onResume. If automatic time is off, the dialog is
        // shown and the locale step is skipped for this resume.
        MFunction.checkLogin(mContext);
        super.onResume();
        if (!MFunction.isTimeAutomatic(mContext)) {
            MFunction.showActivateAutoTimeDialog(mContext);
            return;
        }
        LocaleHelper.getLanguage(mContext);
        // Reapplies the stored language on each resume.
        LocaleHelper.setLocale(mContext, LocaleHelper.getLanguage(mContext));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Reuses the order list menu; only action_sync and Up are handled here.
        getMenuInflater().inflate(R.menu.activity_orderlist_option, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // CLEAR_TOP brings an existing MainActivity to the top and removes the activities
            // above it before this one finishes.
            if (fromNotification) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            finish();
            return true;
        }

        // A manual sync needs view permission on tourplan, a network and no sync already running.
        // Each failed check shows a toast and still consumes the click by returning true.
        if (id == R.id.action_sync) {
            if (!PermissionHandler.getPermissionStatus("tourplan", "view")) {
                Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                return true;
            }
            boolean isNetworkConnected = MFunction.isInternetAvailable(mContext);
            // True while a hard fetch or a save to the server is in flight; both set and clear
            // this same key.
            boolean refreshing = SharedPreManager.getBoolean("tour_plan_sync", mContext);

            if (!isNetworkConnected) {
                Toast.makeText(mContext, R.string.internet_not_available, Toast.LENGTH_SHORT).show();
                return true;
            }

            if (!refreshing) {
                fetchData(true);
            } else {
                Toast.makeText(mContext, R.string.text_already_syncing, Toast.LENGTH_SHORT).show();
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Clicks within 2000 ms of the last accepted one are dropped. After an accepted click at 5000
     * ms, one at 6500 ms (difference 1500) is ignored, while one at 7000 ms (difference 2000)
     * passes.
     */
    public void addTourPlan(View view) {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return;
        }

        // The timestamp is updated before the permission check, so a denied click also starts the
        // 2000 ms window.
        mLastClickTime = SystemClock.elapsedRealtime();

        if (!PermissionHandler.getPermissionStatus("tourplan", "create")) {
            Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
            return;
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        // The dialog's views are kept in fields because the button, picker and save callbacks all
        // read them after this method returns.
        View npopupView = getLayoutInflater().inflate(R.layout.dialog_tourplan_add, null);
        alert.setView(npopupView);
        ImageButton ibClose;

        ibClose = npopupView.findViewById(R.id.ibClose);

        etVisitPlace = npopupView.findViewById(R.id.etPlace);
        etVisitPurpose = npopupView.findViewById(R.id.etPurpose);
        etStartDate = npopupView.findViewById(R.id.etStartDate);
        // Cleared for each new dialog so the start-date check cannot pass on a value from an
        // earlier dialog.
        etStartDateVal = null;
        etEndDate = npopupView.findViewById(R.id.etEndDate);

        alert.setPositiveButton(R.string.submit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                //Have to dismiss the dialog in listener else by default it will dismiss.
            }
        });


        alert.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogBox, int id) {
                dialogBox.cancel();
            }
        });

        alertDialog = alert.create();

        // Window styling is applied to the created dialog before show().
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_background);

        alertDialog.show();

        // The positive button exists only after show(). Replacing its click listener here means a
        // failed check returns early and the dialog stays open. Checks run in the order start
        // date, end date, visit place; the purpose may be empty.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean wantToCloseDialog = false;
                etVisitPlaceVal = etVisitPlace.getText().toString().trim();
                etVisitPurposeVal = etVisitPurpose.getText().toString().trim();
                if (TextUtils.isEmpty(etStartDateVal)) {
                    Toast.makeText(ActivityTourPlanList.this, R.string.text_start_date_required, Toast.LENGTH_LONG).show();
                    etStartDate.setError(getString(R.string.text_required_field));
                    return;
                } else if (TextUtils.isEmpty(etEndDateVal)) {
                    etEndDate.setError(getString(R.string.text_required_field));
                    return;
                } else if (TextUtils.isEmpty(etVisitPlaceVal)) {
                    Toast.makeText(ActivityTourPlanList.this, R.string.text_visit_place_required, Toast.LENGTH_LONG).show();
                    etVisitPlace.setError(getString(R.string.text_required_field));
                    return;
                } else {
                    wantToCloseDialog = true;
                }

                // Reached only when all checks passed, since each failure returned above.
                saveDataToLocal();
                if (wantToCloseDialog)
                    alertDialog.dismiss();
            }
        });

        // Closing through the close button also forgets the chosen start date.
        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                etStartDateVal = null;
            }
        });
        // Reloaded for each dialog so dates of plans saved since the last load are disabled too.
        tpDates = TourPlan.loadAllTourPlanDates();

        etStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Gregorian path: the picker opens on today and disables every date already
                // covered by a plan. The result arrives in this activity's onDateSet.
                if (!showNepaliDate) {
                    Calendar now = Calendar.getInstance();
                    int year = now.get(Calendar.YEAR);
                    int month = now.get(Calendar.MONTH);
                    int day = now.get(Calendar.DAY_OF_MONTH);
                    LocaleHelper.getLanguage(mContext);
                    com.wdullaer.materialdatetimepicker.date.DatePickerDialog dpd = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(
                            ActivityTourPlanList.this, year, month, day);
                    if (tpDates != null) {
                        dpd.setDisabledDays(tpDates);
                    }
                    // Picker labels are forced to the US locale whatever the app language.
                    dpd.setLocale(Locale.US);
                    dpd.show(getFragmentManager(), "DatepickerdialogStart");
                } else {
                    // Nepali path: the callback receives the Nepali text, which is shown, and an
                    // English date string, which is stored and parsed with the yyyy-MM-dd pattern.
                    NepaliDatePicker nepaliDatePicker = new NepaliDatePicker(mContext, new OnNepaliDateSetListener() {
                        @Override
                        public void onDateSet(NepaliEngDate nepaliEngDate) {
                            String dateFormattedNep = nepaliEngDate.getNepDate();
                            String dateFormatted1 = nepaliEngDate.getEngDate();
                            // Same routing as onDateSet. A start date also fills the end field
                            // with the same day, so a one-day plan needs no second pick.
                            switch (active) {
                                case R.id.etStartDate:
                                    startCalendar = MFunction.getCalendarFromStrdate(dateFormatted1);
                                    etStartDate.setText(dateFormattedNep);
                                    etEndDate.setText(dateFormattedNep);
                                    etStartDateVal = dateFormatted1;
                                    etEndDateVal = etStartDateVal;
                                    try {
                                        date1 = MFunction.getStrToDate(etStartDateVal, "yyyy-MM-dd");
                                        date2 = MFunction.getStrToDate(etEndDateVal, "yyyy-MM-dd");
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    if (date2.before(date1)) {
                                        etEndDateVal =  etStartDateVal;
                                    }

                                    break;
                                case R.id.etEndDate:
                                    etEndDate.setText(dateFormattedNep);
                                    etEndDateVal = dateFormatted1;
                                    break;
                            }
                        }
                    });
                    // Each booked date is converted to its Nepali equivalent; dates with no match
                    // in the lookup are left out.
                    if (tpDates != null) {
                        List<NepaliEngDate> datesToDisable = new ArrayList<>();
                        for (Calendar c: tpDates){
                            NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(MFunction.getStrDateFromCalendar(c));
                            if (nepaliEngDate != null) {
                                datesToDisable.add(nepaliEngDate);
                            }
                        }

                        nepaliDatePicker.setDisabledDates(datesToDisable);
                    }
                    nepaliDatePicker.showDialogue();
                }

                // Set right after the picker is shown, before the user can pick, so the callback
                // fills the right field.
                active = R.id.etStartDate;
            }
        });

        etEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The end picker is bounded by the start, so a start must be chosen first.
                if (TextUtils.isEmpty(etStartDateVal) || startCalendar == null) {
                    Toast.makeText(ActivityTourPlanList.this, R.string.text_select_from_date_first, Toast.LENGTH_LONG).show();
                    return;
                }

                if (!showNepaliDate) {
                    com.wdullaer.materialdatetimepicker.date.DatePickerDialog dpd = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(
                            ActivityTourPlanList.this,
                            startCalendar.get(Calendar.YEAR), // Initial year selection
                            startCalendar.get(Calendar.MONTH), // Initial month selection
                            startCalendar.get(Calendar.DAY_OF_MONTH) // Inital day selection
                    );

                    // Booked dates are disabled. The loop below caps the range at the first entry
                    // of tpDates, in array order, that lies after the start.
                    if (tpDates != null) {
                        dpd.setDisabledDays(tpDates);

                        // The first booked date after the start date caps the end date
                        outerLoop:
                        for (int i = 0; i < tpDates.length; i++) {
                            if (tpDates[i].getTimeInMillis() > startCalendar.getTimeInMillis()) {
                                dpd.setMaxDate(tpDates[i]);
                                break outerLoop;
                            }
                        }
                    }

                    // The minimum equals the start, so the end can match the start but never
                    // precede it.
                    dpd.setMinDate(startCalendar);
                    dpd.setLocale(Locale.US);
                    dpd.show(getFragmentManager(), "DatepickerdialogEnd");
                } else {
                    NepaliDatePicker nepaliDatePicker = new NepaliDatePicker(mContext, new OnNepaliDateSetListener() {
                        @Override
                        public void onDateSet(NepaliEngDate nepaliEngDate) {
                            String dateFormattedNep = nepaliEngDate.getNepDate();
                            String dateFormatted1 = nepaliEngDate.getEngDate();
                            switch (active) {
                                case R.id.etStartDate:
                                    startCalendar = MFunction.getCalendarFromStrdate(dateFormatted1);
                                    etStartDate.setText(dateFormattedNep);
                                    etEndDate.setText(dateFormattedNep);
                                    etStartDateVal = dateFormatted1;
                                    etEndDateVal = etStartDateVal;
                                    try {
                                        date1 = MFunction.getStrToDate(etStartDateVal, "yyyy-MM-dd");
                                        date2 = MFunction.getStrToDate(etEndDateVal, "yyyy-MM-dd");
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    if (date2.before(date1)) {
                                        etEndDateVal =  etStartDateVal;
                                    }
                                    break;
                                case R.id.etEndDate:
                                    etEndDate.setText(dateFormattedNep);
                                    etEndDateVal = dateFormatted1;
                                    break;
                            }
                        }
                    });

                    // The Nepali minimum is looked up from the start calendar's English date.
                    nepaliDatePicker.setMinDate(NepaliEngDate.findByEngDate(MFunction.getDate(startCalendar.getTimeInMillis())));
                    if (tpDates != null) {
                        List<NepaliEngDate> datesToDisable = new ArrayList<>();
                        for (Calendar c: tpDates){
                            datesToDisable.add(NepaliEngDate.findByEngDate(MFunction.getStrDateFromCalendar(c)));
                        }

                        nepaliDatePicker.setDisabledDates(datesToDisable);

                        // Same cap as in the Gregorian branch, converted to a Nepali date.
                        outerLoop:
                        for (int i = 0; i < tpDates.length; i++) {
                            if (tpDates[i].getTimeInMillis() > startCalendar.getTimeInMillis()) {
                                nepaliDatePicker.setMaxDate(NepaliEngDate.findByEngDate(MFunction.getStrDateFromCalendar(tpDates[i])));
                                break outerLoop;
                            }
                        }
                    }


                    nepaliDatePicker.showDialogue();
                }

                // Routes the coming callback to the end field.
                active = R.id.etEndDate;
            }
        });
        alert.setMessage(null);
    }

    /**
     * Bound as a click handler; alertDialog must already have been created by addTourPlan.
     */
    public void closeDialog(View v) {
        alertDialog.dismiss();
        return;
    }

    @Override
    public void onRefresh() {
        // The indicator is turned off right after fetchData returns. The list itself is built
        // later on a background thread, and that thread's UI callback clears the indicator as
        // well.
        srlLeave.setRefreshing(true);
        fetchData();
        srlLeave.setRefreshing(false);
    }

    @Override
    public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog datePickerDialog, int year, int month, int day) {

        // Starts from the current moment and replaces only year, month and day, so the time of day
        // stays the current one. The picker month is zero-based: January gives month 0 and
        // startMonthVal 1.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, day);
        String dateFormatted1 = MFunction.getDate(cal.getTimeInMillis());
        startYearVal = year;
        startMonthVal = month + 1;
        startDayVal = day;
        // Routes the picked date to the field whose picker was opened last.
        switch (active) {

            // Picking a start sets the end to the same day and stores the calendar that the end
            // picker uses as its minimum.
            case R.id.etStartDate:
                startCalendar = cal;
                etStartDate.setText(dateFormatted1);
                etEndDate.setText(dateFormatted1);
                etStartDateVal = dateFormatted1;
                etEndDateVal = dateFormatted1;
                try {
                    date1 = MFunction.getStrToDate(dateFormatted1, "yyyy-MM-dd");
                    date2 = MFunction.getStrToDate(etEndDateVal, "yyyy-MM-dd");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (date2.before(date1)) {
                    etEndDateVal = etStartDateVal;
                }
                break;
            // The end picker's min and max settings already constrain this value.
            case R.id.etEndDate:
                etEndDate.setText(dateFormatted1);
                etEndDateVal = dateFormatted1;
                break;
        }


    }





    /**
     * Local reload: reads every TourPlan row and hands them to the list overload, which clears the
     * refresh indicator once the lists are built.
     */
    public void fetchData() {
        srlLeave.setRefreshing(true);
        srlLeave.setRefreshing(true);
        // listAll runs on the caller's thread; only the splitting and sorting in setrvTourPlan go
        // to the background.
        tourPlanList = TourPlan.listAll(TourPlan.class);
        if (tourPlanList != null) {
            setrvTourPlan(tourPlanList);
        }


        srlLeave.setRefreshing(false);
    }

    /**
     * Hard fetch; the boolean only selects this overload. It posts the local unsynced data with
     * the company and employee ids, and on success replaces the local table with the server's
     * list.
     */
    public void fetchData(boolean isHardFecth) {
        Log.i(TAG, "Hard Fetching TourPlan");
        srlLeave.setRefreshing(true);
        // Set before the request and cleared in both callbacks, so it stays true until one of them
        // runs.
        SharedPreManager.putBoolean("tour_plan_sync", true, mContext);
        String unsyncedData = TourPlan.getUnsincedData(true);
        Map<String, String> params = new HashMap<String, String>();
        params.put("api_key", "YOUR_API_KEY");
        // company_id and employee_id come from stored preferences via MFunction.getMyPrefVal.
        params.put("company_id", MFunction.getMyPrefVal("company_id", mContext));
        params.put("employee_id", MFunction.getMyPrefVal("employee_id", mContext));
        params.put("unsynced_data", unsyncedData);

        JSONObject jsonObj = new JSONObject(params);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, "https://tours.example/api/v2/fetchTourPlans", jsonObj,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // The placeholder and sync flag are reset before the status check. A
                        // response with status false still ends the loading state but leaves the
                        // local rows untouched.
                        srlLeave.setRefreshing(false);
                        placeholder.clearAnimation();
                        placeholder.setVisibility(View.GONE);
                        SharedPreManager.putBoolean("tour_plan_sync", false, mContext);
                        try {

                            if (!response.getBoolean("status")) {
                                return;
                            }

                            JsonParser parser = new JsonParser();
                            // data holds a JSON array as a string; it is parsed with Gson to feed
                            // the JsonArray overload.
                            JsonArray tempArray = (JsonArray) parser.parse(response.getString("data"));

                            // The lists are built from the response itself, so the screen does not
                            // wait for the rows to be saved again.
                            setrvTourPlan(tempArray);

                            // Every local row is removed and the SQLite autoincrement counter for
                            // TOURPLAN is reset, so ids restart when the job reinserts the server
                            // list. A failing reset is ignored.
                            TourPlan.deleteAll(TourPlan.class);
                            try {
                                TourPlan.executeQuery("DELETE FROM SQLITE_SEQUENCE WHERE NAME ='TOURPLAN'");
                            } catch (Exception ignored) {
                            }

                            // Saving the server rows is handed to a scheduled job rather than done
                            // here.
                            JobSaveDataTourPlan.scheduleJob(tempArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                srlLeave.setRefreshing(false);
                Log.e("VolleyError", error.toString());
                SharedPreManager.putBoolean("tour_plan_sync", false, mContext);
                placeholder.clearAnimation();
                placeholder.setVisibility(View.GONE);
                // An auth failure gets the permission-denied toast; any other error, including a
                // timeout, gets the server-error toast.
                if (error instanceof AuthFailureError) {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(mContext, getString(R.string.api_server_error), Toast.LENGTH_SHORT).show();
                }
            }
        }) {

            // Adds the JSON headers and the token from MFunction.getAuthToken. If that lookup
            // throws, the request is sent without Authorization.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                try {
                    headers.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return headers;
            }
        };

        // 20 s timeout and zero retries, so a slow server yields one error callback and the post
        // is not repeated.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                20000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        MyApp.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Receives update_tour_plan_status, which saveToServer sends after marking a row synced, and
     * reloads from the database.
     */
    private BroadcastReceiver brUpdateStatus = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            fetchData();
        }
    };

    private void saveDataToLocal() {

        // A new plan starts as Pending with sync_flag false and a generated unique_id; that id is
        // how the server reply is matched back to this row.
        TourPlan tourPlan = new TourPlan();
        tourPlan.unique_id = MFunction.getUID();
        tourPlan.company_id = MFunction.getMyPrefVal("company_id", mContext);
        tourPlan.employee_id = MFunction.getMyPrefVal("employee_id", mContext);
        tourPlan.visit_place = etVisitPlaceVal;
        tourPlan.visit_purpose = etVisitPurposeVal;
        tourPlan.start_date = etStartDateVal;
        tourPlan.end_date = etEndDateVal;
        tourPlan.sync_flag = false;
        tourPlan.status = "Pending";
        // The Unix start and end are derived from the same yyyy-MM-dd strings.
        tourPlan.unix_start_date = MFunction.getUnixTimestamp(etStartDateVal, "yyyy-MM-dd");
        tourPlan.unix_end_date = MFunction.getUnixTimestamp(etEndDateVal, "yyyy-MM-dd");
        tourPlan.created_at = MFunction.getCurrentDateTime();
        tourPlan.unix_created_at = System.currentTimeMillis();
        tourPlan.sync_flag = false;
        // save returns the row id. Only when it is above zero is the list reloaded, the server
        // post tried and success shown. Offline, the row stays with sync_flag false.
        long status = tourPlan.save();
        if (status > 0) {
            fetchData();
            if (MFunction.isInternetAvailable(mContext)) {
                saveToServer(tourPlan);
            }
            Toast.makeText(mContext, R.string.text_tour_plan_add_success, Toast.LENGTH_SHORT).show();
        }
    }

    private void saveToServer(final TourPlan tourPlan) {
        // Sets the same tour_plan_sync flag as a hard fetch, so a manual sync is refused while
        // this post runs.
        SharedPreManager.putBoolean("tour_plan_sync", true, MyApp.getContext());
        Context context = getApplicationContext();
        Map<String, String> params = new HashMap<String, String>();
        params.put("api_key", "YOUR_API_KEY");
        params.put("company_id", MFunction.getMyPrefVal("company_id", context));
        params.put("employee_id", MFunction.getMyPrefVal("employee_id", context));
        // The whole TourPlan object is serialized with Gson as a JSON string inside the tourplan
        // parameter.
        params.put("tourplan", new Gson().toJson(tourPlan));

        JSONObject jsonObj = new JSONObject(params);
        Log.e("RESPOSNE_TOUR", params.get("tourplan"));
        // Making a request to url and getting response
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, "https://tours.example/api/v2/saveTourPlans", jsonObj,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        SharedPreManager.putBoolean("tour_plan_sync", false, MyApp.getContext());
                        try {

                            // tour_plan_id is read before status is checked, so a reply without it
                            // ends in the catch and the row stays unsynced.
                            boolean status = response.getBoolean("status");
                            String tour_plan_id = response.getString("tour_plan_id");
                            if(status){
                                // The row is looked up again by unique_id. The null check covers a
                                // row that is no longer there, for example after a hard fetch
                                // cleared the table.
                                TourPlan tourPlanObj = TourPlan.findByUniqueID(tourPlan.unique_id);
                                if(tourPlanObj != null) {
                                    tourPlanObj.sync_flag = true;
                                    tourPlanObj.tour_plan_id = tour_plan_id;
                                    long status1 = tourPlanObj.save();
                                    if(status1 > 0) {
                                        // Triggers brUpdateStatus, which reloads the lists to show
                                        // the new state.
                                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("update_tour_plan_status"));

                                    }
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the flag is cleared; the row keeps sync_flag false.
                SharedPreManager.putBoolean("tour_plan_sync", false, MyApp.getContext());
                Log.i("Error", error.toString());

            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                try {
                    headers.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return headers;
            }
        };

        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                20000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        MyApp.getInstance().addToRequestQueue(jsonObjReq);
    }


    /**
     * Server overload: turns each array element into a TourPlan, splits and sorts them off the UI
     * thread, then posts the three lists to the adapters.
     */
    private void setrvTourPlan(JsonArray tempArrayTP) {

        if(tempArrayTP.isJsonNull()){

            return;
        }

        AsyncTask.execute(() -> {
            List<TourPlan> tempListTP = new ArrayList<TourPlan>();
            // Each element must be a JSON object; the TourPlan constructor reads its fields.
            for (JsonElement rowTourPlan : tempArrayTP) {
                JsonObject jsonObject = rowTourPlan.getAsJsonObject();

                TourPlan tourPlan = new TourPlan(jsonObject);
                tempListTP.add(tourPlan);
            }

            List<TourPlan> listUpcoming, listPast, listRejected;
            listUpcoming = new ArrayList<TourPlan>();
            listPast = new ArrayList<TourPlan>();
            listRejected = new ArrayList<TourPlan>();
            // Today and each start date are parsed from yyyy-MM-dd text, so both fall at midnight
            // and the comparison is by day only.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String stringDate = sdf.format(new Date());
            Calendar calD1 = Calendar.getInstance();
            Calendar calD2 = Calendar.getInstance();

            Date d1 = null;
            Date d2 = null;
            for (int i = 0; i < tempListTP.size(); i++) {

                String tourPlanDate = tempListTP.get(i).start_date;
                try {
                    d1 = sdf.parse(stringDate);
                    d2 = sdf.parse(tourPlanDate);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // calD1 holds the tour start and calD2 holds today.
                calD1.setTime(d2);
                calD2.setTime(d1);

                // A rejected plan goes only to the rejected list, whatever its date.
                if (tempListTP.get(i).status.equalsIgnoreCase("rejected")) {
                    listRejected.add(tempListTP.get(i));
                }
                // Tours starting today or later are upcoming
                if (calD2.before(calD1) || calD2.equals(calD1)) {
                    if (!tempListTP.get(i).status.equalsIgnoreCase("rejected")) {
                        listUpcoming.add(tempListTP.get(i));
                    }
                } else {
                    if (!tempListTP.get(i).status.equalsIgnoreCase("rejected")) {
                        listPast.add(tempListTP.get(i));
                    }
                }
            }

            // Upcoming runs soonest first; past and rejected run most recent first.
            Collections.sort(listUpcoming, TourPlan.comparatorDateAscByStartDate);
            Collections.sort(listPast, TourPlan.comparatorDateDescByStartDate);
            Collections.sort(listRejected, TourPlan.comparatorDateDescByStartDate);

            // Adapters and views are touched only on the UI thread.
            runOnUiThread(() -> {
                tourUpcomingAdapter.updateList(listUpcoming);
                tourPastAdapter.updateList(listPast);
                tourRejectedAdapter.updateList(listRejected);


                placeholder.setVisibility(View.GONE);
                placeholder.clearAnimation();
                relativeLayout.setVisibility(View.VISIBLE);
            });

        });



    }


    /**
     * Database overload with the same split as the JSON version. A null or empty list posts three
     * empty lists, which clears the screen, and this overload also stops the refresh indicator.
     */
    private void setrvTourPlan(final List<TourPlan> tempListTP) {

        AsyncTask.execute(new Runnable() {

            @Override
            public void run() {

                List<TourPlan> listUpcoming, listPast, listRejected;
                listUpcoming = new ArrayList<TourPlan>();
                listPast = new ArrayList<TourPlan>();
                listRejected = new ArrayList<TourPlan>();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String stringDate = sdf.format(new Date());
                Calendar calD1 = Calendar.getInstance();
                Calendar calD2 = Calendar.getInstance();
                if (tempListTP != null && !tempListTP.isEmpty()) {
                    Date d1 = null;
                    Date d2 = null;
                    for (int i = 0; i < tempListTP.size(); i++) {

                        String tourPlanDate = tempListTP.get(i).start_date;
                        try {
                            d1 = sdf.parse(stringDate);
                            d2 = sdf.parse(tourPlanDate);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // A start date equal to today gives equal calendars and lands in upcoming.
                        // A start one day earlier puts today after it and lands in past.
                        calD1.setTime(d2);
                        calD2.setTime(d1);

                        if (tempListTP.get(i).status.equalsIgnoreCase("rejected")) {
                            listRejected.add(tempListTP.get(i));
                        }
                        // Tours starting today or later are upcoming
                        if (calD2.before(calD1) || calD2.equals(calD1)) {
                            if (!tempListTP.get(i).status.equalsIgnoreCase("rejected")) {
                                listUpcoming.add(tempListTP.get(i));
                            }
                        } else {
                            if (!tempListTP.get(i).status.equalsIgnoreCase("rejected")) {
                                listPast.add(tempListTP.get(i));
                            }
                        }
                    }

                    Collections.sort(listUpcoming, TourPlan.comparatorDateAscByStartDate);
                    Collections.sort(listPast, TourPlan.comparatorDateDescByStartDate);
                    Collections.sort(listRejected, TourPlan.comparatorDateDescByStartDate);
                }

                runOnUiThread(() -> {
                    tourUpcomingAdapter.updateList(listUpcoming);
                    tourPastAdapter.updateList(listPast);
                    tourRejectedAdapter.updateList(listRejected);


                    placeholder.setVisibility(View.GONE);
                    placeholder.clearAnimation();
                    relativeLayout.setVisibility(View.VISIBLE);
                    srlLeave.setRefreshing(false);
                });
            }
        });
    }

    /**
     * Dialog views and their trimmed or picked values, shared by addTourPlan, the date callbacks
     * and saveDataToLocal.
     */
    private EditText etVisitPlace;
    private String etVisitPlaceVal;
    private EditText etVisitPurpose;
    private String etVisitPurposeVal;
    private EditText etStartDate;
    private String etStartDateVal;
    private EditText etEndDate;
    private String etEndDateVal;
    AlertDialog alertDialog;
    /**
     * Year, month and day of the last date picked in the Gregorian picker, with the month
     * one-based.
     */
    private int startYearVal;
    private int startMonthVal;
    private int startDayVal;

}
