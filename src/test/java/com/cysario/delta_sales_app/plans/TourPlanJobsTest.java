/*
 * Robolectric tests follow an employee's own tour plans against a stub server. serverPlan seeds
 * plans dated a number of days from today, and the list screen is read through upcoming, past and
 * rejected lists. Plans are added through the list's dialog and confirmed by a server row and the
 * local record's sync_flag, then opened, edited through the update button and deleted from the
 * toolbar menu. A saved permission that forbids deleting still lets a pending plan be edited, and
 * a stopped server shows an error toast while the last saved place stays on screen.
 */
package com.cysario.delta_sales_app.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.tour_plans.ActivityTourPlanDetail;
import com.cysario.delta_sales_app.delta_sales_app.tour_plans.ActivityTourPlanList;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.orm.TourPlan;
import com.cysario.delta_sales_app.testing.Session;
import com.cysario.delta_sales_app.testing.StubServerRule;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;

import java.time.Duration;

import java.util.Calendar;

/** Tour plans: added on the list's dialog, listed by date and status, opened, edited and deleted while pending. */
@RunWith(RobolectricTestRunner.class)
public class TourPlanJobsTest {

    /**
     * A new stub server for each test, holding the "tourplans" table.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Adds one plan for employee "2" dated today plus inDays, with "<status> place" as its visit
     * place and created_at at 08:00 that day.
     */
    private void serverPlan(String id, int inDays, String status) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, inDays);
        String date = MFunction.getStrDateFromCalendar(day);
        JsonObject o = new JsonObject();
        for (String[] kv : new String[][]{{"id", id}, {"unique_id", "u" + id}, {"company_id", "1"}, {"employee_id", "2"}, {"visit_place", status + " place"},
                {"visit_purpose", "Visit"}, {"start_date", date}, {"end_date", date}, {"status", status}, {"created_at", date + " 08:00:00"}})
            o.addProperty(kv[0], kv[1]);
        server.server().rows("tourplans").add(o);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void serverPlansFallIntoUpcomingPastAndRejectedAndOnlyPendingOnesChange() throws Exception {
        serverPlan("80", 2, "Approved");
        serverPlan("81", -3, "Pending");
        serverPlan("82", 6, "Rejected");
        Session.login(server);
        ActivityTourPlanList list = Session.start(ActivityTourPlanList.class, Session.tapTile(R.string.menu_tour_plans));
        // The three lists use the same ids as the leave list.
        RecyclerView upcoming = list.findViewById(R.id.rvLeave), past = list.findViewById(R.id.rvLeave1), rejected = list.findViewById(R.id.rvLeave2);
        server.idleUntil(() -> upcoming.getAdapter() != null && upcoming.getAdapter().getItemCount() == 1 && past.getAdapter().getItemCount() == 1
                && rejected.getAdapter().getItemCount() == 1, 10000);
        Session.tap(Session.shown(upcoming, 0).itemView.findViewById(R.id.tvTitle));
        ActivityTourPlanDetail detail = Session.next(list, ActivityTourPlanDetail.class);
        // An approved plan hides its update button.
        assertEquals(View.GONE, detail.findViewById(R.id.fabUpdate).getVisibility());
        // Idle first so the toolbar menu is built before its delete item is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_delete).isVisible());

        // a role that may update tour plans but not delete them edits the pending one
        JsonObject grants = new JsonObject();
        // tourplan-delete set to "0" takes away delete only; the edit below must still work.
        grants.addProperty("tourplan-delete", "0");
        PermissionHandler.saveOrUpdatePermissions(grants);
        // The pending plan was dated three days ago, so it sits in the past list.
        Session.tap(Session.shown(past, 0).itemView.findViewById(R.id.tvTitle));
        ActivityTourPlanDetail pending = Session.next(list, ActivityTourPlanDetail.class);
        Session.tap(pending.findViewById(R.id.fabUpdate));
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.etPlace)).setText("Butwal");
        Session.tap(edit.getButton(DialogInterface.BUTTON_POSITIVE));
        Session.awaitServerRow(server, "tourplans", "visit_place", "Butwal");
        // The success toast appears only after the server confirms the save.
        server.idleUntil(() -> pending.getString(R.string.text_tour_plan_update_success).equals(ShadowToast.getTextOfLatestToast()), 10000);

        // with the server gone the next edit fails: the screen says so and still shows the saved place
        server.server().stop();
        Session.tap(pending.findViewById(R.id.fabUpdate));
        edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.etPlace)).setText("Dharan");
        Session.tap(edit.getButton(DialogInterface.BUTTON_POSITIVE));
        server.idleUntil(() -> pending.getString(R.string.text_could_not_update_tour_plan).equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The label's colon and spaces are stripped before comparing with the saved place.
        assertEquals("Butwal", ((TextView) pending.findViewById(R.id.tvVisitPlaceVal)).getText().toString().replace(":", "").trim());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void tourPlanIsAddedListedEditedAndDeleted() throws Exception {
        Session.login(server);
        ActivityTourPlanList list = Session.start(ActivityTourPlanList.class, Session.tapTile(R.string.menu_tour_plans));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3)); // the add button ignores taps in the first 2 s of uptime
        list.findViewById(R.id.fabAdd).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

        Calendar day = Calendar.getInstance();
        // Five days ahead so the new plan lands in the upcoming list.
        day.add(Calendar.DATE, 5);
        dialog.findViewById(R.id.etStartDate).performClick();
        Session.pickDate(list, "DatepickerdialogStart", day);
        // without a place the dialog stays open
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only the place is missing, so it carries the error.
        assertNotNull(((EditText) dialog.findViewById(R.id.etPlace)).getError());
        ((EditText) dialog.findViewById(R.id.etPlace)).setText("Pokhara");
        ((EditText) dialog.findViewById(R.id.etPurpose)).setText("Dealer meet");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Session.awaitServerRow(server, "tourplans", "visit_place", "Pokhara");
        RecyclerView upcoming = list.findViewById(R.id.rvLeave);
        // sync_flag on the local record shows the app marked it as sent.
        server.idleUntil(() -> upcoming.getAdapter().getItemCount() == 1 && TourPlan.listAll(TourPlan.class).get(0).sync_flag, 10000);
        Session.tap(Session.shown(upcoming, 0).itemView.findViewById(R.id.tvTitle));
        ActivityTourPlanDetail detail = Session.next(list, ActivityTourPlanDetail.class);
        assertEquals("Pokhara", ((TextView) detail.findViewById(R.id.tvVisitPlaceVal)).getText().toString().replace(":", "").trim());

        detail.findViewById(R.id.fabUpdate).performClick();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.etPlace)).setText("Butwal");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Session.awaitServerRow(server, "tourplans", "visit_place", "Butwal");
        // Still one row: the edit changed the plan instead of adding another.
        assertEquals(1, server.server().rows("tourplans").size());

        // Delete is a toolbar menu item, clicked through the activity's shadow.
        shadowOf(detail).clickMenuItem(R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming removes the server row and closes the detail screen.
        server.idleUntil(() -> server.server().rows("tourplans").isEmpty() && detail.isFinishing(), 10000);
    }
}
