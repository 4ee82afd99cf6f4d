/*
 * Shows one leave request awaiting a decision and lets the user approve or reject it with a
 * remark. onCreate reads the leave as JSON from the intent's nested bundle and the type-label map
 * from the intent or preferences, binds the views, then fills them through setData. Either button
 * checks the leave status permission and opens popUpAlertBox, whose Submit handler shows the
 * shared progressDialog and calls setApprovals, which POSTs leave_id, status and remark to the
 * server. On success the reason row appears, the button row hides, the status label is recoloured
 * and an update_leaveapproval local broadcast is sent. Both the success and the error callback
 * dismiss progressDialog.
 */
package com.cysario.delta_sales_app.delta_sales_app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.orm.LeaveApproval;
import com.cysario.delta_sales_app.orm.LeaveType;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ActivityApprovalLeaveDetail extends BaseActivity {

    @BindView(R.id.tvTitleVal)
    TextView tvLeaveTypeVal;
    @BindView(R.id.tvNoOfDaysVal)
    TextView tvNoOfDaysVal;
    @BindView(R.id.tvStartDateLabel)
    TextView tvStartDate;
    @BindView(R.id.tvStartDateVal)
    TextView tvStartDateVal;
    @BindView(R.id.tvDescVal)
    TextView tvDescriptionVal;
    @BindView(R.id.tvStatusVal)
    TextView tvStatusVal;
    @BindView(R.id.tvReasonVal)
    TextView tvReasonVal;
    @BindView(R.id.tvEndDateVal)
    TextView tvEndDateVal;
    @BindView(R.id.tvEndDateLabel)
    TextView tvEndDate;

    @BindView(R.id.btnApproved)
    Button btnApproved;
    @BindView(R.id.btnRejected)
    Button btnRejected;
    @BindView(R.id.tvReasonLabel)
    TextView tvReasonLabel;
    @BindView(R.id.llBtn)
    LinearLayout llBtn;
    /**
     * Created anew on each Submit in popUpAlertBox and dismissed by setApprovals' success or error
     * callback, so it has to be assigned before setApprovals is called.
     */
    ProgressDialog progressDialog;
    String TAG="ActivityApprovalLeaveDetail";
    private boolean demoMode;
    private Context mContext;
    private Bundle bundle;
    private boolean fromNotification = false;
    /**
     * Starts as an empty LeaveApproval and is replaced from the bundle's leave JSON; setData and
     * both buttons read it.
     */
    private LeaveApproval leaveToEdit = new LeaveApproval();
    /**
     * Maps a leave type id to its display label; comes from the intent extra or, when that is
     * absent, from preferences.
     */
    private HashMap<String, String> leaveTypeHashMap;
    private boolean showNepaliDate;
    private boolean isFabActive = false;
    /**
     * Holds the most recently built dialog so the close button and the Submit handler can dismiss
     * it.
     */
    private AlertDialog alertDialog;
    /**
     * Filled on a background thread by executeAsyncTaskPrepareLeavetypes with the stored leave
     * types whose deleted_at is empty.
     */
    private List<LeaveType> typeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        demoMode = SharedPreManager.getBoolean("demo-mode", this);
        MFunction.setMyTheme(this);
        showNepaliDate = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("use_nepali_date", false);

        // getExtras() has to be non-null here; only the nested bundle under the key bundle is
        // optional, and without it leaveToEdit stays empty.
        bundle = getIntent().getExtras().getBundle("bundle");
        if (bundle != null) {
            if (bundle.containsKey("fromNotification")) {
                fromNotification = bundle.getBoolean("fromNotification");
            }
            String leaveJson = bundle.getString("leave");
            leaveToEdit = new Gson().fromJson(leaveJson, LeaveApproval.class);
        }
        // The cast assumes the extra was stored as a HashMap of strings; a missing extra gives
        // null and falls back to the map kept in preferences.
        leaveTypeHashMap = (HashMap<String, String>) getIntent().getSerializableExtra("leaveTypeHashMap");
        if (leaveTypeHashMap == null) {
            leaveTypeHashMap = LeaveType.getLeaveTypeMapFromPref();
        }
        setContentView(R.layout.activity_approval_leave_detail);

        // bind has to follow setContentView so the annotated fields resolve, and setData has to
        // follow bind because it writes into those views.
        ButterKnife.bind(this);
        setData(leaveToEdit);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is expected to be non-null because a toolbar was just installed.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.text_leave_detail);
        executeAsyncTaskPrepareLeavetypes();
        btnApproved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked on every tap rather than once at creation, so a permission change made
                // later still applies; a denied check shows a toast and opens no dialog.
                if (!PermissionHandler.getPermissionStatus("leave", "status")) {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }
                popUpAlertBox(leaveToEdit,"Approved");

            }
        });

        // Same permission rule as the approve button, but passes Rejected as the new status.
        btnRejected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PermissionHandler.getPermissionStatus("leave", "status")) {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }
                popUpAlertBox(leaveToEdit,"Rejected");

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow just finishes this screen and returns to whatever started it.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Fills the detail views from one leave. The reason row is hidden here and is only shown again
     * after a successful status change. The day count decides the layout: when getLeaveDays gives
     * "1", a single row labelled as a date is shown and the end-date row is hidden; any other
     * count shows From and To rows.
     */
    private void setData(LeaveApproval leave) {
        tvReasonLabel.setVisibility(View.GONE);
        tvReasonVal.setVisibility(View.GONE);
        String leaveLabel;
        int noOfDays = 0;
        try {
            // Any exception from the lookup, such as a null map, and a missing or empty label both
            // end up as N/A.
            leaveLabel = leaveTypeHashMap.get(leave.leavetype);
        } catch (Exception e) {
            leaveLabel = "N/A";
        }
        if(TextUtils.isEmpty(leaveLabel)){
            leaveLabel = "N/A";
        }

        // parseInt throws NumberFormatException if getLeaveDays returns anything non-numeric,
        // which would stop onCreate before the buttons get listeners.
        noOfDays = Integer.parseInt(MFunction.getLeaveDays(leave.start_date, leave.end_date));
        if (noOfDays == 1) {
            tvNoOfDaysVal.setText(":  " + noOfDays + " " + getString(R.string.text_day));
            tvStartDate.setText(R.string.date);
            tvEndDate.setVisibility(View.GONE);
            tvEndDateVal.setVisibility(View.GONE);
            // With Nepali dates enabled, the English date is looked up in NepaliEngDate; when no
            // row matches, the value keeps whatever text the layout gave it.
            if (!showNepaliDate) {
                tvStartDateVal.setText(":  " + leave.start_date);
            } else {
                NepaliEngDate date = NepaliEngDate.findByEngDate(leave.start_date);

                if (date != null)
                    tvStartDateVal.setText(":  " + date.getNepDate());
            }

        } else {
            tvNoOfDaysVal.setText(":  " + noOfDays + " " + getString(R.string.text_days));
            tvStartDate.setText(R.string.from);
            if (!showNepaliDate) {
                tvStartDateVal.setText(":  " + leave.start_date);
            } else {
                NepaliEngDate date = NepaliEngDate.findByEngDate(leave.start_date);
                if (date != null)
                    tvStartDateVal.setText(":  " + date.getNepDate());
            }
            tvStartDate.setVisibility(View.VISIBLE);
            tvStartDateVal.setVisibility(View.VISIBLE);
            tvEndDate.setText(R.string.to);
            if (!showNepaliDate) {
                tvEndDateVal.setText(":  " + leave.end_date);
            } else {
                NepaliEngDate date = NepaliEngDate.findByEngDate(leave.end_date);
                if (date != null)
                    tvEndDateVal.setText(":  " + date.getNepDate());
            }
            tvEndDate.setVisibility(View.VISIBLE);
            tvEndDateVal.setVisibility(View.VISIBLE);

        }

        tvLeaveTypeVal.setText(":  " + leaveLabel);
        tvStatusVal.setText(leave.status);
        // Html.fromHtml turns stored markup into plain text, which is then trimmed before the ":
        // " prefix is added.
        tvReasonVal.setText(":  " + Html.fromHtml(leave.status_reason).toString().trim());
        tvDescriptionVal.setText(":  " + Html.fromHtml(leave.leave_desc).toString().trim());
        // Only Approved, Pending and Cancelled get a background colour; any other status keeps the
        // layout's background. A switch on a null status throws NullPointerException.
        switch (leave.status) {
            case "Approved":
                tvStatusVal.setBackgroundColor(getResources().getColor(R.color.leave_approved));
                break;
            case "Pending":
                tvStatusVal.setBackgroundColor(getResources().getColor(R.color.orange));
                break;
            case "Cancelled":
                tvStatusVal.setBackgroundColor(getResources().getColor(R.color.flatred));
                break;
        }
    }

    /**
     * Parses the leave_types preference into typeList on a background thread through
     * AsyncTask.execute and returns at once without waiting for it. When the preference is empty,
     * typeList is left unchanged; otherwise it is cleared and refilled.
     */
    private void executeAsyncTaskPrepareLeavetypes() {
        final Runnable r = new Runnable() {
            public void run() {
                JsonArray jsonArray = new JsonArray();
                String rawJsonTypes = MFunction.getMyPrefVal("leave_types",mContext);
                if (!TextUtils.isEmpty(rawJsonTypes)) {
                    typeList.clear();
                    // The stored value has to be a JSON array, since getAsJsonArray throws for any
                    // other element.
                    JsonElement element = new JsonParser().parse(rawJsonTypes);
                    jsonArray = element.getAsJsonArray();
                    if (jsonArray.size() > 0) {
                        for (JsonElement temp : jsonArray) {
                            JsonObject jsonObject = temp.getAsJsonObject();
                            LeaveType leaveType = new LeaveType(jsonObject);
                            // deleted_at has to be non-null for every entry, or isEmpty throws
                            // inside the background task.
                            if (leaveType.deleted_at.isEmpty()) {
                                typeList.add(leaveType);
                            }
                        }
                    }
                }
            }
        };
        AsyncTask.execute(r);
    }

    /**
     * Without connectivity only a toast is shown. Otherwise it builds a non-cancelable dialog with
     * a remark field, and the header colour and title depend on status: Approved gets one colour
     * and the Approve title, and any other value gets the other colour and Reject.
     */
    private void popUpAlertBox(LeaveApproval lv, String status) {
        if (!MFunction.isInternetAvailable(mContext)) {
            Toast.makeText(mContext, "Please connect to the internet", Toast.LENGTH_SHORT).show();

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityApprovalLeaveDetail.this);
            View approvaltRequestView = getLayoutInflater().inflate(R.layout.dialog_approvals_all, null);
            builder.setView(approvaltRequestView);

            ImageButton ibClose = (ImageButton) approvaltRequestView.findViewById(R.id.ibClose);
            final EditText remark = (EditText) approvaltRequestView.findViewById(R.id.tvRemarks);
            LinearLayout headerTitle = (LinearLayout) approvaltRequestView.findViewById(R.id.headerTitle);
            TextView title = (TextView) approvaltRequestView.findViewById(R.id.title);
            if (status.equals("Approved")) {
                headerTitle.setBackgroundColor(Color.parseColor("#008000"));
                title.setText("Approve");
            } else {
                headerTitle.setBackgroundColor(Color.parseColor("#FF0000"));
                title.setText("Reject");
            }
            // Empty listeners still make the builder create both buttons; Submit's real handler is
            // attached after show so that tapping it does not dismiss the dialog automatically.
            builder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            alertDialog = builder.create();

            // Back presses and outside touches do not close the dialog; only ibClose, Cancel or
            // Submit do.
            alertDialog.setCancelable(false);
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_background);

            // show() has to come before getButton, which returns null until the dialog is shown.
            alertDialog.show();
            ibClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
            // Reads the trimmed remark, which may be empty, shows the progress dialog, starts the
            // request and closes the input dialog straight away; the outcome only arrives later in
            // setApprovals' callbacks.
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Boolean close = false;
                    String done = remark.getText().toString().trim();

                    close = true;
                    progressDialog = new ProgressDialog(mContext);
                    progressDialog.setTitle(mContext.getString(R.string.text_please_wait_dot));
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    setApprovals(done, lv, status);
                    if (close) {
                        alertDialog.dismiss();
                    }

                }
            });


        }
    }

    /**
     * Sends the decision as a JSON body of leave_id, status and remark. The success handler
     * updates the screen locally without reloading the leave, hides the button row so the same
     * leave cannot be submitted again from here, and broadcasts update_leaveapproval so listeners
     * can refresh.
     */
    private void setApprovals(String remark, LeaveApproval lv, String status) {
        Map<String, String> params = new HashMap<>();
        params.put("leave_id", lv.id);
        params.put("status", status);
        params.put("remark", remark);

        JSONObject jsonObjectparams = new JSONObject(params);
        Log.e("fetchExpense: ", jsonObjectparams.toString());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, "https://api.leave-service.example/api/v2/changeLeaveStatus", jsonObjectparams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("fetchExpense", response.toString());
                        tvReasonLabel.setVisibility(View.VISIBLE);
                        tvReasonVal.setVisibility(View.VISIBLE);
                        llBtn.setVisibility(View.GONE);
                        tvReasonVal.setText(remark);
                        // status comes from the button that was tapped, so here it is Approved or
                        // Rejected; the Pending branch uses the same colour that setData uses for
                        // Pending.
                        switch (status) {
                            case "Approved":
                                tvStatusVal.setBackgroundColor(getResources().getColor(R.color.leave_approved));
                                Toast.makeText(mContext, "Leave has been approved", Toast.LENGTH_SHORT).show();
                                tvStatusVal.setText("Approved");
                                break;
                            case "Pending":
                                tvStatusVal.setBackgroundColor(getResources().getColor(R.color.orange));
                                tvStatusVal.setText("Pending");
                                break;
                            case "Rejected":
                                tvStatusVal.setBackgroundColor(getResources().getColor(R.color.flatred));
                                Toast.makeText(mContext, "Leave has been declined", Toast.LENGTH_SHORT).show();

                            tvStatusVal.setText("Rejected");
                        }
                        progressDialog.dismiss();

                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("update_leaveapproval"));
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Handle error
                Log.e("VolleyError", error.toString());

                progressDialog.dismiss();
                // AuthFailureError is reported as permission denied, and every other failure, such
                // as a timeout or a server error, as a server error. The buttons stay visible, so
                // the user can try again.
                if (error instanceof AuthFailureError) {
                    Toast.makeText(mContext, mContext.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.api_server_error), Toast.LENGTH_SHORT).show();
                }
            }

        }) {
            // Authorization is added only when MFunction.getAuthToken returns normally; if it
            // throws, the stack trace is printed and the request goes out without that header.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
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
        // A 20 000 ms timeout with zero retries means each Submit sends the status change once; a
        // slow reply reaches the error listener after 20 seconds.
        int DEFAULT_TIMEOUT = 20 * 1000;

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request goes onto the app-wide queue from MyApp, and Volley delivers both callbacks
        // on the main thread, so they can touch views directly.
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);
    }
}
