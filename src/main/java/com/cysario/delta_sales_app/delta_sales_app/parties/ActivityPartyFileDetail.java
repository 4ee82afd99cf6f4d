/*
 * Lists the locally stored upload records for one party folder and filters them by original file
 * name as the user types. A floating button opens the add screen when the user has the create
 * permission and is online. The list reloads from the local database on a local
 * "update_party_item" broadcast and is rebuilt after each download-complete broadcast.
 * setDownloadId records which file a download id writes, so the completion receiver can open that
 * file or report a failure.
 */
package com.cysario.delta_sales_app.delta_sales_app.parties;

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
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.PartyFileListAdapter;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.orm.PartyFileImageUploadedItems;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityPartyFileDetail extends BaseActivity {
    private ListView listViewFiles;
    private SearchView svFileItems;
    private List<PartyFileImageUploadedItems> partyFileImageUploadedItems = new ArrayList<>();
    private String folderName;
    private String folderId;
    private Context mContext;
    /**
     * Registered for the local "update_party_item" action; it re-queries this folder's rows and
     * rebuilds the list.
     */
    BroadcastReceiver updateItemListReceiver;
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("update_files")) {

            }
        }
    };
    private String cliendId;
    PartyFileListAdapter partyFileListAdapter;

    /**
     * Maps a download id, stored as its decimal string, to the local file being written;
     * setDownloadId fills it and the completion receiver reads it.
     */
    private HashMap<String, File> downloadMap;
    private BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //Fetching the download id received with the broadcast
            long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // Null when no file was recorded for this id; then neither the file is opened nor the
            // failure toast shown.
            File file = downloadMap.get(String.valueOf(referenceId));
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0));
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor c = manager.query(query);
            if (c.moveToFirst()) {
                int columnCount = c.getCount();
                if (columnCount > 0) {
                    // A successful download is opened through MFunction.openNote; any other status
                    // shows a failure toast naming the file.
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        if (file != null) {
                            MFunction.openNote(file, context);
                        }
                    } else {
                        int reason = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
                        if (file != null) {
                            Toast.makeText(context, context.getString(R.string.text_open_failed) + file.getName(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
            c.close();
            // Rebuilt after every completion whatever the outcome, which also clears any active
            // search filter.
            setAdapterList();
        }
    };

    /**
     * Reads folderName, folderId and clientId, the keys the add screen sends after a successful
     * upload.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_file_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        folderName = getIntent().getStringExtra("folderName");
        setTitle(folderName);
        folderId = getIntent().getStringExtra("folderId");
        cliendId = getIntent().getStringExtra("clientId");
        mContext = getApplicationContext();
        downloadMap = new HashMap<>();
        updateItemListReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Same folder filter as the initial load below, so the list reflects rows saved
                // since the screen opened.
                Select select = (Select) Select.from(PartyFileImageUploadedItems.class).where(Condition.prop("uploadedfolderid").eq(folderId));
                partyFileImageUploadedItems = select.list();
                setAdapterList();
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(
                updateItemListReceiver, new IntentFilter("update_party_item"));
        svFileItems = (SearchView) findViewById(R.id.searchViewFile);
        listViewFiles = (ListView) findViewById(R.id.list_view_party_files_items);
        TextView no_data = (TextView) findViewById(R.id.no_data);
        // no_data is shown only when the folder has no rows at creation; later reloads do not
        // change its visibility.
        no_data.setVisibility(View.GONE);
        partyFileImageUploadedItems = Select.from(PartyFileImageUploadedItems.class).where(Condition.prop("uploadedfolderid").eq(this.folderId)).list();
        if (partyFileImageUploadedItems.size() > 0) {
            setAdapterList();
        } else {
            no_data.setVisibility(View.VISIBLE);
            listViewFiles.setVisibility(View.GONE);
        }

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needs both the fileuploads create permission and a connection. This screen
                // finishes, and the add screen starts a fresh one after a successful upload.
                if (PermissionHandler.getPermissionStatus("fileuploads", "create")) {
                    if (MFunction.isInternetAvailable(mContext)) {
                        Intent intent = new Intent(getApplicationContext(), ActivityPartyFileAdd.class);
                        intent.putExtra("folder_id", folderId);
                        intent.putExtra("client_id", cliendId);
                        intent.putExtra("folderName", folderName);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(mContext, R.string.no_internet_prevent_action, Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_LONG).show();
                }
            }
        });


        svFileItems.setSubmitButtonEnabled(true);
        svFileItems.setIconifiedByDefault(false);
        svFileItems.setQueryHint(getResources().getString(R.string.search_hint_folder_file));
        svFileItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                svFileItems.setIconified(false);
                fab.setVisibility(View.GONE);
            }
        });
        svFileItems.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.e("queryText", query);
                search(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // An empty query restores the full list and the add button; any other text filters
                // the list and hides the button.
                if (newText.isEmpty()) {
                    Log.i("here", newText);
                    fab.setVisibility(View.VISIBLE);
                    setAdapterList();
                } else {
                    Log.i("there", newText);
                    search(newText);
                    fab.setVisibility(View.GONE);
                }
                return false;
            }
        });
        // From API 33 the flagged registerReceiver overload is used, and RECEIVER_EXPORTED lets
        // the system's download-complete broadcast reach this receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mBroadcastReceiver, new IntentFilter("update_files"));

    }

    /**
     * Rebuilds the list from the full current rows, undoing any search filter.
     */
    private void setAdapterList() {
        partyFileListAdapter = new PartyFileListAdapter(mContext, partyFileImageUploadedItems, this, cliendId);
        listViewFiles.setAdapter(new PartyFileListAdapter(mContext, partyFileImageUploadedItems, this, cliendId));
    }

    /**
     * The key uses the same decimal-string form the completion receiver looks up.
     */
    public void setDownloadId(long id, File file) {
        downloadMap.put(String.valueOf(id), file);
        setAdapterList();
    }

    /**
     * Unregisters the download receiver and both local receivers, all of which were registered in
     * onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(onDownloadComplete);
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(mBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateItemListReceiver);
    }

    /**
     * The Up arrow finishes the screen before the default handling runs.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //called when the up affordance/carat in actionbar is pressed

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;


        }
        return super.onOptionsItemSelected(item);
    }

    /*our search functionalities*/
    public void search(String ss) {
        // Case-insensitive substring match on each row's original file name, e.g. "Rep" matches
        // "Q1_report". Only the adapter is replaced, and the stored rows stay whole, so clearing
        // the query restores them.
        List<PartyFileImageUploadedItems> simii = new ArrayList<>();
        String ssinlower = ss.toLowerCase();
        for (PartyFileImageUploadedItems s : partyFileImageUploadedItems) {
            String item = s.uploaded_original_file_name.toLowerCase();
            Log.i("itemName", "" + item);
            if (item.contains(ssinlower)) {
                simii.add(s);
            }
        }
        Log.i("hereSize", "" + simii.size());
        listViewFiles.setAdapter(new PartyFileListAdapter(mContext, simii, this, cliendId));
    }
}
