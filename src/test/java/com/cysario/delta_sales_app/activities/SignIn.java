package com.cysario.delta_sales_app.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.start_activity.LoginActivity;
import com.cysario.delta_sales_app.delta_sales_app.start_activity.MainSyncActivity;
import com.cysario.delta_sales_app.testing.StubServerRule;
import com.cysario.delta_sales_app.utility.MFunction;

import org.robolectric.Robolectric;


/** Signs the seeded salesman in through the login and first-sync screens. */
public final class SignIn {
    private SignIn() {
    }

    public static void asSalesman(StubServerRule server) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etCompany)).setText("demo");
        ((EditText) login.findViewById(R.id.etMobileEmail)).setText("9800000002");
        ((EditText) login.findViewById(R.id.etPassword)).setText("secret123");
        ((CheckBox) login.findViewById(R.id.privacyPolicy)).setChecked(true);
        login.findViewById(R.id.btnLoginMobile).performClick();
        Intent sync = awaitStarted(server, login);
        MainSyncActivity syncScreen = Robolectric.buildActivity(MainSyncActivity.class, sync).setup().get();
        // The first sync ends on the dashboard; the session (employee, token, settings) is set up
        // early in it, which is all the area tests need.
        server.idleUntil(() -> shadowOf(syncScreen).peekNextStartedActivity() != null
                || !MFunction.getMyPrefVal("employee_id", ApplicationProvider.getApplicationContext()).isEmpty(), 60000);
    }

    public static Intent awaitStarted(StubServerRule server, Activity from) throws InterruptedException {
        server.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 60000);
        return shadowOf(from).getNextStartedActivity();
    }
}
