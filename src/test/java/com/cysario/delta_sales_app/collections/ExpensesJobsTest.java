/*
 * Drives the expense screens against the stub server, after a login before each test. openAdd goes
 * from the list's add button to the form, picks Bhaktapur Traders and then runs fill, which sets
 * type, date and description and leaves the amount for the test. The first test saves an expense
 * with an image and checks the server row. It then exports the list to an .xls file in a Downloads
 * folder on faked external storage, opens the expense, edits it and deletes it. The second test
 * does the same from a party's expenses tab, where the party is fixed. The last checks that an
 * empty amount is refused.
 */
package com.cysario.delta_sales_app.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.ClientExpenseListAdapter;
import com.cysario.delta_sales_app.delta_sales_app.expenses.ActivityExpenseAdd;
import com.cysario.delta_sales_app.delta_sales_app.expenses.ActivityExpenseDetail;
import com.cysario.delta_sales_app.delta_sales_app.expenses.ActivityExpenseList;
import com.cysario.delta_sales_app.delta_sales_app.parties.ActivityClientDetail;
import com.cysario.delta_sales_app.delta_sales_app.parties.PartyExpenseDetail;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.Expense;
import com.google.gson.Gson;
import com.cysario.delta_sales_app.testing.Session;
import com.cysario.delta_sales_app.testing.StubServerRule;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;

