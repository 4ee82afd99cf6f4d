/*
 * Checks order-screen rules under Robolectric against the stub server held by the rule. The rules
 * covered are a carton rate derived from the piece rate, how the stock_in_order setting shapes the
 * stock text and the stock check, the refusal of an order above the party's credit, and a percent
 * discount carried to the saved order. Most tests log in through Session, open an order for party
 * "1", and pick products with the OrderAddJobTest helpers. They then read the order form's totals
 * or count the orders rows the server holds. Settings are changed by rewriting the
 * company_settings JSON kept in preferences, so each change has to be written before the screen or
 * utility that reads it runs.
 */
package com.cysario.delta_sales_app.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.orders.ActivityOrderAddNew;
import com.cysario.delta_sales_app.delta_sales_app.orders.CreateOrderUtil;
import com.cysario.delta_sales_app.testing.Session;
import com.cysario.delta_sales_app.testing.StubServerRule;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The rules the order screens rest on: unit conversion of the rate, the stock display settings, the party's credit limit, the order discount. */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own rule
     * instance and its own server holder.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /** Changes company settings the way the server's user-data reply stores them. */
    private static void settings(String... keyValues) {
        // The settings are read back from preferences and merged, so keys stored earlier (for
        // example by login) are kept unless a pair below overwrites them.
        Context c = ApplicationProvider.getApplicationContext();
        String raw = MFunction.getMyPrefVal("company_settings", c);
        // An empty stored value starts a fresh object; otherwise the stored JSON is parsed and
        // only the given keys are replaced.
        JsonObject s = raw.isEmpty() ? new JsonObject() : JsonParser.parseString(raw).getAsJsonObject();
        // Arguments are taken as key, value pairs: settings("a", "1", "b", "0") sets a to 1 and b
        // to 0. An odd count runs past the array end on the last key.
        for (int i = 0; i < keyValues.length; i += 2) s.addProperty(keyValues[i], keyValues[i + 1]);
        MFunction.putMyPrefVal("company_settings", s.toString(), c);
    }

    @Test
    public void cartonRateIsTwelvePiecesAndTheLineKeepsTheUnit() throws InterruptedException {
        Session.login(server);
        ActivityOrderAddNew order = OrderAddJobTest.openOrderFor(server, "1");
        // Mustard Oil: 320 a piece, 1 carton = 12 pieces
        Dialog picked = OrderAddJobTest.pickProduct(server, order, "Mustard Oil 1L", "2", 1);
        // 3840.00 is 320 a piece times 12 pieces in a carton, shown as the rate once the product
        // is picked with unit argument 1.
        assertEquals("3840.00", ((EditText) picked.findViewById(R.id.etMrp)).getText().toString());
        // The line total is 2 × 3840 = 7680, so the quantity counts cartons and is not turned into
        // 24 pieces priced again.
        assertEquals(7680.0, OrderAddJobTest.amount(order.findViewById(R.id.tvWithoutDTVal)), 0.001);
    }

    @Test
    public void stockDisplaySettingsDecideWhatIsShownAndChecked() {
        Context c = ApplicationProvider.getApplicationContext();
        // The utility is built once and reused across all five modes, so it has to read the
        // setting afresh on each call for the loop to pass.
        CreateOrderUtil util = new CreateOrderUtil(c);
        TextView stock = new TextView(c);
        // The arrays are indexed by mode 0 to 4. Mode 0 shows nothing, 1 and 2 show the count with
        // its unit, and 3 and 4 show only the word. The checked array marks modes 2 and 4 as the
        // ones that enforce stock when an order is placed.
        String[] shown = {"", "Available: 12 pcs", "Available: 12 pcs", "Available", "Available"};
        boolean[] checked = {false, false, true, false, true};
        for (int mode = 0; mode <= 4; mode++) {
            settings("stock_in_order", String.valueOf(mode));
            // Text and visibility are reset for each mode, so nothing left by the previous mode
            // can make an assertion pass.
            stock.setText("");
            stock.setVisibility(View.VISIBLE);
            util.setProductQtyAndColor(stock, "pcs", 12.0);
            assertEquals(mode == 0 ? View.GONE : View.VISIBLE, stock.getVisibility());
            assertEquals(shown[mode], stock.getText().toString());
            assertEquals(checked[mode], util.checkIfValidateStockQtyWhilePlacingOrder());
        }
        // Mode 4 is still set from the last round, and a zero quantity then gives the out-of-stock
        // text instead of the word Available.
        util.setProductQtyAndColor(stock, "pcs", 0.0);
        assertEquals("Out of stock", stock.getText().toString());
    }

    @Test
    public void orderAboveThePartysCreditIsRefused() throws InterruptedException {
        Session.login(server);
        // The values are merged into the settings login stored, and they are written before the
        // order screen opens so it reads them.
        settings("accounting", "1", "order_above_credit_limit", "0", "order_to", "0");
        ActivityOrderAddNew order = OrderAddJobTest.openOrderFor(server, "1");
        // 400 bulbs: 100000 plus VAT, over the party's limit of 100000
        OrderAddJobTest.pickProduct(server, order, "LED Bulb 9W", "400");
        // Counting rows before the click lets the test prove the refused save added no order row.
        int before = server.server().rows("orders").size();
        order.findViewById(R.id.btnAdd).performClick();
        assertEquals("Insufficient credit", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.server().rows("orders").size());
        // The screen stays open, so the user can still change the order.
        assertFalse(order.isFinishing());
    }

    @Test
    public void percentDiscountIsTakenOffTheTotalShownAndSent() throws InterruptedException {
        Session.login(server);
        ActivityOrderAddNew order = OrderAddJobTest.openOrderFor(server, "1");
        // 3 cartons of oil (11520) and 12 bulbs (3000) make 14520; VAT unticked
        OrderAddJobTest.pickProduct(server, order, "Mustard Oil 1L", "3", 1);
        OrderAddJobTest.pickProduct(server, order, "LED Bulb 9W", "12");
        ((CheckBox) ((LinearLayout) order.findViewById(R.id.gvTaxes)).getChildAt(0).findViewById(R.id.tv_tax_name)).setChecked(false);
        // 3 cartons × 3840 = 11520, plus 12 bulbs at 250 = 3000, gives 14520.
        assertEquals(14520.0, OrderAddJobTest.amount(order.findViewById(R.id.tvWithoutDTVal)), 0.001);

        Spinner type = order.findViewById(R.id.spinDiscountType);
        assertEquals("%", type.getItemAtPosition(1));
        // Position 1 was just asserted to be "%". The selection callback is posted to the main
        // looper, so idling runs it before the amount is typed and the 5 is read as a percent.
        type.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) order.findViewById(R.id.etDiscount)).setText("5");
        // 5% of 14520 is 726, and 14520 − 726 = 13794. With tax unticked, the grand total equals
        // the discounted total.
        assertEquals(13794.0, OrderAddJobTest.amount(order.findViewById(R.id.tvWithDVal)), 0.001);
        assertEquals(13794.0, OrderAddJobTest.amount(order.findViewById(R.id.tvGrandTotalVal)), 0.001);

        int before = server.server().rows("orders").size();
        order.findViewById(R.id.btnAdd).performClick();
        // The save reaches the server asynchronously, so the test waits up to 60000 ms for a new
        // orders row.
        server.idleUntil(() -> server.server().rows("orders").size() > before, 60000);
        // The new row sits at index before, the first index past the rows that existed before the
        // click.
        JsonObject saved = server.server().rows("orders").get(before);
        assertEquals("%", StubServer.str(saved.get("discount_type")));
        assertEquals(5.0, Double.parseDouble(StubServer.str(saved.get("discount"))), 0.001);
        // The wider 0.011 delta lets the server's stored total differ from 13794 by about one
        // hundredth from rounding.
        assertEquals(13794.0, Double.parseDouble(StubServer.str(saved.get("grand_total"))), 0.011);
    }
}
