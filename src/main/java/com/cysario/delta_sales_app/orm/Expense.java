/*
 * Stores expense claims as Sugar ORM rows and turns those not yet uploaded into JSON for syncing.
 * Rows from the server come through the JsonObject constructor and are flagged synced. Upload is
 * split between two queries by client state: getUnsincedData(boolean) takes unsynced expenses
 * whose client has only a local client_unique_id, while
 * getUnsincedDataHavingClientIDOrNotHavingClientUniqueID takes those with a server client_id or no
 * client at all. Both attach images as Base64 through MFunction.getBase64StringImages and
 * serialise only fields marked @Expose.
 */
package com.cysario.delta_sales_app.orm;

import android.text.TextUtils;
import android.util.Log;

import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

/*Expense table*/
public class Expense extends SugarRecord {

    /**
     * A false sync_flag marks a row still to be uploaded; the queries below compare its column
     * with 0.
     */
    @Expose
    public boolean sync_flag;
    @Expose
    @SerializedName("id")
    public String expense_id;
    @Expose
    @SerializedName("unique_id")
    public String unique_id;
    @Expose
    @SerializedName("company_id")
    public String company_id;
    @Expose
    @SerializedName("expense_type_id")
    public String expense_type_id;
    @Expose
    @SerializedName("expense_date")
    public String expense_date;
    @Expose
    @SerializedName("client_id")
    public String client_id;
    @Expose
    @SerializedName("client_name")
    public String client_name;
    @Expose
    @SerializedName("client_unique_id")
    public String client_unique_id;
    @Expose
    @SerializedName("employee_id")
    public String employee_id;
    @Expose
    @SerializedName("amount")
    public String amount;
    @Expose
    @SerializedName("description")
    public String description;
    @Expose
    @SerializedName("image_ids")
    public String image_ids;
    @Expose
    @SerializedName("images")
    public String images;
    @Expose
    @SerializedName("image_paths")
    public String image_paths;
    @Expose
    @SerializedName("status")
    public String status;
    @Expose
    @SerializedName("remark")
    public String remark;
    @Expose
    @SerializedName("approved_by")
    public String approved_by;
    @Expose
    @SerializedName("created_at")
    public String created_at;
    @Expose
    @SerializedName("updated_at")
    public String updated_at;
    /**
     * Creation time from MFunction.getUnixTimestamp; comparatorDateDesc sorts on this value, not
     * on the created_at text.
     */
    @Expose
    @SerializedName("unix_created_at")
    public long unix_created_at;
    @Expose
    @SerializedName("unix_updated_at")
    public long unix_updated_at;


    public Expense()
    {

    }

    /**
     * Returns every unsynced row, whatever its client fields, without touching images.
     */
    public static List<Expense> getUnsincedData()
    {
        return Expense.find(Expense.class, "syncflag = ?", "0");
    }

    /**
     * The boolean argument is not read. The chained conditions ask for syncflag 0, clientid IS
     * NULL and clientuniqueid IS NOT NULL, so an expense whose client_id is "" rather than SQL
     * NULL is not picked up here. For each row with image_paths, images is replaced by the Base64
     * string; if that conversion throws, images becomes "[]", the text of an empty JSONArray.
     */
    public static String getUnsincedData(boolean val)
    {
        String json="";
        List<Expense> expenselist=new ArrayList<>();
        expenselist= Select.from(Expense.class).where(
                Condition.prop("syncflag").eq(0))
                .where(Condition.prop("clientid").isNull())
                .where(Condition.prop("clientuniqueid").isNotNull()).list();
        if(expenselist.isEmpty())
        {
            return json;
        }
        else
        {
            for (Expense expense : expenselist) {
                if (!TextUtils.isEmpty(expense.image_paths)) {
                    String list = new JSONArray().toString();
                    try {
                        list = MFunction.getBase64StringImages(expense.image_paths);
                    } catch (Exception e) {
                    }
                    expenselist.get(expenselist.indexOf(expense)).images = list;
                }
            }
        }
        if(expenselist.isEmpty())
        {
            return json;
        }
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Only @Expose fields are written, so any inherited field without that annotation stays
        // out of the upload JSON.
        Gson gson=gsonBuilder.excludeFieldsWithoutExposeAnnotation().create();
        json=gson.toJson(expenselist);
        return json;
    }

    /**
     * Filters in Java after loading every unsynced row. An expense is kept when it has a
     * client_id, or when both client_id and client_unique_id are empty. TextUtils.isEmpty treats
     * null and "" alike, unlike the SQL NULL test in getUnsincedData(boolean). Here an image
     * conversion exception is not caught and ends the whole call. The boolean argument is not
     * read.
     */
    public static String getUnsincedDataHavingClientIDOrNotHavingClientUniqueID(boolean val)
    {
        String json="";
        List<Expense> expenselist=new ArrayList<>();
        List<Expense> tempList = Select.from(Expense.class).where(
                Condition.prop("syncflag").eq(0)).list();

        if(tempList.isEmpty())
        {
            return json;
        }
        else
        {
            for (Expense expense : tempList) {
                if((TextUtils.isEmpty(expense.client_unique_id) && TextUtils.isEmpty(expense.client_id)) || !TextUtils.isEmpty(expense.client_id)) {
                    if (!TextUtils.isEmpty(expense.image_paths)) {
                        expense.images = MFunction.getBase64StringImages(expense.image_paths);
                    }
                    expenselist.add(expense);
                }
            }
        }
        if(expenselist.isEmpty())
        {
            return json;
        }
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson=gsonBuilder.excludeFieldsWithoutExposeAnnotation().create();
        json=gson.toJson(expenselist);
        return json;
    }



