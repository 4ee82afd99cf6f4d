/*
 * Exercises the collaterals screens end to end against the stub server, which the rule sets up
 * fresh for each test. The first test loads the server's two folders, opens the first one and
 * downloads its only file. It then searches from the home screen. The second test starts the home
 * screen with automatic time and location both off, so two prompts are shown. It turns both
 * settings on and checks that pausing and resuming the screen dismisses the location prompt.
 */
package com.cysario.delta_sales_app.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityCollateralFiles;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityCollaterals;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivitySearchCollateral;
import com.cysario.delta_sales_app.testing.Session;
import com.cysario.delta_sales_app.testing.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

/** Collaterals through the real screens: the folders from the server, a folder's files, search across both. */
@RunWith(RobolectricTestRunner.class)
public class CollateralsJobsTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void foldersFilesAndSearch() throws InterruptedException {
        Session.login(server);
        ActivityCollaterals home = Session.start(ActivityCollaterals.class, Session.tapTile(R.string.menu_collaterals));
        RecyclerView folders = home.findViewById(R.id.rvCollaterals);
        // The home list fills from the server after the screen starts, so the test waits up to the
        // 10000 limit for exactly the two folders the stub holds.
        server.idleUntil(() -> folders.getAdapter().getItemCount() == 2, 10000);

        RecyclerView.ViewHolder first = Session.row(folders, 0);
        String folder = ((TextView) first.itemView.findViewById(R.id.tvFolderName)).getText().toString();
        first.itemView.performClick();
        ActivityCollateralFiles files = Session.next(home, ActivityCollateralFiles.class);
        RecyclerView rv = files.findViewById(R.id.rvCollaterals);
        server.idleUntil(() -> rv.getAdapter().getItemCount() == 1, 10000);
        String file = ((TextView) Session.row(rv, 0).itemView.findViewById(R.id.tvFileName)).getText().toString();
        // The test does not fix which folder comes first, so the expected name follows the folder
        // actually tapped: "Brochures" holds "Summer Range" and the other folder holds "Dealer
        // Prices".
        assertEquals(folder.equals("Brochures") ? "Summer Range" : "Dealer Prices", file);
        // tapping the file downloads it from the server's path
        Session.row(rv, 0).itemView.performClick();
        // Robolectric's shadow records each enqueued download, so the count and the request's URI
        // can be read back without any network.
        ShadowDownloadManager downloads = shadowOf((DownloadManager) files.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        // The URI must be the server's collaterals storage path followed by the file for the
        // tapped folder: the PDF for "Brochures", the spreadsheet otherwise.
        assertEquals("https://api.crm-backend.example/storage/collaterals/" + (folder.equals("Brochures") ? "summer-range.pdf" : "dealer-prices.xlsx"),
                shadowOf(downloads.getRequest(0)).getUri().toString());

        home.findViewById(R.id.svCollaterals).performClick();
        ActivitySearchCollateral search = Session.next(home, ActivitySearchCollateral.class);
        RecyclerView found = search.findViewById(R.id.rvCollaterals);
        ((EditText) search.findViewById(R.id.svCollaterals)).setText("price");
        // Each query waits for at least one result, so a match has to come from the server or the
        // stored folders before the next query is typed.
        server.idleUntil(() -> found.getAdapter().getItemCount() > 0, 10000);
        ((EditText) search.findViewById(R.id.svCollaterals)).setText("dealer");
        server.idleUntil(() -> found.getAdapter().getItemCount() > 0, 10000);
        ((EditText) search.findViewById(R.id.svCollaterals)).setText("nothing like it");
        // No wait follows this query, so the empty-state view must already be visible once the
        // text is set.
        assertEquals(View.VISIBLE, search.findViewById(R.id.tvNothing).getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void locationTurnedOnWithAutomaticTimeClearsTheLocationPrompt() throws InterruptedException {
        Session.login(server);
        Intent open = Session.tapTile(R.string.menu_collaterals);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With automatic time off and location disabled before setup, both prompts appear while
        // the screen is being created.
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME, 0);
        shadowOf(lm).setLocationEnabled(false);
        ActivityController<ActivityCollaterals> screen = Robolectric.buildActivity(ActivityCollaterals.class, open).setup();
        // The time prompt is taken to be the most recently shown dialog, so it has to open after
        // the location prompt.
        Dialog time = ShadowDialog.getLatestDialog();
        // The location prompt is the other dialog still showing; get() fails the test if there is
        // none.
        Dialog location = ShadowDialog.getShownDialogs().stream().filter(d -> d != time && d.isShowing()).findFirst().get();
        // the user follows the automatic-time prompt to the settings, turns automatic time and location on, and comes back
        Session.tap(((AlertDialog) time).getButton(DialogInterface.BUTTON_POSITIVE));
        // The settings change only after the positive button is tapped, as when a user goes to the
        // settings page and comes back.
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME, 1);
        shadowOf(lm).setLocationEnabled(true);
        // The prompt is cleared only when the screen pauses and resumes, so the settings are
        // re-read on resume and not while they change.
        screen.pause().resume();
        assertFalse(location.isShowing());
    }
}
