/*
 * Lets the user change the selections of a list of filter groups passed in as JSON under
 * "filters". It returns the edited list with a flag telling whether every group still matches its
 * defaults. A list of group titles drives a list of values, which starts on the first group; the
 * search box narrows the values currently shown. Reset rebuilds every selection from its group's
 * defaults. Clear finishes without setting a result, so the caller gets RESULT_CANCELED.
 */
package com.cysario.delta_sales_app.mvvm.view.activities;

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
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.mvvm.models.FilterModel;
import com.cysario.delta_sales_app.mvvm.view.adapters.FilterTitleAdapter;
import com.cysario.delta_sales_app.mvvm.view.adapters.FilterValuesAdapter;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ActivityFilter  extends BaseActivity {
    private List<FilterModel> filterModels;
    private  RecyclerView filterTitleRv;
    private FilterTitleAdapter filterAdapter;
    private Gson gson;
    /**
     * The same type token parses the incoming extra and serializes the result, so the list keeps
     * the same shape in both directions.
     */
    private Type type;
    private RecyclerView filterValuesRV;
   private FilterValuesAdapter filterValuesAdapter;
   private SearchView searchView;
   private LinearLayout llSearch;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        MFunction.setMyTheme(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);



        // gson and type must be set before initView, because loadFilters uses both.
        gson=new Gson();
        type = new TypeToken<List<FilterModel>>() {}.getType();
        initView();

    }

    private void initView() {
        filterTitleRv=findViewById(R.id.filterRV);
        filterValuesRV=findViewById(R.id.filterValuesRV);
        searchView=findViewById(R.id.searchView);
        llSearch=findViewById(R.id.llSearch);

        // Must run before the adapters are built; the code below reads filterModels.get(0), so the
        // incoming list needs at least one group.
        loadFilters();
        searchView.setSubmitButtonEnabled(true);
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint(getString(R.string.text_search));


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit adds nothing, because filtering already happens on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                search(newText);

                return false;
            }
        });
        filterTitleRv.setLayoutManager(new LinearLayoutManager(this));
        filterValuesRV.setLayoutManager(new LinearLayoutManager(this));

        filterAdapter=new FilterTitleAdapter(mContext,filterModels,filterValuesRV,searchView,llSearch);
        filterValuesAdapter=new FilterValuesAdapter(mContext,filterModels.get(0));
        filterTitleRv.setAdapter(filterAdapter);

        filterValuesRV.setAdapter(filterValuesAdapter);
        // The search row is hidden when the first group is not searchable.
        if(!filterModels.get(0).isSearchable()){
            searchView.setVisibility(View.GONE);
            llSearch.setVisibility(View.GONE);
        }
        Button clearB=findViewById(R.id.clearB);
        Button applyB=findViewById(R.id.applyB);
        clearB.setOnClickListener(view -> {
            finish();
        });
        applyB.setOnClickListener(view -> {
            // Apply returns the whole list with its current selections and the default-state flag.
            String filters=gson.toJson(filterModels,type);
            Intent intent=new Intent();
            intent.putExtra("filters",filters);
            intent.putExtra("filter_not_active",isFilterNotActive());
            setResult(RESULT_OK,intent);
            finish();
        });

    }

    /**
     * A group counts as unchanged in three cases: both its default and its current selection
     * contain the all-option name; or the default has one entry, the selection has exactly two,
     * and the values hold the all option, which the selection contains along with the default
     * (e.g. default ["Open"], selected ["ALL","Open"]); or the selection has the same size as the
     * default and contains all of it. Any other group returns false, and an empty list returns
     * true.
     */
    private boolean isFilterNotActive() {
        for(FilterModel model: filterModels) {
            String all = model.getAllSelectionFieldName();
            List<String> des = model.getDefaultSelected();
            List<String> selected = model.getSelected();

            if (des.contains(all) && selected.contains(all)) {
                continue;
            }
            if (des.size() == 1 && selected.size() == 2 && model.getValues().contains(model.getAllSelectionFieldName())
                    && selected.contains(all) && selected.containsAll(des)) {
               continue;
            }
            if (des.size() == selected.size() && selected.containsAll(des)) {
                continue;
            }
            return false;
        }
        return true;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.activity_filter_reset, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.action_filter_reset) {
            searchView.setQuery("",false);
            searchView.clearFocus();
            resetFilters();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void resetFilters(){
        // Groups whose default includes the all option get every value selected; the others get
        // exactly their default entries.
        for (FilterModel model:
                filterModels) {
            model.getSelected().clear();
            List<String> des=model.getDefaultSelected();
            if (des.contains(model.getAllSelectionFieldName())) {
                model.getSelected().addAll(model.getValues());
            }else{
                model.getSelected().addAll(des);
            }
        }
        // The adapters are rebuilt so both lists show the restored selections, and the values pane
        // returns to the first group.
        filterAdapter=new FilterTitleAdapter(mContext,filterModels,filterValuesRV,searchView,llSearch);
        filterValuesAdapter=new FilterValuesAdapter(mContext,filterModels.get(0));
        filterTitleRv.setAdapter(filterAdapter);
        filterValuesRV.setAdapter(filterValuesAdapter);
        // Unlike onCreate, this also sets VISIBLE, because the row may have been hidden earlier.
        int searchVisibility = filterModels.get(0).isSearchable() ? View.VISIBLE : View.GONE;
        searchView.setVisibility(searchVisibility);
        llSearch.setVisibility(searchVisibility);

        Toast.makeText(this,"Filters have been reset",Toast.LENGTH_SHORT).show();
    }



    /**
     * Case-insensitive substring match over a copy of the adapter's current values, skipping
     * nulls. For example, "ord" keeps "Order" and "RECORD", and empty text keeps every non-null
     * value.
     */
    private void search(String newText) {
        FilterValuesAdapter adapter=(FilterValuesAdapter) filterValuesRV.getAdapter();
        List<String> values=new ArrayList<>();
        if(adapter!=null) {
            for(String s:new ArrayList<>(adapter.getValues())){
                if(s!=null&&newText!=null&&s.toLowerCase().contains(newText.toLowerCase())){
                    values.add(s);
                }
            }
            adapter.updateData(values);
        }
    }


    private void loadFilters() {
        String json=getIntent().getStringExtra("filters");
        // Parses the caller's JSON into the list that reset edits and Apply sends back.
        filterModels=gson.fromJson(json, type);
    }
}
