/*
 * Static helpers over three private SharedPreferences files: booleans go to "sync_flag", longs to
 * "default", and strings to "permanent_constant". Each call opens its file through the Context
 * passed in. Writes use apply, which updates memory at once and writes to disk later. clear uses
 * commit, which writes before returning.
 */
package com.cysario.delta_sales_app.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreManager {
    private static final String SHARED_PREF_NAME = "sync_flag";
    private static final String SHARED_PREF_DEFAULT="default";

    public static void putBoolean(String key, boolean status, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, status);
        editor.apply();
    }

    public static void putLongInDefault(String key, Long value, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_DEFAULT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // value is unboxed here, so a null Long throws NullPointerException.
        editor.putLong(key, value);
        editor.apply();
    }

    public static Long getLongInDefault(String key, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_DEFAULT, Context.MODE_PRIVATE);
        // A key never written reads back as 0.
        Long lastSaved = sharedPreferences.getLong(key, 0l);
        return lastSaved;
    }

    public static boolean getBoolean(String key, Context context) {
        // Only this method accepts a null Context, returning false.
        if(context == null) return false;
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        boolean status = sharedPreferences.getBoolean(key, false);
        return status ;
    }

    /**
     * Empties only "sync_flag"; the "default" and "permanent_constant" files keep their values.
     */
    public static void clear(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().clear().commit();

    }

    private static final String SHARED_DEFAULT_COUNTRY = "permanent_constant";

    public static void putCountry(String key, String value, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_DEFAULT_COUNTRY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getCountry(String key, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_DEFAULT_COUNTRY, Context.MODE_PRIVATE);
        // Absent keys read as "1".
        String country = sharedPreferences.getString(key, "1");
        return country;
    }



}
