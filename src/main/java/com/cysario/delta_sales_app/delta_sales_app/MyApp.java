/*
 * Sets up process-wide services when the app process starts and hands them out to the rest of the
 * app. onCreate clears stale sync flags, then applies font, theme and locale, schedules background
 * jobs, and prepares Firebase, remote-config defaults, Sugar ORM, Places and a notification
 * channel. It builds the Room handles last. The static fields behind getContext, getFirebaseAuth,
 * getFirebaseDatabase, getFirebaseRemoteConfig and getAppDb are filled only during onCreate, so
 * those getters return null if called before it runs. The Dagger component and the Volley queue
 * are built lazily on first use.
 */
package com.cysario.delta_sales_app.delta_sales_app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.room.Room;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.model.roomdb.db.AppDb;
import com.cysario.delta_sales_app.mvvm.di.Application.AppComponent;
import com.cysario.delta_sales_app.mvvm.di.Application.DaggerAppComponent;
import com.cysario.delta_sales_app.utility.LocaleHelper;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.cysario.delta_sales_app.utility.jobs.MJobCreator;
import com.evernote.android.job.JobApi;
import com.evernote.android.job.JobConfig;
import com.cysario.delta_sales_app.service.ConnectionManagerService;
import com.evernote.android.job.JobManager;
import com.facebook.FacebookSdk;
import com.google.android.libraries.places.api.Places;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.orm.SugarContext;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * As a DaggerApplication it supplies its injector through applicationInjector, which shares the
 * lazily built component with getAppComponent.
 */
public class MyApp extends DaggerApplication {

    /**
     * Also the default Volley tag, so cancelPendingRequests(TAG) cancels every request added
     * without its own tag.
     */
    public static final String TAG = MyApp.class.getSimpleName();
    /**
     * onCreate sets this to false, whatever the "enable_log" remote-config default says.
     */
    public boolean isLogEnable = false;
    private RequestQueue mRequestQueue;
    /**
     * Opened without main-thread queries, so Room throws if a query on this handle runs on the
     * main thread.
     */
    private static AppDb appDb;
    /**
     * Opens the same "sales_room.db" file as appDb but allows queries on the main thread.
     */
    public static AppDb appDbMainThread;

    /**
     * Set at the top of onCreate, so getInstance works for code called later in that method.
     */
    private static MyApp mInstance;
    private static Context context;
    private static FirebaseAuth mFirebaseAuth;
    private static FirebaseDatabase mFirebaseDatabase;
    private static FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Static, so it starts false in each new process and is not persisted.
     */
    private static boolean isProfileUpdated;
    private static FirebaseRemoteConfigSettings firebaseRemoteConfigSettings;

    private AppComponent appComponent;

    //keep track of context
    private Context mContext;

    //language state applied on configuration change
    private Locale locale = null;
    private String lang = null;
    /**
     * Set to false if anything thrown in onCreate's try block stops it, including an
     * UnsatisfiedLinkError.
     */
    private boolean mapBoxInitialized = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // The builder enables no checks, so this empty VM policy replaces any earlier one.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        mInstance = this;
        mContext = this;
        MyApp.context = getApplicationContext();
        // A sync flag is true only while its upload is in flight. One left by a killed process
        // would hold that upload off for good, so each is cleared when the process starts.
        SharedPreManager.putBoolean("activitynew_sync", false, this);
        SharedPreManager.putBoolean("expense_sync", false, this);
        SharedPreManager.putBoolean("leave_sync", false, this);
        SharedPreManager.putBoolean("remark_sync_all", false, this);
        SharedPreManager.putBoolean("activities_offline_sync", false, this);
        SharedPreManager.putBoolean("task_sync", false, this);
        SharedPreManager.putBoolean("beatplan_sync", false, this);
        SharedPreManager.putBoolean("client_sync", false, this);
        SharedPreManager.putBoolean("collection_sync", false, this);
        SharedPreManager.putBoolean("meeting_sync", false, this);
        SharedPreManager.putBoolean("odometer_sync", false, this);
        SharedPreManager.putBoolean("stock_sync", false, this);
        SharedPreManager.putBoolean("tour_plan_sync", false, this);
        SharedPreManager.putBoolean("visits_sync", false, this);

