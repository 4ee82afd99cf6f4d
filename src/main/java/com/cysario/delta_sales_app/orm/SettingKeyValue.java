/*
 * Keeps string settings as key-value rows in the local database, with at most one row per key as
 * long as writes go through set.
 */
package com.cysario.delta_sales_app.orm;

import android.util.Log;

import com.orm.SugarRecord;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.List;

public class SettingKeyValue extends SugarRecord {

    public String key;
    public String value;

    SettingKeyValue(){}

    /**
     * Deletes every row already stored under key, then inserts a fresh one, so a repeated set
     * replaces rather than adds. Returns the new row's id from save().
     */
    public static long set(String key, String value){
        List<SettingKeyValue> list = getList(key);

        for (SettingKeyValue sett:list){
            sett.delete();
        }

        SettingKeyValue settingKeyValue = new SettingKeyValue();
        settingKeyValue.key = key;
        settingKeyValue.value = value;
        return settingKeyValue.save();
    }

    /**
     * Returns the first stored value, or the text "none" when the key is absent, so a stored value
     * "none" looks the same as a missing key.
     */
    public static String getValue(String key){
        List<SettingKeyValue> list = getList(key);
        if(list.size()>0){
            return list.get(0).value;
        } else {
            return "none";
        }
    }

    public static List<SettingKeyValue> getList(String key){
        // set also uses this to find the rows to delete; each call writes the key and the matched
        // rows to the debug log.
        List<SettingKeyValue> list = Select.from(SettingKeyValue.class).where(Condition.prop("key").eq(key)).list();

        Log.d("SettingKeyValue", "selected key value is \n" + key + " " + list);
        return list;
    }
}
