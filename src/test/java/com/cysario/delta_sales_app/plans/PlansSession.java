package com.cysario.delta_sales_app.plans;

import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.start_activity.LoginActivity;
import com.cysario.delta_sales_app.delta_sales_app.start_activity.MainSyncActivity;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.parties.SessionHelper;
import com.cysario.delta_sales_app.testing.StubServerRule;
import com.cysario.delta_sales_app.utility.MFunction;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** Logs a seeded user in and lets the first sync store the permissions and common data (types, beats) these screens read. */
final class PlansSession {
    static final String SALESMAN = "9800000002", MANAGER = "9800000001";

    private PlansSession() {
    }

    static SessionHelper login(StubServerRule server) throws InterruptedException {
        return login(server, SALESMAN);
    }

    static SessionHelper login(StubServerRule server, String phone) throws InterruptedException {
        SessionHelper session = new SessionHelper(server);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etCompany)).setText("demo");
        ((EditText) login.findViewById(R.id.etMobileEmail)).setText(phone);
        ((EditText) login.findViewById(R.id.etPassword)).setText("secret123");
        ((CheckBox) login.findViewById(R.id.privacyPolicy)).setChecked(true);
        login.findViewById(R.id.btnLoginMobile).performClick();
        server.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 30000);
        Robolectric.buildActivity(MainSyncActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        server.idleUntil(() -> !MFunction.getCompanySetting("title", RuntimeEnvironment.getApplication()).isEmpty()
                && PermissionHandler.getPermissionStatus("leave", "create"), 60000);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        return session;
    }
}
