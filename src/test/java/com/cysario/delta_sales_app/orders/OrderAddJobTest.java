/*
 * Tests the order screen: a new order with a product chosen in the picker and its tax toggled,
 * scheme visibility per party, editing a seeded order, refusing a party with no location, variant
 * state between picks, and the credits dialog on re-creation. The helpers are shared with other
 * order tests. openOrderFor starts the screen for a party the way the party list does, and
 * pickProduct goes through openPicker, taps a product, fills the quantity dialog and feeds the
 * picker's result back. lines reads an order's product lines in either stored form, and amount
 * turns shown money text into numbers.
 */
package com.cysario.delta_sales_app.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.fragment.FragmentOrderDetail;
import com.cysario.delta_sales_app.delta_sales_app.orders.ActivityOrderAddNew;
import com.cysario.delta_sales_app.delta_sales_app.orders.ActivityOrderDetailNew;
import com.cysario.delta_sales_app.delta_sales_app.orders.ActivityProductListDialog;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityOrderListNew;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.testing.Session;
import com.cysario.delta_sales_app.testing.StubServerRule;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;

import java.util.List;

import stubserver.StubServer;

/** Job 1: an order for a party, with a product picked in the real picker and VAT ticked, reaches the server with right totals. */
@RunWith(RobolectricTestRunner.class)
public class OrderAddJobTest {

    /**
     * Stub server whose orders, clients and claims rows the tests seed and check.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Every character except digits and dots is stripped before parsing, so "1,130.00" reads as
     * 1130.0; a minus sign would be dropped too.
     */
    static double amount(TextView view) {
        return Double.parseDouble(view.getText().toString().replaceAll("[^0-9.]", ""));
    }

    /** Opens the order screen for the seeded party the way the party list hands it over. */
    static ActivityOrderAddNew openOrderFor(StubServerRule server, String partyId) {
        // The party goes in as a Gson-serialized Client built from the server's clients row, under
        // "party" inside a "bundle" extra.
        Bundle party = new Bundle();
        party.putString("party", new Gson().toJson(new Client(server.server().find("clients", partyId))));
        Intent open = new Intent(ApplicationProvider.getApplicationContext(), ActivityOrderAddNew.class);
        open.putExtra("bundle", party);
        return Session.start(ActivityOrderAddNew.class, open);
    }

    /** Opens the product picker (add product), waits for its products, taps the one named, types the quantity, hands the pick back. */
    static ActivityProductListDialog openPicker(StubServerRule server, ActivityOrderAddNew order) throws InterruptedException {
        // peekNextStartedActivity leaves the picker intent queued, so pickProduct can take it
        // afterwards as the request whose result it delivers.
        order.findViewById(R.id.btnAddProduct).performClick();
        ActivityProductListDialog picker = Session.start(ActivityProductListDialog.class, shadowOf(order).peekNextStartedActivity());
        RecyclerView products = picker.findViewById(R.id.rvProduct);
        // Products arrive asynchronously, so the picker is returned only once at least one product
        // row exists.
        server.idleUntil(() -> products.getAdapter() != null && products.getAdapter().getItemCount() > 0, 60000);
        return picker;
    }

    static void pickProduct(StubServerRule server, ActivityOrderAddNew order, String product, String qty) throws InterruptedException {
        // Position 0 selects the first unit in the quantity dialog's list.
        pickProduct(server, order, product, qty, 0);
    }

