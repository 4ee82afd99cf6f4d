/*
 * Stores priorities as Sugar ORM records built from server JSON with an id and a name, and looks
 * them up by id, by name or all at once.
 */
package com.cysario.delta_sales_app.orm;

import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.JsonObject;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

public class Priority extends SugarRecord {


    public String priority_id;
    public String priority_name;


    public Priority() {

    }

    public Priority(JsonObject j) {
        this.priority_id = MFunction.getStringVal(j, "id");
        this.priority_name = MFunction.getStringVal(j, "name");
    }




    /**
     * Returns the first row whose priorityid matches, or null when none does.
     */
    public static Priority findByPriorityID(String priority_id) {
        List<Priority> priority = new ArrayList<>();
        priority = find(Priority.class, "priorityid = ?", priority_id);
        if (priority.isEmpty())
            return null;
        else
            return priority.get(0);
    }

    public static List<Priority> findByPriorityName(String name) {
        List<Priority> priority = new ArrayList<>();
        // A null name returns an empty list without querying.
        if (name == null)
            return priority;
        // Several priorities may share a name, so every match is returned.
        priority = find(Priority.class, "priorityname = ?", name);
        return priority;


    }

    public static List<Priority> findPriorities() {
        List<Priority> priority = new ArrayList<>();
        priority = listAll(Priority.class);
        return priority;


    }

}
