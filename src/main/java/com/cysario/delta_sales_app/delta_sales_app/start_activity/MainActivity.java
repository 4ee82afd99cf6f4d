/*
 * Sets up the dashboard views once in onCreate and fills them from stored preferences and
 * Attendance rows. It then keeps them current through a local broadcast receiver that is
 * registered in onCreate and removed in onDestroy. The check-in button writes an Attendance row.
 * Depending on its direction it then starts or stops location tracking, arms the nightly auto
 * check-out alarm and schedules the attendance upload. demoMode is read once at creation and
 * governs two things: whether the location permission check applies, and how the tile adapter
 * treats tiles.
 */
package com.cysario.delta_sales_app.delta_sales_app.start_activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.CustomGridViewAdapter;
import com.cysario.delta_sales_app.delta_sales_app.ActivityAccounting;
import com.cysario.delta_sales_app.delta_sales_app.ActivityAnnouncement;
import com.cysario.delta_sales_app.delta_sales_app.ActivityNotificationList;
import com.cysario.delta_sales_app.delta_sales_app.ActivityProductList;
import com.cysario.delta_sales_app.delta_sales_app.activities.ActivityApprovals;
import com.cysario.delta_sales_app.delta_sales_app.activities.ActivityTaskList;
import com.cysario.delta_sales_app.delta_sales_app.attendance.ActivityAttendance;
import com.cysario.delta_sales_app.delta_sales_app.attendance.ActivityAttendanceCalendar;
import com.cysario.delta_sales_app.delta_sales_app.beatplans.ActivityBeatplan;
import com.cysario.delta_sales_app.delta_sales_app.collections.ActivityCollectionList;
import com.cysario.delta_sales_app.delta_sales_app.custiom_module.ActivityCustomModule;
import com.cysario.delta_sales_app.delta_sales_app.employee_profile.EmployeeProfile;
import com.cysario.delta_sales_app.delta_sales_app.eod_report.ActivityEodReport;
import com.cysario.delta_sales_app.delta_sales_app.expenses.ActivityExpenseList;
import com.cysario.delta_sales_app.delta_sales_app.leaves.ActivityLeaveList;
import com.cysario.delta_sales_app.delta_sales_app.notes.ActivityNoteList;
import com.cysario.delta_sales_app.delta_sales_app.odometer.ActivityOdometer;
import com.cysario.delta_sales_app.delta_sales_app.parties.ActivityClientList;
import com.cysario.delta_sales_app.delta_sales_app.parties.ActivityMyRoute;
import com.cysario.delta_sales_app.delta_sales_app.parties.ActivityNearbyParty;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.delta_sales_app.stock.ActivityStockHome;
import com.cysario.delta_sales_app.delta_sales_app.target.ActivityTarget;
import com.cysario.delta_sales_app.delta_sales_app.tour_plans.ActivityTourPlanList;
import com.cysario.delta_sales_app.delta_sales_app.visits.ActivityVisits;
import com.cysario.delta_sales_app.delta_sales_app.visits.VisitUtil;
import com.cysario.delta_sales_app.model.DashboardMenu;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.Utils.UIUtils;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityCollaterals;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityNewListActivity;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityOrderListNew;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityPerformanceReport;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityRemarkList;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityReturnHome;
import com.cysario.delta_sales_app.mvvm.view.activities.SchemeListActivity;
import com.cysario.delta_sales_app.orm.Attendance;
import com.cysario.delta_sales_app.service.AutoCheckOutAlarm;
import com.cysario.delta_sales_app.service.LocationUpdatesService;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.cysario.delta_sales_app.utility.UpdateChecker;
import com.cysario.delta_sales_app.utility.jobs.JobSyncAttendance;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The dashboard: one tile per module that the company settings and the user's permissions allow,
 * the check-in/check-out button, the subscription notice and the last-sync line.
 * Reached with "fromReturns" or "fromStock" after saving a return or a stock entry, it opens that
 * module's list again (in demo mode, where those tiles are locked, the request dialog instead).
 * Each opening checks remote config for a newer version and asks the user to update.
 */
