/*
 * Persists clients as Sugar ORM rows (SugarRecord) and gathers the queries the app runs over them.
 * Rows arrive mainly through the JsonObject constructor, which copies server fields, fills a
 * missing unique_id and marks the row synced. Rows whose sync_flag is false are picked up by
 * getUnsincedData and partyNeedSync for upload. Lookups use either Select/Condition or raw SQL,
 * and both name columns by the field name with underscores dropped (client_id is clientid,
 * can_handle is canhandle). The duplicate checks take an optional existing Client, so a record
 * being edited is not counted against its own unchanged value. The static comparators sort loaded
 * lists in memory.
 */
package com.cysario.delta_sales_app.orm;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.mvvm.Utils.PartyFieldsHelper;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orm.SugarDb;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.orm.query.Condition;
import com.orm.query.Select;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class Client extends SugarRecord {

    /**
     * Persisted flag that getMaxClientFetchFromApi reads through the fromapi column; the JSON
     * constructor does not set it, so it stays false unless a caller sets it.
     */
    public boolean from_api = false;
    @Ignore
    public double distance = -1.0;

    /**
     * Local key searched by findByUniqueID; the JSON constructor generates one with
     * MFunction.getUID when the server sends none.
     */
    public String unique_id;
    /**
     * Server id, read from the JSON key id; most lookups, the client map and the order-history
     * join match on it.
     */
    public String client_id;
    public String company_id;
    public String client_type;
    /**
     * Id of the parent client; checkIfHasSuperior treats null, the text "null", "0" and "" as no
     * parent, while getAllowedClients counts '0', '' and NULL as top level.
     */
    public String superior;
    public String client_code;
    public String name;
    public String company_name;
    public String image;
    /**
     * Path of a local image file; getUnsincedData compresses the file it names and writes the
     * result into image as base64.
     */
    public String image_path;
    public String country_code;
    public String phone_code;
    public String phone;
    public String mobile;
    public String fax;
    public String marketarea;
    public String marketarea_name;
    public String pan;
    public String email;
    public String website;
    public String latitude;
    public String longitude;
    public String address_1;
    public String address_2;
    public String location;
    public String country;
    public String country_name;
    public String state;
    public String state_name;
    public String city;
    public String city_name;
    public String pin;
    public String about;
    public String status;
    public String created_at;
    public long created_at_unix;
    public String created_by;
    public String updated_at;
    /**
     * Passed with an employee id to MFunction.employeeCanHandle when getAllowedClients narrows its
     * results.
     */
    public String employee_ids;
    public String employee_access_ids;
    public long unix_time;
    public boolean can_handle;
    public boolean can_access;
    /**
     * False marks a row still waiting for upload; getUnsincedData, partyNeedSync and getSyncedData
     * query syncflag 0 or 1.
     */
    public boolean sync_flag;
    public String beat_id;
    public String business_id;
    public String business_name;
    public String rate_id;
    public String custom_fields;
    public String due_amount;
    public String selection_type;
    public String selection_value;
    /**
     * Stored in the table, unlike distance; comparatorDistance sorts on it.
     */
    public float distanceCalculated;

    public float getDistanceCalculated() {
        return distanceCalculated;
    }

    public void setDistanceCalculated(float distanceCalculated) {
        this.distanceCalculated = distanceCalculated;
    }

    /**
     * Filled from the lowercase JSON key appliedcategoryrates.
     */
    public String appliedCategoryRates;

    public Client() {

    }

    /**
     * Returns "" for a missing key or a JSON null, otherwise the element's getAsString, so the
     * value is expected to be a JSON primitive; numbers and booleans come back as their text.
     */
    private String getStringVal(JsonObject obj, String member){
        if(!obj.has(member)) return "";
        JsonElement element = obj.get(member);
        if(!element.isJsonNull())
            return element.getAsString();
        else
            return "";
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either gives replace; e.g. (null, "-")
     * returns "-" and ("A", "-") returns "A".
     */
    public static String getStringVal(String val, String replace) {
        if (TextUtils.isEmpty(val))
            return replace;
        return val;
    }

    /**
     * Builds a record from one server JSON object. Each text field goes through getStringVal, so
     * absent or null keys become "" rather than null. Some JSON keys differ from the field names,
     * such as id for client_id and market_area for marketarea. Fields not read here, such as fax,
     * due_amount, updated_at and created_at_unix, keep their Java defaults.
     */
    public Client(JsonObject clientData) {

        String temp_unique_id = getStringVal(clientData,"unique_id");
        String temp_created_at = getStringVal(clientData,"created_at");

        // An empty or missing unique_id gets a fresh MFunction.getUID value, so every record built
        // here has a non-empty unique id.
        unique_id = TextUtils.isEmpty(temp_unique_id) ? MFunction.getUID() : temp_unique_id;
        company_id = getStringVal(clientData,"company_id");
        client_id = getStringVal(clientData,"id");
        client_type = getStringVal(clientData,"client_type");
        superior = getStringVal(clientData,"superior");
        marketarea = getStringVal(clientData,"market_area");
        marketarea_name = getStringVal(clientData,"market_area_name");
        employee_ids = getStringVal(clientData,"employee_ids");
        employee_access_ids = getStringVal(clientData,"employee_access_ids");
        company_name = getStringVal(clientData,"company_name");
        name = getStringVal(clientData,"name");
        client_code = getStringVal(clientData,"client_code");
        phone = getStringVal(clientData,"phone");
        mobile = getStringVal(clientData,"mobile");
        pan = getStringVal(clientData,"pan");
        email = getStringVal(clientData,"email");
        website = getStringVal(clientData,"website");
        country = getStringVal(clientData,"country");
        country_name = getStringVal(clientData,"country_name");
        state = getStringVal(clientData,"state");
        pin = getStringVal(clientData,"pin");
        state_name = getStringVal(clientData,"state_name");
        city = getStringVal(clientData,"city");
        city_name = getStringVal(clientData,"city_name");
        image = getStringVal(clientData,"image");
        image_path = getStringVal(clientData,"image_path");
        address_1 = getStringVal(clientData,"address_1");
        address_2 = getStringVal(clientData,"address_2");
        location = getStringVal(clientData,"location");
        latitude = getStringVal(clientData,"latitude");
        longitude = getStringVal(clientData,"longitude");
        about = getStringVal(clientData,"about");
        outstanding_amount = getStringVal(clientData,"outstanding_amount");
        credit_limit = getStringVal(clientData,"credit_limit");
        status = getStringVal(clientData,"status");
        created_by = getStringVal(clientData,"created_by");
        created_at = getStringVal(clientData,"created_at");
        // unix_time comes from the same created_at text, parsed with the pattern yyyy-MM-dd
        // HH:mm:ss.
        unix_time = MFunction.getUnixTimestamp(temp_created_at,"yyyy-MM-dd HH:mm:ss");
        can_handle = MFunction.getBooleanVal(clientData,"can_handle");
        can_access = MFunction.getBooleanVal(clientData,"can_access");
        // Data from the server counts as already synced, so getUnsincedData does not return these
        // rows until the flag is cleared.
        sync_flag = true;

        beat_id = getStringVal(clientData,"beat_id");
        business_id = getStringVal(clientData,"business_id");
        business_name = getStringVal(clientData,"business_name");
        rate_id = getStringVal(clientData,"rate_id");
        custom_fields = getStringVal(clientData,"custom_fields");
        appliedCategoryRates = getStringVal(clientData,"appliedcategoryrates");
        selection_type = getStringVal(clientData,"selection_type");
        selection_value = getStringVal(clientData,"selection_value");

    }

    public String credit_limit;
    public String outstanding_amount;

    /**
     * Maps a type id to its display name using the party_types JSON array kept in preferences; the
     * array is parsed again on every call. An empty preference leaves the list empty, and "" is
     * returned whenever PartyType.findByTypeID gives null.
     */
    public static String getClientType(String clientType) {
        JsonArray partyTypesArray = new JsonArray();
        List<PartyType> partyTypes = new ArrayList<>();
        String partyTypesJson = MFunction.getMyPrefVal("party_types", MyApp.getContext());
        if (!TextUtils.isEmpty(partyTypesJson)) {
            partyTypesArray = new JsonParser().parse(partyTypesJson).getAsJsonArray();
            for (JsonElement element : partyTypesArray) {
                partyTypes.add(new PartyType(element.getAsJsonObject()));
            }
        }
        PartyType type = PartyType.findByTypeID(clientType, partyTypes);
        return type != null ? type.name : "";
    }

    public static List<Client> getActiveClients() {
        // Matches status exactly "Active"; SQLite's default = comparison is case-sensitive, so
        // "active" is left out.
        return Select.from(Client.class).where(Condition.prop("status").eq("Active")).list();
    }

    /**
     * Returns names for a picker. The first entry is the placeholder "*** Select Party ***",
     * followed by active company names sorted ignoring case, so entry i+1 belongs to the i-th
     * sorted client.
     */
    public static ArrayList<String> getActiveClientsCompanyName() {
        ArrayList<String> list = new ArrayList<>();
        List<Client> clientList = Select.from(Client.class).where(Condition.prop("status").eq("Active")).list();

        Collections.sort(clientList, new Comparator<Client>() {
            @Override
            public int compare(Client client, Client t1) {
                // Every active client needs a non-null company_name here, because
                // compareToIgnoreCase is called on it.
                return client.company_name.compareToIgnoreCase(t1.company_name);
            }
        });

        list.add("*** Select Party ***");
        for (int i = 0; i < clientList.size(); i++) {
            list.add(clientList.get(i).company_name);
        }
        return list;
    }

    /**
     * Active clients whose can_handle is stored as 1 and whose client_id is set; rows with a null
     * client_id are left out.
     */
    public static List<Client> getActiveHandledClients() {
        return Select.from(Client.class).where(Condition.prop("status").eq("Active"))
                .where(Condition.prop("canhandle").eq(1)).where(Condition.prop("clientid").isNotNull()).list();
    }

    public static List<Client> getSDClients() {
        // Filters on a literal client_type code; getDClients, getWSClients and getRetailerClients
        // do the same with "3", "2" and "1".
        return Select.from(Client.class).where(Condition.prop("clienttype").eq("4")).list();
    }

    public static List<Client> getDClients() {
        return Select.from(Client.class).where(Condition.prop("clienttype").eq("3")).list();
    }

    public static List<Client> getWSClients() {
        return Select.from(Client.class).where(Condition.prop("clienttype").eq("2")).list();
    }

    public static List<Client> getRetailerClients() {
        return Select.from(Client.class).where(Condition.prop("clienttype").eq("1")).list();
    }

    /**
     * Same filter with any type code; there is no status check, so inactive clients are included.
     */
    public static List<Client> getClientsByClientType(String type) {
        return Select.from(Client.class).where(Condition.prop("clienttype").eq(type)).list();
    }

    public static List<Client> getClientsByBeatId(String id) {
        return Select.from(Client.class).where(Condition.prop("beatid").eq(id)).list();
    }

    /**
     * Returns the first row with this unique id, or null for an empty id or no match.
     */
    public static Client findByUniqueID(String id) {

        if (TextUtils.isEmpty(id)) return null;

        List<Client> clientList = new ArrayList<Client>();
        clientList = Client.find(Client.class, "uniqueid = ?", id);

        if (clientList.isEmpty()) return null;

        return clientList.get(0);

    }

    /**
     * Works like findByUniqueID but on client_id. Any exception from the query is printed and
     * turned into null, so callers cannot tell a failure from no match.
     */
    public static Client findByClientID(String id) {

        try {

            if (TextUtils.isEmpty(id)) return null;

            List<Client> clientList = new ArrayList<Client>();
            clientList = Client.find(Client.class, "clientid = ?", id);

            if (clientList.isEmpty()) return null;

            return clientList.get(0);
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Exact, case-sensitive match on company_name; returns the first match or null.
     */
    public static Client findClientByCompanyName(String name){
        if (TextUtils.isEmpty(name)) return null;

        List<Client> clientList = new ArrayList<Client>();
        clientList = Client.find(Client.class,"companyname = ?",name);

        if(clientList.isEmpty()) return null;

        return clientList.get(0);
    }

    /**
     * Same as findByClientID but also requires status Active, and without the exception guard.
     */
    public static Client findActiveByClientID(String id) {

        if (TextUtils.isEmpty(id)) return null;

        List<Client> clientList = new ArrayList<Client>();
        clientList = Client.find(Client.class, "clientid = ? and status = ?", id, "Active");

        if (clientList.isEmpty()) return null;

        return clientList.get(0);

    }


    /**
     * Returns only the company name of the first client with this id, or null.
     */
    public static String findByClientIDs(String id) {
        if (TextUtils.isEmpty(id)) return null;
        List<Client> clientList = new ArrayList<Client>();
        clientList = Client.find(Client.class, "clientid = ?", id);
        if (clientList.isEmpty()) return null;
        return clientList.get(0).company_name;
    }

    /**
     * Has no empty check: the given name goes straight to the query, and null comes back when
     * nothing matches.
     */
    public static String getClientIdByCompanyName(String company_name){
        List<Client> clientList =new ArrayList<>();
        clientList = Client.find(Client.class,"companyname = ?",company_name);

        if (clientList.isEmpty()) return null;
        return clientList.get(0).client_id;

    }


    /**
     * Returns false when no row has this id; otherwise returns what SugarRecord.delete reports.
     * Only the first matching row is deleted.
     */
    public static boolean deleteClientID(String id) {
        Client c = findByClientID(id);

        if (c == null) return false;

        return c.delete();
    }

    /**
     * Case-insensitive check on company_name. A null name throws in toLowerCase inside the try,
     * which is caught, so the result is false.
     */
    public static boolean isNameAlreadyUsed(String companyName) {
        Log.d("AjDebugClient", companyName + " ");
        boolean nameUsed = false;
        try {


            List<Client> clientList = new ArrayList<Client>();
            // COLLATE NOCASE compares ignoring ASCII case, so "Acme" matches a stored "ACME";
            // letters outside ASCII must match exactly.
            companyName = companyName.toLowerCase();
            // LIMIT 0, 1 fetches at most one row, which is enough to answer yes or no.
            clientList = Client.findWithQuery(Client.class,
                    "SELECT *  FROM client WHERE companyname = ? COLLATE NOCASE LIMIT 0, 1", companyName);

            if (!clientList.isEmpty()) nameUsed = true;
            Log.d("AjDebugClient", clientList.size() + " " + nameUsed);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("AjDebugClient error", ex.getMessage() + " ");
        }
        return nameUsed;
    }

    /**
     * Edit-form variant: a name exactly equal to origClient.company_name is not a duplicate.
     * Unlike the one-argument form it has no try block, and an empty name returns false.
     */
    public static boolean isNameAlreadyUsed(String companyName, Client origClient) {
        if (TextUtils.isEmpty(companyName)) return false;
        if (origClient != null) if (TextUtils.equals(companyName, origClient.company_name)) return false;

        boolean nameUsed = false;

        List<Client> clientList = new ArrayList<Client>();

        companyName = companyName.toLowerCase();

        clientList = Client.findWithQuery(Client.class,
                "SELECT *  FROM client WHERE companyname = ? COLLATE NOCASE LIMIT 0, 1", companyName);

        if (!clientList.isEmpty()) nameUsed = true;

        return nameUsed;
    }

    /**
     * Exact match on mobile; empty or null input counts as unused.
     */
    public static boolean isMobileAlreadyUsed(String mobile) {
        if (TextUtils.isEmpty(mobile)) return false;

        boolean clientUsed = false;

        List<Client> clientList = new ArrayList<Client>();

        clientList = Client.findWithQuery(Client.class,
                "SELECT *  FROM client WHERE mobile = ? LIMIT 0, 1", mobile);

        if (!clientList.isEmpty()) clientUsed = true;

        return clientUsed;
    }

    /**
     * Edit-form variant: returns false when mobile equals the edited record's own mobile, so
     * saving an unchanged record passes.
     */
    public static boolean isMobileAlreadyUsed(String mobile, Client pc) {
        if (TextUtils.isEmpty(mobile)) return false;
        if (pc != null) if (TextUtils.equals(mobile, pc.mobile)) return false;

        boolean clientUsed = false;

        List<Client> clientList = new ArrayList<Client>();

        clientList = Client.findWithQuery(Client.class,
                "SELECT *  FROM client WHERE mobile = ? LIMIT 0, 1", mobile);

        if (!clientList.isEmpty()) clientUsed = true;

        return clientUsed;
    }

    /**
     * Exact match on client_code, skipping the edited record's own unchanged code.
     */
    public static boolean isClientCodeAlreadyUsed(String code, Client pc) {
        if (TextUtils.isEmpty(code)) return false;
        if (pc != null) if (TextUtils.equals(code, pc.client_code)) return false;

        boolean clientUsed = false;

        List<Client> clientList = new ArrayList<Client>();

        clientList = Client.findWithQuery(Client.class,
                "SELECT *  FROM client WHERE clientcode = ? LIMIT 0, 1", code);

        if (!clientList.isEmpty()) clientUsed = true;

        return clientUsed;
    }

    /**
     * Query errors are swallowed and reported as not used.
     */
    public static boolean isClientCodeAlreadyUsed(String code) {
        if (TextUtils.isEmpty(code)) return false;

        boolean clientUsed = false;

        try {
            List<Client> clientList = new ArrayList<Client>();

            clientList = Client.findWithQuery(Client.class,
                    "SELECT *  FROM client WHERE clientcode = ? LIMIT 0, 1", code);

            if (!clientList.isEmpty()) clientUsed = true;

        } catch (Exception ex) {
        }

        return clientUsed;
    }

    /**
     * Exact match on phone, skipping the edited record's own unchanged phone.
     */
    public static boolean isPhoneAlreadyUsed(String phone, Client pc) {
        if (TextUtils.isEmpty(phone)) return false;
        if (pc != null) if (TextUtils.equals(phone, pc.phone)) return false;

        boolean clientUsed = false;

        List<Client> clientList = new ArrayList<Client>();

        clientList = Client.findWithQuery(Client.class,
                "SELECT *  FROM client WHERE phone = ? LIMIT 0, 1", phone);

        if (!clientList.isEmpty()) clientUsed = true;

        return clientUsed;
    }

    /**
     * Rows whose sync_flag is stored as 0, that is, not yet uploaded.
     */
    public static List<Client> getUnsincedData() {
        return Select.from(Client.class).where(Condition.prop("syncflag").eq(0)).list();
    }

    /**
     * Builds the upload JSON for all unsynced rows, or returns "" when there are none. For each
     * row, the file at image_path is compressed and base64-encoded into image, and custom_fields
     * is passed through PartyFieldsHelper.convertNecessaryFieldsToBase64. These changes stay on
     * the loaded objects and are not saved, so the table still holds the original values.
     */
    public static String getUnsincedData(boolean jsonNeeded) {
        List<Client> list = Select.from(Client.class).where(Condition.prop("syncflag").eq(0)).list();
        if (list.isEmpty()) return "";

        for (Client c : list) {
            Bitmap bitmap = null;
            // A null or unreadable image_path throws here (new File(null) throws a
            // NullPointerException); the exception is printed and image ends up null in the JSON.
            try {
                File imgFile = new File(c.image_path);

                bitmap = new Compressor(MyApp.getContext()).compressToBitmap(imgFile);
            }catch (Exception ex){
                ex.printStackTrace();
            }
            String base64Image = bitmap != null ? MFunction.getBase64String(bitmap) : null;
            c.image = base64Image;
            c.custom_fields = PartyFieldsHelper.convertNecessaryFieldsToBase64(
                    c.custom_fields,MyApp.getContext());
        }


        // Gson writes every non-transient field of the loaded objects, including the ones filled
        // above; @Ignore only affects Sugar, so distance is written as well.
        Gson gson = new Gson();
        String json = gson.toJson(list);
        return json;

    }

    /**
     * Rows stored with sync_flag 1.
     */
    public static List<Client> getSyncedData() {
        List<Client> syncedClients = new ArrayList<Client>();
        syncedClients = Select.from(Client.class).where(Condition.prop("syncflag").eq(1)).list();
        return syncedClients;
    }

    /**
     * True when at least one row still has sync_flag 0.
     */
    public static boolean partyNeedSync(){
        List<Client> list = Select.from(Client.class).where(Condition.prop("syncflag").eq(0)).list();
        return !list.isEmpty();
    }

    /**
     * Returns the clients an employee may see. onlySuperior keeps rows whose SUPERIOR is '0', ''
     * or NULL, and canAccess widens the match from can_handle = 1 to can_handle or can_access = 1.
     * An empty employeeID returns that set unfiltered; otherwise only rows for which
     * MFunction.employeeCanHandle(employeeID, employee_ids) is true are kept. For example, with
     * onlySuperior false, canAccess false and an empty id, every can_handle row is returned.
     */
    public static List<Client> getAllowedClients(String employeeID, boolean canAccess, boolean onlySuperior) {

        List<Client> mClients = new ArrayList<>();
        List<Client> allClientsOrSuperiorSelected = null;

        if (onlySuperior) {
            if (canAccess) {

                allClientsOrSuperiorSelected = Client.findWithQuery(Client.class, "SELECT * FROM " +
                        "CLIENT WHERE (SUPERIOR = '0' OR SUPERIOR = '' OR SUPERIOR IS NULL) AND ( CANHANDLE = '1' OR CANACCESS = '1' )");
            } else
                allClientsOrSuperiorSelected = Client.findWithQuery(Client.class, "SELECT * FROM " +
                        "CLIENT WHERE (SUPERIOR = '0' OR SUPERIOR = '' OR SUPERIOR IS NULL) AND ( CANHANDLE = '1' )");
        } else {

            if (canAccess) {
                // Sugar joins the two conditions with OR, giving canhandle = 1 OR canaccess = 1.
                allClientsOrSuperiorSelected = Select.from(Client.class).where(Condition.prop("canhandle").eq(1))
                        .or(Condition.prop("canaccess").eq(1)).list();
            } else
                allClientsOrSuperiorSelected = Select.from(Client.class).where(Condition.prop("canhandle").eq(1)).list();

        }

        // An empty set is returned as it is, skipping the employee filter.
        if (allClientsOrSuperiorSelected.size() > 0) {

            if (TextUtils.isEmpty(employeeID))
                return allClientsOrSuperiorSelected;
            for (Client iter : allClientsOrSuperiorSelected) {
                if (MFunction.employeeCanHandle(employeeID, iter.employee_ids))
                    mClients.add(iter);
            }

        } else {
            return allClientsOrSuperiorSelected;
        }

        return mClients;
    }

    /**
     * Resolves a superior's company name. When superiorId differs from selectedItemId, only an
     * active client qualifies. When they are equal, any status is accepted, so an already selected
     * superior that is now inactive still shows its name. Objects.equals treats two nulls as
     * equal. Returns null when no row matches, and no instance state is read.
     */
    public String getSuperior_name(String superiorId, String selectedItemId) {

        List<Client> client;
        if (!Objects.equals(superiorId, selectedItemId)) {
            client = Client.findWithQuery(Client.class, "SELECT * FROM Client WHERE clientid = ?" +
                    " AND status = 'Active' ", superiorId);
        } else {
            client = Client.findWithQuery(Client.class, "SELECT * FROM Client WHERE clientid = ?",
                    superiorId);
        }
        if (client.size() == 0) {
            return null;
        }
        return client.get(0).company_name;

    }

    /**
     * True only when a client with this id exists and its superior is set to something other than
     * null, the text "null", "0" or "".
     */
    public static boolean checkIfHasSuperior(String id) {
        Client target = findByClientID(id);
        return target != null && target.superior != null &&
                !(target.superior.equals("null") || "0".equals(target.superior) || "".equals(target.superior));
    }

    /**
     * Returns the company name of the active client with this id, or null when none is active.
     */
    public String checkSuperiorStatus(String superiorId) {
        List<Client> client = Client.findWithQuery(Client.class, "SELECT * FROM Client WHERE " +
                "clientid = ? AND status = 'Active' ", superiorId);
        if (client.size() == 0) {
            return null;
        }
        return client.get(0).company_name;
    }

    /**
     * Same selection rule as getSuperior_name, applied to client_type: a type that differs from
     * selectedItemId returns only active clients, and a matching one returns clients of any
     * status.
     */
    public List<Client> getClientByClientType(String clientType, String selectedItemId) {

        List<Client> client;
        if (!Objects.equals(clientType, selectedItemId)) {
            client = Client.findWithQuery(Client.class, "SELECT * FROM Client WHERE clienttype = ?" +
                    " AND status = 'Active' ", clientType);
        } else {
            client = Client.findWithQuery(Client.class, "SELECT * FROM Client WHERE clienttype = ?",
                    clientType);
        }
        return client;

    }

    public String getName() {
        return name;
    }

    /**
     * Maps client_id to company_name over all rows, and returns null rather than an empty map when
     * the table is empty. When two rows share a client_id, the one listed later wins, and a null
     * client_id becomes the map's null key.
     */
    public static HashMap<String,String> getClientMap(){
        HashMap<String,String> map = new HashMap<>();
        List<Client> clients = new ArrayList<>();
        clients = Client.listAll(Client.class);
        if(clients.isEmpty()) return null;
        for (Client c : clients){
            String id = c.client_id;
            String name = c.company_name;
            map.put(id,name);
        }
        return map;
    }

    /**
     * Matches the given value against the createdby column.
     */
    public static List<Client> findByEmployeeID(String uniqueID) {
        String query = "SELECT * FROM CLIENT WHERE createdby = ?";
        List<Client> customers = new ArrayList<>();
        customers = Client.findWithQuery(Client.class,query,uniqueID);
        return customers;
    }

    /**
     * Finds the row with the highest local id among rows with fromapi = 1 and returns its
     * client_id, or "0" when findById finds no record. The cursor and the separately opened
     * SugarDb helper are closed in finally before findById runs.
     */
    public static String getMaxClientFetchFromApi(){
        SugarDb sugarDb = new SugarDb(MyApp.getContext());
        SQLiteDatabase db = sugarDb.getReadableDatabase();

        String selectQuery = "select max(id)  from client  where fromapi = 1";

        Cursor cursor = db.rawQuery(selectQuery,new String[] {});
        long id;
        try {
            // The aggregate query always yields exactly one row, so moveToFirst succeeds even when
            // no row has fromapi = 1; the max is then NULL.
            cursor.moveToFirst();
            id = cursor.getLong(0);
        } finally {
            cursor.close();
            sugarDb.close();
        }

        Client client = Client.findById(Client.class,id);

        if(client != null) return client.client_id;

        return "0";
    }

    /**
     * Returns the outstanding amount of the first client with this id, or null when there is none;
     * the value is the raw text stored in outstanding_amount.
     */
    public static String getOutstandingAmountByClientId(String id) {
        List<Client> list = Select.from(Client.class).where(Condition.prop("clientid").eq(id)).list();
        if (list.size() != 0) {
            return list.get(0).outstanding_amount;
        }
        return null;

    }

    /**
     * Orders clients by their latest activity: for each CLIENTID, the newest UNIXTIMESTAMP across
     * ORDER_NEW and NO_ORDER_NEW is taken and sorted newest first. UNION merges identical
     * id-timestamp pairs, and the inner join drops clients with no row in either table. For
     * example, a client with an order at 100 and a no-order entry at 250 sorts by 250.
     */
    public static List<Client> getClientListOrderByLatesOrders() {
        return Client.findWithQuery(Client.class, "SELECT CLI.* FROM CLIENT CLI INNER JOIN " +
                "(SELECT CL.CLIENTID CLIENTID, MAX(CL.UNIXTIMESTAMP) MAXUNIXTIME " +
                "  FROM (SELECT DISTINCT CLIENTID, UNIXTIMESTAMP FROM ORDER_NEW " +
                "                                                        UNION " +
                "                                                       SELECT DISTINCT CLIENTID, UNIXTIMESTAMP " +
                "                                                        FROM NO_ORDER_NEW) CL " +
                "GROUP BY CL.CLIENTID) CLT ON CLI.CLIENTID = CLT.CLIENTID ORDER BY CLT.MAXUNIXTIME DESC");
    }

    /**
     * Returns all rows as one Gson JSON array, or "" when the table is empty.
     */
    public static String getAllClient() {
        List<Client> list = Client.listAll(Client.class);
        if (list.isEmpty()) return "";
        Gson gson = new Gson();
        String json = gson.toJson(list);
        return json;
    }

    /**
     * Debug text of the fields, including the unstored distance.
     */
    @Override
    public String toString() {
        return "{" +
                "client_id='" + client_id + '\'' +
                ", unique_id='" + unique_id + '\'' +
                ", company_id='" + company_id + '\'' +
                ", client_type='" + client_type + '\'' +
                ", superior='" + superior + '\'' +
                ", client_code='" + client_code + '\'' +
                ", name='" + name + '\'' +
                ", company_name='" + company_name + '\'' +
                ", image='" + image + '\'' +
                ", image_path='" + image_path + '\'' +
                ", country_code='" + country_code + '\'' +
                ", phone_code='" + phone_code + '\'' +
                ", phone='" + phone + '\'' +
                ", mobile='" + mobile + '\'' +
                ", fax='" + fax + '\'' +
                ", marketarea='" + marketarea + '\'' +
                ", marketarea_name='" + marketarea_name + '\'' +
                ", pan='" + pan + '\'' +
                ", email='" + email + '\'' +
                ", website='" + website + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", address_1='" + address_1 + '\'' +
                ", address_2='" + address_2 + '\'' +
                ", location='" + location + '\'' +
                ", country='" + country + '\'' +
                ", country_name='" + country_name + '\'' +
                ", state='" + state + '\'' +
                ", state_name='" + state_name + '\'' +
                ", city='" + city + '\'' +
                ", city_name='" + city_name + '\'' +
                ", pin='" + pin + '\'' +
                ", about='" + about + '\'' +
                ", status='" + status + '\'' +
                ", created_at='" + created_at + '\'' +
                ", created_at_unix=" + created_at_unix +
                ", created_by='" + created_by + '\'' +
                ", updated_at='" + updated_at + '\'' +
                ", employee_ids='" + employee_ids + '\'' +
                ", employee_access_ids='" + employee_access_ids + '\'' +
                ", unix_time=" + unix_time +
                ", can_handle=" + can_handle +
                ", can_access=" + can_access +
                ", sync_flag=" + sync_flag +
                ", from_api=" + from_api +
                ", beat_id='" + beat_id + '\'' +
                ", business_name='" + business_name + '\'' +
                ", distanceCalculated=" + distanceCalculated +
                ", custom_fields='" + custom_fields + '\'' +
                ", rate_id='" + rate_id + '\'' +
                ", due_amount='" + due_amount + '\'' +
                ", selection_type='" + selection_type + '\'' +
                ", selection_value='" + selection_value + '\'' +
                ", appliedCategoryRates='" + appliedCategoryRates + '\'' +
                ", business_id='" + business_id + '\'' +
                ", outstanding_amount='" + outstanding_amount + '\'' +
                ", credit_limit='" + credit_limit + '\'' +
                ", distance=" + distance +
                '}';
    }

    public static String getStringVal(Client client, String attribute, String defaultValue) {
        return defaultValue;
    }

    /**
     * Ascending by company_name compared after toUpperCase, so case is ignored; a null
     * company_name throws.
     */
    public static Comparator<Client> comparatorNameAsc = new Comparator<Client>() {
        @Override
        public int compare(Client s1, Client s2) {
            return s1.company_name.toUpperCase().compareTo(s2.company_name.toUpperCase());
        }
    };

    /**
     * Same key as comparatorNameAsc, in descending order.
     */
    public static Comparator<Client> comparatorNameDesc = new Comparator<Client>() {
        @Override
        public int compare(Client s1, Client s2) {
            String companyName1 = s1.company_name.toUpperCase();
            String companyName2 = s2.company_name.toUpperCase();
            return companyName2.compareTo(companyName1);
        }
    };

    /**
     * Puts the newest created_at first, because the arguments are swapped in Long.compare;
     * created_at is parsed with the one-argument MFunction.getUnixTimestamp on every comparison.
     */
    public static Comparator<Client> comparatorDateCreated = new Comparator<Client>() {
        @Override
        public int compare(Client p1, Client p2) {
            long dateCreated1 = MFunction.getUnixTimestamp(p1.created_at);
            long dateCreated2 = MFunction.getUnixTimestamp(p2.created_at);
            return Long.compare(dateCreated2, dateCreated1);
        }
    };

    /**
     * Puts the largest distanceCalculated first: comparing a client at 2.5 with one at 7.0 gives
     * Float(7.0).compareTo(2.5) = 1, so the 7.0 client sorts ahead.
     */
    public static Comparator<Client> comparatorDistance = new Comparator<Client>() {
        @Override
        public int compare(Client p1, Client p2) {
            return Float.valueOf(p2.distanceCalculated).compareTo(p1.distanceCalculated);
        }
    };

}
