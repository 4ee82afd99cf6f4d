/*
 * Shows stored meetings (notes) in a searchable list and reloads them either from the local table
 * or from the server. A local load reads all Meeting rows on a background thread and passes them
 * to setrvMeeting(List), which builds the adapter on the UI thread. A server fetch posts the
 * unsynced meetings and shows the returned array. It then empties the table and schedules
 * JobSaveDataMeeting to store that array. meetingList holds the full list that search() filters,
 * and every load replaces both it and meetingListAdapter. The "meeting_sync" preference is true
 * while a server request is in flight, and the sync menu action checks it.
 */
package com.cysario.delta_sales_app.delta_sales_app.notes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.MeetingListAdapter;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.orm.Meeting;
import com.cysario.delta_sales_app.utility.LocaleHelper;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.cysario.delta_sales_app.utility.jobs.JobSaveDataMeeting;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own swipe-refresh listener, so a pull runs onRefresh, which reloads from the local
 * table and never from the server.
 */
public class ActivityNoteList extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.rvMeeting)
    RecyclerView rvMeeting;
    @BindView(R.id.srlMeeting)
    SwipeRefreshLayout srlMeeting;
    @BindView(R.id.fabAdd)
    FloatingActionButton fabAdd;
    @BindView(R.id.searchView)
    SearchView searchView;
    private Context mContext;


    private MeetingListAdapter meetingListAdapter;
    /**
     * The unfiltered list of the latest load, which search() filters and the close button
     * restores; it starts empty, so a search before the first load matches nothing.
     */
    private List<Meeting> meetingList = new ArrayList<>();
    /**
     * Blinking view shown only for the first server fetch on an empty table; it is hidden when any
     * server response arrives, but not on a request error.
     */
    private LinearLayout placeholder;

    private Animation anim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // An empty builder gives a VM policy with no detections enabled, and it replaces any
        // policy set earlier in the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // The theme is applied before setContentView so the layout inflates with it.
        MFunction.setMyTheme(this);
        setContentView(R.layout.activity_notes_list);

        setTitle(R.string.title_notes);
        // Must follow setContentView, because the bindings look the views up in the window.
        ButterKnife.bind(this);
        mContext = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        placeholder = findViewById(R.id.placeholder);
        // Fades from 0 to 1 and back without end, so the placeholder blinks until clearAnimation
        // is called.
        anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(800); //You can manage the blinking time with this parameter
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);

        searchView.setSubmitButtonEnabled(true);
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint(getString(R.string.text_search_notes));

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.setIconified(false);
                fabAdd.setVisibility(View.GONE);
            }
        });
        // An empty adapter exists so search and the close button have something to update before
        // the first load replaces it.
        meetingListAdapter = new MeetingListAdapter(this, new ArrayList<>(), false);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String queryText) {
                Log.e("queryText", queryText);
                search(queryText);
                // Swipe refresh is allowed only while the query is empty, so a pull cannot replace
                // a filtered view; typing "a" disables it and clearing the text enables it again.
                // Returning false keeps SearchView's default handling.
                srlMeeting.setEnabled(queryText.isEmpty());
                return false;
            }

            @Override
            public boolean onQueryTextChange(String queryText) {
                Log.e("queryText", queryText);
                search(queryText);
                srlMeeting.setEnabled(queryText.isEmpty());
                return false;
            }

        });
        searchView.findViewById(R.id.search_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Restores the full list before clearing the query; the cleared text then reaches
                // onQueryTextChange as "", which filters meetingList again.
                meetingListAdapter.updateList(meetingList);
                clearSearchView();
                srlMeeting.setEnabled(true);
            }
        });

        srlMeeting.setOnRefreshListener(this);

        // Posted so it runs once the layout is attached. With no local Meeting rows and a
        // connection, the placeholder blinks while the server is asked; otherwise the local table
        // is read, even when it is empty and the device is offline.
        srlMeeting.post(new Runnable() {
            @Override
            public void run() {
                if ((Meeting.count(Meeting.class) == 0) && MFunction.isInternetAvailable(mContext)) {
                    placeholder.setVisibility(View.VISIBLE);
                    placeholder.startAnimation(anim);
                    fetchMeeting(true);
                } else {
                    fetchMeeting();
                }
            }
        });
        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding requires the note "create" permission.
                if (!PermissionHandler.getPermissionStatus("note", "create")) {
                    Toast.makeText(mContext,
                            getString(R.string.permission_denied),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(mContext, ActivityNoteAdd.class);
                startActivity(intent);
            }
        });
        // Any local broadcast with this action reloads from the local table only.
        savedBroadCastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("update_meeting_list")) {
                    Log.i("onReceive: ", "runnign");
                    fetchMeeting();

                }
            }
        };

    }

    private BroadcastReceiver savedBroadCastReceiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration done in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(savedBroadCastReceiver);
    }

    @Override
    protected void onResume() {
        MFunction.checkLogin(mContext);
        super.onResume();
        boolean isAutoTimeEnabled = MFunction.isTimeAutomatic(mContext);
        // Without automatic time the dialog shows and the method returns early, so the locale step
        // and the receiver registration are skipped for that resume.
        if (!isAutoTimeEnabled) {
            MFunction.showActivateAutoTimeDialog(mContext);
            return;
        }
        LocaleHelper.getLanguage(mContext);
        LocalBroadcastManager.getInstance(this).registerReceiver(savedBroadCastReceiver,
                new IntentFilter("update_meeting_list"));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        this.getMenuInflater().inflate(R.menu.activity_meetinglist_option, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_sync:
                // Sync needs the note "view" permission and a connection. It is refused while
                // "meeting_sync" is set or any unsynced meeting exists, because a successful fetch
                // deletes every local row. For example, if the flag is false but
                // getUnsincedData(true) returns a non-empty string, the "already syncing" toast
                // shows and nothing is fetched.
                if (!PermissionHandler.getPermissionStatus("note", "view")) {
                    Toast.makeText(mContext,
                            getString(R.string.permission_denied),
                            Toast.LENGTH_SHORT).show();
                    return true;
                }
                boolean isInternetAvailable = MFunction.isInternetAvailable(mContext);
                boolean isSyncing = SharedPreManager.getBoolean("meeting_sync", mContext);
                String unsyncedMeeting = Meeting.getUnsincedData(true);

                boolean hasUnsyncedData = !TextUtils.isEmpty(unsyncedMeeting);
                if (!isInternetAvailable) {
                    Toast.makeText(mContext, R.string.internet_not_available, Toast.LENGTH_SHORT).show();
                    return true;
                }
                if (isSyncing || hasUnsyncedData) {
                    Toast.makeText(mContext, R.string.text_already_syncing, Toast.LENGTH_SHORT).show();
                } else {
                    fetchMeeting(true);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRefresh() {
        // The read itself runs on a background thread, so the list is replaced after this method
        // has returned.
        srlMeeting.setRefreshing(true);
        fetchMeeting();
        srlMeeting.setRefreshing(false);
    }

    public void fetchMeeting() {
        srlMeeting.setRefreshing(true);
        // AsyncTask.execute runs the read off the UI thread; setrvMeeting(List) moves the view
        // work back.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // meetingList is reassigned from the background thread.
                meetingList = Meeting.listAll(Meeting.class);
                setrvMeeting(meetingList);
            }
        });
        srlMeeting.setRefreshing(false);

    }

    public void fetchMeeting(boolean isHard) {

        final String nonSyncedMeeting;
        nonSyncedMeeting = Meeting.getUnsincedDataHavingClientID(true, mContext);

        srlMeeting.setRefreshing(true);
        // Set before the request goes out and reset by both callbacks, so the sync menu refuses
        // while a request is in flight.
        SharedPreManager.putBoolean("meeting_sync", true, mContext);
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("api_key", "YOUR_API_KEY");
        postParam.put("company_id", MFunction.getMyPrefVal("company_id", mContext));
        postParam.put("employee_id", MFunction.getMyPrefVal("employee_id", mContext));

        postParam.put("nonsynced_meeting", nonSyncedMeeting);


        // The map becomes a flat JSON object of string values, nonsynced_meeting included.
        JSONObject postBody = new JSONObject(postParam);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://app.sales-service.example/api/v2/fetchMeeting", postBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                srlMeeting.setRefreshing(false);
                placeholder.clearAnimation();
                placeholder.setVisibility(View.GONE);
                SharedPreManager.putBoolean("meeting_sync", false, mContext);
                Boolean status;
                try {
                    status = response.getBoolean("status");
                    if (status) {
                        // "data" is read as text and parsed with Gson into an array.
                        JsonArray meetingArray = (JsonArray) new JsonParser().parse(response.getString("data"));
                        // The server array is shown first. Then the table is emptied, the SQLite
                        // autoincrement counter for "meeting" is reset so saved rows number from 1
                        // again, and the job writes the array back. Failures of the counter reset
                        // are ignored.
                        setrvMeeting(meetingArray);

                        Meeting.deleteAll(Meeting.class);
                        try {
                            Meeting.executeQuery("DELETE FROM SQLITE_SEQUENCE WHERE NAME ='meeting'");
                        } catch (Exception e) {
                        }
                        JobSaveDataMeeting.scheduleJob(meetingArray);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("VolleyError", error.toString());
                srlMeeting.setRefreshing(false);
                SharedPreManager.putBoolean("meeting_sync", false, mContext);

                // An auth failure shows "permission denied"; every other error shows the
                // server-error toast.
                if (error instanceof AuthFailureError) {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(mContext, getString(R.string.api_server_error), Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                try {
                    // If the token lookup throws, the request still goes out without an
                    // Authorization header.
                    headers.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();

                }

                return headers;
            }

        };


        // 20 second timeout, no retries.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Volley delivers both callbacks on the main thread, so they can touch views directly.
        MyApp.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    private void setrvMeeting(JsonArray tempArray) {
        if (tempArray.isJsonNull()) {
            return;
        }

        List<Meeting> tempList = new ArrayList<>();
        for (JsonElement obj : tempArray) {
            JsonObject meetingObj = obj.getAsJsonObject();
            tempList.add(new Meeting(meetingObj));
        }
        // meetingList and tempList are the same object, so the sort on the next line also orders
        // the list that search() filters.
        meetingList = tempList;
        Collections.sort(tempList, Meeting.comparatorDateDesc);

        rvMeeting.setHasFixedSize(true);
        rvMeeting.setNestedScrollingEnabled(true);
        rvMeeting.setLayoutManager(new LinearLayoutManager(this));
        // A cache this large keeps the view of nearly every row once created instead of rebinding
        // it.
        rvMeeting.setItemViewCacheSize(10000);

        // A new adapter is created on each load and replaces the one that search() updates.
        meetingListAdapter = new MeetingListAdapter(this, meetingList, false);
        rvMeeting.setAdapter(meetingListAdapter);

        placeholder.clearAnimation();
        placeholder.setVisibility(View.GONE);
    }

    // Called from a background thread, so the list is set up on the UI thread.
    private void setrvMeeting(final List<Meeting> tempList) {
        ActivityNoteList.this.runOnUiThread(new Runnable() {
            public void run() {
                // Sorts the caller's list in place; when called from fetchMeeting() that list is
                // meetingList.
                Collections.sort(tempList, Meeting.comparatorDateDesc);
                rvMeeting.setHasFixedSize(true);
                rvMeeting.setNestedScrollingEnabled(true);
                rvMeeting.setLayoutManager(new LinearLayoutManager(mContext));
                meetingListAdapter = new MeetingListAdapter(ActivityNoteList.this, tempList, false);
                rvMeeting.setAdapter(meetingListAdapter);

            }
        });
    }

    /**
     * Empties the query without submitting it.
     */
    private void clearSearchView() {
        searchView.clearFocus();
        searchView.setQuery("", false);
    }

    public void search(String queryText) {
        List<Meeting> meetingFilteredList = new ArrayList<>();
        // Case-insensitive substring match on client_name or remark; a meeting is left out if
        // either field is null, even when the other field matches. For example, the query "Dr"
        // becomes "dr" and keeps a meeting whose remark is "order draft". An empty query keeps
        // every meeting whose two fields are both non-null.
        String queryLowerCase = queryText.toLowerCase();
        for (Meeting meeting : meetingList) {
            String employeeName, remark;
            employeeName = meeting.client_name;
            remark = meeting.remark;
            if(employeeName!=null && remark!=null)
            if (employeeName.toLowerCase().contains(queryLowerCase) || remark.toLowerCase().contains(queryLowerCase)) {
                meetingFilteredList.add(meeting);
            }
        }
        // Only the adapter gets the filtered list; meetingList stays whole.
        meetingListAdapter.updateList(meetingFilteredList);
    }
}
