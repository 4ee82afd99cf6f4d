/*
 * A plain data holder for one expense in an approval list, filled from a server JsonObject and not
 * backed by an ORM table, so it has no save or query methods. Every field is read with
 * MFunction.getStringVal from the JSON key of the same name, so amounts, ids and dates stay
 * strings. Unlike Expense, the amount comes from expense_amount, and employee_name and
 * expense_category are carried with the record.
 */
package com.cysario.delta_sales_app.orm;

import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.JsonObject;

public class ExpenseApproval {

    public String id;

    public String unique_id;

    public String client_id;

    public String employee_id;

    public String employee_name;

    public String expense_type_id;

    public String expense_category;

    public String expense_amount;

    public String status;

    public String expense_date;

    public String remark;

    public String description;

    public String image_ids;

    public String images;

    public String image_paths;

    public String created_at;

    /**
     * No type or date conversion happens here, unlike Expense's JSON constructor, which also
     * derives unix_created_at and sets the sync flag.
     */
    public ExpenseApproval(JsonObject jsonObject) {
        id = MFunction.getStringVal(jsonObject, "id");
        unique_id = MFunction.getStringVal(jsonObject, "unique_id");
        client_id = MFunction.getStringVal(jsonObject, "client_id");
        employee_id = MFunction.getStringVal(jsonObject, "employee_id");
        employee_name = MFunction.getStringVal(jsonObject, "employee_name");
        expense_type_id = MFunction.getStringVal(jsonObject, "expense_type_id");
        expense_category = MFunction.getStringVal(jsonObject, "expense_category");
        expense_amount = MFunction.getStringVal(jsonObject, "expense_amount");
        status = MFunction.getStringVal(jsonObject, "status");
        expense_date = MFunction.getStringVal(jsonObject, "expense_date");
        remark = MFunction.getStringVal(jsonObject, "remark");
        description = MFunction.getStringVal(jsonObject, "description");
        image_ids = MFunction.getStringVal(jsonObject, "image_ids");
        images = MFunction.getStringVal(jsonObject, "images");
        image_paths = MFunction.getStringVal(jsonObject, "image_paths");
        created_at = MFunction.getStringVal(jsonObject, "created_at");
    }

    /**
     * The empty constructor leaves every field null, so callers that use it must fill the fields
     * themselves.
     */
    public ExpenseApproval() {

    }
}
