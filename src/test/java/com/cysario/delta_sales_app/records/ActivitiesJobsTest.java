package com.cysario.delta_sales_app.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.mvvm.models.ActivityNew;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityNewAdd;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityNewListActivity;
import com.cysario.delta_sales_app.mvvm.view.activities.NewActivityDetailedPage;
import com.cysario.delta_sales_app.parties.SessionHelper;
import com.cysario.delta_sales_app.testing.StubServerRule;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Activities through the real screens: add, list with search, detail, mark done; an empty title refused. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesJobsTest {

    @Rule
    public StubServerRule server = new StubServerRule();
    private SessionHelper session;

    @Before
    public void login() throws InterruptedException {
        session = new SessionHelper(server);
        session.loginAndSync();
    }

    @Test
    public void activityIsAddedFoundOpenedAndMarkedDone() throws InterruptedException {
        ActivityNewListActivity list = Robolectric.buildActivity(ActivityNewListActivity.class).setup().get();
        list.findViewById(R.id.fabAddActivity).performClick();
        ActivityNewAdd add = Screens.next(list, ActivityNewAdd.class);
        ((EditText) add.findViewById(R.id.et_title)).setText("Collect the cheque");
        ((EditText) add.findViewById(R.id.tvDuration)).setText("15");
        add.findViewById(R.id.tvPartyName).performClick();
        Screens.pickParty(add, "Lakeside Mart");
        add.findViewById(R.id.btnAddTask).performClick();
        assertTrue(add.isFinishing());
        session.awaitServerRow("tasks", "title", "Collect the cheque");

        RecyclerView rv = list.findViewById(R.id.rvActivity);
        server.idleUntil(() -> rv.getAdapter().getItemCount() == 1, 10000);
        SearchView search = list.findViewById(R.id.searchView);
        search.setQuery("nothing like it", false);
        assertEquals(0, rv.getAdapter().getItemCount());
        search.setQuery("cheque", false);
        assertEquals(1, rv.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = Screens.row(rv, 0);
        assertEquals("Collect the cheque", ((TextView) row.itemView.findViewById(R.id.tvTitle)).getText().toString());

        row.itemView.findViewById(R.id.llItems).performClick();
        NewActivityDetailedPage detail = Screens.next(list, NewActivityDetailedPage.class);
        RecyclerView details = detail.findViewById(R.id.recycler_view);
        assertTrue(details.getAdapter().getItemCount() > 0);

        row.itemView.findViewById(R.id.checkCirc).performClick();
        server.idleUntil(() -> !ActivityNew.listAll(ActivityNew.class).get(0).completion_datetime.isEmpty(), 10000);
        server.idleUntil(() -> server.server().rows("tasks").stream().anyMatch(r -> r.has("completion_datetime")
                && !r.get("completion_datetime").getAsString().isEmpty()), 10000);
    }

    @Test
    public void emptyTitleIsRefused() {
        ActivityNewAdd add = Robolectric.buildActivity(ActivityNewAdd.class).setup().get();
        add.findViewById(R.id.btnAddTask).performClick();
        assertFalse(add.isFinishing());
        assertNotNull(((TextInputLayout) add.findViewById(R.id.tilTitle)).getError());
        assertEquals(0, ActivityNew.count(ActivityNew.class));
    }
}
