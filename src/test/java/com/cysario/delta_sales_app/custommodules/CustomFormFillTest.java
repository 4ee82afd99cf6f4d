package com.cysario.delta_sales_app.custommodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.test.core.app.ApplicationProvider;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.activities.SignIn;
import com.cysario.delta_sales_app.delta_sales_app.custiom_module.ActivityCustomFormFill;
import com.cysario.delta_sales_app.orm.CustomModuleForm;
import com.cysario.delta_sales_app.orm.CustomModuleFormData;
import com.cysario.delta_sales_app.testing.StubServerRule;
import com.cysario.delta_sales_app.utility.jobs.JobFetchCustomModule;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Filling a new entry of the seeded "Shop Audit" module and sending it to the server. */
@RunWith(RobolectricTestRunner.class)
public class CustomFormFillTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /** The module's fields (downloaded by the app's custom-module job) and a new entry on the form screen. */
    private ActivityCustomFormFill openNewEntry() throws InterruptedException {
        if (CustomModuleForm.count(CustomModuleForm.class, "custommoduleid = ?", new String[]{"1"}) == 0)
            JobFetchCustomModule.Companion.scheduleJobFetchForm("1");
        server.idleUntil(() -> CustomModuleForm.count(CustomModuleForm.class, "custommoduleid = ?", new String[]{"1"}) > 0, 30000);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ActivityCustomFormFill.class);
        intent.putExtra("custom_module_id", "1");
        intent.putExtra("custom_module_form_data_id", "new");
        return Robolectric.buildActivity(ActivityCustomFormFill.class, intent).setup().get();
    }

    /** The first text input of the form: the module's "Shelf Share" field. */
    private static EditText firstInput(ActivityCustomFormFill screen) {
        LinearLayout form = screen.findViewById(R.id.layoutMain);
        for (int i = 0; i < form.getChildCount(); i++)
            if (form.getChildAt(i) instanceof EditText) return (EditText) form.getChildAt(i);
        throw new AssertionError("no text field on the form");
    }

    @Test
    public void newEntryIsSavedOnServerAndLocally() throws InterruptedException {
        SignIn.asSalesman(server);
        int before = server.server().rows("custom_module_data").size();
        ActivityCustomFormFill screen = openNewEntry();
        firstInput(screen).setText("55%");
        screen.findViewById(R.id.button_submit).performClick();

        server.idleUntil(screen::isFinishing, 30000);
        assertEquals(before + 1, server.server().rows("custom_module_data").size());
        JsonObject saved = server.server().rows("custom_module_data").get(before);
        assertEquals("55%", saved.get("shelf_share").getAsString());
        assertEquals(1, CustomModuleFormData.find(CustomModuleFormData.class, "slug = ? and customformdata = ?", "shelf_share", "55%").size());
    }

    @Test
    public void emptyRequiredFieldIsRefused() throws InterruptedException {
        SignIn.asSalesman(server);
        long served = server.server().served();
        ActivityCustomFormFill screen = openNewEntry();
        screen.findViewById(R.id.button_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Shelf Share is required", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals(served, server.server().served());
        assertTrue(screen.findViewById(R.id.button_submit).isEnabled());
    }
}
