/*
 * Shows one leave request in read-only labels and lets the user change or delete it while it is
 * still Pending. onCreate rebuilds the leave from JSON in the intent, fills the labels through
 * setData, and wires a main floating button that toggles an update button and a cancel button.
 * Update opens an edit dialog whose date pickers write into shared fields (etStartDateVal,
 * etEndDateVal, startCalendar, activeDatePicker), and submit turns them into a new Leave that is
 * posted to the server. Cancel confirms, then deletes on the server. A background task fills
 * typeList from preferences, and the edit dialog's spinner is built from it. Each successful
 * change sends the local broadcast "update_leave_status".
 */
package com.cysario.delta_sales_app.delta_sales_app.leaves;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.delta_sales_app.start_activity.MainActivity;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.Utils.UIUtils;
import com.cysario.delta_sales_app.nepalidatepicker.NepaliDatePicker;
import com.cysario.delta_sales_app.nepalidatepicker.OnNepaliDateSetListener;
import com.cysario.delta_sales_app.orm.Leave;
import com.cysario.delta_sales_app.orm.LeaveType;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.orm.Token;
import com.cysario.delta_sales_app.utility.LocaleHelper;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives Gregorian date picks through onDateSet, because the activity itself is passed as the
 * listener when each DatePickerDialog is created.
 */
public class ActivityLeaveDetail extends BaseActivity implements DatePickerDialog.OnDateSetListener {
    @BindView(R.id.tvTitleVal)
    TextView tvLeaveTypeVal;
    @BindView(R.id.tvStartDateLabel)
    TextView tvStartDate;
    @BindView(R.id.tvEndDateLabel)
    TextView tvEndDate;
    @BindView(R.id.tvStartDateVal)
    TextView tvStartDateVal;
    @BindView(R.id.tvEndDateVal)
    TextView tvEndDateVal;
    @BindView(R.id.tvNoOfDaysVal)
    TextView tvNoOfDaysVal;
    @BindView(R.id.tvDescVal)
    TextView tvDescriptionVal;
    @BindView(R.id.tvReasonVal)
    TextView tvReasonVal;
    @BindView(R.id.tvStatusVal)
    TextView tvStatusVal;

    @BindView(R.id.fabActionLeave)
    FloatingActionButton fabActionLeave;
    @BindView(R.id.fabUpdateLeave)
    FloatingActionButton fabUpdateLeave;
    @BindView(R.id.fabCancelLeave)
    FloatingActionButton fabCancelLeave;

    /**
     * Values gathered by the edit dialog and read by saveLeaveToLocal. In Nepali mode the two date
     * fields still hold the English date string, converted from the picked NepaliEngDate, because
     * the submit code parses them with "yyyy-MM-dd".
     */
    private String spinLeaveTypeVal, etStartDateVal, etEndDateVal, etRemarkVal;
    private EditText etStartDate, etEndDate;
    /**
     * Scratch values used only to compare start and end inside the date callbacks.
     */
    private Date date1, date2;
    /**
     * Dates of the user's other leaves, excluding the one being edited. Both pickers disable them,
     * and the end picker also uses them to cap its maximum.
     */
    private Calendar[] leaveDates;
    private Calendar startCalendar, endCalendar;
    /**
     * Set on every Gregorian pick by onDateSet, with the month stored 1-based (monthOfYear + 1).
     */
    private int startYearVal, startMonthVal, startDayVal;

    private Bundle bundle;
    /**
     * When true, Up navigation opens MainActivity instead of returning to the leave list.
     */
    private boolean fromNotification = false;

    private Context mContext;
    /**
     * showNepaliDate comes from the default preference "use_nepali_date" and switches both labels
     * and pickers between calendars. In demoMode, update and delete show a request dialog instead
     * of acting.
     */
    private boolean showNepaliDate, demoMode;
    private AlertDialog alertDialog, mProgressDialog;
    /**
     * View id of the date field whose picker was opened last. The picker callbacks switch on it to
     * decide which field receives the picked date.
     */
    private Integer activeDatePicker = null;
    /**
     * Leave currently shown. saveLeaveToLocal replaces it with the edited copy, so a later update
     * or delete acts on the new values.
     */
    private Leave leaveToEdit = new Leave();
    /**
     * Tracks whether the update and cancel buttons are showing; their click handlers do nothing
     * while it is false.
     */
    private boolean isFabActive = false;
    /**
     * Maps a leave type id to its display name for the type label in setData.
     */
    private HashMap<String, String> leaveTypeHashMap;
    /**
     * Filled by executeAsyncTaskPrepareLeavetypes on a background thread and read by editLeave to
     * build the spinner entries and their type ids.
     */
    private List<LeaveType> typeList = new ArrayList<>();

