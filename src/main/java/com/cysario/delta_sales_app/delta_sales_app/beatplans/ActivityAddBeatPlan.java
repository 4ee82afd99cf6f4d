/*
 * Lets a user create a beat plan (date, optional times, title, remark and chosen parties) or
 * change the parties of an existing one passed in as JSON. On start it makes sure beats are stored
 * locally, downloading and storing them first when none exist, and then fills the selection state
 * from the existing plan if there is one. The party dialog groups active, handleable clients under
 * their beats, plus a synthetic "Unspecified" beat, and shares the selection lists with
 * PartiesGridAdapter. A new plan is saved locally first and then posted when online; an update is
 * only posted, and the stored row is changed from the server's reply.
 */
package com.cysario.delta_sales_app.delta_sales_app.beatplans;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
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
import com.cysario.delta_sales_app.adapter.PartiesGridAdapter;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.nepalidatepicker.NepaliDatePicker;
import com.cysario.delta_sales_app.nepalidatepicker.OnNepaliDateSetListener;
import com.cysario.delta_sales_app.orm.Beatplan;
import com.cysario.delta_sales_app.orm.Beats;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the listener for the English DatePickerDialog, so a picked date arrives in
 * onDateSet.
 */
public class ActivityAddBeatPlan extends BaseActivity implements DatePickerDialog.OnDateSetListener {

    Context mContext;

