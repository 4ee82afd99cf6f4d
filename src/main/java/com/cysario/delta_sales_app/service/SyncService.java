package com.cysario.delta_sales_app.service;

import android.util.Log;

import com.cysario.delta_sales_app.utility.MFunction;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SyncService {
    private ScheduledExecutorService scheduler;

    /**
     * Runs syncAllData at once, then one minute after each run ends; an exception thrown by it
     * is logged and later runs continue.
     */
    public void startSync() {
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleWithFixedDelay(() -> {
            try {
                MFunction.syncAllData();
            } catch (Exception e) {
                Log.e("SyncService", "syncAllData failed", e);
            }
        }, 0, 1, TimeUnit.MINUTES);
    }

    public void stopSync() {
        if (scheduler != null) {
            scheduler.shutdown();
        }
    }
}
