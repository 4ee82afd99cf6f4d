/*
 * Shows the user's parties (Client rows) in a pull-to-refresh list, narrowed by access flags, by
 * the party type picked in a toolbar spinner and optionally by an employee passed in the intent,
 * with name sorting and search. onCreate reads the intent extras and starts a background parse of
 * party types. After layout, it either posts a server sync, when the local table is empty and the
 * device is online, or reads the stored clients into clientList, sorts them and renders them. The
 * company setting "fetch_client_data" picks the search mode: "0" filters clientList locally on
 * every keystroke, while other values send debounced server searches whose results are shown
 * without replacing clientList. clientList, selectedPartyType, listPartyType and isAscending are
 * shared by the render, sort and search paths, and every render builds a new
 * ClientsListDialogAdapter.
 */
package com.cysario.delta_sales_app.delta_sales_app.parties;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.ClientsListDialogAdapter;
import com.cysario.delta_sales_app.adapter.SpinnerPartyTypeAdapter;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.PartyType;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.PartiesSearchUtil;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.cysario.delta_sales_app.utility.jobs.JobSaveData;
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

public class ActivityClientListDialog extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    
    String TAG = "ClientListDialog";
    private RecyclerView rvClients;
    /**
     * Clients read by fetchData from the stored table. performSort sorts it in place, local search
     * filters it, and clearing the query brings it back, so it is the base for everything shown.
     */
    private List<Client> clientList = new ArrayList<>();
    /**
     * Entries in spinner order. Index 0 is the hint entry, added only when at least one type is
     * allowed. The list is filled on a background thread, and spinner positions index straight
     * into it.
     */
    private List<PartyType> listPartyType = new ArrayList<>();

    /**
     * JSON array of party types used instead of the stored "party_types" preference when the
     * screen is opened from the party form.
     */
    private String superiorPartyTypesFromPartyForm = "";
    /**
     * JSON array of party types used as an allow-list when no type is selected. If it is empty,
     * unFilteredListPartyType stays null and no type restriction applies.
     */
    private String unFilteredSuperiorPartyTypes = "";
    private boolean isFromPartyForm = false;
    /**
     * client_id that bypasses the "Active" status check in applyFilterWithPartyType, so it is
     * shown even when inactive.
     */
    private String partyFromActivity = "";
    private boolean includeOnlySuperior = false;
    /**
     * Flipped on each sort-menu tap and passed to performSort as isDescSort, so true means
     * descending by name.
     */
    private boolean isAscending = false;
    /**
     * Spinner position. 0 is the hint entry and means no single type is selected.
     */
    private int selectedPartyType = 0;
    private boolean shouldCheckLocation = false;
    AlertDialog alertDialog;
    JsonArray clientArray = new JsonArray();
    PartiesSearchUtil partyUtils = new PartiesSearchUtil();
    /**
     * Search mode read from the company setting. "0" means local filtering, "1" means server
     * search and a hidden sync item, and search() treats any value other than "0" as remote.
     */
    String isFetchallClient = "0";

    private Context mContext;

    @BindView(R.id.searchView)
    SearchView searchView;
    ImageView searchbtn;
    private ClientsListDialogAdapter clientsListDialogAdapter;
    private Handler handler = new Handler();
    /**
     * Debounce window. A remote search starts only after typing has paused this long.
     */
    private long delay = 1000L; // 1 second (in milliseconds)
    /**
     * Time of the latest keystroke. inputFinishChecker compares the current time against it before
     * searching.
     */
    private long lastTextEditTime = 0L;
    private String searchText = "";
    private RecyclerView.LayoutManager linearLayoutManager;
    private SwipeRefreshLayout srlClient;
    Spinner spinPartyType;
    private String employeeID;

    private Runnable inputFinishChecker;
    /**
     * Employee id from the extras. When non-empty, it limits the list to clients
     * MFunction.employeeCanHandle reports that employee can handle.
     */
    private String employeeIDFromAddActivity;
    /**
     * Stays null unless unfiltered superior party types were passed in, and null disables the type
     * allow-list.
     */
    private List<PartyType> unFilteredListPartyType;
    // JobSaveData reports the fetched batch saved; the stored clients are then read into clientList.
    private final BroadcastReceiver clientsSavedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Uses the no-argument overload, which rereads the stored clients, sorts them and
            // renders them.
            fetchData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        mContext = this;

        super.onCreate(savedInstanceState);

        // Absent keys give null. The later checks use TextUtils.isEmpty, which treats null and ""
        // alike.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            superiorPartyTypesFromPartyForm = bundle.getString("superior_party_types");
            unFilteredSuperiorPartyTypes = bundle.getString("unfiltered_superior_party_types");
            isFromPartyForm = bundle.getBoolean("is_adding_party");
            employeeIDFromAddActivity = bundle.getString("employee_id");
            partyFromActivity = bundle.getString("party_from_activity");
        }

        includeOnlySuperior = getIntent().getBooleanExtra("include_only_from_superior", false);
        shouldCheckLocation = getIntent().getBooleanExtra("SHOULD_CHECK_LOCATION", false);

        // Runs on a background thread and returns at once, so layout and menu setup continue while
        // listPartyType and unFilteredListPartyType are being filled.
        executeAsyncTaskPreparePartytypes(isFromPartyForm);

        MFunction.setMyTheme(this);
        setContentView(R.layout.activity_client_list_dialog);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Used only by applyFilter's created_by comparison.
        employeeID = MFunction.getMyPrefVal("employee_id", mContext);
        isFetchallClient = MFunction.getCompanySetting("fetch_client_data", mContext);

        searchView.setSubmitButtonEnabled(true);
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint(getString(R.string.text_search_parties));
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.setIconified(false);
            }
        });
        // Both callbacks return false, so SearchView keeps its default handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.d(TAG, "onqueryText submit: " + isFetchallClient + " " + query);
                search(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // An empty query shows the full clientList again and turns pull-to-refresh back
                // on. Refresh stays off while a query is active, so it cannot replace the search
                // results.
                if (newText.isEmpty()) {
                    setrvClients(clientList);
                    srlClient.setEnabled(true);
                } else {
                    Log.d(TAG, "onqueryText: " + isFetchallClient + " " + newText);
                    srlClient.setEnabled(false);
                    // In local mode each keystroke filters at once, because no network call is
                    // involved.
                    if (isFetchallClient.equalsIgnoreCase("0")) {
                        search(newText);
                    } else {
                        // debounce remote searches until typing pauses
                        searchText = newText;
                        // Example: typing "abc" quickly removes and reposts the checker on each
                        // key, so only one search("abc") runs, 1000 ms after the last key.
                        handler.removeCallbacks(inputFinishChecker);
                        lastTextEditTime = System.currentTimeMillis();
                        handler.postDelayed(inputFinishChecker, delay);
                    }
                }
                return false;
            }
        });
        inputFinishChecker = new Runnable() {
            @Override
            public void run() {
                // A second check on the elapsed time, so a checker that runs early does not search
                // while typing continues.
                if (System.currentTimeMillis() - lastTextEditTime >= delay) {
                    search(searchText);
                }
            }
        };

        // The close button puts the full clientList back into the current adapter and empties the
        // query without submitting it.
        searchView.findViewById(R.id.search_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clientsListDialogAdapter != null)
                    clientsListDialogAdapter.updateList(clientList);
                clearSearchView();
            }
        });
        searchbtn = searchView.findViewById(R.id.search_go_btn);
        // Tints the go button. Its click behaviour is replaced just below.
        searchbtn.setColorFilter(ContextCompat.getColor(mContext, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

        rvClients = findViewById(R.id.rvClients);
        linearLayoutManager = new LinearLayoutManager(this);

        srlClient = findViewById(R.id.swipe_refresh_layout);
        srlClient.setOnRefreshListener(this);
        // Listens for JobSaveData's broadcast. It is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(clientsSavedReceiver, new IntentFilter("initial_client_saved"));
        // Posting delays the first load until the layout is attached, so the refresh indicator can
        // show.
        srlClient.post(new Runnable() {
            @Override
            public void run() {

                // The server is asked only when the table is empty and the device is online.
                // Otherwise the store is read, even if it yields nothing.
                if (Client.count(Client.class) == 0) {
                    if (MFunction.isInternetAvailable(mContext)) {
                        fetchData(true);
                    } else {
                        fetchData();
                    }
                } else {
                    fetchData();
                }
            }
        });
        // This listener takes the place of the go button's default submit handling. A tap
        // therefore searches the server only when the setting is "1" and does nothing otherwise,
        // while keyboard submit still reaches onQueryTextSubmit.
        searchbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFetchallClient.equalsIgnoreCase("1")) {
                    // Checks the raw query length, whereas search() checks it after trimming.
                    if (searchView.getQuery().length() < 3) {
                        Toast.makeText(mContext, "Please enter at least 3 chars to search", Toast.LENGTH_SHORT).show();
                    } else {
                        srlClient.setRefreshing(true);
                        fetchDataForSearch(searchView.getQuery().toString());
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.activity_clientlist_dialog_option, menu);

        MenuItem itemChooseDistributor = menu.findItem(R.id.action_choose_party_type);
        // The menu item's action view is cast to Spinner, so the menu resource must declare a
        // Spinner there.
        spinPartyType = (Spinner) MenuItemCompat.getActionView(itemChooseDistributor);
        spinPartyType.setBackgroundColor(getResources().getColor(R.color.white));

        spinPartyType.setMinimumHeight(24);
        
        // The adapter is set before the listener, and it holds listPartyType itself, so entries
        // added later by the background parse are the same list object.
        setPartyType();
        spinPartyType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Spinner also reports its initial position 0 after layout. Selecting any type
                // re-renders clientList, which drops the rows of an active search.
                selectedPartyType = i;
                setrvClients(clientList);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem syncItem = menu.findItem(R.id.action_sync);
        // Server sync from the menu is hidden when the company uses remote search.
        if (MFunction.getCompanySetting("fetch_client_data", mContext).equalsIgnoreCase("1")) {
            syncItem.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_sort:
                if (clientList == null) {
                    return true;
                }
                // Example: on the first tap isAscending is false, so the list sorts ascending, the
                // icon turns white and isAscending becomes true. The next tap sorts descending and
                // resets it.
                if (isAscending) {
                    performSort(true);
                    item.setIcon(R.drawable.ic_sort_black_24dp);
                    isAscending = false;
                } else {
                    performSort(false);
                    item.setIcon(R.drawable.ic_sort_white_24dp);
                    isAscending = true;
                }
                return true;
            case R.id.action_sync:
                // The sync item posts the server request only when online. Otherwise it only shows
                // a toast.
                if (MFunction.isInternetAvailable(mContext)) {
                    fetchData(true);
                } else {
                    Toast.makeText(mContext, R.string.internet_not_available, Toast.LENGTH_SHORT).show();
                }
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Public with a single View parameter, the shape an android:onClick layout attribute calls.
     */
    public void closeDialog(View view) {
        alertDialog.dismiss();
    }

    /**
     * Pull-to-refresh only rereads the local table. It does not contact the server.
     */
    @Override
    public void onRefresh() {
        fetchData();
    }

    /**
     * Synchronous read, sort and render. Because performSort returns early on an empty list, an
     * empty store leaves the previous rows on screen.
     */
    private void fetchData() {
        srlClient.setRefreshing(true);
        // A missing employee extra becomes "".
        clientList = Client.getAllowedClients(
                TextUtils.isEmpty(employeeIDFromAddActivity) ? "" : employeeIDFromAddActivity,
                isFromPartyForm, includeOnlySuperior
        );
        performSort(isAscending);
        srlClient.setRefreshing(false);
    }

    /**
     * Posts an incremental sync request (complete_sync "0") for the logged-in employee. The
     * fetched array is handed to JobSaveData for storing, and the Boolean argument only selects
     * this overload.
     */
    private void fetchData(Boolean hardFetch) {

        try {
            srlClient.setRefreshing(true);
            // Marks a sync as in progress. The success callback sets it back to false.
            SharedPreManager.putBoolean("client_sync", true, mContext);
            String url = "https://api.fieldcrm.example/api/v2/fetchClientsNew";

            Map<String, String> _params = new HashMap<>();
            _params.put("api_key", "YOUR_API_KEY");
            _params.put("company_id", MFunction.getMyPrefVal("company_id", mContext));
            String emp_id = MFunction.getMyPrefVal("employee_id", mContext);
            _params.put("employee_id", emp_id);
            String emp_name = MFunction.getMyPrefVal("name", mContext);
            _params.put("employee_name", emp_name);
            // "0" asks for the incremental data. fetchDataForSearch sends "1" together with a
            // search_term.
            _params.put("complete_sync", "0");

            JSONObject params = new JSONObject(_params);
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, params,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            MFunction.syncAllData();
                            srlClient.setRefreshing(false);

                            try {
                                Log.i(TAG, "onResponse clients: " + clientArray.toString());
                                boolean status = response.getBoolean("status");
                                // With a false status the callback returns before any parsing,
                                // saving or rendering.
                                if (!status) {
                                    return;
                                }
                                JsonParser parser = new JsonParser();
                                // If "data" is missing or is not a JSON array, the exception is
                                // swallowed and clientArray keeps its previous contents.
                                try {
                                    clientArray = (JsonArray) parser.parse(response.getString("data"));
                                    Log.i(TAG, "onResponse clients: " + clientArray.toString());
                                } catch (Exception e) {

                                }
                                try {
                                    SharedPreManager.putBoolean("fetched_all_client", false, mContext);
                                } catch (Exception e) {
                                    Log.i("ex", e.toString());
                                }

                                // Saving is handed to a scheduled job, so the stored Client rows
                                // read by setrvClients may not include this batch yet; its
                                // "initial_client_saved" broadcast reloads clientList.
                                if (clientArray.size() > 0) {
                                    JobSaveData.scheduleJob(clientArray);
                                }
                            } catch (
                                    JSONException e) {
                                e.printStackTrace();
                            }
                            SharedPreManager.putBoolean("client_sync", false, mContext);
                            // The array only decides whether to render. setrvClients(JsonArray)
                            // reads the stored Client table, not this array.
                            if (clientArray.size() > 0) {
                                setrvClients(clientArray);
                            }
                        }

                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("VolleyError", "" + error.toString());
                    srlClient.setRefreshing(false);
                    if (error instanceof AuthFailureError) {
                        Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    }
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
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

            int socketTimeout = 20000;// 20 seconds
            // 20 s timeout, 0 retries and a backoff multiplier of 1, so the server gets a single
            // attempt.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1f);
            req.setRetryPolicy(policy);
            //add the volley post request to the request queue
            MyApp.getInstance().addToRequestQueue(req);
        } catch (Exception ex) {
            // Any exception while building or queuing the request also stops the refresh
            // indicator.
            srlClient.setRefreshing(false);
        }
    }

    /**
     * Renders from the whole stored Client table, not from tempArray's elements. The table is
     * filtered by access flags, then by party type and status, then by the employee from the
     * intent.
     */
    private void setrvClients(JsonArray tempArray) {

        if (tempArray.isJsonNull()) {
            return;
        }

        List<Client> tempList = new ArrayList<>();
        List<Client> listClients = Client.listAll(Client.class);
        List<Client> filteredList = new ArrayList<>();
        for (Client client : listClients) {
            // From the party form a client passes if it can be handled or accessed. Otherwise only
            // can_handle counts.
            if (isFromPartyForm) {
                if (client.can_handle || client.can_access) {
                    filteredList.add(client);
                }
            } else {
                if (client.can_handle) {
                    filteredList.add(client);
                }
            }
        }

        // applyFilterWithPartyType returns a new list, so the clear and addAll below change only
        // that list.
        List<Client> finalFilteredList = applyFilterWithPartyType(filteredList);

        if (!(TextUtils.isEmpty(employeeIDFromAddActivity))) {
            List<Client> employeeFiltered = new ArrayList<>();
            for (Client client : finalFilteredList) {
                if (MFunction.employeeCanHandle(employeeIDFromAddActivity, client.employee_ids))
                    employeeFiltered.add(client);
            }
            finalFilteredList.clear();
            finalFilteredList.addAll(employeeFiltered);
        }

        rvClients.setHasFixedSize(true);
        rvClients.setNestedScrollingEnabled(true);
        rvClients.setLayoutManager(linearLayoutManager);
        // Each render builds a new adapter, and the adapter receives the SearchView as well as the
        // list.
        clientsListDialogAdapter = new ClientsListDialogAdapter(this, finalFilteredList, isFromPartyForm, searchView);
        clientsListDialogAdapter.setShouldCheckLocation(shouldCheckLocation);
        rvClients.setAdapter(clientsListDialogAdapter);

    }

    private void setrvClients(List<Client> tempList) {
        // An empty list returns without rendering, so the adapter keeps its previous rows.
        if (tempList.isEmpty()) {
            return;
        }

        // Reassigns the parameter only. The caller's list, such as clientList, keeps all its
        // entries.
        tempList = applyFilterWithPartyType(tempList);

        rvClients.setHasFixedSize(true);
        rvClients.setNestedScrollingEnabled(true);
        rvClients.setLayoutManager(linearLayoutManager);
        clientsListDialogAdapter = new ClientsListDialogAdapter(this, tempList, isFromPartyForm, searchView);
        clientsListDialogAdapter.setShouldCheckLocation(shouldCheckLocation);
        rvClients.setAdapter(clientsListDialogAdapter);
    }

    /**
     * Keeps clients that can be handled or were created by this employee, sorts them by name
     * ascending and stores them as clientList. With an empty input the loop body never runs, so
     * clientList is left unchanged.
     */
    private void applyFilter(List<Client> filteredList) {
        List<Client> newCompFilteredList = new ArrayList<>();
        for (Client client : filteredList) {
            if (client.can_handle || TextUtils.equals(client.created_by, employeeID)) {
                newCompFilteredList.add(client);
            }
            Collections.sort(newCompFilteredList, Client.comparatorNameAsc);
            clientList = newCompFilteredList;
        }
    }

    /**
     * With a type selected, it keeps clients of that type that are "Active" or equal to
     * partyFromActivity. With the hint selected, it keeps "Active" clients, or partyFromActivity,
     * whose type is in the allow-list, or all of them when there is no allow-list.
     */
    private List<Client> applyFilterWithPartyType(List<Client> filteredList) {
        List<Client> newCompFilteredList = new ArrayList<>();
        if (selectedPartyType != 0) {
            for (Client client : filteredList) {

                // selectedPartyType indexes listPartyType, so the spinner entries and this list
                // must stay in the same order.
                String selectedPartyTypeId = listPartyType.get(selectedPartyType).type_id;
                String clientPartyTypeId = client.client_type;

                // partyFromActivity is shown whatever its status. Every other client must have
                // status exactly "Active".
                boolean isAllowedToShow = TextUtils.equals(client.client_id, partyFromActivity) ?
                        true :
                        TextUtils.equals("Active", client.status);

                if (TextUtils.equals(selectedPartyTypeId, clientPartyTypeId)
                        && isAllowedToShow
                        ) {
                    newCompFilteredList.add(client);
                }

            }
        } else {
            for (Client client : filteredList) {
                boolean shouldAllow = false;

                // Example: a client with status "Inactive" and a different id gives true and is
                // skipped. The same client whose id equals partyFromActivity gives false and is
                // kept.
                shouldAllow = TextUtils.equals(client.client_id, partyFromActivity) ?
                        false : !TextUtils.equals("Active", client.status);

                if (shouldAllow) {
                    continue;
                }

                // A null allow-list lets every type through. Otherwise client_type must match some
                // type_id.
                if (unFilteredListPartyType != null) {
                    boolean isAllowed = false;
                    for (PartyType pt : unFilteredListPartyType) {

                        if (TextUtils.equals(pt.type_id, client.client_type)) {
                            isAllowed = true;
                            break;
                        }
                    }

                    if (isAllowed) {
                        newCompFilteredList.add(client);
                    }
                } else {
                    newCompFilteredList.add(client);
                }
            }
        }

        return newCompFilteredList;
    }

    /**
     * Sorts the given list in place, so clientList ends up as the very same object as the
     * argument.
     */
    private void applySort(List<Client> filteredList) {
        List<Client> newCompFilteredList = filteredList;
        Collections.sort(newCompFilteredList, Client.comparatorNameAsc);
        clientList = newCompFilteredList;
    }

    private void clearSearchView() {
        searchView.clearFocus();
        // The false argument empties the query without submitting it.
        searchView.setQuery("", false);
    }

    /**
     * In local mode clients whose name starts with the query come first. Clients whose company
     * name gives partyUtils a result of 1 or 2 join that first group, and results of 3 or more go
     * after them. The combined list is type-filtered into the current adapter, and otherwise the
     * trimmed, lowercased query goes to the server.
     */
    public void search(String query) {
        query = query.trim();
        // partyUtils receives the trimmed query before lowercasing, while the company names it is
        // checked against are lowercased.
        partyUtils.setSearchQuery(query);
        List<Client> startsfilteredList = new ArrayList<>();
        List<Client> contansfilteredlist = new ArrayList<>();

        query = query.toLowerCase();
        if (isFetchallClient.equalsIgnoreCase("0")) {
            for (Client cm : clientList) {
                String companyName = cm.company_name.toLowerCase();
                String clientName = cm.name.toLowerCase();
                int num = partyUtils.checkIfSearchQueryContain(companyName);
                // Example: the query "ra" puts a client named "Ravi" in the first group, whatever
                // its company name gives.
                if (clientName.startsWith(query)) {
                    startsfilteredList.add(cm);
                } else if (num > 0) {
                    if (num < 3) {
                        startsfilteredList.add(cm);
                    } else {
                        contansfilteredlist.add(cm);
                    }

                }
            }
            startsfilteredList.addAll(contansfilteredlist);
            // Before the first render the adapter is null, and the filtered result is dropped.
            if (clientsListDialogAdapter != null)
                clientsListDialogAdapter.updateList(applyFilterWithPartyType(startsfilteredList));
        } else {
            if (MFunction.isInternetAvailable(mContext)) {
                // The three-character minimum counts the trimmed query.
                if (query.length() < 3) {
                    Toast.makeText(mContext, "Please enter at least 3 chars to search", Toast.LENGTH_SHORT).show();
                } else {
                    srlClient.setRefreshing(true);
                    fetchDataForSearch(query);
                }
            } else {
                Toast.makeText(mContext, R.string.internet_not_available, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Server search with complete_sync "1" and the term. The returned rows become Client objects
     * in memory and are rendered through setrvClients(List). clientList is not replaced, so
     * clearing the query returns to the stored clients.
     */
    private void fetchDataForSearch(String seachTxt) {
        try {
            srlClient.setRefreshing(true);

            String url = "https://api.fieldcrm.example/api/v2/fetchClientsNew";

            Map<String, String> _params = new HashMap<>();
            _params.put("api_key", "YOUR_API_KEY");
            _params.put("company_id", MFunction.getMyPrefVal("company_id", mContext));
            _params.put("employee_id", MFunction.getMyPrefVal("employee_id", mContext));
            _params.put("employee_name", MFunction.getMyPrefVal("name", mContext));
            _params.put("complete_sync", "1");
            _params.put("search_term", seachTxt);
            JSONObject params = new JSONObject(_params);

            Log.d(TAG, "fetcing clients  url:" + url + " params: " + params.toString());
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, params,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            srlClient.setRefreshing(false);

                            try {
                                Log.i(TAG, "onResponse clients: " + clientArray.toString());
                                boolean status = response.getBoolean("status");
                                if (status) {
                                    JsonParser parser = new JsonParser();
                                    try {
                                        clientArray = (JsonArray) parser.parse(response.getString("data"));
                                        Log.i(TAG, "onResponse clients: " + clientArray.toString());
                                        Log.i(TAG, "onResponse clients: " + clientArray.size());
                                        // An empty result array leaves the current rows on screen.
                                        if (clientArray.size() > 0) {
                                            List<Client> clinetlist = new ArrayList<>();
                                            for (JsonElement jobj : clientArray) {
                                                JsonObject jo = jobj.getAsJsonObject();
                                                Client client = new Client(jo);
                                                clinetlist.add(client);
                                            }
                                            setrvClients(clinetlist);
                                        }
                                    } catch (Exception e) {

                                    }
                                }
                            } catch (
                                    JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("VolleyError", "" + error.toString());
                    srlClient.setRefreshing(false);

                    if (error instanceof AuthFailureError) {
                        Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    }
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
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

            int socketTimeout = 20000;// 20 seconds
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1f);
            req.setRetryPolicy(policy);
            //add the volley post request to the request queue
            MyApp.getInstance().addToRequestQueue(req);
        } catch (Exception ex) {
            srlClient.setRefreshing(false);
            // On a build or queue failure the go button is made visible again.
            searchbtn.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sorts clientList in place by name and renders it. An empty list returns without rendering.
     */
    private void performSort(boolean isDescSort) {
        if (clientList.isEmpty())
            return;
        if (isDescSort) {
            Collections.sort(clientList, Client.comparatorNameDesc);
        } else {
            Collections.sort(clientList, Client.comparatorNameAsc);
        }
        setrvClients(clientList);
    }

    /**
     * The dropdown shows the hint row at position 0 in grey on a transparent background and the
     * real types in black on a white rectangle.
     */
    private void setPartyType() {
        SpinnerPartyTypeAdapter pkAdapter = new SpinnerPartyTypeAdapter(mContext, android.R.layout.simple_spinner_dropdown_item, listPartyType) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                // Reuses the recycled row when there is one. Otherwise the row layout is inflated
                // without a parent.
                if (convertView == null) {
                    convertView = ((LayoutInflater) getContext().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE)).inflate(
                            R.layout.spinner_item_superior_clients, null);
                }
                TextView tvItem = convertView.findViewById(R.id.tvItem);
                tvItem.setText(listPartyType.get(position).name);
                if (position == 0) {
                    tvItem.setTextColor(Color.GRAY);
                    tvItem.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    tvItem.setTextColor(Color.BLACK);
                    tvItem.setBackground(getResources().getDrawable(R.drawable.bg_rectangle_white));
                }

                return convertView;
            }

            @Override
            public boolean isEnabled(int position) {
                return true;
            }

            @Override
            public boolean areAllItemsEnabled() {
                return false;
            }
        };


        spinPartyType.setAdapter(pkAdapter);
    }

    /**
     * The parameter has the same value as the field, because the field is set from the extras
     * before this call.
     */
    private void executeAsyncTaskPreparePartytypes(boolean isFromPartyForm) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                // preparing the party types
                String sptjson = "";
                // From the party form, the superior types passed in the intent are used. Otherwise
                // the stored "party_types" preference is used.
                if (isFromPartyForm) {
                    sptjson = superiorPartyTypesFromPartyForm;
                } else {
                    sptjson = MFunction.getMyPrefVal("party_types", mContext);
                }
                if (!TextUtils.isEmpty(sptjson)) {
                    // The list is cleared before refilling, so a repeated parse does not duplicate
                    // entries.
                    listPartyType.clear();
                    JsonParser parser = new JsonParser();
                    JsonArray otArray = parser.parse(sptjson).getAsJsonArray();

                    for (JsonElement ot : otArray) {
                        JsonObject jo = ot.getAsJsonObject();
                        PartyType partyType = new PartyType(jo, isFromPartyForm);
                        // A type is listed only if PermissionHandler grants "view" for its name.
                        if (PermissionHandler.getPartyTypePermissionStatus(partyType.name, "view")) {
                            listPartyType.add(partyType);
                        }
                    }
                    // The hint goes in only when at least one type survives. With none, the list
                    // stays empty and no type filter can be chosen.
                    if (listPartyType.size() > 0) {
                        PartyType spinnerHint = PartyType.getSpinnerHint();
                        listPartyType.add(0, spinnerHint);
                    }
                }

                // The allow-list is built from every type given, with no view-permission check.
                if (!(TextUtils.isEmpty(unFilteredSuperiorPartyTypes))) {
                    unFilteredListPartyType = new ArrayList<>();
                    JsonParser parser = new JsonParser();
                    JsonArray otArray = parser.parse(unFilteredSuperiorPartyTypes).getAsJsonArray();

                    for (JsonElement ot : otArray) {
                        JsonObject jo = ot.getAsJsonObject();
                        PartyType partyType = new PartyType(jo, isFromPartyForm);
                        unFilteredListPartyType.add(partyType);
                    }
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(clientsSavedReceiver);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Any exception from hiding the keyboard is ignored, so pausing continues.
        try {
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        } catch (Exception ex) {
        }
    }

}
