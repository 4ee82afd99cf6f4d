/*
 * Holds app-wide constant values: preference names and keys, status labels, event keys for fetch
 * and save results, location and sync timings, stock display modes, and numeric codes for
 * notification cases. Most fields are static final. A few are plain mutable statics. The date
 * values near the end are computed once from the device clock when the class is first initialized.
 */
package com.cysario.delta_sales_app.utility;

import java.util.Calendar;

public class MConstant {

    /**
     * STORE_URL below appends this id to the Play Store details link, so it must equal the app's
     * package name for that link to reach this app's listing.
     */
    public static final String MY_APP_ID = "com.cysario.delta_sales_app";
    public static final String DEVELOPER_URL = "http://www.developer.example";
    public static final String STORE_URL = "https://play.google.com/store/apps/details?id=" + MY_APP_ID;
    public static final String API_ID_ACCESS_TOKEN_STRING = "YOUR_API_ACCESS_TOKEN";
    public static final String PREFERENCE_NAME = "deltasalesapp-preference";
    public static final String encriptionKey = "YOUR_ENCRYPTION_KEY";
    public static final String END_ODOMETER_IMAGE = "END_ODD_IMA";
    public static final String START_ODOMETER_IMAGE = "START_ODD_IMA";
    public static final String PREFERENCE_ENCRYPT_KEY = "YOUR_PREFERENCE_ENCRYPT_KEY";

    /**
     * The values differ from the constant names: CLEAREDCHASHED holds only "Cleared" and
     * CANCELLEDBOUNCED only "Bounced". Any code matching status text must compare with these exact
     * values, case included.
     */
    public static final String BANKDEPOSIT  = "Deposited";
    public static final String CLEAREDCHASHED = "Cleared";
    public static final String CANCELLEDBOUNCED = "Bounced";
    public static final String PENDING = "Pending";
    public static final String OVERDUE = "Overdue";

    // Client activity (Successful Fetch Completed)
    public static final String CLIENT_FETCH_COMPLETED = "client_fetch_completed";

    // Product activity (Successful Fetch Completed)
    public static final String PRODUCT_FETCH_COMPLETED = "product_fetch_completed";

    // Order activity (Save, Update, Multiple Status Update/Delete Update)
    public static final String ORDER_SAVED = "order_saved";
    public static final String ORDER_UPDATED = "order_updated";
    public static final String ORDER_MULTIPLE_SAVE_UPDATE = "order_multiple_save_update";
    /**
     * The value carries "_status" although the name does not; ACTIVITY_MULTIPLE_UPDATE and
     * NOORDER_MULTIPLE_UPDATE follow the same pattern.
     */
    public static final String ORDER_MULTIPLE_UPDATE = "order_multiple_status_update";
    public static final String ORDER_MULTIPLE_DELETED = "order_multiple_deleted";
    public static final String ORDER_DELETED = "order_deleted";

    // Activity activity (Save, Update, Multiple Status Update/Delete Update)
    public static final String ACTIVITY_SAVED = "activity_saved";
    public static final String ACTIVITY_UPDATED = "activity_updated";
    public static final String ACTIVITY_MULTIPLE_SAVE_UPDATE = "activity_multiple_save_update";
    public static final String ACTIVITY_MULTIPLE_UPDATE = "activity_multiple_status_update";
    public static final String ACTIVITY_MULTIPLE_DELETED = "activity_multiple_deleted";
    public static final String ACTIVITY_DELETED = "activity_deleted";

    // Client activity (Update)
    public static final String CLIENT_UPDATED = "client_updated";

    // Retrun activity ( Update)
    public static final String RETURN_UPDATED = "return_update";

    // Order activity (No Orders Save, Update, Multiple Status Update/Delete Update)
    public static final String NOORDER_SAVED = "noorder_saved";
    /**
     * Same six event shapes as the order and activity groups, with the noorder_ prefix on every
     * value.
     */
    public static final String NOORDER_UPDATED = "noorder_updated";
    public static final String NOORDER_MULTIPLE_SAVE_UPDATE = "noorder_multiple_save_update";
    public static final String NOORDER_MULTIPLE_UPDATE = "noorder_multiple_status_update";
    public static final String NOORDER_MULTIPLE_DELETED = "noorder_multiple_deleted";
    public static final String NOORDER_DELETED = "noorder_deleted";

