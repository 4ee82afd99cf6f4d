/*
 * Shows pending expense claims in a RecyclerView, one row per claim with the employee name and
 * expense date, and lets a user with the expense "status" permission approve or reject a claim.
 * Each row's approve and reject buttons check that permission and connectivity, then popUpAlertBox
 * asks for a remark. Submitting the remark shows a progress dialog and calls setApprovals, which
 * POSTs the id, status and remark to the server. On success the claim is removed from the list and
 * the rows are redrawn; on failure a toast is shown and the list is unchanged. Tapping the row
 * body opens a detail screen with the claim as JSON.
 */
package com.cysario.delta_sales_app.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.expenses.ActivityApprovalExpenseDetail;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.orm.ExpenseApproval;
import com.cysario.delta_sales_app.orm.ExpenseType;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ExpenseApprovalAdapter extends RecyclerView.Adapter<ExpenseApprovalAdapter.ViewHolder> {
    /**
     * Held by reference. setApprovals removes decided claims from it, and updateList swaps in
     * another list.
     */
    private List<ExpenseApproval> expenseAp;
    /**
     * Created on each submit and dismissed by whichever request callback runs. It holds only the
     * most recently created dialog.
     */
    ProgressDialog progressDialog;
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * The dialog most recently shown. The close icon and the Submit listener dismiss it.
     */
    private AlertDialog alertDialog;
    private boolean isFragment=false;
    /**
     * Map of expense type ids to names, read from preferences once when the adapter is built and
     * passed on to the detail screen.
     */
    private HashMap<String, String> expenseTypeHashMap =ExpenseType.getExpenseTypeMapFromPref();
    String currencySymbol, OrderPrefix;
    /**
     * isOrderWithAmount is true when the company setting order_with_amt is "0", and "0" is the
     * default when the setting is unset.
     */
    boolean isOrderWithAmount, showNepaliDate;
    /**
     * Reads company settings and the Nepali date preference once. If the default preferences
     * cannot be obtained, the constructor returns early and showNepaliDate stays false, so dates
     * are shown as stored.
     */
    public ExpenseApprovalAdapter(Activity context, List<ExpenseApproval> expenseList, boolean isFrag) {
        this.activity = context;
        this.expenseAp = expenseList;
        this.isFragment=isFrag;
        currencySymbol=MFunction.getCompanySetting("currency_symbol", context);
        OrderPrefix=MFunction.getCompanySetting("order_prefix", context);
        isOrderWithAmount=TextUtils.equals("0", MFunction.getCompanySetting("order_with_amt", context, "0"));
        SharedPreferences prefs;
        try {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        } catch (Exception e){
            return;
        }
        showNepaliDate = prefs.getBoolean("use_nepali_date", false);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        // LayoutInflater used to prepare the custom listview layout
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_leaves_approval, viewGroup, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ExpenseApprovalAdapter.ViewHolder holder, final int position) {
        // position indexes whatever list is current when the row is bound.
        final ExpenseApproval lv = expenseAp.get(position);

        String leaveStartDate,employee_name;
        // With Nepali dates on, the stored date is looked up in the NepaliEngDate table. A date
        // with no matching row shows as an empty string, not as the raw date.
        if(!showNepaliDate) {
            leaveStartDate = lv.expense_date;
        } else {
            NepaliEngDate neng = NepaliEngDate.findByEngDate(lv.expense_date);
            if (neng != null) {
                leaveStartDate = neng.getNepDate();
            } else leaveStartDate = "";
        }
        employee_name = lv.employee_name;




        holder.tvEmpName.setText(employee_name);
        // The row layout's days field is not used for expenses, so it is hidden.
        holder.tvDays.setVisibility(View.GONE);
        holder.tvDateRange.setText(leaveStartDate);

        // lv is captured here, so a click acts on the claim bound at this moment, not on whatever
        // later sits at this position.
        holder.btnSubmit.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Permission is checked on every click, so a change after binding applies without
                // a rebind. Without permission only a toast appears.
                boolean hasPermissionApproveExpense =PermissionHandler.getPermissionStatus("expense","status");
                if (!hasPermissionApproveExpense){
                    Toast.makeText(activity, activity.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog opens only when online, because submitting needs a server call.
                if(!MFunction.isInternetAvailable(activity)){
                    Toast.makeText(activity, "Please connect to the internet", Toast.LENGTH_SHORT).show();
                } else {
                    popUpAlertBox(lv, "Approved");
                }

            }
        });

        // Same checks as approve; only the status string differs. "Rejected" must match the case
        // in setApprovals for its toast to show.
        holder.btnReject.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                boolean hasPermissionApproveExpense =PermissionHandler.getPermissionStatus("expense","status");
                if (!hasPermissionApproveExpense){
                    Toast.makeText(activity, activity.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }
                if(!MFunction.isInternetAvailable(activity)){
                    Toast.makeText(activity, "Please connect to the internet", Toast.LENGTH_SHORT).show();
                } else {
                    popUpAlertBox(lv, "Rejected");
                }
            }
        });

        holder.llDetail.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The whole claim is serialised with a plain Gson, so the detail screen can
                // rebuild it from the "expense" string inside the "bundle" extra.
                Gson gson = new Gson();
                String gsonData = gson.toJson(lv);
                Bundle bundle = new Bundle();
                bundle.putString("expense", gsonData);
                Intent intent = new Intent(activity, ActivityApprovalExpenseDetail.class);
                intent.putExtra("bundle", bundle);
                intent.putExtra("expenseTypeHashMap", expenseTypeHashMap);
                activity.startActivity(intent);
            }
        });

    }

    /**
     * Builds the remark dialog. The status picks the header colour and title: "Approved" gives
     * green and Approve, and any other value gives red and Reject.
     */
    private void popUpAlertBox(ExpenseApproval la, String status) {
        final ExpenseApproval lv = la;
        AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(activity);
        android.view.LayoutInflater layoutInflater=activity.getLayoutInflater();
        final View popUp=layoutInflater.inflate(R.layout.dialog_approvals_all,null);
        alertDialogBuilder.setView(popUp);
        ImageButton ibClose=(ImageButton)popUp.findViewById(R.id.ibClose);
        final EditText remark=(EditText)popUp.findViewById(R.id.tvRemarks);
        LinearLayout headerTitle=(LinearLayout)popUp.findViewById(R.id.headerTitle);
        TextView ttitle=(TextView)popUp.findViewById(R.id.title);
        if (status.equals("Approved")) {
            headerTitle.setBackgroundColor(Color.parseColor("#008000"));
            ttitle.setText("Approve");
        } else {
            headerTitle.setBackgroundColor(Color.parseColor("#FF0000"));
            ttitle.setText("Reject");
        }
        // Real click handling of the positive button is attached after show()
        alertDialogBuilder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog=alertDialogBuilder.create();
        // Not cancelable, so the back key and outside taps don't close it. Only Cancel, the close
        // icon or Submit do.
        alertDialog.setCancelable(false);
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_background);
        // show() must come before getButton, which returns the button only once the dialog is
        // shown.
        alertDialog.show();
        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // Replacing the button's listener stops the dialog from closing on its own, so this
        // listener closes it. The remark is trimmed and may be empty; it is sent as it is.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean wantToCloseDialog=false;
                String remar = remark.getText().toString().trim();
                    // The progress dialog is shown before the request is queued. Either the
                    // response listener or the error listener closes it.
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setTitle(activity.getString(R.string.text_please_wait_dot));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    setApprovals(remar, lv, status);
                    wantToCloseDialog=true;
                if(wantToCloseDialog)
                    alertDialog.dismiss();
            }
        });
    }

    /**
     * Sends the decision as a JSON body with expense_id, status and remark, with the auth token in
     * the headers. The status string is also used to pick the success toast.
     */
    private void setApprovals(String remarks, ExpenseApproval la, String status) {
        Map<String, String> params = new HashMap();
        params.put("expense_id", la.id);
        params.put("status", status);
        params.put("remark", remarks);
        JSONObject jsonObject = new JSONObject(params);
        Log.e("fetchExpense: ", jsonObject.toString());

        String URL = "https://crm-backend.example/api/v2/changeExpenseStatus";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("fetchExpense", response.toString());
                        // A status other than these two shows no toast, but the claim is still
                        // removed.
                        switch (status) {
                            case "Approved":
                                Toast.makeText(activity, "Expense has been approved", Toast.LENGTH_SHORT).show();
                                break;
                            case "Rejected":
                                Toast.makeText(activity, "Expense has been declined", Toast.LENGTH_SHORT).show();
                                break;
                        }
                        // expenseAp is the list the caller passed in, not a copy, so this removal
                        // also changes the caller's list.
                        expenseAp.remove(la);
                        // Every row is redrawn because the removed claim's position is not
                        // tracked.
                        notifyDataSetChanged();
                        progressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {progressDialog.dismiss();
                Log.e("VolleyError", error.toString());
                // A failed call also sets the visits_sync flag in shared preferences to false.
                SharedPreManager.putBoolean("visits_sync", false, activity);
                // An auth failure shows the permission-denied message. Other errors, timeouts
                // included, show a generic server error, and the claim stays in the list.
                if (error instanceof AuthFailureError){
                    Toast.makeText(activity, activity.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(activity, activity.getString(R.string.api_server_error), Toast.LENGTH_SHORT).show();
                }
            }

        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                // If reading the token throws, the Authorization header is left out and the
                // request is still sent.
                try {
                    headers.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return headers;
            }
        };
        // A 20 second timeout and zero retries, so a status change that times out is not sent a
        // second time.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the app-wide Volley queue. Its listeners run on the main thread, so they can
        // touch views directly.
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    @Override
    public int getItemCount() {
        return expenseAp.size();
    }

    /**
     * Replaces the list reference without copying it and redraws every row.
     */
    public void updateList(final List<ExpenseApproval> itemList) {
        this.expenseAp = itemList;
        notifyDataSetChanged();
    }


    /**
     * Caches the row's views. Its own click handler does nothing; clicks are handled by the
     * buttons and llDetail wired in onBindViewHolder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected TextView tvEmpName, tvDays, tvDateRange;
        protected ImageView btnSubmit, btnReject;
        protected LinearLayout llDetail;
        public ViewHolder(View itemView) {

            super(itemView);
            tvEmpName= itemView.findViewById(R.id.tvEmpName);
            tvDays= itemView.findViewById(R.id.tvDays);
            tvDateRange= itemView.findViewById(R.id.tvDateRange);
            btnSubmit=itemView.findViewById(R.id.btnSubmit);
            btnReject=itemView.findViewById(R.id.btnReject);
            llDetail=itemView.findViewById(R.id.llDetail);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
