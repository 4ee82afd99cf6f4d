/*
 * Shows one tour plan passed in as JSON and lets a permitted user edit or delete it while its
 * status is Pending, sending each change to the backend through Volley. onCreate parses the plan
 * into TourPlanToEdit, which setData renders and which the options menu, edit dialog and server
 * callbacks all read and change. An edit runs from editTourPlan through the dialog's submit
 * handler and updateTourLocal to saveToServer. The local row changes and an
 * "update_tour_plan_status" local broadcast goes out only after the server reports success. The
 * date fields show Gregorian or Nepali text, while etStartDateVal and etEndDateVal hold the
 * English date strings that are submitted; onDateSet or the Nepali picker listener keeps the two
 * in step, using activeDatePicker to tell which field is being set.
 */
package com.cysario.delta_sales_app.delta_sales_app.tour_plans;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.R;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the listener for the Gregorian picker, so every DatePickerDialog it opens
 * reports to onDateSet; the Nepali pickers use their own inline listeners instead.
 */
public class ActivityTourPlanDetail extends BaseActivity implements DatePickerDialog.OnDateSetListener {
    String TAG = "ActivityTourPlanDetail";
    @BindView(R.id.tvVisitPlaceVal)
    TextView tvVisitPlaceVal;
    @BindView(R.id.tvVisitPurposeVal)
    TextView tvVisitPurposeVal;
    @BindView(R.id.tvStartDateVal)
    TextView tvStartDateVal;
    @BindView(R.id.tvEndDateVal)
    TextView tvEndDateVal;
    @BindView(R.id.tvNoOfDaysVal)
    TextView tvNoOfDaysVal;
    @BindView(R.id.tvRemarkVal)
    TextView tvRemarkVal;
    @BindView(R.id.tvStatusVal)
    TextView tvStatusVal;
    @BindView(R.id.fabUpdate)
    FloatingActionButton fabUpdate;
    @BindView(R.id.tvStartDateLabel)
    TextView tvStartDate;
    @BindView(R.id.tvEndDateLabel)
    TextView tvEndDate;
    private Context mContext;
    /**
     * semiColon is the ":  " prefix put in front of every value row in setData, so a visit place
     * of "Pokhara" displays as ":  Pokhara".
     */
    private String currencySymbol,semiColon = ":  ";
    private Bundle bundle;

    /**
     * Set only from the bundle's "fromNotification" flag; it decides whether Up navigation goes to
     * MainActivity or back to the list.
     */
    private boolean fromNotification=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        MFunction.setMyTheme(this);

        // The preference must be read before setData and editTourPlan run, because both use
        // showNepaliDate to pick which calendar's text to show.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        showNepaliDate = sharedPref.getBoolean("use_nepali_date", false);
        // The plan arrives nested in a Bundle under the extra key "bundle"; that inner bundle
        // carries the "tourplan" JSON and the optional navigation flags.
        bundle = getIntent().getExtras().getBundle("bundle");
        if (bundle != null) {
            if (bundle.containsKey("fromNotification"))
                fromNotification = bundle.getBoolean("fromNotification");
            String tourPlan = bundle.getString("tourplan");
            Gson gson = new Gson();
            // Replaces the default instance from the field initializer; if the inner bundle is
            // null, setData renders that empty default TourPlan.
            TourPlanToEdit = gson.fromJson(tourPlan, TourPlan.class);
        }


        // The layout must be set before ButterKnife.bind, and bind must run before setData,
        // because setData writes into the bound views.
        setContentView(R.layout.activity_tour_plan_detail);
        currencySymbol = MFunction.getCompanySetting("currency_symbol", mContext);
        ButterKnife.bind(this);

