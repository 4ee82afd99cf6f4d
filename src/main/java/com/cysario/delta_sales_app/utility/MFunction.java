/*
 * Gathers static helpers that the rest of the app calls directly. Most stored values go through
 * prefs(), which opens a SecurePreferences on the constant file name on every call and uses
 * MyApp's context when the caller passes null. Company settings are read from the
 * "company_settings" value in that file and parsed into a JSON cache held in two static fields;
 * the cache is refreshed whenever the stored text changes and is dropped on logout. Logout cancels
 * all jobs, clears preferences, empties the local Sugar and Room tables on a background thread and
 * opens the login screen. Syncing asks each model class for its unsent rows and hands them to the
 * matching Job scheduler, while fetching schedules download jobs only for modules that the company
 * settings turn on.
 */
package com.cysario.delta_sales_app.utility;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.preference.PreferenceManager;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.start_activity.LoginActivity;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.mvvm.models.ActivityNew;
import com.cysario.delta_sales_app.mvvm.models.LocationTrigger;
import com.cysario.delta_sales_app.mvvm.models.NoOrderNew;
import com.cysario.delta_sales_app.mvvm.models.OrderNew;
import com.cysario.delta_sales_app.mvvm.models.Remark;
import com.cysario.delta_sales_app.mvvm.models.Returns;
import com.cysario.delta_sales_app.orm.Attendance;
import com.cysario.delta_sales_app.orm.Beatplan;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.Collection;
import com.cysario.delta_sales_app.orm.Country;
import com.cysario.delta_sales_app.orm.Expense;
import com.cysario.delta_sales_app.orm.Leave;
import com.cysario.delta_sales_app.orm.Meeting;
import com.cysario.delta_sales_app.orm.NepaliEngDate;
import com.cysario.delta_sales_app.orm.Notification;
import com.cysario.delta_sales_app.orm.Odometer;
import com.cysario.delta_sales_app.orm.Stock;
import com.cysario.delta_sales_app.orm.Task;
import com.cysario.delta_sales_app.orm.TourPlan;
import com.cysario.delta_sales_app.orm.Visits;
import com.cysario.delta_sales_app.utility.jobs.JobFetchActivity;
import com.cysario.delta_sales_app.utility.jobs.JobFetchActivityChanges;
import com.cysario.delta_sales_app.utility.jobs.JobFetchNoOrderChanges;
import com.cysario.delta_sales_app.utility.jobs.JobFetchNoOrders;
import com.cysario.delta_sales_app.utility.jobs.JobFetchOrderChanges;
import com.cysario.delta_sales_app.utility.jobs.JobFetchOrders;
import com.cysario.delta_sales_app.utility.jobs.JobSyncActivityNew;
import com.cysario.delta_sales_app.utility.jobs.JobSyncAttendance;
import com.cysario.delta_sales_app.utility.jobs.JobSyncBeatPlan;
import com.cysario.delta_sales_app.utility.jobs.JobSyncClientOnly;
import com.cysario.delta_sales_app.utility.jobs.JobSyncCollection;
import com.cysario.delta_sales_app.utility.jobs.JobSyncExpense;
import com.cysario.delta_sales_app.utility.jobs.JobSyncLeave;
import com.cysario.delta_sales_app.utility.jobs.JobSyncLocation;
import com.cysario.delta_sales_app.utility.jobs.JobSyncLocationTrigger;
import com.cysario.delta_sales_app.utility.jobs.JobSyncMeeting;
import com.cysario.delta_sales_app.utility.jobs.JobSyncNoOrder;
import com.cysario.delta_sales_app.utility.jobs.JobSyncOdometer;
import com.cysario.delta_sales_app.utility.jobs.JobSyncOrderNew;
import com.cysario.delta_sales_app.utility.jobs.JobSyncRemark;
import com.cysario.delta_sales_app.utility.jobs.JobSyncReturns;
import com.cysario.delta_sales_app.utility.jobs.JobSyncStock;
import com.cysario.delta_sales_app.utility.jobs.JobSyncTask;
import com.cysario.delta_sales_app.utility.jobs.JobSyncTourPlan;
import com.cysario.delta_sales_app.utility.jobs.JobSyncVisits;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.orm.SugarDb;
import com.orm.util.NamingHelper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import id.zelory.compressor.Compressor;

/**
 * App-wide helpers: preferences (the secure "deltasalesapp-preference" file), company settings,
 * auth token and login state, validation, dates, connectivity, location, images, notifications,
 * and the sync/fetch scheduling of the Job* classes. Open with a no-arg constructor because
 * GeneralUtil extends it.
 */
public class MFunction {

    private static final String TAG = "MFunction";
    private static final String DATE = "yyyy-MM-dd";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    /**
     * Channel id used by notify; on Android O and later the channel is created under this id
     * before each notification is posted.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "delta_sales_notifications";

    /**
     * Cache for getCompanySettingJsonElement: the raw text last parsed and its parsed object,
     * which is null when that text was empty, unparseable or not a JSON object; both fields are
     * static and shared across the process.
     */
    private static String companySettingRaw;
    private static JsonElement companySettingJson;

    /**
     * Every member is static, so an instance carries no state of its own.
     */
    public MFunction() {
    }

    // ---------------------------------------------------------------- preferences

    private static SecurePreferences prefs(Context context) {
        // A null context falls back to the application context, so callers without a context still
        // reach the same file; a new SecurePreferences wrapper is built on each call with the
        // constant name and key.
        if (context == null) context = MyApp.getContext();
        return new SecurePreferences(context, MConstant.PREFERENCE_NAME, MConstant.PREFERENCE_ENCRYPT_KEY, true);
    }

    /**
     * A missing key gives the empty string.
     */
    public static String getMyPrefVal(String key, Context context) {
        return getMyPrefVal(key, "", context);
    }

    public static String getMyPrefVal(String key, String defaultVal, Context context) {
        // Only a null result, meaning the key is absent, is replaced by defaultVal; a stored empty
        // string comes back as empty, not as the default.
        String value = prefs(context).getString(key);
        return value == null ? defaultVal : value;
    }

