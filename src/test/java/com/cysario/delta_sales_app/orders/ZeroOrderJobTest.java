package com.cysario.delta_sales_app.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityAddInactiveOrder;
import com.cysario.delta_sales_app.testing.StubServerRule;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StubServer;

/** Job 3: a zero order for a party, with its remark, reaches the server; an empty remark is refused. */
@RunWith(RobolectricTestRunner.class)
public class ZeroOrderJobTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private ActivityAddInactiveOrder openForParty() throws InterruptedException {
        OrdersSession.login(server);
        Bundle bundle = new Bundle();
        bundle.putString("party", OrdersSession.partyJson(server, "1"));
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ActivityAddInactiveOrder.class);
        intent.putExtra("bundle", bundle);
        return OrdersSession.start(ActivityAddInactiveOrder.class, intent);
    }

    @Test
    public void zeroOrderWithRemarkReachesServer() throws InterruptedException {
        ActivityAddInactiveOrder screen = openForParty();
        ((EditText) screen.findViewById(R.id.etNotes)).setText("Shop closed for stock count");
        ((Button) screen.findViewById(R.id.btnAdd)).performClick();

        List<JsonObject> rows = server.server().rows("no_orders");
        server.idleUntil(() -> !rows.isEmpty(), 30000);
        JsonObject saved = rows.get(0);
        assertEquals("1", StubServer.str(saved.get("client_id")));
        assertTrue(StubServer.str(saved.get("remark")).contains("Shop closed for stock count"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyRemarkIsRefused() throws InterruptedException {
        ActivityAddInactiveOrder screen = openForParty();
        long served = server.server().served();
        ((Button) screen.findViewById(R.id.btnAdd)).performClick();
        assertEquals("Required Field", ((EditText) screen.findViewById(R.id.etNotes)).getError().toString());
        assertEquals(served, server.server().served());
        assertFalse(screen.isFinishing());
    }
}