public class MainActivity extends BaseActivity {

    /**
     * Public and not final, so other code can read or reassign it.
     */
    public static String TAG = "MainActivity";

    private RecyclerView rvDashboard;
    private Button btnCheckInOut;
    private TextView tvCheckinInfo;
    private TextView tvLastSync;
    /**
     * Read only in onCreate, so a change to the demo-mode preference takes effect only when the
     * activity is created again.
     */
    private boolean demoMode;
    /**
     * Kept in a field so that onDestroy unregisters the same instance that onCreate registered.
     */
    private BroadcastReceiver mBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        demoMode = SharedPreManager.getBoolean("demo-mode", this);

        TextView tvWelcome = findViewById(R.id.tvWelcome);
        tvWelcome.setText(MFunction.getMyPrefVal("name", "", this));
        rvDashboard = findViewById(R.id.rvDashboard);
        // Three columns, so tiles fill rows left to right in the order setMenu adds them.
        rvDashboard.setLayoutManager(new GridLayoutManager(this, 3));
        btnCheckInOut = findViewById(R.id.btnCheckInOut);
        tvCheckinInfo = findViewById(R.id.tvCheckinInfo);
        tvLastSync = findViewById(R.id.tvLastSync);
        btnCheckInOut.setOnClickListener(v -> checkInOut());

