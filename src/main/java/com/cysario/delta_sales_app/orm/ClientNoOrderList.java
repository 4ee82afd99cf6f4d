/*
 * Holds one client no-order report with its date, remark and attached images, built either by Gson
 * or by the JsonObject constructor. The constructor reads each key through MFunction.getStringVal
 * and marks the result with sync_flag true.
 */
package com.cysario.delta_sales_app.orm;

import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.dsl.Ignore;

public class ClientNoOrderList {

    @Expose
    public String unique_id;
    @Expose
    public String client_id;
    @Expose
    @SerializedName("company_name")
    public String client_company_name;
    @Expose
    public String employee_id;
    @Expose
    public String employee_name;

    @Expose
    public String date;
    @Expose
    public String remark;
    @Expose
    public String image_ids;
    @Expose @Ignore
    public String images;
    @Expose
    public String image_paths;
    @Expose @SerializedName("id")
    public long noorder_id;
    /**
     * The JSON constructor does not set this, so it stays 0 there.
     */
    @Expose
    public long unix_timestamp;
    @Expose
    public boolean sync_flag;


    public ClientNoOrderList(){

    }
    public ClientNoOrderList(JsonObject jsonObject){
        // Parsed first: a null or non-numeric "id" makes Long.parseLong throw before any other
        // field is read.
        this.noorder_id = Long.parseLong(MFunction.getStringVal(jsonObject, "id"));
        this.unique_id = MFunction.getStringVal(jsonObject,"unique_id");
        this.client_id = MFunction.getStringVal(jsonObject,"client_id");
        this.client_company_name = MFunction.getStringVal(jsonObject,"company_name");
        this.employee_id = MFunction.getStringVal(jsonObject,"employee_id");
        this.employee_name = MFunction.getStringVal(jsonObject,"employee_name");

        this.date = MFunction.getStringVal(jsonObject,"date");

        this.remark = MFunction.getStringVal(jsonObject,"remark");
        this.image_ids = MFunction.getStringVal(jsonObject,"image_ids");
        this.images = MFunction.getStringVal(jsonObject,"images");
        this.image_paths = MFunction.getStringVal(jsonObject,"image_paths");
        this.sync_flag = true;
    }

}
