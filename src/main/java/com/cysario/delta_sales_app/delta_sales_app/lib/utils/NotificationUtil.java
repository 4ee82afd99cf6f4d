/*
 * Turns incoming notification data into a stored Notification row and a system notification whose
 * tap opens a matching screen. sendNotificationOfFire parses a JSON payload, saves it, then builds
 * the intent. sentNotification instead reloads the newest saved row for an action id. Both send
 * order notifications to the order-detail screen, with the order serialized into a bundle, or to
 * the order list when the action is a delete. Any other data type goes to MainActivity. Both share
 * one static Context taken from MyApp.
 */
package com.cysario.delta_sales_app.delta_sales_app.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.orders.ActivityOrderDetailNew;
import com.cysario.delta_sales_app.delta_sales_app.start_activity.MainActivity;
import com.cysario.delta_sales_app.mvvm.models.OrderNew;
import com.cysario.delta_sales_app.mvvm.view.activities.ActivityOrderListNew;
import com.cysario.delta_sales_app.orm.Notification;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

public class NotificationUtil {

    private static String TAG = NotificationUtil.class.getSimpleName();
    /**
     * Read once when the class loads, so every intent built here uses whatever MyApp.getContext()
     * returned at that moment.
     */
    private static Context context = MyApp.getContext();

    public static void sendNotificationOfFire(String actionJson, String type,
                                              String action, String data) {

        // An empty or null payload is dropped before any parsing, so nothing is saved or shown.
        if(TextUtils.isEmpty(actionJson)) return;

        // The payload must be a JSON object; getAsJsonObject throws for an array or a primitive.
        JsonObject jsonObject = new JsonParser().parse(actionJson).getAsJsonObject();

        Notification notification = new Notification();
        String dataType = MFunction.getStringVal(jsonObject, "data_type");
        // The payload's action_id is used as the data id, both for the stored row and to look up
        // the order.
        String dataId = MFunction.getStringVal(jsonObject,"action_id");

        notification.company_id = MFunction.getStringVal(jsonObject, "company_id");
        notification.notification_id = MFunction.getStringVal(jsonObject, "notification_id");
        notification.data_type = dataType;
        notification.data = MFunction.getStringVal(jsonObject, "data");
        notification.action_id = dataId;
        notification.title = MFunction.getStringVal(jsonObject, "title");
        // HTML in the description is stripped before storing, so the shown text is plain.
        notification.description = MFunction.stripHtml(MFunction.getStringVal(jsonObject,"description")).toString();
        notification.created_at = MFunction.getCurrentDateTime();
        notification.status = 1;
        // The payload value is multiplied by 1000, so a value of "5" is stored as 5000. A
        // non-numeric value makes parseLong throw before anything is saved.
        notification.unix_timestamp = Long.parseLong(MFunction.getStringVal(jsonObject, "unix_timestamp")) * 1000;

        // The row is saved before the intent is chosen, so it is stored even when no push
        // notification is shown.
        notification.save();

        Intent i = new Intent();
        switch (dataType) {
            case "order":
                OrderNew orderNew = OrderNew.findByOrderID(dataId);
                // A deleted order has no detail to show, so the tap opens the order list instead.
                if(action.equalsIgnoreCase("delete")) {
                    i = new Intent(context, ActivityOrderListNew.class);
                } else {
                    i = new Intent(context, ActivityOrderDetailNew.class);
                    // Only fields marked with @Expose go into the JSON passed to the detail
                    // screen.
                    final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                    final String orderJson = gson.toJson(orderNew);
                    Bundle b = new Bundle();
                    b.putString("order", orderJson);
                    b.putBoolean("fromNotification", true);
                    // The bundle carries the order as JSON, a fromNotification flag and the raw id
                    // under "ordersaved".
                    b.putString("ordersaved", dataId);
                    i.putExtra("bundle", b);
                }
                break;
            default:
                i = new Intent(context, MainActivity.class);
                break;
        }
        // Status-update actions are still saved but show no push notification.
        if (!action.equalsIgnoreCase("update_status")) {
            MFunction.createPushNotification(i, notification);
        }

    }

    /**
     * Unlike sendNotificationOfFire, this parses no payload and saves nothing. It reuses a row
     * stored earlier for dataId and only shows it again with a freshly built intent.
     */
    public static void sentNotification(String dataType, String statusReason, String dataId) {

        // Rows are matched on the ACTIONID column and sorted by ID, highest first, so index 0 is
        // the newest.
        List<Notification> notificationList = Notification.findWithQuery(Notification.class,
                "SELECT * FROM Notification WHERE ACTIONID = ? ORDER BY ID DESC", dataId);

        // With no stored row for this id, nothing is shown.
        if(notificationList.size() == 0 ) return;
        // Display most updated notification.
        Notification notification = notificationList.get(0);
        Intent i;
        switch (dataType) {
            case "order":
                OrderNew orderNew = OrderNew.findByOrderID(dataId);
                // Here the delete check is made on statusReason rather than on an action argument.
                if(statusReason.equalsIgnoreCase("delete")) {
                    i = new Intent(context, ActivityOrderListNew.class);
                } else {
                    i = new Intent(context, ActivityOrderDetailNew.class);
                    final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                    final String orderJson = gson.toJson(orderNew);
                    Bundle b = new Bundle();
                    b.putString("order", orderJson);
                    b.putBoolean("fromNotification", true);
                    b.putString("ordersaved", dataId);
                    i.putExtra("bundle", b);
                }
                break;
            default:
                i = new Intent(context, MainActivity.class);
                break;
        }
        // Rows titled "Order Status Updated" (any case) are skipped, much as update_status actions
        // are in sendNotificationOfFire.
        if (!notification.title.equalsIgnoreCase("Order Status Updated")) {
            MFunction.createPushNotification(i, notification);
        }


    }

}
