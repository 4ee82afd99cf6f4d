package com.cysario.delta_sales_app.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.tour_plans.ActivityTourPlanDetail;
import com.cysario.delta_sales_app.delta_sales_app.tour_plans.ActivityTourPlanList;
import com.cysario.delta_sales_app.orm.TourPlan;
import com.cysario.delta_sales_app.parties.SessionHelper;
import com.cysario.delta_sales_app.testing.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** A tour plan added on the list's dialog, listed as upcoming, opened, edited and deleted while pending. */
@RunWith(RobolectricTestRunner.class)
public class TourPlanJobsTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void tourPlanIsAddedListedEditedAndDeleted() throws Exception {
        SessionHelper session = PlansSession.login(server);
        ActivityTourPlanList list = Robolectric.buildActivity(ActivityTourPlanList.class).setup().get();
        server.idleUntil(() -> true, 1000);
        list.findViewById(R.id.fabAdd).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 5);
        dialog.findViewById(R.id.etStartDate).performClick();
        list.onDateSet(null, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // without a place the dialog stays open
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(((EditText) dialog.findViewById(R.id.etPlace)).getError());
        ((EditText) dialog.findViewById(R.id.etPlace)).setText("Pokhara");
        ((EditText) dialog.findViewById(R.id.etPurpose)).setText("Dealer meet");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        session.awaitServerRow("tourplans", "visit_place", "Pokhara");
        RecyclerView upcoming = list.findViewById(R.id.rvLeave);
        server.idleUntil(() -> upcoming.getAdapter().getItemCount() == 1 && TourPlan.listAll(TourPlan.class).get(0).sync_flag, 10000);
        upcoming.measure(0, 0);
        upcoming.layout(0, 0, 1080, 2000);
        upcoming.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cvLeave).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        ActivityTourPlanDetail detail = Robolectric.buildActivity(ActivityTourPlanDetail.class, open).setup().get();
        assertEquals("Pokhara", ((TextView) detail.findViewById(R.id.tvVisitPlaceVal)).getText().toString().replace(":", "").trim());

        detail.findViewById(R.id.fabUpdate).performClick();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.etPlace)).setText("Butwal");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        session.awaitServerRow("tourplans", "visit_place", "Butwal");
        assertEquals(1, server.server().rows("tourplans").size());

        shadowOf(detail).clickMenuItem(R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        server.idleUntil(() -> server.server().rows("tourplans").isEmpty() && detail.isFinishing(), 10000);
    }
}
