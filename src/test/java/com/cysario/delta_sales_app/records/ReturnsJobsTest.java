package com.cysario.delta_sales_app.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityConfirmReturn;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityReturnAdd;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityReturnDetails;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityReturnHome;
import com.cysario.delta_sales_app.parties.SessionHelper;
import com.cysario.delta_sales_app.testing.StubServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Returns through the real screens: build one for a party, confirm it, find it in the list and open it. */
@RunWith(RobolectricTestRunner.class)
public class ReturnsJobsTest {

    @Rule
    public StubServerRule server = new StubServerRule();
    private SessionHelper session;

    @Before
    public void login() throws InterruptedException {
        session = new SessionHelper(server);
        session.loginAndSync();
    }

    private ActivityReturnAdd openAddForParty(ActivityReturnHome home) throws InterruptedException {
        home.findViewById(R.id.fabAddReturns).performClick();
        ActivityReturnAdd add = Screens.next(home, ActivityReturnAdd.class);
        add.findViewById(R.id.llClient).performClick();
        Screens.pickParty(add, "Lakeside Mart");
        RecyclerView rv = add.findViewById(R.id.rvProduct);
        server.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0, 10000);
        return add;
    }

    @Test
    public void returnIsConfirmedListedAndOpened() throws InterruptedException {
        ActivityReturnHome home = Robolectric.buildActivity(ActivityReturnHome.class).setup().get();
        ActivityReturnAdd add = openAddForParty(home);
        RecyclerView.ViewHolder row = Screens.row(add.findViewById(R.id.rvProduct), 0);
        String product = ((TextView) row.itemView.findViewById(R.id.tvProductName)).getText().toString();
        ((EditText) row.itemView.findViewById(R.id.quantity)).setText("2");
        add.findViewById(R.id.submitreturns).performClick();

        ActivityConfirmReturn confirm = Screens.next(add, ActivityConfirmReturn.class);
        confirm.findViewById(R.id.btnconfirm).performClick();
        server.idleUntil(confirm::isFinishing, 10000);
        assertEquals(1, server.server().rows("returns").size());

        ActivityReturnHome again = Robolectric.buildActivity(ActivityReturnHome.class).setup().get();
        RecyclerView list = again.findViewById(R.id.rvSubmittedList);
        server.idleUntil(() -> list.getAdapter().getItemCount() == 1, 10000);
        Screens.row(list, 0).itemView.findViewById(R.id.llDetail).performClick();
        ActivityReturnDetails details = Screens.next(again, ActivityReturnDetails.class);
        assertEquals("Lakeside Mart", ((TextView) details.findViewById(R.id.tvPartyName)).getText().toString());
        RecyclerView products = details.findViewById(R.id.rvreturnlist);
        assertEquals(1, products.getAdapter().getItemCount());
        assertEquals(product, ((TextView) Screens.row(products, 0).itemView.findViewById(R.id.tvProductName)).getText().toString());
    }

    @Test
    public void returnWithoutAnyProductIsRefused() throws InterruptedException {
        ActivityReturnHome home = Robolectric.buildActivity(ActivityReturnHome.class).setup().get();
        ActivityReturnAdd add = openAddForParty(home);
        add.findViewById(R.id.submitreturns).performClick();
        assertNull(shadowOf(add).getNextStartedActivity());
    }
}
