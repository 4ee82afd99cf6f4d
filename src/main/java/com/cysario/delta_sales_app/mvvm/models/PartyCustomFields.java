/*
 * Holds one custom field definition for parties as a Sugar ORM row that Gson can also fill. The
 * field id is read from the JSON key "id" and the add flag from "add". Two static lookups read the
 * local table: one returns every row whose status is the text "1", the other returns the row for a
 * given field id. Every field is a String, so status and flag values are compared as text, not as
 * numbers.
 */
package com.cysario.delta_sales_app.mvvm.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.util.NamingHelper;

import java.util.List;

public class PartyCustomFields extends SugarRecord {

    /**
     * Gson fills this from the JSON "id" key; it is the remote field id, separate from the row id
     * that SugarRecord keeps.
     */
    @SerializedName("id")
    @Expose
    private String field_id;

    @Expose
    private String type;

    @Expose
    private String title;

    @Expose
    private String slug;

    @Expose
    private String options;

    @Expose
    private String status;

    @SerializedName("add")
    @Expose
    private String add_flag;

    @Expose
    private String details;


    public PartyCustomFields() {
    }

    public PartyCustomFields(String field_id, String type, String title, String slug, String options, String status, String add_flag, String details) {
        this.field_id = field_id;
        this.type = type;
        this.title = title;
        this.slug = slug;
        this.options = options;
        this.status = status;
        this.add_flag = add_flag;
        this.details = details;
    }

    /**
     * Status is matched against the text "1", so a row saved with a status such as "Active" is not
     * returned. The column name comes from the Sugar naming helper rather than a written string.
     */
    public static List<PartyCustomFields> listAllActiveFields() {
        return find(PartyCustomFields.class, NamingHelper.toSQLNameDefault("status") + " = ?", "1");
    }


    public String getField_id() {
        return field_id;
    }

    public void setField_id(String field_id) {
        this.field_id = field_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public String getAdd_flag() {
        return add_flag;
    }

    public void setAdd_flag(String add_flag) {
        this.add_flag = add_flag;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The argument is compared with the field_id column. If several rows share that id, only the
     * first row the query yields is returned, and null when none match.
     */
    public static PartyCustomFields findByFieldID(String admin_emp_id) {
        List<PartyCustomFields> tempList = find(PartyCustomFields.class, NamingHelper.toSQLNameDefault("field_id") + " = ?", admin_emp_id);

        if (tempList.isEmpty()) return null;
        return tempList.get(0);
    }
}
