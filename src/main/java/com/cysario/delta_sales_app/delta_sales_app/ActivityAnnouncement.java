/*
 * Shows announcements a page at a time in a RecyclerView. The cursor for each next page is the
 * last shown item's notification id, not a row count. onCreate binds the views and posts
 * fetchAnnouncements(0), the sync menu item also reloads from 0, and Load More passes the last id.
 * Each Volley POST response is checked for a true "status" before its "data" array is parsed with
 * Gson. setRvNotification then either appends the rows or builds a new adapter. announcementList
 * and announcementAdapter hold the state these callbacks share.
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
import android.widget.TextView;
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
import com.cysario.delta_sales_app.adapter.AnnouncementAdapter;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.orm.Announcement;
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

public class ActivityAnnouncement extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.srlAnnouncement)
    SwipeRefreshLayout srlAnnouncement;
    /**
     * Page size sent as "limit"; setRvNotification hides Load More when a page returns fewer rows
     * than this.
     */
    private static int ANNCDATA_FETCH_LIMIT = 10;
    @BindView(R.id.rvAnnouncements)
    RecyclerView rvAnnouncements;
    @BindView(R.id.btnLoadMoreAnnc)
    Button btnLoadMoreAnnc;
    @BindView(R.id.nesScrollView)
    NestedScrollView nesScrollView;
    private static String TAG = "ActivityAnnouncement";
    private ListView listView;
    /**
     * Rows on screen. A first page replaces this reference, and later pages grow it.
     */
    private List<Announcement> announcementList = new ArrayList<>();
    private AnnouncementAdapter announcementAdapter;
    private TextView textView;
    private Context mContext;


    /**
     * Views are bound only after the layout is set. The first load is posted, so it runs after
     * onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MFunction.setMyTheme(this);
        setContentView(R.layout.activity_announcement_list);
        mContext = this;
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Announcements");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        rvAnnouncements.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, R.string.ok, Toast.LENGTH_SHORT).show();
            }
        });


        srlAnnouncement.setOnRefreshListener(this);
        srlAnnouncement.post(new Runnable() {
            @Override
            public void run() {
                fetchAnnouncements(0);
            }
        });

        // Loads the next page starting after the last shown notification id
        btnLoadMoreAnnc.setOnClickListener(new View.OnClickListener() {
            // Needs at least one row, and the last row's notification id must parse as a long, or
            // this call throws. For example, a last id of "4521" sends offset 4521.
            @Override
            public void onClick(View view) {
                fetchAnnouncements(Long.parseLong(announcementList.get(announcementList.size()-1).getNotification_id()));
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_orderlist_option, menu);

        return true;
    }

    /**
     * Sync reloads the first page, Up closes the screen, and any other item goes to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch(id){
            case R.id.action_sync:
                        fetchAnnouncements(0);
                        return true;
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A pull gesture only clears the indicator; new rows come only from fetchAnnouncements.
     */
    @Override
    public void onRefresh() {
        srlAnnouncement.setRefreshing(false);
    }

    /**
     * Requests up to ANNCDATA_FETCH_LIMIT announcements after the given cursor, with company and
     * employee ids read from preferences. The offset is final so the response listener can compare
     * it with 0.
     */
    public void fetchAnnouncements(final long offset) {
        String URL =  "https://app.fieldcrm.example/api/v2/announcements";
        srlAnnouncement.setRefreshing(true);

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("api_key", "YOUR_API_KEY");
        paramMap.put("company_id", MFunction.getMyPrefVal("company_id", mContext));
        paramMap.put("employee_id", MFunction.getMyPrefVal("employee_id", mContext));
        paramMap.put("limit", ANNCDATA_FETCH_LIMIT);
        paramMap.put("offset",offset);

        final JSONObject PARAMS = new JSONObject(paramMap);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, URL, PARAMS, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("TAG", "onResponse: " + response);
                // The indicator is cleared before the status check, so it stops even when status
                // is false or parsing fails; in both cases the shown rows stay unchanged.
                srlAnnouncement.setRefreshing(false);
                JsonArray jArray;
                try {
                    if(!response.getBoolean("status"))
                        return;
                    JsonParser parser = new JsonParser();
                    jArray = (JsonArray) parser.parse(response.getString("data"));
                    // The first page replaces the shown list instead of being appended to it.
                    if (offset == 0)
                        announcementAdapter = null;
                    // setRvNotification appends only when the adapter is non-null, so nulling it
                    // for offset 0 sends the page down the replace branch.
                    setRvNotification(jArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                srlAnnouncement.setRefreshing(false);
                if (error instanceof AuthFailureError)
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(mContext, getString(R.string.api_server_error), Toast.LENGTH_SHORT).show();
                Log.e("VolleyError", error.toString());
            }
        }) {
            // If fetching the token throws, the request still goes out, only without the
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
        // Milliseconds, as Volley reads it. Zero retries send a timeout straight to the error
        // listener.
        int socketTimeout = 20000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjReq.setRetryPolicy(policy);
        // Adding request to request queue
        MyApp.getInstance().addToRequestQueue(jsonObjReq);
    }


    /**
     * Converts each element to an Announcement and sets Load More from the page size: 10 rows show
     * it, and fewer hide it. It then appends when a non-empty list and an adapter exist, and
     * otherwise builds a new adapter.
     */
    private void setRvNotification(JsonArray jArray) {
        if (jArray.isJsonNull()) {
            return;
        }
        List<Announcement> templist = new ArrayList<>();
        for (JsonElement object : jArray) {
            JsonObject jo = object.getAsJsonObject();
            Announcement  tempAnnouncement =  new Announcement(jo);
            templist.add(tempAnnouncement);
        }
        Log.d("TAG", String.valueOf(announcementList));
        if(templist.size()<ANNCDATA_FETCH_LIMIT)
            btnLoadMoreAnnc.setVisibility( View.GONE);
        else
            btnLoadMoreAnnc.setVisibility( View.VISIBLE);

        if(announcementList != null && announcementAdapter != null && announcementList.size() != 0)
            addAnnouncementListInAdapter(templist);
        else
            setAnnouncementListInAdapter(templist);
    }

    /**
     * Scrolls up 200 pixels when the view is further down than that, for example from 650 to 450.
     * The rows are added before notifying, so the start is the new size minus the added count: 10
     * existing plus 10 new inserts positions 10 to 19.
     */
    private void addAnnouncementListInAdapter(List<Announcement>tempList){
        int y = nesScrollView.computeVerticalScrollOffset()-200;
        if(y>0)
            nesScrollView.smoothScrollTo(0, y);
        announcementList.addAll(tempList);
        announcementAdapter.notifyItemRangeInserted(announcementList.size()-tempList.size(), tempList.size());
    }

    /**
     * Replace branch: the page becomes the list, the RecyclerView is configured, and a new adapter
     * built on that list is attached.
     */
    private void setAnnouncementListInAdapter(List<Announcement>tempList){
        announcementList = tempList;
        rvAnnouncements.setHasFixedSize(true);
        rvAnnouncements.setNestedScrollingEnabled(true);
        rvAnnouncements.setLayoutManager(new LinearLayoutManager(ActivityAnnouncement.this));
        announcementAdapter = new AnnouncementAdapter(ActivityAnnouncement.this, announcementList);
        rvAnnouncements.setAdapter(announcementAdapter);
    }
}
