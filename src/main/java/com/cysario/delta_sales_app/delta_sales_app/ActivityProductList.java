/*
 * Lists products with live text filtering, a name sort toggle and two ways of loading. fetchData()
 * reads the local Product table. fetchData(boolean) posts to the server, shows the returned array
 * at once, empties the local table and hands the array to JobSaveDataProducts for storage. Both
 * paths end in a setrvProduct overload, which sorts in the order held by isAscending and swaps in
 * a new ProductListAdapter. productList holds the full list that search and sort work from. While
 * the receiver is registered, a local broadcast with action update_productlist triggers a reload
 * from the local table.
 */
package com.cysario.delta_sales_app.delta_sales_app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.ProductListAdapter;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.orm.Product;
import com.cysario.delta_sales_app.utility.MFunction;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityProductList extends BaseActivity {

    private Context mContext;
    private List<Product> productList;
    private String companyID;
    private ProductListAdapter productListAdapter;
    private BroadcastReceiver mBroadcastReceiver;
    private LinearLayoutManager linearLayoutManager;

    @BindView(R.id.rvProduct)
    RecyclerView rvProduct;
    @BindView(R.id.srlProduct)
    SwipeRefreshLayout srlProduct;
    @BindView(R.id.searchView)
    SearchView searchView;
    /**
     * Shared by the sort menu item and both setrvProduct overloads, so a reload keeps the last
     * chosen order. True means A to Z by name.
     */
    boolean isAscending = true;

    /**
     * Passed to every adapter built here. It is set to an empty string in onCreate and not changed
     * anywhere else in this class.
     */
    private String selectedProducts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getIntent().getExtras();
        selectedProducts = "";

        setContentView(R.layout.activity_productlist);
        ButterKnife.bind(this);
        mContext = ActivityProductList.this;

        companyID = MFunction.getMyPrefVal("company_id",this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        searchView.setSubmitButtonEnabled(true);
        // Initialize searchView
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint(getString(R.string.text_search_products));
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.setIconified(false);
            }
        });
        // Filter the list as the query changes or is submitted
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves the SearchView's own submit handling in effect as well.
                search(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // An empty query rebuilds the adapter from the full list, sorted by name in the
                // current order.
                if(newText.isEmpty()){
                    setrvProduct(productList);
                }else{
                    search(newText);
                }
                return false;
            }
        });

        // The close button restores the full productList in the current adapter and empties the
        // query text.
        searchView.findViewById(R.id.search_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                productListAdapter.updateList(productList);
                clearSearchView();
            }
        });

        linearLayoutManager = new LinearLayoutManager(ActivityProductList.this);
        rvProduct.setLayoutManager(linearLayoutManager);
        rvProduct.setHasFixedSize(true);
        rvProduct.setNestedScrollingEnabled(true);

        srlProduct.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchData();
            }
        });
        srlProduct.setColorSchemeColors(Color.RED, Color.YELLOW, Color.GREEN);
        // The spinner is switched on before the posted first load runs, so it is visible from the
        // start.
        srlProduct.setRefreshing(true);
        srlProduct.post(new Runnable() {
            @Override
            public void run() {
                // On first load, an empty local table with a connection asks the server. With no
                // connection, a toast is shown and the empty table is read anyway. A table that
                // already has data is shown without any network call.
                if (Product.hasNodata()){
                    if(MFunction.isInternetAvailable(mContext)){
                        fetchData(true);
                    }else {
                        Toast.makeText(mContext,
                                R.string.internet_not_available,Toast.LENGTH_SHORT).show();
                        fetchData();
                    }

                }else {
                    fetchData();
                }
            }
        });

        // Created here but registered only in onResume and removed in onDestroy, so broadcasts
        // sent before the first onResume are not received.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.getAction().equals("update_productlist")){
                    fetchData();
                }
            }
        };


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, new IntentFilter("update_productlist"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.activity_productlist_option, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;

            case R.id.action_sync:
                // Sync always goes to the server when a connection exists. Without one, only a
                // toast appears and the list is left as is.
                if(MFunction.isInternetAvailable(mContext)){
                    fetchData(true);
                }else {
                    Toast.makeText(mContext,R.string.internet_not_available,Toast.LENGTH_SHORT).show();
                }

                return true;

            case R.id.action_sort:
                // Nothing is sorted before a load has filled productList.
                if (productList == null) {
                    return true;
                }

                // Each tap flips the direction: from ascending, the first tap sorts Z to A and
                // swaps the icon, and the next tap returns to A to Z. The whole sorted productList
                // is then pushed to the adapter, so any text filter shown at that moment gives way
                // to the full list.
                if (isAscending) {
                    Collections.sort(productList , Product.comparatorNameDesc);
                    item.setIcon(R.drawable.ic_sort_black_24dp);
                    isAscending = false;
                } else {
                    Collections.sort(productList, Product.comparatorNameAsc);
                    item.setIcon(R.drawable.ic_sort_white_24dp);
                    isAscending = true;
                }
                productListAdapter.updateList(productList);
                return true;

        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Reads every stored product synchronously, so the spinner is on only for the length of this
     * call. The loaded list becomes productList and is then sorted in place by setrvProduct.
     */
    public void fetchData() {
        srlProduct.setRefreshing(true);
        productList = Product.getAllProducts();
        setrvProduct(productList);
        srlProduct.setRefreshing(false);
    }

    /**
     * Posts company_id and employee_id from preferences, together with an api_key value, to the
     * product endpoint as a JSON body. The response handler stops the spinner first, so every
     * outcome ends with the spinner off. That includes a false status and a data value that is not
     * an array.
     */
    public void fetchData(final boolean hardRefresh) {
        srlProduct.setRefreshing(true);
        String strReq = "https://app.vendor.example/api/v2/fetchProducts";

        Map<String, String> params = new HashMap<String, String>();
        params.put("api_key","YOUR_API_KEY");
        params.put("company_id",MFunction.getMyPrefVal("company_id",mContext));
        params.put("employee_id",MFunction.getMyPrefVal("employee_id",mContext));

        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest strReq1 = new JsonObjectRequest(Request.Method.POST, strReq,  jsonObject,
                response -> {
                    srlProduct.setRefreshing(false);
                    try {
                        if (response.getBoolean("status")) {
                            JsonParser parser = new JsonParser();
                            // data arrives as a string holding JSON, so Gson parses it a second
                            // time. Anything other than an array is ignored, and the local table
                            // is left untouched.
                            JsonElement data = parser.parse(response.getString("data"));
                            if (!data.isJsonArray()) {
                                return;
                            }
                            JsonArray tempArray = data.getAsJsonArray();
                            // The screen is updated from the response before the local table is
                            // rewritten, so the new list shows while the saving job is still
                            // pending.
                            setrvProduct(tempArray);

                            // Empties the product table and, in the block below, resets SQLite's
                            // autoincrement counter for it, so newly saved rows are numbered from
                            // the start again. Any exception from the reset is swallowed, so the
                            // save job is still scheduled.
                            Product.deleteAll(Product.class);
                            try {
                                Product.executeQuery("DELETE FROM SQLITE_SEQUENCE WHERE NAME ='product'");
                            }catch(Exception e){
                            }

                            // Writing the array to the local table is left to a scheduled job
                            // rather than done in this callback.
                            JobSaveDataProducts.scheduleJob(tempArray);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }, error -> {
                    srlProduct.setRefreshing(false);
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Marks the body as JSON. JsonObjectRequest sends the JSONObject built above as
                // that body.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                return headers;
            }

        };

        // Adding request to request queue
        strReq1.setRetryPolicy(new DefaultRetryPolicy(20000, 0,
                1.0f));
        // The retry policy set just above gives a 20-second timeout, no retries and a backoff
        // multiplier of 1.0. The request goes on the application-wide queue from MyApp, and Volley
        // delivers both callbacks later on the main thread.
        MyApp.getInstance().addToRequestQueue(strReq1);
    }

    /**
     * Builds one Product per array element, and getAsJsonObject throws if an element is not a JSON
     * object. The result is sorted by name in the current order, then a new adapter is created for
     * it.
     */
    private void setrvProduct(JsonArray tempArray) {
        if(tempArray.isJsonNull())
            return;

        // This list is also stored in the productList field, so search and sort work on it.
        List<Product> productList = new ArrayList<>();
        for(JsonElement element : tempArray){
            JsonObject object = element.getAsJsonObject();
            Product product = new Product(object);
            productList.add(product);
        }

        Collections.sort(productList, isAscending ? Product.comparatorNameAsc : Product.comparatorNameDesc);
        this.productList = productList;
        rvProduct.setHasFixedSize(true);
        rvProduct.setNestedScrollingEnabled(true);
        rvProduct.setLayoutManager(new LinearLayoutManager(this));

        productListAdapter = new ProductListAdapter(this, productList, selectedProducts);

        // Passing false keeps the existing item views during the swap instead of removing and
        // recycling them first.
        rvProduct.swapAdapter(productListAdapter,false);
    }

    /**
     * An empty list returns early, so the previous adapter stays on screen; for example,
     * fetchData() on an empty table leaves whatever was shown before. This overload does not
     * assign productList, so callers pass the field itself or store the list in it first.
     */
    private void setrvProduct(List<Product> productList) {
        if(productList.isEmpty())
            return;

        // Sorts the caller's list in place, in the name order currently selected.
        Collections.sort(productList, isAscending ? Product.comparatorNameAsc : Product.comparatorNameDesc);

        rvProduct.setHasFixedSize(true);
        rvProduct.setNestedScrollingEnabled(true);
        rvProduct.setLayoutManager(new LinearLayoutManager(this));

        productListAdapter = new ProductListAdapter(this, productList, selectedProducts);
        rvProduct.swapAdapter(productListAdapter,false);
    }

    private void clearSearchView(){
        searchView.clearFocus();
        searchView.setQuery("",false);
    }

    /**
     * Does a case-insensitive substring match on name, category and mrp, with mrp compared as
     * text. For example, the query "Tea" becomes "tea" and matches "Green Tea", and "12" matches
     * an mrp of "120". Matches go into a new list given to the adapter, so productList keeps the
     * full set for the next search or for the close button.
     */
    public void search(String query) {
        List<Product> myList = new ArrayList<>();
        String toSearch = query.toLowerCase();
        String productName, categoryName, mrp;
        for (Product product : productList) {
            productName = product.product_name.toLowerCase();
            categoryName = product.category_name.toLowerCase();
            mrp = product.mrp.toLowerCase();
            if (productName.contains(toSearch) || categoryName.contains(toSearch) || mrp.contains(toSearch)) {
                myList.add(product);
            }
        }
        productListAdapter.updateList(myList);
    }


}
