/*
 * Form screen that creates or edits one ActivityNew record. onCreate fills the form in a fixed
 * order: it reads the extras, loads the type and priority spinners from local tables, defaults the
 * assignee to the logged-in employee, then overlays an edited record or the preset party. The
 * party and employee pickers report back through onActivityResult, which updates clientInfo and
 * the assignee view. saveActivity validates the form, copies it into the record, stores it,
 * notifies listeners and finishes. The types and priorities lists stay index-aligned with their
 * spinners, and startCal holds the chosen start time until save.
 */
package com.cysario.delta_sales_app.mvvm.view.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.databinding.ActivityNewAddBinding;
import com.cysario.delta_sales_app.delta_sales_app.ActivityEmployeeListDialog;
import com.cysario.delta_sales_app.delta_sales_app.parties.ActivityClientListDialog;
import com.cysario.delta_sales_app.delta_sales_app.visits.VisitUtil;
import com.cysario.delta_sales_app.mvvm.models.ActivityNew;
import com.cysario.delta_sales_app.orm.ActivityType;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.Employee;
import com.cysario.delta_sales_app.orm.Priority;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.jobs.JobSyncActivityNew;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Adds a new activity or edits one ("editBundle" with "newActivityEdit" JSON). The activity is
 * stored locally unsynced, announced with "activity_saved"/"activity_updated" and uploaded by
 * JobSyncActivityNew when online. A party comes from the "bundle" extra ("party", "fromClient"),
 * from the running visit's "selected_party" preference or from the party picker.
 */
public class ActivityNewAdd extends BaseDaggerActivity {

    /**
     * Request codes that tell onActivityResult which picker returned.
     */
    private static final int CHOOSE_CLIENT = 1;
    private static final int CHOOSE_EMPLOYEE = 2;
    /**
     * Used both to show and to store start_datetime. The English locale keeps ASCII digits on any
     * device, and after seconds are zeroed a pick of 14:05 is written as "... 14:05:00".
     */
    private static final SimpleDateFormat DATE_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    /**
     * Used for preference reads, toasts and broadcasts, so it must already be injected when
     * onCreate reaches readExtras.
     */
    @Inject
    @Named("ActivityAddContext")
    Context mContext;

