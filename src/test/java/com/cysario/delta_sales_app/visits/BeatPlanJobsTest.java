/*
 * Drives the beat-plan screens in Robolectric against the stub server. Each test logs in through
 * Session, opens the beat-plan screen from the dashboard tile with openTile, then taps, picks and
 * waits with server.idleUntil until the screen or the server's stored rows show the expected
 * result. The first test creates a plan for tomorrow and checks the client ids saved for it. The
 * second and third tests edit the seeded plan and clients before Session.login, so the first sync
 * already sees those edits.
 */
package com.cysario.delta_sales_app.visits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.beatplans.ActivityAddBeatPlan;
import com.cysario.delta_sales_app.delta_sales_app.beatplans.ActivityBeatRoute;
import com.cysario.delta_sales_app.delta_sales_app.beatplans.ActivityBeatplan;
import com.cysario.delta_sales_app.delta_sales_app.orders.ActivityOrderAddNew;
import com.cysario.delta_sales_app.delta_sales_app.visits.ActivityAddVisits;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityAddInactiveOrder;
import com.cysario.delta_sales_app.orm.Attendance;
import com.cysario.delta_sales_app.testing.Session;
import com.cysario.delta_sales_app.testing.StubServerRule;
import com.cysario.delta_sales_app.utility.MFunction;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

/** Beat plans from the dashboard tile: a plan made for a date, the day's parties with their actions, the route map. */
@RunWith(RobolectricTestRunner.class)
public class BeatPlanJobsTest {

    /**
     * The rule starts the stub server with a fresh copy of its seed before each test, so seed
     * edits made in one test don't reach the next.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Each call builds a new dashboard and a new beat-plan screen from the tile's intent, then
     * waits up to 10 s until rvClients has an adapter.
     */
    private ActivityBeatplan openTile() throws InterruptedException {
        ActivityBeatplan plan = Session.start(ActivityBeatplan.class, Session.tapTile(R.string.menu_beat_plans));
        server.idleUntil(() -> ((RecyclerView) plan.findViewById(R.id.rvClients)).getAdapter() != null, 10000);
        return plan;
    }

