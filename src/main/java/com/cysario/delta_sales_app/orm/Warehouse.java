/*
 * Keeps a local list of warehouses that is replaced as a whole from a JSON array and queried by
 * status, default flag and id. The lookups read the rows that parseAndSaveWarehouseList stores.
 */
package com.cysario.delta_sales_app.orm;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.orm.SugarRecord;

import java.util.List;

public class Warehouse extends SugarRecord {

    public String name;
    public String address;
    /**
     * Maps the JSON key is_default; getDefaultWarehouse treats the value 1 as the default.
     */
    @SerializedName("is_default")
    public int is_default;
    public String status;

    /**
     * Parses the response as a list, deletes all stored warehouses and then saves each parsed one;
     * a null parse result leaves the table untouched.
     */
    public static void parseAndSaveWarehouseList(String response){
        try {
            Log.d("Warehouse", "@parseAndSaveWarehouseList");

            List<Warehouse> warehouses = new Gson().fromJson(response, new TypeToken<List<Warehouse>>() {
            }.getType());
            if (warehouses == null) return;

            // Deletion comes before saving, so if a save throws, the table keeps only the
            // warehouses saved so far and the error is only printed.
            deleteAll(Warehouse.class);

            for (Warehouse i : warehouses) {
                i.save();
            }

        } catch (Exception o) {
            o.printStackTrace();
        }
    }


    public static List<Warehouse> getActiveWarehouse() {
        String[] args = {"Active"};
        // Matches a status of exactly "Active"; other spellings are not returned.
        return find(Warehouse.class, "status = ? ", args);
    }


    public static Warehouse getDefaultWarehouse() {
        String[] args = {"1"};
        List<Warehouse> warehouse = find(Warehouse.class, "isdefault = ? ", args);
        // Returns the first row whose isdefault is 1, or null when there is none.
        if (warehouse.size() == 0) return null;
        return warehouse.get(0);
    }

    public static Warehouse getWarehouseById(String warehouseId) {
        List<Warehouse> warehouse = find(Warehouse.class, "id = ? ", warehouseId);
        if (warehouse.size() == 0) return null;
        return warehouse.get(0);
    }


    public static List<Warehouse> getActiveWarehouseOrHavingId(String warehouseId) {
        Log.d("OrmWarehouse", "@getActiveWarehouseOrHavingId " + warehouseId);

        // Returns active warehouses plus the one with warehouseId even if it is inactive; a row
        // matching both conditions appears once because it is a single WHERE.
        List<Warehouse> warehouse = find(Warehouse.class, "status = ? or id = ?", "Active", warehouseId);

        return warehouse;
    }


    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Returns the raw int flag, which is 1 for the default warehouse.
     */
    public int isDefault() {
        return is_default;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "Warehouse{" +
                "name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", isDefault=" + is_default +
                ", status='" + status + '\'' +
                '}';
    }
}