    private ActivityNewAddBinding binding;
    /**
     * Null means no party, and saveActivity then writes null client fields.
     */
    private Client clientInfo;
    /**
     * True locks the party: the picker is disabled and the clear button stays hidden.
     */
    private boolean fromClient;
    /**
     * Non-null means edit mode, and saveActivity then mutates this object instead of creating a
     * new one.
     */
    private ActivityNew editActivity;
    private final Calendar startCal = Calendar.getInstance();
    /**
     * Index i here matches spinner position i, and saveActivity relies on that to map the
     * selection back to an id.
     */
    private List<ActivityType> types = new ArrayList<>();
    private List<Priority> priorities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_new_add);
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.text_add_activity);

        // setSpinners must run before setForEdit, whose selection loops read types and priorities.
        // The default assignee is set before the edit branch so an edited record can replace it.
        readExtras();
        setSpinners();
        setEmployee(MFunction.getMyPrefVal("employee_id", mContext), MFunction.getMyPrefVal("name", mContext));
        // Drops the current seconds so a new activity starts on a whole minute.
        startCal.set(Calendar.SECOND, 0);
        showDateTime();

        // Not focusable, so a tap opens the date and time pickers instead of the keyboard.
        binding.tvDateTime.setFocusable(false);
        binding.tvDateTime.setOnClickListener(v -> pickDateTime());
        binding.tvAssignedToVal.setOnClickListener(v ->
                startActivityForResult(new Intent(mContext, ActivityEmployeeListDialog.class), CHOOSE_EMPLOYEE));
        binding.tvPartyName.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, ActivityClientListDialog.class);
            intent.putExtra("employee_id", MFunction.getMyPrefVal("employee_id", mContext));
            // Sends the current party id, or an empty string when none is chosen.
            intent.putExtra("party_from_activity", clientInfo == null ? "" : clientInfo.client_id);
            startActivityForResult(intent, CHOOSE_CLIENT);
        });
        binding.ibCancelParty.setOnClickListener(v -> setClient(null));
        binding.btNewTaskCancel.setOnClickListener(v -> finish());
        binding.btnAddTask.setOnClickListener(v -> saveActivity());

        // In edit mode the party comes from the record, so a party from the extras is ignored.
        if (editActivity != null) {
            setForEdit(editActivity);
        } else {
            setClient(clientInfo);
        }
        // setClient already hid the clear button for fromClient, and this additionally stops the
        // party text from opening the picker.
        if (fromClient) {
            binding.tvPartyName.setEnabled(false);
            binding.ibCancelParty.setVisibility(View.GONE);
        }
    }

    /**
     * Precedence: an edit payload wins and returns early, so the fromClient flag and party extras
     * are skipped. Otherwise the "bundle" party is used, and the visit's selected_party preference
     * applies only when no party was given and a visit is running.
     */
    private void readExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) extras = new Bundle();
        Bundle editBundle = extras.getBundle("editBundle");
        if (editBundle != null && editBundle.getString("newActivityEdit") != null) {
            // Parsed with an Expose-only Gson, then replaced by the locally stored row with the
            // same unique_id when one exists. The parsed copy is kept only when no such row is
            // found.
            ActivityNew fromJson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(editBundle.getString("newActivityEdit"), ActivityNew.class);
            ActivityNew stored = ActivityNew.findByUniqueID(fromJson.unique_id);
            editActivity = stored != null ? stored : fromJson;
            return;
        }
        Bundle bundle = extras.getBundle("bundle");
        if (bundle != null) {
            fromClient = bundle.getBoolean("fromClient", false);
            if (bundle.getString("party") != null) {
                // Parsed with a default Gson, so all Client fields present in the JSON are read.
                clientInfo = new Gson().fromJson(bundle.getString("party"), Client.class);
            }
        }
        // A visit in progress hands its party over through this preference.
        String selectedParty = MFunction.getMyPrefVal("selected_party", "", mContext);
        if (clientInfo == null && !TextUtils.isEmpty(selectedParty) && new VisitUtil(mContext).isVisitRunning()) {
            clientInfo = new Gson().fromJson(selectedParty, Client.class);
        }
    }

    /**
     * Empty tables leave both spinners empty, and saveActivity then refuses to save.
     */
    private void setSpinners() {
        types = ActivityType.findActivityTypeList();
        priorities = Priority.findPriorities();
        List<String> typeNames = new ArrayList<>();
        for (ActivityType t : types) typeNames.add(t.activity_type);
        List<String> priorityNames = new ArrayList<>();
        for (Priority p : priorities) priorityNames.add(p.priority_name);
        binding.spinTypes.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, typeNames));
        binding.spinPriority.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, priorityNames));
    }

    private void setForEdit(ActivityNew a) {
        setTitle(R.string.text_edit_activity);
        binding.btnAddTask.setText(R.string.text_edit_activity);
        binding.etTitle.setText(a.title);
        binding.etNewTaskDescription.setText(a.note);
        binding.tvDuration.setText(a.duration);
        // If start_datetime is missing or malformed, startCal keeps the current time with seconds
        // zeroed.
        try {
            startCal.setTime(DATE_TIME.parse(a.start_datetime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        showDateTime();
        // With no matching id the spinner stays at position 0, so the record would be saved with
        // the first type.
        for (int i = 0; i < types.size(); i++) {
            if (TextUtils.equals(types.get(i).activity_type_id, a.activity_type_id)) binding.spinTypes.setSelection(i);
        }
        for (int i = 0; i < priorities.size(); i++) {
            if (TextUtils.equals(priorities.get(i).priority_id, a.activity_priority_id)) binding.spinPriority.setSelection(i);
        }
        setEmployee(a.assigned_to, a.assigned_to_name);
        binding.cbIsCompleted.setChecked(a.isDone());
        // A party missing from the local table is rebuilt from the record's id, unique id and
        // name. With no name it stays null and the field shows the add-party prompt.
        Client client = Client.findByClientID(a.client_id);
        if (client == null && !TextUtils.isEmpty(a.client_name)) {
            client = new Client();
            client.client_id = a.client_id;
            client.unique_id = a.client_unique_id;
            client.company_name = a.client_name;
        }
        setClient(client);
    }

    /**
     * The name is looked up locally only when it is empty, and an unknown id leaves the text
     * blank. The id kept in the tag is what saveActivity writes as assigned_to.
     */
    private void setEmployee(String id, String name) {
        if (TextUtils.isEmpty(name)) {
            Employee employee = Employee.findByEmployeeID(id);
            if (employee != null) name = employee.employee_name;
        }
        binding.tvAssignedToVal.setTag(id);
        binding.tvAssignedToVal.setText(name);
    }

    /**
     * The place where the party changes after onCreate, so the field and the clear button always
     * match clientInfo.
     */
    private void setClient(Client client) {
        clientInfo = client;
        binding.tvPartyName.setText(client == null ? getString(R.string.add_party) : client.company_name);
        binding.ibCancelParty.setVisibility(client == null || fromClient ? View.GONE : View.VISIBLE);
    }

    private void showDateTime() {
        binding.tvDateTime.setText(DATE_TIME.format(startCal.getTime()));
    }

    /**
     * Date then time, chained. Calendar months are zero-based, so the picker's month goes into
     * startCal unchanged, and false selects a 12-hour time picker.
     */
    private void pickDateTime() {
        new DatePickerDialog(this, (view, year, month, day) -> {
            startCal.set(year, month, day);
            new TimePickerDialog(this, (tView, hour, minute) -> {
                startCal.set(Calendar.HOUR_OF_DAY, hour);
                startCal.set(Calendar.MINUTE, minute);
                showDateTime();
            }, startCal.get(Calendar.HOUR_OF_DAY), startCal.get(Calendar.MINUTE), false).show();
        }, startCal.get(Calendar.YEAR), startCal.get(Calendar.MONTH), startCal.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Checks run in order: title, loaded lookup lists, then assignee, and each failure returns
     * before the record is touched.
     */
    private void saveActivity() {
        String title = binding.etTitle.getText().toString().trim();
        if (title.isEmpty()) {
            binding.tilTitle.setError("Title is required");
            return;
        }
        binding.tilTitle.setError(null);
        if (types.isEmpty() || priorities.isEmpty()) {
            Toast.makeText(mContext, "Activity types and priorities are not loaded yet", Toast.LENGTH_SHORT).show();
            return;
        }
        if (binding.tvAssignedToVal.getTag() == null || TextUtils.isEmpty(binding.tvAssignedToVal.getTag().toString())) {
            Toast.makeText(mContext, "Please choose whom to assign the activity", Toast.LENGTH_SHORT).show();
            return;
        }

        boolean isEdit = editActivity != null;
        String employeeId = MFunction.getMyPrefVal("employee_id", mContext);
        String now = MFunction.getCurrentDateTime();
        ActivityNew a = isEdit ? editActivity : new ActivityNew();
        a.title = title;
        a.note = binding.etNewTaskDescription.getText().toString().trim();
        a.start_datetime = DATE_TIME.format(startCal.getTime());
        a.duration = binding.tvDuration.getText().toString().trim();
        ActivityType type = types.get(binding.spinTypes.getSelectedItemPosition());
        a.type = type.activity_type_id;
        a.activity_type_id = type.activity_type_id;
        a.type_name = type.activity_type;
        Priority priority = priorities.get(binding.spinPriority.getSelectedItemPosition());
        a.priority = priority.priority_id;
        a.activity_priority_id = priority.priority_id;
        a.priority_name = priority.priority_name;
        a.assigned_to = binding.tvAssignedToVal.getTag().toString();
        a.assigned_to_name = binding.tvAssignedToVal.getText().toString();
        // Creator, company and timestamps are set only on create, so an edit keeps the original
        // values.
        if (!isEdit) {
            a.created_by = employeeId;
            a.created_by_name = MFunction.getMyPrefVal("name", mContext);
            a.company_id = MFunction.getMyPrefVal("company_id", mContext);
            a.created_at = now;
            a.unix_timestamp = System.currentTimeMillis();
        }
        a.updated_at = now;
        // Clearing the party sets all three client fields to null.
        a.client_id = clientInfo == null ? null : clientInfo.client_id;
        a.client_unique_id = clientInfo == null ? null : clientInfo.unique_id;
        a.client_name = clientInfo == null ? null : clientInfo.company_name;
        if (binding.cbIsCompleted.isChecked()) {
            // An activity that is already completed keeps its first completion time and completer
            // when saved again.
            if (TextUtils.isEmpty(a.completion_datetime)) {
                a.completion_datetime = now;
                a.completed_by = employeeId;
            }
            a.setDone(true);
        } else {
            // Unchecking clears completion to an empty string, not null.
            a.completion_datetime = "";
            a.completed_by = null;
            a.setDone(false);
        }
        // Marked unsynced on every save, including edits, so the record is uploaded again.
        a.sync_flag = false;
        a.save();

        Intent intent = new Intent(isEdit ? "activity_updated" : "activity_saved");
        // A server id of null or 0 means the record has not been uploaded, so listeners get only
        // the unique_id.
        if (a.getActivity_id() != null && a.getActivity_id() != 0) {
            intent.putExtra("id", String.valueOf(a.getActivity_id()));
        }
        intent.putExtra("unique_id", a.unique_id);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

        // Offline saves stay unsynced and are not scheduled here.
        if (MFunction.isInternetAvailable(mContext)) {
            JobSyncActivityNew.scheduleJob(ActivityNew.getUnsincedDataHavingClientID(true));
        }
        Toast.makeText(mContext, isEdit ? "Activity updated successfully" : "Activity added successfully", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and results without a "bundle" extra leave the form unchanged.
        if (resultCode != RESULT_OK || data == null || data.getExtras() == null) return;
        Bundle b = data.getExtras().getBundle("bundle");
        if (b == null) return;
        try {
            if (requestCode == CHOOSE_CLIENT) {
                // A missing "party" string parses to null, and setClient(null) then clears the
                // party.
                setClient(new Gson().fromJson(b.getString("party"), Client.class));
            } else if (requestCode == CHOOSE_EMPLOYEE) {
                // Expects JSON with employee_id and employee_name. A malformed value is caught
                // below and leaves the previous assignee.
                JSONObject employee = new JSONObject(b.getString("employee"));
                setEmployee(employee.getString("employee_id"), employee.getString("employee_name"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen without saving, like the cancel button.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