        //overriding default font
        FacebookSdk.fullyInitialize();
        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "fonts/OpenSans-Regular.ttf");

        setTheme(R.style.AppTheme_Green);
        //setting language locale
        LocaleHelper.getLanguage(mContext);
        // Reapplies the stored language to the application context before any screen loads
        // resources.
        LocaleHelper.setLocale(mContext, LocaleHelper.getLanguage(mContext));

        // The job library settings come before JobManager.create. The creator is registered before
        // scheduleJob so the library can build the job for the tag it schedules.
        JobConfig.setForceAllowApi14(true);
        JobConfig.setApiEnabled(JobApi.GCM, false);
        JobManager.create(this).addJobCreator(new MJobCreator());
        ConnectionManagerService.scheduleJob(this);

        mFirebaseAuth = FirebaseAuth.getInstance();
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        //Remote config
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // These values apply until fetched values are activated. The numbers are boxed as Long or
        // Integer exactly as written here.
        Map<String, Object> firebaseDefaultMap = new HashMap<>();
        firebaseDefaultMap.put("update_required", true);
        firebaseDefaultMap.put("enable_log", true);
        firebaseDefaultMap.put("current_version", "23");
        firebaseDefaultMap.put("store_url", "https://play.google.com/store/apps/details?id=com.cysario.delta_sales_app");
        firebaseDefaultMap.put("location_fetch_interval", 15000L);
        firebaseDefaultMap.put("location_distance_factor", 100);
        firebaseDefaultMap.put("location_acceptable_accuracy", 35L);

        mFirebaseRemoteConfig.setDefaults(firebaseDefaultMap);
        // Change the developer mode to false in production app
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        // With developer mode off, the library's normal fetch throttling applies.
        mFirebaseRemoteConfig.setConfigSettings(configSettings);

        isLogEnable = false;

        // Uses the application context so the ORM holds no activity. It is terminated in
        // onTerminate.
        SugarContext.init(MyApp.context);
        // All of these steps share one try. If Places.initialize throws, channel creation is
        // skipped and mapBoxInitialized ends up false.
        try {
            FacebookSdk.fullyInitialize();
            mapBoxInitialized = true;
            Places.initialize(this, "YOUR_PLACES_API_KEY");
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("@string/default_notification_channel_id", "Default Channel", NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription(
                        "This is the default notification channel for general notifications.");
                NotificationManager notificationManager =
                        getSystemService(NotificationManager.class);
                // register the channel with the system; you can't change the importance
                // or other notification behaviors after this
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(channel);
                }
            }
        } catch (UnsatisfiedLinkError e) {
            mapBoxInitialized = false;
        } catch (Exception e) {
            mapBoxInitialized = false;
            e.printStackTrace();
        } catch (Error e) {
            mapBoxInitialized = false;
            e.printStackTrace();
        }

        // Kept in its own try, so a failure here only prints a stack trace and does not stop the
        // database setup below.
        try {
            Places.initialize(this, "YOUR_PLACES_API_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs last, so getAppDb and appDbMainThread are null until the end of onCreate.
        initAppDb();
    }


    @Override
    protected AndroidInjector<? extends DaggerApplication> applicationInjector() {
        // Shares the lazy field with getAppComponent, so both return the same component once it is
        // built.
        if (appComponent == null) {
            appComponent = DaggerAppComponent.builder().application(this).build();
        }
        return appComponent;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android does not call onTerminate on production devices, so this cleanup cannot be
        // relied on there.
        SugarContext.terminate();
    }

    public AppComponent getAppComponent() {
        if (appComponent == null) {
            appComponent = DaggerAppComponent.builder().application(this).build();
        }
        return appComponent;
    }


    public boolean isMapBoxInitialized() {
        // just one more check to make sure
        if (mapBoxInitialized) {
            return mapBoxInitialized;
        }
        try {
            mapBoxInitialized = true;
        } catch (Exception e) {
            mapBoxInitialized = false;
        }
        return mapBoxInitialized;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // reapply the chosen locale to the new configuration
        if (locale != null) {
            Log.d(TAG, "@onConfigurationChanged " + locale + " " + newConfig);

            newConfig.locale = locale;
            Locale.setDefault(locale);
            // Pushes the locale into the base context's resources so strings resolve in the chosen
            // language after rotation or other changes.
            getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
        }

    }

    /**
     * Returns the instance that onCreate stored, or null before onCreate.
     */
    public static synchronized MyApp getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Built from the application context, so the queue outlives activities and does not
            // leak them.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // If no request has been queued yet, there is nothing to cancel, and this avoids creating
        // a queue just to empty it.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    public static Context getContext() {
        // The application context stored in onCreate. It is null before that.
        return context;
    }


    public static FirebaseDatabase getFirebaseDatabase() {
        return mFirebaseDatabase;
    }

    public static FirebaseAuth getFirebaseAuth() {
        return mFirebaseAuth;
    }

    public static FirebaseRemoteConfig getFirebaseRemoteConfig() {
        return mFirebaseRemoteConfig;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after the base context is attached, before classes from secondary dex
        // files are needed. This matters on platforms without native multidex.
        MultiDex.install(this);
    }

    public static boolean isProfileUpdated() {
        return isProfileUpdated;
    }

    public static void setProfileUpdated(boolean isProfileImgUpdated) {
        // The same static flag serves profile and image updates alike. It lives only as long as
        // the process.
        MyApp.isProfileUpdated = isProfileImgUpdated;
    }

    /**
     * Both builders open the same file. appDbMainThread permits main-thread queries, while appDb
     * enforces background use.
     */
    void initAppDb() {
        appDbMainThread = Room.databaseBuilder(getApplicationContext(),
                AppDb.class, "sales_room.db")
                .allowMainThreadQueries()
                .build();
        appDb = Room.databaseBuilder(getApplicationContext(),
                AppDb.class, "sales_room.db")
                .build();
    }

    public static AppDb getAppDb() {
        // Null until initAppDb has run at the end of onCreate.
        return appDb;
    }
}
