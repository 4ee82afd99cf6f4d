/*
 * Stores business types from the server locally, keyed by the server id. saveOrUpdateTypes passes
 * each array element to saveOrUpdateType. That method builds a fresh record and, when findByTypeId
 * finds an existing row, copies that row's id so save() overwrites it instead of inserting a new
 * one.
 */
package com.cysario.delta_sales_app.orm;

import android.text.TextUtils;

import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

public class BussinessTypes extends SugarRecord {

    private String bussiness_id;
    private String business_name;

    public BussinessTypes() {

    }

    public BussinessTypes(String bussiness_id, String business_name) {
        this.bussiness_id = bussiness_id;
        this.business_name = business_name;
    }

    public static void saveOrUpdateTypes(JsonArray typeList) {
        // Each element must be a JSON object; getAsJsonObject throws for anything else, and the
        // loop stops at that element.
        for (JsonElement element : typeList) {
            JsonObject jsonObject = element.getAsJsonObject();
            saveOrUpdateType(jsonObject);
        }
    }

    public static void saveOrUpdateType(JsonObject jsonObject) {
        String bussinessId = MFunction.getStringVal(jsonObject, "id");
        String businessName = MFunction.getStringVal(jsonObject, "business_name");

        BussinessTypes item = new BussinessTypes(bussinessId, businessName);

        BussinessTypes typeRecord = findByTypeId(bussinessId);
        if (typeRecord != null) {
            // Copying the existing row id makes save() replace the stored row in place; without a
            // match, a new row is inserted.
            item.setId(typeRecord.getId());
        }
        item.save();
    }

    public static BussinessTypes findByTypeId(String bussiness_id) {

        // Null or empty ids never match, so saveOrUpdateType always inserts a new row for them.
        if (TextUtils.isEmpty(bussiness_id)) {
            return null;
        }
        List<BussinessTypes> bussinessTypes = new ArrayList<BussinessTypes>();
        bussinessTypes = find(BussinessTypes.class,
                "bussinessid = ?", bussiness_id);
        if (bussinessTypes.isEmpty())
            return null;
        else {
            return bussinessTypes.get(0);
        }
    }


    public String getBussiness_id() {
        return bussiness_id;
    }

    public void setBussiness_id(String bussiness_id) {
        this.bussiness_id = bussiness_id;
    }

    public String getBusiness_name() {
        return business_name;
    }

    public void setBusiness_name(String business_name) {
        this.business_name = business_name;
    }
}
