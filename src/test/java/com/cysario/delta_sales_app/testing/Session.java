package com.cysario.delta_sales_app.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.start_activity.MainActivity;
import com.cysario.delta_sales_app.delta_sales_app.start_activity.LoginActivity;
import com.cysario.delta_sales_app.delta_sales_app.start_activity.MainSyncActivity;
import com.cysario.delta_sales_app.orm.Attendance;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Calendar;

/**
 * The steps the area tests share: a seeded user logs in through the real login and first-sync screens (the sync ends
 * on the dashboard), then screens are followed, picked from and laid out the way a user meets them.
 */
public final class Session {
    public static final String SALESMAN = "9800000002", MANAGER = "9800000001";

    private Session() {
    }

    /** Logs the seeded salesman in and waits until the first sync opens the dashboard. */
    public static Intent login(StubServerRule server) throws InterruptedException {
        return login(server, SALESMAN);
    }

    /** Logs the seeded user with this phone in and waits until the first sync opens the dashboard; returns its intent. */
    public static Intent login(StubServerRule server, String phone) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etCompany)).setText("demo");
        ((EditText) login.findViewById(R.id.etMobileEmail)).setText(phone);
        ((EditText) login.findViewById(R.id.etPassword)).setText("secret123");
        ((CheckBox) login.findViewById(R.id.privacyPolicy)).setChecked(true);
        login.findViewById(R.id.btnLoginMobile).performClick();
        MainSyncActivity sync = Robolectric.buildActivity(MainSyncActivity.class, awaitStarted(server, login)).setup().get();
        Intent dashboard = awaitStarted(server, sync);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(27.70);
        here.setLongitude(85.31);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);
        return dashboard;
    }

    /** Waits until {@code from} starts another screen and returns its intent. */
    public static Intent awaitStarted(StubServerRule server, Activity from) throws InterruptedException {
        server.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 90000);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Waits until the server holds a row of the module whose field has the value. */
    public static void awaitServerRow(StubServerRule server, String module, String field, String value) throws InterruptedException {
        server.idleUntil(() -> server.server().rows(module).stream()
                .anyMatch(r -> r.has(field) && value.equals(r.get(field).getAsString())), 30000);
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the screen that {@code from} started, checking it is the expected one. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return start(expected, intent);
    }

    /** Opens the dashboard and taps the tile titled with the string resource; returns the intent it started. */
    public static Intent tapTile(int title) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = main.findViewById(R.id.rvDashboard);
        String text = main.getString(title);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = row(rv, i);
            if (text.equals(((TextView) h.itemView.findViewById(R.id.android_gridview_text)).getText().toString())) {
                h.itemView.performClick();
                return shadowOf(main).getNextStartedActivity();
            }
        }
        throw new AssertionError("no tile " + text);
    }

    /** Answers the party picker that {@code on} just started, the way ActivityClientListDialog does. */
    public static void pickParty(Activity on, String companyName) {
        Bundle bundle = new Bundle();
        bundle.putString("party", new Gson().toJson(Client.findClientByCompanyName(companyName)));
        shadowOf(on).receiveResult(shadowOf(on).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("bundle", bundle));
    }

    /** Opens the picker that {@code on} just started, taps its row and hands the picker's result back. */
    public static void pickRow(Activity on, Class<? extends Activity> picker, int listId, int position) {
        Intent started = shadowOf(on).getNextStartedActivity();
        Activity p = start(picker, started);
        row(p.findViewById(listId), position).itemView.performClick();
        shadowOf(on).receiveResult(started, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
    }

    /** Lays the list out tall enough and returns the holder of the row. */
    public static RecyclerView.ViewHolder row(RecyclerView rv, int position) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 20000);
        return rv.findViewHolderForAdapterPosition(position);
    }

    /** Scrolls the list to the row as a user would and returns its holder as the window laid it out (for a touch tap). */
    public static RecyclerView.ViewHolder shown(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        assertTrue("row " + position + " is not on screen", h != null);
        return h;
    }

    /** Sets one company setting in the stored settings, as the server's user-data reply stores them. */
    public static void setting(String key, String value) {
        JsonObject settings = JsonParser.parseString(MFunction.getMyPrefVal("company_settings", RuntimeEnvironment.getApplication())).getAsJsonObject();
        settings.addProperty(key, value);
        MFunction.putMyPrefVal("company_settings", settings.toString(), RuntimeEnvironment.getApplication());
    }

    /** Stores today's check-in, which the visit, beat-plan and odometer screens ask for first. */
    public static void checkIn() {
        Attendance a = new Attendance();
        a.check_type = "1";
        a.adate = MFunction.getCurrentDate();
        a.unix_time = System.currentTimeMillis() / 1000;
        a.save();
    }

    /** Answers the camera intent {@code on} just started: writes a small JPEG to the file it names. */
    public static void takePhoto(Activity on) throws IOException {
        Intent camera = shadowOf(on).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the file provider's "external" path, under the external storage the test points at the public folders
        Uri uri = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
        try (OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), uri.getPath().substring("/external/".length())))) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(on).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** Picks the day on the date picker the screen just opened under this tag and presses its OK. */
    public static void pickDate(Activity on, String tag, Calendar day) {
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) on.getFragmentManager().findFragmentByTag(tag);
        picker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getDialog().findViewById(R.id.mdtp_ok).performClick();
    }

    /**
     * Touches the middle of the view as a finger does, after the window's layout has run: down and up sent through its
     * window's root, so the touch lands on whatever the user sees there. Fails when the view shows nothing to touch or
     * its middle lies off the window.
     */
    public static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = v.getRootView();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        assertTrue(v + " can't be touched", v.isShown() && v.getWidth() > 0 && v.getHeight() > 0
                && x >= 0 && y >= 0 && x < root.getWidth() && y < root.getHeight());
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Holds a finger on the view's middle past the long-press time, then lifts it, as {@link #tap} touches. */
    public static void longPress(View v) {
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        assertTrue(v + " can't be touched", v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drags a finger from the view's middle by dy pixels (downward when positive, as a pull to refresh) through its
     * window's root in small moves, then lets the release settle for a second of the looper's clock. A refresh layout
     * the pull set spinning is told its spinner's move ended, as a drawn frame would tell it: Robolectric runs view
     * animations without telling the view they ended, and the layout calls its listener only then.
     */
    public static void drag(View v, float dy) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = v.getRootView();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        assertTrue(v + " can't be touched", v.isShown() && x >= 0 && y >= 0 && x < root.getWidth() && y < root.getHeight());
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p instanceof SwipeRefreshLayout && ((SwipeRefreshLayout) p).isRefreshing()) {
                SwipeRefreshLayout layout = (SwipeRefreshLayout) p;
                for (int i = 0; i < layout.getChildCount(); i++) {
                    if (!layout.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) continue;
                    try {
                        Method ended = View.class.getDeclaredMethod("onAnimationEnd");
                        ended.setAccessible(true);
                        ended.invoke(layout.getChildAt(i));
                    } catch (ReflectiveOperationException e) {
                        throw new AssertionError(e);
                    }
                }
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /** Scrolls as a finger does, dragging the view's scroll view upward, until the view lies wholly on the window with room to show; fails when nothing scrolls it there. */
    public static void reach(View v) {
        for (int drags = 0; ; drags++) {
            shadowOf(Looper.getMainLooper()).idle();
            int[] at = new int[2];
            v.getLocationInWindow(at);
            if (v.isShown() && v.getHeight() > 0 && at[1] >= 0 && at[1] + v.getHeight() <= v.getRootView().getHeight()) return;
            View scroller = v;
            while (scroller != null && !(scroller instanceof ScrollView || scroller instanceof NestedScrollView))
                scroller = scroller.getParent() instanceof View ? (View) scroller.getParent() : null;
            assertTrue(v + " lies off the screen and nothing scrolls it there", scroller != null && drags < 10);
            drag(scroller, -scroller.getHeight() / 2f);
        }
    }

    public static void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
