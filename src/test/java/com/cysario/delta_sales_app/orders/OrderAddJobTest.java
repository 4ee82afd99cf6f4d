package com.cysario.delta_sales_app.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.orders.ActivityOrderAddNew;
import com.cysario.delta_sales_app.delta_sales_app.orders.ActivityProductListDialog;
import com.cysario.delta_sales_app.testing.StubServerRule;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

/** Job 1: an order for a party, with a product picked in the real picker and VAT ticked, reaches the server with right totals. */
@RunWith(RobolectricTestRunner.class)
public class OrderAddJobTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private static double amount(TextView view) {
        return Double.parseDouble(view.getText().toString().replaceAll("[^0-9.]", ""));
    }

    @Test
    public void orderWithPickedProductAndVatReachesServer() throws InterruptedException {
        OrdersSession.login(server);
        Bundle party = new Bundle();
        party.putString("party", OrdersSession.partyJson(server, "1"));
        Intent open = new Intent(ApplicationProvider.getApplicationContext(), ActivityOrderAddNew.class);
        open.putExtra("bundle", party);
        ActivityOrderAddNew order = OrdersSession.start(ActivityOrderAddNew.class, open);
        assertEquals("Annapurna Electronics", ((TextView) order.findViewById(R.id.tvCompany)).getText().toString());

        OrdersSession.pickProduct(server, order, "LED Bulb 9W", "4");

        // 4 x 250 = 1000; VAT (13 %, the company's default tax) adds 130, unticking it drops it again
        assertEquals(1000.0, amount(order.findViewById(R.id.tvWithoutDTVal)), 0.001);
        LinearLayout taxes = order.findViewById(R.id.gvTaxes);
        CheckBox vat = taxes.getChildAt(0).findViewById(R.id.tv_tax_name);
        assertEquals("VAT(13.00%)", vat.getText().toString());
        assertEquals(1130.0, amount(order.findViewById(R.id.tvGrandTotalVal)), 0.001);
        vat.setChecked(false);
        assertEquals(1000.0, amount(order.findViewById(R.id.tvGrandTotalVal)), 0.001);
        vat.setChecked(true);
        assertEquals(1130.0, amount(order.findViewById(R.id.tvGrandTotalVal)), 0.001);

        List<JsonObject> orders = server.server().rows("orders");
        int before = orders.size();
        ((Button) order.findViewById(R.id.btnAdd)).performClick();
        server.idleUntil(() -> {
            OrdersSession.runPendingJobs();
            return orders.size() > before;
        }, 60000);
        JsonObject saved = orders.get(orders.size() - 1);
        assertEquals("1", StubServer.str(saved.get("client_id")));
        // the app sends the total truncated to cents after adding the percentage as a float
        assertEquals(1130.0, Double.parseDouble(StubServer.str(saved.get("grand_total"))), 0.011);
        assertEquals(1000.0, Double.parseDouble(StubServer.str(saved.get("tot_amount"))), 0.001);
        JsonArray lines = saved.get("orderproducts").isJsonArray() ? saved.getAsJsonArray("orderproducts")
                : StubServer.GSON.fromJson(StubServer.str(saved.get("orderproducts")), JsonArray.class);
        assertEquals(1, lines.size());
        assertEquals("1", StubServer.str(lines.get(0).getAsJsonObject().get("product_id")));
        assertEquals(4.0, Double.parseDouble(StubServer.str(lines.get(0).getAsJsonObject().get("quantity"))), 0.001);
    }
}
