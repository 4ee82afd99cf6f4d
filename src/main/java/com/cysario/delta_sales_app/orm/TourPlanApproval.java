/*
 * Holds one tour plan entry read from a server JSON object, with the employee's name stored
 * alongside the ids. It is not a Sugar record, so it is never saved locally, and every field, the
 * dates included, stays as raw text with no parsed timestamps.
 */
package com.cysario.delta_sales_app.orm;

import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.JsonObject;

public class TourPlanApproval{
    public String id;
    public String unique_id;
    public String company_id;
    public String employee_id;
    public String employee_name;
    public String start_date;
    public String end_date;
    public String visit_place;
    public String visit_purpose;
    public String remarks;
    public String status;
    public String created_at;

    public TourPlanApproval() { }

    /**
     * Each field copies the JSON key of the same name; remarks is read from "remarks", whereas
     * TourPlan reads "remark".
     */
    public TourPlanApproval(JsonObject tourObj) {
        this.id = MFunction.getStringVal(tourObj,"id");
        this.unique_id = MFunction.getStringVal(tourObj,"unique_id");
        this.company_id = MFunction.getStringVal(tourObj,"company_id");
        this.employee_id = MFunction.getStringVal(tourObj,"employee_id");
        this.employee_name = MFunction.getStringVal(tourObj,"employee_name");
        this.start_date = MFunction.getStringVal(tourObj,"start_date");
        this.end_date = MFunction.getStringVal(tourObj,"end_date");
        this.visit_place = MFunction.getStringVal(tourObj,"visit_place");
        this.visit_purpose = MFunction.getStringVal(tourObj,"visit_purpose");
        this.remarks = MFunction.getStringVal(tourObj,"remarks");
        this.status = MFunction.getStringVal(tourObj,"status");
        this.created_at = MFunction.getStringVal(tourObj,"created_at");
    }
}
