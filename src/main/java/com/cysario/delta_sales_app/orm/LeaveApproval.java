/*
 * Holds one leave request as a plain, unpersisted set of string fields, built either empty or from
 * a JSON object. The JSON constructor copies each value through MFunction.getStringVal under a key
 * spelled exactly like the field it fills, so renaming either side silently breaks the match.
 */
package com.cysario.delta_sales_app.orm;

import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.JsonObject;

public class LeaveApproval {
    public String id,unique_id,company_id,leave_title,leavetype,leavetype_name;
    public String employee_id,employee_name,employee_type;
    public String start_date,end_date,leave_desc,remarks,status,approved_by,status_reason,leave_status_change,created_at;
    public LeaveApproval(){

    }

    /**
     * Every value, including dates and ids, stays a string; nothing is parsed or turned into a
     * unix time here, unlike the persisted models.
     */
    public LeaveApproval(JsonObject data){
        this.id= MFunction.getStringVal(data,"id");
        this.unique_id= MFunction.getStringVal(data,"unique_id");
        this.company_id= MFunction.getStringVal(data,"company_id");
        this.leave_title= MFunction.getStringVal(data,"leave_title");
        this.leavetype= MFunction.getStringVal(data,"leavetype");
        this.leavetype_name= MFunction.getStringVal(data,"leavetype_name");
        this.employee_id= MFunction.getStringVal(data,"employee_id");
        this.employee_name= MFunction.getStringVal(data,"employee_name");
        this.employee_type= MFunction.getStringVal(data,"employee_type");
        this.start_date= MFunction.getStringVal(data,"start_date");
        this.end_date= MFunction.getStringVal(data,"end_date");
        this.leave_desc= MFunction.getStringVal(data,"leave_desc");
        this.remarks= MFunction.getStringVal(data,"remarks");
        this.status= MFunction.getStringVal(data,"status");
        this.approved_by= MFunction.getStringVal(data,"approved_by");
        this.status_reason= MFunction.getStringVal(data,"status_reason");
        this.leave_status_change= MFunction.getStringVal(data,"leave_status_change");
        this.created_at= MFunction.getStringVal(data,"created_at");
    }
}
