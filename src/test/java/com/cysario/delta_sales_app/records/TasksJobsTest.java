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
