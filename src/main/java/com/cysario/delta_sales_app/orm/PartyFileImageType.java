/*
 * Stores the party file folders as Sugar ORM rows keyed by folder_id, each carrying the client it
 * belongs to and a type name. Rows built from server JSON are marked synced. getUnsincedData
 * returns the rows whose sync flag is false. saveOrUpdateFolderName upserts a row from an id and a
 * name, using findByID to reuse an existing database id.
 */
package com.cysario.delta_sales_app.orm;

import android.text.TextUtils;

import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.JsonObject;
import com.orm.SugarRecord;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.List;

public class PartyFileImageType extends SugarRecord {

    public String folder_id;
    public String client_id;
    public String client_name;
    public String folder_name;
    public String type_name;
    public boolean sync_flag;

    /**
     * Booleans are stored as 0 or 1, so this returns the rows whose sync_flag is false.
     */
    public static List<PartyFileImageType> getUnsincedData() {
        return Select.from(PartyFileImageType.class).where(
                Condition.prop("syncflag").eq(0)).list();
    }

    public static List<PartyFileImageType> findByClientID(String clientId) {
        return PartyFileImageType.find(PartyFileImageType.class, "clientid = ?", clientId);
    }

    public PartyFileImageType() {
    }

    public PartyFileImageType(String folder_id, String folder_name) {
        this.folder_id = folder_id;
        this.folder_name = folder_name;
    }

    /**
     * Upserts by folder_id. When a row exists, its database id is copied onto a new object holding
     * only folder_id and folder_name, so save() updates that row from this object, whose other
     * fields are still at their defaults.
     */
    public static void saveOrUpdateFolderName(String object) {
        String folder_id = MFunction.getStringVal(object, "folder_id");
        String folder_name = MFunction.getStringVal(object, "folder_name");

        PartyFileImageType partyFileImageType = new PartyFileImageType(folder_id, folder_name);

        PartyFileImageType tempPartyFileImageType = PartyFileImageType.findByID(folder_id);
        if(tempPartyFileImageType != null){
            partyFileImageType.setId(tempPartyFileImageType.getId());
        }
        partyFileImageType.save();
    }

    /**
     * Reads no instance state, and reports whether any row has this folder_id.
     */
    public boolean isIdExist(String ID){
        List<PartyFileImageType> temp = new ArrayList<>();
        temp = PartyFileImageType.find(PartyFileImageType.class, "folderid = ?", ID);

        if (temp.isEmpty()) {
            return false;
        }

        return true;
    }

    public static PartyFileImageType findByID(String ID) {
        // A null or empty id returns null without querying.
        if(TextUtils.isEmpty(ID)){
            return null;
        }
        List<PartyFileImageType> temp = new ArrayList<>();
        temp = PartyFileImageType.find(PartyFileImageType.class, "folderid = ?", ID);

        if (temp.isEmpty()) {
            return null;
        }

        return temp.get(0);
    }


    /**
     * The JSON key "type" fills type_name. sync_flag is set true so that getUnsincedData leaves
     * these rows out.
     */
    public PartyFileImageType(JsonObject object) {
        this.folder_id = MFunction.getStringVal(object, "folder_id");
        this.client_id = MFunction.getStringVal(object, "client_id");
        this.client_name = MFunction.getStringVal(object, "client_name");
        this.folder_name = MFunction.getStringVal(object, "folder_name");
        this.type_name = MFunction.getStringVal(object, "type");
        this.sync_flag = true;
    }
}
