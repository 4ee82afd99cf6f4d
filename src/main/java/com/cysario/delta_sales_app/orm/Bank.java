/*
 * Holds bank rows from the server in Sugar ORM and supports a bank picker. getSpinnerHint makes a
 * placeholder entry, findPosition and the list form of findByBankID search a list in memory, and
 * the other findByBankID reads the table.
 */
package com.cysario.delta_sales_app.orm;

import android.text.TextUtils;

import com.cysario.delta_sales_app.utility.MFunction;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.orm.SugarRecord;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Bank extends SugarRecord {

    public String bank_id;
    public String company_id;
    public String name;
    public String desc;
    public String status;
    public String created_at;
    public String updated_at;
    public long unix_created_at;
    public long unix_updated_at;
    public boolean sync_flag;

    public Bank() {
    }

    public static Bank getSpinnerHint() {
        // Only name is set on the placeholder; every other field keeps its default.
        Bank sample = new Bank();
        sample.name = "***Select Bank***";
        return sample;
    }

    public static Bank findByBankID(String id, List<Bank> tempList) {

        if (tempList == null) {
            return null;
        }

        for (Bank item : tempList) {
            if (TextUtils.equals(item.bank_id, id)) {
                return item;
            }
        }
        return null;
    }

    public static Bank findByBankID(String id) {
        List<Bank> data = new ArrayList<>();
        data = Bank.find(Bank.class, "bankid = ?", id);

        if (data.isEmpty()) {
            return null;
        } else {
            return data.get(0);
        }
    }

    /**
     * Compares names case-insensitively by upper-casing both; a null name throws
     * NullPointerException.
     */
    public static Comparator<Bank> comparatorNameAsc = new Comparator<Bank>() {
        public int compare(Bank c1, Bank c2) {
            //Ascending order
            return c1.name.toUpperCase().compareTo(c2.name.toUpperCase());
        }
    };

    /**
     * bank_id comes from the server key "id". The unix timestamp fields are not filled here and
     * stay 0, and the row is marked synced.
     */
    public Bank(JsonObject obj) {

        String createdAt = MFunction.getStringVal(obj, "created_at");
        String updatedAt = MFunction.getStringVal(obj, "updated_at");

        this.bank_id = MFunction.getStringVal(obj, "id");
        this.company_id = MFunction.getStringVal(obj, "company_id");
        this.name = MFunction.getStringVal(obj, "name");
        this.desc = MFunction.getStringVal(obj, "desc");
        this.status = MFunction.getStringVal(obj, "status");
        this.created_at = createdAt;
        this.updated_at = updatedAt;
        this.sync_flag = true;
    }

    /**
     * Returns the matching rows as a Gson JSON array string, or "" when none match.
     */
    public static String getBankData(String bankid) {
        String results = "";
        List<Bank> data = new ArrayList<>();
        data = Select.from(Bank.class)
                .where(Condition.prop("syncflag").eq(0))
                .where(Condition.prop("bankid")
                        .eq(bankid)).list();

        if (data.isEmpty()) {
            return results;
        } else {
            String json = new Gson().toJson(data);
            return json;
        }

    }

    /**
     * Returns the index of the first entry whose bank_id equals the argument. Index 0 is also
     * returned for a null list, an empty id or no match, so a caller cannot tell the first entry
     * from "not found".
     */
    public static int findPosition(List<Bank> tempList, String bank_id) {
        if (tempList == null || TextUtils.isEmpty(bank_id)) {
            return 0;
        }
        int count = 0;
        for (Bank item : tempList) {
            if (TextUtils.equals(bank_id, item.bank_id)) {
                return count;
            }

            count++;
        }

        return 0;
    }


}
