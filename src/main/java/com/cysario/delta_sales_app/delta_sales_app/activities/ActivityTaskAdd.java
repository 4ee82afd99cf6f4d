/*
 * Builds the screen that creates a new activity (task) or edits an existing one, collecting title,
 * type, priority, duration, start time, completion, assignee and party. The type, priority and
 * employee lists come from local ORM tables; when a table is empty the list is fetched from the
 * server through requestViaVolley, stored, and then shown. On submit, CorrectionActivities
 * validates the form and the button handler picks a save route: write locally then post in the
 * background (saveActivity), or post first and store locally only after the server accepts
 * (saveActivityOnline, updateActivityOnline). The methods share state: the anActivity record is
 * filled by saveDataToActivity or saveActivities and read by every request builder, dateTime holds
 * the start in Unix seconds, and completion_date_time is -1 while the activity is not completed.
 * onCreate must inflate and bind the views in initGui before setDefaultEmployee, setForEdit or any
 * spinner setup touches them.
 */
package com.cysario.delta_sales_app.delta_sales_app.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.Activities_Model;
import com.cysario.delta_sales_app.adapter.ActivityCustomAdapter;
import com.cysario.delta_sales_app.adapter.SpinnerItem;
import com.cysario.delta_sales_app.delta_sales_app.ActivityEmployeeListDialog;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.parties.ActivityClientListDialog;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.dialog.DateTimeDialog;
import com.cysario.delta_sales_app.model.Helper;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.nepalidatepicker.NepaliDatePicker;
import com.cysario.delta_sales_app.nepalidatepicker.OnNepaliDateSetListener;
import com.cysario.delta_sales_app.orm.Activities;
import com.cysario.delta_sales_app.orm.ActivityType;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.Employee;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.orm.Priority;
import com.cysario.delta_sales_app.utility.CLog;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also receives platform date-picker results through onDateSet; the pickers it actually opens are
 * DateTimeDialog and the Nepali date picker, both handled inside initGui.
 */
public class ActivityTaskAdd extends BaseActivity implements DatePickerDialog.OnDateSetListener {

    private static final String TAG = "ActivityTaskAdd";
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * the party picker from the employee picker.
     */
    private static final int CHOOSE_CLIENT = 100;
    private static final int CHOOSE_EMPLOYEE = 200;
    private Context mContext;
    private ProgressDialog progressDialog;
    /**
     * Endpoint paths appended to the API base URL; requestViaVolley also switches on these exact
     * strings, so the four values must stay distinct.
     */
    private static final String URL_ACTIVITY_TYPE = "/fetchActivityTypes";
    private static final String URL_ACTIVITY_PRIORITY = "/fetchActivityPriorities";
    private static final String URL_EMPLOYEELIST = "/fetchEmployees";
    private static final String URL_ACTIVITY_SAVE = "/saveActivity";
    /**
     * JSON body keys for the save and update requests; COMPANYID doubles as the preference key the
     * company id is read from.
     */
    private static final String UNIQUEID = "unique_id";
    private static final String TITLE = "title";
    private static final String TYPE = "type";
    private static final String PRIORITY = "priority";
    private static final String NOTES = "notes";
    private static final String STARTDATETIME = "start_datetime";
    private static final String COMPLETIONDATETIME = "completion_datetime";
    private static final String DURATION = "duration";
    private static final String CLIENTID = "client_id";
    private static final String CREATEDBY = "created_by";
    private static final String ASSIGNEDTO = "assigned_to";
    private static final String COMPANYID = "company_id";
    /**
     * Non-null only in edit mode, set by setForEdit; it routes the submit to an update and keeps
     * the original assigner_id and unique_id instead of creating new ones.
     */
    Activities existingActivity;
    private Button btnAddTask;
    private ImageButton ibCancelParty;
    private TextView listSelector, tvAssignedToVal;
    private Spinner spinTypes, spinPriority;
    private CheckBox cbIsCompleted;
    private EditText startDateEV, tvDuration, taskTitle, taskDescription;
    /**
     * Read from the "use_nepali_date" preference; picks both the label format and which picker the
     * start-date field opens.
     */
    private boolean showNepaliDate;
    /**
     * dateTime is the start in Unix seconds, defaulting to when the screen was built; deleted_at
     * stays -1 and is copied as-is into the record.
     */
    private long dateTime = System.currentTimeMillis() / 1000, deleted_at = -1;
    private TextView prioritySelector;
    private TextView tvPartyName;
    /**
     * The record every save path fills and persists; setForEdit replaces it with the activity
     * being edited.
     */
    Activities anActivity = new Activities();
    /**
     * Selected party or null; saveDataToActivity reads client_id and company_name from here, not
     * from the party label's tag, so null means an empty client id is sent.
     */
    private Client clientInfo = null;
    private LinearLayout clientLayout;

    /**
     * -1 means not completed; the checkbox listener sets it to the current Unix seconds, and the
     * request builders only send it when it is greater than zero.
     */
    private long completion_date_time = -1;

    private ActivityCustomAdapter customAdapter;
    /**
     * myEmpId is filled from the "employee_id" preference in initGui; company_id is filled in
     * setDefaultEmployee and used by the background save request.
     */
    String spinTaskPriorityVal, myEmpId = "", company_id = "";


    /**
     * Refreshed from the spinners' selected items during validation and saving; setSpinerForEdit
     * reassigns only its own parameter, so these fields are not changed by that call.
     */
    private SpinnerItem priorityObject = new SpinnerItem();
    private SpinnerItem typeObject = new SpinnerItem();
    /**
     * Taken from the "everyOneMode" extra; when true a new or edited activity is posted to the
     * server before anything is stored locally.
     */
    private boolean everyoneMode;

