/*
 * Sugar ORM record for one odometer trip: start and stop readings, places, times, coordinates,
 * notes and two images, plus a distance unit flag and a sync flag. Records come either from a JSON
 * object, marked synced, or from the table, where lookups by unique id or odometer id return the
 * first match or null. getUnsincedData gathers rows with the sync flag cleared, fills their images
 * from stored preferences and returns a Gson JSON array. A comparator orders records newest start
 * time first.
 */
package com.cysario.delta_sales_app.orm;

import android.util.Log;

import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Odometer extends SugarRecord {

    //    id, uuid, start_location, end_location, employee_id, company_id, start_time, end_time, notes, start_reading, end_reading, start_latitude, start_longitude, stop_latitude, stop_longitude, distance_unit, created_at, updated_at


    public String unique_id, odometer_id, start_loc, stop_loc, employee_id, company_id, start_time, stop_time, notes, start_meter, stop_meter, created_at, updated_at;
    /**
     * Gson writes and reads start_image under the JSON key first_image, and end_image under
     * last_image.
     */
    @SerializedName("first_image")
    public String start_image;
    @SerializedName("last_image")
    public String end_image;
    /**
     * True when the JSON distance_unit value is exactly "1".
     */
    public boolean isKm;
    public boolean sync_flag;

    public String start_latitude;
    public String start_longitude;
    public String stop_latitude;
    public String stop_longitude;

    public Odometer() {
    }


    public static Odometer findByUniqueID(String unique_id) {
        List<Odometer> s = new ArrayList<>();
        s = find(Odometer.class, "uniqueid = ?", unique_id);
        if (s.isEmpty()) {
            return null;
        }
        return s.get(0);

    }

    /**
     * Returns an empty string when no row has syncflag 0.
     */
    public static String getUnsincedData(boolean getBelow5) {
        String result = "";
        List<Odometer> list = Select.from(Odometer.class)
                .where(Condition.prop("syncflag").eq(0))
                .list();

        Log.i("odometer", "syncAllData: "+ list.size());
        // Images are taken from preferences keyed by "START_ODD_IMA" or "END_ODD_IMA" plus
        // unique_id and set only on these list objects; the rows are not saved here.
        for (Odometer od:list) {
            od.start_image = MFunction.getImageInSharePeferanceForOdometer("START_ODD_IMA" + od.unique_id);
            od.end_image = MFunction.getImageInSharePeferanceForOdometer("END_ODD_IMA" + od.unique_id);
        }


        if (!list.isEmpty()) result = new Gson().toJson(list);
        return result;


    }

    public static Odometer findByOdometerID(String odometerId) {
        List<Odometer> s = new ArrayList<>();
        s = find(Odometer.class, "odometerid = ?", odometerId);
        if (s.isEmpty()) {
            return null;
        }
        return s.get(0);

    }

    /**
     * Compares timestamp2 to timestamp1, so later start times sort first.
     */
    public static Comparator<Odometer> comparatorDateDesc = new Comparator<Odometer>() {
        @Override
        public int compare(Odometer c1, Odometer c2) {
            Long timestamp1 = MFunction.getUnixTimestamp(c1.start_time);
            Long timestamp2 = MFunction.getUnixTimestamp(c2.start_time);

            //descending
            return timestamp2.compareTo(timestamp1);

        }
    };

    /**
     * JSON keys differ from field names: uuid fills unique_id, id fills odometer_id, and
     * end_location and end_time fill stop_loc and stop_time.
     */
    public Odometer(JsonObject obj) {
        this.unique_id = MFunction.getStringVal(obj, "uuid");
        this.odometer_id = MFunction.getStringVal(obj, "id");
        this.start_loc = MFunction.getStringVal(obj, "start_location");
        this.stop_loc = MFunction.getStringVal(obj, "end_location");
        this.employee_id = MFunction.getStringVal(obj, "employee_id");
        this.company_id = MFunction.getStringVal(obj, "company_id");

        this.start_time = MFunction.getStringVal(obj, "start_time");
        this.stop_time= MFunction.getStringVal(obj, "end_time");
        this.notes = MFunction.getStringVal(obj, "notes");
        this.start_meter = MFunction.getStringVal(obj, "start_reading");
        this.stop_meter = MFunction.getStringVal(obj, "end_reading");
        this.start_latitude = MFunction.getStringVal(obj, "start_latitude");
        this.start_longitude = MFunction.getStringVal(obj, "start_longitude");
        this.stop_latitude = MFunction.getStringVal(obj, "stop_latitude");
        this.stop_longitude = MFunction.getStringVal(obj, "stop_longitude");

        this.created_at = MFunction.getStringVal(obj, "created_at");
        this.updated_at = MFunction.getStringVal(obj, "updated_at");

        this.start_image = MFunction.getStringVal(obj, "first_image");
        this.end_image = MFunction.getStringVal(obj, "last_image");

        // Any distance_unit other than "1" leaves isKm false.
        String isKMStr = MFunction.getStringVal(obj, "distance_unit");

        if (isKMStr.equals("1"))
            this.isKm = true;
        else
            this.isKm = false;

        // Records built from JSON start marked as synced, so getUnsincedData leaves them out until
        // the flag is cleared.
        this.sync_flag = true;
    }


    /**
     * Serialises every stored row, or returns an empty string when there are none.
     */
    public static String getAllOdometer() {
        String allOdometer = "";
        List<Odometer> list = Select.from(Odometer.class).list();
        if (!list.isEmpty()) allOdometer = new Gson().toJson(list);

        return allOdometer;

    }

    @Override
    public String toString() {
        return "Odometer{" +
                "unique_id='" + unique_id + '\'' +
                ", odometer_id='" + odometer_id + '\'' +
                ", start_loc='" + start_loc + '\'' +
                ", stop_loc='" + stop_loc + '\'' +
                ", employee_id='" + employee_id + '\'' +
                ", company_id='" + company_id + '\'' +
                ", start_time='" + start_time + '\'' +
                ", stop_time='" + stop_time + '\'' +
                ", notes='" + notes + '\'' +
                ", start_meter='" + start_meter + '\'' +
                ", stop_meter='" + stop_meter + '\'' +
                ", created_at='" + created_at + '\'' +
                ", updated_at='" + updated_at + '\'' +
                ", start_image='" + start_image + '\'' +
                ", end_image='" + end_image + '\'' +
                ", isKm=" + isKm +
                ", sync_flag=" + sync_flag +
                '}';
    }
}
