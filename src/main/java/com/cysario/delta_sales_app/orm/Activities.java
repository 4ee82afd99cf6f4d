/*
 * Stores activities as Sugar ORM records, and builds them from JSON by resolving client and
 * employee names through the local Client and Employee tables, parsing the date strings and
 * stripping HTML from the note. The static queries select unsynced rows (syncflag 0) as lists or
 * as Gson JSON, return "" instead of an empty array when there is no match, and look rows up by id
 * or by client. Query columns follow Sugar's naming as the code uses it: unique_id is queried as
 * uniqueid and completionDateTime as completion_date_time.
 */
package com.cysario.delta_sales_app.orm;

import android.text.TextUtils;

import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.orm.SugarRecord;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.jsoup.Jsoup;

public class Activities extends SugarRecord {

    public String unique_id;
    /**
     * Holds the JSON "id"; queried under the column name ACTVITYID, with the same spelling.
     */
    public String actvity_id;
    public String client_unique_id;

    public String activity_type_id;
    public String activity_type;
    public String title;
    public String note;
    public String startDateTimeString;
    /**
     * The parsed start time divided by 1000, whereas created_at_unix, updated_at_unix and
     * deleted_at keep the undivided parse result, so the two groups are on different scales.
     */
    public long startDateTime;
    public String duration;
    public String priority_id;
    public String priority;
    public String assignee_id;
    public String assignee_name;
    public String assigner_id;
    public String assigner_name;
    public String client_id;
    public String client_name;
    public String company_id;
    public String completionDateTimeString;
    /**
     * Set to -1 when the JSON has no completion date. Ascending sorts therefore put activities
     * without a completion date before completed ones.
     */
    public long completionDateTime;
    public String created_at;
    public long created_at_unix;
    public String updated_at;
    public long updated_at_unix;
    public long deleted_at;
    public boolean sync_flag;

    /**
     * Newest first: c2 is compared to c1. For example, created_at_unix 200 and 100 give the order
     * 200, 100.
     */
    public static Comparator<Activities> comparatorDateDesc = new Comparator<Activities>() {
        @Override
        public int compare(Activities c1, Activities c2) {
            return (Long.valueOf(c2.created_at_unix).compareTo(c1.created_at_unix));
        }
    };

    /**
     * Sorts by completion time ascending and breaks ties by start time. Incomplete activities (-1)
     * come first, which matches the ORDER BY in findByClientID.
     */
    public static Comparator<? super Activities> comparatorDate = new Comparator<Activities>() {
        @Override
        public int compare(Activities o1, Activities o2) {
            if(o1.completionDateTime == o2.completionDateTime) {
                return Long.compare(o1.startDateTime,o2.startDateTime);
            } else {
                return Long.compare(o1.completionDateTime,o2.completionDateTime);
            }
        }
    };

    public Activities(){

    }

