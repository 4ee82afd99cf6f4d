/*
 * Persists market areas through Sugar ORM, filling the table lazily from a JSON array cached in
 * shared preferences under marketareas the first time a lookup finds it empty. Lookups work
 * against either the table or a list already in memory, and findPosition maps an id to a list
 * index. getSpinnerHint supplies a placeholder row carrying only a display name.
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
import java.util.List;

public class MarketArea extends SugarRecord {
    public String marketarea_id,company_id,name,parent_id,status,created_at,updated_at;
    public boolean sync_flag;
    public long unix_created_at,unix_updated_at;
    public MarketArea(){

    }
    public static MarketArea getSpinnerHint(){
        // Only name is set and the hint is never saved.
        MarketArea hint=new MarketArea();
        hint.name ="***Select Market Area***";
        return hint;
    }
    public static MarketArea findByMarketID(String marketareaid) {
        if(TextUtils.isEmpty(marketareaid))return null;
        // Seeding runs only while the table is empty; if the preference is empty too, the table
        // stays empty and the query below returns null.
        if(MarketArea.count(MarketArea.class)<1){
            JsonArray jsonArray=new JsonArray();

            String marketareas=MFunction.getMyPrefVal("marketareas",MyApp.getContext());
            if(!TextUtils.isEmpty(marketareas)){
                jsonArray = new JsonParser().parse(marketareas).getAsJsonArray();
                for (JsonElement element:jsonArray){
                    JsonObject obj=element.getAsJsonObject();
                 new MarketArea(obj).save();
                }

            }
        }

        // If several rows share this market area id, ORDER BY ID DESC LIMIT 1 picks the one with
        // the highest row id.
        String query="SELECT * FROM MARKET_AREA WHERE MARKETAREAID=? ORDER BY ID DESC LIMIT 1";
        List<MarketArea> list = new ArrayList<>();
        list = findWithQuery(MarketArea.class, query,marketareaid);
        if (list.isEmpty())return null;
        return list.get(0);
    }
    public static MarketArea findByMarketID(String marketareaid,List<MarketArea> marketAreaChildList) {
        // A null list returns null; otherwise the first area whose id equals marketareaid wins.
        if(marketAreaChildList ==null)return null;
        for (MarketArea area:marketAreaChildList){
            if(TextUtils.equals(area.marketarea_id,marketareaid)){
                return area;
            }
        }
        return null;
    }
   public static int findPosition(List<MarketArea> marketAreaChildList,String marketareaid) {
       // Position 0 doubles as the not-found result, so a missing id, a null list or an empty id
       // all select the first entry. Example: ids 5, 7, 9 searched for 9 gives 2; searched for 4
       // gives 0.
       int position = 0;

       if(marketAreaChildList !=null&&!TextUtils.isEmpty(marketareaid)) {
           int index = 0;
           for (MarketArea area:marketAreaChildList){

               if(TextUtils.equals(marketareaid,area.marketarea_id)){
                   position=index;
                   break;
               }
               index++;
           }
       }
       return position;
    }

    public MarketArea(JsonObject obj){
        String created_at_temp=MFunction.getStringVal(obj,"created_at");

        this.marketarea_id= MFunction.getStringVal(obj,"id");
        this.company_id= MFunction.getStringVal(obj,"company_id");
        this.name= MFunction.getStringVal(obj,"name");
        this.parent_id= MFunction.getStringVal(obj,"parent_id");
        this.status= MFunction.getStringVal(obj,"status");
        this.created_at= created_at_temp;
        this.updated_at= MFunction.getStringVal(obj,"updated_at");

        // Unlike LeaveType, no unix timestamps are derived, so unix_created_at and unix_updated_at
        // stay 0.
        this.sync_flag=true;

    }
    public static Comparator<MarketArea> comparatorNameAsc = new Comparator<MarketArea>() {
        @Override
        public int compare(MarketArea c1, MarketArea c2) {
            // Uppercasing makes the order case-insensitive; name must be non-null on both records.
            return  c1.name.toUpperCase().compareTo(c2.name.toUpperCase());
        }
    };

}
