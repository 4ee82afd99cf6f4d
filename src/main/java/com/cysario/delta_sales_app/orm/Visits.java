/*
 * Stores field visits as Sugar ORM rows and turns them into JSON for upload. Visits built from a
 * JSON object start marked synced. The two upload builders select rows whose sync_flag is 0 and
 * split them by client link: one takes visits that carry only a client_unique_id, the other takes
 * those with a client_id or with neither. Both replace images with Base64 data read from
 * image_paths on the in-memory copies without saving them, then serialize only the @Expose fields.
 * The comparators order visits newest first.
 */
package com.cysario.delta_sales_app.orm;

import android.text.TextUtils;
import android.util.Log;

import com.cysario.delta_sales_app.utility.CLog;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.orm.SugarRecord;
import com.orm.query.Condition;
import com.orm.query.Select;
import com.orm.util.NamingHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

public class Visits extends SugarRecord {

    /**
     * Filled from the JSON key "id"; it is a separate field from the id column that SugarRecord
     * manages.
     */
    public String visits_id;
    @Expose public String unique_id;

    public String company_id;
    /**
     * Holds the value of the JSON key visit_purpose_id, not visit_purpose.
     */
    @Expose public String visit_purpose;
    @Expose public String client_id;
    @Expose public String client_unique_id;
    public String client_name;
    @Expose public String date;
    @Expose public String start_time;
    @Expose public String end_time;
    public String employee_id;
    @Expose public String comments;
    /**
     * On the copies built for upload this is overwritten with Base64 image data; the stored value
     * comes from the JSON key "images".
     */
    @Expose public String images;
    public String image_ids;
    /**
     * A non-empty value makes both upload builders read these paths through
     * MFunction.getBase64StringImages.
     */
    public String image_paths;
    /**
     * True for visits built from JSON; the upload queries select only rows where it is 0.
     */
    public boolean sync_flag;


    /**
     * Newest date first: the second visit's timestamp is compared with the first's, so for c1 at
     * 200 and c2 at 100 the call returns negative and c1 sorts first.
     */
    public static Comparator<Visits> comparatorDateDesc = new Comparator<Visits>() {
        @Override
        public int compare(Visits c1, Visits c2) {
            Long timestamp1 = MFunction.getUnixTimestamp(c1.date);
            Long timestamp2 = MFunction.getUnixTimestamp(c2.date);

            return timestamp2.compareTo(timestamp1);
        }
    };

    /**
     * Orders by start_time alone, latest first, so visits on different days are mixed by clock
     * time.
     */
    public static Comparator<Visits> comparatorTimeDesc = new Comparator<Visits>() {
        @Override
        public int compare(Visits c1, Visits c2) {
            Long timestamp1 = MFunction.getUnixTimestamp24(c1.start_time);
            Long timestamp2 = MFunction.getUnixTimestamp24(c2.start_time);

            return timestamp2.compareTo(timestamp1);
        }
    };

    /**
     * Joins date and start_time into one timestamp, so visits sort across days and times together,
     * latest first.
     */
    public static Comparator<Visits> comparatorDateTimeDesc = new Comparator<Visits>() {
        @Override
        public int compare(Visits c1, Visits c2) {
            Long timestamp1 = MFunction.getUnixDateTimestamp24(c1.date, c1.start_time);
            Long timestamp2 = MFunction.getUnixDateTimestamp24(c2.date, c2.start_time);

            return timestamp2.compareTo(timestamp1);
        }
    };

    /**
     * Reads each field by its JSON key; client_unique_id is not read, so it stays null on visits
     * built here.
     */
    public Visits(JsonObject jsonObject) {
        image_ids = MFunction.getStringVal(jsonObject, "image_ids");
        visits_id = MFunction.getStringVal(jsonObject, "id");
        unique_id = MFunction.getStringVal(jsonObject, "unique_id");
        company_id = MFunction.getStringVal(jsonObject, "company_id");
        visit_purpose = MFunction.getStringVal(jsonObject, "visit_purpose_id");
        date = MFunction.getStringVal(jsonObject, "date");
        client_id = MFunction.getStringVal(jsonObject, "client_id");
        client_name = MFunction.getStringVal(jsonObject, "client_name");
        employee_id = MFunction.getStringVal(jsonObject, "employee_id");
        comments = MFunction.getStringVal(jsonObject, "comments");
        start_time = MFunction.getStringVal(jsonObject, "start_time");
        images = MFunction.getStringVal(jsonObject, "images");
        image_paths = MFunction.getStringVal(jsonObject, "image_paths");
        end_time = MFunction.getStringVal(jsonObject, "end_time");
        // Marks the record as already synced, which keeps it out of both upload queries.
        sync_flag = true;
    }

    /**
     * Sugar ORM builds records from rows through this no-argument constructor.
     */
    public Visits() {

    }

    /**
     * Returns the first row with the given unique_id, or null when none matches; with duplicates,
     * the database decides which one comes first.
     */
    public static Visits findByUniqueID(String unique_id) {
        List<Visits> records = new ArrayList<>();
        records = find(Visits.class, "uniqueid = ?", unique_id);
        if (records.isEmpty()) {
            return null;
        } else {
            return records.get(0);
        }
    }
    public static Visits findByVisitsID(String visits_id) {
        List<Visits> records = new ArrayList<>();
        records = find(Visits.class, "visitsid = ?", visits_id);
        if (records.isEmpty()) {
            return null;
        } else {
            return records.get(0);
        }
    }

