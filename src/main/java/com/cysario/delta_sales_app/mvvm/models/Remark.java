/*
 * Stores a remark together with one of its detail entries as a single Sugar ORM row, filled either
 * from a server JsonObject or by local code. Rows whose sync flag is stored as 0 are collected by
 * getUnsincedData and serialized with only the @Expose fields. Rows built from server JSON start
 * with the flag set to true, so once saved they are not matched by that query. Lookups find a row
 * by its unique id, its detail unique id or its server detail id. save makes sure a detail unique
 * id exists before writing.
 */
package com.cysario.delta_sales_app.mvvm.models;

import android.text.TextUtils;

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
import java.util.Comparator;
import java.util.List;

public class Remark extends SugarRecord {

    @Expose
    public String unique_id;

    @Expose
    public String employee_id;

    @Expose
    public String company_id;

    @Expose
    public String remarks;

    @Expose
    public String remark_date;

    /**
     * The JsonObject constructor does not set either unix field, so both stay 0 unless other code
     * assigns them.
     */
    @Expose
    public long remark_date_unix;

    @Expose
    public String remark_datetime;

    @Expose
    public long remark_datetime_unix;

    @Expose
    public String created_at;

    @Expose
    public String updated_at;

    @Expose
    public String deleted_at;

    @Expose
    @SerializedName("remark_detail_id")
    public String remark_detail_id;

    @Expose
    public String remark_details;

    @Expose
    public String detail_created_at;

    @Expose
    public String detail_updated_at;

    @Expose
    public String detail_unique_id;


    @Expose
    public Boolean sync_flag;


    /**
     * Picks rows whose syncflag column equals 0, that is, rows saved with sync_flag false. An
     * empty string, not "[]", means there is nothing to send.
     */
    public static String getUnsincedData(boolean returnString) {

        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        List<Remark> list = Select.from(Remark.class).where(Condition.prop("syncflag").eq(Integer.valueOf(0))).list();
        if (list.isEmpty()) return "";
        return gson.toJson(list);
    }

    public Remark() {
    }

    /**
     * A missing unique_id or detail_unique_id is replaced by a fresh UID, and the server's "id"
     * becomes remark_detail_id. Any exception is printed and leaves the fields after it unset,
     * including sync_flag, so the object may be only partly filled.
     */
    public Remark(JsonObject nodeRaw) {
        try {
            String unique_id = MFunction.getStringVal(nodeRaw, "unique_id");
            String detailed_unique_id = MFunction.getStringVal(nodeRaw, "detail_unique_id");
            this.unique_id = TextUtils.isEmpty(unique_id) ? MFunction.getUID() : unique_id;
            this.company_id = MFunction.getStringVal(nodeRaw, "company_id");
            this.employee_id = MFunction.getStringVal(nodeRaw, "employee_id");
            this.remarks = MFunction.getStringVal(nodeRaw, "remarks");
            this.remark_date = MFunction.getStringVal(nodeRaw, "remark_date");
            this.remark_datetime = MFunction.getStringVal(nodeRaw, "remark_datetime");
            this.created_at = MFunction.getStringVal(nodeRaw, "created_at");
            this.updated_at = MFunction.getStringVal(nodeRaw, "updated_at");
            this.deleted_at = MFunction.getStringVal(nodeRaw, "deleted_at");
            this.remark_detail_id = MFunction.getStringVal(nodeRaw, "id");
            this.remark_details = MFunction.getStringVal(nodeRaw, "remark_details");
            this.detail_created_at = MFunction.getStringVal(nodeRaw, "detail_created_at");
            this.detail_updated_at = MFunction.getStringVal(nodeRaw, "detail_updated_at");
            this.detail_unique_id = TextUtils.isEmpty(detailed_unique_id) ? MFunction.getUID() : detailed_unique_id;
            this.sync_flag = true;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static Remark findByUniqueID(String unique_id) {
        List<Remark> remarkList = new ArrayList<>();
        remarkList = find(Remark.class, "uniqueid = ?", unique_id);
        if (remarkList.isEmpty()) return null;
        return remarkList.get(0);
    }

    public static Remark findByDetailedUniqueID(String unique_id) {
        List<Remark> remarkList = new ArrayList<>();
        remarkList = find(Remark.class, "detailuniqueid = ?", unique_id);
        if (remarkList.isEmpty()) return null;
        return remarkList.get(0);
    }

    public static Remark findByRemarkDetailedID(String remarkdetailid) {
        List<Remark> remarkList = new ArrayList<>();
        remarkList = find(Remark.class, "remarkdetailid = ?", remarkdetailid);
        if (remarkList.isEmpty()) return null;
        return remarkList.get(0);
    }

    /**
     * Covers rows built with the no-arg constructor, which never sets detail_unique_id; an
     * existing value is kept as it is.
     */
    @Override
    public long save() {
        if (detail_unique_id == null || detail_unique_id.isEmpty())
            detail_unique_id = MFunction.getUID();

        return super.save();
    }

    /**
     * Parses detail_created_at with MFunction.getUnixTimestamp and compares the second value
     * against the first. For times 100 and 200 the result is positive, so the 200 entry sorts
     * first.
     */
    public static Comparator<Remark> comparatorDateDesc = new Comparator<Remark>() {
        @Override
        public int compare(Remark c1, Remark c2) {
            // newest first
            Long date1 = MFunction.getUnixTimestamp(c1.detail_created_at);
            Long date2 = MFunction.getUnixTimestamp(c2.detail_created_at);

            return date2.compareTo(date1);
        }
    };

    public static String getAllData() {
        List<Remark> list = Select.from(Remark.class).list();
        if (list.isEmpty()) return "";
        Gson gson = new Gson();
        String json = gson.toJson(list);
        return json;
    }

}
