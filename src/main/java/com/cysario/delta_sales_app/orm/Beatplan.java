/*
 * Keeps beat plans from the server as Sugar ORM rows and answers lookups by unique id, server id,
 * client, employee and plan date. Each plan built from JSON gets a local unique_id from
 * MFunction.getUID and is marked synced, and rows still at sync_flag false are returned by
 * getUnsyncedData. getBeatEditedByDate recomputes each plan's beat_id in memory from the Beats
 * table, linking a plan to every beat whose client list shares a client with it. Most list lookups
 * here return null instead of an empty list.
 */
package com.cysario.delta_sales_app.orm;

import android.text.TextUtils;
import android.util.Log;

import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orm.SugarRecord;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Beatplan extends SugarRecord implements Serializable {

    public String unique_id;
    public String beatplan_id;
    public String company_id;
    public String employee_id;
    public String beat_id;
    /**
     * Holds comma-separated client ids. getBeatEditedByDate splits the value on "," without
     * trimming, so " 7" would not match "7".
     */
    public String client_id;
    public String title;
    public String remark;
    public String plandate;
    public String plan_from_time;
    public String plan_to_time;
    public String status;
    public String created_at;
    public String updated_at;
    public long unix_created_at;
    public long unix_updated_at;
    public long unix_plandate;
    public long unix_plan_from_time;
    public long unix_plan_to_time;
    /**
     * Not set by the JSON constructor, so it stays 0 there.
     */
    public long unix_plan_end_date;
    public boolean sync_flag;


    public Beatplan() {
    }

    /**
     * created_at and updated_at are converted with "yyyy-MM-dd HH:mm:ss", plandate with
     * "yyyy-MM-dd", and the plan times with "HH:mm:ss". beatplan_id takes the server key "id".
     */
    public Beatplan(JsonObject obj) {

        String createdAt = MFunction.getStringVal(obj, "created_at");
        String updatedAt = MFunction.getStringVal(obj, "updated_at");
        String plan_date = MFunction.getStringVal(obj, "plandate");
        String planFrom = MFunction.getStringVal(obj, "plan_from_time");
        String planTo = MFunction.getStringVal(obj,"plan_to_time");

        // unique_id is not read from the JSON; it comes from MFunction.getUID.
        this.unique_id = MFunction.getUID();
        this.beatplan_id = MFunction.getStringVal(obj, "id");
        this.company_id = MFunction.getStringVal(obj, "company_id");
        this.employee_id = MFunction.getStringVal(obj, "employee_id");
        this.status = MFunction.getStringVal(obj, "status");
        this.created_at = createdAt;
        this.updated_at = updatedAt;
        this.beat_id = MFunction.getStringVal(obj, "beat_id");
        this.client_id = MFunction.getStringVal(obj, "client_id");
        this.title = MFunction.getStringVal(obj, "title");
        this.remark = MFunction.getStringVal(obj, "remark");
        this.plandate = plan_date;
        this.plan_from_time = planFrom;
        this.plan_to_time = planTo;
        this.unix_created_at = MFunction.getUnixTimestamp(createdAt, "yyyy-MM-dd HH:mm:ss");
        this.unix_updated_at = MFunction.getUnixTimestamp(updatedAt, "yyyy-MM-dd HH:mm:ss");
        this.unix_plandate = MFunction.getUnixTimestamp(plan_date, "yyyy-MM-dd");
        this.sync_flag = true;

        // An empty plan time skips the conversion and leaves the matching unix field at 0.
        if(!planFrom.isEmpty()){
            this.unix_plan_from_time = MFunction.getUnixTimestamp(planFrom,"HH:mm:ss");
        }
        if(!planTo.isEmpty()){
            this.unix_plan_to_time = MFunction.getUnixTimestamp(planTo,"HH:mm:ss");
        }
    }


    /**
     * Returns the first row whose uniqueid matches, or null when none do.
     */
    public static Beatplan findByUniqueID(String unique_id) {
        List<Beatplan> data = new ArrayList<>();
        data = Beatplan.find(Beatplan.class, "uniqueid = ?", unique_id);

        if (data.isEmpty()) {
            return null;
        } else {
            return data.get(0);
        }
    }

    public static List<Beatplan> findByClientID(String client_id) {
        List<Beatplan> data = new ArrayList<>();
        data = Beatplan.find(Beatplan.class, "clientid = ?", client_id);
        return data;
    }

    public static Beatplan findByID(String tempid) {
        List<Beatplan> data = new ArrayList<>();
        // Matches the server id stored in beatplan_id, not the local unique_id.
        data = Beatplan.find(Beatplan.class, "BEATPLANID = ?", tempid);
        if (data.isEmpty()) {
            return null;
        } else {
            return data.get(0);
        }
    }

    /**
     * Returns "" when nothing is waiting for upload, otherwise the syncflag = 0 rows as a Gson
     * JSON array string.
     */
    public static String getUnsyncedData() {
        List<Beatplan> data = new ArrayList<>();
        data = Select.from(Beatplan.class).where(Condition.prop("syncflag").eq(0)).list();

        if (data.isEmpty()) {
            return "";
        } else {
            String json = new Gson().toJson(data);
            return json;
        }
    }

    /**
     * Returns null, not an empty list, when no plan has this date, so callers must check for null.
     */
    public static List<Beatplan> getByDate(String date) {
        List<Beatplan> data = new ArrayList<>();
        data = findWithQuery(Beatplan.class, "SELECT * FROM BEATPLAN WHERE PLANDATE = ?", date);
        if (data.isEmpty()) {
            return null;
        } else {
            return data;
        }
    }

    public static List<Beatplan> getByDate(String date, String employeeID) {
        List<Beatplan> data = new ArrayList<>();
        data = findWithQuery(Beatplan.class, "SELECT * FROM BEATPLAN WHERE PLANDATE = ? AND employeeid = ?", date, employeeID);
        if (data.isEmpty()) {
            return null;
        } else {
            return data;
        }
    }

    /**
     * Follows the same null-for-empty rule as getByDate.
     */
    public static List<Beatplan> findByEmployeeID(String employeeID){
        List<Beatplan> data = new ArrayList<>();
        data = findWithQuery(Beatplan.class, "SELECT * FROM BEATPLAN WHERE employeeid = ?", employeeID);
        if (data.isEmpty()) {
            return null;
        } else {
            return data;
        }
    }

    // Rebuilds each plan's beat_id from the beats that contain any of the plan's clients
    public static List<Beatplan> getBeatEditedByDate(String date, String employeeID) {
        // Loads every Beats row once. For each plan it then splits client_id on commas, reads each
        // beat's client_id as a JSON array (skipping null entries), and collects each matching
        // beat_id once, in first-found order, joined by commas. For example, plan clients "5,7",
        // beat "10" with ["5"] and beat "11" with ["7","5"] give "10,11". The new beat_id is set
        // only on the returned objects and is not saved.
        List<Beats> allList = Beats.listAll(Beats.class);

        List<Beatplan> data = new ArrayList<>();
        data = findWithQuery(Beatplan.class, "SELECT * FROM BEATPLAN WHERE PLANDATE = ? AND employeeid = ?", date, employeeID);
        if (data.isEmpty()) {
            return null;
        } else {
            JsonParser parser = new JsonParser();

            for (Beatplan aEditablePlan : data) {
                List<String> editedBeatList = new ArrayList<>();
                String[] clientArray = aEditablePlan.client_id.split(",");
                for(String aClient : clientArray){
                    for (Beats aBeat : allList) {
                        // Each beat's list is parsed again for every client of every plan, so the
                        // work grows with plans × clients × beats × list length. A beat client_id
                        // that is not a JSON array makes the cast throw, which ends the whole call
                        // here.
                        JsonArray jsonArray = (JsonArray) parser.parse(aBeat.client_id);
                        for (JsonElement anElement : jsonArray) {
                            if (!anElement.isJsonNull()) {
                                if (aClient.equals(anElement.getAsString())) {
                                    if (!editedBeatList.contains(aBeat.beat_id)) {
                                        editedBeatList.add(aBeat.beat_id);
                                    }
                                }
                            }
                        }
                    }
                }
                aEditablePlan.beat_id = TextUtils.join(",",editedBeatList);
            }
            return data;
        }
    }

    /**
     * Does the same rebuild over every employee's plans for the date. Here an exception on one
     * plan is logged, that plan keeps its stored beat_id, and the other plans continue.
     */
    public static List<Beatplan> getBeatEditedByDate(String date) {
        List<Beats> allList = Beats.listAll(Beats.class);

        List<Beatplan> data = new ArrayList<>();
        data = findWithQuery(Beatplan.class, "SELECT * FROM BEATPLAN WHERE PLANDATE = ?", date);
        if (data.isEmpty()) {
            return null;
        } else {
            JsonParser parser = new JsonParser();

            for (Beatplan aEditablePlan : data) {
                try {
                    List<String> editedBeatList = new ArrayList<>();
                    String[] clientArray = aEditablePlan.client_id.split(",");
                    for(String aClient : clientArray){
                        for (Beats aBeat : allList) {
                            JsonArray jsonArray = (JsonArray) parser.parse(aBeat.client_id);
                            for (JsonElement anElement : jsonArray) {
                                if (!anElement.isJsonNull()) {
                                    if (aClient.equals(anElement.getAsString())) {
                                        if (!editedBeatList.contains(aBeat.beat_id)) {
                                            editedBeatList.add(aBeat.beat_id);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    aEditablePlan.beat_id = TextUtils.join(",",editedBeatList);
                }catch (Exception e){
                    Log.e("error",e.getMessage());
                }

            }
            return data;
        }
    }

    /**
     * Returns every plan as one Gson JSON array string, or "" when the table is empty.
     */
    public static String getAllBeatPlan() {
        List<Beatplan> data = new ArrayList<>();
        data = Select.from(Beatplan.class).list();
        if (data.isEmpty()){
            return "";
        }else {
            return new Gson().toJson(data);
        }
    }

}
