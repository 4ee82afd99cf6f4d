package com.cysario.delta_sales_app.orders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.ActivityProductList;
import com.cysario.delta_sales_app.mvvm.view.activities.SchemeListActivity;
import com.cysario.delta_sales_app.testing.Session;
import com.cysario.delta_sales_app.testing.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 4: the product catalogue (search, sort, refresh from the server) and the scheme list, both from their dashboard tiles. */
@RunWith(RobolectricTestRunner.class)
public class ProductsJobTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private static String name(RecyclerView rv, int position) {
        return ((TextView) Session.row(rv, position).itemView.findViewById(R.id.tvProductName)).getText().toString();
    }

    @Test
    public void catalogueAndSchemeListShowTheServersRecords() throws InterruptedException {
        Session.login(server);
        ActivityProductList catalogue = Session.start(ActivityProductList.class, Session.tapTile(R.string.menu_products));
        RecyclerView products = catalogue.findViewById(R.id.rvProduct);
        server.idleUntil(() -> products.getAdapter() != null && products.getAdapter().getItemCount() == 4, 20000);
        assertEquals("Basmati Rice 5kg", name(products, 0));

        SearchView search = catalogue.findViewById(R.id.searchView);
        search.setQuery("oil", false);
        assertEquals(1, products.getAdapter().getItemCount());
        assertEquals("Mustard Oil 1L", name(products, 0));
        search.setQuery("", false);

        shadowOf(catalogue).clickMenuItem(R.id.action_sort);
        assertEquals("Mustard Oil 1L", name(products, 0));

        // refresh: the products come again from the server
        long served = server.server().served();
        shadowOf(catalogue).clickMenuItem(R.id.action_sync);
        server.idleUntil(() -> server.server().served() > served && products.getAdapter().getItemCount() == 4, 20000);

        SchemeListActivity schemes = Session.start(SchemeListActivity.class, Session.tapTile(R.string.menu_schemes));
        RecyclerView rv = schemes.findViewById(R.id.rvSchemeList);
        server.idleUntil(() -> rv.getAdapter().getItemCount() == 1, 20000);
        assertEquals("Buy 10 bulbs get 1 free", ((TextView) Session.row(rv, 0).itemView.findViewById(R.id.tvName)).getText().toString());
        assertEquals("End Date: 2027-12-31", ((TextView) Session.row(rv, 0).itemView.findViewById(R.id.tvEndDate)).getText().toString());
    }
}
