/*
 * Drives the product catalogue, the scheme list and the order form's product picker through their
 * real screens against the stub server. The catalogue test checks search, sort and a resync that
 * fetches the four server products again, then reads the one scheme. The picker tests first write
 * stock_in_order, inventory or the employee and party product permissions into the stored
 * settings, then open an order. After that they read the picker rows' stock text and check whether
 * a too-large quantity is returned to the order or refused. The chip test renders category chips
 * to bitmaps under native graphics and compares fill brightness with the strongest text pixel to
 * tell a selected chip from plain ones.
 */
package com.cysario.delta_sales_app.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 4: the product catalogue (search, sort, refresh from the server) and the scheme list from their dashboard tiles; the order form's picker rows with stock. */
@RunWith(RobolectricTestRunner.class)
public class ProductsJobTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private static String name(RecyclerView rv, int position) {
        // Reads the product name shown in the row at the given adapter position; Session.row
        // supplies the holder.
        return ((TextView) Session.row(rv, position).itemView.findViewById(R.id.tvProductName)).getText().toString();
    }

    @Test
    public void catalogueAndSchemeListShowTheServersRecords() throws InterruptedException {
        Session.login(server);
        ActivityProductList catalogue = Session.start(ActivityProductList.class, Session.tapTile(R.string.menu_products));
        RecyclerView products = catalogue.findViewById(R.id.rvProduct);
        // The adapter is set only after the fetch, so its null check comes first; the list is
        // ready once all four server products are in it.
        server.idleUntil(() -> products.getAdapter() != null && products.getAdapter().getItemCount() == 4, 20000);
        assertEquals("Basmati Rice 5kg", name(products, 0));

        SearchView search = catalogue.findViewById(R.id.searchView);
        // The query filters without a submit. Lowercase "oil" matching "Mustard Oil 1L" shows the
        // match ignores case.
        search.setQuery("oil", false);
        assertEquals(1, products.getAdapter().getItemCount());
        assertEquals("Mustard Oil 1L", name(products, 0));
        // Clearing the query brings back all four rows, so the sort below acts on the full list.
        search.setQuery("", false);

        shadowOf(catalogue).clickMenuItem(R.id.action_sort);
        // After the sort a different product leads the list than before, which shows the order
        // really changed.
        assertEquals("Mustard Oil 1L", name(products, 0));

        // refresh: the products come again from the server
        long served = server.server().served();
        shadowOf(catalogue).clickMenuItem(R.id.action_sync);
        // Both conditions are needed: a new request alone could still be in flight while the list
        // is being rebuilt.
        server.idleUntil(() -> server.server().served() > served && products.getAdapter().getItemCount() == 4, 20000);

        SchemeListActivity schemes = Session.start(SchemeListActivity.class, Session.tapTile(R.string.menu_schemes));
        RecyclerView rv = schemes.findViewById(R.id.rvSchemeList);
        // The scheme list loads from the server, so the test waits for its single row before
        // reading it.
        server.idleUntil(() -> rv.getAdapter().getItemCount() == 1, 20000);
        assertEquals("Buy 10 bulbs get 1 free", ((TextView) Session.row(rv, 0).itemView.findViewById(R.id.tvName)).getText().toString());
        assertEquals("End Date: 2027-12-31", ((TextView) Session.row(rv, 0).itemView.findViewById(R.id.tvEndDate)).getText().toString());
    }

    /** stock_in_order 0 hides the stock, 2 shows the default warehouse's figure (500 bulbs, no oil) and restricts, 4 shows only "Available" and restricts. */
    @Test
    public void pickerRowsShowTheWarehouseStockAsTheSettingSays() throws InterruptedException {
        Session.login(server);
        Context c = ApplicationProvider.getApplicationContext();
        // Each case holds the mode, the expected bulb stock text and the expected toast for 600
        // bulbs. An empty toast means the line is accepted, as in mode 0.
        String[][] cases = {{"0", "", ""}, {"2", "Available: 500 pcs", "Only 500 pcs available"}, {"4", "Available", "Out of stock"}};
        for (String[] mode : cases) {
            // The settings are reread each round, so keys stored by login and the previous round
            // stay while inventory and the mode are replaced.
            JsonObject s = JsonParser.parseString(MFunction.getMyPrefVal("company_settings", c)).getAsJsonObject();
            s.addProperty("inventory", "1");
            s.addProperty("stock_in_order", mode[0]);
            MFunction.putMyPrefVal("company_settings", s.toString(), c);
            ActivityOrderAddNew order = OrderAddJobTest.openOrderFor(server, "1");
            // Stock figures come from the selected warehouse, so the picker is opened only after
            // the order screen has chosen warehouse "1".
            server.idleUntil(() -> "1".equals(order.selectedWarehouseId), 20000);
            ActivityProductListDialog picker = OrderAddJobTest.openPicker(server, order);
            RecyclerView rv = picker.findViewById(R.id.rvProduct);
            // The oil row serves as a sign that stock has loaded, because the warehouse holds none
            // of it: it is empty in mode 0 and reads Out of stock otherwise.
            server.idleUntil(() -> stock(rv, "Mustard Oil 1L").equals(mode[0].equals("0") ? "" : "Out of stock"), 20000);
            assertEquals(mode[1], stock(rv, "LED Bulb 9W"));
            // 600 bulbs: more than the warehouse holds
            OrderListJobTest.rowWithText(rv, R.id.tvProductName, "LED Bulb 9W").performClick();
            Dialog quantity = ShadowDialog.getLatestDialog();
            ((EditText) quantity.findViewById(R.id.etQty)).setText("600");
            ((AlertDialog) quantity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // A result intent means the picker accepted the line and returned it to the order. It
            // is expected only when no toast is expected.
            assertEquals(mode[2].isEmpty(), shadowOf(picker).getResultIntent() != null);
            // Modes 2 and 4 refuse the 600 with different wording: the count-showing mode names
            // the 500 available, while the word-only mode just says Out of stock.
            if (!mode[2].isEmpty()) assertEquals(mode[2], ShadowToast.getTextOfLatestToast());
        }
    }

    private static String stock(RecyclerView rv, String product) {
        return ((TextView) OrderListJobTest.rowWithText(rv, R.id.tvProductName, product).findViewById(R.id.tvProductStock)).getText().toString();
    }

    @Test
    public void anEmployeeWithAnEmptyBrandSelectionOpensAnOrderForTheParty() throws InterruptedException {
        Session.login(server);
        Context c = ApplicationProvider.getApplicationContext();
        Session.setting("employee_level_product_permission", "1");
        // An empty JSON list as the employee's brand selection is the case checked here; the order
        // screen must still open and show the party's address.
        MFunction.putMyPrefVal("selection_type", "brands", c);
        MFunction.putMyPrefVal("selection_value", "[]", c);
        ActivityOrderAddNew order = OrderAddJobTest.openOrderFor(server, "1");
        assertEquals("Ward 1", ((TextView) order.findViewById(R.id.tvAddress)).getText().toString());
    }

    /** With both product rules on, a party whose categories match no product is offered none in the picker, though the employee's brand holds them all. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aPartyWhoseCategoriesMatchNoProductIsOfferedNoneInThePicker() throws InterruptedException {
        // The server's party record is changed before login, so any party data the app fetches
        // afterwards carries category 9.
        JsonObject party = server.server().find("clients", "1");
        party.addProperty("selection_type", "categories");
        party.addProperty("selection_value", "[\"9\"]");
        Session.login(server);
        Context c = ApplicationProvider.getApplicationContext();
        Session.setting("party_level_product_permission", "1");
        Session.setting("employee_level_product_permission", "1");
        MFunction.putMyPrefVal("selection_type", "brands", c);
        // The employee's selection is brand 1, which the method's own comment says holds every
        // product, so only the party rule can empty the list.
        MFunction.putMyPrefVal("selection_value", "[\"1\"]", c);
        ActivityOrderAddNew order = OrderAddJobTest.openOrderFor(server, "1");
        Session.reach(order.findViewById(R.id.btnAddProduct));
        Session.tap(order.findViewById(R.id.btnAddProduct));
        ActivityProductListDialog picker = Session.next(order, ActivityProductListDialog.class);
        SwipeRefreshLayout loading = picker.findViewById(R.id.srlProduct);
        // The swipe layout's refreshing flag marks the load in progress, and the count is read
        // only once it stops.
        server.idleUntil(() -> !loading.isRefreshing(), 20000);
        RecyclerView products = picker.findViewById(R.id.rvProduct);
        // A null adapter counts as zero rows, so an unset list and an empty one both pass.
        assertEquals(0, products.getAdapter() == null ? 0 : products.getAdapter().getItemCount());
    }

    /** The picker's category chips: a tapped one shows its name on a dark fill, the others stay white with dark names; a second tap clears it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tappedCategoryChipShowsItsNameOnADarkFillUntilTappedAgain() throws InterruptedException {
        Session.login(server);
        ActivityProductListDialog picker = OrderAddJobTest.openPicker(server, OrderAddJobTest.openOrderFor(server, "1"));
        RecyclerView products = picker.findViewById(R.id.rvProduct);
        Session.tap(chip(picker, "Electronics"));
        // Tapping Electronics narrows the picker to its 2 products; the wait also gives the chips
        // time to redraw.
        server.idleUntil(() -> products.getAdapter().getItemCount() == 2, 20000);
        int[] chosen = drawn(chip(picker, "Electronics"));
        // A selected chip needs a fill darker than 100 of 255 and a text pixel more than 150 away
        // from it, which means light text on a dark fill.
        assertTrue("fill " + chosen[0] + ", name contrast " + chosen[1], chosen[0] < 100 && chosen[1] > 150);
        for (String other : new String[]{"All", "Grocery"}) {
            int[] plain = drawn(chip(picker, other));
            // Plain chips need a fill above 240, close to white, and the same contrast above 150,
            // which means dark names on white.
            assertTrue(other + ": fill " + plain[0] + ", name contrast " + plain[1], plain[0] > 240 && plain[1] > 150);
        }
        Session.tap(chip(picker, "Electronics"));
        // A second tap on the same chip clears the filter, so all 4 products come back and the
        // chip returns to white.
        server.idleUntil(() -> products.getAdapter().getItemCount() == 4, 20000);
        assertTrue(drawn(chip(picker, "Electronics"))[0] > 240);
    }

    private static TextView chip(ActivityProductListDialog picker, String name) {
        RecyclerView chips = picker.findViewById(R.id.rvCategory);
        // Idling first lets the chip list lay out its children. Only attached children are
        // searched, so a chip scrolled out of view gives the AssertionError.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < chips.getChildCount(); i++)
            if (name.equals(((TextView) chips.getChildAt(i)).getText().toString())) return (TextView) chips.getChildAt(i);
        throw new AssertionError("no chip " + name);
    }

    /** Draws the chip: the brightness of its fill, and how far the brightest or darkest pixel of its name lies from it. */
    private static int[] drawn(TextView chip) {
        // The chip must already be laid out, because createBitmap throws on a width or height of
        // zero.
        Bitmap b = Bitmap.createBitmap(chip.getWidth(), chip.getHeight(), Bitmap.Config.ARGB_8888);
        chip.draw(new Canvas(b));
        // The fill is sampled halfway into the left padding at mid height, where no text is drawn.
        int fill = luma(b.getPixel(chip.getPaddingLeft() / 2, chip.getHeight() / 2)), contrast = 0;
        // Only the content area inside the paddings is scanned, and the largest brightness gap
        // from the fill is kept. For example, white text on a fill of 40 gives 215.
        for (int x = chip.getPaddingLeft(); x < chip.getWidth() - chip.getPaddingRight(); x++)
            for (int y = chip.getPaddingTop(); y < chip.getHeight() - chip.getPaddingBottom(); y++)
                contrast = Math.max(contrast, Math.abs(luma(b.getPixel(x, y)) - fill));
        return new int[]{fill, contrast};
    }

    private static int luma(int c) {
        // Integer luma with weights 299, 587 and 114 in thousandths: white (255, 255, 255) gives
        // 255 and black gives 0.
        return (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
    }
}
