package com.cysario.delta_sales_app.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.orders.ActivityOrderAddNew;
import com.cysario.delta_sales_app.delta_sales_app.orders.ActivityOrderDetailNew;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityOrderListNew;
import com.cysario.delta_sales_app.testing.StubServerRule;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StubServer;

/** Job 2: an order the salesman placed is in the order list with its party and total, and opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class OrderListJobTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private static View rowWithText(RecyclerView list, int id, String text) {
        list.measure(1080, 5000);
        list.layout(0, 0, 1080, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            if (view != null && view.getText().toString().equals(text)) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void placedOrderIsListedAndOpensItsDetail() throws InterruptedException {
        OrdersSession.login(server);
        ActivityOrderAddNew order = OrdersSession.openOrderFor(server, "1");
        OrdersSession.pickProduct(server, order, "Extension Board", "2");
        List<JsonObject> stored = server.server().rows("orders");
        int before = stored.size();
        ((Button) order.findViewById(R.id.btnAdd)).performClick();
        server.idleUntil(() -> {
            OrdersSession.runPendingJobs();
            return stored.size() > before;
        }, 60000);
        String orderNo = StubServer.str(stored.get(stored.size() - 1).get("order_no"));

        ActivityOrderListNew screen = OrdersSession.start(ActivityOrderListNew.class,
                new Intent(ApplicationProvider.getApplicationContext(), ActivityOrderListNew.class));
        RecyclerView orders = screen.findViewById(R.id.rvOrder);
        server.idleUntil(() -> rowWithText(orders, R.id.tvCompanyName, "Annapurna Electronics") != null, 30000);
        View row = rowWithText(orders, R.id.tvCompanyName, "Annapurna Electronics");
        String total = ((TextView) row.findViewById(R.id.tvGrandTotal)).getText().toString().replaceAll("[^0-9.]", "");
        // 2 x 900 = 1800 plus the default 13 % VAT
        assertEquals(2034.0, Double.parseDouble(total), 0.011);

        row.findViewById(R.id.llDetail).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityOrderDetailNew.class.getName(), detail.getComponent().getClassName());
        ActivityOrderDetailNew detailScreen = OrdersSession.start(ActivityOrderDetailNew.class, detail);
        server.idleUntil(() -> {
            EditText no = detailScreen.findViewById(R.id.etOrderNo);
            return no != null && !no.getText().toString().isEmpty();
        }, 30000);
        assertTrue(orderNo.isEmpty() || ((EditText) detailScreen.findViewById(R.id.etOrderNo)).getText().toString().contains(orderNo));
    }
}
