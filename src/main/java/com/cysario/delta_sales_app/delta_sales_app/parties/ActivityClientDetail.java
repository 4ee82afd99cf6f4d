/*
 * Shows one client's details as a swipeable set of tabs. The client arrives as a JSON string in
 * the launching intent; Gson parses it into a Client, and each tab fragment receives either that
 * raw string or the Client. In demo mode every tab in a fixed list is shown. Otherwise each tab
 * needs a company setting flag of "1" and, for most tabs, a view permission from
 * PermissionHandler. The same tab titles feed a pop-up shortcut list that jumps the pager to the
 * chosen page. The activity also listens for DownloadManager completion broadcasts and opens files
 * that were registered earlier through setDownloadId.
 */
package com.cysario.delta_sales_app.delta_sales_app.parties;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.ViewPagerAdapter;
import com.cysario.delta_sales_app.databinding.ActivityClientDetailBinding;
import com.cysario.delta_sales_app.delta_sales_app.fragment.FragmentAccountingDetail;
import com.cysario.delta_sales_app.delta_sales_app.fragment.FragmentClientCollection;
import com.cysario.delta_sales_app.delta_sales_app.fragment.FragmentClientExpense;
import com.cysario.delta_sales_app.delta_sales_app.fragment.FragmentClientFiles;
import com.cysario.delta_sales_app.delta_sales_app.fragment.FragmentClientImages;
import com.cysario.delta_sales_app.delta_sales_app.fragment.FragmentClientMeeting;
import com.cysario.delta_sales_app.delta_sales_app.fragment.FragmentClientNoOrder;
import com.cysario.delta_sales_app.delta_sales_app.fragment.FragmentClientOrder;
import com.cysario.delta_sales_app.delta_sales_app.fragment.FragmentClientOverview;
import com.cysario.delta_sales_app.delta_sales_app.fragment.FragmentClientReminder;
import com.cysario.delta_sales_app.delta_sales_app.fragment.FragmentClientStock;
import com.cysario.delta_sales_app.delta_sales_app.fragment.FragmentClientVisits;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.view.fragments.FragmentClientSummary;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.utility.GeneralUtil;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the interaction listener of each tab fragment that declares one. All of these
 * callbacks land in the single onFragmentInteraction method, which only logs.
 */