    // Order activity (Fetching Orders and No Orders)
    public static final String FETCHING_ORDERS = "fetching_orders";
    /**
     * These fetch keys use a fetching_ prefix, unlike the client and product keys above that end
     * in _fetch_completed.
     */
    public static final String FETCHING_NOORDERS = "fetching_noorders";

    // Order activity (Fetching Activiy)
    public static final String FETCHING_ACTIVITY = "fetching_activity";

    public static final int CONNECTIVITY_CHECK_JOB_ID = 0;
    public static final String HELP_LINE_NUM = "000-555010";

    public static final long LOCATION_FETCH_INTERVAL = 15000L; // 15 Sec
    public static final long LOCATION_ACCEPTABLE_ACCURACY = 35L;
    public static final int LOCATION_DISTANCE_FACTOR= 100;
    /**
     * Unlike most fields here, this and the two flags below are public, static and not final. Any
     * code in the app can reassign them at runtime.
     */
    public static int MINIMUM_FETCH_INTERVAL_IN_MINUTE = 30;
    public static boolean DEBUG= false;
    public static boolean USE_TESTING_NUMBER = true;

    /**
     * Stock display modes 0 to 4 are boxed Integer objects. Compare a setting against them with
     * equals or after unboxing, since == on Integer compares references.
     */
    public static final Integer NOT_DISPLAY_STOCK_WHILE_PLACING_ORDER= 0; //Dont Show Stock Column In Take Order
    public static final Integer ONLY_DISPLAY_STOCK_WHILE_PLACING_ORDER= 1; //Only Show Stock Column In Take Order
    public static final Integer DISPLAY_AND_RESTRICT = 2; // Show Stock Column In Take Order and restict when Stock Qty less than Quantity in Order
    public static final Integer DISPLAY_ONLY_AVAILABLE_AND_NOT_RESTRICT = 3; //Show Only available items and bonus items in Take Order
    public static final Integer DISPLAY_ONLY_AVAILABLE_AND_RESTRICT = 4; //Show Only available items and bonus items in Take Order and restrict

