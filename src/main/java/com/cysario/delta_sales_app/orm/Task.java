/*
 * Stores tasks as local rows and prepares the unsynced ones for upload as JSON. Server records
 * arrive through the JsonObject constructor marked synced. Tasks saved locally with sync_flag
 * false are split between two serializers by how their client is known. getUnsincedData takes
 * tasks whose client has only a local client_unique_id, and the other takes tasks with a server
 * client_id or no client at all. Two comparators order tasks by due date ascending or by creation
 * time descending.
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

public class Task extends SugarRecord {
    public String unique_id;
    public String task_id;
    public String company_id;
    public String client_id;
    public String client_name;
    public String assigned_from;
    public String assigned_to;
    public String assigned_from_type;
    public String title;
    public String description;
    public String priority;
    public String start_date;
    public String end_date;
    public String created_at;
    public String status;
    public String updated_at;
    public String due_date;
    /**
     * created_at_unix is the only timestamp the JSON constructor parses; updated_at_unix keeps its
     * default 0 there.
     */
    public long created_at_unix = 0;
    public boolean sync_flag;
    public long updated_at_unix;
    public String client_unique_id;

    public Task() {
    }

    /**
     * Builds an unsaved, synced task from a server record. unique_id and client_unique_id stay
     * null, and the company_name key lands in client_name.
     */
    public Task(JsonObject obj) {
        String created_at_str = MFunction.getStringVal(obj, "created_at");

        task_id = MFunction.getStringVal(obj, "id");
        company_id = MFunction.getStringVal(obj, "company_id");
        client_id = MFunction.getStringVal(obj, "client_id");
        client_name = MFunction.getStringVal(obj, "company_name");
        assigned_from = MFunction.getStringVal(obj, "assigned_from");
        assigned_to = MFunction.getStringVal(obj, "assigned_to");
        assigned_from_type = MFunction.getStringVal(obj, "assigned_from_type");
        title = MFunction.getStringVal(obj, "title");
        description = MFunction.getStringVal(obj, "description");
        priority = MFunction.getStringVal(obj, "priority");
        start_date = MFunction.getStringVal(obj, "start_date");
        end_date = MFunction.getStringVal(obj, "end_date");
        created_at = created_at_str;
        status = MFunction.getStringVal(obj, "status");
        updated_at = MFunction.getStringVal(obj, "updated_at");
        due_date = MFunction.getStringVal(obj, "due_date");

        sync_flag = true;
        created_at_unix = MFunction.getUnixTimestamp(created_at_str, "yyyy-MM-dd HH:mm:ss");

    }

    public static String getUnsincedData(boolean forSync) {
        String unsyncedData = "";
        // Three ANDed conditions: unsynced, clientid SQL NULL, and clientuniqueid not NULL. isNull
        // matches only NULL, so a task whose client_id is "" does not qualify.
        List<Task> listToSync = Select.from(Task.class).where(Condition.prop("syncflag").eq(0)).where(Condition.prop("clientid").isNull()).where(Condition.prop("clientuniqueid").isNotNull()).list();

        if (listToSync.isEmpty()) return unsyncedData;

        Gson gson = new Gson();

        unsyncedData = gson.toJson(listToSync);
        return unsyncedData;
    }

    public static String getUnsincedDataHavingClientIDOrNotHavingClientUniqueID(boolean forSync) {
        String unsyncedData = "";
        List<Task> listToSync = new ArrayList<Task>();


        List<Task> list = Select.from(Task.class).where(Condition.prop("syncflag").eq(0)).list();

        if (list.isEmpty()) return unsyncedData;

        // TextUtils.isEmpty treats null and "" alike. For example, a task with client_id "7" is
        // sent, and one with both ids empty is sent. One with an empty client_id and
        // client_unique_id "abc" is skipped here and left to getUnsincedData.
        for (Task task:list){
           if(TextUtils.isEmpty(task.client_unique_id) && TextUtils.isEmpty(task.client_id)) {
               listToSync.add(task);
           }
           else if(!TextUtils.isEmpty(task.client_id)){
               listToSync.add(task);
           }
        }

        // Even when unsynced rows exist, the result is "" if none passes the filter.
        if (listToSync.isEmpty()) return unsyncedData;

        Gson gson = new Gson();

        unsyncedData = gson.toJson(listToSync);
        return unsyncedData;
    }



    public static Task findByUniqueID(String tempid) {
        List<Task> list = new ArrayList<>();
        list = find(Task.class, "uniqueid = ?", tempid);
        if (list.isEmpty()) return null;
        return list.get(0);
    }

    /**
     * Looks up by the server id; returns null when absent, as findByUniqueID does.
     */
    public static Task findByTaskID(String tempid) {
        List<Task> list = new ArrayList<>();
        list = find(Task.class, "taskid = ?", tempid);
        if (list.isEmpty()) return null;
        return list.get(0);
    }

    /**
     * A null id returns a new empty list without querying; otherwise the query result is returned
     * as is, possibly empty.
     */
    public static List<Task> findByClientID(String tempid) {
        ArrayList<Task> list = new ArrayList<>();
        if (tempid == null) return list;else {
            return find(Task.class, "clientid = ?", tempid);
        }

    }

    /**
     * Serializes every task, synced or not; "" when the table is empty.
     */
    public static String getAllData() {
        String unsyncedData = "";

        List<Task> tasks = Select.from(Task.class).list();

        if (tasks.isEmpty()) return unsyncedData;

        Gson gson = new Gson();

        unsyncedData = gson.toJson(tasks);
        return unsyncedData;
    }

    /**
     * Orders by due_date, earliest first, reparsing both dates with the yyyy-MM-dd pattern on
     * every comparison.
     */
    public static Comparator<Task> comparatorDateAsc = new Comparator<Task>() {
        @Override
        public int compare(Task c1, Task c2) {
            return Long.valueOf(MFunction.getUnixTimestamp(c1.due_date, "yyyy-MM-dd")).compareTo(Long.valueOf(MFunction.getUnixTimestamp(c2.due_date, "yyyy-MM-dd")));
        }
    };

    /**
     * Orders by created_at_unix, newest first, because the operands are swapped; Long comparison
     * avoids the overflow a subtraction could hit.
     */
    public static Comparator<Task> comparatorDateDesc = new Comparator<Task>() {
        @Override
        public int compare(Task c1, Task c2) {
            return Long.valueOf(c2.created_at_unix).compareTo(Long.valueOf(c1.created_at_unix));
        }
    };

}
