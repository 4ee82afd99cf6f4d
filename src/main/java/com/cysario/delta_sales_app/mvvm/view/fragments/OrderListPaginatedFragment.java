/*
 * Shows orders in a RecyclerView. By default only the orders whose employee name matches the
 * stored user name are shown, and the user can narrow them with a four-part filter screen and a
 * search box, or open a dialog to change an order's delivery status. Lists arrive from the
 * ViewModel's LiveData, and local broadcasts report saves, edits, deletes and fetch progress to
 * that ViewModel. Each list goes through updateChanges, which filters on a worker thread and then
 * diffs the result into the adapter on the UI thread. The filter models sit in a fixed index order
 * (users, parties, status, date) and are rebuilt from every list while keeping earlier selections;
 * they are handed to the filter screen under the fragment's own lock. filteredOrders holds the
 * last filtered list, so each keystroke in the search box narrows it without refiltering.
 */
package com.cysario.delta_sales_app.mvvm.view.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.databinding.DialogOrderStatusChangeBinding;
import com.cysario.delta_sales_app.databinding.FragmentOrderActiveNewBinding;
import com.cysario.delta_sales_app.delta_sales_app.orders.ActivityOrderAddNew;
import com.cysario.delta_sales_app.delta_sales_app.orders.OrderDetailUtil;
import com.cysario.delta_sales_app.mvvm.Utils.FilterHelper;
import com.cysario.delta_sales_app.mvvm.Utils.NamingUtils;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.Utils.UIUtils;
import com.cysario.delta_sales_app.mvvm.ViewModels.OrderActiveFragmentViewModel;
import com.cysario.delta_sales_app.mvvm.models.FilterModel;
import com.cysario.delta_sales_app.mvvm.models.OrderNew;
import com.cysario.delta_sales_app.mvvm.view.adapters.DeliveryStatusAdapter;
import com.cysario.delta_sales_app.mvvm.view.adapters.NewOrderListActiveAdapter;
import com.cysario.delta_sales_app.nepalidatepicker.NepaliDatePicker;
import com.cysario.delta_sales_app.orm.DeliveryStatus;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.orm.PartyType;
import com.cysario.delta_sales_app.utility.CLog;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.cysario.delta_sales_app.utility.jobs.JobFetchOrders;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Serves as its own search-text listener and as the adapter's callback when a status change is
 * requested for an order.
 */
