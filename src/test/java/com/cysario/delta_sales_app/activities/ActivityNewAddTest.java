package com.cysario.delta_sales_app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.mvvm.models.ActivityNew;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityNewAdd;
import com.cysario.delta_sales_app.orm.ActivityType;
import com.cysario.delta_sales_app.orm.Priority;
import com.cysario.delta_sales_app.testing.StubServerRule;
import com.cysario.delta_sales_app.utility.jobs.JobSaveCommonData;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Adding an activity on ActivityNewAdd: stored unsynced, then uploaded by JobSyncActivityNew. */
@RunWith(RobolectricTestRunner.class)
public class ActivityNewAddTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private static JsonObject serverActivity(StubServerRule server, String title) {
        for (JsonObject row : server.server().rows("tasks"))
            if (row.has("title") && title.equals(row.get("title").getAsString())) return row;
        return null;
    }

    /** Signs in and waits for the activity types and priorities of the first sync. */
    private void signIn() throws InterruptedException {
        SignIn.asSalesman(server);
        if (ActivityType.count(ActivityType.class) == 0) JobSaveCommonData.scheduleJob("activity_types,activity_priorities", true);
        server.idleUntil(() -> ActivityType.count(ActivityType.class) > 0 && Priority.count(Priority.class) > 0, 30000);
    }

    @Test
    public void addedActivityIsStoredThenSyncedToServer() throws InterruptedException {
        signIn();
        ActivityNewAdd screen = Robolectric.buildActivity(ActivityNewAdd.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_title)).setText("Call the new shop");
        ((EditText) screen.findViewById(R.id.et_new_task_description)).setText("Ask about the order");
        screen.findViewById(R.id.btnAddTask).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isFinishing());
        ActivityNew stored = ActivityNew.find(ActivityNew.class, "title = ?", "Call the new shop").get(0);
        assertEquals("Ask about the order", stored.note);
        assertEquals("2", stored.assigned_to);

        server.idleUntil(() -> serverActivity(server, "Call the new shop") != null
                && ActivityNew.findByUniqueID(stored.unique_id).sync_flag, 30000);
        assertNotNull(ActivityNew.findByUniqueID(stored.unique_id).getActivity_id());
    }

    @Test
    public void emptyTitleIsRefusedAndNothingIsStored() throws InterruptedException {
        signIn();
        long before = ActivityNew.count(ActivityNew.class);
        ActivityNewAdd screen = Robolectric.buildActivity(ActivityNewAdd.class).setup().get();
        screen.findViewById(R.id.btnAddTask).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(((TextInputLayout) screen.findViewById(R.id.tilTitle)).getError());
        assertFalse(screen.isFinishing());
        assertEquals(before, ActivityNew.count(ActivityNew.class));
        assertNull(serverActivity(server, ""));
    }
}
