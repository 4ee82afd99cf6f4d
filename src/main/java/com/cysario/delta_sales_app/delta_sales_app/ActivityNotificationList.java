/*
 * Shows the locally stored active notifications in a list that the user can reload by swiping down
 * or with the sync menu item. Every reload goes through fetchNotification, which reads
 * Notification.getActiveNotifications and puts a fresh adapter on the RecyclerView. The first load
 * is posted to the refresh layout so it runs after the view is attached. ButterKnife must bind the
 * views before any listener is set, because the listeners and the loader all use the bound fields.
 */
package com.cysario.delta_sales_app.delta_sales_app;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.NotificationListAdapter;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.orm.Notification;
import com.cysario.delta_sales_app.utility.MFunction;

import java.util.ArrayList;
import java.util.List;

public class ActivityNotificationList extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{

    private NotificationListAdapter adapter;
    /**
     * Starts as an empty list and is replaced by whatever each reload returns, which may be null.
     */
    private List<Notification> notList = new ArrayList<>();
    private Context mContext;
    private ListView listView;
    private TextView textView;

    @BindView(R.id.rvNotification)
    RecyclerView rvNotification;
    @BindView(R.id.srlNotification)
    SwipeRefreshLayout srlNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MFunction.setMyTheme(this);
        setContentView(R.layout.activity_notification_list);
        mContext = this;
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rvNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(mContext,R.string.ok,Toast.LENGTH_SHORT).show();
            }
        });

        srlNotification.setOnRefreshListener(this);
        // Posting defers the first load until the layout is attached, so the refresh indicator can
        // be shown.
        srlNotification.post(new Runnable() {
            @Override
            public void run() {
                fetchNotification();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Inflates the activity_orderlist_option menu. Besides Up, only its action_sync item is
        // handled here.
        getMenuInflater().inflate(R.menu.activity_orderlist_option, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_sync:
                fetchNotification();
                return true;

            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        fetchNotification();
    }

    /**
     * Reads synchronously on the calling thread, so the spinner turned on here is turned off again
     * before the method returns. If the query returns null, whatever adapter was set before stays
     * on screen. Otherwise every call replaces the adapter and the layout manager with new ones.
     */
    public void fetchNotification(){
        srlNotification.setRefreshing(true);
        notList = Notification.getActiveNotifications();
        if(notList!=null) {
            adapter = new NotificationListAdapter(this,notList);
            rvNotification.setLayoutManager(new LinearLayoutManager(this));
            rvNotification.setHasFixedSize(true);
            rvNotification.setNestedScrollingEnabled(true);

            rvNotification.setAdapter(adapter);
        }
        srlNotification.setRefreshing(false);
    }
}
