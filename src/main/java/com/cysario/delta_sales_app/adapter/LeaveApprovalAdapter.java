/*
 * Lists pending leave requests for approval, showing each employee's name, day count and date
 * range in English or Nepali dates according to a stored preference. The approve and reject
 * buttons first check the "leave"/"status" permission and connectivity, then open a remarks
 * dialog. Its Submit button shows a progress dialog and posts the leave id, status and remark to
 * the server with Volley. On success the leave is removed from the shared list and every row is
 * redrawn; on failure a toast reports the error. Tapping the detail area opens
 * ActivityApprovalLeaveDetail with the leave serialized as JSON.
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
import android.widget.Button;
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
import com.cysario.delta_sales_app.delta_sales_app.ActivityApprovalLeaveDetail;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.orm.LeaveApproval;
import com.cysario.delta_sales_app.orm.LeaveType;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LeaveApprovalAdapter extends RecyclerView.Adapter<LeaveApprovalAdapter.ViewHolder>{
    private List<LeaveApproval> leaveAp;
    private Activity activity;
    /**
     * Loaded once, when the adapter is created, from the stored leave types, then passed to the
     * detail screen as a serializable extra on each tap.
     */
    private HashMap<String, String> leaveTypeHashMap = LeaveType.getLeaveTypeMapFromPref();
    private AlertDialog alertDialog;
    private LayoutInflater inflater;
    boolean isOrderWithAmount;
    String currencySymbol;
    String OrderPrefix;
    boolean showNepaliDate;
    /**
     * Created and shown in popUpAlertBox and dismissed in the setApprovals callbacks; each submit
     * replaces it with a new one.
     */
    ProgressDialog progressDialog;
    private boolean isFragment = false;

    public LeaveApprovalAdapter(Activity activity, List<LeaveApproval> leaveList, boolean isFragment) {
        this.activity = activity;
        this.leaveAp = leaveList;
        this.isFragment = isFragment;

        currencySymbol = MFunction.getCompanySetting("currency_symbol", activity);
        OrderPrefix = MFunction.getCompanySetting("order_prefix", activity);

        isOrderWithAmount = TextUtils.equals("0", MFunction.getCompanySetting("order_with_amt", activity, "0"));

        SharedPreferences sharedPref;
        // If the preferences can't be read, the constructor returns early and showNepaliDate stays
        // false, so English dates are shown.
        try {
            sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
        } catch (Exception e) {
            return;
        }
        showNepaliDate = sharedPref.getBoolean("use_nepali_date", false);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_leaves_approval, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Final so the click listeners below capture the leave bound at this position.
        final LeaveApproval leave = leaveAp.get(position);

        String start_date;
        String end_date;
        if (!showNepaliDate) {
            start_date = leave.start_date;
            end_date = leave.end_date;
        } else {
            // When no Nepali date matches an English date, that end is shown as an empty string
            // rather than failing.
            NepaliEngDate nepaliDate = NepaliEngDate.findByEngDate(leave.start_date);
            start_date = "";
            if (nepaliDate != null) {
                start_date = nepaliDate.getNepDate();
            }
            nepaliDate = NepaliEngDate.findByEngDate(leave.end_date);
            end_date = "";
            if (nepaliDate != null) {
                end_date = nepaliDate.getNepDate();
            }
        }
        // The day count always comes from the English dates, whatever calendar is displayed;
        // getLeaveDays must return a plain integer string or parseInt throws. For example, 1 gives
        // " (1 day)" and 3 gives " (3 days)".
        int days = Integer.parseInt(MFunction.getLeaveDays(leave.start_date, leave.end_date));
        String str_days = " (" + days + " day" + ")";
        if (days > 1) {
            str_days = " (" + days + " days" + ")";
        }
        String employee_name = leave.employee_name;

        String dates = start_date;
        // The comparison uses the English fields, so a leave that starts and ends on one day shows
        // a single date with no " to " part.
        if (!leave.start_date.equals(leave.end_date)) {
            dates += " to " + end_date;
        }
        holder.tvEmpName.setText(employee_name);
        holder.tvDays.setText(str_days);
        holder.tvDateRange.setText(dates);



        // Listeners are set on every bind so a recycled holder's buttons act on the leave it now
        // shows.
        holder.btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Permission is checked before connectivity, so a user without rights sees
                // permission denied even when offline.
                if (!PermissionHandler.getPermissionStatus("leave", "status")) {
                    Toast.makeText(activity, activity.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                } else {
                    if (!MFunction.isInternetAvailable(activity)) {
                        Toast.makeText(activity, "Please connect to the internet", Toast.LENGTH_SHORT).show();
                    } else {
                        String status = "Approved";
                        popUpAlertBox(leave, status);
                    }
                }
            }
        });

        holder.btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!PermissionHandler.getPermissionStatus("leave", "status")) {
                    Toast.makeText(activity, activity.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                } else {
                    if (!MFunction.isInternetAvailable(activity)) {
                        Toast.makeText(activity, "Please connect to the internet", Toast.LENGTH_SHORT).show();
                    } else {
                        String status = "Rejected";
                        popUpAlertBox(leave, status);
                    }
                }
            }
        });

        // Gson turns the whole LeaveApproval into JSON inside a Bundle so the detail screen can
        // rebuild it from the "leave" key.
        holder.llDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Gson gson = new Gson();
                String leaveJson = gson.toJson(leave);
                Bundle bundle = new Bundle();
                bundle.putString("leave", leaveJson);
                Intent intent = new Intent(activity, ActivityApprovalLeaveDetail.class);
                intent.putExtra("bundle", bundle);
                intent.putExtra("leaveTypeHashMap", leaveTypeHashMap);
                activity.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        return leaveAp.size();
    }

    /**
     * Takes the caller's list by reference, so later removals after approval change that same
     * list.
     */
    public void updateList(List<LeaveApproval> itemList) {
        leaveAp = itemList;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected TextView tvEmpName;
        protected TextView tvDays;
        protected TextView tvDateRange;
        protected ImageView btnSubmit;
        protected ImageView btnReject;
        protected LinearLayout llDetail;




        public ViewHolder(View view) {
            super(view);
            tvEmpName = (TextView) view.findViewById(R.id.tvEmpName);
            tvDays = (TextView) view.findViewById(R.id.tvDays);
            tvDateRange = (TextView) view.findViewById(R.id.tvDateRange);
            btnSubmit = (ImageView) view.findViewById(R.id.btnSubmit);
            btnReject = (ImageView) view.findViewById(R.id.btnReject);
            llDetail = (LinearLayout) view.findViewById(R.id.llDetail);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
        }
    }

    /**
     * Builds the remark dialog for one leave. A status of "Approved" gives the green Approve
     * header, and any other value gives the red Reject header.
     */
    private void popUpAlertBox(LeaveApproval leave, String status) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_approvals_all, null);
        builder.setView(dialogView);
        ImageButton ibClose = dialogView.findViewById(R.id.ibClose);
        EditText remark = (EditText) dialogView.findViewById(R.id.tvRemarks);
        LinearLayout titleHeader = (LinearLayout) dialogView.findViewById(R.id.headerTitle);
        TextView title = (TextView) dialogView.findViewById(R.id.title);

        if (status.equals("Approved")) {
            titleHeader.setBackgroundColor(Color.parseColor("#008000")); // Set header color to green
            title.setText("Approve");
        } else {
            titleHeader.setBackgroundColor(Color.parseColor("#FF0000")); // Set header color to red
            title.setText("Reject");
        }

        // Both buttons get empty listeners here. The positive one is replaced after show() because
        // getButton returns null until the dialog is shown. A View listener also stops the dialog
        // closing itself, so this code decides when it closes.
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
        // Back presses and outside touches won't close it; only Cancel, the close icon or Submit
        // do.
        alertDialog.setCancelable(false);
        // The window exists only after create(), which is why the animation and background are set
        // here.
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_background);
        alertDialog.show();
        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        Button dialogButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Boolean wantToCloseDialog = true;
                // The remark is trimmed, and an empty remark is still sent.
                String remarks = remark.getText().toString().trim();

                // Shown before the request starts and dismissed only in the response or error
                // callback.
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage(activity.getString(R.string.text_please_wait_dot));
                progressDialog.setCancelable(false);
                progressDialog.show();
                setApprovals(remarks, leave, status);

                // The remark dialog closes at once while the request is still running, and the
                // progress dialog stays up until it finishes.
                if (wantToCloseDialog) {
                    alertDialog.dismiss();
                }

            }
        });

    }




    /**
     * Posts the decision as a JSON object with leave_id, status and remark. Volley delivers both
     * callbacks on the main thread, so they can touch views and the adapter.
     */
    private void setApprovals(String remarks, LeaveApproval leave, String status) {
        HashMap hashMap = new HashMap();
        hashMap.put("leave_id", leave.id);
        hashMap.put("status", status);
        hashMap.put("remark", remarks);
        JSONObject jsonObject = new JSONObject(hashMap);

        Log.e("fetchExpense: ", jsonObject.toString());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://portal.example/api/v2/changeLeaveStatus", jsonObject, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject jSONObject) {
                // Only "Approved" and "Rejected" show a toast, but the list updates for any
                // status.
                switch (status){
                    case "Approved":
                        Toast.makeText(activity, "Leave has been approved",Toast.LENGTH_SHORT).show();
                        break;
                    case "Rejected":
                        Toast.makeText(activity, "Leave has been declined",Toast.LENGTH_SHORT).show();
                        break;
                }
                // Removes the leave by equality from the shared list, so it disappears without a
                // refetch; if the list no longer holds it, nothing is removed but the rows still
                // redraw.
                leaveAp.remove(leave);
                notifyDataSetChanged();
                progressDialog.dismiss();

            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("VolleyError", volleyError.toString());
                progressDialog.dismiss();
                // Every failed call also sets the "visits_sync" preference flag to false.
                SharedPreManager.putBoolean("visits_sync", false, activity);
                // An AuthFailureError shows the permission-denied text, and every other error
                // shares one server-error message.
                if (volleyError instanceof AuthFailureError) {
                    Toast.makeText(activity, activity.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, activity.getString(R.string.api_server_error), Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                // If the token can't be read, the exception is printed and the request goes out
                // without an Authorization header.
                try {
                    headers.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return headers;
            }
        };
        // A 20-second timeout with zero retries and a backoff multiplier of 1.0, so a slow server
        // leads to the error callback after one attempt.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        // The request runs on the app-wide queue held by MyApp.
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);
    }

}
