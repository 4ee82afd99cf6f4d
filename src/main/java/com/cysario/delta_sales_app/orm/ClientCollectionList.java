/*
 * Holds one client payment collection record and builds it from a Gson JsonObject. The JSON
 * constructor reads each field through MFunction.getStringVal and renames some keys on the way:
 * "id" goes to collection_id, "company_name" to client_name and "payment_received_amount" to
 * payment_received. It parses the two numeric codes with MFunction.parseInt and derives
 * unix_payment_date from the payment_date text. Objects built this way get sync_flag true, while
 * the no-argument constructor leaves every field at its Java default.
 */
package com.cysario.delta_sales_app.orm;

import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.JsonObject;

public class ClientCollectionList {
    public String unique_id;
    public String collection_id;
    public String employee_id;
    public String employee_name;
    public String client_id;
    public String client_name;
    public String payment_received;
    public String payment_method;
    public String bank_id;
    public String bank_name;
    public String cheque_no;
    /**
     * The JSON constructor does not fill this, so it stays 0 there; next_date and due_payment are
     * not read either and stay null.
     */
    public long unix_cheque_date;
    public String cheque_date;
    public String next_date;
    public String payment_note;
    public String payment_status;
    public String payment_status_note;
    public String images;
    public String image_paths;
    public String image_ids;
    public String status;
    /**
     * Boxed, so a row can hold null, but the JSON constructor stores whatever MFunction.parseInt
     * returns for the key, with 0 passed as its second argument; include_in_credit is filled the
     * same way.
     */
    public Integer collection_types_id;
    public Integer include_in_credit;

    public String payment_date;
    public long unix_payment_date;
    public boolean sync_flag;
    public String created_at;
    public String due_payment;

    public ClientCollectionList(){}

    public ClientCollectionList(JsonObject obj){
        // The date strings are read first; paymentDate feeds the timestamp conversion below, and
        // payment_date itself is read again from the same key.
        String chequeDate = MFunction.getStringVal(obj, "cheque_date");
        String paymentDate = MFunction.getStringVal(obj, "payment_date");
        String createdAt = MFunction.getStringVal(obj, "created_at");

        this.unique_id = MFunction.getStringVal(obj, "unique_id");
        this.collection_id = MFunction.getStringVal(obj, "id");
        this.employee_id = MFunction.getStringVal(obj, "employee_id");
        this.employee_name = MFunction.getStringVal(obj, "employee_name");
        this.client_id = MFunction.getStringVal(obj, "client_id");
        this.client_name = MFunction.getStringVal(obj, "company_name");
        this.payment_received = MFunction.getStringVal(obj, "payment_received_amount");
        this.payment_method = MFunction.getStringVal(obj, "payment_method");
        this.bank_id = MFunction.getStringVal(obj, "bank_id");
        this.bank_name = MFunction.getStringVal(obj, "bank_name");
        this.cheque_no = MFunction.getStringVal(obj, "cheque_no");
        this.cheque_date = chequeDate;
        this.payment_note = MFunction.getStringVal(obj, "payment_note");
        this.payment_status = MFunction.getStringVal(obj, "payment_status");
        this.payment_status_note = MFunction.getStringVal(obj, "payment_status_note");
        this.images = MFunction.getStringVal(obj, "images");
        this.image_paths = MFunction.getStringVal(obj, "image_paths");
        this.image_ids = MFunction.getStringVal(obj, "image_ids");
        this.status = MFunction.getStringVal(obj, "status");
        this.payment_date = MFunction.getStringVal(obj, "payment_date");
        this.collection_types_id =
                MFunction.parseInt(MFunction.getStringVal(obj, "collection_types_id"), 0);
        this.include_in_credit =
                MFunction.parseInt(MFunction.getStringVal(obj, "include_in_credit"), 0);

        // Uses the single-argument form of MFunction.getUnixTimestamp, unlike the order and
        // expense classes, which pass an explicit pattern.
        this.unix_payment_date = MFunction.getUnixTimestamp(paymentDate);


        this.created_at = createdAt;
        this.sync_flag = true;

    }
}
