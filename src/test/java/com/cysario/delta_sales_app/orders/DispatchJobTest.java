/*
 * Checks dispatch from an approved order's detail. OrderListJobTest.approveSeededOrder leaves the
 * order list with order DD1 approved, and tapOrder and page open its detail and reach the dispatch
 * tab's fragment view. The first test dispatches 3 of the 10 bulbs, checks the date picker's
 * bounds and the server's order status, then opens the new dispatch from the tab's list. The
 * second test re-creates the detail screen and checks that the dispatch tab's add button still
 * starts the add-dispatch screen.
 */
package com.cysario.delta_sales_app.orders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.orders.ActivityOrderDetailNew;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityAddDispatch;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityDispatchDetail;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityOrderListNew;
import com.cysario.delta_sales_app.mvvm.view.fragments.FragmentOrderDispatchList;
import com.cysario.delta_sales_app.testing.Session;
import com.cysario.delta_sales_app.utility.MFunction;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.cysario.delta_sales_app.testing.StubServerRule;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.util.List;

import stubserver.StubServer;

/** Job 5: the manager dispatches part of an approved order from its detail, sees the dispatch in the order's dispatch list and opens it. */
@RunWith(RobolectricTestRunner.class)
public class DispatchJobTest {

    /**
     * Stub server holding the orders and dispatches tables that the assertions read.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void dispatchOfApprovedOrderIsListedAndOpensItsDetail() throws InterruptedException {
        // Dispatch needs an approved order, so the shared helper approves seeded order DD1 first
        // and returns the list showing it.
        ActivityOrderListNew list = OrderListJobTest.approveSeededOrder(server);
        OrderListJobTest.tapOrder(list.findViewById(R.id.rvOrder), "DD1");
        ActivityOrderDetailNew detail = Session.next(list, ActivityOrderDetailNew.class);
        // page returns the view of the dispatch-list fragment inside the detail's pager, where the
        // add button and dispatch list live.
        View dispatchTab = OrderListJobTest.page(detail, FragmentOrderDispatchList.class);

        // add dispatch: 3 of the 10 bulbs
        dispatchTab.findViewById(R.id.fabAddDispatch).performClick();
        // The add-dispatch screen loads its product lines asynchronously, so the quantity is typed
        // only after at least one row exists.
        ActivityAddDispatch add = Session.next(detail, ActivityAddDispatch.class);
        RecyclerView lines = add.findViewById(R.id.rvProduct);
        server.idleUntil(() -> lines.getAdapter() != null && lines.getAdapter().getItemCount() > 0, 30000);
        ((EditText) Session.row(lines, 0).itemView.findViewById(R.id.quantity)).setText("3");
        // the dispatch date can be picked from 30 days back up to today
        add.findViewById(R.id.etDate).performClick();
        // The date picker is a framework-manager fragment; running pending transactions lets
        // findFragmentByTag find it right after the click.
        add.getFragmentManager().executePendingTransactions();
        DatePickerDialog date = (DatePickerDialog) add.getFragmentManager().findFragmentByTag("DatepickerdialogStart");
        // Both bounds are compared as text, so getStrDateFromCalendar must give the same
        // yyyy-MM-dd form that LocalDate.toString gives.
        assertEquals(LocalDate.now().toString(), MFunction.getStrDateFromCalendar(date.getMaxDate()));
        assertEquals(LocalDate.now().minusDays(30).toString(), MFunction.getStrDateFromCalendar(date.getMinDate()));
        // Dismissed without choosing, so the dispatch goes out with the date the screen already
        // holds.
        date.dismiss();
        // The wait below reads this list again on each check, so it relies on the server adding
        // new dispatches to this same list.
        List<JsonObject> dispatches = server.server().rows("dispatches");
        add.findViewById(R.id.btnAdd).performClick();
        // Both conditions are needed: the dispatch row has reached the server, and the screen has
        // finished after the save.
        server.idleUntil(() -> !dispatches.isEmpty() && add.isFinishing(), 30000);
        assertEquals("1", StubServer.str(dispatches.get(0).get("order_id")));
        // Dispatching 3 of 10 leaves the order partially dispatched on the server.
        assertEquals("Partially Dispatched", StubServer.str(server.server().find("orders", "1").get("inventory_delivery_status")));

        // the order's dispatch list now holds it; its row opens the detail with the dispatched line
        RecyclerView rv = dispatchTab.findViewById(R.id.rvDispatch);
        // The tab's list fills asynchronously after the add screen closes; exactly one dispatch is
        // expected.
        server.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1, 20000);
        ((ViewPager) detail.findViewById(R.id.container)).setCurrentItem(1, false); // the dispatch tab, shown
        // The row is brought into view before its company-name text is tapped to open the dispatch
        // detail.
        Session.tap(Session.shown(rv, 0).itemView.findViewById(R.id.tvCompanyName));
        ActivityDispatchDetail shown = Session.next(detail, ActivityDispatchDetail.class);
        // The order number and the product list fill in separately, so both are waited on before
        // asserting.
        server.idleUntil(() -> ((TextView) shown.findViewById(R.id.tvOrderNoVal)).getText().length() > 0
                && ((RecyclerView) shown.findViewById(R.id.rvProduct)).getAdapter() != null, 20000);
        assertEquals("DD1", ((TextView) shown.findViewById(R.id.tvOrderNoVal)).getText().toString());
        // One product row: only the bulb line was dispatched.
        assertEquals(1, ((RecyclerView) shown.findViewById(R.id.rvProduct)).getAdapter().getItemCount());
    }

    /** After the screen turns (the order detail is re-created), the dispatch tab's add button still opens the add-dispatch screen. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void dispatchTabWorksAfterTheScreenTurns() throws InterruptedException {
        ActivityOrderListNew list = OrderListJobTest.approveSeededOrder(server);
        OrderListJobTest.tapOrder(list.findViewById(R.id.rvOrder), "DD1");
        // Built through ActivityController rather than Session.next so the test can call recreate,
        // starting from the intent the list tapped.
        ActivityController<ActivityOrderDetailNew> screen = Robolectric.buildActivity(ActivityOrderDetailNew.class, shadowOf(list).getNextStartedActivity()).setup();
        // recreate rebuilds the activity as a configuration change would.
        screen.recreate();
        // get() after recreate returns the new instance, whose views are the ones to use.
        ActivityOrderDetailNew detail = screen.get();
        ((ViewPager) detail.findViewById(R.id.container)).setCurrentItem(1, false); // the dispatch tab, shown
        // The page is looked up after the tab is selected, so the add button comes from the
        // re-created fragment.
        View dispatchTab = OrderListJobTest.page(detail, FragmentOrderDispatchList.class);
        Session.tap(dispatchTab.findViewById(R.id.fabAddDispatch));
        // Expects the tap to have started the add-dispatch screen from the re-created detail.
        Session.next(detail, ActivityAddDispatch.class);
    }
}
