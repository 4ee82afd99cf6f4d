/*
 * Holds one client sales order with its totals, delivery, transport and location details, filled
 * either by Gson or by the JsonObject constructor. The constructor reads every value as a string
 * through MFunction.getStringVal, except order_id, which is parsed to a Long, and unix_timestamp,
 * which is derived from created_at. Three fields are never read by the constructor and keep their
 * initial values: order_to_position, delivery_status_update and inventory_delivery_status. Objects
 * built from JSON get sync_flag true.
 */
package com.cysario.delta_sales_app.orm;

import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.dsl.Ignore;

public class ClientNewOrderList {
    @Expose
    public int order_to_position;
    @Expose
    public String created_at;
    @Expose
    public String unique_id;
    @Expose
    public String client_id;
    @Expose
    public String employee_id;
    @Expose
    public String employee_name;
    @Expose
    @SerializedName("company_name")
    public String client_company_name;
    @Expose
    @SerializedName("id")
    public Long order_id;
    @Expose
    public String order_no;
    /**
     * Maps the server key "sub_total", and the JSON constructor reads that same key, so both fill
     * paths agree; tax likewise comes from "tax_amount".
     */
    @Expose
    @SerializedName("sub_total")
    public String tot_amount;
    @Expose
    @SerializedName("tax_amount")
    public String tax;
    @Expose
    public String taxes;
    @Expose
    public String discount;
    @Expose
    public String discount_type;
    @Expose
    public String grand_total;
    @Expose
    public String order_note;
    @Expose
    public String orderproducts;
    @Expose
    public String delivery_status;
    @Expose
    public String delivery_status_id;
    @Expose
    public String delivery_status_color;
    @Expose
    public String delivery_date;
    @Expose
    public String delivery_note;
    @Expose
    public String delivery_place;
    @Expose
    public long unix_timestamp;
    @Expose
    public String order_date;
    @Expose
    public String transport_name;
    @Expose
    public String transport_number;
    @Expose
    public String billty_number;
    @Expose
    public String product_level_tax_flag;
    @Expose
    public String product_level_discount_flag;
    @Expose
    public String latitude;
    @Expose
    public String longitude;
    @Expose
    public String order_to;
    @Ignore
    public boolean delivery_status_update = false;
    @SerializedName("inventorydeliverystatus")
    public String inventory_delivery_status = "Pending";
    @Expose
    public boolean sync_flag;
    /**
     * Initialised to an empty string, but the JSON constructor overwrites it with whatever
     * MFunction.getStringVal returns for "warehouse_id".
     */
    @Expose
    public String warehouse_id = "";

    public ClientNewOrderList(){

    }
    public ClientNewOrderList(JsonObject jsonObject){

        // created_at must be assigned before the unix_timestamp line below, which parses this
        // field rather than re-reading the JSON.
        this.created_at = MFunction.getStringVal(jsonObject,"created_at");
        this.unique_id = MFunction.getStringVal(jsonObject,"unique_id");
        this.client_id = MFunction.getStringVal(jsonObject,"client_id");
        this.employee_id = MFunction.getStringVal(jsonObject,"employee_id");
        this.employee_name = MFunction.getStringVal(jsonObject,"employee_name");
        this.client_company_name = MFunction.getStringVal(jsonObject,"company_name");
        // Long.parseLong throws NumberFormatException when the "id" value is null or not a decimal
        // integer string, so a record without a numeric id fails construction.
        this.order_id = Long.parseLong(MFunction.getStringVal(jsonObject,"id"));
        this.order_no = MFunction.getStringVal(jsonObject,"order_no");
        this.tot_amount = MFunction.getStringVal(jsonObject,"sub_total");
        this.tax = MFunction.getStringVal(jsonObject,"tax_amount");
        this.taxes = MFunction.getStringVal(jsonObject,"taxes");
        this.discount = MFunction.getStringVal(jsonObject,"discount");
        this.discount_type = MFunction.getStringVal(jsonObject, "discount_type");
        this.grand_total = MFunction.getStringVal(jsonObject,"grand_total");
        this.order_note = MFunction.getStringVal(jsonObject,"order_note");
        this.orderproducts = MFunction.getStringVal(jsonObject,"orderproducts");
        this.delivery_status = MFunction.getStringVal(jsonObject,"delivery_status");
        this.delivery_status_id = MFunction.getStringVal(jsonObject,"delivery_status_id");
        this.delivery_status_color = MFunction.getStringVal(jsonObject,"delivery_status_color");
        this.delivery_date = MFunction.getStringVal(jsonObject,"delivery_date");
        this.delivery_note = MFunction.getStringVal(jsonObject,"delivery_note");
        this.delivery_place = MFunction.getStringVal(jsonObject,"delivery_place");
        // Parsed with the full "yyyy-MM-dd HH:mm:ss" pattern and not wrapped in a try, so any
        // exception from the conversion propagates out of the constructor.
        unix_timestamp = MFunction.getUnixTimestamp(created_at,"yyyy-MM-dd HH:mm:ss");

        this.order_date = MFunction.getStringVal(jsonObject,"order_date");
        this.transport_name = MFunction.getStringVal(jsonObject,"transport_name");
        this.transport_number = MFunction.getStringVal(jsonObject,"transport_number");
        this.billty_number = MFunction.getStringVal(jsonObject,"billty_number");
        this.product_level_tax_flag = MFunction.getStringVal(jsonObject,"product_level_tax_flag");
        this.product_level_discount_flag = MFunction.getStringVal(jsonObject,"product_level_discount_flag");
        this.latitude = MFunction.getStringVal(jsonObject,"latitude");
        this.longitude = MFunction.getStringVal(jsonObject,"longitude");
        this.order_to = MFunction.getStringVal(jsonObject,"order_to");
        this.warehouse_id = MFunction.getStringVal(jsonObject,"warehouse_id");
        this.sync_flag = true;
    }
}
