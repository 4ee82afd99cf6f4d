/*
 * Shows an order list screen whose ViewPager always holds an orders tab and, when a company
 * setting and a permission allow it, a second zero-orders tab configured from the launching
 * intent's extras. onCreate inflates the layout, builds the tabs through initUI and
 * setupViewPager, then wires an OrderViewModel whose status and error LiveData drive the
 * visibility of the pager, tabs and progress bar. The demo-mode flag is read from shared
 * preferences inside initUI, so it must run before anything that checks that flag.
 */
package com.cysario.delta_sales_app.mvvm.view.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.OrderPageAdapter;
import com.cysario.delta_sales_app.databinding.ActivityOrderAllListBinding;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.ViewModels.OrderViewModel;
import com.cysario.delta_sales_app.mvvm.view.fragments.NoOrderListPaginatedFragment;
import com.cysario.delta_sales_app.mvvm.view.fragments.OrderListPaginatedFragment;
import com.cysario.delta_sales_app.orm.DeliveryStatus;
import com.cysario.delta_sales_app.utility.CLog;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.orm.SugarRecord;

public class ActivityOrderListNew extends BaseDaggerActivity {
    private final static String TAG = "ActivityOrderListNew";
    private ActivityOrderAllListBinding binding;

    private Context mContext;

    /**
     * Stays false until initUI reads the "demo-mode" preference; both the delivery-status fetch
     * and every fragment instance depend on it.
     */
    private boolean demoMode=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before initUI, which reads the demo-mode preference through this context.
        mContext = this;
        binding = ActivityOrderAllListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Runs before the demo-mode check below, because that check relies on the value initUI
        // loads.
        initUI();
        OrderViewModel viewModel = new ViewModelProvider(this).get(OrderViewModel.class);
        viewModel.init();
        if(!demoMode) {
            // Delivery statuses are fetched only when not in demo mode and the local Sugar table
            // holds no rows, so a single cached row is enough to skip the network call.
            if (SugarRecord.count(DeliveryStatus.class) == 0) viewModel.getDeliveryStatus();
        }

        // Status 1 hides the pager and tabs behind the progress bar, 0 shows them again and -1
        // only hides the progress bar, leaving pager and tabs as they were; null or any other
        // value changes nothing.
        viewModel.getStatus().observe(this,integer -> {
            if (integer != null)
            switch (integer) {
                case 0: showMainLayout();break;
                case -1: hideProgressBar();break;
                case 1: hideMainLayout(); break;
            }
        });

        viewModel.getErrorMessage().observe(this, s -> {
            if (s != null) {
                // The literal "volley" marks a network failure and is replaced by a localized
                // delivery-status message; any other text is shown as it is.
                if(!s.equals("volley")){
                    Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(mContext, R.string.text_could_not_get_delivery_status_check_network, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_orderlist_new_options, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up arrow is consumed, by closing the screen; any other item returns false and
        // is left unhandled.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }

    private void initUI() {
        demoMode= SharedPreManager.getBoolean("demo-mode",mContext);
        setSupportActionBar(binding.toolbar);
        ActionBar ab=getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(R.string.text_all_orders);

        // The tab strip is linked to the pager before its adapter exists; the tabs are filled when
        // setupViewPager sets the adapter.
        binding.tlOrder.setupWithViewPager(binding.container);
        setupViewPager(binding.container);
    }

    /**
     * Page 0 is always the orders list; page 1 exists only when the company setting "zero_orders"
     * is "1" and the zeroorder/view permission is granted. The "bundle" extra takes precedence
     * over "unplanned", and each branch selects the mode string, party name and date handed to the
     * zero-orders fragment.
     */
    private void setupViewPager(ViewPager viewPager) {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        Bundle bundleUnPlanned = getIntent().getBundleExtra("unplanned");
        OrderPageAdapter adapter = new OrderPageAdapter(getSupportFragmentManager());
        adapter.addFragment(OrderListPaginatedFragment.newInstance(demoMode), getString(R.string.title_orders));

        boolean disPlayZeroOrderTab=MFunction.getCompanySetting("zero_orders", mContext).equals("1") &&
                PermissionHandler.getPermissionStatus("zeroorder", "view");

        if(disPlayZeroOrderTab) {
            if (bundle != null) {
                boolean fromBeatplan = bundle.getBoolean("fromBeatplan", false);
                boolean fromClient = bundle.getBoolean("fromClient", false);
                String clientName = bundle.getString("party");
                String date = bundle.getString("date");
                // fromBeatplan is checked before fromClient, so a bundle with both set gets the
                // beat-plan mode with its date; the client mode passes the party name but no date.
                if (fromBeatplan) {
                    adapter.addFragment(NoOrderListPaginatedFragment.newInstance("fromBeatPlan", clientName, null, date, demoMode), getString(R.string.title_zero_orders));
                } else if (fromClient) {
                    adapter.addFragment(NoOrderListPaginatedFragment.newInstance("fromClient", clientName, null, null, demoMode), getString(R.string.title_zero_orders));
                } else {
                    adapter.addFragment(NoOrderListPaginatedFragment.newInstance("val1", "val2", null, null, demoMode), getString(R.string.title_zero_orders));
                }
            } else if (bundleUnPlanned != null) {
                boolean fromBeatPlan2 = bundleUnPlanned.getBoolean("fromBeatplan2");
                if (fromBeatPlan2) {
                    adapter.addFragment(NoOrderListPaginatedFragment.newInstance("fromBeatPlan2", "", null, null, demoMode), getString(R.string.title_zero_orders));
                } else {
                    adapter.addFragment(NoOrderListPaginatedFragment.newInstance("val1", "val2", null, null, demoMode), getString(R.string.title_zero_orders));
                }
            } else {
                adapter.addFragment(NoOrderListPaginatedFragment.newInstance("val1", "val2", null, null, demoMode), getString(R.string.title_zero_orders));
            }
        }

        viewPager.setAdapter(adapter);
        if(disPlayZeroOrderTab){
            // Only applied when a second tab exists; 0 or a negative value leaves the first tab
            // selected.
            int pagePosition=getIntent().getIntExtra("pagePosition",0);
            CLog.Companion.d(TAG,"@setupViewPager pagePosition is "+pagePosition);
            if(pagePosition>0)viewPager.setCurrentItem(pagePosition);
        }

        // Runs after pagePosition and overrides it, so a beat-plan launch always lands on page 1;
        // with a single page, ViewPager clamps the request to page 0.
        if(bundle!=null) {
            boolean fromBeatplan=bundle.getBoolean("fromBeatplan");
            if(fromBeatplan)viewPager.setCurrentItem(1);
        } else if(bundleUnPlanned!=null){
            if(bundleUnPlanned.getBoolean("fromBeatplan2"))viewPager.setCurrentItem(1);
        }

    }

    /**
     * Used for status 1: hides the pager and tabs and shows only the progress bar.
     */
    private void hideMainLayout(){
        binding.container.setVisibility(View.GONE);
        binding.tlOrder.setVisibility(View.GONE);
        binding.mainProgressBar.setVisibility(View.VISIBLE);
    }
    private void showMainLayout(){
        binding.container.setVisibility(View.VISIBLE);
        binding.tlOrder.setVisibility(View.VISIBLE);
        binding.mainProgressBar.setVisibility(View.GONE);
    }
    /**
     * Used for status -1: unlike showMainLayout, it leaves pager and tab visibility as they were.
     */
    private void hideProgressBar(){
        binding.mainProgressBar.setVisibility(View.GONE);
    }
}
