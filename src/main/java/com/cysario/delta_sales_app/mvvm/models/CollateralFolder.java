/*
 * Holds a collateral folder as a Sugar ORM row. The JsonObject constructor reads the keys "id" and
 * "folder_name", while Gson maps "folderId" to the id field. findByID returns the first stored
 * folder with a given id.
 */
package com.cysario.delta_sales_app.mvvm.models;

import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

public class CollateralFolder extends SugarRecord {
    @Expose
    @SerializedName("folderId")
    public String collateralfolder_id;
    @Expose
    public String unique_id;
    @Expose
    public String folderName;
    @Expose
    public boolean sync_flag;

    public CollateralFolder() {

    }

    /**
     * Each call creates a new UID, so building a folder twice from the same JSON gives two
     * different unique ids; sync_flag is set to true.
     */
    public CollateralFolder(JsonObject jsonObject) {
        collateralfolder_id = MFunction.getStringVal(jsonObject, "id");
        folderName = MFunction.getStringVal(jsonObject, "folder_name");
        unique_id = MFunction.getUID();
        sync_flag = true;
    }

    /**
     * Returns the first matching row, or null when no folder has that id.
     */
    public static CollateralFolder findByID(String id) {
        List<CollateralFolder> tempList = new ArrayList<>();
        tempList = find(CollateralFolder.class, "collateralfolderid = ?", id);
        if (tempList.isEmpty())
            return null;
        else
            return tempList.get(0);
    }
}
