/*
 * Drives the task screens, reached from the dashboard's tasks tile, against the stub server with a
 * session logged in before each test. The server already holds one task and three employees, and
 * it offers two task types and two priorities. openAdd is shared by most tests: it opens the list,
 * taps new, and waits for both spinners to load. The main test adds a task, filters the list down
 * to it, opens its detail, edits and completes it, and then deletes it, checking the server's rows
 * at each step. The others check that an edit made from an offline list keeps the task's unique
 * id, that the assignee picker loads and searches server employees, and that title and duration
 * are required. The network helper switches Robolectric's active network on and off for the
 * offline case.
 */
package com.cysario.delta_sales_app.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.ActivityEmployeeListDialog;
import com.cysario.delta_sales_app.delta_sales_app.activities.ActivityActivitiesFilter;
import com.cysario.delta_sales_app.delta_sales_app.activities.ActivityTaskAdd;
import com.cysario.delta_sales_app.delta_sales_app.activities.ActivityTaskList;
import com.cysario.delta_sales_app.detail_module.DetailActivity;
import com.cysario.delta_sales_app.orm.Activities;
import com.cysario.delta_sales_app.orm.Employee;
import com.cysario.delta_sales_app.orm.Preferences;
import com.cysario.delta_sales_app.testing.Session;
import com.cysario.delta_sales_app.testing.StubServerRule;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Tasks (legacy activities) from their dashboard tile through the real screens: add with type, priority, assignee, party and date; list; detail; edit and complete; delete. */
@RunWith(RobolectricTestRunner.class)
public class TasksJobsTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void login() throws InterruptedException {
        Session.login(server);
    }

    /**
     * Returns the add form only once both spinners hold the server's two entries, so selections
     * made by callers land on loaded items.
     */
    private ActivityTaskAdd openAdd() throws InterruptedException {
        ActivityTaskList list = Session.start(ActivityTaskList.class, Session.tapTile(R.string.menu_tasks));
        list.findViewById(R.id.fab_new_task).performClick();
        ActivityTaskAdd add = Session.next(list, ActivityTaskAdd.class);
        Spinner types = add.findViewById(R.id.spinTypes), priorities = add.findViewById(R.id.spinPriority);
        server.idleUntil(() -> types.getCount() == 2 && priorities.getCount() == 2, 10000);
        return add;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void taskIsAddedListedOpenedEditedAndDeleted() throws InterruptedException {
        ActivityTaskAdd add = openAdd();
        ((Spinner) add.findViewById(R.id.spinTypes)).setSelection(1);
        ((Spinner) add.findViewById(R.id.spinPriority)).setSelection(0);
        ((EditText) add.findViewById(R.id.et_title)).setText("Demo the new range");
        ((EditText) add.findViewById(R.id.tvDuration)).setText("30");
        add.findViewById(R.id.tvAssignedToVal).performClick();
        // Row 2 of the employee picker is the third employee, expected to be "Sita Rai" with id
        // "3".
        Session.pickRow(add, ActivityEmployeeListDialog.class, R.id.rvClients, 2);
        String assignee = ((TextView) add.findViewById(R.id.tvAssignedToVal)).getText().toString();
        add.findViewById(R.id.tvPartyName).performClick();
        Session.pickParty(add, "Lakeside Mart");
        Session.reach(add.findViewById(R.id.btnAddTask));
        Session.tap(add.findViewById(R.id.btnAddTask));
        // The form finishes only after the save has been handled, so the wait stops before any
        // server checks run.
        server.idleUntil(add::isFinishing, 10000);

        Session.awaitServerRow(server, "tasks", "title", "Demo the new range");
        // Index 1 is read because the server already held one task, so the new task is the second
        // row.
        JsonObject row = server.server().rows("tasks").get(1);
        assertEquals("2", row.get("type").getAsString());
        assertEquals("1", row.get("priority").getAsString());
        assertEquals("Sita Rai", assignee);
        assertEquals("3", row.get("assigned_to").getAsString());
        // The new task must be marked synced locally before the list is reopened.
        server.idleUntil(() -> Activities.find(Activities.class, "title = ?", "Demo the new range").get(0).sync_flag, 10000);

        ActivityTaskList all = Session.next(add, ActivityTaskList.class);
        RecyclerView allRows = all.findViewById(R.id.activities_recycler);
        // The list shows the task the server already held plus the new one.
        server.idleUntil(() -> allRows.getAdapter().getItemCount() == 2, 10000);
        shadowOf(all).clickMenuItem(R.id.action_filter);
        ActivityActivitiesFilter filter = Session.next(all, ActivityActivitiesFilter.class);
        // Filter category row 2 is tapped to open the list of type values.
        Session.row(filter.findViewById(R.id.filterRV), 2).itemView.performClick();
        RecyclerView types = filter.findViewById(R.id.filterValuesRV);
        for (int i = 0; i < types.getAdapter().getItemCount(); i++) {
            CheckBox type = Session.row(types, i).itemView.findViewById(R.id.value);
            String name = type.getText().toString();
            // Each type box except "All" is clicked only when its state differs from the wanted
            // one, leaving "Meeting" alone checked. For example, an unchecked "Meeting" gives
            // false != true and is clicked, while a checked "Meeting" is left alone.
            if (!name.equals("All") && type.isChecked() != name.equals("Meeting")) type.performClick();
        }
        filter.findViewById(R.id.applyB).performClick();
        ActivityTaskList list = Session.next(filter, ActivityTaskList.class);
        RecyclerView rv = list.findViewById(R.id.activities_recycler);
        // After filtering only the new task remains.
        server.idleUntil(() -> rv.getAdapter().getItemCount() == 1, 10000);
        RecyclerView.ViewHolder item = Session.shown(rv, 0);
        assertEquals("Demo the new range", ((TextView) item.itemView.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(assignee, ((TextView) item.itemView.findViewById(R.id.tvAssignedTo)).getText().toString());
        Session.tap(item.itemView.findViewById(R.id.tvTitle));
        // Tapping the title opens the task's detail screen.
        DetailActivity detail = Session.next(list, DetailActivity.class);

        detail.findViewById(R.id.fab_edit_task).performClick();
        ActivityTaskAdd edit = Session.next(detail, ActivityTaskAdd.class);
        ((EditText) edit.findViewById(R.id.et_title)).setText("Demo done");
        ((CheckBox) edit.findViewById(R.id.cbIsCompleted)).setChecked(true);
        edit.findViewById(R.id.btnAddTask).performClick();
        Session.awaitServerRow(server, "tasks", "title", "Demo done");
        // Still two rows, so the edit updated the task rather than adding one.
        assertEquals(2, server.server().rows("tasks").size());
        // Marking the task complete stamps completion_datetime, which must begin with today's date
        // as MFunction formats it.
        assertTrue(server.server().rows("tasks").get(1).get("completion_datetime").getAsString().startsWith(MFunction.getCurrentDate()));

        // A fresh detail screen is started from the same intent, so the delete runs on a newly
        // created screen.
        DetailActivity again = Session.start(DetailActivity.class, detail.getIntent());
        shadowOf(again).clickMenuItem(R.id.action_delete);
        Session.confirmDialog();
        server.idleUntil(again::isFinishing, 10000);
        // The delete leaves only the task the server held at the start.
        assertEquals(1, server.server().rows("tasks").size());
    }


    /** A task edited from the list loaded offline (from the phone's own table) keeps its unique id, in that table and on the server. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void editedTaskKeepsItsUniqueId() throws InterruptedException {
        Preferences.filtersAcitivity.clear(); // a new app process starts with no task filters; another test may have set some
        // This first, online visit stores the server's task with id "1" in the local table.
        Session.start(ActivityTaskList.class, Session.tapTile(R.string.menu_tasks));
        server.idleUntil(() -> Activities.findByID("1") != null, 10000);
        String uniqueId = Activities.findByID("1").unique_id;
        // With no network the list has to load from the local table.
        network(false);
        ActivityTaskList list = Session.start(ActivityTaskList.class, Session.tapTile(R.string.menu_tasks));
        RecyclerView rv = list.findViewById(R.id.activities_recycler);
        server.idleUntil(() -> rv.getAdapter().getItemCount() == 1, 10000);
        // The network is restored before the edit, so the save reaches the server.
        network(true);
        Session.tap(Session.shown(rv, 0).itemView.findViewById(R.id.tvTitle));
        DetailActivity detail = Session.next(list, DetailActivity.class);
        Session.tap(detail.findViewById(R.id.fab_edit_task));
        ActivityTaskAdd edit = Session.next(detail, ActivityTaskAdd.class);
        ((EditText) edit.findViewById(R.id.et_new_task_description)).setText("Call again on Monday");
        Session.reach(edit.findViewById(R.id.btnAddTask));
        Session.tap(edit.findViewById(R.id.btnAddTask));
        server.idleUntil(edit::isFinishing, 10000);
        assertEquals("Call again on Monday", server.server().find("tasks", "1").get("notes").getAsString());
        // The server row and the local record must both still carry the unique id first stored for
        // the task.
        assertEquals(uniqueId, server.server().find("tasks", "1").get("unique_id").getAsString());
        assertEquals(uniqueId, Activities.findByID("1").unique_id);
    }

    private static void network(boolean on) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network reads as offline; otherwise a connected Wi-Fi network is reported.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** With no employees stored, the assignee picker lists them from the server and its search finds among them. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void employeePickerSearchFindsAmongServerEmployees() throws InterruptedException {
        ActivityTaskAdd add = openAdd();
        // Clearing stored employees after openAdd makes the picker fetch its list from the server.
        Employee.deleteAll(Employee.class);
        Session.tap(add.findViewById(R.id.tvAssignedToVal));
        ActivityEmployeeListDialog picker = Session.next(add, ActivityEmployeeListDialog.class);
        RecyclerView rv = picker.findViewById(R.id.rvClients);
        // The server's three employees are listed once the adapter exists.
        server.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3, 10000);
        SearchView search = picker.findViewById(R.id.searchView);
        search.setQuery("Sita", false);
        // The query is applied only when the go button is tapped, since setQuery is called with
        // submit set to false.
        Session.tap(search.findViewById(R.id.search_go_btn));
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Sita Rai", ((TextView) Session.row(rv, 0).itemView.findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void titleAndDurationAreRequired() throws InterruptedException {
        ActivityTaskAdd add = openAdd();
        // With the title empty, the save stops at the title and flags it.
        add.findViewById(R.id.btnAddTask).performClick();
        assertNotNull(((EditText) add.findViewById(R.id.et_title)).getError());
        ((EditText) add.findViewById(R.id.et_title)).setText("Call back");
        add.findViewById(R.id.btnAddTask).performClick();
        // Once a title is set, a missing duration is the next error, and the form still stays
        // open.
        assertNotNull(((EditText) add.findViewById(R.id.tvDuration)).getError());
        assertFalse(add.isFinishing());
        // A refused save stores no local task.
        assertTrue(Activities.find(Activities.class, "title = ?", "Call back").isEmpty());
    }

    /** The assignee picker lists the employees right under its search; typing a name's start and tapping go finds them. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void employeePickerListsUnderItsSearchAndFindsByName() throws InterruptedException {
        ActivityTaskAdd add = openAdd();
        Session.tap(add.findViewById(R.id.tvAssignedToVal));
        ActivityEmployeeListDialog picker = Session.next(add, ActivityEmployeeListDialog.class);
        RecyclerView rv = picker.findViewById(R.id.rvClients);
        server.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3, 10000);
        SearchView search = picker.findViewById(R.id.searchView);
        // The main looper is idled so layout has finished before view edges are compared.
        shadowOf(Looper.getMainLooper()).idle();
        // The search view's bottom must match the list container's top, so nothing sits between
        // them.
        assertEquals("nothing between search and list", search.getBottom(), picker.findViewById(R.id.swipe_refresh_layout).getTop());
        search.setQuery("Sita", false);
        Session.tap(search.findViewById(R.id.search_go_btn));
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Sita Rai", ((TextView) Session.row(rv, 0).itemView.findViewById(R.id.tvName)).getText().toString());
    }
}
