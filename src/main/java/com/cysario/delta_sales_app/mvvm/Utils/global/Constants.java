/*
 * Shared string keys, in three groups: list filters, activity filters and an order collection key.
 */
package com.cysario.delta_sales_app.mvvm.Utils.global;

public class Constants {
    /**
     * Each key has a distinct dotted text; two constants with the same text would collide wherever
     * both are used as keys.
     */
    public static String SORT_FILTER = "sort.filter";
    public static String DATA_TYPE_FROM = "data.from";
    public static String CITY_FILTER = "city.filter";
    public static String MORE_FILTER = "more.filter";
    public static String PARTY_FILTER = "party.filter";
    public static String BUSINESS_FILTER = "business.filter";
    public static String BEAT_FILTER = "beat.filter";

    public static String ACTIVITY_TYPE = "activity.type";
    public static String ACTIVITY_PRIORITY = "activity.priority";
    public static String ACTIVITY_MORE = "activity.more";
    /**
     * Unlike the other activity keys, these two values carry no activity prefix.
     */
    public static String ACTIVITY_ASSIGNEDTO = "assigned.to";
    public static String ACTIVITY_ASSIGNEDBY = "assigned.by";


    /**
     * These fields are static but not final, so code can reassign them at run time.
     */
    public static String JSON_ORDER_COLLECTION = "order.collection";
}