    String TAG = "ActivityLeaveDetail";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        demoMode = SharedPreManager.getBoolean("demo-mode",this);
        MFunction.setMyTheme(this);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        showNepaliDate = sharedPreferences.getBoolean("use_nepali_date", false);

        // The leave arrives as a JSON string under "leave" inside a nested bundle named "bundle".
        // Without that bundle, leaveToEdit stays the empty Leave created at field initialisation.
        bundle = getIntent().getExtras().getBundle("bundle");
        if (bundle != null) {
            if (bundle.containsKey("fromNotification")) {
                fromNotification = bundle.getBoolean("fromNotification");
            }
            String leave = bundle.getString("leave");
            Gson gson = new Gson();
            leaveToEdit = gson.fromJson(leave, Leave.class);
        }

        // The type-name map is taken from the intent when the caller sent one, otherwise it is
        // rebuilt from preferences.
        leaveTypeHashMap = (HashMap<String, String>) getIntent().getSerializableExtra("leaveTypeHashMap");
        if (leaveTypeHashMap == null) {
            leaveTypeHashMap = LeaveType.getLeaveTypeMapFromPref();
        }

        // setContentView must run before ButterKnife.bind, and bind must run before setData,
        // because setData writes into the bound views.
        setContentView(R.layout.activity_leave_detail);

        ButterKnife.bind(this);

