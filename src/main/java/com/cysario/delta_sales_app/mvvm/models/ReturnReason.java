/*
 * Keeps return reasons as Sugar ORM rows, found by the server id read from JSON "id", which is
 * marked @Unique.
 */
package com.cysario.delta_sales_app.mvvm.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.dsl.Unique;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.List;

public class ReturnReason extends SugarRecord {

    @Unique
    @SerializedName("id")
    @Expose
    public String returnreason_id;

    @Expose
    public String company_id;

    @Expose
    public String unique_id;


    @Expose
    public String name;


    public ReturnReason() {
    }

    /**
     * Matches the returnreasonid column and returns the first match, or null when no reason has
     * that id.
     */
    public static ReturnReason findByReasonId(String id) {
        List<ReturnReason> reasons = Select.from(ReturnReason.class).where(Condition.prop("returnreasonid").eq(id)).list();
        if (reasons.size() > 0) {
            return reasons.get(0);
        }
        return null;
    }
}