    /**
     * Read only while the class initializes. YMD_TODAY and the two millisecond values below
     * therefore capture the date on which MConstant was first loaded, and they stay fixed for the
     * rest of the process, even past midnight.
     */
    static Calendar calendar=  Calendar.getInstance();
    public static final String str_space = " ";
    /**
     * Static initializers run top to bottom, so calendar must stay declared above this line and
     * YMD_TODAY above the two lines that read it. Calendar months are zero-based, hence the +1.
     * With month index 2 and day 5, the text passed to MFunction.StringToCalendarDate ends in
     * "-3-5", without zero padding.
     */
    public static final Calendar YMD_TODAY =  MFunction.StringToCalendarDate(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH)+1) + "-" + calendar.get(Calendar.DAY_OF_MONTH));
    public static final long ZEROHOUR_TODAY = YMD_TODAY.getTimeInMillis();//milliseconds
    public static final long ZEROHOUR_TOMORROW = MFunction.addDays(YMD_TODAY, 1).getTimeInMillis();//milliseconds
    /**
     * Multiplied in int before widening to long: 15 * 60 * 1000 = 900000 ms, well inside int
     * range.
     */
    public static final long SYNCJOB_INTERVAL_MS = 15 /*min*/ * 60 * 1000;// (15 Min) * 60sec/min * 1000ms/sec
    /**
     * With the minute and second below, these give 23:45:00 as the hour, minute and second of day.
     */
    public static final int AUTOCHECKOUT_HOUR_OF_DAY = 23;
    public static final int AUTOCHECKOUT_MINUTE = 45;
    public static final int AUTOCHECKOUT_SECOND = 0;
    public static final String ENCRYPT_KEY_ALIAS = "deltasalesappalias";

    // format of notification case string
    public static final String NOTIFICATION_CASE_ORDER = "1";
    /**
     * Notification case codes, starting with ORDER above, are decimal strings numbered "1" to "59"
     * with no gaps or repeats, so a new case takes "60". Several names leave out CASE_, such as
     * NOTIFICATION_ZERO_ORDER and NOTIFICATION_FACTORY_RESET, yet belong to the same series. Being
     * Strings, they must be matched with equals rather than ==.
     */
    public static final String NOTIFICATION_CASE_LEAVE = "2";
    public static final String NOTIFICATION_CASE_COLLECTION = "3";
    public static final String NOTIFICATION_CASE_LOGOUT = "4";
    public static final String NOTIFICATION_CASE_HANDLING_DATA = "5";
    public static final String NOTIFICATION_CASE_ANNOUNCEMENT = "6";
    public static final String NOTIFICATION_CASE_EXPENSE = "7";
    public static final String NOTIFICATION_CASE_PRODUCTS = "8";
    public static final String NOTIFICATION_CASE_TASK = "9";
    public static final String NOTIFICATION_CASE_CLIENTS = "10";
    public static final String NOTIFICATION_CASE_HOLIDAY = "11";
    public static final String NOTIFICATION_CASE_COMPANY_SETTING = "12";
    public static final String NOTIFICATION_CASE_BEAT = "13";
    public static final String NOTIFICATION_CASE_BEATPLAN = "14";
    public static final String NOTIFICATION_CASE_ACTIVITY_TYPE = "15";
    public static final String NOTIFICATION_CASE_ACTIVITY_PRIORITY = "16";
    public static final String NOTIFICATION_CASE_ACTIVITY= "17";
    public static final String NOTIFICATION_CASE_TOUR_PLAN = "18";
    public static final String NOTIFICATION_CASE_NOTE= "19";
    public static final String NOTIFICATION_CASE_LEAVE_TYPE = "20";
    public static final String NOTIFICATION_CASE_RETURN_REASON = "21";
    public static final String NOTIFICATION_CASE_PARTY_TYPE  = "22";
    public static final String NOTIFICATION_CASE_COLLATERAL_FOLDER  = "23";
    public static final String NOTIFICATION_CASE_COLLATERAL_FILE= "24";
    public static final String NOTIFICATION_CASE_ORDER_STATUS= "25";
    public static final String NOTIFICATION_CASE_TRANSFER_CLIENTS= "26";
    public static final String NOTIFICATION_CASE_PERMISSIONS= "27";
    public static final String NOTIFICATION_CASE_EMPLOYEE_ROLE= "28";
    public static final String NOTIFICATION_CASE_BUSSINESS_TYPE= "29";
    public static final String NOTIFICATION_CASE_TAX= "30";
    public static final String NOTIFICATION_CASE_SUBSCRIPTION_LOGOUT= "31";
    public static final String NOTIFICATION_CASE_SCHEME = "32";
    public static final String NOTIFICATION_CASE_EXPENSE_TYPE = "33";
    public static final String NOTIFICATION_CASE_CUSTOM_FIELDS = "34";
    public static final String NOTIFICATION_CASE_REMARK = "35";
    public static final String NOTIFICATION_ZERO_ORDER = "36";
    public static final String NOTIFICATION_CASE_PARTY_RATES = "37";
    public static final String NOTIFICATION_CASE_IMPORT= "38";
    public static final String NOTIFICATION_CASE_BANK= "39";
    public static final String NOTIFICATION_CASE_EMPLOYEE= "40";
    public static final String NOTIFICATION_CASE_VISIT_PURPOSE= "41";
    public static final String NOTIFICATION_PARTY_FILE_IMAGES= "42";
    public static final String NOTIFICATION_CASE_CLIENT_VISIT= "43";
    public static final String NOTIFICATION_CASE_ODOMETER= "44";
    public static final String NOTIFICATION_CUSTOM_MODULE= "45";
    public static final String NOTIFICATION_CATEGORY_WISE_RATE= "46";
    public static final String NOTIFICATION_FACTORY_RESET= "47";
    public static final String NOTIFICATION_EMPLOYEE_PROFILE= "48";
    public static final String NOTIFICATION_CLIENT_FIELD_SETTING= "49";
    public static final String NOTIFICATION_PARTY_MERGE= "50";
    public static final String NOTIFICATION_ORDER_INVENTORY_STATUS= "51";
    public static final String NOTIFICATION_CASE_TARGET= "52";
    public static final String NOTIFICATION_CASE_WAREHOUSE= "53";
    public static final String NOTIFICATION_CASE_ORDER_FIELDS_INVOICE= "54";
    public static final String NOTIFICATION_CASE_COLLECTION_TYPES= "55";
    public static final String NOTIFICATION_CASE_RETURN= "56";
    public static final String NOTIFICATION_CASE_SWIPE_CLIENT= "57";
    public static final String NOTIFICATION_CASE_ADD_CLIENT= "58";
    public static final String NOTIFICATION_CASE_DELETE_BULK_CLIENT= "59";

}
