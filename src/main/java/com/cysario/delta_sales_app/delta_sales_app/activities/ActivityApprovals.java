/*
 * Builds the approvals screen: a toolbar with an up button and a TabLayout tied to a ViewPager
 * whose tabs are the approval fragments. onCreate picks one of two ways to fill the pager. In demo
 * mode it shows a fixed Leaves and Expense pair. Otherwise it shows each approval type that
 * company settings enable and the user's permissions allow. The nested fragment class builds a
 * single labelled view from a section-number argument.
 */
package com.cysario.delta_sales_app.delta_sales_app.activities;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.ViewPagerAdapter;
import com.cysario.delta_sales_app.delta_sales_app.fragment.FragmentApprovalExpense;
import com.cysario.delta_sales_app.delta_sales_app.fragment.FragmentApprovalLeave;
import com.cysario.delta_sales_app.delta_sales_app.fragment.FragmentApprovalTourplan;
import com.cysario.delta_sales_app.delta_sales_app.parties.ActivityClientDetail;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Implements the leave fragment's interaction callback so that fragment can report back to this
 * activity, which only logs the call.
 */
public class ActivityApprovals extends BaseActivity implements FragmentApprovalLeave.OnFragmentInteractionListener {

    private static final String TAG = "Approvals";

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    /**
     * Read once in onCreate from the shared preference "demo-mode" and decides which pager setup
     * runs.
     */
    private boolean demoMode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        // The theme is applied before setContentView so the inflated layout picks it up.
        MFunction.setMyTheme(mContext);
        setContentView(R.layout.activity_approvals);


        demoMode = SharedPreManager.getBoolean("demo-mode", mContext);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar mActionBar = getSupportActionBar();

        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setTitle(R.string.approvals);

        mViewPager = findViewById(R.id.container);
        mTabLayout = (TabLayout) findViewById(R.id.tlClient);

        // setupWithViewPager listens for adapter changes by default, so the tabs appear from the
        // adapter titles once either setup method below calls setAdapter.
        mTabLayout.setupWithViewPager(mViewPager);


        if (demoMode) {
            setupDemoViewPager(mViewPager);

        } else {
            setupViewPager(mViewPager);
        }


    }


    /**
     * Demo pager: always adds Leaves then Expense, in that tab order, without reading company
     * settings or permissions.
     */
    private void setupDemoViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        adapter.addFragment(FragmentApprovalLeave.newInstance(), "Leaves");
        adapter.addFragment(FragmentApprovalExpense.newInstance(), "Expense");

        viewPager.setAdapter(adapter);


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // The up arrow just closes this screen, returning to whatever is beneath it on the
                // back stack.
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
     * Adds a tab only when the company setting for that type is the string "1" and the user holds
     * both the "view" and "status" permissions for it. The && short-circuits, so permissions are
     * not checked for a disabled type. For example, with leaves "1", expenses "0", tour_plans "1"
     * and all permissions granted, the tabs are Leaves then Tourplan. If none qualify, the adapter
     * is empty and no tabs show.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        // Check menu access permission
        String company_settings = MFunction.getMyPrefVal("company_settings", mContext);
        // The saved "company_settings" preference is expected to be a JSON object string, and
        // parsing it throws on anything else.
        JsonObject companySettings = new JsonParser().parse(company_settings).getAsJsonObject();

        boolean isLeaveEnabled = TextUtils.equals("1", MFunction.getStringVal(companySettings, "leaves"));
        boolean isLeavePermission = isLeaveEnabled && PermissionHandler.getPermissionStatus("leave", "view")
                && PermissionHandler.getPermissionStatus("leave", "status");
        boolean isExpenseEnabled = TextUtils.equals("1", MFunction.getStringVal(companySettings, "expenses"));
        boolean isExpensePermission = isExpenseEnabled && PermissionHandler.getPermissionStatus("expense", "view")
                && PermissionHandler.getPermissionStatus("expense", "status");
        boolean isTourplanEnabled = TextUtils.equals("1", MFunction.getStringVal(companySettings, "tour_plans"));
        boolean isTourplanPermission = isTourplanEnabled && PermissionHandler.getPermissionStatus("tourplan", "view")
                && PermissionHandler.getPermissionStatus("tourplan", "status");

        // The order of these three checks fixes the tab order.
        if (isLeavePermission) {
            adapter.addFragment(FragmentApprovalLeave.newInstance(), "Leaves");

        }

        if (isExpensePermission) {
            adapter.addFragment(FragmentApprovalExpense.newInstance(), "Expenses");

        }

        if (isTourplanPermission) {
            adapter.addFragment(FragmentApprovalTourplan.newInstance(), "Tourplan");

        }


        viewPager.setAdapter(adapter);

    }

    @Override
    protected void onDestroy() {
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

        /**
         * Fragments need a public no-argument constructor so the system can recreate them;
         * arguments travel in the Bundle instead.
         */
        public PlaceholderFragment() {
        }

        /**
         * Returns a new {@link ActivityClientDetail.PlaceholderFragment} for the
         * given section number.
         */
        public static ActivityClientDetail.PlaceholderFragment newInstance(int sectionNumber) {
            ActivityClientDetail.PlaceholderFragment fragment = new ActivityClientDetail.PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The view is inflated with attachToRoot false because the fragment manager attaches
            // the returned root itself.
            View rootView = inflater.inflate(R.layout.fragment_detail_client, container, false);
            TextView textView = (TextView) rootView.findViewById(R.id.section_label);
            textView.setText("Mahen");
            return rootView;
        }
    }




}
