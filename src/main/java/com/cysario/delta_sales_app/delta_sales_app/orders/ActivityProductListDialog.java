/*
 * Shows a searchable, sortable product picker for an order, loading products from the local store
 * and, on request, newer products from the server, then overlaying per-warehouse stock. Control
 * runs from onCreate into fetchData, which loads productList and passes to
 * manageStockDisplayHidePermission; that step uses the warehouse id and the stock_in_order company
 * setting to decide whether stock is used and products are restricted, then builds the list
 * through setrvProduct. setrvProduct puts star products first, applies the search text and the
 * saved category or brand filter, and records row positions in productPositionMap.
 * fetchProductStock then requests stock 20 products per page into productStockMap and refreshes
 * the matching rows by position. Local broadcasts reload the list after background product jobs or
 * list updates.
 */
package com.cysario.delta_sales_app.delta_sales_app.orders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.CategoryTagAdapter;
import com.cysario.delta_sales_app.adapter.ProductListDialogAdapter;
import com.cysario.delta_sales_app.databinding.ActivityProductlistBinding;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.delta_sales_app.repo.GeneralRepo;
import com.cysario.delta_sales_app.dto.InventoryStock;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.Product;
import com.cysario.delta_sales_app.orm.ProductVariant;
import com.cysario.delta_sales_app.utility.GeneralUtil;
import com.cysario.delta_sales_app.utility.MConstant;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.MemoryCache;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.cysario.delta_sales_app.utility.SimpleCallback;
import com.cysario.delta_sales_app.utility.jobs.JobFetchProducts;
import com.cysario.delta_sales_app.utility.jobs.JobSaveDataProducts;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that lets the user pick products for an order; it is driven by intent extras and reacts
 * to local broadcasts from the product jobs.
 */
public class ActivityProductListDialog extends BaseActivity {
    public static final String TAG = "AProductListDialog";

    /**
     * When true, manageStockDisplayHidePermission does not show the no-warehouse notice.
     */
    private boolean isSelectedPartyIsMultiType;
    /**
     * Product ids from the nested ARRAYLIST extra. When this is empty and the permission check is
     * off, every local product is shown; otherwise it is passed to
     * Product.getProductBasesOnClient. fetchDataForSync may replace it.
     */
    ArrayList<String> list;
    @BindView(R.id.localfetch_progress)
    ProgressBar progressBarForLoading;
    @BindView(R.id.srlProduct)
    SwipeRefreshLayout srlProduct;
    @BindView(R.id.rvProduct)
    RecyclerView rvProduct;
    @BindView(R.id.rvCategory)
    RecyclerView rvCategory;
    @BindView(R.id.searchView)
    SearchView searchView;
    @BindView(R.id.layout_progress)
    LinearLayout layoutProgress;
    /**
     * demoMode turns off the background full fetch and the sync action; pTax is passed to every
     * adapter built here.
     */
    private boolean demoMode, pTax;
    private String companyID;
    private ProductListDialogAdapter productListDialogAdapter;
    private List<Product> productList = new ArrayList<>();
    /**
     * allowCategoryRate becomes true only when the category_wise_rate_setup company setting is
     * "1"; both flags go to the adapter.
     */
    private boolean prdLevelDiscount, allowCategoryRate = false;
    private String clientID, clientIdMain, selectedProducts;
    private Context mContext;
    /**
     * Set when a stock page answers with status -1; while it is set, setProductInRecycleView shows
     * a toast instead of building the list. It is cleared at the start of each stock request.
     */
    private boolean hasServerErrorInFetchingStock = false;
    /**
     * Result of the employee product permission check; when true, fetchData loads only the
     * products whose ids are in list, on a background thread.
     */
    boolean isEmpLevePrdOn = false;
    // this maps holds the per product stock like  product_id#variant_id-- product stock example car#2 ,-- 30;
    private Map<String, Double> productStockMap = new HashMap<>();
    // this map holds the per product positin --car#2 --4 ( where 4 represent the index of item )
    private Map<String, Integer> productPositionMap = new HashMap<>();
    /**
     * Index of the first product in the next stock page. It grows by INCREMENT after each status
     * 100 reply and goes back to 0 once it reaches the list size; with 45 products the pages are
     * 0-19, 20-39 and 40-44, and then 60 >= 45 resets it.
     */
    private int currentOffset = 0;
    private final int INCREMENT = 20;
    /**
     * Sort direction, toggled from the sort menu item and read by both setrvProduct overloads.
     */
    boolean isAscending = true;
    /**
     * Warehouse for stock requests; empty means stock is not shown, and
     * manageStockDisplayHidePermission clears it when the setting hides stock.
     */
    String warehouseId = "";
    /**
     * Value of the stock_in_order company setting, or -1 when it is missing; compared with the
     * MConstant stock display values.
     */
    int stockInOrderSett = -1;
    /**
     * -1 when the extra is absent; a positive id makes stock requests send is_edit 1 with
     * order_id.
     */
    private Long orderId;
    /**
     * Cleared by the update_productlist broadcast so that reload skips the stock request.
     */
    boolean fetchStock = true;
    /**
     * isFirstLoaded limits the no-warehouse notice to the first load; isWarehouseSetup switches
     * search to the path that also passes the stock map to the adapter.
     */
    boolean isFirstLoaded = true, isWarehouseSetup = false;
    /**
     * While shouldAddStock is false, getEditProductQty returns 0, so fetched stock is stored
     * unchanged; shouldRestrictPrd is passed to the adapter by the list overload of setrvProduct.
     */
    private boolean shouldAddStock = false, shouldRestrictPrd = true;
    String productExtra;
    ActivityProductlistBinding binding;
    private OrderDetailUtil orderDetailUtil = null;

