/*
 * Shows one tour plan and lets the user approve or reject it with a remark. onCreate decodes the
 * plan from the launching intent, binds the views and fills them through setData. Each of the
 * Approve and Reject buttons checks the "tourplan"/"status" permission and then opens
 * popUpAlertBox with its status string. Submitting that dialog shows a progress dialog and calls
 * setApprovals, which POSTs the plan id, status and remark as JSON. On success the status label,
 * its colour and the remark are updated in place, the buttons are hidden and an
 * "update_tourapproval" local broadcast is sent; on failure a toast is shown.
 */
package com.cysario.delta_sales_app.delta_sales_app.tour_plans;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.orm.TourPlanApproval;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActivityApprovalTourplanDetail extends BaseActivity {
    @BindView(R.id.tvVisitPlaceVal)
    TextView tvVisitPlaceVal;
    @BindView(R.id.tvVisitPurposeVal)
    TextView tvVisitPurposeVal;
    @BindView(R.id.tvNoOfDaysVal)
    TextView tvNoOfDaysVal;
    @BindView(R.id.tvStartDateLabel)
    TextView tvStartDate;
    @BindView(R.id.tvStartDateVal)
    TextView tvStartDateVal;
    @BindView(R.id.tvStatusVal)
    TextView tvStatusVal;
    @BindView(R.id.tvRemarkVal)
    TextView tvRemarkVal;
    @BindView(R.id.tvEndDateVal)
    TextView tvEndDateVal;
    @BindView(R.id.tvEndDateLabel)
    TextView tvEndDate;
    @BindView(R.id.tvRemarkLabel)
    TextView tvRemarkLabel;
    @BindView(R.id.llBtn)
    LinearLayout llBtn;
    @BindView(R.id.btnApproved)
    Button btnApproved;
    @BindView(R.id.btnRejected)
    Button btnRejected;
    private Bundle bundle;
    private Context mContext;
    String TAG = "ActivityApprovalTourPlanDetail";
    private boolean showNepaliDate;
    /**
     * semiColon is the ":  " prefix put before most value texts so they line up after their
     * labels; the status text is the exception.
     */
    private String currencySymbol, semiColon = ":  ", etVisitPlaceVal, etVisitPurposeVal, etStartDateVal, etEndDateVal;
    private boolean fromNotification = false;
    private int startDayVal, startMonthVal, startYearVal;
    private EditText etVisitPlace, etVisitPurpose, etStartDate, etEndDate;
    Date date1, date2;
    /**
     * Created anew on each Submit tap and dismissed by whichever Volley callback in setApprovals
     * runs; both callbacks read this field, so a second submit before the first reply would
     * replace the dialog they dismiss.
     */
    ProgressDialog progressDialog;
    Calendar startCalendar, endCalendar, tourPlansDates[];
    Integer activeDatePicker = null;
    /**
     * Replaced in onCreate by the plan decoded from the intent when a bundle is present; both
     * buttons pass this object on to the dialog and then to the request.
     */
    TourPlanApproval TourPlanToEdit = new TourPlanApproval();
    /**
     * Kept in a field so the close icon and Submit listeners, attached after show(), can dismiss
     * the dialog; each popUpAlertBox call overwrites it.
     */
    private AlertDialog alertDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        MFunction.setMyTheme(this);
        // Read once per screen; when true, setData shows dates converted through the NepaliEngDate
        // lookup instead of the raw start_date and end_date strings.
        showNepaliDate = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("use_nepali_date", false);
        // The plan arrives as a JSON string under "tourplan" inside a nested Bundle named
        // "bundle"; fromNotification is read only when its key is present and otherwise stays
        // false.
        bundle = getIntent().getExtras().getBundle("bundle");
        if (bundle != null) {
            if(bundle.containsKey("fromNotification"))
                fromNotification = bundle.getBoolean("fromNotification");
            String tourPlanVal = bundle.getString("tourplan");
            TourPlanToEdit = new Gson().fromJson(tourPlanVal, TourPlanApproval.class);
        }
        setContentView(R.layout.activity_approval_tourplan_detail);

        currencySymbol = MFunction.getCompanySetting("currency_symbol", mContext);
        // bind must follow setContentView so the views exist, and setData must follow bind because
        // it writes into the bound fields.
        ButterKnife.bind(this);
        setData(TourPlanToEdit);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.text_tour_plan_detail);
        btnApproved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked on each tap before any dialog opens; a user without the permission only
                // sees a toast.
                if (!PermissionHandler.getPermissionStatus("tourplan", "status")) {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }
                popUpAlertBox( TourPlanToEdit,"Approved");
            }
        });
        btnRejected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same permission check as Approve; the only difference is the "Rejected" status
                // passed on.
                if (!PermissionHandler.getPermissionStatus("tourplan", "status")) {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }
                popUpAlertBox( TourPlanToEdit,"Rejected");
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow finishes the activity, the same end result as back through
            // redirectToList.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Back finishes the screen through redirectToList; no result is handed back to the caller.
     */
    @Override
    public void onBackPressed() {
        redirectToList();
    }


    /**
     * Fills the read-only fields from the plan. The day count comes from MFunction.getLeaveDays as
     * a string and goes through Integer.parseInt, so a non-numeric result throws
     * NumberFormatException. A count of exactly 1 shows a single "Date" row and hides the end row;
     * any other count, including 0, shows From and To rows.
     */
    private void setData(TourPlanApproval TourPlanToEdit) {
        TourPlanApproval tourPlan = TourPlanToEdit;

        int noOfDays = Integer.parseInt(MFunction.getLeaveDays(tourPlan.start_date, tourPlan.end_date));
        if (noOfDays == 1) {
            //one day
            tvNoOfDaysVal.setText(semiColon + noOfDays + " " + getString(R.string.text_day));
            tvStartDate.setText(R.string.date);
            tvEndDate.setVisibility(View.GONE);
            tvEndDateVal.setVisibility(View.GONE);
            if (!showNepaliDate)
                tvStartDateVal.setText(semiColon + tourPlan.start_date);
            else {
                // If no NepaliEngDate matches the English date, the value keeps the layout's text
                // and gets no colon prefix.
                NepaliEngDate nepaliEngDate1 = NepaliEngDate.findByEngDate(tourPlan.start_date);
                if (nepaliEngDate1 != null)
                    tvStartDateVal.setText(semiColon + nepaliEngDate1.getNepDate());
            }
        } else {
            //multiple days
            tvNoOfDaysVal.setText(semiColon + noOfDays + " " + getString(R.string.text_days));
            tvStartDate.setText(R.string.from);
            if (!showNepaliDate)
                tvStartDateVal.setText(semiColon + tourPlan.start_date);
            else {
                NepaliEngDate nepaliEngDate1 = NepaliEngDate.findByEngDate(tourPlan.start_date);
                if (nepaliEngDate1 != null)
                    tvStartDateVal.setText(semiColon + nepaliEngDate1.getNepDate());
            }
            // Both date rows are made visible here, undoing the hiding the one-day branch would do
            // for the end row.
            tvStartDate.setVisibility(View.VISIBLE);
            tvStartDateVal.setVisibility(View.VISIBLE);

            tvEndDate.setText(R.string.to);
            if (!showNepaliDate)
                tvEndDateVal.setText(semiColon + tourPlan.end_date);
            else {
                NepaliEngDate nepaliEngDate2 = NepaliEngDate.findByEngDate(tourPlan.end_date);
                if (nepaliEngDate2 != null)
                    tvEndDateVal.setText(semiColon + nepaliEngDate2.getNepDate());
            }
            tvEndDate.setVisibility(View.VISIBLE);
            tvEndDateVal.setVisibility(View.VISIBLE);
        }
        // Status is shown without the colon prefix; its background colour is picked by the switch
        // further down.
        tvStatusVal.setText(tourPlan.status);
        tvVisitPlaceVal.setText(semiColon + tourPlan.visit_place);
        Log.i(TAG, "setData: "+tourPlan.visit_purpose);
        // Null, empty or whitespace-only purposes show "NA"; otherwise the text is parsed as HTML
        // and only its trimmed plain text is kept, so "<p>Site visit</p>" shows as "Site visit".
        if (tourPlan.visit_purpose == null || tourPlan.visit_purpose.isEmpty() || tourPlan.visit_purpose.trim().isEmpty())
            tvVisitPurposeVal.setText(semiColon + "NA");
        else
            tvVisitPurposeVal.setText(semiColon + Html.fromHtml(tourPlan.visit_purpose).toString().trim());

        // Same "NA"/HTML rule as the purpose; the text is filled now but stays hidden by the last
        // two lines of this method.
        if (tourPlan.remarks == null || tourPlan.remarks.isEmpty() || tourPlan.remarks.trim().isEmpty()){
            tvRemarkVal.setText(semiColon+"NA");
        }else {
            tvRemarkVal.setText(semiColon + Html.fromHtml(tourPlan.remarks).toString().trim());
        }
        // status must not be null, because switching on a null String throws NullPointerException.
        // Values other than these four keep the layout's default background.
        switch (tourPlan.status) {
            case "Pending":
                tvStatusVal.setBackgroundColor(getResources().getColor(R.color.orange));
                break;
            case "Approved":
                tvStatusVal.setBackgroundColor(getResources().getColor(R.color.leave_approved));
                break;
            case "Rejected":
            case "Cancelled":
                tvStatusVal.setBackgroundColor(getResources().getColor(R.color.flatred));
                break;
        }

        // Remarks are hidden on first display; the success callback in setApprovals shows them
        // again with the newly submitted remark.
        tvRemarkLabel.setVisibility(View.GONE);
        tvRemarkVal.setVisibility(View.GONE);
    }

    private void redirectToList() {
        finish();
    }

    /**
     * Opens the remark dialog for the given status, or only shows a toast when offline. Only the
     * exact string "Approved" gets the green "Approve" header; any other status gets the red
     * "Reject" header. The dialog is not cancelable, so it closes only through the close icon,
     * Cancel, or Submit.
     */
    private void  popUpAlertBox(TourPlanApproval lv, String status){
        if (!MFunction.isInternetAvailable(mContext)) {
            Toast.makeText(mContext, "Please connect to the internet", Toast.LENGTH_SHORT).show();
        }else{

            AlertDialog.Builder dialogBuilder = null;
            dialogBuilder = new AlertDialog.Builder(this);
            LayoutInflater inflater = this.getLayoutInflater();
            int layout;
            layout = R.layout.dialog_approvals_all;

            View dialogView = inflater.inflate(layout, null);
            dialogBuilder.setView(dialogView);
            ImageButton ibClose;

            ibClose=dialogView.findViewById(R.id.ibClose);
            EditText remark;
            LinearLayout headerTitle;
            TextView title;
            remark=dialogView.findViewById(R.id.tvRemarks);
            headerTitle=dialogView.findViewById(R.id.headerTitle);
            title=dialogView.findViewById(R.id.title);
            if (status.equals("Approved")){
                headerTitle.setBackgroundColor(Color.parseColor("#008000"));
                title.setText("Approve");
            } else {
                headerTitle.setBackgroundColor(Color.parseColor("#FF0000"));
                title.setText("Reject");
            }
            // Real handling is attached after show() so the dialog does not close on its own
            dialogBuilder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });

            dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            alertDialog = dialogBuilder.create();
            alertDialog.setCancelable(false);
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_background);
            alertDialog.show();

            ibClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });

            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Boolean wantToCloseDialog = true;
                    // The remark is trimmed before sending; an empty remark is still sent.
                    String remarks = remark.getText().toString().trim();
                    // The progress dialog stays up until a setApprovals callback dismisses it,
                    // while the remark dialog closes right away without waiting for the reply.
                    progressDialog = new ProgressDialog(mContext);
                    progressDialog.setTitle(mContext.getString(R.string.text_please_wait_dot));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    setApprovals(remarks,lv,status);
                    if (wantToCloseDialog)
                        alertDialog.dismiss();
                }
            });
        }


    }

    /**
     * Sends the decision as a JSON POST body with keys "tourplan_id", "status" and "remark", for
     * example 42, "Rejected" and "Out of budget". The request gets a 20000 ms timeout and 0
     * retries, so a slow server produces one error callback after 20 s instead of a resend. Volley
     * runs both callbacks on the main thread, which is why they can touch the views directly.
     */
    private void setApprovals(String remark, TourPlanApproval lv, String status) {
        Map<String, Object> params = new HashMap<>();
        params.put("tourplan_id",lv.id);
        params.put("status",status);
        params.put("remark", remark);

        JSONObject objRequest = new JSONObject(params);
        Log.e("fetchExpense: ", objRequest.toString() );
        JsonObjectRequest submitRequest = new JsonObjectRequest(Request.Method.POST, "https://portal.example/api/v2/changeTourPlanStatus", objRequest,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("fetchExpense", response.toString());

                        // The screen is updated from the submitted values, not from the response
                        // body: the remark row shows the new remark, and the button row is hidden
                        // so this screen cannot send a second decision.
                        tvRemarkLabel.setVisibility(View.VISIBLE);
                        tvRemarkVal.setVisibility(View.VISIBLE);
                        llBtn.setVisibility(View.GONE);
                        tvRemarkVal.setText(semiColon+remark);
                        // Only "Approved" and "Rejected" are passed in by the buttons on this
                        // screen; the "Pending" case sets colour and text but shows no toast.
                        switch (status){
                            case "Pending":
                                tvStatusVal.setBackgroundColor(getResources().getColor(R.color.orange));
                                tvStatusVal.setText("Pending");
                                break;
                            case "Approved":
                                tvStatusVal.setBackgroundColor(getResources().getColor(R.color.leave_approved));
                                Toast.makeText(mContext, "Tour Plan has been approved", Toast.LENGTH_SHORT).show();
                                tvStatusVal.setText("Approved");
                                break;
                            case "Rejected":
                                tvStatusVal.setBackgroundColor(getResources().getColor(R.color.flatred));
                                Toast.makeText(mContext, "Tour Plan has been declined", Toast.LENGTH_SHORT).show();
                                tvStatusVal.setText("Rejected");
                                break;
                        }
                        progressDialog.dismiss();
                        // The broadcast carries no extras; receivers registered with
                        // LocalBroadcastManager for "update_tourapproval" only learn that some
                        // approval changed.
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("update_tourapproval"));
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("VolleyError", error.toString());
                progressDialog.dismiss();
                // Volley raises AuthFailureError for 401 and 403 replies, which map to the
                // permission-denied message; every other error, timeouts included, shows the
                // generic server error.
                if (error instanceof AuthFailureError)
                    Toast.makeText(mContext, mContext.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(mContext, mContext.getString(R.string.api_server_error), Toast.LENGTH_SHORT).show();
            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // If MFunction.getAuthToken throws, the exception is only printed and the request
                // goes out without an Authorization header.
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

        // With zero retries the backoff multiplier of 1f has no effect; only the 20000 ms timeout
        // matters.
        submitRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                1f));
        // Queued on the app-wide Volley queue from MyApp; the call returns at once and the result
        // arrives later in one of the callbacks above.
        MyApp.getInstance().addToRequestQueue(submitRequest);
    }

}
