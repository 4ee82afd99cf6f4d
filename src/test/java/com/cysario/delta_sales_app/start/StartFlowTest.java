/*
 * Drives the start of the app through real activities against the stub server: launcher to
 * LoginActivity, login to MainSyncActivity, first sync to MainActivity, and the dashboard's tiles,
 * attendance button and update prompt. Helpers type credentials into the login form and wait for
 * the next activity the current one starts. Each wait polls through server.idleUntil, and the
 * started intent is then consumed from the Robolectric shadow. The started intents are passed on
 * by hand to build the following activity, and preference flags such as initial_data_fetched
 * decide where a fresh LoginActivity sends the user.
 */
package com.cysario.delta_sales_app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.start_activity.LoginActivity;
import com.cysario.delta_sales_app.delta_sales_app.start_activity.MainActivity;
import com.cysario.delta_sales_app.delta_sales_app.start_activity.MainSyncActivity;
import com.cysario.delta_sales_app.orm.Attendance;
import com.cysario.delta_sales_app.testing.Session;
import com.cysario.delta_sales_app.testing.StubServerRule;
import com.cysario.delta_sales_app.utility.SharedPreManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The start of the app through its real screens and the server stand-in: launcher, login, first
 * sync, dashboard.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    /**
     * The stub server rule is set up around each test. Its served() count and idleUntil are used
     * below.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * The application context is used for string lookups, the package manager and shared
     * preferences, which all outlive any single activity.
     */
    private final Context context = ApplicationProvider.getApplicationContext();
    private LoginActivity openLogin() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Fills the three login fields and ticks the privacy-policy box before tapping login, so every
     * call submits with the box checked.
     */
    private void typeAndSubmit(LoginActivity login, String company, String user, String password) {
        ((EditText) login.findViewById(R.id.etCompany)).setText(company);
        ((EditText) login.findViewById(R.id.etMobileEmail)).setText(user);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        ((CheckBox) login.findViewById(R.id.privacyPolicy)).setChecked(true);
        ((Button) login.findViewById(R.id.btnLoginMobile)).performClick();
    }

    /**
     * Polls with peek, which leaves the intent queued, until some activity has been started or the
     * timeout runs out. It then takes the intent with getNextStartedActivity, which removes it, so
     * a later call sees only starts that came after.
     */
    private Intent awaitStarted(Activity from, long timeoutMs) throws InterruptedException {
        server.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null, timeoutMs);
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Logs in with the seeded account "demo" / "9800000002" / "secret123". The first screen after
     * login must be MainSyncActivity, and the login screen must be finishing.
     */
    private Intent loginAsSeededUser() throws InterruptedException {
        LoginActivity login = openLogin();
        typeAndSubmit(login, "demo", "9800000002", "secret123");
        Intent next = awaitStarted(login, 30000);
        assertEquals(MainSyncActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        return next;
    }

    /**
     * Creates and binds a holder for each adapter position directly, without laying out the
     * RecyclerView, so titles are read for every tile, including ones that would be off-screen.
     * The raw cast is needed because getAdapter() returns a wildcard-typed adapter.
     */
    private List<String> tileTitles(MainActivity dashboard) {
        RecyclerView rv = dashboard.findViewById(R.id.rvDashboard);
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(rv, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            titles.add(((TextView) holder.itemView.findViewById(R.id.android_gridview_text)).getText().toString());
        }
        return titles;
    }

    @Test
    public void launcherOpensLoginScreen() {
        // The package manager's launch intent comes from the manifest, so this asserts that
        // LoginActivity is the launcher entry.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertFalse(login.isFinishing());
        assertEquals(View.VISIBLE, login.findViewById(R.id.etCompany).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.etPassword).getVisibility());
        // A null here means the login screen, opened from the launcher with no session, does not
        // forward anywhere by itself.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void seededUserLogsInSyncsAndLandsOnDashboard() throws InterruptedException {
        Intent syncIntent = loginAsSeededUser();
        MainSyncActivity sync = Robolectric.buildActivity(MainSyncActivity.class, syncIntent).setup().get();
        // The first sync can take long against the stub server, hence the 120-second wait before
        // the dashboard intent appears.
        Intent mainIntent = awaitStarted(sync, 120000);
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());
        // The sync stores this flag. Elsewhere it decides whether LoginActivity sends a returning
        // user to MainActivity or to MainSyncActivity.
        assertTrue(SharedPreManager.getBoolean("initial_data_fetched", context));

        MainActivity dashboard = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        // MyApp's remote-config defaults name the installed version: no update is asked for (the sync's progress is the last dialog)
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        List<String> titles = tileTitles(dashboard);
        // the seed's company turns these modules on and the Salesman role may view them
        for (int title : new int[]{R.string.menu_parties, R.string.title_orders, R.string.title_collections,
                R.string.title_visits, R.string.menu_attendance, R.string.title_expenses, R.string.menu_leaves,
                R.string.menu_beat_plans, R.string.title_notes, R.string.menu_returns, R.string.menu_profile})
            assertTrue(context.getString(title) + " in " + titles, titles.contains(context.getString(title)));
        // accounting is off in the seed's company settings
        assertFalse(titles.contains(context.getString(R.string.title_accounting)));
        // Parties must be the first tile, not only present in the list.
        assertEquals(context.getString(R.string.menu_parties), titles.get(0));
        // The welcome text is the seeded user's name.
        assertEquals("Ravi Karki", ((TextView) dashboard.findViewById(R.id.tvWelcome)).getText().toString());

        // check-in and check-out from the dashboard record attendance rows
        shadowOf(dashboard.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Button checkInOut = dashboard.findViewById(R.id.btnCheckInOut);
        assertEquals(context.getString(R.string.text_check_in), checkInOut.getText().toString());
        checkInOut.performClick();
        // The newest attendance row's check_type reads "1" after a check-in and "2" after a
        // check-out, and the button label alternates between the two.
        assertEquals("1", Attendance.getLatestItem(true).check_type);
        assertEquals(context.getString(R.string.text_check_out), checkInOut.getText().toString());
        // This advances the main looper's clock by two seconds and runs whatever falls due before
        // the second tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        checkInOut.performClick();
        assertEquals("2", Attendance.getLatestItem(true).check_type);
        assertEquals(context.getString(R.string.text_check_in), checkInOut.getText().toString());

        // a newer version in remote config: the dashboard asks to update, and its button opens the store
        MyApp.getFirebaseRemoteConfig().setDefaults(Map.of("update_required", true, "current_version", "24", "store_url", "https://store.example/delta"));
        // A fresh MainActivity is built from the same intent, so it reads the new remote-config
        // defaults set just above.
        MainActivity outdated = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        Session.confirmDialog();
        // Idling runs the work queued by confirming the prompt, so the store intent is in place
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(outdated).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://store.example/delta", store.getDataString());
    }

    @Test
    public void wrongPasswordShowsServerErrorAndStaysOnLogin() throws InterruptedException {
        LoginActivity login = openLogin();
        typeAndSubmit(login, "demo", "9800000002", "wrong-password");
        String expected = "Invalid company, phone/email or password.";
        // The login request fails at the server, and the test waits for the server's error text to
        // appear as the latest toast.
        server.idleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 30000);
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyCompanyIsRefusedByTheForm() {
        LoginActivity login = openLogin();
        // The served-request count is taken before submitting. Finding the same count afterwards
        // shows the form refused the empty company without contacting the server.
        long served = server.server().served();
        typeAndSubmit(login, "", "9800000002", "secret123");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.text_company_required), ShadowToast.getTextOfLatestToast());
        assertEquals(served, server.server().served());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /**
     * After a successful login, the stored session makes a new LoginActivity finish at once and
     * forward to the sync. Once initial_data_fetched is true, it forwards to the dashboard
     * instead.
     */
    @Test
    public void loggedInStartGoesStraightPastLogin() throws InterruptedException {
        loginAsSeededUser();

        LoginActivity again = openLogin();
        assertTrue(again.isFinishing());
        assertEquals(MainSyncActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        // The flag is set by hand here, standing for a finished first sync, because this test
        // never runs MainSyncActivity.
        SharedPreManager.putBoolean("initial_data_fetched", true, context);
        LoginActivity afterSync = openLogin();
        assertTrue(afterSync.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(afterSync).getNextStartedActivity().getComponent().getClassName());
    }
}
