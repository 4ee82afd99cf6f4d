/*
 * Shows a list of activities from ActitivityViewModel, grouped under date headers and narrowed by
 * filter groups and a search box. List updates from the view model's LiveData, and local
 * broadcasts sent by other screens after saving, updating or deleting activities, go through
 * updateChanges. It sorts and filters on a background thread under filterLock and hands a DiffUtil
 * result to the adapter on the UI thread. Until filter groups exist, only activities assigned to
 * the signed-in user are shown; afterwards getFilterModels rebuilds five groups on each pass and
 * filter() applies them, keeping its result in filterActivity for the search box.
 */
package com.cysario.delta_sales_app.mvvm.view.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.databinding.ActivityAcitivityNewActivitiesBinding;
import com.cysario.delta_sales_app.delta_sales_app.start_activity.MainActivity;
import com.cysario.delta_sales_app.mvvm.Utils.FilterHelper;
import com.cysario.delta_sales_app.mvvm.Utils.NamingUtils;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.ViewModels.ActitivityViewModel;
import com.cysario.delta_sales_app.mvvm.models.ActivityNew;
import com.cysario.delta_sales_app.mvvm.models.FilterModel;
import com.cysario.delta_sales_app.mvvm.view.adapters.NewActivityListAdapter;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Also serves as the search box's text listener and as the adapter's callback for toggling an
 * activity's completed state.
 */
public class ActivityNewListActivity extends BaseDaggerActivity implements SearchView.OnQueryTextListener, NewActivityListAdapter.StatusUpdateRequestListener {
    private final static String TAG = "ActivityNewListActivity";
    private Context mContext;
    private NewActivityListAdapter activityAdapter;
    private ActivityAcitivityNewActivitiesBinding binding;
    /**
     * Request code used to start the filter screen and checked again in onActivityResult.
     */
    final private static int REQUEST_FILTER = 100;

    private ActitivityViewModel actitivityViewModel;

    /**
     * Five filter groups in the fixed order Assigned By, Assigned To, Type, Priority, Date;
     * filter() and getFilterModels read them by index 0 to 4. Empty means no pass has built them
     * yet, which makes updateChanges fall back to filterByName. Replaced by the background thread
     * in updateChanges and by onActivityResult, both under filterLock.
     */
    private List<FilterModel> filterModels = null;
    /**
     * Result of the last filter pass before the search text is applied; search() rebuilds the
     * visible list from it and updateFilteredActivity patches entries in it.
     */
    private List<ActivityNew> filterActivity;
    /**
     * Guards filterModels and the filter pass so the background thread, the filter menu action and
     * the filter result do not interleave.
     */
    private final Object filterLock = new Object();
    /**
     * The current moment, time of day included, taken once in createDatesForHeaders;
     * getHeaderTitle compares parsed dates against it.
     */
    private Date todaysDate;
    private String strTomorrowDate = "";
    private String strDayAfterTomorrow = "";
    private String strTodaysDate;
    /**
     * Now plus two days, time of day kept; dates after it get the "Upcoming" header.
     */
    private Date dayAfterTommorow;
    /**
     * Saved in onCreateOptionsMenu so onActivityResult can switch the filter icon; stays null
     * until the menu exists.
     */
    private Menu menu;
    private boolean showNepaliDate;
    /**
     * True when started with the "Noti" extra; back and up navigation then also start
     * MainActivity.
     */
    boolean isNoti = false;

