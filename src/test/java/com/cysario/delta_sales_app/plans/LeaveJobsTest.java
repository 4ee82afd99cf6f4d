package com.cysario.delta_sales_app.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.leaves.ActivityLeaveDetail;
import com.cysario.delta_sales_app.delta_sales_app.leaves.ActivityLeaveList;
import com.cysario.delta_sales_app.orm.Leave;
import com.cysario.delta_sales_app.parties.SessionHelper;
import com.cysario.delta_sales_app.testing.StubServerRule;
import com.cysario.delta_sales_app.utility.MFunction;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** A leave requested on the list's dialog, shown as upcoming, opened, edited and deleted while pending. */
@RunWith(RobolectricTestRunner.class)
public class LeaveJobsTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void leaveIsRequestedListedEditedAndDeleted() throws Exception {
        SessionHelper session = PlansSession.login(server);
        server.idleUntil(() -> !MFunction.getMyPrefVal("leave_types", RuntimeEnvironment.getApplication()).isEmpty(), 20000);
        ActivityLeaveList list = Robolectric.buildActivity(ActivityLeaveList.class).setup().get();
        server.idleUntil(() -> true, 1000);
        list.findViewById(R.id.fabAdd).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

        // submit without dates: the dialog stays open and marks the start date
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(((EditText) dialog.findViewById(R.id.etStartDate)).getError());

        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 3);
        dialog.findViewById(R.id.etStartDate).performClick();
        list.onDateSet(null, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        ((Spinner) dialog.findViewById(R.id.spinLeaveType)).setSelection(1);
        ((EditText) dialog.findViewById(R.id.etRemark)).setText("Family function");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        session.awaitServerRow("leaves", "leave_desc", "Family function");
        assertEquals("2", server.server().rows("leaves").get(0).get("leavetype").getAsString());
        RecyclerView upcoming = list.findViewById(R.id.rvLeave);
        server.idleUntil(() -> upcoming.getAdapter().getItemCount() == 1 && Leave.listAll(Leave.class).get(0).sync_flag, 10000);

        upcoming.measure(0, 0);
        upcoming.layout(0, 0, 1080, 2000);
        upcoming.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_view2).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        ActivityLeaveDetail detail = Robolectric.buildActivity(ActivityLeaveDetail.class, open).setup().get();
        assertTrue(((TextView) detail.findViewById(R.id.tvDescVal)).getText().toString().contains("Family function"));

        detail.findViewById(R.id.fabActionLeave).performClick();
        detail.findViewById(R.id.fabUpdateLeave).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.etRemark)).setText("Family wedding");
        ((AlertDialog) edit).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        session.awaitServerRow("leaves", "leave_desc", "Family wedding");
        assertEquals(1, server.server().rows("leaves").size());

        detail.findViewById(R.id.fabActionLeave).performClick();
        detail.findViewById(R.id.fabCancelLeave).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        server.idleUntil(() -> server.server().rows("leaves").isEmpty() && detail.isFinishing(), 10000);
        assertEquals(0, Leave.count(Leave.class));
    }
}