    /**
     * Builds the screen in a fixed order: read the party extras, inflate and bind the views, set
     * the default assignee, apply edit data, then fill the type and priority spinners from local
     * tables or the server.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CLog.Companion.d(TAG, "@onCreate");
        // Read as a boolean here, but passed on to ActivityTaskList as the string "1" or "0".
        everyoneMode = getIntent().getBooleanExtra("everyOneMode", false);
        mContext = this;
        MFunction.setMyTheme(this);
        Bundle extras = new Bundle();
        // Any failure here, such as no extras, no "bundle" or unparsable JSON, leaves clientInfo
        // null; fromClient is only set when the party was parsed.
        try {
            Bundle b = getIntent().getExtras().getBundle("bundle");
            String json = b.getString("party");
            clientInfo = new Gson().fromJson(json, Client.class);
            fromClient = b.getBoolean("fromClient", false);
            Log.i("clientInfo", clientInfo.toString());
        } catch (Exception e) {
            clientInfo = null;
        }

        // The preference must be read before initGui, which uses it to format the initial
        // start-date label.
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        showNepaliDate = defaultSharedPreferences.getBoolean("use_nepali_date", false);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        // The layout must be set before initGui, whose findViewById calls would otherwise return
        // null; initGui also reads fromClient and clientInfo, so the party parsing above has to
        // come first.
        setContentView(R.layout.activity_task_add);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initGui();

        setTitle(R.string.text_add_activity);

        spinTypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinPriority.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // myEmpId is only assigned inside initGui, so this call must stay after it or it would
        // look up an empty id.
        setDefaultEmployee(myEmpId);

        Intent intent = getIntent();

        // Edit mode is entered when the "activity" extra holds an Activities_Model JSON; with the
        // extra absent Gson returns null and the screen stays in add mode.
        try {
            String activity_id = intent.getStringExtra("activity_id");
            fromClientEdit = getIntent().getBooleanExtra("fromClientEdit", false);
            Activities_Model activityToEdit = new Gson().fromJson(getIntent().getStringExtra("activity"), Activities_Model.class);
            if (activityToEdit != null) {
                // setForEdit runs before the checkbox listener below is attached, so its
                // setChecked call keeps the stored completion time instead of resetting it to now.
                setForEdit(activityToEdit);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With an empty local type table the list is fetched and the spinner is filled when the
        // response arrives; otherwise the stored rows are serialized back to JSON so the same
        // setTypesSpinner parsing serves both paths.
        if (ActivityType.count(ActivityType.class) == 0) {

            if (MFunction.isInternetAvailable(mContext)) {
                requestViaVolley(URL_ACTIVITY_TYPE);


            } else {
                Toast.makeText(mContext, R.string.text_internet_for_activity, Toast.LENGTH_SHORT).show();
                // mDisplayed limits the no-internet toast to one showing across the type, priority
                // and employee lookups.
                mDisplayed = true;

            }

        } else {

            List<ActivityType> typeList = ActivityType.listAll(ActivityType.class);
            String json = new Gson().toJson(typeList);
            JsonParser jsonParser = new JsonParser();
            JsonArray typeJA = (JsonArray) jsonParser.parse(json);
            setTypesSpinner(typeJA);
            // Preselects the edited activity's type by name; for a new activity the type is null,
            // so the first item is selected.
            setSpinerForEdit(spinTypes, anActivity.activity_type, typeObject);
        }


        // Same load-or-fetch flow as the types above, for priorities.
        if (Priority.count(Priority.class) == 0) {

            if (MFunction.isInternetAvailable(mContext)) {
                requestViaVolley(URL_ACTIVITY_PRIORITY);

            } else {
                if (!mDisplayed) {
                    Toast.makeText(mContext, R.string.text_internet_for_activity, Toast.LENGTH_SHORT).show();
                    mDisplayed = true;
                }
            }

        } else {

            List<Priority> priorityList = Priority.listAll(Priority.class);
            String json = new Gson().toJson(priorityList);
            JsonParser jsonParser = new JsonParser();
            JsonArray priorityJA = (JsonArray) jsonParser.parse(json);
            setPrioritySpinner(priorityJA);
            setSpinerForEdit(spinPriority, anActivity.priority, priorityObject);
        }

        cbIsCompleted.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checking stamps the current Unix seconds and unchecking sets -1; so re-checking
                // in edit mode replaces the stored completion time with now.
                completion_date_time = cbIsCompleted.isChecked() ? System.currentTimeMillis() / 1000 : -1;
            }
        });

        try {
            // A party saved under the "selected_party" preference overrides any party passed in
            // the intent; the condition holds for any non-empty value, and parse errors are
            // ignored.
            String selected_party = MFunction.getMyPrefVal("selected_party", "", this);
            if (!TextUtils.isEmpty(selected_party) || !TextUtils.equals("", selected_party)) {
                clientInfo = new Gson().fromJson(selected_party, Client.class);
                setClientInfo(clientInfo);
                manageClientCancelButton(true);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);

    }

    /**
     * The toolbar up arrow closes the screen without saving.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    private Integer activeDatePicker = null;


    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        switch (activeDatePicker) {
            case 0:

                break;
            case 1:

                break;

        }
    }

    /**
     * Handles the two pickers: the party picker's result is applied only on RESULT_OK, while the
     * employee result is read whenever the code matches, and a missing or malformed result ends in
     * the catch block with the assignee left unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CHOOSE_CLIENT:
                if (resultCode == RESULT_OK) {
                    try {
                        Bundle b = data.getExtras().getBundle("bundle");
                        String json = b.getString("party");
                        clientInfo = new Gson().fromJson(json, Client.class);
                        setClientInfo(clientInfo);
                        manageClientCancelButton(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            case CHOOSE_EMPLOYEE:
                try {
                    Bundle b = data.getExtras().getBundle("bundle");
                    JSONObject employee = new JSONObject(b.getString("employee"));
                    // When opened from a client screen the assignee is set only if a party is
                    // present, and the party label is not refreshed because initGui already fixed
                    // it.
                    if (fromClient) {
                        if (clientInfo != null)
                            setEmployee(employee);
                        return;
                    }
                    setEmployee(employee);
                    if (clientInfo != null)
                        setClientInfo(clientInfo);

                } catch (Exception e) {
                    Log.i("activityParty", "onActivityResult: " + e.getMessage());
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Checks whether an employee id appears in the client's employee_ids string by dropping its
     * first and last characters and splitting on commas; for "[3,7,9]" and id "7" it returns true.
     * Matching is exact, so "[3, 7]" would not match "7"; a missing "employee_id" key returns
     * false.
     */
    private boolean employeeCanHandle(JSONObject employee, Client client) {
        try {
            String employee_id = employee.getString("employee_id");
            String[] split = client.employee_ids.substring(1, client.employee_ids.length() - 1).split(",");
            for (String s : split) {
                if (s.equals(employee_id))
                    return true;
            }
        } catch (JSONException e) {
            Log.i("activityParty", "employeeCanHandle: " + e.getMessage());
        }
        return false;
    }

