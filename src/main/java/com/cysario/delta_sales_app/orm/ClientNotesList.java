/*
 * Holds one client note tied to a meeting, filled from a JsonObject through
 * MFunction.getStringVal. The key mapping does not follow the field names: "id" goes to
 * meeting_id, "time" to checkintime, "date" to meetingdate and "company_name" to client_name. The
 * unix-time fields, updated_at, next_date and sync_flag are not read and keep their defaults.
 * sync_flag therefore stays false, unlike the other list classes.
 */
package com.cysario.delta_sales_app.orm;

import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.JsonObject;

public class ClientNotesList {
    public String unique_id;
    public String company_id;
    public String employee_id;
    public String employee_name;

    public String client_id;
    public String client_name;
    public String updated_at;
    /**
     * Boxed types, so these stay null rather than 0 when the JSON constructor leaves them unset.
     */
    public Integer updated_at_unix;

    public Long created_at_unix;
    public String meeting_id;
    public String checkintime;
    public Long checkintime_unix;
    public String meetingdate;

    public String remark;
    public String images;
    public String image_paths;
    public String image_ids;
    public String next_date;

    public boolean sync_flag;
    public String created_at;

    public ClientNotesList(){

    }

    public ClientNotesList(JsonObject jsonObject){
        this.created_at = MFunction.getStringVal(jsonObject,"created_at");
        this.image_ids = MFunction.getStringVal(jsonObject,"image_ids");
        this.unique_id = MFunction.getStringVal(jsonObject,"unique_id");
        this.company_id = MFunction.getStringVal(jsonObject,"company_id");
        this.employee_id = MFunction.getStringVal(jsonObject,"employee_id");
        this.employee_name = MFunction.getStringVal(jsonObject,"employee_name");
        this.client_id = MFunction.getStringVal(jsonObject,"client_id");
        this.client_name = MFunction.getStringVal(jsonObject,"company_name");
        this.meeting_id = MFunction.getStringVal(jsonObject,"id");
        // The "time" and "date" keys are stored as raw strings; checkintime_unix is not derived
        // from them.
        this.checkintime = MFunction.getStringVal(jsonObject,"time");
        this.meetingdate = MFunction.getStringVal(jsonObject,"date");

        this.remark = MFunction.getStringVal(jsonObject,"remark");
        this.images = MFunction.getStringVal(jsonObject,"images");
        this.image_paths = MFunction.getStringVal(jsonObject,"image_paths");
    }
}
