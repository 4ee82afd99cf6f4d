/*
 * Holds one announcement read from a JSON object. Unlike the other models it does not extend
 * SugarRecord, so it is not saved through Sugar ORM. The created_at string is parsed into
 * unix_timestamp, while displayDate keeps the JSON "date" value as it is.
 */
package com.cysario.delta_sales_app.orm;

import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.JsonObject;

public class Announcement {

    public String action_id;
    public String company_id;
    public String notification_id;
    public String title;
    public String description;
    public String created_at;
    public long unix_timestamp;
    public int status;
    public String displayDate;
    public boolean sync_flag;


    public Announcement(JsonObject jsonObject) {

        this.company_id = MFunction.getStringVal(jsonObject, "company_id");
        this.notification_id = MFunction.getStringVal(jsonObject, "id");
        this.title = MFunction.getStringVal(jsonObject, "title");
        this.description = MFunction.getStringVal(jsonObject, "description");
        String createdAt = MFunction.getStringVal(jsonObject, "created_at");
        MFunction.getStringVal(jsonObject, "updated_at");
        this.created_at = createdAt;
        // Integer.parseInt throws NumberFormatException if "status" is not integer text, so the
        // whole object fails to build.
        this.status = Integer.parseInt(MFunction.getStringVal(jsonObject, "status"));
        this.unix_timestamp = MFunction.getUnixTimestamp(createdAt, "yyyy-MM-dd HH:mm:ss");
        this.displayDate = MFunction.getStringVal(jsonObject, "date");

        this.sync_flag = true;
    }

    public String getNotification_id() {
        return notification_id;
    }


}
