/*
 * Stores sales activities as Sugar ORM rows and converts them to and from JSON with Gson, which
 * here serializes only the @Expose fields. Records are built from a Bundle, copied from another
 * record, or parsed by Gson, and save() fills in a missing unique id and client details and
 * derives the two epoch fields before the row is written. Rows whose sync_flag is false are read
 * back by the getUnsincedData variants and returned as JSON. The static finders look rows up by
 * server id, unique id, client or timestamp range.
 */
package com.cysario.delta_sales_app.mvvm.models;

import android.os.Bundle;
import android.text.TextUtils;

import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.jsoup.Jsoup;

public class ActivityNew extends SugarRecord {

    /**
     * Gson maps the JSON key "id" to this field, so the server id stays separate from the
     * SugarRecord row id returned by getId().
     */
    @Expose
    @SerializedName("id")
    public Long activity_id;

    @Expose
    public String unique_id;
    @Expose
    public String type;

    @Expose
    public String client_unique_id;

    @Expose
    public String title;
    @Expose
    public String note;
    @Expose
    public String start_datetime;
    @Expose
    public String duration;
    @Expose
    public String priority;
    @Expose
    public String assigned_to;
    @Expose
    public String created_by;
    @Expose
    public String client_id;
    @Expose
    public String client_name;
    @Expose
    public String company_id;
    @Expose
    public String completion_datetime;
    @Expose
    public String completed_by;
    @Expose
    public String deleted_at;
    @Expose
    public String created_at;
    @Expose
    public String updated_at;
    @Expose
    public String activity_type_id;
    @Expose
    public String type_name;
    @Expose
    public String activity_priority_id;
    @Expose
    public String priority_name;
    /**
     * False marks a row as not yet uploaded; the unsynced queries select rows whose stored value
     * is 0.
     */
    @Expose
    public boolean sync_flag;
    @Expose
    public long unix_timestamp;
    @Expose
    public String assigned_to_name;
    @Expose
    public String created_by_name;
    @Expose
    public boolean from_api = false;
    @Expose
    public boolean isDone;

    @Ignore
    public boolean showDate;

    @Ignore
    public String headerTitle;

    /**
     * These are stored but not exposed, so they never reach the JSON; save() recomputes both from
     * the date strings each time.
     */
    public long unix_completed, unix_start_date;

    public ActivityNew() {

    }

    /**
     * A missing string key leaves its field null and a missing unix_timestamp gives 0;
     * activity_id, from_api and isDone keep their defaults.
     */
    public ActivityNew(Bundle tempBundle) {

        unique_id = tempBundle.getString("unique_id");

        type = tempBundle.getString("type");

        client_unique_id = tempBundle.getString("client_unique_id");

        title = tempBundle.getString("title");

        note = tempBundle.getString("note");

        start_datetime = tempBundle.getString("start_datetime");

        duration = tempBundle.getString("duration");

        priority = tempBundle.getString("priority");

        assigned_to = tempBundle.getString("assigned_to");

        created_by = tempBundle.getString("created_by");

        client_id = tempBundle.getString("client_id");

        client_name = tempBundle.getString("client_name");

        company_id = tempBundle.getString("company_id");

        completion_datetime = tempBundle.getString("completion_datetime");

        completed_by = tempBundle.getString("completed_by");

        deleted_at = tempBundle.getString("deleted_at");

        created_at = tempBundle.getString("created_at");

        updated_at = tempBundle.getString("updated_at");

        activity_type_id = tempBundle.getString("activity_type_id");

        type_name = tempBundle.getString("type_name");

        activity_priority_id = tempBundle.getString("activity_priority_id");

        priority_name = tempBundle.getString("priority_name");

        assigned_to_name = tempBundle.getString("assigned_to_name");

        created_by_name = tempBundle.getString("created_by_name");

        // A record built here counts as unsynced, so the getUnsincedData queries will return it.
        sync_flag = false;

        unix_timestamp = tempBundle.getLong("unix_timestamp");
    }


    public ActivityNew(ActivityNew copyItem) {

        // Carrying over the row id makes saving the copy write to the same row instead of
        // inserting a new one.
        this.setId(copyItem.getId());

        this.activity_id = copyItem.activity_id;
        this.unique_id = copyItem.unique_id;
        this.type = copyItem.type;
        this.client_unique_id = copyItem.client_unique_id;
        this.title = copyItem.title;
        this.note = copyItem.note;
        this.start_datetime = copyItem.start_datetime;
        this.duration = copyItem.duration;
        this.priority = copyItem.priority;
        this.assigned_to = copyItem.assigned_to;
        this.created_by = copyItem.created_by;
        this.client_id = copyItem.client_id;
        this.client_name = copyItem.client_name;
        this.company_id = copyItem.company_id;
        this.completion_datetime = copyItem.completion_datetime;
        this.completed_by = copyItem.completed_by;
        this.deleted_at = copyItem.deleted_at;
        this.created_at = copyItem.created_at;
        this.updated_at = copyItem.updated_at;
        this.activity_type_id = copyItem.activity_type_id;
        this.type_name = copyItem.type_name;
        this.activity_priority_id = copyItem.activity_priority_id;
        this.priority_name = copyItem.priority_name;
        this.sync_flag = copyItem.sync_flag;
        this.unix_timestamp = copyItem.unix_timestamp;
        this.assigned_to_name = copyItem.assigned_to_name;
        this.created_by_name = copyItem.created_by_name;
        this.from_api = copyItem.from_api;
        this.isDone = copyItem.isDone;
        this.showDate = copyItem.showDate;
        this.headerTitle = copyItem.headerTitle;
        this.unix_completed = copyItem.unix_completed;
        this.unix_start_date = copyItem.unix_start_date;
    }

