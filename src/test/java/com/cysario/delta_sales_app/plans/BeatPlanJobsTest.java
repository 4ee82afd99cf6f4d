package com.cysario.delta_sales_app.plans;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.beatplans.ActivityAddBeatPlan;
import com.cysario.delta_sales_app.delta_sales_app.beatplans.ActivityBeatplan;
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

/** A beat plan made for tomorrow from a beat's parties reaches the server, and the day's plan lists those parties. */
@RunWith(RobolectricTestRunner.class)
public class BeatPlanJobsTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private ActivityBeatplan openDay(String day) throws InterruptedException {
        Bundle bundle = new Bundle();
        bundle.putString("date", day);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityBeatplan.class).putExtra("bundle", bundle);
        ActivityBeatplan plan = Robolectric.buildActivity(ActivityBeatplan.class, intent).setup().get();
        server.idleUntil(() -> ((RecyclerView) plan.findViewById(R.id.rvClients)).getAdapter() != null, 10000);
        return plan;
    }

    @Test
    public void planForADateWithABeatsPartiesIsSavedAndListed() throws Exception {
        SessionHelper session = PlansSession.login(server);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        String day = MFunction.getStrDateFromCalendar(tomorrow);

        ActivityBeatplan plan = openDay(day);
        plan.findViewById(R.id.btnAdd).performClick();
        plan.findViewById(R.id.fab_plan).performClick();
        Intent next = shadowOf(plan).getNextStartedActivity();
        assertEquals(ActivityAddBeatPlan.class.getName(), next.getComponent().getClassName());
        ActivityAddBeatPlan add = Robolectric.buildActivity(ActivityAddBeatPlan.class, next).setup().get();
        server.idleUntil(() -> add.findViewById(R.id.btnAdd).isShown(), 10000);

        // no party picked yet: the plan is refused
        ((EditText) add.findViewById(R.id.etTitle)).setText("New Road round");
        add.findViewById(R.id.btnAdd).performClick();
        assertEquals(false, add.isFinishing());

        add.findViewById(R.id.tvParty).performClick();
        AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
        ExpandableListView beats = pick.findViewById(R.id.gridBeats);
        ExpandableListAdapter groups = beats.getExpandableListAdapter();
        for (int i = 0; i < groups.getGroupCount(); i++) {
            CheckBox beat = groups.getGroupView(i, false, null, beats).findViewById(R.id.checkbox);
            if (beat.getText().toString().equals("New Road")) beat.setChecked(true);
        }
        pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(true, ((TextView) add.findViewById(R.id.tvParty)).getText().toString().startsWith("Annapurna Electronics,"));
        add.findViewById(R.id.btnAdd).performClick();

        session.awaitServerRow("beatplans", "plandate", day);
        assertEquals("1,2", server.server().rows("beatplans").stream().filter(p -> day.equals(p.get("plandate").getAsString()))
                .findFirst().get().get("client_id").getAsString());
        RecyclerView parties = openDay(day).findViewById(R.id.rvClients);
        assertEquals(2, parties.getAdapter().getItemCount());
    }
}
