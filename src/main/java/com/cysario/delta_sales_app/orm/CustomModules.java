/*
 * Maps a custom module record from a server JSON object onto a Sugar ORM table row and offers
 * lookups by the server-side module id. The JSON constructor copies each key through getStringVal,
 * so a missing or JSON-null key becomes an empty string rather than null. The server's "id" is
 * kept in custom_module_id and "order" in orderno, leaving the ORM's own id field separate. The
 * three static queries all filter on the custommoduleid column and use the first row when several
 * match.
 */
package com.cysario.delta_sales_app.orm;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

/*Custom Modules table*/
public class CustomModules  extends SugarRecord{

    public String custom_module_id;
    public String name;
    public String table_name;
    public String user_id;
    public String company_id;
    public String status;
    public String employee_id;
    public String deleted_at;
    public String created_at;
    public String updated_at;
    public String orderno;

    public CustomModules( JsonObject rmObj) {

        custom_module_id=getStringVal(rmObj,"id");
        name=getStringVal(rmObj,"name");
        table_name=getStringVal(rmObj,"table_name");
        user_id=getStringVal(rmObj,"user_id");
        company_id=getStringVal(rmObj,"company_id");
        status=getStringVal(rmObj,"status");
        employee_id=getStringVal(rmObj,"employee_id");
        deleted_at=getStringVal(rmObj,"deleted_at");
        created_at=getStringVal(rmObj,"created_at");
        updated_at=getStringVal(rmObj,"updated_at");
        orderno=getStringVal(rmObj,"order");

    }

    /**
     * The no-argument constructor leaves every field null and lets the ORM build instances when it
     * reads rows back.
     */
    public CustomModules() {

    }

    /**
     * Returns "" when the key is absent or holds JSON null; a nested object value makes
     * getAsString throw, which aborts the constructor.
     */
    private String getStringVal(JsonObject obj, String key) {
        String val = "";
        if (obj.has(key)) {
            JsonElement e = obj.get(key);
            if (!e.isJsonNull()) {
                val = e.getAsString();
            }
        }
        return val;
    }

    /**
     * Returns null, not "", when no row carries this id; with duplicates, only the first row's
     * name is used.
     */
    public static String getNameByCustomMid(String cMid)
    {
        List<CustomModules> customModuleslist =new ArrayList<>();
        customModuleslist = CustomModules.find(CustomModules.class, "custommoduleid = ?", cMid);
        if(customModuleslist.isEmpty())
        {
            return null;
        }
        return customModuleslist.get(0).name;
    }

    public static CustomModules findByID(String tempid)
    {
        List<CustomModules> CustomModuleslist =new ArrayList<>();
        CustomModuleslist = CustomModules.find(CustomModules.class, "custommoduleid = ?",tempid);
        if(CustomModuleslist.isEmpty())
        {
            return null;
        }
        else
            return CustomModuleslist.get(0);
    }
    /**
     * Runs the same query as findByID and reports only whether it matched anything.
     */
    public static Boolean isIdExist(String tempId)
    {
        List<CustomModules> CustomModuleslist =new ArrayList<>();
        CustomModuleslist = CustomModules.find(CustomModules.class, "custommoduleid = ?", tempId);
        if(CustomModuleslist.isEmpty())
            return  false;
        else
            return true;
    }


}
