package com.cysario.delta_sales_app.testing;

import android.os.Looper;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server stand-in (stubs/server) on 127.0.0.1:443 with a fresh copy of its seed before each test and
 * stops it after. Needs the JVM settings of the build (hosts file, trust store; see README).
 */
public class StubServerRule extends ExternalResource {
    private StubServer server;
    private final Set<Integer> ranPeriodic = new HashSet<>();

    @Override
    protected void before() throws Throwable {
        server = StubServer.start();
    }

    @Override
    protected void after() {
        server.stop();
    }

    public StubServer server() {
        return server;
    }

    /**
     * Idles the main looper until the condition holds; between rounds it waits for the server's next reply
     * (at most 50 ms), so replies that the app's network threads post to the main looper get delivered; due jobs run too.
     */
    public void idleUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            long served = server.served();
            shadowOf(Looper.getMainLooper()).idle();
            runDueJobs();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met within " + timeoutMs + " ms");
            server.awaitServed(served, 50);
        }
    }

    /** Runs the android-job requests that are due (Robolectric never starts their scheduler); a periodic one once per test. */
    public void runDueJobs() {
        JobManager jobs;
        try {
            jobs = JobManager.instance();
        } catch (IllegalStateException notCreated) {
            return;
        }
        for (JobRequest req : jobs.getAllJobRequests()) {
            if (req.isPeriodic() ? !ranPeriodic.add(req.getJobId()) : req.getScheduledAt() + JobProxy.Common.getStartMs(req) > System.currentTimeMillis()) continue;
            JobProxy.Common common = new JobProxy.Common(RuntimeEnvironment.getApplication(), new JobCat("StubServerRule"), req.getJobId());
            JobRequest pending = common.getPendingRequest(true, true);
            if (pending != null) common.executeJobRequest(pending, null);
        }
    }
}