    /**
     * Reloads from the local store without asking for stock again, but only when the action is
     * update_productlist.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            String action = intent.getAction();
            if (action.equals("update_productlist")) {
                fetchStock = false;
                fetchData();
            }
        }
    };

    /**
     * Fires when the background product job reports completion: reloads the list and hides the
     * banner shown by showFetchingText.
     */
    private final BroadcastReceiver productFetchCompletedBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            fetchData();
            layoutProgress.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras bundle and the nested BUNDLE extra are read without null checks, so the
        // caller has to supply both.
        Bundle bundle = getIntent().getExtras();
        selectedProducts = bundle.getString("selectedProducts");
        // Must not be null: manageStockDisplayHidePermission calls isEmpty on it; an empty string
        // means no warehouse.
        warehouseId = getIntent().getStringExtra("warehouse_id");
        prdLevelDiscount = bundle.getBoolean("p_discount");
        isSelectedPartyIsMultiType = bundle.getBoolean("isSelectedPartyIsMultiType");
        // Falls back to -1, which fetchProductStock treats as a new order.
        orderId = bundle.getLong("orderId", -1);
        pTax = bundle.getBoolean("p_tax");
        clientID = bundle.getString("client_id");
        clientIdMain = bundle.getString("client_id_main");
        Intent intent = getIntent();
        Bundle args = intent.getBundleExtra("BUNDLE");
        list = (ArrayList<String>) args.getSerializable("ARRAYLIST");
        productExtra = bundle.getString("FilteredProducts");
        Log.i(TAG, "onCreate: " + productExtra);
        binding = ActivityProductlistBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        ButterKnife.bind(this);
        mContext = this;
        isEmpLevePrdOn = GeneralUtil.Companion.checkIfProductPermissionWorked();
        demoMode = SharedPreManager.getBoolean("demo-mode", mContext);
        companyID = MFunction.getMyPrefVal("company_id", mContext);
        // Integer.parseInt throws if the stored setting is not a number; "-1" is the default when
        // it is absent.
        stockInOrderSett = Integer.parseInt(MFunction.getCompanySetting("stock_in_order", mContext, "-1"));
        Log.d(TAG, "Recived bundle is " + bundle + "\n" + selectedProducts);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The search field stays expanded with a submit button, and tapping it re-expands it.
        searchView.setSubmitButtonEnabled(true);
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint(getString(R.string.text_search_products));
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.setIconified(false);
            }
        });
        // Both callbacks rebuild the list from productList. When a warehouse is set up, they go
        // through setProductInRecycleViewAfterHandingNoInternetCase so the new adapter also gets
        // the stock map. Returning false leaves the default SearchView handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.d(TAG, "@onQueryTextSubmit " + checkIfStockShouldBeUse());
                if (checkIfStockShouldBeUse()) {
                    setProductInRecycleViewAfterHandingNoInternetCase();
                } else {
                    setrvProduct(productList);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.d(TAG, "@onQueryTextChange " + checkIfStockShouldBeUse());
                if (checkIfStockShouldBeUse()) {
                    setProductInRecycleViewAfterHandingNoInternetCase();
                } else {
                    setrvProduct(productList);
                }
                return false;
            }
        });

        // The close button puts the full productList back on the current adapter and then empties
        // the query.
        searchView.findViewById(R.id.search_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (productListDialogAdapter != null) {
                    productListDialogAdapter.updateList(productList);
                    clearSearchView();
                }
            }
        });
        // Products scroll vertically; the category chips below use a horizontal layout manager.
        LinearLayoutManager llm = new LinearLayoutManager(this);
        rvProduct.setLayoutManager(llm);
        rvProduct.setHasFixedSize(true);
        rvProduct.setNestedScrollingEnabled(true);

        LinearLayoutManager verticalLayout = new LinearLayoutManager(mContext,
                LinearLayoutManager.HORIZONTAL, false);
        rvCategory.setLayoutManager(verticalLayout);
        rvCategory.setHasFixedSize(true);
        rvCategory.setNestedScrollingEnabled(true);
        // Pull to refresh reloads from the local store only; server fetches start from the sync
        // menu item or from first launch.
        srlProduct.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchData();
            }
        });
        srlProduct.setColorSchemeColors(Color.RED, Color.YELLOW, Color.GREEN);
        // Posted so it runs after the refresh layout is attached. With no local products and a
        // connection it pulls from the server; offline it shows a toast and loads whatever the
        // local store holds.
        srlProduct.post(new Runnable() {
            @Override
            public void run() {
                if (Product.hasNodata()) {
                    if (MFunction.isInternetAvailable(mContext)) {

                        fetchData(true);
                    } else {
                        Toast.makeText(mContext, R.string.internet_not_available, Toast.LENGTH_SHORT).show();
                        fetchData();
                    }

                } else {
                    fetchData();
                }
            }
        });

        // Outside demo mode, if the full product fetch has not finished and the device is online,
        // shows the banner and schedules the background job, which answers through
        // product_fetch_completed.
        if (!demoMode) {
            boolean isProductfeched = SharedPreManager.getBoolean("fetched_all_product", mContext);
            Log.i(TAG, "otherProduct isProductfeched: " + isProductfeched);
            if (!isProductfeched && MFunction.isInternetAvailable(mContext)) {
                showFetchingText();
                JobFetchProducts.scheduleJob(false);

            }
        }
        // mBroadcastReceiver is registered under two filters; onDestroy removes both with one
        // unregister call.
        LocalBroadcastManager.getInstance(this).
                registerReceiver(mBroadcastReceiver, new IntentFilter("update_productlist"));
        LocalBroadcastManager.getInstance(this).
                registerReceiver(productFetchCompletedBroadcast, new IntentFilter("product_fetch_completed"));
        LocalBroadcastManager.getInstance(this).
                registerReceiver(mBroadcastReceiver, new IntentFilter("update_productlist_locally"));
        if (TextUtils.equals("1", MFunction.getCompanySetting("category_wise_rate_setup", mContext))) {
            allowCategoryRate = true;
        }
        MFunction.manageProductPermissionCategorySelection();
    }

    /**
     * Shows the fetching banner; productFetchCompletedBroadcast hides it again.
     */
    private void showFetchingText() {
        layoutProgress.setVisibility(View.VISIBLE);

    }

    /**
     * Decides how stock is used, then builds the list. With a warehouse and a setting that does
     * not hide stock, it marks the warehouse as set up, builds the list, starts the paged stock
     * request and restricts products unless the setting is one of two display-only values.
     * Otherwise it may show the no-warehouse notice, clears warehouseId and turns off restriction.
     * For example, warehouse "W1" with ONLY_DISPLAY_STOCK_WHILE_PLACING_ORDER fetches stock but
     * leaves shouldRestrictPrd false.
     */
    private void manageStockDisplayHidePermission() {
        srlProduct.setRefreshing(true);
        if (!warehouseId.isEmpty() && stockInOrderSett != MConstant.NOT_DISPLAY_STOCK_WHILE_PLACING_ORDER) {
            isWarehouseSetup = true;
            setProductInRecycleView();
            // Skipped after an update_productlist broadcast, which clears fetchStock.
            if (fetchStock) fetchProductStock(productList);
            // Restriction is on by default and is lifted only by the two settings checked below.
            shouldRestrictPrd = true;
            if (stockInOrderSett == MConstant.ONLY_DISPLAY_STOCK_WHILE_PLACING_ORDER) {
                shouldRestrictPrd = false;
            }
            if (stockInOrderSett == MConstant.DISPLAY_ONLY_AVAILABLE_AND_NOT_RESTRICT) {
                shouldRestrictPrd = false;
            }
        } else {

            // inventory is on but no warehouse is selected: tell the user, unless the party is multi type
            if (warehouseId.isEmpty() && MFunction.checkIfCompanySettingAllowInventory()
                    && stockInOrderSett != MConstant.NOT_DISPLAY_STOCK_WHILE_PLACING_ORDER
                    && !isSelectedPartyIsMultiType) {
                // The notice appears only on the first load, but the padding below is applied on
                // every pass through this branch.
                if (isFirstLoaded) {
                    binding.tvNoInternet.setVisibility(View.VISIBLE);
                }
                // 120 pixels of bottom padding on the product list.
                if (rvProduct != null)
                    rvProduct.setPadding(0, 0, 0, 120);
            }
            // Also clears an id that was supplied when the setting hides stock, so the adapter
            // receives an empty warehouse id.
            warehouseId = "";
            setProductInRecycleView();
            shouldRestrictPrd = false;
        }
        // Everything after the first pass counts as a reload.
        if (isFirstLoaded)
            isFirstLoaded = false;
    }

    /**
     * Unregistering a receiver from LocalBroadcastManager drops all of its filters, so
     * mBroadcastReceiver is removed from both actions here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(productFetchCompletedBroadcast);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.activity_productlist_option, menu);
        return true;
    }

    /**
     * Home closes the picker. Sort flips the direction and icon, then rebuilds. Sync pulls from
     * the server only when online, not in demo mode, and once the full background fetch has
     * already finished.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_sort:
                if (productList == null)
                    return true;
                if (isAscending) {
                    item.setIcon(R.drawable.ic_sort_black_24dp);
                    isAscending = false;
                } else {
                    item.setIcon(R.drawable.ic_sort_white_24dp);
                    isAscending = true;
                }
                // Rebuilds with the new direction; the current search text and category filter are
                // applied again inside setrvProduct.
                setrvProduct(productList);
                return true;
            case R.id.action_sync:
                if (MFunction.isInternetAvailable(mContext)) {
                    runOnUiThread(() -> {
                        if (!demoMode) {
                            boolean isProductfeched = SharedPreManager.getBoolean("fetched_all_product", mContext);
                            Log.i(TAG, "otherProduct isProductfeched: " + isProductfeched);
                            if (isProductfeched) {
                                fetchData(true);
                            }
                        }
                    });
                } else {
                    Toast.makeText(mContext, R.string.internet_not_available, Toast.LENGTH_SHORT).show();
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Loads productList from the local store in one of three ways. If list is empty and the
     * permission check is off, or the check is off, all products are read at once. If the check is
     * on, a single-thread executor reads the products for the ids in list and hands the result to
     * the main thread. When list is not null, manageStockDisplayHidePermission runs at once with
     * the current productList, and in the background case it runs again once the filtered products
     * arrive.
     */
    public void fetchData() {
        Log.d(TAG, "@fetchData started fetching list size:" + list.size());
        // A new executor is created on each call; only the permission branch submits work to it.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        srlProduct.setRefreshing(true);
        if ((list == null || list.size() == 0 || list.isEmpty()) && !isEmpLevePrdOn) {
            Log.d(TAG, "@fetchData started fetching list size 1:" + list.size());
            productList = Product.getAllProducts();
        } else {
            if (isEmpLevePrdOn) {
                Log.d(TAG, "@fetchData started fetching list size 2:" + list.size());
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        // View changes are posted to the main thread because this Runnable runs on
                        // the executor thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBarForLoading.setVisibility(View.VISIBLE);
                            }
                        });
                        Log.d(TAG, "@fetchData started fetching list size 4:" + list.size());
                        List<Product> products = Product.getProductBasesOnClient(list);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // productList is replaced on the main thread, and the list is
                                // rebuilt right after with the filtered products.
                                productList = products;

                                progressBarForLoading.setVisibility(View.GONE);
                                manageStockDisplayHidePermission();

                            }
                        });

                    }
                });
            } else {
                Log.d(TAG, "@fetchData started fetching list size 3 :" + list.size());
                productList = Product.getAllProducts();
            }
            Log.d(TAG, "@fetchData product size is " + productList.size() + " " + isEmpLevePrdOn);

        }
        if (list != null)
            manageStockDisplayHidePermission();
    }

    /**
     * Same loading steps as fetchData, run after a server fetch. In the non-empty branch it first
     * rebuilds list from the client's allowed ids when the store now holds more products than list
     * has ids, so products added by the fetch can be included.
     */
    public void fetchDataForSync() {
        Log.d(TAG, "@fetchData started fetching list size:" + list.size());
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        srlProduct.setRefreshing(true);
        if ((list == null || list.size() == 0 || list.isEmpty()) && !isEmpLevePrdOn) {
            Log.d(TAG, "@fetchData started fetching list size 1:" + list.size());
            productList = Product.getAllProducts();
        } else {
            // getAllProducts is used here only for its size; for example, 500 stored products
            // against 120 ids triggers the rebuild.
            if (Product.getAllProducts().size() > list.size()) {
                try {
                    // Any failure while looking up the client or its allowed ids leaves list as it
                    // was.
                    Client clients = Client.findByClientID(clientID);
                    list = (ArrayList<String>) GeneralUtil.Companion.getAllowedProductIdList(clients);
                } catch (Exception e) {

                }
            }
            if (isEmpLevePrdOn) {
                Log.d(TAG, "@fetchData started fetching list size 2:" + list.size());
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBarForLoading.setVisibility(View.VISIBLE);
                            }
                        });
                        Log.d(TAG, "@fetchData started fetching list size 4:" + list.size());
                        List<Product> products = Product.getProductBasesOnClient(list);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                productList = products;

                                progressBarForLoading.setVisibility(View.GONE);
                                manageStockDisplayHidePermission();

                            }
                        });

                    }
                });
            } else {
                Log.d(TAG, "@fetchData started fetching list size 3 :" + list.size());
                productList = Product.getAllProducts();
            }
            Log.d(TAG, "@fetchData product size is " + productList.size() + " " + isEmpLevePrdOn);

        }
        if (list != null)
            manageStockDisplayHidePermission();
    }


    /**
     * After a failed stock page (status -1), asks the user to connect instead of building the
     * list, until the next stock request clears the flag.
     */
    private void setProductInRecycleView() {
        if (hasServerErrorInFetchingStock) {
            Toast.makeText(mContext, "Please connect to internet", Toast.LENGTH_SHORT).show();
            return;
        }
        setProductInRecycleViewAfterHandingNoInternetCase();

    }

    /**
     * setrvProduct creates a new adapter on each call, so the stock map has to be passed again
     * after it, and the refresh spinner is stopped here.
     */
    private void setProductInRecycleViewAfterHandingNoInternetCase() {
        setrvProduct(productList);
        if (productListDialogAdapter != null) {

            productListDialogAdapter.setProductStockMap(productStockMap);
        }

        srlProduct.setRefreshing(false);
        Log.d(TAG, "@setProductInRecycleView set product in recycle view");
    }

    /**
     * used to make stock map which will help to position in productAdapter
     *
     * @param list of products which are already in sorted order
     */
    private void makeProductPosStockMap(List<Product> list) {
        // Records the row index of each product without variants under the key product_id#null.
        // Products with variants still move the index forward but get no entry, so a list [A, B
        // with variants, C] gives A#null→0 and C#null→2. Entries are added or overwritten and
        // never removed here.
        int position = 0, currentPos;
        String key;
        for (Product product : list) {
            currentPos = position;
            if (TextUtils.isEmpty(product.product_variants)) {
                // Joining null into the string gives the text "null", which is the same form
                // setDataToPrdStockMap builds for stock rows with an empty variant id.
                key = product.product_id + "#" + null;
                productPositionMap.put(key, currentPos);
            }
            position++;
        }

        Log.d(TAG, "@makeProductStockMap pos map " + productPositionMap);
    }

    /**
     * Stock counts as in use once manageStockDisplayHidePermission has seen a usable warehouse.
     */
    private boolean checkIfStockShouldBeUse() {
        return isWarehouseSetup;
    }

    /**
     * Posts a fetchProducts request with offset equal to the local product count and a limit of
     * 1000, so only products after those already stored are asked for; 1500 stored rows send
     * offset "1500". A false status or non-array data stops the handling. Otherwise the reply is
     * shown and saved as described below, and fetchDataForSync then reloads from the local store.
     */
    public void fetchData(boolean isWantToNotify) {
        srlProduct.setRefreshing(true);
        String offset;
        // If counting fails, offset "0" requests from the start.
        try {
            offset = String.valueOf(Product.count(Product.class));
        } catch (Exception e) {
            e.printStackTrace();
            offset = "0";
        }

        Map<String, String> params = new HashMap<>();
        params.put("api_key", "YOUR_API_KEY");
        params.put("company_id", MFunction.getMyPrefVal("company_id", mContext));
        params.put("employee_id", MFunction.getMyPrefVal("employee_id", mContext));
        params.put("offset", offset);
        params.put("limit", "1000");
        // The map becomes the JSON request body.
        JSONObject request = new JSONObject(params);
        Log.i(TAG, "https://backend.example/api/v2/fetchProducts-->" + request);
        Toast.makeText(mContext, "Fetching products", Toast.LENGTH_SHORT).show();
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "https://backend.example/api/v2/fetchProducts", request,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject res) {
                        srlProduct.setRefreshing(false);
                        Log.i(TAG, "https://backend.example/api/v2/fetchProducts" + " res\n" + res);
                        try {
                            // getBoolean throws JSONException when status is missing; the catch
                            // below only logs it.
                            boolean status = res.getBoolean("status");
                            if (!status) {

                                return;
                            }
                            // Both checks are made again at reply time, because the warehouse or
                            // permission state may have changed since the request was sent.
                            boolean isPermissionProductWorked = GeneralUtil.Companion.checkIfProductPermissionWorked();
                            boolean shouldUseStock = checkIfStockShouldBeUse();
                            JsonParser parser = new JsonParser();
                            JsonElement data = parser.parse(res.getString("data"));
                            if (!data.isJsonArray()) {
                                return;
                            }
                            JsonArray tempArray = data.getAsJsonArray();

                            // With neither permission filtering nor stock, the server page is
                            // shown directly and saved by the background job. Otherwise it is
                            // saved at once and the list is rebuilt through
                            // manageStockDisplayHidePermission.
                            if (!isPermissionProductWorked && !shouldUseStock) {
                                setrvProduct(tempArray);
                            }

                            if (isPermissionProductWorked || shouldUseStock) {
                                manageResOfSetProductWhenProductIsRef(tempArray);
                            } else {
                                JobSaveDataProducts.scheduleJob(tempArray);
                            }

                            fetchDataForSync();

                        } catch (JSONException e) {
                            Log.e(TAG, "@fetchProducts " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request only stops the spinner and logs the error; the list is
                        // left as it is.
                        srlProduct.setRefreshing(false);
                        Log.e("VolleyError", error.toString());
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> httpHeaders = new HashMap<>();
                httpHeaders.put("Content-Type", "application/json");
                httpHeaders.put("Accept", "application/json");
                try {
                    httpHeaders.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return httpHeaders;
            }
        };
        // 20-second timeout with no retries, so the POST is not sent again after a timeout.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        MyApp.getInstance().
                addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Puts the array in the job's static field and saves it directly instead of scheduling the
     * job, then rebuilds from the current productList.
     */
    private void manageResOfSetProductWhenProductIsRef(JsonArray tempArray) {
        JobSaveDataProducts.products = tempArray;
        JobSaveDataProducts.saveProducts();
        manageStockDisplayHidePermission();
    }

    /**
     * Builds the list straight from a raw server array. Four buckets hold all star products, all
     * others, matching star products and matching others. Matching here is a case-insensitive
     * prefix test, so "ca" matches "Cake" but not "Mocha", unlike the contains test in the list
     * overload. No category filter is applied, and the adapter gets only the warehouse id.
     */
    private void setrvProduct(JsonArray tempArray) {
        if (tempArray.isJsonNull())
            return;

        List<Product> temp1List = new ArrayList<>();
        List<Product> temp2List = new ArrayList<>();
        List<Product> temp3List = new ArrayList<>();
        List<Product> temp4List = new ArrayList<>();
        String searchText = searchView.getQuery().toString();
        boolean isSearchActive = !TextUtils.isEmpty(searchText);
        for (JsonElement v : tempArray) {
            JsonObject object = v.getAsJsonObject();
            Product product = new Product(object);

            if (product.star_product.equals("1")) {
                temp1List.add(product);
            } else {
                temp2List.add(product);
            }
            // With an empty query every name starts with "", so the matching buckets repeat the
            // full ones.
            if (product.product_name.toLowerCase().startsWith(searchText.toLowerCase())) {
                if (product.star_product.equals("1")) {
                    temp3List.add(product);
                } else {
                    temp4List.add(product);
                }
            }
        }

        // Each bucket is sorted on its own so that star products stay ahead of the others in
        // either direction.
        if (isAscending) {
            Collections.sort(temp2List, Product.comparatorNameAsc);
            Collections.sort(temp1List, Product.comparatorNameAsc);
            Collections.sort(temp4List, Product.comparatorNameAsc);
            Collections.sort(temp3List, Product.comparatorNameAsc);

        } else {
            Collections.sort(temp2List, Product.comparatorNameDesc);
            Collections.sort(temp1List, Product.comparatorNameDesc);
            Collections.sort(temp4List, Product.comparatorNameDesc);
            Collections.sort(temp3List, Product.comparatorNameDesc);
        }
        temp1List.addAll(temp2List);
        temp3List.addAll(temp4List);
        if (isSearchActive) {
            makeProductPosStockMap(temp3List);
            productListDialogAdapter = new ProductListDialogAdapter(this, temp3List, selectedProducts, pTax, prdLevelDiscount, demoMode, clientID, clientIdMain, allowCategoryRate);
        } else {
            makeProductPosStockMap(temp1List);
            productListDialogAdapter = new ProductListDialogAdapter(this, temp1List, selectedProducts, pTax, prdLevelDiscount, demoMode, clientID, clientIdMain, allowCategoryRate);
        }
        productListDialogAdapter.setWarehouseId(warehouseId);
        rvProduct.setAdapter(productListDialogAdapter);
    }

    /**
     * Main list builder. It uses category_name, or brand_name when the product_filter_switch
     * preference is on, as each product's group, and collects every non-empty group for the chip
     * strip. It then keeps products by one of three rules: the search text plus the saved group
     * filter, the group filter alone, or everything. Star products come first, and each part is
     * sorted by name. It also refreshes the position map and passes warehouse, order and
     * restriction settings to a new adapter.
     */
    private void setrvProduct(List<Product> tempProductList) {
        Log.d(TAG, "@setrvProduct  prd to set in adapeter size " + tempProductList.size());
        List<Product> temp1List = new ArrayList<>();
        List<Product> temp2List = new ArrayList<>();
        List<Product> temp3List = new ArrayList<>();
        List<Product> temp4List = new ArrayList<>();
        List<String> categoryList = new ArrayList<>();
        // Empty input returns before anything is rebuilt, so the previous adapter and chip strip
        // stay on screen.
        if (tempProductList.isEmpty())
            return;

        String searchText = searchView.getQuery().toString();
        boolean isSearchActive = !TextUtils.isEmpty(searchText);
        // Saved group filter from preferences; empty means no filter, and "All" lets every group
        // through.
        String category = MFunction.getMyPrefVal("cat_filter", mContext);
        boolean isProductCategoryActive = !TextUtils.isEmpty(category);
        // The preference defaults to false, so products are grouped by category unless it is
        // switched on.
        boolean isCategoryListCall = !PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("product_filter_switch", false);
        if (isSearchActive) {
            for (Product product : tempProductList) {
                //category list formation
                String productCategory;
                if (isCategoryListCall)
                    productCategory = product.category_name;
                else productCategory = product.brand_name;
                if (!TextUtils.isEmpty(productCategory)) {
                    categoryList.add(productCategory);
                }
                // Case-insensitive substring match, so "oil" finds "Hair Oil".
                if (product.product_name.toLowerCase().contains(searchText.toLowerCase())) {

                    if (isProductCategoryActive) {
                        if (TextUtils.equals(category, productCategory) || TextUtils.equals(category, "All")) {
                            if (product.star_product.equals("1")) {
                                temp1List.add(product);
                            } else {
                                temp2List.add(product);
                            }
                        }
                    } else {
                        if (product.star_product.equals("1")) {
                            temp1List.add(product);
                        } else {
                            temp2List.add(product);
                        }
                    }
                }
            }
        } else {
            for (Product product : tempProductList) {
                String productCategory;
                if (isCategoryListCall)
                    productCategory = product.category_name;
                else productCategory = product.brand_name;
                if (!TextUtils.isEmpty(productCategory)) {
                    categoryList.add(productCategory);
                }
                if (isProductCategoryActive) {
                    if (TextUtils.equals(category, productCategory) || TextUtils.equals(category, "All")) {

                        if (product.star_product.equals("1")) {
                            temp3List.add(product);
                        } else {
                            temp4List.add(product);
                        }
                    }
                } else {
                    if (product.star_product.equals("1")) {
                        temp3List.add(product);
                    } else {
                        temp4List.add(product);
                    }
                }

            }
        }

        // The chip strip lists every group in the input, not only the matching ones; duplicates
        // are removed in first-seen order on API 24+ and by MFunction.removeDuplicates below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            List<String> l = categoryList.stream()
                    .distinct()
                    .collect(Collectors.toList());
            setrvCategory(l);

        } else {
            List<String> l = MFunction.removeDuplicates(categoryList);

            setrvCategory(l);

        }
        if (isSearchActive) {
            if (isAscending) {
                Collections.sort(temp2List, Product.comparatorNameAsc);
                Collections.sort(temp1List, Product.comparatorNameAsc);

            } else {
                Collections.sort(temp2List, Product.comparatorNameDesc);
                Collections.sort(temp1List, Product.comparatorNameDesc);

            }
            temp1List.addAll(temp2List);
            makeProductPosStockMap(temp1List);
            productListDialogAdapter = new ProductListDialogAdapter(this, temp1List, selectedProducts, pTax, prdLevelDiscount, demoMode, clientID, clientIdMain, allowCategoryRate);
        } else if (isProductCategoryActive) {
            if (isAscending) {
                Collections.sort(temp4List, Product.comparatorNameAsc);
                Collections.sort(temp3List, Product.comparatorNameAsc);
            } else {
                Collections.sort(temp4List, Product.comparatorNameDesc);
                Collections.sort(temp3List, Product.comparatorNameDesc);


            }
            temp3List.addAll(temp4List);
            makeProductPosStockMap(temp3List);
            productListDialogAdapter = new ProductListDialogAdapter(this, temp3List, selectedProducts, pTax, prdLevelDiscount, demoMode, clientID, clientIdMain, allowCategoryRate);

        } else {
            // With no search and no filter, the input is split again into star and other products
            // rather than reusing the buckets filled above.
            List<Product> productFilterList = new ArrayList<>();
            List<Product> tempProductFilterList = new ArrayList<>();
            for (Product product : tempProductList) {
                if (product.star_product.equals("1")) {
                    productFilterList.add(product);
                } else {
                    tempProductFilterList.add(product);
                }
            }
            if (isAscending) {
                Collections.sort(productFilterList, Product.comparatorNameAsc);
                Collections.sort(tempProductFilterList, Product.comparatorNameAsc);
            } else {
                Collections.sort(productFilterList, Product.comparatorNameDesc);
                Collections.sort(tempProductFilterList, Product.comparatorNameDesc);


            }
            productFilterList.addAll(tempProductFilterList);


            makeProductPosStockMap(productFilterList);
            productListDialogAdapter = new ProductListDialogAdapter(this, productFilterList, selectedProducts, pTax, prdLevelDiscount, demoMode, clientID, clientIdMain, allowCategoryRate);
        }
        // Only this overload passes the order id and restriction flag to the adapter.
        productListDialogAdapter.setWarehouseId(warehouseId);
        productListDialogAdapter.setOrderId(orderId);
        productListDialogAdapter.setShouldRestrictPrd(shouldRestrictPrd);
        rvProduct.setAdapter(productListDialogAdapter);
    }

    private void setrvCategory(List<String> categoryList) {
        // "All" is placed first so the filter check in setrvProduct can match it; the list passed
        // in must accept insertion.
        categoryList.add(0, "All");
        CategoryTagAdapter categoryTagAdapter = new CategoryTagAdapter(categoryList);
        rvCategory.setAdapter(categoryTagAdapter);
    }

    private void clearSearchView() {
        // Passing false empties the query without submitting it.
        searchView.clearFocus();
        searchView.setQuery("", false);
    }

    /**
     * stock is fetched in pages of 20 products, the next page is requested after each successful response
     */
    private void fetchProductStock(List<Product> productList) {
        // Runs only while the MemoryCache entry SHOULD_FETCH_STOCK is Boolean true; a missing
        // entry stops the paging. Each call sends one page and the next page is requested only
        // from the success callback, so pages go out one after another.
        Object cacheData = MemoryCache.Companion.get("SHOULD_FETCH_STOCK");
        if (cacheData != null && ((Boolean) cacheData)) {
            hasServerErrorInFetchingStock = false;
            Log.d(TAG, "@fetchProductStock currentOffset=" + currentOffset + " " + mContext);
            Map<String, Object> requestData = new HashMap<>();
            try {
                if (currentOffset == 0) {
                    // On the first page the passed list, which is productList itself, is sorted by
                    // name in place, so the pages follow that order.
                    Collections.sort(productList, Product.comparatorNameAsc);
                }
                List<Map<String, String>> products = new ArrayList<>();
                // Past the end: offset goes back to 0 so a later fetch starts again from the first
                // page.
                if (currentOffset >= productList.size()) {
                    currentOffset = 0;
                    return;
                }
                List<Product> tempProductList;
                // For example, with 45 products and offset 40, 60 is not below 45, so the page is
                // subList(40, 45).
                if (currentOffset + INCREMENT < productList.size()) {
                    tempProductList = productList.subList(currentOffset, currentOffset + INCREMENT);
                } else {
                    tempProductList = productList.subList(currentOffset, productList.size());
                }
                for (Product product : tempProductList) {
                    // A product without variants sends one entry with an empty variant_id; a
                    // product with variants sends one entry per JSON object in its variant array,
                    // and other elements are skipped.
                    if (TextUtils.isEmpty(product.product_variants)) {
                        Map<String, String> productMap = new HashMap<>();
                        productMap.put("product_id", product.product_id);
                        productMap.put("variant_id", "");
                        productMap.put("unit_id", product.unit);
                        products.add(productMap);
                    } else {
                        JsonParser parser = new JsonParser();
                        JsonArray tempArray = parser.parse(product.product_variants).getAsJsonArray();
                        for (JsonElement v : tempArray) {
                            if (!v.isJsonObject())
                                continue;
                            JsonObject object = v.getAsJsonObject();
                            ProductVariant productVariant = new ProductVariant(object);
                            Map<String, String> productMap = new HashMap<>();
                            productMap.put("product_id", productVariant.product_id);
                            productMap.put("variant_id", productVariant.variant_id);
                            productMap.put("unit_id", productVariant.unit);
                            products.add(productMap);
                        }
                    }
                }

                Map<String, Object> params = new HashMap<>();
                params.put("products", products);
                params.put("warehouse_id", warehouseId);
                // A positive order id marks the request as an edit of that order.
                if (orderId > 0) {
                    params.put("order_id", orderId);
                    params.put("is_edit", 1);
                } else {
                    params.put("is_edit", 0);
                }
                requestData.put("data", params);
            } catch (Exception e) {
                e.printStackTrace();
            }

            SimpleCallback callback = new SimpleCallback<List<InventoryStock>>() {
                @Override
                public void call(List<InventoryStock> response, int status, String message) {
                    Log.d(TAG, "@fetchProductStock " + response);
                    // Status 100 stores the page and asks for the next one; status -1 shows the
                    // message and flags the error; any other status ends the paging without a
                    // message.
                    if (status == 100) {
                        currentOffset += INCREMENT;
                        setDataToPrdStockMap(response);
                        fetchProductStock(productList);

                    } else if (status == -1) {
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                        hasServerErrorInFetchingStock = true;
                        srlProduct.setRefreshing(false);
                    }
                }
            };
            GeneralRepo.fetchProductStock(new JSONObject(requestData), callback);
        } else {
            Log.d(TAG, "Stop fetching stock due to cache");
        }
    }

    /**
     * Stores each stock row under product_id#variant_id, or product_id#null when the variant id is
     * empty. Previous order quantity is added to the stock, so stock 30 with 5 in the edited order
     * stores 35, but only while shouldAddStock is true. Only rows without a variant are redrawn,
     * since only those have positions.
     */
    private void setDataToPrdStockMap(List<InventoryStock> stockList) {
        for (InventoryStock stock : stockList) {

            String productKey = stock.getProductId() + "#" + (TextUtils.isEmpty(stock.getVariantId()) ? null : stock.getVariantId());
            double previousStock = getEditProductQty(productKey);
            productStockMap.put(productKey, stock.getStrock() + previousStock);
            if (TextUtils.isEmpty(stock.getVariantId())) {
                updateProductOfRecycleView(productKey);
            }
        }
        Log.d(TAG, "@setDataToPrdStockMap product stock is \n" + productStockMap);
    }

    /**
     * Redraws the row recorded for the key; keys without a recorded position, such as those of
     * products with variants, are ignored.
     */
    public void updateProductOfRecycleView(String key) {
        Integer pos = productPositionMap.get(key);
        if (pos != null) {
            if (productListDialogAdapter != null) {
                Log.d(TAG, "@updateProductOfRecycleView pos==" + pos + " " + key + " " + productStockMap.get(key));
                productListDialogAdapter.notifyItemChanged(pos);
            }
        }
    }

    /**
     * Quantity already held by the order being edited, taken from the MemoryCache map
     * ORDER_PRODUCT_QTY_MAP. It returns 0 when adding is off, when the map is missing or when the
     * key is absent.
     */
    double getEditProductQty(String prdKey) {
        if (!shouldAddStock)
            return 0;
        // < product_id#variant_id, previous order stock >
        Map<String, Double> orderPrdQtyMap = (Map<String, Double>) MemoryCache.Companion.get("ORDER_PRODUCT_QTY_MAP");
        Log.d(TAG, "@getEditProductQty product cache map is " + orderPrdQtyMap);
        if (orderPrdQtyMap == null || !orderPrdQtyMap.containsKey(prdKey))
            return 0;
        else return orderPrdQtyMap.get(prdKey);
    }

}
