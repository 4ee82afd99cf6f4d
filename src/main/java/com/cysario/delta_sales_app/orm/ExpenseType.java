/*
 * Stores expense types as local Sugar ORM rows and turns them into id-to-name maps. Server JSON
 * goes through saveOrUpdateTypes, which hands each object to saveOrUpdateType. That method uses
 * findByID to look for a row with the same server id, and copies its record id so that save()
 * writes to that row instead of adding another. getExpenseTypeMap builds its map from the table.
 * getExpenseTypeMapFromPref reads the same id and name keys from a JSON array held in preferences
 * under "expense_types".
 */
package com.cysario.delta_sales_app.orm;

import android.text.TextUtils;

import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ExpenseType extends SugarRecord {
    public String id;
    public String company_id;
    public String expensetype_name;
    public String created_at;
    public String updated_at;
    public String deleted_at;
    public boolean sync_flag;

    public ExpenseType(){

    }

    public  ExpenseType(String id, String expensetype_name){
        this.id = id;
        this.expensetype_name = expensetype_name;
    }

    /**
     * Built from a server object, so sync_flag is set true, and created_at keeps the raw JSON
     * string without any parsing.
     */
    public ExpenseType(JsonObject jObject){
        String strUNIXCreateDate = MFunction.getStringVal(jObject, "created_at");

        this.id = MFunction.getStringVal(jObject, "id");
        this.expensetype_name = MFunction.getStringVal(jObject, "expensetype_name");
        this.company_id = MFunction.getStringVal(jObject, "company_id");


        this.created_at = strUNIXCreateDate;
        this.updated_at = MFunction.getStringVal(jObject, "updated_at");
        this.deleted_at = MFunction.getStringVal(jObject, "deleted_at");

        this.sync_flag = true;
    }
    /**
     * Each element must be a JSON object, or getAsJsonObject throws and stops the loop after the
     * earlier elements have been saved.
     */
    public static void saveOrUpdateTypes(JsonArray jsonArray){
        for (JsonElement jsonElement:jsonArray){
            saveOrUpdateType(jsonElement.getAsJsonObject());
        }
    }
    /**
     * The saved record holds only id and expensetype_name; its other fields keep their defaults,
     * which are null, or false for sync_flag.
     */
    public static void saveOrUpdateType(JsonObject jsonObject){
        String id = MFunction.getStringVal(jsonObject, "id");
        String expensetype_name = MFunction.getStringVal(jsonObject, "expensetype_name");
        ExpenseType expenseType = new ExpenseType(id, expensetype_name);
        ExpenseType exist = ExpenseType.findByID(id);
        if (exist != null){
            expenseType.setId(exist.getId());
        }
        expenseType.save();
    }
    /**
     * Returns null, not an empty map, when the table has no rows. If two rows share an id, the row
     * that comes later in listAll order wins.
     */
    public static HashMap<String,String> getExpenseTypeMap(){
        HashMap<String, String> hmap = new HashMap<String,String>();
        List<ExpenseType> expenseTypeList = new ArrayList<ExpenseType>();
        expenseTypeList = ExpenseType.listAll(ExpenseType.class);
        if (expenseTypeList.isEmpty())
            return null;
        for (ExpenseType expenseType:expenseTypeList) {
            hmap.put(expenseType.id, expenseType.expensetype_name);
        }
        return hmap;
    }


    /**
     * A missing or empty preference gives an empty map, not null. The stored string must parse as
     * a JSON array of objects, or Gson throws.
     */
    public static HashMap<String,String> getExpenseTypeMapFromPref(){
        HashMap<String, String> hmap = new HashMap<String,String>();
        JsonArray expense_type_list = new JsonArray();
        String expense_type = MFunction.getMyPrefVal("expense_types", MyApp.getContext());
        if(!TextUtils.isEmpty(expense_type)) {
            expense_type_list = new JsonParser().parse(expense_type).getAsJsonArray();
            if (expense_type_list.size() > 0){
                for (JsonElement je : expense_type_list){
                    JsonObject jObject = je.getAsJsonObject();
                    String type_id = MFunction.getStringVal(jObject, "id");
                    String name = MFunction.getStringVal(jObject, "expensetype_name");
                    hmap.put(type_id, name);
                }
            }
        }
        return hmap;
    }
    public static ExpenseType findByID(String ID){
        // A null or empty id returns null without querying; otherwise the first row whose id
        // column matches is returned.
        if (TextUtils.isEmpty(ID))
            return null;
        List<ExpenseType> expenseTypeList = new ArrayList<ExpenseType>();
        expenseTypeList = ExpenseType.find(ExpenseType.class, "id = ?", ID);
        if (expenseTypeList.isEmpty())
            return null;
        return expenseTypeList.get(0);
    }

    /**
     * Compares upper-cased names, which ignores case; both names must be non-null.
     */
    public static Comparator<ExpenseType> comparatorNameAsc = new Comparator<ExpenseType>() {
        @Override
        public int compare(ExpenseType obj1, ExpenseType obj2) {
            return obj1.expensetype_name.toUpperCase().compareTo(obj2.expensetype_name.toUpperCase());
        }
    };
}