    /**
     * Returns only the visible text with tags removed, e.g. "<p>Hi <b>there</b></p>" gives "Hi
     * there".
     */
    public static String stripHtml(String html) {
        return Jsoup.parse(html).text();
    }

    public static List<ActivityNew> getUnsincedData() {
        return Select.from(ActivityNew.class).where(Condition.prop("syncflag").eq(0)).list();
    }

    public static List<ActivityNew> findByTimeStamp(long startDate, long endDate) {
        // Both bounds are inclusive: with startDate 100 and endDate 200, rows stamped exactly 100
        // or 200 both match.
        String quer = "SELECT * FROM " + "ACTIVITY_NEW" + " WHERE " + "unixtimestamp" + " >= " + startDate + " AND " + "unixtimestamp" + " <= " + endDate;
        List<ActivityNew> tempList = new ArrayList<>();
        tempList = findWithQuery(ActivityNew.class, quer);
        return tempList;
    }

    public static String getUnsincedData(boolean temp) {
        String data = "";
        // Only unsynced rows whose clientid is null are selected; an empty result gives "" rather
        // than "[]".
        List<ActivityNew> unsyncData = Select.from(ActivityNew.class).where(Condition.prop("syncflag").eq(0)).where(Condition.prop("clientid").isNull()).list();

        if (!unsyncData.isEmpty()) {
            return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(unsyncData);
        }

        return data;
    }

    public static String getUnsincedDataHavingClientID(boolean temp) {
        String data = "";
        // Takes every unsynced row whatever its clientid, and returns "" when there are none.
        List<ActivityNew> unsyncData = Select.from(ActivityNew.class).where(Condition.prop("syncflag").eq(0)).list();

        if (!unsyncData.isEmpty()) {
            return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(unsyncData);
        }

        return data;
    }

    public static ActivityNew findByActivityID(String id) {
        List<ActivityNew> tempList = new ArrayList<>();
        // If several rows share the id, the first one the query returns is used; no match gives
        // null.
        tempList = find(ActivityNew.class, "activityid = ?", id);

        if (tempList.isEmpty()) {
            return null;
        } else {
            return tempList.get(0);
        }
    }

    public static ActivityNew findByUniqueID(String id) {
        List<ActivityNew> tempList = new ArrayList<>();
        // Same lookup by the locally generated unique id; returns null when nothing matches.
        tempList = find(ActivityNew.class, "uniqueid = ?", id);

        if (tempList.isEmpty()) {
            return null;
        } else {
            return tempList.get(0);
        }
    }


    public static List<ActivityNew> findByClientID(String tempID, String unique_id) {

        // A null or empty server client id falls back to matching on the client's unique id;
        // otherwise only clientid is compared.
        if(tempID == null){
            return find(ActivityNew.class, "clientuniqueid = ?", unique_id);
        }else if(tempID.isEmpty()){
            return find(ActivityNew.class, "clientuniqueid = ?", unique_id);
        }

        List<ActivityNew> tempList = new ArrayList<>();

        tempList = find(ActivityNew.class, "clientid = ?", tempID);
        return tempList;
    }

    @Override
    public long save() {

        // A new UID is assigned only when none exists, so later saves keep the same unique id.
        if (unique_id == null || unique_id.isEmpty())
            unique_id = MFunction.getUID();


        // If either client field is blank, both are refilled from the Client found by client_id;
        // when that lookup finds nothing, both fields stay as they were.
        if (TextUtils.isEmpty(client_unique_id) || TextUtils.isEmpty(client_name)) {

            Client tempClient = Client.findByClientID(client_id);

            if (tempClient != null) {
                client_unique_id = tempClient.unique_id;
                client_name = tempClient.company_name;
            }
        }


        // Recomputed on every save so the epoch fields follow any edits to the date strings.
        unix_start_date = MFunction.getUnixTimestamp(start_datetime);
        unix_completed = MFunction.getUnixTimestamp(completion_datetime);

        return super.save();
    }

    public long getUnixTimestamp() {
        return unix_timestamp;
    }

    /**
     * Orders by unix_completed ascending and breaks ties on unix_start_date, e.g. completed 50 vs
     * 50 with starts 5 vs 9 returns negative, so o1 comes first.
     */
    public static Comparator<ActivityNew> comparatorDateDesc = new Comparator<ActivityNew>() {
        @Override
        public int compare(ActivityNew o1, ActivityNew o2) {
            if (o1.unix_completed == o2.unix_completed) {
                return Long.compare(o1.unix_start_date, o2.unix_start_date);
            }
            else {
                return Long.compare(o1.unix_completed, o2.unix_completed);
            }
        }
    };

    public Long getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(Long activity_id) {
        this.activity_id = activity_id;
    }

    public boolean isDone() {
        return isDone;
    }

    public void setDone(boolean done) {
        isDone = done;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public static String getAllData() {
        List<ActivityNew> activityList = Select.from(ActivityNew.class).list();

        try {
            // An empty table gives ""; if Gson throws, the list's toString() is returned instead
            // of JSON.
            return activityList.isEmpty() ? "" : new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(activityList);
        } catch (Exception e) {
            return activityList.toString();
        }
    }
}
