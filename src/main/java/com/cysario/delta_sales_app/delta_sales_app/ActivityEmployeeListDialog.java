/*
 * Shows a searchable list of employees that can come from the server or from the local Employee
 * table. On start it fetches from the server when the table is empty and the device is online, and
 * otherwise reads the table. The sync menu item forces a server fetch, while pull-to-refresh and
 * an "employee_update" local broadcast reload only from the table. A server success rebuilds the
 * list from the response, clears the table and hands the data to JobSaveEmployeeData. The
 * employeeList field is the shared source for prefix search and for restoring the full list when
 * the query is cleared.
 */
package com.cysario.delta_sales_app.delta_sales_app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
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
import com.cysario.delta_sales_app.adapter.EmployeesListDialogAdapter;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.orm.Employee;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.jobs.JobSaveEmployeeData;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityEmployeeListDialog extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.searchView)
    SearchView searchView;
    /**
     * Holds the employees from the last successful server response as Gson elements. It is
     * replaced on each successful fetch.
     */
    JsonArray employeeArray = new JsonArray();
    private Context mContext;
    private RecyclerView rvClients;
    private RecyclerView.LayoutManager linearLayoutManager;
    private SwipeRefreshLayout srlEmployee;
    private BroadcastReceiver mBroadCastReceiver;
    /**
     * The full, unfiltered list. search filters it, and the close button and an emptied query
     * restore it, so every load path must keep it current.
     */
    private List<Employee> employeeList = new ArrayList<>();
    private EmployeesListDialogAdapter employeesListDialogAdapter;
    private String superiorPartyTypesFromPartyForm = "";
    private boolean isFromPartyForm = false;
    private boolean isAscending = false;
    private int selectedPartyType = 0;
    AlertDialog alertDialog;
    private String employeeID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getString returns null when the key is absent, which replaces the "" default.
            superiorPartyTypesFromPartyForm = extras.getString("superior_party_types");
            isFromPartyForm = extras.getBoolean("is_adding_party");
        }
        MFunction.setMyTheme(this);
        setContentView(R.layout.activity_employee_list_dialog);

        ButterKnife.bind(this);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        employeeID = MFunction.getMyPrefVal("employee_id", mContext);
        searchView.setSubmitButtonEnabled(true);
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint(getString(R.string.text_search_employee));

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.setIconified(false);
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String queryText) {
                Log.e("queryText", queryText);
                search(queryText);
                // Returning false leaves the default submit handling to SearchView. The filter is
                // applied by search itself.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String queryText) {
                Log.e("queryText", queryText);

                // An empty query restores the full list by installing a new adapter. A non-empty
                // query only updates the existing adapter with matches.
                if (queryText.isEmpty()) {
                    setrvEmployee(employeeList);
                    return false;
                }

                if (!queryText.isEmpty()) {
                    search(queryText);
                }
                return false;
            }
        });

        searchView.findViewById(R.id.search_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full list is restored before the query is cleared, so the list is complete
                // even if no adapter change follows.
                if (employeesListDialogAdapter != null)
                    employeesListDialogAdapter.updateList(employeeList);
                clearSearchView();
            }
        });

        //Tint the submit button with the primary color
        ImageView searchMagIcon = (ImageView) searchView.findViewById(R.id.search_go_btn);
        searchMagIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);


        rvClients = (RecyclerView) findViewById(R.id.rvClients);
        linearLayoutManager = new LinearLayoutManager(this);
        srlEmployee = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        srlEmployee.setOnRefreshListener(this);
        // Posting defers the first load until the layout is attached, so the refresh spinner can
        // show. For example, zero stored employees while offline goes to the local path, finds an
        // empty list and installs no adapter.
        srlEmployee.post(new Runnable() {
            @Override
            public void run() {
                if (Employee.count(Employee.class) == 0 && MFunction.isInternetAvailable(mContext)) {
                    fetchData(true);
                } else {
                    fetchData();
                }
            }
        });

        setTitle("Assignee List");
        // Reloads from the local table when the "employee_update" action arrives. It is registered
        // below and unregistered in onDestroy, and the two calls must stay paired.
        mBroadCastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("employee_update")) {
                    fetchData();
                }
            }
        };

        LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadCastReceiver, new IntentFilter("employee_update"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadCastReceiver);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {

        return super.onCreateView(name, context, attrs);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.activity_employeelist_dialog_option, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Sync is the only menu path to the server, and it only runs when the device is
            // online. Otherwise a toast is shown.
            case R.id.action_sync: {
                if (MFunction.isInternetAvailable(mContext)) {
                    fetchData(true);
                } else {
                    Toast.makeText(mContext, R.string.internet_not_available, Toast.LENGTH_SHORT).show();
                }
                return true;
            }
            case android.R.id.home: {
                finish();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void closeDialog(View view) {

        alertDialog.dismiss();

    }

    /**
     * Pull-to-refresh reloads the local table only and never calls the server.
     */
    @Override
    public void onRefresh() {
        fetchData();
    }

    /**
     * Synchronous local reload from Employee.getEmployees. The spinner is turned on and off within
     * the same call, and the field is assigned even when the result is null.
     */
    private void fetchData() {
        srlEmployee.setRefreshing(true);
        List<Employee> employeeList = Employee.getEmployees();
        this.employeeList = employeeList;

        if (employeeList != null) {
            setrvEmployee(employeeList);
        }
        srlEmployee.setRefreshing(false);
    }

    /**
     * Posts a JSON body with "api_key" and "company_id" to the employee endpoint, with an
     * Authorization header from MFunction.getAuthToken. A true "status" shows the returned data. A
     * false status falls back to the local table, and so does a network error. A JSONException
     * here stops the spinner and leaves the list as it was.
     */
    private void fetchData(Boolean fetchFromServer) {
        srlEmployee.setRefreshing(true);

        Map<String, String> params = new HashMap<>();
        params.put("api_key", "YOUR_API_KEY");
        params.put("company_id", MFunction.getMyPrefVal("company_id", mContext));

        JSONObject postParam = new JSONObject(params);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                "https://api.vendor.example/api/v2/fetchEmployees", postParam,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getBoolean("status")) {

                                JsonParser parser = new JsonParser();

                                // Parse errors are swallowed, so a failure at element 3 keeps
                                // elements 0 to 2 in employeeArray. Those are then used for the
                                // table reset and for display.
                                try {
                                    employeeArray = new JsonArray();

                                    JSONArray employeeJA = response.getJSONArray("data");
                                    System.out.println("employeeJA" + employeeJA);
                                    for (int i = 0; i < employeeJA.length(); i++) {
                                        employeeArray.add(parser.parse(employeeJA.get(i).toString()));
                                    }
                                } catch (Exception e) {

                                }

                                // The table is cleared and saving is handed to
                                // JobSaveEmployeeData. The list shown right after comes straight
                                // from employeeArray, not from the table.
                                Employee.deleteAll(Employee.class);
                                JobSaveEmployeeData.scheduleJob(employeeArray);

                                setrvEmployee(employeeArray);
                                srlEmployee.setRefreshing(false);
                            } else {
                                // status false is treated like being offline: the local table is
                                // shown instead.
                                fetchData();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            srlEmployee.setRefreshing(false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("VolleyError", error.toString());
                List<Employee> employeeList = null;
                if (employeeList != null) {
                    for (Employee emp : employeeList) {
                    }
                }
                // The error path reads with Employee.listAll instead of getEmployees, and shows
                // whatever the table currently holds.
                ActivityEmployeeListDialog.this.employeeList = Employee.listAll(Employee.class);
                setrvEmployee(ActivityEmployeeListDialog.this.employeeList);

                srlEmployee.setRefreshing(false);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                try {
                    // A failure to get the token is only printed, and the request is sent without
                    // an Authorization header.
                    headers.put("Authorization", MFunction.getAuthToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return headers;
            }
        };

        // 20 second timeout with zero retries, so a single timeout goes straight to the error
        // listener.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApp.getInstance().addToRequestQueue(request);
    }

    /**
     * Converts each element with the JsonObject constructor of Employee. getAsJsonObject throws
     * for an element that is not an object. An empty array still installs an empty adapter, unlike
     * the List overload.
     */
    private void setrvEmployee(JsonArray employeeArray) {
        if (employeeArray.isJsonNull()) {
            return;
        }
        List<Employee> employeeList = new ArrayList<>();

        for (JsonElement client : employeeArray) {

            JsonObject clientJO = client.getAsJsonObject();
            Employee employee = new Employee(clientJO);
            employeeList.add(employee);
        }
        // The server data becomes the search source, so filtering works on the fresh list.
        this.employeeList = employeeList;

        rvClients.setHasFixedSize(true);
        rvClients.setNestedScrollingEnabled(true);
        rvClients.setLayoutManager(linearLayoutManager);
        employeesListDialogAdapter = new EmployeesListDialogAdapter(this, employeeList);
        rvClients.setAdapter(employeesListDialogAdapter);
    }

    /**
     * An empty list returns early and keeps the previous adapter and rows. This overload does not
     * assign employeeList, so callers set that field themselves.
     */
    private void setrvEmployee(List<Employee> employeeList) {
        if (employeeList.isEmpty()) {
            return;
        }

        rvClients.setHasFixedSize(true);
        rvClients.setNestedScrollingEnabled(true);
        rvClients.setLayoutManager(linearLayoutManager);
        employeesListDialogAdapter = new EmployeesListDialogAdapter(this, employeeList);
        rvClients.setAdapter(employeesListDialogAdapter);
    }

    private void clearSearchView() {
        // setQuery with false clears the text without submitting a search.
        searchView.clearFocus();
        searchView.setQuery("", false);
    }

    /**
     * Case-insensitive prefix match on employee_name, e.g. "ra" keeps "Ravi" but not "Kiran". Each
     * name must be non-null. Before any adapter exists the filter has no effect.
     */
    public void search(String text) {
        List<Employee> filteredList = new ArrayList<>();
        text = text.toLowerCase();
        for (Employee item : employeeList) {
            if (item.employee_name.toLowerCase().startsWith(text)) {
                filteredList.add(item);
            }
        }
        if (employeesListDialogAdapter != null)
            employeesListDialogAdapter.updateList(filteredList);
    }
}
