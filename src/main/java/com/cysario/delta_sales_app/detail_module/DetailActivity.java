/*
 * Shows the details of one activity, lets permitted users open it for editing, and deletes it. The
 * activity arrives as JSON in the "activity_model" extra. onCreate reads the intent flags and the
 * Nepali-date preference, then builds label/value rows through getForEdit and addDate and hands
 * them to DetailAdapter. The floating button checks update permission and ownership before opening
 * ActivityTaskAdd. The delete menu item checks delete permission and role, and DeleteAlert
 * confirms before the record is removed on the server by a Volley POST or, when it has no server
 * id, removed locally, followed by a return to ActivityTaskList.
 */
package com.cysario.delta_sales_app.detail_module;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.Activities_Model;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.activities.ActivityTaskAdd;
import com.cysario.delta_sales_app.delta_sales_app.activities.ActivityTaskList;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.model.Helper;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.orm.Activities;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.Employee;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailActivity extends BaseActivity {
    /**
     * Rows shown by the list. getForEdit appends to this list and returns the same list to the
     * adapter, so it must be filled only once per screen or the rows repeat.
     */
    private ArrayList<DetailModel> detailModels = new ArrayList<>();
    private Context mContext;
    private FloatingActionButton fab_edit_task;
    /**
     * Set from the "fromOverview" extra. When true, this screen finishes after the editor is
     * opened, and the flag is forwarded to the editor as "fromClientEdit".
     */
    boolean overview;
    /**
     * Read once in onCreate from the "use_nepali_date" preference. addDate uses it to choose
     * between the plain date and the Nepali calendar date.
     */
    private boolean showNepaliDate;
    Activities anActivity;
    /**
     * Parsed from the "activity_model" extra in onCreate. Every edit and delete check, and the
     * delete request, read it.
     */
    private Activities_Model activityModel;
    /**
     * Forwarded unchanged to the screens this one opens: as a boolean to ActivityTaskAdd and as
     * the string "1" or "0" to ActivityTaskList.
     */
    private boolean everyoneMode;
    String TAG = "DetailActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        everyoneMode=getIntent().getBooleanExtra("everyOneMode",false);
        ButterKnife.bind(this);
        mContext = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        fab_edit_task = (FloatingActionButton) findViewById(R.id.fab_edit_task);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.title_activity_detail);
        overview = getIntent().getBooleanExtra("fromOverview", false);
        Log.e("OverTEst", overview + "");
        SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences(mContext);
        showNepaliDate=preferences.getBoolean("use_nepali_date",false);
        // The listener reads activityModel only when tapped, so registering it before the model is
        // parsed below works as long as the parsing succeeds.
        fab_edit_task.setOnClickListener(view1 -> {
            // Update permission is checked first. Without it, a tap only shows a toast, whatever
            // the user's role.
            if (!PermissionHandler.getPermissionStatus("activity", "update")) {
                Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                return;
            }
            // Editing is allowed to admins (is_admin preference equal to "1") and to the employee
            // who is either the assignee or the assigner of this activity; anyone else gets a
            // toast.
            if (TextUtils.equals(MFunction.getMyPrefVal("is_admin", view1.getContext()), "1") ||
                    activityModel.getAssignee().equals(MFunction.getMyPrefVal("employee_id", mContext)) ||
                    activityModel.getAssinger().equals(MFunction.getMyPrefVal("employee_id", mContext))) {

                Intent intent = new Intent(view1.getContext(), ActivityTaskAdd.class);
                // The editor receives the server id, the local unique id and the whole record as
                // JSON, along with the overview and everyone-mode flags.
                intent.putExtra("activity_id", activityModel.getParentMainId());
                intent.putExtra("activity_u_id", activityModel.getParentUniqueId());
                intent.putExtra("activity", new Gson().toJson(activityModel));
                intent.putExtra("fromClientEdit", overview);
                intent.putExtra("everyOneMode",everyoneMode);
                view1.getContext().startActivity(intent);
                // When the screen was opened from the overview, it closes after launching the
                // editor, so going back from the editor skips it.
                if (overview)
                    finish();
            } else {
                Toast.makeText(mContext, R.string.text_admin_assigne_can_edit, Toast.LENGTH_LONG).show();
                return;
            }
        });

        // Parsing and list setup share one try block. If the JSON is missing or malformed, the
        // exception is only logged, no list is shown and activityModel may stay null.
        try {
            String dataAsString = getIntent().getStringExtra("activity_model");
            activityModel = new Gson().fromJson(dataAsString, Activities_Model.class);
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            recyclerView.addItemDecoration(new MarginDecoration(this));
            recyclerView.setHasFixedSize(true);
            // activityModel is declared as Activities_Model, so the Activities_Model overload of
            // getForEdit is chosen. That overload fills detailModels and may hide the edit button.
            recyclerView.setAdapter(new DetailAdapter(getForEdit(activityModel)));
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater()
                .inflate(R.menu.activity_detail_option, menu);
        MenuItem filter = menu.findItem(R.id.action_filter);
        // The menu resource also holds a filter action, which this screen hides; only home and
        // delete are handled below.
        filter.setVisible(false);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow simply closes this screen.
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_delete:
                // Delete permission is checked here, before the dialog, and again when the user
                // confirms.
                if (!PermissionHandler.getPermissionStatus("activity", "delete")) {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return true;
                }
                // Unlike editing, the assignee alone cannot delete; only an admin or the assigner
                // reaches the confirmation dialog.
                if (!MFunction.getMyPrefVal("is_admin", this).equalsIgnoreCase("1")
                        && !activityModel.getAssinger().equals(MFunction.getMyPrefVal("employee_id", mContext))) {

                    Toast.makeText(mContext, R.string.text_admin_assigne_can_edit, Toast.LENGTH_LONG).show();
                } else {
                    DeleteAlert();
                }
                return true;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private ArrayList<DetailModel> getForEdit(Activities anActivity) {
        setTitle("Activity Detail");
        fab_edit_task.setTag(anActivity.unique_id);
        detailModels.add(new DetailModel("Title", anActivity.title));
        detailModels.add(new DetailModel("Type", anActivity.activity_type));
        detailModels.add(new DetailModel("Priority", anActivity.priority));
        detailModels.add(new DetailModel("Note", anActivity.note == null || anActivity.note.trim().length() == 0 ? "n/a" :
                anActivity.note));
        addDate(detailModels,anActivity);
        detailModels.add(new DetailModel("Duration", anActivity.duration + " mins"));
        Employee employee = Employee.findByEmployeeID(anActivity.assignee_id);
        if (employee != null) {
            detailModels.add(new DetailModel("Assigned to", employee.employee_name));
        }
        Employee employee1 = Employee.findByEmployeeID(anActivity.assigner_id);
        if (employee1 != null) {
            detailModels.add(new DetailModel("Assigned by", employee1.employee_name));
        }
        if(TextUtils.equals("0",anActivity.assigner_id)){
            detailModels.add(new DetailModel("Assigned by","Admin"));
        }
        Client client = Client.findByClientID(anActivity.client_id);
        if (client != null) {
            detailModels.add(new DetailModel("Link to", client.company_name));
        }
        detailModels.add(new DetailModel("Is it complete?", anActivity.completionDateTime>0 ? "Yes" : "No"));
        if(anActivity.completionDateTime>0){
            fab_edit_task.hide();
        }
        Log.e("ACtivityID", "" + anActivity.actvity_id);
        return this.detailModels;
    }
    /**
     * Builds the rows in a fixed order: Title, Type, Priority, Note, Date, Duration, the assignee
     * and assigner names, the linked client, and completion. Optional rows are left out when their
     * lookup fails, so the row count varies. A blank or whitespace-only note shows "n/a". A
     * completed activity hides the edit button.
     */
    private ArrayList<DetailModel> getForEdit(Activities_Model anActivity) {
        setTitle(R.string.title_activity_detail);
        detailModels.add(new DetailModel("Title", anActivity.getTitle()));
        detailModels.add(new DetailModel("Type", anActivity.getActivity_type()));
        detailModels.add(new DetailModel("Priority", anActivity.getPriority()));
        detailModels.add(new DetailModel("Note", anActivity.getNote() == null || anActivity.getNote().trim().length() == 0 ? "n/a" :
                anActivity.getNote()));
        addDate(detailModels,anActivity);
        // The raw duration is followed by " mins", so a duration of 30 shows as "30 mins".
        detailModels.add(new DetailModel("Duration", anActivity.getDuration() + " mins"));
        // Employee names are looked up by id in local storage. An id with no match adds no
        // "Assigned to" or "Assigned by" row.
        Employee employee = Employee.findByEmployeeID(anActivity.getAssignee());
        if (employee != null) {
            detailModels.add(new DetailModel("Assigned to", employee.employee_name));
        }
        Employee employee1 = Employee.findByEmployeeID(anActivity.getAssinger());
        if (employee1 != null) {
            detailModels.add(new DetailModel("Assigned by", employee1.employee_name));
        }
        // An assigner id of "0" adds an "Assigned by: Admin" row, in addition to any row the
        // lookup above added.
        if(TextUtils.equals("0",anActivity.getAssinger())){
            detailModels.add(new DetailModel("Assigned by", "Admin"));
        }
        // The client row appears only when the client id matches a locally stored client.
        Client client = Client.findByClientID(anActivity.getClient_id());
        if (client != null) {
            detailModels.add(new DetailModel("Link to", client.company_name));
        }
        detailModels.add(new DetailModel("Is it complete?", anActivity.isDone()?  "Yes" : "No"));
        if(anActivity.isDone()){
            fab_edit_task.hide();
        }
        Log.e("ACtivityID", "" + anActivity.getParentMainId());
        return this.detailModels;
    }

    private void addDate(ArrayList<DetailModel> detailModels,Activities anActivity) {
        String dateTime=Helper.getDateTime(anActivity.startDateTime);
        if(!showNepaliDate){
            detailModels.add(new DetailModel("Date",dateTime));
        }else {
            String dateVal=dateTime.substring(0,10);
            String time=dateTime.substring(11);
            NepaliEngDate nepaliEngDate=NepaliEngDate.findByEngDate(dateVal);
            if(nepaliEngDate!=null) {
                String datenepali=nepaliEngDate.getNepDate();
                detailModels.add(new DetailModel("Date",datenepali+" "+time));
            }

        }
    }
    /**
     * Adds the "Date" row from the start time as formatted by Helper.getDateTime. With Nepali
     * dates on, the first ten characters are taken as the date and everything from index 11 as the
     * time, dropping index 10 as a separator; a 16-character value splits into a 10-character date
     * and a 5-character time. The date is mapped through NepaliEngDate and joined again with the
     * time. If no mapping is found, no Date row is added at all.
     */
    private void addDate(ArrayList<DetailModel> detailModels, Activities_Model anActivity) {
        String dateTime=Helper.getDateTime(anActivity.getStartDateTime());
        if(!showNepaliDate){
            detailModels.add(new DetailModel("Date",dateTime));
        }else {
            String dateVal=dateTime.substring(0,10);
            String time=dateTime.substring(11);
            NepaliEngDate nepaliEngDate=NepaliEngDate.findByEngDate(dateVal);
            if(nepaliEngDate!=null) {
                String datenepali=nepaliEngDate.getNepDate();
                detailModels.add(new DetailModel("Date",datenepali+" "+time));
            }

        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Shows a confirmation dialog that cannot be dismissed by back or outside taps. Only the Yes
     * and No buttons close it.
     */
    private void DeleteAlert() {
       Drawable icon = getResources().getDrawable(R.drawable.ic_delete);
        Spannable title = new SpannableString("Warning");
        // The span end of 7 is the length of "Warning", so the whole title is shown in red.
        title.setSpan(new ForegroundColorSpan(Color.RED), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.text_sure_to_delete_activity)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // If permission is now denied, only a toast is shown; the dialog still
                        // closes, as it does for any button.
                        if (!PermissionHandler.getPermissionStatus("activity", "delete")) {
                            Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // An internet connection is required for both branches, including the
                        // local-only delete below.
                        if (MFunction.isInternetAvailable(mContext)) {
                            // A record with a server id is deleted on the server first, and
                            // locally only after the server confirms. A record without one is
                            // looked up by its unique id and deleted from local storage at once.
                            if(activityModel.getParentMainId()!=null){
                                removeFromServer(activityModel);
                            }else {
                                Activities activities = Activities.findByUniqueID(activityModel.getParentUniqueId());
                                if (activities != null) {
                                    activities.delete();
                                }
                                Toast.makeText(getApplicationContext(), R.string.text_activity_deleted,
                                        Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(mContext, ActivityTaskList.class);
                                // CLEAR_TOP returns to an existing task list in the back stack and
                                // closes the screens above it, instead of stacking a new list on
                                // top.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("everyOneMode",everyoneMode?"1":"0");
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            // When offline, nothing is deleted; the dialog closes and the user can
                            // try again.
                            Toast.makeText(getApplicationContext(), R.string.internet_not_available,
                                    Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            // No only closes the dialog and leaves the activity untouched.
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });

        final AlertDialog alert = builder.create();
        alert.setTitle(title);
        alert.show();
    }

    private void removeFromServer(Activities activities) {
        final ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setMessage(getString(R.string.loader_delete_activity));
        dialog.setCancelable(false);
        dialog.show();
        Context mContext = getApplicationContext();
        String url = "https://app.company.example/api/v2/removeActivity/" + activities.actvity_id;
        Map<String, Object> jsonParams = new HashMap<String, Object>();
        jsonParams.put("company_id", MFunction.getMyPrefVal("company_id", mContext));
        jsonParams.put("employee_id", MFunction.getMyPrefVal("employee_id", mContext));
        jsonParams.put("activity_id", activities.actvity_id);
        JSONObject getParams = new JSONObject(jsonParams);
        Log.i("getParams", getParams.toString());
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, getParams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dialog.dismiss();
                        try {
                            Log.i("deleteTag", response.toString());
                            boolean status = response.getBoolean("status");
                            if (status) {
                                activities.delete();
                                Toast.makeText(getApplicationContext(), R.string.text_activity_deleted,
                                        Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(mContext,R.string.text_activity_not_deleted,Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Log.e("VolleyError", error.toString());
                if (error instanceof AuthFailureError) {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, getString(R.string.api_server_error), Toast.LENGTH_SHORT).show();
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
                Log.i(TAG, "getParams: " + params.keySet());
                return params;
            }

        };
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        MyApp.getInstance().addToRequestQueue(jsonObjReq);

    }
    /**
     * Sends the delete as a JSON POST carrying the company, employee and activity ids, with the
     * activity id also appended to the URL. A progress dialog that the user cannot cancel stays up
     * until the response or error callback dismisses it. Only a true "status" in the reply removes
     * the local copy and returns to the task list. A false status shows a not-deleted toast and
     * leaves everything in place.
     */
    private void removeFromServer(Activities_Model activities_model) {
        final ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setMessage(getString(R.string.loader_delete_activity));
        dialog.setCancelable(false);
        dialog.show();
        // This local variable shadows the field with the application context. The toasts and the
        // list intent in the callbacks below use it, while the progress dialog above was built
        // with the activity context.
        Context mContext = getApplicationContext();
        String url = "https://app.company.example/api/v2/removeActivity/" + activities_model.getParentMainId();
        Map<String, Object> jsonParams = new HashMap<String, Object>();
        jsonParams.put("company_id", MFunction.getMyPrefVal("company_id", mContext));
        jsonParams.put("employee_id", MFunction.getMyPrefVal("employee_id", mContext));
        jsonParams.put("activity_id", activities_model.getParentMainId());
        JSONObject getParams = new JSONObject(jsonParams);
        Log.i("getParams", getParams.toString());
        // Volley delivers both callbacks on the main thread, so showing toasts and starting
        // activities there works directly.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, getParams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dialog.dismiss();
                        try {
                            // A reply without a boolean "status" throws JSONException, which is
                            // only logged. The dialog is already dismissed and the screen stays as
                            // it is.
                            boolean status = response.getBoolean("status");
                            if (status) {
                                // The local record is found by server id. If none is stored, the
                                // server delete still counts and the user is returned to the list.
                                Activities activities = Activities.findByID(activities_model.getParentMainId());
                                if (activities != null) {
                                    activities.delete();
                                }
                                Toast.makeText(getApplicationContext(), R.string.text_activity_deleted,
                                        Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(mContext, ActivityTaskList.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("everyOneMode", everyoneMode?"1" : "0");
                                startActivity(intent);
                                finish();
                            } else {
                                Toast.makeText(mContext,R.string.text_activity_not_deleted,Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Log.e("VolleyError", error.toString());
                // An authentication failure is reported as a permission problem; every other
                // network or server error gets a generic server-error toast.
                if (error instanceof AuthFailureError) {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, getString(R.string.api_server_error), Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json");
                params.put("Accept", "application/json");
                try {
                    // If fetching the token throws, the exception is logged and the request is
                    // sent without an Authorization header.
                    params.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i(TAG, "getParams: " + params.keySet());
                return params;
            }

        };
        // A 60-second timeout with zero retries means the POST is sent at most once per
        // confirmation; the backoff multiplier has no effect without retries.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        MyApp.getInstance().addToRequestQueue(jsonObjReq);

    }
}
