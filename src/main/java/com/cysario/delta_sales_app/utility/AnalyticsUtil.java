/*
 * Logs named analytics events, each tagged with the device id, to both Firebase Analytics and the
 * Facebook App Events logger. The constructor reads the id once and creates both loggers.
 * addEvent, also reached through dashboardPageEvent, rewrites the event name and sends the same
 * bundle to each logger that exists.
 */
package com.cysario.delta_sales_app.utility;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsUtil {
    //Analytics events
    public static  String TRY_DEMO_EVENT = "Try demo";
    public static  String REACH_US_EVENT = "Reach us page";
    public static  String CONTACT_US_EVENT = "Contact us";
    public static  String EMAIL_CLICKED_EVENT = "Email Clicked";
    public static  String PHONE_CLICKED_EVENT = "Phone Clicked";
    public static  String WHATSAPP_CLICKED_EVENT = "Whatsapp Clicked";

    private static final String TAG = "AnalyticsActivity";

    private FirebaseAnalytics mFirebaseAnalytics = null;
    private AppEventsLogger logger;

    private Context context;
    private String id ;

    /**
     * If getInstance throws, newLogger is never reached, so both loggers can stay null; addEvent
     * skips whichever one is null.
     */
    public AnalyticsUtil(Context mContext){
        this.id = MFunction.getDeviceID();
        this.context= mContext;
        try{
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
            logger = AppEventsLogger.newLogger(this.context);
        }catch (Exception e){ e.printStackTrace(); }
    }

    public void dashboardPageEvent(String moduleName){
        addEvent(moduleName);
    }

    public void addEvent(String eventType){
        // Spaces become underscores, so "Reach us page" is logged as "Reach_us_page".
        String event_name = eventType.replace(" ", "_");
        Bundle bundle = new Bundle();
        bundle.putString("device_id", this.id);
        if(mFirebaseAnalytics != null){
            mFirebaseAnalytics.logEvent(event_name, bundle);
        }
        if(logger != null){
            logger.logEvent(event_name, bundle);
        }


    }

}
