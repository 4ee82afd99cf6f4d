package com.cysario.delta_sales_app.service;

import com.cysario.delta_sales_app.utility.MFunction;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SyncService {
    private ScheduledExecutorService scheduler;

    /**
     * Runs syncAllData at once, then one minute after each run ends; an exception thrown by it
     * cancels all later runs.
     */
    public void startSync() {
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleWithFixedDelay(MFunction::syncAllData, 0, 1, TimeUnit.MINUTES);
    }

    public void stopSync() {
        if (scheduler != null) {
            scheduler.shutdown();
        }
    }
}
