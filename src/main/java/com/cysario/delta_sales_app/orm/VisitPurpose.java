/*
 * Keeps visit purposes as id-to-title pairs, either as Sugar records or as a JSON array saved in
 * app preferences, and returns either source as a map.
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

public class VisitPurpose extends SugarRecord {

    public String id;
    public String title;
    public boolean sync_flag;

    public VisitPurpose() {
    }

    public VisitPurpose(String id, String title) {
        this.id = id;
        this.title = title;
    }

    /**
     * Maps each stored id to its title; when an id repeats, the title from the last row listed
     * wins. Returns null, not an empty map, when the table is empty.
     */
    public static HashMap<String, String> getVisitPuprosrMap() {
        HashMap<String, String> resultMap = new HashMap<>();
        List<VisitPurpose> visitPurposeList = new ArrayList<>();
        visitPurposeList = VisitPurpose.listAll(VisitPurpose.class);
        if (visitPurposeList.isEmpty()) {
            return null;
        }else{
            for (VisitPurpose mVP:visitPurposeList) {
                resultMap.put(mVP.id,mVP.title);
            }
            return resultMap;
        }
    }

    /**
     * Reads the "visit_purposes" preference as a JSON array of objects with id and title; a null
     * or empty preference gives an empty map. Text that is not a JSON array makes Gson throw
     * instead of returning.
     */
    public static HashMap<String, String> getVisitTypeMapFromPref() {
        HashMap<String, String> resultMap = new HashMap<>();
        JsonArray visitPurposes = new JsonArray();
        String purposes = MFunction.getMyPrefVal("visit_purposes", MyApp.getContext());
        if (!TextUtils.isEmpty(purposes)) {
            visitPurposes = new JsonParser().parse(purposes).getAsJsonArray();
            if(visitPurposes.size()>0){
                for (JsonElement jsonElement: visitPurposes){
                    JsonObject vp = jsonElement.getAsJsonObject();
                    resultMap.put(MFunction.getStringVal(vp,"id"),
                            MFunction.getStringVal(vp,"title"));
                }
            }
        }
        return resultMap;
    }

    /**
     * Rows built from server JSON are flagged as synced.
     */
    public VisitPurpose(JsonObject myVisitPurpose) {
        this.id = MFunction.getStringVal(myVisitPurpose, "id");
        this.title = MFunction.getStringVal(myVisitPurpose, "title");
        this.sync_flag = true;
    }

    /**
     * Orders visit purposes by title, ignoring case; titles must be non-null.
     */
    public static Comparator<VisitPurpose> comparatorNameAsc  = new Comparator<VisitPurpose>() {
        public int compare(VisitPurpose c1, VisitPurpose c2) {
            String n1 = c1.title;
            String n2 = c2.title;
            return n1.toUpperCase().compareTo(n2.toUpperCase());
        }
    };
}
