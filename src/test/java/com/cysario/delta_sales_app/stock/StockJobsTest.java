package com.cysario.delta_sales_app.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.parties.ActivityClientListDialog;
import com.cysario.delta_sales_app.delta_sales_app.stock.ActivityConfirmStock;
import com.cysario.delta_sales_app.delta_sales_app.stock.ActivityEditStock;
import com.cysario.delta_sales_app.delta_sales_app.stock.ActivityStockDetails;
import com.cysario.delta_sales_app.delta_sales_app.stock.ActivityStockHome;
import com.cysario.delta_sales_app.orm.Stock;
import com.cysario.delta_sales_app.testing.Session;
import com.cysario.delta_sales_app.testing.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Stock entry through the real screens: counts for a party's products, confirm, the entry on the
 * server and in the submitted list.
 */
@RunWith(RobolectricTestRunner.class)
public class StockJobsTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private static ActivityEditStock editForParty(ActivityStockHome home) {
        home.findViewById(R.id.fabAddStock).performClick();
        ActivityEditStock edit = Session.next(home, ActivityEditStock.class);
        edit.findViewById(R.id.llClient).performClick();
        assertEquals(ActivityClientListDialog.class.getName(), shadowOf(edit).peekNextStartedActivity().getComponent().getClassName());
        Session.pickParty(edit, "Lakeside Mart");
        return edit;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void stockCountedForAPartyIsConfirmedAndListed() throws InterruptedException {
        Session.login(server);
        ActivityEditStock edit = editForParty(Session.start(ActivityStockHome.class, Session.tapTile(R.string.title_stock)));
        RecyclerView.ViewHolder row = Session.row(edit.findViewById(R.id.rvProduct), 0);
        ((EditText) row.itemView.findViewById(R.id.quantity)).setText("7");
        edit.findViewById(R.id.btnNext).performClick();

        ActivityConfirmStock confirm = Session.next(edit, ActivityConfirmStock.class);
        confirm.findViewById(R.id.btnconfirm).performClick();
        assertTrue(confirm.isFinishing());

        Session.awaitServerRow(server, "stocks", "party_name", "Lakeside Mart");
        assertEquals(1, Stock.count(Stock.class));

        ActivityStockHome again = Session.start(ActivityStockHome.class, Session.tapTile(R.string.title_stock));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((RecyclerView) again.findViewById(R.id.rvSubmittedList)).getAdapter().getItemCount());
        Session.tap(Session.shown(again.findViewById(R.id.rvSubmittedList), 0).itemView.findViewById(R.id.tvCompanyName));
        assertEquals("Lakeside Mart", Session.next(again, ActivityStockDetails.class).getIntent().getBundleExtra("bundle").getString("partyName"));
    }

    @Test
    public void nextWithoutAnyCountIsRefused() throws InterruptedException {
        Session.login(server);
        ActivityEditStock edit = editForParty(Session.start(ActivityStockHome.class, Session.tapTile(R.string.title_stock)));
        edit.findViewById(R.id.btnNext).performClick();
        assertEquals(null, shadowOf(edit).getNextStartedActivity());
    }
}
