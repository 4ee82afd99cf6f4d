package com.cysario.delta_sales_app.orders;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.orders.ActivityOrderAddNew;
import com.cysario.delta_sales_app.mvvm.models.OrderNew;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityAddDispatch;
import com.cysario.delta_sales_app.testing.StubServerRule;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.orm.SugarRecord;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StubServer;

/** Job 5: a dispatch of a placed order, with its quantity typed in, reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class DispatchJobTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void dispatchOfPlacedOrderReachesServer() throws InterruptedException {
        OrdersSession.login(server);
        ActivityOrderAddNew order = OrdersSession.openOrderFor(server, "1");
        OrdersSession.pickProduct(server, order, "LED Bulb 9W", "5");
        List<JsonObject> stored = server.server().rows("orders");
        int before = stored.size();
        ((Button) order.findViewById(R.id.btnAdd)).performClick();
        server.idleUntil(() -> {
            OrdersSession.runPendingJobs();
            return stored.size() > before && SugarRecord.count(OrderNew.class) > 0
                    && SugarRecord.first(OrderNew.class).getOrder_id() != null;
        }, 60000);
        OrderNew placed = SugarRecord.first(OrderNew.class);

        Bundle bundle = new Bundle();
        bundle.putString("order", new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(placed));
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ActivityAddDispatch.class);
        intent.putExtra("bundle", bundle);
        ActivityAddDispatch dispatch = OrdersSession.start(ActivityAddDispatch.class, intent);
        RecyclerView lines = dispatch.findViewById(R.id.rvProduct);
        server.idleUntil(() -> lines.getAdapter() != null && lines.getAdapter().getItemCount() > 0, 30000);
        lines.measure(1080, 3000);
        lines.layout(0, 0, 1080, 3000);
        ((EditText) lines.getChildAt(0).findViewById(R.id.quantity)).setText("3");

        List<JsonObject> dispatches = server.server().rows("dispatches");
        ((Button) dispatch.findViewById(R.id.btnAdd)).performClick();
        server.idleUntil(() -> !dispatches.isEmpty() && dispatch.isFinishing(), 30000);
        assertEquals(StubServer.str(stored.get(stored.size() - 1).get("id")), StubServer.str(dispatches.get(0).get("order_id")));
        // 3 of the 5 ordered: the order the app keeps now carries the dispatch state the server returned
        assertEquals("Partially Dispatched", SugarRecord.first(OrderNew.class).inventory_delivery_status);
    }
}
