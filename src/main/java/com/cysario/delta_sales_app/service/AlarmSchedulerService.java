/*
 * Started as a service, it schedules the daily AppUsageAlarm broadcast at 08:00 unless one is
 * already pending, then stops itself. The check and the alarm use the same intent and request code
 * 0 as BootReceiver, so whichever one sets the alarm first makes the other skip.
 */
package com.cysario.delta_sales_app.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.format.DateUtils;

import androidx.annotation.Nullable;

import com.cysario.delta_sales_app.delta_sales_app.MyApp;

import java.util.Calendar;

public class AlarmSchedulerService extends Service {
    private static final String TAG = "AlarmSchedulerService";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent intent1 = new Intent(MyApp.getContext(), AppUsageAlarm.class);

        // FLAG_NO_CREATE returns an existing matching PendingIntent, or null without creating one,
        // so a non-null result means the alarm is already set.
        PendingIntent pending = PendingIntent.getBroadcast(MyApp.getContext(), 0, intent1,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_NO_CREATE);

        if (pending != null) {
            //If already alarm is set no need to do anything
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }


        AlarmManager am = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(MyApp.getContext(), 0, intent1, PendingIntent.FLAG_IMMUTABLE);


        Calendar tempCal = Calendar.getInstance();
        tempCal.setTimeInMillis(System.currentTimeMillis());
        tempCal.set(Calendar.HOUR_OF_DAY, 8);
        tempCal.set(Calendar.MINUTE, 0);
        tempCal.set(Calendar.SECOND, 0);

        long time;
        // At 07:30 the first trigger is 08:00 today; at 09:00 it is 08:00 tomorrow. Seconds are
        // cleared, but milliseconds keep their current value.
        if (Calendar.getInstance().before(tempCal)) {
            time = tempCal.getTimeInMillis();
        } else {
            tempCal.add(Calendar.DATE, 1);
            time = tempCal.getTimeInMillis();

        }


        // Inexact repeating lets the system shift the daily trigger to batch alarms, and
        // RTC_WAKEUP wakes the device when it fires.
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, time, DateUtils.DAY_IN_MILLIS, pendingIntent);

        // The alarm stays registered in AlarmManager, so the service has no further work.
        stopSelf();

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
