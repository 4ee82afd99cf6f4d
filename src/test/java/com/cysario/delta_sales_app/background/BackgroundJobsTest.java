package com.cysario.delta_sales_app.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.mvvm.models.OrderNew;
import com.cysario.delta_sales_app.orm.AppUsage;
import com.cysario.delta_sales_app.orm.Attendance;
import com.cysario.delta_sales_app.orm.Expense;
import com.cysario.delta_sales_app.orm.Notification;
import com.cysario.delta_sales_app.testing.Session;
import com.cysario.delta_sales_app.service.AppUsageAlarm;
import com.cysario.delta_sales_app.service.AutoCheckOutAlarm;
import com.cysario.delta_sales_app.service.BootReceiver;
import com.cysario.delta_sales_app.service.ConnectionManagerService;
import com.cysario.delta_sales_app.service.MyFirebaseMessagingService;
import com.cysario.delta_sales_app.testing.StubServerRule;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.jobs.JobCheckinReminder;
import com.cysario.delta_sales_app.utility.jobs.JobCheckoutReminder;
import com.cysario.delta_sales_app.utility.jobs.JobFetchOrderChanges;
import com.cysario.delta_sales_app.utility.worker.FetchCustomInvoiceFieldsWorker;
import com.evernote.android.job.DailyJob;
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

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Collections;
import java.util.UUID;

