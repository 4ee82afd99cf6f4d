/*
 * Holds one client expense record, filled in either of two ways. Gson can fill it directly, since
 * each field's @SerializedName matches a key in the server JSON, or the JsonObject constructor can
 * read the same keys by hand through MFunction.getStringVal. Both paths rename "id" to expense_id,
 * "expense_amount" to amount and "approved_rejected_by_name" to approved_by. The hand-written
 * constructor derives unix_created_at from created_at, while Gson reads that field from its own
 * "unix_created_at" key.
 */
package com.cysario.delta_sales_app.orm;

import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClientExpenseList {
    @Expose
    @SerializedName("image_ids")
    public String image_ids;
    @Expose
    @SerializedName("id")
    public String expense_id;
    @Expose
    @SerializedName("unique_id")
    public String unique_id;
    @Expose
    @SerializedName("expense_type_id")
    public String expense_type_id;
    @Expose
    @SerializedName("expense_date")
    public String expense_date;
    @Expose
    @SerializedName("client_id")
    public String client_id;
    @Expose
    @SerializedName("company_name")
    public String company_name;
    @Expose
    @SerializedName("employee_id")
    public String employee_id;
    @Expose
    @SerializedName("employee_name")
    public String employee_name;
    @Expose
    @SerializedName("expense_amount")
    public String amount;
    @Expose
    @SerializedName("description")
    public String description;
    @Expose
    @SerializedName("images")
    public String images;
    @Expose
    @SerializedName("image_paths")
    public String image_paths;
    @Expose
    @SerializedName("status")
    public String status;
    @Expose
    @SerializedName("remark")
    public String remark;
    @Expose
    @SerializedName("approved_rejected_by_name")
    public String approved_by;
    @Expose
    @SerializedName("created_at")
    public String created_at;
    @Expose
    @SerializedName("unix_created_at")
    public long unix_created_at;

    public ClientExpenseList(){

    }
    public ClientExpenseList(JsonObject obj){

        // created_at is held in a local so that the same string is both stored and parsed into
        // unix_created_at below.
        String createdAt = MFunction.getStringVal(obj,"created_at");

        this.image_ids = MFunction.getStringVal(obj,"image_ids");
        this.expense_id = MFunction.getStringVal(obj,"id");
        this.unique_id = MFunction.getStringVal(obj,"unique_id");
        this.expense_type_id = MFunction.getStringVal(obj,"expense_type_id");
        this.expense_date = MFunction.getStringVal(obj,"expense_date");
        this.client_id = MFunction.getStringVal(obj,"client_id");
        this.company_name = MFunction.getStringVal(obj,"company_name");
        this.employee_id = MFunction.getStringVal(obj,"employee_id");
        this.employee_name = MFunction.getStringVal(obj,"employee_name");
        this.amount = MFunction.getStringVal(obj,"expense_amount");
        this.description = MFunction.getStringVal(obj,"description");
        this.images = MFunction.getStringVal(obj,"images");
        this.image_paths = MFunction.getStringVal(obj,"image_paths");
        this.status = MFunction.getStringVal(obj,"status");
        this.remark = MFunction.getStringVal(obj,"remark");
        this.approved_by = MFunction.getStringVal(obj,"approved_rejected_by_name");
        this.created_at = createdAt;

        // Only a date is expected here, parsed with the "yyyy-MM-dd" pattern; any exception from
        // the conversion is swallowed, leaving unix_created_at at 0 rather than failing the whole
        // record.
        try {
            this.unix_created_at = MFunction.getUnixTimestamp(createdAt,"yyyy-MM-dd");
        }catch (Exception ignored){}

    }
}
