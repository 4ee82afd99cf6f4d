package com.cysario.delta_sales_app.testing;

import android.os.Looper;

import com.evernote.android.job.JobConfig;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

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
     * Runs the main looper one task at a time, and the due jobs before each task (so a job reads its static inputs before
     * a later reply changes them), until the condition holds; the clock moves 1 ms per step, since startNow() jobs are
     * due 1 ms after scheduling and Robolectric's clock stands still otherwise. Between rounds it waits for the server's
     * next reply (at most 50 ms), so replies that the app's network threads post to the main looper get delivered.
     */
    public void idleUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (true) {
            long served = server.served();
            do {
                ShadowSystemClock.advanceBy(Duration.ofMillis(1));
                runDueJobs();
                if (!main.isIdle()) main.runOneTask();
            } while (!main.isIdle());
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
            if (req.isPeriodic() ? !ranPeriodic.add(req.getJobId()) : req.getScheduledAt() + JobProxy.Common.getStartMs(req) > JobConfig.getClock().currentTimeMillis()) continue;
            JobProxy.Common common = new JobProxy.Common(RuntimeEnvironment.getApplication(), new JobCat("StubServerRule"), req.getJobId());
            JobRequest pending = common.getPendingRequest(true, true);
            if (pending != null) common.executeJobRequest(pending, null);
        }
    }
}
