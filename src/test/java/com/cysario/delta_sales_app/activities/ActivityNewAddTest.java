/*
 * Robolectric test that opens the add-activity screen while logged in to the rule's server and
 * taps the add button with no title entered. It checks that the title field shows an error, the
 * screen stays open, and no row is added either locally or on the server.
 */
package com.cysario.delta_sales_app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.mvvm.models.ActivityNew;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityNewAdd;
import com.cysario.delta_sales_app.testing.Session;
import com.cysario.delta_sales_app.testing.StubServerRule;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An activity without a title is refused on ActivityNewAdd (adding one: ActivitiesJobsTest). */
@RunWith(RobolectricTestRunner.class)
public class ActivityNewAddTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void emptyTitleIsRefusedAndNothingIsStored() throws InterruptedException {
        Session.login(server);
        // The local count is read before the screen opens, so any row the tap stored would show as
        // a difference at the end.
        long before = ActivityNew.count(ActivityNew.class);
        ActivityNewAdd screen = Robolectric.buildActivity(ActivityNewAdd.class).setup().get();
        screen.findViewById(R.id.btnAddTask).performClick();
        // Runs whatever the click posted to the main looper, so the error and any save have
        // happened before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(((TextInputLayout) screen.findViewById(R.id.tilTitle)).getError());
        assertFalse(screen.isFinishing());
        assertEquals(before, ActivityNew.count(ActivityNew.class));
        // The server's task table still holds a single row, so nothing was uploaded either.
        assertEquals(1, server.server().rows("tasks").size());
    }
}
