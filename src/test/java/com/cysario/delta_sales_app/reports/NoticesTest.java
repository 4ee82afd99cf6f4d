/*
 * Checks two notice screens against the StubServerRule: the announcements list fetched after
 * login, and the notification list that reads a Notification row saved straight to the local
 * store. The first test also follows a notification's view button to the cheque list and checks
 * that the tap changes the stored status. The second runs the announcements sync again and checks
 * that the list was replaced rather than appended. Both tests wait with idleUntil because loading
 * finishes outside the test's own steps.
 */
package com.cysario.delta_sales_app.reports;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.ActivityAnnouncement;
import com.cysario.delta_sales_app.delta_sales_app.ActivityChequeList;
import com.cysario.delta_sales_app.delta_sales_app.ActivityNotificationList;
import com.cysario.delta_sales_app.orm.Notification;
import com.cysario.delta_sales_app.testing.Session;
import com.cysario.delta_sales_app.testing.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Announcements fetched from the server stand-in, and a stored notification that opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void announcementsListAndNotificationOpensItsRecord() throws InterruptedException {
        Session.login(server);
        ActivityAnnouncement ann = Session.start(ActivityAnnouncement.class, Session.tapTile(R.string.menu_announcements));
        RecyclerView rvAnn = ann.findViewById(R.id.rvAnnouncements);
        // Waits for the adapter to exist before reading its count. One announcement is expected,
        // and its date cell shows the date and the time on two lines.
        server.idleUntil(() -> rvAnn.getAdapter() != null && rvAnn.getAdapter().getItemCount() == 1, 15000);
        assertEquals("2026-12-01\n09:00 AM", ((TextView) Session.row(rvAnn, 0).itemView.findViewById(R.id.tvAnnDate)).getText().toString());

        // A cheque-type notification with status 1 and a timestamp of now in seconds (milliseconds
        // divided by 1000). It is saved before the list opens so that the screen loads it.
        Notification n = new Notification();
        n.title = "Cheques due";
        n.description = "Two cheques are due today";
        n.data_type = "cheque";
        n.action_id = "10101010";
        n.status = 1;
        n.unix_timestamp = System.currentTimeMillis() / 1000;
        n.save();
        ActivityNotificationList list = Session.start(ActivityNotificationList.class, Session.tapTile(R.string.menu_notifications));
        server.idleUntil(() -> ((RecyclerView) list.findViewById(R.id.rvNotification)).getAdapter() != null, 5000);
        RecyclerView.ViewHolder h = Session.shown(list.findViewById(R.id.rvNotification), 0);
        assertEquals("Cheques due", ((TextView) h.itemView.findViewById(R.id.tvTitle)).getText().toString());
        // Viewing a cheque notification opens the cheque list with flag today_pending in its
        // bundle, and moves the stored status from 1 to 2.
        Session.tap(h.itemView.findViewById(R.id.btn_notification_view));
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityChequeList.class.getName(), opened.getComponent().getClassName());
        assertEquals("today_pending", opened.getBundleExtra("bundle").getString("flag"));
        assertEquals(2, Notification.findById(Notification.class, n.getId()).status);
        // a tap on the notification's text opens its whole detail
        Session.tap(h.itemView.findViewById(R.id.tvTitle));
        // After the title is tapped, the detail text allows ten lines instead of its collapsed
        // height.
        assertEquals(10, ((TextView) h.itemView.findViewById(R.id.tvDetail)).getMaxLines());
    }

    /** Syncing the announcements again shows each one once, not the first page appended to itself. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void syncShowsEachAnnouncementOnce() throws InterruptedException {
        Session.login(server);
        ActivityAnnouncement ann = Session.start(ActivityAnnouncement.class, Session.tapTile(R.string.menu_announcements));
        RecyclerView rvAnn = ann.findViewById(R.id.rvAnnouncements);
        server.idleUntil(() -> rvAnn.getAdapter() != null && rvAnn.getAdapter().getItemCount() == 1, 15000);
        // served() counts the requests answered. Recording it before the sync tap lets the wait
        // tell the new fetch apart from the first one.
        long served = server.server().served();
        Session.tap(ann.findViewById(R.id.action_sync));
        SwipeRefreshLayout srl = ann.findViewById(R.id.srlAnnouncement);
        // Waits for both a new request and the end of the refresh, so the count is read after the
        // results are applied. A count of 1 rather than 2 shows the list was replaced.
        server.idleUntil(() -> server.server().served() > served && !srl.isRefreshing(), 15000);
        assertEquals(1, rvAnn.getAdapter().getItemCount());
    }
}
