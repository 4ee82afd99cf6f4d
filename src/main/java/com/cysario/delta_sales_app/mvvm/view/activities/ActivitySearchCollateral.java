/*
 * Lets the user filter collateral folders and files by name as they type, and opens a file once a
 * system download for it finishes. Typing reaches afterTextChanged, which either clears the
 * adapter or calls search; search filters the folder and file lists already held by the view model
 * and hands the matches and the full lists to the adapter. setDownloadId records which file each
 * download id belongs to in downloadMap. The receiver registered in onCreate looks that id up when
 * the download manager reports completion, and onDestroy unregisters it.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.databinding.ActivityCollateralSearchBinding;
import com.cysario.delta_sales_app.mvvm.ViewModels.CollateralSearchViewModel;
import com.cysario.delta_sales_app.mvvm.models.CollateralFiles;
import com.cysario.delta_sales_app.mvvm.models.CollateralFolder;
import com.cysario.delta_sales_app.mvvm.view.adapters.CollateralSearchAdapter;
import com.cysario.delta_sales_app.utility.MFunction;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public class ActivitySearchCollateral extends BaseDaggerActivity implements TextWatcher {
    ActivityCollateralSearchBinding binding;
    @Inject
    CollateralSearchAdapter adapter;
    @Inject
    Context context;
    CollateralSearchViewModel viewModel;
    private static final String TAG = "SearchCollateral";

    /**
     * Maps a download id, stored as its decimal string, to the local file that download writes.
     * setDownloadId fills it and the completion receiver reads it. It is created in onCreate
     * before the receiver is registered, so onReceive never sees it null.
     */
    private HashMap<String, File> downloadMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_collateral_search);
        downloadMap = new HashMap<>();
        initUI();
        // The view model is created after initUI, and init is called before its error message is
        // observed.
        viewModel = new ViewModelProvider(this).get(CollateralSearchViewModel.class);
        viewModel.init();
        // A message equal to "volley" is replaced by a generic toast, any other non-null message
        // is shown as is, and null shows nothing.
        viewModel.getErrorMessage().observe(this, errorMessage -> {
            Log.i(TAG, "Error : " + errorMessage);
            if (errorMessage != null){
                if (!errorMessage.equals("volley")){
                    Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Could not get files and folder", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // From API 33 a receiver registered at runtime must state whether it is exported, so the
        // three-argument overload with RECEIVER_EXPORTED is used there; older versions use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= 33){
            registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), RECEIVER_EXPORTED);
        } else {
            registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

    /**
     * Runs for every download-complete broadcast, including downloads not recorded through
     * setDownloadId. Those have no entry in downloadMap, so downloadedFile is null and only the
     * list refresh happens.
     */
    private BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields -1 here, while the query below falls back to 0.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            File downloadedFile = downloadMap.get(String.valueOf(downloadId));
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0));
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor cursor = manager.query(query);

            // Only the first row is read, because the query filters on a single id; an empty
            // cursor goes straight to close.
            if (cursor.moveToFirst() && cursor.getCount() > 0){
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status == DownloadManager.STATUS_SUCCESSFUL){
                    if (downloadedFile != null){
                        MFunction.openNote(downloadedFile, context);
                    }

                } else {
                    // COLUMN_REASON holds the download manager's reason code, which is logged
                    // rather than shown to the user.
                    int message = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
                    if (downloadedFile != null){
                        Toast.makeText(context, "Could not download file: " + downloadedFile.getName(), Toast.LENGTH_SHORT).show();
                        Log.i(TAG, "onReceive: " + message);
                    }

                }
            }
            cursor.close();
            // The list is redrawn after every completion broadcast, whether the download succeeded
            // or failed.
            if (adapter != null){
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onDestroy() {
        unregisterReceiver(onDownloadComplete);
        super.onDestroy();
    }

    /**
     * Takes the id the download manager returned for a download of file, so the completion
     * receiver can later open that file; the list is redrawn immediately.
     */
    public void setDownloadId(long downloadID, File file){
        downloadMap.put(String.valueOf(downloadID), file);
        adapter.notifyDataSetChanged();

    }

    /**
     * Sets the toolbar with an Up arrow, makes this activity the search field's text listener,
     * attaches the list and then focuses the search field.
     */
    private void initUI() {
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        binding.svCollaterals.addTextChangedListener(this);
        initRV();
        binding.svCollaterals.requestFocus();
    }

    private void initRV() {
        binding.rvCollaterals.setLayoutManager(new LinearLayoutManager(this));
        binding.rvCollaterals.setHasFixedSize(true);
        binding.rvCollaterals.setAdapter(adapter);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes the activity and consumes the event; any other item goes to the
        // superclass.
        switch (item.getItemId()){
            case android.R.id.home: {
                finish();
                break;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
        return true;
    }

    /**
     * Matching is a case-insensitive substring test done by lower-casing both sides, so "price"
     * matches a folder named "Annual Price List". A source list that is still null before the view
     * model loads is treated as empty.
     */
    private void search (String searchString){
        List<CollateralFolder> fetchedFolders = viewModel.getFolders().getValue();
        List<CollateralFiles> fetchedFiles = viewModel.getFiles().getValue();

        List<CollateralFolder> folders = new ArrayList<>();
        List<CollateralFiles> files = new ArrayList<>();

        if (fetchedFolders != null){
            for (CollateralFolder folder : fetchedFolders){
                if (folder.folderName.toLowerCase().contains(searchString.toLowerCase())){
                    folders.add(folder);
                }
            }
        }
        if (fetchedFiles != null){
            for (CollateralFiles file : fetchedFiles){
                if (file.file_name.toLowerCase().contains(searchString.toLowerCase())){
                    files.add(file);
                }
            }
        }
        // The adapter gets both the filtered matches and the full lists, and the full lists may be
        // null.
        adapter.updateData(folders, files, fetchedFolders, fetchedFiles);
        // The no-results label appears only when neither folders nor files match.
        if (files.size() == 0 && folders.size() == 0){
            binding.tvNothing.setVisibility(View.VISIBLE);
        } else {
            binding.tvNothing.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String searchText = s.toString();
        // Empty text shows the search hint, hides the no-results label and clears the list instead
        // of matching everything, so deleting the last character empties the results.
        if (searchText.isEmpty()){
            binding.tvSearch.setVisibility(View.VISIBLE);
            binding.tvNothing.setVisibility(View.INVISIBLE);
            adapter.clearData();
        } else {
            binding.tvSearch.setVisibility(View.INVISIBLE);
            search(searchText);
        }

    }
}
