/*
 * Stores submitted values of custom-module forms, one row per field value.
 * custom_module_form_data_id groups the values of one submission, while slug and
 * custom_module_field_id identify the field. Some lookups use Sugar queries and return the first
 * match or null. Others open the database directly for DISTINCT projections and build partly
 * filled objects from cursor columns. Those raw-query methods open a new SugarDb helper on each
 * call and close the cursor and then the helper before returning.
 */
package com.cysario.delta_sales_app.orm;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.orm.SugarDb;
import com.orm.SugarRecord;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.List;

public class CustomModuleFormData extends SugarRecord {
    public String custom_module_form_data_id;
    /**
     * The submitted value is stored as a string, whatever the field type.
     */
    public String custom_form_data;
    public String custom_module_id;
    public String employee_id;
    public String slug;
    public String created_at;
    public String custom_module_field_id;

    public static CustomModuleFormData findByFormDataAndModuleId(String cmfDataID, String cmID){
        List<CustomModuleFormData> custom = Select.from(CustomModuleFormData.class)
                .where(Condition.prop("custommoduleformdataid").eq(cmfDataID))
                .where(Condition.prop("custommoduleid").eq(cmID))
                .list();

        if(custom.isEmpty()){
            return null;
        }else{
            CustomModuleFormData q = custom.get(0);
            return q;
        }

    }

    public static String getDataByCmidCmfdidslug(String cmid, String cmfdid, String slug){
        Log.d("custumdata"," "+cmid+" f:"+cmfdid+" s:"+slug);
        // Returns the custom_form_data of the first row that matches all three keys, or null when
        // none does.
        List<CustomModuleFormData> custom = findWithQuery(CustomModuleFormData.class,"SELECT * FROM CUSTOM_MODULE_FORM_DATA WHERE  (custommoduleid = ? ) AND (custommoduleformdataid = ? ) AND (slug = ? )",cmid, cmfdid, slug);
        if(custom.isEmpty()){
            return null;
        } else {
            String data = ""+custom.get(0).custom_form_data;
            Log.d("getDataByCmidCmfdidslug", cmid+" "+cmfdid+" "+slug);
            if(data != null){
                return data;
            }else{
                return null;
            }
        }

    }

    public static CustomModuleFormData findByCustomModuleIdFromDataIdSlug(String customMid, String customFDid, String slug){

        List<CustomModuleFormData> list = new ArrayList<>();

        list = Select.from(CustomModuleFormData.class)
                .where(Condition.prop("custommoduleid").eq(customMid))
                .where(Condition.prop("custommoduleformdataid").eq(customFDid))
                .where(Condition.prop("slug").eq(slug))
                .list();

        if(list.isEmpty()){
            return null;
        }else{
            CustomModuleFormData q = list.get(0);
            return q;
        }
    }

    public static List<CustomModuleFormData> getDistinctForm(String customFormDataId){
        List<CustomModuleFormData> list = new ArrayList<>();

        // A new helper is opened on each call and closed before the method returns.
        SugarDb sugarDB = new SugarDb(MyApp.getContext());
        SQLiteDatabase db = sugarDB.getReadableDatabase();

        String[] args = new String[]{customFormDataId};

        // The argument is bound to custommoduleid. DISTINCT collapses the rows of one submission
        // into a single entry, because its fields share id, module, employee and created_at;
        // entries are ordered newest first by comparing the created_at strings.
        Cursor cursor = db.rawQuery("SELECT  DISTINCT CUSTOMMODULEFORMDATAID,CUSTOMMODULEID, EMPLOYEEID, CREATEDAT " +
                "  FROM CUSTOM_MODULE_FORM_DATA WHERE custommoduleid = ? ORDER BY createdat DESC", args);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Only four columns are filled, and these objects are never saved, so their Sugar
                // ids stay unset.
                CustomModuleFormData formData = new CustomModuleFormData();
                formData.custom_module_form_data_id = cursor.getString(0);
                formData.custom_module_id=cursor.getString(1);
                formData.employee_id=cursor.getString(2);
                formData.created_at=cursor.getString(3);

                list.add(formData);

            } while (cursor.moveToNext());
        }

        // The cursor is closed before the helper that owns the database.
        if (cursor != null) {
            cursor.close();
        }
        sugarDB.close();

        return list;

    }


    public static List<CustomModuleFormData> getCustomModuleFormDataBYCustomModuleIdCMFIdSlug(String customMid, String customFid, String slug){

        List<CustomModuleFormData> list = new ArrayList<>();

        SugarDb sugarDB = new SugarDb(MyApp.getContext());
        SQLiteDatabase db = sugarDB.getReadableDatabase();

        String[] args = new String[]{customMid,customFid,slug};

        // Yields one entry per distinct combination of submission id, value, employee and creation
        // time for the given module, field id and slug, which in effect gives each submission's
        // value for that one field.
        Cursor cursor = db.rawQuery("SELECT  DISTINCT CUSTOMMODULEFORMDATAID,CUSTOMFORMDATA, EMPLOYEEID, CREATEDAT " +
                "  FROM CUSTOM_MODULE_FORM_DATA WHERE custommoduleid = ? AND custommodulefieldid=? AND slug =?", args);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                CustomModuleFormData formData = new CustomModuleFormData();
                formData.custom_module_form_data_id = cursor.getString(0);
                formData.custom_form_data = cursor.getString(1);
                formData.employee_id=cursor.getString(2);
                formData.created_at=cursor.getString(3);

                list.add(formData);

            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }
        sugarDB.close();

        return list;
    }




}
