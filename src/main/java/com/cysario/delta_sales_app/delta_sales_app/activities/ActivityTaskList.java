/*
 * Shows a searchable, filterable list of tasks and keeps the local task table in step with the
 * server. In everyone mode, fetchData resets paging and calls fetchDirectlyFromAPI, whose pages go
 * to setrvData; at the same time fetchActivitesInBg pulls up to 2000 tasks, and saveToDB
 * reconciles them with the stored rows. In local mode, initObjects reads the stored rows instead.
 * Both paths call filterData to rebuild the filter option lists from the loaded tasks, apply the
 * selections kept in the static Preferences.filtersAcitivity map, and hand getDataModel's row
 * models to the adapter on the UI thread. initialActivities holds every loaded task, and search()
 * and updateActivity(Activities_Model) work on it, so it must be filled before they give results.
 */
package com.cysario.delta_sales_app.delta_sales_app.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DiffUtil;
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
import com.cysario.delta_sales_app.adapter.ActivitiesListAdapter;
import com.cysario.delta_sales_app.adapter.Activities_Model;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.model.Helper;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.Utils.global.Constants;
import com.cysario.delta_sales_app.orm.Activities;
import com.cysario.delta_sales_app.orm.ActivityFilterModel;
import com.cysario.delta_sales_app.orm.ActivityType;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.Employee;
import com.cysario.delta_sales_app.orm.Preferences;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTaskList extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private final static String TAG = "ActivityTaskList";
    private Context mContext;
    private ActivitiesListAdapter activitiesListAdapter;
    private Animation anim;
    /**
     * Loaded once in onCreate from the local database; findClientById scans it to decide whether a
     * row shows its client name.
     */
    List<Client> clients;
    /**
     * Loaded once in onCreate and scanned by findEmployeeByID, so employees that saveEmployee
     * stores later are not seen by the filters until the screen is created again.
     */
    List<Employee> employees;
    /**
     * Both are set in filterData and used there to serialise each option list as List<String>
     * JSON.
     */
    Gson gson;
    Type type;
    /**
     * Path suffixes that requestExtraData appends to the API base; they also serve as the switch
     * labels that choose which saver handles the reply.
     */
    private final static String URL_EMPLOYEELIST = "/fetchEmployees";
    private final static String URL_ACTIVITY_TYPE = "/fetchActivityTypes";
    private final static String URL_ACTIVITY_PRIORITY = "/fetchActivityPriorities";
    /**
     * Paging window sent to the server; fetchData resets it to 0 and 200, and setrvData advances
     * it after each non-empty page.
     */
    private int offset = 0;
    private int limit = 200;
    /**
     * Loaded tasks whose title contains queryText; setrvData filters this list for display.
     */
    private List<Activities> activityWithJuniors = new ArrayList<>();
    /**
     * Every task loaded in the current pass, with no title or filter check; search() and
     * filterData start from it.
     */
    private List<Activities> initialActivities = new ArrayList<>();
    /**
     * Set while a fetchDirectlyFromAPI request is in flight, so a second call, for example from
     * the bottom-reached listener, returns early; both response handlers reset it.
     */
    private boolean isDataLoading = false;
    /**
     * Current search text; the empty string matches every title, because any string contains it.
     */
    private String queryText = "";
    @BindView(R.id.tvNothing)
    TextView tvNothing;
    @BindView(R.id.fab_new_task)
    FloatingActionButton fab_new_task;
    @BindView(R.id.srlActivities)
    SwipeRefreshLayout srlActivities;
    @BindView(R.id.searchView)
    SearchView searchView;
    @BindView(R.id.tv_sugg_text)
    TextView tvSuggText;

    /**
     * Written to the "dataFrom" preference in onCreate when that preference is empty; leaving the
     * screen writes the empty string back.
     */
    private String oldData = "none";
    /**
     * Static count of completed rows; each getDataModel call resets and recomputes it.
     */
    public static int completedCout = 0;
    private BroadcastReceiver mBroadcastReceiver;

    /**
     * True when tasks come straight from the server page by page; false when they are read from
     * the local database.
     */
    private boolean everyOneMode = false;
    /**
     * Option lists for the filter screen; filterData rebuilds them, with "All" first whenever a
     * list is not empty.
     */
    List<String> filterAssignedTo = new ArrayList<String>();
    List<String> filterAssignedBy = new ArrayList<String>();
    List<String> filterType = new ArrayList<String>();
    List<String> filterPriority = new ArrayList<String>();
    /**
     * After filterData this always holds exactly the three fixed status options.
     */
    List<String> filterMore = new ArrayList<String>();

    /**
     * Scratch sets that filterData uses to drop duplicate option names before it refills the
     * lists.
     */
    HashSet<String> hashAssignedTo = new HashSet();
    HashSet<String> hashAssignedBy = new HashSet();
    HashSet<String> hashType = new HashSet();
    HashSet<String> hashPriority = new HashSet();

    /**
     * Becomes true after the first filterData call; until then the filter menu item only shows a
     * wait message.
     */
    private boolean allDataLoaded = false;


    /**
     * Reads every stored task, ordered by completion time and then start time, both ascending;
     * initObjects keeps this order because it does no further sort.
     */
    private static List<Activities> getActivities() {
        return Activities.findWithQuery(Activities.class, "Select * from Activities order by completion_date_time ASC, start_date_time ASC");
    }

    /**
     * Binds the views, decides the mode and wires search, refresh, the add button and the update
     * receiver, then starts the first load with error toasts turned on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_list);
        ButterKnife.bind(this);
        mContext = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.text_activities);
        // Seeds the "dataFrom" preference with "none" only when nothing is stored there yet.
        if (MFunction.getMyPrefVal("dataFrom", this).isEmpty()) {
            MFunction.putMyPrefVal("dataFrom", oldData, this);
        }

        // An explicit "everyOneMode" extra wins, and only the value "1" turns the mode on. Without
        // the extra, the mode follows connectivity, so a start with no connection reads local
        // rows.
        String every_one = getIntent().getStringExtra("everyOneMode");
        if (every_one != null) {
            everyOneMode = every_one.equals("1");
        } else {
            everyOneMode = MFunction.isInternetAvailable( mContext);
        }
        // The suggestion text is shown only in local mode.
        if (!everyOneMode) {
            tvSuggText.setVisibility(View.VISIBLE);
        }

        clients = Client.listAll(Client.class);
        employees = Employee.listAll(Employee.class);
        // Fades from transparent to opaque over 800 ms after a 20 ms delay, and reverses forever.
        anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(800);
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);

        // The adapter starts empty; rows arrive later through updateActivitiesListItems or
        // updateWithoutDiff.
        activitiesListAdapter = new ActivitiesListAdapter(this, new ArrayList<Activities_Model>(), everyOneMode);
        RecyclerView rvActivities = (RecyclerView) findViewById(R.id.activities_recycler);
        // Turns off predictive item animations on this layout manager.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };
        rvActivities.setLayoutManager(mLayoutManager);
        rvActivities.setAdapter(activitiesListAdapter);

        searchView.setSubmitButtonEnabled(true);
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint(getString(R.string.text_search_activity));

        // Tapping the search field expands it.
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.setIconified(false);
            }
        });

        // Each submit and each keystroke store the text and rerun search(); returning false leaves
        // the SearchView's own handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String text) {
                queryText = text;
                search();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                queryText = text;
                search();
                return false;
            }
        });

        // The close button clears focus and empties the query without submitting it.
        View closeButton = searchView.findViewById(R.id.search_close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearSearchView();
            }
        });

        srlActivities.setOnRefreshListener(this);

        // Opens the add screen only with the "activity"/"create" permission, and passes the
        // current mode along as a boolean extra.
        fab_new_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionHandler.getPermissionStatus("activity", "create")) {
                    Intent intent = new Intent(mContext, ActivityTaskAdd.class);
                    intent.putExtra("everyOneMode", everyOneMode);
                    startActivity(intent);
                } else {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                }
            }

        });

        // A local broadcast named "update_tasklist" reloads from the database, but only in local
        // mode; in everyone mode it is ignored.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if(action.equals("update_tasklist") && !everyOneMode){
                    fetchData(false);
                }
            }
        };


        // First load; showError is true, so a failed server call shows a toast.
        fetchData(true);

    }



    /**
     * Rebuilds the shown list from initialActivities without any network call: a title match on
     * queryText, then the four filter selections, then a date sort, then rows built off the UI
     * thread and pushed to the adapter.
     */
    private void search() {

        // A one-element array lets the background Runnable replace the list, which a plain
        // captured local could not.
        final List<Activities> searchedActivities[] = new List[]{new ArrayList<Activities>()};
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                for (Activities activity : initialActivities
                ) {
                    // Case is ignored on both sides, so the query "call" matches the title "Call
                    // back".
                    if (activity.title.toLowerCase().contains(queryText.toLowerCase())) {
                        searchedActivities[0].add(activity);
                    }
                }

                // With no selections stored yet, the map is seeded with the current option lists
                // and the title matches are shown unfiltered.
                if (Preferences.filtersAcitivity.isEmpty()) {
                    Preferences.filtersAcitivity.put(ActivityFilterModel.INDEX_ASSIGNEDTO, new ActivityFilterModel("Assigned To", filterAssignedTo, filterAssignedTo));
                    Preferences.filtersAcitivity.put(ActivityFilterModel.INDEX_ASSIGNEDBY, new ActivityFilterModel("Assigned By", filterAssignedBy, filterAssignedBy));
                    Preferences.filtersAcitivity.put(ActivityFilterModel.INDEX_TYPE, new ActivityFilterModel("Type", filterType, filterType));
                    Preferences.filtersAcitivity.put(ActivityFilterModel.INDEX_PRIORITY, new ActivityFilterModel("Priority", filterPriority, filterPriority));

                } else {
                    // Each category passes when its selection contains "All", is empty or names
                    // the task's value, and also when the task has no value there (no matching
                    // employee, or a null field). Example: the priority selection ["High"] keeps a
                    // "High" task and a task with a null priority, but drops a "Low" one. A task
                    // is kept only when all four categories pass.
                    List<Activities> localActivities = new ArrayList<>();

                    List<String> actSelected = Preferences.filtersAcitivity.get(ActivityFilterModel.INDEX_ASSIGNEDTO).getSelected();
                    List<String> abSelected = Preferences.filtersAcitivity.get(ActivityFilterModel.INDEX_ASSIGNEDBY).getSelected();
                    List<String> typeSelected = Preferences.filtersAcitivity.get(ActivityFilterModel.INDEX_TYPE).getSelected();
                    List<String> prioritySelected = Preferences.filtersAcitivity.get(ActivityFilterModel.INDEX_PRIORITY).getSelected();

                    for (Activities activities : searchedActivities[0]
                    ) {
                        boolean isAssigneMatch = false;
                        boolean isAssinger = false;
                        boolean isActivity = false;
                        boolean isPriority = false;

                        // Assignee and assigner are compared by employee name, looked up by id in
                        // the locally loaded employee list.
                        Employee emp = findEmployeeByID(activities.assignee_id);
                        if (actSelected.contains("All") || emp == null || actSelected.size() <= 0 || actSelected.contains(emp.employee_name)) {
                            isAssigneMatch = true;
                        }
                        emp = findEmployeeByID(activities.assigner_id);
                        if (abSelected.contains("All") || emp == null || abSelected.size() <= 0 || abSelected.contains(emp.employee_name)) {
                            isAssinger = true;
                        }
                        if (typeSelected.contains("All") || activities.activity_type == null || typeSelected.size() <= 0 || typeSelected.contains(activities.activity_type)) {
                            isActivity = true;
                        }
                        if (prioritySelected.contains("All") || activities.priority == null || prioritySelected.size() <= 0 || prioritySelected.contains(activities.priority)) {
                            isPriority = true;
                        }

                        if (isAssigneMatch && isAssinger && isActivity && isPriority) {
                            localActivities.add(activities);
                        }
                    }
                    searchedActivities[0] = localActivities;
                }
                // Sorted with Activities.comparatorDate before the rows are built, so
                // getDataModel's date headers group neighbouring rows.
                Collections.sort(searchedActivities[0], Activities.comparatorDate);
                ArrayList<Activities_Model> finalActivities = getDataModel(searchedActivities[0]);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike the load paths, this hands the rows to updateWithoutDiff rather
                        // than dispatching a DiffUtil result.
                        activitiesListAdapter.updateWithoutDiff(finalActivities);
                    }
                });
            }
        });

    }


    /*
        HELPER FUNCTIONS >>>>
     */
    private Employee findEmployeeByID(String empID) {
        // Scans the employee list and returns the first match, or null. TextUtils.equals treats
        // two nulls as equal, so a null id matches an employee whose id is also null.
        Employee m = null;
        for (Employee employee : employees) {
            if (TextUtils.equals(employee.employee_id, empID)) {
                m = employee;
                break;
            }
        }
        return m;
    }


    /**
     * Posts one page request for the user's and juniors' tasks over the given window. isNewRequest
     * tells setrvData whether to start the lists afresh, and showError decides whether a failure
     * shows a toast.
     */
    private void fetchDirectlyFromAPI(int offset, int limit, boolean isNewRequest, boolean showError) {
        // Only one page request runs at a time; a call made while one is loading is dropped, not
        // queued.
        if (this.isDataLoading) {
            return;
        }
        srlActivities.setRefreshing(true);
        this.isDataLoading = true;
        Map<String, String> apiParams = new HashMap();
        apiParams.put("api_key", "YOUR_API_KEY");
        // The company and employee ids come from stored preferences, and the same employee id is
        // sent as both assignee and creator.
        apiParams.put("company_id", MFunction.getMyPrefVal("company_id", mContext));
        apiParams.put("assigned_to", MFunction.getMyPrefVal("employee_id", mContext));
        apiParams.put("created_by", MFunction.getMyPrefVal("employee_id", mContext));
        apiParams.put("offset", String.valueOf(offset));
        apiParams.put("limit", String.valueOf(limit));
        // Only this paged call sends type "juniors"; the background sync does not.
        apiParams.put("type", "juniors");
        JSONObject postParam = new JSONObject(apiParams);
        JsonObjectRequest objRequest = new JsonObjectRequest(Request.Method.POST,
                "https://app.sales.example/api/v2/fetchActivities", postParam,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONObject obj;
                        try {
                            System.out.println(" ACTIVITIES RESPONSE PPP: " + response);
                            obj = response;
                            // Parsing json
                            boolean status = obj.getBoolean("status");
                            if (status) {

                                String data = obj.getString("data");
                                // The "data" field is a JSON string that Gson parses into the task
                                // array; the cast expects an array.
                                JsonArray taskArray = (JsonArray) new JsonParser().parse(data);
                                // Each lookup table is fetched only when it is empty locally, each
                                // by its own request in requestExtraData.
                                if (com.cysario.delta_sales_app.orm.Priority.count(com.cysario.delta_sales_app.orm.Priority.class) == 0) {
                                    requestExtraData(URL_ACTIVITY_PRIORITY);
                                }
                                if (ActivityType.count(ActivityType.class) == 0) {
                                    requestExtraData(URL_ACTIVITY_TYPE);
                                }
                                if (Employee.count(Employee.class) == 0) {
                                    requestExtraData(URL_EMPLOYEELIST);
                                }
                                // Parsing and display go on in setrvData on a background task, so
                                // isDataLoading is reset below as soon as this call returns,
                                // before that work ends.
                                setrvData(taskArray, isNewRequest);

                            } else {
                                // A false status stops the spinner and leaves the list as it is.
                                srlActivities.setRefreshing(false);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                        isDataLoading = false;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("VolleyError", error.toString());

                // Toasts appear only when showError is set; page loads from the bottom listener
                // pass false, so their failures show nothing. An auth failure gets the permission
                // message, and any other error gets the server error message.
                if (showError) {
                    if (error instanceof AuthFailureError) {
                        Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, getString(R.string.api_server_error), Toast.LENGTH_SHORT).show();
                    }
                }
                isDataLoading = false;
                srlActivities.setRefreshing(false);
            }
        }) {

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Sends the JSON content headers and the auth token; if getting the token throws,
                // the request goes out without Authorization.
                HashMap<String, String> headers = new HashMap<>();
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
        // A 20 second timeout with zero retries, so a single timeout ends the request and reaches
        // the error listener.
        objRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the app-wide Volley queue; Volley delivers the listeners later on the main
        // thread.
        MyApp.getInstance().addToRequestQueue(objRequest);
    }

    /**
     * Turns one page of server tasks into rows. A first request starts both lists over, and later
     * pages append to them. An empty page ends paging. Otherwise the work moves off the UI thread
     * and comes back to it for the diff.
     */
    private void setrvData(JsonArray taskArray, boolean isFirstRequest) {
        if (isFirstRequest) {
            activityWithJuniors = new ArrayList<>();
            initialActivities = new ArrayList<>();
        }
        // Empty page: the spinner stops and the bottom listener is removed, so scrolling no longer
        // asks for more.
        if (taskArray.isJsonNull() || taskArray.size() == 0) {
            srlActivities.setRefreshing(false);
            activitiesListAdapter.setOnBottomReachedListener(null);

        } else {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    // Advances the window before parsing. From the starting values 0 and 200, the
                    // next request sends offset 201 and limit 401, and the one after sends 402 and
                    // 602.
                    offset = limit + 1;
                    limit = offset + 200;

                    for (Iterator<JsonElement> iterator = taskArray.iterator(); iterator.hasNext(); ) {
                        JsonElement obj = iterator.next();
                        JsonObject taskJsonObject = obj.getAsJsonObject();


                        // Every task goes to initialActivities; only title matches go to
                        // activityWithJuniors.
                        Activities model = new Activities(taskJsonObject);
                        initialActivities.add(model);
                        if (model.title.toLowerCase().contains(queryText.toLowerCase())) {
                            activityWithJuniors.add(model);
                        }
                    }

                    // Filter options are rebuilt from all tasks loaded so far across pages, not
                    // only the title matches, and the data is marked as online.
                    filterData(initialActivities, "online");
                    List<Activities> displayedActivities = new ArrayList<>();


                    // No stored selections yet: every title match is shown, and the map is seeded
                    // with the current option lists, each also passed as a separate copy for the
                    // second argument.
                    if (Preferences.filtersAcitivity.isEmpty()) {
                        displayedActivities = activityWithJuniors;
                        Preferences.filtersAcitivity.put(ActivityFilterModel.INDEX_ASSIGNEDTO, new ActivityFilterModel("Assigned To", filterAssignedTo, new ArrayList<String>(filterAssignedTo)));
                        Preferences.filtersAcitivity.put(ActivityFilterModel.INDEX_ASSIGNEDBY, new ActivityFilterModel("Assigned By", filterAssignedBy, new ArrayList<String>(filterAssignedBy)));
                        Preferences.filtersAcitivity.put(ActivityFilterModel.INDEX_TYPE, new ActivityFilterModel("Type", filterType, new ArrayList<String>(filterType)));
                        Preferences.filtersAcitivity.put(ActivityFilterModel.INDEX_PRIORITY, new ActivityFilterModel("Priority", filterPriority, new ArrayList<String>(filterPriority)));

                    } else {
                        // Same four-way rule as search(): a category passes on "All", an empty
                        // selection, a missing value or a name match.
                        List<String> actSelected = Preferences.filtersAcitivity.get(ActivityFilterModel.INDEX_ASSIGNEDTO).getSelected();
                        List<String> abSelected = Preferences.filtersAcitivity.get(ActivityFilterModel.INDEX_ASSIGNEDBY).getSelected();
                        List<String> typeSelected = Preferences.filtersAcitivity.get(ActivityFilterModel.INDEX_TYPE).getSelected();
                        List<String> prioritySelected = Preferences.filtersAcitivity.get(ActivityFilterModel.INDEX_PRIORITY).getSelected();

                        for (int i = 0; i < activityWithJuniors.size(); i++) {
                            boolean isAssigneMatch = false;
                            boolean isAssinger = false;
                            boolean isActivity = false;
                            boolean isPriority = false;

                            Employee emp = findEmployeeByID(activityWithJuniors.get(i).assignee_id);
                            if (actSelected.contains("All") || emp == null || actSelected.size() <= 0 || actSelected.contains(emp.employee_name)) {
                                isAssigneMatch = true;
                            }
                            emp = findEmployeeByID(activityWithJuniors.get(i).assigner_id);
                            if (abSelected.contains("All") || emp == null || abSelected.size() <= 0 || abSelected.contains(emp.employee_name)) {
                                isAssinger = true;
                            }
                            if (typeSelected.contains("All") || activityWithJuniors.get(i).activity_type == null || typeSelected.size() <= 0 || typeSelected.contains(activityWithJuniors.get(i).activity_type)) {
                                isActivity = true;
                            }

                            if (prioritySelected.contains("All") || activityWithJuniors.get(i).priority == null || prioritySelected.size() <= 0 || prioritySelected.contains(activityWithJuniors.get(i).priority)) {
                                isPriority = true;
                            }

                            if (isAssigneMatch && isAssinger && isActivity && isPriority) {
                                displayedActivities.add(activityWithJuniors.get(i));
                            }
                        }
                    }
                    /*
                    Sort List
                     */
                    Collections.sort(displayedActivities, Activities.comparatorDate);
                    ArrayList<Activities_Model> finalActivities = getDataModel(displayedActivities);

                    // The diff, the adapter list refill and the dispatch run on the UI thread
                    // below.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The adapter works out a DiffResult against its current rows, and
                            // dispatchUpdatesTo notifies it of only the changes found.
                            final DiffUtil.DiffResult result = activitiesListAdapter.updateActivitiesListItems(finalActivities);
                            result.dispatchUpdatesTo(activitiesListAdapter);
                            // The bottom listener is attached again after every page and asks for
                            // the next window with isNewRequest and showError both false.
                            activitiesListAdapter.setOnBottomReachedListener(new ActivitiesListAdapter.OnBottomReachedListener() {
                                @Override
                                public void onBottomReached(int position) {
                                    fetchDirectlyFromAPI(offset, limit, false, false);
                                }
                            });
                            srlActivities.setRefreshing(false);
                        }
                    });

                }
            });
        }
    }


    /**
     * Rebuilds the filter option lists from the given activities and publishes them as JSON in
     * Constants. The hash sets are cleared first, so only options from the given activities
     * remain; "All" is put first only when a set has entries, and the rest follow in HashSet
     * order.
     */
    public void filterData(List<Activities> initalActivity, String dataFrom) {
        filterAssignedTo.clear();
        filterAssignedBy.clear();
        filterType.clear();
        filterPriority.clear();
        filterMore.clear();
        hashAssignedTo.clear();
        hashAssignedBy.clear();
        hashType.clear();
        hashPriority.clear();

        // An employee name is added only when the employee is found locally and the id is not
        // empty; type and priority are added when they are not empty.
        for (int i = 0; i < initalActivity.size(); i++) {
            Employee emp = findEmployeeByID(initalActivity.get(i).assignee_id);
            if (emp != null && !initalActivity.get(i).assignee_id.equalsIgnoreCase("")) {
                filterAssignedTo.add(emp.employee_name);

            }

            emp = findEmployeeByID(initalActivity.get(i).assigner_id);
            if (emp != null && !initalActivity.get(i).assigner_id.equalsIgnoreCase("")) {
                filterAssignedBy.add(emp.employee_name);

            }

            if (!initalActivity.get(i).activity_type.equalsIgnoreCase("")) {
                filterType.add(initalActivity.get(i).activity_type);

            }


            if (!initalActivity.get(i).priority.equalsIgnoreCase("")) {
                filterPriority.add(initalActivity.get(i).priority);
            }
        }
        // filterMore was cleared above, so after this it holds exactly the three status options.
        createMoreList();
        // Example: the assignees ["A", "B", "A"] become the set {A, B}, then the list ["All", A,
        // B], with A and B in set order; with no assignees the list stays empty and gets no "All".
        hashAssignedTo.addAll(filterAssignedTo);
        filterAssignedTo.clear();
        if (hashAssignedTo.size() > 0) {
            filterAssignedTo.add("All");
        }

        filterAssignedTo.addAll(hashAssignedTo);

        hashAssignedBy.addAll(filterAssignedBy);
        filterAssignedBy.clear();
        if (hashAssignedBy.size() > 0) {
            filterAssignedBy.add("All");
        }
        filterAssignedBy.addAll(hashAssignedBy);

        hashType.addAll(filterType);
        filterType.clear();
        if (hashType.size() > 0) {
            filterType.add("All");
        }
        filterType.addAll(hashType);

        hashPriority.addAll(filterPriority);
        filterPriority.clear();
        if (hashPriority.size() > 0) {
            filterPriority.add("All");
        }
        filterPriority.addAll(hashPriority);

        gson = new Gson();
        type = new TypeToken<List<String>>() {
        }.getType();
        // Published on Constants as JSON strings, so code outside this class can read the option
        // lists.
        Constants.ACTIVITY_ASSIGNEDTO = gson.toJson(filterAssignedTo, type);
        Constants.ACTIVITY_ASSIGNEDBY = gson.toJson(filterAssignedBy, type);
        Constants.ACTIVITY_TYPE = gson.toJson(filterType, type);
        Constants.ACTIVITY_PRIORITY = gson.toJson(filterPriority, type);
        Constants.ACTIVITY_MORE = gson.toJson(filterMore, type);
        Constants.DATA_TYPE_FROM = dataFrom;
        // Enables the filter menu item in onOptionsItemSelected.
        allDataLoaded = true;


    }

    /**
     * Appends the three status names; filterMore has to be cleared first, or they appear twice.
     */
    private void createMoreList() {
        filterMore.add("Overdue");
        filterMore.add("Scheduled");
        filterMore.add("Completed");

    }

    /*
        Helper functions <<<<
     */

    public void fetchData(boolean showError) {
        // Shared entry point for the first load, pull-to-refresh, the sync item and broadcasts.
        // Everyone mode resets the window to 0 and 200, asks for a fresh first page and also
        // starts the background sync to the local database; local mode only reads the stored rows.
        srlActivities.setRefreshing(true);
        if (everyOneMode) {
            offset = 0;
            limit = 200;
            fetchDirectlyFromAPI(offset, limit, true, showError);
            fetchActivitesInBg(true);
        } else {

            initObjects();
        }

    }

    /**
     * Pulls up to 2000 tasks from offset 0 in a single request and hands them to saveToDB on a new
     * thread. The "task_sync" flag is set while this runs and is cleared on a false status, on an
     * error, or once the save thread has started, not when it finishes.
     */
    public void fetchActivitesInBg(boolean hardFetch) {
        SharedPreManager.putBoolean("task_sync", true, mContext);

        Map<String, String> apiParams = new HashMap();
        apiParams.put("api_key", "YOUR_API_KEY");
        apiParams.put("company_id", MFunction.getMyPrefVal("company_id", mContext));
        apiParams.put("assigned_to", MFunction.getMyPrefVal("employee_id", mContext));
        apiParams.put("created_by", MFunction.getMyPrefVal("employee_id", mContext));
        // This local offset is a fixed "0" and leaves the paging field untouched.
        String offset = "0";
        apiParams.put("offset", offset);
        apiParams.put("limit", "2000");
        JSONObject postParam = new JSONObject(apiParams);
        JsonObjectRequest objRequest = new JsonObjectRequest(Request.Method.POST,
                "https://app.sales.example/api/v2/fetchActivities", postParam,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONObject obj;
                        try {
                            obj = response;
                            // Parsing json
                            boolean status = obj.getBoolean("status");
                            // A false status ends the sync without saving anything.
                            if (!status) {
                                SharedPreManager.putBoolean("task_sync", false, mContext);
                                return;
                            }

                            String data = obj.getString("data");
                            final JsonArray taskArray = (JsonArray) new JsonParser().parse(data);

                            // saveToDB does database work, so it runs on its own thread instead of
                            // the response thread.
                            new Thread(new Runnable() {
                                public void run() {
                                    saveToDB(taskArray);
                                }
                            }).start();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        SharedPreManager.putBoolean("task_sync", false, mContext);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("VolleyError", error.toString());
                SharedPreManager.putBoolean("task_sync", false, mContext);

            }
        }) {

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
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
        objRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApp.getInstance().addToRequestQueue(objRequest);

    }

    /**
     * Reconciles stored tasks with the server list. Every stored row starts as a delete candidate.
     * A server task with no stored match is inserted, and a matched one is taken off the candidate
     * list and overwritten. Afterwards, candidates with sync_flag set are deleted. Example: stored
     * A (id 1), B (no id) and C (id 2, sync_flag true) against server ids [1]: A is updated,
     * removeFromList drops A and B from the candidates, and only C is deleted.
     */
    private void saveToDB(JsonArray taskArray) {
        List<Activities> allActivities = Activities.listAll(Activities.class);
        for (Iterator<JsonElement> iterator = taskArray.iterator(); iterator.hasNext(); ) {
            JsonElement obj = iterator.next();
            JsonObject taskJsonObject = obj.getAsJsonObject();
            String ID = MFunction.getStringVal(taskJsonObject, "id");
            Activities remoteData = findActivityByID(allActivities, ID);

            // An insert failure is printed and skipped, so one bad task does not stop the rest.
            if (remoteData == null) {
                try {
                    Activities model = new Activities(taskJsonObject);
                    model.save();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

                removeFromList(remoteData, allActivities);
                updateActivity(remoteData, taskJsonObject);
            }

        }
        deleteActivities(allActivities);
    }


    /**
     * Deletes only rows with sync_flag set; rows without it stay even when the server no longer
     * lists them.
     */
    private void deleteActivities(List<Activities> allActivities) {
        for (Activities model : allActivities) {
            if (model.sync_flag) {
                model.delete();
            }
        }

    }

    /**
     * Returns the first stored row whose actvity_id equals the server id, or null; a null id
     * matches a row whose actvity_id is null.
     */
    private Activities findActivityByID(List<Activities> allActivities, String activityID) {
        Activities m = null;
        for (Activities activities : allActivities) {
            if (TextUtils.equals(activities.actvity_id, activityID)) {
                m = activities;
                break;
            }
        }
        return m;
    }

    /**
     * Overwrites a stored task from server JSON and saves it. Names are resolved from local
     * tables: client_name changes only when the client is found, while assignee_name is emptied
     * when the employee is not found.
     */
    private void updateActivity(Activities model, JsonObject activityJsonObject) {
        model.client_id = MFunction.getStringVal(activityJsonObject, "client_id");
        Client clientModel = Client.findByClientID(model.client_id);
        if (clientModel != null) {
            model.client_name = clientModel.company_name;
        }
        model.assignee_id = MFunction.getStringVal(activityJsonObject, "assigned_to");
        Employee employeeModel = Employee.findByEmployeeID(model.assignee_id);
        if (employeeModel != null) {
            model.assignee_name = employeeModel.employee_name;
        } else {
            model.assignee_name = "";
        }
        model.startDateTimeString = MFunction.getStringVal(activityJsonObject, "start_datetime");
        // Start and completion times are the getUnixTimestamp result divided by 1000, while
        // updated_at_unix below is stored undivided, so the two are in different units.
        model.startDateTime = MFunction.getUnixTimestamp(model.startDateTimeString, "yyyy-MM-dd HH:mm:ss") / 1000;

        model.title = MFunction.getStringVal(activityJsonObject, "title");
        model.note = Activities.stripHtml(MFunction.getStringVal(activityJsonObject, "note"));
        model.priority = MFunction.getStringVal(activityJsonObject, "priority_name");
        model.duration = MFunction.getStringVal(activityJsonObject, "duration");

        String updatedTimestamp = MFunction.getStringVal(activityJsonObject, "updated_at");
        model.updated_at = updatedTimestamp;
        long longUpdatedTimesnap = MFunction.getUnixTimestamp(updatedTimestamp, "yyyy-MM-dd HH:mm:ss");
        model.updated_at_unix = longUpdatedTimesnap;

        model.completionDateTimeString = MFunction.getStringVal(activityJsonObject, "completion_datetime");
        if (!model.completionDateTimeString.isEmpty()) {
            model.completionDateTime = MFunction.getUnixTimestamp(model.completionDateTimeString, "yyyy-MM-dd HH:mm:ss") / 1000;
        } else {
            // -1 marks an open task; getDataModel counts a task as done only when
            // completionDateTime is above 0.
            model.completionDateTime = -1;
        }

        model.activity_type = MFunction.getStringVal(activityJsonObject, "type_name");

        model.save();

    }

    /**
     * Removes every row that shares remoteData's actvity_id, plus every row whose actvity_id is
     * null, and steps i back after each removal so the element that shifts into place is not
     * skipped.
     */
    private void removeFromList(Activities remoteData, List<Activities> allActivities) {
        for (int i = 0; i < allActivities.size(); i++) {
            if (allActivities.get(i).actvity_id != null) {
                if (allActivities.get(i).actvity_id.equals(remoteData.actvity_id)) {
                    allActivities.remove(allActivities.get(i));
                    i--;
                }
            } else {
                allActivities.remove(allActivities.get(i));
                i--;
            }
        }
    }

    /**
     * Fetches one lookup table from the API base plus the given suffix, then routes the reply by
     * that suffix to the saver for employees, priorities or activity types; any other suffix is
     * ignored.
     */
    private void requestExtraData(String url) {
        String worker_url = "https://app.sales.example/api/v2".concat(url);
        Map<String, String> apiParams = new HashMap();
        apiParams.put("api_key", "YOUR_API_KEY");
        apiParams.put("company_id", MFunction.getMyPrefVal("company_id", mContext));


        JSONObject postParam = new JSONObject(apiParams);
        JsonObjectRequest objRequest = new JsonObjectRequest(Request.Method.POST,
                worker_url, postParam,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONObject obj;
                        try {
                            obj = response;
                            // Parsing json
                            boolean status = obj.getBoolean("status");
                            if (status) {

                                JsonParser parser = new JsonParser();
                                switch (url) {
                                    case URL_EMPLOYEELIST:
                                        String empData = obj.getString("data");
                                        JsonArray empJA = (JsonArray) parser.parse(empData);
                                        saveEmployee(empJA);

                                        break;
                                    case URL_ACTIVITY_PRIORITY:
                                        String priorityData = obj.getString("data");
                                        JsonArray priorityJA = (JsonArray) parser.parse(priorityData);
                                        saveAcitivityPriority(priorityJA);

                                        break;
                                    case URL_ACTIVITY_TYPE:
                                        String typesData = obj.getString("data");
                                        JsonArray typesJA = (JsonArray) parser.parse(typesData);
                                        saveAcitivityTypes(typesJA);


                                        break;

                                    default:
                                        break;
                                }


                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("VolleyError", error.toString());
                // An error here also clears the "task_sync" flag.
                SharedPreManager.putBoolean("task_sync", false, mContext);

            }
        }) {

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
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
        objRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApp.getInstance().addToRequestQueue(objRequest);


    }

    /**
     * Inserts employees whose id is not stored yet; existing records are left unchanged, so a name
     * changed on the server is not picked up here.
     */
    private void saveEmployee(JsonArray emplyee) {
        for (Iterator<JsonElement> iterator = emplyee.iterator(); iterator.hasNext(); ) {
            JsonElement obj = iterator.next();
            JsonObject employeeJsonObject = obj.getAsJsonObject();
            String employee_id = MFunction.getStringVal(employeeJsonObject, "id");
            // Check if the employee is already present in Local DB or not
            Employee local_employee = Employee.findByEmployeeID(employee_id);
            if (local_employee == null) {
                // Add if this employee is NEW
                Employee model = new Employee(employeeJsonObject);
                model.save();
            }
        }
    }

    /**
     * Inserts priorities whose id is not stored yet; existing ones stay as they are, and a failed
     * insert is printed and skipped.
     */
    private void saveAcitivityPriority(JsonArray priorityJA) {
        for (Iterator<JsonElement> iterator = priorityJA.iterator(); iterator.hasNext(); ) {
            JsonElement obj = iterator.next();
            JsonObject priorityJsonObject = obj.getAsJsonObject();
            String priority_id = MFunction.getStringVal(priorityJsonObject, "id");
            // Check if the priority is already present in Local DB or not
            com.cysario.delta_sales_app.orm.Priority local_priority = com.cysario.delta_sales_app.orm.Priority.findByPriorityID(priority_id);
            if (local_priority == null) {
                // Add if this priority is NEW
                try {
                    com.cysario.delta_sales_app.orm.Priority model = new com.cysario.delta_sales_app.orm.Priority(priorityJsonObject);
                    model.save();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Inserts activity types whose id is not stored yet; existing ones stay as they are, and a
     * failed insert is printed and skipped.
     */
    private void saveAcitivityTypes(JsonArray typesJA) {
        for (Iterator<JsonElement> iterator = typesJA.iterator(); iterator.hasNext(); ) {
            JsonElement obj = iterator.next();
            JsonObject typesJsonObject = obj.getAsJsonObject();
            String type_id = MFunction.getStringVal(typesJsonObject, "id");
            final ActivityType local_type = ActivityType.findByActivityTypeID(type_id);
            if (local_type == null) {
                try {
                    ActivityType model = new ActivityType(typesJsonObject);
                    model.save();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Clears focus and empties the text without submitting the query.
     */
    private void clearSearchView() {
        searchView.clearFocus();
        searchView.setQuery("", false);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }


    /**
     * Unregistering first keeps the receiver from being registered twice when the screen resumes
     * again; onDestroy removes it for good.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mBroadcastReceiver, new IntentFilter("update_tasklist"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                mBroadcastReceiver);
    }

    /**
     * The second menu item is the filter icon. It is plain when nothing is stored or when all four
     * selections contain "All"; otherwise it is the highlighted icon scaled to 200 by 200 pixels.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.activity_tasklist_option, menu);
        if (Preferences.filtersAcitivity.isEmpty()) {
            menu.getItem(1).setIcon(R.drawable.filter_unchecked);
        } else if (Preferences.filtersAcitivity.get(ActivityFilterModel.INDEX_ASSIGNEDBY).getSelected().contains("All") && Preferences.filtersAcitivity.get(ActivityFilterModel.INDEX_ASSIGNEDTO).getSelected().contains("All") && Preferences.filtersAcitivity.get(ActivityFilterModel.INDEX_TYPE).getSelected().contains("All") && Preferences.filtersAcitivity.get(ActivityFilterModel.INDEX_PRIORITY).getSelected().contains("All")) {
            menu.getItem(1).setIcon(R.drawable.filter_unchecked);
        } else {
            menu.getItem(1).setIcon(resizeImage(R.drawable.filter_test, 200, 200));
        }
        return true;
    }


    /**
     * Local-mode load, run off the UI thread: reads every stored task, rebuilds the filter options
     * as offline data, keeps title matches with duplicate unique_ids dropped, applies the stored
     * filter selections or seeds them if there are none, and diffs the rows into the adapter.
     */
    private void initObjects() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                List<Activities> allActivities = getActivities();
                // initialActivities keeps a copy of every local activity; the clear and addAll
                // below leave only allActivities holding the deduplicated, title-matching
                // activities, and the filter loop further down iterates that reduced list.
                initialActivities = new ArrayList<>(allActivities);
                filterData(initialActivities, "offline");

                // addActivityToList keeps the first task for each unique_id, in query order.
                List<Activities> listtoShow = new ArrayList<>();
                for (Activities activity : allActivities
                ) {
                    if (activity.title.toLowerCase().contains(queryText.toLowerCase())) {
                        addActivityToList(activity, listtoShow);
                    }
                }
                allActivities.clear();
                allActivities.addAll(listtoShow);
                List<Activities> displayedActivities = new ArrayList<>();

                // Same four-way rule as search(): a category passes on "All", an empty selection,
                // a missing value or a name match.
                if (!Preferences.filtersAcitivity.isEmpty()) {
                    List<String> actSelected = Preferences.filtersAcitivity.get(ActivityFilterModel.INDEX_ASSIGNEDTO).getSelected();
                    List<String> abSelected = Preferences.filtersAcitivity.get(ActivityFilterModel.INDEX_ASSIGNEDBY).getSelected();
                    List<String> typeSelected = Preferences.filtersAcitivity.get(ActivityFilterModel.INDEX_TYPE).getSelected();
                    List<String> prioritySelected = Preferences.filtersAcitivity.get(ActivityFilterModel.INDEX_PRIORITY).getSelected();

                    for (Activities act : allActivities
                    ) {
                        boolean isAssigneMatch = false;
                        boolean isAssinger = false;

                        boolean isActivity = false;
                        boolean isPriority = false;


                        Employee emp = findEmployeeByID(act.assignee_id);
                        if (actSelected.contains("All") || emp == null || actSelected.size() <= 0 || actSelected.contains(emp.employee_name)) {
                            isAssigneMatch = true;
                        }
                        emp = findEmployeeByID(act.assigner_id);
                        if (abSelected.contains("All") || emp == null || abSelected.size() <= 0 || abSelected.contains(emp.employee_name)) {
                            isAssinger = true;
                        }
                        if (typeSelected.contains("All") || act.activity_type == null || typeSelected.size() <= 0 || typeSelected.contains(act.activity_type)) {
                            isActivity = true;
                        }

                        if (prioritySelected.contains("All") || act.priority == null || prioritySelected.size() <= 0 || prioritySelected.contains(act.priority)) {
                            isPriority = true;
                        }

                        if (isAssigneMatch && isAssinger && isActivity && isPriority) {
                            displayedActivities.add(act);
                        }
                    }
                } else {
                    // No selections yet: show every match and seed the map, passing copies as the
                    // second argument, as setrvData does.
                    displayedActivities = allActivities;
                    Preferences.filtersAcitivity.put(ActivityFilterModel.INDEX_ASSIGNEDTO, new ActivityFilterModel("Assigned To", filterAssignedTo, new ArrayList<String>(filterAssignedTo)));
                    Preferences.filtersAcitivity.put(ActivityFilterModel.INDEX_ASSIGNEDBY, new ActivityFilterModel("Assigned By", filterAssignedBy, new ArrayList<String>(filterAssignedBy)));
                    Preferences.filtersAcitivity.put(ActivityFilterModel.INDEX_TYPE, new ActivityFilterModel("Type", filterType, new ArrayList<String>(filterType)));
                    Preferences.filtersAcitivity.put(ActivityFilterModel.INDEX_PRIORITY, new ActivityFilterModel("Priority", filterPriority, new ArrayList<String>(filterPriority)));

                }

                // The list keeps the SQL order from getActivities, because no comparator sort runs
                // on this path.
                Log.d(TAG, "data to shown in list \n"+ displayedActivities);
                final ArrayList<Activities_Model> list = getDataModel(displayedActivities);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final DiffUtil.DiffResult result = activitiesListAdapter.updateActivitiesListItems(list);
                        result.dispatchUpdatesTo(activitiesListAdapter);
                        srlActivities.setRefreshing(false);
                    }
                });
            }
        });

    }


    /**
     * Splits tasks by the status names from createMoreList. A task is overdue when Helper.taskDate
     * labels its start "Past / Overdue" and it is not completed. It is completed when it has a
     * positive completion time and a non-empty completion string. It is scheduled when its start
     * is labelled Today or Tomorrow, completed or not. An unknown criterion or an empty input
     * gives an empty list.
     */
    private List<Activities> applyMoreFilter(ArrayList<Activities> filteredItems, String searchCriteria) {
        List<Activities> list;
        String inputPattern = "yyyy-MM-dd";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        list = new ArrayList<>();
        List<Activities> listOver = new ArrayList<>();
        List<Activities> listSchedule = new ArrayList<>();
        List<Activities> listCompleted = new ArrayList<>();
        for (Activities activities : filteredItems
        ) {
            if (Helper.taskDate(activities.startDateTime).equalsIgnoreCase("Past / Overdue")) {
                listOver.add(activities);

            }
            if (activities.completionDateTime > 0 && !activities.completionDateTimeString.isEmpty()) {
                listCompleted.add(activities);
                // A completed task is taken back out of the overdue list, so the overdue and
                // completed lists never overlap.
                listOver.remove(activities);
            }

            if(Helper.taskDate(activities.startDateTime).equalsIgnoreCase("Today") || Helper.taskDate(activities.startDateTime).equalsIgnoreCase("Tomorrow")) {
                listSchedule.add(activities);
            }
            // The chosen list is reassigned on every pass, but the three lists keep filling, so
            // after the loop the result holds every matching task.
            switch (searchCriteria) {
                case "Overdue":
                    list = listOver;
                    break;
                case "Scheduled":
                    list = listSchedule;
                    break;
                case "Completed":
                    list = listCompleted;
                    break;

            }
        }
        return list;
    }

    /**
     * Adds the task only if no task already in the list has the same unique_id; each check scans
     * the whole list.
     */
    private void addActivityToList(Activities activitie, List<Activities> qActivities) {
        boolean isDuplicated = false;
        for (Activities a
                : qActivities) {
            if (a.unique_id.equals(activitie.unique_id)) {
                isDuplicated = true;
                break;
            }
        }

        if (!isDuplicated) {
            qActivities.add(activitie);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_sync:
                // A manual sync needs the "activity"/"view" permission.
                if (PermissionHandler.getPermissionStatus("activity", "view")) {
                    fetchData(true);
                } else {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.action_filter:

                // The filter screen opens only after filterData has run once; before that a wait
                // toast is shown. This case breaks out and returns the superclass result.
                if (allDataLoaded) {
                    Intent intent = new Intent(this, ActivityActivitiesFilter.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(mContext, R.string.text_please_wait, Toast.LENGTH_SHORT).show();
                }
                break;
            case android.R.id.home:
                // Filter selections live in the static Preferences map and so outlive this screen;
                // leaving clears them and empties the "dataFrom" preference, so the next visit
                // starts unfiltered.
                if (Preferences.filtersAcitivity.isEmpty()) {
                    MFunction.putMyPrefVal("dataFrom", "", this);
                    finish();
                } else {
                    Preferences.filtersAcitivity.clear();
                    MFunction.putMyPrefVal("dataFrom", "", this);
                    finish();
                }
                return true;

        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Pull-to-refresh reloads with error toasts turned on, the same as the sync item.
     */
    @Override
    public void onRefresh() {
        fetchData(true);
    }

    /**
     * Builds one row model per task in the given order and recounts completedCout. Each row gets a
     * date label from Helper.taskDate, replaced by "Completed" for done tasks, and shows its date
     * header only when its label differs from the previous row's. Example: the labels Today,
     * Today, Completed show the header on the first and third rows only.
     */
    public ArrayList<Activities_Model> getDataModel(List<Activities> allActivities) {
        ArrayList<Activities_Model> listModel = new ArrayList<>();
        completedCout = 0;

        Activities_Model m;
        boolean done;
        String dateTime = "";
        for (Iterator<Activities> it = allActivities.iterator(); it.hasNext(); ) {

            Activities activitie = it.next();

            if (activitie.completionDateTime > 0) {
                done = true;
            } else {
                done = false;
            }

            m = new Activities_Model();
            m.setSelected(done);
            // The party shown is the task's stored client_name, and only when the client id is
            // found in the clients list loaded in onCreate.
            Client c = findClientById(activitie.client_id);
            if (c != null) {
                m.setParty(activitie.client_name);
            } else {
                m.setParty("");
            }
            m.setParentUniqueId(activitie.unique_id);
            m.setParentMainId(activitie.actvity_id);

            m.setTitle(activitie.title);
            m.setDateTime(Helper.taskDate(activitie.startDateTime));
            m.setDuration(activitie.duration);
            m.setType(activitie.activity_type);
            m.setPriority(activitie.priority);
            m.setPriority_id(activitie.priority_id);
            m.setAssignee(activitie.assignee_id);
            m.setNote(activitie.note);
            m.setAssinger(activitie.assigner_id);
            m.setClient_id(activitie.client_id);
            m.setActivity_type(activitie.activity_type);
            m.setActivity_type_id(activitie.activity_type_id);
            m.setStartDateTime(activitie.startDateTime);
            m.setCompletionDateTime(activitie.completionDateTime);

            if (activitie.completionDateTime > 0) {
                m.setDateTime("Completed");
                m.setDone(true);
                completedCout++;
            } else {
                m.setDone(false);
            }
            // Show the date header only when the date differs from the previous item
            boolean createNewHead = dateTime.equalsIgnoreCase(m.getDateTime());
            if (createNewHead) {
                m.setRelDateVisibility(false);
            } else {
                m.setRelDateVisibility(true);
            }
            dateTime = m.getDateTime();

            listModel.add(m);

        }

        return listModel;
    }

    private Client findClientById(String clientID) {
        // Scans the clients list and returns the first client with an equal id, or null.
        Client m = null;
        for (Client client : clients) {
            if (TextUtils.equals(client.client_id, clientID)) {
                m = client;
                break;
            }
        }
        return m;
    }


    /**
     * Same exit as the home button: clears the stored filter selections and the "dataFrom"
     * preference, then finishes.
     */
    @Override
    public void onBackPressed() {
        if (Preferences.filtersAcitivity.isEmpty()) {
            MFunction.putMyPrefVal("dataFrom", "", this);
            finish();
        } else {
            Preferences.filtersAcitivity.clear();
            MFunction.putMyPrefVal("dataFrom", "", this);
            finish();
        }
    }

    /**
     * Copies a row's completion time back onto the matching task in both initialActivities and
     * activityWithJuniors, so a later search or rebuild shows it without a refetch. Tasks are
     * matched on the server id, falling back to unique_id when the server id is null or empty on
     * either side; only the first match in each list is changed.
     */
    public void updateActivity(Activities_Model activity) {
        String activity_id = activity.getParentMainId();
        if (activity_id == null || activity_id.isEmpty()) {
            activity_id = activity.getParentUniqueId();
        }
        for (Activities activitiesMode : initialActivities) {
            String tempActivityID = activitiesMode.actvity_id;
            if (tempActivityID == null || tempActivityID.isEmpty()) {
                tempActivityID = activitiesMode.unique_id;
            }
            if (tempActivityID.equals(activity_id)) {
                activitiesMode.completionDateTime = activity.getCompletionDateTime();
                break;
            }
        }
        for (Activities activitiesMode : activityWithJuniors) {
            String tempActivityID = activitiesMode.actvity_id;
            if (tempActivityID == null || tempActivityID.isEmpty()) {
                tempActivityID = activitiesMode.unique_id;
            }
            if (tempActivityID.equals(activity_id)) {
                activitiesMode.completionDateTime = activity.getCompletionDateTime();
                break;
            }
        }
    }
    /**
     * Decodes the drawable and scales it to exactly newWidth by newHeight, stretching it when the
     * aspect ratios differ. Example: a 100 by 50 bitmap scaled to 200 by 200 uses the factors 2.0
     * and 4.0.
     */
    public Drawable resizeImage(int imageResource, int newWidth, int newHeight) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imageResource);

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int newW = newWidth;
        int newH = newHeight;

        Matrix matrix = new Matrix();
        float sw = ((float)newW) / w;
        float sh = ((float)newH) / h;
        matrix.postScale(sw, sh);

        // createBitmap applies the scale matrix with filtering turned on and returns the scaled
        // copy.
        Bitmap smallBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);

        return new BitmapDrawable(smallBitmap);
    }
}
