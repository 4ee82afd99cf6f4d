/*
 * Stores check-in and check-out records as Sugar ORM rows and serves them to the rest of the app.
 * Rows built from a server JsonObject are marked synced, while rows with sync_flag false are
 * gathered by getUnsincedData as a Gson JSON array for upload. Query helpers select by adate, year
 * and month and order by unix_time, which the constructor derives from check_datetime.
 * getCheckinDetail turns an oldest-first list into "in → out" lines, and getByYear groups a year's
 * rows into twelve month buckets.
 */
package com.cysario.delta_sales_app.orm;

import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.orm.SugarRecord;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Attendance extends SugarRecord {

    public String unique_id;
    public String company_id;
    public String employee_id;
    public String check_datetime;
    /**
     * getCheckinDetail treats "1" as a check-in and "2" as a check-out, and skips any other value.
     */
    public String check_type;
    /**
     * Matched by exact string equality in getByDate, getByDateAsc and the current-day
     * getLatestItem, and used as the lookup key for NepaliEngDate.findByEngDate.
     */
    public String adate;
    public String atime;
    public String created_at;
    /**
     * year and month hold the "yyyy" and "MM" renderings of check_datetime, so month queries must
     * pass a two-digit value such as "03".
     */
    public String year;
    public String month;
    public String latitude;
    public String longitude;
    public String address;
    public String device;
    /**
     * Sort key for every ordered query here and for both comparators; the queries address this
     * column as unixtime.
     */
    public long unix_time;
    /**
     * false marks a row still to be uploaded; getUnsincedData selects rows where syncflag = 0.
     */
    public boolean sync_flag;
    public boolean auto_checkout;


    public Attendance() {
    }

    /**
     * Builds a row from a server JSON object and marks it synced. latitude, longitude, address,
     * device and auto_checkout are not read here and keep their defaults of null or false. The
     * declared ParseException is not caught and reaches the caller.
     */
    public Attendance(JsonObject obj) throws ParseException {
        String createdAt = MFunction.getStringVal(obj, "created_at");
        String checkDatetime = MFunction.getStringVal(obj, "check_datetime");

        this.unique_id = MFunction.getStringVal(obj, "unique_id");
        this.company_id = MFunction.getStringVal(obj, "company_id");
        this.employee_id = MFunction.getStringVal(obj, "employee_id");
        this.check_type = MFunction.getStringVal(obj, "check_type");
        this.check_datetime = checkDatetime;
        this.adate = MFunction.getStringVal(obj, "adate");
        this.atime = MFunction.getStringVal(obj, "atime");
        this.created_at = createdAt;
        // year, month and unix_time all come from check_datetime rather than from adate or
        // created_at, so grouping and sorting share one time source.
        this.year = MFunction.getFormattedDate("yyyy", checkDatetime);
        this.month = MFunction.getFormattedDate("MM", checkDatetime);
        // The pattern expects check_datetime in the form yyyy-MM-dd HH:mm:ss.
        this.unix_time = MFunction.getUnixTimestamp(checkDatetime, "yyyy-MM-dd HH:mm:ss");
        this.sync_flag = true;
    }

    /**
     * Returns the first row whose uniqueid column equals the argument, or null when none match, so
     * callers must check for null before use.
     */
    public static Attendance findByUniqueID(String uniqueID) {
        List<Attendance> data = new ArrayList<>();
        data = Attendance.find(Attendance.class, "uniqueid = ?", uniqueID);

        if (data.isEmpty()) {
            return null;
        } else {
            return data.get(0);
        }
    }

    /**
     * Returns the newest row overall. LIMIT 0, 1 keeps only the first row of the descending order,
     * and an empty table gives null.
     */
    public static Attendance getLatestItem() {
        List<Attendance> data = new ArrayList<>();
        data = Attendance.findWithQuery(Attendance.class, "SELECT *  FROM attendance ORDER BY unixtime DESC LIMIT 0, 1");
        if (data.isEmpty()) {
            return null;
        } else {
            return data.get(0);
        }
    }

    @Override
    public String toString() {
        return "{" +
                "unique_id='" + unique_id + '\'' +
                ", company_id='" + company_id + '\'' +
                ", employee_id='" + employee_id + '\'' +
                ", check_datetime='" + check_datetime + '\'' +
                ", check_type='" + check_type + '\'' +
                ", adate='" + adate + '\'' +
                ", atime='" + atime + '\'' +
                ", created_at=" + created_at +
                ", year='" + year + '\'' +
                ", month='" + month + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude=" + longitude +
                ", address='" + address + '\'' +
                ", device='" + device + '\'' +
                ", unix_time='" + unix_time + '\'' +
                ", sync_flag='" + sync_flag + '\'' +
                ", auto_checkout='" + auto_checkout + '\'' +
                '}';
    }

    /**
     * Works like getLatestItem but only looks at rows whose adate equals
     * MFunction.getCurrentDate(). Any exception is printed and turned into null, so a failure
     * looks the same as having no record for today.
     */
    public static Attendance getLatestItem(boolean currentDay) {
        try {
            List<Attendance> data = new ArrayList<>();
            String currentDate = MFunction.getCurrentDate();
            // The date is matched as an exact string, so the stored adate must use the same format
            // that getCurrentDate returns.
            data = Attendance.findWithQuery(Attendance.class, "SELECT *  FROM attendance WHERE adate = '" + currentDate + "' ORDER BY unixtime DESC LIMIT 0, 1");
            if (data.isEmpty()) {
                return null;
            } else {
                return data.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Returns "" when every row is synced, otherwise the unsynced rows as one Gson JSON array
     * string.
     */
    public static String getUnsincedData(boolean isPaginate) {
        String results = "";
        List<Attendance> data = new ArrayList<>();
        data = Select.from(Attendance.class).where(Condition.prop("syncflag").eq(0)).list();

        if (data.isEmpty()) {
            return results;
        } else {
            String json = new Gson().toJson(data);
            return json;
        }
    }

    /**
     * Returns the same syncflag = 0 selection as a list in database order; an empty list means
     * nothing is waiting for upload.
     */
    public static List<Attendance> getUnsincedData() {
        return Select.from(Attendance.class).where(Condition.prop("syncflag").eq(0)).list();
    }

    //Get by year and month
    public static List<Attendance> getByYearMonth(String year, String month) {
        // Both values are compared as exact strings against the stored "yyyy" and "MM" text, and
        // results come newest first.
        List<Attendance> data = findWithQuery(Attendance.class, "SELECT * FROM ATTENDANCE WHERE YEAR = ? AND MONTH = ? ORDER BY ATTENDANCE.UNIXTIME DESC", year, month);
        return data;
    }

    //Get by actual date
    public static List<Attendance> getByDate(String date) {
        // Exact match on adate, newest first; getByDateAsc returns the same rows oldest first.
        List<Attendance> data = findWithQuery(Attendance.class, "SELECT * FROM ATTENDANCE WHERE ADATE = ? ORDER BY ATTENDANCE.UNIXTIME DESC", date);
        return data;
    }

    /**
     * Oldest-first order is the order getCheckinDetail needs to pair each check-in with the
     * check-out that follows it.
     */
    public static List<Attendance> getByDateAsc(String date) {
        List<Attendance> data = findWithQuery(Attendance.class, "SELECT * FROM ATTENDANCE WHERE ADATE = ? ORDER BY ATTENDANCE.UNIXTIME ASC", date);
        return data;
    }

    //Get by year and month, or by the whole year when byMonth is false
    public static List<Attendance> getByYearMonth(String year, String month, boolean byMonth) {
        List<Attendance> data;
        // When byMonth is false the month argument is ignored and the whole year is returned,
        // still newest first.
        if (byMonth) {
            data = findWithQuery(Attendance.class, "SELECT * FROM ATTENDANCE WHERE YEAR = ? AND MONTH = ? ORDER BY ATTENDANCE.UNIXTIME DESC", year, month);
        } else {
            data = findWithQuery(Attendance.class, "SELECT * FROM ATTENDANCE WHERE YEAR = ? ORDER BY ATTENDANCE.UNIXTIME DESC", year);
        }
        return data;
    }

    /**
     * Filters by Nepali calendar year. Every row is loaded, its adate is converted through
     * NepaliEngDate.findByEngDate, and only rows whose converted year string equals the argument
     * are kept. There is no SQL filter or ORDER BY, so the cost grows with the whole table and the
     * result keeps database order.
     */
    public static List<Attendance> getByNepaliYearMonth(String year) {
        List<Attendance> data = findWithQuery(Attendance.class, "SELECT * FROM ATTENDANCE");

        List<Attendance> nepAttendance = new ArrayList<>();
        for (Attendance att : data) {
            String adate = att.adate;

            NepaliEngDate datedata = NepaliEngDate.findByEngDate(adate);

            // Each stored adate needs a NepaliEngDate entry; if findByEngDate returns null, this
            // line throws NullPointerException.
            if (datedata.getYear().equals(year)) {
                nepAttendance.add(att);
            }
        }
        return nepAttendance;

    }

    // Builds "in → out" lines from alternating check-in ("1") and check-out ("2") records
    public static String getCheckinDetail(List<Attendance> attendances) {
        // Walks the list in order as a two-state machine: checkIn means a "1" is expected next,
        // and checkOut means a "2" is. A record of the unexpected type is skipped, so the types
        // "1","1","2" yield one pair made from the first check-in and the check-out. Types
        // "1","2","1" give "t1 → t2\nt3 → __:__:__ __". An empty list gives "".
        String result = "";
        boolean checkIn = true;
        boolean checkOut = false;
        for (int i = 0; i < attendances.size(); i++) {
            Attendance attendance = attendances.get(i);
            if (checkIn && attendance.check_type.equals("1")) {
                // The line break is decided by the index i, not by whether result is still empty.
                if(i!=0){
                    result +="\n"+MFunction.getTimeFromDatetime(attendance.check_datetime);
                }else{
                    result +=MFunction.getTimeFromDatetime(attendance.check_datetime);

                }
                checkOut = true;
                checkIn = false;
            } else if (checkOut && attendance.check_type.equals("2")) {
                result += " → " + MFunction.getTimeFromDatetime(attendance.check_datetime);
                checkIn = true;
                checkOut = false;
            }
        }

        // A check-in with no later check-out leaves checkIn false and checkOut true, and the
        // placeholder marks that pair as still open.
        if (!checkIn && checkOut) {
            result += " → __:__:__ __";
        }

        return result;
    }

    /**
     * Newest first: comparing c2 to c1 reverses the natural order of unix_time. Long.compareTo
     * avoids the overflow that subtracting two long values could cause.
     */
    public static Comparator<Attendance> comparatorDateDesc = new Comparator<Attendance>() {
        public int compare(Attendance c1, Attendance c2) {
            return Long.valueOf(c2.unix_time).compareTo(c1.unix_time);
        }
    };
    /**
     * Oldest first, in the natural order of unix_time.
     */
    public static Comparator<Attendance> comparatorDateAsc = new Comparator<Attendance>() {
        public int compare(Attendance c1, Attendance c2) {
            return Long.valueOf(c1.unix_time).compareTo(c2.unix_time);
        }
    };

    /**
     * LIKE with year + "%" is a prefix match, so "20" would match every year text that starts with
     * 20. Rows arrive newest first and keep that order inside each month.
     */
    public static JsonArray getByYear(String year) {
        List<Attendance> data = findWithQuery(Attendance.class, "SELECT * FROM ATTENDANCE WHERE YEAR LIKE ? ORDER BY ATTENDANCE.UNIXTIME DESC", year + "%");
        final JsonArray json = new JsonArray();
        final JsonArray jan = new JsonArray();
        final JsonArray feb = new JsonArray();
        final JsonArray march = new JsonArray();
        final JsonArray april = new JsonArray();
        final JsonArray may = new JsonArray();
        final JsonArray june = new JsonArray();
        final JsonArray july = new JsonArray();
        final JsonArray august = new JsonArray();
        final JsonArray sept = new JsonArray();
        final JsonArray october = new JsonArray();
        final JsonArray nov = new JsonArray();
        final JsonArray dec = new JsonArray();

        // Builds a reduced JSON object for each row, without company_id, check_datetime, location,
        // device or sync fields, and files it by the row's month field, held in ayear.
        for (Attendance atte : data) {
            String ayear = atte.month;
            JsonObject obj = new JsonObject();
            obj.addProperty("unique_id", atte.unique_id);
            obj.addProperty("employee_id", atte.employee_id);
            obj.addProperty("check_type", atte.check_type);
            obj.addProperty("adate", atte.adate);
            obj.addProperty("atime", atte.atime);
            obj.addProperty("created_at", atte.created_at);
            obj.addProperty("year", atte.year);
            obj.addProperty("month", atte.month);
            obj.addProperty("unix_time", atte.unix_time);
            // Only the two-digit values "01" to "12" have a case, so any other month text is
            // dropped. A null month throws NullPointerException, because a switch on a null String
            // does.
            switch (ayear) {
                case "01":
                    jan.add(obj);
                    break;
                case "02":
                    feb.add(obj);
                    break;
                case "03":
                    march.add(obj);
                    break;
                case "04":
                    april.add(obj);
                    break;
                case "05":
                    may.add(obj);
                    break;
                case "06":
                    june.add(obj);
                    break;
                case "07":
                    july.add(obj);
                    break;
                case "08":
                    august.add(obj);
                    break;
                case "09":
                    sept.add(obj);
                    break;
                case "10":
                    october.add(obj);
                    break;
                case "11":
                    nov.add(obj);
                    break;
                case "12":
                    dec.add(obj);
                    break;
            }
        }
        // Always emits exactly twelve objects in month order, each with the single key "1" to
        // "12". Each value is the month array turned into a string rather than a nested array, so
        // readers must parse it again, and an empty month gives "[]".
        for (int i = 1; i <= 12; i++) {
            JsonObject object = new JsonObject();
            switch (i) {
                case 1:
                    object.addProperty("1", jan.toString());
                    json.add(object);
                    break;
                case 2:
                    object.addProperty("2", feb.toString());
                    json.add(object);
                    break;
                case 3:
                    object.addProperty("3", march.toString());
                    json.add(object);
                    break;
                case 4:
                    object.addProperty("4", april.toString());
                    json.add(object);
                    break;
                case 5:
                    object.addProperty("5", may.toString());
                    json.add(object);
                    break;
                case 6:
                    object.addProperty("6", june.toString());
                    json.add(object);
                    break;
                case 7:
                    object.addProperty("7", july.toString());
                    json.add(object);
                    break;
                case 8:
                    object.addProperty("8", august.toString());
                    json.add(object);
                    break;
                case 9:
                    object.addProperty("9", sept.toString());
                    json.add(object);
                    break;
                case 10:
                    object.addProperty("10", october.toString());
                    json.add(object);
                    break;
                case 11:
                    object.addProperty("11", nov.toString());
                    json.add(object);
                    break;
                case 12:
                    object.addProperty("12", dec.toString());
                    json.add(object);
                    break;
            }
        }
        return json;
    }

    /**
     * The JsonObject must carry every key read here: JsonObject.get returns null for a missing
     * key, and getAsString then throws NullPointerException. check_datetime and the location
     * fields stay null, and sync_flag stays false, which is the value getUnsincedData selects if
     * the record is saved.
     */
    public static Attendance toAttendance(JsonObject obe) {
        Attendance attendance = new Attendance();
        attendance.unique_id = obe.get("unique_id").getAsString();
        attendance.company_id = obe.get("company_id").getAsString();
        attendance.employee_id = obe.get("employee_id").getAsString();
        attendance.check_type = obe.get("check_type").getAsString();
        attendance.adate = obe.get("adate").getAsString();
        attendance.atime = obe.get("atime").getAsString();
        attendance.created_at = obe.get("created_at").getAsString();
        attendance.year = obe.get("year").getAsString();
        attendance.month = obe.get("month").getAsString();
        // unix_time is read with getAsInt, so the number must fit in int range before it is
        // widened to long.
        attendance.unix_time = obe.get("unix_time").getAsInt();
        return attendance;
    }

    /**
     * Returns every row, synced or not, as one Gson JSON array string, or "" when the table is
     * empty.
     */
    public static String getAllAttendance() {
        String results = "";
        List<Attendance> data = new ArrayList<>();
        data = Attendance.listAll(Attendance.class);

        if (data.isEmpty()) {
            return results;
        } else {
            String json = new Gson().toJson(data);
            return json;
        }
    }
}
