/*
 * Keeps a date string plus latitude and longitude strings as a Sugar ORM record, with a comparator
 * for ordering such records.
 */
package com.cysario.delta_sales_app.orm;

import com.cysario.delta_sales_app.utility.MFunction;
import com.orm.SugarRecord;

import java.util.Comparator;

public class GeoFenceLocation extends SugarRecord {
    public String MyDate;
    public String lat;
    public String longi;

    public static Comparator<GeoFenceLocation> comparatorDateDesc = new Comparator<GeoFenceLocation>() {
        @Override
        public int compare(GeoFenceLocation obj1, GeoFenceLocation obj2) {
            Long objUnix1 = MFunction.getUnixTimestamp(obj1.MyDate);
            Long objUnix2 = MFunction.getUnixTimestamp(obj2.MyDate);
            // Comparing the second against the first reverses the order, so the latest MyDate
            // sorts first.
            return objUnix2.compareTo(objUnix1);
        }
    };
}
