/*
 * Shows a list of NoOrderNew records in a RecyclerView, fed by OrderInactiveFragmentViewModel, and
 * lets the user narrow it by user, party and date filters and by a company-name search. Each time
 * the ViewModel's order LiveData changes, updateChanges sorts and filters the list on a background
 * thread, hands the result to the adapter as a DiffUtil result, and then rebuilds the three filter
 * models from the full list. The filter models, filteredOrders and the search box are shared
 * state: the filter activity replaces the models, filter() or filterByName() refill
 * filteredOrders, and search() narrows filteredOrders again as the query changes. Local broadcasts
 * from elsewhere in the app are forwarded to the ViewModel, which then pushes a new list through
 * the same observer.
 */
package com.cysario.delta_sales_app.mvvm.view.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.databinding.FragmentOrderActiveNewBinding;
import com.cysario.delta_sales_app.mvvm.Utils.FilterHelper;
import com.cysario.delta_sales_app.mvvm.Utils.NamingUtils;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.Utils.UIUtils;
import com.cysario.delta_sales_app.mvvm.ViewModels.OrderInactiveFragmentViewModel;
import com.cysario.delta_sales_app.mvvm.models.FilterModel;
import com.cysario.delta_sales_app.mvvm.models.NoOrderNew;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityAddInactiveOrder;
import com.cysario.delta_sales_app.mvvm.view.adapters.NewOrderListInactiveAdapter;
import com.cysario.delta_sales_app.orm.Beatplan;
import com.cysario.delta_sales_app.utility.CLog;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.cysario.delta_sales_app.utility.jobs.JobFetchNoOrders;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Registers itself as the search view's query listener, so each text change re-runs search() over
 * filteredOrders.
 */
public class NoOrderListPaginatedFragment extends Fragment implements SearchView.OnQueryTextListener {
    /**
     * Request code passed to FilterHelper.startFilterActivity and checked in onActivityResult to
     * recognise the filter screen's result.
     */
    private static final int REQUEST_FILTER = 200;
    private Context mContext;
    private OrderInactiveFragmentViewModel orderViewModel;
    private NewOrderListInactiveAdapter orderListAdapter;
    private FragmentOrderActiveNewBinding binding;
    /**
     * Orders that passed the active filters before the search query is applied. search() narrows
     * this list, so a new query never needs the filters to be run again.
     */
    private List<NoOrderNew> filteredOrders;
    /**
     * Starts true. It is replaced by the "filter_not_active" extra of each filter result and only
     * picks which filter icon setFilterIcon shows.
     */
    private boolean isFilterNotActive = true;
    private BroadcastReceiver orderBroadCastReceiver;
    /**
     * Holds the users, parties and date models at indices 0, 1 and 2, in that order. It stays
     * empty until the first non-empty list has been processed, and while it is empty updateChanges
     * uses filterByName instead of filter.
     */
    private List<FilterModel> filterModels;
    /**
     * Null until onCreateOptionsMenu runs. setFilterIcon needs it, so onActivityResult skips the
     * icon while it is null.
     */
    private Menu menu;
    private boolean demoMode;
    /**
     * Re-read from the company setting on every click of the add button rather than once.
     */
    boolean enable_max_visit_radius_with_client;

    public NoOrderListPaginatedFragment() {
        // Required empty public constructor
    }

