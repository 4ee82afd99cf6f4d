package com.cysario.delta_sales_app.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.ActivityEmployeeListDialog;
import com.cysario.delta_sales_app.delta_sales_app.activities.ActivityTaskAdd;
import com.cysario.delta_sales_app.delta_sales_app.activities.ActivityTaskList;
import com.cysario.delta_sales_app.detail_module.DetailActivity;
import com.cysario.delta_sales_app.orm.Activities;
import com.cysario.delta_sales_app.parties.SessionHelper;
import com.cysario.delta_sales_app.testing.StubServerRule;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Tasks (legacy activities) through the real screens: add with type, priority, assignee, party and date; list; detail; edit; delete. */
@RunWith(RobolectricTestRunner.class)
public class TasksJobsTest {

    @Rule
    public StubServerRule server = new StubServerRule();
    private SessionHelper session;

    @Before
    public void login() throws InterruptedException {
        session = new SessionHelper(server);
        session.loginAndSync();
    }

    private ActivityTaskAdd openAdd() throws InterruptedException {
        ActivityTaskList list = Robolectric.buildActivity(ActivityTaskList.class).setup().get();
        list.findViewById(R.id.fab_new_task).performClick();
        ActivityTaskAdd add = Screens.next(list, ActivityTaskAdd.class);
        Spinner types = add.findViewById(R.id.spinTypes), priorities = add.findViewById(R.id.spinPriority);
        server.idleUntil(() -> types.getCount() == 2 && priorities.getCount() == 2, 10000);
        return add;
    }

    @Test
    public void taskIsAddedListedOpenedEditedAndDeleted() throws InterruptedException {
        ActivityTaskAdd add = openAdd();
        ((Spinner) add.findViewById(R.id.spinTypes)).setSelection(1);
        ((Spinner) add.findViewById(R.id.spinPriority)).setSelection(0);
        ((EditText) add.findViewById(R.id.et_title)).setText("Demo the new range");
        ((EditText) add.findViewById(R.id.tvDuration)).setText("30");
        add.findViewById(R.id.tvAssignedToVal).performClick();
        Screens.pickRow(add, ActivityEmployeeListDialog.class, R.id.rvClients, 0);
        String assignee = ((TextView) add.findViewById(R.id.tvAssignedToVal)).getText().toString();
        add.findViewById(R.id.tvPartyName).performClick();
        Screens.pickParty(add, "Lakeside Mart");
        add.findViewById(R.id.btnAddTask).performClick();
        assertTrue(add.isFinishing());

        session.awaitServerRow("tasks", "title", "Demo the new range");
        JsonObject row = server.server().rows("tasks").get(0);
        assertEquals("2", row.get("type").getAsString());
        assertEquals("1", row.get("priority").getAsString());
        assertFalse(row.get("assigned_to").getAsString().isEmpty());
        server.idleUntil(() -> Activities.listAll(Activities.class).get(0).sync_flag, 10000);

        ActivityTaskList list = Robolectric.buildActivity(ActivityTaskList.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.activities_recycler);
        server.idleUntil(() -> rv.getAdapter().getItemCount() > 0, 10000);
        RecyclerView.ViewHolder item = Screens.row(rv, rv.getAdapter().getItemCount() - 1);
        assertEquals("Demo the new range", ((TextView) item.itemView.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(assignee, ((TextView) item.itemView.findViewById(R.id.tvAssignedTo)).getText().toString());
        item.itemView.findViewById(R.id.clRvBody).performClick();
        DetailActivity detail = Screens.next(list, DetailActivity.class);

        detail.findViewById(R.id.fab_edit_task).performClick();
        ActivityTaskAdd edit = Screens.next(detail, ActivityTaskAdd.class);
        ((EditText) edit.findViewById(R.id.et_title)).setText("Demo done");
        edit.findViewById(R.id.btnAddTask).performClick();
        session.awaitServerRow("tasks", "title", "Demo done");
        assertEquals(1, server.server().rows("tasks").size());

        DetailActivity again = Robolectric.buildActivity(DetailActivity.class, detail.getIntent()).setup().get();
        shadowOf(again).clickMenuItem(R.id.action_delete);
        Screens.confirmDialog();
        server.idleUntil(again::isFinishing, 10000);
        assertTrue(server.server().rows("tasks").isEmpty());
    }

    @Test
    public void titleAndDurationAreRequired() throws InterruptedException {
        ActivityTaskAdd add = openAdd();
        add.findViewById(R.id.btnAddTask).performClick();
        assertNotNull(((EditText) add.findViewById(R.id.et_title)).getError());
        ((EditText) add.findViewById(R.id.et_title)).setText("Call back");
        add.findViewById(R.id.btnAddTask).performClick();
        assertNotNull(((EditText) add.findViewById(R.id.tvDuration)).getError());
        assertFalse(add.isFinishing());
        assertEquals(0, Activities.count(Activities.class));
    }
}
