/*
 * Stores party rate sets as Sugar ORM rows keyed by the server id (party_rate_id), each with a
 * name and a details value read as an array from the JSON. The Gson annotations let the same class
 * map "id" to party_rate_id when serialized. findByPartyRateID fetches a row by that key.
 */
package com.cysario.delta_sales_app.orm;

import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

public class PartyRates extends SugarRecord {

    @Expose
    public String name;

    @SerializedName("id")
    @Expose
    public String party_rate_id;

    @Expose
    public String details;

    public boolean sync_flag;

    public PartyRates() {
    }

    /**
     * Rows built from server JSON start with sync_flag true.
     */
    public PartyRates(JsonObject object) {
        this.party_rate_id = MFunction.getStringVal(object, "id");
        this.name = MFunction.getStringVal(object, "name");
        this.details = MFunction.getArrayVal(object, "details");
        this.sync_flag = true;
    }

    /**
     * Returns the first row with this party_rate_id, or null when there is none.
     */
    public static PartyRates findByPartyRateID(String partyRateID) {
        List<PartyRates> temp = new ArrayList<>();
        temp = PartyRates.find(PartyRates.class, "partyrateid = ?", partyRateID);

        if (temp.isEmpty()) {
            return null;
        }

        return temp.get(0);
    }
}
