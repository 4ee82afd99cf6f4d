/*
 * Persists leave types through Sugar ORM and builds id-to-name maps either from the local table or
 * from a JSON array cached in shared preferences under leave_types. The JSON constructor turns
 * server records into rows and derives unix timestamps from their date strings.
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

public class LeaveType extends SugarRecord {
    public String type_id,name,description,created_at,updated_at,deleted_at;
    public boolean sync_flag;
    public long unix_created_at,unix_updated_at,unix_deleted_at;


    public LeaveType(){
    }

    public static HashMap<String, String> getLeaveTypeMap() {
        HashMap<String, String> leavemap = new HashMap<>();
        List<LeaveType> list = new ArrayList<>();
        list = listAll(LeaveType.class);
        // An empty table yields null rather than an empty map, while the preference-based variant
        // returns an empty map, so callers must handle both; a repeated type_id keeps the last
        // name put.
        if(list.isEmpty())return null;
        for (LeaveType lt : list) {
                leavemap.put(lt.type_id, lt.name);
        }
        return leavemap;
    }
    //leave_types
    public static HashMap<String, String> getLeaveTypeMapFromPref() {
        HashMap<String, String> leavemap = new HashMap<>();
        JsonArray jsonArray = new JsonArray();

        String leave_types = MFunction.getMyPrefVal("leave_types", MyApp.getContext());
        if(!TextUtils.isEmpty(leave_types)) {
            // The stored string must parse as a JSON array of objects carrying id and name keys.
            jsonArray = new JsonParser().parse(leave_types).getAsJsonArray();
            if (jsonArray.size() > 0) {
                for (JsonElement element : jsonArray) {
                    JsonObject obj = element.getAsJsonObject();
                    leavemap.put(MFunction.getStringVal(obj, "id"), MFunction.getStringVal(obj, "name"));
                }
            }
          return leavemap;
        }
        return leavemap;
    }

        public static LeaveType findByTypeID(String type_id) {
        List<LeaveType> list = new ArrayList<>();
        // The query spells the column without underscores; only the first matching row is
        // returned, or null when none match.
        list = find(LeaveType.class, "typeid = ?", type_id);
        if (list.isEmpty()) return null;
        return list.get(0);
    }
    public LeaveType(JsonObject obj) {
        String created_at_temp = MFunction.getStringVal(obj, "created_at");

        // The server's id key becomes type_id, kept apart from the row id Sugar ORM assigns on
        // save.
        this.type_id = MFunction.getStringVal(obj, "id");
        this.name = MFunction.getStringVal(obj, "name");
        this.description = MFunction.getStringVal(obj, "description");
        this.created_at = created_at_temp;
        this.updated_at = MFunction.getStringVal(obj, "updated_at");
        this.deleted_at = MFunction.getStringVal(obj, "deleted_at");

        this.sync_flag=true;

        try {
            // Both conversions share one try, so a failure on created_at also skips deleted_at,
            // leaving those longs at 0; deleted_at must already be assigned above, and
            // unix_updated_at is never set here.
            this.unix_created_at = MFunction.getUnixTimestamp(created_at_temp, "yyyy-MM-dd HH:mm:ss");
            this.unix_deleted_at = MFunction.getUnixTimestamp(deleted_at, "yyyy-MM-dd HH:mm:ss");
        } catch (Exception ignored) {}
    }

  public static Comparator<LeaveType> comparatorNameAsc = new Comparator<LeaveType>() {
      @Override
      public int compare(LeaveType c1, LeaveType c2) {
          // Names are uppercased before comparing, so ordering ignores case; name must be non-null
          // on both records.
          return  c1.name.toUpperCase().compareTo(c2.name.toUpperCase());
      }
  };
}
