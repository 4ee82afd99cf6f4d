/*
 * Holds a no-order visit record that is stored with Sugar ORM and also exchanged as JSON, where
 * only @Expose fields are read or written and some use different keys. save() fills unique_id and
 * unix_timestamp before the row is written, so the lookups by unique id and by time range can rely
 * on them. The static finders query by date, client, employee, unique id, server id or time
 * window. The two getUnsinced methods pick rows whose sync_flag is false, attach their images as
 * Base64 strings, and return a JSON array, or an empty string when none match.
 */
package com.cysario.delta_sales_app.mvvm.models;

import android.text.TextUtils;

import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.orm.query.Condition;
import com.orm.query.Select;
import com.orm.util.NamingHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class NoOrderNew extends SugarRecord {
    /**
     * Sorts newest first by unix_timestamp: with timestamps 100 and 200, the 200 record comes
     * before the 100 one.
     */
    public static Comparator<NoOrderNew> comparatorDateDesc = new Comparator<NoOrderNew>() {
        @Override
        public int compare(NoOrderNew no_order1, NoOrderNew no_order2) {
            Long time1 = no_order1.unix_timestamp;
            Long time2 = no_order2.unix_timestamp;
            return time2.compareTo(time1);
        }
    };

    /**
     * Sorts oldest first, the reverse order of comparatorDateDesc.
     */
    public static Comparator<NoOrderNew> comparatorDateAsc = new Comparator<NoOrderNew>() {
        @Override
        public int compare(NoOrderNew no_order1, NoOrderNew no_order2) {
            Long time1 = no_order1.unix_timestamp;
            Long time2 = no_order2.unix_timestamp;
            return time1.compareTo(time2);
        }
    };

    @Expose
    public String employee_id;
    @Expose
    public String company_id;
    @Expose
    public String client_id;
    @Expose
    public String latitude;
    @Expose
    public String longitude;
    /**
     * Read from and written to JSON under the key name rather than client_name.
     */
    @Expose
    @SerializedName("name")
    public String client_name;
    /**
     * Uses the JSON key company_name.
     */
    @Expose
    @SerializedName("company_name")
    public String client_company_name;
    @Expose
    public String client_location;
    @Expose
    public boolean sync_flag;
    @Expose
    public String client_unique_id;
    @Expose
    public String remark;
    @Expose
    public String created_at;
    /**
     * Zero marks an unset time; save() then derives the value from created_at.
     */
    @Expose
    public long unix_timestamp;
    /**
     * Appears in JSON as id. With the Expose-only Gson used below, this is the id value that gets
     * exported.
     */
    @Expose
    @SerializedName("id")
    public long noorder_id;

    @Expose
    public String unique_id;

    @Expose
    public String date;

    @Expose
    public String datetime;

    @Expose
    public boolean from_api = false;

    @Expose
    public String image_ids;

    @Expose
    public String image_paths;

    @Ignore
    @Expose
    public String images;

    @Expose
    public String employee_name;

    public long getNoorder_id() {
        return noorder_id;
    }

    public void setNoorder_id(long noorder_id) {
        this.noorder_id = noorder_id;
    }

    /**
     * Both defaults are applied before super.save() so the row is written with them. unique_id is
     * generated only when it is null or empty. unix_timestamp is parsed from created_at in
     * yyyy-MM-dd HH:mm:ss form only while it is still zero, so an existing value is never
     * overwritten.
     */
    @Override
    public long save() {
        if (TextUtils.isEmpty(unique_id)) {
            unique_id = MFunction.getUID();
        }

        if (unix_timestamp == 0) {
            unix_timestamp = MFunction.getUnixTimestamp(created_at, "yyyy-MM-dd HH:mm:ss");
        }

        return super.save();
    }

    /**
     * Matches the date column by exact string equality, so the argument must use the same format
     * as the stored dates.
     */
    public static List<NoOrderNew> findByDate(String date) {
        return Select.from(NoOrderNew.class).where(Condition.prop("date").eq(date)).list();
    }

    /**
     * With a null or empty clientID, rows are matched on the client's unique id instead. Otherwise
     * unique_id is ignored and rows are matched on clientid alone.
     */
    public static List<NoOrderNew> findByClientID(String clientID, String unique_id) {
        if (clientID == null)
            return  find(NoOrderNew.class, "clientuniqueid = ?", unique_id);
        else if (clientID.isEmpty())
            return  find(NoOrderNew.class, "clientuniqueid = ?", unique_id);

        List<NoOrderNew> list = new ArrayList<>();
        list = find(NoOrderNew.class, "clientid = ?", clientID);

        return list;
    }

    /**
     * Chooses between client id and unique id the same way as the two-argument form, then narrows
     * the result to one employee's rows.
     */
    public static List<NoOrderNew> findByClientID(String clientID, String unique_id, String employeeID) {
        if (clientID == null) {
            String query = "SELECT * FROM NO_ORDER_NEW WHERE clientuniqueid = ? AND employeeid = ?";
            return findWithQuery(NoOrderNew.class, query, String.valueOf(unique_id), String.valueOf(employeeID));
        }
        else if (clientID.isEmpty()) {
            String query = "SELECT * FROM NO_ORDER_NEW WHERE clientuniqueid = ? AND employeeid = ?";
            return findWithQuery(NoOrderNew.class, query, String.valueOf(unique_id), String.valueOf(employeeID));
        }
        else {
            String query = "SELECT * FROM NO_ORDER_NEW WHERE clientid = ? AND employeeid = ?";
            return findWithQuery(NoOrderNew.class, query, clientID, String.valueOf(employeeID));
        }
    }

    /**
     * The table name comes from NamingHelper rather than being written out, and both values are
     * bound as parameters.
     */
    public static List<NoOrderNew> findCurrentEmployeesOrderByDate(String date, String employeeID) {
        String table = NamingHelper.toSQLName(NoOrderNew.class);
        String query = "SELECT * FROM " + table + " WHERE DATE = ? AND EMPLOYEEID = ?";
        return findWithQuery(NoOrderNew.class, query, String.valueOf(date), String.valueOf(employeeID));
    }

    public static List<NoOrderNew> findByEmployeeID(String employeeID) {
        String table = NamingHelper.toSQLName(NoOrderNew.class);
        List<NoOrderNew> noOrders = new ArrayList<>();
        String query = "SELECT * FROM " + table + " WHERE employeeid = ?";
        noOrders = findWithQuery(NoOrderNew.class, query, String.valueOf(employeeID));
        return noOrders;
    }

    public static NoOrderNew findByUniqueID(String unique_id) {
        List<NoOrderNew> noOrders = new ArrayList<>();
        noOrders = find(NoOrderNew.class, "uniqueid = ?", unique_id);
        if(noOrders.isEmpty()) {
            return null;
        } else {
            return noOrders.get(0);
        }
    }

    public static NoOrderNew findByNoOrderID(String no_order_id) {
        List<NoOrderNew> noOrders = new ArrayList<>();
        noOrders = find(NoOrderNew.class, "noorderid = ?", no_order_id);
        if(noOrders.isEmpty()) {
            return null;
        } else {
            return noOrders.get(0);
        }
    }

    public static List<NoOrderNew> findByTimestamp(long start_time, long end_time) {
        List<NoOrderNew> noOrders = new ArrayList<>();
        // Both bounds are inclusive, so start 100 and end 200 match records stamped 100 and 200.
        // The two long values are concatenated straight into the SQL as numbers.
        String query = "SELECT * FROM NO_ORDER_NEW WHERE unixtimestamp >= " + start_time + " AND unixtimestamp <= " + end_time;
        noOrders = findWithQuery(NoOrderNew.class, query);
        return noOrders;
    }

    /**
     * Selects rows not yet synced that have a company id and no client id. Each row's images field
     * is filled from image_paths as Base64 before serialization. An empty result gives an empty
     * string.
     */
    public static String getUnsincedData(boolean returnString) {
        List<NoOrderNew> noOrders = new ArrayList<>();
        noOrders = Select.from(NoOrderNew.class)
                .where(Condition.prop("syncflag").eq(0))
                .where(Condition.prop("companyid").isNotNull())
                .where(Condition.prop("clientid").isNull())
                .list();

        if (noOrders.isEmpty()) return "";

        List<NoOrderNew> exportData = new ArrayList<>();
        for (NoOrderNew temp : noOrders) {
            temp.images = MFunction.getBase64StringImages(temp.image_paths);
            exportData.add(temp);
        }

        // excludeFieldsWithoutExposeAnnotation limits the JSON to @Expose fields and writes them
        // under their SerializedName keys.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        return gson.toJson(exportData);
    }

    /**
     * Counterpart of getUnsincedData for records that do have a client id, so the two calls
     * together cover every unsynced row that has a company id.
     */
    public static String getUnsincedDataHavingClientID(boolean returnString) {
        List<NoOrderNew> noOrders = new ArrayList<>();
        noOrders = Select.from(NoOrderNew.class)
                .where(Condition.prop("syncflag").eq(0))
                .where(Condition.prop("companyid").isNotNull())
                .where(Condition.prop("clientid").isNotNull())
                .list();

        if (noOrders.isEmpty()) return "";

        List<NoOrderNew> exportData = new ArrayList<>();
        for (NoOrderNew temp : noOrders) {
            temp.images = MFunction.getBase64StringImages(temp.image_paths);
            exportData.add(temp);
        }

        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        return gson.toJson(exportData);
    }

    /**
     * A null clientId returns an empty list without running a query.
     */
    public static List<NoOrderNew> findByClientID(String clientId) {
        List<NoOrderNew> noOrders = new ArrayList<>();

        if (clientId == null) return noOrders;

        noOrders = find(NoOrderNew.class, "clientid = ?", clientId);
        return noOrders;
    }

    /**
     * Exports every row with the same Expose-only Gson, but images is not filled here. It stays as
     * loaded, which is null for rows read from the table, and Gson omits null fields by default.
     */
    public static String getAllNoOrder() {

        List<NoOrderNew> noOrders = new ArrayList<>();
        noOrders = Select.from(NoOrderNew.class).list();
        if (noOrders.isEmpty()) {
            return "";
        }
        else {
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            return gson.toJson(noOrders);
        }
    }
}
