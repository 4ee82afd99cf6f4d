package com.cysario.delta_sales_app.reachus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.ActivityReachUs;
import com.cysario.delta_sales_app.mvvm.view.activities.BookDemoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Reach us: booking a demo opens the demo form; the free trial button opens the sign-up page. */
@RunWith(RobolectricTestRunner.class)
public class ReachUsTest {

    @Test
    public void bookDemoOpensTheDemoForm() {
        ActivityReachUs reach = Robolectric.buildActivity(ActivityReachUs.class).setup().get();
        reach.findViewById(R.id.b_book_demo).performClick();
        Intent next = shadowOf(reach).getNextStartedActivity();
        assertEquals(BookDemoActivity.class.getName(), next.getComponent().getClassName());

        BookDemoActivity demo = Robolectric.buildActivity(BookDemoActivity.class, next).setup().get();
        WebView web = demo.findViewById(R.id.webView);
        assertEquals("https://app.vendor.example/webform/show/WEBFORM_ID", shadowOf(web).getLastLoadedUrl());
        demo.findViewById(R.id.back_button).performClick();
        assertTrue(demo.isFinishing());
    }

    @Test
    public void freeTrialOpensTheSignUpPage() {
        ActivityReachUs reach = Robolectric.buildActivity(ActivityReachUs.class).setup().get();
        reach.findViewById(R.id.btn_free_trial).performClick();
        Intent next = shadowOf(reach).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://vendor.example/register", next.getDataString());
    }
}
