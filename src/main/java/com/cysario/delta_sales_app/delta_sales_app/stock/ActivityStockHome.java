/*
 * Lists stock entries held in the local Sugar database and keeps them in step with the server.
 * fetchData(true) posts the company and employee ids to the stock endpoint. A successful reply
 * goes to saveStocks, which inserts or updates each record and deletes synced local records the
 * server no longer returns, then calls fetchData() to reload the list from the database.
 * setRvAdapter sorts that list by stock date and rebuilds the adapter, and search filters it by
 * party name. The "stock_sync" preference marks a server fetch in progress, and stocks created
 * elsewhere arrive through a local "STOCK_ADDED" broadcast.
 */
package com.cysario.delta_sales_app.delta_sales_app.stock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.StockListSubmittedAdapter;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.orm.Product;
import com.cysario.delta_sales_app.orm.Stock;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityStockHome extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    static String TAG = "ActivityStockHome";
    SearchView svSubmitted;
    Activity activity;
    Toolbar toolbar;
    FloatingActionButton ibAddstock;
    private SwipeRefreshLayout srlStock;
    private RecyclerView rvstocklist;
    private Context mContext;
    private StockListSubmittedAdapter stockListSubmittedAdapter;
    /**
     * Full, unfiltered list behind the adapter. Search filters from it and an empty query restores
     * it; it is replaced on each reload and appended to by addStockToAdapter.
     */
    List<Stock> oplist = new ArrayList<>();
    BroadcastReceiver broadcastReceiver = null;

    public List<Stock> getOplist() {
        return oplist;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_stock_submited);
        toolbar = findViewById(R.id.toolbar);
        srlStock = findViewById(R.id.swipe_refresh_layout);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.title_stocks);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setTitleTextColor(Color.WHITE);
        mContext = this;
        activity = this;
        // Placeholder adapter with an empty list, so the search callbacks have an adapter before
        // the first load replaces it.
        stockListSubmittedAdapter = new StockListSubmittedAdapter(ActivityStockHome.this,new ArrayList<Stock>());
        rvstocklist = findViewById(R.id.rvSubmittedList);
        srlStock.setOnRefreshListener(this);
        // Posted so it runs after the layout is attached, when setRefreshing can show the spinner.
        // With no stored stocks it fetches from the server, or shows a toast if offline; otherwise
        // it only shows the stored rows.
        srlStock.post(new Runnable() {
            @Override
            public void run() {
                List<Stock> oplist = Stock.listAll(Stock.class);
                if (oplist.size() == 0) {
                    if (MFunction.isInternetAvailable(mContext)) {
                        srlStock.setRefreshing(true);
                        fetchData(true);
                    } else {
                        Toast.makeText(mContext, R.string.internet_not_available, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    fetchData();
                }
            }
        });
        setBroadcastReceiver();
        svSubmitted = (SearchView) findViewById(R.id.svSubmitted);
        svSubmitted.setSubmitButtonEnabled(true);
        svSubmitted.setIconifiedByDefault(false);
        svSubmitted.setQueryHint(getString(R.string.text_search_stocks));
        svSubmitted.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                svSubmitted.setIconified(false);

            }
        });
        // The close button clears the query, which through onQueryTextChange restores the full
        // list.
        View closeButton = svSubmitted.findViewById(R.id.search_close_btn);

        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                clearSearchView();
            }
        });
        svSubmitted.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Swipe refresh is disabled while a filter is active, so a reload does not replace
                // the filtered rows; an empty query restores the full list and enables it again.
                if (newText.isEmpty()) {
                    srlStock.setEnabled(true);
                    stockListSubmittedAdapter.updateList(oplist);
                } else {
                    srlStock.setEnabled(false);
                    search(newText);
                }
                return false;
            }
        });

        ibAddstock = findViewById(R.id.fabAddStock);
        ibAddstock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adding a stock needs the stock create permission and at least one locally stored
                // product.
                if (!PermissionHandler.getPermissionStatus("stock", "create")) {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (SugarRecord.count(Product.class) == 0) {
                    Toast.makeText(mContext, R.string.text_no_product_found, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(mContext, ActivityEditStock.class);
                startActivity(intent);
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.activity_orderlist_option, menu);
        return true;
    }
    private void fetchData(boolean isFirstTime) {
        // Set before the request so that onOptionsItemSelected refuses a second sync until one of
        // the callbacks clears the flag.
        SharedPreManager.putBoolean("stock_sync", true, mContext);
        String url = "https://app.sales.example/api/v2/fetchStock";
        Map<String, String> map = new HashMap<>();
        map.put("api_key", "YOUR_API_KEY");
        map.put("company_id", MFunction.getMyPrefVal("company_id", getApplicationContext()));
        map.put("employee_id", MFunction.getMyPrefVal("employee_id", getApplicationContext()));
        JSONObject jsons = new JSONObject(map);
        JsonObjectRequest myReq = new JsonObjectRequest(
                Request.Method.POST,
                url,
                jsons,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A false status ends the sync without touching the stored stocks.
                            if (!response.getBoolean("status")) {
                                SharedPreManager.putBoolean("stock_sync", false, getApplicationContext());
                                srlStock.setRefreshing(false);
                                return;
                            }
                            String stockData = response.getString("data");
                            JsonArray stockList = (JsonArray) new JsonParser().parse(stockData);
                            // An empty data array leaves the database unchanged and only reloads
                            // the list. A non-empty one is merged by saveStocks, which reloads at
                            // its end.
                            if (stockList.size() > 0) {
                                Log.i("stockCheck", stockList.toString());
                                saveStocks(stockList);
                            }else{
                                fetchData();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            SharedPreManager.putBoolean("stock_sync", false, getApplicationContext());
                            clearSearchView();
                            srlStock.setRefreshing(false);
                        }
                        // Reached after a merge, an empty result or a JSONException, so the sync
                        // flag is cleared on each of those paths.
                        SharedPreManager.putBoolean("stock_sync", false, getApplicationContext());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("Sunc Beat", volleyError.toString());
                        clearSearchView();
                        srlStock.setRefreshing(false);
                        SharedPreManager.putBoolean("stock_sync", false, getApplicationContext());
                        // On a network or server error the screen falls back to the stored stocks.
                        // An authorization failure gets the permission message, and every other
                        // error gets the server error message.
                        fetchData();
                        if (volleyError instanceof AuthFailureError) {
                            Toast.makeText(getApplicationContext(), getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.api_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        ) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                try {
                    // A failure to read the token is only logged, and the request then goes out
                    // without an Authorization header.
                    headers.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return headers;
            }
        };
        // Timeout of 60000 ms with zero retries, so a slow reply fails once after a minute and is
        // not resent.
        myReq.setRetryPolicy(new DefaultRetryPolicy(60000,
                0,
                1.0f));
        MyApp.getInstance().addToRequestQueue(myReq);
    }
    /**
     * Merges the server's list into the database. The snapshot taken first holds every local
     * stock. Each server record that already exists is updated and removed from the snapshot, so
     * what remains afterwards are local records the server did not return.
     */
    private void saveStocks(JsonArray stockList) {
        List<Stock> oplist = Stock.listAll(Stock.class);
        for (JsonElement stockElement : stockList) {
            JsonObject stockObj = stockElement.getAsJsonObject();
            Stock st = Stock.findByStockID(MFunction.getStringVal(stockObj, "id"));
            // A server id with no local match becomes a new Stock built from the JSON. A failure
            // to build or save it is logged and that record is skipped.
            if (st == null) {
                try {
                    st = new Stock(stockObj);
                    st.save();
                    Log.i("stock","Saved"+st.stock_id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                String createdAt = MFunction.getStringVal(stockObj, "created_at");
                String updatedAt = MFunction.getStringVal(stockObj, "updated_at");
                st.created_at = createdAt;
                st.updated_at = updatedAt;
                st.client_id = MFunction.getStringVal(stockObj, "client_id");
                st.party_name = MFunction.getStringVal(stockObj, "company_name");
                st.stock_date = MFunction.getStringVal(stockObj, "stock_date");
                // Derived from the yyyy-MM-dd stock date; setRvAdapter sorts by this value.
                st.stock_date_unix = MFunction.getUnixTimestamp(st.stock_date, "yyyy-MM-dd");
                st.sproducts = MFunction.getStringVal(stockObj, "sproducts");
                st.save();
                removeFromList(st, oplist);
            }
        }
        // Runs after every server record has been handled, so only records the server left out are
        // still in the snapshot.
        deleteStocks(oplist);
        SharedPreManager.putBoolean("stock_sync", false, mContext);
        fetchData();
    }
    private void deleteStocks(List<Stock> oplist) {
        for (Stock stock : oplist) {
            // Only records with sync_flag set are removed, so a leftover record without that flag
            // stays in the database.
            if (stock.sync_flag) {
                stock.delete();
                Log.i("stockDeleted", stock.stock_id);
            }
        }
    }
    /**
     * Removes from the snapshot every entry whose stock_id equals temp's, and also every entry
     * with a null stock_id. After a removal i is stepped back so the element that shifted into
     * slot i is checked too. Example: with ids [A, B, B] and temp B, removing index 1 moves the
     * second B into index 1, which the next pass then removes.
     */
    private void removeFromList(Stock temp, List<Stock> oplist) {
        for (int i = 0; i < oplist.size(); i++) {
            if (oplist.get(i).stock_id != null) {
                if (oplist.get(i).stock_id.equals(temp.stock_id)) {
                    oplist.remove(oplist.get(i));
                    i--;
                }
            } else {
                oplist.remove(oplist.get(i));
                i--;
            }
        }
    }
    /**
     * Builds a Stock's sproducts JSON. The existing lines are read into Products with Gson, and
     * the order's product is looked up locally and given the order's changeInValue and variant.
     * That product is appended, and the whole list is serialized back onto stockTemp and saved.
     */
    private void parseSproduct(Stock stockTemp, JsonObject order, String sproduct) {
        JsonArray svariant = new JsonArray();
        List<Product> pds = new ArrayList<>();
        JsonParser parser = new JsonParser();
        svariant = parser.parse(sproduct).getAsJsonArray();
        for (JsonElement vrnt : svariant) {
            JsonObject svrnt = vrnt.getAsJsonObject();
            Product pd = new Gson().fromJson(svrnt, Product.class);
            pds.add(pd);
        }
        String pid = MFunction.getStringVal(order, "product_id");
        Product p = Product.findByProductID(pid);
        // Integer.parseInt throws NumberFormatException on text such as 2.5 or an empty string.
        p.changeInValue = Integer.parseInt(MFunction.getStringVal(order, "changeInValue"));
        String vrnt_id = MFunction.getStringVal(order, "varient_id");
        // The variant is resolved by matching varient_id against the id of each entry in the
        // product's product_variants JSON, and the first match sets the name, id and unit. With no
        // variant id both variant fields are cleared.
        if (!vrnt_id.isEmpty()) {

            JsonArray vrnts = new JsonArray();
            JsonParser parserv = new JsonParser();
            vrnts = parserv.parse(p.product_variants).getAsJsonArray();
            for (JsonElement vrntJ : vrnts) {
                JsonObject vrnt = vrntJ.getAsJsonObject();
                String vid = MFunction.getStringVal(vrnt, "id");
                if (vrnt_id.equals(vid)) {
                    String variant = MFunction.getStringVal(vrnt, "variant");
                    p.variant_name = variant;
                    p.variant = vid;
                    p.unit_symbol = MFunction.getStringVal(vrnt, "unit_symbol");
                    break;
                }
            }
        } else {
            p.variant_name = "";
            p.variant = "";
        }
        pds.add(p);
        String sproducts = new Gson().toJson(pds);
        stockTemp.sproducts = sproducts;
        stockTemp.save();
    }
    /**
     * Reloads from the local database only and never contacts the server, so swipe refresh and the
     * end of each server sync both redisplay stored data.
     */
    private void fetchData() {
        oplist = Stock.listAll(Stock.class);
        setRvAdapter();
    }
    private void setRvAdapter() {
        rvstocklist.setHasFixedSize(true);
        rvstocklist.setNestedScrollingEnabled(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        // The list is sorted by ascending stock_date_unix and laid out reversed, so the latest
        // stock date appears at the top. Example: unix values 100, 300 and 200 sort to 100, 200,
        // 300 and display as 300, 200, 100.
        llm.setReverseLayout(true);
        llm.setStackFromEnd(true);
        rvstocklist.setLayoutManager(llm);
        Collections.sort(oplist, new Comparator<Stock>() {
            public int compare(Stock o1, Stock o2) {
                return Long.compare(o1.stock_date_unix, o2.stock_date_unix);
            }
        });
        // A new adapter is built on every reload, so a search after a reload filters through this
        // instance.
        stockListSubmittedAdapter = new StockListSubmittedAdapter(ActivityStockHome.this, oplist);
        rvstocklist.setAdapter(stockListSubmittedAdapter);
        srlStock.setRefreshing(false);
    }
    private void clearSearchView() {
        svSubmitted.clearFocus();
        svSubmitted.setQuery("", false);
    }
    private void setBroadcastReceiver(){
        // Remembers the unique ids this receiver has already handled, so a repeated STOCK_ADDED
        // broadcast for the same stock does not add it to the list twice.
        final Map<String, Boolean> uidContains = new HashMap<>();
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Log.d(TAG,  "@setBroadcastReceiver " + action);
                if(TextUtils.equals(action, "STOCK_ADDED")) {
                    final String uniqueId = intent.getStringExtra("unique_id");
                    if (!uidContains.containsKey(uniqueId)){
                        addStockToAdapter(uniqueId);
                        uidContains.put(uniqueId, true);
                    }
                }
            }
        };
    }
    public void addStockToAdapter(String uniqueID){
        Stock stock = Stock.findByUniqueID(uniqueID);
        Log.d(TAG,  "@addStockToAdapter " + uniqueID + " " + stock);
        // An id with no stored stock is ignored. Otherwise the stock is appended, and the whole
        // list is sorted again and redisplayed.
        if (stock != null) {
            oplist.add(stock);
            setRvAdapter();

        }
    }
    public void search(String text) {
        // Case-insensitive substring match on party_name over the full list, so each keystroke
        // filters from scratch rather than from the previous result.
        String s = text.toLowerCase();
        List<Stock> filterNameList = new ArrayList<>();
        for (Stock stock : oplist) {
            String name = stock.party_name;
            if (name.toLowerCase().contains(s)) {
                filterNameList.add(stock);
            }
        }
        stockListSubmittedAdapter.updateList(filterNameList);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
            case R.id.action_sync:
                // Manual sync needs the stock view permission, a connection and no sync already
                // running.
                if(!PermissionHandler.getPermissionStatus("stock","view")){
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return true;
                }
                boolean isInternetAvailable = MFunction.isInternetAvailable(mContext);
                // A true flag means an earlier server fetch has not finished, so the manual sync
                // is refused.
                boolean isSyncUnderProgress = SharedPreManager.getBoolean("stock_sync", mContext);
                if (isInternetAvailable) {
                    if (!isSyncUnderProgress) {
                        srlStock.setRefreshing(true);
                        fetchData(true);
                    } else {
                        Toast.makeText(mContext, R.string.text_already_syncing
                                , Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, R.string.internet_not_available, Toast.LENGTH_SHORT).show();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onRefresh() {
        fetchData();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Registered on each resume and unregistered only in onDestroy, so broadcasts keep
        // reaching the screen while it is paused or stopped.
        LocalBroadcastManager.getInstance(mContext).
                registerReceiver(broadcastReceiver, new IntentFilter("STOCK_ADDED"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(mContext). unregisterReceiver(broadcastReceiver);
    }
}
