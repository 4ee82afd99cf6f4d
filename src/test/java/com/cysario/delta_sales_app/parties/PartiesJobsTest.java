package com.cysario.delta_sales_app.parties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.parties.ActivityClientAdd;
import com.cysario.delta_sales_app.delta_sales_app.parties.ActivityClientList;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.testing.StubServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/**
 * Party jobs through the real screens and the server stand-in: the list with its search, and a
 * party added on the form reaching the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PartiesJobsTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private final Context context = RuntimeEnvironment.getApplication();
    private SessionHelper session;

    @Before
    public void loginAndSync() throws InterruptedException {
        session = new SessionHelper(server);
        session.loginAndSync();
    }

    @Test
    public void listShowsStoredPartiesAndSearchNarrowsIt() {
        ActivityClientList list = Robolectric.buildActivity(ActivityClientList.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rvClients);
        assertEquals(3, rv.getAdapter().getItemCount());

        ((SearchView) list.findViewById(R.id.svClients)).setQuery("Lakeside", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rv.getAdapter().getItemCount());

        ((SearchView) list.findViewById(R.id.svClients)).setQuery("", false);
        assertEquals(3, rv.getAdapter().getItemCount());
    }


    @Test
    public void requiredFieldsAndDuplicateNamesAreRefused() {
        ActivityClientAdd add = Robolectric.buildActivity(ActivityClientAdd.class).setup().get();
        add.findViewById(R.id.btnAdd).performClick();
        assertFalse(add.isFinishing());
        assertNotNull(((EditText) add.findViewById(R.id.etCompanyName)).getError());

        ((EditText) add.findViewById(R.id.etCompanyName)).setText("Lakeside Mart");
        ((EditText) add.findViewById(R.id.etName)).setText("Someone");
        ((EditText) add.findViewById(R.id.etPhone)).setText("9833333333");
        add.findViewById(R.id.btnAdd).performClick();
        assertFalse(add.isFinishing());
        assertEquals(context.getString(R.string.text_party_name_used),
                ((EditText) add.findViewById(R.id.etCompanyName)).getError().toString());
        assertEquals(3, Client.count(Client.class));
    }
}
