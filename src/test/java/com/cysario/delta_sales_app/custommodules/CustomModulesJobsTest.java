/*
 * Covers custom modules reached from the dashboard tile: the module list, a module's entries,
 * changing an entry's status, opening an entry's detail, deleting it, and searching. openModule is
 * shared with CustomFormFillTest. It logs in, opens the one visible module and waits for its
 * single seeded entry. Each test then works from that list, and it checks the stub server's
 * custom_module_data rows, the local CustomModuleForm and CustomModuleFormData tables, or the
 * adapter counts.
 */
package com.cysario.delta_sales_app.custommodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.custiom_module.ActivityCustomFormDetail;
import com.cysario.delta_sales_app.delta_sales_app.custiom_module.ActivityCustomFormList;
import com.cysario.delta_sales_app.delta_sales_app.custiom_module.ActivityCustomModule;
import com.cysario.delta_sales_app.orm.CustomModuleForm;
import com.cysario.delta_sales_app.orm.CustomModuleFormData;
import com.cysario.delta_sales_app.testing.Session;
import com.cysario.delta_sales_app.testing.StubServerRule;
import com.google.gson.JsonNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Custom modules from the dashboard tile: the modules the user may see, a module's entries, an entry's status, opening and deleting it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ManifestProvidersApp.class)
public class CustomModulesJobsTest {

    /**
     * The stub server that seeds modules and entries and records every change the app sends.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /** Opens the seeded "Shop Audit" module from the dashboard tile and waits for its one seeded entry. */
    static ActivityCustomFormList openModule(StubServerRule server) throws InterruptedException {
        // Login has to come first; tapTile then yields the intent the dashboard tile would start.
        Session.login(server);
        ActivityCustomModule modules = Session.start(ActivityCustomModule.class, Session.tapTile(R.string.title_custom_module));
        RecyclerView rv = modules.findViewById(R.id.rvCustomModules);
        // The adapter may be null until data arrives, so the null check precedes the count, and
        // the wait expects exactly one visible module.
        server.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1, 10000);
        Session.row(rv, 0).itemView.findViewById(R.id.holderLayout).performClick();
        ActivityCustomFormList list = Session.next(modules, ActivityCustomFormList.class);
        RecyclerView entries = list.findViewById(R.id.rvCustomModuleFormData);
        // Waiting for exactly one entry gives callers a known starting count, so a new entry makes
        // two.
        server.idleUntil(() -> entries.getAdapter() != null && entries.getAdapter().getItemCount() == 1, 10000);
        return list;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void entryStatusIsChangedThenEntryOpenedAndDeleted() throws InterruptedException {
        ActivityCustomFormList list = openModule(server);
        RecyclerView entries = list.findViewById(R.id.rvCustomModuleFormData);
        // The status options arrive with the server's entries, which may land after the stored row shows.
        server.idleUntil(() -> {
            Session.longPress(Session.row(entries, 0).itemView.findViewById(R.id.text_day));
            return ShadowDialog.getLatestDialog() instanceof AlertDialog;
        }, 10000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spinBType)).setSelection(1);
        // The status spinner is set to position 1 just before confirming; the wait below expects
        // the server's status_field to read Closed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Session.awaitServerRow(server, "custom_module_data", "status_field", "Closed");

        // Tapping the entry's id text opens its detail screen.
        Session.tap(Session.shown(entries, 0).itemView.findViewById(R.id.text_custom_id));
        ActivityCustomFormDetail detail = Session.next(list, ActivityCustomFormDetail.class);
        LinearLayout fields = detail.findViewById(R.id.layoutCustomFormDetailHolder);
        // The last field is brought into reach and must have a nonzero width, showing that the
        // detail lays out more than its first field.
        View lastField = fields.getChildAt(fields.getChildCount() - 1);
        Session.reach(lastField);
        assertTrue(fields.getChildCount() > 1 && lastField.getWidth() > 0);
        // Delete from the menu asks for confirmation; the detail finishes only after the delete
        // completes.
        shadowOf(detail).clickMenuItem(R.id.action_delete);
        Session.confirmDialog();
        server.idleUntil(detail::isFinishing, 10000);
        assertTrue(server.server().rows("custom_module_data").isEmpty());
        // Besides the server row, the local copy with form data id 1 must be gone too.
        assertEquals(0, CustomModuleFormData.count(CustomModuleFormData.class, "custommoduleformdataid = ?", new String[]{"1"}));
        // A fresh list is started from the original intent, and the wait for its refresh to end
        // makes sure the count is read after the reload.
        ActivityCustomFormList back = Session.start(ActivityCustomFormList.class, list.getIntent());
        server.idleUntil(() -> !((SwipeRefreshLayout) back.findViewById(R.id.srlCustomModulesForm)).isRefreshing(), 10000);
        assertEquals(0, ((RecyclerView) back.findViewById(R.id.rvCustomModuleFormData)).getAdapter().getItemCount());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void entryRemovedOnTheServerIsGoneWhenTheModuleIsOpenedAgain() throws InterruptedException {
        ActivityCustomFormList list = openModule(server);
        // Entries are removed on the server without the app knowing, so only a reload can make
        // them disappear.
        server.server().rows("custom_module_data").clear();
        list.onBackPressed();
        ActivityCustomModule modules = Session.next(list, ActivityCustomModule.class);
        RecyclerView rv = modules.findViewById(R.id.rvCustomModules);
        server.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1, 10000);
        Session.tap(Session.shown(rv, 0).itemView.findViewById(R.id.holderLayout));
        ActivityCustomFormList again = Session.next(modules, ActivityCustomFormList.class);
        RecyclerView entries = again.findViewById(R.id.rvCustomModuleFormData);
        // Zero entries after reopening shows that the list reflects the server instead of keeping
        // the stored entry.
        server.idleUntil(() -> entries.getAdapter() != null && entries.getAdapter().getItemCount() == 0, 10000);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aFieldSentWithoutAnOrderStillOpensTheModule() throws InterruptedException {
        // The first field row gets a JSON null order; the module must still open and its fields
        // must still be stored.
        server.server().rows("custom_module_forms").get(0).add("order", JsonNull.INSTANCE);
        openModule(server);
        // Three local field rows for module 1 means the field with no order was stored along with
        // the others.
        assertEquals(3, CustomModuleForm.count(CustomModuleForm.class, "custommoduleid = ?", new String[]{"1"}));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void searchForAnotherEmployeeShowsNoEntry() throws InterruptedException {
        ActivityCustomFormList list = openModule(server);
        ((SearchView) list.findViewById(R.id.searchViewCustomModuleForm)).setQuery("Sita", false);
        // setQuery with false filters without submitting; the query names a different employee, so
        // the one entry is filtered out.
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.rvCustomModuleFormData)).getAdapter().getItemCount());
    }
}
