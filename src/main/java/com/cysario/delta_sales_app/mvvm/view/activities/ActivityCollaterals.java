/*
 * Lists collateral folders in a two-column grid with pull-to-refresh, a sync menu action and a
 * search field that opens ActivitySearchCollateral. onCreate binds the layout, wires the UI,
 * starts CollateralViewModel and observes its folder list, status code and error message; a local
 * "update_folders" broadcast triggers a reload. Opening search and the sync action both check
 * PermissionHandler for "collateral" and "view". Sync also needs connectivity and calls
 * reloadData(true), while swipe and broadcast call reloadData(false).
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

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.databinding.ActivityCollateralsBinding;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.ViewModels.CollateralViewModel;
import com.cysario.delta_sales_app.mvvm.models.CollateralFolder;
import com.cysario.delta_sales_app.mvvm.view.adapters.CollateralFolderAdapter;
import com.cysario.delta_sales_app.utility.MFunction;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ActivityCollaterals extends BaseDaggerActivity implements SwipeRefreshLayout.OnRefreshListener {
    private final static String TAG = "ActivityCollaterals";
    ActivityCollateralsBinding binding;
    CollateralViewModel viewModel;

    /**
     * The injected adapter is attached in initRV and replaced wholesale by each folder list.
     */
    @Inject
    CollateralFolderAdapter adapter;

    @Inject
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_collaterals);
        // Runs before the view model exists; it only wires listeners, and the swipe listener uses
        // viewModel only when a swipe happens after onCreate.
        initUI();


        viewModel = new ViewModelProvider(this).get(CollateralViewModel.class);
        viewModel.init();
        setTitle(R.string.collaterals);


        //observe models
        viewModel.getFolders().observe(this, list -> {
            if (list != null) {
                // The whole list goes to the adapter unfiltered; searching happens on another
                // screen.
                adapter.updateList(list);
                if (list.size() > 0) {
                    binding.rvCollaterals.setVisibility(View.VISIBLE);
                    binding.tvNothing.setVisibility(View.GONE);
                } else {
                    binding.rvCollaterals.setVisibility(View.GONE);
                    binding.tvNothing.setVisibility(View.VISIBLE);
                }
            }
        });

        // 0 shows the refresh indicator, 1 and -1 hide it
        viewModel.getStatus().observe(this, status -> {
            if (status != null) {
                switch (status) {
                    case 0:
                        showInProgress();
                        break;
                    case 1:
                        hideInProgress();
                        break;
                    case -1:
                        hideInProgress();
                        break;
                    // Any other code leaves the refresh indicator unchanged.
                    default:
                        break;
                }
            }
        });

        // The message is logged even when null; "volley" becomes a fixed connection message, other
        // strings are shown as received.
        viewModel.getErrorMessage().observe(this, message -> {
            Log.i(TAG, "Error : " + message);
            if (message != null) {
                if (message.equals("volley")) {
                    Toast.makeText(context, "Could not get folders, please check your connection", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Paired with the unregister call in onDestroy, so reloads stop once the activity is
        // destroyed.
        LocalBroadcastManager.getInstance(ActivityCollaterals.this).registerReceiver(mBroadcastReceiver, new IntentFilter("update_folders"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(ActivityCollaterals.this).unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Only NullPointerException is swallowed here; any other exception from reloadData propagates.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("update_folders")) {
                if (viewModel != null)
                    try {
                        viewModel.reloadData(false);
                    } catch (NullPointerException ignored) {

                    }
            }
        }
    };

    private void hideInProgress() {
        Log.i(TAG, "false");
        binding.swipeRefreshLayout.setRefreshing(false);
    }

    private void showInProgress() {
        Log.i(TAG, "true");
        binding.swipeRefreshLayout.setRefreshing(true);
    }


    private void initUI() {
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Tapping the search view opens ActivitySearchCollateral instead of filtering this grid,
        // and only with the "collateral"/"view" permission.
        binding.svCollaterals.setOnClickListener(click -> {
            if (PermissionHandler.getPermissionStatus("collateral", "view")) {
                startActivity(new Intent(context, ActivitySearchCollateral.class));
            } else {
                Toast.makeText(context, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
            }
        });

        initRV();
        binding.swipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initRV() {
        // Two folders per row.
        binding.rvCollaterals.setLayoutManager(new GridLayoutManager(this, 2));
        binding.rvCollaterals.setHasFixedSize(true);
        binding.rvCollaterals.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true shows the menu; its action_sync item is handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.activity_orderlist_option, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.action_sync) {
            // Permission is checked before connectivity, and each failure shows its own toast; the
            // event is consumed either way.
            if (PermissionHandler.getPermissionStatus("collateral", "view")) {
                if (MFunction.isInternetAvailable(context)) {
                    // true is passed only from this sync action; swipe and broadcast reloads pass
                    // false.
                    viewModel.reloadData(true);
                } else {
                    Toast.makeText(context, "Internet is not available", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void search(String queryString) {
        List<CollateralFolder> list = viewModel.getFolders().getValue();
        List<CollateralFolder> filteredList = new ArrayList<>();
        if (list != null) {
            for (CollateralFolder order : list) {
                if (order.folderName.toLowerCase().contains(queryString.toLowerCase())) {
                    filteredList.add(order);
                }
            }
        }

        adapter.updateList(filteredList);
    }

    @Override
    public void onRefresh() {
        // Swipe reload runs without the permission or connectivity checks that the sync action
        // applies.
        viewModel.reloadData(false);
    }
}