    public Activities(JsonObject jsonObject) {

        String createdAt = MFunction.getStringVal(jsonObject, "created_at");
        String updatedAt = MFunction.getStringVal(jsonObject, "updated_at");
        String deletedAt = MFunction.getStringVal(jsonObject, "deleted_at");


        this.actvity_id = MFunction.getStringVal(jsonObject, "id");
        // A fresh local id on every construction, so building from the same JSON twice gives two
        // records with different unique_id values.
        this.unique_id = MFunction.getUID();

        this.company_id = MFunction.getStringVal(jsonObject, "company_id");

        this.client_id = MFunction.getStringVal(jsonObject, "client_id");
        // If the client is not found, client_name stays null, while the employee names below fall
        // back to "".
        Client client = Client.findByClientID(client_id);
        if(client != null) {
            this.client_name = client.company_name;
        }

        this.assigner_id = MFunction.getStringVal(jsonObject, "created_by");
        Employee assigner = Employee.findByEmployeeID(assigner_id);
        if(assigner != null) {
            assigner_name = assigner.employee_name;
        } else {
            assigner_name = "";
        }

        this.assignee_id = MFunction.getStringVal(jsonObject, "assigned_to");
        Employee assignee = Employee.findByEmployeeID(assignee_id);
        if(assignee != null) {
            assignee_name = assignee.employee_name;
        } else {
            assignee_name = "";
        }

        this.startDateTimeString = MFunction.getStringVal(jsonObject, "start_datetime");
        long unix= MFunction.getUnixTimestamp(startDateTimeString,"yyyy-MM-dd HH:mm:ss");
        this.startDateTime = unix/1000;

        this.title = MFunction.getStringVal(jsonObject, "title");
        // Jsoup keeps only the text content and decodes entities; for example, "<p>Call &amp;
        // visit</p>" becomes "Call & visit".
        this.note = stripHtml(MFunction.getStringVal(jsonObject, "note"));
        this.priority_id = MFunction.getStringVal(jsonObject, "priority");
        this.priority = MFunction.getStringVal(jsonObject, "priority_name");
        this.duration = MFunction.getStringVal(jsonObject, "duration");
        this.created_at = createdAt;
        this.created_at_unix = MFunction.getUnixTimestamp(createdAt, "yyyy-MM-dd HH:mm:ss");
        this.updated_at = updatedAt;
        this.updated_at_unix = MFunction.getUnixTimestamp(updatedAt, "yyyy-MM-dd HH:mm:ss");
        this.completionDateTimeString = MFunction.getStringVal(jsonObject, "completion_datetime");
        if(!this.completionDateTimeString.isEmpty()) {
            long cunix= MFunction.getUnixTimestamp(completionDateTimeString,"yyyy-MM-dd HH:mm:ss");
            this.completionDateTime = cunix/1000;
        } else {
            // No completion date yet
            this.completionDateTime = -1;
        }

        // With no deletion date, deleted_at keeps its default of 0.
        if(!deletedAt.isEmpty()) {
            this.deleted_at = MFunction.getUnixTimestamp(deletedAt, "yyyy-MM-dd HH:mm:ss");
        }

        this.activity_type_id = MFunction.getStringVal(jsonObject, "type");

        this.activity_type = MFunction.getStringVal(jsonObject, "type_name");

        this.sync_flag = true;
    }

    /**
     * Returns a Gson JSON array of every row with syncflag 0, or "" when there are none. Callers
     * must test for the empty string, not for "[]".
     */
    public static String getUnsincedData(boolean all) {
        List<Activities> activities_list = Select.from(Activities.class).where(Condition.prop("syncflag").eq(0)).list();
        if(activities_list.isEmpty()){
            return "";
        } else {
            return new Gson().toJson(activities_list);
        }
    }

    /**
     * Same selection as getUnsincedData, returned as a list that is empty when nothing matches.
     */
    public static List<Activities> getUnsincedList(boolean all) {
        return Select.from(Activities.class).where(Condition.prop("syncflag").eq(0)).list();
    }

    /**
     * Selects rows whose sync flag equals the given value and returns them as JSON, or "" when
     * none match.
     */
    public static String getActivities(boolean sync) {
        List<Activities> activities_list = Select.from(Activities.class).where(Condition.prop("syncflag").eq(sync)).list();
        if(activities_list.isEmpty()){
            return "";
        } else {
            return new Gson().toJson(activities_list);
        }
    }

    /**
     * Among unsynced rows, the check keeps a row when client_id is set or client_unique_id is
     * empty. Example: client_id "" with client_unique_id "u1" is dropped, and both empty is kept.
     * Returns "" when no row is selected or none survives the filter.
     */
    public static String getUnsincedDataHavingClientIDOrNotHavingClientUniqueID(boolean all) {
        List<Activities> activities_list2 = new ArrayList<>();
        List<Activities> activities_list = Select.from(Activities.class).where(Condition.prop("syncflag").eq(0)).list();
        if(activities_list.isEmpty()){
            return "";
        } else {
            for (Activities s : activities_list) {
                if ((TextUtils.isEmpty(s.client_unique_id) && TextUtils.isEmpty(s.client_id)) || !TextUtils.isEmpty(s.client_id)) {
                    activities_list2.add(s);
                }
            }
            if(!activities_list2.isEmpty()){
                return new Gson().toJson(activities_list2);
            } else {
                return "";
            }
        }
    }

