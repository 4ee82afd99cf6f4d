/*
 * Exercises returns through the real activities after a session login against the stub server. A
 * return is built either for a party picked from the client list or for order DD1 picked from the
 * order search, then submitted and confirmed. The rows are checked on the server, in the submitted
 * list, in the detail screen and in the local Returns table. Shared helpers open ActivityReturnAdd
 * from the returns tile and wait on the server until products or orders have loaded. Several tests
 * change company settings or stored selection preferences before opening the screen, to check
 * which products are offered and how quantities and amounts are limited.
 */
package com.cysario.delta_sales_app.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.mvvm.models.OrderNew;
import com.cysario.delta_sales_app.mvvm.models.Returns;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityConfirmReturn;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityReturnAdd;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityReturnDetails;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityReturnHome;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivitySelectOrderNo;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.testing.Session;
import com.cysario.delta_sales_app.testing.StubServerRule;
import com.cysario.delta_sales_app.utility.MFunction;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;

/** Returns through the real screens: build one for a party, confirm it, find it in the list and open it. */
@RunWith(RobolectricTestRunner.class)
public class ReturnsJobsTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Every test starts from a logged-in session, so the returns tile is on the dashboard.
     */
    @Before
    public void login() throws InterruptedException {
        Session.login(server);
    }

    /** Fetches the orders as the app does once online, opens a new return and picks order DD1 from the order search. */
    private ActivityReturnAdd openAddForOrderDD1() throws InterruptedException {
        // The orders arrive only through this fetch, and the wait that follows holds until DD1 has
        // been stored locally, so the order search below can list it.
        MFunction.fetchAllData();
        server.idleUntil(() -> OrderNew.findByOrderNo("DD1") != null, 20000);
        ActivityReturnHome home = Session.start(ActivityReturnHome.class, Session.tapTile(R.string.menu_returns));
        home.findViewById(R.id.fabAddReturns).performClick();
        ActivityReturnAdd add = Session.next(home, ActivityReturnAdd.class);
        add.findViewById(R.id.llOrderSearch).performClick();
        // The first row of the order search is picked. The tests that use this helper then expect
        // tvOrderNo to read "DD1".
        Session.pickRow(add, ActivitySelectOrderNo.class, R.id.rvOrderNo, 0);
        return add;
    }

    private ActivityReturnAdd openAddForParty(ActivityReturnHome home) throws InterruptedException {
        home.findViewById(R.id.fabAddReturns).performClick();
        ActivityReturnAdd add = Session.next(home, ActivityReturnAdd.class);
        add.findViewById(R.id.ll_client).performClick();
        Session.pickParty(add, "Lakeside Mart");
        RecyclerView rv = add.findViewById(R.id.rvProduct);
        // Choosing a party loads its products asynchronously. The wait ends once the product list
        // has an adapter with at least one row.
        server.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0, 10000);
        return add;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void returnIsConfirmedListedAndOpened() throws InterruptedException {
        ActivityReturnHome home = Session.start(ActivityReturnHome.class, Session.tapTile(R.string.menu_returns));
        ActivityReturnAdd add = openAddForParty(home);
        // The first product row is used, and its name is kept to compare with the detail screen
        // later.
        RecyclerView.ViewHolder row = Session.row(add.findViewById(R.id.rvProduct), 0);
        String product = ((TextView) row.itemView.findViewById(R.id.tvProductName)).getText().toString();
        ((EditText) row.itemView.findViewById(R.id.quantity)).setText("2");
        add.findViewById(R.id.submitreturns).performClick();

        ActivityConfirmReturn confirm = Session.next(add, ActivityConfirmReturn.class);
        confirm.findViewById(R.id.btnconfirm).performClick();
        server.idleUntil(confirm::isFinishing, 10000);
        // Exactly one return has reached the server's returns table once the confirm screen has
        // finished.
        assertEquals(1, server.server().rows("returns").size());

        ActivityReturnHome again = Session.start(ActivityReturnHome.class, Session.tapTile(R.string.menu_returns));
        RecyclerView list = again.findViewById(R.id.rvSubmittedList);
        // A fresh home screen loads the submitted list asynchronously, so the test waits for its
        // single row.
        server.idleUntil(() -> list.getAdapter().getItemCount() == 1, 10000);
        // The tap goes to the company name inside the shown row, which opens that return's
        // details.
        Session.tap(Session.shown(list, 0).itemView.findViewById(R.id.tvCompanyName));
        ActivityReturnDetails details = Session.next(again, ActivityReturnDetails.class);
        assertEquals("Lakeside Mart", ((TextView) details.findViewById(R.id.tvPartyName)).getText().toString());
        RecyclerView products = details.findViewById(R.id.rvreturnlist);
        assertEquals(1, products.getAdapter().getItemCount());
        assertEquals(product, ((TextView) Session.row(products, 0).itemView.findViewById(R.id.tvProductName)).getText().toString());
    }

    @Test
    public void returnAgainstAPickedOrderIsCappedByTheOrderTotal() throws InterruptedException {
        // the orders come down the way the app fetches them once the network is up
        ActivityReturnAdd add = openAddForOrderDD1();
        RecyclerView rv = add.findViewById(R.id.rvProduct);
        server.idleUntil(() -> rv.getAdapter().getItemCount() == 1, 10000);
        assertEquals("DD1", ((TextView) add.findViewById(R.id.tvOrderNo)).getText().toString());
        assertEquals("Annapurna Electronics", ((TextView) add.findViewById(R.id.tvClientInfo)).getText().toString());
        RecyclerView.ViewHolder row = Session.row(rv, 0);
        assertEquals("Electronics (Brightlite) ", ((TextView) row.itemView.findViewById(R.id.tvBrandName)).getText().toString());
        ((EditText) row.itemView.findViewById(R.id.quantity)).setText("1");
        EditText amount = row.itemView.findViewById(R.id.amount);
        // 3000 is above the limit for this order. The submit is refused with a toast whose text
        // ends in the limit, " 2825.0", and no next screen is opened.
        amount.setText("3000");
        add.findViewById(R.id.submitreturns).performClick();
        // The submit button is re-enabled once the check has finished, so this is the point at
        // which the toast can be read.
        server.idleUntil(() -> add.findViewById(R.id.submitreturns).isEnabled(), 10000);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith(" 2825.0"));
        assertNull(shadowOf(add).getNextStartedActivity());

        // 300 is within the limit, so the same row now proceeds to the confirm screen.
        amount.setText("300");
        add.findViewById(R.id.submitreturns).performClick();
        server.idleUntil(() -> shadowOf(add).peekNextStartedActivity() != null, 10000);
        Session.next(add, ActivityConfirmReturn.class).findViewById(R.id.btnconfirm).performClick();
        // Confirming sends a return whose order_no is DD1, and the test waits for that row on the
        // server.
        Session.awaitServerRow(server, "returns", "order_no", "DD1");
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aReturnMadeAfterClearingThePickedOrderIsNotTiedToIt() throws InterruptedException {
        ActivityReturnAdd add = openAddForOrderDD1();
        TextView orderNo = add.findViewById(R.id.tvOrderNo);
        server.idleUntil(() -> orderNo.getText().toString().equals("DD1"), 10000);
        // Tapping the order search icon while an order is picked clears it, and the label returns
        // to the select_order_no prompt.
        Session.tap(add.findViewById(R.id.ibOrderNoSearch));
        server.idleUntil(() -> orderNo.getText().toString().equals(add.getString(R.string.select_order_no)), 10000);
        ((EditText) Session.row(add.findViewById(R.id.rvProduct), 0).itemView.findViewById(R.id.quantity)).setText("1");
        Session.tap(add.findViewById(R.id.submitreturns));
        ActivityConfirmReturn confirm = Session.next(add, ActivityConfirmReturn.class);
        Session.tap(confirm.findViewById(R.id.btnconfirm));
        server.idleUntil(confirm::isFinishing, 10000);
        // The locally stored return has an empty order_no, not DD1, so it is not tied to the
        // cleared order.
        assertEquals("", Returns.listAll(Returns.class).get(0).order_no);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void minusOnAHalfUnitClearsTheQuantity() throws InterruptedException {
        // Decimal quantities are enabled first, so "0.5" is accepted as a quantity.
        Session.setting("decimal_on_order", "1");
        ActivityReturnAdd add = openAddForParty(Session.start(ActivityReturnHome.class, Session.tapTile(R.string.menu_returns)));
        RecyclerView.ViewHolder row = Session.shown(add.findViewById(R.id.rvProduct), 0);
        EditText quantity = row.itemView.findViewById(R.id.quantity);
        quantity.setText("0.5");
        // One minus on 0.5 does not leave a negative or fractional remainder: the field ends up
        // empty.
        Session.tap(row.itemView.findViewById(R.id.minusstock));
        assertEquals("", quantity.getText().toString());
    }

    @Test
    public void anEmployeeWithAnEmptyBrandSelectionOpensAReturnWithNoProducts() throws InterruptedException {
        Session.setting("employee_level_product_permission", "1");
        // With employee-level permission on, the selection type is brands and the stored list is
        // empty.
        MFunction.putMyPrefVal("selection_type", "brands", RuntimeEnvironment.getApplication());
        MFunction.putMyPrefVal("selection_value", "[]", RuntimeEnvironment.getApplication());
        ActivityReturnHome home = Session.start(ActivityReturnHome.class, Session.tapTile(R.string.menu_returns));
        home.findViewById(R.id.fabAddReturns).performClick();
        ActivityReturnAdd add = Session.next(home, ActivityReturnAdd.class);
        RecyclerView tags = add.findViewById(R.id.rvCategory);
        // The categories filling in shows the screen has finished loading, and only then is the
        // empty product list meaningful.
        server.idleUntil(() -> tags.getAdapter().getItemCount() > 0, 10000);
        assertEquals(0, ((RecyclerView) add.findViewById(R.id.rvProduct)).getAdapter().getItemCount());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aPartyWhoseCategoriesMatchNoProductOffersNoneToAnEmployeeWithABrand() throws InterruptedException {
        Session.setting("party_level_product_permission", "1");
        Session.setting("employee_level_product_permission", "1");
        MFunction.putMyPrefVal("selection_type", "brands", RuntimeEnvironment.getApplication());
        // The employee may see brand "1", while the party below is limited to category "9".
        // Between them no product qualifies.
        MFunction.putMyPrefVal("selection_value", "[\"1\"]", RuntimeEnvironment.getApplication());
        Client party = Client.findClientByCompanyName("Lakeside Mart");
        party.selection_type = "categories";
        party.selection_value = "[\"9\"]";
        party.save();
        ActivityReturnHome home = Session.start(ActivityReturnHome.class, Session.tapTile(R.string.menu_returns));
        Session.tap(home.findViewById(R.id.fabAddReturns));
        ActivityReturnAdd add = Session.next(home, ActivityReturnAdd.class);
        SwipeRefreshLayout loading = add.findViewById(R.id.swipe_refresh_layout);
        // The test waits for the first load to finish before picking the party, and for the reload
        // after picking, so the empty list is final rather than still loading.
        server.idleUntil(() -> !loading.isRefreshing(), 10000);
        Session.tap(add.findViewById(R.id.ll_client));
        Session.pickParty(add, "Lakeside Mart");
        server.idleUntil(() -> !loading.isRefreshing(), 10000);
        assertEquals(0, ((RecyclerView) add.findViewById(R.id.rvProduct)).getAdapter().getItemCount());
    }

    @Test
    public void returnWithoutAnyProductIsRefused() throws InterruptedException {
        ActivityReturnHome home = Session.start(ActivityReturnHome.class, Session.tapTile(R.string.menu_returns));
        ActivityReturnAdd add = openAddForParty(home);
        // No row has a quantity, so the submit must not open the confirm screen.
        add.findViewById(R.id.submitreturns).performClick();
        assertNull(shadowOf(add).getNextStartedActivity());
    }
}
