/*
 * Shows one activity record, passed in as Gson JSON inside the intent's "bundle" extra, as a list
 * of label/value rows, and lets the user delete or edit it. initView decodes the record and calls
 * setRvData, which builds the rows through getForEdit and addDate. A local broadcast receiver
 * registered in onCreate reloads the record from local storage on "activity_updated" and closes
 * the page if the record is gone; onDestroy unregisters it. Deletion passes permission,
 * connectivity and ownership checks and a confirm dialog, then removes the record locally for
 * unsynced records or through a server POST, broadcasting "activity_deleted" either way. Editing
 * serializes the record back to JSON and hands it to ActivityNewAdd.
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
import com.cysario.delta_sales_app.delta_sales_app.start_activity.MainActivity;
import com.cysario.delta_sales_app.detail_module.DetailAdapter;
import com.cysario.delta_sales_app.detail_module.DetailModel;
import com.cysario.delta_sales_app.detail_module.MarginDecoration;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.models.ActivityNew;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewActivityDetailedPage extends BaseActivity {

    /**
     * Set to this in onCreate before initView runs, because toasts, dialogs and preference reads
     * in initView and later callbacks use it.
     */
    private Context mContext;
    /**
     * Read in initView from the default shared preferences key "use_nepali_date" (false when
     * absent); addDate uses it to choose between the stored Gregorian string and a Nepali date
     * lookup.
     */
    private boolean showNepaliDate;
    RecyclerView recyclerView;
    FloatingActionButton fabEdit;
    private Bundle bundle;
    /**
     * The single record on screen: decoded from JSON in initView and replaced by the receiver
     * whenever a matching update is broadcast.
     */
    private ActivityNew activityNewList;
    /**
     * Reused by getForEdit, which clears and refills it on every render, so each new adapter
     * receives this same list instance.
     */
    private ArrayList<DetailModel> detailModels = new ArrayList<>();
    private String employeeID, employeeName;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Taken from the bundle's "fromNotification" key; decides whether Up opens MainActivity or
     * just finishes.
     */
    private boolean fromNotification = false;
    /**
     * Preference string where "1" marks an admin; the delete and edit checks let an admin bypass
     * the ownership rules.
     */
    String is_admin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        mContext = this;
        employeeID = MFunction.getMyPrefVal("employee_id", this);
        employeeName = MFunction.getMyPrefVal("name", mContext);
        MFunction.setMyTheme(this);

        is_admin = MFunction.getMyPrefVal("is_admin", mContext);

        initView();

        // Acts only when the broadcast's unique_id matches the shown record, then re-reads that
        // record from local storage by unique_id.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String uniqueID = intent.getStringExtra("unique_id");

                if (intent.getAction().equals("activity_updated")) {
                    // TextUtils.equals returns false rather than throwing when the broadcast
                    // carries no unique_id.
                    if (TextUtils.equals(uniqueID, activityNewList.unique_id)) {
                        activityNewList = ActivityNew.findByUniqueID(uniqueID);
                        // A null lookup means the record was removed locally, so the page closes
                        // instead of showing stale data.
                        if (activityNewList == null) {
                            finish();
                        } else {
                            setRvData(activityNewList);
                        }
                    }
                }
            }
        };

        // Registered through LocalBroadcastManager, so only in-process broadcasts arrive; the
        // matching unregister is in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver,
                new IntentFilter("activity_updated"));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        this.getMenuInflater().inflate(R.menu.activity_detail_option, menu);
        // The shared detail menu includes a filter action that this page does not use.
        menu.findItem(R.id.action_filter).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            // When opened from a notification, Up starts MainActivity with
            // FLAG_ACTIVITY_CLEAR_TOP, which brings an existing MainActivity to the top and clears
            // activities above it; otherwise the page just finishes.
            case android.R.id.home: {
                if (fromNotification) {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else
                    finish();
                return true;
            }

            case R.id.action_delete:
                // Checks run in order: permission, connectivity, then ownership. Each failure
                // shows a toast and returns true so the menu event is consumed without deleting.
                if (!PermissionHandler.getPermissionStatus("activity", "delete")) {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return true;
                }

                if (!MFunction.isInternetAvailable(mContext)) {
                    Toast.makeText(mContext, getString(R.string.no_internet_prevent_action), Toast.LENGTH_SHORT).show();
                    return true;
                }

                // Non-admins may delete only records whose created_by equals the stored
                // employee_id.
                if (!(is_admin.equalsIgnoreCase("1"))) {
                    if (!activityNewList.created_by.equals(MFunction.getMyPrefVal("employee_id", mContext))) {
                        Toast.makeText(mContext, "Only the assignor/admin can delete this activity",
                                Toast.LENGTH_LONG).show();
                        return true;
                    }
                }

                deleteActivityAlert(activityNewList);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void deleteActivityAlert(final ActivityNew activityNew) {
        // A null record is ignored and no dialog appears.
        if (activityNew != null) {
            // A record whose activity id is null or 0 gets a toast, but the dialog is still shown
            // afterwards, and deleteActivity then takes its local-only path.
            if (activityNew.getActivity_id() == null
                    || activityNew.getActivity_id() == 0) {
                Toast.makeText(mContext, "Cannot delete Activity as it is not synced yet.", Toast.LENGTH_SHORT).show();
            }

            AlertDialog builder = new AlertDialog.Builder(this)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            deleteActivity(activityNew);
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        // The No button does nothing beyond the dialog's own dismissal.
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setMessage("Are you sure want to delete activity?")
                    .create();
            builder.show();
        }
    }

    private void deleteActivity(final ActivityNew activityNew) {
        // The progress dialog is made non-cancelable so it stays up until the local branch or one
        // of the server callbacks dismisses it.
        AlertDialog pd = MFunction.setProgressDialog(mContext, "Deleting activity");
        pd.setCancelable(false);
        pd.show();

        // An activity id of null or 0 means the record has no server id, so only the stored copy,
        // looked up by unique_id, is deleted.
        if (activityNew.getActivity_id() == null || activityNew.getActivity_id() == 0) {
            ActivityNew activityNew1 = ActivityNew.findByUniqueID(activityNew.unique_id);
            if (activityNew1 != null) {
                activityNew1.delete();
            }

            Toast.makeText(mContext, "Activity deleted successfully", Toast.LENGTH_SHORT).show();

            // This broadcast carries only unique_id, because no server id exists to send.
            Intent intent = new Intent("activity_deleted");
            intent.putExtra("unique_id", activityNew.unique_id);
            LocalBroadcastManager.getInstance(NewActivityDetailedPage.this).sendBroadcast(intent);
            pd.dismiss();
            finish();
            return;
        }

        // delete activity from server
        deleteFromServer(activityNew, pd);
    }

    /**
     * Sends a POST to removeActivity with the activity id in the path and again in the JSON body.
     * Only a true "status" in the reply removes the local copy.
     */
    private void deleteFromServer(final ActivityNew activityNew1, final AlertDialog pd) {
        // Toasts in the callbacks use the application context because the page may finish before
        // they are shown.
        final Context tempContext = getApplicationContext();
        String urlJsonObj = "https://app.sales-host.example/api/v2/removeActivity/" + activityNew1.getActivity_id();
        Log.e("URL_DELETE", urlJsonObj);


        Map<String, String> params = new HashMap<>();
        params.put("activity_id", String.valueOf(activityNew1.getActivity_id()));

        JSONObject jsonObject = new JSONObject(params);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                urlJsonObj, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("URL_DELETE", response.toString());
                //hide progress dialog
                pd.dismiss();
                try {
                    // On success the local record is found by its server id as a string and
                    // deleted. The broadcast carries both "id" and "unique_id", and the page
                    // closes.
                    if (response.getBoolean("status")) {
                        ActivityNew activityNew = ActivityNew.findByActivityID(String.valueOf(activityNew1.getActivity_id()));
                        if (activityNew != null) {
                            activityNew.delete();
                        }
                        Intent intent = new Intent("activity_deleted");
                        intent.putExtra("id", String.valueOf(activityNew1.getActivity_id()));
                        intent.putExtra("unique_id", activityNew1.unique_id);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                        Toast.makeText(tempContext, "Activity deleted successfully", Toast.LENGTH_SHORT).show();

                        finish();


                    } else {
                        // A false status leaves the record and the page as they are.
                        Toast.makeText(tempContext, "Could not delete activity", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("Error", error.toString());
                pd.dismiss();
                // An AuthFailureError shows the permission-denied text; any other Volley error
                // shows a generic failure toast.
                if (error instanceof AuthFailureError)
                    Toast.makeText(tempContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(tempContext, "Could not delete activity", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Sends JSON content-type and accept headers plus the auth token; if getAuthToken
                // throws, the request goes out without an Authorization header.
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

        // Uses a 20-second timeout with 0 retries (backoff 1), so a timed-out delete POST is not
        // sent again automatically.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1f));
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        fabEdit = (FloatingActionButton) findViewById(R.id.fab_edit_task);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle("Activity Detail");

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        showNepaliDate = preferences.getBoolean("use_nepali_date", false);

        // getExtras() is dereferenced directly; if the inner "bundle" is null, activityNewList
        // keeps its previous value, null on first creation.
        bundle = getIntent().getExtras().getBundle("bundle");
        if (bundle != null) {
            if (bundle.containsKey("fromNotification"))
                fromNotification = bundle.getBoolean("fromNotification");
            String de = bundle.getString("newActivityDetails");
            Log.d("ActivityDetails:", "de:" + de);
            // Only @Expose fields are read, which matches the way the edit button serializes the
            // record for ActivityNewAdd.
            GsonBuilder gsonBuilder = new GsonBuilder().excludeFieldsWithoutExposeAnnotation();
            Gson gson = gsonBuilder.create();
            activityNewList = gson.fromJson(de, ActivityNew.class);
        }

        setRvData(activityNewList);

        fabEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit checks run in order: permission, connectivity, synced server id, then role.
                // The user must be an admin, the assignee, or the creator.
                if (!PermissionHandler.getPermissionStatus("activity", "update")) {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                } else if (!MFunction.isInternetAvailable(mContext)) {
                    Toast.makeText(mContext, getString(R.string.no_internet_prevent_action), Toast.LENGTH_SHORT).show();
                } else {

                    if (activityNewList.getActivity_id() == null || activityNewList.getActivity_id() == 0) {
                        Toast.makeText(mContext, "This activity is not synced with server yet", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // TextUtils.equals tolerates a null is_admin here, while assigned_to and
                    // created_by are compared with equals on the record's own values.
                    if (!(TextUtils.equals(is_admin, "1")) && !activityNewList.assigned_to.equals(MFunction.getMyPrefVal("employee_id", mContext))
                            && !activityNewList.created_by.equals(MFunction.getMyPrefVal("employee_id", mContext))) {
                        Toast.makeText(mContext, "Only the assignor/assignee/admin can edit this activity",
                                Toast.LENGTH_LONG).show();
                        return;
                    }

                    GsonBuilder gsonBuilder = new GsonBuilder().excludeFieldsWithoutExposeAnnotation();
                    Gson gson = gsonBuilder.create();
                    String myJson = gson.toJson(activityNewList);
                    Bundle bundle = new Bundle();
                    // The edit screen receives the record as JSON under "newActivityEdit" inside
                    // the "editBundle" extra.
                    bundle.putString("newActivityEdit", myJson);

                    Intent intent = new Intent(mContext, ActivityNewAdd.class);
                    intent.putExtra("editBundle", bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    // This page finishes after starting the editor, so it is no longer on the back
                    // stack when editing ends.
                    finish();
                }
            }
        });
    }

    private void setRvData(ActivityNew activityNewList) {
        Log.d("ActivityDetails:", "de:" + activityNewList.client_name);
        // setRvData runs again on every update broadcast; the count check keeps a second
        // MarginDecoration, and doubled margins, from being added.
        if (recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(new MarginDecoration(this));
        recyclerView.setHasFixedSize(true);
        // A new adapter is built on each call from the freshly refilled detailModels list.
        recyclerView.setAdapter(new DetailAdapter(getForEdit(activityNewList)));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Builds the rows in a fixed order and skips fields that are null. Note, completion, and the
     * link row when client_name is set are handled as special cases. It also toggles the edit
     * button, so it must run after initView has assigned fabEdit.
     */
    private ArrayList<DetailModel> getForEdit(ActivityNew activityNew) {
        detailModels.clear();
        try {
            if (activityNew.title != null)
                detailModels.add(new DetailModel("Title", activityNew.title));
            if (activityNew.type_name != null)
                detailModels.add(new DetailModel("Type", activityNew.type_name));
            if (activityNew.priority_name != null)
                detailModels.add(new DetailModel("Priority", activityNew.priority_name));
            // A null note still produces a row reading "n/a"; otherwise HTML is stripped from the
            // note before display.
            if (activityNew.note == null) {
                detailModels.add(new DetailModel("Note", "n/a"));
            } else {
                detailModels.add(new DetailModel("Note", ActivityNew.stripHtml(activityNew.note)));
            }
            if (activityNew.start_datetime != null)
                addDate(detailModels, activityNew);
            if (activityNew.duration != null)
                detailModels.add(new DetailModel("Duration", activityNew.duration + " mins"));
            if (activityNew.assigned_to_name != null)
                detailModels.add(new DetailModel("Assigned to", activityNew.assigned_to_name));
            if (activityNew.created_by_name != null) {
                detailModels.add(new DetailModel("Assigned by", activityNew.created_by_name));

                // When created_by is "0", a second "Assigned by" row reading "Admin" follows the
                // row holding the creator's name.
                if (TextUtils.equals("0", activityNew.created_by)) {
                    detailModels.add(new DetailModel("Assigned by", "Admin"));
                }
            }

            Log.d("partyname check:", " " + activityNew.client_name);
            if (activityNew.client_name != null) {
                // Prefers the company_name of a locally stored Client matched by client_id, and
                // falls back to the record's own client_name.
                Client client = Client.findByClientID(activityNew.client_id);
                if (client != null) {
                    detailModels.add(new DetailModel("Link to", client.company_name));
                } else if (activityNew.client_name != null) {
                    detailModels.add(new DetailModel("Link to", activityNew.client_name));
                }
            }

            // Completion is decided by the parsed timestamp, not by the field's presence. A null
            // completion_datetime leaves 0 and shows "No". A value whose parsed millisecond count
            // is, say, 5,000 becomes 5 after the division by 1000, so it shows "Yes".
            long timestamp = 0;
            if (activityNew.completion_datetime != null) {
                timestamp = MFunction.getUnixTimestamp(activityNew.completion_datetime, "yyyy-MM-dd HH:mm:ss") / 1000;
            }

            detailModels.add(new DetailModel("Is it complete?", (timestamp > 0) ? "Yes" : "No"));

            // hide edit icon for completed activities
            if (timestamp > 0) fabEdit.setVisibility(View.GONE);
            else fabEdit.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return detailModels;
    }

    /**
     * Adds the "Date" row. It takes the stored string as it is when Nepali dates are off.
     * Otherwise it assumes the "yyyy-MM-dd HH:mm:ss" layout: the first 10 characters form the
     * Gregorian lookup key and everything from index 11 is kept as the time.
     */
    private void addDate(ArrayList<DetailModel> detailModels, ActivityNew activityNew) {
        if (!showNepaliDate) {
            detailModels.add(new DetailModel("Date", activityNew.start_datetime));
        } else {
            String engMeetingDate = activityNew.start_datetime.substring(0, 10);
            String time = activityNew.start_datetime.substring(11);
            NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(engMeetingDate);
            // When no NepaliEngDate row matches the key, no Date row is added at all.
            if (nepaliEngDate != null) {
                String nepMeetingDate = nepaliEngDate.getNepDate();
                detailModels.add(new DetailModel("Date", nepMeetingDate + " " + time));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate so update broadcasts no longer reach
        // this destroyed page.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

}
