/*
 * Holds collateral file metadata as Sugar ORM rows that Gson fills from server JSON. fromJson
 * makes sure each record has a unique id and marks it as synced before parsing, and save() turns
 * the created and updated strings into epoch values that are stored but left out of the JSON.
 * Files are looked up by folder id or by server id.
 */
package com.cysario.delta_sales_app.mvvm.models;

import android.text.TextUtils;

import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

public class CollateralFiles extends SugarRecord {
    @SerializedName("id")
    @Expose
    public String collateralfiles_id;
    @Expose
    public String unique_id;
    @Expose
    public String collateral_folder_id;
    @Expose
    public String file_name;
    @Expose
    public String file_extension;
    @Expose
    public String server_path;
    @Expose
    public String file_path;
    @Expose
    public String file_size;
    @Expose
    public String uploaded_by;
    @Expose
    public String created_at;
    /**
     * Not exposed, so Gson ignores it; save() derives it from created_at.
     */
    public long created_at_unix;
    @Expose
    public String updated_at;
    public long updated_at_unix;
    @Expose
    public boolean sync_flag;

    public CollateralFiles() {

    }
    /**
     * Writes into the given JsonObject before parsing: it keeps an existing unique_id or adds a
     * new UID, and it forces sync_flag to true.
     */
    public static CollateralFiles fromJson(JsonObject jsonObject) {
        String uID = MFunction.getStringVal(jsonObject, "unique_id");
        uID = TextUtils.isEmpty(uID) ? MFunction.getUID() : uID;
        jsonObject.addProperty("unique_id", uID);
        jsonObject.addProperty("sync_flag", true);
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(jsonObject, CollateralFiles.class);
    }

    public static List<CollateralFiles> getFilesByFolderId(String folderID) {
        // Returns every file whose collateralfolderid matches; no match gives an empty list.
        List<CollateralFiles> folders = CollateralFiles.find(CollateralFiles.class, "collateralfolderid = ?", folderID);
        return folders;
    }

    public static CollateralFiles findByID(String id) {
        List<CollateralFiles> tempList = new ArrayList<>();
        tempList = find(CollateralFiles.class, "collateralfilesid = ?", id);
        // If several rows share the id, the first one is returned; no match gives null.
        if (tempList.isEmpty())
            return null;
        else
            return tempList.get(0);
    }

    @Override
    public long save() {
        // Both strings are parsed with the pattern "yyyy-MM-dd HH:mm:ss" before each write.
        created_at_unix = MFunction.getUnixTimestamp(created_at, "yyyy-MM-dd HH:mm:ss");
        updated_at_unix = MFunction.getUnixTimestamp(updated_at, "yyyy-MM-dd HH:mm:ss");
        return super.save();
    }
}
