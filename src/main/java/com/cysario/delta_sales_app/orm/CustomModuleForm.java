/*
 * Holds the field definitions of custom-module forms in Sugar ORM, one row per field, built from
 * server JSON. Each row is keyed by the server field id and its module id and carries a slug,
 * type, options, a required flag and fieldorderno for display order. The static lookups combine
 * the module id with a field id, slug or type. Several of them return values from the first match
 * directly and throw when nothing matches, while the list finders return null instead of an empty
 * list.
 */
package com.cysario.delta_sales_app.orm;

import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.orm.SugarRecord;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.List;

public class CustomModuleForm extends SugarRecord{

    public String custom_module_field_id;
    public String custom_module_id;
    public String company_id;
    public String user_id;
    public String type;
    public String title;
    public String slug;
    public String options;
    public String status;
    public int fieldorderno;
    /**
     * isRequired treats only the exact string "1" as required.
     */
    public String required;
    public String created_at;
    public String updated_at;
    public String deleted_at;

    public CustomModuleForm(){
        //empty constructor
    }

    public CustomModuleForm(JsonObject obj){
        // Each member goes through the private getStringVal, so a missing or JSON-null key becomes
        // "" instead of null.
        this.custom_module_field_id =getStringVal(obj,"id");
        this.custom_module_id = getStringVal(obj,"custom_module_id");
        this.company_id = getStringVal(obj,"company_id");
        this.user_id = getStringVal(obj,"user_id");
        this.type = getStringVal(obj,"type");
        this.title = getStringVal(obj,"title");
        this.slug = getStringVal(obj,"slug");
        this.options = getStringVal(obj,"options");
        this.status = getStringVal(obj,"status");
        // getStringVal returns "" for a missing or null "order"; fieldorderno then stays 0.
        String order = getStringVal(obj,"order");
        // A non-integer value such as "1.5" makes parseInt throw NumberFormatException.
        this.fieldorderno = order.isEmpty() ? 0 : Integer.parseInt(order);
        this.required = getStringVal(obj,"required");
        this.created_at = getStringVal(obj,"created_at");
        this.updated_at = getStringVal(obj,"updated_at");
        this.deleted_at = getStringVal(obj,"deleted_at");

    }
    /***
     * get string value for any object, or empty string if missing or null
     * @param obj
     * @param member
     * @return
     */
    private String getStringVal(JsonObject obj, String member){
        // A missing key and a JSON null both yield ""; a nested object or a multi-element array
        // makes getAsString throw.
        if(!obj.has(member)) return "";
        JsonElement element = obj.get(member);
        if (!element.isJsonNull()){
            return element.getAsString();
        }else{
            return "";
        }
    }

    public static CustomModuleForm findByID(String tempid) {
        List<CustomModuleForm> cm = new ArrayList<CustomModuleForm>();
        cm = CustomModuleForm.find(CustomModuleForm.class, "custommodulefieldid = ?", new String[]{tempid});
        if (cm.isEmpty()) {
            return null;
        } else {
            CustomModuleForm q = cm.get(0);
            return q;
        }
    }

    public static List<CustomModuleForm> findByCustomModuleId(String customModuleId){
        List<CustomModuleForm> cm = new ArrayList<CustomModuleForm>();
        cm = CustomModuleForm.find(CustomModuleForm.class,"custommoduleid = ?", new String[]{customModuleId});
        // Returns null, not an empty list, when the module has no fields.
        if(cm.isEmpty()){
            return null;
        }else{
            return cm;
        }
    }

    public static List<CustomModuleForm> findByCustomModuleIdOrderedByOrder(String customModuleId){
        List<CustomModuleForm> orderCustomFormList = new ArrayList<>();
        // Keeps only fields whose status is "Active" and sorts them by fieldorderno; orders 3, 1,
        // 2 come back as 1, 2, 3.
        orderCustomFormList = Select.from(CustomModuleForm.class)
                .where(Condition.prop("custommoduleid").eq(customModuleId))
                .where(Condition.prop("status").eq("Active"))
                .orderBy("fieldorderno ASC")
                .list();
        if(orderCustomFormList.isEmpty()){
            return null;
        }else{
            return orderCustomFormList;
        }
    }


