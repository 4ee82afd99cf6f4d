package com.cysario.delta_sales_app.reports;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.start_activity.MainActivity;
import com.cysario.delta_sales_app.delta_sales_app.start_activity.MainSyncActivity;
import com.cysario.delta_sales_app.mvvm.models.Permissions;
import com.cysario.delta_sales_app.parties.SessionHelper;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.testing.StubServerRule;

import org.robolectric.Robolectric;

/** Logs the seeded salesman in, opens the dashboard and taps its tiles the way a user does. */
class Dashboard {
    final SessionHelper session;
    final MainActivity main;

    Dashboard(StubServerRule server) throws InterruptedException {
        session = new SessionHelper(server);
        Intent sync = session.login();
        Robolectric.buildActivity(MainSyncActivity.class, sync).setup();
        // the first sync stores the company settings and permissions the tiles depend on
        server.idleUntil(() -> {
            return !MFunction.getCompanySetting("title", main()).isEmpty() && "1".equals(Permissions.getStatus("dayremark", "view"));
        }, 90000);
        main = open();
    }

    private static android.content.Context main() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    static MainActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        return main;
    }

    /** Taps the tile titled with the string resource and returns the intent it started (null if none). */
    static Intent tap(MainActivity main, int title) {
        RecyclerView rv = main.findViewById(R.id.rvDashboard);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 20000);
        String text = main.getString(title);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            if (text.equals(((TextView) h.itemView.findViewById(R.id.android_gridview_text)).getText().toString())) {
                h.itemView.performClick();
                return shadowOf(main).getNextStartedActivity();
            }
        }
        throw new AssertionError("no tile " + text);
    }

    Intent tap(int title) {
        return tap(main, title);
    }
}
