/*
 * Records status values together with the time each was triggered as Sugar ORM rows, and reads
 * them back either all at once as JSON or as the single newest one.
 */
package com.cysario.delta_sales_app.mvvm.models;

import com.google.gson.Gson;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.util.List;

public class LocationTrigger extends SugarRecord {
    @Ignore
    private static final String TAG = "LocationTrigger";

    public LocationTrigger() { }

    public LocationTrigger(int status, long triggerDateTime) {
        this.status = status;
        this.trigger_date_time = triggerDateTime;
    }

    /**
     * Serializes every row with a default Gson. It returns an empty string, not "[]", when the
     * table has no rows.
     */
    public static String getAll() {
        List<LocationTrigger> triggerList = SugarRecord.listAll(LocationTrigger.class);
        if (triggerList.size() == 0) return "";

        Gson gson = new Gson();
        return gson.toJson(triggerList);
    }

    private int status;
    private long trigger_date_time;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTrigger_date_time() {
        return trigger_date_time;
    }

    public void setTrigger_date_time(long trigger_date_time) {
        this.trigger_date_time = trigger_date_time;
    }

    public static LocationTrigger getLatestTrigger() {
        // Sorts by the TRIGGERDATETIME column, newest first, and keeps only the first row. The raw
        // SQL depends on the table and column being named LOCATION_TRIGGER and TRIGGERDATETIME. No
        // rows gives null.
        List<LocationTrigger> triggers = SugarRecord.findWithQuery(LocationTrigger.class, "SELECT * FROM LOCATION_TRIGGER order by TRIGGERDATETIME desc");
        if (triggers.size() == 0) {
            return null;
        }
        else {
            return triggers.get(0);
        }
    }
}
