/*
 * Robolectric tests for the attendance year list and the attendance calendar, each logged in
 * against the rule's server. Server rows are placed before login so that the first sync pulls them
 * down. Local checks are saved unsynced after login so that they exist only on the device. Each
 * test then opens a screen from the dashboard tile, waits on the main looper for its adapter, and
 * reads the drawn rows or the dialog a tapped cell opens. Two tests switch the "use_nepali_date"
 * preference on and rely on the date table the first sync fills.
 */
package com.cysario.delta_sales_app.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.attendance.ActivityAttendance;
import com.cysario.delta_sales_app.delta_sales_app.attendance.ActivityAttendanceCalendar;
import com.cysario.delta_sales_app.orm.Attendance;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.testing.Session;
import com.cysario.delta_sales_app.testing.StubServerRule;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** The attendance list and calendar, filled from the first sync, local check-ins and the server's holidays and leaves. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceJobsTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Adds a row to the server's table for the given module, filled with company and employee ids.
     * kv holds keys and values alternately, so it needs an even count, and each pair becomes one
     * property.
     */
    private JsonObject serverRow(String module, String... kv) {
        JsonObject o = new JsonObject();
        o.addProperty("company_id", "1");
        o.addProperty("employee_id", "2");
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        server.server().rows(module).add(o);
        return o;
    }

    /**
     * The date and time parts are cut from one "yyyy-MM-dd HH:mm:ss" string. With "…-01-01
     * 09:30:00", adate is "…-01-01" (first ten chars) and atime is "09:30:00" (from index 11).
     */
    private void serverCheck(String type, String datetime) {
        serverRow("attendances", "unique_id", MFunction.getUID(), "check_type", type, "check_datetime", datetime,
                "adate", datetime.substring(0, 10), "atime", datetime.substring(11), "created_at", datetime);
    }

    /** A check made offline: kept locally, not yet sent. */
    private static void localCheck(String type, String datetime) throws Exception {
        JsonObject o = new JsonObject();
        o.addProperty("unique_id", MFunction.getUID());
        o.addProperty("check_type", type);
        o.addProperty("check_datetime", datetime);
        o.addProperty("adate", datetime.substring(0, 10));
        o.addProperty("created_at", datetime);
        // The row is built from JSON like a synced one, then sync_flag is cleared before saving,
        // so the next sync picks it up as unsent.
        Attendance a = new Attendance(o);
        a.sync_flag = false;
        a.save();
    }

    /** The first sync fills the Nepali-English date table from the app's assets; waits for today's row. */
    private NepaliEngDate nepaliToday() throws InterruptedException {
        // Polls the main looper for up to 20000 ms until today's row appears. The caller receives
        // the row itself, so a test can read its Nepali fields or delete it.
        server.idleUntil(() -> NepaliEngDate.Today() != null, 20000);
        return NepaliEngDate.Today();
    }

    /**
     * Cast to TextView, so each id passed must name a TextView inside v.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void yearListShowsSyncedAndLocalDaysAndSendsTheLocalOnes() throws Exception {
        // Two checks on January 1st come from the server and two for today are stored only
        // locally. The list therefore groups them into two day rows: today's first, then
        // January's.
        String year = MFunction.getCurrentYear(), today = MFunction.getCurrentDate();
        serverCheck("1", year + "-01-01 09:30:00");
        serverCheck("2", year + "-01-01 18:00:00");
        Session.login(server);
        nepaliToday();
        localCheck("1", today + " 09:00:00");
        localCheck("2", today + " 17:00:00");

        ActivityAttendance list = Session.start(ActivityAttendance.class, Session.tapTile(R.string.menu_attendance));
        RecyclerView rv = list.findViewById(R.id.rvAttendance);
        // The adapter is set asynchronously; waiting for two items makes sure both days are loaded
        // before rows are read.
        server.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2, 10000);
        RecyclerView.ViewHolder first = Session.row(rv, 0), second = Session.row(rv, 1);
        // Check type "1" fills the left time and "2" the right one, so a 09:00/17:00 pair reads
        // "09:00 AM → 05:00 PM".
        assertEquals("09:00 AM → 05:00 PM", text(first.itemView, R.id.tvCheckinCheckoutTime));
        // The day cell shows the day without a leading zero: a date ending "-07" is expected as
        // "7".
        assertEquals(String.valueOf(Integer.parseInt(today.substring(8))), text(first.itemView, R.id.date));
        assertEquals("09:30 AM → 06:00 PM", text(second.itemView, R.id.tvCheckinCheckoutTime));
        assertEquals("Jan", text(second.itemView, R.id.month));

        // sync: the local checks reach the server, the table is rebuilt from its reply and the list is drawn again
        RecyclerView.Adapter<?> before = rv.getAdapter();
        // The sync is started through the menu item; a new adapter instance is the sign that the
        // list was redrawn.
        shadowOf(list).clickMenuItem(R.id.action_sync);
        server.idleUntil(() -> rv.getAdapter() != before, 10000);
        // Four rows means the two server checks plus the two local ones now uploaded. The local
        // table holds the same four, rebuilt from the reply, and none is left unsynced.
        assertEquals(4, server.server().rows("attendances").size());
        assertEquals(4, Attendance.count(Attendance.class));
        assertTrue(Attendance.getUnsincedData(true).isEmpty());
        // Still two rows, because the four checks fall on the same two days.
        assertEquals(2, rv.getAdapter().getItemCount());

        // a check stored since: pulled down, the list is loaded again and shows its day
        localCheck("1", year + (today.endsWith("-01-02") ? "-01-03" : "-01-02") + " 09:15:00");
        // Dragging the list down triggers its reload, which is read here without a further wait.
        Session.drag(rv, 300);
        assertEquals(3, rv.getAdapter().getItemCount());
    }

    @Test
    public void calendarMarksPresentDaysHolidaysAndApprovedLeaves() throws Exception {
        Calendar month = Calendar.getInstance();
        // Keeps "yyyy-MM-" of today, so appending "03" gives the 3rd of this month for the
        // holiday.
        String ym = MFunction.getCurrentDate().substring(0, 8);
        serverRow("holidays", "id", "7", "name", "Founders Day", "description", "Office closed", "start_date", ym + "03", "end_date", ym + "03");
        serverRow("leaves", "id", "8", "leavetype", "1", "leave_desc", "Fever", "start_date", ym + "05", "end_date", ym + "05", "status", "Approved");
        Session.login(server);
        localCheck("1", ym + "07 09:00:00");

        ActivityAttendanceCalendar cal = Session.start(ActivityAttendanceCalendar.class, Session.tapTile(R.string.menu_attendance_calendar));
        shadowOf(cal).clickMenuItem(R.id.action_sync);
        // The calendar clears the "cal_sync" preference when its sync is done, and the test waits
        // for that before reading the grid.
        server.idleUntil(() -> !SharedPreManager.getBoolean("cal_sync", cal), 10000);

        RecyclerView grid = cal.findViewById(R.id.calendar);
        month.set(Calendar.DAY_OF_MONTH, 1);
        // The grid starts with one blank cell per weekday before the 1st. If the 1st is a
        // Wednesday, DAY_OF_WEEK is 4 and lead is 3, so day 3 sits at index 3 + 3 - 1 = 5.
        int lead = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        // Each entry is day, expected event label and expected title in the dialog. The present
        // day has no check-out, so its time range ends in the blank placeholder.
        String[][] days = {{"3", "Holiday", "Founders Day"}, {"5", "Leave", "Sick Leave"}, {"7", "Present", "09:00 AM → __:__:__ __"}};
        for (String[] d : days) {
            RecyclerView.ViewHolder cell = Session.row(grid, lead + Integer.parseInt(d[0]) - 1);
            assertEquals(d[0], text(cell.itemView, R.id.tv_date));
            cell.itemView.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(d[1], ((TextView) dialog.findViewById(R.id.tvEventVal)).getText().toString());
            assertEquals(d[2], ((TextView) dialog.findViewById(R.id.tvTitleVal)).getText().toString());
            // Each dialog is dismissed so that the next tap's dialog is the latest one.
            dialog.dismiss();
        }
    }

    @Test
    public void nepaliSettingShowsNepaliMonthsOnTheCalendarAndTheList() throws Exception {
        Session.login(server);
        NepaliEngDate t = nepaliToday();
        // Today's Nepali date with its last two chars replaced by "01" names the first of the
        // Nepali month. That day's weekday minus one gives the blank leading cells; a weekday of
        // "3" gives lead 2, so day 10 sits at index 11.
        int lead = Integer.parseInt(NepaliEngDate.findByNepDate(t.getNepDate().substring(0, 8) + "01").getDayOfWeek()) - 1;
        localCheck("1", MFunction.getCurrentDate() + " 09:00:00");
        // The preference is set before the calendar starts, so the screen reads it when it builds
        // its first month.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("use_nepali_date", true).apply();

        ActivityAttendanceCalendar cal = Session.start(ActivityAttendanceCalendar.class, Session.tapTile(R.string.menu_attendance_calendar));
        RecyclerView grid = cal.findViewById(R.id.calendar);
        server.idleUntil(() -> grid.getAdapter() != null, 10000);
        // The month is stored 1-based and the string array is 0-based, so month "1" picks element
        // 0.
        int month = Integer.parseInt(t.getMonth()) - 1;
        assertEquals(cal.getResources().getStringArray(R.array.nepali_calendar_months)[month] + " " + t.getYear(),
                ((TextView) cal.findViewById(R.id.tvMonth)).getText().toString());
        RecyclerView.ViewHolder today = Session.row(grid, lead + Integer.parseInt(t.getDayOfMonth()) - 1);
        assertEquals(t.getDayOfMonth(), text(today.itemView, R.id.tv_date));
        today.itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(t.getNepDate(), ((TextView) dialog.findViewById(R.id.tvDateVal)).getText().toString());
        assertEquals("Present", ((TextView) dialog.findViewById(R.id.tvEventVal)).getText().toString());
        dialog.dismiss();

        // the calendar's toggle opens the year's list, dated in the Nepali calendar too
        shadowOf(cal).clickMenuItem(R.id.action_toggle_view);
        // The toggle opens the list as the next activity, and the same preference dates its rows
        // in Nepali.
        ActivityAttendance list = Session.next(cal, ActivityAttendance.class);
        RecyclerView rv = list.findViewById(R.id.rvAttendance);
        server.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1, 10000);
        RecyclerView.ViewHolder row = Session.row(rv, 0);
        assertEquals(t.getDayOfMonth(), text(row.itemView, R.id.date));
        // The list row uses the short month names array, indexed the same way as the calendar
        // header.
        assertEquals(cal.getResources().getStringArray(R.array.nepali_calendar_months_short)[month], text(row.itemView, R.id.month));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void nepaliCalendarOpensWhenTheDateTableHasNoRowForToday() throws Exception {
        Session.login(server);
        // the date table's range ends before today
        nepaliToday().delete();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("use_nepali_date", true).apply();

        ActivityAttendanceCalendar cal = Session.start(ActivityAttendanceCalendar.class, Session.tapTile(R.string.menu_attendance_calendar));
        RecyclerView grid = cal.findViewById(R.id.calendar);
        server.idleUntil(() -> grid.getAdapter() != null, 10000);
        // The grid loads but stays empty, and the next-month button is still enabled.
        assertEquals(0, grid.getAdapter().getItemCount());
        assertTrue(cal.findViewById(R.id.btnNext).isEnabled());
    }
}
