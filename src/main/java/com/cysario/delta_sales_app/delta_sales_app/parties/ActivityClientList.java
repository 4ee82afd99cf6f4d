/*
 * Shows the stored parties, narrowed by the filter selections and the search text, and opens the
 * add and filter screens. loadData is the one path that rebuilds the list: it reads the allowed
 * parties, keeps those that pass every filter in Preferences.filters, sorts them, hands them to
 * the adapter and then reapplies any typed query through search. loadData runs on each resume,
 * each pull to refresh and each update broadcast, so returning from the filter screen or finishing
 * a sync redraws the list. clientList keeps the filtered, sorted list, and search only narrows and
 * reorders a new list built from it, so clearing the query restores it unchanged.
 */
package com.cysario.delta_sales_app.delta_sales_app.parties;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.ClientsListAdapter;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.Utils.global.Constants;
import com.cysario.delta_sales_app.orm.Beats;
import com.cysario.delta_sales_app.orm.BussinessTypes;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.FilterModel;
import com.cysario.delta_sales_app.orm.PartyType;
import com.cysario.delta_sales_app.orm.Preferences;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.PartiesSearchUtil;
import com.cysario.delta_sales_app.utility.jobs.JobFetchClients;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The party list: the stored parties the user can handle or access, narrowed by the search box
 * and by the selections ActivityClientFilter keeps in Preferences.filters. The option lists the
 * filter screen shows are handed over as JSON in the Constants filter fields.
 */
