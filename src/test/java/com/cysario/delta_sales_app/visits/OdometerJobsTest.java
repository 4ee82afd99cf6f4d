/*
 * Covers the odometer screens against a stub server. One test seeds a trip row on the server,
 * waits for the list to load it, checks the distance formatting and opens the detail screen from
 * the intent the row tap started. The other starts a trip from the dashboard tile with a start
 * reading and photo, is refused until the photo is taken, and stops it with an end reading, first
 * too low and then valid. It confirms the distance and waits for the synced server row and the
 * refreshed list.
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
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.odometer.ActivityOdometer;
import com.cysario.delta_sales_app.delta_sales_app.odometer.ActivityOdometerDetail;
import com.cysario.delta_sales_app.testing.Session;
import com.cysario.delta_sales_app.testing.StubServerRule;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/** Odometer trips: one started with a reading and photo and stopped with the end reading; one the server holds, listed and opened. */
@RunWith(RobolectricTestRunner.class)
public class OdometerJobsTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void tripIsListedWithItsDistanceAndOpens() throws Exception {
        Session.login(server);
        JsonObject trip = new JsonObject();
        // Every field is stored as a string; the readings 1200 and 1250.5 give a distance of 50.5,
        // the value both screens must show.
        for (String[] kv : new String[][]{{"id", "7"}, {"uuid", "odo-7"}, {"company_id", "1"}, {"employee_id", "2"}, {"start_reading", "1200"},
                {"end_reading", "1250.5"}, {"start_time", "2026-12-16 09:00:00"}, {"end_time", "2026-12-16 17:00:00"}, {"distance_unit", "1"}, {"notes", "Route A"}})
            trip.addProperty(kv[0], kv[1]);
        server.server().rows("odometers").add(trip);

        ActivityOdometer odometer = Robolectric.buildActivity(ActivityOdometer.class).setup().get();
        RecyclerView trips = odometer.findViewById(R.id.rvOdometer);
        // The list fills asynchronously from the stub server, so the test idles until the adapter
        // exists and holds exactly the one trip.
        server.idleUntil(() -> trips.getAdapter() != null && trips.getAdapter().getItemCount() == 1, 10000);
        RecyclerView.ViewHolder row = Session.shown(trips, 0);
        // The list shows the distance to two decimals with its unit: 1250.5 − 1200 = 50.5 appears
        // as 50.50 Km, while the detail screen below shows 50.5 Km.
        assertEquals("50.50 Km", ((TextView) row.itemView.findViewById(R.id.tvOrderNum)).getText().toString());

        Session.tap(row.itemView.findViewById(R.id.tvOrderNum));
        // The row tap only records a started activity, so its intent is taken from the shadow and
        // used to build the detail screen with the same extras.
        Intent open = shadowOf(odometer).getNextStartedActivity();
        ActivityOdometerDetail detail = Robolectric.buildActivity(ActivityOdometerDetail.class, open).setup().get();
        assertEquals("50.5 Km", ((TextView) detail.findViewById(R.id.tv_distance_travelled)).getText().toString());
        assertEquals("Route A", ((TextView) detail.findViewById(R.id.tv_notes)).getText().toString());
    }

    @Test
    public void tripStartedWithAReadingAndPhotoIsStoppedAndSynced() throws Exception {
        Session.login(server);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Gives the simulated external storage a root directory before any photo step runs.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("").toPath());
        ActivityOdometer odometer = Session.start(ActivityOdometer.class, Session.tapTile(R.string.menu_odometer));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        odometer.findViewById(R.id.btnAdd).performClick();
        AlertDialog start = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) start.findViewById(R.id.etStartMeter)).setText("1200");
        // no photo yet, so no start time: refused
        start.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The refusal appears as the required-field error on the start-time field, not as a toast.
        assertEquals(odometer.getString(R.string.text_required_field), ((EditText) start.findViewById(R.id.etSetTime)).getError().toString());
        // Tapping the start image and taking a photo supplies what was missing, so the same
        // positive button now closes the dialog.
        start.findViewById(R.id.ivStart).performClick();
        Session.takePhoto(odometer);
        start.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(start.isShowing());
        // Once a trip is running, the layout holding its controls becomes visible.
        assertTrue(odometer.findViewById(R.id.linearLayout3).isShown());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        odometer.findViewById(R.id.btnStop).performClick();
        AlertDialog stop = (AlertDialog) ShadowDialog.getLatestDialog();
        // The stop dialog carries over the start reading entered when the trip began.
        assertEquals("1200", ((EditText) stop.findViewById(R.id.etStartMeter)).getText().toString());
        EditText end = stop.findViewById(R.id.etStartMeter2);
        // An end reading of 1100 is below the start of 1200, so it is refused with a toast even
        // though the end photo is taken.
        end.setText("1100");
        stop.findViewById(R.id.ivEnd).performClick();
        Session.takePhoto(odometer);
        stop.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Stop meter must be greater than start meter", ShadowToast.getTextOfLatestToast());
        // With 1250.5 the difference is 50.5, and a confirm dialog states it to two decimals
        // before anything is sent.
        end.setText("1250.5");
        stop.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please confirm travel distance of 50.50 Km.", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Confirming syncs the trip: the test waits for a server row whose stop reading matches,
        // then checks the start reading and that the first image was stored under the uploads
        // path.
        Session.awaitServerRow(server, "odometers", "stop_meter", "1250.5");
        JsonObject trip = server.server().rows("odometers").get(0);
        assertEquals("1200", trip.get("start_meter").getAsString());
        assertTrue(trip.get("first_image").getAsString().startsWith("/storage/uploads/"));
        RecyclerView trips = odometer.findViewById(R.id.rvOdometer);
        // After sync, the list refreshes to the one new trip and shows its distance formatted as
        // in the listing test.
        server.idleUntil(() -> trips.getAdapter().getItemCount() == 1, 10000);
        assertEquals("50.50 Km", ((TextView) Session.row(trips, 0).itemView.findViewById(R.id.tvOrderNum)).getText().toString());
    }
}
