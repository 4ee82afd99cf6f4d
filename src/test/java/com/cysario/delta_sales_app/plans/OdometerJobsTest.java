package com.cysario.delta_sales_app.plans;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.odometer.ActivityOdometer;
import com.cysario.delta_sales_app.delta_sales_app.odometer.ActivityOdometerDetail;
import com.cysario.delta_sales_app.testing.StubServerRule;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A trip the server holds shows in the odometer list with its distance, and opens in the detail. */
@RunWith(RobolectricTestRunner.class)
public class OdometerJobsTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void tripIsListedWithItsDistanceAndOpens() throws Exception {
        PlansSession.login(server);
        JsonObject trip = new JsonObject();
        for (String[] kv : new String[][]{{"id", "7"}, {"uuid", "odo-7"}, {"company_id", "1"}, {"employee_id", "2"}, {"start_reading", "1200"},
                {"end_reading", "1250.5"}, {"start_time", "2026-12-16 09:00:00"}, {"end_time", "2026-12-16 17:00:00"}, {"distance_unit", "1"}, {"notes", "Route A"}})
            trip.addProperty(kv[0], kv[1]);
        server.server().rows("odometers").add(trip);

        ActivityOdometer odometer = Robolectric.buildActivity(ActivityOdometer.class).setup().get();
        RecyclerView trips = odometer.findViewById(R.id.rvOdometer);
        server.idleUntil(() -> trips.getAdapter() != null && trips.getAdapter().getItemCount() == 1, 10000);
        trips.measure(0, 0);
        trips.layout(0, 0, 1080, 2000);
        RecyclerView.ViewHolder row = trips.findViewHolderForAdapterPosition(0);
        assertEquals("50.50 Km", ((TextView) row.itemView.findViewById(R.id.tvOrderNum)).getText().toString());

        row.itemView.findViewById(R.id.llDetail).performClick();
        Intent open = shadowOf(odometer).getNextStartedActivity();
        ActivityOdometerDetail detail = Robolectric.buildActivity(ActivityOdometerDetail.class, open).setup().get();
        assertEquals("50.5 Km", ((TextView) detail.findViewById(R.id.tv_distance_travelled)).getText().toString());
        assertEquals("Route A", ((TextView) detail.findViewById(R.id.tv_notes)).getText().toString());
    }
}
