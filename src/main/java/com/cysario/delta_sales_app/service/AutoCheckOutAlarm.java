/*
 * Handles the daily auto check-out alarm. It first re-arms itself for the same time the next day.
 * If the user is both checked in and logged in, it records a check-out Attendance, stops location
 * updates, queues an attendance sync when online and turns off the visit timer. A trace can go to
 * Firebase when logging is enabled, and an "auto_checkout" local broadcast is sent on every run.
 */
package com.cysario.delta_sales_app.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.visits.VisitUtil;
import com.cysario.delta_sales_app.orm.Attendance;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.jobs.JobSyncAttendance;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.concurrent.TimeUnit;

public class AutoCheckOutAlarm extends BroadcastReceiver {

    private long triggerTime;

    public AutoCheckOutAlarm() {
    }

    @Override
    public void onReceive(Context context, Intent incomingIntent) {

        // A missing extra gives 0, so the next trigger becomes 86,400,000 ms after the epoch.
        long triggertime = incomingIntent.getLongExtra("trigger_time", 0);

        // Steps a fixed 24 hours from the previous trigger, not from now, so a late firing keeps
        // the same clock time; across a daylight-saving change the wall-clock time moves by an
        // hour.
        long tomorrowTriggerTime = triggertime + TimeUnit.DAYS.toMillis(1);
        // The date and time values are read once here, so the Attendance fields built from them
        // agree with each other.
        String currentDateTime = MFunction.getCurrentDateTime();
        String adate = MFunction.getCurrentDate();
        String atime = MFunction.getCurrentTime();
        long unix = MFunction.getUnixTimestamp();
        // This is the incoming intent itself, so the extra below overwrites its trigger_time.
        Intent intent = incomingIntent;

        intent.putExtra("trigger_time", tomorrowTriggerTime);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 with FLAG_UPDATE_CURRENT updates the extras of a matching pending intent,
        // so the next firing reads the new trigger_time.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        try {
            // Exact alarms fire once, so each run must schedule the next; if this call throws, the
            // error is only printed and no next alarm is set from here.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, tomorrowTriggerTime, pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }


        boolean is_checkin = MFunction.isCheckin(context);
        boolean is_login = MFunction.isLogin(context);

        if(MyApp.getInstance().isLogEnable) {
            // The path groups entries by domain, then date, then employee id, under AutoCheckOut.
            String path = "AutoCheckOut/" + MFunction.getMyPrefVal("domain", MyApp.getContext()) + "/"
                    + MFunction.getCurrentDate() + "/empid:" + MFunction.getMyPrefVal("employee_id", MyApp.getContext());

            DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference(path);

            String value = "cdt :" + currentDateTime + "tt:" + tomorrowTriggerTime + "ttft:" +
                    triggertime + "ic :" + is_checkin + "il :" + is_login;

            databaseReference.push().setValue(value);
        }


        // Only a user who is checked in and logged in gets a check-out record; otherwise only the
        // broadcast at the end runs.
        if (is_checkin && is_login) {


            Attendance attendance = new Attendance();
            attendance.unique_id = MFunction.getUID();
            attendance.company_id = MFunction.getMyPrefVal("company_id", context);
            attendance.employee_id = MFunction.getMyPrefVal("employee_id", context);
            attendance.check_datetime = currentDateTime;
            attendance.check_type = "2"; //2 indicates check out
            attendance.created_at = currentDateTime;
            attendance.adate = adate;
            attendance.atime = atime;
            attendance.year = MFunction.getCurrentYear();
            attendance.month = MFunction.getCurrentMonth("MM");
            attendance.unix_time = unix;
            attendance.auto_checkout = true;
            attendance.sync_flag = false;

            // save returns the new row id; a value above 0 means the row was written.
            long attendance_id = attendance.save();

            if (attendance_id > 0) {


                Intent intentLoc = new Intent(MyApp.getContext(), LocationUpdatesService.class);
                MyApp.getContext().stopService(intentLoc);

                if (MFunction.isInternetAvailable(context)) {
                    // The unsynced attendance data is gathered at this moment and handed to the
                    // job.
                    JobSyncAttendance.scheduleJob(Attendance.getUnsincedData(true));
                }
            }


            VisitUtil visitUtil = new VisitUtil(context);
            // Runs whether or not the save succeeded.
            visitUtil.turnOffVisitTimer();
        }


        // Sent on every run, whether the user was checked in or not.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("auto_checkout"));
    }
}
