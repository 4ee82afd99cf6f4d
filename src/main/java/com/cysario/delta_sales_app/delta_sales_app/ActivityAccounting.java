/*
 * Lists accounting rows a page at a time. The server ranks them by either outstanding or overdue
 * amount, and the toolbar title names the current ranking. After onCreate binds the views, a task
 * posted to the swipe layout sets the first ranking and calls fetchAccounting(0). The Load More
 * button and the menu toggle call it again with other offsets. Each fetch sends a Volley POST, and
 * its listener hands the parsed "data" array to setRvAccounting, which either builds a new adapter
 * over the rows or appends them to the shown list. accountingList, accountingAdapter and
 * orderField hold the state these steps share.
 */
package com.cysario.delta_sales_app.delta_sales_app;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.AccountingAdapter;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.orm.Accounting;
import com.cysario.delta_sales_app.utility.CLog;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAccounting extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.srlAccounting)
    SwipeRefreshLayout srlAccounting;
    /**
     * Page size sent as "limit". setRvAccounting also compares each page's row count with it, so a
     * page shorter than this hides Load More.
     */
    private static int DATA_FETCH_LIMIT = 10;
    @BindView(R.id.rvAccounting)
    RecyclerView rvAccounting;
    @BindView(R.id.btnLoadMore)
    Button btnLoadMore;
    @BindView(R.id.nesScrollView)
    NestedScrollView nesScrollView;

    private static String TAG = "ActivityAccounting";
    private ListView listView;
    /**
     * Rows on screen. setAccountingListInAdapter replaces this reference with the fetched page and
     * builds the adapter on it, and later pages are appended to it with addAll.
     */
    private List<Accounting> accountingList = new ArrayList<>();
    private AccountingAdapter accountingAdapter;

    private Toolbar toolBar;
    private Context mContext;

    /**
     * Null until the posted first-load task sets it, so toggleAccontingOrder and fetchAccounting
     * depend on that task having run.
     */
    private String orderField; // "outstanding" or "overdue_amount"


    /**
     * Binding must follow setContentView because the bound views are looked up in the inflated
     * layout. The first fetch is posted rather than called, so it runs after onCreate returns,
     * with orderField set just before it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MFunction.setMyTheme(this);
        setContentView(R.layout.activity_accounting_list);
        mContext = this;
        ButterKnife.bind(this);

        toolBar = findViewById(R.id.toolbar);
        toolBar.setTitle("Top Outstanding");
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rvAccounting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, R.string.ok, Toast.LENGTH_SHORT).show();
            }
        });

        srlAccounting.setOnRefreshListener(this);
        srlAccounting.post(new Runnable() {
            @Override
            public void run() {
                orderField = "outstanding";
                fetchAccounting(0);

            }
        });

        btnLoadMore.setOnClickListener(view->{
            // The offset sent is the number of loaded rows. After a first page of 10, the
            // next request sends offset 10.
            fetchAccounting(accountingList.size());
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.acctivity_menu_accounting, menu);

        return true;
    }

    /**
     * The toggle item re-ranks and reloads from the start, the Up arrow closes the screen, and any
     * other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

       switch(id){
            case R.id.action_toggle_view:
                resetAndToggleView();
                return true;
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * A pull gesture only clears the indicator here; new rows come only from fetchAccounting.
     */
    @Override
    public void onRefresh() {
        srlAccounting.setRefreshing(false);
    }

    /**
     * Clears the shown rows and tells the adapter, so the next page finds an empty list and
     * setRvAccounting builds a fresh adapter instead of appending. The order is flipped before
     * fetchAccounting(0) because the request reads orderField when it is built.
     */
    public void resetAndToggleView(){
            if(accountingList!=null) {
            accountingList.clear();
            if(accountingAdapter!=null)
                accountingAdapter.notifyDataSetChanged();
            }
            toggleAccontingOrder();
            fetchAccounting(0);
    }

    /**
     * Flips between the two rankings and retitles the toolbar to match; any value other than
     * "outstanding" switches back to "outstanding".
     */
    private void  toggleAccontingOrder(){
        if(orderField.equals("outstanding")) {
            orderField = "overdue_amount";
            toolBar.setTitle("Top Overdue");
        }
        else{
            orderField = "outstanding";
            toolBar.setTitle("Top Outstanding");
        }
    }

    private void showOrderSelectionDialog(){

    }

    /**
     * Posts one page request for the current ranking, starting at offset, and shows the refresh
     * indicator until either listener runs. Company and employee ids come from stored preferences.
     * Both listeners clear the indicator. The error listener shows a permission message for an
     * auth failure and a generic server error for anything else.
     */
    public void fetchAccounting(int offset) {
        String URL =  "https://app.fieldcrm.example/api/v2/fetch-accounting-details";
        srlAccounting.setRefreshing(true);

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("company_id", MFunction.getMyPrefVal("company_id", mContext));
        paramMap.put("employee_id", MFunction.getMyPrefVal("employee_id", mContext));
        paramMap.put("order_field", orderField);
        paramMap.put("limit",DATA_FETCH_LIMIT);
        paramMap.put("offset", offset);

        final JSONObject PARAMS = new JSONObject(paramMap);
        CLog.Companion.d(TAG,"PARAMS IS "+PARAMS);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, URL, PARAMS, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.i(TAG, "onResponse: " + response);
                srlAccounting.setRefreshing(false);
                JsonArray jArray;
                // Load More is hidden before parsing, and setRvAccounting shows it again for a
                // full page, so after a parse error it stays hidden.
                btnLoadMore.setVisibility( View.GONE);
                try {
                    JsonParser parser = new JsonParser();
                    // Reads "data" as a string and reparses it with Gson into the array that
                    // setRvAccounting iterates.
                    jArray = (JsonArray) parser.parse(response.getString("data"));
                    setRvAccounting(jArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                    srlAccounting.setRefreshing(false);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                srlAccounting.setRefreshing(false);
                if (error instanceof AuthFailureError)
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(mContext, getString(R.string.api_server_error), Toast.LENGTH_SHORT).show();
                Log.e("VolleyError", error.toString());
            }
        }) {
            // If fetching the token throws, the request is still sent, only without the
            // Authorization header.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                try {
                    headers.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return headers;
            }
        };
        // Volley reads this timeout in milliseconds. With zero retries, a timed-out request goes
        // straight to the error listener.
        int socketTimeout = 1200000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjReq.setRetryPolicy(policy);
        // Adding request to request queue
        MyApp.getInstance().addToRequestQueue(jsonObjReq);
    }


    /**
     * Converts each element to an Accounting, then picks a branch. It appends only when a list and
     * adapter already exist and the list holds rows; otherwise it builds a new adapter. For
     * example, a first page of 10 goes to setAccountingListInAdapter, and a following page of 10
     * is appended at positions 10 to 19.
     */
    private void setRvAccounting(JsonArray jArray) {
        if (jArray.isJsonNull())
            return;
        List<Accounting> tempAccountingList = new ArrayList<>();
        for (JsonElement object : jArray) {
            JsonObject jo = object.getAsJsonObject();
            Accounting accounting = new Accounting(jo);
            tempAccountingList.add(accounting);
        }

        if(accountingList != null && accountingAdapter != null && accountingList.size() != 0)
            addAccountingListInAdapter(tempAccountingList);
        else
            setAccountingListInAdapter(tempAccountingList);

        // Only a full page can have more rows behind it: 10 returned rows show Load More, and 7
        // hide it.
        if (tempAccountingList.size() < DATA_FETCH_LIMIT)
            btnLoadMore.setVisibility(View.GONE);
        else
            btnLoadMore.setVisibility(View.VISIBLE);
    }

    /**
     * Moves the scroll view up 200 pixels when it is scrolled further than that, for example from
     * 650 to 450; at 150 the result is -50 and the view stays put. The rows must be added before
     * notifyItemRangeInserted, whose start is the new size minus the added count.
     */
    private void addAccountingListInAdapter(List<Accounting>tempList){
        int y = nesScrollView.computeVerticalScrollOffset()-200;
        // Scrolling the nested scrollview
        if(y>0)
            nesScrollView.smoothScrollTo(0, y);
        accountingList.addAll(tempList );
        accountingAdapter.notifyItemRangeInserted(accountingList.size()- tempList.size(), tempList.size());
    }

    /**
     * Used for a first page or after a reset. It swaps in the page as the list, configures the
     * RecyclerView and attaches a new adapter built on that list, so later appends go to the same
     * list this adapter was given.
     */
    private void setAccountingListInAdapter(List<Accounting>tempList){
        accountingList = tempList;
        rvAccounting.setHasFixedSize(true);
        rvAccounting.setNestedScrollingEnabled(true);
        rvAccounting.setLayoutManager(new LinearLayoutManager(ActivityAccounting.this));
        accountingAdapter = new AccountingAdapter(ActivityAccounting.this, accountingList);
        rvAccounting.setAdapter(accountingAdapter);
    }
}
