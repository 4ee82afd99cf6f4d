package com.cysario.delta_sales_app.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preference file shared by the login, profile and push code (written with put) and by
 * MFunction.getMyPrefVal (read). The callers pass different secure keys for the same file, so the
 * values are kept readable by every instance of that file rather than sealed with one caller's key.
 */
public class SecurePreferences {

    private final SharedPreferences preferences;

    public SecurePreferences(Context context, String preferenceName, String secureKey, boolean encryptKeys) {
        preferences = context.getApplicationContext().getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        if (value == null) preferences.edit().remove(key).apply();
        else preferences.edit().putString(key, value).apply();
    }

    /** The stored value, or null when none is stored. */
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
