/*
 * Runs the zero-order job end to end against the stub server. A zero order is saved with a remark
 * for party "1", found in the orders list's zero-orders tab, opened, edited with its two photos
 * removed, and deleted after a confirmation. A second test checks that an empty remark is rejected
 * before any request is sent. The add screen receives the party as Gson JSON inside a bundle
 * extra. The test keeps the no_orders list obtained once and waits on it, so it relies on that
 * list showing later inserts, updates and the final removal.
 */
package com.cysario.delta_sales_app.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.mvvm.models.NoOrderNew;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityAddInactiveOrder;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityInactiveOrderDetail;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityOrderListNew;
import com.cysario.delta_sales_app.mvvm.view.fragments.NoOrderListPaginatedFragment;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.testing.Session;
import com.cysario.delta_sales_app.testing.StubServerRule;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import stubserver.StubServer;

/** Job 3: zero orders: add with a remark (an empty remark is refused), then list, detail, edit and delete. */
@RunWith(RobolectricTestRunner.class)
public class ZeroOrderJobTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Logs in, then wraps the server's party "1" in a Client, serialises it with Gson under
     * "party", and starts the add screen with that bundle.
     */
    private ActivityAddInactiveOrder openForParty() throws InterruptedException {
        Session.login(server);
        Bundle bundle = new Bundle();
        bundle.putString("party", new Gson().toJson(new Client(server.server().find("clients", "1"))));
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ActivityAddInactiveOrder.class);
        intent.putExtra("bundle", bundle);
        return Session.start(ActivityAddInactiveOrder.class, intent);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void zeroOrderIsAddedListedEditedAndDeleted() throws InterruptedException {
        ActivityAddInactiveOrder screen = openForParty();
        ((EditText) screen.findViewById(R.id.etNotes)).setText("Shop closed for stock count");
        screen.findViewById(R.id.btnAdd).performClick();
        List<JsonObject> rows = server.server().rows("no_orders");
        // The wait needs both the server row and the closed screen, since the screen finishes only
        // after the save has gone through.
        server.idleUntil(() -> !rows.isEmpty() && screen.isFinishing(), 30000);
        JsonObject saved = rows.get(0);
        assertEquals("1", StubServer.str(saved.get("client_id")));
        // The check uses contains, so the saved remark may hold more than the typed text.
        assertTrue(StubServer.str(saved.get("remark")).contains("Shop closed for stock count"));
        // two photos of the shop, stored with it on the server (once the server's reply is stored here)
        String uniqueId = StubServer.str(saved.get("unique_id"));
        // sync_flag turns true once the server's reply is stored locally. The photo fields are
        // written only after that, so the reply cannot overwrite them.
        server.idleUntil(() -> NoOrderNew.findByUniqueID(uniqueId).sync_flag, 30000);
        NoOrderNew local = NoOrderNew.findByUniqueID(uniqueId);
        // Two image ids and two paths are stored so the edit screen shows two photos, each tied to
        // its own id.
        local.image_ids = "[\"71\",\"72\"]";
        local.image_paths = "[\"https://app.example/storage/71.jpg\",\"https://app.example/storage/72.jpg\"]";
        local.save();

        // the orders tile, zero-orders tab: the row opens the detail
        ActivityOrderListNew list = Session.start(ActivityOrderListNew.class, Session.tapTile(R.string.title_orders));
        // page returns the zero-order fragment from the list's pager, whose own list holds the
        // rows.
        RecyclerView rv = OrderListJobTest.page(list, NoOrderListPaginatedFragment.class).findViewById(R.id.rvOrder);
        server.idleUntil(() -> OrderListJobTest.rowWithText(rv, R.id.tvCompanyName, "Annapurna Electronics") != null, 20000);
        // The row is looked up again instead of reusing the earlier result, because the wait above
        // may have rebound the list.
        OrderListJobTest.rowWithText(rv, R.id.tvCompanyName, "Annapurna Electronics").performClick();
        ActivityInactiveOrderDetail detail = Session.next(list, ActivityInactiveOrderDetail.class);
        assertTrue(((TextView) detail.findViewById(R.id.tvNoteVal)).getText().toString().contains("Shop closed for stock count"));

        // edit the remark
        detail.findViewById(R.id.fabEdit).performClick();
        ActivityAddInactiveOrder edit = Session.next(detail, ActivityAddInactiveOrder.class);
        ((EditText) edit.findViewById(R.id.etNotes)).setText("Owner away until Friday");
        // both photos removed, one after the other: each goes for deletion by its own id
        RecyclerView photos = edit.findViewById(R.id.rvImages);
        // Index 0 is tapped twice, because after the first removal the second photo moves up to
        // position 0.
        Session.tap(Session.shown(photos, 0).itemView.findViewById(R.id.iv_remove));
        Session.tap(Session.shown(photos, 0).itemView.findViewById(R.id.iv_remove));
        edit.findViewById(R.id.btnAdd).performClick();
        // The wait checks the same first row for the new remark, and the size check after it shows
        // the edit updated that row instead of adding one.
        server.idleUntil(() -> StubServer.str(rows.get(0).get("remark")).contains("Owner away") && edit.isFinishing(), 30000);
        assertEquals(1, rows.size());
        // Both removed ids are sent under deleted_images_id, as a JSON array in the order they
        // were removed.
        assertEquals("[\"71\",\"72\"]", rows.get(0).get("deleted_images_id").toString());

        // delete, confirmed
        shadowOf(detail).clickMenuItem(R.id.action_delete);
        // Nothing is deleted until the confirmation dialog is accepted; the wait then ends once
        // the server row is gone and the detail screen closes.
        Session.confirmDialog();
        server.idleUntil(() -> rows.isEmpty() && detail.isFinishing(), 30000);
    }

    @Test
    public void emptyRemarkIsRefused() throws InterruptedException {
        ActivityAddInactiveOrder screen = openForParty();
        // served is taken before the click, and an unchanged count afterwards proves validation
        // stopped the save before any request.
        long served = server.server().served();
        screen.findViewById(R.id.btnAdd).performClick();
        // The error is set on the remark field itself, and the screen stays open for the user to
        // fill it.
        assertEquals("Required Field", ((EditText) screen.findViewById(R.id.etNotes)).getError().toString());
        assertEquals(served, server.server().served());
        assertFalse(screen.isFinishing());
    }
}
