/*
 * Keeps one Sugar ORM row recording when the app state was last updated, as
 * System.currentTimeMillis, and whether it is the first start. createStatus creates that row, and
 * forceUpdateStatus later clears the flag.
 */
package com.cysario.delta_sales_app.orm;

import com.orm.SugarRecord;

public class AppUsage extends SugarRecord {

    public long update_time_unix;

    public boolean initial_start;

    public AppUsage(long update_time_unix, boolean initial_start) {
        this.update_time_unix = update_time_unix;
        this.initial_start = initial_start;
    }

    public AppUsage() {
    }

    /**
     * Inserts only while the table is empty, so later calls never change an existing row's
     * initial_start.
     */
    public static void createStatus(boolean initial_start) {
        long count = AppUsage.count(AppUsage.class);
        if(count == 0){
            AppUsage appUsage = new AppUsage(System.currentTimeMillis(), initial_start);
            appUsage.save();
        }
    }

    public static void forceUpdateStatus() {
        // Looks up id 1, the id the row gets when createStatus inserts into an empty table. If
        // that row does not exist, nothing happens.
        AppUsage appUsage = AppUsage.findById(AppUsage.class, 1);
        if(appUsage != null) {
            appUsage.initial_start = false;
            appUsage.update_time_unix = System.currentTimeMillis();
            appUsage.save();
        }
    }
}
