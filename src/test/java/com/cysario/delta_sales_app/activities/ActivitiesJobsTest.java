/*
 * Robolectric tests that drive the activities screens against the stub server held by
 * StubServerRule, checking both the server's "tasks" rows and the local ActivityNew records. The
 * first test walks one activity through add, search, detail, edit, completion filters and delete.
 * The other two feed activity pushes to MyFirebaseMessagingService, fire the scheduled reminder by
 * hand through PendingActivityAlarmReceiver, and open the reminder detail from the posted
 * notification's content intent. The helpers act on the list and RecyclerView the test passes in;
 * filter needs a list that is already started, since it hands the filter screen's result back to
 * it.
 */
package com.cysario.delta_sales_app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.start_activity.MainActivity;
import com.cysario.delta_sales_app.mvvm.models.ActivityNew;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityFilter;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityNewAdd;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityNewListActivity;
import com.cysario.delta_sales_app.mvvm.view.activities.NewActivityDetailPageReminder;
import com.cysario.delta_sales_app.mvvm.view.activities.NewActivityDetailedPage;
import com.cysario.delta_sales_app.orm.Notification;
import com.cysario.delta_sales_app.service.MyFirebaseMessagingService;
import com.cysario.delta_sales_app.service.PendingActivityAlarmReceiver;
import com.cysario.delta_sales_app.testing.Session;
import com.cysario.delta_sales_app.testing.StubServerRule;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