    /**
     * Returns the first match, or null; if unique_id is duplicated, only the first row found is
     * returned.
     */
    public static Activities findByUniqueID(String unique_id){
        List<Activities> activities_list = new ArrayList<>();
        activities_list = find(Activities.class, "uniqueid = ?" , unique_id );
        if(activities_list.isEmpty()){
            return null;
        } else {
            return activities_list.get(0);
        }
    }

    /**
     * Looks up by the JSON id stored in actvity_id. Returns the first match, or null.
     */
    public static Activities findByID(String activity_id){
        List<Activities> activities_list = new ArrayList<>();
        activities_list = find(Activities.class, "ACTVITYID = ?" , activity_id );
        if(activities_list.isEmpty()){
            return null;
        } else {
            return activities_list.get(0);
        }
    }

    /**
     * The order is completion time, then start time, both ascending, so activities without a
     * completion date (-1) are listed first.
     */
    public static List<Activities> findByClientID(String client_id){
        return findWithQuery(Activities.class, "Select * from Activities where clientid = ? order by completion_date_time ASC, start_date_time ASC", String.valueOf(client_id));
    }

    /**
     * A null or empty client_id makes the query match on client_unique_id instead. Any other value
     * matches on clientid with the same ordering.
     */
    public static List<Activities> findByClientID(String client_id, String client_unique_id){
        if (client_id == null) {
            return findWithQuery(Activities.class, "Select * from Activities where clientuniqueid = ? order by completion_date_time ASC, start_date_time ASC", String.valueOf(client_unique_id));
        } else if (client_id.isEmpty()) {
            return findWithQuery(Activities.class, "Select * from Activities where clientuniqueid = ? order by completion_date_time ASC, start_date_time ASC", String.valueOf(client_unique_id));
        } else {
            return findWithQuery(Activities.class, "Select * from Activities where clientid = ? order by completion_date_time ASC, start_date_time ASC", client_id);
        }
    }

    public static String stripHtml(String html) {
        return Jsoup.parse(html).text();
    }

    /**
     * Returns every row whatever its sync flag, as a JSON array, or "" when the table is empty.
     */
    public static String getAllData() {
        List<Activities> activities_list = Select.from(Activities.class).list();
        if(activities_list.isEmpty()){
            return "";
        } else {
            return new Gson().toJson(activities_list);
        }
    }

    @Override
    public String toString() {
        return "Activities{" +
                "unique_id='" + unique_id + '\'' +
                ", actvity_id='" + actvity_id + '\'' +
                ", activity_type_id='" + activity_type_id + '\'' +
                ", activity_type='" + activity_type + '\'' +
                ", title='" + title + '\'' +
                ", note='" + note + '\'' +
                ", startDateTimeString='" + startDateTimeString + '\'' +
                ", startDateTime=" + startDateTime +
                ", duration='" + duration + '\'' +
                ", priority_id='" + priority_id + '\'' +
                ", priority='" + priority + '\'' +
                ", assignee_id='" + assignee_id + '\'' +
                ", assignee_name='" + assignee_name + '\'' +
                ", assigner_id='" + assigner_id + '\'' +
                ", assigner_name='" + assigner_name + '\'' +
                ", client_id='" + client_id + '\'' +
                ", client_name='" + client_name + '\'' +
                ", company_id='" + company_id + '\'' +
                ", completionDateTimeString='" + completionDateTimeString + '\'' +
                ", completionDateTime=" + completionDateTime +
                ", client_unique_id='" + client_unique_id + '\'' +
                ", created_at='" + created_at + '\'' +
                ", created_at_unix=" + created_at_unix +
                ", updated_at='" + updated_at + '\'' +
                ", updated_at_unix=" + updated_at_unix +
                ", deleted_at=" + deleted_at +
                ", sync_flag=" + sync_flag +
                '}';
    }
}
