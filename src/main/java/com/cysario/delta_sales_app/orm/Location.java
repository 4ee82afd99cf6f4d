/*
 * Stores GPS fixes with motion, battery and sync details as Sugar ORM rows. Callers read them back
 * as Gson JSON strings, either every row or an unsynced batch limited to rows carrying both a
 * company and an employee id, or as Android Location objects holding only the corrected
 * coordinates. removeTopRecord trims rows from the low-id end of the table by an offset.
 */
package com.cysario.delta_sales_app.orm;

import android.util.Log;

import com.google.gson.Gson;
import com.orm.SugarRecord;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.List;

public class Location extends SugarRecord {


    public String company_id, employee_id;
    public String provider, activity, date, datetime;
    public long unix_timestamp;

    public double raw_latitude, raw_longitude;
    public double latitude, longitude;
    public double speed, speed_accuracy, altitude, accuracy, battery_level;
    public boolean still, is_from_mock_gps;
    public double distance_from_last_gps;

    public boolean sync_flag , check_in_out_status ;
    public String unique_id;
    public String location_id;
    public String address;


    public static Location findByUniqueID(String unique_id) {
        List<Location> list = new ArrayList<>();
        list = find(Location.class, "uniqueid = ?", unique_id);
        if (list.isEmpty()) return null;
        return list.get(0);
    }
    public static String getAllLocations() {
        List<Location> list = new ArrayList<>();
        list = listAll(Location.class);
        if (list.isEmpty()) {
            // An empty table returns an empty string, not the JSON text [].
            return "";
        } else {
            return new Gson().toJson(list);
        }
    }

    public static List<android.location.Location> getAllAndroidLocations() {
        List<Location> loclist = new ArrayList<>();
        loclist = listAll(Location.class);
        List<android.location.Location> androidloclist = new ArrayList<>();
        for (Location l : loclist) {
            // The provider is an empty string and only latitude and longitude are copied; raw
            // coordinates, speed, accuracy and time are dropped.
            android.location.Location androidlocation = new android.location.Location("");

            androidlocation.setLatitude(l.latitude);
            androidlocation.setLongitude(l.longitude);
            androidloclist.add(androidlocation);
        }
        return androidloclist;
    }

    public static String getUnsincedData(boolean use) {
        List<Location> list = new ArrayList<>();
        // Sugar stores booleans as integers, so syncflag = 0 selects rows still marked unsynced;
        // at most 200 rows come back per call.
        list = Select.from(Location.class).where(
                Condition.prop("syncflag").eq(0),
                Condition.prop("companyid").isNotNull(),//company id cant be null or empty
                Condition.prop("companyid").notEq(""),
                Condition.prop("employeeid").isNotNull(),//employee id cant be null or empty
                Condition.prop("employeeid").notEq("")
        ).limit("200").list();
        if (list.isEmpty()) {
            return "";
        } else {
            return new Gson().toJson(list);
        }
    }
    //same as above, with a caller-supplied limit
    public static String getUnsincedData(boolean use,String temp) {
        List<Location> list = new ArrayList<>();
        // temp goes straight into the LIMIT clause, so it must be a numeric string such as 50.
        list = Select.from(Location.class).where(
                Condition.prop("syncflag").eq(0),
                Condition.prop("companyid").isNotNull(),//company id cant be null or empty
                Condition.prop("companyid").notEq(""),
                Condition.prop("employeeid").isNotNull(),//employee id cant be null or empty
                Condition.prop("employeeid").notEq("")
        ).limit(temp).list();
        if (list.isEmpty()) {
            return "";
        } else {
            return new Gson().toJson(list);
        }
    }

    //deletes all records whose id is below the first record's id plus the offset
    public static void removeTopRecord(int tempid){
        Location location1 =Location.first(Location.class);
        if (location1 !=null){
            long id= location1.getId();
            Log.d("LocationDb", "@removeTopRecord id="+id+"  offset="+tempid);
            // Example: if the first record has id 500 and tempid is 200, every row with id below
            // 700 is deleted; with contiguous ids that is exactly 200 rows, ids 500 to 699, while
            // gaps in the ids mean fewer go.
            Location.executeQuery("DELETE FROM LOCATION WHERE ID < ?",""+(id+tempid));
        }
    }

}