/**
 * Expenses through the real screens: added for a party with an image, listed, exported to .xls, opened, edited, deleted;
 * added from the party tab, edited and deleted there; an empty amount refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpensesJobsTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void login() throws InterruptedException {
        Session.login(server);
    }

    private ActivityExpenseAdd openAdd(ActivityExpenseList list) {
        list.findViewById(R.id.btnAdd).performClick();
        ActivityExpenseAdd add = Session.next(list, ActivityExpenseAdd.class);
        // The party field can sit below the fold, so it is scrolled into reach before the tap.
        Session.reach(add.findViewById(R.id.tvClientInfo));
        Session.tap(add.findViewById(R.id.tvClientInfo));
        Session.pickParty(add, "Bhaktapur Traders");
        return fill(add);
    }

    /** Picks the second type (Food) and today's date, and writes the description. */
    private static ActivityExpenseAdd fill(ActivityExpenseAdd add) {
        ((Spinner) add.findViewById(R.id.spinExpenseType)).setSelection(1);
        // The date field opens a material date picker fragment tagged "DatepickerdialogStart", and
        // idling lets the fragment build its view before OK is pressed.
        add.findViewById(R.id.etDate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is a framework android.app.Fragment, so it is found through
        // getFragmentManager and not through an androidx fragment manager.
        android.app.Fragment picker = add.getFragmentManager().findFragmentByTag("DatepickerdialogStart");
        // Pressing OK accepts the date the picker opened on.
        picker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        ((EditText) add.findViewById(R.id.etDescription)).setText("Taxi to Bhaktapur");
        return add;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void expenseIsAddedListedExportedOpenedEditedAndDeleted() throws Exception {
        ActivityExpenseList list = Session.start(ActivityExpenseList.class, Session.tapTile(R.string.title_expenses));
        ActivityExpenseAdd add = openAdd(list);
        ((EditText) add.findViewById(R.id.etAmount)).setText("750");
        ImagePick.attach(server, add);
        // The save succeeds at once, with the form finishing, because openAdd and the amount
        // filled every required field.
        add.findViewById(R.id.btnAdd).performClick();
        assertTrue(add.isFinishing());
        Session.awaitServerRow(server, "expenses", "description", "Taxi to Bhaktapur");
        // Type index 1, Food, is sent as expense_type_id "2", and Bhaktapur Traders as client_id
        // "2".
        assertEquals("2", server.server().rows("expenses").get(0).get("expense_type_id").getAsString());
        assertEquals("2", server.server().rows("expenses").get(0).get("client_id").getAsString());
        assertEquals("[\"/storage/uploads/expenses/11.jpg\"]", server.server().rows("expenses").get(0).get("image_paths").getAsString());
        // The list is reopened only after the local expense is marked synced.
        server.idleUntil(() -> Expense.listAll(Expense.class).get(0).sync_flag, 10000);

        ActivityExpenseList again = Session.next(add, ActivityExpenseList.class);
        RecyclerView rv = again.findViewById(R.id.rvExpense);
        // The reopened list must show just the one new expense.
        server.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1, 10000);

        // export: the user picks "all time" in the download dialog's range list and taps Download; the workbook goes to Downloads
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO);
        // a device's public Downloads folder lies on its external storage volume
        File root = Environment.getExternalStorageDirectory();
        // Pointing the public directories at the external storage root puts DIRECTORY_DOWNLOADS
        // under root, where the .xls file is looked for below.
        ShadowEnvironment.setExternalStoragePublicDirectory(root.toPath());
        new File(root, Environment.DIRECTORY_DOWNLOADS).mkdirs();
        // A mounted primary volume is registered for root, so storage lookups find the folder the
        // export writes into.
        shadowOf((StorageManager) app.getSystemService(Context.STORAGE_SERVICE)).addStorageVolume(
                new StorageVolumeBuilder("primary", root, "Internal", Process.myUserHandle(), Environment.MEDIA_MOUNTED).build());
        // FileProvider keeps its roots in a static cache across tests: let it read this test's storage
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        // The download menu item opens the dialog with a range field and a Download button.
        shadowOf(again).clickMenuItem(R.id.action_download);
        androidx.appcompat.app.AlertDialog download = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(download.isShowing());
        // Tapping the range holder opens a second dialog with a list, whose first row is the All
        // Time range.
        Session.tap(download.findViewById(R.id.clDownloadDialogueHolder));
        Session.tap(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().getChildAt(0));
        // a list row acts once its pressed state has shown
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals("All Time", ((TextView) download.findViewById(R.id.download_dialog_sp_range)).getText().toString());
        // The tap starts the export, and the test waits up to 10000 ms for the ACTION_VIEW intent
        // that opens the written file.
        Session.tap(download.findViewById(R.id.download_dialog_download));
        server.idleUntil(() -> shadowOf(again).peekNextStartedActivity() != null, 10000);
        Intent open = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // Exactly one .xls file must be in Downloads after the export.
        File[] files = new File(root, Environment.DIRECTORY_DOWNLOADS).listFiles((d, n) -> n.endsWith(".xls"));
        assertEquals(1, files.length);
        try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(files[0]))) {
            // On the first sheet, row index 1 carries the expense, with the party in cell 3 and
            // the type in cell 5.
            assertEquals("Bhaktapur Traders", book.getSheetAt(0).getRow(1).getCell(3).getStringCellValue());
            assertEquals("Food", book.getSheetAt(0).getRow(1).getCell(5).getStringCellValue());
        }

        Session.tap(Session.shown(rv, 0).itemView.findViewById(R.id.tvCompanyName));
        ActivityExpenseDetail detail = Session.next(again, ActivityExpenseDetail.class);
        assertEquals("Bhaktapur Traders", ((TextView) detail.findViewById(R.id.tvCompanyNameVal)).getText().toString());
        assertEquals("Food", ((TextView) detail.findViewById(R.id.tvTypeVal)).getText().toString());
        detail.findViewById(R.id.fabEdit).performClick();
        ActivityExpenseAdd edit = Session.next(detail, ActivityExpenseAdd.class);
        ((EditText) edit.findViewById(R.id.etAmount)).setText("900");
        edit.findViewById(R.id.btnAdd).performClick();
        Session.awaitServerRow(server, "expenses", "amount", "900");
        // The edit changes the existing row, so the server still holds only one expense.
        assertEquals(1, server.server().rows("expenses").size());

        server.idleUntil(edit::isFinishing, 10000);
        ActivityExpenseDetail edited = Session.next(edit, ActivityExpenseDetail.class);
        shadowOf(edited).clickMenuItem(R.id.action_delete);
        Session.confirmDialog();
        server.idleUntil(edited::isFinishing, 10000);
        // The delete empties the expense table both on the server and locally.
        assertTrue(server.server().rows("expenses").isEmpty());
        assertEquals(0, Expense.count(Expense.class));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void partyTabExpenseIsAddedOpenedEditedAndDeleted() throws InterruptedException {
        Bundle b = new Bundle();
        b.putString("overview", new Gson().toJson(Client.findClientByCompanyName("Lakeside Mart")));
        ActivityClientDetail party = Session.start(ActivityClientDetail.class, new Intent().putExtra("bundle", b));
        ViewPager pager = party.findViewById(R.id.container);
        // Page 4 is the expenses tab, and idling after the jump lets its fragment build its view.
        pager.setCurrentItem(4, false);
        shadowOf(Looper.getMainLooper()).idle();
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(4).getView();
        page.findViewById(R.id.fabNew).performClick();
        ActivityExpenseAdd add = fill(Session.next(party, ActivityExpenseAdd.class));
        // The form opened from the party tab has its party set and the party field disabled.
        assertFalse(add.findViewById(R.id.tvClientInfo).isEnabled());
        ((EditText) add.findViewById(R.id.etAmount)).setText("300");
        add.findViewById(R.id.btnAdd).performClick();
        // Lakeside Mart is sent as client_id "3", which shows the tab's party was used.
        Session.awaitServerRow(server, "expenses", "client_id", "3");
        // Saving from the tab starts no new screen on the party activity.
        assertEquals(null, shadowOf(party).peekNextStartedActivity());

        Switch sw = page.findViewById(R.id.expenseSwitch);
        // A down event reaches the switch before setChecked, matching a touch on the switch.
        sw.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        sw.setChecked(true);
        RecyclerView rv = page.findViewById(R.id.rvExpense);
        // Turning the switch on sets a ClientExpenseListAdapter, which must hold the expense just
        // added.
        server.idleUntil(() -> rv.getAdapter() instanceof ClientExpenseListAdapter && rv.getAdapter().getItemCount() == 1, 10000);
        Session.tap(Session.shown(rv, 0).itemView.findViewById(R.id.tvCompanyName));
        PartyExpenseDetail detail = Session.next(party, PartyExpenseDetail.class);
        assertEquals("Food", ((TextView) detail.findViewById(R.id.tvTypeVal)).getText().toString());
        detail.findViewById(R.id.fabEdit).performClick();
        ActivityExpenseAdd edit = Session.next(detail, ActivityExpenseAdd.class);
        ((EditText) edit.findViewById(R.id.etAmount)).setText("350");
        edit.findViewById(R.id.btnAdd).performClick();
        Session.awaitServerRow(server, "expenses", "amount", "350");

        server.idleUntil(edit::isFinishing, 10000);
        PartyExpenseDetail edited = Session.next(edit, PartyExpenseDetail.class);
        shadowOf(edited).clickMenuItem(R.id.action_delete);
        Session.confirmDialog();
        server.idleUntil(edited::isFinishing, 10000);
        // Deleting that expense leaves the server's expense table empty.
        assertTrue(server.server().rows("expenses").isEmpty());
    }

    @Test
    public void emptyAmountIsRefused() {
        ActivityExpenseList list = Session.start(ActivityExpenseList.class, Session.tapTile(R.string.title_expenses));
        ActivityExpenseAdd add = openAdd(list);
        add.findViewById(R.id.btnAdd).performClick();
        assertFalse(add.isFinishing());
        assertNotNull(((EditText) add.findViewById(R.id.etAmount)).getError());
        assertEquals(0, Expense.count(Expense.class));
    }
}