    public static String findBySlugAndCustomModuleId(String slug, String customModuleId){
        List<CustomModuleForm> list = new ArrayList<>();
        list = Select.from(CustomModuleForm.class)
                .where(Condition.prop("slug").eq(slug))
                .where(Condition.prop("custommoduleid").eq(customModuleId))
                .list();
        // Assumes at least one match; with none, get(0) throws IndexOutOfBoundsException.
        CustomModuleForm q = list.get(0);
        return  q.custom_module_field_id;
    }

    public static String findOptionsBycMIDcFIDslug(String cMid, String cFieldId, String slug){
        List<CustomModuleForm> list = new ArrayList<>();
        list = Select.from(CustomModuleForm.class)
                .where(Condition.prop("custommoduleid").eq(cMid))
                .where(Condition.prop("custommodulefieldid").eq(cFieldId))
                .where(Condition.prop("slug").eq(slug))
                .list();
        // Like the other get(0) lookups, this throws IndexOutOfBoundsException when no row
        // matches.
        CustomModuleForm q = list.get(0);
        return q.options;
    }

    public static String findTitleByCustomMidAndCustomFieldId(String cMid, String cFieldId){
        List<CustomModuleForm> list = new ArrayList<>();

        list = Select.from(CustomModuleForm.class)
                .where(Condition.prop("custommoduleid").eq(cMid))
                .where(Condition.prop("custommodulefieldid").eq(cFieldId))
                .list();

        CustomModuleForm q = list.get(0);
        return q.title;

    }


    /**
     * Return if field is required or not
     * @param cMid
     * @param cFieldId
     * @return
     */
    public static Boolean isRequired(String cMid, String cFieldId){
        List<CustomModuleForm> list = new ArrayList<>();
        list = Select.from(CustomModuleForm.class)
                .where(Condition.prop("custommoduleid").eq(cMid))
                .where(Condition.prop("custommodulefieldid").eq(cFieldId))
                .list();
        CustomModuleForm q = list.get(0);
        // An empty, "0" or any other value counts as not required; a null required field would
        // throw NullPointerException here.
        if(q.required.equals("1")){
            return true;
        }else{
            return false;
        }

    }

    public static String findSlugFromCustomMidAndCustomFid(String cmId, String cFieldId){
        List<CustomModuleForm> list = new ArrayList<>();
        list = Select.from(CustomModuleForm.class)
                .where(Condition.prop("custommoduleid").eq(cmId))
                .where(Condition.prop("custommodulefieldid").eq(cFieldId))
                .list();

        CustomModuleForm q = list.get(0);
        return q.slug;

    }

    public static String findSlugFromCustomMidAndCustomFidAndFieldOrderId(String cmId, String type, String fiedlOrderId){
        // Filters only by module id and type and returns the slug of the first match; fiedlOrderId
        // appears only in the debug log.
        List<CustomModuleForm> cm = findWithQuery(CustomModuleForm.class,"SELECT * FROM CUSTOM_MODULE_FORM WHERE  (custommoduleid = ? ) AND (type = ? ) ",cmId, type);
        if(cm.isEmpty()){
            return null;
        } else {
            String slug = ""+cm.get(0).slug;
            Log.d("custommodule", cmId+" "+slug+" "+fiedlOrderId);
            if(slug != null){
                return slug;
            }else{
                return null;
            }
        }
    }

    public static String findSlugFromCustomMidAndType(String cmId, String type){
        // Runs the same query as findSlugFromCustomMidAndCustomFidAndFieldOrderId, without the
        // extra log argument.
        List<CustomModuleForm> cm = findWithQuery(CustomModuleForm.class,"SELECT * FROM CUSTOM_MODULE_FORM WHERE  (custommoduleid = ? ) AND (type = ? ) ",cmId, type);
        if(cm.isEmpty()){
            return null;
        } else {
            String slug = ""+cm.get(0).slug;
            Log.d("custommodule", cmId+" "+slug+" ");
            if(slug != null){
                return slug;
            }else{
                return null;
            }
        }
    }


}
