package com.cysario.delta_sales_app.parties;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.start_activity.LoginActivity;
import com.cysario.delta_sales_app.delta_sales_app.start_activity.MainSyncActivity;
import com.cysario.delta_sales_app.testing.StubServerRule;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;

import org.robolectric.Robolectric;

import java.util.HashSet;
import java.util.Set;

/**
 * Logs the seeded salesman in through the real login and first-sync screens, and runs the jobs the
 * app schedules (Robolectric's scheduler never starts them).
 */
public class SessionHelper {
    private final StubServerRule server;
    private final Context context = RuntimeEnvironment.getApplication();
    private final Set<Integer> jobsRun = new HashSet<>();

    public SessionHelper(StubServerRule server) {
        this.server = server;
    }

    public void runPendingJobs() {
        for (JobRequest request : JobManager.instance().getAllJobRequests()) {
            if (jobsRun.add(request.getJobId()))
                new JobProxy.Common(context, new JobCat("test"), request.getJobId()).executeJobRequest(request, null);
        }
    }

    public Intent awaitStarted(Activity from) throws InterruptedException {
        server.idleUntil(() -> {
            runPendingJobs();
            return shadowOf(from).peekNextStartedActivity() != null;
        }, 120000);
        return shadowOf(from).getNextStartedActivity();
    }

    public void loginAndSync() throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etCompany)).setText("demo");
        ((EditText) login.findViewById(R.id.etMobileEmail)).setText("9800000002");
        ((EditText) login.findViewById(R.id.etPassword)).setText("secret123");
        ((CheckBox) login.findViewById(R.id.privacyPolicy)).setChecked(true);
        ((Button) login.findViewById(R.id.btnLoginMobile)).performClick();
        Intent syncIntent = awaitStarted(login);
        MainSyncActivity sync = Robolectric.buildActivity(MainSyncActivity.class, syncIntent).setup().get();
        awaitStarted(sync);
    }

    /** Waits until the server holds a row of the module whose field has the value. */
    public void awaitServerRow(String module, String field, String value) throws InterruptedException {
        server.idleUntil(() -> {
            runPendingJobs();
            return server.server().rows(module).stream().anyMatch(r -> r.has(field) && value.equals(r.get(field).getAsString()));
        }, 30000);
    }
}