public class ActivityClientDetail extends BaseActivity implements
        FragmentClientOverview.OnFragmentInteractionListener,
        FragmentClientOrder.OnFragmentInteractionListener,
        FragmentClientCollection.OnFragmentInteractionListener,
        FragmentClientExpense.OnFragmentInteractionListener,
        FragmentClientVisits.OnFragmentInteractionListener,
        FragmentClientMeeting.OnFragmentInteractionListener,
        FragmentClientReminder.OnFragmentInteractionListener,
        FragmentClientNoOrder.OnFragmentInteractionListener,
        FragmentClientFiles.OnFragmentInteractionListener,
        FragmentClientImages.OnFragmentInteractionListener {
    private static final String TAG = "CLientDetail";
    private ActivityClientDetailBinding binding;

    public ActivityClientDetail() {
    }

    private Context mContext;
    /**
     * Replaced in onCreate by the Client parsed from the intent, before any tab is built.
     */
    private Client clientInfo = new Client();
    /**
     * Raw client JSON from the intent, passed unchanged to most tab fragments so that each can
     * read the fields it needs.
     */
    private String strOverview;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    /**
     * Maps a DownloadManager id, written as a decimal string (id 42 becomes "42"), to the local
     * File it downloads into. It is filled by setDownloadId and read by onDownloadComplete.
     */
    private HashMap<String, File> downloadMap;
    /**
     * Read from the "demo-mode" shared preference; it decides whether the tab set is fixed or
     * built from settings and permissions.
     */
    private boolean demoMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The launching intent must carry extras holding a Bundle under "bundle" with the client
        // JSON under "overview"; if either is absent, a null dereference follows.
        Bundle m = getIntent().getExtras();
        Bundle m1 = m.getBundle("bundle");
        strOverview = m1.getString("overview");
        Gson gson = new Gson();
        clientInfo = gson.fromJson(strOverview, Client.class);

        // Parsing runs before super.onCreate, so clientInfo is already set when the layout, title
        // and tabs are built below.
        super.onCreate(savedInstanceState);
        mContext = this;
        MFunction.setMyTheme(this);
        binding = ActivityClientDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        downloadMap = new HashMap<String, File>();
        demoMode = SharedPreManager.getBoolean("demo-mode", mContext);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // The up arrow is handled in onOptionsItemSelected, which finishes the activity.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(clientInfo.company_name);

        // Set up the ViewPager and attach the tabs to it.
        mViewPager = findViewById(R.id.container);
        mTabLayout = (TabLayout) findViewById(R.id.tlClient);
        // The tab strip is linked before any adapter exists; its tabs are filled once
        // setupViewPager or setupDemoViewPager sets the adapter.
        mTabLayout.setupWithViewPager(mViewPager);

        if (demoMode) {
            setupDemoViewPager(mViewPager);
        } else {
            setupViewPager(mViewPager);
        }
        // The registerReceiver overload that takes an export flag exists from API 33 (TIRAMISU);
        // earlier versions use the two-argument form. The receiver stays registered until
        // onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
        } else{
            registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

    /**
     * Adds all eleven tabs without checking settings or permissions, and always gives the overview
     * "1" as its second argument. allowedItemList is filled in the same order as the fragments, so
     * index i in the shortcut list is page i of the pager.
     */
    private void setupDemoViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        List<String> allowedItemList = new ArrayList<>();

        allowedItemList.add(getString(R.string.title_overview));
        allowedItemList.add(getString(R.string.title_orders));
        allowedItemList.add(getString(R.string.title_zero_orders));
        allowedItemList.add(getString(R.string.title_collections));
        allowedItemList.add(getString(R.string.title_expenses));
        allowedItemList.add(getString(R.string.title_stock));
        allowedItemList.add(getString(R.string.title_notes));
        allowedItemList.add(getString(R.string.title_activities));
        allowedItemList.add(getString(R.string.title_visits));
        allowedItemList.add(getString(R.string.title_files));
        allowedItemList.add(getString(R.string.title_images));

        adapter.addFragment(FragmentClientOverview.newInstance(strOverview, "1"), getString(R.string.title_overview));
        adapter.addFragment(FragmentClientOrder.newInstance(clientInfo.client_id, strOverview), getString(R.string.title_orders));
        adapter.addFragment(FragmentClientNoOrder.newInstance(clientInfo.client_id, strOverview), getString(R.string.title_zero_orders));
        adapter.addFragment(FragmentClientCollection.newInstance(clientInfo.client_id, strOverview), getString(R.string.title_collections));
        adapter.addFragment(FragmentClientExpense.newInstance(clientInfo.client_id, strOverview), getString(R.string.title_expenses));
        // Unlike the other tabs, the stock tab takes a Bundle holding client_id together with the
        // parsed Client, not the JSON string.
        Bundle bundle = new Bundle();
        bundle.putString("client_id", clientInfo.client_id);
        adapter.addFragment(FragmentClientStock.newInstance(bundle, clientInfo), getString(R.string.title_stock));
        adapter.addFragment(FragmentClientMeeting.newInstance(clientInfo.client_id, strOverview), getString(R.string.title_notes));
        adapter.addFragment(FragmentClientReminder.newInstance(clientInfo.client_id, strOverview), getString(R.string.title_activities));
        adapter.addFragment(FragmentClientVisits.newInstance(clientInfo.client_id, strOverview), getString(R.string.title_visits));
        adapter.addFragment(FragmentClientFiles.newInstance(clientInfo.client_id, strOverview), getString(R.string.title_files));
        adapter.addFragment(FragmentClientImages.newInstance(clientInfo.client_id, strOverview), getString(R.string.title_images));
        // The shortcut list is wired here, before the adapter is attached to the pager.
        setShortcutButton(allowedItemList);

        viewPager.setAdapter(adapter);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        // The toolbar up arrow closes this screen rather than navigating to a parent activity.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
        Log.i(TAG, "onFragmentInteraction: ");
    }

    /**
     * Builds only the tabs this company and user may see, in a fixed order. The overview always
     * comes first. The other tabs follow in a fixed sequence: orders, zero orders, collections,
     * expenses, stock, notes, activities, visits, files, images, summary and accounting. Each one
     * is skipped when its check fails.
     */
    private void setupViewPager(ViewPager viewPager) {
        //***** To dynamically toggle order,collection,notes,visits & metings based on role
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        String gCompanySetting = MFunction.getMyPrefVal("company_settings", mContext);
        JsonParser jsonParser = new JsonParser();
        // The company settings stored in preferences must be a JSON object; parse plus
        // getAsJsonObject throws if they are not.
        JsonObject jsonCompanySetting = jsonParser.parse(gCompanySetting).getAsJsonObject();
        List<String> allowedItemList = new ArrayList<>();

        allowedItemList.add(getString(R.string.title_overview));

        // Each flag needs the company setting to be exactly "1". TextUtils.equals returns false
        // for null, so a missing key hides the tab. For example, "orders":"1" with no
        // "order"/"view" permission leaves canShowOrders false.
        boolean canShowOrders = TextUtils.equals("1", MFunction.getStringVal(jsonCompanySetting,"orders")) && PermissionHandler.getPermissionStatus("order", "view");
        boolean canShowStock = TextUtils.equals("1", MFunction.getStringVal(jsonCompanySetting,"stock_report")) && PermissionHandler.getPermissionStatus("stock", "view");
        boolean canShowCollections = TextUtils.equals("1", MFunction.getStringVal(jsonCompanySetting,"collections")) && PermissionHandler.getPermissionStatus("collection", "view");
        boolean canShowNotes = TextUtils.equals("1", MFunction.getStringVal(jsonCompanySetting,"notes")) && PermissionHandler.getPermissionStatus("note", "view");
        boolean canShowExpenses = TextUtils.equals("1", MFunction.getStringVal(jsonCompanySetting,"expenses")) && PermissionHandler.getPermissionStatus("expense", "view");
        boolean canShowActivities = TextUtils.equals("1", MFunction.getStringVal(jsonCompanySetting,"activities")) && PermissionHandler.getPermissionStatus("activity", "view");
        // Analytics depends only on the company setting; no user permission is checked.
        boolean canShowAnalytics = TextUtils.equals("1", MFunction.getStringVal(jsonCompanySetting,"analytics"));
        boolean canShowZeroOrders = TextUtils.equals("1", MFunction.getStringVal(jsonCompanySetting,"zero_orders")) && PermissionHandler.getPermissionStatus("zeroorder", "view");
        boolean canShowVisits = TextUtils.equals("1", MFunction.getStringVal(jsonCompanySetting,"visit_module")) && PermissionHandler.getPermissionStatus("PartyVisit", "view");
        boolean canShowFiles = TextUtils.equals("1", MFunction.getStringVal(jsonCompanySetting,"party_files")) && PermissionHandler.getPermissionStatus("fileuploads", "view");
        boolean canShowImages = TextUtils.equals("1", MFunction.getStringVal(jsonCompanySetting,"party_images")) && PermissionHandler.getPermissionStatus("imageuploads", "view");

        //check party type permission
        if (PermissionHandler.getPartyTypePermissionStatus(MFunction.getClientType(clientInfo.client_type),"view")){
            adapter.addFragment(FragmentClientOverview.newInstance(strOverview,"1"), getString(R.string.title_overview));

        }else {
            adapter.addFragment(FragmentClientOverview.newInstance(strOverview,"0"), getString(R.string.title_overview));
        }

        if (canShowOrders) {
            adapter.addFragment(FragmentClientOrder.newInstance(clientInfo.client_id, strOverview), getString(R.string.title_orders));
            allowedItemList.add(getString(R.string.title_orders));
            // Zero orders is checked only inside the orders branch, so it never appears unless the
            // orders tab is shown as well.
            if (canShowZeroOrders) {
                adapter.addFragment(FragmentClientNoOrder.newInstance(clientInfo.client_id, strOverview), getString(R.string.title_zero_orders));
                allowedItemList.add(getString(R.string.title_zero_orders));
            }
        }
        // Each branch adds the title to allowedItemList and the fragment to the adapter, so list
        // index and page index stay equal. For example, with only collections and images allowed,
        // the pages are Overview 0, Collections 1 and Images 2, and tapping "Images" in the
        // shortcut list calls setCurrentItem(2).
        if (canShowCollections) {
            allowedItemList.add(getString(R.string.title_collections));
            adapter.addFragment(FragmentClientCollection.newInstance(clientInfo.client_id, strOverview), getString(R.string.title_collections));
        }
        if (canShowExpenses) {
            allowedItemList.add(getString(R.string.title_expenses));
            adapter.addFragment(FragmentClientExpense.newInstance(clientInfo.client_id, strOverview), getString(R.string.title_expenses));
        }
        if (canShowStock) {
            allowedItemList.add(getString(R.string.title_stock));
            Bundle bundle = new Bundle();
            bundle.putString("client_id", clientInfo.client_id);
            adapter.addFragment(FragmentClientStock.newInstance(bundle, clientInfo), getString(R.string.title_stock));
        }
        if (canShowNotes) {
            allowedItemList.add(getString(R.string.title_notes));
            adapter.addFragment(FragmentClientMeeting.newInstance(clientInfo.client_id, strOverview), getString(R.string.title_notes));
        }
        if (canShowActivities) {
            allowedItemList.add(getString(R.string.title_activities));
            adapter.addFragment(FragmentClientReminder.newInstance(clientInfo.client_id, strOverview), getString(R.string.title_activities));
        }
        if (canShowVisits) {
            allowedItemList.add(getString(R.string.title_visits));
            adapter.addFragment(FragmentClientVisits.newInstance(clientInfo.client_id, strOverview), getString(R.string.title_visits));
        }
        if (canShowFiles) {
            allowedItemList.add(getString(R.string.title_files));
            adapter.addFragment(FragmentClientFiles.newInstance(clientInfo.client_id, strOverview), getString(R.string.title_files));
        }
        if (canShowImages) {
            allowedItemList.add(getString(R.string.title_images));
            adapter.addFragment(FragmentClientImages.newInstance(clientInfo.client_id, strOverview), getString(R.string.title_images));
        }
        if (canShowAnalytics) {
            allowedItemList.add(getString(R.string.title_summary));
            // The summary tab receives the client id and an empty string, not the client JSON.
            adapter.addFragment(FragmentClientSummary.newInstance(clientInfo.client_id,""), getString(R.string.title_summary));
        }

        // Accounting is offered only when the client has a non-empty id and GeneralUtil approves
        // that id.
        if (!TextUtils.isEmpty(clientInfo.client_id)) {
            if (GeneralUtil.Companion.shouldShowAccounting(clientInfo.client_id)) {
                allowedItemList.add(getString(R.string.title_accounting));
                adapter.addFragment(FragmentAccountingDetail.newInstance(clientInfo), getString(R.string.title_accounting));
            }
        }
        setShortcutButton(allowedItemList);
        viewPager.setAdapter(adapter);
    }

    /**
     * Binds the title list to the shortcut ListView. Both the blurred backdrop and the show-list
     * button toggle the overlay, so tapping outside the list also closes it.
     */
    private void setShortcutButton(List<String> allowedItemList) {
        binding.blurredBackground.setOnClickListener(view -> toggleShorCutButtonView());
        binding.showList.setOnClickListener(view -> toggleShorCutButtonView());

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                mContext,
                android.R.layout.simple_list_item_1,
                allowedItemList
        );
        binding.lvNavItems.setAdapter(adapter);
        binding.lvNavItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The overlay is hidden before the page changes. The tapped position is used
                // directly as the pager index, which relies on allowedItemList matching the
                // adapter's page order.
                binding.lvNavItems.setVisibility(View.GONE);
                binding.blurredBackground.setVisibility(View.GONE);
                binding.container.setCurrentItem(position);
            }
        });
    }

    /**
     * Shows or hides the list and its backdrop together, so the two never end up in different
     * states.
     */
    private void toggleShorCutButtonView() {
        if (binding.lvNavItems.getVisibility() == View.VISIBLE) {
            binding.lvNavItems.setVisibility(View.GONE);
            binding.blurredBackground.setVisibility(View.GONE);
        } else {
            binding.lvNavItems.setVisibility(View.VISIBLE);
            binding.blurredBackground.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs for every download-complete broadcast it receives. The file is opened or an error is
     * reported only when the id is in downloadMap, so downloads never registered through
     * setDownloadId cause no visible action.
     */
    private BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //Fetching the download id received with the broadcast
            long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            File downloadedFile = downloadMap.get(String.valueOf(referenceId));
            //Querying the status of the finished download
            DownloadManager.Query query = new DownloadManager.Query();
            // The status query reads the same id extra, with 0 as its fallback, and filters
            // DownloadManager rows to that single download.
            query.setFilterById(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0));
            DownloadManager manager = (DownloadManager) context
                    .getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor cursor = manager.query(query);
            // moveToFirst is false when no row matches, for example after the download was
            // removed; in that case only the cursor is closed.
            if (cursor.moveToFirst()) {
                if (cursor.getCount() > 0) {
                    int status = cursor.getInt(cursor
                            .getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        if (downloadedFile != null) {
                            // A successful download is handed to MFunction.openNote together with
                            // its local File.
                            MFunction.openNote(downloadedFile, context);
                        }
                    } else {
                        // For a failed download, the DownloadManager reason code is logged, and
                        // the toast shows the error label followed by the file name.
                        int message = cursor.getInt(cursor
                                .getColumnIndex(DownloadManager.COLUMN_REASON));
                        if (downloadedFile != null) {
                            Toast.makeText(context, context.getString(R.string.label_download_error) + downloadedFile.getName(), Toast.LENGTH_SHORT).show();
                            Log.i(TAG, "onReceive: " + message);

                        }
                    }
                }
            }
            // Closes the cursor on every path through onReceive that reaches this point, whether
            // or not a row was found.
            cursor.close();
        }
    };

    /**
     * Call this with the id returned by DownloadManager.enqueue before that download finishes, or
     * the completion broadcast will not find its file. Registering the same id again replaces the
     * earlier File.
     */
    public void setDownloadId(long downloadId, File downloadedFile) {
        downloadMap.put(String.valueOf(downloadId), downloadedFile);
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate, so the receiver is never left attached after the
        // activity is gone.
        unregisterReceiver(onDownloadComplete);
        super.onDestroy();
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        public PlaceholderFragment() {
        }

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            // The section number is stored in the arguments bundle, which the framework keeps when
            // it recreates the fragment.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_detail_client, container, false);
            TextView textView = (TextView) rootView.findViewById(R.id.section_label);
            // Shows fixed text; the section number argument plays no part in what is displayed.
            textView.setText("Sample Name");
            return rootView;
        }
    }
}
