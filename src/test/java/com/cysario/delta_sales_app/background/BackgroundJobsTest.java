/*
 * Robolectric tests for the app's background work, each run after a login against the rule's
 * server. Several helpers cover what the test platform does not do by itself: calling network
 * callbacks, starting pending job services, firing due alarms, and delivering GPS fixes.
 * Server-side changes go through the server's own record handler so that change feeds report them.
 * Push messages are fed straight into the messaging service. Receivers and workers are invoked
 * directly. Outcomes are read from the local tables, the server's tables, shared preferences, the
 * notification manager and the alarm manager. Because the work runs asynchronously, most checks
 * poll through idleUntil with a time limit.
 */
package com.cysario.delta_sales_app.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.collections.ActivityCollectionAdd;
import com.cysario.delta_sales_app.delta_sales_app.notes.ActivityNoteAdd;
import com.cysario.delta_sales_app.delta_sales_app.parties.ActivityClientAdd;
import com.cysario.delta_sales_app.delta_sales_app.start_activity.MainActivity;
import com.cysario.delta_sales_app.mvvm.models.OrderNew;
import com.cysario.delta_sales_app.orm.AppUsage;
import com.cysario.delta_sales_app.orm.Attendance;
import com.cysario.delta_sales_app.orm.CustomModuleFormData;
import com.cysario.delta_sales_app.orm.Location;
import com.cysario.delta_sales_app.orm.Notification;
import com.cysario.delta_sales_app.orm.ProductScheme;
import com.cysario.delta_sales_app.testing.Session;
import com.cysario.delta_sales_app.service.AppUsageAlarm;
import com.cysario.delta_sales_app.service.AutoCheckOutAlarm;
import com.cysario.delta_sales_app.service.BootReceiver;
import com.cysario.delta_sales_app.service.LocationUpdatesService;
import com.cysario.delta_sales_app.service.MyFirebaseMessagingService;
import com.cysario.delta_sales_app.testing.StubServerRule;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.jobs.JobCheckinReminder;
import com.cysario.delta_sales_app.utility.jobs.JobCheckoutReminder;
import com.cysario.delta_sales_app.utility.jobs.JobFetchOrderChanges;
import com.cysario.delta_sales_app.utility.jobs.JobSyncClientOnly;
import com.cysario.delta_sales_app.utility.worker.FetchCustomInvoiceFieldsWorker;
import com.evernote.android.job.DailyJob;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/**
 * Offline records uploaded by the sync, server changes fetched, push messages applied, the alarms and
 * reminders, and the invoice-fields worker, each against the server stand-in; also the connectivity watcher
 * still scheduled after login, unsynced notes uploaded before a remote logout, tracked locations uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * The same application context backs every system service and preference read here.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test, so every test starts logged in, with whatever the first login brought
     * down.
     */
    @Before
    public void login() throws InterruptedException {
        Session.login(server);
    }

    /** Changes a server record the way the server's own handlers do, so the change feeds report it. */
    private JsonObject changeOnServer(String module, String id, String field, String value) throws Exception {
        // The record is changed in place and then handed to the server's touch method, which the
        // change feeds report.
        JsonObject rec = server.server().find(module, id);
        rec.addProperty(field, value);
        // StubServer is looked up by name through the loader of the record's class. setAccessible
        // lets the reflective call through even when touch is not public.
        Method touch = rec.getClass().getClassLoader().loadClass("stubserver.StubServer").getDeclaredMethod("touch", JsonObject.class);
        touch.setAccessible(true);
        touch.invoke(server.server(), rec);
        return rec;
    }

    private void push(String type, String message, String data) {
        // A fresh service is created for each message.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // message and data are spliced into the JSON as raw text, so callers pass JSON or the
        // literal "null"; only type is quoted here.
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("data",
                "{\"type\":\"" + type + "\",\"message\":" + message + ",\"data\":" + data + "}").build());
    }

    private static String notice(String type, String id, String title) {
        // Builds a one-element notification array. The description wraps the title in bold markup,
        // and the timestamp is in seconds.
        return "[{\"company_id\":\"1\",\"notification_id\":\"n" + id + "\",\"data_type\":\"" + type + "\",\"action_id\":\"" + id
                + "\",\"title\":\"" + title + "\",\"description\":\"<b>" + title + "</b>\",\"unix_timestamp\":\"1765000000\"}]";
    }

    private static void attendance(String checkType, boolean synced) {
        Attendance a = new Attendance();
        a.unique_id = MFunction.getUID();
        a.check_type = checkType;
        a.adate = MFunction.getCurrentDate();
        a.check_datetime = a.created_at = MFunction.getCurrentDateTime();
        a.unix_time = MFunction.getUnixTimestamp();
        // The synced flag decides whether the next upload picks the row up.
        a.sync_flag = synced;
        a.save();
    }

    /** The device goes offline, or comes back and tells the default-network callbacks, as the platform does. */
    private void network(boolean on) {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        // A null active network means offline. Online means a connected Wi-Fi network.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        // Only when coming back online, every registered callback is told the network is
        // available, because setting the network info alone calls none of them.
        if (on) for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) cb.onAvailable(cm.getActiveNetwork());
    }

    /** The platform's part, which Robolectric leaves undone: starts the app's own job services pending with the scheduler. */
    private void startPendingJobServices() throws ClassNotFoundException {
        // Services outside the app's package are skipped. Each app service is created and its
        // onStartJob called with null parameters.
        for (JobInfo job : context.getSystemService(JobScheduler.class).getAllPendingJobs())
            if (job.getService().getClassName().startsWith(context.getPackageName() + "."))
                Robolectric.buildService(Class.forName(job.getService().getClassName()).asSubclass(JobService.class)).create().get().onStartJob(null);
    }

    private static void addNote(String remark) {
        // Opens the add-note screen, picks the party by name, enters the remark and taps add.
        ActivityNoteAdd note = Robolectric.buildActivity(ActivityNoteAdd.class).setup().get();
        note.findViewById(R.id.tvClientInfo).performClick();
        Session.pickParty(note, "Lakeside Mart");
        ((EditText) note.findViewById(R.id.etRemark)).setText(remark);
        note.findViewById(R.id.btnAdd).performClick();
    }

    @Test
    public void noteCollectionAndPartyMadeOfflineReachTheServerWhenTheNetworkReturns() throws Exception {
        // Starts the job services the login scheduled, so the connectivity watcher registers its
        // callback.
        startPendingJobServices();
        network(true); // the connectivity watcher's callback is first called on registration
        network(false);
        addNote("Call back next week");
        ActivityCollectionAdd collection = Robolectric.buildActivity(ActivityCollectionAdd.class).setup().get();
        collection.findViewById(R.id.tvClientInfo).performClick();
        Session.pickParty(collection, "Lakeside Mart");
        ((Spinner) collection.findViewById(R.id.spinPaymentMethod)).setSelection(1); // Cash
        // Lets the spinner's selection be delivered on the main looper before the amount is typed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((EditText) collection.findViewById(R.id.etPaymentReceived)).setText("1200");
        collection.findViewById(R.id.btnAddCollection).performClick();
        ActivityClientAdd party = Robolectric.buildActivity(ActivityClientAdd.class).setup().get();
        ((EditText) party.findViewById(R.id.etCompanyName)).setText("Everest Stores");
        ((EditText) party.findViewById(R.id.etName)).setText("Sita Rai");
        ((EditText) party.findViewById(R.id.etPhone)).setText("9844444444");
        party.findViewById(R.id.btnAdd).performClick();
        JobManager.instance().cancelAllForTag(JobSyncClientOnly.TAG); // the upload the party screen starts fails offline
        // Both screens finish although the device is offline, because the records were kept
        // locally.
        assertTrue(collection.isFinishing() && party.isFinishing());

        // Coming back online fires the watcher's callback; each of the three records must then
        // appear on the server.
        network(true);
        Session.awaitServerRow(server, "meetings", "remark", "Call back next week");
        Session.awaitServerRow(server, "collections", "payment_received", "1200");
        Session.awaitServerRow(server, "clients", "company_name", "Everest Stores");
    }

    @Test
    public void orderChangedOnServerIsFetchedIntoTheLocalTable() throws Exception {
        changeOnServer("orders", "1", "delivery_status", "Delivered");
        JobFetchOrderChanges.scheduleJob();
        // The local table has no row for order 1 until the job fetches the change.
        server.idleUntil(() -> OrderNew.findByOrderID("1") != null, 20000);
        assertEquals("Delivered", OrderNew.findByOrderID("1").delivery_status);
        assertEquals("Annapurna Electronics", OrderNew.findByOrderID("1").client_company_name);
        // The fetched row is marked synced and carries the client's company name from the server's
        // record.
        assertTrue(OrderNew.findByOrderID("1").sync_flag);

        // a second change reaches the same local row
        changeOnServer("orders", "1", "delivery_status", "Cancelled");
        JobFetchOrderChanges.scheduleJob();
        server.idleUntil(() -> "Cancelled".equals(OrderNew.findByOrderID("1").delivery_status), 20000);
        // The second change updates the same row, so the table still holds exactly one order.
        assertEquals(1, OrderNew.count(OrderNew.class));
    }

    @Test
    public void pushedOrderUpdateDeleteAndSettingsAreAppliedAndNotificationsStored() throws Exception {
        // The server's copy is changed first, so the update push fetches the new status.
        changeOnServer("orders", "1", "delivery_status", "Approved");
        push("1", notice("order", "1", "Order DD1 approved"), "{\"action\":\"update\",\"order\":\"1\"}");
        server.idleUntil(() -> OrderNew.findByOrderID("1") != null, 20000);
        assertEquals("Approved", OrderNew.findByOrderID("1").delivery_status);
        Notification n = Notification.listAll(Notification.class).get(0);
        assertEquals("Order DD1 approved", n.title);
        // The stored description equals the title, so the bold markup in the pushed text is not
        // kept.
        assertEquals("Order DD1 approved", n.description);
        // The pushed seconds are stored as milliseconds: 1765000000 × 1000.
        assertEquals(1765000000000L, n.unix_timestamp);

        push("1", notice("order", "1", "Order DD1 deleted"), "{\"action\":\"delete\",\"order\":\"1\"}");
        // The delete push removes the local order before the assert, with no wait.
        assertNull(OrderNew.findByOrderID("1"));
        assertEquals(2, Notification.count(Notification.class));

        // Settings are emptied first so the wait below can tell when the refresh has replaced
        // them.
        MFunction.putMyPrefVal("company_settings", "{}", context);
        push("12", "null", "{\"action\":\"update\"}");
        server.idleUntil(() -> !"{}".equals(MFunction.getMyPrefVal("company_settings", context)), 20000);
        assertTrue(MFunction.getMyPrefVal("company_settings", context).contains("orders"));
    }

    @Test
    public void schemeUpdatePushIsPassedOverOnAnErrorReplyAndStoresASchemeNotHeldHere() throws InterruptedException {
        // A second scheme is built from scheme 1 with a new id and name, so it exists only on the
        // server.
        JsonObject scheme = server.server().find("schemes", "1").deepCopy();
        scheme.addProperty("id", "2");
        scheme.addProperty("name", "Buy 5 oils get 1 free");
        server.server().rows("schemes").add(scheme);
        String token = MFunction.getMyPrefVal("token_auth", context);
        // the session has expired on the server: the fetch is refused
        MFunction.putMyPrefVal("token_auth", "expired", context);
        // The served-request count marks when the refused fetch has been answered; the real token
        // is restored only after that.
        long served = server.server().served();
        push("32", "null", "{\"action\":\"scheme updated\",\"data_type\":\"scheme\",\"scheme\":\"1\"}");
        server.idleUntil(() -> server.server().served() > served, 10000);
        MFunction.putMyPrefVal("token_auth", token, context);

        push("32", "null", "{\"action\":\"scheme updated\",\"data_type\":\"scheme\",\"scheme\":\"2\"}");
        server.idleUntil(() -> !ProductScheme.find(ProductScheme.class, "schemeid = ?", "2").isEmpty(), 10000);
        assertEquals("Buy 5 oils get 1 free", ProductScheme.find(ProductScheme.class, "schemeid = ?", "2").get(0).name);
        // Two schemes means the refused fetch stored nothing and the later push added only scheme
        // 2.
        assertEquals(2, ProductScheme.count(ProductScheme.class));
    }

    @Test
    public void formStatusPushForAFormNotStoredHereIsPassedOver() {
        push("45", "null", "{\"action\":\"custom module form status updated\",\"custom_module_id\":\"1\",\"status_color\":\"#2e7d32\",\"data\":{\"id\":\"99\"}}");
        // No form data is stored for data id 99, so the status push finds nothing to update.
        assertNull(CustomModuleFormData.findByCustomModuleIdFromDataIdSlug("1", "99", "colorField"));
    }

    @Test
    public void remoteLogoutUploadsAnUnsyncedNoteThenEndsTheSession() throws InterruptedException {
        network(false);
        // The note is saved while offline, so it is still unsynced when the logout push arrives.
        addNote("Bring the new catalogue");
        network(true);
        push("4", "null", "null");
        // The note reaches the server before the session ends, and the user is still logged in
        // right after.
        Session.awaitServerRow(server, "meetings", "remark", "Bring the new catalogue");
        assertTrue(MFunction.isLogin(context));
        // After sixteen seconds of main-looper time the login is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertFalse(MFunction.isLogin(context));
    }

    /** Moves the clock on and reports a fix, as the device's GPS does; returns the fixes stored locally. */
    private long fix(double latitude, int minutesLater) {
        // Both clocks move together and the fix carries both times, as a real GPS fix does.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(minutesLater));
        android.location.Location l = new android.location.Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(85.32);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(context.getSystemService(LocationManager.class)).simulateLocation(l);
        // Runs the listener's handling, so the count returned includes the fix just stored.
        shadowOf(Looper.getMainLooper()).idle();
        return Location.count(Location.class);
    }

    @Test
    public void locationsTrackedWhileCheckedInReachTheServerAndNoneAfterCheckOut() throws InterruptedException {
        // the battery state a device always holds, which each stored fix records
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // Cleared so that the next started service is the one the check-in tap starts.
        shadowOf((Application) context).clearStartedServices();
        MainActivity dashboard = Robolectric.buildActivity(MainActivity.class).setup().get();
        dashboard.findViewById(R.id.btnCheckInOut).performClick();
        Intent tracking = shadowOf((Application) context).getNextStartedService();
        assertEquals(LocationUpdatesService.class.getName(), tracking.getComponent().getClassName());
        // The service is started with the very intent the tap sent.
        ServiceController<LocationUpdatesService> service = Robolectric.buildService(LocationUpdatesService.class, tracking).create().startCommand(0, 1);

        // each fix is uploaded as it comes and the uploaded rows leave the local table
        Supplier<List<Double>> tracked = () -> server.server().rows("locations").stream()
                .filter(r -> r.has("activity")).map(r -> r.get("latitude").getAsDouble()).collect(Collectors.toList());
        // Each fix is stored (count 1) and then uploaded; the wait needs both the server row and
        // an empty local table.
        assertEquals(1, fix(27.71, 5));
        server.idleUntil(() -> tracked.get().size() == 1 && Location.count(Location.class) == 0, 20000);
        assertEquals(1, fix(27.72, 20));
        server.idleUntil(() -> tracked.get().size() == 2 && Location.count(Location.class) == 0, 20000);
        assertEquals(Arrays.asList(27.71, 27.72), tracked.get());

        // The second tap checks out, and the tracking service is stopped.
        dashboard.findViewById(R.id.btnCheckInOut).performClick();
        assertEquals(LocationUpdatesService.class.getName(), shadowOf((Application) context).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        // After check-out and the service's destroy, a new fix stores nothing.
        assertEquals(0, fix(27.73, 20));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aFixStoredWhileTheUploadIsInFlightIsUploadedToo() throws InterruptedException {
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf((Application) context).clearStartedServices();
        Session.tap(Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.btnCheckInOut));
        Robolectric.buildService(LocationUpdatesService.class, shadowOf((Application) context).getNextStartedService()).create().startCommand(0, 1);
        // The first fix is stored and its upload starts.
        fix(27.71, 5);
        // the next fix reaches the app after the first one's upload has started
        ShadowSystemClock.advanceBy(Duration.ofMinutes(20));
        android.location.Location l = new android.location.Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(27.72);
        l.setLongitude(85.32);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The main looper is not idled after this fix, so it is delivered while the first upload
        // is still pending. Both must end up on the server, with nothing left locally.
        shadowOf(context.getSystemService(LocationManager.class)).simulateLocation(l);
        server.idleUntil(() -> server.server().rows("locations").stream().filter(r -> r.has("activity")).count() == 2 && Location.count(Location.class) == 0, 20000);
    }

    @Test
    public void autoCheckOutRecordsACheckOutUploadsItAndRearmsForTomorrow() throws InterruptedException {
        // A synced check-in, so the alarm has something to check out.
        attendance("1", true);
        long trigger = System.currentTimeMillis();
        // The trigger time is passed along so the next alarm is set from it rather than from the
        // clock.
        new AutoCheckOutAlarm().onReceive(context, new Intent(context, AutoCheckOutAlarm.class).putExtra("trigger_time", trigger));

        Attendance out = Attendance.getLatestItem();
        assertEquals("2", out.check_type);
        assertTrue(out.auto_checkout);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The alarm re-arms for one day later: trigger + 86400000 ms.
        assertTrue(shadowOf(am).getScheduledAlarms().stream().anyMatch(a -> a.triggerAtTime == trigger + 86400000L));
        Session.awaitServerRow(server, "attendances", "check_type", "2");
        server.idleUntil(() -> Attendance.getLatestItem().sync_flag, 10000);

        // checked out already: nothing more is recorded
        new AutoCheckOutAlarm().onReceive(context, new Intent(context, AutoCheckOutAlarm.class));
        assertEquals(2, Attendance.count(Attendance.class));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void checkInAfterQuarterToMidnightIsNotCheckedOutAtOnce() {
        // the device's time zone puts it at 23:50
        long day = 86400000L, offset = Math.floorMod(85800000L - System.currentTimeMillis() % day, day);
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "late"));
        try {
            MainActivity dashboard = Robolectric.buildActivity(MainActivity.class).setup().get();
            Session.tap(dashboard.findViewById(R.id.btnCheckInOut));
            // the platform's part: the alarms whose time has come go off
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Each alarm whose time is already past is fired; an auto check-out armed for a time
            // before now would go off here.
            for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms())
                if (a.triggerAtTime <= System.currentTimeMillis()) shadowOf(am).fireAlarm(a);
            shadowOf(Looper.getMainLooper()).idle();
            // The latest record is still the check-in.
            assertEquals("1", Attendance.getLatestItem(true).check_type);
        } finally {
            // The default zone is restored even if an assert fails, so other tests see the real
            // zone.
            TimeZone.setDefault(zone);
            // the platform's ICU keeps the zone it last read; the later tests in this JVM must not meet "late"
            android.icu.util.TimeZone.setICUDefault(null);
        }
    }

    @Test
    public void checkInAndCheckOutRemindersActOnTodaysAttendance() throws InterruptedException {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // With no attendance today, the check-in reminder posts one notification.
        DailyJob.startNowOnce(new JobRequest.Builder(JobCheckinReminder.TAG));
        server.idleUntil(() -> shadowOf(nm).size() == 1, 10000);

        attendance("1", true);
        // After a check-in, the check-in reminder adds nothing. The check-out reminder records an
        // automatic check-out, which is then uploaded.
        DailyJob.startNowOnce(new JobRequest.Builder(JobCheckinReminder.TAG));
        DailyJob.startNowOnce(new JobRequest.Builder(JobCheckoutReminder.TAG));
        server.idleUntil(() -> "2".equals(Attendance.getLatestItem().check_type), 10000);
        Session.awaitServerRow(server, "attendances", "check_type", "2");
        // Still one notification: the first one only.
        assertEquals(1, shadowOf(nm).size());
        assertEquals("2", Attendance.getLatestItem().check_type);
        assertTrue(Attendance.getLatestItem().auto_checkout);
    }

    @Test
    public void usageAlarmNotifiesOnceAfterFifteenIdleDaysAndBootArmsIt() {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        AppUsage.deleteAll(AppUsage.class);
        // The last use is sixteen days back, past the fifteen-day limit. The id is fixed at 1 so
        // the row can be read back.
        AppUsage usage = new AppUsage(System.currentTimeMillis() - 16L * 86400000L, true);
        usage.setId(1L);
        usage.save();
        new AppUsageAlarm().onReceive(context, new Intent());
        // The second call posts no second notification, since initial_start has been cleared.
        new AppUsageAlarm().onReceive(context, new Intent());
        assertEquals(1, shadowOf(nm).size());
        assertFalse(AppUsage.findById(AppUsage.class, 1).initial_start);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        new BootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNotNull(shadowOf(am).peekNextScheduledAlarm());
        // Boot arms a repeating alarm every 15 × 60000 ms, aimed at AppUsageAlarm.
        assertTrue(shadowOf(am).getScheduledAlarms().stream().anyMatch(a -> a.interval == 15 * 60000L
                && AppUsageAlarm.class.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())));
        int armed = shadowOf(am).getScheduledAlarms().size();
        new BootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // A second boot leaves the number of alarms unchanged.
        assertEquals(armed, shadowOf(am).getScheduledAlarms().size());
    }

    @Test
    public void invoiceFieldsWorkerStoresTheFieldsInRoom() throws InterruptedException {
        // Runnable::run as the executor makes any task the worker hands off run on the calling
        // thread; the remaining dependencies are null.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);
        new FetchCustomInvoiceFieldsWorker(context, params).doWork();
        // The fields land in the Room database, read through the main-thread database's DAO.
        server.idleUntil(() -> !MyApp.appDbMainThread.getCustomizeInvoiceDao().getAll().isEmpty(), 10000);
        assertEquals("Order No", MyApp.appDbMainThread.getCustomizeInvoiceDao().getAll().get(0).getDisplay_name());
    }
}
