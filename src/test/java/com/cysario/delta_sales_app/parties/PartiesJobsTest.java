/*
 * Walks the party screens through Robolectric with a logged-in session and the stub server. It
 * covers list search and filters, the party picker's result, adding and editing a party with a
 * picked place, parties and a note added offline, the detail tabs and their server lists, image
 * and file folders, nearby parties and routes on map fragments, and form validation. Every test
 * starts logged in by the @Before method, and the static filter map is cleared afterwards so one
 * test's filter cannot narrow the next test's list. Helpers find detail tabs by title, open the
 * detail as a list row does, drive long-press menus and naming dialogs, and look up or count
 * server rows by field. Two nested classes answer document and reverse-geocoding lookups with
 * fixed values, so file picks and place names are predictable.
 */
package com.cysario.delta_sales_app.parties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.NewPlacePickerActivity;
import com.cysario.delta_sales_app.delta_sales_app.notes.ActivityNoteAdd;
import com.cysario.delta_sales_app.delta_sales_app.parties.ActivityClientAdd;
import com.cysario.delta_sales_app.delta_sales_app.parties.ActivityClientDetail;
import com.cysario.delta_sales_app.delta_sales_app.parties.ActivityClientFilter;
import com.cysario.delta_sales_app.delta_sales_app.parties.ActivityClientList;
import com.cysario.delta_sales_app.delta_sales_app.parties.ActivityClientListDialog;
import com.cysario.delta_sales_app.delta_sales_app.parties.ActivityMyRoute;
import com.cysario.delta_sales_app.delta_sales_app.parties.ActivityNearbyParty;
import com.cysario.delta_sales_app.delta_sales_app.parties.ActivityPartyFileAdd;
import com.cysario.delta_sales_app.delta_sales_app.parties.ActivityPartyFileDetail;
import com.cysario.delta_sales_app.delta_sales_app.parties.ActivityPartyImageAdd;
import com.cysario.delta_sales_app.delta_sales_app.parties.ActivityPartyImageDetail;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.Preferences;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.testing.Session;
import com.cysario.delta_sales_app.testing.StubServerRule;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/** Party jobs through the real screens and the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PartiesJobsTest {

    /**
     * JUnit makes a new test instance for each test method, so every test gets a fresh rule
     * instance.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * The application context is used for string resources, the files directory and system
     * services.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void login() throws InterruptedException {
        // Running before every test means each one finds the seeded parties stored locally and a
        // session in place.
        Session.login(server);
    }

    @After
    public void clearFilters() {
        // filters is reached through the class, not an instance, so without clearing it a filter
        // applied in one test would still narrow the list in the next.
        Preferences.filters.clear();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private JsonObject serverRow(String module, String field, String value) {
        // Returns the first row whose field equals value as a string, or null when none matches.
        // Every row of the module must carry the field, because a missing one makes get return
        // null before getAsString.
        return server.server().rows(module).stream().filter(r -> value.equals(r.get(field).getAsString())).findFirst().orElse(null);
    }

    private static List<String> titles(ActivityClientDetail detail) {
        ViewPager pager = detail.findViewById(R.id.container);
        List<String> titles = new ArrayList<>();
        // Titles are collected in pager order, so a comparison with an expected list checks both
        // which tabs exist and their order.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) titles.add(pager.getAdapter().getPageTitle(i).toString());
        return titles;
    }

    private long serverCount(String module, String clientId) {
        // Rows without client_id are skipped. The id is compared as a string, so a number or a
        // string in the JSON both match.
        return server.server().rows(module).stream().filter(r -> r.has("client_id") && clientId.equals(r.get("client_id").getAsString())).count();
    }

    /** Opens the detail screen the way the party list's row does. */
    private static ActivityClientDetail openDetail(String companyName) {
        android.os.Bundle b = new android.os.Bundle();
        // The party is looked up in the local store by company name and passed as Gson JSON under
        // "overview" in the bundle extra.
        b.putString("overview", new com.google.gson.Gson().toJson(Client.findClientByCompanyName(companyName)));
        return Session.start(ActivityClientDetail.class, new Intent().putExtra("bundle", b));
    }

    /** Shows the detail tab titled with the string resource and returns its view. */
    private static View tab(ActivityClientDetail detail, int title) {
        ViewPager pager = detail.findViewById(R.id.container);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Tabs are matched by their shown title, so the index of a tab can shift with the
            // settings without breaking the lookup.
            if (detail.getString(title).equals(pager.getAdapter().getPageTitle(i).toString())) {
                // Selecting without smooth scrolling and then idling the looper lets the page's
                // fragment be created and laid out before its view is read.
                pager.setCurrentItem(i, false);
                shadowOf(Looper.getMainLooper()).idle();
                return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
            }
        }
        // A title that the settings have hidden ends here with an AssertionError, instead of
        // returning a view from another tab.
        throw new AssertionError("no tab " + detail.getString(title));
    }

    /** Long-press menu of a view: builds it the way the view does and picks the item. */
    private static void contextItem(View v, int itemId) throws Exception {
        // ContextMenuBuilder is a hidden platform class, so it is built by reflection with the
        // view's context.
        ContextMenu menu = (ContextMenu) ReflectionHelpers.callConstructor(Class.forName("com.android.internal.view.menu.ContextMenuBuilder"),
                ReflectionHelpers.ClassParameter.from(Context.class, v.getContext()));
        // createContextMenu fills the menu through the view's own long-press listener, and
        // performIdentifierAction then runs the chosen item's handler as a user's pick would.
        v.createContextMenu(menu);
        menu.performIdentifierAction(itemId, 0);
    }

    private static EditText firstEdit(View v) {
        // Searches depth first and returns the first EditText found, or null when the tree holds
        // none.
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = firstEdit(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    /** Types the name into the latest folder/file name dialog and presses its confirm button. */
    private static void nameDialog(String name) {
        // etFolderName and btn_yes belong to the naming dialog, which the tests use both for new
        // folders and for renaming files and folders.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.etFolderName)).setText(name);
        d.findViewById(R.id.btn_yes).performClick();
    }

    private static void confirmPlatformDialog() {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void listSearchFilterAndPickerReturnThePickedParty() throws InterruptedException {
        ActivityClientList list = Session.start(ActivityClientList.class, Session.tapTile(R.string.menu_parties));
        RecyclerView rv = list.findViewById(R.id.rvClients);
        // The three parties stored at login are listed before any search.
        assertEquals(3, rv.getAdapter().getItemCount());
        ((SearchView) list.findViewById(R.id.svClients)).setQuery("Lakeside", false);
        assertEquals(1, rv.getAdapter().getItemCount());
        ((SearchView) list.findViewById(R.id.svClients)).setQuery("", false);
        assertEquals(3, rv.getAdapter().getItemCount());

        // the filter screen: the beats filter with only "Lakeside" ticked narrows the list to its party
        shadowOf(list).clickMenuItem(R.id.action_filter);
        ActivityClientFilter filter = Session.next(list, ActivityClientFilter.class);
        RecyclerView filters = filter.findViewById(R.id.filterRV), values = filter.findViewById(R.id.filterValuesRV);
        // beats stays -1 if no filter is titled "Beat", and Session.row then fails on that
        // position.
        int beats = -1;
        for (int i = 0; i < filters.getAdapter().getItemCount(); i++)
            if ("Beat".equals(((TextView) Session.row(filters, i).itemView.findViewById(R.id.title)).getText().toString())) beats = i;
        // Clicking the filter title loads its values into the second list, which is read just
        // below.
        Session.row(filters, beats).itemView.performClick();
        for (int i = 0; i < values.getAdapter().getItemCount(); i++) {
            TextView v = Session.row(values, i).itemView.findViewById(R.id.value);
            // Only the one matching beat value is ticked, so the list narrows to the party on that
            // beat.
            if ("Lakeside".equals(v.getText().toString())) v.performClick();
        }
        filter.findViewById(R.id.applyB).performClick();
        // Applying opens a new list activity instead of refreshing the old one, so the narrowed
        // rows are read from the next activity.
        ActivityClientList narrowed = Session.next(filter, ActivityClientList.class);
        RecyclerView rv2 = narrowed.findViewById(R.id.rvClients);
        assertEquals(1, rv2.getAdapter().getItemCount());
        assertEquals("Lakeside Mart", ((TextView) Session.row(rv2, 0).itemView.findViewById(R.id.tvCompanyName)).getText().toString());

        // the party picker of a form returns the party tapped in it
        ActivityNoteAdd note = Robolectric.buildActivity(ActivityNoteAdd.class).setup().get();
        note.findViewById(R.id.tvClientInfo).performClick();
        // The note form starts the picker for a result. The test starts that same intent itself
        // and later feeds back the picker's result code and intent, which is how a result is
        // delivered between the two Robolectric activities.
        Intent started = shadowOf(note).getNextStartedActivity();
        ActivityClientListDialog picker = Session.start(ActivityClientListDialog.class, started);
        ((SearchView) picker.findViewById(R.id.searchView)).setQuery("Bhaktapur", false);
        RecyclerView prv = picker.findViewById(R.id.rvClients);
        assertEquals(1, prv.getAdapter().getItemCount());
        Session.row(prv, 0).itemView.performClick();
        // A row tap sets the result and finishes the picker at once.
        assertTrue(picker.isFinishing());
        shadowOf(note).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(text(note, R.id.tvClientInfo).contains("Bhaktapur Traders"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aSearchWithABracketListsTheMatchingPartyInsteadOfCrashing() {
        ActivityClientList list = Session.start(ActivityClientList.class, Session.tapTile(R.string.menu_parties));
        ((SearchView) list.findViewById(R.id.svClients)).setQuery("lakeside [", false);
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.rvClients)).getAdapter().getItemCount());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void partyAddedWithAPickedPlaceReachesTheServerComesBackAndIsEdited() throws InterruptedException {
        ActivityClientList list = Session.start(ActivityClientList.class, Session.tapTile(R.string.menu_parties));
        list.findViewById(R.id.btnAdd).performClick();
        ActivityClientAdd add = Session.next(list, ActivityClientAdd.class);
        type(add, R.id.etCompanyName, "Everest Stores");
        type(add, R.id.etName, "Sita Rai");
        type(add, R.id.etPhone, "9844444444");

        // the place picker: a searched place moves the map, the select button returns its point
        add.findViewById(R.id.tvLocation).performClick();
        // The place picker is started from the intent the add form launched, so its result can
        // later be delivered under that same intent.
        Intent pick = shadowOf(add).getNextStartedActivity();
        NewPlacePickerActivity picker = Session.start(NewPlacePickerActivity.class, pick);
        picker.findViewById(R.id.sv_location).performClick();
        // The search field launches the Autocomplete screen, and its result here is a Place at
        // 27.715, 85.312.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(Autocomplete.EXTRA_PLACE, new Place("Thamel", "Thamel, Kathmandu", new LatLng(27.715, 85.312))));
        assertEquals("Thamel, Kathmandu", text(picker, R.id.sv_location));
        picker.findViewById(R.id.selectLocationButton).performClick();
        // Selecting the place finishes the picker only after some asynchronous work, hence the
        // wait.
        server.idleUntil(picker::isFinishing, 10000);
        // The result is handed back under the original pick intent, so the add form matches it to
        // its own request.
        shadowOf(add).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        add.findViewById(R.id.btnAdd).performClick();
        // The form closes right after saving, and the server row comes later, so the test waits
        // for it next.
        assertTrue(add.isFinishing());
        Session.awaitServerRow(server, "clients", "company_name", "Everest Stores");
        JsonObject row = serverRow("clients", "company_name", "Everest Stores");
        assertEquals("Sita Rai", row.get("name").getAsString());
        // The latitude the server stored is the one picked on the map, to within 1e-6.
        assertEquals(27.715, row.get("latitude").getAsDouble(), 1e-6);
        // sync_flag turns true once the server's reply is stored. From then on the local client_id
        // equals the server row's id.
        server.idleUntil(() -> Client.findClientByCompanyName("Everest Stores").sync_flag, 10000);
        assertEquals(row.get("id").getAsString(), Client.findClientByCompanyName("Everest Stores").client_id);

        // a fresh fetch (the list's sync) brings the stored party back
        Client.deleteAll(Client.class, "companyname = ?", "Everest Stores");
        shadowOf(list).clickMenuItem(R.id.action_sync);
        server.idleUntil(() -> Client.findClientByCompanyName("Everest Stores") != null, 20000);
        // The longitude is kept as a string on the Client, so it is parsed before being compared
        // with the picked value.
        assertEquals(85.312, Double.parseDouble(Client.findClientByCompanyName("Everest Stores").longitude), 1e-6);

        // list -> detail -> edit: the change reaches the same server record
        ActivityClientList again = Session.start(ActivityClientList.class, Session.tapTile(R.string.menu_parties));
        // The row at position 2 is asserted to be the new party before it is tapped.
        View everest = Session.shown(again.findViewById(R.id.rvClients), 2).itemView;
        assertEquals("Everest Stores", ((TextView) everest.findViewById(R.id.tvCompanyName)).getText().toString());
        Session.tap(everest.findViewById(R.id.tvCompanyName));
        ActivityClientDetail detail = Session.next(again, ActivityClientDetail.class);
        // The party is synced at this point, so the edit button opens the form instead of showing
        // the not-synced toast.
        detail.findViewById(R.id.fabEditClient).performClick();
        ActivityClientAdd edit = Session.next(detail, ActivityClientAdd.class);
        assertEquals("Sita Rai", text(edit, R.id.etName));
        type(edit, R.id.etName, "Sita Tamang");
        edit.findViewById(R.id.btnAdd).performClick();
        Session.awaitServerRow(server, "clients", "name", "Sita Tamang");
        // Four clients means three stored ones plus the new one, so the edit changed the existing
        // server row instead of adding a fifth.
        assertEquals(4, server.server().rows("clients").size());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aNoteForTheFirstOfTwoPartiesAddedOfflineReachesTheServerUnderThatParty() throws InterruptedException {
        android.net.ConnectivityManager cm = context.getSystemService(android.net.ConnectivityManager.class);
        // The active network is saved here and restored after the note is added, so only the two
        // party adds and the note happen offline.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        for (String[] p : new String[][]{{"Everest Stores", "9844444444"}, {"Kailash Suppliers", "9855555555"}}) {
            ActivityClientAdd add = Robolectric.buildActivity(ActivityClientAdd.class).setup().get();
            type(add, R.id.etCompanyName, p[0]);
            type(add, R.id.etName, "Sita Rai");
            type(add, R.id.etPhone, p[1]);
            Session.reach(add.findViewById(R.id.btnAdd));
            // Session.reach brings the button into view, so the tap lands on a shown view.
            Session.tap(add.findViewById(R.id.btnAdd));
        }
        // Cancelling by the job's tag leaves both new parties unsynced until the list's sync below
        // uploads them.
        com.evernote.android.job.JobManager.instance().cancelAllForTag(com.cysario.delta_sales_app.utility.jobs.JobSyncClientOnly.TAG); // their uploads fail offline
        ActivityNoteAdd note = Robolectric.buildActivity(ActivityNoteAdd.class).setup().get();
        Session.tap(note.findViewById(R.id.tvClientInfo));
        // The note is for the first of the two new parties, neither of which has a server id yet.
        Session.pickParty(note, "Everest Stores");
        type(note, R.id.etRemark, "Opening order next week");
        Session.tap(note.findViewById(R.id.btnAdd));
        shadowOf(cm).setActiveNetworkInfo(online);

        ActivityClientList list = Session.start(ActivityClientList.class, Session.tapTile(R.string.menu_parties));
        shadowOf(list).clickMenuItem(R.id.action_sync);
        Session.awaitServerRow(server, "meetings", "remark", "Opening order next week");
        // The note's client_id on the server must equal the id the server gave that same party,
        // not the id of the other party added offline.
        assertEquals(serverRow("clients", "company_name", "Everest Stores").get("id").getAsString(),
                serverRow("meetings", "remark", "Opening order next week").get("client_id").getAsString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void partyDetailShowsTheAllowedTabsEachWithThePartysOwnRecords() throws InterruptedException {
        ActivityClientList list = Session.start(ActivityClientList.class, Session.tapTile(R.string.menu_parties));
        Session.tap(Session.shown(list.findViewById(R.id.rvClients), 0).itemView.findViewById(R.id.tvCompanyName));
        ActivityClientDetail detail = Session.next(list, ActivityClientDetail.class);
        // Twelve titles are expected in this order with the settings these tests use.
        List<String> expected = new ArrayList<>();
        for (int t : new int[]{R.string.title_overview, R.string.title_orders, R.string.title_zero_orders, R.string.title_collections,
                R.string.title_expenses, R.string.title_stock, R.string.title_notes, R.string.title_activities, R.string.title_visits,
                R.string.title_files, R.string.title_images, R.string.title_summary}) expected.add(context.getString(t));
        assertEquals(expected, titles(detail));
        // The action bar shows the company name of the first party in the list.
        assertEquals("Annapurna Electronics", detail.getSupportActionBar().getTitle().toString());

        // each record tab switched to the server lists what the server holds for this party, amounts shown
        Object[][] tabs = {{R.string.title_orders, R.id.orderSwitch, R.id.rvOrder, "orders"},
                {R.string.title_zero_orders, R.id.no_orderSwitch, R.id.rvOrder, "no_orders"},
                {R.string.title_collections, R.id.collectionSwitch, R.id.rvCollection, "collections", R.id.tvCompanyName, "Rs: 1000"},
                {R.string.title_expenses, R.id.expenseSwitch, R.id.rvExpense, "expenses", R.id.tvOrderNum, "Rs: 750"},
                {R.string.title_notes, R.id.notesSwitch, R.id.rvMeeting, "meetings"},
                {R.string.title_visits, R.id.visitSwitch, R.id.rvVisits, "visits"}};
        // The party's server id is used both in the expense added below and to count the server
        // rows each tab should list.
        String id = Client.findClientByCompanyName("Annapurna Electronics").client_id;
        JsonObject expense = new JsonObject(); // as the app saves it
        // The expense carries today's date, the party's id and the amount 750, so the expenses tab
        // has one row whose text reads Rs: 750.
        for (String[] kv : new String[][]{{"id", "9"}, {"unique_id", "e9"}, {"employee_id", "2"}, {"client_id", id},
                {"expense_date", MFunction.getCurrentDate()}, {"expense_type_id", "1"}, {"amount", "750"}, {"status", "Pending"}}) expense.addProperty(kv[0], kv[1]);
        server.server().rows("expenses").add(expense);
        for (Object[] t : tabs) {
            View page = tab(detail, (int) t[0]);
            Switch sw = page.findViewById((int) t[1]);
            // The switch gets a down touch event before it is checked, as a user's tap would.
            sw.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            sw.setChecked(true);
            RecyclerView rv = page.findViewById((int) t[2]);
            // The expected count is the number of server rows whose client_id is this party's,
            // read once before the wait.
            long mine = serverCount((String) t[3], id);
            // the server's rows replace the phone's (whose amounts read "1000.00")
            server.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == mine
                    && (t.length == 4 || t[5].equals(((TextView) Session.row(rv, 0).itemView.findViewById((int) t[4])).getText().toString())), 10000);
        }
        // Exactly one order and one collection exist on the server for this party, so those tabs
        // passed with one row each.
        assertEquals(1, serverCount("orders", id));
        assertEquals(1, serverCount("collections", id));
    }

    @Test
    public void imageAndFileFoldersAreCreatedFilledListedRenamedAndDeleted() throws Exception {
        ActivityClientDetail detail = openDetail("Annapurna Electronics");
        View images = tab(detail, R.string.title_images);
        images.findViewById(R.id.fabNew).performClick();
        // The new folder is named through the app's naming dialog and then appears as a server
        // folders row.
        nameDialog("Shelf photos");
        Session.awaitServerRow(server, "folders", "folder_name", "Shelf photos");
        RecyclerView folders = images.findViewById(R.id.rvImages);
        // The folder list loads after the server reply, so the wait covers both a null adapter and
        // an empty one.
        server.idleUntil(() -> folders.getAdapter() != null && folders.getAdapter().getItemCount() == 1, 10000);
        Session.row(folders, 0).itemView.findViewById(R.id.holderLayout).performClick();
        ActivityPartyImageDetail folder = Session.next(detail, ActivityPartyImageDetail.class);
        folder.findViewById(R.id.fab).performClick();
        ActivityPartyImageAdd add = Session.next(folder, ActivityPartyImageAdd.class);
        // ivOne starts the multi-image selector, whose result is then fed back with two PNG files.
        add.findViewById(R.id.ivOne).performClick();
        File png = new File(context.getFilesDir(), "shelf.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // An 8×8 bitmap saved as PNG gives a real image file for the form to read.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The second file is a byte-for-byte copy, so it is the removal below, not the file
        // content, that leaves one upload.
        File door = Files.copy(png.toPath(), new File(context.getFilesDir(), "door.png").toPath()).toFile();
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, new ArrayList<>(Arrays.asList(png.getPath(), door.getPath()))));
        // The wait ends once the latest dialog is no longer showing, after the picked images have
        // been taken in.
        server.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000);
        // the second picture is taken out of the selection again
        Session.tap(Session.shown(add.findViewById(R.id.rvImages), 1).itemView.findViewById(R.id.iv_remove));
        // A listener on the app's Volley queue records each finished request, so the upload body
        // can be read after it completes.
        List<com.android.volley.Request<?>> sent = new ArrayList<>();
        com.cysario.delta_sales_app.delta_sales_app.MyApp.getInstance().getRequestQueue().addRequestFinishedListener(sent::add);
        add.findViewById(R.id.btnAdd).performClick();
        server.idleUntil(add::isFinishing, 10000);
        // One folder item on the server means the picture removed from the selection was not sent.
        assertEquals(1, server.server().rows("folder_items").size());
        // the image goes as plain Base64 of the whole JPEG, as the file uploads send theirs
        com.android.volley.Request<?> upload = sent.stream().filter(r -> r.getUrl().endsWith("/uploadFolderItems")).findFirst().get();
        // The first chosenUpload entry is decoded as standard Base64 from the JSON body of the
        // uploadFolderItems request.
        byte[] jpeg = java.util.Base64.getDecoder().decode(new org.json.JSONObject(new String(upload.getBody())).getJSONArray("chosenUpload").getString(0));
        // Bytes ff d8 at the start and ff d9 at the end are the JPEG start and end markers, so the
        // PNG was sent re-encoded as a whole JPEG.
        assertEquals("ffd8 ffd9", String.format("%02x%02x %02x%02x", jpeg[0], jpeg[1], jpeg[jpeg.length - 2], jpeg[jpeg.length - 1]));
        ActivityPartyImageDetail listed = Session.next(add, ActivityPartyImageDetail.class);
        RecyclerView items = listed.findViewById(R.id.list_view_party_image_items);
        View cell = Session.row(items, 0).itemView;
        // The item is named after the file without its .png extension.
        assertEquals("shelf", ((TextView) cell.findViewById(R.id.textViewImageName)).getText().toString());
        // a tap on the picture opens the slideshow
        items.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cell.getLeft() + 2, cell.getTop() + 2, 0));
        items.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, cell.getLeft() + 2, cell.getTop() + 2, 0));
        shadowOf(Looper.getMainLooper()).idle();
        View slides = listed.getSupportFragmentManager().findFragmentByTag("slideshow").getView();
        // The slideshow counts the single picture and shows the folder's name as its title.
        assertEquals("1 of 1", ((TextView) slides.findViewById(R.id.lbl_count)).getText().toString());
        assertEquals("Shelf photos", ((TextView) slides.findViewById(R.id.title)).getText().toString());
        Session.row(items, 0).itemView.findViewById(R.id.edit).performClick();
        // The rename dialog's field is found by searching the window's views, because no id is
        // used to reach it.
        firstEdit(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("shelf front");
        Session.confirmDialog();
        // The rename goes to the same server row, found by its new original_file_name.
        Session.awaitServerRow(server, "folder_items", "original_file_name", "shelf front");
        Session.row(items, 0).itemView.findViewById(R.id.delete).performClick();
        Session.confirmDialog();
        // The delete is confirmed before it is sent; the image folder itself stays on the server.
        server.idleUntil(() -> server.server().rows("folder_items").isEmpty(), 10000);

        // a files folder: upload a document, list, rename and delete it, then rename and delete the folder
        View files = tab(detail, R.string.title_files);
        files.findViewById(R.id.fabNew).performClick();
        nameDialog("Contracts");
        Session.awaitServerRow(server, "folders", "folder_name", "Contracts");
        RecyclerView fileFolders = files.findViewById(R.id.rvFiles);
        server.idleUntil(() -> fileFolders.getAdapter() != null && fileFolders.getAdapter().getItemCount() == 1, 10000);
        Session.row(fileFolders, 0).itemView.findViewById(R.id.holderLayout).performClick();
        ActivityPartyFileDetail fileFolder = Session.next(detail, ActivityPartyFileDetail.class);
        fileFolder.findViewById(R.id.fab).performClick();
        ActivityPartyFileAdd fileAdd = Session.next(fileFolder, ActivityPartyFileAdd.class);
        fileAdd.findViewById(R.id.ivChooseFile).performClick();
        File pdf = new File(context.getFilesDir(), "agreement.pdf");
        // An 18-byte file starting with the PDF header is enough for the form to pick and upload
        // it.
        Files.write(pdf.toPath(), "%PDF-1.4 agreement".getBytes());
        Intent picked = new Intent();
        // The file is given as clip data, the way a picker returns one or more documents.
        picked.setClipData(ClipData.newRawUri("doc", Uri.fromFile(pdf)));
        shadowOf(fileAdd).receiveResult(shadowOf(fileAdd).getNextStartedActivity(), Activity.RESULT_OK, picked);
        fileAdd.findViewById(R.id.btnAdd).performClick();
        server.idleUntil(fileAdd::isFinishing, 10000);
        // The stored name is the file's name without its .pdf extension.
        Session.awaitServerRow(server, "folder_items", "original_file_name", "agreement");
        ActivityPartyFileDetail fileList = Session.next(fileAdd, ActivityPartyFileDetail.class);
        ListView fileRows = fileList.findViewById(R.id.list_view_party_files_items);
        assertEquals(1, fileRows.getAdapter().getCount());
        // Item 2 on a file opens the naming dialog, which makes it rename; item 1 opens a
        // confirmation, which makes it delete.
        contextItem(fileRows.getAdapter().getView(0, null, fileRows).findViewById(R.id.party_file_item_holder), 2);
        nameDialog("signed agreement");
        Session.awaitServerRow(server, "folder_items", "original_file_name", "signed agreement");
        contextItem(fileRows.getAdapter().getView(0, null, fileRows).findViewById(R.id.party_file_item_holder), 1);
        confirmPlatformDialog();
        server.idleUntil(() -> server.server().rows("folder_items").isEmpty(), 10000);

        // On a folder the items are reversed: item 1 renames and item 2 deletes.
        contextItem(Session.row(fileFolders, 0).itemView.findViewById(R.id.holderLayout), 1);
        nameDialog("Signed contracts");
        Session.awaitServerRow(server, "folders", "folder_name", "Signed contracts");
        contextItem(Session.row(fileFolders, 0).itemView.findViewById(R.id.holderLayout), 2);
        confirmPlatformDialog();
        // One folder remains, the image folder made at the start, once the files folder is
        // deleted.
        server.idleUntil(() -> server.server().rows("folders").size() == 1, 10000);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aPickedDocumentUnderTheSizeSettingIsUploadedUnderItsOwnName() throws Exception {
        // The setting is 5120, and the 18-byte document written below stays far under it in any
        // unit.
        Session.setting("party_file_upload_size", "5120");
        ActivityClientDetail detail = openDetail("Annapurna Electronics");
        View files = tab(detail, R.string.title_files);
        Session.tap(files.findViewById(R.id.fabNew));
        nameDialog("Contracts");
        Session.awaitServerRow(server, "folders", "folder_name", "Contracts");
        RecyclerView fileFolders = files.findViewById(R.id.rvFiles);
        server.idleUntil(() -> fileFolders.getAdapter() != null && fileFolders.getAdapter().getItemCount() == 1, 10000);
        Session.tap(Session.shown(fileFolders, 0).itemView.findViewById(R.id.holderLayout));
        ActivityPartyFileDetail fileFolder = Session.next(detail, ActivityPartyFileDetail.class);
        Session.tap(fileFolder.findViewById(R.id.fab));
        ActivityPartyFileAdd fileAdd = Session.next(fileFolder, ActivityPartyFileAdd.class);
        Session.tap(fileAdd.findViewById(R.id.ivChooseFile));
        // the picker hands back one document of a documents provider: its uri names the document by id
        Documents.file = new File(context.getFilesDir(), "agreement.pdf");
        Files.write(Documents.file.toPath(), "%PDF-1.4 agreement".getBytes());
        // Registering under the downloads documents authority lets the content uri below resolve
        // to this provider.
        Robolectric.setupContentProvider(Documents.class, "com.android.providers.downloads.documents");
        // The uri names document 4711, but the provider ignores the id and always answers with the
        // file set above.
        Intent picked = new Intent().setData(Uri.parse("content://com.android.providers.downloads.documents/document/4711"));
        shadowOf(fileAdd).receiveResult(shadowOf(fileAdd).getNextStartedActivity(), Activity.RESULT_OK, picked);
        Session.tap(fileAdd.findViewById(R.id.btnAdd));
        server.idleUntil(fileAdd::isFinishing, 10000);
        // The name comes from the provider's DISPLAY_NAME column without its .pdf extension, not
        // from the uri's document id.
        assertEquals("agreement", server.server().rows("folder_items").get(0).get("original_file_name").getAsString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aFolderSearchWithNoMatchShowsNoFolderAndAClearedSearchShowsThemAll() throws Exception {
        ActivityClientDetail detail = openDetail("Annapurna Electronics");
        View files = tab(detail, R.string.title_files);
        for (String name : new String[]{"Contracts", "Price lists"}) {
            Session.tap(files.findViewById(R.id.fabNew));
            nameDialog(name);
            Session.awaitServerRow(server, "folders", "folder_name", name);
        }
        RecyclerView folders = files.findViewById(R.id.rvFiles);
        // Both folders are listed before searching, so the zero below is the search's doing.
        server.idleUntil(() -> folders.getAdapter() != null && folders.getAdapter().getItemCount() == 2, 10000);
        android.widget.SearchView search = files.findViewById(R.id.searchViewFile);
        search.setQuery("Invoices", false);
        // A query that matches no folder name leaves no rows.
        assertEquals(0, folders.getAdapter().getItemCount());
        search.setQuery("", false);
        // Clearing the query brings back both folders.
        assertEquals(2, folders.getAdapter().getItemCount());
    }

    /** A documents provider as the system picker's: a document's name and size come from its query, its bytes from its file. */
    public static class Documents extends android.content.ContentProvider {
        /**
         * The test sets this file before registering the provider; query, openFile and getType all
         * answer for it.
         */
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // One row holding the file's name and byte length is returned, whatever uri,
            // projection or selection is asked for.
            android.database.MatrixCursor c = new android.database.MatrixCursor(new String[]{android.provider.OpenableColumns.DISPLAY_NAME, android.provider.OpenableColumns.SIZE});
            c.addRow(new Object[]{file.getName(), file.length()});
            return c;
        }

        @Override
        public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // The file is opened read-only, whatever mode the caller asks for.
            return android.os.ParcelFileDescriptor.open(file, android.os.ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports the PDF type, matching the file the tests write.
            return "application/pdf";
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            // Writes are not handled: insert returns null, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    @org.robolectric.annotation.Config(shadows = stubmaps.MapStandIn.Fragment.class)
    public void nearbyPartiesAreTheOnesWithinTheChosenRadius() {
        // the device stands about 7 km north of two parties and 1.4 km north of the third
        Client lakeside = Client.findClientByCompanyName("Lakeside Mart");
        // The party is moved to latitude 27.75 and saved. That is 0.013 degrees south of the
        // device at 27.763, about 1.44 km at the same longitude.
        lakeside.latitude = "27.75";
        lakeside.save();
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(27.763);
        here.setLongitude(85.31);
        here.setTime(System.currentTimeMillis() + 60000);
        // The simulated fix is one minute newer than the current time, which makes it the latest
        // location the location manager reports.
        shadowOf(lm).simulateLocation(here);
        ActivityNearbyParty nearby = Session.start(ActivityNearbyParty.class, Session.tapTile(R.string.menu_nearby_parties));
        // Three seconds of looper time let the location arrive and the map and list fill.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // the map marks the party in range with its distance
        List<Object> marks = stubmaps.MapStandIn.of(nearby.getSupportFragmentManager().findFragmentById(R.id.map)).added;
        // Only the party within the opening 5 km radius gets a marker.
        assertEquals(1, marks.size());
        com.google.android.gms.maps.model.MarkerOptions mark = (com.google.android.gms.maps.model.MarkerOptions) marks.get(0);
        // Title, snippet and position are joined in one string. The snippet's 1.44KM matches the
        // 0.013-degree offset, rounded to two places.
        assertEquals("Lakeside Mart(Bikash Gurung) 1.44KM " + new LatLng(27.75, 85.31), mark.getTitle() + " " + mark.getSnippet() + " " + mark.getPosition());
        // The top-10 action shows the list of nearby parties, which the loop below reads.
        shadowOf(nearby).clickMenuItem(R.id.action_top10);
        RecyclerView rv = nearby.findViewById(R.id.rvClients);
        // the list follows each radius (5 km on opening), each party once; nothing lies within 1 km
        String[][] shown = {{": Bikash Gurung"}, {": Hari Thapa", ": Gita Lama", ": Bikash Gurung"}, {}};
        int[] km = {5, 10, 1};
        for (int i = 0; i < km.length; i++) {
            // Round 0 checks the opening 5 km. Later rounds set the seekbar to the radius in km,
            // then sync to reload the list.
            if (i > 0) ((SeekBar) nearby.findViewById(R.id.sbDistanceRange)).setProgress(km[i]);
            if (i > 0) shadowOf(nearby).clickMenuItem(R.id.action_sync);
            // The label shows the radius that applies, so it is checked before the rows.
            assertEquals(km[i] + "km", text(nearby, R.id.tvDistanceRange));
            List<String> names = new ArrayList<>();
            for (int r = 0; r < rv.getAdapter().getItemCount(); r++) names.add(((TextView) Session.row(rv, r).itemView.findViewById(R.id.tvName)).getText().toString());
            assertEquals(Arrays.asList(shown[i]), names);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The empty 1 km round ends with the no-data toast once the looper has run.
        assertEquals(context.getString(R.string.text_no_data_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp", shadows = {stubmaps.MapStandIn.Fragment.class, PartiesJobsTest.Geocoding.class})
    public void aRouteBetweenTwoPickedPlacesIsDrawnOnTheRouteMap() {
        ActivityNearbyParty nearby = Session.start(ActivityNearbyParty.class, Session.tapTile(R.string.menu_nearby_parties));
        shadowOf(nearby).clickMenuItem(R.id.action_through_path);
        LatLng[] ends = {new LatLng(27.7, 85.3), new LatLng(27.72, 85.33)};
        int[] fields = {R.id.etStartLocation, R.id.etEndLocation};
        for (int i = 0; i < ends.length; i++) {
            // Each field opens a place picker, and its result carries a Place at that end's point,
            // start first and end second.
            Session.tap(nearby.findViewById(fields[i]));
            shadowOf(nearby).receiveResult(shadowOf(nearby).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putExtra(PlacePicker.EXTRA_PLACE, new com.google.android.gms.location.places.Place(ends[i])));
        }
        shadowOf(Looper.getMainLooper()).idle();
        stubmaps.MapStandIn route = stubmaps.MapStandIn.of(nearby.getSupportFragmentManager().findFragmentById(R.id.routeMap));
        // The first shape on the route map is a polyline through exactly the two picked ends, in
        // order.
        assertEquals(Arrays.asList(ends), ((com.google.android.gms.maps.model.PolylineOptions) route.added.get(0)).getPoints());
        // The route map's camera is centred on the start point.
        assertEquals(ends[0], route.camera.target);
        // the route stays off the nearby map, and the party markers (also after a sync) go to the nearby map only
        stubmaps.MapStandIn map = stubmaps.MapStandIn.of(nearby.getSupportFragmentManager().findFragmentById(R.id.map));
        assertTrue(map.added.isEmpty());
        shadowOf(nearby).clickMenuItem(R.id.action_sync);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After sync the route map still holds only its one polyline, so the markers the sync
        // draws don't land there.
        assertEquals(1, route.added.size());
        // The markers go to the nearby map, which was empty before the sync.
        assertFalse(map.added.isEmpty());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp", shadows = stubmaps.MapStandIn.Fragment.class)
    public void aPartyWithoutAPlaceIsLeftOutOfNearbyAndWithoutALocationNoneIsListed() {
        ActivityClientAdd add = Robolectric.buildActivity(ActivityClientAdd.class).setup().get();
        type(add, R.id.etCompanyName, "Draft Stores");
        type(add, R.id.etName, "Ram");
        type(add, R.id.etPhone, "9855555555");
        // Session.reach brings the button into view, so the tap lands on a shown view.
        Session.reach(add.findViewById(R.id.btnAdd));
        Session.tap(add.findViewById(R.id.btnAdd));
        ActivityNearbyParty nearby = Session.start(ActivityNearbyParty.class, Session.tapTile(R.string.menu_nearby_parties));
        // Three parties are listed, not four: the new party has no coordinates and is left out.
        assertEquals(3, ((RecyclerView) nearby.findViewById(R.id.rvClients)).getAdapter().getItemCount());
        // the user has denied the location
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        nearby = Session.start(ActivityNearbyParty.class, Session.tapTile(R.string.menu_nearby_parties));
        // Without a location, no party is listed at all.
        assertEquals(0, ((RecyclerView) nearby.findViewById(R.id.rvClients)).getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The no-data toast appears once the looper has run the screen's pending work.
        assertEquals(context.getString(R.string.text_no_data_found), ShadowToast.getTextOfLatestToast());
    }

    /** The device's geocoder: every point lies in Kathmandu. */
    @org.robolectric.annotation.Implements(android.location.Geocoder.class)
    public static class Geocoding {
        /**
         * The point and maxResults are ignored, and every lookup returns one address with the same
         * sub-admin area and locality.
         */
        @org.robolectric.annotation.Implementation
        protected List<android.location.Address> getFromLocation(double latitude, double longitude, int maxResults) {
            android.location.Address a = new android.location.Address(java.util.Locale.getDefault());
            a.setSubAdminArea("Kathmandu");
            a.setLocality("Thamel");
            return Arrays.asList(a);
        }
    }

    @Test
    @org.robolectric.annotation.Config(shadows = stubmaps.MapStandIn.Fragment.class)
    public void myRouteShowsTheServersRouteForThePickedDate() throws InterruptedException {
        ActivityMyRoute route = Session.start(ActivityMyRoute.class, Session.tapTile(R.string.menu_my_route));
        stubmaps.MapStandIn map = stubmaps.MapStandIn.of(route.getSupportFragmentManager().findFragmentById(R.id.map));
        shadowOf(route).clickMenuItem(R.id.action_date_filter);
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero-based in DatePickerDialog, so 10 is the eleventh month.
        picker.updateDate(2025, 10, 20);
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Four map additions are expected: three markers followed by one polyline.
        server.idleUntil(() -> map.added.size() == 4, 10000);
        List<String> titles = new ArrayList<>();
        for (Object o : map.added.subList(0, 3)) titles.add(((com.google.android.gms.maps.model.MarkerOptions) o).getTitle());
        // The start and end markers carry labels, and the middle point's marker has an empty
        // title.
        assertEquals(Arrays.asList("Start Point", "", "End Point"), titles);
        assertEquals(new LatLng(27.72, 85.33), ((com.google.android.gms.maps.model.MarkerOptions) map.added.get(2)).getPosition());
        // the route line joins the three points
        assertEquals(3, ((com.google.android.gms.maps.model.PolylineOptions) map.added.get(3)).getPoints().size());
        // The camera is centred on the first point of the route.
        assertEquals(new LatLng(27.7, 85.3), map.camera.target);
    }

    @Test
    public void tabsFollowTheSettingsAndAnUnsyncedPartyIsNotEdited() {
        // Orders and party images are switched off before the detail opens, so its tabs are built
        // from these values.
        Session.setting("orders", "0");
        Session.setting("party_images", "0");
        List<String> titles = titles(openDetail("Lakeside Mart"));
        // zero orders sit under orders, so they go with them
        for (int t : new int[]{R.string.title_orders, R.string.title_zero_orders, R.string.title_images})
            assertFalse(titles.contains(context.getString(t)));
        assertTrue(titles.contains(context.getString(R.string.title_files)));

        // a party just added on the form has no server id until its sync job runs
        ActivityClientAdd add = Robolectric.buildActivity(ActivityClientAdd.class).setup().get();
        type(add, R.id.etCompanyName, "Draft Stores");
        type(add, R.id.etName, "Ram");
        type(add, R.id.etPhone, "9855555555");
        // No sync job runs here, so the new party still has no server id when its detail opens.
        add.findViewById(R.id.btnAdd).performClick();
        ActivityClientDetail detail = openDetail("Draft Stores");
        detail.findViewById(R.id.fabEditClient).performClick();
        // The edit button starts no activity for an unsynced party and shows the not-synced toast
        // instead.
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals(context.getString(R.string.text_client_not_sync_yet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickerSearchesTheServerWhenThePartiesStayThere() throws InterruptedException {
        // With fetch_client_data on, the picker searches the server instead of the local store.
        Session.setting("fetch_client_data", "1");
        ActivityClientListDialog picker = Robolectric.buildActivity(ActivityClientListDialog.class).setup().get();
        SearchView sv = picker.findViewById(R.id.searchView);
        // A submitted query of two characters is refused with a toast that asks for at least 3.
        sv.setQuery("La", true);
        assertEquals("Please enter at least 3 chars to search", ShadowToast.getTextOfLatestToast());
        sv.setQuery("Lakeside", true);
        RecyclerView rv = picker.findViewById(R.id.rvClients);
        // The server search fills the list asynchronously, so the test waits for its one result.
        server.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1, 10000);
        Session.row(rv, 0).itemView.performClick();
        // The picked party is returned as Gson JSON under "party" inside the result's bundle
        // extra.
        Client picked = new com.google.gson.Gson().fromJson(shadowOf(picker).getResultIntent().getBundleExtra("bundle").getString("party"), Client.class);
        assertEquals("Lakeside Mart", picked.company_name);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void onAnEmptyStoreThePickerSearchesThePartiesTheServerSent() throws InterruptedException {
        // Emptying the local store makes the picker fetch parties from the server and save them on
        // opening.
        Client.deleteAll(Client.class);
        ActivityClientListDialog picker = Robolectric.buildActivity(ActivityClientListDialog.class).setup().get();
        RecyclerView rv = picker.findViewById(R.id.rvClients);
        // The wait needs saved parties and a set adapter before typing, because typing filters
        // only what is loaded.
        server.idleUntil(() -> Client.count(Client.class) > 0 && rv.getAdapter() != null, 10000); // the first fetch is saved
        // search_src_text is the SearchView's inner text field, so typing there filters the loaded
        // list as a user would.
        type(picker, R.id.search_src_text, "Lakeside");
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    @Test
    public void requiredFieldsAndDuplicateNamesAreRefused() {
        ActivityClientAdd add = Robolectric.buildActivity(ActivityClientAdd.class).setup().get();
        // Saving an empty form puts errors on both the company name and the contact name, and the
        // form stays open.
        add.findViewById(R.id.btnAdd).performClick();
        assertFalse(add.isFinishing());
        assertNotNull(((EditText) add.findViewById(R.id.etCompanyName)).getError());
        assertNotNull(((EditText) add.findViewById(R.id.etName)).getError());

        type(add, R.id.etCompanyName, "Lakeside Mart");
        type(add, R.id.etName, "Someone");
        type(add, R.id.etPhone, "9833333333");
        add.findViewById(R.id.btnAdd).performClick();
        assertFalse(add.isFinishing());
        // A company name already held by a stored party is refused with the name-used error.
        assertEquals(context.getString(R.string.text_party_name_used),
                ((EditText) add.findViewById(R.id.etCompanyName)).getError().toString());
        // The store still holds exactly the three parties from login, so the refused form saved
        // nothing.
        assertEquals(3, Client.count(Client.class));
    }
}
