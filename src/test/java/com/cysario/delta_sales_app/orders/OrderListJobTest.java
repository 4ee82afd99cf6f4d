/*
 * Checks the order list, its filters and status change, and the order detail, against the stub
 * server. The package-level helpers rowWithText, tapOrder, page and filter are also used by other
 * tests, for example OrderExtrasJobTest. One test places an order from the order screen, finds it
 * in the list by number, checks its grand total, opens its detail and shares it as a PDF.
 * approveSeededOrder logs in as the manager, widens the users filter and approves DD1 from the
 * long-press dialog. The last test starts from that approved state and filters by status.
 */
package com.cysario.delta_sales_app.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.orders.ActivityOrderAddNew;
import com.cysario.delta_sales_app.delta_sales_app.orders.ActivityOrderDetailNew;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityFilter;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityOrderListNew;
import com.cysario.delta_sales_app.testing.Session;
import com.cysario.delta_sales_app.testing.StubServerRule;
import com.cysario.delta_sales_app.utility.worker.FetchCustomInvoiceFieldsWorker;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.UUID;
import java.util.List;

import stubserver.StubServer;

/** Job 2: the order list (filters, status change) and the order detail. */
@RunWith(RobolectricTestRunner.class)
public class OrderListJobTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Measures and lays the list out in a 1080 x 5000 frame first, so its rows exist as children.
     * Only those laid-out children are searched. Returns the first row whose view with the given
     * id shows exactly the text, or null if none does.
     */
    static View rowWithText(RecyclerView list, int id, String text) {
        list.measure(1080, 5000);
        list.layout(0, 0, 1080, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            if (view != null && view.getText().toString().equals(text)) return list.getChildAt(i);
        }
        return null;
    }

    /** Touches the order number of the row that shows it, on the list as the window lays it out. */
    static void tapOrder(RecyclerView list, String orderNo) {
        View row = rowWithText(list, R.id.tvOrderNum, orderNo);
        // The tap goes to the order number view of the holder that Session.shown returns for the
        // found row's adapter position.
        Session.tap(Session.shown(list, list.getChildAdapterPosition(row)).itemView.findViewById(R.id.tvOrderNum));
    }

    /** The view of the screen's page (fragment) of the type. */
    static View page(FragmentActivity screen, Class<? extends Fragment> type) {
        // Returns the view of the first fragment that is an instance of the type. With no such
        // fragment the test fails with an AssertionError.
        for (Fragment f : screen.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return f.getView();
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** Opens the list's filter screen, taps the filter title and the value, and applies. */
    static void filter(Activity list, int title, String value) {
        // The intent that the filter menu item starts is captured. It is used both to start
        // ActivityFilter and, at the end, to hand that screen's result code and intent back to the
        // list. title is the position of the filter row passed to Session.row; the tests use 0 for
        // users and 2 for status.
        shadowOf(list).clickMenuItem(R.id.action_filter);
        Intent started = shadowOf(list).getNextStartedActivity();
        ActivityFilter screen = Session.start(ActivityFilter.class, started);
        Session.row(screen.findViewById(R.id.filterRV), title).itemView.performClick();
        RecyclerView values = screen.findViewById(R.id.filterValuesRV);
        // When the value is not among the shown rows, rowWithText returns null and this line
        // throws a NullPointerException.
        rowWithText(values, R.id.value, value).findViewById(R.id.value).performClick();
        screen.findViewById(R.id.applyB).performClick();
        shadowOf(list).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void placedOrderIsListedAndOpensItsDetail() throws Exception {
        Session.login(server);
        ActivityOrderAddNew order = OrderAddJobTest.openOrderFor(server, "1");
        OrderAddJobTest.pickProduct(server, order, "Extension Board", "2");
        // The wait compares the size of this same list against before, and the newest row's
        // order_no is then taken as the placed order's number.
        List<JsonObject> stored = server.server().rows("orders");
        int before = stored.size();
        ((Button) order.findViewById(R.id.btnAdd)).performClick();
        server.idleUntil(() -> stored.size() > before, 60000);
        String orderNo = StubServer.str(stored.get(stored.size() - 1).get("order_no"));

        ActivityOrderListNew screen = Session.start(ActivityOrderListNew.class, Session.tapTile(R.string.title_orders));
        RecyclerView orders = screen.findViewById(R.id.rvOrder);
        server.idleUntil(() -> rowWithText(orders, R.id.tvOrderNum, orderNo) != null, 30000);
        View row = rowWithText(orders, R.id.tvOrderNum, orderNo);
        // Everything except digits and dots is stripped from the grand total text. 1800 plus 13 %
        // of 1800 (234) gives 2034, and the 0.011 margin allows for rounding to two decimals.
        String total = ((TextView) row.findViewById(R.id.tvGrandTotal)).getText().toString().replaceAll("[^0-9.]", "");
        // 2 x 900 = 1800 plus the default 13 % VAT
        assertEquals(2034.0, Double.parseDouble(total), 0.011);

        tapOrder(orders, orderNo);
        ActivityOrderDetailNew detailScreen = Session.next(screen, ActivityOrderDetailNew.class);
        server.idleUntil(() -> !((EditText) detailScreen.findViewById(R.id.etOrderNo)).getText().toString().isEmpty(), 30000);
        assertTrue(((EditText) detailScreen.findViewById(R.id.etOrderNo)).getText().toString().contains(orderNo));

        // share: the order's invoice, laid out by the invoice fields the first sync's worker stores, is written as a PDF
        new FetchCustomInvoiceFieldsWorker(detailScreen, new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null)).doWork();
        // The worker runs at once on the calling thread, because its executor is Runnable::run.
        // The test then waits until the invoice fields DAO holds rows, since the shared invoice is
        // laid out from them.
        server.idleUntil(() -> !MyApp.appDbMainThread.getCustomizeInvoiceDao().getAll().isEmpty(), 10000);
        shadowOf(detailScreen.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        shadowOf(detailScreen).clickMenuItem(R.id.action_share);
        // (handing it to the share sheet needs a FileProvider root for Robolectric's public Documents folder, which lies outside its external storage root)
        File[] pdfs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).listFiles((d, n) -> n.startsWith("Order_" + orderNo + "_"));
        // Exactly one file named Order_<order number>_ must be in the public Documents folder, and
        // its first four bytes must be the "%PDF" header.
        assertEquals(1, pdfs.length);
        try (InputStream pdf = new FileInputStream(pdfs[0])) {
            assertEquals("%PDF", new String(pdf.readNBytes(4)));
        }
    }

    /** The manager opens the orders tile, widens the users filter to everyone and approves the salesman's seeded order DD1 by a long press. */
    static ActivityOrderListNew approveSeededOrder(StubServerRule server) throws InterruptedException {
        Session.login(server, Session.MANAGER);
        ActivityOrderListNew screen = Session.start(ActivityOrderListNew.class, Session.tapTile(R.string.title_orders));
        RecyclerView orders = screen.findViewById(R.id.rvOrder);
        // the list first shows the manager's own orders: the filter opens once the fetched orders gave it its options
        server.idleUntil(() -> {
            // Any RuntimeException from filter is reported to idleUntil as false instead of
            // failing the test. One example is the NullPointerException thrown when "Everyone" is
            // not yet a shown value.
            try {
                filter(screen, 0, "Everyone");
                return true;
            } catch (RuntimeException notYet) {
                return false;
            }
        }, 30000);
        server.idleUntil(() -> rowWithText(orders, R.id.tvOrderNum, "DD1") != null, 20000);
        View row = rowWithText(orders, R.id.tvOrderNum, "DD1");
        // DD1's row names its creator, which shows that the widened filter now lists another
        // user's order.
        assertEquals("Ravi Karki", ((TextView) row.findViewById(R.id.tvCreatedBy)).getText().toString());

        Session.longPress(row.findViewById(R.id.tvDay));
        // In the dialog the long press opens, status position 1 is chosen and confirmed. The
        // checks below tie that position to delivery_status_id "2", named Approved. Both the
        // server row for order id 1 and the list row must show that name.
        Spinner status = ShadowDialog.getLatestDialog().findViewById(R.id.spinBType);
        status.setSelection(1);
        Session.confirmDialog();
        Session.awaitServerRow(server, "orders", "delivery_status_id", "2");
        assertEquals("Approved", StubServer.str(server.server().find("orders", "1").get("delivery_status")));
        server.idleUntil(() -> "Approved".equals(((TextView) rowWithText(orders, R.id.tvOrderNum, "DD1").findViewById(R.id.tvStatus)).getText().toString()), 20000);
        return screen;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void managerFiltersTeamOrdersAndChangesTheirStatus() throws InterruptedException {
        ActivityOrderListNew screen = approveSeededOrder(server);
        RecyclerView orders = screen.findViewById(R.id.rvOrder);
        // the status filter without Approved hides it
        filter(screen, 2, "Approved");
        // approveSeededOrder returns only once DD1's row shows Approved. So when the row
        // disappears here, the filter did it, not a status change still in progress.
        server.idleUntil(() -> rowWithText(orders, R.id.tvOrderNum, "DD1") == null, 20000);
    }
}
