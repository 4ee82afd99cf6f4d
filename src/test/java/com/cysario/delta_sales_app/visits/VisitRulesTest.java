/*
 * Robolectric tests of three visit rules, each run against real app code and the stubbed server.
 * The first logs in and checks in through Session, then works the visits screen and its add
 * dialog. The second sets up a running visit through VisitUtil and runs VisitsTimerService on
 * Robolectric's clock, counting its countdown broadcasts to know when it has run again. The third
 * saves Visits rows and queries them by date. The device position is faked only through moveNorth,
 * which feeds the shadowed LocationManager a fix at one fixed longitude.
 */
package com.cysario.delta_sales_app.visits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.visits.ActivityAddVisits;
import com.cysario.delta_sales_app.delta_sales_app.visits.ActivityVisits;
import com.cysario.delta_sales_app.delta_sales_app.visits.VisitUtil;
import com.cysario.delta_sales_app.orm.Attendance;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.Visits;
import com.cysario.delta_sales_app.service.VisitsTimerService;
import com.cysario.delta_sales_app.testing.Session;
import com.cysario.delta_sales_app.testing.StubServerRule;
import com.cysario.delta_sales_app.utility.MFunction;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** The rules visits rest on: the party radius to start one, the auto-finish outside it, the date-range filter. */
@RunWith(RobolectricTestRunner.class)
public class VisitRulesTest {

    /**
     * JUnit runs this rule around each test, so every test gets its own stub server, which
     * Session.login and idleUntil use.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    /** The device reports a fix this many degrees of latitude north of the seeded parties (0.001 is about 111 m). */
    private void moveNorth(double degrees) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(27.70 + degrees);
        // Longitude stays fixed, so the distance from a party grows only with latitude: 0.1 is
        // about 11 km, 0.01 about 1.1 km and 0.0005 about 55 m.
        here.setLongitude(85.31);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    @Test
    public void aVisitStartsOnlyWithinThePartyRadius() throws Exception {
        Session.login(server);
        Session.checkIn();
        Session.setting("enable_max_visit_radius_with_client", "1");
        Session.setting("max_visit_radius_with_client", "100");
        // With the start radius at 100 m, a fix about 11 km north is far outside it.
        moveNorth(0.1);
        ActivityVisits visits = Session.start(ActivityVisits.class, Session.tapTile(R.string.title_visits));
        visits.findViewById(R.id.btnAdd).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tvClientInfo).performClick();
        Session.pickParty(visits, "Annapurna Electronics");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The refusal leaves everything as it was: the toast shows, the dialog stays open for
        // another pick and no is_visit_running flag is set.
        assertEquals("You are not at the party’s location", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("is_visit_running", false));

        // a party whose longitude was never set has no place to be near
        Client lakeside = Client.findClientByCompanyName("Lakeside Mart");
        lakeside.longitude = "";
        lakeside.save();
        Session.tap(dialog.findViewById(R.id.tvClientInfo));
        Session.pickParty(visits, "Lakeside Mart");
        // The refusal comes as soon as the party is picked, before the positive button is pressed.
        assertEquals("Location not found for this party", ShadowToast.getTextOfLatestToast());

        // About 55 m north lies inside the 100 m radius, so the same pick now leads on to
        // ActivityAddVisits.
        moveNorth(0.0005);
        dialog.findViewById(R.id.tvClientInfo).performClick();
        Session.pickParty(visits, "Annapurna Electronics");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Session.next(visits, ActivityAddVisits.class);
    }

    /** The service's clock (System.nanoTime) is Robolectric's, so the five minutes can pass. */
    @Test
    @Config(instrumentedPackages = "com.cysario.delta_sales_app.service")
    public void aRunningVisitFinishesAfterFiveMinutesOutsideTheRadius() throws Exception {
        Session.login(server);
        Session.setting("enable_auto_finish_visit_radius", "1");
        Session.setting("auto_finish_visit_radius", "100");
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(app);
        VisitUtil util = new VisitUtil(app);
        // The visit is set up through VisitUtil rather than the UI, so no check-in or start radius
        // is involved; party 1 becomes the visit's client.
        util.setClientInfo(Client.findByClientID("1"));
        String start = MFunction.getCurrentDateTime();
        util.setPrefValueForStartingVisit(start);
        AtomicInteger ticks = new AtomicInteger();
        // Counting every countdown broadcast lets the loop below wait for fresh service rounds
        // after each clock or location change.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ticks.incrementAndGet();
            }
        }, new IntentFilter(VisitsTimerService.COUNTDOWN_BR), Context.RECEIVER_NOT_EXPORTED);
        // create() and startCommand() run the service's lifecycle on the test thread, using the
        // intent VisitUtil builds for this start time.
        ServiceController<VisitsTimerService> service = Robolectric.buildService(VisitsTimerService.class, util.getVisitTimerServiceIntent(start)).create().startCommand(0, 1);

        // at the party the visit goes on however long it lasts; away from it, it goes on for five minutes
        for (int[] step : new int[][]{{0, 6}, {1, 0}, {1, 4}}) {
            // Each step is {away, minutes}. First come six minutes at the party, past five with no
            // effect. Then the device moves about 1.1 km north, outside 100 m, with no time
            // passing. Then four more minutes pass away from it, four in all, still under five.
            if (step[0] == 1) moveNorth(0.01);
            ShadowSystemClock.advanceBy(Duration.ofMinutes(step[1]));
            int seen = ticks.get();
            // Waiting for two more ticks after each change gives the service time to see the new
            // fix and clock before the flag is checked; the wait is bounded by 10000.
            server.idleUntil(() -> ticks.get() >= seen + 2, 10000);
            assertTrue(pref.getBoolean("is_visit_running", false));
        }
        // Two more minutes bring the time away to six, past five, so the test now waits for the
        // service to end the visit and clear the flag.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        server.idleUntil(() -> !pref.getBoolean("is_visit_running", true), 10000);
        // The ended visit is stored with its client and today's date.
        Visits saved = Visits.listAll(Visits.class).get(0);
        assertEquals("1", saved.client_id);
        assertEquals(MFunction.getCurrentDate(), saved.date);
        service.destroy();
    }

    @Test
    public void dateRangeFilterIncludesBothEndsAndAnOpenStart() {
        for (String day : new String[]{"2026-12-01", "2026-12-10", "2026-12-15", "2026-12-16"}) {
            Visits v = new Visits();
            v.date = day;
            // Using the day as unique_id gives each of the four rows a distinct id.
            v.unique_id = day;
            v.save();
        }
        // 10 and 15 both count, so 2. 16 to 16 gives 1. An empty start takes 01, 10 and 15, so 3.
        // Nothing falls between 17 and 31.
        assertEquals(2, Visits.getByCreatedDateRange("2026-12-10", "2026-12-15").size());
        assertEquals(1, Visits.getByCreatedDateRange("2026-12-16", "2026-12-16").size());
        assertEquals(3, Visits.getByCreatedDateRange("", "2026-12-15").size());
        assertFalse(Visits.getByCreatedDateRange("2026-12-17", "2026-12-31").size() > 0);
    }
}
