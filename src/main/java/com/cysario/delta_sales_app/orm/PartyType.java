/*
 * Stores party types as Sugar ORM records and answers lookups over them, either against the local
 * table or against a list the caller already holds. Records come from server JSON through the
 * constructors, which also derive unix_created_at from created_at. Parent links go through
 * parent_id, where "0" marks a type with no parent; findParent, checkIsMultiLevelParty and
 * getPartyParentStatus rely on that.
 */
package com.cysario.delta_sales_app.orm;

import android.text.TextUtils;

import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.JsonObject;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class PartyType extends SugarRecord {

    public String type_id, company_id, name, parent_id, status, allow_salesman,
            created_at, updated_at;
    public long unix_created_at;

    public boolean sync_flag;
    public long unix_updated_at;

    public PartyType() {
    }


    /**
     * Builds an unsaved placeholder whose only set field is name, for the first row of a spinner.
     */
    public static PartyType getSpinnerHint() {
        PartyType partyType = new PartyType();
        partyType.name = "*Select Party Type*";
        return partyType;
    }

    /**
     * Same as the placeholder above, but the shown text comes from the setting's placeholder.
     */
    public static PartyType getSpinnerHint(ClientFieldSetting setting) {
        PartyType partyType = new PartyType();
        partyType.name = setting.placeholder;
        return partyType;
    }


    /**
     * Makes two list lookups: first the type itself, then the type whose type_id equals its
     * parent_id. For example, type "5" with parent_id "2" yields the entry with type_id "2".
     * Returns null on a null list, an empty id, or when either lookup misses.
     */
    public static PartyType findParent(String type_id, List<PartyType> category) {
        if (category == null || TextUtils.isEmpty(type_id)) return null;
        PartyType res = findByTypeID(type_id, category);
        if (res == null) return null;
        return findByTypeID(res.parent_id, category);
    }

    /**
     * Reads the first row matching typeid from the table; the name getter below runs the same
     * query.
     */
    public static String getParentId(String typeid) {
        List<PartyType> party = findWithQuery(PartyType.class, "SELECT * FROM Party_Type WHERE typeid = ?", typeid);
        return party.get(0).parent_id;

    }

    public static String getParentName(String typeid) {
        List<PartyType> party = findWithQuery(PartyType.class, "SELECT * FROM Party_Type WHERE typeid = ?", typeid);
        return party.get(0).name;
    }

    /**
     * Linear scan that returns the first entry whose type_id matches; TextUtils.equals lets a null
     * id match an entry with a null type_id.
     */
    public static PartyType findByTypeID(String type_id, List<PartyType> category) {
        if (category == null)
            return null;
        for (PartyType c : category) {
            if (TextUtils.equals(c.type_id, type_id)) {
                return c;
            }
        }
        return null;
    }

    /**
     * Returns "hide" when no stored type has a parentid other than 0, otherwise "unhide".
     */
    public static String getPartyParentStatus(){
        List<PartyType> list= findWithQuery(PartyType.class,"SELECT * FROM Party_Type WHERE parentid != 0");
        String flag;
        if(list.size()==0){
            flag="hide";
        }
        else{
            flag="unhide";
        }
        return flag;
    }

    public static HashMap<String, String> getPartyTypeMap() {
        HashMap<String, String> types = new HashMap<>();
        List<PartyType> types1 = new ArrayList<>();
        types1 = listAll(PartyType.class);
        // An empty table yields null, not an empty map, so callers must check for null.
        if (types1.isEmpty())
            return null;
        else {
            for (PartyType type : types1) {
                // A duplicate type_id keeps the name of the last row read.
                types.put(type.type_id, type.name);
            }
            return types;
        }
    }

    /**
     * Returns the index of the first match, but also returns 0 when there is no match, a null list
     * or an empty id. For example, ids [a, b, c] with "c" give 2, and with "z" give 0.
     */
    public static int findPosition(List<PartyType> category, String type_id) {
        if (category != null && !TextUtils.isEmpty(type_id)) {
            int position = 0;
            for (PartyType c : category) {
                if (TextUtils.equals(type_id, c.type_id)) {
                    return position;
                }
                position++;
            }
        }
        return 0;
    }

    public static boolean checkIsMultiLevelParty() {
        List<PartyType> partyTypeList = listAll(PartyType.class);
        for (PartyType c : partyTypeList) {
            // Any stored type whose parent_id is not "0" makes the set multi-level.
            if (!c.parent_id.equals("0"))
                return true;
        }

        return false;
    }


    public static Comparator<PartyType> comparatorNameAsc = new Comparator<PartyType>() {
        @Override
        public int compare(PartyType c1, PartyType c2) {
            // Case-insensitive, because both names are upper-cased first.
            return c1.name.toUpperCase().compareTo(c2.name.toUpperCase());
        }
    };
    public static Comparator<PartyType> comparatorCreatedAtDesc = new Comparator<PartyType>() {
        @Override
        public int compare(PartyType c1, PartyType c2) {
            Long unix1 = c1.unix_created_at;
            Long unix2 = c2.unix_created_at;
            // The arguments are swapped so larger timestamps sort first: 200 comes before 100.
            return unix2.compareTo(unix1);
        }
    };

    public PartyType(JsonObject j) {
        String created_at = MFunction.getStringVal(j, "created_at");
        type_id = MFunction.getStringVal(j, "id");
        company_id = MFunction.getStringVal(j, "company_id");
        name = MFunction.getStringVal(j, "name");
        parent_id = MFunction.getStringVal(j, "parent_id");
        status = MFunction.getStringVal(j, "status");
        allow_salesman = MFunction.getStringVal(j, "allow_salesman");
        this.created_at = created_at;
        // Derived from the same created_at string, so both fields stay in step.
        this.unix_created_at = MFunction.getUnixTimestamp(created_at);
        this.updated_at = MFunction.getStringVal(j, "updated_at");
        this.sync_flag = true;
    }

    public PartyType(JsonObject j, boolean isPartyForm) {
        // the party form sends the type id under "type_id" instead of "id"
        String key_id = "id";
        if (isPartyForm) {
            key_id = "type_id";
        }
        String created_at = MFunction.getStringVal(j, "created_at");
        type_id = MFunction.getStringVal(j, key_id);
        company_id = MFunction.getStringVal(j, "company_id");
        name = MFunction.getStringVal(j, "name");
        parent_id = MFunction.getStringVal(j, "parent_id");
        status = MFunction.getStringVal(j, "status");
        allow_salesman = MFunction.getStringVal(j, "allow_salesman");
        this.created_at = created_at;
        this.unix_created_at = MFunction.getUnixTimestamp(created_at);
        this.updated_at = MFunction.getStringVal(j, "updated_at");
        this.sync_flag = true;
    }
}
