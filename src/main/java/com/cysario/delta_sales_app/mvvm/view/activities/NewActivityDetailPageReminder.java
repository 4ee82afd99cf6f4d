/*
 * Shows one stored activity record as a label/value list and offers edit and delete actions for
 * it. The record is looked up by the unique id passed in the launching intent's nested "bundle"
 * extra. setRvData turns it into rows through getForEdit and rebinds the list; a local broadcast
 * receiver calls it again when the same record changes. Deletion goes through a permission,
 * connectivity and ownership check, then a confirmation dialog. Records without a server id are
 * removed only locally, and synced records are removed on the server first. Both paths announce an
 * "activity_deleted" broadcast and close the screen.
 */
package com.cysario.delta_sales_app.mvvm.view.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.detail_module.DetailAdapter;
import com.cysario.delta_sales_app.detail_module.DetailModel;
import com.cysario.delta_sales_app.detail_module.MarginDecoration;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.models.ActivityNew;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewActivityDetailPageReminder extends BaseActivity {

    FloatingActionButton fabEdit;
    RecyclerView recyclerView;
    /**
     * activityNew and detailModels are separate objects; activityNewList holds the record actually
     * shown and acted on, and stays null if the intent names no record or the lookup fails.
     */
    ActivityNew activityNew = new ActivityNew();
    /**
     * Reused across refreshes; getForEdit clears and refills it on every call, so the adapter
     * built from it always sees the latest rows only.
     */
    private ArrayList<DetailModel> detailModels = new ArrayList<>();
    private boolean fromNotification = false;
    private Context mContext;
    private Bundle bundle;
    private BroadcastReceiver broadcastReceiver;
    private boolean showNepaliDate;
    /**
     * Compared with "1" to decide admin rights for the delete and edit checks.
     */
    String is_admin;
    private String employeeName;
    private String employeeID;
    private ActivityNew activityNewList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        mContext = this;
        employeeID= MFunction.getMyPrefVal("employee_id", this);
        employeeName= MFunction.getMyPrefVal("name", mContext);

        MFunction.setMyTheme(this);
        is_admin = MFunction.getMyPrefVal("is_admin", mContext);

        // initView must run before the receiver can fire, because the receiver reads
        // activityNewList and recyclerView, which initView sets up.
        initView();

        Log.d("pendingIntent","startActivity");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String uid = intent.getStringExtra("unique_id");

                Log.d("pendingIntent", "broadcast receiver:" + intent.getAction());

                if (intent.getAction().equals("activity_updated")) {
                    // Only updates for the record on screen matter; the record is then reloaded
                    // from local storage rather than taken from the intent.
                    if (activityNewList != null && TextUtils.equals(uid, activityNewList.unique_id)) {
                        activityNewList = ActivityNew.findByUniqueID(uid);
                        // A null reload means the record no longer exists locally, so the screen
                        // closes instead of showing stale data.
                        if (activityNewList == null) {
                            finish();
                            return;
                        }
                        setRvData(activityNewList);
                    }
                }
            }
        };


        // Registered with the local broadcast manager only, so it hears in-app broadcasts;
        // onDestroy unregisters this same instance.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("activity_updated"));


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.activity_detail_option, menu);

        MenuItem itemFilter = menu.findItem(R.id.action_filter);
        // The shared detail menu includes a filter action that has no meaning for a single record.
        itemFilter.setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            //Back
            case android.R.id.home:
                // Up navigation reopens the list screen instead of simply popping back. CLEAR_TOP
                // reuses an existing list instance and removes anything above it, and "Noti" is
                // passed to that screen.
                Intent intent = new Intent(getApplicationContext(), ActivityNewListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("Noti", true);
                startActivity(intent);
                finish();
                return true;
            case R.id.action_delete:

                // Checks run in order: role permission, then connectivity, then ownership. The
                // first failure shows a toast and still returns true, because the menu event
                // counts as handled.
                if (!PermissionHandler.getPermissionStatus("activity", "delete")) {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return true;
                }
                if (!MFunction.isInternetAvailable(mContext)) {
                    Toast.makeText(mContext, getString(R.string.no_internet_prevent_action), Toast.LENGTH_SHORT).show();
                    return true;
                }
                // A non-admin may delete only records whose created_by matches the stored employee
                // id. When activityNewList is null this check is skipped and deleteActivityAlert
                // returns without doing anything.
                if (!is_admin.equalsIgnoreCase("1") && activityNewList != null && !activityNewList.created_by.equals(MFunction.getMyPrefVal("employee_id", mContext))) {
                    Toast.makeText(mContext, "Only the assignor/admin can delete this activity", Toast.LENGTH_LONG).show();
                    return true;
                }
                deleteActivityAlert(activityNewList);
                return true;
        }
        //If menu item did not exist then call super
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for confirmation first; only the "Yes" button reaches deleteActivity, and "No" just
     * dismisses the dialog.
     */
    private void deleteActivityAlert(final ActivityNew model) {
        if (model == null) return;

        new AlertDialog.Builder(this)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteActivity(model);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setMessage("Are you sure want to delete activity?")
                .create()
                .show();
    }

    private void deleteActivity(final ActivityNew model) {
        // The progress dialog cannot be cancelled, so the user cannot act on the screen while the
        // delete runs. Every path below dismisses it.
        final AlertDialog dialog = MFunction.setProgressDialog(mContext, "Deleting activity");
        dialog.setCancelable(false);
        dialog.show();

        // Not yet synced with the server: delete it locally only
        if (model.getActivity_id() == null || model.getActivity_id() == 0) {
            // Reloads by unique id so the row deleted is the stored one, not the possibly stale
            // copy held in model.
            ActivityNew activityNew = ActivityNew.findByUniqueID(model.unique_id);
            if (activityNew != null) {
                activityNew.delete();
            }

            Toast.makeText(mContext, "Activity deleted successfully", Toast.LENGTH_SHORT).show();
            // Only unique_id is sent here, because an unsynced record has no server id. Listeners
            // must match on unique_id for this case.
            Intent intent = new Intent("activity_deleted");
            intent.putExtra("unique_id", model.unique_id);
            LocalBroadcastManager.getInstance(NewActivityDetailPageReminder.this).sendBroadcast(intent);

            dialog.dismiss();
            finish();
            return;
        }
        deleteFromServer(model, dialog);
    }

    private void deleteFromServer(final ActivityNew model, final AlertDialog dialog) {
        // The application context is used for toasts because the activity may already be finishing
        // when the response arrives.
        final Context tempContext = getApplicationContext();

        String url = "https://backend.example/api/v2/removeActivity/" + model.getActivity_id();
        Log.e("URL_DELETE", url);

        Map<String, String> postParam = new HashMap<String, String>();
        // The id is sent both in the URL path and in the JSON body.
        postParam.put("activity_id", String.valueOf(model.getActivity_id()));
        JSONObject jsonBody = new JSONObject(postParam);

        //noinspection ConstantConditions
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("URL_DELETE", response.toString());
                dialog.dismiss();

                try {
                    // A missing "status" key throws JSONException. That lands in the catch below,
                    // after the dialog is already dismissed, so no toast is shown.
                    boolean status = response.getBoolean("status");
                    if (status) {
                        // The local row is found by server activity id here, not by unique id as
                        // in the offline branch.
                        ActivityNew deletedObj = ActivityNew.findByActivityID(
                                String.valueOf(model.getActivity_id())
                        );

                        if (deletedObj != null) {
                            deletedObj.delete();
                        }

                        Intent intent = new Intent("activity_deleted");
                        // Carries both the server id and the unique id, so listeners can match on
                        // either.
                        intent.putExtra("id", String.valueOf(model.getActivity_id()));
                        intent.putExtra("unique_id", model.unique_id);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                        Toast.makeText(tempContext, "Activity deleted successfully", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    else {
                        Toast.makeText(tempContext, "Could not delete activity", Toast.LENGTH_SHORT).show();
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("Error", error.toString());
                dialog.dismiss();

                // Volley reports auth failures as AuthFailureError, which is shown as a permission
                // problem. Every other failure, including timeouts, gets the generic message.
                if (error instanceof AuthFailureError) {
                    Toast.makeText(tempContext,
                            getString(R.string.permission_denied), Toast.LENGTH_SHORT
                    ).show();
                }
                else {
                    Toast.makeText(tempContext, "Could not delete activity", Toast.LENGTH_SHORT).show();
                }
            }

        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");

                // If the token cannot be read, the request still goes out without an Authorization
                // header, and the server decides how to answer.
                try {
                    String authToken = MFunction.getAuthToken();
                    headers.put("Authorization", authToken);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                return headers;
            }
        };

        // Twenty-second timeout with zero retries, so Volley never resends the delete on its own
        // after a timeout.
        request.setRetryPolicy(
                new DefaultRetryPolicy(
                        20000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        );
        MyApp.getInstance().addToRequestQueue(request);
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        fabEdit = (FloatingActionButton) findViewById(R.id.fab_edit_task);
        setSupportActionBar(toolbar);
        // The up arrow created here is handled as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Activity Detail");


        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Read once here; addDate uses it on every refresh, so a change to the setting shows only
        // after the screen is reopened.
        showNepaliDate = prefs.getBoolean("use_nepali_date", false);

        // The launching intent must carry extras; the record key lives inside a nested Bundle
        // named "bundle", not in the top-level extras.
        bundle = getIntent().getExtras().getBundle("bundle");
        if (bundle != null) {
            if (bundle.containsKey("fromNotification")) {
                fromNotification = bundle.getBoolean("fromNotification");

            }
            if (bundle.containsKey("sample_user")) {
                String sp = bundle.getString("sample_user");
                Log.i("TAG", "initView: "+sp);
                // "sample_user" holds the record's unique id. If the key is absent,
                // activityNewList stays null and the list ends up empty.
                activityNewList = ActivityNew.findByUniqueID(sp);

            }


        }

        // Called even when no record was found; getForEdit then catches the failed field access
        // and returns an empty list.
        setRvData(activityNewList);
        fabEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same checks as delete, plus two more: a record without a server id cannot be
                // edited.
                if (!PermissionHandler.getPermissionStatus("activity", "update")){
                    Toast.makeText(mContext,getString(R.string.permission_denied),Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!MFunction.isInternetAvailable(mContext)) {
                    Toast.makeText(mContext, getString(R.string.no_internet_prevent_action), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (activityNewList == null) return;
                if (activityNewList.getActivity_id() == null || activityNewList.getActivity_id() == 0) {
                    Toast.makeText(mContext, "This activity is not synced with server yet", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Edit is allowed for an admin, the assignee or the creator. TextUtils.equals is
                // used on is_admin, so a missing admin flag simply counts as not admin.
                if (!TextUtils.equals(is_admin, "1") && !activityNewList.assigned_to.equals(MFunction.getMyPrefVal("employee_id", mContext)) && !activityNewList.created_by.equals(MFunction.getMyPrefVal("employee_id", mContext))) {
                    Toast.makeText(mContext, "Only the assignor/assignee/admin can edit this activity", Toast.LENGTH_LONG).show();
                    return;
                }


                // Only fields marked with Gson's @Expose are serialized. The edit screen receives
                // that JSON as "newActivityEdit" inside an "editBundle" extra.
                String data = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(activityNewList);
                Bundle bundle = new Bundle();
                bundle.putString("newActivityEdit", data);
                Intent intent = new Intent(mContext, ActivityNewAdd.class);
                intent.putExtra("editBundle", bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }


    private void setRvData(final ActivityNew model) {
        // setRvData runs again on every update broadcast, so the margin decoration is added only
        // once; otherwise the margins would stack up on each refresh.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new MarginDecoration(this));
        }
        recyclerView.setHasFixedSize(true);
        // A new adapter is built on each call instead of notifying the old one. getForEdit also
        // sets the edit button's visibility as a side effect.
        DetailAdapter adapter = new DetailAdapter(getForEdit(model));
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private ArrayList<DetailModel> getForEdit(ActivityNew model) {
        detailModels.clear();
        try {
            // Most fields produce a row only when non-null. Note is the exception and shows "n/a"
            // when empty, so it always appears.
            if (model.title == null) {

            } else {
                detailModels.add(new DetailModel("Title", model.title));
            }
            if (model.type_name == null) {

            } else {
                detailModels.add(new DetailModel("Type", model.type_name));
            }

            if (model.priority_name == null) {
            } else {
                detailModels.add(new DetailModel("Priority", model.priority_name));
            }

            if (model.note == null) {
                detailModels.add(new DetailModel("Note", "n/a"));
            } else {
                // Notes may hold HTML markup, which is stripped before display as plain text.
                String strippedNote = ActivityNew.stripHtml(model.note);
                detailModels.add(new DetailModel("Note", strippedNote));
            }


            if (model.start_datetime == null) {

            } else {
                addDate(detailModels, model);

            }

            if (model.duration == null) {

            } else {
                detailModels.add(new DetailModel("Duration", model.duration + " mins"));
            }
            if (model.assigned_to_name == null) {

            } else {
                detailModels.add(new DetailModel("Assigned to", model.assigned_to_name));
            }

            if (model.created_by_name == null) {

            } else {
                detailModels.add(new DetailModel("Assigned by", model.created_by_name));
                // When created_by is "0", a second "Assigned by" row reading "Admin" is added
                // after the creator-name row.
                if(TextUtils.equals("0",model.created_by))
                    detailModels.add(new DetailModel("Assigned by", "Admin"));
            }


            if (model.client_id == null) {

            } else {
                // The client is resolved from local storage. If no match is found, the "Link to"
                // row is omitted.
                Client client = Client.findByClientID(model.client_id);
                if (client == null) {
                } else {
                    detailModels.add(new DetailModel("Link to", client.company_name));
                }
            }

            long completionTimeStamp = 0L;
            if (model.completion_datetime != null) {
                // The timestamp is converted to seconds, and a positive value means the record is
                // complete. Example: a null completion_datetime leaves the value at 0, giving "No"
                // and a visible edit button.
                completionTimeStamp = MFunction.getUnixTimestamp(
                        model.completion_datetime,
                        "yyyy-MM-dd HH:mm:ss") / 1000L;
            }
            detailModels.add(
                    new DetailModel("Is it complete?",
                            (completionTimeStamp > 0)? "Yes" : "No"
                    ));

            if (completionTimeStamp > 0) {
                fabEdit.setVisibility(View.GONE);
            }
            else {
                fabEdit.setVisibility(View.VISIBLE);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return detailModels;

    }
    private void addDate(ArrayList<DetailModel> detailModels, ActivityNew model) {

        if (!showNepaliDate) {
            detailModels.add(new DetailModel("Date", model.start_datetime));

        } else {
            // Assumes "yyyy-MM-dd HH:mm:ss" form. Indexes 0 to 9 are the date used for lookup, and
            // index 11 onward is the time, skipping the separator at index 10.
            String originalDate = model.start_datetime.substring(0, 10);
            String originalTime = model.start_datetime.substring(11);
            NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(originalDate);
            // If the calendar table has no entry for that date, no Date row is added at all.
            if (nepaliEngDate != null) {
                String convertedDate = nepaliEngDate.getNepDate();
                detailModels.add(new DetailModel("Date", convertedDate + " " + originalTime));
            }
        }


    }

    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver cannot run against a destroyed
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onBackPressed() {
        // super already finishes this activity. The list screen is then started the same way as
        // the up button does, with CLEAR_TOP and "Noti".
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), ActivityNewListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("Noti", true);
        startActivity(intent);
        finish();
    }
}
