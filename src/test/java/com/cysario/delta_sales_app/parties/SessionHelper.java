package com.cysario.delta_sales_app.parties;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.start_activity.LoginActivity;
import com.cysario.delta_sales_app.delta_sales_app.start_activity.MainSyncActivity;
import com.cysario.delta_sales_app.testing.StubServerRule;

import org.robolectric.Robolectric;

/**
 * Logs the seeded salesman in through the real login and first-sync screens; the server rule runs
 * the jobs the app schedules while it waits.
 */
public class SessionHelper {
    private final StubServerRule server;

    public SessionHelper(StubServerRule server) {
        this.server = server;
    }

    public Intent awaitStarted(Activity from) throws InterruptedException {
        server.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 120000);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Logs in and returns the first-sync screen's intent, without running the sync. */
    public Intent login() throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etCompany)).setText("demo");
        ((EditText) login.findViewById(R.id.etMobileEmail)).setText("9800000002");
        ((EditText) login.findViewById(R.id.etPassword)).setText("secret123");
        ((CheckBox) login.findViewById(R.id.privacyPolicy)).setChecked(true);
        ((Button) login.findViewById(R.id.btnLoginMobile)).performClick();
        return awaitStarted(login);
    }

    public void loginAndSync() throws InterruptedException {
        Intent syncIntent = login();
        MainSyncActivity sync = Robolectric.buildActivity(MainSyncActivity.class, syncIntent).setup().get();
        awaitStarted(sync);
    }

    /** Waits until the server holds a row of the module whose field has the value. */
    public void awaitServerRow(String module, String field, String value) throws InterruptedException {
        server.idleUntil(() -> server.server().rows(module).stream()
                .anyMatch(r -> r.has(field) && value.equals(r.get(field).getAsString())), 30000);
    }
}
