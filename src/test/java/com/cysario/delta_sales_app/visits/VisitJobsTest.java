/*
 * Exercises the visit screens against a stub server. It starts a visit from the dashboard tile,
 * runs its timer service, checks the action menu and order form, attaches a photo and finishes. It
 * also opens, edits and deletes a stored visit from the visits list and from a party's visits tab,
 * and checks the refusals when no party is picked or a party lacks a longitude under a visit
 * radius. Helpers seed one server visit, open the list once it shows that row, open its first row
 * and switch a party screen to its visits tab. Some tests block the AsyncTask executor with
 * latches so image encoding ends after a chosen tap, and release them in finally blocks.
 */
package com.cysario.delta_sales_app.visits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.ClientVisitListAdapter;
import com.cysario.delta_sales_app.delta_sales_app.orders.ActivityOrderAddNew;
import com.cysario.delta_sales_app.delta_sales_app.parties.ActivityClientDetail;
import com.cysario.delta_sales_app.delta_sales_app.parties.PartyVisitDetail;
import com.cysario.delta_sales_app.delta_sales_app.visits.ActivityAddVisits;
import com.cysario.delta_sales_app.delta_sales_app.visits.ActivityEditVisits;
import com.cysario.delta_sales_app.delta_sales_app.visits.ActivityVisits;
import com.cysario.delta_sales_app.delta_sales_app.visits.ActivityVisitsDetail;
import com.cysario.delta_sales_app.delta_sales_app.visits.VisitUtil;
import com.cysario.delta_sales_app.orm.Attendance;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.Visits;
import com.cysario.delta_sales_app.service.VisitsTimerService;
import com.cysario.delta_sales_app.testing.Session;
import com.cysario.delta_sales_app.testing.StubServerRule;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/** Visits from the dashboard tile: one started at a party, timed, finished and synced; a stored one opened, edited and deleted there and from the party tab. */
@RunWith(RobolectricTestRunner.class)
public class VisitJobsTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /** A visit the server holds for the party with this id and name. */
    /** Shows the party's visits tab and returns its page. */
    /** Logs in and opens the visits tile once its list shows the one stored visit. */
    private ActivityVisits visitsWithOneRow() throws InterruptedException {
        // Waits up to ten seconds for exactly one row, so a single visit must be seeded on the
        // server before this is called.
        Session.login(server);
        ActivityVisits visits = Session.start(ActivityVisits.class, Session.tapTile(R.string.title_visits));
        RecyclerView list = visits.findViewById(R.id.rvVisits);
        server.idleUntil(() -> list.getAdapter().getItemCount() == 1, 10000);
        return visits;
    }

    private static ActivityVisitsDetail openFirstVisit(ActivityVisits visits) {
        // Taps the party name in the first shown row and builds the detail activity from the
        // intent that tap started; the list must already be loaded.
        Session.tap(Session.shown(visits.findViewById(R.id.rvVisits), 0).itemView.findViewById(R.id.tvPartyName));
        return Session.next(visits, ActivityVisitsDetail.class);
    }

    /**
     * Walks the page titles from the first until one equals the visits title, then moves there
     * without animation.
     */
    private static View visitsTab(ActivityClientDetail party) {
        ViewPager pager = party.findViewById(R.id.container);
        int tab = 0;
        while (!party.getString(R.string.title_visits).equals(pager.getAdapter().getPageTitle(tab).toString())) tab++;
        pager.setCurrentItem(tab, false);
        // The idle lets the fragment's view be created before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    /**
     * Adds one server visit dated today, 10:00 to 10:30, with id 5 and unique id v5, the id the
     * delete test later looks up locally.
     */
    private void storedVisit(String clientId, String party) {
        JsonObject v = new JsonObject();
        for (String[] kv : new String[][]{{"id", "5"}, {"unique_id", "v5"}, {"company_id", "1"}, {"employee_id", "2"}, {"client_id", clientId}, {"client_name", party},
                {"date", MFunction.getCurrentDate()}, {"start_time", "10:00:00"}, {"end_time", "10:30:00"}, {"visit_purpose_id", "1"}, {"comments", "First call"}})
            v.addProperty(kv[0], kv[1]);
        server.server().rows("visits").add(v);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void visitAtAPartyIsTimedFinishedAndSynced() throws Exception {
        Session.login(server);
        Session.checkIn();
        ActivityVisits visits = Session.start(ActivityVisits.class, Session.tapTile(R.string.title_visits));
        visits.findViewById(R.id.btnAdd).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // no party picked: the visit is refused
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(visits.getString(R.string.text_please_select_party), ShadowToast.getTextOfLatestToast());
        // Tapping the party field opens the picker; once a party is chosen, the same positive
        // button starts the visit.
        dialog.findViewById(R.id.tvClientInfo).performClick();
        Session.pickParty(visits, "Annapurna Electronics");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Started services are drained in order until the timer service's intent appears, and that
        // intent is then used to create and start the service.
        Intent timer;
        do timer = shadowOf(visits).getNextStartedService();
        while (!VisitsTimerService.class.getName().equals(timer.getComponent().getClassName()));
        ServiceController<VisitsTimerService> service = Robolectric.buildService(VisitsTimerService.class, timer).create().startCommand(0, 1);
        ActivityAddVisits add = Session.next(visits, ActivityAddVisits.class);
        // Sixty-five simulated seconds pass, so the toolbar clock must reach a value beginning
        // 00:01:, one minute and a few seconds.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(65));
        TextView clock = add.findViewById(R.id.toolbar_title);
        server.idleUntil(() -> clock.getText().toString().startsWith("00:01:"), 10000);
        assertEquals("Annapurna Electronics", ((TextView) add.findViewById(R.id.partyVal)).getText().toString());

        // the add button opens the menu of eight worded actions; Order opens the order form for the visit's party
        Session.tap(add.findViewById(R.id.fabBtnAdd));
        Set<String> words = new HashSet<>();
        // Each of the eight action layouts holds its label as first child; the label must be
        // shown, have height and end within the root view's height, so no action falls off a
        // 640dp-high screen.
        for (int id : new int[]{R.id.layout_unplan_order, R.id.layout_unplan_noorder, R.id.layout_unplan_collections, R.id.layout_unplan_expense,
                R.id.layout_unplan_activity, R.id.layout_unplan_returns, R.id.layout_unplan_notes, R.id.layout_unplan_stocks}) {
            TextView word = (TextView) ((ViewGroup) add.findViewById(id)).getChildAt(0);
            int[] at = new int[2];
            word.getLocationInWindow(at);
            assertTrue(word.isShown() && word.getHeight() > 0 && at[1] + word.getHeight() <= word.getRootView().getHeight());
            words.add(word.getText().toString());
        }
        // A set of eight distinct non-empty words shows that no two actions share a label and none
        // is blank.
        assertEquals(8, words.size());
        assertFalse(words.contains(""));

        // The Order label opens the order form, whose company field must show the visit's party.
        Session.tap(((ViewGroup) add.findViewById(R.id.layout_unplan_order)).getChildAt(0));
        assertEquals("Annapurna Electronics", ((TextView) Session.next(add, ActivityOrderAddNew.class).findViewById(R.id.tvCompany)).getText().toString());

        ((EditText) add.findViewById(R.id.etComment)).setText("Showed the new bulbs");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("").toPath());
        add.findViewById(R.id.ivOne).performClick();
        Session.takePhoto(add);
        // AsyncTask.execute runs tasks one at a time in order, so this marker finishing shows that
        // earlier queued work, such as the photo's encoding, has finished before the finish tap.
        AtomicBoolean encoded = new AtomicBoolean();
        AsyncTask.execute(() -> encoded.set(true));
        server.idleUntil(encoded::get, 10000);
        add.findViewById(R.id.btnAdd).performClick();

        // Finishing sends the visit; its server row must carry party id 1, purpose 1, today's date
        // and a JSON array of one image.
        Session.awaitServerRow(server, "visits", "comments", "Showed the new bulbs");
        JsonObject row = server.server().rows("visits").get(0);
        assertEquals("1", row.get("client_id").getAsString());
        assertEquals("1", row.get("visit_purpose").getAsString());
        assertEquals(MFunction.getCurrentDate(), row.get("date").getAsString());
        assertEquals(1, JsonParser.parseString(row.get("images").getAsString()).getAsJsonArray().size());
        // Waits until the local visit is flagged synced; the running-visit preference defaults to
        // true in the read, so a missing key fails the check.
        server.idleUntil(() -> Visits.findByUniqueID(row.get("unique_id").getAsString()).sync_flag, 10000);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(add).getBoolean("is_visit_running", true));
        // The timer service was built by hand, so it is destroyed here.
        service.destroy();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aVisitAddedFromAPartysVisitsStartsAtThatParty() throws Exception {
        // Opened from a party with fromClient set, the add dialog must already show that party
        // with its field disabled, and the visit screen it opens shows the same party.
        Session.login(server);
        Session.checkIn();
        Bundle b = new Bundle();
        b.putString("party", new Gson().toJson(Client.findClientByCompanyName("Annapurna Electronics")));
        b.putBoolean("fromClient", true);
        ActivityVisits visits = Session.start(ActivityVisits.class, new Intent().putExtra("bundle", b));
        Session.tap(visits.findViewById(R.id.btnAdd));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView party = dialog.findViewById(R.id.tvClientInfo);
        assertEquals("Annapurna Electronics", party.getText().toString());
        assertFalse(party.isEnabled());
        Session.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Annapurna Electronics", ((TextView) Session.next(visits, ActivityAddVisits.class).findViewById(R.id.partyVal)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aPhotoStillBeingEncodedAtFinishIsUploaded() throws Exception {
        Session.login(server);
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The company setting that allows phone pictures in visits is turned on by reading the
        // stored JSON, adding the flag and writing it back.
        JsonObject settings = JsonParser.parseString(MFunction.getMyPrefVal("company_settings", app)).getAsJsonObject();
        settings.addProperty("allow_phonepicture_in_visit", "1");
        MFunction.putMyPrefVal("company_settings", settings.toString(), app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Marks a visit at party 1 as started through VisitUtil, so the add screen opens directly
        // without the start dialog.
        VisitUtil util = new VisitUtil(app);
        util.setClientInfo(Client.findByClientID("1"));
        util.setPrefValueForStartingVisit(MFunction.getCurrentDateTime());
        ActivityAddVisits add = Session.start(ActivityAddVisits.class, new Intent());
        Session.tap(add.findViewById(R.id.ivOne));
        // Writes a real 20×20 JPEG for the picker result to point at.
        File photo = new File(app.getFilesDir(), "shop.jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // other background work holds the photo's encoding back until after the finish tap
        CountDownLatch busy = new CountDownLatch(1);
        // This task blocks the serial AsyncTask queue until the latch is released, so the photo's
        // encoding queued after it waits.
        AsyncTask.execute(() -> { try { busy.await(); } catch (InterruptedException e) { } });
        try {
            // Hands the file back as the selector's result to the activity the image tap started,
            // then taps finish while the encoding is still held.
            shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, new ArrayList<>(List.of(photo.getPath()))));
            Session.tap(add.findViewById(R.id.btnAdd));
        } finally {
            // Released in finally so the executor is freed even when a step fails, leaving no
            // blocked queue for later tests.
            busy.countDown();
        }
        // The synced row must still hold exactly one image although its encoding ran only after
        // the finish tap.
        Session.awaitServerRow(server, "visits", "client_id", "1");
        assertEquals(1, JsonParser.parseString(server.server().rows("visits").get(0).get("images").getAsString()).getAsJsonArray().size());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void storedVisitOpensIsEditedAndDeleted() throws Exception {
        storedVisit("2", "Bhaktapur Traders");
        ActivityVisits visits = visitsWithOneRow();
        ActivityVisitsDetail detail = openFirstVisit(visits);
        assertEquals("First call", ((TextView) detail.findViewById(R.id.tvCommentsVal)).getText().toString());

        detail.findViewById(R.id.fabEdit).performClick();
        // other background work is still running while the edit screen opens and a photo is taken
        CountDownLatch busy = new CountDownLatch(1), later = new CountDownLatch(1);
        AtomicBoolean opened = new AtomicBoolean();
        // This blocker is queued before the edit screen opens, so whatever the screen queues while
        // opening waits behind it.
        AsyncTask.execute(() -> { try { busy.await(); } catch (InterruptedException e) { } });
        ActivityEditVisits edit;
        View save;
        try {
            edit = Session.next(detail, ActivityEditVisits.class);
            // The marker is queued after the opening work; the second blocker after it holds back
            // the photo's encoding, which the photo step queues next.
            AsyncTask.execute(() -> opened.set(true));
            AsyncTask.execute(() -> { try { later.await(); } catch (InterruptedException e) { } });
            shadowOf(edit.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
            ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("").toPath());
            Session.tap(edit.findViewById(R.id.ivOne));
            Session.takePhoto(edit);
            // FileProvider keeps this test's storage root in a static cache: the next test reads its own
            ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
            // Releasing the first blocker lets the opening work and the marker run, while the
            // second blocker still holds the photo's encoding.
            busy.countDown();
            server.idleUntil(opened::get, 10000);
            shadowOf(Looper.getMainLooper()).idle();
            // the opening's encoding is done, the photo's is not: save waits for the photo
            save = edit.findViewById(R.id.btnAdd);
            assertFalse(save.isEnabled());
        } finally {
            // Both latches are released in finally, and a repeated countDown at zero does nothing,
            // so no executor thread stays blocked if an assertion fails.
            busy.countDown();
            later.countDown();
        }
        ((EditText) edit.findViewById(R.id.etComment)).setText("Second call");
        // Save becomes enabled once the photo's encoding completes; the synced row must then list
        // one image path.
        server.idleUntil(save::isEnabled, 10000);
        Session.tap(save);
        Session.awaitServerRow(server, "visits", "comments", "Second call");
        assertEquals(1, JsonParser.parseString(server.server().rows("visits").get(0).get("image_paths").getAsString()).getAsJsonArray().size());

        // Reopens the first row and deletes through the menu and confirm dialog, then waits for
        // both the server row and the local record v5 to disappear.
        detail = openFirstVisit(visits);
        shadowOf(detail).clickMenuItem(R.id.action_delete);
        Session.confirmDialog();
        server.idleUntil(() -> server.server().rows("visits").isEmpty(), 10000);
        server.idleUntil(() -> Visits.findByUniqueID("v5") == null, 10000);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void storedVisitWithoutAnEndTimeOpens() throws Exception {
        storedVisit("2", "Bhaktapur Traders");
        // Removing end_time before the list loads leaves the visit without an end, so the duration
        // field must show N/A.
        server.server().rows("visits").get(0).remove("end_time");
        ActivityVisitsDetail detail = openFirstVisit(visitsWithOneRow());
        assertEquals("N/A", ((TextView) detail.findViewById(R.id.tvTimeDiffVal)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void partyTabVisitOpensIsEditedAndDeleted() throws Exception {
        // The visit belongs to party 1, so it appears on that party's visits tab.
        storedVisit("1", "Annapurna Electronics");
        Session.login(server);
        Bundle b = new Bundle();
        b.putString("overview", new Gson().toJson(Client.findClientByCompanyName("Annapurna Electronics")));
        ActivityClientDetail party = Session.start(ActivityClientDetail.class, new Intent().putExtra("bundle", b));
        View page = visitsTab(party);
        Switch fromServer = page.findViewById(R.id.visitSwitch);
        // A down touch comes before the check change, as a user's tap would; the list must then
        // switch to the client visit adapter holding the one server row.
        fromServer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        fromServer.setChecked(true);
        RecyclerView list = page.findViewById(R.id.rvVisits);
        server.idleUntil(() -> list.getAdapter() instanceof ClientVisitListAdapter && list.getAdapter().getItemCount() == 1, 10000);
        Session.tap(Session.shown(list, 0).itemView.findViewById(R.id.tvPartyName));
        PartyVisitDetail detail = Session.next(party, PartyVisitDetail.class);
        // This detail screen puts a colon and two spaces before each value.
        assertEquals(":  First call", ((TextView) detail.findViewById(R.id.tvCommentsVal)).getText().toString());

        detail.findViewById(R.id.fabEdit).performClick();
        ActivityEditVisits edit = Session.next(detail, ActivityEditVisits.class);
        ((EditText) edit.findViewById(R.id.etComment)).setText("Second call");
        edit.findViewById(R.id.btnAdd).performClick();
        Session.awaitServerRow(server, "visits", "comments", "Second call");
        // After saving, the edit screen starts a new party visit detail, which must show the
        // updated comment.
        server.idleUntil(() -> shadowOf(edit).peekNextStartedActivity() != null, 10000);
        detail = Session.next(edit, PartyVisitDetail.class);
        assertEquals(":  Second call", ((TextView) detail.findViewById(R.id.tvCommentsVal)).getText().toString());
        shadowOf(detail).clickMenuItem(R.id.action_delete);
        Session.confirmDialog();
        server.idleUntil(() -> server.server().rows("visits").isEmpty(), 10000);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void partyTabVisitOfAPartyWithoutALongitudeIsRefusedWithAMessage() throws Exception {
        Session.login(server);
        Session.checkIn();
        // the company allows visits only within 100 m of the party; this party's longitude was never set
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        JsonObject settings = JsonParser.parseString(MFunction.getMyPrefVal("company_settings", ctx)).getAsJsonObject();
        // Enables a 100 metre limit on the distance between the device and the party, through the
        // stored company settings.
        settings.addProperty("enable_max_visit_radius_with_client", "1");
        settings.addProperty("max_visit_radius_with_client", "100");
        MFunction.putMyPrefVal("company_settings", settings.toString(), ctx);
        Client party = Client.findClientByCompanyName("Lakeside Mart");
        // The empty longitude is saved before the party screen opens, so the screen is built from
        // the changed party.
        party.longitude = "";
        party.save();
        Bundle b = new Bundle();
        b.putString("overview", new Gson().toJson(party));
        ActivityClientDetail detail = Session.start(ActivityClientDetail.class, new Intent().putExtra("bundle", b));
        View page = visitsTab(detail);
        Session.tap(page.findViewById(R.id.fabNew));
        // Tapping new visit shows the missing-location toast and the party screen stays open.
        assertEquals("Location not found for this party", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
    }
}