    /**
     * Returns every visit with the given client id, or an empty list when there are none.
     */
    public static List<Visits> findByClientID(String clientid) {
        List<Visits> records = new ArrayList<>();
        return find(Visits.class, "clientid = ?", clientid);
    }

    /**
     * String.valueOf turns a null argument into the text "null", so a null date matches only rows
     * whose DATE holds that text.
     */
    public static List<Visits> findCurrentEmployeesVisitByDate(String date, String employee_id) {
        String query = "SELECT * FROM " + NamingHelper.toSQLName(Visits.class)
                + " WHERE DATE = ? AND EMPLOYEEID = ?";

        CLog.Companion.d("Visit", "@findCurrentEmployeesVisitByDate query=" + query);

        List<Visits> records = findWithQuery(Visits.class, query,
                String.valueOf(date), String.valueOf(employee_id));

        return records;
    }

    /**
     * BETWEEN includes both ends and compares DATE as text, so the range follows calendar order
     * only when dates are stored in a year-month-day form.
     */
    public static List<Visits> getByCreatedDateRange(String startDate, String endDate) {
        List<Visits> records = new ArrayList<>();
        Log.d("filterdate", startDate + " " + endDate);
        String table = NamingHelper.toSQLName(Visits.class);
        records = findWithQuery(Visits.class,
                "SELECT * FROM " + table + " WHERE DATE BETWEEN ? AND ?",
                String.valueOf(startDate), String.valueOf(endDate));
        Log.d("filterdate", "" + records.size());
        return records;
    }

    /**
     * Collects unsynced visits that have no client_id but do have a client_unique_id. Returns them
     * as a JSON array of their exposed fields, or an empty string when there are none.
     */
    public static String getUnsincedData(boolean image_as_single_field) {
        String result = "";

        List<Visits> records = Select.from(Visits.class)
                .where(Condition.prop("syncflag").eq(0))
                .where(Condition.prop("clientid").isNull())
                .where(Condition.prop("clientuniqueid").isNotNull())
                .list();

        if (records.isEmpty()) return "";
        int i = 0;
        for (Visits visit :
                records) {
            // Only visits with stored image paths get images overwritten; the others keep their
            // stored images value.
            if (!TextUtils.isEmpty(visit.image_paths)) {
                JSONArray imgaes_array = new JSONArray();
                // new JSONArray().toString() gives "[]", and that text stays in base64 unless the
                // read below succeeds.
                String base64 = imgaes_array.toString();
                try {
                    base64 = MFunction.getBase64StringImages(visit.image_paths);
                } catch (Exception e) {
                    // an empty array is sent when the images can't be read
                }
                // i advances with the loop, so records.get(i) is the same object as visit; the
                // change stays in memory and is not saved.
                records.get(i).images = base64;
            }
            i++;
        }

        if (!records.isEmpty()) {
            result = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(records);
        }
        return result;
    }

    /**
     * Serializes unsynced visits that have a client_id, or that have neither client id, as a JSON
     * array of exposed fields; returns an empty string when nothing qualifies.
     */
    public static String getUnsincedDataHavingClientIDOrNotHavingClientUniqueID(boolean image_as_single_field) {
        String result = "";

        List<Visits> result_array = new ArrayList<>();

        List<Visits> records = Select.from(Visits.class)
                .where(Condition.prop("syncflag").eq(0))
                .list();

        if (records.isEmpty()) return "";

        // && binds before ||: a visit with client_id "" and client_unique_id "u1" fails both parts
        // and is skipped, while client_id "5" passes whatever its unique id is.
        for (Visits visit : records) {
            // Visits of a client that exists only locally are left out
            if (TextUtils.isEmpty(visit.client_unique_id) && TextUtils.isEmpty(visit.client_id)
                    || !TextUtils.isEmpty(visit.client_id)) {
                if (!TextUtils.isEmpty(visit.image_paths)) {
                    // Unlike getUnsincedData, nothing here catches what the image read throws, so
                    // it reaches the caller.
                    visit.images = MFunction.getBase64StringImages(visit.image_paths);
                }

                result_array.add(visit);
            }
        }

        if (!result_array.isEmpty()) {
            result = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(result_array);
        }
        return result;
    }

    /**
     * Looks up by clientid when it is non-empty; a null or empty clientid falls back to the
     * clientuniqueid column matched against unique_id.
     */
    public static List<Visits> findByClientID(String clientid, String unique_id) {

        if (clientid != null) {
            if (!clientid.isEmpty()) {
                List<Visits> records = new ArrayList<>();
                return find(Visits.class, "clientid = ?", clientid);
            } else {
                return find(Visits.class, "clientuniqueid = ?", unique_id);
            }
        } else {
            return find(Visits.class, "clientuniqueid = ?", unique_id);
        }
    }

    /**
     * Serializes every stored visit, synced or not, with only the exposed fields; an empty table
     * gives an empty string.
     */
    public static String getAllVisits() {
        String result = "";
        List<Visits> records = Select.from(Visits.class).list();
        if (records.isEmpty()) return "";
        result = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(records);
        return result;
    }

}
