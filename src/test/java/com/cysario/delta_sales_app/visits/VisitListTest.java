/*
 * Seeds local visits for today and yesterday, then drives the visit list. The list shows only the
 * current day's rows, shares a PDF report of the shown day, and switches days through the calendar
 * menu. It also fetches from the server on a first open with nothing stored, and answers with a
 * no-data toast after a range is picked in the download dialog. The visit helper saves each visit
 * locally and returns its JSON, so a test can also hand it to the stub server.
 */
package com.cysario.delta_sales_app.visits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.visits.ActivityVisits;
import com.cysario.delta_sales_app.orm.Visits;
import com.cysario.delta_sales_app.testing.Session;
import com.cysario.delta_sales_app.testing.StubServerRule;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.JsonObject;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The visit list shows the visits of the day picked on its calendar. */
@RunWith(RobolectricTestRunner.class)
public class VisitListTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Each visit uses its id as client id and v plus id as unique id, runs 10:00 to 10:30 on the
     * given date, and is saved locally before being returned.
     */
    private static JsonObject visit(String id, String date, String party) {
        JsonObject o = new JsonObject();
        for (String[] kv : new String[][]{{"id", id}, {"unique_id", "v" + id}, {"company_id", "1"}, {"employee_id", "2"}, {"client_id", id},
                {"client_name", party}, {"date", date}, {"start_time", "10:00:00"}, {"end_time", "10:30:00"}, {"visit_purpose_id", "1"}})
            o.addProperty(kv[0], kv[1]);
        new Visits(o).save();
        return o;
    }

    @Test
    public void listShowsTheVisitsOfThePickedDay() throws Exception {
        Session.login(server);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        String today = MFunction.getCurrentDate();
        String before = MFunction.getStrDateFromCalendar(yesterday);
        visit("1", today, "Annapurna Electronics");
        visit("3", before, "Lakeside Mart");
        visit("2", before, "Bhaktapur Traders");
        Visits open = Visits.findByUniqueID("v1");  // today's visit has no end time yet
        open.end_time = "";
        open.save();
        Visits late = Visits.findByUniqueID("v3");  // yesterday's visit ran past midnight
        // The late visit runs 23:50 to 00:10, which the report counts as 20 minutes; with the
        // other visit's 30 minutes the day totals 50 minutes 0 seconds.
        late.start_time = "23:50:00";
        late.end_time = "00:10:00";
        late.save();

        ActivityVisits visits = Robolectric.buildActivity(ActivityVisits.class).setup().get();
        RecyclerView list = visits.findViewById(R.id.rvVisits);
        // Only today's visit is listed at first.
        server.idleUntil(() -> list.getAdapter().getItemCount() == 1, 10000);
        // the shown day's report is shared
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        shadowOf(visits.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        shadowOf(visits).clickMenuItem(R.id.action_menu_share);
        server.idleUntil(() -> shadowOf(visits).peekNextStartedActivity() != null, 10000);
        // Sharing must start a send intent; it is taken here so the next share's intent is the one
        // inspected.
        assertEquals(Intent.ACTION_SEND, shadowOf(visits).getNextStartedActivity().getAction());

        shadowOf(visits).clickMenuItem(R.id.action_menu_calender);
        DatePickerDialog pick = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Picking yesterday lists its two visits and shows that date in the header.
        pick.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        server.idleUntil(() -> list.getAdapter().getItemCount() == 2, 10000);
        assertEquals(before, ((TextView) visits.findViewById(R.id.tvPresentDate)).getText().toString());
        shadowOf(visits).clickMenuItem(R.id.action_menu_share);
        server.idleUntil(() -> shadowOf(visits).peekNextStartedActivity() != null, 10000);
        // The shared stream URI is queried, and the value of its first column is used as the file
        // name under the public documents folder, whose first page is read as text.
        Cursor c = visits.getContentResolver().query(shadowOf(visits).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM, Uri.class), null, null, null, null);
        c.moveToFirst();
        String pdf = PdfTextExtractor.getTextFromPage(new PdfReader(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/" + c.getString(0)), 1);
        assertTrue(pdf, pdf.contains("20 Minutes") && pdf.contains("visits: 50 Minutes 0 Seconds"));
    }

    @Test
    public void aFirstOpenWithNoStoredVisitsListsTheServersVisits() throws Exception {
        Session.login(server);
        // nothing stored yet: the screen's first open fetches the server's visits
        server.server().rows("visits").add(visit("1", MFunction.getCurrentDate(), "Annapurna Electronics"));
        // The helper also saved the visit locally, so the local table is emptied after the row is
        // handed to the server; the list then reaches one row only by fetching it.
        Visits.deleteAll(Visits.class);
        RecyclerView list = Robolectric.buildActivity(ActivityVisits.class).setup().get().findViewById(R.id.rvVisits);
        server.idleUntil(() -> list.getAdapter().getItemCount() == 1, 10000);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aRangePickedOnTheDownloadSpinnerIsTakenByDownload() throws Exception {
        Session.login(server);
        ActivityVisits visits = Robolectric.buildActivity(ActivityVisits.class).setup().get();
        shadowOf(visits.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        shadowOf(visits).clickMenuItem(R.id.action_menu_download);
        AlertDialog download = (AlertDialog) ShadowDialog.getLatestDialog();
        // Runs work posted for the new dialog before the spinner selection is made.
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) download.findViewById(R.id.spDate)).setSelection(1);  // Today, picked on the spinner
        Session.tap(download.findViewById(R.id.download_dialog_download));
        // With nothing on the server for the chosen range, the download ends in the no-data toast.
        assertEquals("No Data Available.", ShadowToast.getTextOfLatestToast());
    }
}
