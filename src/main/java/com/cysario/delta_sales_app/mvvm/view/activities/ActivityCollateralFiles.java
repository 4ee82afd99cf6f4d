/*
 * Shows the files of one collateral folder, named by the "folder_id" and "folder_name" intent
 * extras, in a searchable, pull-to-refresh list. onCreate binds the layout, wires the toolbar,
 * search view and list, then starts CollateralFilesViewModel for the folder and observes its file
 * list, status code and error message. Downloads are tracked in downloadMap: setDownloadId records
 * the target File for a DownloadManager id, and the completion receiver looks it up to open the
 * file on success or toast on failure. A local "update_files" broadcast or a swipe reloads the
 * folder. Both receivers are registered in onCreate and unregistered in onDestroy.
 */
package com.cysario.delta_sales_app.mvvm.view.activities;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.databinding.ActivityCollateralFilesBinding;
import com.cysario.delta_sales_app.mvvm.ViewModels.CollateralFilesViewModel;
import com.cysario.delta_sales_app.mvvm.models.CollateralFiles;
import com.cysario.delta_sales_app.mvvm.view.adapters.CollateralFilesAdapter;
import com.cysario.delta_sales_app.utility.MFunction;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public class ActivityCollateralFiles extends BaseDaggerActivity
        implements SearchView.OnQueryTextListener, SwipeRefreshLayout.OnRefreshListener {
    private final static String TAG = "ActivityCollateralFiles";

    /**
     * Both come from the intent and are null when the extra is absent; onRefresh skips reloading
     * when folderId is null.
     */
    String folderId, folderName;
    /**
     * Keys are the download id as a decimal string, e.g. id 42 is stored under "42"; setDownloadId
     * adds entries, onDownloadComplete reads them, and nothing removes them.
     */
    private HashMap<String, File> downloadMap;

    ActivityCollateralFilesBinding binding;
    CollateralFilesViewModel viewModel;

    /**
     * The same injected adapter is attached in initRV and refilled through updateList, both
     * directly and from search.
     */
    @Inject
    CollateralFilesAdapter adapter;
    @Inject
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_collateral_files);
        folderId = getIntent().getStringExtra("folder_id");
        folderName = getIntent().getStringExtra("folder_name");
        // Created before the download receiver is registered further down, because that receiver
        // reads the map.
        downloadMap = new HashMap<>();

        // Runs after setContentView because it reads views from binding, and before the view model
        // exists, since it only wires listeners.
        initUI();

        viewModel = new ViewModelProvider(this).get(CollateralFilesViewModel.class);
        viewModel.init(folderId);

        //observe models
        viewModel.getFiles().observe(this, list -> {
            if (list != null) {
                // Re-applies the typed filter so a reloaded list does not replace it. search reads
                // the LiveData's current value, which is this new list; e.g. query "pdf" over 10
                // files where 3 names contain "pdf" gives the adapter 3 rows. Visibility below is
                // chosen from the full list size, not the filtered one.
                CharSequence query = binding.svCollaterals.getQuery();
                if (query != null && query.length() > 0) {
                    search(query.toString());
                } else {
                    adapter.updateList(list);
                }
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
                    // Any other code leaves the refresh indicator as it is.
                    default:
                        break;
                }
            }
        });
        // The message is logged before the null check, so null values are logged too; the string
        // "volley" is swapped for a fixed connection message, anything else is shown as sent.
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


        // From API 33 the overload taking an export flag is used; older releases only have the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), RECEIVER_EXPORTED);
        } else {
            registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }

        // Receives only in-process broadcasts whose action is "update_files".
        LocalBroadcastManager.getInstance(ActivityCollateralFiles.this).registerReceiver(mBroadcastReceiver, new IntentFilter("update_files"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(onDownloadComplete);
        LocalBroadcastManager.getInstance(ActivityCollateralFiles.this).unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Reloads with the same arguments as a swipe; any exception from reloadData is swallowed so a
     * broadcast cannot crash the screen.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("update_files")) {
                if (viewModel != null)
                    try {
                        viewModel.reloadData(false, folderId);
                    } catch (Exception ignored) {

                    }
            }
        }
    };

    /**
     * Called from outside this class once a download is queued; notifyDataSetChanged makes every
     * row rebind after the map changes.
     */
    public void setDownloadId(long downloadID, File file) {
        downloadMap.put(String.valueOf(downloadID), file);
        adapter.notifyDataSetChanged();
    }

    private BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            // A missing extra yields -1, which no recorded entry uses, so myFile is null and
            // neither the open nor the failure toast happens.
            long dID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            File myFile = downloadMap.get(String.valueOf(dID));

            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0));
            DownloadManager dm = (DownloadManager) ctxt.getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor cursor = dm.query(query);

            // An empty cursor, for an id DownloadManager no longer knows, skips both branches; the
            // cursor is still closed below.
            if (cursor.moveToFirst() && cursor.getCount() > 0) {
                if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                    if (myFile != null) {
                        // Only downloads recorded through setDownloadId are opened; other
                        // successful downloads are ignored.
                        MFunction.openNote(myFile, ctxt);
                    }
                } else {
                    // The failure reason code is only logged, and only for a recorded file.
                    int reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
                    if (myFile != null) {
                        Toast.makeText(ctxt, "Could not download file: " + myFile.getName(), Toast.LENGTH_SHORT).show();
                        Log.i(TAG, "onReceive: " + reason);
                    }
                }
            }
            cursor.close();

            // Rows rebind after every completion broadcast this receiver gets, even for ids
            // missing from downloadMap.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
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
        // getSupportActionBar returns this toolbar once it has been set as the action bar, which
        // the next lines rely on.
        setSupportActionBar(binding.toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(folderName);

        binding.svCollaterals.setSubmitButtonEnabled(true);
        // Keeps the search field expanded instead of collapsed to an icon.
        binding.svCollaterals.setIconifiedByDefault(false);
        binding.svCollaterals.setQueryHint("Search files");
        binding.svCollaterals.setOnClickListener(view -> binding.svCollaterals.setIconified(false));
        View searchClose = binding.svCollaterals.findViewById(R.id.search_close_btn);
        // The close button clears the query without submitting; setQuery("", false) still fires
        // onQueryTextChange with "", which re-enables refresh and restores every file.
        searchClose.setOnClickListener(v -> clearSearchView());
        binding.svCollaterals.setOnQueryTextListener(this);
        initRV();

        binding.swipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initRV() {
        binding.rvCollaterals.setLayoutManager(new LinearLayoutManager(this));
        binding.rvCollaterals.setHasFixedSize(true);
        binding.rvCollaterals.setAdapter(adapter);
    }

    private void clearSearchView() {
        binding.svCollaterals.clearFocus();
        binding.svCollaterals.setQuery("", false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to SearchView's default handling; filtering already
        // happens on each text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Pull-to-refresh is off while a filter is active. A reload pushes the new list through
        // the files observer, which applies the current query again.
        if (newText.isEmpty()) {
            binding.swipeRefreshLayout.setEnabled(true);
        } else {
            binding.swipeRefreshLayout.setEnabled(false);
        }
        search(newText);
        return false;
    }

    /**
     * Case-insensitive substring match on file_name, e.g. query "pdf" matches "Brochure.PDF"; an
     * empty query matches every file, and a null list gives the adapter an empty list.
     */
    private void search(String queryString) {
        List<CollateralFiles> list = viewModel.getFiles().getValue();
        List<CollateralFiles> filteredList = new ArrayList<>();
        if (list != null) {
            for (CollateralFiles order : list) {
                if (order.file_name.toLowerCase().contains(queryString.toLowerCase())) {
                    filteredList.add(order);
                }
            }
        }

        adapter.updateList(filteredList);
    }

    @Override
    public void onRefresh() {
        // Same reload as the "update_files" broadcast.
        if (folderId != null) {
            viewModel.reloadData(false, folderId);
        }
    }
}