    /**
     * The tag carries the employee id that saveDataToActivity sends as assignee_id, and the text
     * carries the name shown and stored as assignee_name.
     */
    private void setEmployee(JSONObject employee) {
        try {
            tvAssignedToVal.setTag(employee.getString("employee_id"));
            tvAssignedToVal.setText(employee.getString("employee_name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the given employee the default assignee when found in the local table; otherwise
     * fetches the employee list, and saveEmployee fills the label once the response is stored.
     */
    private void setDefaultEmployee(String employeeID) {
        company_id = MFunction.getMyPrefVal(COMPANYID, mContext);
        Employee employee = Employee.findByEmployeeID(employeeID);
        if (employee != null) {
            try {

                tvAssignedToVal.setText(employee.employee_name);

                // The tag is set from myEmpId rather than the argument; the only shown call passes
                // myEmpId, so both are the same.
                tvAssignedToVal.setTag(myEmpId);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            System.out.println(" get from volley ");
            if (MFunction.isInternetAvailable(mContext)) {
                requestViaVolley(URL_EMPLOYEELIST);

            } else {
                if (!mDisplayed) {
                    Toast.makeText(mContext, R.string.text_internet_for_activity, Toast.LENGTH_SHORT).show();
                    mDisplayed = true;
                }

            }
        }
    }

    /**
     * The label's tag holds the client id; null resets the label to the placeholder with an empty
     * tag, and a client without company_name leaves the label unchanged.
     */
    private void setClientInfo(Client temp) {

        if (temp != null) {
            if (!TextUtils.isEmpty(temp.company_name)) {
                String company_name = temp.company_name;
                tvPartyName.setText(company_name);

                tvPartyName.setTag(temp.client_id);
                tvPartyName.setTextColor(startDateEV.getContext().getResources().getColor(R.color.flatblack));
            }
        } else {
            tvPartyName.setText("Add Party");
            tvPartyName.setTag("");
            tvPartyName.setTextColor(startDateEV.getContext().getResources().getColor(R.color.flatblack));
        }
    }

    /**
     * Binds every view and wires the click handlers; onCreate relies on all fields assigned here
     * before it sets the default employee, applies edit data or fills the spinners.
     */
    private void initGui() {

        clientLayout = findViewById(R.id.ll_client);
        // The party row is hidden unless the company setting "party" is exactly "1".
        if (!MFunction.getCompanySetting("party", mContext).equals("1")) {
            clientLayout.setVisibility(View.GONE);
        }
        myEmpId = MFunction.getMyPrefVal("employee_id", mContext);

        btnAddTask = (Button) findViewById(R.id.btnAddTask);

        cbIsCompleted = (CheckBox) findViewById(R.id.cbIsCompleted);

        ibCancelParty = findViewById(R.id.ibCancelParty);

        prioritySelector = (TextView) findViewById(R.id.tv_new_task_priority);
        prioritySelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The context menu is registered on the first tap and opened right away, so no
                // long press is needed.
                registerForContextMenu(prioritySelector);
                openContextMenu(prioritySelector);
            }
        });

        listSelector = (TextView) findViewById(R.id.tv_new_task_listchoose);
        listSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                registerForContextMenu(listSelector);
                openContextMenu(listSelector);
            }
        });
        listSelector.setOnCreateContextMenuListener(this);

        spinTypes = findViewById(R.id.spinTypes);

        tvAssignedToVal = findViewById(R.id.tvAssignedToVal);

        spinPriority = findViewById(R.id.spinPriority);

        tvPartyName = findViewById(R.id.tvPartyName);


