/*
 * Covers the screens a user reaches without logging in: the path from the login screen to the
 * reach-us page, its external links and the demo-booking page. It also covers the demo slider,
 * which loads demo data and switches demo mode on. It then checks the dashboard in demo mode,
 * where the first tile opens its screen with a demo-mode extra and a later tile is held back by a
 * dialog. Taps never start activities here; each test reads the intents they issue and builds the
 * next screen itself or through Session.next.
 */
package com.cysario.delta_sales_app.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.ActivityReachUs;
import com.cysario.delta_sales_app.delta_sales_app.start_activity.LoginActivity;
import com.cysario.delta_sales_app.delta_sales_app.start_activity.MainActivity;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityDemoSlider;
import com.cysario.delta_sales_app.mvvm.view.activities.BookDemoActivity;
import com.cysario.delta_sales_app.orm.Collection;
import com.cysario.delta_sales_app.testing.Session;
import com.cysario.delta_sales_app.testing.StubServerRule;
import com.cysario.delta_sales_app.utility.SharedPreManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Reach us and booking a demo from the login screen; the demo slider's data and the demo-mode dashboard and its forward. */
@RunWith(RobolectricTestRunner.class)
public class ReachUsDemoTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void reachUsLinksAndBookDemo() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tvRequestForDemo).performClick();
        ActivityReachUs us = Session.next(login, ActivityReachUs.class);
        us.findViewById(R.id.tvWatsapp).performClick();
        // The chat link and the free-trial button each fire an intent, and only its data URI is
        // checked, not whether any app would handle it.
        assertTrue(shadowOf(us).getNextStartedActivity().getData().toString().startsWith("https://api.whatsapp.com/send?phone="));
        us.findViewById(R.id.btn_free_trial).performClick();
        assertEquals("https://vendor.example/register", shadowOf(us).getNextStartedActivity().getData().toString());
        us.findViewById(R.id.b_book_demo).performClick();
        BookDemoActivity demo = Session.next(us, BookDemoActivity.class);
        // The booking page loads a web form in a WebView whose shadow records the last URL loaded.
        // The back button must finish the page.
        assertEquals("https://app.vendor.example/webform/show/WEBFORM_ID", shadowOf((android.webkit.WebView) demo.findViewById(R.id.webView)).getLastLoadedUrl());
        demo.findViewById(R.id.back_button).performClick();
        assertTrue(demo.isFinishing());
    }

    @Test
    public void demoSliderFillsDemoDataAndDashboardOpensOnlyFirstFiveTiles() throws InterruptedException {
        ActivityController<ActivityDemoSlider> screen = Robolectric.buildActivity(ActivityDemoSlider.class).setup();
        Button skip = screen.get().findViewById(R.id.bDemo);
        // The skip button becomes enabled with its final label only once the demo data has loaded.
        // After that, the demo-mode preference is set and local Collection rows exist.
        server.idleUntil(() -> skip.isEnabled() && "Skip to demo".equals(skip.getText().toString()), 15000);
        assertTrue(SharedPreManager.getBoolean("demo-mode", screen.get()));
        assertTrue(Collection.count(Collection.class) > 0);
        // turning the screen keeps each slide's title
        screen.recreate();
        // Runs the main looper so the recreated pager lays out its pages before their titles are
        // read. Only the pages the pager has created as children are checked.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = screen.get().findViewById(R.id.vpDemo);
        for (int i = 0; i < pager.getChildCount(); i++)
            assertNotEquals("", ((TextView) pager.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString());
        ActivityDemoSlider slider = screen.get();
        slider.findViewById(R.id.bDemo).performClick();
        Intent next = shadowOf(slider).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The dashboard is built directly rather than from the captured intent. It must have more
        // than five tiles, so that index 5 exists as a tile that is held back.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = main.findViewById(R.id.rvDashboard);
        assertTrue(rv.getAdapter().getItemCount() > 5);
        Session.row(rv, 0).itemView.performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra("demo-mode", false));
        // Tile index 5 starts nothing and shows a dialog instead, and that dialog's book-demo
        // button opens the booking page.
        Session.row(rv, 5).itemView.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_book_demo).performClick();
        assertEquals(BookDemoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // back on the dashboard after a saved return: its locked module is not reopened, the request dialog shows
        MainActivity back = Session.start(MainActivity.class, new Intent(main, MainActivity.class).putExtra("fromReturns", true));
        assertNull(shadowOf(back).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.b_request).performClick();
        assertEquals(ActivityReachUs.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());
    }
}
