/*
 * Shows one client visit and lets the user edit or delete it. The visit is read as Gson JSON from
 * the "visits2" string inside the intent's "bundle" extra. onCreate parses the visit and calls
 * setData, which fills the bound text views, the duration from getTimeDiff and the image strip
 * from setImages, and wires the edit button. The edit button and the delete menu item each first
 * check a PartyVisit permission and network access. Edit hands the same bundle to
 * ActivityEditVisits, while delete asks for confirmation, then deleteExpense shows a progress
 * dialog and deleteFromServer posts the visit id through Volley and closes the screen on success.
 */
package com.cysario.delta_sales_app.delta_sales_app.parties;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.cysario.delta_sales_app.delta_sales_app.start_activity.MainActivity;
import com.cysario.delta_sales_app.delta_sales_app.visits.ActivityEditVisits;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.ClientVisitList;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.orm.VisitPurpose;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PartyVisitDetail extends BaseActivity {

    /**
     * Read once in onCreate from the "use_nepali_date" preference, false when unset; when true,
     * setData shows the visit date converted through NepaliEngDate.
     */
    private boolean showNepaliDate;
    private BroadcastReceiver broadcastReceiver;
    private boolean fromNotification = false;
    /**
     * Maps a visit_purpose code to its display text; taken from the "visitTypeHashMap" intent
     * extra, or from VisitPurpose's stored map when that extra is absent.
     */
    private HashMap<String, String> visitTypeHashMap;
    /**
     * The intent's "bundle" extra; it holds the visit JSON under "visits2" and is passed unchanged
     * to the edit screen.
     */
    Bundle bundle;

    @BindView(R.id.tvPartyNameVal)
    TextView tvPartyNameVal;

    @BindView(R.id.tvVisitPurposeVal)
    TextView tvVisitPurposeVal;

    @BindView(R.id.tvStartDateVal)
    TextView tvStartDateVal;

    @BindView(R.id.tvVisitTimeVal)
    TextView tvVisitTimeVal;


    @BindView(R.id.tvCommentsVal)
    TextView tvCommentsVal;

    @BindView(R.id.tvImages)
    TextView tvImages;

    @BindView(R.id.rvImages)
    RecyclerView rvImages;

    @BindView(R.id.fabEdit)
    FloatingActionButton fabEdit;

    @BindView(R.id.tvTimeDiffVal)
    TextView tvTimeDiffVal;

    /**
     * Replaced in onCreate, and again in onPrepareOptionsMenu, by the object parsed from the
     * bundle; deleteFromServer sends its visits_id.
     */
    ClientVisitList visits = new ClientVisitList();

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        MFunction.setMyTheme(this);
        showNepaliDate = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("use_nepali_date", false);
        // getExtras() and getBundle("bundle") are dereferenced directly, so the activity must be
        // started with this nested bundle extra.
        bundle = getIntent().getExtras().getBundle("bundle");

        visitTypeHashMap = (HashMap<String, String>) getIntent().getSerializableExtra("visitTypeHashMap");
        if (visitTypeHashMap == null) {
            visitTypeHashMap = VisitPurpose.getVisitTypeMapFromPref();
        }

        setContentView(R.layout.activity_party_visit_detail);
        // Binding must happen after setContentView and before setData, since setData writes to the
        // bound views.
        ButterKnife.bind(this);

        String visitsJson = bundle.getString("visits2");
        visits = new Gson().fromJson(visitsJson, ClientVisitList.class);
        setData();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.text_visit_detail);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(broadcastReceiver);
    }

    private void setData() {
        String partyName;
        String visitPurpose;
        String startDate;
        String visitTime;
        String comments;
        String names = "N/A";

        String time_diff;

        Client party = Client.findByClientID(visits.client_id);
        if (party != null)
            partyName = party.company_name;
        else
            partyName = "";


        tvPartyNameVal.setText(":  " + partyName);

        try {

            // A code with no mapping gives null, and an exception here also falls back; both end
            // up as "N/A" through the check below.
            visitPurpose = visitTypeHashMap.get(visits.visit_purpose);
            Log.i("qqqqqqqqqqq: ",visitPurpose);

        }
        catch (Exception e){
            visitPurpose="N/A";
        }
        if (TextUtils.isEmpty(visitPurpose))
            visitPurpose = "N/A";


        tvVisitPurposeVal.setText(":  " + visitPurpose);

        startDate = visits.date;
        // visits.date is used as the English date key for the lookup; the converted value is only
        // used for display.
        if (showNepaliDate) {
            NepaliEngDate nepaliEngDate = NepaliEngDate.findByEngDate(startDate);
            startDate = nepaliEngDate.getNepDate();
            tvStartDateVal.setText(":  " + startDate);
        } else {
            tvStartDateVal.setText(":  " + startDate);
        }

        // Both times go through MFunction.getFormattedDate with the 12-hour "hh:mm a" and 24-hour
        // "HH:mm:ss" patterns, while getTimeDiff below parses the raw stored values, not these
        // formatted ones.
        String start_time = MFunction.getFormattedDate("hh:mm a", "HH:mm:ss", visits.start_time);
        String end_time = MFunction.getFormattedDate("hh:mm a", "HH:mm:ss", visits.end_time);

        time_diff = getTimeDiff(visits.start_time, visits.end_time);
        tvTimeDiffVal.setText(":  " + time_diff);

        visitTime = start_time + " - " + end_time;

        tvVisitTimeVal.setText(":  " + visitTime);

        comments = visits.comments;
        if (TextUtils.isEmpty(comments))
            comments = names;
        tvCommentsVal.setText(":  " + comments);


        // The image list is the visit's image_paths JSON text; true is passed through to
        // ImageAdapter as the synced flag.
        setImages(visits.image_paths, true);


        fabEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A refused permission or missing network only shows a toast and leaves this
                // screen open.
                if (!PermissionHandler.getPermissionStatus("PartyVisit", "update")) {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }
                //Check internet availability

                if (!MFunction.isInternetAvailable(mContext)) {
                    Toast.makeText(mContext, getString(R.string.no_internet_prevent_action), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The edit screen gets the same bundle under "editbundle2"; finishing here means
                // the user does not come back to this screen's copy of the visit after editing.
                Intent intent = new Intent(mContext, ActivityEditVisits.class);
                intent.putExtra("editbundle2", bundle);
                intent.putExtra("isFragment",true);
                startActivity(intent);
                finish();
            }
        });


    }

    /**
     * Shows the image label and horizontal list only for a non-empty JSON array; an empty or
     * literal "null" string, or an empty array, hides both. Text that is not a JSON array throws
     * inside the try and is swallowed, leaving both views as the layout set them.
     */
    private void setImages(String imagePaths, boolean synced) {
        if (!TextUtils.isEmpty(imagePaths) && !TextUtils.equals("null", imagePaths)) {
            try {
                JsonElement jsonElement = new JsonParser().parse(imagePaths);
                JsonArray jsonArray = jsonElement.getAsJsonArray();

                if (!jsonArray.isJsonNull()) {
                    if (jsonArray.size() > 0) {
                        tvImages.setVisibility(View.VISIBLE);
                        rvImages.setVisibility(View.VISIBLE);
                        rvImages.setHasFixedSize(true);
                        rvImages.setNestedScrollingEnabled(true);
                        // Each call builds a new adapter over the parsed array and swaps it into
                        // the list.
                        rvImages.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
                        ImageAdapter imageAdapter = new ImageAdapter(this, jsonArray, synced);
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


        } else {
            tvImages.setVisibility(View.GONE);
            rvImages.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu whose R.id.action_delete item is handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_delete_icon, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // When fromNotification is true, Up reopens MainActivity with
                // FLAG_ACTIVITY_CLEAR_TOP instead of just finishing.
                if (fromNotification) {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else
                    finish();
                return true;
            case R.id.action_delete:
                // Every refusal still returns true, so the click counts as handled even though
                // nothing is deleted.
                if (!PermissionHandler.getPermissionStatus("PartyVisit", "delete")) {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return true;
                }
                //Check internet availability

                if (!MFunction.isInternetAvailable(mContext)) {
                    Toast.makeText(mContext, getString(R.string.no_internet_prevent_action), Toast.LENGTH_SHORT).show();
                    return true;
                }

                // Deletion starts only after the user confirms with Yes; No just closes the
                // dialog.
                if (visits != null)
                    new AlertDialog.Builder(this)
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteExpense();
                                }
                            })
                            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setMessage(R.string.text_sure_to_delete_visit)
                            .create().show();

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem delete = menu.findItem(R.id.action_delete);
        if (delete != null) {
            // Re-parses the visit from the bundle whenever a menu holding the delete item is
            // prepared, so visits matches the bundle before any delete.
            String visitsJson = bundle.getString("visits2");
            visits = new Gson().fromJson(visitsJson, ClientVisitList.class);
        }


        return true;
    }

    private void deleteExpense() {
        // The dialog cannot be cancelled, so the user waits until deleteFromServer's listeners
        // dismiss it on success, refusal or error.
        AlertDialog pd = MFunction.setProgressDialog(mContext, getString(R.string.loader_delete_visit));
        pd.setCancelable(false);
        pd.show();

        deleteFromServer(pd);
    }

    private void deleteFromServer(final AlertDialog pd) {
        final Context tempContext = getApplicationContext();
        Map<String, Object> map = new HashMap<String, Object>();
        // The server identifies the visit by "client_visit_id", filled from visits.visits_id.
        map.put("client_visit_id", visits.visits_id);
        Log.i("deleteFromServer: ", map.toString());
        JSONObject parameters = new JSONObject(map);


        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, "https://app.field-portal.example/api/v2/deleteVisitModule", parameters,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.i("onResponse: ", response.toString());
                        // A response without a boolean "status" logs the JSONException and is
                        // treated as a failure.
                        boolean status = false;
                        try {
                            status = response.getBoolean("status");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (status) {
                            // On success, the "update_visitlist" local broadcast and the
                            // "changes_made" flag tell other screens the list changed, then this
                            // screen closes.
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("update_visitlist"));

                            Toast.makeText(tempContext, "Visit deleted successfuly", Toast.LENGTH_SHORT).show();
                            SharedPreManager.putBoolean("changes_made", true, mContext);
                            pd.dismiss();
                            finish();
                        } else {
                            pd.dismiss();
                            Toast.makeText(tempContext, R.string.text_could_not_delete_visit, Toast.LENGTH_SHORT).show();

                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("Error", error.toString());

                pd.dismiss();
                // AuthFailureError is reported as a permission denial; every other error gets the
                // generic could-not-delete message.
                if (error instanceof AuthFailureError) {
                    Toast.makeText(tempContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(tempContext, R.string.text_could_not_delete_visit, Toast.LENGTH_SHORT).show();
                }
            }
        }) {

            // If getAuthToken throws, the request still goes out with only the two JSON headers.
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

        // A 20-second timeout with zero retries, so a timed-out delete is reported as failed and
        // Volley does not send it again.
        req.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MyApp.getInstance().addToRequestQueue(req);
    }

    /**
     * Returns the gap between two "HH:mm:ss" times as total minutes plus seconds, or "N/A" if
     * either is null or unparseable. Example: 09:15:00 to 11:05:20 is 6,620,000 ms, which is 1
     * hour and 50 minutes, so 50 + 60 = 110 minutes and 20 seconds, giving "110 Minutes 20
     * Seconds". 23:50:00 to 00:10:30 is negative, gains a day and gives "20 Minutes 30 Seconds".
     */
    public String getTimeDiff(String startDate, String endDate) {

        //HH converts hour in 24 hours format (0-23)
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");

        Date d1 = null;
        Date d2 = null;

        try {
            d1 = format.parse(startDate);
            d2 = format.parse(endDate);
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
            return "N/A";
        }

        long diff = d2.getTime() - d1.getTime();
        if (diff < 0) {
            // The end time is earlier in the day than the start, so the visit ran past midnight.
            diff += 24L * 60 * 60 * 1000;
        }

        // Minutes, hours and days are split out and then folded back into one minute total, so
        // hours are never shown separately.
        long diffMinutes = diff / (60 * 1000) % 60;
        long diffHours = diff / (60 * 60 * 1000) % 24;
        long diffDays = diff / (24 * 60 * 60 * 1000);

        diffMinutes += (diffDays * 24 * 60);
        diffMinutes += diffHours * 60;

        long diffSeconds = diff / 1000 % 60;

        String timeDiff;
        // diff is moved forward a day above when negative, so this total is not negative. The
        // branch below would shift a negative total by 720 minutes (12 hours).
        if(diffMinutes < 0){
            long minTemp = diffMinutes + 720;
            timeDiff = String.format("%d Minutes %d Seconds", minTemp, diffSeconds);
        } else {
            timeDiff = String.format("%d Minutes %d Seconds", diffMinutes, diffSeconds);
        }

        return timeDiff;
    }
}
