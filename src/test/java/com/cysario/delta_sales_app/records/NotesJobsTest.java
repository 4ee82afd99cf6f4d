/*
 * Drives the notes screens with a logged-in session, which the @Before method sets up before each
 * test, against the stub server. The main test adds a note for a party with a set date, then
 * checks the server row and waits for the local Meeting to be marked synced. It then lists, opens,
 * edits and deletes the note, checking both the server and the local table. One test refuses a
 * blank remark. Another edits a synced note with a picture, adding a new picture and removing the
 * saved one; it uses pickPicture, which feeds the form's image picker a result and waits for the
 * form to encode it.
 */
package com.cysario.delta_sales_app.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.notes.ActivityNoteAdd;
import com.cysario.delta_sales_app.delta_sales_app.notes.ActivityNoteDetail;
import com.cysario.delta_sales_app.delta_sales_app.notes.ActivityNoteList;
import com.cysario.delta_sales_app.orm.Meeting;
import com.cysario.delta_sales_app.testing.Session;
import com.cysario.delta_sales_app.testing.StubServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/** Notes through the real screens: add for a party, list, detail, edit, delete, and an empty remark refused. */
@RunWith(RobolectricTestRunner.class)
public class NotesJobsTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void login() throws InterruptedException {
        Session.login(server);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void noteIsAddedListedOpenedEditedAndDeleted() throws InterruptedException {
        // The list is built directly rather than reached through the dashboard tile.
        ActivityNoteList list = Robolectric.buildActivity(ActivityNoteList.class).setup().get();
        // the list has loaded (its fetch replaces the local table) before the user adds a note
        server.idleUntil(() -> !((SwipeRefreshLayout) list.findViewById(R.id.srlMeeting)).isRefreshing(), 10000);
        // Session.next is given the launching screen and the expected class, and it returns the
        // add form opened by this tap.
        list.findViewById(R.id.fabAdd).performClick();
        ActivityNoteAdd add = Session.next(list, ActivityNoteAdd.class);
        add.findViewById(R.id.tvClientInfo).performClick();
        Session.pickParty(add, "Lakeside Mart");
        ((EditText) add.findViewById(R.id.etRemark)).setText("Wants a new price list");
        // the note is dated 5 March 2024, 09:30 in the date field's picker (the field's first touch focuses it, the second opens the picker)
        Session.tap(add.findViewById(R.id.etDateTime));
        Session.tap(add.findViewById(R.id.etDateTime));
        android.app.Dialog when = ShadowDialog.getLatestDialog();
        ((DatePicker) when.findViewById(R.id.datePicker)).updateDate(2024, 2, 5);
        ((TimePicker) when.findViewById(R.id.timePicker)).setHour(9);
        ((TimePicker) when.findViewById(R.id.timePicker)).setMinute(30);
        Session.tap(when.findViewById(R.id.btnOk));
        // the form scrolls to its audio, photo and images and to its add button
        for (int id : new int[]{R.id.ivAudio, R.id.ivOne, R.id.rvImages, R.id.btnAdd}) Session.reach(add.findViewById(id));
        Session.tap(add.findViewById(R.id.btnAdd));
        // The form finishes as soon as add is tapped; the server save is awaited separately below.
        assertTrue(add.isFinishing());
        Session.awaitServerRow(server, "meetings", "remark", "Wants a new price list");
        // Date and check-in time are stored as separate columns; joined with a space they must
        // read 2024-03-05 09:30:00.
        assertEquals("2024-03-05 09:30:00", server.server().rows("meetings").get(0).get("meetingdate").getAsString() + " " + server.server().rows("meetings").get(0).get("checkintime").getAsString());
        // The local copy has to be marked synced before the list is opened again, which the later
        // steps rely on.
        server.idleUntil(() -> Meeting.listAll(Meeting.class).get(0).sync_flag, 10000);

        ActivityNoteList again = Robolectric.buildActivity(ActivityNoteList.class).setup().get();
        RecyclerView rv = again.findViewById(R.id.rvMeeting);
        // The adapter stays null until the list has loaded, so its presence is the signal to count
        // rows.
        server.idleUntil(() -> rv.getAdapter() != null, 10000);
        assertEquals(1, rv.getAdapter().getItemCount());
        // Session.shown is used instead of row, so the tapped item is one actually laid out on
        // screen.
        Session.tap(Session.shown(rv, 0).itemView.findViewById(R.id.tvPartyNameVal));
        ActivityNoteDetail detail = Session.next(again, ActivityNoteDetail.class);
        assertEquals("Lakeside Mart", ((TextView) detail.findViewById(R.id.tvCompanyNameVal)).getText().toString());

        detail.findViewById(R.id.fabEdit).performClick();
        ActivityNoteAdd edit = Session.next(detail, ActivityNoteAdd.class);
        ((EditText) edit.findViewById(R.id.etRemark)).setText("Sent the price list");
        edit.findViewById(R.id.btnAdd).performClick();
        Session.awaitServerRow(server, "meetings", "remark", "Sent the price list");
        // One row after the edit means the save updated the note instead of adding a second one.
        assertEquals(1, server.server().rows("meetings").size());

        Meeting stored = Meeting.listAll(Meeting.class).get(0);
        android.os.Bundle b = new android.os.Bundle();
        // The detail screen reads the note as Gson JSON under "meeting", inside a Bundle passed as
        // the "bundle" extra; the stored record is serialised the same way here.
        b.putString("meeting", new com.google.gson.Gson().toJson(stored));
        ActivityNoteDetail open = Robolectric.buildActivity(ActivityNoteDetail.class,
                new android.content.Intent().putExtra("bundle", b)).setup().get();
        shadowOf(open).clickMenuItem(R.id.action_delete);
        // The delete asks for confirmation first; only after it is confirmed is the note removed
        // both locally and on the server.
        Session.confirmDialog();
        server.idleUntil(open::isFinishing, 10000);
        assertTrue(server.server().rows("meetings").isEmpty());
        // The deletion must also clear the local table, not just the server row.
        assertEquals(0, Meeting.count(Meeting.class));
    }

