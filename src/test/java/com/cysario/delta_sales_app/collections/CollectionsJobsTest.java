/*
 * Drives the collection screens against the stub server, after a login before each test. openAdd
 * goes from the home tile to the collections list and then the add form, with Lakeside Mart chosen
 * as the party. One test adds a cheque and checks the server row, searches for it and opens it,
 * then edits its amount and deletes it. Another test turns the seeded cheque into cash and checks
 * its credit flag. A third edits and deletes a collection from a party's collections tab. The last
 * test checks which fields each payment method requires, then saves a cash collection with an
 * image. The server's collections table starts with two rows, so row counts of 3, 2 and 1 below
 * mean one added or one deleted.
 */
package com.cysario.delta_sales_app.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.ClientCollectionListAdapter;
import com.cysario.delta_sales_app.delta_sales_app.collections.ActivityCollectionAdd;
import com.cysario.delta_sales_app.delta_sales_app.collections.ActivityCollectionDetail;
import com.cysario.delta_sales_app.delta_sales_app.collections.ActivityCollectionList;
import com.cysario.delta_sales_app.delta_sales_app.parties.ActivityClientDetail;
import com.cysario.delta_sales_app.delta_sales_app.parties.PartyCollectionDetail;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.Collection;
import com.cysario.delta_sales_app.testing.Session;
import com.cysario.delta_sales_app.testing.StubServerRule;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Collections through the real screens: a cheque added for a party, searched, opened, edited, deleted; the party tab's
 * copy edited and deleted; the fields each payment method requires (an empty amount refused) and a cash collection's image.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionsJobsTest {

    /** The seeded collection types as the form lists them (by name). */
    private static final int BANK_TRANSFER = 0, CASH = 1, CHEQUE = 2;

    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void login() throws InterruptedException {
        Session.login(server);
    }

    /**
     * Waiting for the list's adapter first means the list has finished loading before the add
     * button is pressed.
     */
    private ActivityCollectionAdd openAdd() throws InterruptedException {
        ActivityCollectionList list = Session.start(ActivityCollectionList.class, Session.tapTile(R.string.title_collections));
        server.idleUntil(() -> ((RecyclerView) list.findViewById(R.id.rvCollection)).getAdapter() != null, 20000);
        list.findViewById(R.id.fabAddCollection).performClick();
        ActivityCollectionAdd add = Session.next(list, ActivityCollectionAdd.class);
        // Tapping the party field opens the party picker, where Session.pickParty chooses Lakeside
        // Mart.
        add.findViewById(R.id.tvClientInfo).performClick();
        Session.pickParty(add, "Lakeside Mart");
        return add;
    }

    /** No text shown on the screen is the id of the view showing it (a label or value left as its view id). */
    private static void assertNoViewIdShown(View v) {
        // A resource id always has a nonzero package byte, so it is above 0xffffff. Ids at or
        // below that value, such as View.NO_ID, have no entry name and would make
        // getResourceEntryName throw. Only visible TextViews are checked.
        if (v instanceof TextView && v.getId() > 0xffffff && v.isShown()) {
            String shown = ((TextView) v).getText().toString();
            // The shown text is also the failure message, so a failed run names the label that was
            // left as its id.
            assertFalse(shown, shown.equals(v.getResources().getResourceEntryName(v.getId())));
        }
        // The walk recurses depth-first through every ViewGroup, so the check covers the whole
        // tree under the view passed in.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            assertNoViewIdShown(((ViewGroup) v).getChildAt(i));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void chequeCollectionIsAddedSearchedOpenedEditedAndDeleted() throws InterruptedException {
        ActivityCollectionAdd add = openAdd();
        Spinner method = add.findViewById(R.id.spinPaymentMethod), bank = add.findViewById(R.id.spinBank);
        // Choosing Cheque shows the bank spinner, whose three entries come from the server, hence
        // the wait before a bank is picked.
        method.setSelection(CHEQUE);
        server.idleUntil(() -> bank.getAdapter() != null && bank.getAdapter().getCount() == 3, 10000);
        // Position 2 ends up as bank_id "2" on the server and as Everest Bank on the detail screen
        // below.
        bank.setSelection(2);
        // Selection callbacks are posted to the main looper, and 100 ms of idling lets them show
        // or hide the matching fields.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((EditText) add.findViewById(R.id.etChequeNumber)).setText("CHQ-77");
        // The date field opens a DatePickerDialog, and pressing its positive button accepts the
        // date it starts on.
        add.findViewById(R.id.etChequeDate).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) add.findViewById(R.id.etPaymentReceived)).setText("2500");
        // the cheque form scrolls to its photo and images and to its add button
        for (int id : new int[]{R.id.ivOne, R.id.rvImages, R.id.btnAddCollection}) Session.reach(add.findViewById(id));
        // The add button sits below the fold at 360x640, which is why every view up to it was
        // scrolled into reach before the tap.
        Session.tap(add.findViewById(R.id.btnAddCollection));
        // The latest toast is the assertion message, so a refused save reports its reason; success
        // means the form finished at once.
        assertTrue(ShadowToast.getTextOfLatestToast(), add.isFinishing());
        Session.awaitServerRow(server, "collections", "cheque_no", "CHQ-77");
        // The new row is found by its cheque number, because its position among the three rows is
        // not fixed.
        JsonObject row = server.server().rows("collections").stream().filter(r -> r.has("cheque_no") && "CHQ-77".equals(r.get("cheque_no").getAsString())).findFirst().get();
        assertEquals("2", row.get("bank_id").getAsString());
        assertEquals("Cheque", row.get("payment_method").getAsString());
        // Waits until the local record with the server row's unique_id is marked synced, so the
        // reopened list reads a stored, uploaded collection.
        server.idleUntil(() -> Collection.findByUniqueID(row.get("unique_id").getAsString()).sync_flag, 10000);

        // Saving the form started the collections list again, so that list is taken from the
        // intent it sent.
        ActivityCollectionList list = Session.next(add, ActivityCollectionList.class);
        RecyclerView rv = list.findViewById(R.id.rvCollection);
        // Three rows are the two seeded collections plus the new cheque.
        server.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3, 10000);
        ((SearchView) list.findViewById(R.id.searchView)).setQuery("lakeside", true);
        // The search "lakeside", submitted, narrows the list to the only Lakeside Mart collection.
        assertEquals(1, rv.getAdapter().getItemCount());
        Session.tap(Session.shown(rv, 0).itemView.findViewById(R.id.tvCompanyName));
        ActivityCollectionDetail detail = Session.next(list, ActivityCollectionDetail.class);
        assertEquals("Lakeside Mart", ((TextView) detail.findViewById(R.id.tvCompanyNameVal)).getText().toString());
        assertEquals("Everest Bank", ((TextView) detail.findViewById(R.id.tvBankNameVal)).getText().toString());
        // The whole detail window is scanned for any label still showing its view id.
        assertNoViewIdShown(detail.getWindow().getDecorView());

        detail.findViewById(R.id.fabEdit).performClick();
        ActivityCollectionAdd edit = Session.next(detail, ActivityCollectionAdd.class);
        ((EditText) edit.findViewById(R.id.etPaymentReceived)).setText("3000");
        edit.findViewById(R.id.btnAddCollection).performClick();
        Session.awaitServerRow(server, "collections", "payment_received", "3000");
        // The edit updates the existing row, so the server still holds three collections.
        assertEquals(3, server.server().rows("collections").size());

        // The edit form finishes once the save is done, then the detail screen opens again with
        // the new amount.
        server.idleUntil(edit::isFinishing, 10000);
        ActivityCollectionDetail open = Session.next(edit, ActivityCollectionDetail.class);
        // The amount is shown with "Rs " and two decimals, so 3000 becomes "Rs 3000.00".
        assertEquals("Rs 3000.00", ((TextView) open.findViewById(R.id.tvPaymentReceivedVal)).getText().toString());
        shadowOf(open).clickMenuItem(R.id.action_delete);
        Session.confirmDialog();
        server.idleUntil(open::isFinishing, 10000);
        // The delete removes the row both on the server and locally, going back from three to the
        // two seeded collections.
        assertEquals(2, server.server().rows("collections").size());
        assertEquals(2, Collection.count(Collection.class));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void editToAnotherTypeSendsThatTypesCreditFlag() throws InterruptedException {
        ActivityCollectionList list = Session.start(ActivityCollectionList.class, Session.tapTile(R.string.title_collections));
        RecyclerView rv = list.findViewById(R.id.rvCollection);
        // Only the two seeded collections exist, and the search picks the Bhaktapur Traders one,
        // which is the seeded cheque.
        server.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2, 20000);
        ((SearchView) list.findViewById(R.id.searchView)).setQuery("bhaktapur", true);
        Session.tap(Session.shown(rv, 0).itemView.findViewById(R.id.tvCompanyName));
        ActivityCollectionDetail detail = Session.next(list, ActivityCollectionDetail.class);
        Session.tap(detail.findViewById(R.id.fabEdit));
        ActivityCollectionAdd edit = Session.next(detail, ActivityCollectionAdd.class);
        // the seeded cheque counts in credit; a cash collection does not
        ((Spinner) edit.findViewById(R.id.spinPaymentMethod)).setSelection(CASH);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Session.reach(edit.findViewById(R.id.btnAddCollection));
        Session.tap(edit.findViewById(R.id.btnAddCollection));
        // Server row "2" is that cheque; the test waits up to 30000 ms for its method to read
        // Cash.
        server.idleUntil(() -> "Cash".equals(server.server().find("collections", "2").get("payment_method").getAsString()), 30000);
        // A cash collection must be sent with include_in_credit "0" after switching from a cheque,
        // which counted in credit.
        assertEquals("0", server.server().find("collections", "2").get("include_in_credit").getAsString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void partyTabCollectionIsOpenedEditedAndDeleted() throws InterruptedException {
        Bundle b = new Bundle();
        // The party screen reads the client as Gson JSON under "overview", inside the bundle extra
        // named "bundle".
        b.putString("overview", new Gson().toJson(Client.findClientByCompanyName("Bhaktapur Traders")));
        ActivityClientDetail party = Session.start(ActivityClientDetail.class, new Intent().putExtra("bundle", b));
        ViewPager pager = party.findViewById(R.id.container);
        // Page 3 is the collections tab. Jumping there without animation and then idling lets the
        // tab's fragment build its view.
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(3).getView();
        Switch sw = page.findViewById(R.id.collectionSwitch);
        // A down event reaches the switch before setChecked, so the switch sees a touch as well as
        // the change.
        sw.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        sw.setChecked(true);
        RecyclerView rv = page.findViewById(R.id.rvCollection);
        // Turning the switch on sets a ClientCollectionListAdapter, and for Bhaktapur Traders it
        // holds one collection.
        server.idleUntil(() -> rv.getAdapter() instanceof ClientCollectionListAdapter && rv.getAdapter().getItemCount() == 1, 10000);
        Session.tap(Session.shown(rv, 0).itemView.findViewById(R.id.tvCompanyName));
        PartyCollectionDetail detail = Session.next(party, PartyCollectionDetail.class);
        // The seeded cheque's bank is Himal Bank, unlike the Everest Bank cheque added in the
        // first test.
        assertEquals("Himal Bank", ((TextView) detail.findViewById(R.id.tvBankNameVal)).getText().toString());

        detail.findViewById(R.id.fabEdit).performClick();
        ActivityCollectionAdd edit = Session.next(detail, ActivityCollectionAdd.class);
        ((EditText) edit.findViewById(R.id.etPaymentReceived)).setText("4500");
        edit.findViewById(R.id.btnAddCollection).performClick();
        Session.awaitServerRow(server, "collections", "payment_received", "4500");
        // the form lists the types by name, yet the edited cheque stays a cheque
        assertEquals("Cheque", server.server().find("collections", "2").get("payment_method").getAsString());
        // Editing only the amount keeps the cheque number along with the payment method.
        assertEquals("CHQ-1001", server.server().find("collections", "2").get("cheque_no").getAsString());

        server.idleUntil(edit::isFinishing, 10000);
        PartyCollectionDetail edited = Session.next(edit, PartyCollectionDetail.class);
        shadowOf(edited).clickMenuItem(R.id.action_delete);
        Session.confirmDialog();
        server.idleUntil(edited::isFinishing, 10000);
        // Deleting the seeded cheque leaves one of the two seeded collections on the server.
        assertEquals(1, server.server().rows("collections").size());
    }

    @Test
    public void paymentMethodDecidesRequiredFieldsAndACashCollectionCarriesItsImage() throws Exception {
        ActivityCollectionAdd add = openAdd();
        View addButton = add.findViewById(R.id.btnAddCollection);
        // The form is already filled by openAdd except for the amount, so this save is refused
        // with an error on the amount field.
        addButton.performClick();
        assertNotNull(((EditText) add.findViewById(R.id.etPaymentReceived)).getError());
        ((EditText) add.findViewById(R.id.etPaymentReceived)).setText("1200");

        Spinner method = add.findViewById(R.id.spinPaymentMethod);
        // Bank transfer shows the bank holder and hides the cheque number field.
        method.setSelection(BANK_TRANSFER);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, add.findViewById(R.id.clBankHolder).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.tilChequeNumber).getVisibility());
        // With no bank chosen, the save is refused with the choose-bank toast.
        addButton.performClick();
        assertEquals(add.getString(R.string.text_please_choose_bank), ShadowToast.getTextOfLatestToast());
        method.setSelection(CHEQUE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((Spinner) add.findViewById(R.id.spinBank)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // That save is refused with an error on the cheque number. The form stays open and no
        // local collection is added beyond the two seeded ones.
        addButton.performClick();
        assertNotNull(((EditText) add.findViewById(R.id.etChequeNumber)).getError());
        assertFalse(add.isFinishing());
        assertEquals(2, Collection.count(Collection.class));

        // Cash hides both the bank and the cheque status spinners, so neither blocks the save.
        method.setSelection(CASH);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(add.findViewById(R.id.spinBank).isShown());
        assertFalse(add.findViewById(R.id.spinChequeStatus).isShown());
        // ImagePick.attach supplies the image the saved collection carries.
        ImagePick.attach(server, add);
        addButton.performClick();
        assertTrue(add.isFinishing());
        Session.awaitServerRow(server, "collections", "payment_received", "1200");
        // The two seeded rows hold ids 1 and 2, so the new collection is row "3".
        JsonObject row = server.server().find("collections", "3");
        assertEquals("Cash", row.get("payment_method").getAsString());
        // image_paths is stored on the server as a JSON array string holding the uploaded file's
        // path.
        assertEquals("[\"/storage/uploads/collections/31.jpg\"]", row.get("image_paths").getAsString());
    }
}
