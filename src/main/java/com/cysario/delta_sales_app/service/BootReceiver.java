/*
 * Reacts to its broadcast by making sure the AppUsageAlarm broadcast is scheduled, then writes a
 * Firebase trace when logging is enabled. The pending-alarm check uses the same intent and request
 * code 0 as AlarmSchedulerService, so an alarm set by either one makes this receiver return at
 * once.
 */
package com.cysario.delta_sales_app.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.text.format.DateUtils;
import android.util.Log;

import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.firebase.database.DatabaseReference;

import java.util.Calendar;

public class BootReceiver extends BroadcastReceiver {
    private static final String TAG = "Boot Receiver:::";

    public void onReceive(final Context context, Intent intent) {


        // The incoming intent is not inspected, so every broadcast delivered here runs the same
        // steps.
        Intent intent1 = new Intent(MyApp.getContext(), AppUsageAlarm.class);
        // A null result means no matching PendingIntent exists yet.
        PendingIntent pending = PendingIntent.getBroadcast(MyApp.getContext(), 0, intent1,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_NO_CREATE);
        if (pending != null) {
            //If already alarm is set no need to do anything
            Log.e(TAG, "alarm already set ");
            // Returning here also skips the Firebase trace, so the trace is written only on runs
            // that set the alarm.
            return;
        } else {
            Log.e(TAG, "alarm not set, setting");
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            PendingIntent pendingIntent = PendingIntent.getBroadcast(MyApp.getContext(), 0, intent1, PendingIntent.FLAG_IMMUTABLE);

            Calendar tempCal = Calendar.getInstance();
            tempCal.setTimeInMillis(System.currentTimeMillis());
            tempCal.set(Calendar.HOUR_OF_DAY, 8);
            tempCal.set(Calendar.MINUTE, 0);
            tempCal.set(Calendar.SECOND, 0);

            long time;
            if (Calendar.getInstance().before(tempCal)) {
                time = tempCal.getTimeInMillis();
            } else {
                tempCal.add(Calendar.DATE, 1);
                time = tempCal.getTimeInMillis();

            }

            Log.e("tTimes", time + "");

            // Repeats every 15 minutes, starting 3 seconds from now, and is inexact so the system
            // may batch it. This request code 0 PendingIntent is what the check above finds on the
            // next run.
            am.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 3000, DateUtils.MINUTE_IN_MILLIS * 15, pendingIntent);
            // A one-shot exact alarm at the same moment, under request code 1 so it does not
            // replace the repeating one; RTC does not wake a sleeping device, so it fires at the
            // next wake-up.
            am.setExactAndAllowWhileIdle(AlarmManager.RTC, System.currentTimeMillis() + 3000,
                    PendingIntent.getBroadcast(MyApp.getContext(), 1, intent1, PendingIntent.FLAG_IMMUTABLE));

        }


        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                "Dsa:BootReceiver");


        wl.acquire();

        wl.release();


        Log.e("inside Boot", "boot receiver");


        if (MyApp.getInstance().isLogEnable) {

            // The path groups entries by domain, then date, then employee id, under BootLog.
            String path = "BootLog/" + MFunction.getMyPrefVal("domain", MyApp.getContext()) +
                    "/" + MFunction.getCurrentDate() + "/empid:" + MFunction.getMyPrefVal("employee_id", MyApp.getContext());

            DatabaseReference databaseReference;

            databaseReference = MyApp.getFirebaseDatabase().getReference(path);


            // The text joins the current time with the check-in and login states.
            String value = "Boot Reveived :" + MFunction.getCurrentDateTime() +
                    "isCheckin :" + MFunction.isCheckin(MyApp.getContext()) + "isLogin :" + MFunction.isLogin(MyApp.getContext());

            databaseReference.push().setValue(value);
        }

    }
}
