/*
 * Lays out each listed screen layout at the size of a 360×640 dp phone and checks that its
 * R.id.toolbar view is a direct child of the root, sits at y = 0 and has a nonzero height. Where a
 * layout also has R.id.toolbar_title, that view must sit directly inside the toolbar. Each layout
 * is inflated without a parent, then measured and laid out by hand at the display's pixel size,
 * because positions and sizes stay zero until measure and layout have run.
 */
package com.cysario.delta_sales_app.screens;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.cysario.delta_sales_app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** On a phone, each screen's toolbar (title, up arrow, menu; the visit's running clock) is drawn at its top. */
@RunWith(RobolectricTestRunner.class)
public class ToolbarsOnTopTest {

    /**
     * The qualifier fixes the emulated display, so the display metrics read below give that
     * phone's pixel width and height.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void eachScreenShowsItsToolbarAtTheTop() {
        int[] layouts = {R.layout.activity_add_beatplan, R.layout.activity_add_visits, R.layout.activity_approval_expense_detail,
                R.layout.activity_approval_leave_detail, R.layout.activity_approval_tourplan_detail, R.layout.activity_approvals,
                R.layout.activity_attendance_calendar, R.layout.activity_client_filter, R.layout.activity_edit_visits,
                R.layout.activity_expense_add, R.layout.activity_expense_detail, R.layout.activity_leave_detail, R.layout.activity_my_route,
                R.layout.activity_odometer, R.layout.activity_party_collection_detail, R.layout.activity_party_expense_detail,
                R.layout.activity_party_file_add, R.layout.activity_party_file_detail, R.layout.activity_party_image_add,
                R.layout.activity_party_image_detail, R.layout.activity_party_notes_detail, R.layout.activity_party_visit_detail,
                R.layout.activity_tour_plan_detail, R.layout.activity_visits_detail};
        // a screen inflates them: the route holds a map fragment, which only an activity can inflate
        Context context = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // These metrics follow the configured qualifier, so the measure specs below use the
        // phone's size in pixels, not a default screen.
        DisplayMetrics window = context.getResources().getDisplayMetrics();
        for (int layout : layouts) {
            View screen = LayoutInflater.from(context).inflate(layout, null);
            // EXACTLY specs force the root to take the full window size. Without measure and
            // layout, getTop() and getHeight() would both read 0, and the height check would fail
            // for every screen.
            screen.measure(View.MeasureSpec.makeMeasureSpec(window.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(window.heightPixels, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, window.widthPixels, window.heightPixels);
            // The toolbar must exist in every listed layout, or the check on bar.getParent() fails
            // with a NullPointerException. The clock is optional, and a null lookup passes its
            // part of the check.
            View bar = screen.findViewById(R.id.toolbar), clock = screen.findViewById(R.id.toolbar_title);
            // The four conditions are all checked together, and the message names the layout, for
            // example "activity_odometer".
            assertTrue(context.getResources().getResourceEntryName(layout), bar.getParent() == screen && bar.getTop() == 0 && bar.getHeight() > 0
                    && (clock == null || clock.getParent() == bar));
        }
    }
}