        setData(TourPlanToEdit);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        ab.setTitle(R.string.text_tour_plan_detail);
        // This is an exact, case-sensitive match on "Pending", while onPrepareOptionsMenu compares
        // with equalsIgnoreCase, so a status such as "pending" shows the delete item but hides the
        // edit button.
        if (!TextUtils.equals("Pending", TourPlanToEdit.status))
            fabUpdate.setVisibility(View.GONE);
        else
            fabUpdate.setVisibility(View.VISIBLE);
        fabUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permission is checked first and connectivity second, each time the button is
                // tapped; editTourPlan then checks the status once more before opening the dialog.
                if (PermissionHandler.getPermissionStatus("tourplan", "update")) {
                    if (!MFunction.isInternetAvailable(mContext))
                        Toast.makeText(mContext, R.string.no_internet_prevent_action, Toast.LENGTH_LONG).show();
                    else
                        editTourPlan(TourPlanToEdit);
                } else
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_delete_icon, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.action_delete);
        // Delete is offered only while the plan is Pending, compared case-insensitively; status
        // must be non-null here, or equalsIgnoreCase throws.
        if (menuItem != null) {
            if (TourPlanToEdit.status.equalsIgnoreCase("Pending"))
                menuItem.setVisible(true);
            else
                menuItem.setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle first level menu items
        switch (item.getItemId()) {
            case android.R.id.home:
                // When opened from a notification, Up starts MainActivity with CLEAR_TOP, which
                // removes the activities above an existing MainActivity instead of returning to
                // the list.
                if(fromNotification){
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }else
                    redirectToList();
                return true;
            case R.id.action_delete:
                // Delete goes ahead only with permission, a connection and a non-empty server
                // tour_plan_id. A plan lacking that id gets the not-synced toast, and a null plan
                // does nothing.
                if (PermissionHandler.getPermissionStatus("tourplan", "delete")) {
                    if (MFunction.isInternetAvailable(mContext)) {
                        if (TourPlanToEdit != null) {
                            if(TourPlanToEdit.tour_plan_id != null && !TourPlanToEdit.tour_plan_id.isEmpty()) {
                                new AlertDialog.Builder(ActivityTourPlanDetail.this)
                                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                deleteTourPlans();

                                            }
                                        })
                                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .setMessage(R.string.text_sure_to_delete_tour_plan)
                                        .create().show();
                            }else{
                                Toast.makeText(mContext, "Cannot delete Tour plan as it is not synced yet.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(mContext, getString(R.string.no_internet_prevent_action), Toast.LENGTH_SHORT).show();
                    }
                    // Every path of the delete item returns true, so the menu event is consumed
                    // even when nothing is deleted.
                    return true;
                } else {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return true;
                }
            default:
                break;

        }


        // Items not handled above, which is anything other than Up and delete, fall through to the
        // default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a non-cancelable progress dialog first; the server branch leaves closing it to the
     * Volley callbacks, while the local branch dismisses it right away.
     */
    private void deleteTourPlans() {
        final AlertDialog mDialog = MFunction.setProgressDialog(mContext, getString(R.string.loader_delete_tour_plan));
        mDialog.setCancelable(false);
        mDialog.show();
        if(TourPlanToEdit.tour_plan_id != null && !TourPlanToEdit.tour_plan_id.isEmpty()) {
            deleteTourFromServer(mDialog);
        }else{
            // With no server id, the row is found by unique_id instead. A missing row is skipped,
            // yet success is still reported and the activity closes.
            TourPlan tourPlan1=TourPlan.findByUniqueID(TourPlanToEdit.unique_id);
            if(tourPlan1 != null){
                tourPlan1.delete();
            }
            Toast.makeText(mContext, R.string.text_tour_plan_delete_success, Toast.LENGTH_SHORT).show();
            // The broadcast tells receivers registered for "update_tour_plan_status" to refresh
            // before this screen finishes.
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("update_tour_plan_status"));
            mDialog.dismiss();
            finish();
        }
    }

    private void deleteTourFromServer(final AlertDialog mDialog) {
        // Toasts in the callbacks below use the application context rather than the activity.
        final Context context = getApplicationContext();
        // building parameters
        Map<String, String> jsonObject = new HashMap<>();
        // The request body is a single field, so a plan with id 42 posts {"tour_plan_id":"42"}.
        jsonObject.put("tour_plan_id", TourPlanToEdit.tour_plan_id);
        JSONObject json = new JSONObject(jsonObject);
        final JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://backend.example/api/v2/deleteTourPlans", json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The progress dialog is dismissed before the response is read, so it closes
                    // even if parsing the response throws.
                    mDialog.dismiss();
                    // The response must contain a boolean "status". A missing key throws
                    // JSONException, which is only printed, leaving no toast and the screen still
                    // open.
                    if (response.getBoolean("status")) {
                        // After server success, the local copy is found by its server id and
                        // deleted if it exists; then the list is notified and the activity
                        // finishes.
                        TourPlan tourPlan1=TourPlan.findByTourPlanID(TourPlanToEdit.tour_plan_id);
                        if(tourPlan1 != null){

                            tourPlan1.delete();
                        }
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("update_tour_plan_status"));
                        Toast.makeText(context, R.string.text_tour_plan_delete_success, Toast.LENGTH_SHORT).show();
                        finish();
                    } else
                        Toast.makeText(context, R.string.text_could_not_delete_tour_plan, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("Error", error.toString());
                mDialog.dismiss();
                // An AuthFailureError is shown as permission denied; any other error, such as a
                // timeout or no response, shows the generic could-not-delete message.
                if (error instanceof AuthFailureError) {
                    Toast.makeText(context, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                } else {

                    Toast.makeText(context, R.string.text_could_not_delete_tour_plan, Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                try {
                    // If fetching the token throws, the exception is printed and the request goes
                    // out without an Authorization header.
                    headers.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return headers;
            }

        };

        // A 20000 ms timeout with 0 retries means the POST is sent once; a slow server reaches
        // onErrorResponse after about 20 seconds, and the backoff multiplier has no effect.
        request.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        MyApp.getInstance().

                addToRequestQueue(request);

    }

    @Override
    public void onBackPressed() {
        // Back always goes through redirectToList; unlike Up, it never checks fromNotification.
        redirectToList();
    }

    private void setData(TourPlan tourPlan) {
        // getLeaveDays returns the day count as a string, which is parsed here; a non-numeric
        // result would throw NumberFormatException.
        int days = Integer.parseInt(MFunction.getLeaveDays(tourPlan.start_date, tourPlan.end_date));
        // A one-day plan shows a single row labelled as the date and hides both end-date views;
        // for example, start and end both on the same day give "1 day".
        if (days == 1) {
            tvNoOfDaysVal.setText(semiColon + days + " " + getString(R.string.text_day));
            tvStartDate.setText(R.string.date);
            tvEndDate.setVisibility(View.GONE);
            tvEndDateVal.setVisibility(View.GONE);
            if (!showNepaliDate)
                tvStartDateVal.setText(semiColon + tourPlan.start_date);
            else {

                // When the English date has no Nepali entry, the value view keeps whatever text it
                // already had.
                NepaliEngDate nepaliDate = NepaliEngDate.findByEngDate(tourPlan.start_date);
                if (nepaliDate != null)
                    tvStartDateVal.setText(semiColon + nepaliDate.getNepDate());
            }
        } else {
            tvNoOfDaysVal.setText(semiColon + days + " " + getString(R.string.text_days));
            tvStartDate.setText(R.string.from);
            if (!showNepaliDate)
                tvStartDateVal.setText(semiColon + tourPlan.start_date);
            else {

                NepaliEngDate nepaliDate = NepaliEngDate.findByEngDate(tourPlan.start_date);
                if (nepaliDate != null)
                    tvStartDateVal.setText(semiColon + nepaliDate.getNepDate());
            }
            // The start and end views are made visible again because setData also runs after a
            // successful edit; a plan stretched from one day to several would otherwise keep its
            // end row hidden.
            tvStartDate.setVisibility(View.VISIBLE);
            tvStartDateVal.setVisibility(View.VISIBLE);
            tvEndDate.setText(R.string.to);
            if (!showNepaliDate)
                tvEndDateVal.setText(semiColon + tourPlan.end_date);
            else {

                NepaliEngDate nepaliDate = NepaliEngDate.findByEngDate(tourPlan.end_date);
                if (nepaliDate != null)
                    tvEndDateVal.setText(semiColon + nepaliDate.getNepDate());
            }
            tvEndDate.setVisibility(View.VISIBLE);
            tvEndDateVal.setVisibility(View.VISIBLE);
        }
        // Status is shown without the ":  " prefix, since it appears as a coloured badge set by
        // the switch below.
        tvStatusVal.setText(tourPlan.status);
        tvVisitPlaceVal.setText(semiColon + tourPlan.visit_place);
        // A null, empty or whitespace-only purpose shows "NA". Otherwise HTML is stripped and the
        // result trimmed, so "<p>Meet dealer</p>" displays as ":  Meet dealer".
        if (tourPlan.visit_purpose != null && !tourPlan.visit_purpose.isEmpty() && !tourPlan.visit_purpose.trim().isEmpty()) {
            tvVisitPurposeVal.setText(semiColon + Html.fromHtml(tourPlan.visit_purpose).toString().trim());
        }else {
            tvVisitPurposeVal.setText(semiColon + "NA");
        }
        // The remark follows the same rule as the purpose: blank gives "NA", otherwise the text is
        // HTML-stripped and trimmed.
        if (tourPlan.remark != null && !tourPlan.remark.isEmpty() && !tourPlan.remark.trim().isEmpty()) {
            tvRemarkVal.setText(semiColon + Html.fromHtml(tourPlan.remark).toString().trim());
        }else{
            tvRemarkVal.setText(semiColon + "NA");
        }
        // Status must be non-null, since a switch on a null String throws. Any status other than
        // these four keeps the previous background.
        switch (tourPlan.status) {
            case "Pending":
                tvStatusVal.setBackgroundColor(getResources().getColor(R.color.orange));
                break;
            case "Rejected":
            case "Cancelled":
                tvStatusVal.setBackgroundColor(getResources().getColor(R.color.flatred));
                break;
            case "Approved":
                tvStatusVal.setBackgroundColor(getResources().getColor(R.color.leave_approved));
                break;
        }

    }

    /**
     * If the bundle's "fromNot" flag is true, this only finishes and returns to whatever screen
     * was below. Otherwise it starts the list with CLEAR_TOP and then finishes this screen.
     */
    private void redirectToList() {
        if (bundle != null) {
            if (bundle.getBoolean("fromNot", false)) {
                finish();
                return;
            }
        }
        Intent i = new Intent(getApplicationContext(), ActivityTourPlanList.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    /********************************************************/
    /*             Edit Tour Plan Section                   */
    /********************************************************/
    AlertDialog editDialog;
    /**
     * These point into the dialog built by the latest editTourPlan call and are replaced each time
     * it opens.
     */
    private EditText etVisitPlace, etVisitPurpose, etStartDate, etEndDate;
    /**
     * The date *Val fields hold the English date strings that get submitted; they can differ from
     * the field text, which may be Nepali.
     */
    private String etVisitPlaceVal, etVisitPurposeVal, etStartDateVal, etEndDateVal;
    /**
     * Given a default instance so the field is never null before onCreate replaces it with the
     * parsed plan.
     */
    TourPlan TourPlanToEdit = new TourPlan();
    private boolean showNepaliDate;

    private void editTourPlan(TourPlan tourPlan) {
        // This repeats the button's status rule, so a plan that is not Pending never gets an edit
        // dialog.
        if (!TextUtils.equals("Pending", tourPlan.status)) {
            Toast.makeText(mContext, R.string.text_pending_tour_can_be_edited, Toast.LENGTH_LONG).show();
            return;
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ActivityTourPlanDetail.this);
        LayoutInflater inflater = getLayoutInflater();
        // The view is inflated with a null parent because the AlertDialog, not an existing view
        // group, becomes its container.
        View addView = inflater.inflate(R.layout.dialog_tourplan_add, null);
        dialogBuilder.setView(addView);
        TextView titleTv = (TextView) addView.findViewById(R.id.title);
        titleTv.setText(R.string.text_edit_tour_plan);
        final ImageButton closeBtn = (ImageButton) addView.findViewById(R.id.ibClose);
        etVisitPlace = (EditText) addView.findViewById(R.id.etPlace);
        etVisitPurpose = (EditText) addView.findViewById(R.id.etPurpose);
        etStartDate = (EditText) addView.findViewById(R.id.etStartDate);
        etEndDate = (EditText) addView.findViewById(R.id.etEndDate);

        // The Val fields and calendars are seeded from the plan, so submitting without opening a
        // picker keeps the existing dates, and the end picker has a startCalendar to use as its
        // lower bound.
        etStartDateVal = null;
        etStartDate.setText(tourPlan.start_date);
        etEndDate.setText(tourPlan.end_date);
        etStartDateVal = tourPlan.start_date;
        startCalendar = MFunction.getCalendarFromStrdate(tourPlan.start_date);
        etEndDateVal = tourPlan.end_date;
        endCalendar = MFunction.getCalendarFromStrdate(tourPlan.end_date);
        // With Nepali dates on, the English text set a few steps above stays in place for any date
        // that has no matching Nepali entry.
        if (!showNepaliDate) {
            etStartDate.setText(tourPlan.start_date);
            etEndDate.setText(tourPlan.end_date);
        } else {
            NepaliEngDate nepDateStart = NepaliEngDate.findByEngDate(etStartDateVal);
            NepaliEngDate nepDateEnd = NepaliEngDate.findByEngDate(etEndDateVal);
            if (nepDateStart != null)
                etStartDate.setText(nepDateStart.getNepDate());
            if (nepDateEnd != null)
                etEndDate.setText(nepDateEnd.getNepDate());
        }
        etVisitPlace.setText(tourPlan.visit_place);
        // The purpose is edited as plain text, so after a save the plain text, not the original
        // HTML, is sent and stored.
        etVisitPurpose.setText(tourPlan.visit_purpose != null ? Html.fromHtml(tourPlan.visit_purpose).toString().trim() : "");

        dialogBuilder.setPositiveButton(R.string.submit, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Replaced after show() so the dialog stays open on invalid input
            }
        });

        dialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogBox, int id) {
                dialogBox.cancel();
            }
        });
        // The dialog is created from the builder with the placeholder positive button; its window
        // exists from this point, so it can be styled before show().
        editDialog = dialogBuilder.create();
        editDialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        editDialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_background);
        editDialog.show();
        // getButton only returns the button once the dialog is shown. Setting its click listener
        // directly bypasses the dialog's automatic dismiss, so the dialog closes only through an
        // explicit dismiss call.
        Button theButton = editDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        theButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only place and purpose are read from the fields; dates come from the Val fields,
                // because the field text may be Nepali.
                etVisitPlaceVal = etVisitPlace.getText().toString();
                etVisitPurposeVal = etVisitPurpose.getText().toString();

                // The checks run in order start date, end date, visit place, and stop at the first
                // failure; the purpose is optional.
                if (TextUtils.isEmpty(etStartDateVal)) {
                    Toast.makeText(ActivityTourPlanDetail.this, R.string.text_start_date_required, Toast.LENGTH_LONG).show();
                    etStartDate.setError(getString(R.string.text_required_field));
                    return;
                }
                if (TextUtils.isEmpty(etEndDateVal)) {
                    etEndDate.setError(getString(R.string.text_required_field));
                    return;
                }
                if (TextUtils.isEmpty(etVisitPlaceVal)) {
                    Toast.makeText(ActivityTourPlanDetail.this, R.string.text_visit_place_required, Toast.LENGTH_LONG).show();
                    etVisitPlace.setError(getString(R.string.text_required_field));
                    return;
                }
                // If permission or connectivity fails, the dialog stays open so the user can
                // retry. On success, dismiss follows updateTourLocal, whose request only reports
                // back later.
                if (PermissionHandler.getPermissionStatus("tourplan", "update")) {
                    if (MFunction.isInternetAvailable(mContext)) {
                        updateTourLocal(TourPlanToEdit);
                        editDialog.dismiss();
                    }else{
                        Toast.makeText(mContext, getString(R.string.no_internet_prevent_action), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                }
            }

        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDialog.dismiss();
            }
        });

        // The dates of every other plan, with this plan excluded by unique_id, are loaded so the
        // pickers can disable them; null leaves every day selectable.
        tourPlansDates = TourPlan.loadAllTourPlanDatesWithoutCurrent(tourPlan.unique_id);

        etStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Gregorian start picker opens on today rather than on the plan's current
                // start date, and it is forced to Locale.US.
                if (!showNepaliDate) {
                    Calendar now = Calendar.getInstance();
                    int year = now.get(Calendar.YEAR);
                    int month = now.get(Calendar.MONTH);
                    int day = now.get(Calendar.DAY_OF_MONTH);

                    LocaleHelper.getLanguage(mContext);
                    DatePickerDialog dpd = DatePickerDialog.newInstance(
                            ActivityTourPlanDetail.this,
                            year,
                            month,
                            day
                    );
                    if (tourPlansDates != null)
                        dpd.setDisabledDays(tourPlansDates);

                    dpd.setLocale(Locale.US);

                    dpd.show(getFragmentManager(), "DatepickerdialogStart");
                } else {
                    NepaliDatePicker ndp = new NepaliDatePicker(mContext, new OnNepaliDateSetListener() {
                        @Override
                        public void onDateSet(NepaliEngDate calendarObject) {
                            String nepDate = calendarObject.getNepDate();
                            String engDate = calendarObject.getEngDate();
                            // Choosing a start date also sets the end to that same day, so the
                            // plan becomes one day long until an end date is picked.
                            switch (activeDatePicker) {
                                case R.id.etStartDate:
                                    startCalendar = MFunction.getCalendarFromStrdate(engDate);
                                    etStartDate.setText(nepDate);
                                    etEndDate.setText(nepDate);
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

                                case R.id.etEndDate:
                                    etEndDate.setText(nepDate);
                                    etEndDateVal = engDate;
                                    break;
                            }


                        }
                    });


                    // Each booked date is converted to its Nepali entry and added to the list as
                    // returned, including a null result when no entry matches.
                    if (tourPlansDates != null) {
                        List<NepaliEngDate> nepDates = new ArrayList<NepaliEngDate>();
                        for (Calendar c : tourPlansDates
                                ) {
                            NepaliEngDate temp = NepaliEngDate.findByEngDate(MFunction.getStrDateFromCalendar(c));
                            nepDates.add(temp);
                        }
                        ndp.setDisabledDates(nepDates);
                    }
                    ndp.showDialogue();
                }

                // The picker only reports back after the user confirms, so setting the field id
                // after showing it still comes before any callback reads it.
                activeDatePicker = view.getId();
            }
        });

        etEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The end picker needs a chosen start first. It opens on the start date, which is
                // also its minimum, so an end before the start cannot be picked.
                if (!TextUtils.isEmpty(etStartDateVal) && startCalendar != null) {
                    if (!showNepaliDate) {
                        DatePickerDialog dpd = DatePickerDialog.newInstance(
                                ActivityTourPlanDetail.this,
                                startCalendar.get(Calendar.YEAR),
                                startCalendar.get(Calendar.MONTH),
                                startCalendar.get(Calendar.DAY_OF_MONTH)
                        );
                        if (tourPlansDates != null) {
                            dpd.setDisabledDays(tourPlansDates);
                            // The maximum becomes the first entry, in array order, that is later
                            // than the start. For example, with a start on the 10th and booked
                            // days [5th, 15th, 20th], the maximum is the 15th; since the 15th is
                            // itself disabled, the 14th is the latest end that can be picked.
                            for (int i = 0; i < tourPlansDates.length; i++) {
                                if (tourPlansDates[i].getTimeInMillis() > startCalendar.getTimeInMillis()) {
                                    dpd.setMaxDate(tourPlansDates[i]);
                                    break;

                                }
                            }
                        }
                        dpd.setMinDate(startCalendar);
                        dpd.setLocale(Locale.US);
                        dpd.show(getFragmentManager(), "DatepickerdialogEnd");
                    } else {
                        NepaliDatePicker ndp = new NepaliDatePicker(mContext, new OnNepaliDateSetListener() {
                            @Override
                            public void onDateSet(NepaliEngDate calendarObject) {
                                String nepDate = calendarObject.getNepDate();
                                String engDate = calendarObject.getEngDate();
                                switch (activeDatePicker) {
                                    case R.id.etStartDate:
                                        startCalendar = MFunction.getCalendarFromStrdate(engDate);
                                        etStartDate.setText(nepDate);
                                        etEndDate.setText(nepDate);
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

                                    case R.id.etEndDate:
                                        etEndDate.setText(nepDate);
                                        etEndDateVal = engDate;
                                        break;
                                }


                            }
                        });
                        // The start is turned into an English date string and looked up to get the
                        // Nepali picker's minimum date.
                        ndp.setMinDate(NepaliEngDate.findByEngDate(MFunction.getDate(startCalendar.getTimeInMillis())));

                        if (tourPlansDates != null) {
                            List<NepaliEngDate> nepDates = new ArrayList<NepaliEngDate>();
                            for (Calendar c : tourPlansDates
                                    ) {
                                NepaliEngDate temp = NepaliEngDate.findByEngDate(MFunction.getStrDateFromCalendar(c));
                                nepDates.add(temp);
                            }
                            ndp.setDisabledDates(nepDates);
                            // This uses the same first-later-booked-day rule as the Gregorian
                            // branch, converted to a Nepali entry for setMaxDate.
                            for (int i = 0; i < tourPlansDates.length; i++) {
                                if (tourPlansDates[i].getTimeInMillis() > startCalendar.getTimeInMillis()) {
                                    ndp.setMaxDate(NepaliEngDate.findByEngDate(MFunction.getStrDateFromCalendar(tourPlansDates[i])));
                                    break;

                                }
                            }
                        }
                        ndp.showDialogue();
                    }
                    // activeDatePicker only changes when a picker actually opens; without a start
                    // date only the toast is shown.
                    activeDatePicker = view.getId();
                } else {
                    Toast.makeText(ActivityTourPlanDetail.this, R.string.text_select_from_date_first, Toast.LENGTH_LONG).show();
                }

            }
        });

        dialogBuilder.setMessage(null);
    }

    /**
     * Copies the form into the passed plan, which here is TourPlanToEdit itself, so the screen's
     * plan holds the edited values even if the server later rejects them. The copy sent to the
     * server has sync_flag false and status Pending. Nothing is written to the local database
     * or shown here; the local row and the detail view change only on a successful response in
     * saveToServer.
     */
    private void updateTourLocal(TourPlan tourPlan) {
        tourPlan.visit_place = etVisitPlace.getText().toString();
        tourPlan.visit_purpose = etVisitPurpose.getText().toString();
        tourPlan.start_date = etStartDateVal;
        Log.d(TAG, "updateTourLocal: ");
        tourPlan.end_date = etEndDateVal;
        // A separate copy is built for the server; setId carries the local row id into the
        // serialized JSON.
        TourPlan localTourPlans=new TourPlan();
        localTourPlans.setId(tourPlan.getId());
        localTourPlans.unique_id = tourPlan.unique_id;
        localTourPlans.tour_plan_id = tourPlan.tour_plan_id;
        localTourPlans.company_id = tourPlan.company_id;
        localTourPlans.employee_id = tourPlan.employee_id;
        localTourPlans.visit_place = tourPlan.visit_place;
        localTourPlans.visit_purpose = tourPlan.visit_purpose;
        localTourPlans.start_date = tourPlan.start_date;
        localTourPlans.end_date = tourPlan.end_date;
        localTourPlans.sync_flag = false;
        localTourPlans.status = "Pending";
        // Unix timestamps are recomputed from the edited date strings so they match the new start
        // and end dates.
        localTourPlans.unix_start_date = MFunction.getUnixTimestamp(tourPlan.start_date);

        localTourPlans.unix_end_date = MFunction.getUnixTimestamp(tourPlan.end_date);

        Log.i("updateTourLocal: ", tourPlan.end_date);
        // The creation fields are copied over unchanged, since an edit does not alter when the
        // plan was created.
        localTourPlans.created_at = tourPlan.created_at;
        localTourPlans.unix_created_at = tourPlan.unix_created_at;
        //update in server also;
        if(MFunction.isInternetAvailable(mContext))
            saveToServer(localTourPlans);
        else{
            Toast.makeText(mContext, getResources().getText(R.string.no_internet_prevent_action), Toast.LENGTH_SHORT).show();
        }
    }

    private void saveToServer(final TourPlan tourPlan) {
        // The "tour_plan_sync" flag stays true while the request is in flight. Both listeners
        // clear it first, before any parsing, so a JSONException cannot leave it set.
        SharedPreManager.putBoolean("tour_plan_sync", true, MyApp.getContext());

        Map<String, Object> jsonObject = new HashMap<>();
        // The body carries company_id and employee_id at the top level, and the whole plan as a
        // nested JSON string under "tourplan" rather than as an object.
        jsonObject.put("api_key", "YOUR_API_KEY");
        jsonObject.put("company_id", tourPlan.company_id);
        jsonObject.put("employee_id", tourPlan.employee_id);
        jsonObject.put("tourplan", new Gson().toJson(tourPlan));
        JSONObject json = new JSONObject(jsonObject);
        final JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://backend.example/api/v2/saveTourPlans", json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                SharedPreManager.putBoolean("tour_plan_sync", false, MyApp.getContext());
                try {
                    if (response.getBoolean("status")) {
                        // The local row is matched by unique_id, and the server's tour_plan_id is
                        // written onto it along with the edited fields. sync_flag becomes true,
                        // and the broadcast is sent only when save returns a positive row id.
                        TourPlan tourPlan1 = TourPlan.findByUniqueID(tourPlan.unique_id);
                        if (tourPlan1 != null) {
                            tourPlan1.tour_plan_id = response.getString("tour_plan_id");
                            tourPlan1.visit_place = tourPlan.visit_place;
                            tourPlan1.visit_purpose = tourPlan.visit_purpose;
                            tourPlan1.start_date = tourPlan.start_date;
                            tourPlan1.end_date = tourPlan.end_date;
                            tourPlan1.unix_end_date = tourPlan.unix_end_date;
                            tourPlan1.unix_start_date = tourPlan.unix_start_date;
                            tourPlan1.sync_flag = true;
                            long l = tourPlan1.save();
                            if (l > 0) {
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("update_tour_plan_status"));
                            }
                        }
                        // The detail view is redrawn from the copy that was sent, so status shows
                        // Pending and the Nepali or English date rows are rebuilt.
                        setData(tourPlan);
                        Toast.makeText(mContext, R.string.text_tour_plan_update_success, Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(mContext, R.string.text_could_not_update_tour_plan, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // On failure the error is logged and the could-not-update message shown. The detail
            // view keeps the saved values, since setData runs only on success.
            @Override
            public void onErrorResponse(VolleyError error) {
                SharedPreManager.putBoolean("tour_plan_sync", false, MyApp.getContext());
                Log.i("Error", error.toString());
                Toast.makeText(mContext, R.string.text_could_not_update_tour_plan, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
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

        request.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        MyApp.getInstance().addToRequestQueue(request);
    }

    /**********************************************************************/
    /*         Date Picker section for Edit Tour Plan                     */
    /**********************************************************************/
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Calendar.getInstance keeps the current time of day, and only the date fields are
        // replaced, so getDate formats the picked day.
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.set(Calendar.YEAR, year);
        selectedDate.set(Calendar.MONTH, monthOfYear);
        selectedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        String dateText = MFunction.getDate(selectedDate.getTimeInMillis());
        startYearVal = year;
        // The picker's month is 0-based, so January arrives as 0 and is stored as 1.
        startMonthVal = (monthOfYear + 1);
        startDayVal = dayOfMonth;
        // The branch is chosen by the field whose picker was opened last. A start pick resets the
        // end to the same day, while an end pick changes only the end.
        switch (activeDatePicker) {
            case R.id.etStartDate:
                startCalendar = selectedDate;
                etStartDate.setText(dateText);
                etEndDate.setText(dateText);
                etStartDateVal = dateText;
                etEndDateVal = dateText;
                try {
                    date1 = MFunction.getStrToDate(dateText, "yyyy-MM-dd");
                    date2 = MFunction.getStrToDate(etEndDateVal, "yyyy-MM-dd");
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (date2.before(date1)) {
                    etEndDateVal = etStartDateVal;
                }

                break;

            case R.id.etEndDate:
                etEndDate.setText(dateText);
                etEndDateVal = dateText;
                break;
        }
    }

    /**
     * Scratch values used only to compare the start and end after a start date is picked.
     */
    Date date1, date2;
    /**
     * The view id of the date field whose picker was opened last; it stays null until a picker
     * opens, and the switches unbox it.
     */
    Integer activeDatePicker = null;

    Calendar endCalendar;
    /**
     * The chosen start as a Calendar, which the end pickers use for their minimum date and for
     * finding the maximum date.
     */
    Calendar startCalendar;
    private int startYearVal, startMonthVal, startDayVal;
    /**
     * Other plans' dates loaded in editTourPlan, used as disabled days and to cap how far the end
     * date can reach.
     */
    Calendar[] tourPlansDates;

}
