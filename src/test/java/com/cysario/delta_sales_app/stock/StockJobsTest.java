/*
 * Runs stock entry through the real activities after a session login: open the stock tile, add an
 * entry, pick party Lakeside Mart, enter a count, confirm it, then find it on the server, in the
 * local Stock table and in the submitted list. editForParty shares the path from the home screen
 * to a party-bound edit screen. assertTitleReads draws the whole window into a bitmap and measures
 * the luma spread over the title's pixels, which needs native graphics mode and a laid-out window.
 */
package com.cysario.delta_sales_app.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.parties.ActivityClientListDialog;
import com.cysario.delta_sales_app.delta_sales_app.stock.ActivityConfirmStock;
import com.cysario.delta_sales_app.delta_sales_app.stock.ActivityEditStock;
import com.cysario.delta_sales_app.delta_sales_app.stock.ActivityStockDetails;
import com.cysario.delta_sales_app.delta_sales_app.stock.ActivityStockHome;
import com.cysario.delta_sales_app.orm.Stock;
import com.cysario.delta_sales_app.testing.Session;
import com.cysario.delta_sales_app.testing.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Stock entry through the real screens: counts for a party's products, confirm, the entry on the
 * server and in the submitted list.
 */
@RunWith(RobolectricTestRunner.class)
public class StockJobsTest {

    /**
     * The stub server rule runs around each test, and each test logs in against it first.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * The client picker must be the next started activity. peek leaves that intent queued for
     * Session.pickParty to act on.
     */
    private static ActivityEditStock editForParty(ActivityStockHome home) {
        home.findViewById(R.id.fabAddStock).performClick();
        ActivityEditStock edit = Session.next(home, ActivityEditStock.class);
        edit.findViewById(R.id.llClient).performClick();
        assertEquals(ActivityClientListDialog.class.getName(), shadowOf(edit).peekNextStartedActivity().getComponent().getClassName());
        Session.pickParty(edit, "Lakeside Mart");
        return edit;
    }

    /**
     * Native graphics mode makes root.draw produce real pixels, which the contrast check in
     * assertTitleReads needs.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void stockCountedForAPartyIsConfirmedAndListed() throws InterruptedException {
        Session.login(server);
        ActivityStockHome home = Session.start(ActivityStockHome.class, Session.tapTile(R.string.title_stock));
        assertTitleReads(home, R.id.toolbar, R.string.title_stocks);
        ActivityEditStock edit = editForParty(home);
        RecyclerView.ViewHolder row = Session.row(edit.findViewById(R.id.rvProduct), 0);
        ((EditText) row.itemView.findViewById(R.id.quantity)).setText("7");
        Session.tap(edit.findViewById(R.id.btnNext));

        ActivityConfirmStock confirm = Session.next(edit, ActivityConfirmStock.class);
        assertTitleReads(confirm, R.id.my_toolbar, R.string.title_confirm_stock);
        confirm.findViewById(R.id.btnconfirm).performClick();
        // Confirming finishes the confirm screen at once, and the server row is awaited separately
        // below.
        assertTrue(confirm.isFinishing());

        Session.awaitServerRow(server, "stocks", "party_name", "Lakeside Mart");
        // Exactly one Stock row is stored locally after the single confirm.
        assertEquals(1, Stock.count(Stock.class));

        ActivityStockHome again = Session.start(ActivityStockHome.class, Session.tapTile(R.string.title_stock));
        // Idling lets the new home screen fill its submitted list before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((RecyclerView) again.findViewById(R.id.rvSubmittedList)).getAdapter().getItemCount());
        Session.tap(Session.shown(again.findViewById(R.id.rvSubmittedList), 0).itemView.findViewById(R.id.tvCompanyName));
        // The detail screen receives the party through the "bundle" extra's "partyName" key.
        assertEquals("Lakeside Mart", Session.next(again, ActivityStockDetails.class).getIntent().getBundleExtra("bundle").getString("partyName"));
    }

    @Test
    public void nextWithoutAnyCountIsRefused() throws InterruptedException {
        Session.login(server);
        ActivityEditStock edit = editForParty(Session.start(ActivityStockHome.class, Session.tapTile(R.string.title_stock)));
        edit.findViewById(R.id.btnNext).performClick();
        // No count was entered, so Next must not start any screen.
        assertEquals(null, shadowOf(edit).getNextStartedActivity());
    }

    /** The toolbar shows the title, and its brightest and darkest pixels on the drawn screen lie far apart. */
    private static void assertTitleReads(Activity screen, int toolbar, int titleId) {
        // The title text is resolved from the resource id and then matched against the toolbar's
        // TextView children.
        String title = screen.getString(titleId);
        shadowOf(Looper.getMainLooper()).idle();
        View root = screen.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // The decor view is the window's root and is drawn from the origin, so the window
        // coordinates from getLocationInWindow match the bitmap coordinates.
        root.draw(new Canvas(shot));
        ViewGroup bar = screen.findViewById(toolbar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Only a direct child TextView whose text equals the title is measured. The first
            // match is checked and the method returns.
            if (!(bar.getChildAt(i) instanceof TextView) || !title.equals(((TextView) bar.getChildAt(i)).getText().toString())) continue;
            View shown = bar.getChildAt(i);
            int[] at = new int[2];
            shown.getLocationInWindow(at);
            int lo = 255, hi = 0;
            for (int x = at[0]; x < at[0] + shown.getWidth(); x++)
                for (int y = at[1]; y < at[1] + shown.getHeight(); y++) {
                    // Luma weights red, green and blue by 299, 587 and 114 per thousand, giving 0
                    // to 255. White gives 255 and pure blue (0,0,128) gives 14592/1000 = 14, so
                    // white on that blue spreads 241.
                    int c = shot.getPixel(x, y), luma = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                    lo = Math.min(lo, luma);
                    hi = Math.max(hi, luma);
                }
            // The spread must exceed 100. A title drawn in a colour close to its bar, for example
            // two greys with luma 120 and 180, spreads only 60 and fails.
            assertTrue(title + ": contrast " + (hi - lo), hi - lo > 100);
            return;
        }
        // Reached only when no direct TextView child of the toolbar shows the title.
        throw new AssertionError("no title " + title);
    }
}
