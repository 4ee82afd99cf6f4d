/*
 * Shows an employee's leave requests in three collapsible lists (upcoming, past, rejected) and
 * lets the user file a new request through a dialog. The lists are filled from the local Leave
 * table, or straight from the server's array after a hard fetch, which then empties the table and
 * passes the array to a background job to store. A new request is saved locally first, the lists
 * reload, and then it is posted to the server, whose returned leave_id marks the local row as
 * synced. Leave types come from a stored JSON preference and are reloaded on a local broadcast; a
 * second broadcast reloads the lists. Dates are entered with a Gregorian or a Nepali picker,
 * chosen by the use_nepali_date preference, and both pickers disable days that already hold leave.
 */
package com.cysario.delta_sales_app.delta_sales_app.leaves;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.LeaveListPastAdapter;
import com.cysario.delta_sales_app.adapter.LeaveListRejectedAdapter;
import com.cysario.delta_sales_app.adapter.LeaveListUpcomingAdapter;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.delta_sales_app.start_activity.MainActivity;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.nepalidatepicker.NepaliDatePicker;
import com.cysario.delta_sales_app.nepalidatepicker.OnNepaliDateSetListener;
import com.cysario.delta_sales_app.orm.Leave;
import com.cysario.delta_sales_app.orm.LeaveType;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.LocaleHelper;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.cysario.delta_sales_app.utility.jobs.JobSaveDataLeave;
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
 * Serves as its own swipe-to-refresh listener and as the Gregorian date picker's callback; since
 * both date fields share that one callback, onDateSet reads activeDatePicker to learn which field
 * the chosen date belongs to.
 */
public class ActivityLeaveList extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        DatePickerDialog.OnDateSetListener {

    public static int completedCout;

    @BindView(R.id.rvLeave)
    RecyclerView rvLeave;
    @BindView(R.id.rvLeave1)
    RecyclerView rvLeave1;
    @BindView(R.id.rvLeave2)
    RecyclerView rvLeave2;

    @BindView(R.id.srlLeave)
    SwipeRefreshLayout srlLeave;
    /**
     * Each adapter starts with an empty list and is filled only through updateList, called by
     * either setrvLeave overload on the UI thread.
     */
    private LeaveListUpcomingAdapter leaveListAdapter;
    /**
     * Despite its name, this adapter receives every non-rejected leave whose start date is before
     * today, whatever its status, including pending ones.
     */
    private LeaveListPastAdapter leaveListApprovedAdapter;
    private LeaveListRejectedAdapter leaveListRejectedAdapter;

    /**
     * Time of the last accepted tap on the add button, taken from SystemClock.elapsedRealtime,
     * which keeps counting steadily even if the user changes the wall clock.
     */
    private long mLastClickTime=0;
    private LinearLayout placeholder;
    private Animation anim;
    private Context mContext;
    /**
     * Set from the launching intent's "bundle" extra; when true, the Up button opens MainActivity
     * before this screen finishes.
     */
    private boolean fromNotification = false;
    private String actionID = "";
    /**
     * Holds the view id of the date field whose picker was opened last, so the shared date
     * callbacks know whether the chosen date is a start or an end date.
     */
    private Integer activeDatePicker = null;
    /**
     * These hold English yyyy-MM-dd strings, which are what get saved and sent, even when the
     * EditTexts show the Nepali form of the date.
     */
    private String etStartDateVal;
    private String etEndDateVal;
    private String spinLeaveTypeVal;
    private String etRemarkVal;
    private EditText etStartDate;
    private EditText etEndDate;
    /**
     * Days that already hold leave; both pickers disable them, and the end picker also uses them
     * to cap the range. The array is reloaded before each add dialog opens and after each server
     * save.
     */
    private Calendar[] leaveDates;
    /**
     * The chosen start date; the end picker refuses to open until it is set and uses it as its
     * minimum date.
     */
    private Calendar startCalendar;
    private Date date1,date2;
    /**
     * The add-leave dialog that is open now; the submit handler and closeDialog both dismiss it.
     */
    private AlertDialog alertDialog;
    private RelativeLayout relativeLayout;
    /**
     * Read once in onCreate; in demo mode no network calls are made, onResume does no checks and
     * registers no receiver, and sync is ignored.
     */
    private boolean demoMode;

    /**
     * Replaced as a whole on the UI thread by executeAsyncTaskPrepareLeavetypes; addLeave refuses
     * to open the dialog while it is empty.
     */
    private List<LeaveType> typeList = new ArrayList<>();
    /**
     * Stays true until the first list load has run, so a leave-type update that arrives earlier
     * does not trigger an extra reload.
     */
    boolean initialLoad = true;

    /**
     * For the upcoming header the flag is true while the list is hidden, whereas for the past and
     * rejected headers it is true while the list is shown.
     */
    boolean isExpandedUpcoming = false;
    boolean isExpandedPast = false;
    boolean isExpandedRejected = false;
    private BroadcastReceiver mBroadcastReceiver;
    private TextView tvHeaderUpcoming, tvHeaderPast, tvHeaderRejected;