    //Broadcast receiver to receive crud action from another activity
    private BroadcastReceiver activityBroadcastReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        binding = ActivityAcitivityNewActivitiesBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);

        setTitle(R.string.activities);

        filterModels = new ArrayList<>();
        filterActivity = new ArrayList<>();

        // The header date strings must exist before any list update reaches getHeaderTitle.
        createDatesForHeaders();

        isNoti = getIntent().getBooleanExtra("Noti", false);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        showNepaliDate = prefs.getBoolean("use_nepali_date", false);


        /**Broadcast Receiver to pick up the broadcast send by another page**/
        activityBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Single-item actions carry both "id" and "unique_id"; the multiple-item actions
                // pass all their ids as one string in the "id" extra.
                String ids = intent.getStringExtra("id");
                String unique_ids = intent.getStringExtra("unique_id");

                if (intent.getAction().equals("activity_saved")) {
                    addToViewModel(ids, unique_ids);
                }
                if (intent.getAction().equals("activity_updated")) {
                    // The stored record replaces the cached filtered entry as well as being sent
                    // to the view model, so search() works on the updated values.
                    updateFilteredActivity(unique_ids);
                    updateViewModel(ids, unique_ids);
                }
                if (intent.getAction().equals("activity_deleted")) {
                    removeFromViewModel(ids, unique_ids);
                }
                if (intent.getAction().equals("activity_multiple_status_update")) {
                    updateMultipleViewModel(ids);
                }
                if (intent.getAction().equals("activity_multiple_save_update")) {
                    saveUpdateMultipleViewModel(ids);
                }
                if (intent.getAction().equals("activity_multiple_deleted")) {
                    deleteMultipleViewModel(ids);
                }
                // A missing "state" extra counts as false and hides the progress layout.
                if (intent.getAction().equals("fetching_activity")) {
                    boolean state = intent.getBooleanExtra("state", false);

                    if (state) {
                        showFetchingText();
                    } else {
                        hideFetchingText();
                    }

                }
            }
        };

        // Must run before the observers below, because it creates the adapter and layout manager
        // that updateChanges uses.
        initUI();

        //Initializing viewModel
        actitivityViewModel = new ViewModelProvider(this).get(ActitivityViewModel.class);
        actitivityViewModel.init();

        //Fetch local activities
        actitivityViewModel.fetchLocalActivity();

        // The value is a pair: first goes to updateChanges as isAdded, where non-null means the
        // scroll position is kept, and second is the full activity list.
        actitivityViewModel.getActivities().observe(this, activities -> {
            if (activities != null) {
                updateChanges(activities.first, activities.second, false);
            }
        });

        actitivityViewModel.getErrorMessage().observe(this, errorMessage -> {
            if (errorMessage != null) {
                // The marker "volley" is mapped to a fixed message about incomplete server data;
                // any other text is shown as it is.
                if (!errorMessage.equals("volley")) {
                    Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "Data from server not completely fetched, please check your connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //BROADCAST RECEIVER
        LocalBroadcastManager.getInstance(mContext).registerReceiver(activityBroadcastReceiver, new IntentFilter("fetching_activity"));
        // One receiver is registered once per action, so the single unregisterReceiver call in
        // onDestroy removes all seven registrations.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(activityBroadcastReceiver, new IntentFilter("activity_saved"));
        LocalBroadcastManager.getInstance(mContext).registerReceiver(activityBroadcastReceiver, new IntentFilter("activity_updated"));
        LocalBroadcastManager.getInstance(mContext).registerReceiver(activityBroadcastReceiver, new IntentFilter("activity_deleted"));
        LocalBroadcastManager.getInstance(mContext).registerReceiver(activityBroadcastReceiver, new IntentFilter("activity_multiple_status_update"));
        LocalBroadcastManager.getInstance(mContext).registerReceiver(activityBroadcastReceiver, new IntentFilter("activity_multiple_save_update"));
        LocalBroadcastManager.getInstance(mContext).registerReceiver(activityBroadcastReceiver, new IntentFilter("activity_multiple_deleted"));

    }


    //Update filtered activity
    private void updateFilteredActivity(String unique_id) {
        // Reloads the record by unique id and replaces the first entry with that id; nothing
        // changes if the record is not found or is not in the list.
        ActivityNew aModel = ActivityNew.findByUniqueID(unique_id);
        if (aModel != null) {
            for (int i = 0; i < filterActivity.size(); i++) {
                if (TextUtils.equals(filterActivity.get(i).unique_id, unique_id)) {
                    filterActivity.set(i, aModel);
                    return;
                }
            }
        }
    }

    /**
     * The progress layout is hidden only here, on a "fetching_activity" broadcast with a false
     * state.
     */
    private void hideFetchingText() {
        binding.layoutProgress.setVisibility(View.GONE);
    }

    private void showFetchingText() {
        binding.layoutProgress.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //Unregister the broadcast receiver
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(activityBroadcastReceiver);
    }

    /**
     * Rebuilds the visible list from the full list. When isAdded is non-null, the first fully
     * visible row is remembered and scrolled back to after the update. Sorting, filtering and the
     * DiffUtil calculation inside addNewActivity run on a new thread holding filterLock; only
     * dispatchUpdatesTo and view changes run on the UI thread. isFilter turns the swipe layout on
     * before the spinner starts; the layout is disabled again after every update.
     */
    private void updateChanges(String isAdded, List<ActivityNew> activites, boolean isFilter) {

        int scrollPosition = -1;

        if (isAdded != null) {
            scrollPosition = ((LinearLayoutManager) binding.rvActivity.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        }

        Log.i(TAG, "updateChanges: " + isAdded);

        if (isFilter)
            binding.srl.setEnabled(true);
        // The spinner stays on until the UI-thread block below has dispatched the result.
        binding.srl.setRefreshing(true);

        int finalScrollPosition = scrollPosition;

        new Thread(() -> {
            synchronized (filterLock) {
                // Sorting happens on this copy, so the list held by the view model keeps its
                // order.
                List<ActivityNew> sortedActivities = new ArrayList<>(activites);

                DiffUtil.DiffResult result;
                // Empty groups mean no pass has built them yet, so the first result shows only the
                // user's own assigned activities; later passes apply the chosen groups through
                // filter().
                if (filterModels.size() != 0) {
                    result = activityAdapter.addNewActivity(filter(sortedActivities, isAdded));
                } else {
                    result = activityAdapter.addNewActivity(filterByName(sortedActivities));
                }

                runOnUiThread(() -> {
                    result.dispatchUpdatesTo(activityAdapter);
                    // Scrolling back after dispatch keeps the rows the user was looking at in
                    // place when an item is added above them.
                    if (finalScrollPosition != -1)
                        binding.rvActivity.scrollToPosition(finalScrollPosition);
                    binding.srl.setRefreshing(false);
                    binding.srl.setEnabled(false);
                });
                // Groups are rebuilt from the full list after each pass, carrying the current
                // selections over, so names seen for the first time become choices. An empty list
                // yields empty groups and sends the next pass back to filterByName.
                filterModels = getFilterModels(sortedActivities);
            }
        }).start();
    }

    /**
     * Builds the five filter groups, each with its possible values and selected values. With no
     * earlier groups, defaults apply: Assigned By selects Everyone and "Me (name)", Assigned To
     * only "Me (name)", Type and Priority "All", and Date "All time". Otherwise each group takes
     * its default and current selections from the group at the same index in the current
     * filterModels, which is why the returned order must not change.
     */
    private List<FilterModel> getFilterModels(List<ActivityNew> activityNewModels) {
        List<FilterModel> filterModels = new ArrayList<>();
        // An empty input returns an empty list without reading the old groups.
        if (activityNewModels.isEmpty()) {
            return filterModels;
        }
        boolean filterEmpty = true;
        if (!(this.filterModels.isEmpty())) {
            filterEmpty = false;
        }

        // The current user's name from preferences; it appears as "Me (name)" and is left out of
        // the plain names collected below.
        String strUserName = MFunction.getMyPrefVal("name", mContext);

        FilterModel modelAssignedTo = new FilterModel("Assigned To", false, true, "Everyone");
        FilterModel modelAssignedBy = new FilterModel("Assigned By", false, true, "Everyone");
        FilterModel modelActivityType = new FilterModel("Type", false, true, "All");
        FilterModel modelActivityPriority = new FilterModel("Priority", false, true, "All");
        FilterModel modelActivityDate = new FilterModel("Date", true, false, null);

        List<String> createdByValues = new ArrayList<>();
        createdByValues.add("Everyone");
        createdByValues.add("Me (" + strUserName + ")");
        List<String> createdBySelected = new ArrayList<>();
        if (filterEmpty) {
            //Select default value
            createdBySelected.add("Everyone");
            createdBySelected.add("Me (" + strUserName + ")");
            // The default gets its own copy, so names added to createdBySelected in the loop below
            // do not change it.
            modelAssignedBy.setDefaultSelected(new ArrayList<>(createdBySelected));
        } else {
            // Index 0 holds Assigned By both in the current groups and in the list returned here.
            FilterModel temp = this.filterModels.get(0);
            modelAssignedBy.setDefaultSelected(temp.getDefaultSelected());
            createdBySelected.addAll(temp.getSelected());
        }

        List<String> assignedToValues = new ArrayList<>();
        assignedToValues.add("Everyone");
        assignedToValues.add("Me (" + strUserName + ")");
        List<String> assignedToSelected = new ArrayList<>();
        if (filterEmpty) {
            assignedToSelected.add("Me (" + strUserName + ")");
            modelAssignedTo.setDefaultSelected(new ArrayList<>(assignedToSelected));
        } else {
            FilterModel temp = this.filterModels.get(1);
            modelAssignedTo.setDefaultSelected(temp.getDefaultSelected());
            assignedToSelected.addAll(temp.getSelected());
        }

        List<String> activityTypeValues = new ArrayList<>();
        activityTypeValues.add("All");
        List<String> activityTypeSelected = new ArrayList<>();
        if (filterEmpty) {
            activityTypeSelected.add("All");
            modelActivityType.setDefaultSelected(new ArrayList<>(activityTypeSelected));
        } else {
            FilterModel temp = this.filterModels.get(2);
            modelActivityType.setDefaultSelected(temp.getDefaultSelected());
            activityTypeSelected.addAll(temp.getSelected());
        }

        List<String> activityPriorityValues = new ArrayList<>();
        activityPriorityValues.add("All");
        List<String> activityPrioritySelected = new ArrayList<>();
        if (filterEmpty) {
            activityPrioritySelected.add("All");
            modelActivityPriority.setDefaultSelected(new ArrayList<>(activityPrioritySelected));
        } else {
            FilterModel temp = this.filterModels.get(3);
            modelActivityPriority.setDefaultSelected(temp.getDefaultSelected());
            activityPrioritySelected.addAll(temp.getSelected());
        }

        List<String> dateValues = new ArrayList<>();
        dateValues.add("All time");
        dateValues.add("Scheduled");
        dateValues.add("Overdue/Past");
        dateValues.add("Completed");
        dateValues.add("Today");
        dateValues.add("Tomorrow");
        dateValues.add("Custom");
        List<String> dateSelected = new ArrayList<>();
        if (filterEmpty) {
            dateSelected.add("All time");
            modelActivityDate.setDefaultSelected(new ArrayList<>(dateSelected));
            // Starts a new custom date filter; activityInDate lets every date pass while its start
            // or end date is null or empty.
            modelActivityDate.setCustomDateFilter(new FilterModel.CustomDateFilter("Custom"));
        } else {
            FilterModel temp = this.filterModels.get(4);
            modelActivityDate.setDefaultSelected(temp.getDefaultSelected());
            dateSelected.addAll(temp.getSelected());
            modelActivityDate.setCustomDateFilter(temp.getCustomDateFilter());
        }

        for (ActivityNew aModel : activityNewModels) {
            //For adding Assigned to filter data

            if (aModel.assigned_to_name != null && !aModel.assigned_to_name.isEmpty()) {
                // Each name is collected once, and the user's own name is skipped because "Me
                // (name)" stands for it. Example: for user U and activities assigned to U, X and
                // X, the values end as Everyone, "Me (U)", X.
                if (!assignedToValues.contains(aModel.assigned_to_name) && !TextUtils.equals(aModel.assigned_to_name, strUserName)) {
                    assignedToValues.add(aModel.assigned_to_name);
                }

                //Already selected value of Assigned to
                if (assignedToSelected.contains(modelAssignedTo.getAllSelectionFieldName()) && (!TextUtils.equals(aModel.assigned_to_name, strUserName)) && (!assignedToSelected.contains(aModel.assigned_to_name)))
                    assignedToSelected.add(aModel.assigned_to_name);
            }

            //For adding Created by filter data

            if (aModel.created_by_name != null && !aModel.created_by_name.isEmpty()) {
                if (!createdByValues.contains(aModel.created_by_name) && !TextUtils.equals(aModel.created_by_name, strUserName)) {
                    createdByValues.add(aModel.created_by_name);
                }

                //Already selected value of Created By
                if (createdBySelected.contains(modelAssignedBy.getAllSelectionFieldName()) && !TextUtils.equals(aModel.created_by_name, strUserName) && !createdBySelected.contains(aModel.created_by_name)) {
                    createdBySelected.add(aModel.created_by_name);
                }
            }

            //For adding activity type filter data

            if (aModel.type_name != null && !aModel.type_name.isEmpty()) {
                // Type and priority have no "Me" entry, so every distinct non-empty name is added.
                if (!activityTypeValues.contains(aModel.type_name)) {
                    activityTypeValues.add(aModel.type_name);
                }

                //Already selected value of activity type
                if (activityTypeSelected.contains(modelActivityType.getAllSelectionFieldName()) && !activityTypeSelected.contains(aModel.type_name))
                    activityTypeSelected.add(aModel.type_name);
            }

            //For adding activity priority filter data
            if (aModel.priority_name != null && !aModel.priority_name.isEmpty()) {
                if (!activityPriorityValues.contains(aModel.priority_name)) {
                    activityPriorityValues.add(aModel.priority_name);
                }

                //Already selected value of Priority
                if (activityPrioritySelected.contains(modelActivityPriority.getAllSelectionFieldName()) && !activityPrioritySelected.contains(aModel.priority_name))
                    activityPrioritySelected.add(aModel.priority_name);
            }
        }


        modelAssignedTo.setValues(assignedToValues);
        modelAssignedTo.setSelected(assignedToSelected);
        modelAssignedBy.setValues(createdByValues);
        modelAssignedBy.setSelected(createdBySelected);
        modelActivityType.setValues(activityTypeValues);
        modelActivityType.setSelected(activityTypeSelected);
        modelActivityPriority.setValues(activityPriorityValues);
        modelActivityPriority.setSelected(activityPrioritySelected);
        modelActivityDate.setSelected(dateSelected);
        modelActivityDate.setValues(dateValues);

        // This order fixes the indexes used by filter() and by the next call of this method.
        filterModels.add(modelAssignedBy);
        filterModels.add(modelAssignedTo);
        filterModels.add(modelActivityType);
        filterModels.add(modelActivityPriority);
        filterModels.add(modelActivityDate);

        return filterModels;
    }

    /**
     * Sorts the list in place with comparatorDateDesc and keeps only activities whose
     * assigned_to_name equals the user's name preference. Each kept item gets its done flag and
     * header, and showDate is true only when its header differs from the item kept before it. The
     * kept list also becomes filterActivity for search(). Unlike filter(), it sets these fields on
     * the given objects, not on new instances.
     */
    private List<ActivityNew> filterByName(List<ActivityNew> activityNewModels) {
        Collections.sort(activityNewModels, ActivityNew.comparatorDateDesc);

        String strAssignedTo = MFunction.getMyPrefVal("name", mContext);
        String lastHeader = "";
        List<ActivityNew> filterActivity = new ArrayList<>();
        for (ActivityNew model : activityNewModels) {
            if (TextUtils.equals(strAssignedTo, model.assigned_to_name)) {
                // Without a completion time the item is open, and its header comes from the first
                // ten characters of start_datetime, parsed by getHeaderTitle as yyyy-MM-dd;
                // completed items all go under "Completed". An open item with no start time keeps
                // whatever header it already had.
                if ((model.completion_datetime == null) || (model.completion_datetime.equals(-1)) || (model.completion_datetime.equals(""))) {
                    model.setDone(false);
                    if (model.start_datetime != null)
                        model.setHeaderTitle(getHeaderTitle(model.start_datetime.substring(0, 10)));
                } else {
                    model.setDone(true);
                    model.setHeaderTitle("Completed");
                }

                // Example: headers Today, Today, Tomorrow give showDate true, false, true, so each
                // header is drawn once.
                model.showDate = !TextUtils.equals(lastHeader, model.getHeaderTitle());

                filterActivity.add(model);
                lastHeader = model.getHeaderTitle();
            }
        }

        this.filterActivity = filterActivity;
        return filterActivity;
    }

    /**
     * Applies the five filter groups and the search text. Each entry is wrapped in a new
     * ActivityNew before its header and done flag are set. An item that passes all four name
     * groups and the date group goes into dateFiltered; it is returned for display only if it also
     * matches the search text on title, assigned-to name, created-by name or type name.
     */
    private List<ActivityNew> filter(List<ActivityNew> activityNewModels, String added) {
        String strAssignedTo = MFunction.getMyPrefVal("name", mContext);
        Calendar calendarToday = Calendar.getInstance(Locale.US);
        MFunction.setMidnight(calendarToday);

        List<ActivityNew> filterActivity = new ArrayList<>();
        List<ActivityNew> dateFiltered = new ArrayList<>();
        // Lower-cased query; an empty query matches every item, since contains("") is true.
        String searchFor = binding.searchView.getQuery().toString().toLowerCase();

        FilterModel modelAssignedBy = filterModels.get(0);
        FilterModel modelAssignedTo = filterModels.get(1);
        FilterModel modelActivityType = filterModels.get(2);
        FilterModel modelActivityPriority = filterModels.get(3);
        FilterModel modelActivityDate = filterModels.get(4);

        String meString = "Me (" + strAssignedTo + ")";

        // When "Me (name)" is selected, the plain name is added for this pass so contains()
        // matches the user's own activities, and removed again at the end. These are the lists
        // held in filterModels, so the add and the remove must stay paired.
        if (modelAssignedTo.getSelected().indexOf(meString) != -1) {
            modelAssignedTo.getSelected().add(strAssignedTo);
        }
        if (modelAssignedBy.getSelected().indexOf(meString) != -1) {
            modelAssignedBy.getSelected().add(strAssignedTo);
        }

        // Items are sorted before headers are assigned, so showDate compares each item with the
        // one shown before it in that order.
        Collections.sort(activityNewModels, ActivityNew.comparatorDateDesc);
        String lastHeader = "";
        for (int i = 0; i < activityNewModels.size(); i++) {
            ActivityNew aModel = new ActivityNew(activityNewModels.get(i));

            //filter
            if (aModel.completion_datetime == null || aModel.completion_datetime.equals(-1) || aModel.completion_datetime.equals("")) {
                aModel.setDone(false);
                if (aModel.start_datetime != null) {
                    aModel.setHeaderTitle(getHeaderTitle(aModel.start_datetime.substring(0, 10)));
                }
            } else {
                aModel.setDone(true);
                aModel.setHeaderTitle("Completed");
            }


            String title = aModel.title == null ? "" : aModel.title;
            String titleOfActivity = aModel.assigned_to_name == null ? "" : aModel.assigned_to_name;
            String leadName = aModel.created_by_name == null ? "" : aModel.created_by_name;

            String typeOfActivity = aModel.type_name == null ? "" : aModel.type_name;

            // Each group passes when its all-selection entry is selected or when it contains the
            // item's own value for that group.
            if ((modelAssignedBy.getSelected().contains(modelAssignedBy.getAllSelectionFieldName()) || modelAssignedBy.getSelected().contains(aModel.created_by_name)) &&
                    (modelAssignedTo.getSelected().contains(modelAssignedTo.getAllSelectionFieldName()) || modelAssignedTo.getSelected().contains(aModel.assigned_to_name)) &&
                    (modelActivityType.getSelected().contains(modelActivityType.getAllSelectionFieldName()) || modelActivityType.getSelected().contains(aModel.type_name)) &&
                    (modelActivityPriority.getSelected().contains(modelActivityPriority.getAllSelectionFieldName()) || modelActivityPriority.getSelected().contains(aModel.priority_name))) {
                //for date
                if (activityInDate(aModel.start_datetime, modelActivityDate.getSelected(), modelActivityDate.getCustomDateFilter(), calendarToday, aModel.isDone())) {
                    dateFiltered.add(aModel);
                    if (title.toLowerCase().contains(searchFor) ||
                            titleOfActivity.toLowerCase().contains(searchFor) ||
                            leadName.toLowerCase().contains(searchFor) ||
                            typeOfActivity.toLowerCase().contains(searchFor)
                    ) {
                        aModel.showDate = !TextUtils.equals(lastHeader, aModel.getHeaderTitle());
                        filterActivity.add(aModel);
                        lastHeader = aModel.getHeaderTitle();
                    }
                }
            }
        }

        // dateFiltered ignores the search text, so search() can later narrow it with a different
        // query.
        this.filterActivity = dateFiltered;

        modelAssignedTo.getSelected().remove(strAssignedTo);
        modelAssignedBy.getSelected().remove(strAssignedTo);

        return filterActivity;
    }

    /**
     * Returns the position of the first entry whose unique_id equals added, or -1 when none
     * matches.
     */
    private int findIndexOfActivity(List<ActivityNew> filterActivity, String added) {
        for (int i = 0; i < filterActivity.size(); i++) {
            if (TextUtils.equals(filterActivity.get(i).unique_id, added)) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Decides whether an activity's start date passes the Date group. Only the first selected
     * entry counts; an empty selection or "All time" passes everything. The start time is reduced
     * to yyyy-MM-dd and turned into a timestamp by MFunction.getUnixTimestamp, then compared with
     * calendarToday, which filter() sets to today's midnight. A selection that matches no case
     * returns false.
     */
    private boolean activityInDate(String activity_datetime, List<String> selectedDate, FilterModel.CustomDateFilter
            customDateFilter, Calendar calendarToday, boolean isDone) {

        if (selectedDate.size() == 0) {
            return true;
        }

        if ((TextUtils.equals(selectedDate.get(0), "All time"))) {
            return true;
        }

        String strActivityDate = "";
        // A null start time or a parse failure leaves the date string empty, and that empty string
        // is what gets turned into a timestamp.
        if (activity_datetime != null) {

            try {
                strActivityDate = MFunction.getFormattedDate("yyyy-MM-dd", activity_datetime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        long dayInMilli = TimeUnit.DAYS.toMillis(1);
        long dayAfterTomorrowMilli = TimeUnit.DAYS.toMillis(2);
        long activityDateInMilli = MFunction.getUnixTimestamp(strActivityDate);
        switch (selectedDate.get(0)) {
            case "Tomorrow":
                // Tomorrow matches only a timestamp exactly equal to today's midnight plus
                // 86,400,000 ms; Today likewise needs exact equality with today's midnight.
                if ((calendarToday.getTimeInMillis() + dayInMilli) == activityDateInMilli) {
                    return true;
                }
                break;

            case "Overdue/Past":
                // Overdue/Past and Scheduled both exclude done items and split at today's
                // midnight: earlier dates are overdue, and that midnight or later counts as
                // scheduled.
                if ((calendarToday.getTimeInMillis() > activityDateInMilli && !isDone)) {
                    return true;
                }
                break;

            case "Scheduled":
                if ((calendarToday.getTimeInMillis() <= activityDateInMilli && !isDone)) {
                    return true;
                }
                break;

            case "Completed":
                if (isDone) {
                    return true;
                }
                break;

            case "Today":
                if (calendarToday.getTimeInMillis() == activityDateInMilli) {
                    return true;
                }
                break;

            case "Custom":
                // A custom range missing either end passes every activity; otherwise both ends are
                // inclusive, so a range whose start and end equal the activity's timestamp passes
                // it.
                if (customDateFilter.getEndDate() == null || customDateFilter.getEndDate().isEmpty() ||
                        customDateFilter.getStartDate() == null || customDateFilter.getStartDate().isEmpty()) {
                    return true;
                }
                if (activityDateInMilli <= MFunction.getUnixTimestamp(customDateFilter.getEndDate()) && activityDateInMilli >= MFunction.getUnixTimestamp(customDateFilter.getStartDate())) {
                    return true;
                }

        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.activity_orderlist_new_options, menu);
        // Kept for onActivityResult, which changes the icon of the first menu item.
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // When the screen was opened from a notification, MainActivity is started with
                // FLAG_ACTIVITY_CLEAR_TOP before this screen finishes.
                if (isNoti) {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                finish();
                return true;

            case R.id.action_filter:
                // The lock stops the background pass from replacing filterModels while they are
                // handed to the filter screen.
                synchronized (filterLock) {
                    FilterHelper.startFilterActivity(this, filterModels, REQUEST_FILTER);
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    //Initializes all the views and shows the fetching state

    private void initUI() {

        // Sets up the toolbar, spinner, add button, search view and list. It must run before the
        // first list update, because updateChanges uses the adapter and layout manager created
        // here.
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Show refreshing layout at first to show the data fetched from local database
        binding.srl.setEnabled(true);
        // The spinner stays on until the first updateChanges dispatch turns it off.
        binding.srl.setRefreshing(true);

        binding.fabAddActivity.setVisibility(View.VISIBLE);

        binding.fabAddActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The add screen opens only when the "activity"/"create" permission is granted;
                // otherwise a permission-denied toast is shown.
                if (!PermissionHandler.getPermissionStatus("activity", "create")) {
                    Toast.makeText(mContext, mContext.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(mContext, ActivityNewAdd.class);
                startActivity(intent);
            }
        });


        binding.searchView.setSubmitButtonEnabled(true);
        binding.searchView.setIconifiedByDefault(false);
        binding.searchView.setQueryHint("Search Activity");
        binding.searchView.setOnClickListener(view -> binding.searchView.setIconified(false));
        binding.searchView.setOnQueryTextListener(this);

        //Setting up RV and adapter
        binding.rvActivity.setHasFixedSize(true);
        binding.rvActivity.setNestedScrollingEnabled(true);
        // With no item animator, changes dispatched from DiffUtil are applied without animation.
        binding.rvActivity.setItemAnimator(null);
        binding.rvActivity.setLayoutManager(new LinearLayoutManager(mContext){
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                // An IndexOutOfBoundsException during layout is caught and logged instead of being
                // thrown.
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    Log.e("TAG", "meet a IOOBE in RecyclerView");
                }
            }

        });
        // Starts empty; items arrive through addNewActivity in updateChanges and through
        // updateList in search(), and status requests return through onStatusUpdateRequest.
        activityAdapter = new NewActivityListAdapter(this, new ArrayList<>(), this::onStatusUpdateRequest, false);

        binding.rvActivity.setAdapter(activityAdapter);


        // Only while the activity data-fetched flag is unset: without internet a toast is shown,
        // otherwise the progress layout is shown until a "fetching_activity" broadcast hides it.
        if (!SharedPreManager.getBoolean(NamingUtils.getDataFetchedName(ActivityNew.class), mContext)) {
            if (!MFunction.isInternetAvailable(mContext)) {
                Toast.makeText(mContext, "Could not get activity, please check your connection", Toast.LENGTH_SHORT).show();

            } else {
                showFetchingText();
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only a successful result that carries data replaces the filters; any other result leaves
        // them unchanged.
        if (requestCode == REQUEST_FILTER && resultCode == RESULT_OK && intent != null) {
            synchronized (filterLock) {
                filterModels = FilterHelper.getFiltersFromResult(intent);
            }

            // Re-runs the pass on the view model's current list with isAdded null, so no scroll
            // position is restored.
            updateChanges(null, actitivityViewModel.getActivities().getValue().second, true);

            //Changing the attributes of filter in toolbar menu
            if (menu == null) {
                return;
            }

            //If the filter intent returns true state
            if (intent.getBooleanExtra("filter_not_active", false)) {
                menu.getItem(0).setIcon(R.drawable.filter_unchecked);
            } else {
                menu.getItem(0).setIcon(R.drawable.filter_checked);
            }
        }

    }

    /**
     * These wrappers pass the ids from a broadcast to the matching view model call.
     */
    private void addToViewModel(String id, String unique_id) {
        actitivityViewModel.addActivities(id, unique_id);
    }

    private void removeFromViewModel(String id, String unique_id) {
        actitivityViewModel.removeActivities(id, unique_id);
    }

    private void updateViewModel(String id, String unique_id) {
        actitivityViewModel.updateCurrentActivities(id, unique_id);

    }

    private void updateMultipleViewModel(String unique_ids) {
        actitivityViewModel.updateActivities(unique_ids);
    }

    private void saveUpdateMultipleViewModel(String unique_ids) {
        actitivityViewModel.saveUpdateActivities(unique_ids);
    }

    private void deleteMultipleViewModel(String unique_ids) {
        actitivityViewModel.deleteActivities(unique_ids);
    }

    /**
     * Runs on every keystroke; returning false leaves the SearchView's default handling in place.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        search();
        return false;
    }


    //Search function
    private void search() {
        // Narrows filterActivity by the query without re-running the filter groups. It matches
        // title, assigned-to name, assigned_to, priority name and type name, a different set of
        // fields from filter(). Null fields are set to empty strings on the stored objects, and
        // headers and showDate are recomputed as in filterByName before the adapter's list is
        // replaced.
        String searchFor = binding.searchView.getQuery().toString().toLowerCase();
        List<ActivityNew> filterActivity = new ArrayList<>();

        String lastHeader = "";
        for (ActivityNew aModel : this.filterActivity) {
            if (aModel.title == null) {
                aModel.title = "";
            }
            if (aModel.priority_name == null) {
                aModel.priority_name = "";
            }
            if (aModel.type_name == null) {
                aModel.type_name = "";
            }
            if (aModel.assigned_to_name == null) {
                aModel.assigned_to_name = "";
            }
            if (aModel.assigned_to == null) {
                aModel.assigned_to = "";
            }
            if ((aModel.title.toLowerCase().contains(searchFor) ||
                    aModel.assigned_to_name.toLowerCase().contains(searchFor) ||
                    aModel.assigned_to.toLowerCase().contains(searchFor) ||
                    aModel.priority_name.toLowerCase().contains(searchFor) ||
                    aModel.type_name.toLowerCase().contains(searchFor))) {
                if ((aModel.completion_datetime == null) || (aModel.completion_datetime.equals(-1)) || (aModel.completion_datetime.equals(""))) {
                    aModel.setDone(false);
                    if (aModel.start_datetime != null)
                        aModel.setHeaderTitle(getHeaderTitle(aModel.start_datetime.substring(0, 10)));
                } else {
                    aModel.setDone(true);
                    aModel.setHeaderTitle("Completed");
                }

                aModel.showDate = !TextUtils.equals(lastHeader, aModel.getHeaderTitle());

                filterActivity.add(aModel);
                lastHeader = aModel.getHeaderTitle();
            }
        }
        activityAdapter.updateList(filterActivity);
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting adds nothing, since the list already follows each text change.
        return false;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * The adapter calls this through StatusUpdateRequestListener with the activity whose status
     * should flip.
     */
    @Override
    public void onStatusUpdateRequest(ActivityNew activityModel) {
        showActivityStatusChange(activityModel);
    }

    //Toggles the completion status of the activity
    private void showActivityStatusChange(ActivityNew activityModel) {
        // Un-completing clears completion_datetime and completed_by and derives unix_completed
        // from an empty string. Completing stamps the current time and the employee_id preference.
        // The object is changed in place and then sent to updateActivity.
        if (activityModel.isDone()) {
            activityModel.completion_datetime = "";
            activityModel.completed_by = "";
            activityModel.unix_completed = MFunction.getUnixTimestamp("");
            activityModel.setDone(false);
        } else {
            activityModel.completion_datetime = MFunction.getCurrentDateTime();
            activityModel.completed_by = MFunction.getMyPrefVal("employee_id", mContext);
            activityModel.unix_completed = MFunction.getUnixTimestamp(activityModel.completion_datetime);
            activityModel.setDone(true);
        }

        actitivityViewModel.updateActivity(activityModel);
    }


    //Method to get the header date text for activity
    private String getHeaderTitle(String activityDate) {
        // Turns a yyyy-MM-dd date into a header: "Today" or "Tomorrow" on exact string matches,
        // "Overdue/Past" for dates before now, "Upcoming" for dates after now plus two days, and
        // "" for anything between. The day after tomorrow returns the date string itself, since no
        // branch replaces it, and an unparsable date returns "". Example: a date three days ahead
        // parses to its midnight, which is after now plus two days, so it is "Upcoming".
        String headerTitle = "";
        Date date = null;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd").parse(activityDate);

            if (TextUtils.equals(strTodaysDate, activityDate)) {
                activityDate = "Today";
            } else if (TextUtils.equals(strTomorrowDate, activityDate)) {
                activityDate = "Tomorrow";
            } else if (!TextUtils.equals(strDayAfterTomorrow, activityDate)) {

                if (todaysDate.after(date)) {
                    activityDate = "Overdue/Past";
                } else if (dayAfterTommorow.before(date)) {
                    activityDate = "Upcoming";
                } else {
                    activityDate = "";
                }
            }

            headerTitle = activityDate;
        } catch (ParseException e) {
            e.printStackTrace();
        }


        return headerTitle;
    }

    /**
     * Computes today, tomorrow and the day after once, from the current clock, during onCreate, so
     * headers stay relative to that day even if the screen stays open past midnight. Tomorrow and
     * day-after strings use yyyy-MM-dd, while today's string comes from MFunction.getDate.
     */
    private void createDatesForHeaders() {
        todaysDate = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        Date tomorrow = calendar.getTime();

        strTodaysDate = MFunction.getDate(todaysDate.getTime());

        Calendar calendar1 = Calendar.getInstance();
        calendar1.add(Calendar.DAY_OF_YEAR, 2);
        dayAfterTommorow = calendar1.getTime();

        strTomorrowDate = new SimpleDateFormat("yyyy-MM-dd").format(tomorrow);
        strDayAfterTomorrow = new SimpleDateFormat("yyyy-MM-dd").format(dayAfterTommorow);
    }

    /**
     * After the default back handling, a screen opened from a notification also starts
     * MainActivity with FLAG_ACTIVITY_CLEAR_TOP, as the up button does.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (isNoti) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }


}
