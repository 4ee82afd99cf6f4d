/*
 * Times a client visit in a foreground service and ends it automatically once the user has stayed
 * away from the client's location. Each start command reads the party and start-time extras and
 * sets a Chronometer base so elapsed time counts from the visit start. It then starts a single
 * Timer that, every second, formats the elapsed time, broadcasts it with the party details on
 * COUNTDOWN_BR, and calls local. When the company setting enables it, local measures the device's
 * distance to the client; after five minutes beyond the configured radius, saveToLocal writes a
 * Visits row built from shared preferences, and manageIfVisitedIsSaved stops the service and
 * announces the finish.
 */
package com.cysario.delta_sales_app.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Chronometer;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.visits.ActivityAddVisits;
import com.cysario.delta_sales_app.delta_sales_app.visits.VisitUtil;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.Visits;
import com.cysario.delta_sales_app.utility.CLog;
import com.cysario.delta_sales_app.utility.FirebaseLogUtil;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.maps.android.SphericalUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class VisitsTimerService extends Service {

    public static final String TAG = "MyServiceTag";

    /**
     * 300,000,000,000 ns is 300 s, the five-minute wait that local compares System.nanoTime
     * differences against.
     */
    final long NANOSEC_PER_SEC = 300000000000L;

    public static final String CHANNEL_ID = "NotificationChannelId";

    public static final String COUNTDOWN_BR = "your_package_name.countdown_br";
    public static final String VISIT_FINISH = "5550100199";

    String Partyname;
    String partyUID;
    String partyId;
    SharedPreferences pref;
    /**
     * Holds System.nanoTime of the last tick spent inside the radius, or of the first check; 0
     * means it is not yet set.
     */
    long startTime = 0;
    boolean enable_max_visit_radius_with_client;
    String max_visit_radius_with_client;
    Double radius;
    Double myLocLat;
    Double myLocLong;
    Location location;
    String dateTime;
    /**
     * Turns true after the first successful save, so ticks that run after that save do not write a
     * second Visits row.
     */
    private boolean isVisitedSavedInDb = false;

    Timer timer;

    /**
     * Reused on every tick; each putExtra overwrites the previous tick's value before the next
     * sendBroadcast.
     */
    Intent bi = new Intent(COUNTDOWN_BR);
    Intent ci = new Intent(VISIT_FINISH);
    Chronometer chronometer;
    String t;
    private FirebaseLogUtil firebaseLogUtil = FirebaseLogUtil.Companion.getInstance();


    @Override
    public IBinder onBind(Intent intent) {

        Log.d(TAG, "service onStart : onBInd");
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "service onStart :" + flags + " startId: " + startId);
        manageTimerStart(intent);
        // If the process is killed, the system restarts the service and redelivers the last
        // intent, so manageTimerStart receives the same party extras again.
        return START_REDELIVER_INTENT;
    }

    private void manageTimerStart(Intent intent) {
        try {
            Partyname = intent.getStringExtra("partyName");
            partyUID = intent.getStringExtra("partyUID");
            partyId = intent.getStringExtra("partyId");
            dateTime = intent.getStringExtra("DateTime");
            boolean is_restart = intent.getBooleanExtra("is_restart", false);
            // A new Chronometer is made on each start command, and the timer tasks read this
            // field. A later start command therefore changes the base they count from, even though
            // startTimer keeps the old Timer. The chronometer is never displayed; only its base is
            // used.
            chronometer = new Chronometer(this);

            Log.d(TAG, "@onStartCommand " + Partyname + " " + partyId + " " + partyUID);
            if (is_restart){
                Date currentDate = new Date();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

                try {
                    // Example: DateTime 10:00:00 and now 10:05:30 give timeSpent 330000 ms, so the
                    // base is set 330 s in the past and the first tick shows 00:05:30. If parsing
                    // fails, counting starts from zero.
                    long timeSpent = currentDate.getTime() - df.parse(dateTime).getTime();
                    chronometer.setBase(SystemClock.elapsedRealtime() -  timeSpent);
                } catch (ParseException e) {
                    e.printStackTrace();
                    chronometer.setBase(SystemClock.elapsedRealtime());
                }

            }else chronometer.setBase(SystemClock.elapsedRealtime());
            chronometer.start();


            // From API 34 a self-counting notification is built once; below that, startTimer
            // rebuilds the notification text every second.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                NotificationUpdateUpToSdk34();
            }

            startTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void NotificationUpdateUpToSdk34() {
        try {
            Intent notificationIntent = new Intent(this, ActivityAddVisits.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, PendingIntent.FLAG_IMMUTABLE);


            // setWhen gets the wall-clock time of the visit start (now minus the elapsed time), so
            // with setUsesChronometer the notification counts up from that moment on its own.
            Notification[] notification = {new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setContentTitle("Visiting " + Partyname)
                    .setSmallIcon(R.drawable.ic_push_notification)
                    .setContentIntent(pendingIntent)
                    .setUsesChronometer(true)
                    .setWhen(System.currentTimeMillis() - (SystemClock.elapsedRealtime() - chronometer.getBase()))
                    .build()};

            // startForeground is called here only above API 34; at API 34 itself this branch is
            // skipped.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                initChannels(this);

                startForeground(1, notification[0], ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            }

        } catch (Exception e) {
            Log.d(TAG, "error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Runs on the timer thread once a second at API 34 and below; calling startForeground again
     * with the same id replaces the shown text with the new time.
     */
    public void NotificationUpdate(String TimerGoing) {
        try {
            Intent notificationIntent = new Intent(this, ActivityAddVisits.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, PendingIntent.FLAG_IMMUTABLE);


            Notification[] notification = {new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setContentTitle("Visiting " + Partyname)
                    .setContentText("Time Spent: " + TimerGoing.toString())
                    .setSmallIcon(R.drawable.ic_push_notification)
                    .setContentIntent(pendingIntent)
                    .build()};

            // From API 26 the channel is created before startForeground, with id 1; otherwise id
            // 2 is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                initChannels(this);
                startForeground(1, notification[0]);
            } else {
                startForeground(2, notification[0]);
            }


        } catch (Exception e) {
            Log.d(TAG, "error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void startTimer() {

        // Keeps one Timer per service instance; repeat start commands reuse the running one.
        if (timer != null) {
            return;
        }

        // Limits delivery of bi to receivers in this app's own package.
        bi.setPackage(getPackageName());
        timer = new Timer();

        // Above API 34 the task skips NotificationUpdate, because that notification counts by
        // itself. schedule waits a fixed delay after each run, while scheduleAtFixedRate below
        // stays on a one-second grid and catches up after delays.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {

                    // Example: 3,725,000 ms gives 1 hour with 125,000 ms left, then 2 minutes with
                    // 5,000 ms left, then 5 seconds, printed as 01:02:05. Values under 10 get a
                    // leading zero; hours above 99 print all their digits.
                    long elapsedMillis = SystemClock.elapsedRealtime() - chronometer.getBase();
                    int hours = (int) (elapsedMillis / 3600000);
                    elapsedMillis = elapsedMillis - hours * 3600000;
                    int minutes = (int) elapsedMillis / 60000;
                    elapsedMillis = elapsedMillis - minutes * 60000;
                    int seconds = (int) elapsedMillis / 1000;
                    t = (hours < 10 ? "0" + hours : hours) + ":" + (minutes < 10 ? "0" + minutes : minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds);

                    bi.putExtra("TimeRemaning", t);
                    bi.putExtra("partName", Partyname);
                    bi.putExtra("dateTime", dateTime);
                    bi.putExtra("partUid", partyUID);
                    bi.putExtra("clientId", partyId);
                    // TimerTask runs on the Timer's background thread, so the broadcast and local,
                    // with its database and location calls, run off the main thread.
                    sendBroadcast(bi);
                    local();

                }
            }, 0, 1000);
        } else {
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {

                    long elapsedMillis = SystemClock.elapsedRealtime() - chronometer.getBase();
                    int hours = (int) (elapsedMillis / 3600000);
                    elapsedMillis = elapsedMillis - hours * 3600000;
                    int minutes = (int) elapsedMillis / 60000;
                    elapsedMillis = elapsedMillis - minutes * 60000;
                    int seconds = (int) elapsedMillis / 1000;
                    t = (hours < 10 ? "0" + hours : hours) + ":" + (minutes < 10 ? "0" + minutes : minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds);


                    NotificationUpdate(t);
                    bi.putExtra("TimeRemaning", t);
                    bi.putExtra("partName", Partyname);
                    bi.putExtra("dateTime", dateTime);
                    bi.putExtra("partUid", partyUID);
                    bi.putExtra("clientId", partyId);
                    sendBroadcast(bi);
                    local();

                }
            }, 0, 1000);
        }

    }

    private void stopTimer() {
        if (timer != null) {
            // cancel drops all scheduled tasks; setting timer to null lets a later startTimer
            // create a new one.
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true removes the foreground notification along with the service.
        stopForeground(true);
        stopTimer();
    }

    public void initChannels(Context context) {
        // Notification channels do not exist before API 26.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        // IMPORTANCE_LOW posts without sound. Creating the channel again with the same id does not
        // change an existing channel's importance.
        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID,
                "My Counter Service",
                NotificationManager.IMPORTANCE_LOW
        );
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);
    }

    public void saveToLocal() {
        pref = PreferenceManager.getDefaultSharedPreferences(VisitsTimerService.this);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String currentDateandTime = sdf.format(new Date());

        Client client = Client.findByUniqueID(partyUID);
        // This local variable shadows the partyId field, so the row stores the client's saved
        // client_id rather than the intent extra.
        String partyId = client.client_id;

        // Purpose and comments come from the default shared-preference keys Spinn and Comments,
        // defaulting to "0" and empty.
        String spinn_visit = pref.getString("Spinn", "0"); //0 is default value
        String comment_visit = pref.getString("Comments", "");
        Set<String> photoPathAJ = new HashSet<>();
        photoPathAJ = pref.getStringSet("imagePathAj", new HashSet<>());


        ArrayList imageIdList = new ArrayList();

        Visits visits = new Visits();
        // The date and start_time both come from the DateTime extra and end_time from now, so the
        // row spans from the visit start to this save.
        visits.date = MFunction.getFormattedDate("yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss", dateTime);
        visits.unique_id = MFunction.getUID();
        visits.client_id = partyId;
        visits.client_unique_id = partyUID;
        visits.client_name = Partyname;
        visits.comments = comment_visit;
        visits.visit_purpose = spinn_visit;
        visits.start_time = MFunction.getTimeFromDatetime24(dateTime);
        visits.end_time = MFunction.getFormattedDate("HH:mm:ss", "yyyy-MM-dd HH:mm:ss", currentDateandTime);
        visits.image_paths = new Gson().toJson(photoPathAJ);
        // imageIdList is empty, so Gson stores it as an empty JSON array.
        visits.image_ids = new Gson().toJson(imageIdList);
        visits.sync_flag = false;
        long save;
        // Only the first call saves; later calls set save to -1 and skip the cleanup below.
        if (!isVisitedSavedInDb) {
            save = visits.save();
            isVisitedSavedInDb = save > 0;
        } else save = -1;

        if (save > 0) {
            // commit writes synchronously, so is_visit_running is false before the finish
            // broadcasts go out.
            pref.edit().remove("imagePathAj").commit();
            pref.edit().putBoolean("is_visit_running", false).commit();
            manageIfVisitedIsSaved();
        }
        firebaseLogUtil.logToDatabase(TAG, "@saveToLocal " + visits.start_time + " " + isVisitedSavedInDb + " " + visits.client_name);
    }

    private void manageIfVisitedIsSaved() {
        // This requests a stop, and onDestroy later cancels the timer. A tick already running may
        // still call local, and the isVisitedSavedInDb check keeps it from saving twice.
        stopService(new Intent(VisitsTimerService.this, VisitsTimerService.class));
        sendBroadcast(ci);
        // bi is sent once more, with partName cleared to null.
        bi.putExtra("partName", (String) null);
        sendBroadcast(bi);

        Intent local = new Intent("update_visitlist");
        // Sent through LocalBroadcastManager, so only this app receives it; the extra marks the
        // finish as caused by the distance check.
        local.putExtra("VISIT_FINISH_DUE_TO_GEO_FENCE", true);
        LocalBroadcastManager.getInstance(VisitsTimerService.this).sendBroadcast(local);

        VisitUtil visitUtil = new VisitUtil(VisitsTimerService.this);
        visitUtil.clearPref();
    }

    private void local() {

        // Read again on every tick, so a changed setting takes effect within a second; only the
        // exact value "1" enables the check.
        enable_max_visit_radius_with_client = TextUtils.equals("1", MFunction.getCompanySetting(
                "enable_auto_finish_visit_radius",
                VisitsTimerService.this, "0"));

        if (enable_max_visit_radius_with_client) {
            try {
                Client client = Client.findByUniqueID(partyUID);
                max_visit_radius_with_client = MFunction.getCompanySetting(
                        "auto_finish_visit_radius",
                        VisitsTimerService.this, "0");
                // Compared with SphericalUtil's distance, which is in metres. A non-numeric
                // setting throws NumberFormatException, which the catch below absorbs, skipping
                // the check for that tick.
                radius = Double.valueOf(max_visit_radius_with_client);

                location = MFunction.getCurrentLocation(this);

                // Without a client or its coordinates, the tick only logs and startTime stays as
                // it was.
                if (client != null && !TextUtils.isEmpty(client.latitude) && !TextUtils.isEmpty(client.longitude)) {

                    // With no location fix the tick does nothing, so the five minutes keep
                    // counting from the last tick spent inside the radius.
                    if (location != null) {
                        myLocLat = location.getLatitude();
                        myLocLong = location.getLongitude();

                        double clientLatitude = MFunction.parseDouble(client.latitude, 0);
                        double clientLongitude = MFunction.parseDouble(client.longitude, 0);
                        // parseDouble falls back to 0, so 0,0 is treated as having no client
                        // location and the check stops for this tick.
                        if (clientLatitude == 0 && clientLongitude == 0) {
                            return;
                        }

                        LatLng myLatLong = new LatLng(myLocLat, myLocLong);
                        LatLng clientLatLong = new LatLng(clientLatitude, clientLongitude);

                        Log.i("TAG123", "setClientInfo: " + clientLatitude + " - " + clientLongitude + " My location :- " + myLocLat + " - " + myLocLong);

                        Double distance = SphericalUtil.computeDistanceBetween(myLatLong, clientLatLong);

                        Log.i("TAG123", "setClientInfo: " + distance);

                        // Finish the visit only after staying outside the radius for five minutes
                        if (distance > radius && startTime != 0) {

                            if (System.nanoTime() - startTime < NANOSEC_PER_SEC) {
                                Log.i(TAG, "Wait5min: " + System.nanoTime() + " - " + startTime);
                            } else {
                                saveToLocal();
                                firebaseLogUtil.logToDatabase(TAG, "saved visited when startTime is " + startTime);
                            }
                        } else {
                            // A tick inside the radius, or the first check, resets the clock.
                            // Example: if the last tick inside is at T, the visit is saved on the
                            // first tick outside at least 300 s after T.
                            startTime = System.nanoTime();
                        }
                    }
                } else {
                    CLog.Companion.d(TAG, partyUID + " ");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