    /**
     * Chooses, on each tap of a date field, between the Gregorian DatePickerDialog and the
     * NepaliDatePicker.
     */
    private boolean showNepaliDate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_list);
        setTitle(R.string.leave);
        // The headers are not @BindView fields, so they are looked up by hand, which lets their
        // listeners be wired before ButterKnife.bind runs.
        tvHeaderUpcoming = (TextView) findViewById(R.id.tvll1);
        tvHeaderPast = (TextView) findViewById(R.id.tvll2);
        tvHeaderRejected = (TextView) findViewById(R.id.tvll3);

        //Set Compound Drawable to Right
        tvHeaderUpcoming.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_expand_less, 0);
        // Only the icons of the past and rejected lists are set here to the collapsed state; the
        // visibility these lists have at start comes from the layout.
        tvHeaderPast.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_expand_more, 0);
        tvHeaderRejected.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_expand_more, 0);

        // The first tap hides the upcoming list, because isExpandedUpcoming starts false while the
        // list is shown; each tap then swaps the icon, the visibility and the flag together.
        tvHeaderUpcoming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isExpandedUpcoming) {
                    tvHeaderUpcoming.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_expand_less, 0);
                    rvLeave.setVisibility(View.VISIBLE);
                    isExpandedUpcoming = false;
                } else {
                    tvHeaderUpcoming.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_expand_more, 0);
                    rvLeave.setVisibility(View.GONE);
                    isExpandedUpcoming = true;
                }
            }
        });

        // A first tap shows the past list, since isExpandedPast starts false; the rejected header
        // below behaves the same way for rvLeave2.
        tvHeaderPast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isExpandedPast) {
                    tvHeaderPast.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_expand_more, 0);
                    rvLeave1.setVisibility(View.GONE);
                    isExpandedPast = false;
                } else {
                    tvHeaderPast.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_expand_less, 0);
                    rvLeave1.setVisibility(View.VISIBLE);
                    isExpandedPast = true;
                }
            }
        });

        tvHeaderRejected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isExpandedRejected) {
                    tvHeaderRejected.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_expand_more, 0);
                    rvLeave2.setVisibility(View.GONE);
                    isExpandedRejected = false;
                } else {
                    tvHeaderRejected.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_expand_less, 0);
                    rvLeave2.setVisibility(View.VISIBLE);
                    isExpandedRejected = true;
                }
            }
        });
        mContext =this;

        // Read from SharedPreManager rather than the default preferences that hold the Nepali-date
        // choice.
        demoMode=SharedPreManager.getBoolean("demo-mode",this);

        // Must run before any use of rvLeave, rvLeave1, rvLeave2 or srlLeave below, since those
        // fields stay null until bound.
        ButterKnife.bind(this);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        showNepaliDate=sharedPref.getBoolean("use_nepali_date",false);
        // Loads the leave types on a background thread so that typeList is ready by the time the
        // user taps add.
        executeAsyncTaskPrepareLeavetypes();
        relativeLayout=(RelativeLayout) findViewById(R.id.reLayout);

        placeholder = (LinearLayout) findViewById(R.id.placeholder);
        // Alpha goes from 0 to 1 over 800 ms, waits 20 ms before starting, then reverses and
        // repeats with no end, which makes the placeholder blink until clearAnimation is called.
        anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(800); //You can manage the time of the blink with this parameter
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);

        rvLeave.setHasFixedSize(true);
        // With nested scrolling turned off, the lists do not take part in nested scrolling with
        // their parent views.
        rvLeave.setNestedScrollingEnabled(false);
        rvLeave.setLayoutManager(new LinearLayoutManager(this));

        rvLeave1.setHasFixedSize(true);
        rvLeave1.setNestedScrollingEnabled(false);
        rvLeave1.setLayoutManager(new LinearLayoutManager(this));

        rvLeave2.setHasFixedSize(true);
        rvLeave2.setNestedScrollingEnabled(false);
        rvLeave2.setLayoutManager(new LinearLayoutManager(this));

        // Each of the three lists gets its own adapter, wired once here; later loads only swap the
        // data through updateList.
        leaveListAdapter = new LeaveListUpcomingAdapter(this,new ArrayList<>());
        leaveListApprovedAdapter = new LeaveListPastAdapter(this,new ArrayList<>());
        leaveListRejectedAdapter = new LeaveListRejectedAdapter(this,new ArrayList<>());

        rvLeave.setAdapter(leaveListAdapter);
        rvLeave1.setAdapter(leaveListApprovedAdapter);
        rvLeave2.setAdapter(leaveListRejectedAdapter);

        // Both keys are optional; when the extra is missing, the defaults leave Up as a plain
        // finish and open no detail dialog.
        Bundle data = getIntent().getBundleExtra("bundle");
        if(data!=null){
            if(data.containsKey("fromNotification")){
                fromNotification = data.getBoolean("fromNotification");
            }
            if(data.containsKey("action_id")){
                actionID = data.getString("action_id");
            }
        }
        srlLeave.setOnRefreshListener(this);

        // Posting to the view's queue delays the first load until the swipe layout is attached, so
        // the spinner that fetchLeave turns on can be shown.
        srlLeave.post(new Runnable() {
            @Override
            public void run() {

                // Demo mode reads only local data and skips the placeholder step.
                if (demoMode){
                    fetchLeave();
                    leaveDates = null;
                    leaveDates = Leave.loadAllLeaveDates();
                }else {
                    // A hard fetch with the blinking placeholder happens only when the device is
                    // online and the Leave table holds no rows; in every other case the lists load
                    // from the table, even when it is empty and offline.
                    if (MFunction.isInternetAvailable(mContext) && Leave.count(Leave.class) == 0) {
                        placeholder.setVisibility(View.VISIBLE);
                        placeholder.startAnimation(anim);
                        relativeLayout.setVisibility(View.GONE);
                        fetchLeave(true);
                    } else {

                        placeholder.setVisibility(View.GONE);
                        placeholder.clearAnimation();

                        fetchLeave();
                    }
                    leaveDates = null;
                    // Loaded on the UI thread right after the load is started, so the pickers can
                    // disable days that already hold leave.
                    leaveDates = Leave.loadAllLeaveDates();
                }
            }
        });

        // Created here but registered only in onResume; one receiver reloads the types on
        // "update_leave_types" and the lists on "update_leave_status".
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("update_leave_types")) {
                    executeAsyncTaskPrepareLeavetypes();
                }
                if (intent.getAction().equals("update_leave_status")) {
                    fetchLeave();
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registrations made in onResume; the receiver stays registered while the
        // screen is paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In demo mode the login check, the auto-time check, the locale and the receiver
        // registration are all skipped.
        if (demoMode)return;
        MFunction.checkLogin(mContext);
        // When automatic time is off, the method returns after showing the dialog, so neither the
        // locale nor the receivers are set up on that resume.
        if (!MFunction.isTimeAutomatic(mContext)){
            MFunction.showActivateAutoTimeDialog(mContext);
            return;
        }
        LocaleHelper.setLocale(mContext,LocaleHelper.getLanguage(mContext));
        // One receiver serves both actions; onReceive tells them apart by the action string. It stays
        // registered while paused (the detail screen broadcasts from on top), so a resume first
        // drops the filters the last resume added.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, new IntentFilter("update_leave_types"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, new IntentFilter("update_leave_status"));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.activity_orderlist_option, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Sync works only outside demo mode, for users with leave "view" permission, and only
            // when the device is online.
            case R.id.action_sync:
                if (demoMode)return true;
                if (PermissionHandler.getPermissionStatus("leave","view")) {
                    boolean internet=MFunction.isInternetAvailable(mContext);
                    MFunction.isSincingLeave();
                    // The "leave_sync" flag is set by fetchLeave(boolean) and cleared by both of
                    // its callbacks, so while a hard fetch is running a second tap only shows a
                    // toast.
                    boolean sync=SharedPreManager.getBoolean("leave_sync",mContext);
                    if (internet) {
                        if (!sync) {
                            fetchLeave(true);
                        } else {
                            Toast.makeText(mContext, R.string.text_already_syncing, Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(mContext, R.string.internet_not_available, Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                }

                return true;
            case android.R.id.home:
                // When the screen was opened from a notification, MainActivity is started with
                // CLEAR_TOP before finishing, so Up leads to the main screen rather than to
                // whatever was behind.
                if (fromNotification) {
                    Intent intent1 = new Intent(getApplicationContext(), MainActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent1);
                }
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Opens the add-leave dialog; it is a public method taking a View, the signature an XML
     * onClick handler needs.
     */
    public void addLeave(View view) {
        // Taps within 2000 ms of the last accepted one are dropped; with one accepted at 10000 ms,
        // a tap at 11500 ms is ignored and one at 12100 ms goes through. Ignored taps do not reset
        // the timer.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        // Creating leave needs the "leave"/"create" permission, apart from the "view" permission
        // checked for sync.
        if (PermissionHandler.getPermissionStatus("leave","create")) {
            if (typeList.isEmpty()) {
                Toast.makeText(mContext, R.string.text_leave_type_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View viewInflated = getLayoutInflater().inflate(R.layout.dialog_leave_add, null);
            builder.setView(viewInflated);

            final EditText etRemark=(EditText) viewInflated.findViewById(R.id.etRemark);
            leaveDates=null;
            // Reloaded here so the pickers in this dialog disable any leave saved since the last
            // load.
            leaveDates=Leave.loadAllLeaveDates();
            final Spinner spinLeaveType = (Spinner) viewInflated.findViewById(R.id.spinLeaveType);

            // The spinner shows type names while spinnerMap maps each position to its type_id, so
            // the value saved is the id of the chosen row; position i always maps to
            // typeList.get(i).
            final HashMap<Integer, String> spinnerMap = new HashMap<>();
            final String[] leave_spinner_types;
            leave_spinner_types= new String[typeList.size()];
            for (int i = 0; i < typeList.size(); i++) {
                LeaveType type = typeList.get(i);
                spinnerMap.put(i, type.type_id);
                leave_spinner_types[i] =type.name;
            }
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, leave_spinner_types);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinLeaveType.setAdapter(spinnerArrayAdapter);

            ImageButton ibClose = (ImageButton) viewInflated.findViewById(R.id.ibClose);
            etStartDate = (EditText) viewInflated.findViewById(R.id.etStartDate);
            etEndDate = (EditText) viewInflated.findViewById(R.id.etEndDate);
            // The button gets a listener that does nothing here; once the dialog is shown, the
            // button's own click listener replaces it, so that a failed check leaves the dialog
            // open.
            builder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    //overrided later
                }
            });

            // Setting Negative Button
            builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });

            alertDialog= builder.create();
            // The dialog's window exists only after create, so the animation style and background
            // are set between create and show.
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_background);
            alertDialog.show();
            Button button;

            etRemark.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Once the remark wraps past three lines, the last character of the text is
                    // removed and the keyboard action is set to Done, which keeps the remark to
                    // three lines at most.
                    if (etRemark.getLayout() != null && etRemark.getLayout().getLineCount() > 3) {
                        s.delete(etRemark.getText().length() - 1, etRemark.getText().length());
                        etRemark.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    }
                }
            });


            // getButton returns the button only after show, which is why this listener is attached
            // after alertDialog.show and not on the builder.
            button = alertDialog
                    .getButton(DialogInterface.BUTTON_POSITIVE);
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    boolean isValid=false;
                    etRemarkVal=etRemark.getText().toString().trim();

                    // Reads the type id for the selected position from spinnerMap rather than the
                    // shown name.
                    spinLeaveTypeVal=spinnerMap.get(spinLeaveType.getSelectedItemPosition());

                    // The fields are checked in order: start date, end date, type, then remark.
                    // The first three return at once, while an empty remark only sets an error and
                    // leaves isValid false, so nothing is saved in any failing case.
                    if (TextUtils.isEmpty(etStartDateVal)) {
                        etStartDate.setError(getString(R.string.text_required_field));
                        return;
                    } else if (TextUtils.isEmpty(etEndDateVal)) {
                        etEndDate.setError(getString(R.string.text_required_field));
                        return;
                    } else if (TextUtils.isEmpty(spinLeaveTypeVal)) {
                        Toast.makeText(ActivityLeaveList.this,R.string.text_choose_leave_type,Toast.LENGTH_SHORT).show();
                        return;
                    }  else if (TextUtils.isEmpty(etRemarkVal)) {
                        etRemark.setError(getString(R.string.text_required_field));
                    } else {
                        isValid=true;
                    }

                    if (isValid){
                        // Saved and closed only when every field passed; saveLeaveToLocal reads
                        // the values from the fields set just above.
                        saveLeaveToLocal();
                        alertDialog.dismiss();
                    }

                }
            });

            ibClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    alertDialog.dismiss();
                }
            });

            etStartDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The Gregorian picker opens on today's date in Locale.US, with every day that
                    // already holds leave disabled.
                    if (!showNepaliDate){
                        Calendar now = Calendar.getInstance();
                        int yearInt = now.get(Calendar.YEAR);
                        int monthInt = now.get(Calendar.MONTH);
                        int dayINt = now.get(Calendar.DAY_OF_MONTH);
                        LocaleHelper.getLanguage(mContext);
                        DatePickerDialog dialog = DatePickerDialog.newInstance(ActivityLeaveList.this, yearInt, monthInt, dayINt);
                        if (leaveDates != null) {
                            dialog.setDisabledDays(leaveDates);
                        }
                        dialog.setLocale(Locale.US);
                        dialog.show(getFragmentManager(), "DatepickerdialogStart");
                        // Set after show; the callback fires only once the user picks a date, so
                        // it still sees the start field's id.
                        activeDatePicker = etStartDate.getId();
                    }else {
                        // The Nepali picker returns both forms of the date: the Nepali text is
                        // shown in the field, while the English yyyy-MM-dd value is stored.
                        NepaliDatePicker picker = new NepaliDatePicker(mContext, new OnNepaliDateSetListener() {
                            @Override
                            public void onDateSet(NepaliEngDate date) {
                                String dobNep = date.getNepDate();
                                String dobVal = date.getEngDate();
                                switch (activeDatePicker) {
                                    case R.id.etStartDate:
                                        // Picking a start date also sets the end date to the same
                                        // day, so a one-day leave needs just one pick and the end
                                        // can never come before the start.
                                        startCalendar = MFunction.getCalendarFromStrdate(dobVal);
                                        etStartDate.setText(dobNep); //TODO:set nepali or week in one textview
                                        etEndDate.setText(dobNep); //TODO:set nepali or week in one textview
                                        etStartDateVal = dobVal;
                                        etEndDateVal = etStartDateVal;
                                        try {
                                            date1 = MFunction.getStrToDate(etStartDateVal, "yyyy-MM-dd");
                                            date2 = MFunction.getStrToDate(etEndDateVal, "yyyy-MM-dd");
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        if (date2.before(date1)) {
                                            etEndDateVal = etStartDateVal;
                                        }
                                        break;
                                    case R.id.etEndDate:
                                        etEndDate.setText(dobNep);
                                        etEndDateVal = dobVal;
                                        break;
                                }
                            }
                        });

                        // Each day that holds leave is looked up by its English date string in
                        // NepaliEngDate; days with no matching row are left out of the disabled
                        // list.
                        if (leaveDates != null) {
                            List<NepaliEngDate> engDateList = new ArrayList<>();
                            for (Calendar leaveDate : leaveDates) {
                                NepaliEngDate engDate = NepaliEngDate.findByEngDate(MFunction.getStrDateFromCalendar(leaveDate));
                                if (engDate != null)
                                    engDateList.add(engDate);

                            }
                            picker.setDisabledDates(engDateList);
                        }
                        picker.showDialogue();
                        activeDatePicker = etStartDate.getId();

                    }

                }
            });

            etEndDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The end date needs a start first, since the end picker opens at the start
                    // date and uses it as its minimum.
                    if (TextUtils.isEmpty(etStartDateVal)||startCalendar==null){
                        Toast.makeText(ActivityLeaveList.this,R.string.texxt_select_start_date_first,Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (!showNepaliDate){
                        // Unlike the start picker, this one opens at the chosen start date rather
                        // than today.
                        DatePickerDialog dialog = DatePickerDialog.newInstance(ActivityLeaveList.this, startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH));
                        if (leaveDates != null) {
                            dialog.setDisabledDays(leaveDates);
                            //used in case user selects start date which is before some leave days
                            //this limits end date in between leave period
                            for (int i = 0; i < leaveDates.length; i++) {
                                // Picks the first entry, in array order, that lies after the start
                                // and makes it the latest selectable day. With leave on day 10 and
                                // day 15 and a start of day 12, the maximum becomes day 15, which
                                // is itself disabled, so the end can be day 12, 13 or 14.
                                if (leaveDates[i].getTimeInMillis() > startCalendar.getTimeInMillis()) {
                                    dialog.setMaxDate(leaveDates[i]);
                                    break;
                                }
                            }
                        }
                        dialog.setMinDate(startCalendar);
                        dialog.setLocale(Locale.US);
                        dialog.show(getFragmentManager(), "DatepickerdialogEnd");
                        activeDatePicker = etEndDate.getId();

                    }else {
                        NepaliDatePicker picker = new NepaliDatePicker(mContext, new OnNepaliDateSetListener() {
                            @Override
                            public void onDateSet(NepaliEngDate date) {
                                String dobNep = date.getNepDate();
                                String dobVal = date.getEngDate();
                                switch (activeDatePicker) {
                                    case R.id.etStartDate:
                                        startCalendar = MFunction.getCalendarFromStrdate(dobVal);
                                        etStartDate.setText(dobNep); //TODO:set nepali or week in one textview
                                        etEndDate.setText(dobNep); //TODO:set nepali or week in one textview
                                        etStartDateVal = dobVal;
                                        etEndDateVal = etStartDateVal;
                                        try {
                                            date1 = MFunction.getStrToDate(etStartDateVal, "yyyy-MM-dd");
                                            date2 = MFunction.getStrToDate(etEndDateVal, "yyyy-MM-dd");
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        if (date2.before(date1)) {
                                            etEndDateVal = etStartDateVal;
                                        }
                                        break;
                                    case R.id.etEndDate:
                                        etEndDate.setText(dobNep);
                                        etEndDateVal = dobVal;
                                        break;
                                }
                            }
                        });
                        // The minimum date is the start date turned into its yyyy-MM-dd string and
                        // looked up in NepaliEngDate, matching the Gregorian picker's setMinDate.
                        picker.setMinDate(NepaliEngDate.findByEngDate(MFunction.getDate(startCalendar.getTimeInMillis())));

                        if (leaveDates != null) {
                            List<NepaliEngDate> engDateList = new ArrayList<>();
                            for (Calendar leaveDate : leaveDates) {
                                NepaliEngDate engDate = NepaliEngDate.findByEngDate(MFunction.getStrDateFromCalendar(leaveDate));
                                engDateList.add(engDate);

                            }
                            picker.setDisabledDates(engDateList);
                            // Applies the same cap as the Gregorian end picker, turning the first
                            // later leave day into its Nepali date.
                            for (int i = 0; i < leaveDates.length; i++) {
                                if (leaveDates[i].getTimeInMillis() > startCalendar.getTimeInMillis()) {
                                    picker.setMaxDate(NepaliEngDate.findByEngDate(MFunction.getStrDateFromCalendar(leaveDates[i])));
                                    break;
                                }
                            }
                        }

                        picker.showDialogue();
                        activeDatePicker = etEndDate.getId();
                    }
                }
            });

            builder.setMessage(null);

        }else {
            Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Public with a View argument so a view in the dialog layout can close the add dialog through
     * an XML onClick.
     */
    public void closeDialog(View view) {
        alertDialog.dismiss();
    }

    @Override
    public void onRefresh() {
        // A swipe reloads only from the local table; pulling from the server needs the sync menu
        // item.
        fetchLeave();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The Calendar starts at the current moment and only the year, month and day are replaced,
        // so it keeps today's time of day; the stored string carries only the date.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DATE, dayOfMonth);
        String strDate = MFunction.getDate(calendar.getTimeInMillis());
        switch (activeDatePicker) {
            case R.id.etStartDate:
                // Same rule as the Nepali start callback: picking a start date also sets the end
                // date to the same day.
                startCalendar=calendar;
                etStartDate.setText(strDate); //TODO:set nepali or week in one textview
                etEndDate.setText(strDate); //TODO:set nepali or week in one textview
                etStartDateVal = strDate;
                etEndDateVal = strDate;
                try {
                    date1 = MFunction.getStrToDate(strDate,"yyyy-MM-dd");
                    date2 = MFunction.getStrToDate(etEndDateVal,"yyyy-MM-dd");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (date2.before(date1)){
                    etEndDateVal=etStartDateVal;
                }
                break;
            case R.id.etEndDate:
                etEndDate.setText(strDate);
                etEndDateVal = strDate;
                break;
        }
    }

    /**
     * Reloads the lists from the local table; setrvLeave turns the spinner off when it has posted
     * its results.
     */
    public void fetchLeave() {
        srlLeave.setRefreshing(true);

        setrvLeave();
        // actionID is set only from the launching intent and cleared once its leave is found
        // locally, so the detail dialog opens once for that leave.
        if(!TextUtils.isEmpty(actionID)){
            Leave leave = Leave.findByLeaveID(actionID);
            if (leave != null) {
                actionID = "";
                openLeaveDetail(leave);
            }
        }
        // Cleared after the first local load so later leave-type updates trigger a list reload.
        initialLoad = false;

    }

    private void openLeaveDetail(Leave leave){
        // The map turns the leave's type id into a name; when the map is null, the title keeps its
        // layout text.
        final HashMap<String, String> leaveTypeMap = LeaveType.getLeaveTypeMapFromPref();
        View viewInflated = LayoutInflater.from(this).inflate(R.layout.dialog_leave_detail, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(viewInflated);
        final AlertDialog mDialog = builder.create();
        // The dialog is shown first and its views are filled afterwards; both refer to the same
        // inflated view, so the values still appear.
        mDialog.show();
        if (leaveTypeMap!=null) {
            TextView tvTitle = (TextView) viewInflated.findViewById(R.id.tvTitleVal);
            tvTitle.setText(leaveTypeMap.get(leave.leavetype));
        }

        View ibClose = viewInflated.findViewById(R.id.ibClose);

        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        TextView tvStartDate = (TextView) viewInflated.findViewById(R.id.tvStartDateVal);
        TextView tvEndDate = (TextView) viewInflated.findViewById(R.id.tvEndDateVal);
        TextView tvDesc = (TextView) viewInflated.findViewById(R.id.tvDescVal);
        TextView tvStatus = (TextView) viewInflated.findViewById(R.id.tvStatusVal);
        TextView tvReason = (TextView) viewInflated.findViewById(R.id.tvReasonVal);

        tvStartDate.setText(leave.start_date);
        tvEndDate.setText(leave.end_date);
        tvDesc.setText(leave.leave_desc);
        tvStatus.setText(leave.status);
        tvReason.setText(leave.remark);
    }
    /**
     * Posts any unsynced local leaves together with the company and employee ids, and on success
     * replaces the local leave data with the server's list.
     */
    public void fetchLeave(boolean hardFetch) {

        Log.i("fetch","Hard Fetching Leave");
        srlLeave.setRefreshing(true);

        // Marks a hard fetch as in flight for the sync menu item; both callbacks reset it.
        SharedPreManager.putBoolean("leave_sync",true,mContext);
        // Collected before the request is built and sent as a string under "unsynced_data".
        String unsinced_data = Leave.getUnsincedData(true);

        Map<String, String> params = new HashMap<String, String>();
        params.put("api_key","API_KEY_PLACEHOLDER");
        params.put("company_id", MFunction.getMyPrefVal("company_id",mContext));
        params.put("employee_id", MFunction.getMyPrefVal("employee_id", mContext));
        params.put("unsynced_data", unsinced_data);

        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST,
                "https://backend.example/api/v2/fetchLeave", jsonObject, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Whatever the status, a response ends the first-load state, the spinner
                        // and the sync flag.
                        initialLoad = false;
                        srlLeave.setRefreshing(false);
                        SharedPreManager.putBoolean("leave_sync",false,mContext);
                        placeholder.clearAnimation();
                        placeholder.setVisibility(View.GONE);
                        relativeLayout.setVisibility(View.VISIBLE);
                        try {
                            boolean status=response.getBoolean("status");
                            if (status){
                                // When status is false, local data is left untouched; only the
                                // flag, the indicator and the placeholder are reset above.
                                String data=response.getString("data");
                                // The "data" field is a JSON string that Gson parses into an array
                                // of leave objects.
                                JsonArray jsonArray = (JsonArray) new JsonParser().parse(data);
                                // The lists are built from the server's array rather than the
                                // table, because the table is emptied just below and refilled by
                                // the job.
                                setrvLeave(jsonArray);
                                Leave.deleteAll(Leave.class);
                                try {
                                    // Resets SQLite's AUTOINCREMENT counter for the LEAVE table so
                                    // rows stored by the job are numbered again from 1; any error
                                    // here, such as the sequence table not existing, is ignored.
                                    Leave.executeQuery("DELETE FROM SQLITE_SEQUENCE WHERE NAME ='LEAVE'");
                                }catch (Exception e){}
                                // Storing the new rows is left to a job rather than done on this
                                // thread.
                                JobSaveDataLeave.scheduleJob(jsonArray);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                srlLeave.setRefreshing(false);
                initialLoad = false;
                Log.e("VolleyError", error.toString());
                SharedPreManager.putBoolean("leave_sync",false,mContext);
                // Hides the first-load placeholder and shows the list layout after a failed request.
                placeholder.clearAnimation();
                placeholder.setVisibility(View.GONE);
                relativeLayout.setVisibility(View.VISIBLE);
                // An AuthFailureError shows the permission message; any other failure, including a
                // timeout, shows the server-error message.
                if(error instanceof com.android.volley.AuthFailureError){
                    Toast.makeText(mContext,getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(mContext,getString(R.string.api_server_error), Toast.LENGTH_SHORT).show();
                }

            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                try {
                    headers.put("Authorization",MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return headers;
            }
        };
        int socketTimeout = 20000;
        // Waits up to 20 seconds for a reply and makes no retries, since the retry count is 0;
        // DEFAULT_BACKOFF_MULT has no effect when nothing is retried.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        MyApp.getInstance().addToRequestQueue(strReq);

    }

    /**
     * Builds the new leave from the dialog's field values and saves it as Pending; save returns
     * the new row's key, and a value above 0 counts as success.
     */
    private void saveLeaveToLocal() {
        Leave leave=new Leave();
        leave.unique_id=MFunction.getUID();
        leave.company_id=MFunction.getMyPrefVal("company_id",mContext);
        leave.employee_id=MFunction.getMyPrefVal("employee_id",mContext);
        leave.leavetype=spinLeaveTypeVal;
        leave.leave_desc=etRemarkVal;
        leave.start_date=etStartDateVal;
        leave.end_date=etEndDateVal;
        leave.sync_flag=demoMode;
        leave.status="Pending";
        // The Unix timestamps are derived from the same yyyy-MM-dd strings that are stored as
        // start_date and end_date.
        leave.unix_start_date= MFunction.getUnixTimestamp(etStartDateVal,"yyyy-MM-dd");
        leave.unix_end_date= MFunction.getUnixTimestamp(etEndDateVal,"yyyy-MM-dd");
        leave.created_at= MFunction.getCurrentDateTime();
        leave.unix_created_at=System.currentTimeMillis();
        // The row is stored as not yet synced; it is marked synced only when saveToServer gets
        // back a leave_id.
        leave.sync_flag=false;
        long itemPrimaryKey=leave.save();
        if (itemPrimaryKey>0) {
            // The lists are reloaded before the server call, so the new leave appears at once
            // whether or not the upload works.
            fetchLeave();
            Toast.makeText(mContext,R.string.text_leave_added_success,Toast.LENGTH_SHORT).show();
            //save to server here
            if (demoMode)return;
            // Offline, or in demo mode, the row stays unsynced locally; a later hard fetch sends
            // Leave.getUnsincedData(true) with its request.
            if (MFunction.isInternetAvailable(mContext)){
                saveToServer(leave);
            }

        }
    }

    /**
     * Posts one leave to the server and, on success, stores the returned leave_id on the matching
     * local row.
     */
    private void saveToServer(final Leave leave) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("api_key", "API_KEY_PLACEHOLDER");
        params.put("unique_id", leave.unique_id);
        params.put("company_id", leave.company_id);
        params.put("employee_id", leave.employee_id);
        params.put("leavetype",leave.leavetype);
        params.put("leave_title",leave.leave_title);
        params.put("start_date",leave.start_date);
        params.put("end_date",leave.end_date);
        params.put("leave_desc",leave.leave_desc);
        params.put("status",leave.status);
        params.put("created_at",leave.created_at);
        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST,
                "https://backend.example/api/v2/saveLeave", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    boolean status=response.getBoolean("status");
                    if (status){
                        String leave_id=response.getString("leave_id");
                        // The row is looked up again by unique_id, not taken from the leave object
                        // passed in, so the save updates the stored row.
                        Leave localLeave =Leave.findByUniqueID(leave.unique_id);
                        if (localLeave!=null){
                            localLeave.leave_id=leave_id;
                            localLeave.sync_flag=true;
                            long cprimaryKey = localLeave.save();
                            // The lists are reloaded only when the update saved, that is when save
                            // returned a key above 0.
                            if (cprimaryKey > 0) {
                                fetchLeave();
                            }
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The disabled days are refreshed after every response, whether or not the server
                // accepted the leave.
                leaveDates=null;
                leaveDates=Leave.loadAllLeaveDates();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the error is only logged and the row stays unsynced.
                Log.i("Error",error.toString());

            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                try {
                    headers.put("Authorization",MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return headers;
            }
        };
        // Same policy as the hard fetch: a 20-second timeout and no retries.
        int socketTimeout = 20000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        MyApp.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Builds the three lists from a server array off the UI thread and hands them to the adapters;
     * it does not touch the spinner, which the response handler has already stopped.
     */
    private void setrvLeave(final JsonArray tempArray){
        if (tempArray.isJsonNull())return;

        AsyncTask.execute(() -> {
            List<Leave> allLeaves = new ArrayList<>();
            for (JsonElement anArray : tempArray) {
                JsonObject Objects = anArray.getAsJsonObject();
                // Each element becomes an unsaved Leave object used only for display; storing them
                // is left to JobSaveDataLeave.
                Leave leave = new Leave(Objects);
                allLeaves.add(leave);
            }

            //Past Leave List
            final List<Leave> leaveList2=new ArrayList<>();
            //Upcoming Leave List
            final List<Leave> leaveList1=new ArrayList<>();
            //Rejected Leave List
            final List<Leave> leaveList = new ArrayList<>();

            for (int i=0;i<allLeaves.size();i++){
                Date date9=null;
                Date date10=null;

                Calendar today1 = Calendar.getInstance();
                Calendar today22 = Calendar.getInstance();

                // Today is formatted and parsed back so both dates fall at midnight; two Calendars
                // from getInstance then compare equal exactly when the start date is today.
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                String todaydate1 = sdf1.format(new Date());
                final String cfDate = allLeaves.get(i).start_date;

                try {
                    date9 = sdf1.parse(todaydate1);
                    date10 = sdf1.parse(cfDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                today1.setTime(date10);
                today22.setTime(date9);
                // The bucket depends only on the start date. A leave starting today or tomorrow is
                // upcoming, while one that started yesterday is past even if it ends next week;
                // rejected leaves are kept out of both.
                if (today22.before(today1)||today22.equals(today1)){
                    //upcoming
                    if (!allLeaves.get(i).status.equalsIgnoreCase("rejected")){
                        //no rejected orders
                        leaveList1.add(allLeaves.get(i));
                        Collections.sort(leaveList1,Leave.ComparatorDateAsc1);
                    }

                }else {
                    //for past orders
                    if (!allLeaves.get(i).status.equalsIgnoreCase("rejected")){
                        //no rejected orders
                        Collections.sort(leaveList2,Leave.ComparatorDateDesc1);
                        leaveList2.add(allLeaves.get(i));
                    }
                }
            }
            // A second pass places every rejected leave in the rejected list, whatever its date.
            for (int i=0;i<allLeaves.size();i++){
                if (allLeaves.get(i).status.equalsIgnoreCase("rejected")){
                    Collections.sort(leaveList,Leave.ComparatorDateDesc1);
                    leaveList.add(allLeaves.get(i));
                }
            }
            // These final sorts fix the order shown: upcoming uses ComparatorDateAsc1, past and
            // rejected use ComparatorDateDesc1. The sorts inside the loops do not change the
            // outcome.
            Collections.sort(leaveList1, Leave.ComparatorDateAsc1);
            Collections.sort(leaveList2,Leave.ComparatorDateDesc1);
            Collections.sort(leaveList,Leave.ComparatorDateDesc1);

            // The adapters may only be updated on the UI thread, so the lists built in the
            // background are posted back to it here.
            runOnUiThread(() -> {
                leaveListAdapter.updateList(leaveList1);
                leaveListApprovedAdapter.updateList(leaveList2);
                leaveListRejectedAdapter.updateList(leaveList);
                relativeLayout.setVisibility(View.VISIBLE);
                placeholder.setVisibility(View.GONE);
                placeholder.clearAnimation();

            });
        });
    }


    /**
     * Loads every Leave row off the UI thread, splits the rows into the three lists with the same
     * rules as the array overload, and stops the spinner when done.
     */
    private void setrvLeave(){

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {


                final List<Leave> allLeaves= Leave.listAll(Leave.class);
                //Past Leave List
                final List<Leave> leaveList2=new ArrayList<>();
                //Upcoming Leave List
                final List<Leave> leaveList1=new ArrayList<>();
                //Rejected Leave List
                final List<Leave> leaveList = new ArrayList<>();

                // With no rows, all three adapters receive empty lists and the spinner still
                // stops.
                if (allLeaves != null && !allLeaves.isEmpty()) {
                    for (int i=0;i<allLeaves.size();i++){
                        Date date9=null;
                        Date date10=null;

                        Calendar today1 = Calendar.getInstance();
                        Calendar today22 = Calendar.getInstance();

                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                        String todaydate1 = sdf1.format(new Date());
                        final String cfDate = allLeaves.get(i).start_date;

                        try {
                            date9 = sdf1.parse(todaydate1);
                            date10 = sdf1.parse(cfDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        today1.setTime(date10);
                        today22.setTime(date9);
                        if (today22.before(today1)||today22.equals(today1)){
                            //upcoming
                            if (!allLeaves.get(i).status.equalsIgnoreCase("rejected")){
                                //no rejected orders
                                leaveList1.add(allLeaves.get(i));
                            }

                        }else {
                            //for past orders
                            if (!allLeaves.get(i).status.equalsIgnoreCase("rejected")){
                                //no rejected orders
                                Collections.sort(leaveList2,Leave.ComparatorDateDesc1);
                                leaveList2.add(allLeaves.get(i));
                            }
                        }
                    }
                    for (int i=0;i<allLeaves.size();i++){
                        if (allLeaves.get(i).status.equalsIgnoreCase("rejected")){
                            Collections.sort(leaveList,Leave.ComparatorDateDesc1);
                            leaveList.add(allLeaves.get(i));
                        }
                    }
                    Collections.sort(leaveList1, Leave.ComparatorDateAsc1);
                    Collections.sort(leaveList2,Leave.ComparatorDateDesc1);
                    Collections.sort(leaveList,Leave.ComparatorDateDesc1);
                }
                // Runs even when the table is empty, so the placeholder is always hidden and the
                // refresh spinner always ends.
                runOnUiThread(() -> {
                    leaveListAdapter.updateList(leaveList1);
                    leaveListApprovedAdapter.updateList(leaveList2);
                    leaveListRejectedAdapter.updateList(leaveList);
                    placeholder.setVisibility(View.GONE);
                    placeholder.clearAnimation();
                    relativeLayout.setVisibility(View.VISIBLE);
                    srlLeave.setRefreshing(false);

                });
            }
        });

    }

    /**
     * Parses the "leave_types" preference on a background thread into the types the add dialog
     * offers.
     */
    private void executeAsyncTaskPrepareLeavetypes() {

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                String jString=MFunction.getMyPrefVal("leave_types",mContext);
                if (!TextUtils.isEmpty(jString)){
                    // The list is replaced only when a stored value exists, so an empty preference
                    // keeps the types already loaded.
                    final List<LeaveType> types = new ArrayList<>();
                    JsonParser parser = new JsonParser();
                    // The preference is expected to hold a JSON array of leave-type objects.
                    JsonArray array = parser.parse(jString).getAsJsonArray();
                    if (array.size()>0){
                        for (JsonElement anArray : array) {
                            JsonObject Objects = anArray.getAsJsonObject();
                            LeaveType leaveType =new LeaveType(Objects);
                            // Types with a non-empty deleted_at are dropped, so they never appear
                            // in the spinner.
                            if (leaveType.deleted_at.isEmpty()){
                                types.add(leaveType);
                            }

                        }
                        // reload the list when types change after the first load
                        if(!initialLoad) {
                            ActivityLeaveList.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    fetchLeave();
                                }
                            });
                        }
                    }
                    // An array that is present but empty still replaces typeList with an empty
                    // list, after which addLeave shows the empty-type message.
                    ActivityLeaveList.this.runOnUiThread(() -> typeList = types);
                }
            }
        });
    }


}
