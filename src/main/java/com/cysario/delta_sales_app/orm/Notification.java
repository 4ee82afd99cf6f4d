/*
 * Sugar ORM record for a notification whose status field drives the queries: status 1 selects
 * unread ones, and status 3 is left out of the active list, which is newest first by unix
 * timestamp. Lookups return lists from the table, and getAllData serialises every row to one Gson
 * JSON array.
 */
package com.cysario.delta_sales_app.orm;

import android.util.Log;

import com.cysario.delta_sales_app.utility.MConstant;
import com.google.gson.Gson;
import com.orm.SugarRecord;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.List;

public class Notification extends SugarRecord
{
    public int status;
    public String notification_id, company_id, employee_id, data_type, description,action_id, data;
    public long unix_timestamp;
    public String title,created_at;
    public boolean sync_flag;


    public static List<Notification> getUnreadNotification()
    {
        List<Notification> notificationList = Select.from(Notification.class)
                .where(Condition.prop("status").eq(1))
                .list();
        return notificationList;
    }

    public static List<Notification> getActiveNotifications()
    {
        Log.i("mahen", "inside getActiveNotification");
        // STATUS is compared as text '3' and rows are sorted by the UNIXTIMESTAMP column, newest
        // first.
        List<Notification> result = findWithQuery(Notification.class, "SELECT * FROM NOTIFICATION WHERE STATUS <> '3' ORDER BY UNIXTIMESTAMP DESC");

        return result;
    }

    public static boolean hasPendingNotificationSaved()
    {
        boolean hasPendingNotification = false;
        // True when at least one row's notificationid equals MConstant.ZEROHOUR_TODAY as text.
        List<Notification> result = findWithQuery(Notification.class, "Select * from Notification where notificationid = ?",MConstant.ZEROHOUR_TODAY +"");
        if (result.size() > 0)
        {
            hasPendingNotification = true;

        }

        return hasPendingNotification;
    }

    public static String getAllData()
    {
        // Stays an empty string when the table has no rows.
        String jsonAllNotification = "";

        List<Notification> list = Select.from(Notification.class).list();
        if (!list.isEmpty())
        {
            jsonAllNotification = new Gson().toJson(list);
        }
        return jsonAllNotification ;
    }
}
