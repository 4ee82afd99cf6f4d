/*
 * Robolectric tests follow an employee's own leaves against a stub server. serverLeave seeds rows
 * dated a number of days from today, and the list screen is read through three lists: upcoming,
 * past and rejected. Requests go through the add dialog and are confirmed by waiting for a
 * matching server row and for the local Leave record's sync_flag, before the detail screen is
 * opened, edited and deleted. drawn renders the whole window to a bitmap so the detail screen's
 * action button can be checked by pixel colour, and one test drives the list's lifecycle by hand
 * through an ActivityController.
 */
package com.cysario.delta_sales_app.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.leaves.ActivityLeaveDetail;
import com.cysario.delta_sales_app.delta_sales_app.leaves.ActivityLeaveList;
import com.cysario.delta_sales_app.orm.Leave;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.testing.Session;
import com.cysario.delta_sales_app.testing.StubServerRule;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

/** Leaves: requested on the list's dialog, listed by date and status, opened, edited and deleted while pending. */
@RunWith(RobolectricTestRunner.class)
public class LeaveJobsTest {

    /**
     * A new stub server for each test, holding the "leaves" table the screens read and write.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Builds one leave for employee "2" dated today plus inDays, e.g. -6 is six days ago, with
     * "<status> leave" as its description and created_at at 08:00 that day, adds it to the server
     * and returns it.
     */
    private JsonObject serverLeave(String id, int inDays, String status) {
        Calendar day = Calendar.getInstance();
        // Calendar.add carries into the month and year, so large offsets still give a valid date.
        day.add(Calendar.DATE, inDays);
        String date = MFunction.getStrDateFromCalendar(day);
        JsonObject o = new JsonObject();
        for (String[] kv : new String[][]{{"id", id}, {"unique_id", "u" + id}, {"company_id", "1"}, {"employee_id", "2"}, {"leavetype", "1"},
                {"leave_desc", status + " leave"}, {"start_date", date}, {"end_date", date}, {"status", status}, {"created_at", date + " 08:00:00"}})
            o.addProperty(kv[0], kv[1]);
        server.server().rows("leaves").add(o);
        return o;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void serverLeavesFallIntoUpcomingPastAndRejectedAndOnlyPendingOnesChange() throws Exception {
        serverLeave("70", 4, "Approved");
        serverLeave("71", -6, "Pending");
        serverLeave("72", 8, "Rejected");
        Session.login(server);
        ActivityLeaveList list = Session.start(ActivityLeaveList.class, Session.tapTile(R.string.menu_leaves));
        RecyclerView upcoming = list.findViewById(R.id.rvLeave), past = list.findViewById(R.id.rvLeave1), rejected = list.findViewById(R.id.rvLeave2);
        // All three lists must hold exactly one row before any is tapped.
        server.idleUntil(() -> upcoming.getAdapter().getItemCount() == 1 && past.getAdapter().getItemCount() == 1
                && rejected.getAdapter().getItemCount() == 1, 10000);
        // the superior's approval shows in the requester's list, and an approved leave offers no edit or delete
        Session.tap(Session.shown(upcoming, 0).itemView.findViewById(R.id.tvTitle));
        ActivityLeaveDetail detail = Session.next(list, ActivityLeaveDetail.class);
        assertEquals("Approved", ((TextView) detail.findViewById(R.id.tvStatusVal)).getText().toString());
        // GONE hides the button that opens edit and delete.
        assertEquals(View.GONE, detail.findViewById(R.id.fabActionLeave).getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void leaveIsRequestedListedEditedAndDeleted() throws Exception {
        Session.login(server);
        // The login sync fills the leave_types preference; the spinner is read from it, and
        // selection 1 below needs at least two entries.
        server.idleUntil(() -> !MFunction.getMyPrefVal("leave_types", RuntimeEnvironment.getApplication()).isEmpty(), 20000);
        ActivityLeaveList list = Session.start(ActivityLeaveList.class, Session.tapTile(R.string.menu_leaves));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3)); // the add button ignores taps in the first 2 s of uptime
        list.findViewById(R.id.fabAdd).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

        // submit without dates: the dialog stays open and marks the start date
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The start date, the first field checked, carries the error.
        assertNotNull(((EditText) dialog.findViewById(R.id.etStartDate)).getError());

        Calendar day = Calendar.getInstance();
        // Three days ahead so the new leave lands in the upcoming list.
        day.add(Calendar.DATE, 3);
        dialog.findViewById(R.id.etStartDate).performClick();
        // The date picker is found by its fragment tag.
        Session.pickDate(list, "DatepickerdialogStart", day);
        ((Spinner) dialog.findViewById(R.id.spinLeaveType)).setSelection(1);
        ((EditText) dialog.findViewById(R.id.etRemark)).setText("Family function");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Session.awaitServerRow(server, "leaves", "leave_desc", "Family function");
        // The table was empty, so index 0 is the new leave; spinner position 1 was sent as
        // leavetype "2".
        assertEquals("2", server.server().rows("leaves").get(0).get("leavetype").getAsString());
        RecyclerView upcoming = list.findViewById(R.id.rvLeave);
        // sync_flag on the local record shows the app marked it as sent after the server accepted
        // it.
        server.idleUntil(() -> upcoming.getAdapter().getItemCount() == 1 && Leave.listAll(Leave.class).get(0).sync_flag, 10000);

        Session.tap(Session.shown(upcoming, 0).itemView.findViewById(R.id.tvTitle));
        ActivityLeaveDetail detail = Session.next(list, ActivityLeaveDetail.class);
        assertTrue(((TextView) detail.findViewById(R.id.tvDescVal)).getText().toString().contains("Family function"));

        // the pending leave's button shows the edit shape before any tap, and again once its menu closes
        View action = detail.findViewById(R.id.fabActionLeave);
        // closed[0] is the centre colour, closed[1] the fill beside the shape, read before any
        // tap.
        int[] closed = drawn(action);
        assertNotEquals("the button shows a shape on its fill", closed[1], closed[0]);
        Session.tap(action);
        // Opening the menu changes the shape at the centre.
        assertNotEquals(closed[0], drawn(action)[0]);
        Session.tap(detail.findViewById(R.id.fabUpdateLeave));
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.etRemark)).setText("Family wedding");
        ((AlertDialog) edit).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Session.awaitServerRow(server, "leaves", "leave_desc", "Family wedding");
        // Still one row: the edit changed the leave instead of adding another.
        assertEquals(1, server.server().rows("leaves").size());
        // Once the edit dialog closes the menu, the centre shows the edit shape again.
        assertEquals(closed[0], drawn(action)[0]);

