/*
 * Stores one company's account figures as a Sugar ORM record, filled from a JSON object. Every
 * amount is kept as the string that MFunction.getStringVal returns, so any arithmetic has to parse
 * it first.
 */
package com.cysario.delta_sales_app.orm;

import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.JsonObject;
import com.orm.SugarRecord;

public class Accounting extends SugarRecord {

    public String company_id;
    public String company_name;
    public String credit_limit;
    public String opening_balance;
    public String outstanding;
    public String collection_amount;
    public String order_amount;
    public String unused_credit;
    public String overdue_amount;
    public boolean sync_flag;

    public Accounting(JsonObject jsonObject) {
        this.company_id = MFunction.getStringVal(jsonObject, "company_id");
        this.company_name = MFunction.getStringVal(jsonObject, "company_name");
        this.credit_limit = MFunction.getStringVal(jsonObject, "credit_limit");
        this.opening_balance = MFunction.getStringVal(jsonObject, "opening_balance");
        this.outstanding = MFunction.getStringVal(jsonObject, "outstanding");
        this.collection_amount = MFunction.getStringVal(jsonObject, "collection_amount");
        this.order_amount = MFunction.getStringVal(jsonObject, "order_amount");
        this.unused_credit = MFunction.getStringVal(jsonObject, "unused_credit");
        this.overdue_amount = MFunction.getStringVal(jsonObject, "overdue_amount");
        // Records made from JSON are marked as synced, so queries for syncflag 0 will not pick
        // them up.
        this.sync_flag = true;
    }
}
