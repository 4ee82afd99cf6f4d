/*
 * Lets the user pick which assigned-to, assigned-by, type and priority values filter the task
 * list, and keeps each choice in the static map Preferences.filtersAcitivity as an
 * ActivityFilterModel holding a label, the offered values and the selected values. On creation
 * loadDefaultData parses the value lists from JSON constants and seeds or refreshes that map, and
 * only then is ActivitiesFilterAdapter built over it. Typing in the search box narrows the offered
 * lists in place through search and asks the adapter to redraw. Apply opens ActivityTaskList, the
 * reset menu selects every value and rebuilds both lists, and clear and back first turn any
 * partial selection into a full one before closing.
 */
package com.cysario.delta_sales_app.delta_sales_app.activities;

import android.content.Intent;
import android.os.Bundle;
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
import com.cysario.delta_sales_app.adapter.ActivitiesFilterAdapter;
import com.cysario.delta_sales_app.adapter.ActivitiesFilterValuesAdapter;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.mvvm.Utils.global.Constants;
import com.cysario.delta_sales_app.orm.ActivityFilterModel;
import com.cysario.delta_sales_app.orm.Preferences;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ActivityActivitiesFilter extends BaseActivity{
    /**
     * Replaced by the reset menu; search calls updateData on whichever instance is current at the
     * time.
     */
    ActivitiesFilterAdapter filterAdapter;

    RecyclerView filterRV, filterValuesRV;
    SearchView searchView;
    LinearLayout llSearch;
    /**
     * Selections read back from the shared map's models; each starts as an empty list and stays
     * empty when the model for its category is missing.
     */
    List<String> selectedAssignedTo = new ArrayList<>();
    List<String> selectedAssignedBy = new ArrayList<>();
    List<String> selectedType = new ArrayList<>();
    List<String> selectedPriority = new ArrayList<>();


    //For default all filter data
    List<String> filterAssignedTo = new ArrayList<>();
    /**
     * Unfiltered copies of the offered values made in loadDefaultData; search always matches
     * against these, never against the filter* lists, so widening or clearing the query brings
     * values back.
     */
    List<String> initialAssignedTo = new ArrayList<>();
    List<String> filterAssignedBy = new ArrayList<>();
    List<String> initialAssignedBy = new ArrayList<>();
    List<String> filterType = new ArrayList<>();
    List<String> initialType = new ArrayList<>();
    List<String> filterPriority = new ArrayList<>();
    List<String> initialPriority = new ArrayList<>();
    List<String> filterMore = new ArrayList<>();
    //End For default all filter data


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activities_filter);
        MFunction.setMyTheme(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow reaches onOptionsItemSelected as android.R.id.home and only finishes,
        // without the selection check that clear and back run.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initView();
    }

    /**
     * Binds the views, seeds the shared map, wires the search box and builds both adapters, then
     * attaches the clear and apply buttons.
     */
    private void initView() {
        filterRV = findViewById(R.id.filterRV);
        filterValuesRV = findViewById(R.id.filterValuesRV);
        searchView = findViewById(R.id.searchView);
        llSearch = findViewById(R.id.llSearch);

        // Runs before the adapter is created so the map handed to it already holds all four
        // categories.
        loadDefaultData();


        searchView.setSubmitButtonEnabled(true);
        // Shows the search field expanded all the time instead of collapsed to an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint(getString(R.string.text_search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; filtering is
                // driven by text changes instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every keystroke re-filters the value lists.
                search(newText);
                return false;
            }
        });
        filterRV.setLayoutManager(new LinearLayoutManager(this));
        filterValuesRV.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the shared map plus the values list, search box and search row, so
        // category and value display are coordinated from there.
        filterAdapter = new ActivitiesFilterAdapter(getApplicationContext(), Preferences.filtersAcitivity, filterValuesRV,searchView,llSearch);
        filterRV.setAdapter(filterAdapter);
        // The values list starts with its own adapter until the category adapter drives it.
        filterValuesRV.setAdapter(new ActivitiesFilterValuesAdapter(getApplicationContext(), 0, false));
        Button clearB = findViewById(R.id.clearB);
        clearB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empties the query before the selections are checked and saved.
                searchView.setQuery("", false);
                // Models are read at keys 0 to 3; a null model leaves that category's selection as
                // it was last held.
                ActivityFilterModel activityFilterModel_assignedTo = Preferences.filtersAcitivity.get(0);
                ActivityFilterModel activityFilterModel_assignedBy = Preferences.filtersAcitivity.get(1);
                ActivityFilterModel activityFilterModel_type = Preferences.filtersAcitivity.get(2);
                ActivityFilterModel activityFilterModel_priority = Preferences.filtersAcitivity.get(3);

                if(activityFilterModel_assignedTo!=null)
                    selectedAssignedTo = activityFilterModel_assignedTo.getSelected();
                if(activityFilterModel_assignedBy!=null)
                    selectedAssignedBy = activityFilterModel_assignedBy.getSelected();
                if(activityFilterModel_type!=null)
                    selectedType = activityFilterModel_type.getSelected();
                if(activityFilterModel_priority!=null)
                    selectedPriority = activityFilterModel_priority.getSelected();

                //Checking if old selected  items are exists i.e.having same items included in filter data
                if(selectedAssignedTo.equals(filterAssignedTo))
                    Preferences.filtersAcitivity.put(ActivityFilterModel.INDEX_ASSIGNEDTO, new ActivityFilterModel("Assigned To", filterAssignedTo, selectedAssignedTo));
                else
                    Preferences.filtersAcitivity.put(ActivityFilterModel.INDEX_ASSIGNEDTO, new ActivityFilterModel("Assigned To", filterAssignedTo, new ArrayList<>(filterAssignedTo)));
                // As for assigned-to, each category keeps its selection only when it equals the
                // offered list exactly, element by element and in order; otherwise the selection
                // becomes a full copy. For example, type values [A, B, C] with only [A] selected
                // end with [A, B, C] selected, and [C, A, B] would be replaced too.
                if(selectedAssignedBy.equals(filterAssignedBy))
                    Preferences.filtersAcitivity.put(ActivityFilterModel.INDEX_ASSIGNEDBY, new ActivityFilterModel("Assigned By", filterAssignedBy, selectedAssignedBy));
                else
                    Preferences.filtersAcitivity.put(ActivityFilterModel.INDEX_ASSIGNEDBY, new ActivityFilterModel("Assigned By", filterAssignedBy, new ArrayList<>(filterAssignedBy)));
                if(selectedType.equals(filterType))
                    Preferences.filtersAcitivity.put(ActivityFilterModel.INDEX_TYPE, new ActivityFilterModel("Type", filterType, selectedType));
                else
                    Preferences.filtersAcitivity.put(ActivityFilterModel.INDEX_TYPE, new ActivityFilterModel("Type", filterType, new ArrayList<>(filterType)));
                if(selectedPriority.equals(filterPriority))
                    Preferences.filtersAcitivity.put(ActivityFilterModel.INDEX_PRIORITY, new ActivityFilterModel("Priority", filterPriority, selectedPriority));
                else
                    Preferences.filtersAcitivity.put(ActivityFilterModel.INDEX_PRIORITY, new ActivityFilterModel("Priority", filterPriority, new ArrayList<>(filterPriority)));
                // Closes the screen with every category either fully selected or left as it was.
                finish();
            }
        });
        Button applyB = findViewById(R.id.applyB);
        applyB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears and defocuses the search before leaving; the selections in the map are
                // left untouched.
                searchView.setQuery("", false);
                searchView.clearFocus();
                // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
                // ActivityTaskList instead of stacking a second one on top.
                Intent intent=new Intent(ActivityActivitiesFilter.this, ActivityTaskList.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) ;
                ActivityActivitiesFilter.this.startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Adds the reset action to the toolbar; returning true lets the menu show.
        getMenuInflater().inflate(R.menu.activity_filter_reset, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Reset selects every currently offered value in all four categories.
            case R.id.action_filter_reset:
                searchView.setQuery("", false);
                searchView.clearFocus();
                //For removing all selected filter data
                Preferences.filtersAcitivity.put(ActivityFilterModel.INDEX_ASSIGNEDTO, new ActivityFilterModel("Assigned To", filterAssignedTo, new ArrayList<>(filterAssignedTo)));
                Preferences.filtersAcitivity.put(ActivityFilterModel.INDEX_ASSIGNEDBY, new ActivityFilterModel("Assigned By", filterAssignedBy, new ArrayList<>(filterAssignedBy)));
                Preferences.filtersAcitivity.put(ActivityFilterModel.INDEX_TYPE, new ActivityFilterModel("Type", filterType, new ArrayList<>(filterType)));
                Preferences.filtersAcitivity.put(ActivityFilterModel.INDEX_PRIORITY, new ActivityFilterModel("Priority", filterPriority, new ArrayList<>(filterPriority)));
                //End For removing all selected filter data
                filterRV.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                filterValuesRV.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                filterAdapter = new ActivitiesFilterAdapter(getApplicationContext(), Preferences.filtersAcitivity, filterValuesRV,searchView,llSearch);
                filterRV.setAdapter(filterAdapter);
                filterValuesRV.setAdapter(new ActivitiesFilterValuesAdapter(getApplicationContext(), 0, false));
                Toast.makeText(this, R.string.text_filter_reset, Toast.LENGTH_SHORT).show();
                return true;
            // Up navigation simply closes the screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Keeps in each filter* list only the values from the matching initial* list that contain the
     * query, ignoring case, then has the adapter redraw.
     */
    private void search(String query){
        List<String> assignedTo = new ArrayList<>();
        List<String> assignedBy = new ArrayList<>();
        List<String> type = new ArrayList<>();
        List<String> priority = new ArrayList<>();

        for(int i=0;i<initialAssignedTo.size();i++){
            // Case is dropped on both sides, so a query of "HI" matches a value "High"; an empty
            // query matches every value and restores the full list.
            if(initialAssignedTo.get(i).toLowerCase().contains(query.toLowerCase())) {
                assignedTo.add(initialAssignedTo.get(i));
            }
        }
        for(int i=0;i<initialAssignedBy.size();i++){
            if(initialAssignedBy.get(i).toLowerCase().contains(query.toLowerCase())){
                assignedBy.add(initialAssignedBy.get(i));
            }
        }
        for(int i=0;i<initialType.size();i++){
            if(initialType.get(i).toLowerCase().contains(query.toLowerCase())) {
                type.add(initialType.get(i));
            }
        }
        for(int i=0;i<initialPriority.size();i++){
            if(initialPriority.get(i).toLowerCase().contains(query.toLowerCase())) {
                priority.add(initialPriority.get(i));
            }
        }
        // The lists are cleared and refilled rather than replaced, so they stay the same objects
        // that were passed to the ActivityFilterModel constructors.
        filterAssignedTo.clear();
        filterAssignedTo.addAll(assignedTo);
        filterAssignedBy.clear();
        filterAssignedBy.addAll(assignedBy);
        filterType.clear();
        filterType.addAll(type);
        filterPriority.clear();
        filterPriority.addAll(priority);
        // Redraw only after all four lists are rebuilt.
        filterAdapter.updateData();
    }

    /**
     * Parses the fixed value lists, snapshots them for search, and either keeps the existing
     * selections or seeds all of them as fully selected, depending on the "dataFrom" preference.
     */
    private void loadDefaultData() {  //For default fixed Data
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic List<String> type, which a plain
        // class literal cannot express because of erasure.
        Type listType = new TypeToken<List<String>>(){}.getType();
        filterAssignedTo = gson.fromJson(Constants.ACTIVITY_ASSIGNEDTO, listType);
        filterAssignedBy = gson.fromJson(Constants.ACTIVITY_ASSIGNEDBY, listType);
        filterType = gson.fromJson(Constants.ACTIVITY_TYPE, listType);
        filterPriority = gson.fromJson(Constants.ACTIVITY_PRIORITY, listType);
        filterMore = gson.fromJson(Constants.ACTIVITY_MORE, listType);

        //For initial assignment of all default filter data
        initialAssignedBy = new ArrayList<>(filterAssignedBy);
        // Snapshots taken before any search, while the filter* lists still hold every value.
        initialAssignedTo = new ArrayList<>(filterAssignedTo);
        initialType = new ArrayList<>(filterType);
        initialPriority = new ArrayList<>(filterPriority);

        // Existing selections are read before the map is rewritten below, so they can be carried
        // over.
        ActivityFilterModel activityFilterModel_assignedTo = Preferences.filtersAcitivity.get(0);
        ActivityFilterModel activityFilterModel_assignedBy = Preferences.filtersAcitivity.get(1);
        ActivityFilterModel activityFilterModel_type = Preferences.filtersAcitivity.get(2);
        ActivityFilterModel activityFilterModel_priority = Preferences.filtersAcitivity.get(3);

        if(activityFilterModel_assignedTo!=null)
            selectedAssignedTo = activityFilterModel_assignedTo.getSelected();
        if(activityFilterModel_assignedBy!=null)
            selectedAssignedBy = activityFilterModel_assignedBy.getSelected();
        if(activityFilterModel_type!=null)
            selectedType = activityFilterModel_type.getSelected();
        if(activityFilterModel_priority!=null)
            selectedPriority = activityFilterModel_priority.getSelected();

        // Once this method has run, the preference holds DATA_TYPE_FROM, so later opens take this
        // branch unless something else changes the value.
        String dataFrom = MFunction.getMyPrefVal("dataFrom", getApplicationContext());
        if(dataFrom.equalsIgnoreCase(Constants.DATA_TYPE_FROM)){
            MFunction.putMyPrefVal("dataFrom",Constants.DATA_TYPE_FROM,ActivityActivitiesFilter.this);
            // Each category gets the freshly parsed values; an absent key starts with an empty
            // selection, and a present key keeps the selection read above.
            if(!Preferences.filtersAcitivity.containsKey(ActivityFilterModel.INDEX_ASSIGNEDTO))
                Preferences.filtersAcitivity.put(ActivityFilterModel.INDEX_ASSIGNEDTO, new ActivityFilterModel("Assigned To", filterAssignedTo, new ArrayList<>()));
            else
                Preferences.filtersAcitivity.put(ActivityFilterModel.INDEX_ASSIGNEDTO, new ActivityFilterModel("Assigned To", filterAssignedTo, selectedAssignedTo));
            if(!Preferences.filtersAcitivity.containsKey(ActivityFilterModel.INDEX_ASSIGNEDBY))
                Preferences.filtersAcitivity.put(ActivityFilterModel.INDEX_ASSIGNEDBY, new ActivityFilterModel("Assigned By", filterAssignedBy, new ArrayList<>()));
            else
                Preferences.filtersAcitivity.put(ActivityFilterModel.INDEX_ASSIGNEDBY, new ActivityFilterModel("Assigned By", filterAssignedBy, selectedAssignedBy));
            if(!Preferences.filtersAcitivity.containsKey(ActivityFilterModel.INDEX_TYPE))
                Preferences.filtersAcitivity.put(ActivityFilterModel.INDEX_TYPE, new ActivityFilterModel("Type", filterType, new ArrayList<>()));
            else
                Preferences.filtersAcitivity.put(ActivityFilterModel.INDEX_TYPE, new ActivityFilterModel("Type", filterType, selectedType));
            if(!Preferences.filtersAcitivity.containsKey(ActivityFilterModel.INDEX_PRIORITY))
                Preferences.filtersAcitivity.put(ActivityFilterModel.INDEX_PRIORITY, new ActivityFilterModel("Priority", filterPriority, new ArrayList<>()));
            else
                Preferences.filtersAcitivity.put(ActivityFilterModel.INDEX_PRIORITY, new ActivityFilterModel("Priority", filterPriority, selectedPriority));
            // Skips the first-run seeding below.
            return;
        }
        // First-run path: records the preference so later opens keep their selections.
        MFunction.putMyPrefVal("dataFrom",Constants.DATA_TYPE_FROM,ActivityActivitiesFilter.this);

        // Drops any entries left from before, so the map holds only the four categories written
        // next.
        Preferences.filtersAcitivity.clear();

        // Every offered value starts selected; the selection is a separate copy, so clearing or
        // changing it leaves the offered list intact.
        Preferences.filtersAcitivity.put(ActivityFilterModel.INDEX_ASSIGNEDTO, new ActivityFilterModel("Assigned To", filterAssignedTo, new ArrayList<>(filterAssignedTo)));
        Preferences.filtersAcitivity.put(ActivityFilterModel.INDEX_ASSIGNEDBY, new ActivityFilterModel("Assigned By", filterAssignedBy, new ArrayList<>(filterAssignedBy)));

        Preferences.filtersAcitivity.put(ActivityFilterModel.INDEX_TYPE, new ActivityFilterModel("Type", filterType, new ArrayList<>(filterType)));

        Preferences.filtersAcitivity.put(ActivityFilterModel.INDEX_PRIORITY, new ActivityFilterModel("Priority", filterPriority, new ArrayList<>(filterPriority)));
    }

    /**
     * Back applies the same check as the clear button: clears the query, fills each partial
     * selection with every offered value, keeps the full ones, then finishes.
     */
    @Override
    public void onBackPressed() {
        searchView.setQuery("", false);
        ActivityFilterModel activityFilterModel_assignedTo = Preferences.filtersAcitivity.get(0);
        ActivityFilterModel activityFilterModel_assignedBy = Preferences.filtersAcitivity.get(1);
        ActivityFilterModel activityFilterModel_type = Preferences.filtersAcitivity.get(2);
        ActivityFilterModel activityFilterModel_priority = Preferences.filtersAcitivity.get(3);

        if(activityFilterModel_assignedTo!=null)
            selectedAssignedTo = activityFilterModel_assignedTo.getSelected();
        if(activityFilterModel_assignedBy!=null)
            selectedAssignedBy = activityFilterModel_assignedBy.getSelected();
        if(activityFilterModel_type!=null)
            selectedType = activityFilterModel_type.getSelected();
        if(activityFilterModel_priority!=null)
            selectedPriority = activityFilterModel_priority.getSelected();

        //Checking if old selected  items are exists i.e.having same items included in filter data
        if(selectedAssignedTo.equals(filterAssignedTo))
            Preferences.filtersAcitivity.put(ActivityFilterModel.INDEX_ASSIGNEDTO, new ActivityFilterModel("Assigned To", filterAssignedTo, selectedAssignedTo));
        else
            Preferences.filtersAcitivity.put(ActivityFilterModel.INDEX_ASSIGNEDTO, new ActivityFilterModel("Assigned To", filterAssignedTo, new ArrayList<>(filterAssignedTo)));
        // Same exact, order-sensitive comparison as the clear button, repeated for assigned-by,
        // type and priority.
        if(selectedAssignedBy.equals(filterAssignedBy))
            Preferences.filtersAcitivity.put(ActivityFilterModel.INDEX_ASSIGNEDBY, new ActivityFilterModel("Assigned By", filterAssignedBy, selectedAssignedBy));
        else
            Preferences.filtersAcitivity.put(ActivityFilterModel.INDEX_ASSIGNEDBY, new ActivityFilterModel("Assigned By", filterAssignedBy, new ArrayList<>(filterAssignedBy)));
        if(selectedType.equals(filterType))
            Preferences.filtersAcitivity.put(ActivityFilterModel.INDEX_TYPE, new ActivityFilterModel("Type", filterType, selectedType));
        else
            Preferences.filtersAcitivity.put(ActivityFilterModel.INDEX_TYPE, new ActivityFilterModel("Type", filterType, new ArrayList<>(filterType)));
        if(selectedPriority.equals(filterPriority))
            Preferences.filtersAcitivity.put(ActivityFilterModel.INDEX_PRIORITY, new ActivityFilterModel("Priority", filterPriority, selectedPriority));
        else
            Preferences.filtersAcitivity.put(ActivityFilterModel.INDEX_PRIORITY, new ActivityFilterModel("Priority", filterPriority, new ArrayList<>(filterPriority)));
        // Closes the screen after all four entries have been rewritten.
        finish();
    }
}
