/*
 * Stores stock entries as local rows and hands them to the sync code as JSON. Records from the
 * server come in through the JsonObject constructor already marked synced. Rows saved with
 * sync_flag false are picked up by the getUnsinced methods, which serialize the matching rows with
 * Gson into one JSON array string, or return "" when none match. The *_unix fields keep parsed
 * timestamps next to the raw date texts.
 */
package com.cysario.delta_sales_app.orm;

import android.util.Log;

import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.orm.SugarRecord;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.List;

public class Stock extends SugarRecord {
    /**
     * Local id made on the device; findByUniqueID looks rows up by it, while stock_id holds the
     * server id.
     */
    public String unique_id;
    public String stock_id;
    public String company_id;
    public String employee_id;
    public String client_id;
    public String created_at;
    public String updated_at;
    public long created_at_unix = 0;
    public long updated_at_unix = 0;
    public String stock_date;
    public String party_name;
    public long stock_date_unix = 0;
    /**
     * Stored as 0 or 1; the unsynced queries select rows where it is 0.
     */
    public boolean sync_flag;
    public String sproducts;
    public String client_unique_id;

    public Stock() {
    }

    public Stock(JsonObject object) {
        String created_at_str = MFunction.getStringVal(object, "created_at");
        String updated_at_str = MFunction.getStringVal(object, "updated_at");

        // A new unique_id is drawn on every construction, so building twice from the same server
        // record yields two different local ids.
        unique_id = MFunction.getUID();
        stock_id = MFunction.getStringVal(object, "id");
        company_id = MFunction.getStringVal(object, "company_id");
        employee_id = MFunction.getStringVal(object, "employee_id");
        created_at = created_at_str;
        updated_at = updated_at_str;
        client_id = MFunction.getStringVal(object, "client_id");
        // The server's company_name key is kept as party_name.
        party_name = MFunction.getStringVal(object, "company_name");
        // Creation and update times use the full date-time pattern, while stock_date below is
        // parsed as a date only.
        created_at_unix = MFunction.getUnixTimestamp(created_at_str, "yyyy-MM-dd HH:mm:ss");
        updated_at_unix = MFunction.getUnixTimestamp(updated_at_str, "yyyy-MM-dd HH:mm:ss");
        stock_date = MFunction.getStringVal(object, "stock_date");
        stock_date_unix = MFunction.getUnixTimestamp(stock_date, "yyyy-MM-dd");
        // Marked synced because the data came from the server; client_unique_id is left null here.
        sync_flag = true;
        sproducts = MFunction.getStringVal(object, "sproducts");
    }

    /**
     * Returns the company's rows, or an empty list; both branches return the same list.
     */
    public static List<Stock> getAllStocks(String companyID) {
        List<Stock> list = new ArrayList<>();
        list = find(Stock.class, "companyid=?", companyID);
        if (list.isEmpty()) return list;
        return list;
    }

    public static List<Stock> findByClientID(String clientId) {
        List<Stock> list = new ArrayList<>();
        list = find(Stock.class, "clientid=?", clientId);
        if (list.isEmpty()) return list;
        return list;
    }

    public static Stock findByUniqueID(String tempid) {
        List<Stock> list = new ArrayList<>();
        list = find(Stock.class, "uniqueid = ?", tempid);
        if (list.isEmpty()) return null;
        return list.get(0);
    }

    public static Stock findByStockID(String stockID) {
        List<Stock> list = new ArrayList<>();
        list = find(Stock.class, "stockid = ?", stockID);
        if (list.isEmpty()) return null;
        return list.get(0);
    }

    public static String getUnsincedData(boolean forSync) {
        String unsyncedData = "";

        // Unsynced rows of every client.
        List<Stock> stocks = Select.from(Stock.class).where(Condition.prop("syncflag").eq(0)).list();

        if (stocks.isEmpty()) return unsyncedData;

        Gson gson = new Gson();

        unsyncedData = gson.toJson(stocks);
        return unsyncedData;
    }

    public static String getUnsincedDataHavingClientID(boolean forSync) {
        String unsyncedData = "";
        List<Stock> listToSync = new ArrayList<Stock>();

        // The two where calls are joined with AND, giving unsynced rows whose clientid is not SQL
        // NULL; an empty-string clientid still passes.
        List<Stock> syncItems = Select.from(Stock.class).where(Condition.prop("syncflag").eq(0)).where(Condition.prop("clientid").isNotNull()).list();

        if (syncItems.isEmpty()) return unsyncedData;

        Log.i("getUnsincedDataHavingClientID: ", "me running");

        Gson gson = new Gson();

        unsyncedData = gson.toJson(syncItems);
        return unsyncedData;
    }

    /**
     * Serializes every stock row, synced or not, or returns "" when the table is empty.
     */
    public static String getAllData() {
        String unsyncedData = "";

        List<Stock> stocks = Select.from(Stock.class).list();

        if (stocks.isEmpty()) return unsyncedData;

        Gson gson = new Gson();

        unsyncedData = gson.toJson(stocks);
        return unsyncedData;
    }

}