public class OrderListPaginatedFragment extends Fragment implements SearchView.OnQueryTextListener,
        NewOrderListActiveAdapter.StatusUpdateRequestListener {

    /**
     * A single receiver handles every order action; it is built in onCreate, registered in
     * onViewCreated and unregistered in onDestroyView.
     */
    private BroadcastReceiver orderBroadCastReceiver;
    /**
     * Request code that onActivityResult matches to pick out the filter screen's result.
     */
    private static final int REQUEST_FILTER = 100;
    /**
     * Set in onAttach, which runs before onCreate, so onCreate can already read preferences
     * through it.
     */
    private Context mContext;
    private static final String TAG = OrderListPaginatedFragment.class.getSimpleName();
    private OrderActiveFragmentViewModel orderViewModel;
    /**
     * Once built it always has four entries in the order users, parties, status, date, and
     * filter() and getFilterModels read them by those indexes. It stays empty until the first list
     * has been processed, and while it is empty updateChanges falls back to filterByName.
     */
    private List<FilterModel> filterModels;
    /**
     * The last list that matched the filters before the search text was applied, or the own-name
     * list when no filter models exist yet. search() narrows this list on each keystroke.
     */
    private List<OrderNew> filteredOrders;
    /**
     * Starts true, so the unchecked filter icon shows until the filter screen reports otherwise.
     */
    private boolean isFilterNotActive = true;
    private NewOrderListActiveAdapter orderListAdapter;
    /**
     * Kept so the filter icon can be changed after the filter screen returns.
     */
    private Menu menu;
    private boolean showNepaliDate;
    private boolean demoMode;
    /**
     * Recomputed from the company setting on every tap of the add button.
     */
    boolean enable_max_visit_radius_with_client;
    private FragmentOrderActiveNewBinding binding;

    /**
     * Puts the demo flag into the arguments bundle under the "demo-mode" key.
     */
    public static OrderListPaginatedFragment newInstance(boolean mDemoMode) {
        OrderListPaginatedFragment fragment = new OrderListPaginatedFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("demo-mode", mDemoMode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        filterModels = new ArrayList<>();
        filteredOrders = new ArrayList<>();
        // Read once per creation; decides whether dispatch dates are shown and picked as Nepali or
        // English dates.
        showNepaliDate = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("use_nepali_date", false);
        // Demo mode limits the handled broadcasts to order_saved, skips the first server fetch,
        // blocks status changes and sorts by order number.
        demoMode = SharedPreManager.getBoolean("demo-mode", mContext);

        // Each action is compared against its own string, so an intent runs only the branch that
        // matches its action.
        orderBroadCastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // For the multiple-order actions the same "id" extra is passed on to the ViewModel
                // as it is; unique_id is used only by the single-order actions.
                String id = intent.getStringExtra("id");
                String unique_id = intent.getStringExtra("unique_id");
                if (intent.getAction().equals("order_saved")) {     //New Order Saved Broadcast
                    addToViewModel(id, unique_id);
                }
                if (intent.getAction().equals("order_updated")) {    //Existing order Edited Broadcast
                    updateViewModel(id, unique_id);
                }

                if (intent.getAction().equals("order_deleted")) {
                    removeFromViewModel(id, unique_id);
                }
                if (intent.getAction().equals("order_multiple_status_update")) {
                    updateMultipleViewModel(id);
                }
                if (intent.getAction().equals("order_multiple_save_update")) {
                    saveUpdateMultipleViewModel(id);
                }

                if (intent.getAction().equals("order_multiple_deleted")) {
                    deleteMultipleViewModel(id);
                }

                if (intent.getAction().equals("fetching_orders")) {
                    // A missing "state" extra counts as false and hides the progress layout.
                    if (intent.getBooleanExtra("state", false)) {
                        showFetchingText();
                    } else {
                        hideFetchingText();
                    }
                }
                // After a client is deleted, the local orders are reloaded and the list and error
                // observers are attached again, so the reloaded value reaches updateChanges.
                if (intent.getAction().equals("update_orderlist_clientdelete")) {
                    orderViewModel.fetchLocalOrders();
                    orderViewModel.getOrders().observe(getViewLifecycleOwner(), data -> {
                        if (data != null) {
                            updateChanges(data);
                        }
                    });
                    orderViewModel.getErrorMessage().observe(getViewLifecycleOwner(), error -> {
                        if (error != null) {
                            // The "volley" marker is replaced by the localized network message;
                            // any other text is shown as it arrived.
                            if (!error.equals("volley"))
                                Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                            else
                                Toast.makeText(mContext, R.string.text_could_not_get_order_check_network, Toast.LENGTH_SHORT).show();

                        }
                    });

                }


            }
        };

    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, @NonNull final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        this.menu = menu;
        setFilterIcon();
    }

    /**
     * Treats the first item of the menu as the filter action; isFilterNotActive picks the
     * unchecked or the checked drawable.
     */
    private void setFilterIcon() {
        if (isFilterNotActive)
            menu.getItem(0).setIcon(R.drawable.filter_unchecked);
        else
            menu.getItem(0).setIcon(R.drawable.filter_checked);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The lock is the fragment itself, the same monitor the background update holds, so the
        // models are handed to the filter screen only between rebuilds.
        if (item.getItemId() == R.id.action_filter)
            synchronized (this) {
                FilterHelper.startFilterActivity(this, filterModels, REQUEST_FILTER);
            }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FILTER && resultCode == Activity.RESULT_OK && data != null) {
            // Taken once a running update has stored its filter models, so it can't overwrite these.
            synchronized (this) {
                filterModels = FilterHelper.getFiltersFromResult(data);
            }
            // Refilters the list the ViewModel holds now with the new models. That update then
            // rebuilds the models from the list, keeping the selections just made.
            updateChanges(orderViewModel.getOrders().getValue());

            // A result without this extra counts as an active filter and shows the checked icon.
            isFilterNotActive = data.getBooleanExtra("filter_not_active", false);

            // The menu may not exist yet; in that case onCreateOptionsMenu sets the icon later
            // from the flag stored above.
            if (menu == null)
                return;

            setFilterIcon();
        }

    }

    /**
     * These helpers forward broadcast extras to the ViewModel. Its LiveData then feeds
     * updateChanges through the observer set in onViewCreated.
     */
    private void addToViewModel(String id, String unique_id) {
        orderViewModel.addOrder(id, unique_id);
    }

    private void removeFromViewModel(String id, String unique_id) {
        orderViewModel.removeOrder(id, unique_id);
    }

    private void updateViewModel(String id, String unique_id) {
        orderViewModel.updateCurrentOrders(id, unique_id);
    }

    private void updateMultipleViewModel(String id) {
        orderViewModel.updateOrders(id);
    }

    private void saveUpdateMultipleViewModel(String jsonData) {
        orderViewModel.saveUpdateOrders(jsonData);
    }

    private void deleteMultipleViewModel(String jsonData) {
        orderViewModel.deleteOrders(jsonData);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding is kept in a field because the progress layout, the search box and the list
        // are all reached through it later.
        binding = FragmentOrderActiveNewBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initUI runs before the ViewModel is obtained, so the adapter exists before the first
        // list can arrive through the observer.
        initUI();
        // Scoped to this fragment. init receives the demo flag and is called before
        // fetchLocalOrders.
        orderViewModel = new ViewModelProvider(this).get(OrderActiveFragmentViewModel.class);
        orderViewModel.init(demoMode);
        orderViewModel.fetchLocalOrders();
        // The observers are tied to the view's lifecycle, so they stop after onDestroyView; a null
        // value is ignored.
        orderViewModel.getOrders().observe(getViewLifecycleOwner(), data -> {
            if (data != null) {
                updateChanges(data);
            }
        });
        orderViewModel.getErrorMessage().observe(getViewLifecycleOwner(), error -> {
            if (error != null) {
                if (!error.equals("volley"))
                    Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(mContext, R.string.text_could_not_get_order_check_network, Toast.LENGTH_SHORT).show();

            }
        });
        // order_saved is handled in demo mode too; all other actions are registered only outside
        // it.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(orderBroadCastReceiver,
                new IntentFilter("order_saved"));
        if (!demoMode) {
            LocalBroadcastManager.getInstance(mContext).registerReceiver(orderBroadCastReceiver,
                    new IntentFilter("fetching_orders"));
            LocalBroadcastManager.getInstance(mContext).registerReceiver(orderBroadCastReceiver,
                    new IntentFilter("order_updated"));
            LocalBroadcastManager.getInstance(mContext).registerReceiver(orderBroadCastReceiver,
                    new IntentFilter("order_deleted"));
            LocalBroadcastManager.getInstance(mContext).registerReceiver(orderBroadCastReceiver,
                    new IntentFilter("order_multiple_status_update"));
            LocalBroadcastManager.getInstance(mContext).registerReceiver(orderBroadCastReceiver,
                    new IntentFilter("order_multiple_save_update"));
            LocalBroadcastManager.getInstance(mContext).registerReceiver(orderBroadCastReceiver,
                    new IntentFilter("order_multiple_deleted"));
            LocalBroadcastManager.getInstance(mContext).registerReceiver(orderBroadCastReceiver,
                    new IntentFilter("update_orderlist_clientdelete"));
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // One call removes the receiver from every filter it was registered with in onViewCreated.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(orderBroadCastReceiver);
    }

    /**
     * Besides initUI, the "fetching_orders" broadcast drives this through its state extra.
     */
    private void hideFetchingText() {
        binding.layoutProgress.setVisibility(View.GONE);
    }

    private void showFetchingText() {
        binding.layoutProgress.setVisibility(View.VISIBLE);

    }

    /**
     * Builds the filtered list on a worker thread, then hands it to the adapter and applies the
     * diff on the UI thread, where the list is drawn and searched.
     */
    private void updateChanges(final List<OrderNew> orderNews) {

        // Inside the lambda, this is the fragment, so updates run one at a time and never overlap
        // the filter screen's handover or the assignment in onActivityResult.
        new Thread(() -> {
            synchronized (this) {
            final List<OrderNew> orders;
            // Taken before filtering; it is null once the fragment is no longer attached.
            Activity activity = getActivity();
            Log.d(TAG, "filterorders  " + orderNews.size());
            // With no models yet, which happens on the first list, only the user's own orders are
            // shown. This matches the default "Me" selection the models receive below.
            if (filterModels.size() != 0) {
                Log.d(TAG, "filterorders  " + filterModels.size());
                orders = filter(orderNews);
            } else {
                orders = filterByName(orderNews);
            }
            // If the fragment is detached, the list is filtered but never shown.
            if (activity != null)
                activity.runOnUiThread(() -> {
                    // addNewOrders returns the DiffResult between the old and new lists, and
                    // dispatching it gives the RecyclerView item-level inserts, moves and
                    // removals.
                    final DiffUtil.DiffResult result = orderListAdapter.addNewOrders(orders);
                    //DiffUtil tells the changes to the main thread which triggers them on the RecyclerView.
                    Log.d(TAG, "filterorders thread: " + result.toString());
                    result.dispatchUpdatesTo(orderListAdapter);

                    LinearLayoutManager layoutManager = ((LinearLayoutManager) binding.rvOrder.getLayoutManager());
                    // If the first fully visible row is 0, 1 or 2, or -1 when no row is fully
                    // visible, the list scrolls back to the top so rows placed at the start are
                    // seen. From row 3 onward, the user's position is kept.
                    int itemPos = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (itemPos < 3)
                        binding.rvOrder.smoothScrollToPosition(0);
                });
            // Rebuilt after filtering, from the unfiltered input. The first time models exist, the
            // next update goes through filter() instead of filterByName.
            filterModels = getFilterModels(orderNews);
            }
        }).start();

    }

    /**
     * Keeps orders whose employee_name equals the stored "name" preference; TextUtils.equals also
     * treats two nulls as equal. The result is sorted by order number in demo mode and by order ID
     * otherwise, then stored in filteredOrders for search().
     */
    private List<OrderNew> filterByName(List<OrderNew> orderNews) {

        String myName = MFunction.getMyPrefVal("name", mContext);


        // The loop runs over a copy rather than the list the caller passed in.
        List<OrderNew> orderNews1 = new ArrayList<>(orderNews);
        List<OrderNew> filteredOrders = new ArrayList<>();
        for (OrderNew order : orderNews1) {
            if (TextUtils.equals(myName, order.employee_name))
                filteredOrders.add(order);
        }
        if (demoMode)
            Collections.sort(filteredOrders, OrderNew.comparatorOrderNo);
        if (!demoMode)
            Collections.sort(filteredOrders, OrderNew.comparatorOrderID);

        this.filteredOrders = filteredOrders;
        return filteredOrders;
    }

    /**
     * Builds the four filter models from the values found in the orders. On the first build each
     * filter gets its default selection; later builds copy the default and the current selection
     * from the model at the same index. An empty list yields no models, so the next update falls
     * back to filterByName.
     */
    private List<FilterModel> getFilterModels(List<OrderNew> orderNews) {

        List<FilterModel> filterModelList = new ArrayList<>();


        if (orderNews.isEmpty())
            return filterModelList;

        // Read from the previous models before any are replaced; it decides between default
        // selections and carried-over ones.
        boolean firstTime = filterModels.isEmpty();
        String myName = MFunction.getMyPrefVal("name", mContext);


        FilterModel usersFilter = new FilterModel("Users", false, true, "Everyone");
        FilterModel clientFilter = new FilterModel("Parties", false, true, "All");
        FilterModel deliveryStatusFilter = new FilterModel("Status", false, true, "All");
        FilterModel dateFilter = new FilterModel("Date", true, false, null);


        //custom filters getting values start
        List<String> usersValue = new ArrayList<>();
        usersValue.add("Everyone");
        // "Distributors" is listed only for multi-level party setups; filter() maps it to orders
        // with an empty employee name.
        if (PartyType.checkIsMultiLevelParty())
            usersValue.add("Distributors");
        // The user's own orders are listed under this label, not under the plain name; a stored
        // name "A" gives "Me (A)".
        String myOrders = "Me (" + myName + ")";
        usersValue.add(myOrders);
        List<String> usersSelected = new ArrayList<>();
        if (firstTime) {
            usersSelected.add(myOrders);
            usersFilter.setDefaultSelected(new ArrayList<>(usersSelected));
        } else {
            // Depends on the previous models being in the fixed users, parties, status, date
            // order.
            FilterModel prefs = filterModels.get(0);
            usersFilter.setDefaultSelected(prefs.getDefaultSelected());
            usersSelected.addAll(prefs.getSelected());
        }


        List<String> clientValues = new ArrayList<>();
        clientValues.add("All");

        List<String> clientSelected = new ArrayList<>();
        if (firstTime) {

            clientSelected.add("All");
            clientFilter.setDefaultSelected(new ArrayList<>(clientSelected));
        } else {
            FilterModel prefs = filterModels.get(1);
            clientFilter.setDefaultSelected(prefs.getDefaultSelected());
            clientSelected.addAll(prefs.getSelected());
        }


        List<String> deliveryStatusValues = new ArrayList<>();
        deliveryStatusValues.add("All");
        List<String> deliveryStatusSelected = new ArrayList<>();
        if (firstTime) {

            deliveryStatusSelected.add("All");
            deliveryStatusFilter.setDefaultSelected(new ArrayList<>(deliveryStatusSelected));
        } else {
            FilterModel prefs = filterModels.get(2);
            deliveryStatusFilter.setDefaultSelected(prefs.getDefaultSelected());
            deliveryStatusSelected.addAll(prefs.getSelected());
        }

        List<String> dateOptions = new ArrayList<>();
        dateOptions.add("All time");
        dateOptions.add("Custom");
        dateOptions.add("Today");
        dateOptions.add("Yesterday");
        dateOptions.add("Last 7 days");
        dateOptions.add("Last 30 days");

        List<String> dateSelected = new ArrayList<>();
        if (firstTime) {
            dateSelected.add("All time");
            dateFilter.setDefaultSelected(new ArrayList<>(dateSelected));
            // The first custom range has no dates, and orderInDate then lets every order through
            // for "Custom".
            dateFilter.setCustomDateFilter(new FilterModel.CustomDateFilter("Custom"));
        } else {
            FilterModel prefs = filterModels.get(3);
            dateFilter.setDefaultSelected(prefs.getDefaultSelected());
            dateSelected.addAll(prefs.getSelected());
            dateFilter.setCustomDateFilter(prefs.getCustomDateFilter());
        }
        List<OrderNew> orderNews1 = new ArrayList<>(orderNews);
        for (OrderNew order : orderNews1) {
            if (null != order.client_company_name && !order.client_company_name.isEmpty()) {
                if (!clientValues.contains(order.client_company_name))
                    clientValues.add(order.client_company_name);

                // While the all-selection entry is selected, each newly seen party is marked
                // selected too, so the screen shows everything ticked. Once that entry is cleared,
                // newly seen parties stay unticked.
                if (clientSelected.contains(clientFilter.getAllSelectionFieldName())
                        && !clientSelected.contains(order.client_company_name))
                    clientSelected.add(order.client_company_name);
            }
            if (null != order.delivery_status && !order.delivery_status.isEmpty()) {
                if (!deliveryStatusValues.contains(order.delivery_status))
                    deliveryStatusValues.add(order.delivery_status);
                if (deliveryStatusSelected.contains(deliveryStatusFilter.getAllSelectionFieldName())
                        && !deliveryStatusSelected.contains(order.delivery_status))
                    deliveryStatusSelected.add(order.delivery_status);
            }
            if (null != order.employee_name && !order.employee_name.isEmpty()) {
                // The user's own name is never added as a separate user, because the "Me" label
                // already covers it.
                if (!usersValue.contains(order.employee_name) && !TextUtils.equals(order.employee_name, myName))
                    usersValue.add(order.employee_name);

                if (usersSelected.contains(usersFilter.getAllSelectionFieldName())
                        && !TextUtils.equals(order.employee_name, myName)
                        && !usersSelected.contains(order.employee_name))
                    usersSelected.add(order.employee_name);


            }
        }

        usersFilter.setValues(usersValue);
        usersFilter.setSelected(usersSelected);


        clientFilter.setSelected(clientSelected);
        clientFilter.setValues(clientValues);

        deliveryStatusFilter.setSelected(deliveryStatusSelected);
        deliveryStatusFilter.setValues(deliveryStatusValues);

        dateFilter.setSelected(dateSelected);
        dateFilter.setValues(dateOptions);

        // Added in the index order that filter() and the carry-over above depend on.
        filterModelList.add(usersFilter);
        filterModelList.add(clientFilter);
        filterModelList.add(deliveryStatusFilter);
        filterModelList.add(dateFilter);

        return filterModelList;

    }


    /**
     * Applies the three list filters, the date filter and the current search text to a copy sorted
     * by date descending. It returns the search-matched orders and leaves the full filter match in
     * filteredOrders.
     */
    private List<OrderNew> filter(List<OrderNew> orderNews) {
        String myName = MFunction.getMyPrefVal("name", mContext);


        // Today's midnight, shared by every date comparison in this pass.
        Calendar today = Calendar.getInstance(Locale.US);
        MFunction.setMidnight(today);

        List<OrderNew> orderNews1 = new ArrayList<>(orderNews);
        Collections.sort(orderNews1, OrderNew.comparatorDateDesc);

        List<OrderNew> filteredOrders = new ArrayList<>();
        List<OrderNew> filteredOrdersFull = new ArrayList<>();

        // The current search text is applied here as well, so a refilter keeps what the user has
        // typed.
        String searchData = binding.searchView.getQuery().toString().toLowerCase();
        FilterModel usersFilter = filterModels.get(0);

        FilterModel clientFilter = filterModels.get(1);

        FilterModel deliveryStatusFilter = filterModels.get(2);

        FilterModel dateFilter = filterModels.get(3);

        Log.d(TAG, "filterorders  " + usersFilter.getSelected());
        CLog.Companion.d(TAG, "userFilter list is " + usersFilter.getSelected());
        // The "Me" label and "Distributors" never appear as employee names. So, just for the loop,
        // the plain name and the empty string are added to the selected list; ["Me (A)"] becomes
        // ["Me (A)", "A"], and orders by "A" pass. They are removed again at the end, so the
        // shared model goes back unchanged.
        String myOrder = "Me (" + myName + ")";
        if (usersFilter.getSelected().indexOf(myOrder) != -1)
            usersFilter.getSelected().add(myName);
        if (usersFilter.getSelected().indexOf("Distributors") != -1)
            usersFilter.getSelected().add("");
        for (OrderNew order : orderNews1) {
            String orderNo = order.order_no == null ? "" : order.order_no;
            String client = order.client_company_name == null ? "" : order.client_company_name;
            String total = order.grand_total == null ? "" : order.grand_total;
            String customer = order.client_name == null ? "" : order.client_name;
            String salesman = order.employee_name == null ? "" : order.employee_name;

            // An order passes a list filter when that filter's all-selection entry or the order's
            // own value is selected, and all three must pass before the date is checked.
            if ((usersFilter.getSelected().contains(usersFilter.getAllSelectionFieldName())
                    || usersFilter.getSelected().contains(order.employee_name))
                    && (clientFilter.getSelected().contains(clientFilter.getAllSelectionFieldName())
                    || clientFilter.getSelected().contains(order.client_company_name))
                    && (deliveryStatusFilter.getSelected().contains(deliveryStatusFilter.getAllSelectionFieldName())
                    || deliveryStatusFilter.getSelected().contains(order.delivery_status))) {
                if (orderInDate(order.order_date, dateFilter.getSelected(), dateFilter.getCustomDateFilter(), today)) {
                    filteredOrdersFull.add(order);
                    // Case-insensitive substring match on every field except the total, which is
                    // compared as it is. An empty query matches every order, because any string
                    // contains "".
                    if (orderNo.toLowerCase().contains(searchData)
                            || client.toLowerCase().contains(searchData)
                            || total.contains(searchData)
                            || customer.toLowerCase().contains(searchData)
                            || salesman.toLowerCase().contains(searchData))
                        filteredOrders.add(order);
                }
            }

        }

        if (demoMode)
            Collections.sort(filteredOrders, OrderNew.comparatorOrderNo);
        if (!demoMode)
            Collections.sort(filteredOrders, OrderNew.comparatorOrderID);

        // filteredOrdersFull keeps every filter match before the search text, in date-descending
        // order, for search() to narrow later.
        this.filteredOrders = filteredOrdersFull;
        // Undoes the temporary entries added before the loop.
        usersFilter.getSelected().remove(myName);
        usersFilter.getSelected().remove("");
        return filteredOrders;
    }

    /**
     * Only the first selected option counts: an empty selection or "All time" matches every order.
     * Other options compare the order's timestamp with today's midnight, with DAY_IN_MILLIS equal
     * to 86,400,000.
     */
    private boolean orderInDate(String orderDate, List<String> dateSelected, FilterModel.CustomDateFilter customDateFilter, Calendar today) {
        if (dateSelected.size() == 0)
            return true;

        if (TextUtils.equals(dateSelected.get(0), "All time"))
            return true;

        long DAY_IN_MILLIS = TimeUnit.DAYS.toMillis(1);
        long time = MFunction.getUnixTimestamp(orderDate);

        switch (dateSelected.get(0)) {
            case "Today": {
                // An exact match with today's midnight is required, and "Yesterday" likewise needs
                // exactly one day earlier.
                if (today.getTimeInMillis() == time)
                    return true;

                break;
            }
            case "Yesterday": {
                if (today.getTimeInMillis() - DAY_IN_MILLIS == time)
                    return true;
                break;
            }

            // With today's midnight T, this accepts T - 604,800,000 through T inclusive; "Last 30
            // days" uses T - 2,592,000,000 in the same way.
            case "Last 7 days": {
                if (time <= today.getTimeInMillis()
                        && time >= today.getTimeInMillis() - DAY_IN_MILLIS * 7)
                    return true;
                break;
            }
            // Unless both dates are set, "Custom" matches every order; with both set, the order's
            // timestamp must lie between the start and end timestamps inclusive.
            case "Custom": {
                if (null != customDateFilter.getEndDate() && !customDateFilter.getEndDate().isEmpty()
                        && null != customDateFilter.getStartDate() && !customDateFilter.getStartDate().isEmpty()) {
                    if (time <= MFunction.getUnixTimestamp(customDateFilter.getEndDate())
                            && time >= MFunction.getUnixTimestamp(customDateFilter.getStartDate()))
                        return true;
                } else return true;

                break;
            }
            case "Last 30 days": {
                if (time <= today.getTimeInMillis()
                        && time >= today.getTimeInMillis() - DAY_IN_MILLIS * 30)
                    return true;
                break;
            }
        }

        // Any option not handled above, or a date outside the chosen range, ends here.
        return false;
    }


    /**
     * Wires the add button, the search box and the list, then starts the first order fetch when
     * one is needed.
     */
    private void initUI() {

        binding.fabAddOrder.setVisibility(View.VISIBLE);
        binding.fabAddOrder.setOnClickListener(v -> {
            // Being offline with inventory enabled blocks a new order only when
            // restrict_inventory_offline is also on.
            if (MFunction.checkIfCompanySettingAllowInventory() &&
                    !MFunction.isInternetAvailable(mContext)) {
                if (MFunction.checkIfCompanySettingAllowed("restrict_inventory_offline")) {
                    Toast.makeText(mContext, getString(R.string.text_no_internet_suggestion), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if (!PermissionHandler.getPermissionStatus("order", "create")) {
                Toast.makeText(mContext, mContext.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                return;
            }
            //if appsetting is yes
            enable_max_visit_radius_with_client = TextUtils.equals("1", MFunction.getCompanySetting("enable_salesman_to_party_radius", mContext, "0"));

            if (enable_max_visit_radius_with_client) {
                if (!MFunction.isCheckin(mContext)) {
                    UIUtils.showToast(mContext, getString(R.string.text_checkin_first));
                    return;
                }
            }
            startActivity(new Intent(mContext, ActivityOrderAddNew.class));
        });


        //init SearchView
        binding.searchView.setSubmitButtonEnabled(true);
        binding.searchView.setIconifiedByDefault(false);
        binding.searchView.setQueryHint(getString(R.string.text_search_order_by_order_no));
        binding.searchView.setOnClickListener(view -> binding.searchView.setIconified(false));
        binding.searchView.setOnQueryTextListener(this);


        //init RecyclerView
        binding.rvOrder.setHasFixedSize(true);
        binding.rvOrder.setNestedScrollingEnabled(true);

        // Predictive item animations are turned off for the diff-driven updates.
        binding.rvOrder.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        });

        // The adapter starts empty; lists reach it through updateChanges and search.
        orderListAdapter = new NewOrderListActiveAdapter(getActivity(), new ArrayList<OrderNew>(), false, this);

        binding.rvOrder.setAdapter(orderListAdapter);


        // Starts the first, not yet completed fetch of orders outside demo mode and shows its progress.
        if (!demoMode && !SharedPreManager.getBoolean(
                NamingUtils.getDataFetchedName(OrderNew.class),
                mContext)) {

            // Without a connection only a toast is shown. The flag stays unset, so the check runs
            // again on the next view creation.
            if (!MFunction.isInternetAvailable(mContext)) {
                Toast.makeText(mContext, R.string.text_could_not_get_order_check_network, Toast.LENGTH_SHORT).show();
            } else {
                showFetchingText();
                // The progress layout stays visible until a "fetching_orders" broadcast arrives
                // with state false.
                JobFetchOrders.scheduleJob();
            }

        }
    }

    //search functionality
    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling, since filtering
        // already follows each text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        search();
        return false;
    }

    /**
     * Runs on the UI thread for each text change and filters filteredOrders by the same five
     * fields and rules as filter(). The result goes to the adapter without a diff.
     */
    private void search() {
        String searchData = binding.searchView.getQuery().toString().toLowerCase();
        List<OrderNew> filteredOrders = new ArrayList<>();
        for (OrderNew order : this.filteredOrders) {
            String orderNo = order.order_no == null ? "" : order.order_no;
            String client = order.client_company_name == null ? "" : order.client_company_name;
            String total = order.grand_total == null ? "" : order.grand_total;
            String customer = order.client_name == null ? "" : order.client_name;
            String salesman = order.employee_name == null ? "" : order.employee_name;
            if (orderNo.toLowerCase().contains(searchData)
                    || client.toLowerCase().contains(searchData)
                    || total.contains(searchData)
                    || customer.toLowerCase().contains(searchData)
                    || salesman.toLowerCase().contains(searchData))
                filteredOrders.add(order);
        }
        orderListAdapter.updateList(filteredOrders);
    }

    @Override
    public void onStatusUpdateRequest(OrderNew order) {
        // Demo orders can't have their status changed, and the tap is ignored silently.
        if (demoMode)
            return;

        if (!PermissionHandler.getPermissionStatus("order", "status")) {
            Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
            return;
        }

        // An order with no server ID (null or 0) has not been synced, so its status can't be
        // changed yet.
        if (order.getOrder_id() == null || order.getOrder_id() == 0) {
            Toast.makeText(mContext, R.string.text_order_not_sync, Toast.LENGTH_SHORT).show();
            return;
        }

        showOrderStatusChangeDialog(order);
    }


    private void showOrderStatusChangeDialog(final OrderNew order) {
        // This local binding shadows the fragment's field, and every listener below uses the
        // dialog's views.
        final DialogOrderStatusChangeBinding binding = DialogOrderStatusChangeBinding.inflate(getLayoutInflater());
        final AlertDialog dialog = MFunction.createAlertDialog(binding.getRoot(), mContext);

        // Save hands the dialog binding and the order to the ViewModel, which reads the entered
        // values from them.
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.text_save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                orderViewModel.updateDeliveryStatus(binding, order);
            }
        });

        binding.ibClose.setOnClickListener(view -> dialog.dismiss());

        setupStatusSpinner(binding.spinBType, order);
        binding.etBuiltyNum.setText(order.billty_number);
        binding.etDeliveryPlace.setText(order.delivery_place);
        binding.etDispatchNotes.setText(order.delivery_note);
        binding.etTransportName.setText(order.transport_name);
        binding.etTransportNum.setText(order.transport_number);
        OrderDetailUtil.Companion companion = OrderDetailUtil.Companion;
        // Either check alone hides the same six dispatch fields; both must pass for them to show.
        if (!companion.shouldShowOldDispatchInfo()) {
            binding.tilDispatchDate.setVisibility(View.GONE);
            binding.tilDeliveryPlace.setVisibility(View.GONE);
            binding.tilTransportName.setVisibility(View.GONE);
            binding.tilTransportNum.setVisibility(View.GONE);
            binding.tilBuiltyNumber.setVisibility(View.GONE);
            binding.tilDispatchNotes.setVisibility(View.GONE);
        }

        if (!TextUtils.equals(MFunction.getCompanySetting("order_approval", mContext), "1")) {
            binding.tilDispatchDate.setVisibility(View.GONE);
            binding.tilDeliveryPlace.setVisibility(View.GONE);
            binding.tilTransportName.setVisibility(View.GONE);
            binding.tilTransportNum.setVisibility(View.GONE);
            binding.tilBuiltyNumber.setVisibility(View.GONE);
            binding.tilDispatchNotes.setVisibility(View.GONE);
        }

        // The order keeps an English date. In Nepali mode it is converted by lookup, and a date
        // with no match leaves the field empty.
        if (order.delivery_date != null && !order.delivery_date.isEmpty()) {
            if (!showNepaliDate)
                binding.etDispatchDate.setText(order.delivery_date);
            else {
                NepaliEngDate espDate = NepaliEngDate.findByEngDate(order.delivery_date);
                if (espDate != null)
                    binding.etDispatchDate.setText(espDate.getNepDate());
            }
        }

        // Both pickers write the chosen English date straight into the order object, and the
        // dialog's Save then sends it.
        binding.etDispatchDate.setOnClickListener(v -> {
            if (!showNepaliDate) {
                final Calendar cal = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(mContext,
                        (view, year, monthOfYear, dayOfMonth) -> {

                            cal.set(Calendar.YEAR, year);
                            cal.set(Calendar.MONTH, monthOfYear);
                            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            order.delivery_date = MFunction.getStrDateFromCalendar(cal);
                            binding.etDispatchDate.setText(order.delivery_date);
                        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

                datePickerDialog.show();
            } else {
                NepaliDatePicker nepaliDatePicker = new NepaliDatePicker(mContext, dateNepali -> {
                    order.delivery_date = dateNepali.getEngDate();
                    binding.etDispatchDate.setText(dateNepali.getNepDate());
                });
                nepaliDatePicker.showDialogue();
            }
        });

        dialog.show();
    }

    /**
     * Fills the spinner with every stored delivery status, minus the restricted ones when the user
     * has dispatch permission and the order is already Dispatched or Partial.
     */
    private void setupStatusSpinner(final Spinner spinBType, final OrderNew orderNew) {
        List<DeliveryStatus> deliveryStatuses = DeliveryStatus.listAll(DeliveryStatus.class);
        if (MFunction.checkDispatchPermission() && (TextUtils.equals(orderNew.inventory_delivery_status, "Dispatched") ||
                TextUtils.equals(orderNew.inventory_delivery_status, "Partial"))) {
            deliveryStatuses = filterAllowedStatus(deliveryStatuses);
        }

        // With no statuses, the spinner is left without an adapter.
        if (deliveryStatuses.size() > 0) {
            spinBType.setAdapter(new DeliveryStatusAdapter(mContext, android.R.layout.simple_spinner_dropdown_item, deliveryStatuses));
        }
    }

    /**
     * Reads not_allow_revert_order_status as a JSON list of status IDs and drops every status
     * whose ID is listed. An unparsable setting is logged and treated as an empty list, so nothing
     * is dropped.
     */
    private List<DeliveryStatus> filterAllowedStatus(List<DeliveryStatus> deliveryStatuses) {
        List<DeliveryStatus> filteredStatus = new ArrayList<>();
        String companySetting = MFunction.getCompanySetting("not_allow_revert_order_status", mContext);
        List<String> restrictedIds;
        try {
            Gson gSon = new Gson();
            restrictedIds = gSon.fromJson(companySetting, new TypeToken<List<String>>() {
            }.getType());
        } catch (Exception e) {
            restrictedIds = new ArrayList<>();
            e.printStackTrace();
        }
        // Covers a setting for which Gson returns null, such as a missing value.
        if (restrictedIds == null)
            restrictedIds = new ArrayList<>();

        for (DeliveryStatus deliveryStatus : deliveryStatuses) {
            if (restrictedIds.contains(deliveryStatus.getStatus_id()))
                continue;

            filteredStatus.add(deliveryStatus);
        }

        return filteredStatus;
    }

}
