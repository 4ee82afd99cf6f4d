/*
 * Lists tour plans awaiting approval and lets the user approve or reject each one against the
 * server. onBindViewHolder shows the employee name, day count and date range, and wires three
 * actions. The approve and reject icons check the tourplan status permission and connectivity,
 * then call popUpAlertBox. That method shows a remark dialog, and its Submit button calls
 * setApprovals, which POSTs the decision with Volley. A successful response removes the plan from
 * the list and refreshes the view. Tapping the detail area opens the approval detail screen with
 * the plan as JSON. The progressDialog and alertDialog fields are shared between the dialog code
 * and the request callbacks.
 */
package com.cysario.delta_sales_app.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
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
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.tour_plans.ActivityApprovalTourplanDetail;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.orm.TourPlanApproval;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TourPlanApprovalAdapter extends RecyclerView.Adapter<TourPlanApprovalAdapter.ViewHolder> {

    String currencySymbol,OrderPrefix;

    /**
     * Holds the progress dialog for the latest submitted decision. It is replaced on each Submit
     * and dismissed by both the success and error callbacks of setApprovals.
     */
    ProgressDialog progressDialog;



    private List<TourPlanApproval> tourPlanAp;

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Refers to the most recently shown confirmation dialog. The close icon and Submit both
     * dismiss through this field.
     */
    private AlertDialog alertDialog;
    private boolean isFragment;
    boolean showNepaliDate;
    boolean isOrderWithAmount;
    /**
     * The currency symbol and order prefix are read from the company settings on every
     * construction.
     */
    public TourPlanApprovalAdapter(Activity context, List<TourPlanApproval> tourPlanList,boolean fragment) {
        this.activity = context;
        this.tourPlanAp=tourPlanList;
        this.isFragment=fragment;
        currencySymbol = MFunction.getCompanySetting("currency_symbol", activity);
        OrderPrefix = MFunction.getCompanySetting("order_prefix", activity);
        SharedPreferences sp;
        // If the default preferences cannot be read, the constructor returns early and
        // showNepaliDate keeps its default of false, so dates appear as stored.
        try{
            sp = PreferenceManager.getDefaultSharedPreferences(activity);
        }catch (Exception e){
            return;
        }
        showNepaliDate = sp.getBoolean("use_nepali_date", false);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // we pass in the layout for the row
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_leaves_approval, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The plan is declared final so that the three click listeners below can capture this
        // row's item.
        final TourPlanApproval tourPlan = tourPlanAp.get(position);

        String start_date;
        String end_date;
        if (!showNepaliDate) {
            start_date = tourPlan.start_date;
            end_date = tourPlan.end_date;
        } else {
            // A missing Nepali table entry yields an empty string for that date.
            NepaliEngDate startEngDate = NepaliEngDate.findByEngDate(tourPlan.start_date);
            NepaliEngDate endEngDate = NepaliEngDate.findByEngDate(tourPlan.end_date);
            start_date = startEngDate != null ? startEngDate.getNepDate() : "";
            end_date = endEngDate != null ? endEngDate.getNepDate() : "";

        }
        // The count is taken from the stored English dates even when Nepali dates are shown. A
        // non-numeric result from getLeaveDays makes parseInt throw.
        int leaveDays = Integer.parseInt(MFunction.getLeaveDays(tourPlan.start_date, tourPlan.end_date));

        // For example, 2 gives " (2 days)" and 1 gives " (1 day)". Counts of 1 or less always use
        // the singular.
        String numberOfDays = leaveDays > 1 ? " (" + leaveDays + " days)" : " (" + leaveDays + " day)";
        String empname=tourPlan.employee_name;
        // The decision between one date and a range compares the raw English dates, not the
        // displayed strings.
        String dateRange = tourPlan.start_date.equals(tourPlan.end_date) ? start_date : start_date + " to " + end_date;

        holder.tvEmpName.setText(empname);
        // Unlike the title-style adapters, the day count has its own view here instead of being
        // appended to the name.
        holder.tvDays.setText(numberOfDays);
        holder.tvDateRange.setText(dateRange);

        // The order of checks is permission, then connectivity, then the dialog. The status string
        // passed here is sent to the server as is and also selects the dialog styling.
        holder.btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(PermissionHandler.getPermissionStatus("tourplan","status")){
                    if (MFunction.isInternetAvailable(activity))
                        popUpAlertBox(tourPlan,"Approved");
                    else
                        Toast.makeText(activity,"Please connect to the internet",Toast.LENGTH_SHORT).show();
                }
                else
                    Toast.makeText(activity,activity.getString(R.string.permission_denied),Toast.LENGTH_SHORT).show();
            }
        });

        // This mirrors the approve handler but passes "Rejected", which gives the reject styling
        // and the "declined" toast on success.
        holder.btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(PermissionHandler.getPermissionStatus("tourplan","status")){
                    if (MFunction.isInternetAvailable(activity))
                        popUpAlertBox(tourPlan,"Rejected");
                    else
                        Toast.makeText(activity,"Please connect to the internet",Toast.LENGTH_SHORT).show();
                }
                else
                    Toast.makeText(activity,activity.getString(R.string.permission_denied),Toast.LENGTH_SHORT).show();
            }
        });

        // The detail screen must read the JSON from key "tourplan" inside the extra named
        // "bundle". No permission or connectivity check is made before opening it.
        holder.llDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String jsonOrder = new Gson().toJson(tourPlan);
                Bundle bundle = new Bundle();
                bundle.putString("tourplan",jsonOrder);
                Intent intent = new Intent(activity,ActivityApprovalTourplanDetail.class);
                intent.putExtra("bundle",bundle);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Any status other than "Approved" gets the reject title and header colour. The status and the
     * plan are passed on unchanged to setApprovals when Submit is tapped.
     */
    private void popUpAlertBox (TourPlanApproval leave, String status) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_approvals_all, null);
        builder.setView(dialogView);
        ImageButton ivDealerImg = dialogView.findViewById(R.id.ibClose);
        EditText remark = dialogView.findViewById(R.id.tvRemarks);
        LinearLayout headerTitle=dialogView.findViewById(R.id.headerTitle);
        TextView title=dialogView.findViewById(R.id.title);
        if(status.equals("Approved")){
            headerTitle.setBackgroundColor(Color.parseColor("#008000"));
            title.setText("Approve");
        }
        else {
            headerTitle.setBackgroundColor(Color.parseColor("#FF0000"));
            title.setText("Reject");
        }
        // Add the buttons
        builder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User clicked OK button
            }
        });
        // The empty listener still lets AlertDialog's built-in behaviour dismiss the dialog on
        // Cancel, so no request is sent.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User clicked Cancel button
            }
        });
        alertDialog = builder.create();
        // Back presses and outside taps cannot close the dialog. The only ways out are the close
        // icon, Cancel and Submit.
        alertDialog.setCancelable(false);

        // The window animation and the rounded background are applied before show() so they affect
        // the first appearance.
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_background);

        alertDialog.show();
        ivDealerImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        // getButton returns the button only after show() has created the dialog's views, which is
        // why this step comes after show().
        final Button okButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Boolean wantToCloseDialog = false;

                // The remark is trimmed and may be empty. Empty remarks are sent as they are.
                String order_remark = remark.getText().toString().trim();
                wantToCloseDialog = true;
                // The progress dialog is shown before the request is queued, and it cannot be
                // cancelled. It closes only when a Volley callback runs.
                progressDialog = new ProgressDialog(activity);
                progressDialog.setTitle(activity.getString(R.string.text_please_wait_dot));
                progressDialog.setCancelable(false);
                progressDialog.show();
                // The confirmation dialog is dismissed right after the request is queued, without
                // waiting for the server's reply.
                setApprovals(order_remark,leave,status);
                if (wantToCloseDialog)
                    alertDialog.dismiss();
            }
        });
    }

    /**
     * The JSON body has three keys: tourplan_id, status (either "Approved" or "Rejected" from the
     * buttons) and remark. The body is logged before the request is sent.
     */
    private void setApprovals(String remarks, TourPlanApproval tourPlan, String status) {
        Map<String, Object> param = new HashMap<>();
        param.put("tourplan_id",tourPlan.id);
        param.put("status",status);
        param.put("remark",remarks);
        JSONObject jsonParam = new JSONObject(param);
        Log.e("fetchExpense: ", jsonParam.toString());
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST,
                "https://portal.example/api/v2/changeTourPlanStatus",
                jsonParam,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("fetchExpense", response.toString());
                        // The toast depends only on the status that was sent, and the response
                        // body is not inspected. An unexpected status shows no toast.
                        switch (status) {
                            case "Approved":
                                Toast.makeText(activity, "Tour Plan has been approved", Toast.LENGTH_SHORT).show();
                                break;

                            case "Rejected":
                                Toast.makeText(activity, "Tour Plan has been declined", Toast.LENGTH_SHORT).show();
                                break;

                        }
                        // The plan is removed by object equality from the adapter's current list.
                        // Because that list is the caller's reference, the caller's list shrinks
                        // as well. The whole list is then redrawn.
                        tourPlanAp.remove(tourPlan);
                        notifyDataSetChanged();
                        progressDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The progress dialog is dismissed first so the screen is never left
                        // blocked on failure. The plan stays in the list so the decision can be
                        // retried.
                        progressDialog.dismiss();
                        Log.e("VolleyError", error.toString());
                        // A failed request also stores false under the visits_sync preference.
                        SharedPreManager.putBoolean("visits_sync", false, activity);
                        // An authentication failure shows the permission-denied message, and every
                        // other Volley error shows the generic server-error message.
                        if (error instanceof AuthFailureError) {
                            //Handle your auth error
                            Toast.makeText(activity, activity.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, activity.getString(R.string.api_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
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
        // The timeout is 20000 ms with zero retries, so each decision is attempted once. The
        // default backoff multiplier has no effect with no retries. After that, the request is
        // queued on the app-wide Volley queue.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        /* Add your Requests to the RequestQueue to execute */
        MyApp.getInstance().addToRequestQueue(stringRequest);
    }





    // total number of rows
    @Override
    public int getItemCount() {
        return tourPlanAp.size();
    }



    /**
     * Keeps the given list reference, not a copy, and redraws every row. Later successful
     * decisions remove items from this same list.
     */
    public void updateList(List<TourPlanApproval> itemList) {
        tourPlanAp = itemList;
        notifyDataSetChanged();
    }








    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected TextView tvEmpName;
        protected TextView tvDays;
        protected TextView tvDateRange;
        /**
         * Plain ImageViews act as the approve and reject buttons through the click listeners set
         * in onBindViewHolder.
         */
        protected ImageView btnSubmit;
        protected ImageView btnReject;
        protected LinearLayout llDetail;
        public ViewHolder(View itemView) {
            super(itemView);
            tvEmpName = itemView.findViewById(R.id.tvEmpName);
            tvDays = itemView.findViewById(R.id.tvDays);
            tvDateRange = itemView.findViewById(R.id.tvDateRange);
            btnSubmit = itemView.findViewById(R.id.btnSubmit);
            btnReject = itemView.findViewById(R.id.btnReject);
            llDetail = itemView.findViewById(R.id.llDetail);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
        }
    }
}