    public static void putMyPrefVal(String key, String value, Context context) {
        prefs(context).put(key, value);
    }

    /** Clears the stored values except the company and phone/email that prefill the login form. */
    public static void clearMyPrefVal(Context context) {
        // Both values are read before clear() so the login form can be refilled afterwards;
        // resetCompanySetting then drops the cached settings, whose stored text has just been
        // erased.
        String company = getMyPrefVal("etCompanyVal", context);
        String phoneEmail = getMyPrefVal("etMobileEmailVal", context);
        prefs(context).clear();
        putMyPrefVal("etCompanyVal", company, context);
        putMyPrefVal("etMobileEmailVal", phoneEmail, context);
        resetCompanySetting();
    }

    /**
     * Removes only the listed keys and leaves the settings cache alone;
     * getCompanySettingJsonElement still notices a removed "company_settings" because it compares
     * the stored text on each read.
     */
    public static void clearMyPrefVal(Context context, String[] keys) {
        SecurePreferences preferences = prefs(context);
        for (String key : keys) preferences.remove(key);
    }

    /** Clears the app's default preferences (screen options such as use_nepali_date). */
    public static void myPrefClear(Context context) {
        // This clears PreferenceManager's default preferences, where this class reads theme,
        // reminder and filter options, and where LocaleHelper keeps the language, so getLanguage
        // falls back to the device language afterwards.
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().apply();
    }

    public static void clearLoginFields(Context context) {
        // Only the password is blanked; the remembered company and phone/email stay in place.
        putMyPrefVal("etPasswordVal", "", context);
    }

    // ---------------------------------------------------------------- auth & login

    public static void saveAuthToken(String token) {
        // Stored without a scheme; getAuthToken adds the "Bearer " prefix when reading.
        putMyPrefVal("token_auth", token, MyApp.getContext());
    }

    public static String getAuthToken() {
        // With no token stored, the default is the empty string, so the result is "Bearer " with
        // nothing after it.
        return "Bearer " + getMyPrefVal("token_auth", MyApp.getContext());
    }

    public static boolean isLogin(Context context) {
        // Login state is the literal string "true"; any other value, or no value, counts as logged
        // out.
        return TextUtils.equals("true", getMyPrefVal("is_login", context));
    }

    /** Sends a logged-out user back to the login screen. */
    public static void checkLogin(Context context) {
        if (isLogin(context)) return;
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK lets a non-activity context start the screen, and CLEAR_TASK removes the
        // existing back stack, so Back cannot return to screens from the session.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        // An activity caller is also finished; other kinds of context have nothing to finish.
        if (context instanceof Activity) ((Activity) context).finish();
    }