    /**
     * A null or empty clientID falls back to matching client_unique_id, which finds expenses tied
     * to a client that has no server id yet.
     */
    public static List<Expense> findByClientID(String clientID, String unique_id) {
        if(clientID == null) {
            return find(Expense.class, "clientuniqueid = ?", unique_id);
        } else if(clientID.isEmpty()) {
            return find(Expense.class, "clientuniqueid = ?", unique_id);
        }
        List<Expense> expenselist = new ArrayList<Expense>();
        expenselist = Expense.find(Expense.class, "clientid = ?", clientID);
       return expenselist;
    }

    public static Expense findByUniqueID(String UniqueID) {
        List<Expense> expenselist = new ArrayList<Expense>();
        expenselist = Expense.find(Expense.class, "uniqueid = ?", UniqueID);
        if (expenselist.isEmpty()) {
            return null;
        } else {
            return expenselist.get(0);
        }
    }

    public static Expense findByExpenseID(String expenseID) {
        List<Expense> expenselist = new ArrayList<Expense>();
        expenselist = Expense.find(Expense.class, "expenseid = ?", expenseID);
        if (expenselist.isEmpty()) {
            return null;
        } else {
            return expenselist.get(0);
        }
    }

    /**
     * A null or empty id returns an empty list without querying, instead of falling back to the
     * unique id like the two-argument overload.
     */
    public static List<Expense> findByClientID(String clientID) {
        List<Expense> expenselist = new ArrayList<Expense>();
        if (TextUtils.isEmpty(clientID)) {
            return expenselist;
        } else {
            expenselist = Expense.find(Expense.class, "clientid = ?", clientID);
            return expenselist;
        }

    }

    /**
     * The JSON key company_name fills client_name, and sync_flag is true since the data came from
     * the server. unix_created_at is parsed from created_at with the pattern yyyy-MM-dd HH:mm:ss;
     * if parsing throws, it stays 0 and the expense sorts last under comparatorDateDesc.
     */
    public Expense(JsonObject expenseobj) {
        String createdAt = MFunction.getStringVal(expenseobj, "created_at");
        this.image_ids = MFunction.getStringVal(expenseobj, "image_ids");
        this.expense_id = MFunction.getStringVal(expenseobj, "id");
        this.unique_id = MFunction.getStringVal(expenseobj, "unique_id");
        this.company_id = MFunction.getStringVal(expenseobj, "company_id");
        this.expense_type_id = MFunction.getStringVal(expenseobj, "expense_type_id");
        this.expense_date = MFunction.getStringVal(expenseobj, "expense_date");
        this.client_id = MFunction.getStringVal(expenseobj, "client_id");
        this.client_name=MFunction.getStringVal(expenseobj,"company_name");
        this.employee_id = MFunction.getStringVal(expenseobj, "employee_id");
        this.amount = MFunction.getStringVal(expenseobj, "amount");
        this.description = MFunction.getStringVal(expenseobj, "description");
        this.images = MFunction.getStringVal(expenseobj, "images");
        this.image_paths = MFunction.getStringVal(expenseobj, "image_paths");
        this.status = MFunction.getStringVal(expenseobj, "status");
        this.remark = MFunction.getStringVal(expenseobj, "remark");
        this.approved_by = MFunction.getStringVal(expenseobj, "approved_by");
        this.created_at = createdAt;
        this.updated_at = MFunction.getStringVal(expenseobj, "updated_at");
        this.sync_flag = true;
        try {
            this.unix_created_at = MFunction.getUnixTimestamp(createdAt, "yyyy-MM-dd HH:mm:ss");
        }catch(Exception e) {}
    }

    /**
     * Fetches all Expenses and return as JsonString
     */

    public static String getAllData()
    {
        String json="";
        List<Expense> expenselist=new ArrayList<>();
        expenselist= Select.from(Expense.class).list();
        if(expenselist.isEmpty())
        {
            return json;
        }
        try {
            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.excludeFieldsWithoutExposeAnnotation().create();
            json = gson.toJson(expenselist);
        }catch (Exception e) {
            // If Gson fails, the list's toString text is returned instead, which is not JSON.
            json = expenselist.toString();
        }
        return json;
    }

    // comparator for descending order of creation time
    public static Comparator<Expense> comparatorDateDesc = new Comparator<Expense>() {
        @Override
        public int compare(Expense c1, Expense c2) {
            // Comparing c2 against c1 reverses the natural order: with times 200 and 100, the
            // expense at 200 comes first.
            return Long.valueOf(c2.unix_created_at).compareTo(c1.unix_created_at);
        }
    };

    /**
     * Both bounds are exclusive and compared as text, so they must use created_at's own format,
     * which the constructor parses as yyyy-MM-dd HH:mm:ss; in that format, string order matches
     * time order.
     */
    public static List<Expense> getByCreatedDateRange(String datestart,String dateend)
    {
        List<Expense> expenselist=new ArrayList<>();
        Log.d("filterdate",datestart+" "+dateend);
        expenselist=Expense.find(Expense.class,"createdat > ?"+" and createdat < ?",datestart,dateend);
        Log.d("filterdate",expenselist.size()+"");
        return expenselist;
    }

}
