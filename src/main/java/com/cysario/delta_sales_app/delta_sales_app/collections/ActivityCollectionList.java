/*
 * Shows the payment collections stored in the local Collection table, filters them by a search
 * query, and reloads them from the server on demand. onCreate wires the UI, then defers the first
 * load: a server fetch when the table is empty, the device is online and demo mode is off,
 * otherwise a read of the local table. A server fetch builds the list from the response, empties
 * the local table and hands the array to a job to save. collectionList holds the unfiltered rows
 * that search() filters and that clearing the query restores. The "collection_sync" preference
 * marks a running fetch, and an "update_collectionlist" local broadcast reloads the table.
 */
package com.cysario.delta_sales_app.delta_sales_app.collections;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
import com.cysario.delta_sales_app.adapter.CollectionListAdapter;
import com.cysario.delta_sales_app.delta_sales_app.ActivityChequeList;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.orm.Collection;
import com.cysario.delta_sales_app.utility.LocaleHelper;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.cysario.delta_sales_app.utility.jobs.JobSaveDataCollection;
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

public class ActivityCollectionList extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Same object as this; kept so anonymous listeners and Volley callbacks can pass a Context
     * without Activity.this.
     */
    private Context mContext;
    @BindView(R.id.rvCollection)
    RecyclerView rvCollection;
    @BindView(R.id.srlCollection)
    SwipeRefreshLayout srlCollection;
    @BindView(R.id.fabAddCollection)
    FloatingActionButton fabAddCollection;
    /**
     * Null until the first setrvCollection call, which is why the search and query listeners check
     * it; each load replaces it with a new adapter.
     */
    CollectionListAdapter collectionListAdapter;
    /**
     * Made visible with the pulsing animation only while the first server fetch runs, and hidden
     * on success or error.
     */
    private LinearLayout placeholder;
    /**
     * Fades alpha from 0 to 1 over 800 ms, reverses and repeats forever, so the placeholder keeps
     * pulsing until clearAnimation() is called.
     */
    private Animation anim;
    /**
     * The unfiltered rows; search() reads from it and each load replaces it, so a search runs over
     * the latest load.
     */
    List<Collection> collectionList = new ArrayList<>();
    /**
     * Read once in onCreate; when true the login check, the initial server fetch and the sync menu
     * action are all skipped.
     */
    private boolean demoMode;
    private BroadcastReceiver mBroadcastReceiver;
    @BindView(R.id.searchView)
    SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_list);
        setTitle(R.string.text_collection);
        // Must follow setContentView because binding looks the views up in the window that layout
        // just filled.
        ButterKnife.bind(this);
        mContext = this;

        demoMode = SharedPreManager.getBoolean("demo-mode", this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Non-null here because setSupportActionBar was just given the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        placeholder = findViewById(R.id.placeholder);
        anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(800);
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);


        // Expanded by default with a submit button so the query field is visible without tapping
        // an icon.
        searchView.setSubmitButtonEnabled(true);//submit button visible
        searchView.setIconifiedByDefault(false); //to have searchview open by default.
        searchView.setQueryHint(getString(R.string.text_search_collection));
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the search view hides the add button so it does not sit over the list
                // while searching.
                searchView.setIconified(false);
                fabAddCollection.setVisibility(View.GONE);
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.e("queryText", query);
                search(query);
                // Returning false leaves the SearchView's own submit handling in place after
                // filtering.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.e("queryText", newText);

                // An empty query restores the full list and re-enables pull-to-refresh; a
                // non-empty one disables it, since a refresh reloads the full list into a new
                // adapter and would replace the filtered view.
                if (newText.isEmpty()) {
                    srlCollection.setEnabled(true);
                    fabAddCollection.setVisibility(View.VISIBLE);
                    if (collectionListAdapter != null)
                        collectionListAdapter.updateList(collectionList);
                } else {
                    srlCollection.setEnabled(false);
                    search(newText);
                    fabAddCollection.setVisibility(View.GONE);
                }
                return false;
            }
        });

        // Replaces the close button's default action: it restores the full list, empties the query
        // and re-enables refresh.
        searchView.findViewById(R.id.search_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collectionListAdapter != null)
                    collectionListAdapter.updateList(collectionList);
                clearSearchView();
                srlCollection.setEnabled(true);
            }
        });

        srlCollection.setOnRefreshListener(this);

        // Deferred with post so the first load runs after onCreate returns and the views are
        // attached.
        srlCollection.post(new Runnable() {
            public void run() {
                // Example: an empty table, a connection and demo off start a server fetch with the
                // pulsing placeholder; a table with 5 rows, or no connection, just shows the local
                // rows.
                if (Collection.count(Collection.class) == 0 && MFunction.isInternetAvailable(mContext) && !demoMode) {
                    placeholder.setVisibility(View.VISIBLE);
                    placeholder.startAnimation(anim);
                    fetchCollection(true);
                } else fetchCollection();
            }
        });

        fabAddCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creating a collection needs the "create" permission; without it only a toast is
                // shown.
                if (!PermissionHandler.getPermissionStatus("collection", "create")) {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent ActivityCollectionAdd = new Intent(mContext, com.cysario.delta_sales_app.delta_sales_app.collections.ActivityCollectionAdd.class);
                startActivity(ActivityCollectionAdd);
            }
        });

        // Created here but registered in onResume, so broadcasts only reload the list after the
        // first resume that gets past the time check.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("update_collectionlist")) {
                    fetchCollection();
                }
            }
        };

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Demo mode skips the login check.
        if (!demoMode)
            MFunction.checkLogin(mContext);

        // Without automatic time a dialog is shown and onResume returns early, so the broadcast
        // receiver is not registered on that resume.
        if (!MFunction.isTimeAutomatic(mContext)) {
            MFunction.showActivateAutoTimeDialog(mContext);
            return;
        }

        LocaleHelper.getLanguage(mContext);
        // Unregistering first keeps repeated onResume calls from registering the same receiver
        // twice.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver,
                new IntentFilter("update_collectionlist"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onResume so the destroyed activity no longer receives reload
        // broadcasts.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.activity_collectionlist_option, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        // Sync needs demo mode off, the "view" permission and a connection; each failed check
        // consumes the tap.
        if (id == R.id.action_sync) {
            if (demoMode) return true;

            if (!PermissionHandler.getPermissionStatus("collection", "view")) {
                Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                return true;
            }

            boolean internetAvailable = MFunction.isInternetAvailable(mContext);
            boolean isSyncing = SharedPreManager.getBoolean("collection_sync", mContext);
            boolean isUnsyncedDataAvailable = !TextUtils.isEmpty(com.cysario.delta_sales_app.orm.Collection.getUnsincedData(true));
            if (!internetAvailable) {
                Toast.makeText(mContext, R.string.internet_not_available, Toast.LENGTH_SHORT).show();
                return true;
            }
            // A server fetch starts only when no fetch is flagged as running and
            // getUnsincedData(true) returns an empty string; either condition shows the same
            // "already syncing" toast.
            if (!isSyncing && !isUnsyncedDataAvailable) {
                fetchCollection(true);
            } else
                Toast.makeText(mContext, R.string.text_already_syncing, Toast.LENGTH_SHORT).show();
            return true;
        }
        // Opening the cheque list needs the same "view" permission as sync.
        if (id == R.id.action_cheque) {
            if (!PermissionHandler.getPermissionStatus("collection", "view")) {
                Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                return true;
            }
            Intent ActivityChequeList = new Intent(getApplicationContext(), ActivityChequeList.class);
            startActivity(ActivityChequeList);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        srlCollection.setRefreshing(true);
        fetchCollection();
        srlCollection.setRefreshing(false);
    }

    /**
     * Replaces collectionList with every local row and rebuilds the adapter; that list is then
     * sorted in place by setrvCollection.
     */
    public void fetchCollection() {
        collectionList = com.cysario.delta_sales_app.orm.Collection.listAll(com.cysario.delta_sales_app.orm.Collection.class);
        setrvCollection(collectionList);
    }

    /**
     * Starts an asynchronous POST; the spinner and the "collection_sync" flag set here are cleared
     * in both the response and error listeners, so the sync menu refuses while a request is in
     * flight.
     */
    public void fetchCollection(boolean hardFetch) {
        srlCollection.setRefreshing(true);
        SharedPreManager.putBoolean("collection_sync", true, mContext);

        // The client IDs of unsynced local rows go to the server as "nonsynced_collection".
        String nonSyncedCollectionClientID = com.cysario.delta_sales_app.orm.Collection.getUnsincedDataHavingClientID(true);
        Map<String, String> params = new HashMap<String, String>();
        params.put("api_key", "YOUR_API_KEY");
        // Company and employee IDs come from stored preferences.
        params.put("company_id", MFunction.getMyPrefVal("company_id", mContext));
        params.put("employee_id", MFunction.getMyPrefVal("employee_id", mContext));
        params.put("nonsynced_collection", nonSyncedCollectionClientID);
        JSONObject parameters = new JSONObject(params);

        final String requestUrl = "https://api.example/api/v2/fetchCollection";
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, requestUrl, parameters, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.i("TAG", "onResponse: " + jsonObject);
                // The UI and the flag are reset before the status check, so a response with status
                // false still stops the spinner and clears the flag.
                srlCollection.setRefreshing(false);
                placeholder.clearAnimation();
                placeholder.setVisibility(View.GONE);
                SharedPreManager.putBoolean("collection_sync", false, mContext);
                try {
                    // A false status returns without touching the list or the local table.
                    if (!jsonObject.getBoolean("status")) {
                        return;
                    }

                    // "data" holds the array as a JSON string, so it is parsed again with Gson.
                    final JsonArray jsonArrayCollections = (JsonArray) new JsonParser().parse(jsonObject.getString("data"));
                    // The list is shown from the response first; the local table is then emptied
                    // and stays empty until the scheduled job writes the rows back.
                    setrvCollection(jsonArrayCollections);

                    com.cysario.delta_sales_app.orm.Collection.deleteAll(com.cysario.delta_sales_app.orm.Collection.class);
                    // Clearing the table's entry in SQLITE_SEQUENCE restarts its autoincrement
                    // ids; any failure of this query is ignored.
                    try {//reset id counter of database to 0
                        com.cysario.delta_sales_app.orm.Collection.executeQuery("DELETE FROM SQLITE_SEQUENCE WHERE NAME ='collection'");
                    } catch (Exception e) {

                    }

                    // Saving the fetched rows is left to a background job instead of being done on
                    // the main thread here.
                    JobSaveDataCollection.scheduleJob(jsonArrayCollections);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                srlCollection.setRefreshing(false);
                placeholder.clearAnimation();
                placeholder.setVisibility(View.GONE);
                // Auth failures show the permission message and every other error the server-error
                // message; both paths restore the UI and clear the sync flag.
                if (error instanceof AuthFailureError) {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, getString(R.string.api_server_error), Toast.LENGTH_SHORT).show();
                }
                Log.e("VolleyError", error.toString());
                SharedPreManager.putBoolean("collection_sync", false, mContext);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                //headers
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

        // A 20000 ms timeout with 0 retries means one attempt, after which the error listener
        // runs.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the app-wide Volley queue, which delivers both listeners on the main thread,
        // so they can update views directly.
        MyApp.getInstance().addToRequestQueue(jsonRequest);
    }

    /**
     * Builds Collection rows from server JSON, stores them as the unfiltered list and shows them.
     */
    private void setrvCollection(JsonArray jsonArray) {

        if (jsonArray.isJsonNull()) return;

        List<com.cysario.delta_sales_app.orm.Collection> tempList = new ArrayList<>();
        com.cysario.delta_sales_app.orm.Collection collection;

        for (JsonElement jsonElement : jsonArray) {
            // Each element must be a JSON object; the Collection constructor reads its fields from
            // it.
            JsonObject tempJsonObject = jsonElement.getAsJsonObject();
            collection = new com.cysario.delta_sales_app.orm.Collection(tempJsonObject);
            tempList.add(collection);
        }

        // collectionList and the adapter share tempList, so the in-place sort below orders both.
        collectionList = tempList;
        Collections.sort(tempList, com.cysario.delta_sales_app.orm.Collection.comparatorDateDesc);
        rvCollection.setHasFixedSize(true);
        rvCollection.setNestedScrollingEnabled(true);
        // A new layout manager and adapter are made on every load, replacing any previous filter.
        rvCollection.setLayoutManager(new LinearLayoutManager(this));
        collectionListAdapter = new CollectionListAdapter(this, tempList, false);
        rvCollection.setAdapter(collectionListAdapter);
        placeholder.clearAnimation();
        placeholder.setVisibility(View.GONE);
    }

    /**
     * Sorts the given list in place before showing it; when called from fetchCollection() this
     * reorders collectionList itself.
     */
    private void setrvCollection(List<com.cysario.delta_sales_app.orm.Collection> collectionList) {

        Collections.sort(collectionList, com.cysario.delta_sales_app.orm.Collection.comparatorDateDesc);
        rvCollection.setHasFixedSize(true);
        rvCollection.setNestedScrollingEnabled(true);
        rvCollection.setLayoutManager(new LinearLayoutManager(this));
        collectionListAdapter = new CollectionListAdapter(this, collectionList, false);
        rvCollection.setAdapter(collectionListAdapter);

    }

    /**
     * Clears focus and empties the query without submitting it, then shows the add button again.
     */
    private void clearSearchView() {
        searchView.clearFocus();
        searchView.setQuery("", false);
        fabAddCollection.setVisibility(View.VISIBLE);
    }

    /**
     * Case-insensitive substring match against client name, received amount and status note;
     * example: "ab" keeps a row whose client is "Abc Ltd" or whose note contains "AB".
     */
    public void search(String text) {
        List<com.cysario.delta_sales_app.orm.Collection> filterdNames = new ArrayList<>();
        String searchText = text.toLowerCase();

        for (com.cysario.delta_sales_app.orm.Collection collection : collectionList) {

            // The three fields are lowercased directly, so each must be non-null for every row.
            String name = collection.client_name.toLowerCase();
            String paymentReceived = collection.payment_received.toLowerCase();
            String paymentNote = collection.payment_status_note.toLowerCase();

            if (paymentNote.isEmpty()) paymentNote = "";

            if (paymentReceived.contains(searchText) || name.contains(searchText) || paymentNote.contains(searchText)) {
                filterdNames.add(collection);
            }
        }
        // Only the adapter's list changes; collectionList stays unfiltered so the full set can be
        // restored.
        if (collectionListAdapter != null)
            collectionListAdapter.updateList(filterdNames);
    }
}
