/*
 * Persists meetings logged against clients through Sugar ORM, with photos kept as file paths and a
 * sync flag marking upload state. Unsynced meetings are split into two batches by whether
 * client_id is null; before Gson serializes a batch, each record's images field is filled from its
 * image_paths through MFunction.getBase64StringImages. Records built from server JSON are marked
 * synced, and lookups go by meeting id, unique id or client, with comparators ordering by
 * created_at_unix.
 */
package com.cysario.delta_sales_app.orm;

import android.content.Context;

import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.orm.SugarRecord;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Meeting extends SugarRecord {
  /**
   * client_unique_id is the key findByClientID falls back to when no client id is given.
   */
  public String client_unique_id,image_ids,unique_id,company_id,employee_id,client_id,client_name,meeting_id,latitude,longitude,checkintime,meetingdate,next_date,remark,comm_medium;
  public  Long checkintime_unix,created_at_unix;
  public  Integer updated_at_unix;

  public String images,image_paths;
  public String created_at,updated_at;
  public boolean sync_flag;

    public Meeting() {

    }

    public static List<Meeting> getUnsincedData() {
        List<Meeting> list = new ArrayList<>();
        list = Select.from(Meeting.class).where(Condition.prop("syncflag").eq(0)).list();
        return list;
    }

    public static String getUnsincedData(boolean use) {
        List<Meeting> list = new ArrayList();
        List<Meeting> temp = new ArrayList<>();
        // Only a null client_id lands here; an empty string passes the isNotNull test of the other
        // query instead, so each unsynced meeting falls into exactly one of the two batches.
        temp= Select.from(Meeting.class).where(Condition.prop("syncflag").eq(0)).where(Condition.prop("clientid").isNull()).list();
        if(temp.isEmpty())return "";
        //convert to base64 string
        for(Meeting service:temp){
            // The base64 text is set only on these in-memory objects and never saved, so the
            // stored row keeps its images value.
            service.images =MFunction.getBase64StringImages(service.image_paths);
            list.add(service);
        }
        return new Gson().toJson(list);
    }

    public static String getUnsincedDataHavingClientID(boolean use,Context context) {
        List<Meeting> list = new ArrayList();

        List<Meeting> temp = new ArrayList<>();
        temp= Select.from(Meeting.class).where(Condition.prop("syncflag").eq(0)).where(Condition.prop("clientid").isNotNull()).list();
        if(temp.isEmpty())return "";
        //convert to base64 string
        for(Meeting service:temp){
            service.images =MFunction.getBase64StringImages(service.image_paths);
            list.add(service);
        }
        return new Gson().toJson(list);
    }

    public Meeting(JsonObject obj){
        String created_at_temp= MFunction.getStringVal(obj,"created_at");
        this.image_ids=MFunction.getStringVal(obj,"image_ids");
        this.unique_id= MFunction.getStringVal(obj,"unique_id");
        this.company_id= MFunction.getStringVal(obj,"company_id");
        this.employee_id= MFunction.getStringVal(obj,"employee_id");
        this.client_id= MFunction.getStringVal(obj,"client_id");
        // The client name comes from the company_name key, and the server's id becomes meeting_id,
        // kept apart from the Sugar row id.
        this.client_name= MFunction.getStringVal(obj,"company_name");
        this.meeting_id= MFunction.getStringVal(obj,"id");
        this.checkintime= MFunction.getStringVal(obj,"checkintime");
        this.meetingdate= MFunction.getStringVal(obj,"meetingdate");
        this.remark= MFunction.getStringVal(obj,"remark");
        this.comm_medium= MFunction.getStringVal(obj, "comm_medium");
        this.latitude = MFunction.getStringVal(obj,"latitude");
        this.longitude = MFunction.getStringVal(obj,"longitude");
        this.images = MFunction.getStringVal(obj,"images");
        this.image_paths = MFunction.getStringVal(obj,"image_paths");
        this.created_at= created_at_temp;
        // client_unique_id, next_date, updated_at, checkintime_unix and updated_at_unix are not
        // read from the JSON and stay unset.
        this.created_at_unix= MFunction.getUnixTimestamp(created_at_temp,"yyyy-MM-dd HH:mm:ss");

        this.sync_flag=true;

    }

    public static List<Meeting>  findByClientID(String clientid,String uniqueclientid) {
        // A null or empty clientid switches the lookup to clientuniqueid; otherwise only clientid
        // is matched, so rows stored with just a unique client id are not found.
        if(clientid==null){
            List<Meeting> list = new ArrayList<>();
            list = find(Meeting.class, "clientuniqueid = ?",uniqueclientid);
            return list;
        }else{
            if(clientid.isEmpty()){
                List<Meeting> list = new ArrayList<>();
                list = find(Meeting.class, "clientuniqueid = ?",uniqueclientid);
                return list;
            }
        }

        List<Meeting> list = new ArrayList<>();
        list = find(Meeting.class, "clientid = ?", clientid);
        return list;
    }
    public static Meeting findByMeetingID(String meeting_id) {
        List<Meeting> list = new ArrayList<>();
        list = find(Meeting.class, "meetingid = ?", meeting_id);
        if (list.isEmpty()) return null;
        return list.get(0);
    }

    public static Meeting findByUniqueID(String unique_id) {
        List<Meeting> list = new ArrayList<>();
        list = find(Meeting.class, "uniqueid = ?", unique_id);
        if (list.isEmpty()) return null;
        return list.get(0);
    }

    public static List<Meeting> findByClientID(String clientid) {
        List<Meeting> list = new ArrayList<>();
        // A null id returns an empty list, but an empty string still queries and matches rows
        // whose client id is empty.
        if(clientid==null){
            return list;
        }

        list = find(Meeting.class, "clientid = ?", clientid);
        return list;
    }

    public static Comparator<Meeting> comparatorDateDesc = new Comparator<Meeting>() {
        @Override
        public int compare(Meeting c1, Meeting c2) {
            // Both comparators unbox created_at_unix, so every compared meeting needs it set; this
            // one swaps the operands to put the newest first.
            return  c2.created_at_unix.compareTo(c1.created_at_unix);
        }
    };
    public static Comparator<Meeting> comparatorDateAsc = new Comparator<Meeting>() {
        @Override
        public int compare(Meeting c1, Meeting c2) {
            return  c1.created_at_unix.compareTo(c2.created_at_unix);
        }
    };
}