    /** Picks the product in the unit at this position of the quantity dialog's unit list. */
    static Dialog pickProduct(StubServerRule server, ActivityOrderAddNew order, String product, String qty, int unit) throws InterruptedException {
        ActivityProductListDialog picker = openPicker(server, order);
        // This takes the intent that openPicker only peeked, which is needed to route the picker's
        // result back to the order screen.
        Intent pick = shadowOf(order).getNextStartedActivity();
        // Tapping the named product opens the quantity dialog, which is then read as the latest
        // dialog.
        OrderListJobTest.rowWithText(picker.findViewById(R.id.rvProduct), R.id.tvProductName, product).performClick();
        Dialog quantity = ShadowDialog.getLatestDialog();
        ((Spinner) quantity.findViewById(R.id.spinUnitType)).setSelection(unit);
        // Spinner selection callbacks are posted, so idling here lets the unit change apply before
        // the quantity is typed.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) quantity.findViewById(R.id.etQty)).setText(qty);
        ((AlertDialog) quantity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming makes the picker set a result; a null result means the pick was refused, and
        // the toast text goes into the failure message.
        Intent result = shadowOf(picker).getResultIntent();
        assertNotNull("toast: " + ShadowToast.getTextOfLatestToast(), result);
        // The order screen gets the pick as if the picker had finished with RESULT_OK.
        shadowOf(order).receiveResult(pick, Activity.RESULT_OK, result);
        // The dialog is returned so callers can inspect it after the pick.
        return quantity;
    }

    @Test
    public void orderWithPickedProductAndVatReachesServer() throws InterruptedException {
        Session.login(server);
        ActivityOrderAddNew order = openOrderFor(server, "1");
        // The shown company name confirms that the screen read the party from the bundle.
        assertEquals("Annapurna Electronics", ((TextView) order.findViewById(R.id.tvCompany)).getText().toString());

        pickProduct(server, order, "LED Bulb 9W", "4");

        // 4 x 250 = 1000; VAT (13 %, the company's default tax) adds 130, unticking it drops it again
        assertEquals(1000.0, amount(order.findViewById(R.id.tvWithoutDTVal)), 0.001);
        // gvTaxes holds one row per tax; the first row is VAT.
        LinearLayout taxes = order.findViewById(R.id.gvTaxes);
        // The tax label is a CheckBox, and ticking or unticking it adds or removes that tax from
        // the grand total.
        CheckBox vat = taxes.getChildAt(0).findViewById(R.id.tv_tax_name);
        assertEquals("VAT(13.00%)", vat.getText().toString());
        // 1000 plus 13 % of 1000 is 1130.
        assertEquals(1130.0, amount(order.findViewById(R.id.tvGrandTotalVal)), 0.001);
        vat.setChecked(false);
        assertEquals(1000.0, amount(order.findViewById(R.id.tvGrandTotalVal)), 0.001);
        vat.setChecked(true);
        assertEquals(1130.0, amount(order.findViewById(R.id.tvGrandTotalVal)), 0.001);

        List<JsonObject> orders = server.server().rows("orders");
        // The count is taken before saving, so the wait sees the new order whatever orders were
        // seeded.
        int before = orders.size();
        ((Button) order.findViewById(R.id.btnAdd)).performClick();
        server.idleUntil(() -> orders.size() > before, 60000);
        // The newest order is the last row of the server's table.
        JsonObject saved = orders.get(orders.size() - 1);
        assertEquals("1", StubServer.str(saved.get("client_id")));
        // the app sends the total truncated to cents after adding the percentage as a float
        assertEquals(1130.0, Double.parseDouble(StubServer.str(saved.get("grand_total"))), 0.011);
        // tot_amount stays the pre-tax 1000, while grand_total carries the tax.
        assertEquals(1000.0, Double.parseDouble(StubServer.str(saved.get("tot_amount"))), 0.001);
        // lines handles orderproducts stored either as a JSON array or as JSON text.
        JsonArray lines = lines(saved);
        assertEquals(1, lines.size());
        // Product id 1 is the bulb that was picked.
        assertEquals("1", StubServer.str(lines.get(0).getAsJsonObject().get("product_id")));
        assertEquals(4.0, Double.parseDouble(StubServer.str(lines.get(0).getAsJsonObject().get("quantity"))), 0.001);
    }

    @Test
    public void seededSchemeIsOfferedOnlyForThePartiesItLists() throws InterruptedException {
        Session.login(server);
        // Party 1 is one the seeded scheme lists, so picking 10 bulbs shows the scheme holder.
        ActivityOrderAddNew listed = openOrderFor(server, "1");
        pickProduct(server, listed, "LED Bulb 9W", "10");
        assertEquals(View.VISIBLE, listed.findViewById(R.id.layout_scheme_holder).getVisibility());
        // Party 3 is not listed, so the same pick keeps the scheme hidden.
        ActivityOrderAddNew other = openOrderFor(server, "3");
        pickProduct(server, other, "LED Bulb 9W", "10");
        assertEquals(View.GONE, other.findViewById(R.id.layout_scheme_holder).getVisibility());
    }

    /** Gives the seeded order DD1 product-level tax (13 % VAT on its line) and a 10 % line discount, with product-level discount off. */
    static void taxSeededOrderByLine(StubServerRule server) {
        // The server's stored order is changed before the app reads it; nothing is sent, so the
        // change is only seen when the app fetches the order.
        JsonObject order = server.server().find("orders", "1");
        order.addProperty("product_level_tax_flag", "1");
        JsonObject line = order.getAsJsonArray("orderproducts").get(0).getAsJsonObject();
        // total_tax is itself a JSON string listing each tax's name and percent, here a single 13
        // % VAT.
        line.addProperty("total_tax", "[{\"name\":\"VAT\",\"percent\":\"13\"}]");
        // A 10 % discount on the line, which the detail's tax must ignore because the
        // product-level discount flag is left off.
        line.addProperty("pdiscount", "10");
        line.addProperty("pdiscount_type", "%");
    }

    /** The amount of the first tax row on an order detail. */
    static double firstTax(View detail) {
        // Reads the first child of llTaxes and parses its amount text; 13 % of 10 x 250 gives 325.
        return amount(((LinearLayout) detail.findViewById(R.id.llTaxes)).getChildAt(0).findViewById(R.id.tv_tax_amount));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void seededOrderIsEditedFromItsDetail() throws InterruptedException {
        // The tax setup comes before login so the app reads the order already changed.
        taxSeededOrderByLine(server);
        Session.login(server);
        ActivityOrderListNew list = Session.start(ActivityOrderListNew.class, Session.tapTile(R.string.title_orders));
        RecyclerView orders = list.findViewById(R.id.rvOrder);
        // Rows load from the server, so the wait runs until a row showing DD1 exists.
        server.idleUntil(() -> OrderListJobTest.rowWithText(orders, R.id.tvOrderNum, "DD1") != null, 30000);
        OrderListJobTest.tapOrder(orders, "DD1");
        ActivityOrderDetailNew detail = Session.next(list, ActivityOrderDetailNew.class);
        // product-level discount is off, so VAT is 13 % of the line's full 10 x 250, as in its line total
        assertEquals(325.0, firstTax(OrderListJobTest.page(detail, FragmentOrderDetail.class)), 0.001);
        // The edit button sits on the detail fragment's page and opens the order screen prefilled
        // with the order.
        OrderListJobTest.page(detail, FragmentOrderDetail.class).findViewById(R.id.fabEdit).performClick();
        ActivityOrderAddNew edit = Session.next(detail, ActivityOrderAddNew.class);
        // the order's 10 bulbs are on the screen; one extension board is added
        assertEquals(2500.0, amount(edit.findViewById(R.id.tvWithoutDTVal)), 0.001);
        // Adding one board raises the subtotal from 2500 to 3400, so the board adds 900.
        pickProduct(server, edit, "Extension Board", "1");
        assertEquals(3400.0, amount(edit.findViewById(R.id.tvWithoutDTVal)), 0.001);

        // This object is read again after the wait, so the checks rely on the server updating this
        // stored order rather than replacing it.
        JsonObject stored = server.server().find("orders", "1");
        edit.findViewById(R.id.btnAdd).performClick();
        // Two product lines on order 1 mean the edit has reached the server.
        server.idleUntil(() -> lines(server.server().find("orders", "1")).size() == 2, 30000);
        // Still one order: the edit updated order 1 instead of creating a new one.
        assertEquals(1, server.server().rows("orders").size());
        assertEquals(3400.0, Double.parseDouble(StubServer.str(stored.get("tot_amount"))), 0.001);
        // Editing keeps the order number.
        assertEquals("DD1", StubServer.str(stored.get("order_no")));
    }

    /** With the party radius check on, a party stored with a latitude but no longitude is refused with a message when picked for an order. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void partyWithoutLongitudeIsRefusedWithAMessageWhenPicked() throws InterruptedException {
        Session.login(server);
        android.content.Context c = ApplicationProvider.getApplicationContext();
        // company_settings is stored as JSON text in preferences; it is parsed, changed and
        // written back so the screen sees the radius check on.
        JsonObject s = com.google.gson.JsonParser.parseString(com.cysario.delta_sales_app.utility.MFunction.getMyPrefVal("company_settings", c)).getAsJsonObject();
        s.addProperty("enable_salesman_to_party_radius", "1");
        s.addProperty("salesman_to_party_radius", "100");
        com.cysario.delta_sales_app.utility.MFunction.putMyPrefVal("company_settings", s.toString(), c);
        // Only the local copy of party 2 loses its longitude; its latitude stays.
        Client party = Client.findByClientID("2");
        party.longitude = "";
        party.save();

        // The order is opened for party 1, and party 2 is then chosen in the client picker.
        ActivityOrderAddNew order = openOrderFor(server, "1");
        // Tapping the client card starts the client picker.
        Session.tap(order.findViewById(R.id.cvClient));
        Intent started = shadowOf(order).getNextStartedActivity();
        // The picker is asked to check the party's location, which is needed for the refusal
        // below.
        assertEquals(true, started.getBooleanExtra("SHOULD_CHECK_LOCATION", false));
        // The picker is started by hand from the captured intent so the test can act on it.
        Activity picker = Session.start(com.cysario.delta_sales_app.delta_sales_app.parties.ActivityClientListDialog.class, started);
        RecyclerView rv = picker.findViewById(R.id.rvClients);
        // Finds the row for party 2 among the client rows.
        View row = OrderListJobTest.rowWithText(rv, R.id.tvCompanyName, "Bhaktapur Traders");
        // The row is brought into view by its adapter position before its name is tapped.
        Session.tap(Session.shown(rv, rv.getChildAdapterPosition(row)).itemView.findViewById(R.id.tvCompanyName));
        assertEquals("Location not found for this party", ShadowToast.getTextOfLatestToast());
        // The picker stays open after refusing.
        assertEquals(false, picker.isFinishing());
    }

    /** A variant picked for one product and then cancelled does not ride along with the next product picked. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void cancelledVariantIsNotCarriedIntoTheNextPickedProduct() throws InterruptedException {
        Session.login(server);
        // Product 2, the board, is given one variant with its own price and a box unit, so tapping
        // it opens a variant dialog.
        com.cysario.delta_sales_app.orm.Product board = com.cysario.delta_sales_app.orm.Product.findByProductID("2");
        board.product_variants = "[{\"id\":\"21\",\"product_id\":\"2\",\"variant\":\"White\",\"mrp\":\"900\",\"unit\":\"1\",\"unit_name\":\"box\",\"unit_symbol\":\"bx\",\"moq\":\"1\",\"discount\":\"0\",\"max_discount\":\"10\"}]";
        board.save();
        ActivityProductListDialog picker = openPicker(server, openOrderFor(server, "1"));
        RecyclerView rv = picker.findViewById(R.id.rvProduct);

        // Because the board now has a variant, tapping it opens the variant dialog instead of the
        // quantity dialog.
        tapProduct(rv, "Extension Board");
        Dialog variant = ShadowDialog.getLatestDialog();
        ((Spinner) variant.findViewById(R.id.spinProductVariant)).setSelection(1);
        // Lets the posted selection callback run before the dialog is cancelled.
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling leaves the board unpicked and must not keep the variant for the next pick.
        Session.tap(((AlertDialog) variant).getButton(DialogInterface.BUTTON_NEGATIVE));

        // The bulb has no variant, so its tap opens the quantity dialog directly.
        tapProduct(rv, "LED Bulb 9W");
        Dialog quantity = ShadowDialog.getLatestDialog();
        ((EditText) quantity.findViewById(R.id.etQty)).setText("4");
        Session.tap(((AlertDialog) quantity).getButton(DialogInterface.BUTTON_POSITIVE));
        // A null result would mean the pick was refused, and the failure message then shows the
        // toast.
        Intent result = shadowOf(picker).getResultIntent();
        assertNotNull("toast: " + ShadowToast.getTextOfLatestToast(), result);
        Bundle line = result.getBundleExtra("bundle");
        // The bundle must carry the bulb, no variant id, and the bulb's own unit symbol rather
        // than the cancelled variant's box unit.
        assertEquals("1", line.getString("product_id"));
        assertEquals(null, line.getString("product_variant_id"));
        assertEquals("pcs", line.getString("default_unit_symbol"));
    }

    /** The party's credits dialog, open when the screen turns (the activity is re-created), closes instead of crashing the app. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void openCreditsDialogClosesWhenTheScreenTurns() throws InterruptedException {
        Session.login(server);
        // Credits must be on for the screen to show the claim button.
        Session.setting("credit", "1");
        // Seeds an unused claim of 300 for client 1 on the server, so the party has credit to
        // apply.
        server.server().rows("claims").add(StubServer.GSON.fromJson("{\"id\":7,\"client_id\":1,\"company_id\":1,\"balance\":300.0,\"claim_amount\":300.0,\"claim_date\":\"2026-01-10\",\"claim_reference_no\":\"R7\",\"created_at\":\"2026-01-10 10:00:00\",\"created_by\":1,\"is_used\":0,\"note\":\"\",\"return_id\":\"\",\"updated_at\":\"2026-01-10 10:00:00\"}", JsonObject.class));
        // The screen is opened through the party route, with the party under "client" and
        // fromClient set.
        Intent open = new Intent(ApplicationProvider.getApplicationContext(), ActivityOrderAddNew.class)
                .putExtra("client", new Gson().toJson(Client.findClientByCompanyName("Annapurna Electronics"))).putExtra("fromClient", true);
        // ActivityController keeps a handle for recreate below.
        ActivityController<ActivityOrderAddNew> screen = Robolectric.buildActivity(ActivityOrderAddNew.class, open).setup();
        pickProduct(server, screen.get(), "LED Bulb 9W", "10");
        View apply = screen.get().findViewById(R.id.btnApplyClaim);
        // The apply button shows only once the party's claims have loaded after the pick.
        server.idleUntil(() -> apply.isShown(), 20000);
        // The button is brought into view before the tap.
        Session.reach(apply);
        Session.tap(apply);
        // The credits dialog is a fragment tagged "Claim".
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag("Claim"));
        // Re-creation rebuilds the activity, and idling lets the fragment manager finish
        // restoring.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // No "Claim" fragment after re-creation means the dialog was closed instead of being
        // restored.
        assertEquals(null, screen.get().getSupportFragmentManager().findFragmentByTag("Claim"));
    }

    private static void tapProduct(RecyclerView rv, String name) {
        // The row is found by its product-name text, then shown by its adapter position so its
        // name can be tapped.
        View row = OrderListJobTest.rowWithText(rv, R.id.tvProductName, name);
        Session.tap(Session.shown(rv, rv.getChildAdapterPosition(row)).itemView.findViewById(R.id.tvProductName));
    }

    /**
     * orderproducts may arrive as a JSON array or as text holding one, in which case
     * StubServer.str and GSON parse it.
     */
    static JsonArray lines(JsonObject order) {
        return order.get("orderproducts").isJsonArray() ? order.getAsJsonArray("orderproducts")
                : StubServer.GSON.fromJson(StubServer.str(order.get("orderproducts")), JsonArray.class);
    }
}
