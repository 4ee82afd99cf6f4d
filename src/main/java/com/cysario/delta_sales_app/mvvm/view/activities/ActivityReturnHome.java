/*
 * Lists the user's product returns with search, pull-to-refresh, a sync menu action and a button
 * to add a new return. A ReturnsViewModel owns the data and exposes four observed streams. A
 * status code drives the refresh spinner, error text becomes a toast, the returns list feeds the
 * adapter, and a flag shows or hides the add button. Search filters the ViewModel's current list
 * locally by party name without reloading, while refresh and sync ask the ViewModel to reload. A
 * local broadcast with action "return_update" triggers the same reload as a swipe.
 */
package com.cysario.delta_sales_app.mvvm.view.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.databinding.ActivityReturnsBinding;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.ViewModels.ReturnsViewModel;
import com.cysario.delta_sales_app.mvvm.models.Returns;
import com.cysario.delta_sales_app.mvvm.view.adapters.ReturnListAdapter;
import com.cysario.delta_sales_app.orm.Product;
import com.cysario.delta_sales_app.utility.MFunction;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ActivityReturnHome extends BaseDaggerActivity implements
        SearchView.OnQueryTextListener,
        SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener {

    @Inject
    @SuppressWarnings("WeakerAccess")
    ReturnListAdapter adapter;
    @Inject
    @SuppressWarnings("WeakerAccess")
    Context context;
    @SuppressWarnings("WeakerAccess")
    ActivityReturnsBinding binding;
    @SuppressWarnings("WeakerAccess")
    ReturnsViewModel viewModel;
    /**
     * Kept as a field so the same receiver instance can be unregistered in onDestroy.
     */
    BroadcastReceiver broadcastReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(ActivityReturnHome.this, R.layout.activity_returns);
        this.setTitle(R.string.returns);

        initUI();
        // The ViewModel is scoped to this activity, so after a configuration change the same
        // instance comes back and init is called on it again.
        viewModel = new ViewModelProvider(this).get(ReturnsViewModel.class);
        viewModel.init();
        // Codes: 0 starts the spinner, 1 and -1 both stop it, and any other value is ignored.
        viewModel.getStatus().observe(this, integer -> {
            if (integer != null) {
                switch (integer) {
                    case 1:
                        hideInProgress(true);
                        break;
                    case -1:
                        hideInProgress(false);
                        break;
                    case 0:
                        showInProgress();
                        break;
                }
            }
        });
        // The value "volley" is swapped for a connection message, and any other non-null text is
        // shown as is.
        viewModel.getErrorMessage().observe(ActivityReturnHome.this, s -> {
            Log.i(TAG, "Error : " + s);
            if (s != null) {
                if (!s.equals("volley")){
                    Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(context,"Could not get returns, please check your connection",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Each new list replaces the adapter contents, so a reload arriving during a search
        // overwrites the filtered results.
        viewModel.getReturnsData().observe(this, returns -> {
            if (returns != null) {
                Log.i(TAG, "Returns changed" + returns.size());
                adapter.updateList(returns);
            }
        });
        // The button starts hidden in initUI and only appears once this stream emits true.
        viewModel.getFabState().observe(this, aBoolean -> {
            if (aBoolean != null) {
                if (aBoolean) {
                    binding.fabAddReturns.show();
                } else {
                    binding.fabAddReturns.hide();
                }
            }
        });
        // Lets other screens request a refresh of this list by sending "return_update" through
        // LocalBroadcastManager. Each broadcast reloads just as a swipe does.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("return_update"))
                    onRefresh();
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("return_update"));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_orderlist_option, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_sync:
                // The view permission is checked before connectivity, so a user without the right
                // sees the denial even while offline.
                if (!PermissionHandler.getPermissionStatus("return", "view")) {
                    Toast.makeText(context, getString(R.string.permission_denied),
                            Toast.LENGTH_SHORT).show();
                    return true;
                }
                if (!MFunction.isInternetAvailable(context)) {
                    Toast.makeText(context, R.string.internet_not_available,
                            Toast.LENGTH_SHORT).show();
                    return true;
                }
                // The sync action passes true, while a swipe refresh passes false.
                viewModel.reloadData(true);
                return true;

            case android.R.id.home:
                this.finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Swipe refresh is disabled while a query is present. A reload would push the full list to
        // the adapter and replace the filtered view.
        if (newText.isEmpty()) {
            binding.swipeRefreshLayout.setEnabled(true);
        } else {
            binding.swipeRefreshLayout.setEnabled(false);
        }
        search(newText);
        return false;
    }

    @Override
    public void onRefresh() {
        viewModel.reloadData(false);
    }


    @SuppressWarnings("WeakerAccess")
    private void initUI() {
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        binding.svSubmitted.setSubmitButtonEnabled(true);
        binding.svSubmitted.setIconifiedByDefault(false);
        binding.svSubmitted.setQueryHint(this.getString(R.string.search_returns));
        binding.svSubmitted.setOnClickListener(view -> binding.svSubmitted.setIconified(false));
        // Clearing the query fires onQueryTextChange with an empty string, which restores the list
        // and re-enables swipe refresh.
        binding.svSubmitted.findViewById(R.id.search_close_btn).setOnClickListener(view -> clearSearchView());
        binding.svSubmitted.setOnQueryTextListener(this);
        binding.swipeRefreshLayout.setOnRefreshListener(this);
        // Hidden until the ViewModel's fab state says otherwise.
        binding.fabAddReturns.hide();
        binding.fabAddReturns.setOnClickListener(this);
        initRV();
    }

    @SuppressWarnings("WeakerAccess")
    private void search(String query) {
        List<Returns> returns = viewModel.getReturnsData().getValue();
        List<Returns> filteredReturn = new ArrayList<>();

        if (returns != null)
            for (Returns ord : returns) {
                if (ord.party_name != null)
                    if (ord.party_name
                            .toLowerCase().contains(query.toLowerCase())) {
                        filteredReturn.add(ord);
                    }
            }
        adapter.updateList(filteredReturn);
    }

    private void clearSearchView() {
        binding.svSubmitted.clearFocus();
        binding.svSubmitted.setQuery("", false);
    }

    private void hideInProgress(boolean success) {
        Log.i(TAG, "false");
        binding.swipeRefreshLayout.setRefreshing(false);
    }

    private void showInProgress() {
        Log.i(TAG, "true");
        binding.swipeRefreshLayout.setRefreshing(true);
    }

    @SuppressWarnings("WeakerAccess")
    public void initRV() {
        // setHasFixedSize only tells RecyclerView that item changes do not resize the list view
        // itself.
        binding.rvSubmittedList.setLayoutManager(new LinearLayoutManager(context));
        binding.rvSubmittedList.setHasFixedSize(true);
        binding.rvSubmittedList.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        // Opens the add screen only if the user has the create permission and at least one Product
        // row exists in the local Sugar database.
        if (view == binding.fabAddReturns) {
            if (!PermissionHandler.getPermissionStatus("return", "create")) {
                Toast.makeText(context, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                return;
            }
            if (SugarRecord.count(Product.class) == 0) {
                Toast.makeText(context, "Oops! no products found!", Toast.LENGTH_SHORT).show();
                return;
            }
            startActivity(new Intent(ActivityReturnHome.this, ActivityReturnAdd.class));
        }
    }

    private static final String TAG = "ActivityReturnHome";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver created in onCreate, so broadcasts cannot reach a destroyed
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }
}
