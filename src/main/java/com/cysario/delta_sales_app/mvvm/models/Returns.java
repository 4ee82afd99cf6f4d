/*
 * Stores return headers as Sugar ORM rows, built from server data through either a JSONObject or a
 * Gson JsonObject. Rows are found again by unique id, server id, client or order number. Each
 * constructor gives the row a new local unique_id and sets sync_flag true, while rows with a
 * stored 0 flag are serialized by getUnsincedData. Dates arrive as strings and are mirrored into
 * unix fields, and save repeats that conversion so edited strings keep the two in step. The
 * returned products are held as the single string rproducts.
 */
package com.cysario.delta_sales_app.mvvm.models;

import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Returns extends SugarRecord {

    @Expose
    @SerializedName("id")
    public String returns_id;

    @Expose
    public String unique_id;

    @Expose
    public String client_id;

    @Expose
    public String company_id;

    @Expose
    public String employee_id;

    @Expose
    public String order_no;

    @Expose
    public String return_no;

    @Expose
    public String return_date;

    @Expose
    public long return_date_unix;

    @Expose
    public String created_at;

    public long created_at_unix;

    @Expose
    public String updated_at;

    public long updated_at_unix;

    /**
     * Serialized under "company_name", the same key the constructors read it from.
     */
    @Expose
    @SerializedName("company_name")
    public String party_name;

    @Expose
    public Boolean sync_flag;

    @Expose
    public String superior;

    @Expose
    public String total_return_value;


    @Expose
    public String rproducts;

    /**
     * Prints only the ids and the creation time, so two rows that differ only in other fields
     * print alike.
     */
    @Override
    public String toString() {
        return "{" +
                "unique_id='" + unique_id + '\'' +
                ", client_id='" + client_id + '\'' +
                ", company_id='" + company_id + '\'' +
                ", employee_id='" + employee_id + '\'' +
                ", created_at='" + created_at + '\'' +
                ", created_at_unix='" + created_at_unix + '\'' +
                "} ";
    }

    public static String getUnsincedData(boolean returnString) {

        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        List<Returns> list = Select.from(Returns.class).where(Condition.prop("syncflag").eq(Integer.valueOf(0))).list();
        if (list.isEmpty()) return "";
        return gson.toJson(list);
    }

    public Returns() {
    }

    /**
     * The unix fields are recomputed from the strings on every save. They parse the "yyyy-MM-dd
     * HH:mm:ss" pattern, except return_date_unix, which is taken from return_date with
     * "yyyy-MM-dd" as in the constructors.
     */
    @Override
    public long save() {
        this.created_at_unix = MFunction.getUnixTimestamp(this.created_at, "yyyy-MM-dd HH:mm:ss");
        this.return_date_unix = MFunction.getUnixTimestamp(this.return_date, "yyyy-MM-dd");
        this.updated_at_unix = MFunction.getUnixTimestamp(this.updated_at, "yyyy-MM-dd HH:mm:ss");
        return super.save();
    }


    /**
     * The server id goes to returns_id while unique_id is always a fresh UID. Building twice from
     * the same JSON therefore gives two different unique ids, and only returns_id ties them
     * together. Any exception is printed and leaves the later fields unset.
     */
    public Returns(JSONObject obj) {
        try {
            String created = MFunction.getStringVal(obj, "created_at");
            String updated = MFunction.getStringVal(obj, "updated_at");

            this.unique_id = MFunction.getUID();
            this.returns_id = MFunction.getStringVal(obj, "id");
            this.order_no = MFunction.getStringVal(obj, "order_no");
            this.return_no = MFunction.getStringVal(obj, "return_no");
            this.company_id = MFunction.getStringVal(obj, "company_id");
            this.employee_id = MFunction.getStringVal(obj, "employee_id");
            this.created_at = created;
            this.updated_at = updated;
            this.client_id = MFunction.getStringVal(obj, "client_id");
            this.party_name = MFunction.getStringVal(obj, "company_name");

            // These are the same conversions that save performs, so a freshly built row already
            // has its unix fields before it is saved.
            this.created_at_unix = MFunction.getUnixTimestamp(created, "yyyy-MM-dd HH:mm:ss");
            this.updated_at_unix = MFunction.getUnixTimestamp(updated, "yyyy-MM-dd HH:mm:ss");
            this.return_date = MFunction.getStringVal(obj, "return_date");
            this.return_date_unix = MFunction.getUnixTimestamp(this.return_date, "yyyy-MM-dd");
            this.sync_flag = true;
            this.superior = MFunction.getStringVal(obj, "superior");
            this.total_return_value = MFunction.getStringVal(obj, "total_return_value");
            this.rproducts = MFunction.getStringVal(obj, "rproducts");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same mapping as the JSONObject constructor, but nothing is caught here.
     */
    public Returns(JsonObject nodeRaw) {

        String created = MFunction.getStringVal(nodeRaw, "created_at");
        String updated = MFunction.getStringVal(nodeRaw, "updated_at");

        this.unique_id = MFunction.getUID();
        this.returns_id = MFunction.getStringVal(nodeRaw, "id");
        this.order_no = MFunction.getStringVal(nodeRaw, "order_no");
        this.return_no = MFunction.getStringVal(nodeRaw, "return_no");
        this.company_id = MFunction.getStringVal(nodeRaw, "company_id");
        this.employee_id = MFunction.getStringVal(nodeRaw, "employee_id");
        this.created_at = created;
        this.updated_at = updated;
        this.client_id = MFunction.getStringVal(nodeRaw, "client_id");
        this.party_name = MFunction.getStringVal(nodeRaw, "company_name");

        this.created_at_unix = MFunction.getUnixTimestamp(created, "yyyy-MM-dd HH:mm:ss");
        this.updated_at_unix = MFunction.getUnixTimestamp(updated, "yyyy-MM-dd HH:mm:ss");
        this.return_date = MFunction.getStringVal(nodeRaw, "return_date");
        this.return_date_unix = MFunction.getUnixTimestamp(this.return_date, "yyyy-MM-dd");
        this.sync_flag = true;
        this.superior = MFunction.getStringVal(nodeRaw, "superior");
        this.total_return_value = MFunction.getStringVal(nodeRaw, "total_return_value");
        this.rproducts = MFunction.getStringVal(nodeRaw, "rproducts");
    }


    /**
     * Delegates to the JSONObject constructor, so the result is unsaved and carries a fresh
     * unique_id.
     */
    public static Returns getNewReturnJSONObject(JSONObject obj, Gson gson) {
        return new Returns(obj);
    }

    /**
     * Returns true when no row has this returns_id and false once one is stored. A true result
     * therefore means the record is not yet present locally.
     */
    public static boolean checkDataAvailable(String rId) {
        List<Returns> returns = Returns.find(Returns.class, "returnsid = ?", rId);
        return returns.size() == 0;
    }

    /**
     * Looks up by the locally generated unique_id and returns the first match, or null.
     */
    public static Returns findByUniqueID(String unique_id) {
        List<Returns> returns = new ArrayList<>();
        returns = find(Returns.class, "uniqueid = ?", unique_id);
        if (returns.isEmpty()) return null;
        return returns.get(0);
    }

    /**
     * Looks up by the server id held in returns_id and returns the first match, or null.
     */
    public static Returns findByReturnsID(String stockid) {
        List<Returns> returns = new ArrayList<>();
        returns = find(Returns.class, "returnsid = ?", stockid);
        if (returns.isEmpty()) return null;
        return returns.get(0);
    }

    /**
     * Returns every stored return for the client, which may be an empty list.
     */
    public static List<Returns> findByClientID(String clientid) {
        List<Returns> returns = new ArrayList<>();
        returns = find(Returns.class, "clientid = ?", clientid);
        return returns;
    }

    /**
     * Counts the rows whose orderno equals orderNo. For example, two returns made against one
     * order give 2, and an order with no returns gives 0.
     */
    public static long getReturnsCountOfOrderNo(String orderNo) {

        long count = count(Returns.class, "orderno = ?", new String[]{orderNo});
        return count;
    }


    public static String getAllReturns() {
        List<Returns> list = Select.from(Returns.class).list();
        if (list.isEmpty()) return "";
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(list);
    }

}
