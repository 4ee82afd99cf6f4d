/*
 * Represents an order delivery status from the server, with a title, a colour and string flags
 * about order amount, deletion, editing and dispatch, stored as a Sugar ORM row. Instances come
 * either from a JsonObject through MFunction.getStringVal or from Gson through the @SerializedName
 * mappings. The static finders query the statusid, title and isdefault columns and return the
 * first matching row or null. allowCreateDispatchWithOrderStatusId reads the dispatch flag of
 * whichever status an order points to.
 */
package com.cysario.delta_sales_app.orm;

import android.text.TextUtils;

import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

public class DeliveryStatus extends SugarRecord {
    /**
     * The server's "id" goes into status_id, separate from the id the ORM uses for the row itself.
     */
    @SerializedName("id")
    @Expose
    private String status_id;

    @Expose
    private String title;

    @Expose
    private String color;

    @Expose
    private String order_amt_flag;

    @Expose
    private String order_delete_flag;

    @Expose
    private String order_edit_flag;

    @Expose
    private String order_dispatch_flag;

    /**
     * "default" is a Java keyword, so the JSON key is mapped onto is_default instead.
     */
    @Expose
    @SerializedName("default")
    private String is_default;

    public DeliveryStatus(JsonObject jsonObject) {
        this.status_id = MFunction.getStringVal(jsonObject, "id");
        this.title = MFunction.getStringVal(jsonObject, "title");
        this.color = MFunction.getStringVal(jsonObject, "color");
        this.order_amt_flag = MFunction.getStringVal(jsonObject, "order_amt_flag");
        this.order_delete_flag = MFunction.getStringVal(jsonObject, "order_delete_flag");
        this.order_edit_flag = MFunction.getStringVal(jsonObject, "order_edit_flag");
        this.order_dispatch_flag = MFunction.getStringVal(jsonObject, "order_dispatch_flag");
        this.is_default = MFunction.getStringVal(jsonObject, "default");
    }

    /**
     * A status built this way starts as non-default ("0"), so getDefaultDeliveryStatus only finds
     * rows whose server data set default to "1".
     */
    public DeliveryStatus() {
        this.is_default = "0";
    }

    /**
     * Flags are compared as strings: the query looks for isdefault equal to "1". If several
     * statuses are marked default, the first row returned wins, and null means none is.
     */
    public static DeliveryStatus getDefaultDeliveryStatus() {
        String whereParam[] = {"1"};
        List<DeliveryStatus> deliveryStatusList;
        deliveryStatusList = find(DeliveryStatus.class, "isdefault = ?", whereParam);
        if (deliveryStatusList.size() > 0) {
            return deliveryStatusList.get(0);
        } else {
            return null;
        }
    }

    public String getStatus_id() {
        return status_id;
    }

    public void setStatus_id(String status_id) {
        this.status_id = status_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getOrder_amt_flag() {
        return order_amt_flag;
    }

    public void setOrder_amt_flag(String order_amt_flag) {
        this.order_amt_flag = order_amt_flag;
    }

    public String getOrder_delete_flag() {
        return order_delete_flag;
    }

    public void setOrder_delete_flag(String order_delete_flag) {
        this.order_delete_flag = order_delete_flag;
    }

    public String getOrder_edit_flag() {
        return order_edit_flag;
    }

    public void setOrder_edit_flag(String order_edit_flag) {
        this.order_edit_flag = order_edit_flag;
    }

    public String getOrder_dispatch_flag() {
        return order_dispatch_flag;
    }

    public void setOrder_dispatch_flag(String order_dispatch_flag) {
        this.order_dispatch_flag = order_dispatch_flag;
    }


    /**
     * A null or empty id returns null without running a query.
     */
    public static DeliveryStatus findByStatusId(String statusID) {
        if (TextUtils.isEmpty(statusID)) {
            return null;
        }
        List<DeliveryStatus> deliveryStatusList = new ArrayList<>();
        deliveryStatusList = find(DeliveryStatus.class, "statusid = ?", statusID);
        if (deliveryStatusList.isEmpty()) {
            return null;
        } else {
            return deliveryStatusList.get(0);
        }
    }

    /**
     * Matches the stored title exactly through SQL equality; with duplicates, the first row is
     * returned.
     */
    public static DeliveryStatus findByName(String name) {
        List<DeliveryStatus> deliveryStatusList = new ArrayList<>();
        deliveryStatusList = find(DeliveryStatus.class, "title = ?", name);
        if (deliveryStatusList.isEmpty()) {
            return null;
        } else {
            return deliveryStatusList.get(0);
        }
    }

    /**
     * True only when a status with this id exists and its order_dispatch_flag is exactly "1". An
     * unknown id, a null flag or any other value such as "0" or "" gives false.
     */
    public static boolean allowCreateDispatchWithOrderStatusId(String statusId) {
        List<DeliveryStatus> deliveryStatusList = find(DeliveryStatus.class, "statusid = ?", statusId);
        if(deliveryStatusList.size() > 0) {
            return TextUtils.equals("1", deliveryStatusList.get(0).order_dispatch_flag);
        }
        return false;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }
}