/**
 * Issue 14: offline records uploaded by the sync, server changes fetched, push messages applied, the alarms and
 * reminders, and the invoice-fields worker, each against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void login() throws InterruptedException {
        Session.login(server);
    }

    /** Changes a server record the way the server's own handlers do, so the change feeds report it. */
    private JsonObject changeOnServer(String module, String id, String field, String value) throws Exception {
        JsonObject rec = server.server().find(module, id);
        rec.addProperty(field, value);
        Method touch = rec.getClass().getClassLoader().loadClass("stubserver.StubServer").getDeclaredMethod("touch", JsonObject.class);
        touch.setAccessible(true);
        touch.invoke(server.server(), rec);
        return rec;
    }

    private void push(String type, String message, String data) {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("data",
                "{\"type\":\"" + type + "\",\"message\":" + message + ",\"data\":" + data + "}").build());
    }

    private static String notice(String type, String id, String title) {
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
        a.sync_flag = synced;
        a.save();
    }

    @Test
    public void expenseMadeOfflineIsUploadedBySyncAndMarkedSynced() throws InterruptedException {
        Expense e = new Expense();
        e.unique_id = MFunction.getUID();
        e.expense_type_id = "1";
        e.amount = "450";
        e.description = "Bus fare";
        e.expense_date = MFunction.getCurrentDate();
        e.created_at = MFunction.getCurrentDateTime();
        e.sync_flag = false;
        e.save();

        // the network comes back: the callback ConnectionManagerService registered (its first call is the registration's)
        ConnectionManagerService service = Robolectric.buildService(ConnectionManagerService.class).create().get();
        service.onStartJob(null);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int i = 0; i < 2; i++)
            for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) cb.onAvailable(cm.getActiveNetwork());
        server.idleUntil(() -> Expense.findByUniqueID(e.unique_id).sync_flag, 20000);

        Expense local = Expense.findByUniqueID(e.unique_id);
        JsonObject row = server.server().rows("expenses").stream()
                .filter(r -> e.unique_id.equals(MFunction.getStringVal(r, "unique_id"))).findFirst().get();
        assertEquals("450", MFunction.getStringVal(row, "amount"));
        assertEquals(MFunction.getStringVal(row, "id"), local.expense_id);
    }

    @Test
    public void orderChangedOnServerIsFetchedIntoTheLocalTable() throws Exception {
        changeOnServer("orders", "1", "delivery_status", "Delivered");
        JobFetchOrderChanges.scheduleJob();
        server.idleUntil(() -> OrderNew.findByOrderID("1") != null, 20000);
        assertEquals("Delivered", OrderNew.findByOrderID("1").delivery_status);
        assertEquals("Annapurna Electronics", OrderNew.findByOrderID("1").client_company_name);
        assertTrue(OrderNew.findByOrderID("1").sync_flag);

        // a second change reaches the same local row
        changeOnServer("orders", "1", "delivery_status", "Cancelled");
        JobFetchOrderChanges.scheduleJob();
        server.idleUntil(() -> "Cancelled".equals(OrderNew.findByOrderID("1").delivery_status), 20000);
        assertEquals(1, OrderNew.count(OrderNew.class));
    }

    @Test
    public void pushedOrderUpdateDeleteAndSettingsAreAppliedAndNotificationsStored() throws Exception {
        changeOnServer("orders", "1", "delivery_status", "Approved");
        push("1", notice("order", "1", "Order DD1 approved"), "{\"action\":\"update\",\"order\":\"1\"}");
        server.idleUntil(() -> OrderNew.findByOrderID("1") != null, 20000);
        assertEquals("Approved", OrderNew.findByOrderID("1").delivery_status);
        Notification n = Notification.listAll(Notification.class).get(0);
        assertEquals("Order DD1 approved", n.title);
        assertEquals("Order DD1 approved", n.description);
        assertEquals(1765000000000L, n.unix_timestamp);

        push("1", notice("order", "1", "Order DD1 deleted"), "{\"action\":\"delete\",\"order\":\"1\"}");
        assertNull(OrderNew.findByOrderID("1"));
        assertEquals(2, Notification.count(Notification.class));

        MFunction.putMyPrefVal("company_settings", "{}", context);
        push("12", "null", "{\"action\":\"update\"}");
        server.idleUntil(() -> !"{}".equals(MFunction.getMyPrefVal("company_settings", context)), 20000);
        assertTrue(MFunction.getMyPrefVal("company_settings", context).contains("orders"));
    }

    @Test
    public void remoteLogoutEndsTheSession() {
        push("4", "null", "null");
        assertTrue(MFunction.isLogin(context));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse(MFunction.isLogin(context));
    }

    @Test
    public void autoCheckOutRecordsACheckOutUploadsItAndRearmsForTomorrow() throws InterruptedException {
        attendance("1", true);
        long trigger = System.currentTimeMillis();
        new AutoCheckOutAlarm().onReceive(context, new Intent(context, AutoCheckOutAlarm.class).putExtra("trigger_time", trigger));

        Attendance out = Attendance.getLatestItem();
        assertEquals("2", out.check_type);
        assertTrue(out.auto_checkout);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        assertTrue(shadowOf(am).getScheduledAlarms().stream().anyMatch(a -> a.triggerAtTime == trigger + 86400000L));
        Session.awaitServerRow(server, "attendances", "check_type", "2");
        server.idleUntil(() -> Attendance.getLatestItem().sync_flag, 10000);

        // checked out already: nothing more is recorded
        new AutoCheckOutAlarm().onReceive(context, new Intent(context, AutoCheckOutAlarm.class));
        assertEquals(2, Attendance.count(Attendance.class));
    }

    @Test
    public void checkInAndCheckOutRemindersActOnTodaysAttendance() throws InterruptedException {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        DailyJob.startNowOnce(new JobRequest.Builder(JobCheckinReminder.TAG));
        server.idleUntil(() -> shadowOf(nm).size() == 1, 10000);

        attendance("1", true);
        DailyJob.startNowOnce(new JobRequest.Builder(JobCheckinReminder.TAG));
        DailyJob.startNowOnce(new JobRequest.Builder(JobCheckoutReminder.TAG));
        server.idleUntil(() -> "2".equals(Attendance.getLatestItem().check_type), 10000);
        Session.awaitServerRow(server, "attendances", "check_type", "2");
        assertEquals(1, shadowOf(nm).size());
        assertEquals("2", Attendance.getLatestItem().check_type);
        assertTrue(Attendance.getLatestItem().auto_checkout);
    }

    @Test
    public void usageAlarmNotifiesOnceAfterFifteenIdleDaysAndBootArmsIt() {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        AppUsage.deleteAll(AppUsage.class);
        AppUsage usage = new AppUsage(System.currentTimeMillis() - 16L * 86400000L, true);
        usage.setId(1L);
        usage.save();
        new AppUsageAlarm().onReceive(context, new Intent());
        new AppUsageAlarm().onReceive(context, new Intent());
        assertEquals(1, shadowOf(nm).size());
        assertFalse(AppUsage.findById(AppUsage.class, 1).initial_start);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        new BootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNotNull(shadowOf(am).peekNextScheduledAlarm());
        assertEquals(AppUsageAlarm.class.getName(), shadowOf(shadowOf(am).peekNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
        int armed = shadowOf(am).getScheduledAlarms().size();
        new BootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(armed, shadowOf(am).getScheduledAlarms().size());
    }

    @Test
    public void invoiceFieldsWorkerStoresTheFieldsInRoom() throws InterruptedException {
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);
        new FetchCustomInvoiceFieldsWorker(context, params).doWork();
        server.idleUntil(() -> !MyApp.appDbMainThread.getCustomizeInvoiceDao().getAll().isEmpty(), 10000);
        assertEquals("Order No", MyApp.appDbMainThread.getCustomizeInvoiceDao().getAll().get(0).getDisplay_name());
    }
}