        // These calls use the views found above, so they must stay after the findViewById lines.
        showSubscriptionMessages();
        setMenu();
        setCheckinState();
        setLastSync();
        UpdateChecker.with(this).onUpdateNeeded(this::askToUpdate).check();

        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each case refreshes only the part of the screen that the broadcast concerns.
                switch (intent.getAction()) {
                    case "update_last_sync":
                        // The time stored is when this receiver runs, not a time carried by the
                        // broadcast, and it is written before setLastSync reads it back.
                        MFunction.putMyPrefVal("last_synced", MFunction.getCurrentDateTime(), MainActivity.this);
                        setLastSync();
                        break;
                    case "permission_changed":
                        // Rebuilds the whole tile list and adapter, so tiles appear or disappear
                        // as soon as settings or permissions change.
                        setMenu();
                        break;
                    case "auto_checkout":
                        setCheckinState();
                        break;
                }
            }
        };
        IntentFilter filter = new IntentFilter("update_last_sync");
        filter.addAction("permission_changed");
        filter.addAction("auto_checkout");
        // LocalBroadcastManager delivers only broadcasts sent inside this app's process.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, filter);

        // The demo check comes first, so in demo mode neither list opens. Outside demo mode, if
        // both extras are true, only the returns screen opens.
        if (demoMode && (getIntent().getBooleanExtra("fromReturns", false) || getIntent().getBooleanExtra("fromStock", false))) {
            UIUtils.showRequestDialog(this);
        } else if (getIntent().getBooleanExtra("fromReturns", false)) {
            startActivity(new Intent(this, ActivityReturnHome.class));
        } else if (getIntent().getBooleanExtra("fromStock", false)) {
            startActivity(new Intent(this, ActivityStockHome.class));
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so that no broadcast reaches this activity's views
        // after it is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Both the company setting and the user's "view" permission on the module must hold. For
     * example, with the "party" setting on but no party view permission, the Parties tile is left
     * out.
     */
    private boolean allowed(String setting, String module) {
        return MFunction.checkIfCompanySettingAllowed(setting) && PermissionHandler.getPermissionStatus(module, "view");
    }

    /**
     * Tiles appear in the order of the addMenu calls, and a false condition simply skips that
     * tile.
     */
    private void addMenu(List<DashboardMenu> list, boolean allowed, int title, int icon, Class<?> screen) {
        if (allowed)
            list.add(new DashboardMenu(title, icon, new Intent(this, screen)));
    }

    /**
     * Builds the tiles. The first five are the core field modules, the ones open in demo mode.
     */
    private void setMenu() {
        List<DashboardMenu> list = new ArrayList<>();
        addMenu(list, allowed("party", "party"), R.string.menu_parties, R.drawable.party, ActivityClientList.class);
        addMenu(list, allowed("orders", "order"), R.string.title_orders, R.drawable.orders, ActivityOrderListNew.class);
        addMenu(list, allowed("collections", "collection"), R.string.title_collections, R.drawable.collections, ActivityCollectionList.class);
        addMenu(list, allowed("visit_module", "PartyVisit"), R.string.title_visits, android.R.drawable.ic_menu_directions, ActivityVisits.class);
        // Attendance depends on the company setting alone, with no permission check.
        addMenu(list, MFunction.checkIfCompanySettingAllowed("attendance"), R.string.menu_attendance, R.drawable.attendance, ActivityAttendance.class);
        addMenu(list, allowed("expenses", "expense"), R.string.title_expenses, android.R.drawable.ic_menu_edit, ActivityExpenseList.class);
        addMenu(list, allowed("leaves", "leave"), R.string.menu_leaves, R.drawable.leave, ActivityLeaveList.class);
        addMenu(list, allowed("tour_plans", "tourplan"), R.string.menu_tour_plans, android.R.drawable.ic_menu_mapmode, ActivityTourPlanList.class);
        addMenu(list, allowed("beat", "beat-plan"), R.string.menu_beat_plans, android.R.drawable.ic_menu_compass, ActivityBeatplan.class);
        addMenu(list, allowed("notes", "note"), R.string.title_notes, android.R.drawable.ic_menu_info_details, ActivityNoteList.class);
        addMenu(list, allowed("activities", "activity"), R.string.title_activities, android.R.drawable.ic_menu_recent_history, ActivityNewListActivity.class);
        // Tasks share the activities gate with the Activities tile above, so the two always appear
        // or disappear together.
        addMenu(list, allowed("activities", "activity"), R.string.menu_tasks, android.R.drawable.ic_menu_agenda, ActivityTaskList.class);
        addMenu(list, allowed("product", "product"), R.string.menu_products, android.R.drawable.ic_menu_sort_by_size, ActivityProductList.class);
        addMenu(list, allowed("stock_report", "stock"), R.string.title_stock, android.R.drawable.ic_menu_view, ActivityStockHome.class);
        addMenu(list, allowed("returns", "return"), R.string.menu_returns, android.R.drawable.ic_menu_revert, ActivityReturnHome.class);
        addMenu(list, allowed("collaterals", "collateral"), R.string.menu_collaterals, android.R.drawable.ic_menu_gallery, ActivityCollaterals.class);
        addMenu(list, allowed("custom_module", "Custom-Module"), R.string.title_custom_module, android.R.drawable.ic_menu_manage, ActivityCustomModule.class);
        // The odometer depends on the permission alone, with no company setting.
        addMenu(list, PermissionHandler.getPermissionStatus("odometer", "view"), R.string.menu_odometer, android.R.drawable.ic_menu_crop, ActivityOdometer.class);
        // Shown only when has_target is exactly "1". A missing value defaults to "0", which hides
        // the tile.
        addMenu(list, TextUtils.equals("1", MFunction.getMyPrefVal("has_target", "0", this)), R.string.menu_targets, android.R.drawable.star_on, ActivityTarget.class);
        addMenu(list, allowed("remarks", "dayremark"), R.string.menu_day_remarks, android.R.drawable.ic_menu_upload, ActivityRemarkList.class);
        addMenu(list, true, R.string.menu_eod_report, android.R.drawable.ic_menu_report_image, ActivityEodReport.class);
        // Approvals show if any one of leaves, expenses or tour plans is both allowed and has the
        // "status" permission. For example, leaves on with leave view and leave status shows the
        // tile even when expenses and tour plans are off.
        addMenu(list, (allowed("leaves", "leave") && PermissionHandler.getPermissionStatus("leave", "status"))
                        || (allowed("expenses", "expense") && PermissionHandler.getPermissionStatus("expense", "status"))
                        || (allowed("tour_plans", "tourplan") && PermissionHandler.getPermissionStatus("tourplan", "status")),
                R.string.menu_approvals, android.R.drawable.ic_menu_set_as, ActivityApprovals.class);
        addMenu(list, MFunction.checkIfCompanySettingAllowed("analytics"), R.string.menu_performance, android.R.drawable.ic_menu_sort_alphabetically, ActivityPerformanceReport.class);
        addMenu(list, MFunction.checkIfCompanySettingAllowed("schemes"), R.string.menu_schemes, android.R.drawable.ic_menu_send, SchemeListActivity.class);
        addMenu(list, PermissionHandler.checkIfAccountingIsOn(), R.string.title_accounting, android.R.drawable.ic_menu_slideshow, ActivityAccounting.class);
        addMenu(list, MFunction.checkIfCompanySettingAllowed("livetracking"), R.string.menu_my_route, android.R.drawable.ic_menu_mylocation, ActivityMyRoute.class);
        addMenu(list, allowed("party", "party"), R.string.menu_nearby_parties, android.R.drawable.ic_dialog_map, ActivityNearbyParty.class);
        addMenu(list, MFunction.checkIfCompanySettingAllowed("attendance"), R.string.menu_attendance_calendar, android.R.drawable.ic_menu_month, ActivityAttendanceCalendar.class);
        addMenu(list, allowed("announcement", "anouncement"), R.string.menu_announcements, android.R.drawable.ic_menu_share, ActivityAnnouncement.class);
        addMenu(list, true, R.string.menu_notifications, android.R.drawable.ic_popup_reminder, ActivityNotificationList.class);
        addMenu(list, true, R.string.menu_profile, android.R.drawable.ic_menu_preferences, EmployeeProfile.class);
        // A new adapter is created on every rebuild, including rebuilds from the
        // permission_changed broadcast.
        rvDashboard.setAdapter(new CustomGridViewAdapter(this, list, demoMode));
    }

    private void askToUpdate(String storeURL) {
        // Only a positive button is set and the dialog keeps its default cancelable state, so the
        // user can still dismiss it with back.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.app_name))
                .setMessage(R.string.text_update_available)
                .setPositiveButton(R.string.text_update, (dialog, which) -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeURL))))
                .show();
    }

    private void setCheckinState() {
        // The button text comes from MFunction.isCheckin, while the info line below comes from the
        // latest Attendance row, so the two are read from separate places.
        boolean checkedIn = MFunction.isCheckin(this);
        btnCheckInOut.setText(checkedIn ? R.string.text_check_out : R.string.text_check_in);
        Attendance latest = Attendance.getLatestItem(true);
        if (latest != null) {
            // A check_type of "1" reads as checked in. Any other value reads as checked out, and
            // the row's atime fills the string.
            tvCheckinInfo.setText(getString(TextUtils.equals("1", latest.check_type) ? R.string.text_checked_in_at
                    : R.string.text_checked_out_at, latest.atime));
            tvCheckinInfo.setVisibility(View.VISIBLE);
        } else {
            // With no Attendance row at all, the info line is hidden.
            tvCheckinInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Saves a check-in ("1") or check-out ("2") row for now and uploads the unsynced rows when
     * online. A check-in starts location tracking and arms the 23:45 auto check-out; a check-out
     * stops tracking and the visit timer.
     */
    private void checkInOut() {
        // Demo mode skips the permission check, so a demo row can be saved without coordinates.
        if (!demoMode && !MFunction.hasLocationPermission(this)) {
            MFunction.showEnableLocationPermission(this);
            return;
        }
        // The new row is the opposite of the current state: when the user is checked in, this
        // writes a check-out.
        boolean checkIn = !MFunction.isCheckin(this);
        // One timestamp feeds both check_datetime and created_at, so the two always match.
        String currentDateTime = MFunction.getCurrentDateTime();
        Attendance attendance = new Attendance();
        attendance.unique_id = MFunction.getUID();
        attendance.company_id = MFunction.getMyPrefVal("company_id", this);
        attendance.employee_id = MFunction.getMyPrefVal("employee_id", this);
        attendance.check_datetime = currentDateTime;
        attendance.check_type = checkIn ? "1" : "2";
        attendance.created_at = currentDateTime;
        attendance.adate = MFunction.getCurrentDate();
        attendance.atime = MFunction.getCurrentTime();
        attendance.year = MFunction.getCurrentYear();
        attendance.month = MFunction.getCurrentMonth("MM");
        attendance.unix_time = MFunction.getUnixTimestamp();
        attendance.device = MFunction.getDeviceInfo();
        // May return null, in which case latitude and longitude stay unset on the row.
        android.location.Location location = MFunction.getCurrentLocation(this);
        if (location != null) {
            attendance.latitude = String.valueOf(location.getLatitude());
            attendance.longitude = String.valueOf(location.getLongitude());
        }
        // Marks the row as not yet uploaded, which lets getUnsincedData include it below.
        attendance.sync_flag = false;
        // A save result of 0 or less leaves the service, alarm and sync untouched, but
        // setCheckinState still runs.
        if (attendance.save() > 0) {
            Intent intentLoc = new Intent(this, LocationUpdatesService.class);
            if (checkIn) {
                startService(intentLoc);
                armAutoCheckOut();
            } else {
                stopService(intentLoc);
                new VisitUtil(this).turnOffVisitTimer();
            }
            // When offline, no job is scheduled here and the row keeps sync_flag false.
            if (MFunction.isInternetAvailable(this))
                JobSyncAttendance.scheduleJob(Attendance.getUnsincedData(true));
        }
        // Redraws from stored state whether or not the save succeeded.
        setCheckinState();
    }

    private void armAutoCheckOut() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 45);
        calendar.set(Calendar.SECOND, 0);
        // Uses the next 23:45 that is strictly in the future. At 10:00 the alarm is today at
        // 23:45. At 23:45 or 23:50 it moves to 23:45 tomorrow.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis())
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        Intent intent = new Intent(this, AutoCheckOutAlarm.class);
        // Carries the chosen time to AutoCheckOutAlarm.
        intent.putExtra("trigger_time", calendar.getTimeInMillis());
        // With the same request code and target, FLAG_UPDATE_CURRENT refreshes the extras, and
        // AlarmManager replaces any alarm set with an equal PendingIntent, so repeated check-ins
        // leave one pending auto check-out. FLAG_IMMUTABLE is required on newer Android versions.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // Exact alarms can be refused with a SecurityException where they are not permitted. The
        // catch keeps the check-in saved, but then no auto check-out is armed.
        try {
            ((AlarmManager) getSystemService(Context.ALARM_SERVICE))
                    .setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setLastSync() {
        String lastSynced = MFunction.getMyPrefVal("last_synced", "", this);
        // An empty or missing value shows "-".
        tvLastSync.setText(getString(R.string.text_last_synced, TextUtils.isEmpty(lastSynced) ? "-" : lastSynced));
    }

    /**
     * The subscription notice and alert that /user-data stored at the first sync.
     */
    private void showSubscriptionMessages() {
        TextView tvSubsMsg = findViewById(R.id.tvSubsMsg);
        String subsMsg = MFunction.getMyPrefVal("subs_msg", "", this);
        // Both the display flag and a non-empty message are required. Otherwise tvSubsMsg keeps
        // the visibility set in the layout.
        if (SharedPreManager.getBoolean("subs_display", this) && !TextUtils.isEmpty(subsMsg)) {
            tvSubsMsg.setText(subsMsg);
            tvSubsMsg.setVisibility(View.VISIBLE);
        }
        String alertMsg = MFunction.getMyPrefVal("subs_alert_msg", "", this);
        if (SharedPreManager.getBoolean("subs_alert_display", this) && !TextUtils.isEmpty(alertMsg)) {
            // When subs_alert_dismiss is false, the dialog has no button and cannot be cancelled,
            // so it cannot be closed from this screen.
            boolean dismiss = SharedPreManager.getBoolean("subs_alert_dismiss", this);
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.app_name))
                    .setMessage(alertMsg)
                    .setCancelable(dismiss);
            if (dismiss)
                builder.setPositiveButton(android.R.string.ok, null);
            builder.show();
        }
    }
}