public class ActivityClientList extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Option texts are matched against the stored selections as exact strings, and sort and
     * matchesMore pick them by position, so changing a text or the order here changes which option
     * does what.
     */
    static final List<String> SORT_OPTIONS = Arrays.asList("Name (A-Z)", "Name (Z-A)", "Recently Added", "Latest Orders");
    static final List<String> MORE_OPTIONS = Arrays.asList("All", "Active", "Inactive");

    @BindView(R.id.svClients)
    SearchView svClients;
    @BindView(R.id.svClientsSearch)
    EditText svClientsSearch;
    @BindView(R.id.rvClients)
    RecyclerView rvClients;
    @BindView(R.id.btnAdd)
    Button btnAdd;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout srlClient;
    @BindView(R.id.layout_progress)
    View layoutProgress;

    /**
     * The result of the last loadData; search always starts from this list, never from its own
     * output.
     */
    private List<Client> clientList = new ArrayList<>();
    private ClientsListAdapter clientsListAdapter;
    /**
     * Holds the query set in search so that checkIfSearchQueryContain can test company names
     * against it.
     */
    private PartiesSearchUtil partyUtils = new PartiesSearchUtil();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_list);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rvClients.setLayoutManager(new LinearLayoutManager(this));
        srlClient.setOnRefreshListener(this);
        layoutProgress.setVisibility(View.GONE);

        // With server-side party data the typed text is searched on submit; otherwise the search
        // view filters the stored parties as the text changes.
        boolean serverSearch = TextUtils.equals("1", MFunction.getCompanySetting("fetch_client_data", mContext));
        svClients.setVisibility(serverSearch ? View.GONE : View.VISIBLE);
        svClientsSearch.setVisibility(serverSearch ? View.VISIBLE : View.GONE);
        svClients.setIconifiedByDefault(false);
        svClients.setQueryHint(getString(R.string.text_search_parties));
        svClients.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                search(query);
                // Returning false leaves the SearchView's own submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                search(newText);
                return false;
            }
        });
        svClientsSearch.setOnEditorActionListener((v, actionId, event) -> {
            // The soft keyboard's search button sends the action id with a null event, while a
            // hardware Enter key sends a key event, hence the null check before reading the key
            // code.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                search(svClientsSearch.getText().toString());
                // True marks the action as handled; any other action falls through to the default
                // behaviour.
                return true;
            }
            return false;
        });

        btnAdd.setOnClickListener(v -> startActivity(new Intent(mContext, ActivityClientAdd.class)));

        // Parties saved by the sync jobs (JobSaveData, JobFetchClients, JobSyncClientOnly) redraw
        // the list.
        IntentFilter filter = new IntentFilter("update_clientlist");
        filter.addAction("update_clientlist_locally");
        filter.addAction("client_fetch_completed");
        // Registered here and removed only in onDestroy, so broadcasts also redraw the list while
        // the screen is paused behind another one.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, filter);
    }

    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadData();
        }
    };

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is first filled here, not in onCreate, and rebuilding on each resume picks up
        // selections made in ActivityClientFilter.
        loadData();
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_clientlist_option, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_filter:
                prepareFilterOptions();
                // The option lists must be in Constants before the filter screen starts, because
                // it reads them from there.
                startActivity(new Intent(mContext, ActivityClientFilter.class));
                return true;
            case R.id.action_sync:
                if (MFunction.isInternetAvailable(mContext)) {
                    // The full sync and the party fetch job both start; the list redraws when
                    // their broadcasts arrive.
                    MFunction.syncAllData();
                    JobFetchClients.scheduleJob();
                } else {
                    Toast.makeText(mContext, R.string.internet_not_available, Toast.LENGTH_SHORT).show();
                }
                return true;
            case android.R.id.home:
                // Clearing the selections makes the next opening of the list start unfiltered.
                Preferences.filters.clear();
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Reads the stored parties and applies the filter selections and the sort order.
     */
    private void loadData() {
        // The spinner stays on for the whole rebuild, which runs on the calling thread, and is
        // switched off at the end of this method.
        srlClient.setRefreshing(true);
        List<Client> allowed = Client.getAllowedClients("", true, false);
        List<Client> filtered = new ArrayList<>();
        for (Client c : allowed) {
            // A party is kept only if it passes all five checks: party type by its type name,
            // business by business_name, city by city_name and beat by the name looked up from
            // beat_id.
            if (matches(FilterModel.INDEX_PARTY_TYPE, Client.getClientType(c.client_type))
                    && matches(FilterModel.INDEX_BUSINESS_TYPE, c.business_name)
                    && matches(FilterModel.INDEX_CITIES, c.city_name)
                    && matches(FilterModel.INDEX_BEATS, beatName(c.beat_id))
                    && matchesMore(c)) {
                filtered.add(c);
            }
        }
        sort(filtered);
        clientList = filtered;
        // The adapter is made on the first load and reused afterwards; its existence is also what
        // lets search run.
        if (clientsListAdapter == null) {
            clientsListAdapter = new ClientsListAdapter(this, clientList);
            rvClients.setAdapter(clientsListAdapter);
        } else {
            clientsListAdapter.updateList(clientList);
        }
        // Only one of the two search boxes is visible, so the query comes from whichever one is
        // showing; reapplying it keeps the list narrowed after a refresh.
        String query = svClients.getVisibility() == View.VISIBLE ? svClients.getQuery().toString() : svClientsSearch.getText().toString();
        if (!TextUtils.isEmpty(query)) search(query);
        srlClient.setRefreshing(false);
    }

    /**
     * Only one sort is applied even if several options are selected, checked in the order Latest
     * Orders, Recently Added, Name (Z-A); anything else, including no selection, sorts by name
     * A-Z.
     */
    private void sort(List<Client> list) {
        if (isSelected(FilterModel.INDEX_SORT, SORT_OPTIONS.get(3))) {
            List<Client> byOrders = Client.getClientListOrderByLatesOrders();
            // Each party is ranked by its position in the by-orders list. Example: byOrders [B, A]
            // and list [A, C, B] give keys A=1, C=2, B=0, so the result is [B, A, C]; parties
            // absent from byOrders share the key byOrders.size() and, as Collections.sort is
            // stable, keep their previous order after the rest.
            Collections.sort(list, (a, b) -> Integer.compare(indexOf(byOrders, a), indexOf(byOrders, b)));
        } else if (isSelected(FilterModel.INDEX_SORT, SORT_OPTIONS.get(2))) {
            Collections.sort(list, Client.comparatorDateCreated);
        } else if (isSelected(FilterModel.INDEX_SORT, SORT_OPTIONS.get(1))) {
            Collections.sort(list, Client.comparatorNameDesc);
        } else {
            Collections.sort(list, Client.comparatorNameAsc);
        }
    }

    /**
     * A linear scan by client_id; returning list.size() for an absent party ranks it after every
     * party that is present.
     */
    private static int indexOf(List<Client> list, Client c) {
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(list.get(i).client_id, c.client_id)) return i;
        }
        return list.size();
    }

    /**
     * A missing model means nothing is selected for that filter.
     */
    private boolean isSelected(int index, String option) {
        FilterModel model = Preferences.filters.get(index);
        return model != null && model.getSelected().contains(option);
    }

    /**
     * A filter with nothing or "All" selected lets every party through.
     */
    private boolean matches(int index, String value) {
        FilterModel model = Preferences.filters.get(index);
        if (model == null || model.getSelected().isEmpty() || model.getSelected().contains("All")) return true;
        // A null field is matched as "", so a party with no city, for example, passes a narrowed
        // city filter only when "" is among the selections.
        return model.getSelected().contains(value == null ? "" : value);
    }

    private boolean matchesMore(Client c) {
        // When both Active and Inactive are selected, the Active test decides; with neither
        // selected, every party passes.
        if (isSelected(FilterModel.INDEX_MORE, MORE_OPTIONS.get(1))) return TextUtils.equals("Active", c.status);
        if (isSelected(FilterModel.INDEX_MORE, MORE_OPTIONS.get(2))) return !TextUtils.equals("Active", c.status);
        return true;
    }

    /**
     * Runs one query per call, so loadData does one beat lookup per party; an empty id, or an id
     * with no row, gives "".
     */
    private static String beatName(String beatId) {
        if (TextUtils.isEmpty(beatId)) return "";
        List<Beats> beats = Beats.find(Beats.class, "beatid = ?", beatId);
        return beats.isEmpty() ? "" : beats.get(0).name;
    }

    /**
     * Hands the option lists to ActivityClientFilter; each list after Sort and More starts with
     * "All", which the filter screen treats as select-all.
     */
    private void prepareFilterOptions() {
        // LinkedHashSet drops repeated names while keeping "All" first and the rest in the order
        // they are read.
        Set<String> partyTypes = new LinkedHashSet<>(Collections.singletonList("All"));
        for (PartyType pt : PartyType.listAll(PartyType.class)) partyTypes.add(pt.name);
        Set<String> businessTypes = new LinkedHashSet<>(Collections.singletonList("All"));
        for (BussinessTypes bt : BussinessTypes.listAll(BussinessTypes.class)) businessTypes.add(bt.getBusiness_name());
        Set<String> beats = new LinkedHashSet<>(Collections.singletonList("All"));
        for (Beats b : Beats.listAll(Beats.class)) beats.add(b.name);
        Set<String> cities = new LinkedHashSet<>(Collections.singletonList("All"));
        // Cities come only from the parties the user may see, with empty names skipped, so the
        // city filter offers only cities in use.
        for (Client c : Client.getAllowedClients("", true, false)) {
            if (!TextUtils.isEmpty(c.city_name)) cities.add(c.city_name);
        }
        Gson gson = new Gson();
        Constants.SORT_FILTER = gson.toJson(SORT_OPTIONS);
        Constants.MORE_FILTER = gson.toJson(MORE_OPTIONS);
        Constants.PARTY_FILTER = gson.toJson(new ArrayList<>(partyTypes));
        Constants.BUSINESS_FILTER = gson.toJson(new ArrayList<>(businessTypes));
        Constants.BEAT_FILTER = gson.toJson(new ArrayList<>(beats));
        Constants.CITY_FILTER = gson.toJson(new ArrayList<>(cities));
    }

    /**
     * Names starting with the query come first, then company names the search helper matches.
     */
    private void search(String query) {
        // Before the first loadData there is no adapter, so the query is ignored here; loadData
        // reapplies it afterwards.
        if (clientsListAdapter == null) return;
        query = query.trim();
        // A blank query shows the whole filtered list again.
        if (query.isEmpty()) {
            clientsListAdapter.updateList(clientList);
            return;
        }
        partyUtils.setSearchQuery(query);
        String lower = query.toLowerCase();
        List<Client> starts = new ArrayList<>();
        List<Client> contains = new ArrayList<>();
        for (Client c : clientList) {
            String name = c.name == null ? "" : c.name.toLowerCase();
            int num = partyUtils.checkIfSearchQueryContain(c.company_name == null ? "" : c.company_name.toLowerCase());
            // A helper result of 1 or 2 ranks the party with the name matches, 3 or more puts it
            // after them, and anything else drops it. Example: the query "ra" puts "Ravi Traders"
            // in the first group by its name alone.
            if (name.startsWith(lower) || (num > 0 && num < 3)) {
                starts.add(c);
            } else if (num >= 3) {
                contains.add(c);
            }
        }
        // Each group keeps its clientList order, so the current sort still holds within each
        // group.
        starts.addAll(contains);
        clientsListAdapter.updateList(starts);
    }
}