    /**
     * A new map is built on each call, so a caller can add headers without changing those of other
     * requests; the token is read fresh each time.
     */
    public static Map<String, String> getCommonHeaderForVolley() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("Accept", "application/json");
        headers.put("Authorization", getAuthToken());
        return headers;
    }

    /** Logs the user out without asking: clears stored data and opens the login screen. */
    public static void logOutSilently(Context context) {
        // Scheduled jobs are cancelled before anything is cleared, so no queued sync or fetch
        // starts against data that is being removed.
        JobManager.instance().cancelAll();
        clearMyPrefVal(context);
        SharedPreManager.clear(context);
        // The table wipe runs on its own thread because it does database work; the login screen
        // starts without waiting for it to finish.
        new Thread(MFunction::clearAppDataForLogout).start();
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Empties every local table (Sugar and Room) except the country and Nepali calendar lookups,
     * which hold no user data. Must run off the main thread.
     */
    public static void clearAppDataForLogout() {
        Context context = MyApp.getContext();
        try {
            android.database.sqlite.SQLiteDatabase db = new SugarDb(context).getDB();
            List<String> tables = new ArrayList<>();
            // Lists every table in sqlite_master except SQLite's bookkeeping tables and the two
            // lookup tables, whose names come from Sugar's NamingHelper and are bound as query
            // arguments.
            android.database.Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
                    + " AND name NOT IN ('android_metadata', 'sqlite_sequence', ?, ?)",
                    new String[]{NamingHelper.toSQLName(NepaliEngDate.class), NamingHelper.toSQLName(Country.class)});
            while (cursor.moveToNext()) tables.add(cursor.getString(0));
            cursor.close();
            // DELETE removes rows but keeps each table and its schema; the name is wrapped in
            // double quotes as an SQLite identifier.
            for (String table : tables) db.execSQL("DELETE FROM \"" + table + "\"");
        } catch (Exception e) {
            // A failure in the Sugar part is only logged, so the Room part below still runs.
            Log.e(TAG, "clearAppDataForLogout: " + e.getMessage());
        }
        try {
            // Room is cleared only when MyApp has created its database.
            if (MyApp.getAppDb() != null) MyApp.getAppDb().clearAllTables();
        } catch (Exception e) {
            Log.e(TAG, "clearAppDataForLogout room: " + e.getMessage());
        }
        // The cache is reset again here because this thread may finish after clearMyPrefVal has
        // already reset it and something has read the settings in between.
        resetCompanySetting();
    }

    // ---------------------------------------------------------------- company settings

    public static JsonElement getCompanySettingJsonElement() {
        // Reads the stored text on every call but parses again only when it differs from the
        // cached copy; after a new login stores other settings, the first call parses them and
        // later calls return the cached element.
        String raw = getMyPrefVal("company_settings", MyApp.getContext());
        if (!TextUtils.equals(raw, companySettingRaw)) {
            companySettingRaw = raw;
            try {
                JsonElement element = TextUtils.isEmpty(raw) ? null : new JsonParser().parse(raw);
                // Only a JSON object is cached; an array, a primitive, empty text or a parse error
                // all leave null, which getCompanySetting treats as having no settings.
                companySettingJson = element != null && element.isJsonObject() ? element : null;
            } catch (Exception e) {
                companySettingJson = null;
            }
        }
        return companySettingJson;
    }

    /**
     * Forces the next getCompanySettingJsonElement call to parse again even when the stored text
     * has not changed.
     */
    public static void resetCompanySetting() {
        companySettingRaw = null;
        companySettingJson = null;
    }

    public static String getCompanySetting(String key, Context context) {
        return getCompanySetting(key, context, "");
    }

    public static String getCompanySetting(String key, Context context, String defaultVal) {
        JsonElement settings = getCompanySettingJsonElement();
        if (settings == null) return defaultVal;
        String value = getStringVal(settings.getAsJsonObject(), key);
        // A missing key, JSON null and a stored "" all give defaultVal, because getStringVal turns
        // each of them into "".
        return TextUtils.isEmpty(value) ? defaultVal : value;
    }

    public static boolean checkIfCompanySettingAllowed(String key) {
        // A setting is on only when its value is exactly "1"; "true", "yes", "01" or a missing key
        // all count as off.
        return TextUtils.equals("1", getCompanySetting(key, MyApp.getContext()));
    }

    public static boolean checkIfCompanyAndModuleAllowed(String key) {
        return checkIfCompanySettingAllowed(key);
    }

    public static boolean checkIfCompanySettingAllowInventory() {
        return checkIfCompanySettingAllowed("inventory");
    }

    public static boolean checkDispatchPermission() {
        // Dispatch needs both the company setting and the view permission that PermissionHandler
        // reports for the role.
        return checkIfCompanySettingAllowed("dispatch") && PermissionHandler.checkIfDispatchAllowedInRolPer(PermissionHandler.VIEW_PERMISSION);
    }

    /** Employee product permission by brands filters the product list by brand, else by category. */
    public static void manageProductPermissionCategorySelection() {
        // Without this company setting the filter switch keeps whatever value it already had.
        if (!checkIfCompanySettingAllowed("employee_level_product_permission")) return;
        String type = getMyPrefVal("selection_type", MyApp.getContext());
        // The switch becomes true only for the selection type "brands", in any letter case; any
        // other type, including an empty one, sets it to false.
        PreferenceManager.getDefaultSharedPreferences(MyApp.getContext()).edit()
                .putBoolean("product_filter_switch", "brands".equalsIgnoreCase(type)).apply();
    }

    // ---------------------------------------------------------------- JSON values

    public static String getStringVal(JsonObject object, String key) {
        // A null object, a missing key or a JSON null give ""; a primitive gives its text, so the
        // number 5 gives "5", while an object or array gives its JSON text, so [1,2] gives
        // "[1,2]".
        if (object == null || !object.has(key) || object.get(key).isJsonNull()) return "";
        JsonElement element = object.get(key);
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    public static String getStringVal(JSONObject object, String key) {
        // isNull is true both for a missing key and for JSON null, so both give ""; other values
        // go through String.valueOf, so 5 gives "5" and a nested object gives its JSON text.
        if (object == null || object.isNull(key)) return "";
        return String.valueOf(object.opt(key));
    }

    /** value, or replace when value is empty. */
    public static String getStringVal(String value, String replace) {
        return Client.getStringVal(value, replace);
    }

    /** The array's JSON text as sent; "" when the key is missing or null (callers test isEmpty). */
    public static String getArrayVal(JsonObject object, String key) {
        return getStringVal(object, key);
    }

    public static boolean getBooleanVal(JsonObject object, String key) {
        String value = getStringVal(object, key);
        // Accepts "1" or "true" in any letter case; "0", "false", "yes" and a missing key all give
        // false.
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    public static String getJsonCommonData(Context context) {
        // Reads the bundled asset in 8 KB chunks and decodes it as UTF-8; try-with-resources
        // closes the stream on every path.
        try (InputStream in = context.getAssets().open("common_data.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } catch (Exception e) {
            // Any read failure gives a skeleton with empty "countries" and "leave_types" lists
            // instead of an exception.
            return "{\"countries\":[],\"leave_types\":[]}";
        }
    }

    // ---------------------------------------------------------------- parsing & numbers

    public static double parseDouble(String value, double defaultVal) {
        // Surrounding spaces are trimmed first, so " 3.5 " gives 3.5; null input fails inside trim
        // and, like "12abc", returns defaultVal.
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return defaultVal;
        }
    }

    public static float parseFloat(String value, float defaultVal) {
        try {
            return Float.parseFloat(value.trim());
        } catch (Exception e) {
            return defaultVal;
        }
    }

    public static int parseInt(String value, int defaultVal) {
        // Same rules as parseDouble; "3.7" is not an int here and gives defaultVal.
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defaultVal;
        }
    }

    public static double roundDown2(double value) {
        return roundDown(value, 2);
    }

    public static double roundDown3(double value) {
        return roundDown(value, 3);
    }

    private static double roundDown(double value, int scale) {
        // NaN and the infinities cannot become a BigDecimal, so they are returned unchanged.
        if (Double.isNaN(value) || Double.isInfinite(value)) return value;
        // String.valueOf gives the shortest decimal text of the double, so 1.005 truncates to 1.00
        // instead of exposing binary digits; RoundingMode.DOWN cuts toward zero, so 2.789 gives
        // 2.78 and -2.789 gives -2.78.
        return new BigDecimal(String.valueOf(value)).setScale(scale, RoundingMode.DOWN).doubleValue();
    }

    /** 2.0 gives "2", 2.50 gives "2.5"; text that is not a number is returned as it is. */
    public static String getBeatifulStrFromDoubleStr(String value) {
        if (value == null) return "";
        try {
            return getBeatifulStrFromDoubleStr(Double.parseDouble(value.trim()));
        } catch (Exception e) {
            return value;
        }
    }

    public static String getBeatifulStrFromDoubleStr(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) return String.valueOf(value);
        // stripTrailingZeros removes zeros after the point, and toPlainString avoids exponent
        // form, so 2.50 gives "2.5" and 100.0 gives "100" rather than "1E+2".
        return new BigDecimal(String.valueOf(value)).stripTrailingZeros().toPlainString();
    }

    public static String getBeatifulStrFromDoubleStr(float value) {
        // The float's own shortest text is parsed as a double, so 0.1f gives "0.1" rather than the
        // widened value 0.10000000149011612.
        return getBeatifulStrFromDoubleStr(Double.parseDouble(String.valueOf(value)));
    }

    public static String currencyWithComma(Double value) {
        // Always two decimals with grouping, so 1234.5 gives "1,234.50"; null shows as 0.00, and
        // the separators follow the default locale.
        return new DecimalFormat("#,##0.00").format(value == null ? 0 : value);
    }

    public static String inCurrencyFormat(String currencySymbol, Double value) {
        return currencySymbol + " " + currencyWithComma(value);
    }

    public static boolean hasValue(String[] values, String value) {
        if (values == null || value == null) return false;
        for (String v : values) {
            // Both sides are trimmed before comparing, so " a" matches "a".
            if (TextUtils.equals(v.trim(), value.trim())) return true;
        }
        return false;
    }

    public static Integer getKeyByValue(HashMap<Integer, String> map, String value) {
        // Linear scan; when several keys share the value, whichever entry the HashMap yields first
        // is returned, and that order is not defined.
        for (Map.Entry<Integer, String> entry : map.entrySet()) {
            if (TextUtils.equals(entry.getValue(), value)) return entry.getKey();
        }
        return null;
    }

    public static Integer getKeyByValue(HashMap<Integer, String> map, String value, Integer defaultKey) {
        Integer key = getKeyByValue(map, value);
        return key == null ? defaultKey : key;
    }

    public static String getCSV(List<String> values) {
        return TextUtils.join(",", values);
    }

    public static List<String> removeDuplicates(List<String> values) {
        // LinkedHashSet keeps the first occurrence of each value in its original position, so [b,
        // a, b] gives [b, a].
        return new ArrayList<>(new LinkedHashSet<>(values));
    }

    public static Spanned stripHtml(String html) {
        // Null input is treated as empty text, so the result is never null.
        return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
    }

    // ---------------------------------------------------------------- employee ids

    /** Ids from a stored list such as ["1","2"], [1,2] or 1,2. */
    private static List<String> idList(String ids) {
        List<String> list = new ArrayList<>();
        if (ids == null) return list;
        // Brackets and double quotes are stripped before splitting on commas and trimming, so
        // ["1", "2"], [1,2] and 1,2 all give the ids 1 and 2; empty pieces, as from "[]" or a
        // trailing comma, are dropped.
        for (String id : ids.replaceAll("[\\[\\]\"]", "").split(",")) {
            if (!id.trim().isEmpty()) list.add(id.trim());
        }
        return list;
    }

    public static boolean employeeCanHandle(String employeeId, String employeeIds) {
        // Whole ids are compared after trimming, so "12" does not match inside "112".
        return employeeId != null && idList(employeeIds).contains(employeeId.trim());
    }

    /** Adds (add true) or removes the employee id and returns the list as a JSON array of strings. */
    public static String addDeleteEmployeeID(String employeeId, String employeeIds, boolean add) {
        List<String> list = idList(employeeIds);
        // Removing first keeps a single copy: adding an id that is already present moves it to the
        // end, so adding "2" to [2,3] gives ["3","2"].
        list.remove(employeeId);
        if (add) list.add(employeeId);
        // The result is always a JSON array of strings, even when the stored list used bare
        // numbers.
        return new Gson().toJson(list);
    }

    // ---------------------------------------------------------------- clients

    public static String getClientType(String clientType) {
        return Client.getClientType(clientType);
    }

    /** Name of the superior party, or "" when none is stored. */
    public static String getSuperior(String superiorId) {
        Client superior = TextUtils.isEmpty(superiorId) ? null : Client.findByClientID(superiorId);
        return superior == null || superior.company_name == null ? "" : superior.company_name;
    }

    /** Stores a party picked from the server list, replacing the local row with the same id. */
    public static void saveClient(Client client) {
        if (client == null) return;
        Client existing = Client.findByClientID(client.client_id);
        // Copying the local row id makes save() overwrite that row instead of inserting a second
        // copy of the same party.
        if (existing != null) client.setId(existing.getId());
        client.sync_flag = true;
        client.save();
    }

    // ---------------------------------------------------------------- dates

    private static String format(String pattern, Date date) {
        // A new SimpleDateFormat is made on each call because the class is not thread-safe;
        // Locale.ENGLISH keeps digits and month names the same whatever language the app uses.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    private static Date parse(String pattern, String value) {
        // Empty text or a parse error gives null instead of an exception; SimpleDateFormat.parse
        // reads from the start and ignores text left after the pattern.
        if (TextUtils.isEmpty(value)) return null;
        try {
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(value.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** Parses "yyyy-MM-dd HH:mm:ss", falling back to "yyyy-MM-dd". */
    private static Date parseDateTime(String value) {
        // The full date-time pattern is tried first because the date-only pattern would also
        // succeed on a date-time string and silently drop its time part.
        Date date = parse(DATE_TIME, value);
        return date != null ? date : parse(DATE, value);
    }

    public static String getUID() {
        return UUID.randomUUID().toString();
    }

    public static long getUnixTimestamp() {
        // Milliseconds since the epoch, not seconds.
        return System.currentTimeMillis();
    }

    public static long getUnixTimestamp(String dateTime) {
        Date date = parseDateTime(dateTime);
        // Unreadable input gives 0.
        return date == null ? 0 : date.getTime();
    }

    public static long getUnixTimestamp(String value, String pattern) {
        Date date = parse(pattern, value);
        return date == null ? 0 : date.getTime();
    }

    public static long compareUnixTimeStamp(String dateTime) {
        return getUnixTimestamp(dateTime);
    }

    public static Long getUnixTimestamp24(String time) {
        // Only a time of day is parsed, so the result is that time on the epoch day in the default
        // time zone, in milliseconds.
        return getUnixTimestamp(time, "HH:mm:ss");
    }

    public static Long getUnixDateTimestamp24(String date, String time) {
        // Date and time are joined with a space to match "yyyy-MM-dd HH:mm:ss"; if either part is
        // empty the parse fails and the result is 0.
        return getUnixTimestamp(date + " " + time, DATE_TIME);
    }

    public static String getCurrentDateTime() {
        return format(DATE_TIME, new Date());
    }

    /** readable: "yyyy-MM-dd HH:mm:ss"; otherwise a form fit for file names. */
    public static String getCurrentDateTime(boolean readable) {
        return format(readable ? DATE_TIME : "yyyyMMdd_HHmmss", new Date());
    }

    public static String getCurrentDate() {
        return format(DATE, new Date());
    }

    public static String getCurrentTime() {
        return format("HH:mm:ss", new Date());
    }

    public static String getCurrentYear() {
        return format("yyyy", new Date());
    }

    public static String getCurrentMonth(String pattern) {
        return format(pattern, new Date());
    }

    public static String getDateTime(long millis) {
        return format(DATE_TIME, new Date(millis));
    }

    public static String getDate(long millis) {
        return format(DATE, new Date(millis));
    }

    public static String getTime(long millis) {
        return format("HH:mm:ss", new Date(millis));
    }

    public static String getYear(long millis) {
        return format("yyyy", new Date(millis));
    }

    public static String getMonth(long millis) {
        return format("MM", new Date(millis));
    }

    /** month 1..12 as a name, short ("Jan") or full ("January"). */
    public static String getMonth(int month, boolean shortName) {
        Calendar calendar = Calendar.getInstance();
        // The day is set to 1 before the month so a current day such as the 31st cannot roll a
        // short month forward; month 2 on the 31st would otherwise show March.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, month - 1);
        return format(shortName ? "MMM" : "MMMM", calendar.getTime());
    }

    public static String getNotificationTime(long millis) {
        // Relative text such as "5 minutes ago", counted in whole minutes and worded in the device
        // language.
        return DateUtils.getRelativeTimeSpanString(millis, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /** Formats a "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd") value; throws when it cannot be read. */
    public static String getFormattedDate(String pattern, String dateTime) throws ParseException {
        Date date = parseDateTime(dateTime);
        // Unreadable text throws ParseException at offset 0 rather than returning a fallback
        // value.
        if (date == null) throw new ParseException("Unparseable date: " + dateTime, 0);
        return format(pattern, date);
    }

    public static String getFormattedDate(String pattern, Date date) {
        return format(pattern, date);
    }

    public static String getFormattedDate(String pattern, long millis) {
        return format(pattern, new Date(millis));
    }

    public static String getFormattedDate(String pattern, String inputPattern, String value) {
        Date date = parse(inputPattern, value);
        // Unlike the throwing overloads, this one returns "" when the value cannot be parsed with
        // inputPattern.
        return date == null ? "" : format(pattern, date);
    }

    /** Formats a "yyyy-MM-dd" value (any time part is ignored); "" when it cannot be read. */
    public static String getFormattedDateFromDate(String pattern, String date) throws ParseException {
        // Parses with the date-only pattern, which ignores any time part after it; unreadable text
        // throws ParseException.
        Date parsed = parse(DATE, date);
        if (parsed == null) throw new ParseException("Unparseable date: " + date, 0);
        return format(pattern, parsed);
    }

    public static String getTimeFromDatetime(String dateTime) {
        Date date = parseDateTime(dateTime);
        // 12-hour time with an AM/PM marker, such as "09:30 PM"; "" when the value cannot be read.
        return date == null ? "" : format("hh:mm a", date);
    }

    public static String getTimeFromDatetime24(String dateTime) {
        Date date = parseDateTime(dateTime);
        return date == null ? "" : format("HH:mm:ss", date);
    }

    public static Date getStrToDate(String value, String pattern) throws ParseException {
        // Unlike the private parse helper, nothing is caught here, so null or unreadable text
        // raises an exception in the caller.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(value);
    }

    public static String getStrDateFromCalendar(Calendar calendar) {
        return format(DATE, calendar.getTime());
    }

    /** Time in the "h:mma" form the beat plans store, e.g. "9:30AM". */
    public static String getStrTimeFromCalendar(Calendar calendar) {
        return format("h:mma", calendar.getTime());
    }

    public static Calendar getCalendarFromStrdate(String date) {
        Calendar calendar = Calendar.getInstance();
        Date parsed = parse(DATE, date);
        // An unreadable date leaves the calendar at the current moment instead of failing.
        if (parsed != null) calendar.setTime(parsed);
        return calendar;
    }

    /** A "yyyy-M-d" date at midnight. */
    public static Calendar StringToCalendarDate(String date) {
        Calendar calendar = getCalendarFromStrdate(date);
        // Midnight makes differences between two such calendars count whole days.
        setMidnight(calendar);
        return calendar;
    }

    public static void setMidnight(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    public static Calendar addDays(Calendar calendar, int days) {
        // Works on a clone, so the caller's calendar keeps its value.
        Calendar result = (Calendar) calendar.clone();
        result.add(Calendar.DAY_OF_MONTH, days);
        return result;
    }

    /** True when the date lies before today. */
    public static boolean isOverDueDate(Calendar date) {
        Calendar today = Calendar.getInstance();
        // Today is set to midnight, so any time earlier today is not overdue, while any moment
        // yesterday is.
        setMidnight(today);
        return date.before(today);
    }

    /** Number of days from start to end, both counted, e.g. "1" for a single day. */
    public static String getLeaveDays(String startDate, String endDate) {
        Date start = parse(DATE, startDate);
        Date end = parse(DATE, endDate);
        // Either date unreadable gives "0".
        if (start == null || end == null) return "0";
        // Both ends are set to midnight, and 12 hours are added before truncating to days, so a
        // 23- or 25-hour span across a daylight-saving change still counts as one day; the same
        // start and end give 0 + 1 = "1", and consecutive days give "2".
        long days = TimeUnit.MILLISECONDS.toDays(StringToCalendarDate(endDate).getTimeInMillis()
                - StringToCalendarDate(startDate).getTimeInMillis() + TimeUnit.HOURS.toMillis(12));
        return String.valueOf(days + 1);
    }

    public static boolean isTimeAutomatic(Context context) {
        // AUTO_TIME defaults to 1 when the setting is missing, so an unknown state counts as
        // automatic.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 1) == 1;
    }

    public static void showActivateAutoTimeDialog(Context context) {
        // Not cancelable, so Back does not close it and the user leaves through the settings
        // button.
        new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage("Please turn on automatic date & time to continue.")
                .setCancelable(false)
                .setPositiveButton(R.string.action_settings, (dialog, which) ->
                        context.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS)))
                .show();
    }

    // ---------------------------------------------------------------- validation

    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9]{7,15}$");

    /** A phone number, or when allowEmail also an e-mail address. */
    public static boolean isValidPhoneEmail(String value, boolean allowEmail) {
        if (TextUtils.isEmpty(value)) return false;
        // A phone number is an optional leading + followed by 7 to 15 digits with no spaces or
        // dashes, so a + followed by ten digits passes and a number containing a dash does not.
        if (PHONE.matcher(value).matches()) return true;
        // Text that is not a phone number passes only when allowEmail is set and it matches
        // Android's EMAIL_ADDRESS pattern.
        return allowEmail && android.util.Patterns.EMAIL_ADDRESS.matcher(value).matches();
    }

    public static boolean isValidPassword(String password) {
        // Any non-empty text passes; there is no length or character rule.
        return !TextUtils.isEmpty(password);
    }

    // ---------------------------------------------------------------- device, theme, language

    public static String getDeviceID() {
        return Settings.Secure.getString(MyApp.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " (Android " + Build.VERSION.RELEASE + ")";
    }

    public static int getVersionCode() {
        try {
            Context context = MyApp.getContext();
            // Gives 0 when the package lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /** Applies the chosen theme ("Green" by default) and returns its name. */
    public static String setMyTheme(Context context) {
        String theme = PreferenceManager.getDefaultSharedPreferences(context).getString("theme", "Green");
        // Names other than Green or Blue fall back to the base AppTheme; a theme applies only when
        // set before the activity inflates its views.
        if ("Green".equals(theme)) context.setTheme(R.style.AppTheme_Green);
        else if ("Blue".equals(theme)) context.setTheme(R.style.AppTheme_Blue);
        else context.setTheme(R.style.AppTheme);
        return theme;
    }

    /** The chosen language code, e.g. "en". */
    public static String setMyLanguage(Context context) {
        return LocaleHelper.getLanguage(context);
    }

    public static void setLocale(String language, Context context) {
        LocaleHelper.setLocale(context, language);
    }

    /** The chosen activity reminder label, e.g. "15 min". */
    public static String setActivityReminder(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("activity_reminder", "15 min");
    }

    public static void createAppEvent(Context context, String eventName) {
        new AnalyticsUtil(context).addEvent(eventName);
    }

    public static void logToast(String message) {
        Log.d(TAG, message);
        // The log line is written in every build; the toast appears only when MConstant.DEBUG is
        // on.
        if (MConstant.DEBUG) Toast.makeText(MyApp.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    // ---------------------------------------------------------------- connectivity & location

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, getActiveNetworkInfo gives null; isConnected reports whether
        // that network is connected, not whether a server can be reached.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean hasLocationPermission(Context context) {
        // Only the fine location permission counts, so a coarse-only grant gives false.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPhonePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either the GPS or the network provider being on counts as enabled.
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** Explains why location is needed and opens the app settings to grant it. */
    public static void showEnableLocationPermission(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage(R.string.permission_denied_explanation)
                .setPositiveButton(R.string.action_settings, (dialog, which) -> {
                    // Opens this app's details page in system settings, where the user grants the
                    // permission by hand.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", context.getPackageName(), null));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** The newest last-known location of any provider, or null. */
    public static Location getCurrentLocation(Context context) {
        if (!hasLocationPermission(context)) return null;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return null;
        Location best = null;
        try {
            // Only cached fixes are read and no new fix is requested; among the enabled providers
            // the fix with the latest time wins, so an older GPS fix loses to a newer network one.
            for (String provider : lm.getProviders(true)) {
                Location location = lm.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    public static String getCurrentAddress(Context context) {
        Location location = getCurrentLocation(context);
        if (location == null) return "";
        try {
            // Geocoder does a blocking lookup and may throw on network trouble; a failure is
            // logged and gives "".
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                // The first address line when the address has any lines, else the locality, else
                // "".
                return address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : getStringVal(address.getLocality(), "");
            }
        } catch (Exception e) {
            Log.e(TAG, "getCurrentAddress: " + e.getMessage());
        }
        return "";
    }

    /** Distance in metres. */
    public static double calculateDistance(double lat1, double lng1, double lat2, double lng2) {
        float[] result = new float[1];
        // distanceBetween writes the distance in metres into result[0]; a longer array would also
        // receive bearings.
        Location.distanceBetween(lat1, lng1, lat2, lng2, result);
        return result[0];
    }

    /** Distance in km from the last tracked location to this one; 0 when there is none. */
    public static double calculateDistance(Location location) {
        // Compares against the row that Sugar's last() returns from the stored location table, not
        // against the device's last fix.
        com.cysario.delta_sales_app.orm.Location last = com.cysario.delta_sales_app.orm.Location.last(com.cysario.delta_sales_app.orm.Location.class);
        if (last == null || location == null) return 0;
        // Metres are divided by 1000 for kilometres, so 2500 m gives 2.5.
        return calculateDistance(last.latitude, last.longitude, location.getLatitude(), location.getLongitude()) / 1000;
    }

    public static boolean isCheckin(Context context) {
        Attendance latest = Attendance.getLatestItem(true);
        // Checked in means the newest attendance record has check_type "1"; with no record the
        // answer is false.
        return latest != null && TextUtils.equals(latest.check_type, "1");
    }

    // ---------------------------------------------------------------- dialogs & views

    public static AlertDialog setProgressDialog(Context context, String message) {
        // 24 dp converted to pixels with the screen density, e.g. 72 px at density 3.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setPadding(padding, 0, 0, 0);
        layout.addView(text);
        // Neither Back nor an outside touch closes it, so the caller must dismiss it; the dialog
        // is created but not shown.
        AlertDialog dialog = new AlertDialog.Builder(context).setView(layout).setCancelable(false).create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static AlertDialog createAlertDialog(View view, Context context) {
        return new AlertDialog.Builder(context).setView(view).create();
    }

    public static void setBottomMargin(View view, int bottomMargin) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Only views whose layout params carry margins are changed; the margin is in pixels.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).bottomMargin = bottomMargin;
            view.setLayoutParams(params);
        }
    }

    /** Opens a downloaded file with an app that can show it. */
    public static void openNote(File file, Context context) {
        try {
            // The authority is the package name plus ".provider" and must match a FileProvider
            // declared for this app; a file outside its configured paths throws
            // IllegalArgumentException, which the catch below turns into a toast.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName()).toLowerCase(Locale.ROOT);
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mime == null ? "*/*" : mime);
            // The read grant travels with the intent so the viewer app can open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            Toast.makeText(context, R.string.text_open_failed, Toast.LENGTH_SHORT).show();
        }
    }

    // ---------------------------------------------------------------- images

    public static String getBase64String(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 80, so any transparency is lost; NO_WRAP keeps the Base64 text on one
        // line.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static String compressAndGetBase64Str(File imageFile) {
        try {
            // Compressor shrinks the image with its default settings before encoding; any failure,
            // such as a missing file, gives "".
            return getBase64String(new Compressor(MyApp.getContext()).compressToBitmap(imageFile));
        } catch (Exception e) {
            Log.e(TAG, "compressAndGetBase64Str: " + e.getMessage());
            return "";
        }
    }

    /** The images at the paths of a JSON list, each compressed and Base64 encoded. */
    public static List<String> getBase64StringArrayImages(String jsonPaths) {
        List<String> images = new ArrayList<>();
        List<String> paths;
        try {
            // Malformed JSON returns an empty list; Gson gives null for null or empty input, which
            // is handled just below.
            paths = new Gson().fromJson(jsonPaths, new TypeToken<List<String>>() {
            }.getType());
        } catch (RuntimeException e) {
            return images;
        }
        if (paths == null) return images;
        for (String path : paths) {
            String image = compressAndGetBase64Str(new File(path));
            // Images that fail to compress are skipped, so the result can be shorter than the path
            // list and its positions need not match.
            if (!image.isEmpty()) images.add(image);
        }
        return images;
    }

    /** Like getBase64StringArrayImages, as a JSON array. */
    public static String getBase64StringImages(String jsonPaths) {
        return new Gson().toJson(getBase64StringArrayImages(jsonPaths));
    }

    public static String getBase64StringFromFile(Context context, String path) {
        if (TextUtils.isEmpty(path)) return "";
        File file = new File(path);
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from file.length(); read may return fewer bytes than asked, so
            // the loop continues until the buffer is full or the stream ends, and only the bytes
            // read are encoded.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) break;
                read += n;
            }
            return Base64.encodeToString(bytes, 0, read, Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(TAG, "getBase64StringFromFile: " + e.getMessage());
            return "";
        }
    }

    public static void setImageWithStr(ImageView imageView, String base64) {
        if (TextUtils.isEmpty(base64)) return;
        try {
            // DEFAULT decoding also accepts line breaks, so both wrapped and unwrapped text
            // decode; bad Base64 throws IllegalArgumentException, which is logged, and bytes that
            // are not an image make decodeByteArray return null, which clears the view.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            imageView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "setImageWithStr: " + e.getMessage());
        }
    }

    private static SharedPreferences odometerImages() {
        // Odometer photos are kept in their own private "odometer_images" preferences file.
        return MyApp.getContext().getSharedPreferences("odometer_images", Context.MODE_PRIVATE);
    }

    public static void saveImageInSharePeferance(String key, String base64) {
        odometerImages().edit().putString(key, base64).apply();
    }

    public static String getImageInSharePeferanceForOdometer(String key) {
        return odometerImages().getString(key, "");
    }

    public static void removeImageInSharePeferanceForOdometer(String uniqueId) {
        // Keys are the start and end prefixes from MConstant followed by the record's unique id,
        // so both photos of one record are removed together.
        odometerImages().edit().remove(MConstant.START_ODOMETER_IMAGE + uniqueId)
                .remove(MConstant.END_ODOMETER_IMAGE + uniqueId).apply();
    }

    // ---------------------------------------------------------------- notifications

    private static void notify(Intent intent, String title, String text, int id) {
        Context context = MyApp.getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) return;
        // Channels exist from Android O on; creating one that already exists does not add a second
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The notification id doubles as the request code so each notification keeps its own
        // PendingIntent; FLAG_UPDATE_CURRENT refreshes extras for a reused id, and Android 12 and
        // later require a mutability flag such as FLAG_IMMUTABLE.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(id, new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_push_notification)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build());
    }

    public static void createPushNotification(Intent intent, Notification notification) {
        // The stored row id becomes the notification id, so posting the same row again replaces
        // its notification; without an id, the current millis are cast to int, which wraps but
        // still differs from call to call.
        int id = notification.getId() != null ? notification.getId().intValue() : (int) System.currentTimeMillis();
        notify(intent, notification.title, notification.description, id);
    }

    public static void createPushNotificationLogout(Intent intent) {
        Context context = MyApp.getContext();
        // Fixed id 0, so a repeated logout notice replaces the earlier one.
        notify(intent, context.getString(R.string.app_name), "You have been logged out. Tap to log in again.", 0);
    }

    // ---------------------------------------------------------------- sync & fetch

    /** Queues the upload of every record not yet sent to the server. */
    public static void syncAllData() {
        // Clients, attendance, leave, tour plans and odometer readings are scheduled only when
        // their data is non-empty; the other scheduleJob calls get the data as returned, empty or
        // not.
        String clients = Client.getUnsincedData(true);
        if (!TextUtils.isEmpty(clients)) JobSyncClientOnly.scheduleJob(clients);

        JobSyncOrderNew.scheduleJob(OrderNew.getUnsincedDataHavingClientID(true));
        JobSyncNoOrder.scheduleJob(NoOrderNew.getUnsincedDataHavingClientID(true));
        JobSyncCollection.scheduleJob(Collection.getUnsincedDataHavingClientID(true));
        JobSyncMeeting.scheduleJob(Meeting.getUnsincedDataHavingClientID(true, MyApp.getContext()));
        JobSyncExpense.scheduleJob(Expense.getUnsincedDataHavingClientIDOrNotHavingClientUniqueID(true));
        JobSyncActivityNew.scheduleJob(ActivityNew.getUnsincedDataHavingClientID(true));
        JobSyncVisits.scheduleJob(Visits.getUnsincedDataHavingClientIDOrNotHavingClientUniqueID(true));
        JobSyncStock.scheduleJob(Stock.getUnsincedDataHavingClientID(true));
        JobSyncTask.scheduleJob(Task.getUnsincedDataHavingClientIDOrNotHavingClientUniqueID(true));
        JobSyncReturns.scheduleJob(Returns.getUnsincedData(true));
        JobSyncRemark.scheduleJob(Remark.getUnsincedData(true));
        JobSyncBeatPlan.scheduleJob(Beatplan.getUnsyncedData());
        JobSyncLocation.scheduleJob(com.cysario.delta_sales_app.orm.Location.getUnsincedData(true));
        // Location triggers are passed in full through getAll rather than as an unsent subset.
        JobSyncLocationTrigger.scheduleJob(LocationTrigger.getAll());

        String attendances = Attendance.getUnsincedData(true);
        if (!TextUtils.isEmpty(attendances)) JobSyncAttendance.scheduleJob(attendances);
        String leaves = Leave.getUnsincedData(true);
        if (!TextUtils.isEmpty(leaves)) JobSyncLeave.scheduleJob(leaves);
        String tourPlans = TourPlan.getUnsincedData(true);
        if (!TextUtils.isEmpty(tourPlans)) JobSyncTourPlan.scheduleJob(tourPlans);
        String odometers = Odometer.getUnsincedData(true);
        if (!TextUtils.isEmpty(odometers)) JobSyncOdometer.scheduleJob(odometers);
    }

    /** Whether syncAllData has anything to upload: the same queries, module by module. */
    public static boolean unsyncedDataAvailable() {
        // The whole array is built before the loop, so every query runs even when the first one
        // already has data.
        for (String data : new String[]{Client.getUnsincedData(true), OrderNew.getUnsincedDataHavingClientID(true),
                NoOrderNew.getUnsincedDataHavingClientID(true), Collection.getUnsincedDataHavingClientID(true),
                Meeting.getUnsincedDataHavingClientID(true, MyApp.getContext()),
                Expense.getUnsincedDataHavingClientIDOrNotHavingClientUniqueID(true), ActivityNew.getUnsincedDataHavingClientID(true),
                Visits.getUnsincedDataHavingClientIDOrNotHavingClientUniqueID(true), Stock.getUnsincedDataHavingClientID(true),
                Task.getUnsincedDataHavingClientIDOrNotHavingClientUniqueID(true), Returns.getUnsincedData(true), Remark.getUnsincedData(true),
                Beatplan.getUnsyncedData(), com.cysario.delta_sales_app.orm.Location.getUnsincedData(true), LocationTrigger.getAll(),
                Attendance.getUnsincedData(true), Leave.getUnsincedData(true), TourPlan.getUnsincedData(true), Odometer.getUnsincedData(true)}) {
            // Empty text and "[]" both count as nothing to send; any other value from any single
            // module makes the result true.
            if (!TextUtils.isEmpty(data) && !"[]".equals(data)) return true;
        }
        return false;
    }

    /** Whether a leave upload is running; a stale leave_sync flag with no job behind it is reset. */
    public static boolean isSincingLeave() {
        Context context = MyApp.getContext();
        if (!SharedPreManager.getBoolean("leave_sync", context)) return false;
        // The stored flag alone is not trusted: a pending request or an unfinished job under
        // JobSyncLeave.TAG counts as running.
        boolean running = !JobManager.instance().getAllJobRequestsForTag(JobSyncLeave.TAG).isEmpty();
        for (Job job : JobManager.instance().getAllJobsForTag(JobSyncLeave.TAG)) {
            if (!job.isFinished()) running = true;
        }
        // When no job backs the flag, it is cleared, so a flag left set without a job does not
        // keep reporting a running upload.
        if (!running) SharedPreManager.putBoolean("leave_sync", false, context);
        return running;
    }

    /** Starts the chunked downloads of the modules the company uses (each stops once complete). */
    public static void fetchAllData() {
        // A module downloads only when its company setting is exactly "1"; fetchAllChanges uses
        // the same three keys.
        if (checkIfCompanySettingAllowed("orders")) JobFetchOrders.scheduleJob();
        if (checkIfCompanySettingAllowed("zero_orders")) JobFetchNoOrders.scheduleJob();
        if (checkIfCompanySettingAllowed("activities")) JobFetchActivity.scheduleJob();
    }

    /** Fetches what changed on the server since the last fetch_token. */
    public static void fetchAllChanges() {
        // Each change fetch is scheduled under the same setting that allows the matching full
        // download in fetchAllData.
        if (checkIfCompanySettingAllowed("orders")) JobFetchOrderChanges.scheduleJob();
        if (checkIfCompanySettingAllowed("zero_orders")) JobFetchNoOrderChanges.scheduleJob();
        if (checkIfCompanySettingAllowed("activities")) JobFetchActivityChanges.scheduleJob();
    }
}
