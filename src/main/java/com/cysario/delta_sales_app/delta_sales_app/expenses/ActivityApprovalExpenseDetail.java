/*
 * Shows one expense and lets the user approve or reject it on the server. onCreate reads the
 * expense as a JSON string from the nested bundle extra, binds the views and calls setData, which
 * fills in the amount, type name, dates, status colour, images and remark. Either button checks
 * the expense status permission, then popUpAlertBox asks for a remark, and its Submit handler
 * shows progressDialog and calls setApprovals. setApprovals POSTs the new status; success rewrites
 * the status and remark views, hides the buttons and broadcasts update_expenseapproval, and both
 * outcomes dismiss progressDialog.
 */
package com.cysario.delta_sales_app.delta_sales_app.expenses;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.ImageAdapter;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.delta_sales_app.start_activity.MainActivity;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.ExpenseApproval;
import com.cysario.delta_sales_app.orm.ExpenseType;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActivityApprovalExpenseDetail extends BaseActivity {
    @BindView(R.id.tvCompanyNameVal)
    TextView tvCompanyNameVal;
    @BindView(R.id.tvCompanyName)
    TextView tvCompanyName;
    @BindView(R.id.tvAmountVal)
    TextView tvAmountVal;
    @BindView(R.id.tvDescriptionVal)
    TextView tvDescriptionVal;
    @BindView(R.id.tvStatus)
    TextView tvStatus;
    @BindView(R.id.tvStatusVal)
    TextView tvStatusVal;
    @BindView(R.id.tvRemark)
    TextView tvRemark;
    @BindView(R.id.tvRemarkVal)
    TextView tvRemarkVal;
    @BindView(R.id.rvImages)
    RecyclerView rvImages;
    @BindView(R.id.tvImages)
    TextView tvImages;
    @BindView(R.id.tvTypeVal)
    TextView tvTypeVal;
    @BindView(R.id.tvEDateVal)
    TextView tvEDateVal;
    @BindView(R.id.tvEntryExpenseDateVal)
    TextView tvEntryExpenseDateVal;
    @BindView(R.id.btnApproved)
    Button btnApproved;
    @BindView(R.id.btnRejected)
    Button btnRejected;
    @BindView(R.id.llBtn)
    LinearLayout llBtn;
    /**
     * Nested extras bundle whose "expense" key carries the expense as a JSON string.
     */
    Bundle bundle;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Read in onCreate before setData, which puts it in front of the amount.
     */
    private String currencySymbol;
    /**
     * Taken from the use_nepali_date preference with default false; when true, setData shows
     * Nepali dates in both date fields.
     */
    private boolean showNepaliDate;
    /**
     * Shared by the Submit handler, which creates and shows it, and by both network callbacks in
     * setApprovals, which dismiss it.
     */
    ProgressDialog progressDialog;

    private Context mContext;
    /**
     * When true, the up arrow starts MainActivity instead of finishing this screen.
     */
    private boolean fromNotification = false;
    /**
     * Maps expense type id to name; it comes from the intent or else from preferences, and setData
     * looks up expense_type_id in it.
     */
    private HashMap<String, String> expenseTypeHashMap;
    /**
     * Held as a field so the close button and the Submit handler, both attached after the builder,
     * dismiss the same dialog.
     */
    private AlertDialog approvalDialog;

    /**
     * Placeholder until onCreate replaces it with the object parsed from the extras.
     */
    ExpenseApproval expense = new ExpenseApproval();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mContext = this;
        // The theme has to be applied before setContentView inflates the layout.
        MFunction.setMyTheme(this);

        showNepaliDate = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("use_nepali_date", false);

        // The launching intent must carry extras with a "bundle" entry; if either is missing, a
        // NullPointerException follows here or at the next use of bundle.
        bundle = getIntent().getExtras().getBundle("bundle");
        expenseTypeHashMap = (HashMap<String, String>) getIntent().getSerializableExtra("expenseTypeHashMap");
        // Falls back to the map stored in preferences when the caller sent none.
        if (expenseTypeHashMap == null)
            expenseTypeHashMap = ExpenseType.getExpenseTypeMapFromPref();
        setContentView(R.layout.activity_approval_expense_detail);


        currencySymbol = MFunction.getCompanySetting("currency_symbol", mContext);

        // Binding must follow setContentView, because views are looked up in the inflated layout,
        // and must precede setData, which writes to them.
        ButterKnife.bind(this);
        String eApp = bundle.getString("expense");
        // The "expense" string must hold a JSON object, because Gson returns null for a null
        // string and setData needs a non-null expense.
        expense = new Gson().fromJson(eApp, ExpenseApproval.class);
        setData();
        Toolbar myToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        btnApproved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons check the same permission before opening the dialog; without it the
                // user only gets a toast.
                if (!PermissionHandler.getPermissionStatus("expense", "status")) {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }
                // This status string is what setApprovals sends, and popUpAlertBox compares it to
                // pick the green Approve header.
                popUpAlertBox(expense, "Approved");
            }
        });
        btnRejected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!PermissionHandler.getPermissionStatus("expense", "status")) {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }
                popUpAlertBox(expense, "Rejected");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // For the up arrow, CLEAR_TOP removes the activities above an existing MainActivity in
            // the task rather than stacking a new one; without fromNotification the screen just
            // finishes.
            case android.R.id.home:
                if (fromNotification) {
                    Log.i("ExpenseDetail", "onOptionItemSelected");
                    Intent in = new Intent(getApplicationContext(), MainActivity.class);
                    in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(in);
                } else {
                    finish();
                }

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Copies the parsed expense into the views; it needs expense, currencySymbol, showNepaliDate
     * and expenseTypeHashMap set and the views bound, all of which onCreate does first.
     */
    private void setData() {
        String companyNmae = "";
        String eType = "N/A";
        // With no matching client or an empty company name, both the company label and its value
        // are hidden.
        Client client = Client.findByClientID(expense.client_id);
        if (client != null) companyNmae = client.company_name;
        if (!companyNmae.isEmpty()) {

            tvCompanyNameVal.setText(companyNmae);
        } else {
            tvCompanyNameVal.setVisibility(View.GONE);
            tvCompanyName.setVisibility(View.GONE);
        }
        // The amount is shown to two decimals with halves rounded up, so 12.5 becomes 12.50, 7
        // becomes 7.00 and 3.125 becomes 3.13, after currencySymbol and a space.
        BigDecimal bd = new BigDecimal(expense.expense_amount);
        BigDecimal bigDecimal = bd.setScale(2, RoundingMode.HALF_UP);
        tvAmountVal.setText(currencySymbol + " " + String.valueOf(bigDecimal));
        tvDescriptionVal.setText(expense.description);
        tvStatusVal.setText(expense.status);

        try {
            // A type id missing from the map gives null; the catch swallows anything thrown here,
            // and the check below turns a null or empty name into N/A.
            eType = expenseTypeHashMap.get(expense.expense_type_id);


            Log.i("qqqqqqqqqqq: ", eType);

            // just do nothing if failed to get expenseType

        } catch (Exception e) {
        }

        if (TextUtils.isEmpty(eType)) {
            eType = "N/A";
        }

        tvTypeVal.setText(eType);
        // Without Nepali dates, both fields show the raw strings from the expense.
        if (!showNepaliDate) {
            tvEDateVal.setText(expense.expense_date);
            tvEntryExpenseDateVal.setText(expense.created_at);

        } else {
            // Each date is looked up in NepaliEngDate by its English form; when there is no match,
            // that field keeps the layout's text rather than the English date.
            NepaliEngDate ned = NepaliEngDate.findByEngDate(expense.expense_date);
            NepaliEngDate nedC = NepaliEngDate.findByEngDate(expense.created_at);

            if (ned != null) {
                tvEDateVal.setText(ned.getNepDate());

            }

            if (nedC != null) {
                tvEntryExpenseDateVal.setText(nedC.getNepDate());
            }
        }
        // Switching on a null String throws NullPointerException, so status must be set. Any value
        // other than these four keeps the layout's default background.
        switch (expense.status) {
            case "Approved":
                tvStatusVal.setBackground(getResources().getDrawable(R.drawable.bg_rounded_green));
                break;
            case "Rejected":
            case "Cancelled":
                tvStatusVal.setBackground(getResources().getDrawable(R.drawable.bg_rounded_red));
                break;
            case "Pending":
                tvStatusVal.setBackground(getResources().getDrawable(R.drawable.bg_rounded_yellow));
                break;
        }
        // The true flag is handed unchanged to ImageAdapter.
        setImages(expense.image_paths, true);
        // The remark section appears only when a non-empty remark exists.
        if (!TextUtils.isEmpty(expense.remark)) {
            tvRemark.setVisibility(View.VISIBLE);
            tvRemarkVal.setVisibility(View.VISIBLE);
            tvRemarkVal.setText(expense.remark);
        } else {
            tvRemark.setVisibility(View.GONE);
            tvRemarkVal.setVisibility(View.GONE);
        }
    }

    /**
     * image_paths is expected to be JSON array text, so ["a.jpg","b.jpg"] gives a two-item
     * horizontal strip, while an empty string, the text "null" or an empty array hides both the
     * label and the list.
     */
    private void setImages(String image_paths, boolean sync_flag) {
        if (TextUtils.isEmpty(image_paths) || TextUtils.equals("null", image_paths)) {
            tvImages.setVisibility(View.GONE);
            rvImages.setVisibility(View.GONE);
            return;
        }
        try {
            JsonArray imgArray = null;
            // Text that is not JSON, or not an array, throws and is caught below, which leaves
            // both views at their current visibility.
            imgArray = new JsonParser().parse(image_paths).getAsJsonArray();
            if (!imgArray.isJsonNull()) {
                if (imgArray.size() > 0) {
                    tvImages.setVisibility(View.VISIBLE);
                    rvImages.setVisibility(View.VISIBLE);
                    rvImages.setHasFixedSize(true);
                    rvImages.setNestedScrollingEnabled(true);
                    rvImages.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                    ImageAdapter imgAdapter = new ImageAdapter(this, imgArray, sync_flag);
                    // swapAdapter replaces any adapter set earlier on this list.
                    rvImages.swapAdapter(imgAdapter, false);
                } else {
                    tvImages.setVisibility(View.GONE);
                    rvImages.setVisibility(View.GONE);
                }
            } else {
                tvImages.setVisibility(View.GONE);
                rvImages.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Builds the remark dialog for status st; when offline it only shows a toast and never opens
     * the dialog, since the change is made on the server.
     */
    private void popUpAlertBox(ExpenseApproval leave, String st) {
        if (!MFunction.isInternetAvailable(mContext)) {
            Toast.makeText(mContext, "Please connect to the internet", Toast.LENGTH_SHORT).show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        View review = getLayoutInflater().inflate(R.layout.dialog_approvals_all, null);
        builder.setView(review);

        ImageButton ibClose = review.findViewById(R.id.ibClose);
        EditText remark = review.findViewById(R.id.tvRemarks);
        LinearLayout headerTitle = review.findViewById(R.id.headerTitle);
        TextView title = review.findViewById(R.id.title);


        // Any st other than "Approved" gets the red Reject header.
        if (st.equals("Approved")) {
            headerTitle.setBackgroundColor(Color.parseColor("#008000"));
            title.setText("Approve");
        } else {
            headerTitle.setBackgroundColor(Color.parseColor("#FF0000"));
            title.setText("Reject");
        }

        // The empty listener still creates the Submit button; the real handler is attached after
        // show(), which stops AlertDialog from closing the dialog by itself.
        builder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        // Cancel relies on AlertDialog's default of dismissing after its listener, here an empty
        // one, runs.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        approvalDialog = builder.create();
        // The dialog is not cancelable, so back or an outside touch leave it open; only Cancel,
        // the close icon or Submit close it.
        approvalDialog.setCancelable(false);
        approvalDialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        approvalDialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_background);
        // show() must come before getButton below, which returns null until the dialog is shown.
        approvalDialog.show();

        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                approvalDialog.dismiss();
            }
        });

        // Setting the button's own click listener replaces AlertDialog's auto-dismiss, so this
        // handler decides when the dialog closes.
        approvalDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Boolean wantToCloseDialog = false;
                // The remark is trimmed and may be empty; it is sent as it is.
                String sRemark = remark.getText().toString().trim();

                wantToCloseDialog = true;
                progressDialog = new ProgressDialog(mContext);
                progressDialog.setTitle(mContext.getString(R.string.text_please_wait_dot));
                progressDialog.setCancelable(false);
                // The progress dialog stays up after the remark dialog closes, and only the
                // success or error callback in setApprovals dismisses it.
                progressDialog.show();

                // setApprovals only queues the request and returns at once, so the dismiss below
                // runs before any reply arrives.
                setApprovals(sRemark, leave, st);


                if (wantToCloseDialog) {
                    approvalDialog.dismiss();
                }
            }
        });
    }

    /**
     * Sends expense_id, status and remark as a JSON body, for example status "Rejected" with
     * remark "late bill"; the views change only after a successful reply.
     */
    private void setApprovals(String remark, ExpenseApproval expn, String st) {
        Map<String, Object> params = new HashMap<>();
        params.put("expense_id", expn.id);
        params.put("status", st);
        params.put("remark", remark);

        JSONObject json = new JSONObject(params);
        Log.e("fetchExpense: ", json.toString());
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, "https://backend.example/api/v2/changeExpenseStatus", json,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject json) {
                        Log.i("fetchExpense", json.toString());

                        // On success the remark section shows the text just sent and the approve
                        // and reject buttons are hidden, so no second decision is offered on this
                        // screen.
                        tvRemark.setVisibility(View.VISIBLE);
                        tvRemarkVal.setVisibility(View.VISIBLE);
                        llBtn.setVisibility(View.GONE);
                        tvRemarkVal.setText(remark);
                        // Colours here come from colour resources through setBackgroundColor,
                        // unlike the rounded drawables that setData uses.
                        switch (st) {
                            case "Approved":
                                tvStatusVal.setBackgroundColor(getResources().getColor(R.color.leave_approved));
                                Toast.makeText(mContext, "Expense has been approved", Toast.LENGTH_SHORT).show();
                                tvStatusVal.setText("Approved");
                                break;
                            case "Rejected":
                                tvStatusVal.setBackgroundColor(getResources().getColor(R.color.flatred));
                                Toast.makeText(mContext, "Expense has been declined", Toast.LENGTH_SHORT).show();
                                tvStatusVal.setText("Rejected");
                                break;
                            case "Pending":
                                tvStatusVal.setBackgroundColor(getResources().getColor(R.color.orange));
                                tvStatusVal.setText("Pending");
                                break;
                        }
                        progressDialog.dismiss();
                        // Local receivers registered for update_expenseapproval hear about the
                        // change through this broadcast.
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("update_expenseapproval"));

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("VolleyError", error.toString());
                // Every failure also stores visits_sync as false in shared preferences before the
                // toast.
                SharedPreManager.putBoolean("visits_sync", false, mContext);
                progressDialog.dismiss();
                // An AuthFailureError shows the permission-denied message; every other error,
                // timeouts included, shows the server-error message.
                if (error instanceof AuthFailureError) {
                    Toast.makeText(mContext, mContext.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                } else {

                    Toast.makeText(mContext, mContext.getString(R.string.api_server_error), Toast.LENGTH_SHORT).show();
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json"); // add headers
                headers.put("Accept", "application/json"); // add headers
                try {
                    headers.put("Authorization", MFunction.getAuthToken());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return headers;
            }
        };
        // A 20 s timeout with no retries and a backoff multiplier of 1 sends the request once, and
        // a timeout goes straight to the error listener.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000,
                0, 1));
        // Adding JsonObject request to request queue
        MyApp.getInstance().addToRequestQueue(jsonObjReq);

    }
}
