/*
 * Carries one party visit as read from a JSON object. Each key is copied into a public string
 * field, so the visits tab can show it without parsing again.
 */
package com.cysario.delta_sales_app.orm;

import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.JsonObject;

/**
 * Plain holder for one visit of a party as the party's visits tab fetches it; the JSON
 * constructor reads the same keys as Visits(JsonObject).
 */
public class ClientVisitList {
    public String visits_id;
    public String unique_id;
    public String visit_purpose;
    public String client_id;
    public String client_unique_id;
    public String client_name;
    public String date;
    public String start_time;
    public String end_time;
    public String employee_id;
    public String comments;
    public String images;
    public String image_ids;
    public String image_paths;

    public ClientVisitList() {
    }

    /**
     * Every field is filled through MFunction.getStringVal from the key of the same name, with two
     * exceptions: the object's "id" goes to visits_id and "visit_purpose_id" goes to
     * visit_purpose.
     */
    public ClientVisitList(JsonObject obj) {
        this.visits_id = MFunction.getStringVal(obj, "id");
        this.unique_id = MFunction.getStringVal(obj, "unique_id");
        // visit_purpose therefore holds the purpose's id, not a label.
        this.visit_purpose = MFunction.getStringVal(obj, "visit_purpose_id");
        this.client_id = MFunction.getStringVal(obj, "client_id");
        this.client_unique_id = MFunction.getStringVal(obj, "client_unique_id");
        this.client_name = MFunction.getStringVal(obj, "client_name");
        this.date = MFunction.getStringVal(obj, "date");
        this.start_time = MFunction.getStringVal(obj, "start_time");
        this.end_time = MFunction.getStringVal(obj, "end_time");
        this.employee_id = MFunction.getStringVal(obj, "employee_id");
        this.comments = MFunction.getStringVal(obj, "comments");
        this.images = MFunction.getStringVal(obj, "images");
        this.image_ids = MFunction.getStringVal(obj, "image_ids");
        this.image_paths = MFunction.getStringVal(obj, "image_paths");
    }
}