        tvAssignedToVal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ActivityEmployeeListDialog.class);
                startActivityForResult(intent, CHOOSE_EMPLOYEE);
            }
        });

        // Opened from a client screen, the party is prefilled and the label disabled, so the party
        // cannot be changed here.
        if (fromClient && clientInfo != null) {
            tvPartyName.setText(clientInfo.company_name);
            tvPartyName.setTag(clientInfo.client_id);
            tvPartyName.setEnabled(false);
        }

        tvPartyName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent getClientInfo = new Intent(mContext, ActivityClientListDialog.class);

                try {
                    // Admins pass the activity's assigner id, which is null for a new activity,
                    // and others pass their own id; the picker also gets the current client id, or
                    // "" when none is set.
                    if (MFunction.getMyPrefVal("is_admin", mContext).equalsIgnoreCase("1"))
                        getClientInfo.putExtra("employee_id", anActivity.assigner_id);
                    else
                        getClientInfo.putExtra("employee_id", myEmpId);
                } catch (Exception e) {

                }
                getClientInfo.putExtra("party_from_activity", clientInfo == null ? "" : clientInfo.client_id);
                startActivityForResult(getClientInfo, CHOOSE_CLIENT);
            }
        });


        Button btnCancel = (Button) findViewById(R.id.bt_new_task_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // The initial label shows dateTime, the current time unless edit mode later replaces it,
        // in Gregorian or Nepali format depending on the preference.
        startDateEV = (EditText) findViewById(R.id.tvDateTime);
        if (!showNepaliDate) {
            startDateEV.setText(Helper.getDateTime(dateTime));

        } else {
            startDateEV.setText(Helper.getNepaliDateTime(dateTime));
        }

        tvDuration = (EditText) findViewById(R.id.tvDuration);
        taskTitle = (EditText) findViewById(R.id.et_title);
        taskDescription = (EditText) findViewById(R.id.et_new_task_description);
        startDateEV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {


                if (!showNepaliDate) {
                    // The dialog opens at the current dateTime and reports the chosen moment in
                    // Unix seconds, which becomes the new start.
                    DateTimeDialog dialog = new DateTimeDialog(ActivityTaskAdd.this, dateTime, dateTime);
                    dialog.setCallback(new DateTimeDialog.DateTimeCallback() {
                        @Override
                        public void setDateTime(long unixTime) {
                            dateTime = unixTime;
                            startDateEV.setText(Helper.getDateTime(dateTime));
                            startDateEV.setTextColor(startDateEV.getContext().getResources().getColor(R.color.flatblack));
                        }

                        @Override
                        public void removeDateTime() {
                            // Clearing the dialog only resets a negative dateTime to now; since
                            // dateTime starts at the current time, a normal value is kept.
                            if (dateTime < 0)
                                dateTime = System.currentTimeMillis() / 1000;
                        }
                    });
                    dialog.show();

                } else {
                    //show np date
                    NepaliDatePicker nepaliDatePicker = new NepaliDatePicker(mContext, new OnNepaliDateSetListener() {
                        @Override
                        public void onDateSet(NepaliEngDate nepaliEngDate) {
                            showTimePickerDialogue(nepaliEngDate);


                        }
                    });
                    // The start is converted to milliseconds to find its Nepali date row, and that
                    // date is preselected after the dialog opens; picking a date continues in
                    // showTimePickerDialogue.
                    NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(MFunction.getDate(dateTime * 1000));
                    nepaliDatePicker.showDialogue();
                    nepaliDatePicker.setSelectedDate(nepaliEngDate);
                }

            }
        });

        // Submit flow: permission check, disable the button so a double tap cannot send twice,
        // validate, then save; the button is re-enabled on validation failure and by the failure
        // branches of each save path.
        btnAddTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!PermissionHandler.getPermissionStatus("activity", "create")) {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }
                btnAddTask.setEnabled(false);
                if (CorrectionActivities() == 1) {
                    // everyoneMode with a new activity posts then stores; everyoneMode with an
                    // edit posts without touching the local row; otherwise a new activity is
                    // stored locally first and an edit goes through updateActivity.
                    if (everyoneMode) {
                        if (existingActivity == null) saveActivityOnline();
                        else updateActivityOnline(false);
                    } else {
                        if (existingActivity == null) saveActivity();
                        else updateActivity();
                    }
                } else {
                    btnAddTask.setEnabled(true);
                }
            }
        });

        // The clear button drops the selected party and resets the label.
        ibCancelParty.setOnClickListener(view -> manageClientCancelButton(false));

    }

    /**
     * Editing needs both a connection and the server id actvity_id; an activity saved locally but
     * not yet synced has no server id and cannot be updated here.
     */
    private void updateActivity() {
        if (MFunction.isInternetAvailable(mContext)) {
            if (anActivity.actvity_id != null) {
                updateActivityOnline(true);
            } else {
                btnAddTask.setEnabled(true);
                Toast.makeText(this, R.string.text_activity_not_sync_yet, Toast.LENGTH_SHORT).show();
            }
        } else {
            btnAddTask.setEnabled(true);
            Toast.makeText(mContext, R.string.internet_not_available, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Stores the activity locally unsynced before anything else, so it is kept even offline; the
     * background request, if sent, marks the row synced by unique_id when the server answers. The
     * success toast and navigation happen at once without waiting for that response.
     */
    private void saveActivity() {

        saveActivities();
        if (MFunction.isInternetAvailable(mContext)) {
            requestViaVolley(URL_ACTIVITY_SAVE);
        }

        Toast.makeText(this, R.string.text_activity_save_success, Toast.LENGTH_SHORT).show();
        // From a client screen it just returns there; otherwise it opens the task list with
        // FLAG_ACTIVITY_CLEAR_TOP so an existing list is brought forward instead of stacked again.
        if (!fromClient) {
            Intent intent = new Intent(mContext, ActivityTaskList.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("everyOneMode", everyoneMode ? "1" : "0");
            startActivity(intent);
        }
        finish();
    }

    /**
     * Copies the form into anActivity without persisting it; used by the online paths, which save
     * only after the server accepts. A new unique_id is generated only when not editing, so an
     * edit keeps its id.
     */
    private void saveDataToActivity() {
        String title = taskTitle.getText().toString();
        String description = taskDescription.getText().toString();
        String company_name = clientInfo == null ? null : clientInfo.company_name;
        String client_id = clientInfo == null ? "" : clientInfo.client_id;
        priorityObject = (SpinnerItem) spinPriority.getSelectedItem();
        typeObject = (SpinnerItem) spinTypes.getSelectedItem();

        anActivity.title = title;
        if (existingActivity == null) {
            anActivity.unique_id = MFunction.getUID();
        }
        anActivity.note = description;
        anActivity.activity_type_id = typeObject.getItemId() + "";
        anActivity.activity_type = typeObject.getItemName();
        anActivity.duration = tvDuration.getText().toString();
        anActivity.client_id = client_id;
        anActivity.startDateTime = dateTime;
        // dateTime is in seconds and the formatter takes milliseconds, so 1700000000 is passed as
        // 1700000000000.
        anActivity.startDateTimeString = MFunction.getFormattedDate("yyyy-MM-dd HH:mm:ss", dateTime * 1000);
        anActivity.priority_id = priorityObject.getItemId() + "";
        anActivity.priority = priorityObject.getItemName();
        // Validation has already checked that the tag is non-null, so toString cannot fail here.
        anActivity.assignee_id = tvAssignedToVal.getTag().toString();
        anActivity.assignee_name = tvAssignedToVal.getText().toString();
        if (existingActivity != null) {
            anActivity.assigner_id = existingActivity.assigner_id;
        } else {
            anActivity.assigner_id = myEmpId;
        }
        anActivity.client_name = company_name;
        anActivity.completionDateTime = completion_date_time;
        anActivity.deleted_at = deleted_at;
        anActivity.sync_flag = false;
        anActivity.company_id = MFunction.getMyPrefVal(COMPANYID, mContext);
    }

    /**
     * Posts a new activity and stores it only when the server returns status true, saving it with
     * sync_flag true and the server's id; on status false or a network error nothing is stored and
     * the button is re-enabled.
     */
    private void saveActivityOnline() {
        AlertDialog dialog = MFunction.setProgressDialog(mContext, getString(R.string.loader_saving_activity));
        dialog.setCancelable(false);
        dialog.show();
        saveDataToActivity();
        String url = "https://backend.example/api/v2".concat(URL_ACTIVITY_SAVE);
        Map<String, String> params = new HashMap<>();
        params.put("api_key", "YOUR_API_KEY");
        params.put("company_id", MFunction.getMyPrefVal("company_id", mContext));
        params.put("employee_id", MFunction.getMyPrefVal("employee_id", mContext));
        params.put(TITLE, anActivity.title);
        params.put(TYPE, anActivity.activity_type_id);
        params.put(PRIORITY, anActivity.priority_id);
        params.put(NOTES, anActivity.note);
        params.put(UNIQUEID, anActivity.unique_id);
        params.put(STARTDATETIME, Helper.longDateTimeToString(anActivity.startDateTime));
        params.put(DURATION, anActivity.duration);
        params.put(ASSIGNEDTO, anActivity.assignee_id);
        params.put(CLIENTID, anActivity.client_id);
        params.put(CREATEDBY, anActivity.assigner_id);
        // -1 means not completed, so the key is left out of the body instead of sending a negative
        // time.
        if (anActivity.completionDateTime > 0) {
            params.put(COMPLETIONDATETIME, Helper.longDateTimeToString(anActivity.completionDateTime));
        }


        // The map becomes a flat JSON object sent as the POST body.
        JSONObject jsonObject = new JSONObject(params);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, response -> {
            Log.i(TAG, "saveActivityOnline: " + response.toString());
            // A JSONException while reading the response is only logged, and the success toast and
            // navigation below still run.
            try {
                if (!response.getBoolean("status")) {
                    dialog.dismiss();
                    Toast.makeText(mContext, R.string.text_could_not_save_activity_check_internet, Toast.LENGTH_SHORT).show();
                    btnAddTask.setEnabled(true);
                    return;
                }
                anActivity.sync_flag = true;
                anActivity.actvity_id = response.getJSONObject("data").getString("id");
                anActivity.save();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            dialog.dismiss();
            Toast.makeText(mContext, R.string.text_activity_save_success, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(mContext, ActivityTaskList.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("everyOneMode", everyoneMode ? "1" : "0");
            startActivity(intent);
            finish();

        }, error -> {
            // An AuthFailureError is shown as a permission message; every other failure gets the
            // generic could-not-save message.
            if (error instanceof AuthFailureError) {
                Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, R.string.text_could_not_save_activity_check_internet, Toast.LENGTH_SHORT).show();
            }
            btnAddTask.setEnabled(true);
            dialog.dismiss();
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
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

        // 20 second timeout with zero retries, so a slow save is never sent a second time by
        // Volley.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);
    }


    /**
     * Posts the edited activity to the same save endpoint, identified by activity_id; save is true
     * from updateActivity, which also updates the local copy, and false in everyoneMode, where
     * only the server is changed.
     */
    private void updateActivityOnline(boolean save) {
        AlertDialog dialog = MFunction.setProgressDialog(mContext, getString(R.string.loader_updating_activity));
        dialog.setCancelable(false);
        dialog.show();
        saveDataToActivity();
        String url = "https://backend.example/api/v2".concat(URL_ACTIVITY_SAVE);
        Map<String, String> params = new HashMap<>();
        params.put("activity_id", anActivity.actvity_id);
        params.put("employee_id", MFunction.getMyPrefVal("employee_id", mContext));
        params.put(TITLE, anActivity.title);
        params.put(TYPE, anActivity.activity_type_id);
        params.put(PRIORITY, anActivity.priority_id);
        params.put(NOTES, anActivity.note);
        params.put(UNIQUEID, anActivity.unique_id);
        params.put(STARTDATETIME, Helper.longDateTimeToString(anActivity.startDateTime));
        params.put(COMPANYID, MFunction.getMyPrefVal(COMPANYID, mContext));
        params.put(DURATION, anActivity.duration);
        params.put(ASSIGNEDTO, anActivity.assignee_id);
        params.put(CLIENTID, anActivity.client_id);
        params.put(CREATEDBY, anActivity.assigner_id);
        if (anActivity.completionDateTime > 0)
            params.put(COMPLETIONDATETIME, Helper.longDateTimeToString(anActivity.completionDateTime));

        JSONObject jsonObject = new JSONObject(params);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, response -> {
            try {
                if (!response.getBoolean("status")) {
                    dialog.dismiss();
                    Toast.makeText(mContext, R.string.text_could_not_save_activity_check_internet, Toast.LENGTH_SHORT).show();
                    btnAddTask.setEnabled(true);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (save) {
                // Reusing the existing row's ORM id makes save overwrite that row; with no row
                // found for the server id, save inserts a new one.
                Activities activities = Activities.findByID(anActivity.actvity_id);
                if (activities != null) {
                    anActivity.setId(activities.getId());
                }
                anActivity.save();
            }
            dialog.dismiss();
            Toast.makeText(mContext, R.string.text_activity_updated, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(mContext, ActivityTaskList.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("everyOneMode", everyoneMode ? "1" : "0");
            startActivity(intent);
            finish();

        }, error -> {
            if (error instanceof AuthFailureError) {
                Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, R.string.text_could_not_save_activity_check_internet, Toast.LENGTH_SHORT).show();
            }
            btnAddTask.setEnabled(true);
            dialog.dismiss();
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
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

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);
    }


    /**
     * Combines the chosen Nepali date with a picked time: the matching English date gives a
     * midnight timestamp in milliseconds, and the hour and minute are added before dividing by
     * 1000. For 1700000000000 ms, 9 hours and 30 minutes add 32400000 and 1800000, giving dateTime
     * 1700034200.
     */
    private void showTimePickerDialogue(NepaliEngDate nepaliEngDate) {
        Calendar calendar = Calendar.getInstance();
        TimePickerDialog timeDialog = new TimePickerDialog(ActivityTaskAdd.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                String nepDate = nepaliEngDate.getNepDate();
                long unix = MFunction.getUnixTimestamp(nepaliEngDate.getEngDate());
                long hoursToMilies = TimeUnit.HOURS.toMillis(hourOfDay);
                long minutesToMilies = TimeUnit.MINUTES.toMillis(minute);
                long offsetMilies = (unix + hoursToMilies + minutesToMilies) / 1000;
                dateTime = offsetMilies;
                startDateEV.setText(Helper.getNepaliDateTime(dateTime));
                Log.i(TAG, "onTimeSet: " + Helper.getNepaliDateTime(dateTime));
                startDateEV.setTextColor(startDateEV.getContext().getResources().getColor(R.color.flatblack));

            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        timeDialog.show();

    }


    /**
     * Shared flag so the no-internet toast is shown only once per screen.
     */
    boolean mDisplayed = false;
    /**
     * fromClient comes from the party bundle and changes both the party label and how the employee
     * result is applied.
     */
    private boolean fromClient = false;
    private boolean fromClientEdit = false;

    /**
     * One request builder for the three lookup lists and the background save; the path selects the
     * extra body fields and the response handling. The "task_sync" flag is set true when a request
     * starts and false on a network error.
     */
    public void requestViaVolley(String url_activity_type) {

        SharedPreManager.putBoolean("task_sync", true, mContext);
        String url = "https://backend.example/api/v2".concat(url_activity_type);

        Map<String, String> params = new HashMap<>();
        params.put("api_key", "YOUR_API_KEY");
        params.put("company_id", MFunction.getMyPrefVal("company_id", mContext));
        params.put("employee_id", MFunction.getMyPrefVal("employee_id", mContext));
        // Only lookups block the screen with the progress dialog; the background save runs after
        // the screen has already closed.
        if (!url_activity_type.equals(URL_ACTIVITY_SAVE)) {
            progressDialog.setMessage("loading");
            progressDialog.show();
            progressDialog.setCancelable(false);
        }
        // Lookup requests send only the api key, company and employee ids; only the save adds the
        // activity fields.
        switch (url_activity_type) {
            case URL_ACTIVITY_TYPE:
                break;

            case URL_ACTIVITY_PRIORITY:

                break;

            case URL_EMPLOYEELIST:

                break;

            case URL_ACTIVITY_SAVE:
                params.put(TITLE, anActivity.title);
                params.put(TYPE, anActivity.activity_type_id);
                params.put(PRIORITY, anActivity.priority_id);
                params.put(NOTES, anActivity.note);
                params.put(UNIQUEID, anActivity.unique_id);
                params.put(STARTDATETIME, Helper.longDateTimeToString(anActivity.startDateTime));
                // Uses company_id loaded in setDefaultEmployee rather than re-reading the
                // preference.
                params.put(COMPANYID, company_id);
                params.put(DURATION, anActivity.duration);
                params.put(ASSIGNEDTO, anActivity.assignee_id);
                params.put(CLIENTID, anActivity.client_id);
                params.put(CREATEDBY, anActivity.assigner_id);
                params.put("employee_id", MFunction.getMyPrefVal("employee_id", mContext));
                if (anActivity.completionDateTime > 0)
                    params.put(COMPLETIONDATETIME, Helper.longDateTimeToString(anActivity.completionDateTime));
                break;
        }


        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    boolean status = response.getBoolean("status");
                    // A false status just dismisses the dialog, so the spinner or assignee stays
                    // empty until a later fetch.
                    if (!status) {
                        progressDialog.dismiss();
                        return;
                    }
                    JsonParser jsonParser = new JsonParser();
                    switch (url_activity_type) {
                        case URL_ACTIVITY_TYPE:
                            JsonArray typesJA = (JsonArray) jsonParser.parse(response.getString("data"));
                            saveAcitivityTypes(typesJA);
                            progressDialog.dismiss();
                            break;
                        case URL_ACTIVITY_PRIORITY:
                            JsonArray priorityJA = (JsonArray) jsonParser.parse(response.getString("data"));
                            saveAcitivityPriority(priorityJA);
                            progressDialog.dismiss();

                            break;
                        case URL_EMPLOYEELIST:
                            JsonArray employeeJA = (JsonArray) jsonParser.parse(response.getString("data"));
                            saveEmployee(employeeJA);
                            progressDialog.dismiss();
                            break;

                        case URL_ACTIVITY_SAVE:
                            System.out.println(" ACTIVITIES SAVE " + response);

                            Log.i("activityCHeck", response.toString());
                            // saveActivity has already stored the row under this unique_id, so
                            // finding it here marks that same row synced and records the server
                            // id; the local variable hides the field of the same name.
                            Activities existingActivity = Activities.findByUniqueID(anActivity.unique_id);
                            if (existingActivity != null) {
                                existingActivity.sync_flag = true;
                                existingActivity.actvity_id = response.getJSONObject("data").getString("id");
                                existingActivity.save();
                            }
                            SharedPreManager.putBoolean("task_sync", true, mContext);

                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("VolleyError", error.toString());
                SharedPreManager.putBoolean("task_sync", false, mContext);
                progressDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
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

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Stores employees not yet in the local table, matched by the payload's "id", then scans all
     * stored employees to show the current user as assignee.
     */
    private void saveEmployee(JsonArray employeeJA) {
        for (JsonElement jsonElement : employeeJA) {
            JsonObject jsonObject = jsonElement.getAsJsonObject();

            Employee existingEmp = Employee.findByEmployeeID(MFunction.getStringVal(jsonObject, "id"));
            if (existingEmp == null) {
                Employee employee = new Employee(jsonObject);

                employee.save();
            }
        }

        final List<Employee> employeeList = Employee.listAll(Employee.class);

        for (Employee employee : employeeList) {
            if (TextUtils.equals(employee.employee_id, MFunction.getMyPrefVal("employee_id", mContext))) {
                tvAssignedToVal.setText(employee.employee_name);
                tvAssignedToVal.setTag(myEmpId);
            }
        }
    }


    /**
     * Builds spinner items from objects with "priority_id" and "priority_name"; server data and
     * locally serialized Priority rows must both carry those names. A non-numeric id makes
     * Integer.parseInt throw NumberFormatException, which this method does not catch.
     */
    private void setPrioritySpinner(JsonArray priorityJA) {


        final ArrayList<SpinnerItem> spinnerItemArrayList = new ArrayList<SpinnerItem>();

        String json = String.valueOf(priorityJA);
        Log.i("priority2", json);


        for (JsonElement jsonElement : priorityJA) {
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            SpinnerItem spinnerItem = new SpinnerItem();
            spinnerItem.setItemId(Integer.parseInt(MFunction.getStringVal(jsonObject, "priority_id")));
            spinnerItem.setItemName(MFunction.getStringVal(jsonObject, "priority_name"));

            spinnerItemArrayList.add(spinnerItem);

        }

        // customAdapter holds whichever spinner adapter was built last; each spinner keeps its own
        // adapter instance.
        customAdapter = new ActivityCustomAdapter(getApplicationContext(), spinnerItemArrayList);
        spinPriority.setAdapter(customAdapter);


    }

    /**
     * Same conversion as setPrioritySpinner, reading "activity_type_id" and "activity_type".
     */
    private void setTypesSpinner(JsonArray typesJA) {

        String json = String.valueOf(typesJA);
        Log.i("priority2", json);

        final ArrayList<SpinnerItem> spinnerItemArrayList = new ArrayList<SpinnerItem>();

        for (JsonElement jsonElement : typesJA) {
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            SpinnerItem spinnerItem = new SpinnerItem();
            spinnerItem.setItemId(Integer.parseInt(MFunction.getStringVal(jsonObject, "activity_type_id")));
            spinnerItem.setItemName(MFunction.getStringVal(jsonObject, "activity_type"));
            spinnerItemArrayList.add(spinnerItem);

        }

        customAdapter = new ActivityCustomAdapter(getApplicationContext(), spinnerItemArrayList);
        spinTypes.setAdapter(customAdapter);
    }

    /**
     * Stores a new activity locally with sync_flag false and returns the ORM row id. Unlike
     * saveDataToActivity it always generates a new unique_id, so it fits only the add path that
     * saveActivity uses.
     */
    private long saveActivities() {

        String title = taskTitle.getText().toString();
        String description = taskDescription.getText().toString();
        String company_name = clientInfo == null ? null : clientInfo.company_name;
        String client_id = clientInfo == null ? "" : clientInfo.client_id;
        priorityObject = (SpinnerItem) spinPriority.getSelectedItem();
        typeObject = (SpinnerItem) spinTypes.getSelectedItem();

        anActivity.title = title;
        anActivity.unique_id = MFunction.getUID();
        anActivity.note = description;
        anActivity.activity_type_id = typeObject.getItemId() + "";
        anActivity.activity_type = typeObject.getItemName();
        anActivity.duration = tvDuration.getText().toString();
        anActivity.client_id = client_id;
        anActivity.startDateTime = dateTime;
        anActivity.startDateTimeString = MFunction.getFormattedDate("yyyy-MM-dd HH:mm:ss", dateTime * 1000);
        anActivity.priority_id = priorityObject.getItemId() + "";
        anActivity.priority = priorityObject.getItemName();
        anActivity.assignee_id = tvAssignedToVal.getTag().toString();
        anActivity.assignee_name = tvAssignedToVal.getText().toString();
        if (existingActivity != null) {
            anActivity.assigner_id = existingActivity.assigner_id;
        } else {
            anActivity.assigner_id = myEmpId;
        }
        anActivity.client_name = company_name;
        anActivity.completionDateTime = completion_date_time;
        anActivity.deleted_at = deleted_at;
        anActivity.sync_flag = false;
        anActivity.company_id = MFunction.getMyPrefVal(COMPANYID, mContext);

        return anActivity.save();
    }

    /**
     * Returns 1 when the form can be saved and 0 otherwise, checking title, duration, then
     * priority and type selection, then assignee, and stopping at the first failure. The assignee
     * tag is null only when no employee was found locally and the employee fetch has not finished.
     */
    private long CorrectionActivities() {
        priorityObject = (SpinnerItem) spinPriority.getSelectedItem();
        typeObject = (SpinnerItem) spinTypes.getSelectedItem();


        if (TextUtils.isEmpty(taskTitle.getText())) {
            taskTitle.requestFocus();
            taskTitle.setError(getString(R.string.text_activity_title_required));
            return 0;
        } else if (TextUtils.isEmpty(tvDuration.getText())) {
            tvDuration.requestFocus();
            tvDuration.setError(getString(R.string.text_duration_required));
            return 0;
        } else if (priorityObject == null || typeObject == null) {
            Toast.makeText(mContext, R.string.text_prior_and_type_required, Toast.LENGTH_SHORT).show();
            return 0;
        } else if (tvAssignedToVal.getTag() == null) {
            Toast.makeText(mContext, R.string.text_assignee_required, Toast.LENGTH_SHORT).show();
            return 0;
        }
        return 1;
    }

    /*for edit mode*/
    private void setForEdit(String take_UID) {

        // Loads the activity by unique id from the local table and fills the form from it; an
        // empty query result makes get(0) throw.
        setTitle(R.string.text_edit_activity);
        List<Activities> golist = Activities.findWithQuery(Activities.class, "Select * from Activities where uniqueid= ? ", take_UID);
        anActivity = golist.get(0);
        existingActivity = golist.get(0);
        dateTime = anActivity.startDateTime;
        taskTitle.setText(anActivity.title);
        taskTitle.setTag(anActivity.unique_id);
        if (!showNepaliDate) {
            startDateEV.setText(Helper.getDateTime(dateTime));
        }else {
            startDateEV.setText(Helper.getNepaliDateTime(dateTime));
        }
        tvDuration.setText(anActivity.duration);
        taskDescription.setText(anActivity.note);
        boolean isCompleted = anActivity.completionDateTime > 0;
        cbIsCompleted.setChecked(isCompleted);
        completion_date_time = anActivity.completionDateTime;

        setSpinerForEdit(spinTypes, anActivity.activity_type, typeObject);
        setSpinerForEdit(spinPriority, anActivity.priority, priorityObject);

        Employee assignedTo = Employee.findByEmployeeID(anActivity.assignee_id);
        if (assignedTo != null) {
            tvAssignedToVal.setText(assignedTo.employee_name);
        }
        tvAssignedToVal.setTag(anActivity.assignee_id);

        tvPartyName.setText(anActivity.client_name == null ? getString(R.string.add_party) : anActivity.client_name);
        tvPartyName.setTag(anActivity.client_id);
        clientInfo = Client.findByClientID(anActivity.client_id);


        // Access rules: the assigner or an admin may edit everything; someone who is neither
        // assigner nor assignee gets a read-only form with no save button; the assignee alone may
        // still change the description and completion and save.
        if (anActivity.assigner_id.equals(MFunction.getMyPrefVal("employee_id", mContext)) || MFunction.getMyPrefVal("is_admin", this).equalsIgnoreCase("1")) {
            Log.e("TEstID", "If Condition True 1st");
            taskTitle.setEnabled(true);
            startDateEV.setEnabled(true);
            tvDuration.setEnabled(true);
            tvAssignedToVal.setEnabled(true);
            tvPartyName.setEnabled(true);
            spinPriority.setEnabled(true);
            spinTypes.setEnabled(true);
            taskDescription.setEnabled(true);
            cbIsCompleted.setEnabled(true);
            btnAddTask.setVisibility(View.VISIBLE);
        } else {
            Log.e("TEstID", "Else Condition True 1st");
            if (!anActivity.assigner_id.equals(MFunction.getMyPrefVal("employee_id", mContext)) && !anActivity.assignee_id.equals(MFunction.getMyPrefVal("employee_id", mContext))) {
                Log.e("TEstID", "If Condition True 2nd");
                taskTitle.setEnabled(false);
                startDateEV.setEnabled(false);
                tvDuration.setEnabled(false);
                tvAssignedToVal.setEnabled(false);
                tvPartyName.setEnabled(false);
                spinPriority.setEnabled(false);
                spinTypes.setEnabled(false);
                taskDescription.setEnabled(false);
                cbIsCompleted.setEnabled(false);
                btnAddTask.setVisibility(View.GONE);
            } else {
                Log.e("TEstID", "Else Condition True 2nd");
                taskTitle.setEnabled(false);
                startDateEV.setEnabled(false);
                tvDuration.setEnabled(false);
                tvAssignedToVal.setEnabled(false);
                tvPartyName.setEnabled(false);
                spinPriority.setEnabled(false);
                spinTypes.setEnabled(false);
                btnAddTask.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same form setup as the unique-id version, but the activity comes from the model passed in
     * the intent; existingActivity and anActivity then refer to the same object.
     */
    private void setForEdit(Activities_Model activities_model) {

        setTitle(R.string.text_edit_activity);
        anActivity = Activities_Model.getActivityFromModel(activities_model);
        existingActivity = anActivity;
        dateTime = anActivity.startDateTime;
        taskTitle.setText(anActivity.title);
        taskTitle.setTag(anActivity.unique_id);
        if (!showNepaliDate) {
            startDateEV.setText(Helper.getDateTime(dateTime));
        }else {
            startDateEV.setText(Helper.getNepaliDateTime(dateTime));
        }
        tvDuration.setText(anActivity.duration);
        taskDescription.setText(anActivity.note);
        boolean isCompleted = anActivity.completionDateTime > 0;
        cbIsCompleted.setChecked(isCompleted);
        completion_date_time = anActivity.completionDateTime;

        setSpinerForEdit(spinTypes, anActivity.activity_type, typeObject);
        setSpinerForEdit(spinPriority, anActivity.priority, priorityObject);

        Employee assignedTo = Employee.findByEmployeeID(anActivity.assignee_id);
        if (assignedTo != null) {
            tvAssignedToVal.setText(assignedTo.employee_name);
        }
        tvAssignedToVal.setTag(anActivity.assignee_id);

        tvPartyName.setText(anActivity.client_name == null ? getString(R.string.add_party) : anActivity.client_name);
        tvPartyName.setTag(anActivity.client_id);
        clientInfo = Client.findByClientID(anActivity.client_id);


        // Same three-way access rule as the unique-id version: assigner or admin edits all,
        // outsiders read only, and the assignee keeps only description, completion and the save
        // button.
        if (anActivity.assigner_id.equals(MFunction.getMyPrefVal("employee_id", mContext)) || MFunction.getMyPrefVal("is_admin", this).equalsIgnoreCase("1")) {
            Log.e("TEstID", "If Condition True 1st");
            taskTitle.setEnabled(true);
            startDateEV.setEnabled(true);
            tvDuration.setEnabled(true);
            tvAssignedToVal.setEnabled(true);
            tvPartyName.setEnabled(true);
            spinPriority.setEnabled(true);
            spinTypes.setEnabled(true);
            taskDescription.setEnabled(true);
            cbIsCompleted.setEnabled(true);
            btnAddTask.setVisibility(View.VISIBLE);
        } else {
            Log.e("TEstID", "Else Condition True 1st");
            if (!anActivity.assigner_id.equals(MFunction.getMyPrefVal("employee_id", mContext)) && !anActivity.assignee_id.equals(MFunction.getMyPrefVal("employee_id", mContext))) {
                Log.e("TEstID", "If Condition True 2nd");
                taskTitle.setEnabled(false);
                startDateEV.setEnabled(false);
                tvDuration.setEnabled(false);
                tvAssignedToVal.setEnabled(false);
                tvPartyName.setEnabled(false);
                spinPriority.setEnabled(false);
                spinTypes.setEnabled(false);
                taskDescription.setEnabled(false);
                cbIsCompleted.setEnabled(false);
                btnAddTask.setVisibility(View.GONE);
            } else {
                Log.e("TEstID", "Else Condition True 2nd");
                taskTitle.setEnabled(false);
                startDateEV.setEnabled(false);
                tvDuration.setEnabled(false);
                tvAssignedToVal.setEnabled(false);
                tvPartyName.setEnabled(false);
                spinPriority.setEnabled(false);
                spinTypes.setEnabled(false);
                btnAddTask.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Selects the item whose name equals spinnerVal, case-sensitively, and falls back to the first
     * item when none matches or spinnerVal is null; an empty spinner is left untouched. Matching
     * is by name, not id, so a renamed type or priority selects the first item.
     */
    private void setSpinerForEdit(Spinner mySpinner, String spinnerVal, SpinnerItem spinner) {
        boolean exists = false;

        for (int i = 0; i < mySpinner.getCount(); i++) {
            spinner = (SpinnerItem) mySpinner.getItemAtPosition(i);
            if (spinner.getItemName().equals(spinnerVal)) {
                mySpinner.setSelection(i);
                exists = true;
                break;
            }
        }

        if (!exists) {
            if (mySpinner.getCount() > 0) {
                mySpinner.setSelection(0);
            }
        }
    }


    /**
     * Stores priorities not yet in the local table, matched by "id", then rebuilds the spinner
     * from all stored rows; the preselection is repeated because the response can arrive after
     * setForEdit has already run.
     */
    private void saveAcitivityPriority(JsonArray priorityJA) {

        for (JsonElement jsonElement : priorityJA) {
            JsonObject jsonObject = jsonElement.getAsJsonObject();

            Priority existing_priority = Priority.findByPriorityID(MFunction.getStringVal(jsonObject, "id"));
            if (existing_priority == null) {
                try {
                    Priority priority = new Priority(jsonObject);
                    priority.save();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        List<Priority> priorityList = Priority.listAll(Priority.class);
        String json = new Gson().toJson(priorityList);
        JsonParser jsonParser = new JsonParser();
        JsonArray priorityJA2 = (JsonArray) jsonParser.parse(json);
        setPrioritySpinner(priorityJA2);
        setSpinerForEdit(spinPriority, anActivity.priority, priorityObject);

    }

    /**
     * Same store-then-rebuild flow as saveAcitivityPriority, for activity types.
     */
    private void saveAcitivityTypes(JsonArray typesJA) {

        for (JsonElement jsonElement : typesJA) {
            JsonObject jsonObject = jsonElement.getAsJsonObject();

            ActivityType existing_types = ActivityType.findByActivityTypeID(MFunction.getStringVal(jsonObject, "id"));
            if (existing_types == null) {
                try {
                    ActivityType activityType = new ActivityType(jsonObject);
                    activityType.save();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        List<ActivityType> typeList = ActivityType.listAll(ActivityType.class);
        String json = new Gson().toJson(typeList);
        JsonParser jsonParser = new JsonParser();
        JsonArray typeJA2 = (JsonArray) jsonParser.parse(json);
        setTypesSpinner(typeJA2);
        setSpinerForEdit(spinTypes, anActivity.activity_type, typeObject);
    }

    /**
     * true shows the clear button after a party is chosen; false clears clientInfo and resets the
     * label. The label's tag is not reset, but saves read clientInfo, so a cleared party is sent
     * as an empty client id.
     */
    private void manageClientCancelButton(boolean whether) {
        CLog.Companion.d(TAG, "isClientSet=" + whether);
        if (whether) {

            ibCancelParty.setVisibility(View.VISIBLE);
        } else {

            clientInfo = null;
            tvPartyName.setText(getString(R.string.add_party));
            ibCancelParty.setVisibility(View.GONE);
        }
    }

}
