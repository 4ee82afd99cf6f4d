package com.cysario.delta_sales_app.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.custiom_module.ActivityCustomFormDetail;
import com.cysario.delta_sales_app.delta_sales_app.custiom_module.ActivityCustomFormFill;
import com.cysario.delta_sales_app.delta_sales_app.custiom_module.ActivityCustomFormList;
import com.cysario.delta_sales_app.delta_sales_app.custiom_module.ActivityCustomModule;
import com.cysario.delta_sales_app.parties.SessionHelper;
import com.cysario.delta_sales_app.testing.StubServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Custom modules through the real screens: the modules, a module's entries, a new entry, its status, deleting it. */
@RunWith(RobolectricTestRunner.class)
public class CustomModulesJobsTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void login() throws InterruptedException {
        new SessionHelper(server).loginAndSync();
    }

    private ActivityCustomFormList openModule() throws InterruptedException {
        ActivityCustomModule modules = Robolectric.buildActivity(ActivityCustomModule.class).setup().get();
        RecyclerView rv = modules.findViewById(R.id.rvCustomModules);
        server.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1, 10000);
        Screens.row(rv, 0).itemView.findViewById(R.id.holderLayout).performClick();
        ActivityCustomFormList list = Screens.next(modules, ActivityCustomFormList.class);
        RecyclerView entries = list.findViewById(R.id.rvCustomModuleFormData);
        server.idleUntil(() -> entries.getAdapter() != null && entries.getAdapter().getItemCount() == 1, 10000);
        return list;
    }

    private static EditText firstEditText(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof EditText) return (EditText) v;
        }
        return null;
    }

    @Test
    public void entryIsFilledStatusChangedAndDeleted() throws InterruptedException {
        ActivityCustomFormList list = openModule();
        list.findViewById(R.id.fabAddNew).performClick();
        ActivityCustomFormFill fill = Screens.next(list, ActivityCustomFormFill.class);
        firstEditText(fill.findViewById(R.id.layoutMain)).setText("65%");
        fill.findViewById(R.id.button_submit).performClick();
        server.idleUntil(fill::isFinishing, 10000);
        assertEquals(2, server.server().rows("custom_module_data").size());

        RecyclerView entries = list.findViewById(R.id.rvCustomModuleFormData);
        server.idleUntil(() -> entries.getAdapter().getItemCount() == 2, 10000);
        View newRow = null;
        for (int i = 0; i < 2; i++) {
            View v = Screens.row(entries, i).itemView;
            if (((TextView) v.findViewById(R.id.text_custom_id)).getText().toString().contains("2")) newRow = v;
        }
        newRow.performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spinBType)).setSelection(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        server.idleUntil(() -> server.server().rows("custom_module_data").stream()
                .anyMatch(r -> "Closed".equals(r.get("status_field").getAsString())), 10000);

        newRow.findViewById(R.id.llDetail).performClick();
        ActivityCustomFormDetail detail = Screens.next(list, ActivityCustomFormDetail.class);
        shadowOf(detail).clickMenuItem(R.id.action_delete);
        Screens.confirmDialog();
        server.idleUntil(detail::isFinishing, 10000);
        assertEquals(1, server.server().rows("custom_module_data").size());
    }

    @Test
    public void requiredFieldLeftEmptyIsRefused() throws InterruptedException {
        ActivityCustomFormList list = openModule();
        list.findViewById(R.id.fabAddNew).performClick();
        ActivityCustomFormFill fill = Screens.next(list, ActivityCustomFormFill.class);
        fill.findViewById(R.id.button_submit).performClick();
        assertFalse(fill.isFinishing());
        assertEquals(1, server.server().rows("custom_module_data").size());
    }
}