    /**
     * The fixed 360x640 dp window gives the root a size, so the check in Session.tap that the
     * view's middle lies inside the window can pass.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void planForADateWithABeatsPartiesIsSavedAndListed() throws Exception {
        Session.login(server);
        // Tomorrow, formatted by MFunction as the app formats dates, is both the day picked and
        // the plandate value looked for on the server.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        String day = MFunction.getStrDateFromCalendar(tomorrow);

        ActivityBeatplan plan = openTile();
        Session.tap(plan.findViewById(R.id.tv_calPicker));
        // This calendar is the platform DatePickerDialog, not the library picker that
        // Session.pickDate handles, so the date is set on it directly and its OK is pressed.
        DatePickerDialog pickDay = (DatePickerDialog) ShadowDialog.getLatestDialog();
        pickDay.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DATE));
        pickDay.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView heading = plan.findViewById(R.id.tv_newBeatplan);
        // The wait ends when the heading reads "New Beatplan" for the picked day. The three taps
        // then go through the heading, the add button and its fan-out to fab_plan, and
        // Session.next checks that fab_plan started ActivityAddBeatPlan.
        server.idleUntil(() -> heading.getText().toString().equals("New Beatplan"), 10000);
        Session.tap(heading);
        Session.tap(plan.findViewById(R.id.btnAdd));
        Session.tap(plan.findViewById(R.id.fab_plan));
        ActivityAddBeatPlan add = Session.next(plan, ActivityAddBeatPlan.class);
        server.idleUntil(() -> add.findViewById(R.id.btnAdd).isShown(), 10000);

        // no party picked yet: the plan is refused
        ((EditText) add.findViewById(R.id.etTitle)).setText("New Road round");
        // Saving with a title but no party must show the select-one-party toast and leave the
        // screen open.
        add.findViewById(R.id.btnAdd).performClick();
        assertEquals(add.getString(R.string.text_select_one_party), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        add.findViewById(R.id.tvParty).performClick();
        // The party picker shows the beats as the groups of an expandable list. Checking the New
        // Road group's checkbox picks that whole beat.
        AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
        ExpandableListView beats = pick.findViewById(R.id.gridBeats);
        ExpandableListAdapter groups = beats.getExpandableListAdapter();
        for (int i = 0; i < groups.getGroupCount(); i++) {
            CheckBox beat = groups.getGroupView(i, false, null, beats).findViewById(R.id.checkbox);
            if (beat.getText().toString().equals("New Road")) beat.setChecked(true);
        }
        pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the dialog's OK posted. After that, the party field must list the
        // beat's parties, starting with "Annapurna Electronics" followed by a comma.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextView) add.findViewById(R.id.tvParty)).getText().toString().startsWith("Annapurna Electronics,"));
        add.findViewById(R.id.btnAdd).performClick();

        // The server row for tomorrow must carry client_id "1,2", the ids of the parties that the
        // New Road beat brought in.
        Session.awaitServerRow(server, "beatplans", "plandate", day);
        assertEquals("1,2", server.server().rows("beatplans").stream().filter(p -> day.equals(p.get("plandate").getAsString()))
                .findFirst().get().get("client_id").getAsString());
        // The restart has to reload the plan screen's list so that the new plan's two parties
        // appear.
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(plan);
        RecyclerView parties = plan.findViewById(R.id.rvClients);
        server.idleUntil(() -> parties.getAdapter().getItemCount() == 2, 10000);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void todaysPlanListsItsPartiesWithTheirActionsAndRoute() throws Exception {
        // The seeded first plan is moved to today before login, so the screen opens on a plan with
        // two parties.
        server.server().rows("beatplans").get(0).addProperty("plandate", MFunction.getCurrentDate());
        Session.login(server);
        ActivityBeatplan plan = openTile();
        RecyclerView parties = plan.findViewById(R.id.rvClients);
        server.idleUntil(() -> parties.getAdapter().getItemCount() == 2, 10000);
        // Session.shown scrolls row 0 onto the window, because Session.tap below needs a laid-out
        // view whose middle lies inside the window.
        RecyclerView.ViewHolder row = Session.shown(parties, 0);
        assertEquals("Annapurna Electronics", ((TextView) row.itemView.findViewById(R.id.tvClientNameValue)).getText().toString());

        // The order button's intent must name ActivityOrderAddNew and carry the row's party as
        // JSON in the bundle's "party" string. The intent is only checked, never started.
        Session.tap(row.itemView.findViewById(R.id.btnAddOrder));
        Intent order = shadowOf(plan).getNextStartedActivity();
        assertEquals(ActivityOrderAddNew.class.getName(), order.getComponent().getClassName());
        assertTrue(order.getBundleExtra("bundle").getString("party").contains("Annapurna Electronics"));

        // The remaining row actions each run on a newly opened screen. Session.row lays the list
        // out 20000 px tall, so row 1 has a holder without scrolling.
        plan = openTile();
        Session.row(plan.findViewById(R.id.rvClients), 1).itemView.findViewById(R.id.btnAddNoorder).performClick();
        Intent zero = shadowOf(plan).getNextStartedActivity();
        assertEquals(ActivityAddInactiveOrder.class.getName(), zero.getComponent().getClassName());
        assertTrue(zero.getBundleExtra("bundle").getString("party").contains("Bhaktapur Traders"));

        // a visit needs the day's check-in first
        plan = openTile();
        // The same holder is clicked twice. The first click finds no attendance and shows the
        // custom toast whose text is in tv_toast. After Session.checkIn stores an attendance, the
        // click opens a confirm dialog whose OK starts ActivityAddVisits flagged fromBeatplan.
        row = Session.row(plan.findViewById(R.id.rvClients), 0);
        row.itemView.findViewById(R.id.btnAddVisit).performClick();
        assertEquals(plan.getString(R.string.text_checkin_first), ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());
        Session.checkIn();
        row.itemView.findViewById(R.id.btnAddVisit).performClick();
        Session.confirmDialog();
        shadowOf(Looper.getMainLooper()).idle();
        Intent visit = shadowOf(plan).getNextStartedActivity();
        assertEquals(ActivityAddVisits.class.getName(), visit.getComponent().getClassName());
        assertTrue(visit.getBooleanExtra("fromBeatplan", false));

        // imageButton opens the route screen with the plan's client ids, in order, as the
        // "clients" array, and its map fragment must exist after setup.
        plan.findViewById(R.id.imageButton).performClick();
        ActivityBeatRoute route = Session.next(plan, ActivityBeatRoute.class);
        assertEquals(Arrays.asList("1", "2"), Arrays.asList(route.getIntent().getStringArrayExtra("clients")));
        assertNotNull(route.getSupportFragmentManager().findFragmentById(R.id.map));

        // the add button fans out the plan, unplanned order and zero-order buttons, each a touch away
        for (Object[] fab : new Object[][]{{R.id.fab_plan, ActivityAddBeatPlan.class}, {R.id.fab_unplan_order, ActivityOrderAddNew.class},
                {R.id.fab_unplan_noorder, ActivityAddInactiveOrder.class}}) {
            // Each fan-out button is checked on its own newly opened screen. btnAdd is tapped
            // first so the button is shown and can be touched.
            plan = openTile();
            Session.tap(plan.findViewById(R.id.btnAdd));
            Session.tap(plan.findViewById((int) fab[0]));
            assertEquals(((Class<?>) fab[1]).getName(), shadowOf(plan).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Updating a plan sends back, with the party added, the plan's party and beat that this user can't handle. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void updatedPlanKeepsThePartiesTheUserCannotHandle() throws Exception {
        // The seeded plan becomes today's, with beats 1 and 2 and parties 1 and 3. Client 3's
        // empty employee list keeps it off this user's list, so the screen shows one party.
        com.google.gson.JsonObject stored = server.server().rows("beatplans").get(0);
        stored.addProperty("plandate", MFunction.getCurrentDate());
        stored.addProperty("beat_id", "1,2");
        stored.addProperty("client_id", "1,3");
        server.server().find("clients", "3").addProperty("employee_ids", "[]"); // Lakeside Mart, the Lakeside beat's one party: handled by no one
        Session.login(server);
        ActivityBeatplan plan = openTile();
        server.idleUntil(() -> ((RecyclerView) plan.findViewById(R.id.rvClients)).getAdapter().getItemCount() == 1, 10000);
        Session.tap(plan.findViewById(R.id.btnAdd));
        Session.tap(plan.findViewById(R.id.fab_plan));
        ActivityAddBeatPlan update = Session.next(plan, ActivityAddBeatPlan.class);
        server.idleUntil(() -> update.findViewById(R.id.btnAdd).isShown(), 10000);

        // Here a single party, Bhaktapur Traders, is checked among the child rows under every
        // beat, rather than a whole beat.
        Session.tap(update.findViewById(R.id.tvParty));
        AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
        ExpandableListView beats = pick.findViewById(R.id.gridBeats);
        ExpandableListAdapter groups = beats.getExpandableListAdapter();
        for (int i = 0; i < groups.getGroupCount(); i++)
            for (int j = 0; j < groups.getChildrenCount(i); j++) {
                CheckBox party = groups.getChildView(i, j, false, null, beats).findViewById(R.id.checkbox);
                if (party.getText().toString().equals("Bhaktapur Traders")) party.setChecked(true);
            }
        pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Session.tap(update.findViewById(R.id.btnAdd));
        // The saved row must hold the listed party 1, the picked party 2 and the hidden party 3 as
        // "1,2,3". Its beat_id must stay "1,2", which includes the Lakeside beat that the user has
        // no party in.
        Session.awaitServerRow(server, "beatplans", "client_id", "1,2,3");
        assertEquals("1,2", server.server().rows("beatplans").stream().filter(p -> "1,2,3".equals(p.get("client_id").getAsString()))
                .findFirst().get().get("beat_id").getAsString());
    }
}
