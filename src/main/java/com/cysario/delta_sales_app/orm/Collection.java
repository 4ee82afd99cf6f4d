/*
 * Stores payment collection records in Sugar ORM and prepares them for sync. Records come either
 * from a Bundle, which gives an unsynced row (sync_flag false) with a locally generated unique_id,
 * or from a server JsonObject, which gives a synced row (sync_flag true). Both constructors turn
 * date strings into unix timestamps, so the comparators and the range query work on numbers.
 * Static finders look rows up by id or by payment-date range. The exporters select rows with
 * sync_flag false, replace images using image_paths and serialise the list with Gson, returning an
 * empty string when nothing matches. The counting helpers total cheques by payment_status.
 */
package com.cysario.delta_sales_app.orm;

import android.os.Bundle;

import com.cysario.delta_sales_app.utility.MConstant;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.orm.SugarRecord;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Collection extends SugarRecord {

    //--------------------Collection---------------------//
    public String client_unique_id;
    /**
     * Set by MFunction.getUID() for Bundle-built records and read from JSON otherwise;
     * findByUniqueID looks rows up by this value.
     */
    public String unique_id;
    /**
     * Server id taken from the "id" key; findByCollectionID matches it through the collectionid
     * column.
     */
    public String collection_id;
    public String company_id;
    public String employee_id;
    public String client_id;
    public String client_name;
    /**
     * Amounts are kept as strings exactly as received; nothing in this class parses them.
     */
    public String payment_received;
    public String due_payment;
    public String payment_method;
    public String bank_id;
    public String bank_name;
    public String cheque_no;
    public String cheque_date;
    /**
     * Derived from cheque_date; it is the sort key for the cheque comparators and
     * getByPaymentMethod, and it is compared against MConstant.ZEROHOUR_TODAY in
     * getChequetobeDepositedCount.
     */
    public long unix_cheque_date;
    public String payment_note;
    public String payment_status;
    public String payment_status_note;
    public String images;
    public String image_paths;
    public String image_ids;
    public String status;
    public String payment_date;
    /**
     * Derived from payment_date; findByTimestamp filters on this value.
     */
    public long unix_payment_date;
    public String next_date;
    public long unix_next_date;
    public String created_at;
    public String updated_at;
    public String reminder;
    public long unix_created_at;
    /**
     * Stays false until the record comes from the server; every exporter selects rows where it is
     * false, queried as syncflag = 0.
     */
    public boolean sync_flag;
    public Integer collection_types_id;
    public Integer include_in_credit;

    public Collection(){
        //empty constructor
    }
    //--------------------SORTING-----------------------//
    public static Comparator<Collection> comparatorDateDesc = new Comparator<Collection>() {
        @Override
        public int compare(Collection lhs, Collection rhs) {
            // Arguments are swapped so that newer rows come first: with lhs at 100 and rhs at 200
            // the result is positive, which places rhs (200) before lhs.
            return (Long.valueOf(rhs.unix_created_at)).compareTo(lhs.unix_created_at);
        }
    };

    public static Comparator<Collection> comparatorDateAsc = new Comparator<Collection>() {
        @Override
        public int compare(Collection lhs, Collection rhs) {
            // Ascending by creation time: with 100 and 200 the result is negative, so 100 sorts
            // first.
            return (Long.valueOf(lhs.unix_created_at)).compareTo((Long.valueOf(rhs.unix_created_at)));

        }
    };

    public static Comparator<Collection> comparatorChequeDateDesc = new Comparator<Collection>() {
        @Override
        public int compare(Collection lhs, Collection rhs) {
            // Latest cheque date first, using the same argument swap as comparatorDateDesc.
            return (Long.valueOf(rhs.unix_cheque_date)).compareTo(lhs.unix_cheque_date);
        }
    };

    public static Comparator<Collection> comparatorChequeDateAsc = new Comparator<Collection>() {
        @Override
        public int compare(Collection lhs, Collection rhs) {
            // Earliest cheque date first.
            return (Long.valueOf(lhs.unix_cheque_date)).compareTo((Long.valueOf(rhs.unix_cheque_date)));

        }
    };

    //Builds an unsynced collection from a bundle
    public Collection(Bundle bunlde){
        // Bundle keys mirror the server JSON keys, including "company_name" for client_name;
        // client_unique_id, collection_types_id and include_in_credit are not set by this
        // constructor.
        this.created_at = bunlde.getString("created_at");
        this.collection_id = bunlde.getString("id");
        // A local UID lets the record be identified before the server assigns collection_id.
        this.unique_id = MFunction.getUID();
        this.company_id = bunlde.getString("company_id");
        this.employee_id = bunlde.getString("employee_id");
        this.client_id = bunlde.getString("client_id");
        this.client_name = bunlde.getString("company_name");
        this.payment_received = bunlde.getString("payment_received");
        this.due_payment = bunlde.getString("due_payment");
        this.payment_method = bunlde.getString("payment_method");
        this.bank_id = bunlde.getString("bank_id");
        this.bank_name = bunlde.getString("bank_name");
        this.cheque_no = bunlde.getString("cheque_no");
        this.cheque_date = bunlde.getString("cheque_date");
        // cheque_date is parsed with MFunction's default pattern, while created_at below is parsed
        // with an explicit "yyyy-MM-dd HH:mm:ss" pattern.
        this.unix_cheque_date = MFunction.getUnixTimestamp(cheque_date);
        this.payment_note = bunlde.getString("payment_note");
        this.payment_status = bunlde.getString("payment_status");
        this.payment_status_note = bunlde.getString("payment_status_note");
        this.images = bunlde.getString("images");
        this.image_paths = bunlde.getString("image_paths");
        this.image_ids = bunlde.getString("image_ids");
        this.status = bunlde.getString("status");
        this.payment_date = bunlde.getString("payment_date");
        // The payment and next-date timestamps stay 0, so this record falls inside a
        // findByTimestamp range only if that range includes 0.
        this.unix_payment_date = 0;
        this.next_date = bunlde.getString("next_date");
        this.unix_next_date = 0;
        this.created_at = created_at;
        this.unix_created_at = MFunction.getUnixTimestamp(created_at,"yyyy-MM-dd HH:mm:ss");
        // Marks the row as pending upload, so getUnsincedData and the related exporters pick it
        // up.
        this.sync_flag = false;
    }

    /**
     * Builds a synced collection from a JSON object
     * @param obj
     */
    public Collection(JsonObject obj) {
        // These dates are read once into locals, so each string field and its unix timestamp are
        // derived from the same value.
        String cheque_date = MFunction.getStringVal(obj, "cheque_date");
        String payment_date = MFunction.getStringVal(obj, "payment_date");
        String created_at = MFunction.getStringVal(obj, "created_at");

        this.unique_id = MFunction.getStringVal(obj,"unique_id");
        this.collection_id = MFunction.getStringVal(obj,"id");
        this.company_id = MFunction.getStringVal(obj,"company_id");
        this.employee_id = MFunction.getStringVal(obj,"employee_id");
        this.client_id = MFunction.getStringVal(obj,"client_id");
        this.client_name = MFunction.getStringVal(obj,"company_name");
        this.payment_received = MFunction.getStringVal(obj,"payment_received");
        this.due_payment = MFunction.getStringVal(obj,"due_payment");
        this.payment_method = MFunction.getStringVal(obj, "payment_method");
        this.bank_id = MFunction.getStringVal(obj,"bank_id");
        this.bank_name = MFunction.getStringVal(obj,"bank_name");
        this.cheque_no = MFunction.getStringVal(obj,"cheque_no");
        this.cheque_date = cheque_date;
        this.unix_cheque_date = MFunction.getUnixTimestamp(cheque_date);
        this.payment_note = MFunction.getStringVal(obj,"payment_note");
        this.payment_status = MFunction.getStringVal(obj,"payment_status");
        this.payment_status_note = MFunction.getStringVal(obj,"payment_status_note");
        this.images = MFunction.getStringVal(obj, "images");
        this.image_paths = MFunction.getStringVal(obj,"image_paths");
        this.image_ids = MFunction.getStringVal(obj, "image_ids");
        this.status = MFunction.getStringVal(obj,"status");
        this.payment_date = MFunction.getStringVal(obj,"payment_date");
        this.unix_payment_date = MFunction.getUnixTimestamp(payment_date);
        this.next_date = MFunction.getStringVal(obj, "next_date");
        // Integer.parseInt throws NumberFormatException unless the value is a plain integer
        // string, which aborts the whole construction.
        this.collection_types_id = Integer.parseInt(MFunction.getStringVal(obj,"collection_types_id"));
        this.include_in_credit = Integer.parseInt(MFunction.getStringVal(obj,"include_in_credit"));
        this.created_at = created_at;
        this.unix_created_at = MFunction.getUnixTimestamp(created_at, "yyyy-MM-dd HH:mm:ss");
        this.sync_flag = true;
    }

    /**
     * Find Collection by Collection UID
     * @param collectionUID
     * @return Collection
     */
    public static Collection findByCollectionID(String collectionUID) {
        List<Collection> collection = new ArrayList<Collection>();
        // Columns are named without the field underscores (collection_id is queried as
        // collectionid); only the first match is returned, and null when there is none.
        collection = Collection.find(Collection.class, "collectionid = ?", new String[]{collectionUID});
        if (collection.isEmpty()) {
            return null;
        } else {
            Collection q = collection.get(0);
            return q;
        }
    }

    /**
     * Find collection by Client uid.  for unsync purpose
     * @param clientID
     * @return List<Collection>
     */
    public static List<Collection> findByClientID(String clientID, String client_details_unique_id) {
        List<Collection> collection = new ArrayList<Collection>();
        // A null or empty clientID means there is no server client id, so rows are matched on
        // client_unique_id instead; for example, findByClientID("", "u1") searches clientuniqueid
        // = 'u1'.
        if(clientID==null){
            collection = Collection.find(Collection.class, "clientuniqueid = ?", new String[]{client_details_unique_id});
            return collection;
        }else if(clientID.isEmpty()){
            collection = Collection.find(Collection.class, "clientuniqueid = ?", new String[]{client_details_unique_id});
            return collection;
        }else{
            collection = new ArrayList<Collection>();
            collection = Collection.find(Collection.class, "clientid = ?", new String[]{clientID});
            return collection;
        }
    }
    /**
     * Find collection by Collection uid
     * @param unique_id
     * @return Collection
     */
    public static Collection findByUniqueID(String unique_id) {
        List<Collection> collection = new ArrayList<Collection>();
        collection = Collection.find(Collection.class, "uniqueid = ?", new String[]{unique_id});
        if (collection.isEmpty()) {
            return null;
        } else {
            Collection q = collection.get(0);
            return q;
        }
    }

    /**
     * Find collections by payment date timestamp range
     * @param low_timestamp
     * @param high_timestamp
     * @return List Collection
     */
    public static List<Collection> findByTimestamp(long low_timestamp, long high_timestamp) {
        // Both bounds are inclusive, and the long values are concatenated straight into the SQL
        // text.
        String query = "SELECT * FROM COLLECTION WHERE unixpaymentdate >= "+low_timestamp +" AND unixpaymentdate <= "+high_timestamp;
        List<Collection> collection = new ArrayList<Collection>();
        collection = findWithQuery(Collection.class, query);
        return collection;
    }

    /**
     * Returns every unsynced row as an entity, whether or not it has a client id.
     */
    public static List<Collection> getUnsincedData() {
        return Select.from(Collection.class)
                .where(Condition.prop("syncflag").eq(0))
                .list();
    }

    public static String getUnsincedData(boolean base64) {
        List<Collection> collection = new ArrayList<Collection>();
        // Selects only unsynced rows with a null client_id; getUnsincedDataHavingClientID takes
        // the non-null ones, so the two methods together cover every unsynced row.
        List<Collection> collection_temp = Select.from(Collection.class)
                .where(Condition.prop("syncflag").eq(0))
                .where(Condition.prop("clientid").isNull())
                .list();
        // Returns an empty string, not "[]", when no row matches.
        if(collection_temp.isEmpty())
            return "";
        else {
            for(Collection temp: collection_temp){
                // images is overwritten only on the loaded objects, using the value built from
                // image_paths; the method does not save them, and Gson then serialises every
                // public field.
                temp.images = MFunction.getBase64StringImages(temp.image_paths);
                collection.add(temp);
            }
        }
        Gson gsonata = new Gson();
        return gsonata.toJson(collection);

    }

    public static String getUnsincedDataHavingClientID(boolean base64) {
        List<Collection> collection = new ArrayList<Collection>();
        List<Collection> collection_temp = Select.from(Collection.class)
                .where(Condition.prop("syncflag").eq(0))
                .where(Condition.prop("clientid").isNotNull())
                .list();
        if(collection_temp.isEmpty())
            return "";
        else {
            for(Collection temp: collection_temp){
                temp.images = MFunction.getBase64StringImages(temp.image_paths);
                collection.add(temp);
            }
        }
        Gson gsonata = new Gson();
        return gsonata.toJson(collection);


    }

    /**
     * Same selection as getUnsincedDataHavingClientID, further limited to rows whose
     * payment_method equals "Cheque" exactly.
     */
    public static String getCheque() {
        List<Collection> collection = new ArrayList<Collection>();
        List<Collection> collection_temp = Select.from(Collection.class)
                .where(Condition.prop("syncflag").eq(0))
                .where(Condition.prop("clientid").isNotNull())
                .where(Condition.prop("paymentmethod").eq("Cheque"))
                .list();
        if(collection_temp.isEmpty())
            return "";
        else {
            for(Collection temp: collection_temp){
                temp.images = MFunction.getBase64StringImages(temp.image_paths);
                collection.add(temp);
            }
        }
        Gson gsonata = new Gson();
        return gsonata.toJson(collection);
    }

    public static List<Collection> getByPaymentMethod(String pMethod){
        List<Collection> collectionList = new ArrayList<>();
        try {
            // pMethod is bound as a parameter, and the results are ordered by cheque date,
            // earliest first.
            String query = "SELECT * FROM Collection WHERE paymentmethod = ? ORDER BY unixchequedate ASC";
            return collectionList = findWithQuery(Collection.class, query, pMethod);
        }catch (Exception e){
            e.printStackTrace();
        }

        return collectionList;
    }

    /**
     * Covers every row, synced or not, and returns "" when the table is empty.
     */
    public static String getAllData(){
        List<Collection> allCollection = Select.from(Collection.class).list();
        if(allCollection.isEmpty())
            return "";
        else {
            Gson gsonata = new Gson();
            return gsonata.toJson(allCollection);
        }
    }

    public static long getChequePendingCount(){
        long total_items = 0;
        //Pending Count
        total_items = Collection.count(Collection.class, "paymentstatus = ?", new String[]{"Pending"});
        // The total is the sum of two separate counts: rows marked "Pending" plus rows marked
        // "Overdue".
        total_items += Collection.count(Collection.class, "paymentstatus = ?", new String[]{"Overdue"});

        return total_items;
    }


    public static int getChequetobeDepositedCount(){
        int count = 0;
        // Pending rows are loaded in full because each one needs a cheque-date check; overdue rows
        // are counted without one.
        List<Collection> pendingChequeList = Collection.findWithQuery(Collection.class,"Select * from Collection where paymentstatus = ?", new String[]{"Pending"});
        List<Collection> dueChequeList = Collection.findWithQuery(Collection.class,"Select * from Collection where paymentstatus = ?", new String[]{"Overdue"});

        // Pending cheques whose date has already been reached
        int dueCount = 0;
        for (int i=0;i<pendingChequeList.size();i++){
            // For example, 3 pending cheques with 2 dated on or before ZEROHOUR_TODAY, plus 4
            // overdue cheques, give a result of 6.
            if(pendingChequeList.get(i).unix_cheque_date <= MConstant.ZEROHOUR_TODAY){
                dueCount++;
            }
        }

        int overDueCount = 0;
        // Every overdue row counts, so this loop always ends with overDueCount equal to
        // dueChequeList.size().
        for (int i=0;i<dueChequeList.size();i++){
            overDueCount++;
        }

        count = dueCount + overDueCount;

        return count;
    }
}