    @Test
    public void emptyRemarkIsRefused() {
        ActivityNoteAdd add = Robolectric.buildActivity(ActivityNoteAdd.class).setup().get();
        add.findViewById(R.id.tvClientInfo).performClick();
        Session.pickParty(add, "Lakeside Mart");
        ((EditText) add.findViewById(R.id.etRemark)).setText("   ");
        add.findViewById(R.id.btnAdd).performClick();
        assertFalse(add.isFinishing());
        assertEquals(0, Meeting.count(Meeting.class));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void removingASavedPictureInAnEditKeepsTheNewlyAddedOne() throws Exception {
        // The media read permissions are granted up front, so the picture and audio pickers can
        // open without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO);
        ActivityNoteAdd add = Robolectric.buildActivity(ActivityNoteAdd.class).setup().get();
        Session.reach(add.findViewById(R.id.tvClientInfo));
        Session.tap(add.findViewById(R.id.tvClientInfo));
        Session.pickParty(add, "Lakeside Mart");
        ((EditText) add.findViewById(R.id.etRemark)).setText("Shelf check");
        pickPicture(add, "shelf.png");
        Session.reach(add.findViewById(R.id.btnAdd));
        Session.tap(add.findViewById(R.id.btnAdd));
        Session.awaitServerRow(server, "meetings", "remark", "Shelf check");
        // Waiting for the sync flag makes the note carry its picture as saved on the server when
        // it is handed to the detail screen.
        server.idleUntil(() -> Meeting.listAll(Meeting.class).get(0).sync_flag, 10000);

        // the synced note holds its one picture as saved on the server; the edit adds a second and removes the saved one
        android.os.Bundle b = new android.os.Bundle();
        b.putString("meeting", new com.google.gson.Gson().toJson(Meeting.listAll(Meeting.class).get(0)));
        ActivityNoteDetail detail = Robolectric.buildActivity(ActivityNoteDetail.class,
                new android.content.Intent().putExtra("bundle", b)).setup().get();
        Session.tap(detail.findViewById(R.id.fabEdit));
        ActivityNoteAdd edit = Session.next(detail, ActivityNoteAdd.class);
        pickPicture(edit, "front.png");
        RecyclerView pictures = edit.findViewById(R.id.rvImages);
        Session.reach(pictures);
        // Row 0 is the picture saved with the note, so removing it leaves only the newly picked
        // one.
        Session.tap(Session.shown(pictures, 0).itemView.findViewById(R.id.iv_remove));
        Session.reach(edit.findViewById(R.id.btnAdd));
        Session.tap(edit.findViewById(R.id.btnAdd));
        // The edit has reached the server once the row carries deleted_images_id.
        server.idleUntil(() -> server.server().rows("meetings").get(0).has("deleted_images_id"), 10000);
        // Exactly one edited image means the new picture was sent, even though the saved one was
        // removed.
        assertEquals(1, server.server().rows("meetings").get(0).getAsJsonArray("edited_images").size());
    }

    /** Picks one more picture through the form's picker, which returns the whole selection, and waits until it is encoded for sending. */
    private void pickPicture(ActivityNoteAdd form, String name) throws Exception {
        // Once the form has a picture it shows its add-more control; before that, the first
        // picture slot opens the picker.
        View more = form.findViewById(R.id.addMore).isShown() ? form.findViewById(R.id.addMore) : form.findViewById(R.id.ivOne);
        Session.reach(more);
        Session.tap(more);
        // The picker is not run; its launch intent is captured and then answered directly.
        Intent picker = shadowOf(form).getNextStartedActivity();
        ArrayList<String> chosen = new ArrayList<>();
        // The picker returns the whole selection, so any pictures already chosen are copied first;
        // on a first pick the extra is null and the list starts empty.
        if (picker.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST) != null)
            chosen.addAll(picker.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST));
        File png = new File(form.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(png)) {
            // An 8 by 8 PNG written to the app's files directory gives the form a real, decodable
            // image file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        chosen.add(png.getPath());
        // The result is delivered as if the picker had returned RESULT_OK with the full selection
        // under EXTRA_RESULT.
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, chosen));
        // The form's private listfullimage list is read by reflection; the wait ends once it is
        // non-empty, which is taken as the pictures being encoded.
        Field encoded = ActivityNoteAdd.class.getDeclaredField("listfullimage");
        encoded.setAccessible(true);
        // A reflection failure is rethrown as an AssertionError, so it fails the test instead of
        // being swallowed inside the wait.
        server.idleUntil(() -> { try { return !((List<?>) encoded.get(form)).isEmpty(); } catch (IllegalAccessException e) { throw new AssertionError(e); } }, 10000);
    }
}
