/*
 * Stores activity types as Sugar ORM records, built from JSON with fields "id", "company_id" and
 * "name", and offers lookups by type id, by type name, and for all types.
 */
package com.cysario.delta_sales_app.orm;

import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.JsonObject;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

public class ActivityType extends SugarRecord {

    public String activity_type_id;
    public String company_id;
    public String activity_type;

    public ActivityType() {
    }

    public ActivityType(JsonObject jsonObject) {
        this.activity_type_id = MFunction.getStringVal(jsonObject, "id");
        this.company_id = MFunction.getStringVal(jsonObject, "company_id");
        this.activity_type = MFunction.getStringVal(jsonObject, "name");
    }

    /**
     * Returns the first record whose activitytypeid matches, or null when there is none.
     */
    public static ActivityType findByActivityTypeID(String activityTypeID){
        List<ActivityType> activity_type_list = new ArrayList<>();
        activity_type_list = find(ActivityType.class, "activitytypeid = ?" , activityTypeID );
        if(activity_type_list.isEmpty()){
            return null;
        } else {
            return activity_type_list.get(0);
        }
    }

    public static List<ActivityType> findByActivityType(String activity_type){
        List<ActivityType> result = new ArrayList<>();
        // A null name returns an empty list without running a query. Any other value returns every
        // row with that exact name, since names may repeat.
        if (activity_type==null) {
            return result;
        }
        return find(ActivityType.class, "activitytype = ?" , activity_type);
    }

    /**
     * Returns every stored type with no filter or ordering.
     */
    public static List<ActivityType> findActivityTypeList(){
        return listAll(ActivityType.class);
    }
}
