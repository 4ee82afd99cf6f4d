/*
 * Exercises the cheque list reached from the collections list's cheque menu item, with the two
 * seeded collections already stored locally before each test. The first test filters the one
 * overdue cheque by status boxes, then opens the status dialog through the list's swipe callback
 * and marks it deposited. It waits for that change on the server, finds the cheque under the
 * deposit filter, and checks its detail screen. The second test turns on Nepali dates and checks
 * the row's day. The third finds the already scheduled PendingChequesAlarmReceiver alarm, sets the
 * time zone so the clock reads 9, fires it twice and expects a single notification.
 */
package com.cysario.delta_sales_app.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import androidx.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.ActivityChequeDetail;
import com.cysario.delta_sales_app.delta_sales_app.ActivityChequeList;
import com.cysario.delta_sales_app.delta_sales_app.collections.ActivityCollectionList;
import com.cysario.delta_sales_app.orm.Collection;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.service.PendingChequesAlarmReceiver;
import com.cysario.delta_sales_app.testing.Session;
import com.cysario.delta_sales_app.testing.StubServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.TimeZone;

/** The cheque register: the seeded overdue cheque filtered by status, its status changed and sent; the daily reminder. */
@RunWith(RobolectricTestRunner.class)
public class ChequesJobsTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void login() throws InterruptedException {
        Session.login(server);
        // Every test reads cheques from the local table, so each waits until both seeded
        // collections are stored, or fails after 20000 ms.
        server.idleUntil(() -> Collection.count(Collection.class) == 2, 20000);
    }

    /**
     * This returns whichever dialog opened most recently, so it is called right after the click
     * that opened the wanted dialog.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Ticks exactly the given status boxes in the filter dialog and applies it. */
    private static void filter(ActivityChequeList cheques, int... boxes) {
        // The filter menu item opens the dialog whose status boxes are set below.
        shadowOf(cheques).clickMenuItem(R.id.action_filter);
        Dialog d = dialog();
        // Every box is cleared first so only the boxes passed in stay ticked, whatever the last
        // filter left checked.
        for (int id : new int[]{R.id.cbPending, R.id.cbOverdue, R.id.cbBankDeposit, R.id.cbCleared, R.id.cbBounced})
            ((CheckBox) d.findViewById(id)).setChecked(false);
        for (int id : boxes) ((CheckBox) d.findViewById(id)).setChecked(true);
        // The positive button applies the ticked statuses; with no boxes passed, every status
        // would be unticked.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void chequesAreFilteredByStatusAndStatusChangeReachesServer() throws Exception {
        // Session.tapTile gives the intent the home tile would send, and Session.start opens the
        // collections list with it.
        ActivityCollectionList list = Session.start(ActivityCollectionList.class, Session.tapTile(R.string.title_collections));
        shadowOf(list).clickMenuItem(R.id.action_cheque);
        ActivityChequeList cheques = Session.next(list, ActivityChequeList.class);
        RecyclerView rv = cheques.findViewById(R.id.rvCheques);
        // Of the two seeded collections only one is a cheque, so the list settles at exactly one
        // row.
        server.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1, 10000);
        assertEquals("Overdue", ((TextView) Session.row(rv, 0).itemView.findViewById(R.id.tvStatus)).getText().toString());
        // The seeded cheque is overdue, so ticking only Cleared empties the list, and ticking only
        // Overdue brings the row back.
        filter(cheques, R.id.cbCleared);
        assertEquals(0, rv.getAdapter().getItemCount());
        filter(cheques, R.id.cbOverdue);
        assertEquals(1, rv.getAdapter().getItemCount());

        // swiping the row left opens the status dialog
        java.lang.reflect.Field f = ActivityChequeList.class.getDeclaredField("simpleCallback");
        // simpleCallback is a private field of the list, read by reflection so onSwiped can be
        // called without simulating a drag.
        f.setAccessible(true);
        ((ItemTouchHelper.SimpleCallback) f.get(cheques)).onSwiped(Session.row(rv, 0), ItemTouchHelper.LEFT);
        ((RadioButton) dialog().findViewById(R.id.rbDeposited)).setChecked(true);
        ((EditText) dialog().findViewById(R.id.tilEditNote)).setText("Deposited at Himal Bank");
        // Saving the dialog sends the Deposited status and the note to the server.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // This blocks until some row in the server's collections table has payment_status
        // "Deposited".
        Session.awaitServerRow(server, "collections", "payment_status", "Deposited");
        // The filter still shows only Overdue, so the now-deposited cheque drops out of the list.
        assertEquals(0, rv.getAdapter().getItemCount());

        // Switching the filter to Bank Deposit shows the changed cheque again, which proves the
        // list reads the new status.
        filter(cheques, R.id.cbBankDeposit);
        assertEquals(1, rv.getAdapter().getItemCount());
        Session.row(rv, 0).itemView.performClick();
        ActivityChequeDetail detail = Session.next(cheques, ActivityChequeDetail.class);
        assertEquals("Deposited", ((TextView) detail.findViewById(R.id.tvStatusVal)).getText().toString());
        // CHQ-1001 is the seeded cheque's number, unchanged by the status edit.
        assertEquals("CHQ-1001", ((TextView) detail.findViewById(R.id.tvChequeNumVal)).getText().toString());
        assertEquals("Deposited at Himal Bank", ((TextView) detail.findViewById(R.id.tvChequeNoteVal)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void nepaliDatedRowShowsTheChequeDate() throws Exception {
        // The preference is written before the list opens, so the rows are built with Nepali dates
        // from the start.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("use_nepali_date", true).apply();
        ActivityCollectionList list = Session.start(ActivityCollectionList.class, Session.tapTile(R.string.title_collections));
        shadowOf(list).clickMenuItem(R.id.action_cheque);
        ActivityChequeList cheques = Session.next(list, ActivityChequeList.class);
        RecyclerView rv = cheques.findViewById(R.id.rvCheques);
        // The expected day is looked up in the NepaliEngDate table for the cheque date, not for
        // the date it was received.
        server.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1, 10000);
        // the seeded cheque was received on 2026-12-10 and is dated 2026-12-15
        assertEquals(NepaliEngDate.findByEngDate("2026-12-15").getDayOfMonth(),
                ((TextView) Session.shown(rv, 0).itemView.findViewById(R.id.tvDay)).getText().toString());
    }

    @Test
    public void dailyAlarmPostsReminderForDueChequesOncePerDay() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The cheque alarm must already be scheduled when the test body starts; if it is not, the
        // search below throws "cheque alarm not armed".
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        PendingIntent armed = alarms.getScheduledAlarms().stream().map(a -> a.operation)
                .filter(p -> p != null && PendingChequesAlarmReceiver.class.getName().equals(shadowOf(p).getSavedIntent().getComponent().getClassName()))
                .findFirst().orElseThrow(() -> new AssertionError("cheque alarm not armed"));
        // the reminder goes out in the 9 o'clock hour: let the clock read 9 here
        int off = (int) (9 - (System.currentTimeMillis() / 3600000L) % 24);
        // The whole hours since the epoch modulo 24 give the UTC hour, and off shifts that hour to
        // 9. At UTC 14, off is 9 - 14 = -5, so the zone is GMT-05:00 and the local hour is 14 - 5
        // = 9. At UTC 22, off is -13, which is below -12, so 24 is added to give GMT+11:00, and 22
        // + 11 = 33 reads as 9 on the next day. The %+03d format writes a sign and two digits, so
        // -5 becomes "-05".
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", off < -12 ? off + 24 : off)));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The alarm fires twice, with the main looper drained after each firing. The second firing
        // falls on the same day, so it must not post another reminder.
        for (int i = 0; i < 2; i++) {
            armed.send();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        // One notification after two firings shows the reminder goes out at most once a day.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        // The count in the text is the one due seeded cheque.
        assertTrue(shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString().startsWith("You have 1 cheques"));
    }
}
