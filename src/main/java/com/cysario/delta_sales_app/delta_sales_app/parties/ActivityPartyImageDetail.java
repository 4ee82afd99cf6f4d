/*
 * Shows the images stored locally for one folder in a two-column grid, and opens a slideshow
 * dialog at the tapped position. loadData queries the local rows and rebuilds the adapter, the
 * Image list for the slideshow and the touch listener. A local broadcast named "update_party_item"
 * runs loadData again. The floating button opens the add screen for the same folder when
 * permission and internet allow, and this screen closes.
 */
package com.cysario.delta_sales_app.delta_sales_app.parties;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.PartyImageItemListAdapter;
import com.cysario.delta_sales_app.delta_sales_app.SlideshowDialogFragment;
import com.cysario.delta_sales_app.model.Image;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.orm.PartyFileImageUploadedItems;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.List;

public class ActivityPartyImageDetail extends BaseActivity {

    RecyclerView recyclerViewImageItem;
    TextView textViewNoData;
    /**
     * Application context, used for toasts and connectivity checks.
     */
    private Context mContext;
    /**
     * Rows for this folder, replaced on each load; the floating button's visibility is set from
     * its size.
     */
    private List<PartyFileImageUploadedItems> partyFileImageUploadedItems = new ArrayList<>();
    private String folderName;
    /**
     * Slideshow entries in the same order as the adapter rows, so a tapped position indexes both.
     */
    ArrayList<Image> images;
    private String folderId;
    private String clientId;
    BroadcastReceiver updateItemListReceiver;
    /**
     * Kept so that a reload removes the old listener before adding a new one; otherwise taps would
     * open one slideshow per load.
     */
    private RecyclerView.OnItemTouchListener itemTouchListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getApplicationContext();
        setContentView(R.layout.activity_party_image_detail);
        //setup action bar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        folderName = getIntent().getStringExtra("folderName");
        setTitle(folderName);
        folderId = getIntent().getStringExtra("folderId");
        clientId = getIntent().getStringExtra("clientId");

        // Registered for as long as the activity lives and removed in onDestroy.
        updateItemListReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadData();
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(updateItemListReceiver,
                new IntentFilter("update_party_item"));

        recyclerViewImageItem = findViewById(R.id.list_view_party_image_items);
        textViewNoData = findViewById(R.id.no_data);
        // Rows are read from the local store, but only when online; offline, a message is shown
        // and the list stays empty.
        if (MFunction.isInternetAvailable(mContext)) {
            loadData();
        } else {
            textViewNoData.setVisibility(View.VISIBLE);
            textViewNoData.setText(R.string.text_no_internet_check_connectivity);
        }
        FloatingActionButton fab = findViewById(R.id.fab);
        // Checked once after the first load: 20 or more stored rows hide the button, matching the
        // add screen's limit of 20. Offline the list is empty, so the button shows.
        if (partyFileImageUploadedItems.size() >= 20) {
            fab.setVisibility(View.GONE);
        } else {
            fab.setVisibility(View.VISIBLE);
        }

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needs the "create" permission for "imageuploads" and a connection before the add
                // screen opens.
                if (PermissionHandler.getPermissionStatus("imageuploads", "create")) {
                    if (MFunction.isInternetAvailable(mContext)) {
                        Intent intent = new Intent(getApplicationContext(), ActivityPartyImageAdd.class);
                        // Uses the snake_case keys the add screen reads. Finishing here means a
                        // later successful upload opens a fresh detail screen.
                        intent.putExtra("folder_id", folderId);
                        intent.putExtra("client_id", clientId);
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

    }

    private void loadData() {
        images = new ArrayList<>();
        // Selects rows whose stored folder id equals folderId.
        partyFileImageUploadedItems = Select.from(PartyFileImageUploadedItems.class)
                .where(Condition.prop("uploadedfolderid").eq(folderId))
                .list();
        if (partyFileImageUploadedItems.size() > 0) {


        // A new adapter is set on each load, so the grid shows the rows just queried.
        recyclerViewImageItem.setHasFixedSize(true);
        recyclerViewImageItem.setNestedScrollingEnabled(true);
        recyclerViewImageItem.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        PartyImageItemListAdapter adapter = new PartyImageItemListAdapter(this, partyFileImageUploadedItems);
        recyclerViewImageItem.setAdapter(adapter);
        textViewNoData.setVisibility(View.GONE);


            // Rebuilt from the same rows the adapter shows, keeping positions aligned.
            images.clear();
            for (int i = 0; i < partyFileImageUploadedItems.size(); i++) {
                Image image = new Image();
                Log.i("check_images_det", "" + image);
                image.setName(partyFileImageUploadedItems.get(i).uploaded_original_file_name);
                image.setLarge(partyFileImageUploadedItems.get(i).uploaded_path);
                image.setImageId(partyFileImageUploadedItems.get(i).uploaded_item_id);
                image.setClientId(clientId);
                images.add(image);
            }

            if (itemTouchListener != null) {
                recyclerViewImageItem.removeOnItemTouchListener(itemTouchListener);
            }
            itemTouchListener = new PartyImageItemListAdapter.RecyclerTouchListener(getApplicationContext(), recyclerViewImageItem, new PartyImageItemListAdapter.ClickListener() {
                @Override
                public void onClick(View view, int position) {
                    Bundle bundle = new Bundle();
                    // The slideshow gets the whole list and starts at the tapped position.
                    bundle.putSerializable("images", images);
                    bundle.putInt("position", position);
                    bundle.putString("folderName", folderName);

                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    SlideshowDialogFragment newFragment = SlideshowDialogFragment.newInstance();
                    newFragment.setArguments(bundle);
                    newFragment.show(ft, "slideshow");

                }

                @Override
                public void onLongClick(View view, int position) {
                }
            });
            recyclerViewImageItem.addOnItemTouchListener(itemTouchListener);
        }else {
            // With no rows the grid is emptied, the no-data text is shown and a toast explains it.
            recyclerViewImageItem.setAdapter(null);
            textViewNoData.setVisibility(View.VISIBLE);
            Toast.makeText(mContext, R.string.text_no_files_uploaded, Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Closes on the up arrow and still passes the item to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so broadcasts no longer reach a destroyed
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateItemListReceiver);
    }
}