        Session.tap(action);
        Session.tap(detail.findViewById(R.id.fabCancelLeave));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting removes the server row and closes the detail screen.
        server.idleUntil(() -> server.server().rows("leaves").isEmpty() && detail.isFinishing(), 10000);
        // The local Leave table is emptied too.
        assertEquals(0, Leave.count(Leave.class));
    }

    @Test
    public void nepaliSettingPicksTheLeaveDayOnTheNepaliPicker() throws Exception {
        Session.login(server);
        server.idleUntil(() -> !MFunction.getMyPrefVal("leave_types", RuntimeEnvironment.getApplication()).isEmpty(), 20000);
        // the first sync fills the Nepali-English date table from the app's assets
        server.idleUntil(() -> NepaliEngDate.Today() != null, 20000);
        NepaliEngDate t = NepaliEngDate.Today();
        // The date's first eight characters plus "01" find the first day of the current Nepali
        // month; its day of week minus 1 is the number of cells before day 1, e.g. day of week 3
        // gives 2, and day 15 then sits at cell 2 + 15 - 1 = 16.
        int lead = Integer.parseInt(NepaliEngDate.findByNepDate(t.getNepDate().substring(0, 8) + "01").getDayOfWeek()) - 1;
        // Set before the list opens, so its date field opens the Nepali picker.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("use_nepali_date", true).apply();

        ActivityLeaveList list = Session.start(ActivityLeaveList.class, Session.tapTile(R.string.menu_leaves));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        list.findViewById(R.id.fabAdd).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.etStartDate).performClick();
        // This picker is the platform AlertDialog, not the appcompat one used elsewhere.
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView grid = picker.findViewById(R.id.calendar);
        // The grid's adapter is set after the dialog shows, so rows can't be read right away.
        server.idleUntil(() -> grid.getAdapter() != null, 10000);
        Session.row(grid, lead + Integer.parseInt(t.getDayOfMonth()) - 1).itemView.performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The field shows the picked day as a Nepali date.
        assertEquals(t.getNepDate(), ((EditText) dialog.findViewById(R.id.etStartDate)).getText().toString());

        ((EditText) dialog.findViewById(R.id.etRemark)).setText("Puja at home");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Session.awaitServerRow(server, "leaves", "leave_desc", "Puja at home");
        // The server receives the Gregorian date for that day, so the pick is converted before
        // sending.
        assertEquals(MFunction.getCurrentDate(), server.server().rows("leaves").get(0).get("start_date").getAsString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aLeaveDeletedOnItsDetailScreenLeavesTheListBeneath() throws Exception {
        serverLeave("73", 5, "Pending");
        Session.login(server);
        // An ActivityController lets the test drive the list's pause, stop, restart and resume
        // itself.
        ActivityController<ActivityLeaveList> screen = Robolectric.buildActivity(ActivityLeaveList.class, Session.tapTile(R.string.menu_leaves)).setup();
        ActivityLeaveList list = screen.get();
        RecyclerView upcoming = list.findViewById(R.id.rvLeave);
        server.idleUntil(() -> upcoming.getAdapter().getItemCount() == 1, 10000);

        // the detail screen opens over the list, which pauses and stops beneath it
        Session.tap(Session.shown(upcoming, 0).itemView.findViewById(R.id.tvTitle));
        // Paused before the detail opens and stopped after, as a screen beneath a new one would
        // be.
        screen.pause();
        ActivityLeaveDetail detail = Session.next(list, ActivityLeaveDetail.class);
        screen.stop();
        Session.tap(detail.findViewById(R.id.fabActionLeave));
        Session.tap(detail.findViewById(R.id.fabCancelLeave));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        server.idleUntil(() -> server.server().rows("leaves").isEmpty() && detail.isFinishing(), 10000);

        // Coming back must fetch the list again, which no longer holds the deleted leave.
        screen.restart().resume();
        server.idleUntil(() -> upcoming.getAdapter().getItemCount() == 0, 10000);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aSecondEditStartsFromTheFirstEditsValues() throws Exception {
        // A pending leave six days ahead, so it can be edited.
        serverLeave("74", 6, "Pending");
        Session.login(server);
        server.idleUntil(() -> !MFunction.getMyPrefVal("leave_types", RuntimeEnvironment.getApplication()).isEmpty(), 20000);
        ActivityLeaveList list = Session.start(ActivityLeaveList.class, Session.tapTile(R.string.menu_leaves));
        RecyclerView upcoming = list.findViewById(R.id.rvLeave);
        server.idleUntil(() -> upcoming.getAdapter().getItemCount() == 1, 10000);
        Session.tap(Session.shown(upcoming, 0).itemView.findViewById(R.id.tvTitle));
        ActivityLeaveDetail detail = Session.next(list, ActivityLeaveDetail.class);

        Session.tap(detail.findViewById(R.id.fabActionLeave));
        Session.tap(detail.findViewById(R.id.fabUpdateLeave));
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.etRemark)).setText("Doctor visit");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Session.awaitServerRow(server, "leaves", "leave_desc", "Doctor visit");

        Session.tap(detail.findViewById(R.id.fabActionLeave));
        Session.tap(detail.findViewById(R.id.fabUpdateLeave));
        edit = (AlertDialog) ShadowDialog.getLatestDialog();
        // The second dialog is filled from the first edit's saved values.
        assertEquals("Doctor visit", ((EditText) edit.findViewById(R.id.etRemark)).getText().toString());

        // once the save is confirmed the server goes: the next edit fails, the screen says so and still shows the saved remark
        TextView desc = detail.findViewById(R.id.tvDescVal);
        server.idleUntil(() -> desc.getText().toString().contains("Doctor visit"), 10000);
        // From here every request fails.
        server.server().stop();
        ((EditText) edit.findViewById(R.id.etRemark)).setText("Dental visit");
        Session.tap(edit.getButton(DialogInterface.BUTTON_POSITIVE));
        server.idleUntil(() -> detail.getString(R.string.api_server_error).equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The failed edit leaves the shown description at the last saved value.
        assertTrue(desc.getText().toString().contains("Doctor visit"));
    }

    /** The screen drawn: the colour at the button's middle and on its fill beside the shape. */
    private static int[] drawn(View fab) {
        // Runs pending main-thread work so layout and the button's state are settled before
        // drawing.
        shadowOf(Looper.getMainLooper()).idle();
        View root = fab.getRootView();
        // One bitmap the size of the whole window, so positions from getLocationInWindow map
        // straight onto it.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        int[] at = new int[2];
        fab.getLocationInWindow(at);
        int x = at[0] + fab.getWidth() / 2, y = at[1] + fab.getHeight() / 2;
        // The second point is 3/8 of the height above centre, e.g. 21 px on a 56 px button, still
        // on its fill but off the shape.
        return new int[]{shot.getPixel(x, y), shot.getPixel(x, y - fab.getHeight() * 3 / 8)};
    }
}
