package com.cysario.delta_sales_app.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.parties.ActivityClientListDialog;
import com.cysario.delta_sales_app.delta_sales_app.stock.ActivityConfirmStock;
import com.cysario.delta_sales_app.delta_sales_app.stock.ActivityEditStock;
import com.cysario.delta_sales_app.delta_sales_app.stock.ActivityStockHome;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.Stock;
import com.cysario.delta_sales_app.parties.SessionHelper;
import com.cysario.delta_sales_app.testing.StubServerRule;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Stock entry through the real screens: counts for a party's products, confirm, the entry on the
 * server and in the submitted list.
 */
@RunWith(RobolectricTestRunner.class)
public class StockJobsTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void stockCountedForAPartyIsConfirmedAndListed() throws InterruptedException {
        SessionHelper session = new SessionHelper(server);
        session.loginAndSync();

        ActivityStockHome home = Robolectric.buildActivity(ActivityStockHome.class).setup().get();
        home.findViewById(R.id.fabAddStock).performClick();
        Intent editIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityEditStock.class.getName(), editIntent.getComponent().getClassName());
        ActivityEditStock edit = Robolectric.buildActivity(ActivityEditStock.class, editIntent).setup().get();

        // the party comes back from the picker the way ActivityClientListDialog returns it
        edit.findViewById(R.id.llClient).performClick();
        Intent picker = shadowOf(edit).getNextStartedActivity();
        assertEquals(ActivityClientListDialog.class.getName(), picker.getComponent().getClassName());
        Client party = Client.findClientByCompanyName("Lakeside Mart");
        Bundle bundle = new Bundle();
        bundle.putString("party", new Gson().toJson(party));
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("bundle", bundle));

        RecyclerView rvProduct = edit.findViewById(R.id.rvProduct);
        rvProduct.measure(0, 0);
        rvProduct.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder row = rvProduct.findViewHolderForAdapterPosition(0);
        ((EditText) row.itemView.findViewById(R.id.quantity)).setText("7");
        edit.findViewById(R.id.btnNext).performClick();

        Intent confirmIntent = shadowOf(edit).getNextStartedActivity();
        assertEquals(ActivityConfirmStock.class.getName(), confirmIntent.getComponent().getClassName());
        ActivityConfirmStock confirm = Robolectric.buildActivity(ActivityConfirmStock.class, confirmIntent).setup().get();
        confirm.findViewById(R.id.btnconfirm).performClick();
        assertTrue(confirm.isFinishing());

        session.awaitServerRow("stocks", "party_name", "Lakeside Mart");
        assertEquals(1, Stock.count(Stock.class));

        ActivityStockHome again = Robolectric.buildActivity(ActivityStockHome.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((RecyclerView) again.findViewById(R.id.rvSubmittedList)).getAdapter().getItemCount());
    }

    @Test
    public void nextWithoutAnyCountIsRefused() throws InterruptedException {
        SessionHelper session = new SessionHelper(server);
        session.loginAndSync();
        ActivityEditStock edit = Robolectric.buildActivity(ActivityEditStock.class).setup().get();
        Client party = Client.findClientByCompanyName("Lakeside Mart");
        Bundle bundle = new Bundle();
        bundle.putString("party", new Gson().toJson(party));
        edit.findViewById(R.id.llClient).performClick();
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("bundle", bundle));
        edit.findViewById(R.id.btnNext).performClick();
        assertEquals(null, shadowOf(edit).getNextStartedActivity());
    }
}
