package com.cysario.delta_sales_app.attendance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.attendance.ActivityAttendance;
import com.cysario.delta_sales_app.orm.Attendance;
import com.cysario.delta_sales_app.parties.SessionHelper;
import com.cysario.delta_sales_app.testing.StubServerRule;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The attendance list: a day's check-in and check-out shown as one row, and the local records sent
 * to the server by the sync action.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceJobsTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private static void saveLocal(String checkType, String time) throws Exception {
        String today = MFunction.getCurrentDate();
        JsonObject o = new JsonObject();
        o.addProperty("unique_id", MFunction.getUID());
        o.addProperty("company_id", "1");
        o.addProperty("employee_id", "2");
        o.addProperty("check_type", checkType);
        o.addProperty("check_datetime", today + " " + time);
        o.addProperty("adate", today);
        o.addProperty("atime", time);
        o.addProperty("created_at", today + " " + time);
        Attendance a = new Attendance(o);
        a.sync_flag = false;
        a.save();
    }

    @Test
    public void daysCheckInAndOutShowAsOneRowAndReachTheServer() throws Exception {
        SessionHelper session = new SessionHelper(server);
        session.loginAndSync();
        saveLocal("1", "09:00:00");
        saveLocal("2", "17:00:00");

        ActivityAttendance attendance = Robolectric.buildActivity(ActivityAttendance.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = attendance.findViewById(R.id.rvAttendance);
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        assertEquals(1, adapter.getItemCount());
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(rv, adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        assertEquals("09:00 AM → 05:00 PM", ((TextView) row.itemView.findViewById(R.id.tvCheckinCheckoutTime)).getText().toString());
        assertEquals(String.valueOf(Integer.parseInt(MFunction.getCurrentDate().substring(8))),
                ((TextView) row.itemView.findViewById(R.id.date)).getText().toString());

        shadowOf(attendance).clickMenuItem(R.id.action_sync);
        session.awaitServerRow("attendances", "check_type", "2");
        assertEquals(2, server.server().rows("attendances").size());
    }
}