/** Activities from the dashboard tile: add, list with search and filters, detail, edit, mark done, delete; the reminder of a pushed activity. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesJobsTest {

    /**
     * A new stub server per test, so each test starts from the same seed rows.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /** The activity added here: the server's last task (the seed holds one before it). */
    private JsonObject serverRow() {
        // After the edit the task count stays at 2, so this last row is the added activity both
        // before and after its title changes.
        return server.server().rows("tasks").get(server.server().rows("tasks").size() - 1);
    }

    /** The list row showing the title. */
    private static RecyclerView.ViewHolder row(RecyclerView rv, String title) {
        // Matching by prefix lets "Collect" find the row whether its title is "Collect the cheque"
        // or the edited "Collect the cheque today"; the first match wins.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++)
            if (((TextView) Session.row(rv, i).itemView.findViewById(R.id.tvTitle)).getText().toString().startsWith(title)) return Session.shown(rv, i);
        // A missing row fails the test at once instead of handing back null to the caller.
        throw new AssertionError("no row " + title);
    }

    /** Taps the row's own part (a view of the row layout) and returns the started detail. */
    private static NewActivityDetailedPage openDetail(ActivityNewListActivity list, RecyclerView rv) {
        // The tap goes to the title view inside the row, so the test covers the click wiring of
        // the row layout's own views.
        Session.tap(row(rv, "Collect").itemView.findViewById(R.id.tvTitle));
        return Session.next(list, NewActivityDetailedPage.class);
    }

    /** Opens the list's filter screen, picks the value of the filter titled so, and hands the result back. */
    private static void filter(ActivityNewListActivity list, int title, String value) {
        // The menu tap only records the start request under Robolectric; nothing runs until the
        // next lines build the filter screen from it.
        shadowOf(list).clickMenuItem(R.id.action_filter);
        Intent started = shadowOf(list).getNextStartedActivity();
        ActivityFilter f = Session.start(ActivityFilter.class, started);
        // title is a position in the list of filters, not a string resource; the tap on that row
        // fills filterValuesRV with its values.
        Session.row(f.findViewById(R.id.filterRV), title).itemView.performClick();
        RecyclerView values = f.findViewById(R.id.filterValuesRV);
        for (int i = 0; i < values.getAdapter().getItemCount(); i++) {
            TextView v = Session.row(values, i).itemView.findViewById(R.id.value);
            // Every row whose text equals value is tapped, so a duplicated label would be clicked
            // more than once.
            if (value.equals(v.getText().toString())) v.performClick();
        }
        f.findViewById(R.id.applyB).performClick();
        // Passing the same started intent back as the request makes the list's result handling see
        // the filter screen's code and data as if it had returned normally.
        shadowOf(list).receiveResult(started, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void activityIsAddedFoundFilteredOpenedEditedDoneAndDeleted() throws InterruptedException {
        // The rule's server must be seeded with a session before the dashboard tile intent can be
        // built.
        Session.login(server);
        ActivityNewListActivity list = Session.start(ActivityNewListActivity.class, Session.tapTile(R.string.title_activities));
        list.findViewById(R.id.fabAddActivity).performClick();
        ActivityNewAdd add = Session.next(list, ActivityNewAdd.class);
        ((EditText) add.findViewById(R.id.et_title)).setText("Collect the cheque");
        ((EditText) add.findViewById(R.id.tvDuration)).setText("15");
        add.findViewById(R.id.tvPartyName).performClick();
        Session.pickParty(add, "Lakeside Mart");
        add.findViewById(R.id.btnAddTask).performClick();
        assertTrue(add.isFinishing());
        Session.awaitServerRow(server, "tasks", "title", "Collect the cheque");
        // Waits until the local record has the server's activity id, so later edits and deletes
        // refer to the server row.
        server.idleUntil(() -> ActivityNew.find(ActivityNew.class, "title = ?", "Collect the cheque").get(0).getActivity_id() != null, 10000);
        assertEquals("2", serverRow().get("assigned_to").getAsString());

        RecyclerView rv = list.findViewById(R.id.rvActivity);
        server.idleUntil(() -> rv.getAdapter().getItemCount() == 1, 10000);
        SearchView search = list.findViewById(R.id.searchView);
        search.setQuery("nothing like it", false);
        // Asserted right after setQuery without idling, so the search narrows the adapter
        // synchronously.
        assertEquals(0, rv.getAdapter().getItemCount());
        search.setQuery("cheque", false);
        assertEquals(1, rv.getAdapter().getItemCount());
        row(rv, "Collect the cheque");

        NewActivityDetailedPage detail = openDetail(list, rv);
        RecyclerView fields = detail.findViewById(R.id.recycler_view);
        assertEquals("Collect the cheque", ((TextView) Session.row(fields, 0).itemView.findViewById(R.id.tvDetail)).getText().toString());
        detail.findViewById(R.id.fab_edit_task).performClick();
        ActivityNewAdd edit = Session.next(detail, ActivityNewAdd.class);
        ((EditText) edit.findViewById(R.id.et_title)).setText("Collect the cheque today");
        edit.findViewById(R.id.btnAddTask).performClick();
        Session.awaitServerRow(server, "tasks", "title", "Collect the cheque today");
        // Still two rows, the seed task and this one: the edit updates the added task rather than
        // adding a second.
        assertEquals(2, server.server().rows("tasks").size());

        // Clearing the query first keeps the search from hiding rows while the filters are
        // checked.
        search.setQuery("", false);
        // With the "Completed" value the still-open activity drops out; "All time" brings it back.
        filter(list, 4, "Completed");
        server.idleUntil(() -> rv.getAdapter().getItemCount() == 0, 10000);
        filter(list, 4, "All time");
        server.idleUntil(() -> rv.getAdapter().getItemCount() == 1, 10000);
        row(rv, "Collect").itemView.findViewById(R.id.checkCirc).performClick();
        // Advances the main looper clock by 600 ms so any work the tap posted with a delay runs
        // before the wait on the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The server row gets a non-empty completion_datetime only once marking it done has
        // reached the server.
        server.idleUntil(() -> !serverRow().get("completion_datetime").getAsString().isEmpty(), 10000);
        filter(list, 4, "Completed");
        server.idleUntil(() -> rv.getAdapter().getItemCount() == 1, 10000);

        NewActivityDetailedPage done = openDetail(list, rv);
        shadowOf(done).clickMenuItem(R.id.action_delete);
        Session.confirmDialog();
        server.idleUntil(done::isFinishing, 10000);
        // Only the seed task is left on the server, and the next line checks the local copy went
        // too.
        assertEquals(1, server.server().rows("tasks").size());
        assertTrue(ActivityNew.find(ActivityNew.class, "title = ?", "Collect the cheque today").isEmpty());
        server.idleUntil(() -> rv.getAdapter().getItemCount() == 0, 10000);
    }

    @Test
    public void pushedActivityIsRemindedOnceOpensFromTheReminderAndOnlyItsAssignorMayDeleteIt() throws InterruptedException {
        Context context = ApplicationProvider.getApplicationContext();
        Session.start(MainActivity.class, Session.login(server));
        // Two hours ahead is 7,200,000 ms, so the reminder 15 minutes before start (900,000 ms)
        // still lies 1 h 45 min in the future and gets scheduled.
        String start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(System.currentTimeMillis() + 2 * 3600 * 1000L));
        MyFirebaseMessagingService push = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        push.onMessageReceived(new RemoteMessage.Builder("app").addData("data", "{\"type\":\"17\",\"message\":{\"title\":\"New activity\","
                + "\"description\":\"Meet the distributor\",\"data_type\":\"activity\",\"action_id\":\"77\",\"notification_id\":\"n-77\",\"unix_timestamp\":\"1700000000\"},\"data\":{\"action\":\"add\",\"activity\":"
                + "{\"id\":77,\"unique_id\":\"act-77\",\"title\":\"Meet the distributor\",\"assigned_to\":\"2\",\"created_by\":\"1\",\"start_datetime\":\""
                + start + "\",\"completion_datetime\":\"\"}}}").build());
        ActivityNew activity = ActivityNew.findByUniqueID("act-77");
        // the reminder job starts "now", which is due a millisecond after it was scheduled
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // The wait matches the trigger time exactly, unix_start_date minus 900,000 ms, so another
        // alarm scheduled at the same moment is not taken for the reminder.
        server.idleUntil(() -> alarms.getScheduledAlarms().stream().anyMatch(a -> a.getTriggerAtMs() == activity.unix_start_date - 15 * 60000L), 10000);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().stream().filter(a -> a.getTriggerAtMs() == activity.unix_start_date - 15 * 60000L).findFirst().get();
        assertEquals(activity.unix_start_date - 15 * 60000L, alarm.getTriggerAtMs());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        // Delivering the same intent twice checks that a repeated alarm is handled once.
        new PendingActivityAlarmReceiver().onReceive(context, fired);
        new PendingActivityAlarmReceiver().onReceive(context, fired);
        // One Notification row, keyed by the activity's unix_start_date, after two deliveries.
        assertEquals(1, Notification.find(Notification.class, "notificationid = ?", "" + activity.unix_start_date).size());

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The reminder is posted under the hash of the activity's unique_id, which is how the test
        // finds it.
        android.app.Notification shown = shadowOf(nm).getNotification(activity.unique_id.hashCode());
        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        // Opening from the notification's own content intent checks the extras the reminder
        // carries, not ones the test builds.
        NewActivityDetailPageReminder detail = Session.start(NewActivityDetailPageReminder.class, tapped);
        RecyclerView fields = detail.findViewById(R.id.recycler_view);
        assertEquals("Meet the distributor", ((TextView) Session.row(fields, 0).itemView.findViewById(R.id.tvDetail)).getText().toString());

        // the assignee is not its assignor: deleting is refused
        shadowOf(detail).clickMenuItem(R.id.action_delete);
        assertEquals("Only the assignor/admin can delete this activity", ShadowToast.getTextOfLatestToast());
        // The refused delete leaves the local record in place.
        assertEquals(1, ActivityNew.find(ActivityNew.class, "uniqueid = ?", "act-77").size());
    }

    /** A reminder tapped after its activity was deleted opens without it, and a tap on edit does nothing. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void reminderOfADeletedActivityOpensAndEditDoesNothing() throws InterruptedException {
        Context context = ApplicationProvider.getApplicationContext();
        Session.start(MainActivity.class, Session.login(server));
        String start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(System.currentTimeMillis() + 2 * 3600 * 1000L));
        String message = "\"message\":{\"title\":\"Activity\",\"description\":\"Meet the distributor\",\"data_type\":\"activity\",\"action_id\":\"78\",\"notification_id\":\"n-78\",\"unix_timestamp\":\"1700000000\"}";
        MyFirebaseMessagingService push = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        push.onMessageReceived(new RemoteMessage.Builder("app").addData("data", "{\"type\":\"17\"," + message + ",\"data\":{\"action\":\"add\",\"activity\":"
                + "{\"id\":78,\"unique_id\":\"act-78\",\"title\":\"Meet the distributor\",\"assigned_to\":\"2\",\"created_by\":\"1\",\"start_datetime\":\"" + start + "\",\"completion_datetime\":\"\"}}}").build());
        // Same 15-minute lead as above, taken from the record the add push stored.
        long due = ActivityNew.findByUniqueID("act-78").unix_start_date - 15 * 60000L;
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        server.idleUntil(() -> alarms.getScheduledAlarms().stream().anyMatch(a -> a.getTriggerAtMs() == due), 10000);
        // The reminder fires while the activity still exists, so its notification is posted before
        // the delete push arrives.
        new PendingActivityAlarmReceiver().onReceive(context, shadowOf(alarms.getScheduledAlarms().stream().filter(a -> a.getTriggerAtMs() == due).findFirst().get().operation).getSavedIntent());
        // The delete push carries only the server id 78, yet the record looked up by unique id
        // act-78 is gone afterwards.
        push.onMessageReceived(new RemoteMessage.Builder("app").addData("data", "{\"type\":\"17\"," + message + ",\"data\":{\"action\":\"delete\",\"activity\":{\"id\":78}}}").build());
        assertNull(ActivityNew.findByUniqueID("act-78"));

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification posted before the delete is still there under the hash of act-78, and
        // its intent opens the detail with no record behind it.
        NewActivityDetailPageReminder detail = Session.start(NewActivityDetailPageReminder.class, shadowOf(shadowOf(nm).getNotification("act-78".hashCode()).contentIntent).getSavedIntent());
        Session.tap(detail.findViewById(R.id.fab_edit_task));
        // No screen is started from the edit tap, since the activity no longer exists.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
