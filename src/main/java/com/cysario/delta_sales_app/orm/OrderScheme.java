/*
 * Stores the schemes applied to orders as Sugar ORM rows, one per scheme entry, keyed by the
 * server's scheme row id (order_scheme_id) and grouped by order_id. Rows come from server JSON
 * either through the JSON constructor or in bulk through updateOrAddScheme. updateOrAddScheme
 * first clears an order's existing rows through deleteOrderScheme and then saves the new ones. The
 * static finders query by order_scheme_id or order_id, and the two check methods report whether
 * any such row exists.
 */
package com.cysario.delta_sales_app.orm;

import android.util.Log;

import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.orm.SugarRecord;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OrderScheme extends SugarRecord {

    public String scheme_id;
    public String is_amount;
    public String discount_amount;
    public String free_item;
    public String order_id;
    public String product_id;
    public String variant_id;
    public String updated_at;
    public String created_at;
    public String order_scheme_id;
    public String company_id;

    //empty constructor
    public OrderScheme() {
    }

    public OrderScheme(JsonObject object) {

        this.scheme_id = getStringVal(object, "scheme_id");
        this.is_amount = getStringVal(object, "is_amount");
        this.discount_amount = getStringVal(object, "discount_amount");
        this.free_item = getStringVal(object, "free_item");
        this.order_id = getStringVal(object, "order_id");
        this.product_id = getStringVal(object, "product_id");
        this.variant_id = getStringVal(object, "variant_id");
        this.updated_at = getStringVal(object, "updated_at");
        this.created_at = getStringVal(object, "created_at");
        // The server's "id" goes into order_scheme_id, leaving Sugar's own id to the database.
        this.order_scheme_id = getStringVal(object, "id");
        this.company_id = getStringVal(object, "company_id");
    }

    /**
     * Missing keys and JSON null both yield "", so no field set by the constructor is null.
     */
    private String getStringVal(JsonObject object, String key) {

        if (!object.has(key)) {
            return "";
        }

        JsonElement element_obj = object.get(key);
        if (!element_obj.isJsonNull()) {
            return element_obj.getAsString();
        }
        return "";
    }


    /**
     * Returns the first row whose order_scheme_id matches, or null when there is none.
     */
    public static OrderScheme findByID(String tempid) {
        List<OrderScheme> temp = new ArrayList<>();
        temp = OrderScheme.find(OrderScheme.class, "orderschemeid = ?", tempid);
        if (temp.isEmpty()) {
            return null;
        }
        return temp.get(0);
    }

    /**
     * True as soon as at least one row has this order_scheme_id.
     */
    public static Boolean checkOrderSchemeById(String orderSchemeId) {
        List<OrderScheme> temp = new ArrayList<>();
        temp = OrderScheme.find(OrderScheme.class, "orderschemeid = ?", orderSchemeId);
        if (temp.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * True when the order has at least one scheme row.
     */
    public static Boolean checkOrderSchemeByOrderId(String orderId) {
        List<OrderScheme> temp = new ArrayList<>();
        temp = OrderScheme.find(OrderScheme.class, "orderid = ?", orderId);
        if (temp.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Returns an empty list, not null, when the order has no schemes.
     */
    public static List<OrderScheme> getByOrderId(String orderId) {
        return Select.from(OrderScheme.class).where(
                Condition.prop("orderid").eq(orderId)).list();
    }

    // Replaces the stored schemes of every order that appears in the array
    public static boolean updateOrAddScheme(JsonArray array) {
        // Holds the order ids already cleared in this call, so each order's old rows are deleted
        // only once. For example, the elements A1, A2, B1 run as: delete A, save A1, save A2,
        // delete B, save B1. A second check would otherwise wipe A1 before A2 is saved.
        Set<String> tempOrderId = new HashSet<>();
        // A null or empty array touches no stored rows and still reports success.
        if (null == array || array.size() == 0) {
            return true;
        }

        for (JsonElement jsonElement : array) {
            JsonObject object = jsonElement.getAsJsonObject();
            Log.i("onMess", "Scheme ADD/UPDATE");
            String free_item = MFunction.getStringVal(object, "free_item");
            String variant_id = MFunction.getStringVal(object, "variant_id");
            String updated_at = MFunction.getStringVal(object, "updated_at");
            String scheme_id = MFunction.getStringVal(object, "scheme_id");
            String discount_amount = MFunction.getStringVal(object, "discount_amount");
            String product_id = MFunction.getStringVal(object, "product_id");
            String created_at = MFunction.getStringVal(object, "created_at");
            String order_id = MFunction.getStringVal(object, "order_id");
            String is_amount = MFunction.getStringVal(object, "is_amount");
            String order_scheme_id = MFunction.getStringVal(object, "id");

            if (!tempOrderId.contains(order_id)) {
                OrderScheme.deleteOrderScheme(order_id);
                tempOrderId.add(order_id);
            }

            // company_id is copied here too, matching rows built by the constructor.
            OrderScheme orderScheme = new OrderScheme();
            orderScheme.company_id = MFunction.getStringVal(object, "company_id");
            orderScheme.order_scheme_id = order_scheme_id;
            orderScheme.scheme_id = scheme_id;
            orderScheme.is_amount = is_amount;
            orderScheme.discount_amount = discount_amount;
            orderScheme.free_item = free_item;
            orderScheme.order_id = order_id;
            orderScheme.product_id = product_id;
            orderScheme.variant_id = variant_id;
            orderScheme.updated_at = updated_at;
            orderScheme.created_at = created_at;
            orderScheme.save();

        }
        return true;
    }

    /**
     * Deletes the matching rows one at a time and returns true even when the order had none.
     */
    public static Boolean deleteOrderScheme(String order_id) {

        List<OrderScheme> orderScheme = Select.from(OrderScheme.class).where(
                Condition.prop("orderid").eq(order_id)).list();
        for (OrderScheme scheme : orderScheme) {
            scheme.delete();
        }
        return true;
    }
}
