/*
 * Shows one task's details in read-only text fields. onCreate reads the current employee id from
 * preferences and a nested "bundle" extra from the launching intent. It inflates the layout, binds
 * the views and then fills them from the task JSON in that bundle. A "fromNotification" flag
 * changes the up button so it also opens the main activity before closing.
 */
package com.cysario.delta_sales_app.delta_sales_app.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.delta_sales_app.start_activity.MainActivity;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.Task;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.Gson;

import java.util.HashMap;

public class ActivityTaskDetail extends BaseActivity {
    @BindView(R.id.tvTitleVal)          TextView tvTitleVal;
    @BindView(R.id.tvPartyNameVal)      TextView tvPartyNameVal;
    @BindView(R.id.tvAssignedFromVal)   TextView tvAssignedFromVal;
    @BindView(R.id.tvDueDateVal)        TextView tvDueDateVal;
    @BindView(R.id.tvStatusVal)         TextView tvStatusVal;
    @BindView(R.id.tvPriorityVal)         TextView tvPriorityVal;
    @BindView(R.id.tvDescriptionVal)         TextView tvDescriptionVal;

    private Context mContext;

    /**
     * Filled from preferences in onCreate; employeeID is compared against the task's assigned_from
     * to label who assigned it.
     */
    private String employeeID, employeeName;

    private HashMap<String, String> clientMap = Client.getClientMap();

    /**
     * Stays false unless the bundle carries "fromNotification"; read by the up-button handler.
     */
    private boolean fromNotification = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        employeeID = MFunction.getMyPrefVal("employee_id", this);
        employeeName = MFunction.getMyPrefVal("name", mContext);

        MFunction.setMyTheme(this);

        // Task data is nested one level down, in a Bundle stored under the extra key "bundle", not
        // in the intent's top-level extras.
        Bundle bundle = getIntent().getExtras().getBundle("bundle");

        if (bundle != null && bundle.containsKey("fromNotification")) {
            fromNotification = bundle.getBoolean("fromNotification");
        }

        // The layout must be set before bind, which looks the annotated TextViews up in it, and
        // bind must run before setData writes to them.
        setContentView(R.layout.activity_task_detail);

        ButterKnife.bind(this);
        setData(bundle);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar mActionBar = getSupportActionBar();

        mActionBar.setDisplayHomeAsUpEnabled(true);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_detail_client, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id) {

            case android.R.id.home:
                // Opened from a notification, this screen may have nothing beneath it, so
                // MainActivity is started with CLEAR_TOP. That reuses it if it is already in the
                // task, clearing anything above it, or starts it if not. The detail screen is then
                // closed.
                if(fromNotification){
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    startActivity(intent);
                }
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

        /**
         * Expects the bundle's "task" value to be a Task serialized as JSON and copies its fields
         * into the views, filling in some fallbacks.
         */
        private void setData(Bundle bundle) {
            String taskStr = bundle.getString("task");

            Gson gson = new Gson();
            Task singleTask = gson.fromJson(taskStr, Task.class);

            String taskTitle = singleTask.title;
            tvTitleVal.setText(taskTitle);

            // A null or empty client name shows as "N/A".
            String partyName = TextUtils.isEmpty(singleTask.client_name) ? "N/A" : singleTask.client_name;
            tvPartyNameVal.setText(partyName);

            // TextUtils.equals is null-safe. With employee id "42", assigned_from "42" gives "Me"
            // and "7" gives "Admin". Both values being null also gives "Me".
            String assignedFrom = TextUtils.equals(employeeID, singleTask.assigned_from) ? "Me" : "Admin";
            tvAssignedFromVal.setText(assignedFrom);

            tvDueDateVal.setText(singleTask.due_date);
            tvPriorityVal.setText(singleTask.priority);
            tvStatusVal.setText(singleTask.status);
            // The description is rendered as HTML markup; a null description becomes an empty
            // string so fromHtml gets a non-null input.
            tvDescriptionVal.setText(Html.fromHtml(singleTask.description == null ? "" : singleTask.description));
    }
}
