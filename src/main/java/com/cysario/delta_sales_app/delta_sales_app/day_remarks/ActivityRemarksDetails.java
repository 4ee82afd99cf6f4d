/*
 * Shows one day remark passed in as JSON and lets the user edit or delete it on the server,
 * copying each result into the local Remark table. onCreate binds the views, reads the date
 * preference, parses the bundle into remarkList and renders it. It then registers a local receiver
 * on "update_remarklist" that reloads the shown remark from the database, or closes the screen
 * when its row is gone. Edits go from a dialog to saveToServer; deletes go from a confirmation to
 * deleteRemark and then deleteFromServer. Both success paths update the local row and send that
 * same broadcast, so this screen and any other listener refresh. remarkList is the shared state
 * every step reads or replaces.
 */
package com.cysario.delta_sales_app.delta_sales_app.day_remarks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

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
import com.cysario.delta_sales_app.mvvm.models.Remark;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mContext, used by every toast, preference and broadcast call here, comes from BaseActivity.
 */
public class ActivityRemarksDetails extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.fabEdit)
    FloatingActionButton fabEdit;
    @BindView(R.id.tvDateVal)
    TextView tvDateVal;
    @BindView(R.id.tvDayRemarksVal)
    TextView tvDayRemarksVal;
    /**
     * A new dialog is built on each edit tap; its positive-button and close listeners dismiss it
     * through this field.
     */
    AlertDialog updateRemark;

    /**
     * Set from the bundle; when true, Up opens MainActivity instead of just finishing this screen.
     */
    private boolean fromNotification = false;

    /**
     * etRemarkVal holds the trimmed plain text and is used only for the empty check; remarkHtml
     * holds the edited text as HTML with underline tags removed, and that is what gets sent and
     * stored.
     */
    String etRemarkVal = "", remarkHtml;

    /**
     * Holds the single remark on screen. The receiver and the edit button replace it with fresh
     * database reads.
     */
    private Remark remarkList = new Remark();
    private Bundle bundle;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Time of the last accepted edit tap, in milliseconds since boot, for the two-second guard.
     */
    private long mLastClickTime = 0;
    /**
     * Read once in initView; loadData uses it to pick the Nepali or the stored date text.
     */
    private boolean showNepaliDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remarks_details);
        ButterKnife.bind(this);

        // Must run before getDetails, because loadData reads showNepaliDate, which initView sets.
        initView();
        getDetails();
        // Reloads only when the broadcast names this screen's remark, so updates to other remarks
        // are ignored.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals("update_remarklist")) {
                    String detailUniqueId = intent.getStringExtra("detail_unique_id");
                    // TextUtils.equals treats two nulls as equal, so a broadcast without the
                    // extra, like the ones the delete paths send, matches only a remark whose
                    // detail_unique_id is null.
                    if (TextUtils.equals(detailUniqueId, remarkList.detail_unique_id)) {
                        // A null result means the row was deleted, so the screen closes instead of
                        // showing stale data.
                        remarkList = Remark.findByDetailedUniqueID(detailUniqueId);
                        if (remarkList == null) finish();
                        else loadData();
                    }
                }
            }
        };
        // Unregistered in onDestroy; the receiver holds a reference to this activity until then.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(broadcastReceiver, new IntentFilter("update_remarklist"));
    }

    private void getDetails() {
        // The remark arrives inside a nested Bundle stored under the key "bundle" of the intent
        // extras.
        bundle = getIntent().getExtras().getBundle("bundle");
        if (bundle != null) {
            if (bundle.containsKey("fromNotification"))
                fromNotification = bundle.getBoolean("fromNotification");
            String dayRemarksDetails = bundle.getString("dayRemarksDetails");
            // Only @Expose fields are read. saveToServer serializes with the same Gson setup, so
            // both sides see the same fields.
            Gson gson = new GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()
                    .create();
            remarkList = gson.fromJson(dayRemarksDetails, Remark.class);
        }
        // Runs even when the bundle is missing, and then renders the empty default Remark.
        loadData();
        fabEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignore taps within 2 seconds of the previous one
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                } else {
                    mLastClickTime = SystemClock.elapsedRealtime();
                    // Checks run in order: permission first, then connectivity, then whether the
                    // remark has a server id.
                    if (PermissionHandler.getPermissionStatus("dayremark", "update")) {
                        if (MFunction.isInternetAvailable(mContext)) {
                            // remark_detail_id is the server's id; only a remark that has one can
                            // be edited remotely.
                            if (remarkList.remark_detail_id != null && !remarkList.remark_detail_id.isEmpty()) {
                                updateRemarkAlertDialog();
                            } else {
                                //not synced remarks
                                Toast.makeText(mContext, R.string.text_day_remark_not_sync, Toast.LENGTH_SHORT).show();
                                // Re-reads the row in case it has synced since the screen opened,
                                // so a later tap can reach the edit dialog.
                                Remark remark = Remark.findByDetailedUniqueID(remarkList.detail_unique_id);
                                if (remark != null) remarkList = remark;
                            }
                        } else {
                            final Toast toast = Toast.makeText(mContext, getString(R.string.no_internet_prevent_action), Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } else {
                        Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }

    private void initView() {
        // Defaults to false, which shows remark_date as stored.
        showNepaliDate = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("use_nepali_date", false);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void updateRemarkAlertDialog() {
        AlertDialog.Builder alertDialogBuilder;
        alertDialogBuilder = new AlertDialog.Builder(this);
        View promptsView = getLayoutInflater().inflate(R.layout.dialog_remark_add, null);
        alertDialogBuilder.setView(promptsView);
        TextView title = (TextView) promptsView.findViewById(R.id.title);
        final EditText etRemark = (EditText) promptsView.findViewById(R.id.etRemark);

        ImageButton ibClose = (ImageButton) promptsView.findViewById(R.id.ibClose);

        title.setText(R.string.text_edit_day_remark);

        // remark_details holds HTML, so it is shown as styled text for editing.
        etRemark.setText(Html.fromHtml(remarkList.remark_details));

        // The empty listener makes the builder create the button; the real handler is attached
        // after show().
        alertDialogBuilder.setPositiveButton(R.string.text_update, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        updateRemark = alertDialogBuilder.create();
        updateRemark.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        updateRemark.getWindow().setBackgroundDrawableResource(R.drawable.rounded_background);
        updateRemark.show();

        // Replace the default handler so the dialog stays open when the remark is empty
        Button posButton = updateRemark.getButton(DialogInterface.BUTTON_POSITIVE);
        posButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean isError = false;
                etRemarkVal = etRemark.getText().toString().trim();
                // The underline tags are stripped from the HTML before it is saved or sent.
                remarkHtml = Html.toHtml(etRemark.getText()).replaceAll("<u>", "").replaceAll("</u>", "");

                // Empty text after trimming keeps the dialog open with a toast. Otherwise the
                // request is queued and the dialog closes at once, without waiting for the server.
                if (TextUtils.isEmpty(etRemarkVal)) {
                    Toast.makeText(mContext, R.string.text_remark_required, Toast.LENGTH_LONG).show();
                } else {
                    isError = true;
                    saveToServer(remarkList, remarkHtml);
                }
                if (isError) {
                    updateRemark.dismiss();
                }
            }
        });

        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateRemark.dismiss();

            }
        });

        alertDialogBuilder.setMessage(null);
    }

    /**
     * The etRemarkVal parameter carries HTML (remarkHtml) and shadows the field of the same name.
     * It is the value copied into the local row on success.
     */
    private void saveToServer(final Remark remark, final String etRemarkVal) {
        // The passed remark is remarkList itself, so its text changes in memory before the server
        // answers; a request error restores the previous text.
        final String previousRemarks = remark.remarks;
        final String previousRemarkDetails = remark.remark_details;
        remark.remarks = remarkHtml;
        remark.remark_details =remarkHtml;

        // Body fields: api_key, company_id, employee_id, detail_unique_id (only when newly made)
        // and the remark itself as a JSON string.
        Map<String, Object> loginParams = new HashMap<>();
        loginParams.put("api_key", "YOUR_API_KEY");
        loginParams.put("company_id", remark.company_id);
        loginParams.put("employee_id", remark.employee_id);
        // A remark without a local unique id gets a new one here. That id is sent as its own field
        // and also inside the remark JSON below.
        if (remark.detail_unique_id == null) {
            remark.detail_unique_id = MFunction.getUID();
            loginParams.put("detail_unique_id", remark.detail_unique_id);
        }
        // Serialized after the text was replaced above, so the server receives the edited text.
        loginParams.put("remark", new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(remark));
        final JSONObject loginjsonRequest = new JSONObject(loginParams);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://app.example/api/v2/savedayremarks", loginjsonRequest, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.e("RequestSent", jsonObject.toString());

                try {
                    if (jsonObject.getBoolean("status")) {

                        // The local row is found by server id. If none matches, only the success
                        // toast appears and nothing is saved locally.
                        Remark remark1 = Remark.findByRemarkDetailedID(remark.remark_detail_id);
                        if (remark1 != null) {
                            remark1.unique_id = remark.unique_id;
                            remark1.company_id = remark.company_id;
                            remark1.employee_id = remark.employee_id;
                            remark1.remarks = etRemarkVal;
                            remark1.remark_date = remark.remark_date;
                            remark1.remark_date_unix = remark.remark_date_unix;
                            remark1.remark_datetime = remark.remark_datetime;
                            remark1.remark_datetime_unix = remark.remark_datetime_unix;
                            remark1.remark_details = etRemarkVal;
                            // created_at is filled from remark_datetime, while updated_at gets the
                            // current time.
                            remark1.created_at = remark.remark_datetime;
                            remark1.updated_at = MFunction.getCurrentDateTime();
                            // The id the server returns overwrites the stored one, and sync_flag
                            // marks the row as synced.
                            remark1.remark_detail_id = jsonObject.getString("remark_detail_id");
                            remark1.sync_flag = true;

                            // A positive save() result counts as stored. The view is then redrawn,
                            // and the broadcast carries detail_unique_id, so this activity's own
                            // receiver also reloads remarkList from the database.
                            if (remark1.save() > 0) {
                                loadData();
                                Intent intent = new Intent("update_remarklist");
                                intent.putExtra("detail_unique_id", String.valueOf(remark1.detail_unique_id));
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                            }
                        }
                        Toast.makeText(mContext, R.string.text_dayremark_update_success, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, R.string.text_could_not_update_day_remark, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("Error", error.toString());
                // Puts back the text captured before the request, so remarkList again matches what
                // the server holds.
                remark.remarks = previousRemarks;
                remark.remark_details = previousRemarkDetails;
                Toast.makeText(mContext, R.string.text_could_not_update_day_remark, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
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

        // 20-second timeout, zero retries, backoff multiplier 1.0, so a timed-out save is not
        // resent.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        // Sent on the app-wide Volley queue; Volley delivers the listeners on the main thread, so
        // they can touch views directly.
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Redraws both text views from remarkList; called at start, after a successful save, and from
     * the receiver.
     */
    private void loadData() {
        if (showNepaliDate) {
            // When no Nepali date matches remark_date, tvDateVal keeps its previous text.
            NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(remarkList.remark_date);
            if (nepaliEngDate != null) {
                tvDateVal.setText(nepaliEngDate.getNepDate());
            }
        } else {
            tvDateVal.setText(remarkList.remark_date);
        }

        // remark_details is HTML, rendered as styled text.
        tvDayRemarksVal.setText(Html.fromHtml(remarkList.remark_details));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Adds the delete action handled by onOptionsItemSelected under R.id.action_delete.
        getMenuInflater().inflate(R.menu.menu_delete_icon, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // Opened from a notification, there may be no screen behind this one, so
                // MainActivity is started with CLEAR_TOP. This activity is not finished here.
                if (fromNotification) {
                    Log.i("LeaveDetail", "onOptionItemSelected");
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else finish();
                return true;
            // Same gate order as editing: permission, connectivity, then a server id, before
            // asking for confirmation.
            case R.id.action_delete:
                if (PermissionHandler.getPermissionStatus("dayremark", "delete")) {
                    if (MFunction.isInternetAvailable(mContext)) {
                        // remarkList can be null only after a database read returned nothing; in
                        // that case the tap does nothing.
                        if (remarkList != null) {
                            if (remarkList.remark_detail_id != null && !remarkList.remark_detail_id.isEmpty()) {
                                new AlertDialog.Builder(this)
                                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialogInterface, int id) {
                                                deleteRemark();
                                            }
                                        })
                                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialogInterface, int id) {
                                                dialogInterface.dismiss();
                                            }
                                        })
                                        .setMessage(R.string.message_sure_to_delete_dayremark)
                                        .create()
                                        .show();
                            } else {
                                Toast.makeText(mContext, "Cannot delete Remark as it is not synced yet.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        final Toast toast = Toast.makeText(mContext, getString(R.string.no_internet_prevent_action), Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } else {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shows a non-cancelable progress dialog. Every path that follows, local or server, must
     * dismiss it.
     */
    private void deleteRemark() {
        final AlertDialog dialog = MFunction.setProgressDialog(mContext, getString(R.string.loader_delete_dayremark));
        dialog.setCancelable(false);
        dialog.show();

        // Without a server id there is nothing to remove remotely, so only the local row is
        // deleted before the screen closes.
        if (remarkList.remark_detail_id == null || remarkList.remark_detail_id.isEmpty()) {
            Remark localRemarkList = Remark.findByDetailedUniqueID(remarkList.detail_unique_id);
            if (localRemarkList != null) {
                localRemarkList.delete();
            }
            Toast.makeText(mContext, R.string.text_dayremark_delete_success, Toast.LENGTH_SHORT).show();
            // Sent without a detail_unique_id extra; listeners have to refresh on the action
            // alone.
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("update_remarklist"));
            dialog.dismiss();
            finish();
        } else {
            deleteFromServer(dialog);
        }
    }

    /**
     * The body contains only remark_detail_id. The local row is deleted only after the server
     * reports success.
     */
    private void deleteFromServer(final AlertDialog dialog) {
        // The application context is used for toasts because finish() may run before they appear.
        final Context context = getApplicationContext();
        Map<String, String> loginParams = new HashMap<>();
        loginParams.put("remark_detail_id", remarkList.remark_detail_id);
        final JSONObject loginjsonRequest = new JSONObject(loginParams);
        Log.e("RESPONSEEE", loginjsonRequest.toString());

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://app.example/api/v2/removedayremarks", loginjsonRequest, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // Dismissed before parsing, so the progress dialog closes even when reading
                    // "status" throws.
                    dialog.dismiss();
                    if (jsonObject.getBoolean("status")) {
                        // Looked up by server id; a missing local row is skipped, and the screen
                        // still closes.
                        Remark localRemarkList = Remark.findByRemarkDetailedID(remarkList.remark_detail_id);
                        if (localRemarkList != null) {
                            localRemarkList.delete();
                        }
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("update_remarklist"));
                        Toast.makeText(context, R.string.text_dayremark_delete_success, Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(context, R.string.text_could_not_delete_remark, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("Error", error.toString());
                dialog.dismiss();
                // An authentication failure shows the permission message; any other error shows
                // the generic delete failure.
                if (error instanceof AuthFailureError) {
                    Toast.makeText(context, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.text_could_not_delete_remark, Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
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

        // Same policy as saves: 20-second timeout and no retries.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so broadcasts stop reaching this finished
        // activity.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(broadcastReceiver);
    }

}