    @BindView(R.id.etDate)
    EditText etDate;
    @BindView(R.id.etStartTime)
    EditText etStartTime;
    @BindView(R.id.etEndTime)
    EditText etEndTime;
    @BindView(R.id.etTitle)
    EditText etTitle;
    @BindView(R.id.etRemark)
    EditText etRemark;
    @BindView(R.id.btnAdd)
    Button btnAdd;
    @BindView(R.id.tilTitle)
    TextInputLayout tilTiltle;
    @BindView(R.id.tilDate)
    TextInputLayout tilDate;
    @BindView(R.id.tilRemark)
    TextInputLayout tilRemark;
    @BindView(R.id.tilStartTime)
    TextInputLayout tilStartTime;
    @BindView(R.id.tilEndTime)
    TextInputLayout tilEndTime;
    @BindView(R.id.tvParty)
    TextView tvParty;
    @BindView(R.id.tvPartyType)
    TextView tvPartyType;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.scrollView)
    ScrollView scrollView;

    /**
     * Plan date as a Calendar; starts from the intent's "date" extra and is moved by either date
     * picker.
     */
    Calendar calendar;
    /**
     * Always the English date string saved as plandate, even when etDate shows a Nepali date;
     * while it is empty the save button refuses to proceed.
     */
    String dateVal = "";
    /**
     * Only hour and minute of these calendars are used; the end-time check compares them against
     * each other.
     */
    Calendar startTime;
    Calendar endTime;
    /**
     * Stay empty until a time is picked; an empty value means no unix time is computed for it when
     * saving.
     */
    String startTimeVal = "";
    String endTimeVal = "";
    String titleBeat = "";
    String remarkBeat = "";
    /**
     * Every Beats row in local storage, loaded by fetchBeats(); the party dialog builds its groups
     * from it.
     */
    List<Beats> beats;
    /**
     * The same list objects are handed to PartiesGridAdapter and read again on submit, close and
     * save, so they must be changed in place and never reassigned, or the adapter and this
     * activity would hold different lists.
     */
    List<Client> selectedClients;
    List<Beats> selectedBeats;
    /**
     * Maps each beat to its clients that are already initial or selected; filled while the dialog
     * is built and replaced by the adapter's map on submit or close.
     */
    HashMap<Beats, List<Client>> selectedbeatsListHashMap;
    /**
     * What the existing plan held when opened; both stay empty for a new plan.
     */
    private List<Client> initialClients;
    private List<Beats> initialBeats;
    /**
     * Non-null switches the save button to the update path and makes saveToServer show progress,
     * toasts and finish; it also hides the dialog's clear button.
     */
    Beatplan existingBeatplan = null;
    /**
     * Only chooses the update layout and title; the update logic checks existingBeatplan, which
     * stays null when the "beatplan" extra is missing.
     */
    boolean beatPlanExist;
    /**
     * Parses each Beats.client_id, which holds a JSON array of client ids rather than a comma
     * list.
     */
    private JsonParser parser;
    private boolean showNepaliDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        parser = new JsonParser();
        setContentView(R.layout.activity_add_beatplan);
        ButterKnife.bind(this);
        MFunction.setMyTheme(this);

        // Preference that decides whether dates are shown and picked in the Nepali calendar.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        showNepaliDate = sharedPref.getBoolean(
                "use_nepali_date", false);

        beatPlanExist = getIntent().getBooleanExtra("exist", false);
        String fromdate = getIntent().getStringExtra("date");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // In update mode only parties can change, so title, date and remark are hidden;
        // updateBeatplan keeps those values from the stored row.
        if (beatPlanExist) {
            actionBar.setTitle(R.string.text_update_beatplan);
            tilTiltle.setVisibility(View.GONE);
            tilDate.setVisibility(View.GONE);
            tilRemark.setVisibility(View.GONE);
            btnAdd.setText(R.string.text_update_beatplan);
            tvPartyType.setText(R.string.text_add_new_parties);

            String toJson = getIntent().getStringExtra("beatplan");
            if (toJson != null) {
                // Rebuilds the plan from the Gson JSON that the caller put in the "beatplan"
                // extra.
                existingBeatplan = new Gson().fromJson(toJson, Beatplan.class);
            }

        } else {
            actionBar.setTitle(R.string.text_add_beatplan);
        }

        // Created here, before the posted runnable runs, because fetchBeats() adds the existing
        // plan's beats and clients to them.
        selectedBeats = new ArrayList<>();
        selectedClients = new ArrayList<>();
        initialBeats = new ArrayList<>();
        initialClients = new ArrayList<>();
        selectedbeatsListHashMap = new HashMap<>();

        // The runnable runs on the main thread after onCreate returns. With no stored beats it
        // hides the form and downloads them; offline it leaves the form hidden and only shows a
        // toast. With beats stored it goes straight to fetchBeats(), which shows the form.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                List<Beats> checkBeats = Beats.listAll(Beats.class);
                if (checkBeats.size() == 0) {
                    if (MFunction.isInternetAvailable(mContext)) {
                        progressBar.setVisibility(View.VISIBLE);
                        scrollView.setVisibility(View.GONE);
                        btnAdd.setVisibility(View.GONE);
                        fetchBeats(true);
                    } else {
                        progressBar.setVisibility(View.GONE);
                        scrollView.setVisibility(View.GONE);
                        btnAdd.setVisibility(View.GONE);
                        Toast.makeText(mContext,
                                R.string.internet_not_available, Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    fetchBeats();
                }
            }
        });

        tvParty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPartySelectionDialogue();
            }
        });


        // Both time calendars start at the current time, so the first picker opens at now.
        calendar = MFunction.getCalendarFromStrdate(fromdate);
        startTime = Calendar.getInstance();
        endTime = Calendar.getInstance();
        // If no Nepali row matches the English date the field stays blank, yet dateVal is still
        // set, so saving still works.
        if (!showNepaliDate) {
            etDate.setText(fromdate);
        } else {
            NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(fromdate);
            if (nepaliEngDate != null) {
                etDate.setText(nepaliEngDate.getNepDate());
            }
        }
        dateVal = fromdate;


        etDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!showNepaliDate) {

                    // Today is the lower bound; the dialog opens on the stored plan date, which
                    // may itself be earlier.
                    Calendar c = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog dialog = new DatePickerDialog(ActivityAddBeatPlan.this,
                            ActivityAddBeatPlan.this,
                            year, month, day);
                    dialog.getDatePicker().setMinDate(c.getTimeInMillis());
                    dialog.show();


                } else {
                    NepaliDatePicker nepaliDatePicker = new NepaliDatePicker(mContext, new OnNepaliDateSetListener() {
                        @Override
                        public void onDateSet(NepaliEngDate nepaliEngDate) {
                            // The Nepali pick is turned into its English date and formatted the
                            // same way as onDateSet does, so dateVal keeps one format.
                            calendar = MFunction.getCalendarFromStrdate(nepaliEngDate.getEngDate());
                            dateVal = MFunction.getStrDateFromCalendar(calendar);
                            etDate.setText(nepaliEngDate.getNepDate());
                        }
                    });
                    nepaliDatePicker.setMinDate(NepaliEngDate.Today());
                    nepaliDatePicker.showDialogue();
                }

            }
        });

        etStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int hour = startTime.get(Calendar.HOUR_OF_DAY);
                int minute = startTime.get(Calendar.MINUTE);

                // Opens in 12-hour mode (last argument false) at the last picked start time.
                TimePickerDialog timePicker = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minutes) {

                        startTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        startTime.set(Calendar.MINUTE, minutes);

                        // The text shown is the formatted string, which is also what gets saved as
                        // plan_from_time.
                        startTimeVal = MFunction.getStrTimeFromCalendar(startTime);

                        etStartTime.setText(startTimeVal);

                    }
                }, hour, minute, false);
                timePicker.show();

            }
        });

        etEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                int hour = endTime.get(Calendar.HOUR_OF_DAY);
                int minute = endTime.get(Calendar.MINUTE);
                TimePickerDialog timePicker = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minutes) {

                        // End must not be before start. With start 9:30, picking 10:05 is kept,
                        // 9:45 is kept (same hour, minutes not smaller), 9:15 or 8:45 reset the
                        // end to 9:30 with a toast. Equal times are accepted.
                        if (hourOfDay > startTime.get(Calendar.HOUR_OF_DAY)) {

                            endTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            endTime.set(Calendar.MINUTE, minutes);

                            endTimeVal = MFunction.getStrTimeFromCalendar(endTime);
                            etEndTime.setText(endTimeVal);

                        } else if (hourOfDay == startTime.get(Calendar.HOUR_OF_DAY)) {

                            if (minutes >= startTime.get(Calendar.MINUTE)) {
                                endTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                endTime.set(Calendar.MINUTE, minutes);
                                endTimeVal = MFunction.getStrTimeFromCalendar(endTime);
                                etEndTime.setText(endTimeVal);

                            } else {

                                // On a rejected pick the end is copied from the start, so a valid
                                // value is always left behind.
                                endTime.set(Calendar.HOUR_OF_DAY, startTime.get(Calendar.HOUR_OF_DAY));
                                endTime.set(Calendar.MINUTE, startTime.get(Calendar.MINUTE));
                                endTimeVal = MFunction.getStrTimeFromCalendar(startTime);
                                etEndTime.setText(endTimeVal);


                                Toast.makeText(mContext,
                                        R.string.text_must_be_greater_than_start_time,
                                        Toast.LENGTH_SHORT).show();

                            }


                        } else {
                            endTime.set(Calendar.HOUR_OF_DAY, startTime.get(Calendar.HOUR_OF_DAY));
                            endTime.set(Calendar.MINUTE, startTime.get(Calendar.MINUTE));
                            endTimeVal = MFunction.getStrTimeFromCalendar(startTime);
                            etEndTime.setText(endTimeVal);

                            Toast.makeText(mContext,
                                    R.string.text_must_be_greater_than_start_time,
                                    Toast.LENGTH_SHORT).show();

                        }

                    }
                }, hour, minute, false);
                timePicker.show();
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in order: date, then for a new plan create permission, title and at
                // least one client; for an update, update permission, internet and sync state.
                if (!dateVal.isEmpty()) {

                    if (existingBeatplan == null) {
                        //its new beatplan

                        //check if user have permission to create new beatplan
                        if (!PermissionHandler.getPermissionStatus("beat-plan", "create")) {
                            Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Trimmed, so a title of only spaces counts as empty.
                        titleBeat = etTitle.getText().toString().trim();

                        if (!titleBeat.isEmpty()) {

                            if (!selectedClients.isEmpty()) {

                                // Start and end times are optional here; only date, title and
                                // clients are required.
                                remarkBeat = etRemark.getText().toString().trim();
                                saveBeatPlanToLocal();
                            } else {
                                Toast.makeText(mContext, R.string.text_select_one_party, Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            etTitle.setError("Title cannot be empty");
                        }

                    } else {


                        //checking permission for update for beatplan
                        if (!PermissionHandler.getPermissionStatus("beat-plan", "update")) {
                            Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                            return;
                        }


                        // Updates go only to the server, so without a connection nothing is
                        // changed.
                        if (!MFunction.isInternetAvailable(mContext)) {
                            Toast.makeText(mContext, R.string.internet_not_available, Toast.LENGTH_LONG).show();
                            return;
                        }


                        //its updaing beatplan
                        if (existingBeatplan.sync_flag || existingBeatplan.beatplan_id != null) {
                            // The plan must already be known to the server, either flagged as
                            // synced or carrying a server id; a plan that exists only locally is
                            // refused with a toast.
                            updateBeatplan();
                        } else {
                            Toast.makeText(mContext, R.string.text_beatplan_not_sync, Toast.LENGTH_SHORT).show();
                        }


                    }


                } else {
                    etDate.setError(getString(R.string.text_select_date_of_beatplan));
                }

            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow simply closes the screen.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Only the English picker calls this; the field shows the same English string that is
        // stored.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        dateVal = MFunction.getStrDateFromCalendar(calendar);
        etDate.setText(dateVal);
    }

    /**
     * Builds the new sorted id lists from the current selection and compares them with the stored
     * row's sorted lists. It posts only when beats or clients actually differ and the device is
     * online; the local row is not saved here but changed later from the server reply.
     */
    private void updateBeatplan() {


        // Reads the row again by unique_id so the comparison uses stored values rather than the
        // copy from the intent.
        Beatplan currentBeatPlan = Beatplan.findByUniqueID(existingBeatplan.unique_id);
        if (currentBeatPlan != null) {


            // Ids are sorted as strings before joining so order alone never counts as a change;
            // stored "12,3" and a new selection of beats 3 and 12 both become "12,3", which gives
            // "nothing to update".
            ArrayList<String> exist_beats = new ArrayList<>(Arrays.asList(currentBeatPlan.beat_id.split(",")));
            ArrayList<String> exist_clients = new ArrayList<>(Arrays.asList(currentBeatPlan.client_id.split(",")));

            Collections.sort(exist_beats, new Comparator<String>() {
                @Override
                public int compare(String s, String t1) {
                    return s.compareTo(t1);
                }
            });

            Collections.sort(exist_clients, new Comparator<String>() {
                @Override
                public int compare(String s, String t1) {
                    return s.compareTo(t1);
                }
            });

            String oldbeats = TextUtils.join(",", exist_beats);
            String oldclients = TextUtils.join(",", exist_clients);


            ArrayList<String> new_beats = new ArrayList<>();
            for (Beats b : selectedBeats) {
                new_beats.add(b.beat_id);
            }

            Collections.sort(new_beats, new Comparator<String>() {
                @Override
                public int compare(String s, String t1) {
                    return s.compareTo(t1);
                }
            });
            // The in-memory row gets the new ids and update time; these are what saveToServer
            // sends.
            currentBeatPlan.beat_id = TextUtils.join(",", new_beats);

            ArrayList<String> new_clients = new ArrayList<>();
            for (Client b : selectedClients) {
                new_clients.add(b.client_id);
            }

            Collections.sort(new_clients, new Comparator<String>() {
                @Override
                public int compare(String s, String t1) {
                    return s.compareTo(t1);
                }
            });
            currentBeatPlan.client_id = TextUtils.join(",", new_clients);

            currentBeatPlan.updated_at = MFunction.getCurrentDateTime();
            currentBeatPlan.unix_updated_at = MFunction.getUnixTimestamp(currentBeatPlan.updated_at, "yyyy-MM-dd HH:mm:ss");


            // Only both lists equal means no change; a change in either beats or clients triggers
            // the post.
            if (oldbeats.equals(currentBeatPlan.beat_id) && oldclients.equals(currentBeatPlan.client_id)) {
                Toast.makeText(mContext, R.string.text_nothing_to_updae, Toast.LENGTH_SHORT).show();
            } else {
                if (MFunction.isInternetAvailable(mContext)) {
                    saveToServer(currentBeatPlan);
                } else {
                    Toast.makeText(mContext, R.string.internet_not_available, Toast.LENGTH_SHORT).show();
                }
            }


        } else {
            // Reached when no stored row has the plan's unique_id.
            Toast.makeText(mContext, R.string.text_error_saving_beatplan, Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Creates a new plan row from the form and the selection, saves it locally with sync_flag
     * false, and, when online, also queues the post to the server. The activity closes as soon as
     * the local save succeeds, without waiting for the server.
     */
    private void saveBeatPlanToLocal() {

        Beatplan beatplan = new Beatplan();
        // A fresh unique_id links the local row to the server reply in saveToServer.
        beatplan.unique_id = MFunction.getUID();
        beatplan.employee_id = MFunction.getMyPrefVal("employee_id", mContext);
        beatplan.company_id = MFunction.getMyPrefVal("company_id", mContext);
        // New plans are stored as "Approved" directly.
        beatplan.status = "Approved";
        beatplan.created_at = MFunction.getCurrentDateTime();
        beatplan.updated_at = MFunction.getCurrentDateTime();
        beatplan.sync_flag = false;

        // Ids are joined in selection order; unlike updateBeatplan, nothing is sorted here.
        ArrayList<String> beatIds = new ArrayList<>();
        for (Beats b : selectedBeats) {
            beatIds.add(b.beat_id);
        }


        beatplan.beat_id = TextUtils.join(",", beatIds);

        ArrayList<String> clientIds = new ArrayList<>();
        for (Client c : selectedClients) {
            clientIds.add(c.client_id);
        }

        beatplan.client_id = TextUtils.join(",", clientIds);
        beatplan.title = titleBeat;
        beatplan.remark = remarkBeat;
        beatplan.plandate = dateVal;
        beatplan.plan_from_time = startTimeVal;
        beatplan.plan_to_time = endTimeVal;

        beatplan.unix_created_at = MFunction.getUnixTimestamp(beatplan.created_at, "yyyy-MM-dd HH:mm:ss");
        beatplan.unix_updated_at = MFunction.getUnixTimestamp(beatplan.updated_at, "yyyy-MM-dd HH:mm:ss");
        // Each unix value is parsed with the format of its source string: full date-time, date
        // only, or a 12-hour time such as "9:30AM".
        beatplan.unix_plandate = MFunction.getUnixTimestamp(beatplan.plandate, "yyyy-MM-dd");

        // Empty times are skipped, so their unix fields keep their default.
        if (!beatplan.plan_from_time.isEmpty()) {
            beatplan.unix_plan_from_time = MFunction.getUnixTimestamp(beatplan.plan_from_time, "h:mma");
        }

        if (!beatplan.plan_to_time.isEmpty()) {
            beatplan.unix_plan_to_time = MFunction.getUnixTimestamp(beatplan.plan_to_time, "h:mma");
        }

        // save() returns the row id; a value above zero means the insert succeeded.
        long c = beatplan.save();
        if (c > 0) {
            Toast.makeText(mContext,
                    R.string.text_beatplan_added_success,
                    Toast.LENGTH_SHORT).show();

            // Offline, the row stays unsynced with sync_flag false and no server id.
            if (MFunction.isInternetAvailable(mContext)) {
                saveToServer(beatplan);
            }

            // Finishing right after queueing is fine because the response handler finds the row by
            // unique_id, not through this screen.
            finish();
        } else {
            Toast.makeText(mContext,
                    R.string.text_error_saving_beatplan,
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Posts the plan as JSON with an auth header. On a true status it writes the server id and the
     * server's client and beat ids back to the stored row and marks it synced. Progress bar,
     * toasts and finish apply only in update mode; for a new plan the screen is already closing
     * and failures stay silent.
     */
    private void saveToServer(final Beatplan beat) {

        if (existingBeatplan != null) {
            progressBar.setVisibility(View.VISIBLE);

        }


        // beatplan_id is null for a plan the server has not seen yet.
        Map<String, String> map = new HashMap<>();
        map.put("beat_detail_id", beat.beatplan_id);
        map.put("company_id", beat.company_id);
        map.put("employee_id", beat.employee_id);
        map.put("status", beat.status);
        map.put("beat_id", beat.beat_id);
        map.put("client_id", beat.client_id);
        map.put("title", beat.title);
        map.put("remark", beat.remark);
        map.put("plandate", beat.plandate);
        map.put("plan_from_time", beat.plan_from_time);
        map.put("plan_to_time", beat.plan_to_time);
        map.put("created_at", beat.created_at);
        map.put("updated_at", beat.updated_at);

        JSONObject parameters = new JSONObject(map);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "https://app.beatplanner.example/api/v2/saveBeatplan", parameters, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {

                    // A missing "status" or "data" field throws JSONException and goes to the
                    // catch block below.
                    boolean status = response.getBoolean("status");
                    if (status) {
                        JSONObject data = response.getJSONObject("data");
                        String beatplan_id = String.valueOf(data.getLong("id"));
                        String client_id = data.getString("client_id");
                        String beat_id = data.getString("beat_id");


                        // Looked up again by unique_id, so for an update only the stored row gets
                        // the ids the server returned.
                        Beatplan currentBeatPlan = Beatplan.findByUniqueID(beat.unique_id);
                        if (currentBeatPlan != null) {
                            currentBeatPlan.sync_flag = true;
                            currentBeatPlan.beatplan_id = beatplan_id;
                            currentBeatPlan.client_id = client_id;
                            currentBeatPlan.beat_id = beat_id;
                            currentBeatPlan.save();
                        }


                        progressBar.setVisibility(View.GONE);

                        // For a new plan, saveBeatPlanToLocal has already shown its toast and
                        // called finish.
                        if (existingBeatplan != null) {
                            //it is updating process
                            Toast.makeText(mContext,
                                    R.string.text_beatplan_update_success,
                                    Toast.LENGTH_LONG).show();
                            finish();

                        }


                    } else {
                        progressBar.setVisibility(View.GONE);

                        if (existingBeatplan != null) {
                            Toast.makeText(mContext, R.string.text_error_occurred_try, Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);

                    if (existingBeatplan != null) {
                        Toast.makeText(mContext, R.string.text_error_occurred_try, Toast.LENGTH_LONG).show();
                    }
                }


            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("Error", error.toString());


                // Error toasts only in update mode; an auth failure gets its own message.
                if (existingBeatplan != null) {
                    if (error instanceof AuthFailureError) {
                        Toast.makeText(mContext, R.string.permission_denied,
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mContext, R.string.api_server_error,
                                Toast.LENGTH_SHORT).show();
                    }
                }

                progressBar.setVisibility(View.GONE);

            }
        }) {

            /** Passing some request headers * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // If fetching the token throws, the request is still sent without an Authorization
                // header.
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
        // 20-second timeout and zero retries, so one failure goes straight to the error listener.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0F));
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);


    }


    /**
     * Both compare names case-insensitively; comparatorClientAsc orders the party summary
     * alphabetically.
     */
    private Comparator<Client> comparatorClientAsc = (client, t1) -> client.company_name.toLowerCase().compareTo(t1.company_name.toLowerCase());
    private Comparator<? super Beats> beatsComparator= (beats, t1) -> beats.name.toLowerCase().compareTo(t1.name.toLowerCase());

    /**
     * Builds a non-cancelable dialog listing beats with their active, handleable clients, plus an
     * "Unspecified" group for the remaining handled clients. Search narrows the groups; submit and
     * the close button both store the adapter's selection map and update the summary text; clear
     * exists only for new plans.
     */
    private void showPartySelectionDialogue() {

        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityAddBeatPlan.this);
        // Back and outside taps do nothing; only submit, clear or the close button ends the
        // dialog.
        builder.setCancelable(false);
        builder.getContext();

        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.layout_beat_selection, null);

        TextView dialogTitle = dialogView.findViewById(R.id.dialogTitle);
        dialogTitle.setText(R.string.text_select_parties);

        ExpandableListView gridBeats = dialogView.findViewById(R.id.gridBeats);
        ImageButton ibClose = dialogView.findViewById(R.id.ibClose);
        EditText et_search = dialogView.findViewById(R.id.et_search);

        // A fresh map and group list are built on every opening from the current beats and
        // clients.
        HashMap<Beats, List<Client>> beatsListHashMap = new HashMap<>();
        final List<Beats> title = new ArrayList<>();
        // Starts as all clients from getActiveHandledClients; clients found in any beat are
        // removed below, so what is left goes to "Unspecified".
        final List<Client> allclientList = Client.getActiveHandledClients();

        for (Beats beat : beats) {
            List<Client> clients = new ArrayList<>();
            // The cast expects client_id to be JSON array text; anything else throws here.
            JsonArray clientIdJsonArray = (JsonArray) parser.parse(beat.client_id);

            ArrayList<Client> tempClients = new ArrayList<>();

            for (JsonElement element : clientIdJsonArray) {

                if (element.isJsonNull()) {
                    continue;
                }

                Client cl = null;
                cl = Client.findByClientID(element.getAsString());

                if (cl != null) {
                    // Only clients that are active and can_handle are listed under a beat; others
                    // are left out of this dialog.
                    if (cl.status.toLowerCase().equals("active") && cl.can_handle) {

                        // Clients that were initial or already selected are collected per beat,
                        // without duplicates, for the adapter's preselection.
                        addInitialToBeatsClient(cl, tempClients);
                        addSelectedToBeatsClient(cl, tempClients);
                        removeSpecifiedClients(cl, allclientList);

                        clients.add(cl);
                    }
                }

            }

            // Beats with no listable clients are left out of the dialog.
            if (!clients.isEmpty()) {
                title.add(beat);
                selectedbeatsListHashMap.put(beat, tempClients);
                beatsListHashMap.put(beat, clients);
            }

        }
        //for uspecified beats
        if(!allclientList.isEmpty()){
            // A synthetic beat with id "0" groups clients that belong to none of the listed beats.
            Beats usbeats = createUnspecifiedBeats();
            title.add(usbeats);

            ArrayList<Client> tempClients = new ArrayList<>();

            for (Client client : allclientList) {

                addInitialToBeatsClient(client, tempClients);
                addSelectedToBeatsClient(client, tempClients);

            }

            selectedbeatsListHashMap.put(usbeats, tempClients);
            beatsListHashMap.put(usbeats, allclientList);

            // Keeps only one "0" beat in initialBeats and selectedBeats across openings, and only
            // when one of these clients was in the plan.
            addUnspecifiedBeatToIntial(usbeats, tempClients);
        }



        // The adapter gets the shared selection lists themselves, so its changes are visible here
        // without copying.
        PartiesGridAdapter adapter = new PartiesGridAdapter(title, beatsListHashMap, mContext, gridBeats,
                selectedBeats, selectedClients, selectedbeatsListHashMap, initialBeats, initialClients);
        gridBeats.setAdapter(adapter);
        gridBeats.setGroupIndicator(null);


        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A non-empty query filters and expands groups; clearing it restores the full list
                // with all groups collapsed.
                if (!editable.toString().isEmpty()) {
                    search(editable, beatsListHashMap, adapter, gridBeats);

                } else {
                    adapter.updateList(title, beatsListHashMap);
                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                        gridBeats.collapseGroup(i);
                    }
                }
            }
        });


        builder.setPositiveButton(R.string.submit, new DialogInterface.OnClickListener() {


            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The adapter's map replaces this activity's map; selectedClients is read as it is
                // now.
                selectedbeatsListHashMap = adapter.getSelectedpartiesMap();


                // Only can_handle clients are named in the summary; if none, the prompt text is
                // shown even though others remain selected.
                if (!selectedClients.isEmpty()) {
                    Collections.sort(selectedClients, comparatorClientAsc);

                    List<String> clientNames = new ArrayList<>();
                    for (int i = 0; i < selectedClients.size(); i++) {
                        if(selectedClients.get(i).can_handle){
                            clientNames.add(selectedClients.get(i).company_name);
                        }
                    }

                    String listString = TextUtils.join(",", clientNames);

                    if(!clientNames.isEmpty()) {
                        // Names are joined with commas and cut at 25 characters: "Alpha
                        // Traders,Beta Stores,Gamma" becomes "Alpha Traders,Beta Store...".
                        if (listString.length() > 25) {
                            tvParty.setText(listString.substring(0, 25) + "...");
                        } else {
                            tvParty.setText(listString);
                        }
                    }else{
                        tvParty.setText(R.string.text_select_parties);
                    }


                } else {
                    tvParty.setText(R.string.text_select_parties);
                }

            }
        });


        // Clearing empties all three selection structures; it is not offered when updating an
        // existing plan.
        if (existingBeatplan == null) {
            builder.setNeutralButton(R.string.clear, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    selectedbeatsListHashMap.clear();
                    selectedClients.clear();
                    selectedBeats.clear();
                    tvParty.setText(R.string.text_select_parties);
                }
            });
        }

        builder.setView(dialogView);

        // The close button is wired after create() because it needs the dialog to dismiss.
        final AlertDialog dialog = builder.create();
        dialog.show();


        // Applies the selection exactly like the submit button, then dismisses.
        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                selectedbeatsListHashMap = adapter.getSelectedpartiesMap();
                if (!selectedClients.isEmpty()) {
                    Collections.sort(selectedClients, comparatorClientAsc);

                    List<String> clientNames = new ArrayList<>();
                    for (int i = 0; i < selectedClients.size(); i++) {
                        if(selectedClients.get(i).can_handle){
                            clientNames.add(selectedClients.get(i).company_name);
                        }
                    }

                    String listString = TextUtils.join(",", clientNames);

                    if (!clientNames.isEmpty()) {
                        if (listString.length() > 25) {
                            tvParty.setText(listString.substring(0, 25) + "...");
                        } else {
                            tvParty.setText(listString);
                        }
                    } else {
                        tvParty.setText(R.string.text_select_parties);
                    }
                } else {
                    tvParty.setText(R.string.text_select_parties);
                }
                dialog.dismiss();
            }
        });

    }

    /**
     * Keeps a whole beat when its name contains the query, otherwise only the clients whose
     * company name starts with it, both case-insensitive. For query "north", beat "North Route"
     * keeps all its clients; for "ab", only clients named "Ab..." remain. Beats left with no
     * clients are dropped and every remaining group is expanded.
     */
    private void search(Editable editable, HashMap<Beats, List<Client>> beatsListHashMap,
                        PartiesGridAdapter adapter, ExpandableListView gridBeats) {

        List<Beats> tempBeats = new ArrayList<>();
        HashMap<Beats, List<Client>> tempHash = new HashMap<>();

        Iterator iterator = beatsListHashMap.entrySet().iterator();
        while (iterator.hasNext()) {

            List<Client> tempClients = new ArrayList<>();
            Map.Entry pair = (Map.Entry) iterator.next();

            Beats beats = (Beats) pair.getKey();
            List<Client> clients = (List<Client>) pair.getValue();

            if (beats.name.toLowerCase().contains(editable.toString().toLowerCase())) {
                tempClients.addAll(clients);
            } else {
                for (Client client : clients) {
                    if (client.company_name.toLowerCase().startsWith(editable.toString().toLowerCase())) {
                        tempClients.add(client);
                    }

                }
            }

            if (!tempClients.isEmpty()) {
                tempBeats.add(beats);
                tempHash.put(beats, tempClients);
            }

        }

        adapter.updateList(tempBeats, tempHash);

        for (int i = 0; i < adapter.getGroupCount(); i++) {
            gridBeats.expandGroup(i);
        }
    }

    /**
     * If any client of the "Unspecified" group was in the plan when opened, the new "0" beat
     * replaces any older one in initialBeats and selectedBeats.
     */
    private void addUnspecifiedBeatToIntial(Beats usbeats, List<Client> tempClients) {
        boolean existInInitial = false;
        for (Client client : tempClients) {
            // Stops scanning once one match is found.
            if (existInInitial) {
                break;
            }
            for (Client intial_client : initialClients) {
                if (client.unique_id.equals(intial_client.unique_id)) {
                    existInInitial = true;
                    break;
                }
            }
        }

        if (existInInitial) {
            replaceUnspecifiedBeat(initialBeats, usbeats);
            replaceUnspecifiedBeat(selectedBeats, usbeats);
        }
    }

    /**
     * Removes every entry with beat_id "0" and then adds the given beat, so the list ends with
     * exactly one.
     */
    private void replaceUnspecifiedBeat(List<Beats> list, Beats usbeats) {
        Iterator<Beats> it = list.iterator();
        while (it.hasNext()) {
            if ("0".equals(it.next().beat_id)) {
                it.remove();
            }
        }
        list.add(usbeats);
    }

    /**
     * Matches by unique_id, not object identity, because clients are loaded separately for each
     * beat.
     */
    private void removeSpecifiedClients(Client client, List<Client> allclientList) {

        Client cl = null;
        for (Client c : allclientList) {
            if (c.unique_id.equals(client.unique_id)) {
                cl = c;
                break;
            }
        }

        if (cl != null) {
            allclientList.remove(cl);
        }

    }

    /**
     * Adds the client to tempClients only when it is in selectedClients and not already in
     * tempClients, both checks by unique_id.
     */
    private void addSelectedToBeatsClient(Client client, List<Client> tempClients) {

        boolean existInSelected = false;
        for (Client cl : selectedClients) {

            if (cl != null) {
                if (cl.unique_id.equals(client.unique_id)) {
                    existInSelected = true;
                    break;

                }

            }


        }

        if (existInSelected) {

            boolean exist = false;
            for (Client cl : tempClients) {

                if (cl != null) {
                    if (cl.unique_id.equals(client.unique_id)) {
                        exist = true;
                        break;

                    }

                }


            }

            if (!exist) {
                //add only if it is not exist
                tempClients.add(client);
            }
        }

    }

    /**
     * Same as addSelectedToBeatsClient but checks initialClients, so a client first in the plan is
     * kept once even if deselected since.
     */
    private void addInitialToBeatsClient(Client client, List<Client> tempClients) {

        boolean existInInitial = false;
        for (Client cl : initialClients) {

            if (cl != null) {
                if (cl.unique_id.equals(client.unique_id)) {
                    existInInitial = true;
                    break;

                }

            }


        }

        if (existInInitial) {

            boolean exist = false;
            for (Client cl : tempClients) {

                if (cl != null) {
                    if (cl.unique_id.equals(client.unique_id)) {
                        exist = true;
                        break;

                    }

                }


            }

            if (!exist) {
                //add only if it is not exist
                tempClients.add(client);
            }
        }

    }

    /**
     * Not saved; a new instance is made on each dialog opening.
     */
    private Beats createUnspecifiedBeats() {
        Beats b = new Beats();
        b.beat_id = "0";
        b.name = "Unspecified";
        return b;
    }


    /**
     * Loads all stored beats, shows the form, and in update mode fills the selection from the
     * existing plan's comma-separated ids, then writes the party summary.
     */
    private void fetchBeats() {
        beats = Beats.listAll(Beats.class);


        progressBar.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        btnAdd.setVisibility(View.VISIBLE);

        if (existingBeatplan != null) {

            // Ids come from the stored comma lists; ids with no local row are skipped.
            String[] beatIds = existingBeatplan.beat_id.split(",");
            String[] clientIds = existingBeatplan.client_id.split(",");

            for (String beat_id : beatIds) {
                Beats b = null;
                b = Beats.findByBeatId(beat_id);
                if (b != null) {
                    // Every stored beat stays selected, so an update sends it back; it counts as
                    // initial only if at least one of its clients can be handled by this user.
                    selectedBeats.add(b);
                    if (beatContainsAssignedParties(b)) {
                        initialBeats.add(b);
                    }
                }

            }


            for (String client_id : clientIds) {
                Client c = null;

                c = Client.findByClientID(client_id);

                // Clients this user cannot handle stay selected too, so an update sends them
                // back; the dialog and the party summary show only the ones this user can handle.
                if (c != null) {
                    selectedClients.add(c);
                    // Every found client of the plan is both initial and selected.
                    initialClients.add(c);
                }

            }

            // Same summary rule as in the dialog: only can_handle names, cut at 25 characters.
            if (!selectedClients.isEmpty()) {
                Collections.sort(selectedClients, comparatorClientAsc);

                List<String> clientNames = new ArrayList<>();
                for (int i = 0; i < selectedClients.size(); i++) {
                    if(selectedClients.get(i).can_handle){
                        clientNames.add(selectedClients.get(i).company_name);
                    }
                }

                String listString = TextUtils.join(",", clientNames);

                if(!clientNames.isEmpty()) {
                    if (listString.length() > 25) {
                        tvParty.setText(listString.substring(0, 25) + "...");
                    } else {
                        tvParty.setText(listString);
                    }
                } else {
                    tvParty.setText(R.string.text_select_parties);
                }

            } else {
                tvParty.setText(R.string.text_select_parties);
            }

        }


    }

    /**
     * True as soon as one client id in the beat's JSON array maps to a local client with
     * can_handle; null entries and unknown ids are skipped, so an empty array gives false.
     */
    private boolean beatContainsAssignedParties(Beats b) {

        boolean allowed = false;
        JsonArray clientIdJsonArray = (JsonArray) parser.parse(b.client_id);
        for (JsonElement element : clientIdJsonArray) {

            if (element.isJsonNull()) {
                continue;
            }

            Client cl = null;

            cl = Client.findByClientID(element.getAsString());

            if (cl != null) {
                if (cl.can_handle) {
                    allowed = true;
                    break;
                }

            }

        }

        return allowed;
    }

    /**
     * Downloads the beat list for the stored company and employee, stores new beats, and then
     * calls fetchBeats() to show the form. Every failure leaves the form hidden and sets the
     * "beat_sync" preference to false.
     */
    private void fetchBeats(Boolean i) {
        // Uses the application context for the prefs, toasts and preference writes in the
        // callbacks.
        final Context mContext = getApplicationContext();

        Map<String, String> map = new HashMap<>();
        map.put("company_id", MFunction.getMyPrefVal("company_id", mContext));
        map.put("employee_id", MFunction.getMyPrefVal("employee_id", mContext));

        JSONObject parameters = new JSONObject(map);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "https://app.beatplanner.example/api/v2/fetchBeats", parameters, new com.android.volley.Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {

                    // "data" is read as a string and parsed again with Gson as a JSON array.
                    boolean status = response.getBoolean("status");
                    if (status) {

                        String data = response.getString("data");
                        JsonParser parser = new JsonParser();
                        JsonArray jsonArray = (JsonArray) parser.parse(data);

                        saveDataToDatabase(jsonArray);

                    } else {
                        // A false status hides the whole form, so nothing can be entered without
                        // beats.
                        progressBar.setVisibility(View.GONE);
                        scrollView.setVisibility(View.GONE);
                        btnAdd.setVisibility(View.GONE);
                        SharedPreManager.putBoolean("beat_sync", false, mContext);
                        Toast.makeText(mContext, getString(R.string.api_server_error), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    progressBar.setVisibility(View.GONE);
                    scrollView.setVisibility(View.GONE);
                    btnAdd.setVisibility(View.GONE);
                    e.printStackTrace();
                    SharedPreManager.putBoolean("beat_sync", false, mContext);
                }


            }


        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SharedPreManager.putBoolean("beat_sync", false, mContext);
                progressBar.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
                btnAdd.setVisibility(View.GONE);
                Toast.makeText(mContext, getString(R.string.api_server_error), Toast.LENGTH_SHORT).show();
            }
        }) {

            /** Passing some request headers * */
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
        // 60-second timeout and zero retries.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0F));
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);


    }

    /**
     * Inserts each downloaded beat whose "id" is not stored yet; existing rows are not changed.
     * After the loop it reloads from storage and shows the form.
     */
    private void saveDataToDatabase(JsonArray jsonArray) {

        try {
            for (JsonElement jsonElement : jsonArray) {
                JsonObject jsonObject = jsonElement.getAsJsonObject();

                Beats beat = null;

                String beat_id = MFunction.getStringVal(jsonObject, "id");


                beat = Beats.findByBeatId(beat_id);

                // Lookup by beat id avoids duplicate rows when the same beat is downloaded again.
                if (beat == null) {
                    Beats beats = new Beats(jsonObject);
                    beats.save();
                }


            }

            fetchBeats();


        } catch (Exception e) {
            // Any failure, including a non-object element, ends here before fetchBeats(), so the
            // progress bar stays up and the form stays hidden.
            e.printStackTrace();
        }

    }


}