        setData(leaveToEdit);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.text_leave_detail);

        // TextUtils.equals is null-tolerant, so a leave with no status is treated like any
        // non-Pending leave and the action button is hidden.
        if (!TextUtils.equals("Pending", leaveToEdit.status)) {
            fabActionLeave.hide();
        } else {
            fabActionLeave.show();
        }

        fabActionLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While offline the sub-buttons cannot be opened, so update and delete are
                // unreachable without a connection.
                if (!MFunction.isInternetAvailable(mContext)){
                    Toast.makeText(mContext, R.string.no_internet_prevent_action, Toast.LENGTH_LONG).show();
                    return;
                }
                if (isFabActive) {
                    hideSubFab(true);
                } else {
                    showSubFab();
                }
            }
        });
        fabUpdateLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps that land while the sub-buttons are hidden or still animating out.
                if (!isFabActive) {
                    return;
                }
                if (demoMode){
                    UIUtils.showRequestDialog(mContext);
                    return;
                }
                // The update action needs the "leave"/"update" permission; delete below needs
                // "leave"/"delete".
                if (!PermissionHandler.getPermissionStatus("leave","update")){
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }
                editLeave(leaveToEdit);
            }
        });
        fabCancelLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFabActive) {
                    return;
                }
                if (demoMode){
                    UIUtils.showRequestDialog(mContext);
                    return;
                }

                if (!PermissionHandler.getPermissionStatus("leave","delete")){
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Only a leave that carries a server leave_id gets the confirmation dialog. A
                // leave with a null or empty id only gets a toast.
                if(leaveToEdit.leave_id != null && !leaveToEdit.leave_id.isEmpty()){

                new AlertDialog.Builder(mContext)
                    .setTitle(getString(R.string.app_name))
                    .setMessage(R.string.message_sure_to_delete)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    deleteLeave(leaveToEdit);
                                }
                            })
                            .setNegativeButton(getString(R.string.no), null)
                            .show();
                }else {
                    Toast.makeText(mContext, "Cannot delete Leave as it is not synced yet.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Starts loading leave types so typeList is ready before the user opens the edit dialog.
        executeAsyncTaskPrepareLeavetypes();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up navigation goes to MainActivity with FLAG_ACTIVITY_CLEAR_TOP when the screen came
        // from a notification, otherwise to the leave list. Returning true marks the item as
        // handled.
        if (id == android.R.id.home) {
            if (fromNotification) {
                Log.i("LeaveDetail", "onOptionItemSelected");
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                redirectToLeaveList();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back always goes through redirectToLeaveList, whether or not fromNotification is set.
        redirectToLeaveList();
    }


    private void setData(Leave temp) {
        String leaveType = "N/A";
        // A type id missing from the map gives null, which the isEmpty check below turns into
        // "N/A". The catch also falls back to "N/A" if the lookup throws.
        try {
            leaveType = leaveTypeHashMap.get(temp.leavetype);
        } catch (Exception ignore) {
        }
        if (TextUtils.isEmpty(leaveType)) {
            leaveType = "N/A";
        }
        // getLeaveDays returns the count as a string, and it is parsed here. A count of 1 shows a
        // single "date" row and hides the end row; any other count shows "from" and "to" rows with
        // the matching singular or plural day word.
        int days = Integer.parseInt(MFunction.getLeaveDays(temp.start_date, temp.end_date));
        if (days == 1) {
            tvNoOfDaysVal.setText(":\u0020\u0020" + days + " " + getString(R.string.text_day));
            tvStartDate.setText(R.string.date);
            tvEndDate.setVisibility(View.GONE);
            tvEndDateVal.setVisibility(View.GONE);
            if (!showNepaliDate) {
                tvStartDateVal.setText(":\u0020\u0020" + temp.start_date);
            } else {
                NepaliEngDate NepFrom = NepaliEngDate.findByEngDate(temp.start_date);
                if (NepFrom != null) {
                    tvStartDateVal.setText(":\u0020\u0020" + NepFrom.getNepDate());
                }
            }
        } else {
            tvNoOfDaysVal.setText(":\u0020\u0020" + days + " " + getString(R.string.text_days));
            tvStartDate.setText(R.string.from);
            if (!showNepaliDate) {
                tvStartDateVal.setText(":\u0020\u0020" + temp.start_date);
            } else {
                NepaliEngDate NepFrom = NepaliEngDate.findByEngDate(temp.start_date);
                if (NepFrom != null) {
                    tvStartDateVal.setText(":\u0020\u0020" + NepFrom.getNepDate());
                }
            }
            // Both rows are made visible again because a previous single-day render may have
            // hidden the end row.
            tvStartDate.setVisibility(View.VISIBLE);
            tvStartDateVal.setVisibility(View.VISIBLE);
            tvEndDate.setText(R.string.to);
            if (!showNepaliDate) {
                tvEndDateVal.setText(":\u0020\u0020" + temp.end_date);
            } else {
                NepaliEngDate NepTo = NepaliEngDate.findByEngDate(temp.end_date);
                if (NepTo != null) {
                    tvEndDateVal.setText(":\u0020\u0020" + NepTo.getNepDate());
                }
            }
            tvEndDate.setVisibility(View.VISIBLE);
            tvEndDateVal.setVisibility(View.VISIBLE);
        }
        tvLeaveTypeVal.setText(":\u0020\u0020" + leaveType);
        tvStatusVal.setText(temp.status);
        if (temp.status_reason==null){
            tvReasonVal.setText(":\u0020\u0020NA");
        } else {
            tvReasonVal.setText(":\u0020\u0020" + temp.status_reason);
        }

        // The description may contain HTML. It is reduced to plain text and trimmed before
        // display.
        tvDescriptionVal.setText(":\u0020\u0020" + Html.fromHtml(temp.leave_desc).toString().trim());

        // Only Pending, Approved and Cancelled get a status colour; any other value keeps the
        // current background.
        switch (temp.status) {
            case "Pending":
                tvStatusVal.setBackgroundColor(getResources().getColor(R.color.orange));
                break;
            case "Approved":
                tvStatusVal.setBackgroundColor(getResources().getColor(R.color.leave_approved));
                break;
            case "Cancelled":
                tvStatusVal.setBackgroundColor(getResources().getColor(R.color.flatred));
                break;
        }
    }

    /**
     * Opens the edit dialog pre-filled from the given leave. The shared fields it seeds are later
     * updated by the pickers and read on submit.
     */
    private void editLeave(final Leave temp) {
        // Repeats the Pending check even though the action button is hidden for other statuses.
        if (!TextUtils.equals("Pending", temp.status)) {
            Toast.makeText(mContext, R.string.text_pending_leave_can_be_updated, Toast.LENGTH_LONG).show();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater;
        inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_leave_add, null);
        builder.setView(view);
        TextView tvTitle = view.findViewById(R.id.title);
        tvTitle.setText(R.string.text_edit_leave);
        EditText etRemark = view.findViewById(R.id.etRemark);
        etRemark.setText(Html.fromHtml(temp.leave_desc).toString().trim());
        // Seeds etRemarkVal so it holds the current text even before the user types.
        this.etRemarkVal = Html.fromHtml(temp.leave_desc).toString().trim();
        // Get own Leave dates exclude current
        leaveDates=null;
        // Excludes this leave by unique_id, so its own days stay selectable while the user's other
        // leave days are disabled.
        leaveDates = Leave.getLeaveDatesWithoutCurrent(temp.unique_id);

        Spinner spinLeaveType = view.findViewById(R.id.spinLeaveType);
        // Spinner Drop down elements
        String[] strings = new String[typeList.size()];
        int i = 0;
        // Maps each spinner position to its type_id. For example, if typeList holds three types,
        // positions 0 to 2 map to their ids, and on submit the selected position is turned back
        // into an id.
        HashMap<Integer, String> hashMap = new HashMap<>();
        for (LeaveType category : typeList) {
            hashMap.put(i, category.type_id);
            strings[i] = category.name;
            i++;
        }

        // Creating adapter for spinner
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
                android.R.layout.simple_spinner_item, strings);

        // Drop down layout style - list view with radio button
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // notify for change
        adapter.notifyDataSetChanged();

        // attaching data adapter to spinner
        spinLeaveType.setAdapter(adapter);

        // Preselects the leave's current type. If the lookup fails, the exception is swallowed and
        // the spinner keeps its default first entry.
        try {
            spinLeaveType.setSelection(MFunction.getKeyByValue(hashMap, temp.leavetype));
        } catch (Exception ignore) {
        }

        ImageButton ibClose = view.findViewById(R.id.ibClose);

        etStartDate = view.findViewById(R.id.etStartDate);
        etEndDate = view.findViewById(R.id.etEndDate);

        // Seeds the submit values and the calendars from the current leave, so the pickers open on
        // its existing dates.
        this.etStartDateVal = temp.start_date;
        this.startCalendar = MFunction.getCalendarFromStrdate(temp.start_date);
        this.etEndDateVal = temp.end_date;
        this.endCalendar = MFunction.getCalendarFromStrdate(temp.end_date);
        if (!showNepaliDate) {
            etStartDate.setText(temp.start_date);
            etEndDate.setText(temp.end_date);
        } else {
            NepaliEngDate NepStart = NepaliEngDate.findByEngDate(etStartDateVal);
            NepaliEngDate NepEnd = NepaliEngDate.findByEngDate(etEndDateVal);

            if (NepStart != null) {
                etStartDate.setText(NepStart.getNepDate());
            }
            if (NepEnd != null) {
                etEndDate.setText(NepEnd.getNepDate());
            }
        }
        // Registers the positive button with an empty listener. The real handler is attached after
        // show() so that validation failures can keep the dialog open.
        builder.setPositiveButton(R.string.submit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing.
            }
        });
        // Cancel also collapses the sub-buttons with animation.
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogBox, int id) {
                dialogBox.cancel();
                hideSubFab(true);
            }
        });
        alertDialog = builder.create();
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_background);
        alertDialog.show();

        etRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps the remark at three visual lines. When a keystroke wraps onto a fourth
                // line, its last character is removed. That delete fires afterTextChanged again,
                // which repeats until the text fits within three lines.
                if (etRemark.getLayout() != null && etRemark.getLayout().getLineCount() > 3) {
                    etRemark.getText().delete(etRemark.getText().length() - 1, etRemark.getText().length());
                    etRemark.setImeOptions(EditorInfo.IME_ACTION_DONE);
                }
            }
        });
        // getButton only returns the button after show(), so this must follow alertDialog.show().
        // Setting a View.OnClickListener here replaces the dialog's automatic dismiss on click.
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean wantToCloseDialog = false;
                // Gregorian mode reads the field text directly. Nepali mode converts the shown
                // Nepali date back to English, and if the lookup finds nothing, the previously
                // stored value is kept.
                if (!showNepaliDate) {
                    etStartDateVal = etStartDate.getText().toString();
                    etEndDateVal = etEndDate.getText().toString();
                } else {
                    NepaliEngDate NepStartDate = NepaliEngDate.findByNepDate(etStartDate.getText().toString());
                    NepaliEngDate NepEndDate = NepaliEngDate.findByNepDate(etEndDate.getText().toString());

                    if (NepStartDate != null) {
                        etStartDateVal = NepStartDate.getEngDate();
                    }
                    if (NepEndDate != null) {
                        etEndDateVal = NepEndDate.getEngDate();
                    }
                }
                etRemarkVal = etRemark.getText().toString();
                // If the spinner is empty, getSelectedItemPosition returns -1. hashMap has no key
                // -1, so the value is null and the leave-type toast below fires.
                spinLeaveTypeVal = hashMap.get(spinLeaveType.getSelectedItemPosition());
                // Fields are checked in order (start, end, type, remark), and each failure returns
                // early with the dialog still open.
                if (TextUtils.isEmpty(etStartDateVal)) {
                    etStartDate.setError(getString(R.string.text_required_field));
                    etStartDate.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(etEndDateVal)) {
                    etEndDate.setError(getString(R.string.text_required_field));
                    etEndDate.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(spinLeaveTypeVal)) {
                    Toast.makeText(ActivityLeaveDetail.this, R.string.text_choose_leave_type, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(etRemarkVal)) {
                    etRemark.setError(getString(R.string.text_required_field));
                    return;
                }
                wantToCloseDialog = true;
                // The dialog is dismissed right after the save is started, without waiting for the
                // server reply.
                saveLeaveToLocal(temp);
                if (wantToCloseDialog)
                    alertDialog.dismiss();
            }
        });

        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                hideSubFab(true);
            }
        });

        LocaleHelper.getLanguage(mContext);
        // Opens the start picker in the active calendar mode. activeDatePicker is set at the end
        // of this handler, before the user can pick, so the callback routes the result to the
        // start field.
        etStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!showNepaliDate) {
                    // The Gregorian picker opens on startCalendar and reports back to this
                    // activity's onDateSet.
                    DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(ActivityLeaveDetail.this,
                            startCalendar.get(Calendar.YEAR),
                            startCalendar.get(Calendar.MONTH),
                            startCalendar.get(Calendar.DAY_OF_MONTH)
                    );
                    // SET DISABLE DATES
                    if (leaveDates != null) {
                        datePickerDialog.setDisabledDays(leaveDates);
                    }
                    datePickerDialog.show(getFragmentManager(), "DatepickerdialogStart");
                } else {
                    // Same routing as onDateSet, done for Nepali picks: a start pick sets both
                    // fields and both values to the same day and updates startCalendar, while an
                    // end pick changes only the end.
                    NepaliDatePicker nepaliDatePicker = new NepaliDatePicker(mContext, new OnNepaliDateSetListener() {
                        @Override
                        public void onDateSet(NepaliEngDate selectedDate) {
                            String pickedDate = selectedDate.getNepDate();
                            String engDate = selectedDate.getEngDate();
                            switch (activeDatePicker) {
                                case R.id.etEndDate:
                                    etEndDate.setText(pickedDate);
                                    etEndDateVal = engDate;
                                    break;
                                case R.id.etStartDate:
                                    startCalendar = MFunction.getCalendarFromStrdate(engDate);

                                    etStartDate.setText(pickedDate);
                                    etEndDate.setText(pickedDate);

                                    etStartDateVal = engDate;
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
                            }
                        }
                    });
                    if (leaveDates != null) {
                        // Each disabled Calendar is converted to a date string and looked up in
                        // NepaliEngDate, so the Nepali picker can disable the same days.
                        List<NepaliEngDate> nepaliEngDateList = new ArrayList<>();
                        for (Calendar calendar : leaveDates) {
                            nepaliEngDateList.add(NepaliEngDate.findByEngDate(MFunction.getStrDateFromCalendar(calendar)));
                        }
                        nepaliDatePicker.setDisabledDates(nepaliEngDateList);
                    }
                    // The Nepali picker opens with the leave's original start date selected.
                    NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(temp.start_date);
                    nepaliDatePicker.showDialogue();
                    nepaliDatePicker.setSelectedDate(nepaliEngDate);

                }
                activeDatePicker = R.id.etStartDate;
            }
        });
        // Opens the end picker in the active calendar mode, limited to dates from startCalendar
        // onward.
        etEndDate.setOnClickListener(view1 -> {


            // The end date cannot be picked until a start value exists.
            if (TextUtils.isEmpty(etStartDateVal)) {
                Toast.makeText(ActivityLeaveDetail.this, R.string.text_select_from_date_first, Toast.LENGTH_LONG).show();
                return;
            }
            if (!showNepaliDate) {
                // The Gregorian end picker opens on endCalendar, which is seeded from the leave's
                // original end date.
                DatePickerDialog datePickerDialog2 = DatePickerDialog.newInstance(ActivityLeaveDetail.this,
                        endCalendar.get(Calendar.YEAR),
                        endCalendar.get(Calendar.MONTH),
                        endCalendar.get(Calendar.DAY_OF_MONTH)
                );
                Calendar fromCalendar = Calendar.getInstance();
                fromCalendar.set(startYearVal, startMonthVal - 1, startDayVal);
                if (leaveDates != null) {
                    // SET DISABLE DATES
                    datePickerDialog2.setDisabledDays(leaveDates);
                    // Max date is the first leave date after the start date
                    for (int j = 0; j < leaveDates.length; j++) {
                        // Uses the first entry of leaveDates, in array order, that is later than
                        // startCalendar. For example, with a start on day 10 and another leave on
                        // day 14, day 14 becomes the maximum, and since it is also disabled the
                        // last pickable end day is 13.
                        if (leaveDates[j].getTimeInMillis() > (startCalendar).getTimeInMillis()) {
                            datePickerDialog2.setMaxDate(leaveDates[j]);
                            break;
                        }
                    }
                }
                // Set mindate
                datePickerDialog2.setMinDate(startCalendar);
                datePickerDialog2.show(getFragmentManager(), "DatepickerdialogEnd");

            } else {
                NepaliDatePicker nepaliDatePicker = new NepaliDatePicker(mContext, new OnNepaliDateSetListener() {
                    @Override
                    public void onDateSet(NepaliEngDate selectedDate) {
                        String pickedDate = selectedDate.getNepDate();
                        String engDate = selectedDate.getEngDate();
                        switch (activeDatePicker) {
                            case R.id.etEndDate:
                                etEndDate.setText(pickedDate);
                                etEndDateVal = engDate;
                                break;
                            case R.id.etStartDate:
                                startCalendar = MFunction.getCalendarFromStrdate(engDate);

                                etStartDate.setText(pickedDate);
                                etEndDate.setText(pickedDate);

                                etStartDateVal = engDate;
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
                        }
                    }
                });
                // The Nepali minimum comes from startCalendar, converted to an English date string
                // and then looked up as a NepaliEngDate.
                nepaliDatePicker.setMinDate(NepaliEngDate.findByEngDate(MFunction.getDate(startCalendar.getTimeInMillis())));

                if (leaveDates != null) {
                    List<NepaliEngDate> nepaliEngDateList = new ArrayList<>();
                    for (Calendar calendar : leaveDates) {
                        nepaliEngDateList.add(NepaliEngDate.findByEngDate(MFunction.getStrDateFromCalendar(calendar)));
                    }
                    nepaliDatePicker.setDisabledDates(nepaliEngDateList);
                    // Applies the same maximum-date rule as the Gregorian branch, converted
                    // through NepaliEngDate.
                    for (int j = 0; j < leaveDates.length; j++) {
                        if (leaveDates[j].getTimeInMillis() > (startCalendar).getTimeInMillis()) {
                            nepaliDatePicker.setMaxDate(NepaliEngDate.findByEngDate(MFunction.getStrDateFromCalendar(leaveDates[j])));
                            break;
                        }
                    }
                }

                // The Nepali picker opens with the leave's original end date selected.
                NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(temp.end_date);
                nepaliDatePicker.showDialogue();
                nepaliDatePicker.setSelectedDate(nepaliEngDate);

            }
            activeDatePicker = R.id.etEndDate;
        });
        builder.setMessage(null);
    }

    /**
     * A leave with a server id is deleted through the API. Otherwise the local row found by
     * unique_id is deleted, the list is notified by broadcast, and the screen closes.
     */
    private void deleteLeave(final Leave temp) {
        if (temp.leave_id != null && !temp.leave_id.isEmpty()) {
            deleteLeaveFromServer(temp);
        } else {
            final Leave leave = Leave.findByUniqueID(temp.unique_id);
            if (leave != null) {
                leave.delete();
            }
            Toast.makeText(mContext, R.string.text_leave_delete_success, Toast.LENGTH_SHORT).show();

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("update_leave_status"));
            finish();
        }
    }

    /**
     * Callback for both Gregorian pickers. The Calendar starts from the current time with only
     * year, month and day replaced, so it keeps the current time of day.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        String date = MFunction.getDate(calendar.getTimeInMillis());

        // Every pick, start or end, overwrites these fields. For example, a pick with monthOfYear
        // 0 stores startMonthVal 1.
        startYearVal = year;
        startMonthVal = monthOfYear + 1;
        startDayVal = dayOfMonth;

        // activeDatePicker, set by whichever field opened the picker, decides which field receives
        // the date.
        switch (activeDatePicker) {
            case R.id.etEndDate:
                etEndDate.setText(date);
                etEndDateVal = date;
                break;
            case R.id.etStartDate:

                // Updating startCalendar moves the end picker's minimum and the anchor used for
                // its maximum.
                startCalendar = calendar;

                // A new start date also resets the end date to the same day, so the range always
                // starts as one day.
                etStartDate.setText(date);
                etEndDate.setText(date);

                etStartDateVal = date;
                etEndDateVal = date;

                try {
                    date1 = MFunction.getStrToDate(date, "yyyy-MM-dd");
                    date2 = MFunction.getStrToDate(etEndDateVal, "yyyy-MM-dd");
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (date2.before(date1)) {
                    etEndDateVal = etStartDateVal;
                }
                break;
        }
    }


    /**
     * Builds the edited leave from the dialog values while keeping its ids and title. It posts the
     * leave when online; the screen redraws only once the server confirms the save. Status is
     * forced back to Pending, sync_flag to false, and created_at to now.
     */
    private void saveLeaveToLocal(Leave tempLeave) {
        // A fresh Leave is built instead of changing the argument. setId copies the local row id,
        // and unique_id, leave_id and leave_title are carried over.
        Leave temp = new Leave();
        temp.setId(tempLeave.getId());
        temp.unique_id = tempLeave.unique_id;
        // Company and employee ids are read from preferences rather than copied from the original
        // leave.
        temp.company_id = MFunction.getMyPrefVal("company_id", mContext);
        temp.employee_id = MFunction.getMyPrefVal("employee_id", mContext);
        temp.leavetype = spinLeaveTypeVal;
        temp.leave_desc = etRemarkVal;
        temp.start_date = etStartDateVal;
        temp.end_date = etEndDateVal;
        temp.leave_id = tempLeave.leave_id;
        temp.leave_title = tempLeave.leave_title;
        temp.sync_flag = false;
        temp.status = "Pending";
        // Epoch timestamps are derived from the English "yyyy-MM-dd" strings, so they come out the
        // same in either calendar mode.
        temp.unix_start_date = MFunction.getUnixTimestamp(etStartDateVal, "yyyy-MM-dd");
        temp.unix_end_date = MFunction.getUnixTimestamp(etEndDateVal, "yyyy-MM-dd");
        temp.created_at = MFunction.getCurrentDateTime();
        temp.unix_created_at = System.currentTimeMillis();

        // leaveToEdit is replaced before any server reply. A later update dialog opens on the
        // edited values even if the post fails.
        leaveToEdit = temp;

        // Collapses the sub-buttons without animation, because the dialog is closing at the same
        // moment.
        hideSubFab(false);
        // When offline, nothing is posted and this method writes no database row; only leaveToEdit
        // holds the edit.
        if (MFunction.isInternetAvailable(mContext)) {
            saveToServer(temp);
        }

    }

    /**
     * Posts the edited leave. On a true status it updates the stored row with the returned
     * leave_id, marks it synced and shows the edited values. A false status or a request error
     * shows the server error message and leaves the saved values on screen.
     */
    private void saveToServer(final Leave temp) {
        // Toasts use the application context, so they can still show after the activity has
        // closed.
        final Context tempContext = getApplicationContext();

        Map<String, Object> jsonParams = new HashMap<>();
        jsonParams.put("api_key", "API_KEY_PLACEHOLDER");
        jsonParams.put("unique_id", temp.unique_id);
        jsonParams.put("leave_id", temp.leave_id);
        jsonParams.put("company_id", temp.company_id);
        jsonParams.put("employee_id", temp.employee_id);
        jsonParams.put("leavetype", temp.leavetype);
        jsonParams.put("leave_title", temp.leave_title);
        jsonParams.put("start_date", temp.start_date);
        jsonParams.put("end_date", temp.end_date);
        jsonParams.put("leave_desc", temp.leave_desc);
        jsonParams.put("status", temp.status);
        jsonParams.put("created_at", temp.created_at);

        JSONObject parameter = new JSONObject(jsonParams);

        String url = "https://app.example/api/v2/saveLeave";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, url, parameter, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A missing "status" or "leave_id" key throws JSONException. That exception is
                    // only printed, so the user sees no message.
                    if (response.getBoolean("status")) {
                        setData(temp);
                        String leave_id = response.getString("leave_id");
                        Leave leave;
                        // A leave not yet synced has no leave_id, so its local row is found by
                        // unique_id; otherwise it is found by leave_id.
                        if (TextUtils.isEmpty(temp.leave_id)) {
                            leave = Leave.findByUniqueID(temp.unique_id);
                        } else {
                            leave = Leave.findByLeaveID(temp.leave_id);
                        }

                        // If no local row is found, nothing is written and no success toast
                        // appears, although setData has already shown the edited values.
                        if (leave != null) {
                            leave.company_id = MFunction.getMyPrefVal("company_id", mContext);
                            leave.employee_id = MFunction.getMyPrefVal("employee_id", mContext);
                            leave.leavetype = temp.leavetype;
                            leave.leave_desc = temp.leave_desc;
                            leave.start_date = temp.start_date;
                            leave.end_date = temp.end_date;
                            leave.unix_start_date = temp.unix_start_date;
                            leave.unix_end_date = temp.unix_end_date;
                            leave.leave_title = temp.leave_title;
                            leave.sync_flag = true;
                            leave.leave_id = leave_id;
                            // temp is the object stored in leaveToEdit, so recording the server id
                            // here lets a later delete take the server path.
                            temp.leave_id = leave_id;
                            temp.sync_flag = true;

                            long LeaveId = leave.save();

                            // A positive row id from save() counts as success and triggers the
                            // toast and the list refresh broadcast.
                            if (LeaveId > 0) {
                                Toast.makeText(tempContext, R.string.text_leave_update_success, Toast.LENGTH_SHORT).show();

                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("update_leave_status"));
                            }
                        }
                    } else {
                        Toast.makeText(tempContext, R.string.api_server_error, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("Error", error.toString());
                Toast.makeText(tempContext, R.string.api_server_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            // Sends JSON headers plus the Authorization token. If reading the token throws, the
            // request goes out without that header.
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

        //This is for Retry Policy
        int socketTime = 20000;
        // A 20000 ms timeout with 0 retries means a single attempt, so the backoff multiplier has
        // no effect.
        RetryPolicy policy = new DefaultRetryPolicy(socketTime, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);

        //request add in queue
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Sends a delete request while a non-cancelable progress dialog blocks the screen. The
     * response or error listener dismisses the dialog.
     */
    private void deleteLeaveFromServer(final Leave temp) {
        if (temp == null) {
            return;
        }
        mProgressDialog = MFunction.setProgressDialog(mContext, getString(R.string.loader_delete_leave));
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        Map<String, Object> jsonParams = new HashMap<>();
        // api_key is taken from Token.getFirebaseToken; the other fields identify the leave and
        // its owner.
        jsonParams.put("api_key", Token.getFirebaseToken());
        jsonParams.put("unique_id", temp.unique_id);
        jsonParams.put("leave_id", temp.leave_id);
        jsonParams.put("company_id", temp.company_id);
        jsonParams.put("employee_id", temp.employee_id);

        JSONObject parameter = new JSONObject(jsonParams);

        String url = "https://app.example/api/v2/deleteLeave";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, url, parameter, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                mProgressDialog.dismiss();
                try {
                    // A false status only dismisses the progress dialog, with no toast, and the
                    // screen stays open.
                    if (response.getBoolean("status")) {
                        String leave_id = response.getString("leave_id");
                        // The local row is found by the leave_id the server returns, not by the
                        // one that was sent.
                        Leave leave = Leave.findByLeaveID(leave_id);

                        if (leave != null) {
                            leave.delete();
                        }

                        Toast.makeText(mContext, R.string.text_leave_delete_success, Toast.LENGTH_SHORT).show();

                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("update_leave_status"));

                        finish();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, error.toString());
                mProgressDialog.dismiss();

                // An AuthFailureError shows the permission-denied message; every other failure
                // shows the generic server error.
                if (error instanceof AuthFailureError) {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, getString(R.string.api_server_error), Toast.LENGTH_SHORT).show();
                }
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

        //This is for Retry Policy
        int socketTime = 20000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTime, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);

        //request add in queue
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Shows the update and cancel buttons with a zoom-in animation, sets isFabActive, and changes
     * the main button icon to a close icon.
     */
    private void showSubFab() {
        fabUpdateLeave.show();
        fabCancelLeave.show();
        Animation show_fab_1 = AnimationUtils.loadAnimation(mContext, R.anim.zoom_in_animation);
        Animation show_fab_2 = AnimationUtils.loadAnimation(mContext, R.anim.zoom_in_animation);
        fabUpdateLeave.startAnimation(show_fab_1);
        fabCancelLeave.startAnimation(show_fab_2);
        isFabActive = true;
        fabActionLeave.setImageDrawable(getResources().getDrawable(R.drawable.ic_close_black_24dp));
    }

    /**
     * Hides the sub-buttons and restores the edit icon. animate is false only after a submit, when
     * the dialog is closing at the same time.
     */
    private void hideSubFab(boolean animate) {
        fabUpdateLeave.hide();
        fabCancelLeave.hide();
        Animation hide_fab_1 = AnimationUtils.loadAnimation(mContext, R.anim.zoom_out_animation);
        Animation hide_fab_2 = AnimationUtils.loadAnimation(mContext, R.anim.zoom_out_animation);
        if (animate) {
            fabUpdateLeave.startAnimation(hide_fab_1);
            fabCancelLeave.startAnimation(hide_fab_2);
        }
        isFabActive = false;
        fabActionLeave.setImageDrawable(getResources().getDrawable(R.drawable.ic_edit_white));
    }

    private void redirectToLeaveList() {
        // When the bundle's "fromNot" flag is set, the screen just closes. Otherwise the leave
        // list is started with FLAG_ACTIVITY_CLEAR_TOP before this screen finishes.
        if (bundle != null && bundle.getBoolean("fromNot", false)) {
            finish();
        } else {
            Intent intent = new Intent(getApplicationContext(), ActivityLeaveList.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    private void executeAsyncTaskPrepareLeavetypes() {

        // Parses the "leave_types" preference as a JSON array on a background thread. If the
        // preference is empty, typeList is left unchanged; otherwise it is cleared and refilled.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                String data = "";
                JsonArray leaveTypes = new JsonArray();
                data = MFunction.getMyPrefVal("leave_types", mContext);
                JsonParser jsonParser = new JsonParser();
                if (!TextUtils.isEmpty(data)) {
                    typeList.clear();
                    leaveTypes = jsonParser.parse(data).getAsJsonArray();
                    if (leaveTypes.size() > 0) {
                        for (JsonElement objectJsonElement : leaveTypes) {
                            JsonObject singleObect = objectJsonElement.getAsJsonObject();
                            LeaveType leaveTypesVal = new LeaveType(singleObect);
                            // Only types whose deleted_at is empty are offered in the edit
                            // dialog's spinner.
                            if (leaveTypesVal.deleted_at.isEmpty())
                                typeList.add(leaveTypesVal);

                        }
                    }
                }
            }
        });
    }

}
