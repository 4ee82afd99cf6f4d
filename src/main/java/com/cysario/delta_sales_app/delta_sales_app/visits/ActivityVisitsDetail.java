/*
 * Displays one visit record that arrives as JSON in the launch bundle. It fills the views with the
 * party name, the visit purpose label, the date (optionally as a Nepali date), the start and end
 * times, the duration, the comments and the images. onCreate reads the bundle and the visit-type
 * map and then calls setData. A local receiver for "update_visitlist" reloads the visit by unique
 * id and redraws it, or closes the screen once the visit is gone. Edit and delete both check
 * permission, connectivity and a server visit id first; a confirmed delete posts that id to the
 * server, removes the local row on success and broadcasts the same action so lists refresh.
 */
package com.cysario.delta_sales_app.delta_sales_app.visits;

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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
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
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.orm.VisitPurpose;
import com.cysario.delta_sales_app.orm.Visits;
import com.cysario.delta_sales_app.utility.LocaleHelper;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityVisitsDetail extends BaseActivity {

    @BindView(R.id.tvPartyNameVal) TextView tvPartyNameVal;
    @BindView(R.id.tvVisitPurposeVal) TextView tvVisitPurposeVal;
    @BindView(R.id.tvStartDateVal) TextView tvStartDateVal;
    @BindView(R.id.tvVisitTimeVal) TextView tvVisitTimeVal;

    @BindView(R.id.tvTimeDiffVal) TextView tvTimeDiffVal;

    @BindView(R.id.tvCommentsVal) TextView tvCommentsVal;
    @BindView(R.id.tvImages) TextView tvImages;
    @BindView(R.id.rvImages) RecyclerView rvImages;
    @BindView(R.id.fabEdit) FloatingActionButton fabEdit;

    /**
     * The current visit; onCreate replaces it from the bundle JSON, and the receiver and the edit
     * button may replace it again, so the handlers here read whichever copy was set last.
     */
    Visits visits = new Visits();

    /**
     * The Bundle nested under the "bundle" extra, kept so the edit screen receives it with the
     * current visit written back in.
     */
    Bundle bundle;
    private boolean showNepaliDate;

    private boolean fromNotification = false;


    private BroadcastReceiver broadcastReceiver;
    private Context mContext;
    /**
     * Maps a visit's visit_purpose value to the label shown; it comes from the intent or, failing
     * that, from preferences.
     */
    private HashMap<String, String> visitTypeHashMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        MFunction.setMyTheme(this);


        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Chooses the Nepali date display in setData; when the preference is unset it is false.
        showNepaliDate = sharedPref.getBoolean("use_nepali_date", false);

        // Precondition: the intent carries a Bundle under "bundle" holding the visit JSON under
        // "visits"; if getExtras() returns null this line throws.
        bundle = getIntent().getExtras().getBundle("bundle");

        visitTypeHashMap = (HashMap<String, String>) getIntent().getSerializableExtra("visitTypeHashMap");


        if (visitTypeHashMap == null) {
            visitTypeHashMap = VisitPurpose.getVisitTypeMapFromPref();
        }


        // The layout must be inflated before ButterKnife.bind, which looks the views up in it, and
        // binding must come before setData, which writes to them.
        setContentView(R.layout.activity_visits_detail);

        ButterKnife.bind(this);

        String string = bundle.getString("visits");
        // The visit's sync_flag, client ids, times and image_paths all come from this JSON.
        visits = new Gson().fromJson(string, Visits.class);

        LocaleHelper.getLanguage(mContext);

        setData();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // get a reference to the action bar
        ActionBar actionBar = getSupportActionBar();
        // enable up navigation from the action bar
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.text_visit_detail);

        // refresh the shown visit when the visit list is updated
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent.getAction().equals("update_visitlist")) {

                    String uniqueID = intent.getStringExtra("unique_id");
                    // Only broadcasts about this visit trigger a reload; TextUtils.equals treats
                    // two nulls as equal, so a broadcast without "unique_id" matches only when
                    // this visit's unique_id is also null.
                    if (TextUtils.equals(uniqueID, visits.unique_id)) {
                        // The visit is reloaded from local storage, and a null result means the
                        // row was deleted.
                        visits = Visits.findByUniqueID(uniqueID);

                        if (visits == null) {// visit no longer stored locally
                            finish();
                            return;
                        }

                        setData();
                    }

                }

            }
        };

        // Registered app-locally, so only this process's LocalBroadcastManager senders reach it;
        // the matching unregister is in onDestroy.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(broadcastReceiver, new IntentFilter("update_visitlist"));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the receiver would go on holding
        // this activity after it is destroyed.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Writes every bound view from the current visit and installs the edit listener. It runs from
     * onCreate and again from the receiver, so each call overwrites the view text and replaces the
     * earlier listener.
     */
    private void setData() {


        String partyName = "", comments;
        List<Visits> list = new ArrayList<>();
        list.add(visits);
        Log.i("setData: ", String.valueOf(list.get(0)));

        Client client;
        // A synced visit is matched to its client by server client id, an unsynced one by local
        // unique id; if either lookup finds nothing or an empty name, the visit's own client_name
        // is used below.
        if (visits.sync_flag) {
            client = Client.findByClientID(visits.client_id);
            if (client != null) {
                partyName = client.company_name;
            }
        } else {
            client = Client.findByUniqueID(visits.client_unique_id);
            if (client != null) {
                partyName = client.company_name;
            }
        }


        if (TextUtils.isEmpty(partyName)) {
            partyName = visits.client_name;
        }

        tvPartyNameVal.setText("" + partyName);


        String partyType = "N/A";

        // A purpose missing from the map gives null, which the catch and the isEmpty check below
        // both turn into "N/A".
        try {
            partyType = visitTypeHashMap.get(visits.visit_purpose);
            Log.i("qqqqqqqqqqq: ", partyType);
        } catch (Exception e) {
            partyType = "N/A";
        }

        if (TextUtils.isEmpty(partyType)) {
            partyType = "N/A";

        }

        tvVisitPurposeVal.setText("" + partyType);

        String disDate = visits.date;


        if (showNepaliDate) {
            // The visit date is looked up in the NepaliEngDate table; the result is used directly,
            // so a matching row must exist whenever the Nepali setting is on.
            NepaliEngDate nepDateObj = NepaliEngDate.findByEngDate(disDate);
            tvStartDateVal.setText("" + nepDateObj.getNepDate());
        } else {
            tvStartDateVal.setText("" + disDate);
        }


        String fromTime = MFunction.getFormattedDate("hh:mm a", "HH:mm:ss", visits.start_time);
        String toTime = MFunction.getFormattedDate("hh:mm a", "HH:mm:ss", visits.end_time);
        // Start and end are stored as "HH:mm:ss", the pattern that getTimeDiff parses.
        String timeDif = getTimeDiff(visits.start_time, visits.end_time);
        tvTimeDiffVal.setText("" + timeDif);
        // The parsed values are not used; this block only logs a stack trace when a time is
        // missing or does not match "HH:mm:ss".
        DateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        try {

            format.parse(visits.start_time);
            format.parse(visits.end_time);

        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }

        tvVisitTimeVal.setText(fromTime + " - " + toTime);


        comments = visits.comments;

        // Both a null and an empty comment show as "N/A".
        if (TextUtils.isEmpty(comments)) {
            comments = "N/A";
        }
        tvCommentsVal.setText("" + comments);

        // The raw image_paths string and sync_flag are passed through, and setImages decides
        // whether the image section is shown.
        setImages(visits.image_paths, visits.sync_flag);

        fabEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in a fixed order: permission, then connectivity, then server id. The
                // first one that fails shows a toast and stops.
                if (!PermissionHandler.getPermissionStatus("PartyVisit", "update")) {
                    Toast.makeText(mContext,getString(R.string.permission_denied),Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!MFunction.isInternetAvailable(mContext)) {
                    Toast.makeText(mContext,getString(R.string.no_internet_prevent_action),Toast.LENGTH_SHORT).show();
                    return;
                }
                // An unsynced visit cannot be edited. The in-memory copy is reloaded by unique id,
                // so a later tap picks up a visits_id if sync has stored one since.
                if(visits.visits_id == null || visits.visits_id.isEmpty()){
                    Toast.makeText(mContext, R.string.text_visit_not_sync, Toast.LENGTH_SHORT).show();
                    Visits storedVisit = Visits.findByUniqueID(visits.unique_id);
                    if(storedVisit != null){
                        visits = storedVisit;
                    }
                }
                else {
                    // The edit screen receives the launch bundle, updated with the current visit,
                    // under "editbundle", and this screen closes.
                    bundle.putString("visits", new Gson().toJson(visits));
                    Intent intent = new Intent(mContext, ActivityEditVisits.class);
                    intent.putExtra("editbundle",bundle);
                    startActivity(intent);
                    // This screen closes, and the edit screen works from the bundle passed under
                    // "editbundle".
                    finish();
                }
            }
        });

    }

    /**
     * image_paths is expected to be a JSON array string. The section is hidden when the string is
     * empty, the literal "null" or an empty array; any parse error is swallowed and the views keep
     * their current visibility.
     */
    private void setImages(String image_paths, boolean sync_flag) {

        if (TextUtils.isEmpty(image_paths) || TextUtils.equals("null", image_paths)) {
            tvImages.setVisibility(View.GONE);
            rvImages.setVisibility(View.GONE);
            return;
        }

        try {

            JsonParser parser = new JsonParser();
            // A string that is not a JSON array makes getAsJsonArray throw, which the empty catch
            // below absorbs.
            JsonArray images = parser.parse(image_paths).getAsJsonArray();

            if (!images.isJsonNull()) {

                if (images.size() > 0) {

                    tvImages.setVisibility(View.VISIBLE);
                    rvImages.setVisibility(View.VISIBLE);

                    rvImages.setHasFixedSize(true);
                    rvImages.setNestedScrollingEnabled(true);
                    // The images scroll horizontally in a single row.
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                    rvImages.setLayoutManager(linearLayoutManager);

                    ImageAdapter imageAdapter = new ImageAdapter(this, images, sync_flag);
                    // The new adapter replaces any adapter set by an earlier setData call, so the
                    // list follows a reloaded visit.
                    rvImages.swapAdapter(imageAdapter, false);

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


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_delete_icon, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home: {
                // Opened from a notification, the home button goes back to MainActivity with
                // CLEAR_TOP; otherwise it just closes this screen.
                if (fromNotification) {

                    Intent i = new Intent(getApplicationContext(), MainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                } else {
                    finish();
                }
                return true;
            }

            case R.id.action_delete: {

                // The same permission, connectivity and server-id checks as the edit button, in
                // the same order; each failure shows a toast and still returns true as handled.
                if (!PermissionHandler.getPermissionStatus("PartyVisit", "delete")) {
                    Toast.makeText(mContext,getString(R.string.permission_denied),Toast.LENGTH_SHORT).show();
                    return true;
                }
                if (!MFunction.isInternetAvailable(mContext)) {
                    Toast.makeText(mContext,getString(R.string.no_internet_prevent_action),Toast.LENGTH_SHORT).show();
                    return true;
                }
                if(visits.visits_id == null || visits.visits_id.isEmpty()){
                    Toast.makeText(mContext, "Cannot delete Visit as it is not synced yet.", Toast.LENGTH_SHORT).show();
                    return true;
                }

                if(visits != null) {
                    // Deletion waits for this confirmation; only "yes" calls deleteExpense.
                    AlertDialog alertDialog = new AlertDialog.Builder(this)
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteExpense();
                                }
                            }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();
                                }
                            }).setMessage(R.string.text_sure_to_delete_visit).create();
                    alertDialog.show();
                }
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem deleteItem = menu.findItem(R.id.action_delete);
        if (deleteItem != null) {

            // Writes the current visit back into the launch bundle each time the menu is prepared,
            // so the bundle matches any copy reloaded by the receiver or the edit button.
            bundle.putString("visits", new Gson().toJson(visits));

        }

        // Returning true keeps the menu shown.
        return true;
    }

    /**
     * Shows a progress dialog that cannot be cancelled. A visit without a server id is deleted
     * locally here; otherwise deleteFromServer takes over and dismisses the dialog in its
     * callbacks.
     */
    private void deleteExpense() {

        final AlertDialog alertDialog = MFunction.setProgressDialog(mContext, getString(R.string.loader_delete_visit));
        alertDialog.setCancelable(false);
        alertDialog.show();


        // Local branch: removes the stored row by unique id, tells lists to refresh, and closes
        // the screen.
        if(visits.visits_id == null || visits.visits_id.isEmpty()){

            Visits purchase = Visits.findByUniqueID(visits.unique_id);
            if (purchase != null) {
                purchase.delete();
            }

            Toast.makeText(mContext, R.string.text_visit_delete_success, Toast.LENGTH_SHORT).show();

            //send broadcast to update list
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("update_visitlist"));

            alertDialog.dismiss();
            finish();

            return;
        }

        deleteFromServer(alertDialog);

    }

    /**
     * Posts a JSON body of the form {"client_visit_id": visits_id}. The local row is deleted only
     * after the server answers with status true.
     */
    private void deleteFromServer(AlertDialog alertDialog) {

        // Toasts use the application context, which stays valid even if this activity is destroyed
        // before the response arrives.
        final Context tempContext = getApplicationContext();
        Map<String,String> params = new HashMap<>();

        params.put("client_visit_id",visits.visits_id);


        Log.i("deleteFromServer: ",params.toString());

        JSONObject object = new JSONObject(params);

        String url = "https://api.fieldvisits.example/api/v2/deleteVisitModule";

        final AlertDialog finalAlertDialog = alertDialog;




        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url, object,

                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        boolean status = false;

                        Log.i("onResponse: ",response.toString());

                        try {
                            // A missing or non-boolean "status" leaves status false, so the
                            // response is treated as a failed delete.
                            status = response.getBoolean("status");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if(status) {
                            // The local row is found by server id, matching the id that was sent;
                            // the broadcast then lets lists drop it.
                            Visits purchase = Visits.findByVisitsID(visits.visits_id);
                            if (purchase != null) {
                                purchase.delete();
                                Log.i("onResponse: ","delted");
                            }

                            //send broadcast to update list
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("update_visitlist"));

                            Toast.makeText(tempContext, R.string.text_visit_delete_success, Toast.LENGTH_SHORT).show();
                            finalAlertDialog.dismiss();
                            finish();
                        }else {
                            finalAlertDialog.dismiss();
                            Toast.makeText(tempContext, R.string.text_could_not_delete_visit, Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Log.i("Error",error.toString());

                finalAlertDialog.dismiss();
                // An authentication failure is shown as a permission message; any other error
                // shows the generic delete failure.
                if (error instanceof AuthFailureError) {
                    Toast.makeText(tempContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(tempContext, R.string.text_could_not_delete_visit, Toast.LENGTH_SHORT).show();

                }
            }
        }) {


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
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


        // Adding request to request queue
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                20 * 1000, // 20 seconds
                0, // 0 no retry
                1f));
        // Queued on the app-wide Volley queue; Volley delivers the callbacks above on the main
        // thread, where the UI calls in them are allowed.
        MyApp.getInstance().addToRequestQueue(jsonObjReq);


    }


    /**
     * Parses both times onto the same day and splits the millisecond difference. Hours and days
     * are folded into total minutes; for example, 09:15:20 to 10:02:05 is 2805000 ms, giving 45 s
     * and 46 min and the text "46 Minutes 45 Seconds".
     */
    public String getTimeDiff(String date1, String date2) {

        SimpleDateFormat format = new SimpleDateFormat(
                "HH:mm:ss");
        Date d1 = null;
        Date d2 = null;

        try {
            d1 = format.parse(date1);
            d2 = format.parse(date2);
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
            // A null or unparsable time returns "N/A" instead of a duration.
            return "N/A";
        }

        long diff = d2.getTime() - d1.getTime();

        long diffSeconds = diff / 1000 % 60;
        long diffMinutes = diff / (60 * 1000) % 60;
        long diffHours = diff / (60 * 60 * 1000) % 24;
        long diffDays = diff / (24 * 60 * 60 * 1000);


        long minutes = diffHours * 60 + diffMinutes + 24 * 60 * diffDays;
        long seconds = (diffMinutes * 60 + diffSeconds) % 60;
        // A negative total gets 24 hours added, e.g. 12:30:00 to 00:40:00 gives -710 minutes,
        // shown as 730.
        if (0 > seconds) {
            // Negative seconds borrow a minute. For 23:59:50 to 00:00:10 the difference is
            // -86380000 ms, giving minutes -1439 and seconds -40; after the borrow that is -1440
            // and 20, the day wrap makes it 0, and the result is "0 Minutes 20 Seconds".
            seconds += 60;
            minutes -= 1;
        }
        if (0 > minutes)
            minutes += 24 * 60;
        // Locale.US keeps the digits ASCII whatever the app language is.
        return String.format(Locale.US,"%d Minutes %d Seconds", minutes, seconds);
    }

    @Override
    protected void onResume() {
        super.onResume();

        LocaleHelper.getLanguage(mContext);
        // The saved language is applied again on every resume, so a language changed elsewhere in
        // the app shows here too.
        LocaleHelper.setLocale(mContext,LocaleHelper.getLanguage(mContext));


    }
}
