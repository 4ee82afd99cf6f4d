package com.cysario.delta_sales_app.orders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.ActivityProductList;
import com.cysario.delta_sales_app.delta_sales_app.orders.ActivityOrderAddNew;
import com.cysario.delta_sales_app.delta_sales_app.orders.ActivityProductListDialog;
import com.cysario.delta_sales_app.mvvm.view.activities.SchemeListActivity;
import com.cysario.delta_sales_app.testing.Session;
import com.cysario.delta_sales_app.testing.StubServerRule;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 4: the product catalogue (search, sort, refresh from the server) and the scheme list from their dashboard tiles; the order form's picker rows with stock. */
@RunWith(RobolectricTestRunner.class)
public class ProductsJobTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private static String name(RecyclerView rv, int position) {
        return ((TextView) Session.row(rv, position).itemView.findViewById(R.id.tvProductName)).getText().toString();
    }

    @Test
    public void catalogueAndSchemeListShowTheServersRecords() throws InterruptedException {
        Session.login(server);
        ActivityProductList catalogue = Session.start(ActivityProductList.class, Session.tapTile(R.string.menu_products));
        RecyclerView products = catalogue.findViewById(R.id.rvProduct);
        server.idleUntil(() -> products.getAdapter() != null && products.getAdapter().getItemCount() == 4, 20000);
        assertEquals("Basmati Rice 5kg", name(products, 0));

        SearchView search = catalogue.findViewById(R.id.searchView);
        search.setQuery("oil", false);
        assertEquals(1, products.getAdapter().getItemCount());
        assertEquals("Mustard Oil 1L", name(products, 0));
        search.setQuery("", false);

        shadowOf(catalogue).clickMenuItem(R.id.action_sort);
        assertEquals("Mustard Oil 1L", name(products, 0));

        // refresh: the products come again from the server
        long served = server.server().served();
        shadowOf(catalogue).clickMenuItem(R.id.action_sync);
        server.idleUntil(() -> server.server().served() > served && products.getAdapter().getItemCount() == 4, 20000);

        SchemeListActivity schemes = Session.start(SchemeListActivity.class, Session.tapTile(R.string.menu_schemes));
        RecyclerView rv = schemes.findViewById(R.id.rvSchemeList);
        server.idleUntil(() -> rv.getAdapter().getItemCount() == 1, 20000);
        assertEquals("Buy 10 bulbs get 1 free", ((TextView) Session.row(rv, 0).itemView.findViewById(R.id.tvName)).getText().toString());
        assertEquals("End Date: 2027-12-31", ((TextView) Session.row(rv, 0).itemView.findViewById(R.id.tvEndDate)).getText().toString());
    }

    /** stock_in_order 0 hides the stock, 2 shows the default warehouse's figure (500 bulbs, no oil) and restricts, 4 shows only "Available" and restricts. */
    @Test
    public void pickerRowsShowTheWarehouseStockAsTheSettingSays() throws InterruptedException {
        Session.login(server);
        Context c = ApplicationProvider.getApplicationContext();
        String[][] cases = {{"0", "", ""}, {"2", "Available: 500 pcs", "Only 500 pcs available"}, {"4", "Available", "Out of stock"}};
        for (String[] mode : cases) {
            JsonObject s = JsonParser.parseString(MFunction.getMyPrefVal("company_settings", c)).getAsJsonObject();
            s.addProperty("inventory", "1");
            s.addProperty("stock_in_order", mode[0]);
            MFunction.putMyPrefVal("company_settings", s.toString(), c);
            ActivityOrderAddNew order = OrderAddJobTest.openOrderFor(server, "1");
            server.idleUntil(() -> "1".equals(order.selectedWarehouseId), 20000);
            ActivityProductListDialog picker = OrderAddJobTest.openPicker(server, order);
            RecyclerView rv = picker.findViewById(R.id.rvProduct);
            server.idleUntil(() -> stock(rv, "Mustard Oil 1L").equals(mode[0].equals("0") ? "" : "Out of stock"), 20000);
            assertEquals(mode[1], stock(rv, "LED Bulb 9W"));
            // 600 bulbs: more than the warehouse holds
            OrderListJobTest.rowWithText(rv, R.id.tvProductName, "LED Bulb 9W").performClick();
            Dialog quantity = ShadowDialog.getLatestDialog();
            ((EditText) quantity.findViewById(R.id.etQty)).setText("600");
            ((AlertDialog) quantity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertEquals(mode[2].isEmpty(), shadowOf(picker).getResultIntent() != null);
            if (!mode[2].isEmpty()) assertEquals(mode[2], ShadowToast.getTextOfLatestToast());
        }
    }

    private static String stock(RecyclerView rv, String product) {
        return ((TextView) OrderListJobTest.rowWithText(rv, R.id.tvProductName, product).findViewById(R.id.tvProductStock)).getText().toString();
    }
}
