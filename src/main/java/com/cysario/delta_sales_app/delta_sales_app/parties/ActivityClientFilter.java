/*
 * Lets the user build client-list filters held in the static map Preferences.filters, with one
 * FilterModel per category: sort, party type, business type, city, beat and a "More" group. On
 * creation the option lists are parsed from JSON constants, and each field category entry is
 * created, rebuilt or removed depending on whether its client field setting is marked default.
 * FilterAdapter then works on that map, while a SearchView narrows the four field option lists in
 * place. Apply opens the client list, the toolbar reset refills every entry with its default
 * selection, and the clear button and Back both rewrite partial selections before finishing.
 */
package com.cysario.delta_sales_app.delta_sales_app.parties;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.FilterAdapter;
import com.cysario.delta_sales_app.adapter.FilterValuesAdapter;
import com.cysario.delta_sales_app.mvvm.Utils.global.Constants;
import com.cysario.delta_sales_app.orm.ClientFieldSetting;
import com.cysario.delta_sales_app.orm.FilterModel;
import com.cysario.delta_sales_app.orm.Preferences;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActivityClientFilter extends BaseActivity {

    RecyclerView filterRV;
    RecyclerView filterValuesRV;
    /**
     * Replaced with a new instance on reset; search calls updateData on whichever instance is
     * current.
     */
    FilterAdapter filterAdapter;
    SearchView searchView;
    Button tvReset;
    LinearLayout llSearch;

    /**
     * Selections per category, read back from Preferences.filters before the clear and Back
     * handlers rewrite them; each is replaced by the list getSelected returns when its key is
     * present.
     */
    List<String> selectedSort = new ArrayList<>();
    List<String> selectedParty = new ArrayList<>();
    List<String> selectedBusinessType = new ArrayList<>();
    List<String> selectedCity = new ArrayList<>();
    List<String> selectedBeats = new ArrayList<>();
    List<String> selectedMore = new ArrayList<>();

    /**
     * Scratch lists that search clears and refills with the options matching the query, before
     * copying them into the filter lists.
     */
    List<String> selectedPartySaerch = new ArrayList<>();
    List<String> selectedBusinessTyoeSaerch = new ArrayList<>();
    List<String> selectedCitySaerch = new ArrayList<>();
    List<String> selectedBeatsSaerch = new ArrayList<>();

    /**
     * Option lists for the filter UI; search narrows the party, business, city and beat lists in
     * place, while each initial* copy keeps the full parsed list to match against.
     */
    List<String> filterPartyType = new ArrayList<>();
    List<String> initialPartyType = new ArrayList<>();
    List<String> filterBusinessType = new ArrayList<>();
    List<String> initialBType = new ArrayList<>();
    List<String> filterCities = new ArrayList<>();
    List<String> initialCities = new ArrayList<>();
    List<String> filterBeatsList = new ArrayList<>();
    List<String> initialBeats = new ArrayList<>();
    /**
     * More and Sort are never narrowed; their first entry serves as the default selection, so both
     * must hold at least one option.
     */
    List<String> filterMore = new ArrayList<>();
    List<String> filterSort = new ArrayList<>();

    /**
     * Settings for the four optional categories; a category is kept only when its setting is
     * non-null and isDefault is "1", and any lookup may return null.
     */
    ClientFieldSetting partyClientFieldSetting, businessClientFieldSetting, beatTypeField, cityTypeField;

    /**
     * Fallback label for the business-type entry, replaced in initView by the configured field's
     * display name when that field exists.
     */
    String businessTypeClientFieldName = "Business Type";
    private boolean isDemoMode = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_client_filter);

        MFunction.setMyTheme(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must be read before initClientFieldSetting, which picks built-in or stored settings from
        // this flag.
        isDemoMode = SharedPreManager.getBoolean("demo-mode", mContext);

        // Runs before initView because loadDefaultData, called from there, uses these settings to
        // decide which entries to keep.
        initClientFieldSetting();

        initView();

    }

    /**
     * In demo mode, builds four in-memory settings marked default so every optional category is
     * offered; otherwise looks each one up by field name, and the result may be null.
     */
    private void initClientFieldSetting() {
        if (isDemoMode) {

            partyClientFieldSetting = new ClientFieldSetting();
            partyClientFieldSetting.isDefault = "1";
            partyClientFieldSetting.display_name = "Party Type";

            businessClientFieldSetting = new ClientFieldSetting();
            businessClientFieldSetting.isDefault = "1";
            businessClientFieldSetting.display_name = "Business Type";

            beatTypeField = new ClientFieldSetting();
            beatTypeField.isDefault = "1";
            beatTypeField.display_name = "Beat";

            cityTypeField = new ClientFieldSetting();
            cityTypeField.isDefault = "1";
            cityTypeField.display_name = "City";

        } else {

            partyClientFieldSetting = ClientFieldSetting.findListByFieldNameFirst("client_type");
            businessClientFieldSetting = ClientFieldSetting.findListByFieldNameFirst("business_id");
            beatTypeField = ClientFieldSetting.findListByFieldNameFirst("beat");
            cityTypeField = ClientFieldSetting.findListByFieldNameFirst("city");

        }
    }

    private void initView() {

        filterRV = (RecyclerView) findViewById(R.id.filterRV);
        filterValuesRV = (RecyclerView) findViewById(R.id.filterValuesRV);
        searchView = (SearchView) findViewById(R.id.searchView);
        llSearch = (LinearLayout) findViewById(R.id.llSearch);

        // Also captured by the clear button handler, which gates the business entry on this field
        // rather than on businessClientFieldSetting.
        ClientFieldSetting businessTypeField = ClientFieldSetting.getBusinessTypeClientField();
        if (businessTypeField != null) {
            businessTypeClientFieldName = businessTypeField.display_name;
        }

        // Must fill Preferences.filters and the option lists before FilterAdapter is built from
        // the map below.
        loadDefaultData();

        searchView.setSubmitButtonEnabled(true);
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint(getString(R.string.text_search));
        // The search UI starts hidden; both views are handed to FilterAdapter.
        searchView.setVisibility(View.GONE);
        llSearch.setVisibility(View.GONE);

        // Every keystroke and every submit re-runs search, so the option lists follow the query as
        // it is typed; returning false leaves SearchView's default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                search(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                search(newText);
                return false;
            }
        });

        filterRV.setLayoutManager(new LinearLayoutManager(this));
        filterValuesRV.setLayoutManager(new LinearLayoutManager(this));
        filterAdapter = new FilterAdapter(getApplicationContext(), Preferences.filters
                , filterValuesRV, searchView, llSearch);
        filterRV.setAdapter(filterAdapter);
        filterValuesRV.setAdapter(new FilterValuesAdapter(getApplicationContext(), 0, true));

        Button clearB = findViewById(R.id.clearB);
        // For each offered category, keeps the selection only if it equals the whole option list
        // (same items, same order); otherwise party, beat, business and city get every option, and
        // sort and more get their first option. Example: options [A,B] and selection [A] give
        // [A,B].
        clearB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads keys 0 to 5 directly, while the writes below use the FilterModel.INDEX_
                // constants; a missing key leaves the previously held selection in place.
                FilterModel sortModel = Preferences.filters.get(0);
                FilterModel cust_model = Preferences.filters.get(1);
                FilterModel bus_model = Preferences.filters.get(2);
                FilterModel city_model = Preferences.filters.get(3);
                FilterModel beat_model = Preferences.filters.get(4);
                FilterModel more_model = Preferences.filters.get(5);

                if (sortModel != null) {
                    selectedSort = sortModel.getSelected();
                }
                if (cust_model != null) {
                    selectedParty = cust_model.getSelected();

                    Log.e("selecteVPT", "" + Arrays.toString(selectedParty.toArray()));
                }
                if (bus_model != null) {
                    selectedBusinessType = bus_model.getSelected();
                }
                if (city_model != null) {
                    selectedCity = city_model.getSelected();
                }

                if (beat_model != null) {
                    selectedBeats = beat_model.getSelected();
                }

                if (more_model != null) {
                    selectedMore = more_model.getSelected();
                }

                // filterSort.get(0) needs at least one sort option.
                if (selectedSort.equals(filterSort)) {
                    Preferences.filters.put(FilterModel.INDEX_SORT, new FilterModel("Sort", filterSort, selectedSort));
                } else {
                    Preferences.filters.put(FilterModel.INDEX_SORT,
                            new FilterModel("Sort", filterSort, new ArrayList<>(Arrays.asList(filterSort.get(0)))));
                }

                // Comparisons use the option lists as search left them. Example: full options
                // [A,B,C] narrowed to [A,B], and selection [A,B,C], are not equal, so the entry
                // gets a copy of [A,B].
                if (partyClientFieldSetting != null && partyClientFieldSetting.isDefault.equals("1")) {
                    if (selectedParty.equals(filterPartyType)) {
                        Preferences.filters.put(FilterModel.INDEX_PARTY_TYPE, new FilterModel(partyClientFieldSetting.display_name, filterPartyType, selectedParty));
                    } else {
                        Preferences.filters.put(FilterModel.INDEX_PARTY_TYPE,
                                new FilterModel(partyClientFieldSetting.display_name, filterPartyType, new ArrayList<>(filterPartyType)));
                    }
                }

                if (beatTypeField != null && beatTypeField.isDefault.equals("1")) {
                    if (selectedBeats.equals(filterBeatsList)) {
                        Preferences.filters.put(FilterModel.INDEX_BEATS, new FilterModel(beatTypeField.display_name, filterBeatsList, selectedBeats));
                    } else {
                        Preferences.filters.put(FilterModel.INDEX_BEATS,
                                new FilterModel(beatTypeField.display_name, filterBeatsList, new ArrayList<String>(filterBeatsList)));
                    }
                }

                // Uses the businessTypeField captured from initView, and its display name rather
                // than businessTypeClientFieldName.
                if (businessTypeField != null && businessTypeField.isDefault.equals("1")) {
                    String display_name = businessTypeField.display_name;
                    if (selectedBusinessType.equals(filterBusinessType)) {
                        Preferences.filters.put(FilterModel.INDEX_BUSINESS_TYPE, new FilterModel(display_name, filterBusinessType, selectedBusinessType));
                    } else {
                        Preferences.filters.put(FilterModel.INDEX_BUSINESS_TYPE, new FilterModel(display_name, filterBusinessType, new ArrayList<>(filterBusinessType)));
                    }
                }

                if (cityTypeField != null && cityTypeField.isDefault.equals("1")) {
                    if (selectedCity.equals(filterCities)) {
                        Preferences.filters.put(FilterModel.INDEX_CITIES, new FilterModel(cityTypeField.display_name, filterCities, selectedCity));
                    } else {
                        Preferences.filters.put(FilterModel.INDEX_CITIES,
                                new FilterModel(cityTypeField.display_name, filterCities, new ArrayList<String>(filterCities)));
                    }
                }

                if (selectedMore.equals(filterMore)) {
                    Preferences.filters.put(FilterModel.INDEX_MORE, new FilterModel("More", filterMore, selectedMore));
                } else {
                    Preferences.filters.put(FilterModel.INDEX_MORE,
                            new FilterModel("More", filterMore, new ArrayList<>(Arrays.asList(filterMore.get(0)))));
                }

                // Leaves without starting another screen; only the map entries written above carry
                // over.
                finish();
            }
        });

        Button applyB = findViewById(R.id.applyB);
        // Clears the query without submitting and drops focus before leaving.
        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing ActivityClientList in
        // the task. Preferences.filters is not rewritten here, unlike in the clear and Back
        // handlers.
        applyB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.setQuery("", false);
                searchView.clearFocus();
                startActivity(new Intent(ActivityClientFilter.this, ActivityClientList.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Adds the reset action handled in onOptionsItemSelected; returning true makes the menu
        // show.
        getMenuInflater().inflate(R.menu.activity_filter_reset, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The Up arrow finishes without the selection rewrite that onBackPressed performs.
            case android.R.id.home:
                finish();
                return true;
            // Puts every entry back to its default (sort and more to their first option, each
            // enabled field to all options, disabled fields removed), then builds new adapters so
            // both lists show the new entries.
            case R.id.action_filter_reset:

                searchView.setVisibility(View.GONE);
                // Setting an empty query fires the change listener, and every option contains the
                // empty string, so search refills the full option lists before the copies below
                // are taken.
                searchView.setQuery("", false);
                searchView.clearFocus();

                Preferences.filters.put(FilterModel.INDEX_SORT,
                        new FilterModel("Sort", filterSort, new ArrayList<>(Arrays.asList(filterSort.get(0)))));
                if (partyClientFieldSetting != null && partyClientFieldSetting.isDefault.equals("1")) {
                    Preferences.filters.put(FilterModel.INDEX_PARTY_TYPE,
                            new FilterModel(partyClientFieldSetting.display_name, filterPartyType, new ArrayList<>(filterPartyType)));
                } else {
                    Preferences.filters.remove(FilterModel.INDEX_PARTY_TYPE);
                }

                if (businessClientFieldSetting != null && businessClientFieldSetting.isDefault.equals("1")) {
                    // Labelled with businessTypeClientFieldName and gated on
                    // businessClientFieldSetting, unlike the clear handler.
                    Preferences.filters.put(FilterModel.INDEX_BUSINESS_TYPE,
                            new FilterModel(businessTypeClientFieldName, filterBusinessType, new ArrayList<>(filterBusinessType)));
                } else {
                    Preferences.filters.remove(FilterModel.INDEX_BUSINESS_TYPE);
                }

                if (cityTypeField != null && cityTypeField.isDefault.equals("1")) {
                    Preferences.filters.put(FilterModel.INDEX_CITIES,
                            new FilterModel(cityTypeField.display_name, filterCities, new ArrayList<>(filterCities)));
                } else {
                    Preferences.filters.remove(FilterModel.INDEX_CITIES);
                }

                if (beatTypeField != null && beatTypeField.isDefault.equals("1")) {
                    Preferences.filters.put(FilterModel.INDEX_BEATS,
                            new FilterModel(beatTypeField.display_name, filterBeatsList, new ArrayList<>(filterBeatsList)));
                } else {
                    Preferences.filters.remove(FilterModel.INDEX_BEATS);
                }

                Preferences.filters.put(FilterModel.INDEX_MORE,
                        new FilterModel("More", filterMore, new ArrayList<>(Arrays.asList(filterMore.get(0)))));

                // New layout managers and adapters, so no view keeps showing the entries that were
                // just replaced.
                filterRV.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                filterValuesRV.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                filterAdapter = new FilterAdapter(getApplicationContext(), Preferences.filters
                        , filterValuesRV, searchView, llSearch);
                filterRV.setAdapter(filterAdapter);
                filterValuesRV.setAdapter(new FilterValuesAdapter(getApplicationContext(), 0, true));

                Toast.makeText(this, R.string.text_filter_reset, Toast.LENGTH_SHORT).show();

                // Falls through to the shared return true, which marks the item as handled.
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Parses the six option lists with Gson, keeps full copies of four of them for search, then
     * brings each map entry in line with the field settings.
     */
    private void loadDefaultData() {

        Gson gson = new Gson();
        Type type = new TypeToken<List<String>>() {
        }.getType();
        filterPartyType = gson.fromJson(Constants.PARTY_FILTER, type);
        filterBusinessType = gson.fromJson(Constants.BUSINESS_FILTER, type);
        filterCities = gson.fromJson(Constants.CITY_FILTER, type);
        filterBeatsList = gson.fromJson(Constants.BEAT_FILTER, type);
        filterMore = gson.fromJson(Constants.MORE_FILTER, type);
        filterSort = gson.fromJson(Constants.SORT_FILTER, type);

        // Kept as separate copies because search clears and refills the filter lists and needs the
        // full originals to match against.
        initialBeats = new ArrayList<>(filterBeatsList);
        initialBType = new ArrayList<>(filterBusinessType);
        initialCities = new ArrayList<>(filterCities);
        initialPartyType = new ArrayList<>(filterPartyType);

        Log.e("init_pt", "" + Arrays.toString(initialPartyType.toArray()));

        // Earlier selections are read so that reopening the screen keeps them; a missing key
        // leaves that field's empty initial list.
        FilterModel cust_model = Preferences.filters.get(1);
        FilterModel bus_model = Preferences.filters.get(2);
        FilterModel city_model = Preferences.filters.get(3);
        FilterModel beat_model = Preferences.filters.get(4);

        if (cust_model != null) {
            selectedParty = cust_model.getSelected();

            Log.e("selectePT", "" + Arrays.toString(selectedParty.toArray()));
        }
        if (bus_model != null) {
            selectedBusinessType = bus_model.getSelected();
        }
        if (city_model != null) {
            selectedCity = city_model.getSelected();
        }

        if (beat_model != null) {
            selectedBeats = beat_model.getSelected();
        }

        // Sort and More are added with an empty selection only when absent; an existing entry is
        // left as it is.
        if (!Preferences.filters.containsKey(FilterModel.INDEX_SORT)) {
            Preferences.filters.put(FilterModel.INDEX_SORT, new FilterModel("Sort", filterSort, new ArrayList<String>()));
        }

        // For an enabled field, an existing entry is rebuilt with the freshly parsed options and
        // its earlier selection, and an absent one gets an empty selection; a disabled field's
        // entry is removed.
        if (partyClientFieldSetting != null && partyClientFieldSetting.isDefault.equals("1")) {
            if (!Preferences.filters.containsKey(FilterModel.INDEX_PARTY_TYPE)) {
                Preferences.filters.put(FilterModel.INDEX_PARTY_TYPE, new FilterModel(partyClientFieldSetting.display_name, filterPartyType, new ArrayList<String>()));
            } else {
                Preferences.filters.put(FilterModel.INDEX_PARTY_TYPE, new FilterModel(partyClientFieldSetting.display_name, filterPartyType, selectedParty));
            }
        } else {
            Preferences.filters.remove(FilterModel.INDEX_PARTY_TYPE);
        }

        if (businessClientFieldSetting != null && businessClientFieldSetting.isDefault.equals("1")) {
            if (!Preferences.filters.containsKey(FilterModel.INDEX_BUSINESS_TYPE)) {
                Preferences.filters.put(FilterModel.INDEX_BUSINESS_TYPE, new FilterModel(businessTypeClientFieldName, filterBusinessType, new ArrayList<String>()));
            } else {
                Preferences.filters.put(FilterModel.INDEX_BUSINESS_TYPE, new FilterModel(businessTypeClientFieldName, filterBusinessType, selectedBusinessType));
            }
        } else {
            Preferences.filters.remove(FilterModel.INDEX_BUSINESS_TYPE);
        }

        if (cityTypeField != null && cityTypeField.isDefault.equals("1")) {
            if (!Preferences.filters.containsKey(FilterModel.INDEX_CITIES)) {
                Preferences.filters.put(FilterModel.INDEX_CITIES, new FilterModel(cityTypeField.display_name, filterCities, new ArrayList<String>()));
            } else {
                Preferences.filters.put(FilterModel.INDEX_CITIES, new FilterModel(cityTypeField.display_name, filterCities, selectedCity));
            }
        } else {
            Preferences.filters.remove(FilterModel.INDEX_CITIES);
        }

        if (beatTypeField != null && beatTypeField.isDefault.equals("1")) {
            if (!Preferences.filters.containsKey(FilterModel.INDEX_BEATS)) {
                Preferences.filters.put(FilterModel.INDEX_BEATS, new FilterModel(beatTypeField.display_name, filterBeatsList, new ArrayList<String>()));
            } else {
                Preferences.filters.put(FilterModel.INDEX_BEATS, new FilterModel(beatTypeField.display_name, filterBeatsList, selectedBeats));
            }
        } else {
            Preferences.filters.remove(FilterModel.INDEX_BEATS);
        }

        if (!Preferences.filters.containsKey(FilterModel.INDEX_MORE)) {
            Preferences.filters.put(FilterModel.INDEX_MORE, new FilterModel("More", filterMore, new ArrayList<String>()));
        }

    }

    /**
     * Case-insensitive substring match of the query against each full list. Example: cities [Pune,
     * Mumbai] with "MU" give [Mumbai]. An empty query matches every option, which restores the
     * full lists. Sort and More are not searched.
     */
    private void search(String newText) {
        Log.e("TextShoes", newText);

        selectedPartySaerch.clear();
        selectedBusinessTyoeSaerch.clear();
        selectedCitySaerch.clear();
        selectedBeatsSaerch.clear();

        for (int i = 0; i < initialPartyType.size(); i++) {
            if (initialPartyType.get(i).toLowerCase().contains(newText.toLowerCase())) {
                selectedPartySaerch.add(initialPartyType.get(i));
            }
        }

        for (int i = 0; i < initialBType.size(); i++) {
            if (initialBType.get(i).toLowerCase().contains(newText.toLowerCase())) {
                selectedBusinessTyoeSaerch.add(initialBType.get(i));
            }
        }

        for (int i = 0; i < initialCities.size(); i++) {
            if (initialCities.get(i).toLowerCase().contains(newText.toLowerCase())) {
                selectedCitySaerch.add(initialCities.get(i));
            }
        }

        for (int i = 0; i < initialBeats.size(); i++) {
            if (initialBeats.get(i).toLowerCase().contains(newText.toLowerCase())) {
                selectedBeatsSaerch.add(initialBeats.get(i));
            }
        }


        // Refilled in place rather than reassigned, so every holder of these list objects sees the
        // narrowed options; the adapter is then told to refresh.
        filterPartyType.clear();
        filterPartyType.addAll(selectedPartySaerch);

        filterBusinessType.clear();
        filterBusinessType.addAll(selectedBusinessTyoeSaerch);

        filterCities.clear();
        filterCities.addAll(selectedCitySaerch);

        filterBeatsList.clear();
        filterBeatsList.addAll(selectedBeatsSaerch);

        filterAdapter.updateData();
    }

    /**
     * Same rewrite as the clear button, but applied to all four field categories whatever their
     * settings, with the fixed labels "Party Type", "Beats" and "Cities". An entry that
     * loadDefaultData removed is therefore put back. It finishes directly instead of calling
     * super.
     */
    @Override
    public void onBackPressed() {

        FilterModel sortModel = Preferences.filters.get(0);
        FilterModel cust_model = Preferences.filters.get(1);
        FilterModel bus_model = Preferences.filters.get(2);
        FilterModel city_model = Preferences.filters.get(3);
        FilterModel beat_model = Preferences.filters.get(4);
        FilterModel more_model = Preferences.filters.get(5);

        if (sortModel != null) {
            selectedSort = sortModel.getSelected();
        }
        if (cust_model != null) {
            selectedParty = cust_model.getSelected();
        }
        if (bus_model != null) {
            selectedBusinessType = bus_model.getSelected();
        }
        if (city_model != null) {
            selectedCity = city_model.getSelected();
        }

        if (beat_model != null) {
            selectedBeats = beat_model.getSelected();
        }

        if (more_model != null) {
            selectedMore = more_model.getSelected();
        }

        // Example: sort options [X,Y] and selection [Y] are not equal, so the selection becomes
        // [X].
        if (selectedSort.equals(filterSort)) {
            Preferences.filters.put(FilterModel.INDEX_SORT, new FilterModel("Sort", filterSort, selectedSort));
        } else {
            Preferences.filters.put(FilterModel.INDEX_SORT,
                    new FilterModel("Sort", filterSort, new ArrayList<>(Arrays.asList(filterSort.get(0)))));
        }

        // Compared with filterPartyType as search last left it; a mismatch selects a copy of every
        // current option.
        if (selectedParty.equals(filterPartyType)) {
            Preferences.filters.put(FilterModel.INDEX_PARTY_TYPE, new FilterModel("Party Type", filterPartyType, selectedParty));
        } else {
            Preferences.filters.put(FilterModel.INDEX_PARTY_TYPE,
                    new FilterModel("Party Type", filterPartyType, new ArrayList<>(filterPartyType)));
        }

        if (selectedBeats.equals(filterBeatsList)) {
            Preferences.filters.put(FilterModel.INDEX_BEATS, new FilterModel("Beats", filterBeatsList, selectedBeats));
        } else {
            Preferences.filters.put(FilterModel.INDEX_BEATS,
                    new FilterModel("Beats", filterBeatsList, new ArrayList<>(filterBeatsList)));
        }

        if (selectedBusinessType.equals(filterBusinessType)) {
            Preferences.filters.put(FilterModel.INDEX_BUSINESS_TYPE, new FilterModel(businessTypeClientFieldName, filterBusinessType, selectedBusinessType));
        } else {
            Preferences.filters.put(FilterModel.INDEX_BUSINESS_TYPE,
                    new FilterModel(businessTypeClientFieldName, filterBusinessType, new ArrayList<>(filterBusinessType)));
        }

        if (selectedCity.equals(filterCities)) {
            Preferences.filters.put(FilterModel.INDEX_CITIES, new FilterModel("Cities", filterCities, selectedCity));
        } else {
            Preferences.filters.put(FilterModel.INDEX_CITIES,
                    new FilterModel("Cities", filterCities, new ArrayList<>(filterCities)));
        }

        // filterMore.get(0) needs at least one More option.
        if (selectedMore.equals(filterMore)) {
            Preferences.filters.put(FilterModel.INDEX_MORE, new FilterModel("More", filterMore, selectedMore));
        } else {
            Preferences.filters.put(FilterModel.INDEX_MORE,
                    new FilterModel("More", filterMore, new ArrayList<>(Arrays.asList(filterMore.get(0)))));
        }

        // Ends the screen with the rewritten entries left in Preferences.filters.
        finish();
    }

}
