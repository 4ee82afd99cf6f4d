/*
 * Drives the day-remarks screens through one full lifecycle with a logged-in session: the remark
 * list opens from its dashboard tile, a remark is added through the dialog, opened in the detail
 * screen, edited there and deleted. After each user action the test polls the StubServerRule with
 * idleUntil until the server's remarks rows and the on-screen list agree. The order of steps
 * matters because each later step relies on the single row the earlier one created.
 */
package com.cysario.delta_sales_app.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.day_remarks.ActivityRemarksDetails;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityRemarkList;
import com.cysario.delta_sales_app.testing.Session;
import com.cysario.delta_sales_app.testing.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Day remarks: add from the list, open, edit and delete, each reaching the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DayRemarksTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Fills the most recently shown dialog, which must be an AlertDialog holding etRemark, and
     * presses its positive button. The dialog is returned so a caller can check whether it stayed
     * open after the input was refused.
     */
    private static AlertDialog typeInDialog(String text) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.etRemark)).setText(text);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return d;
    }

    /**
     * Reads the remarks column of the server's first remarks row. Callers only use it after
     * waiting for at least one row, since get(0) throws on an empty table.
     */
    private String serverRemark() {
        return server.server().rows("remarks").get(0).get("remarks").toString();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void remarkIsAddedOpenedEditedAndDeleted() throws InterruptedException {
        Session.login(server);
        ActivityRemarkList list = Session.start(ActivityRemarkList.class, Session.tapTile(R.string.menu_day_remarks));
        // The simulated clock is moved three seconds here and again before each later dialog, so
        // time passes between taps as it would on a device.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));

        // an empty remark is refused by the dialog itself
        list.findViewById(R.id.fabAddRemark).performClick();
        // Whitespace only: the dialog shows the required-field toast and stays open, which is why
        // it is dismissed by hand before the real add.
        AlertDialog empty = typeInDialog("  ");
        assertEquals("Remark is required.", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isShowing());
        empty.dismiss();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));

        list.findViewById(R.id.fabAddRemark).performClick();
        typeInDialog("Met three new shops");
        // Waits up to 15 seconds for the add to create exactly one row. The assertion message
        // prints the stored text, so a mismatch shows what actually arrived.
        server.idleUntil(() -> server.server().rows("remarks").size() == 1, 15000);
        assertTrue(serverRemark(), serverRemark().contains("Met three new shops"));

        RecyclerView rv = list.findViewById(R.id.rvSubmittedList);
        // The list refreshes only after the server has accepted the remark. Session.shown then
        // gives the holder of the first visible row.
        server.idleUntil(() -> rv.getAdapter().getItemCount() == 1, 5000);
        RecyclerView.ViewHolder row = Session.shown(rv, 0);
        assertEquals("Met three new shops", ((TextView) row.itemView.findViewById(R.id.tvRemark)).getText().toString());
        Session.tap(row.itemView.findViewById(R.id.tvRemark));
        // The tap does not run the next activity; its intent is captured, checked and used to
        // build the detail screen by hand.
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityRemarksDetails.class.getName(), detailIntent.getComponent().getClassName());

        ActivityRemarksDetails detail = Robolectric.buildActivity(ActivityRemarksDetails.class, detailIntent).setup().get();
        assertEquals("Met three new shops", ((TextView) detail.findViewById(R.id.tvDayRemarksVal)).getText().toString().trim());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        detail.findViewById(R.id.fabEdit).performClick();
        typeInDialog("Met four new shops");
        // The edit must change the existing row rather than add one: once the text contains "four"
        // the table still holds one row.
        server.idleUntil(() -> serverRemark().contains("four"), 15000);
        assertEquals(1, server.server().rows("remarks").size());
        server.idleUntil(() -> ((TextView) detail.findViewById(R.id.tvDayRemarksVal)).getText().toString().contains("four"), 5000);

        // Delete goes through a confirmation dialog. After its positive button, the row must leave
        // the server, the detail screen must finish and then the list must empty.
        shadowOf(detail).clickMenuItem(R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        server.idleUntil(() -> server.server().rows("remarks").isEmpty() && detail.isFinishing(), 15000);
        server.idleUntil(() -> rv.getAdapter().getItemCount() == 0, 5000);
    }
}
