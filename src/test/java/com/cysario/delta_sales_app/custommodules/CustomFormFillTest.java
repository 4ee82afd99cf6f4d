/*
 * Drives the custom module entry form against the stub server. One test fills a new entry with
 * text and a picked file, submits it, then reopens that entry from the list and its detail to
 * change the text. The other submits the empty form and checks that nothing is sent. Both start
 * from CustomModulesJobsTest.openModule, which logs in and leaves the list showing the one seeded
 * entry, so custom_module_data starts with one row. Every wait goes through the rule's idleUntil
 * with a timeout.
 */
package com.cysario.delta_sales_app.custommodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.CustomModuleFormAdapter;
import com.cysario.delta_sales_app.delta_sales_app.custiom_module.ActivityCustomFormDetail;
import com.cysario.delta_sales_app.delta_sales_app.custiom_module.ActivityCustomFormFill;
import com.cysario.delta_sales_app.delta_sales_app.custiom_module.ActivityCustomFormList;
import com.cysario.delta_sales_app.orm.CustomModuleFormData;
import com.cysario.delta_sales_app.testing.Session;
import com.cysario.delta_sales_app.testing.StubServerRule;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/** Filling a new entry of the seeded "Shop Audit" module (a text and an image) from its list, then editing it from its detail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ManifestProvidersApp.class)
public class CustomFormFillTest {

    /**
     * Each test gets its own stub server, whose rows the assertions read and whose idleUntil the
     * waits use.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /** The first text input of the form: the module's "Shelf Share" field. */
    private static EditText firstInput(ActivityCustomFormFill screen) {
        // Only the direct children of layoutMain are scanned, in child order, so a text field
        // nested inside another layout would not be found.
        LinearLayout form = screen.findViewById(R.id.layoutMain);
        for (int i = 0; i < form.getChildCount(); i++)
            if (form.getChildAt(i) instanceof EditText) return (EditText) form.getChildAt(i);
        // Fails the test outright when no direct EditText child exists, rather than handing
        // callers a null.
        throw new AssertionError("no text field on the form");
    }

    /**
     * The add button on the list starts the fill screen, and Session.next brings up the activity
     * the list started.
     */
    private static ActivityCustomFormFill openNewEntry(ActivityCustomFormList list) {
        list.findViewById(R.id.fabAddNew).performClick();
        return Session.next(list, ActivityCustomFormFill.class);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void newEntryIsFilledWithAnImageThenEdited() throws Exception {
        // openModule waits until exactly one entry shows, so a successful save must bring the
        // server table to two rows.
        ActivityCustomFormList list = CustomModulesJobsTest.openModule(server);
        ActivityCustomFormFill fill = openNewEntry(list);
        firstInput(fill).setText("55%");
        LinearLayout form = fill.findViewById(R.id.layoutMain);
        // The add-images control is the last child of the form; the instanceof check guards
        // against the layout order changing.
        View addImages = form.getChildAt(form.getChildCount() - 1);
        assertTrue(addImages instanceof Button);
        // The click starts the image picker; its result is delivered by hand below, as a path list
        // under the picker library's EXTRA_RESULT key.
        addImages.performClick();
        // The file holds three arbitrary bytes; only its name is checked later, inside
        // shelf_photos.
        File photo = File.createTempFile("shelf", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getAbsolutePath());
        shadowOf(fill).receiveResult(shadowOf(fill).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, picked));
        fill.findViewById(R.id.button_submit).performClick();
        // The fill screen finishes once the save is done, so waiting on isFinishing keeps the row
        // checks from running too early.
        server.idleUntil(fill::isFinishing, 20000);
        assertEquals(2, server.server().rows("custom_module_data").size());
        // Index 1 is the new row, after the seeded one at index 0.
        JsonObject saved = server.server().rows("custom_module_data").get(1);
        assertEquals("55%", saved.get("shelf_share").getAsString());
        assertTrue(saved.get("shelf_photos").toString().contains(photo.getName()));
        // The id is kept so the same entry can be found in the list without assuming the list's
        // order.
        String id = saved.get("id").getAsString();

        RecyclerView entries = list.findViewById(R.id.rvCustomModuleFormData);
        server.idleUntil(() -> entries.getAdapter().getItemCount() == 2, 10000);
        CustomModuleFormAdapter rows = (CustomModuleFormAdapter) entries.getAdapter();
        // The new entry is in row 0 if that row's form data id matches, otherwise in row 1;
        // newest-first ordering would give 0.
        int row = id.equals(rows.customModuleFormData.get(0).custom_module_form_data_id) ? 0 : 1;
        Session.tap(Session.shown(entries, row).itemView.findViewById(R.id.text_custom_id));
        ActivityCustomFormDetail detail = Session.next(list, ActivityCustomFormDetail.class);
        // The detail's fab opens the fill screen again for editing, and the assertion below
        // expects it prefilled with 55%.
        detail.findViewById(R.id.fab).performClick();
        ActivityCustomFormFill edit = Session.next(detail, ActivityCustomFormFill.class);
        assertEquals("55%", firstInput(edit).getText().toString());
        firstInput(edit).setText("60%");
        edit.findViewById(R.id.button_submit).performClick();
        // Waits for a server row whose shelf_share is 60%; the count of two that follows shows the
        // edit changed the row instead of adding one.
        Session.awaitServerRow(server, "custom_module_data", "shelf_share", "60%");
        assertEquals(2, server.server().rows("custom_module_data").size());
        // the server's reply is what updates the local entry
        server.idleUntil(() -> CustomModuleFormData.find(CustomModuleFormData.class, "slug = ? and customformdata = ?", "shelf_share", "60%").size() == 1, 10000);
    }

    @Test
    public void emptyRequiredFieldIsRefused() throws InterruptedException {
        ActivityCustomFormFill fill = openNewEntry(CustomModulesJobsTest.openModule(server));
        // The request count is taken before submitting, so the equality below proves that no
        // request went out.
        long served = server.server().served();
        fill.findViewById(R.id.button_submit).performClick();
        // Idling the main looper lets the validation toast be posted before its text is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Shelf Share is required", ShadowToast.getTextOfLatestToast());
        assertFalse(fill.isFinishing());
        assertEquals(served, server.server().served());
        assertEquals(1, server.server().rows("custom_module_data").size());
    }
}
