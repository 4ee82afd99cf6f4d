/*
 * Drives two app screens end to end against the stub server the rule provides. Each test logs in
 * through Session and then waits on screen conditions with server.idleUntil, giving a limit in
 * milliseconds. The first test switches on inventory and stock display in the stored company
 * settings before opening an order and its product picker through OrderAddJobTest's helpers. It
 * then reads the stock line of the product dialog. The second test seeds an order, opens the
 * party's detail screen on its orders tab, switches that tab to online orders and opens DD1 to
 * check its number, party, total and VAT.
 */
package com.cysario.delta_sales_app.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.orders.ActivityOrderAddNew;
import com.cysario.delta_sales_app.delta_sales_app.orders.ActivityProductListDialog;
import com.cysario.delta_sales_app.delta_sales_app.parties.ActivityClientDetail;
import com.cysario.delta_sales_app.delta_sales_app.parties.PartyNewOrderDetail;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.testing.Session;
import com.cysario.delta_sales_app.testing.StubServerRule;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;

/** Job 4's stock display in the product picker; a party's order opened from the party detail's orders tab. */
@RunWith(RobolectricTestRunner.class)
public class OrderExtrasJobTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void pickerShowsTheDefaultWarehousesStock() throws InterruptedException {
        Session.login(server);
        Context c = ApplicationProvider.getApplicationContext();
        // company_settings is stored as a JSON string in the app's preferences. It is parsed,
        // given two flags set to "1" and written back. This must happen before the order screen
        // opens, so the screen sees the new values.
        JsonObject s = JsonParser.parseString(MFunction.getMyPrefVal("company_settings", c)).getAsJsonObject();
        s.addProperty("inventory", "1");
        s.addProperty("stock_in_order", "1");
        MFunction.putMyPrefVal("company_settings", s.toString(), c);
        ActivityOrderAddNew order = OrderAddJobTest.openOrderFor(server, "1");
        // The picker is opened only after the order screen has selected warehouse "1", so the
        // stock shown belongs to that warehouse.
        server.idleUntil(() -> "1".equals(order.selectedWarehouseId), 20000);
        ActivityProductListDialog picker = OrderAddJobTest.openPicker(server, order);
        OrderListJobTest.rowWithText(picker.findViewById(R.id.rvProduct), R.id.tvProductName, "LED Bulb 9W").performClick();
        // The latest dialog is the one that the click on the product row opened.
        TextView stock = ShadowDialog.getLatestDialog().findViewById(R.id.tvProductStock);
        // 500 bulbs stored in Main Store (the default warehouse)
        server.idleUntil(() -> stock.getText().toString().startsWith("Available"), 20000);
        assertEquals("Available: 500 pcs", stock.getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void partysOrderOpensFromItsOrdersTab() throws InterruptedException {
        OrderAddJobTest.taxSeededOrderByLine(server);
        Session.login(server);
        // The party is handed over as its Gson JSON under "overview", inside a bundle carried by
        // the "bundle" extra.
        android.os.Bundle b = new android.os.Bundle();
        b.putString("overview", new Gson().toJson(Client.findClientByCompanyName("Annapurna Electronics")));
        ActivityClientDetail detail = Session.start(ActivityClientDetail.class, new android.content.Intent().putExtra("bundle", b));
        ViewPager pager = detail.findViewById(R.id.container);
        View tab = null;
        // Looks for the page whose title equals the orders title string and selects it without
        // animation. Idling the main looper lets that fragment create its view before getView is
        // read. If no title matches, tab stays null and the findViewById below throws.
        for (int i = 0; i < pager.getAdapter().getCount(); i++)
            if (detail.getString(R.string.title_orders).equals(pager.getAdapter().getPageTitle(i).toString())) {
                pager.setCurrentItem(i, false);
                shadowOf(Looper.getMainLooper()).idle();
                tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
            }
        CompoundButton online = tab.findViewById(R.id.orderSwitch);
        online.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        online.setChecked(true);
        RecyclerView orders = tab.findViewById(R.id.rvOrder);
        // Turning the switch on brings in online orders, so the test waits until the DD1 row is
        // laid out before tapping it.
        server.idleUntil(() -> OrderListJobTest.rowWithText(orders, R.id.tvOrderNum, "DD1") != null, 20000);
        OrderListJobTest.tapOrder(orders, "DD1");
        PartyNewOrderDetail shown = Session.next(detail, PartyNewOrderDetail.class);
        assertTrue(((TextView) shown.findViewById(R.id.etOrderNo)).getText().toString().endsWith("DD1"));
        assertEquals("Annapurna Electronics", ((TextView) shown.findViewById(R.id.tvCompanyName)).getText().toString());
        // 2825 is the sub total of 2500 plus 325 VAT.
        assertEquals(2825.0, OrderAddJobTest.amount(shown.findViewById(R.id.tvTotalVal)), 0.001);
        // with product-level discount off, VAT is 13 % of the full 2500, not of the line less its 10 %
        assertEquals(325.0, OrderAddJobTest.firstTax(shown.findViewById(android.R.id.content)), 0.001);
    }
}