    /**
     * Puts param1, param2, the date and the demo flag into the arguments bundle. onCreate reads
     * the demo flag back, so the fragment needs these arguments set before onCreate.
     */
    public static NoOrderListPaginatedFragment newInstance(String param1, String param2, List<Beatplan> beatplans, String date, boolean demoMode) {
        NoOrderListPaginatedFragment fragment = new NoOrderListPaginatedFragment();
        Bundle args = new Bundle();
        args.putString("fromBeatPlan", param1);
        args.putString("party", param2);
        args.putString("date", date);
        args.putBoolean("demo-mode", demoMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        filterModels = new ArrayList<>();

        filteredOrders = new ArrayList<>();
        // getArguments() must not be null here. A missing "demo-mode" key reads as false.
        demoMode = getArguments().getBoolean("demo-mode");
        // Every action is tested in its own if, but an intent has one action, so at most one
        // branch runs. The multiple-record actions pass the "id" extra on as a single ids string.
        // In demo mode only "noorder_saved" is registered, so only the first branch can fire.
        orderBroadCastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                CLog.Companion.d("Noorderchange","broadcast ");
                String data_id = intent.getStringExtra("id");
                String unique_id = intent.getStringExtra("unique_id");
                if(intent.getAction().equals("noorder_saved")){
                    CLog.Companion.d("Noorderchange","broadcast  saved");
                    addToViewModel(data_id,unique_id);
                }if(intent.getAction().equals("noorder_updated")){
                    CLog.Companion.d("Noorderchange","broadcast update");
                    updateViewModel(data_id,unique_id);
                }if(intent.getAction().equals("noorder_deleted")){
                    CLog.Companion.d("Noorderchange","broadcast delete");
                    removeFromViewModel(data_id,unique_id);
                }if(intent.getAction().equals("noorder_multiple_status_update")){
                    CLog.Companion.d("Noorderchange","broadcast multiple update");
                    updateMultipleViewModel(data_id);
                }if(intent.getAction().equals("noorder_multiple_save_update")){
                    CLog.Companion.d("Noorderchange","broadcast "+intent.getAction());
                    saveUpdateMultipleViewModel(data_id);
                }if(intent.getAction().equals("noorder_multiple_deleted")){
                    CLog.Companion.d("Noorderchange","broadcast "+intent.getAction());
                    deleteMultipleViewModel(data_id);
                }if(intent.getAction().equals("fetching_noorders")) {
                    CLog.Companion.d("Noorderchange","broadcast "+intent.getAction());
                    // A missing "state" extra counts as false and hides the progress layout.
                    boolean state = intent.getBooleanExtra("state", false);
                    if (state) {
                        showFetchingText();
                    } else {
                        hideFetchingText();
                    }
                }

            }
        };
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is kept so the filter icon can be changed later, when a filter result arrives.
        // setFilterIcon always changes item 0 of this menu.
        this.menu = menu;
        setFilterIcon();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_filter) {
            // The current models are passed as they are, which is an empty list if no orders have
            // been processed yet.
            FilterHelper.startFilterActivity(this, filterModels, REQUEST_FILTER);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
        // This context is used for toasts, preferences and the LocalBroadcastManager, including
        // the unregister call in onDestroyView.
        this.mContext = mContext;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = FragmentOrderActiveNewBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initUI creates orderListAdapter and the layout manager, and updateChanges dereferences
        // both, so initUI has to run before the observers below can deliver a list.
        initUI();
        orderViewModel = new ViewModelProvider(this).get(OrderInactiveFragmentViewModel.class);
        orderViewModel.init();
        orderViewModel.fetchLocalOrders();
        orderViewModel.getOrders().observe(getViewLifecycleOwner(), list -> {
            // A null list is skipped. Any other list is sorted in place by updateChanges.
            if(list!=null) {
                updateChanges(list);
            }
            // update RecyclerView
        });
        orderViewModel.getErrorMessage().observe(getViewLifecycleOwner(),error->{
            if(error!=null){
                // The error value "volley" is swapped for a connection message. Any other non-null
                // text is shown as it is.
                if(error.equals("volley")) {
                    Toast.makeText(mContext, "Could not get no orders, please check your connection", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // One receiver is registered once per action with a separate IntentFilter.
        // LocalBroadcastManager.unregisterReceiver in onDestroyView removes all of these
        // registrations together.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(orderBroadCastReceiver,
                new IntentFilter("noorder_saved"));
        // Demo mode skips every action except saves, including the fetch-progress updates.
        if(!demoMode) {
            LocalBroadcastManager.getInstance(mContext).registerReceiver(orderBroadCastReceiver,
                    new IntentFilter("fetching_noorders"));
            LocalBroadcastManager.getInstance(mContext).registerReceiver(orderBroadCastReceiver,
                    new IntentFilter("noorder_updated"));
            LocalBroadcastManager.getInstance(mContext).registerReceiver(orderBroadCastReceiver,
                    new IntentFilter("noorder_deleted"));
            LocalBroadcastManager.getInstance(mContext).registerReceiver(orderBroadCastReceiver,
                    new IntentFilter("noorder_multiple_status_update"));
            LocalBroadcastManager.getInstance(mContext).registerReceiver(orderBroadCastReceiver,
                    new IntentFilter("noorder_multiple_save_update"));
            LocalBroadcastManager.getInstance(mContext).registerReceiver(orderBroadCastReceiver,
                    new IntentFilter("noorder_multiple_deleted"));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The new filters are applied to the current orders before the icon is updated. Without a
        // menu the filters and the active flag are still stored; only the icon waits for the menu.
        if (requestCode == REQUEST_FILTER && resultCode == Activity.RESULT_OK && data != null) {
            // The filter screen's models replace the current ones completely. The following
            // updateChanges reuses their selections when it rebuilds the models.
            filterModels = FilterHelper.getFiltersFromResult(data);
            // Re-filters the list currently held by the LiveData rather than fetching it again.
            updateChanges(orderViewModel.getOrders().getValue());
            isFilterNotActive = data.getBooleanExtra("filter_not_active", false);
            if (menu == null) return;
            setFilterIcon();
        }
    }

    /**
     * Needs a non-null menu whose first item is the filter action.
     */
    private void setFilterIcon() {
        if (isFilterNotActive)
            menu.getItem(0).setIcon(R.drawable.filter_unchecked);
        else
            menu.getItem(0).setIcon(R.drawable.filter_checked);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver is unregistered when the view goes away. Broadcasts that arrive after this
        // no longer reach the ViewModel through this fragment.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(orderBroadCastReceiver);
    }

    private void hideFetchingText() {
        binding.layoutProgress.setVisibility(View.GONE);
    }

    private void showFetchingText() {
        binding.layoutProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Works on a new thread, and synchronized(this) locks the fragment, so overlapping calls run
     * one after another. The DiffUtil result is computed off the main thread and dispatched on the
     * UI thread. On the first call filterModels is empty, so filterByName shows only the user's
     * own orders, which matches the default "Me (name)" selection built afterwards.
     */
    private void updateChanges(List<NoOrderNew> orderBooks) {
        new Thread(() -> {
            synchronized (this) {
            Activity activity = getActivity();
            // Sorts the LiveData's own list in place before filtering, so both the adapter and the
            // filter values follow this order.
            Collections.sort(orderBooks, NoOrderNew.comparatorDateDesc);
            DiffUtil.DiffResult diffResult = filterModels.size() != 0 ?
                    orderListAdapter.addNewOrders(filter(orderBooks)) :
                    orderListAdapter.addNewOrders(filterByName(orderBooks));
            // If the fragment is detached, no update reaches the adapter, but the filter models
            // are still rebuilt below.
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    diffResult.dispatchUpdatesTo(orderListAdapter);
                    // The list is scrolled back to the top only when the user is near it. For
                    // example, with item 1 fully visible it scrolls to 0, and with item 10 it
                    // stays put. The value -1, meaning no item is fully visible, also counts as
                    // near the top.
                    if (((LinearLayoutManager) binding.rvOrder.getLayoutManager()).findFirstCompletelyVisibleItemPosition() < 3)
                        binding.rvOrder.smoothScrollToPosition(0);
                });
            }
            // Runs after filtering, so the new list's parties and users only show up as choices
            // from the next filter pass on.
            filterModels = getFilterModels(orderBooks);
            }
        }).start();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private List<NoOrderNew> filterByName(List<NoOrderNew> orderBooks) {
        // TextUtils.equals treats two nulls as equal, so with no stored name, orders with no
        // employee name are kept.
        String name = MFunction.getMyPrefVal("name", mContext);
        List<NoOrderNew> temp = new ArrayList<>(orderBooks);
        List<NoOrderNew> orders = new ArrayList<>();
        for (NoOrderNew order : temp) {
            if (TextUtils.equals(name, order.employee_name))
                orders.add(order);
        }
        // Records the result for search(). The returned list does not apply the current search
        // query.
        filteredOrders = orders;

        return orders;
    }

    /**
     * Builds the users, parties and date models from the orders. When models already exist, their
     * default and current selections are carried over by index 0, 1 and 2. When they are empty,
     * the defaults are "Me (name)", "All" and "All time".
     */
    private List<FilterModel> getFilterModels(List<NoOrderNew> orderBooks) {
        List<FilterModel> filterModels = new ArrayList<>();
        // An empty order list yields no models. The next update then falls back to filterByName
        // and the earlier selections are lost.
        if (orderBooks.isEmpty()) return filterModels;
        boolean isNewFilter = this.filterModels.isEmpty();
        String myName = MFunction.getMyPrefVal("name", mContext);

        FilterModel usersFilter = new FilterModel("Users", false, true, "Everyone");
        FilterModel partiesFilter = new FilterModel("Parties", false, true, "All");
        FilterModel datesFilter = new FilterModel("Date", true, false, null);

        // users filter
        List<String> usersFilterItemList = new ArrayList<>();
        usersFilterItemList.add("Everyone");
        // The current user appears under this label rather than by plain name. filter() maps the
        // label back to the name before matching.
        String selfName = "Me (" + myName + ")";
        usersFilterItemList.add(selfName);

        List<String> usersDefaultSelected = new ArrayList<>();
        if (isNewFilter) {
            usersDefaultSelected.add(selfName);
            usersFilter.setDefaultSelected(new ArrayList<>(usersDefaultSelected));
        } else {
            FilterModel temp = this.filterModels.get(0);
            usersFilter.setDefaultSelected(temp.getDefaultSelected());
            usersDefaultSelected.addAll(temp.getSelected());
        }

        // parties filter
        List<String> partiesFilterItemList = new ArrayList<>();
        partiesFilterItemList.add("All");

        List<String> partiesDefaultSelected = new ArrayList<>();
        if (isNewFilter) {
            partiesDefaultSelected.add("All");
            partiesFilter.setDefaultSelected(new ArrayList<>(partiesDefaultSelected));
        } else {
            FilterModel temp = this.filterModels.get(1);
            partiesFilter.setDefaultSelected(temp.getDefaultSelected());
            partiesDefaultSelected.addAll(temp.getSelected());
        }

        // dates filter
        List<String> datesFilterItemList = new ArrayList<>();
        datesFilterItemList.add("All time");
        datesFilterItemList.add("Custom");
        datesFilterItemList.add("Today");
        datesFilterItemList.add("Yesterday");
        datesFilterItemList.add("Last 7 days");
        datesFilterItemList.add("Last 30 days");

        List<String> dateDefaultSelected = new ArrayList<>();
        if (isNewFilter) {
            dateDefaultSelected.add("All time");
            datesFilter.setDefaultSelected(new ArrayList<>(dateDefaultSelected));
            // A fresh custom date filter, with no start or end set, is only created for new
            // models. Otherwise the previous range is kept.
            datesFilter.setCustomDateFilter(new FilterModel.CustomDateFilter("Custom"));
        } else {
            FilterModel temp = this.filterModels.get(2);
            datesFilter.setDefaultSelected(temp.getDefaultSelected());
            dateDefaultSelected.addAll(temp.getSelected());
            datesFilter.setCustomDateFilter(temp.getCustomDateFilter());
        }

        List<NoOrderNew> temp = new ArrayList<>(orderBooks);
        for (NoOrderNew order : temp) {
            if (order.client_company_name != null && !order.client_company_name.isEmpty()) {
                // Each distinct non-empty company is added once, in the order it first appears in
                // the sorted list.
                if (!partiesFilterItemList.contains(order.client_company_name))
                    partiesFilterItemList.add(order.client_company_name);

                // While the all-selection entry is selected, every company is also added to the
                // selection. That way parties that appear later stay matched by filter()'s
                // contains checks.
                if (partiesDefaultSelected.contains(partiesFilter.getAllSelectionFieldName()) &&
                        !partiesDefaultSelected.contains(order.client_company_name))
                    partiesDefaultSelected.add(order.client_company_name);
            }

            if (order.employee_name != null && !order.employee_name.isEmpty()) {
                // Other employees are listed by name, while the current user is left out because
                // the "Me (name)" label covers them. For example, with the name "Ann" and orders
                // by Ann and Bob, the values become Everyone, Me (Ann), Bob.
                if (!usersFilterItemList.contains(order.employee_name)
                        && !TextUtils.equals(order.employee_name, myName))
                    usersFilterItemList.add(order.employee_name);

                if (usersDefaultSelected.contains(usersFilter.getAllSelectionFieldName())
                        && !TextUtils.equals(order.employee_name, myName) &&
                        !usersDefaultSelected.contains(order.employee_name))
                    usersDefaultSelected.add(order.employee_name);
            }
        }

        usersFilter.setValues(usersFilterItemList);
        usersFilter.setSelected(usersDefaultSelected);

        partiesFilter.setSelected(partiesDefaultSelected);
        partiesFilter.setValues(partiesFilterItemList);

        datesFilter.setSelected(dateDefaultSelected);
        datesFilter.setValues(datesFilterItemList);

        // The order of these adds fixes the indices 0, 1 and 2 that filter() and the carry-over
        // above read.
        filterModels.add(usersFilter);
        filterModels.add(partiesFilter);
        filterModels.add(datesFilter);
        return filterModels;
    }

    // filter with user name, company and date selection
    private List<NoOrderNew> filter(List<NoOrderNew> newOrders) {
        String myName = MFunction.getMyPrefVal("name", mContext);
        // Today's midnight is the reference point that orderInDate compares order timestamps
        // against.
        Calendar todayCalendar = Calendar.getInstance(Locale.US);
        MFunction.setMidnight(todayCalendar);

        List<NoOrderNew> filtered = new ArrayList<>();
        List<NoOrderNew> unSearchedOrders = new ArrayList<>();

        List<NoOrderNew> orders = new ArrayList<>(newOrders);
        // The search query is applied in the same pass, so the returned list is already narrowed
        // by both the filters and the search.
        String searchQuery = binding.searchView.getQuery().toString().toLowerCase();

        FilterModel usersFilter = filterModels.get(0);
        FilterModel partiesFilter = filterModels.get(1);
        FilterModel datesFilter = filterModels.get(2);

        String selfName = "Me (" + myName + ")";
        // The plain user name is added to the models' own selected list for the length of this
        // pass, so that contains(order.employee_name) matches the user's orders. It is removed
        // again at the end.
        if (usersFilter.getSelected().indexOf(selfName) != -1)
            usersFilter.getSelected().add(myName);

        for (NoOrderNew order : orders) {
            String companyName = order.client_company_name == null ? "" : order.client_company_name;
            // An order is kept when both its user and its party either match a selected entry or
            // the all-selection entry is selected, and its date passes orderInDate.
            if ((usersFilter.getSelected().contains(usersFilter.getAllSelectionFieldName()) ||
                    usersFilter.getSelected().contains(order.employee_name)) &&
                    (partiesFilter.getSelected().contains(partiesFilter.getAllSelectionFieldName()) ||
                            partiesFilter.getSelected().contains(order.client_company_name))) {

                if (orderInDate(order.date, datesFilter.getSelected(), datesFilter.getCustomDateFilter(), todayCalendar)) {
                    unSearchedOrders.add(order);
                    // A null company is searched as "", so such orders only pass an empty query.
                    if (companyName.toLowerCase().contains(searchQuery))
                        filtered.add(order);
                }
            }
        }
        // Keeps the filtered but unsearched orders, so search() can apply a different query
        // without running the filters again.
        filteredOrders = unSearchedOrders;
        usersFilter.getSelected().remove(myName);
        return filtered;
    }

    /**
     * Only the first selected date option is used. An empty selection or "All time" accepts every
     * order, and an unknown option rejects it. Order timestamps are compared directly with the
     * calendar's milliseconds.
     */
    private boolean orderInDate(String order_date,
                                List<String> selectedDate,
                                FilterModel.CustomDateFilter customDateFilter,
                                Calendar todayCalendar) {

        if (selectedDate.size() == 0) return true;
        if (TextUtils.equals(selectedDate.get(0), "All time"))
            return true;

        // 24 × 60 × 60 × 1000 = 86,400,000 ms.
        long DAY_IN_MS = TimeUnit.DAYS.toMillis(1);

        long date = MFunction.getUnixTimestamp(order_date);
        String timeType = selectedDate.get(0);
        switch (timeType) {
            case "Today":
                // An exact match is required, so only timestamps that fall exactly on today's
                // midnight pass.
                if (todayCalendar.getTimeInMillis() == date)
                    return true;
                break;
            case "Yesterday":
                if (todayCalendar.getTimeInMillis() - DAY_IN_MS == date)
                    return true;
                break;
            case "Last 7 days":
                // The range is inclusive on both ends. With midnight T, a date of T − 3 days
                // passes, but a timestamp later today than T does not.
                if (date <= todayCalendar.getTimeInMillis() &&
                        date >= todayCalendar.getTimeInMillis() - (DAY_IN_MS * 7))
                    return true;
                break;
            case "Last 30 days":
                if (date <= todayCalendar.getTimeInMillis() &&
                        date >= todayCalendar.getTimeInMillis() - (DAY_IN_MS * 30))
                    return true;
                break;
            case "Custom":
                // If either end of the custom range is missing, every order passes. Otherwise both
                // bounds are inclusive.
                return customDateFilter.getEndDate() == null || customDateFilter.getEndDate().isEmpty() ||
                        customDateFilter.getStartDate() == null || customDateFilter.getStartDate().isEmpty() ||
                        (date <= MFunction.getUnixTimestamp(customDateFilter.getEndDate()) &&
                                date >= MFunction.getUnixTimestamp(customDateFilter.getStartDate()));
        }
        return false;
    }

    private void initUI() {
        binding.fabAddOrder.setVisibility(View.VISIBLE);

        binding.fabAddOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission for "zeroorder"/"create" is checked before anything else. Without
                // it, only a toast is shown.
                if (!PermissionHandler.getPermissionStatus("zeroorder", "create")) {
                    Toast.makeText(mContext, mContext.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Check-in is demanded only when the company setting equals "1". A missing setting
                // defaults to "0".
                enable_max_visit_radius_with_client=TextUtils.equals("1",MFunction.getCompanySetting("enable_salesman_to_party_radius",mContext,"0"));
                if(enable_max_visit_radius_with_client && !MFunction.isCheckin(mContext)){
                    UIUtils.showToast(mContext,getString(R.string.text_checkin_first));
                    return;
                }
                startActivity(new Intent(mContext, ActivityAddInactiveOrder.class));
            }
        });

        // The search view stays expanded, with a submit button, and this fragment listens to its
        // query changes.
        binding.searchView.setSubmitButtonEnabled(true);
        binding.searchView.setIconifiedByDefault(false);
        binding.searchView.setQueryHint("Search Zero Orders");
        binding.searchView.setOnClickListener(view -> binding.searchView.setIconified(false));
        binding.searchView.setOnQueryTextListener(this);

        binding.rvOrder.setHasFixedSize(true);
        binding.rvOrder.setNestedScrollingEnabled(true);

        // Predictive item animations are turned off for this list.
        binding.rvOrder.setLayoutManager(new LinearLayoutManager(mContext){
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        });

        // The adapter starts empty, and updateChanges fills it through addNewOrders.
        orderListAdapter = new NewOrderListInactiveAdapter(getActivity(), new ArrayList<>(), false);

        binding.rvOrder.setAdapter(orderListAdapter);

        // The first fetch of no-orders is started and its progress bar shown until it has finished, and only
        // when online. The "fetching_noorders" broadcast with state false hides it again.
        if(!demoMode && !SharedPreManager.getBoolean(NamingUtils.getDataFetchedName(NoOrderNew.class),mContext)){
            if(!MFunction.isInternetAvailable(mContext)){
                Toast.makeText(mContext, "Could not get no orders, please check your connection", Toast.LENGTH_SHORT).show();
            }else{
                showFetchingText();
                JobFetchNoOrders.scheduleJob();
            }
        }



    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView. Filtering already happens on
        // every text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        search();
        return false;
    }

    /**
     * Does a case-insensitive substring match on company names over filteredOrders. An empty query
     * keeps all of them, and "ac", for example, keeps "Acme". Unlike updateChanges, it replaces
     * the adapter's list through updateList instead of a DiffUtil result.
     */
    private void search() {
        List<NoOrderNew> list = new ArrayList<>();
        String searchQuery = binding.searchView.getQuery().toString().toLowerCase();
        for (NoOrderNew order : filteredOrders) {
            String companyName = order.client_company_name == null ? "" : order.client_company_name;
            if (companyName.toLowerCase().contains(searchQuery))
                list.add(order);
        }
        orderListAdapter.updateList(list);
    }
    /**
     * Each of these helpers passes the broadcast's id values unchanged to the ViewModel. The
     * LiveData observer then refreshes the list.
     */
    private void addToViewModel(String id,String unique_id){
        orderViewModel.addOrder(id,unique_id);
    }
    private void removeFromViewModel(String id,String unique_id){
        orderViewModel.removeOrder(id,unique_id);
    }
    private void updateViewModel(String id,String unique_id){
        orderViewModel.updateCurrentOrders(id, unique_id);
    }
    /**
     * The multiple-record variants receive the "id" extra as a single ids string.
     */
    private void updateMultipleViewModel(String ids){
        orderViewModel.updateOrders(ids);
    }
    private void saveUpdateMultipleViewModel(String ids){
        orderViewModel.saveUpdateOrders(ids);
    }
    private void deleteMultipleViewModel(String ids){
        orderViewModel.deleteOrders(ids);
    }


}
