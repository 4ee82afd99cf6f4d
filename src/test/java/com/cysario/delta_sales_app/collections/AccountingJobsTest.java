/*
 * Opens the accounting screen after a stub-server login and waits for its list to hold the three
 * seeded parties. It then binds the first row by hand to check the party name and a credit figure
 * that starts with "Rs". The toggle menu item then retitles the toolbar "Top Overdue", and the
 * list is awaited at three rows again under the new order.
 */
package com.cysario.delta_sales_app.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.ActivityAccounting;
import com.cysario.delta_sales_app.testing.Session;
import com.cysario.delta_sales_app.testing.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The accounting list: the parties' outstanding figures from the server, one page, and the switch
 * to the overdue order.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountingJobsTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void accountingListShowsServerFiguresAndTogglesOrder() throws InterruptedException {
        Session.login(server);
        ActivityAccounting accounting = Robolectric.buildActivity(ActivityAccounting.class).setup().get();
        RecyclerView rv = accounting.findViewById(R.id.rvAccounting);
        // The adapter is set only once the server reply arrives, so both the null check and the
        // count are polled for up to 30000 ms.
        server.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3, 30000);

        // The raw cast lets onCreateViewHolder and onBindViewHolder be called directly, so row 0
        // is checked without waiting for a layout pass.
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(rv, adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        List<String> parties = Arrays.asList("Annapurna Electronics", "Bhaktapur Traders", "Lakeside Mart");
        // The order of rows is not asserted, so row 0 may be any of the three seeded parties.
        assertTrue(parties.contains(((TextView) row.itemView.findViewById(R.id.tvCompanyName)).getText().toString()));
        assertTrue(((TextView) row.itemView.findViewById(R.id.tvCreditLimit)).getText().toString().startsWith("Rs"));
        // three rows are less than a page, so there is nothing more to load
        assertEquals(View.GONE, accounting.findViewById(R.id.btnLoadMore).getVisibility());

        // The toggle swaps the list to the overdue order and refetches it, which is why the count
        // is awaited again rather than read at once.
        shadowOf(accounting).clickMenuItem(R.id.action_toggle_view);
        assertEquals("Top Overdue", ((Toolbar) accounting.findViewById(R.id.toolbar)).getTitle().toString());
        server.idleUntil(() -> rv.getAdapter().getItemCount() == 3, 30000);
    }
}
