/*
 * Arms and delivers activity reminders. setRepeatingAlarm schedules, for each activity, a wake-up
 * broadcast back to this receiver at its start minus the reminder lead. onReceive re-reads the
 * activity and skips it if it is gone, done or already reminded; otherwise it records a
 * Notification row and posts a notification that opens the detail page. The hash of the activity's
 * unique_id links the two halves: it is the alarm's request code, the detail intent's request code
 * and the notification id.
 */
package com.cysario.delta_sales_app.service;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.mvvm.models.ActivityNew;
import com.cysario.delta_sales_app.mvvm.view.activities.NewActivityDetailPageReminder;
import com.cysario.delta_sales_app.orm.Notification;
import com.cysario.delta_sales_app.utility.MFunction;

import java.util.List;

/**
 * Activity reminders: setRepeatingAlarm arms one alarm per pending activity, "act_remind_before"
 * minutes (ActivityReminder preferences) before its start. When one fires, a notification opens
 * the activity (NewActivityDetailPageReminder) and a Notification row with the start time as its
 * id records that the reminder was given, so JobSyncReminder does not arm it again.
 */
public class PendingActivityAlarmReceiver extends BroadcastReceiver {

    public static final String EXTRA_TYPE = "type";
    private static final String EXTRA_UNIQUE_ID = "unique_id";
    private static final String CHANNEL_ID = "ActivityReminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The alarm carries only the unique id, so the activity is looked up fresh when the alarm
        // fires. An activity deleted or finished after arming gets no reminder.
        ActivityNew activity = ActivityNew.findByUniqueID(intent.getStringExtra(EXTRA_UNIQUE_ID));
        if (activity == null || activity.isDone()) return;
        // A row whose notification id equals the start time means this reminder was already given.
        // A repeated or re-armed alarm for the same start therefore posts nothing.
        List<Notification> given = Notification.findWithQuery(Notification.class,
                "Select * from Notification where notificationid = ? ", "" + activity.unix_start_date);
        if (!given.isEmpty()) return;

        // The lead is read again when the alarm fires, so the message shows the current setting.
        // With the default of 0 the text reads "starts in 0 min".
        int minutes = context.getSharedPreferences("ActivityReminder", Context.MODE_PRIVATE).getInt("act_remind_before", 0);
        String message = activity.title + " starts in " + minutes + " min (" + activity.start_datetime + ")";

        Notification notification = new Notification();
        notification.company_id = MFunction.getMyPrefVal("company_id", "", context);
        notification.employee_id = MFunction.getMyPrefVal("employee_id", "", context);
        notification.notification_id = "" + activity.unix_start_date;
        notification.data_type = "activity";
        notification.action_id = activity.getActivity_id() == null ? "" : String.valueOf(activity.getActivity_id());
        notification.title = "Activity Reminder";
        notification.description = message;
        notification.created_at = MFunction.getCurrentDateTime();
        notification.status = 1;
        notification.unix_timestamp = System.currentTimeMillis();
        notification.save();

        Intent open = new Intent(context, NewActivityDetailPageReminder.class);
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromNotification", true);
        bundle.putString("sample_user", activity.unique_id);
        open.putExtra("bundle", bundle);
        // FLAG_IMMUTABLE is required for PendingIntents from Android 12 onward.
        // FLAG_UPDATE_CURRENT swaps in the latest extras when the same activity is reminded again.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, activity.unique_id.hashCode(), open,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Activity reminder", NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(activity.unique_id.hashCode(), new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_push_notification)
                .setContentTitle("Activity Reminder")
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());
    }

    /**
     * Arms (or re-arms) one alarm per activity; an alarm whose time has passed fires at once.
     */
    public void setRepeatingAlarm(Context context, String type, List<ActivityNew> activities) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) return;
        // Converts the lead from minutes to milliseconds: a setting of 15 gives 900000, and the
        // default of 0 arms the alarm at the start itself.
        long before = context.getSharedPreferences("ActivityReminder", Context.MODE_PRIVATE).getInt("act_remind_before", 0) * 60000L;
        for (ActivityNew activity : activities) {
            Intent intent = new Intent(context, PendingActivityAlarmReceiver.class);
            intent.putExtra(EXTRA_TYPE, type);
            intent.putExtra(EXTRA_UNIQUE_ID, activity.unique_id);
            // The same target class and request code for the same unique id yield the same
            // PendingIntent. Calling this again for an activity therefore makes the alarm below
            // replace its earlier one instead of adding a second.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, activity.unique_id.hashCode(), intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            // unix_start_date is taken as milliseconds: a start of 1700000000000 with a 15-minute
            // lead fires at 1699999100000. AlarmManager.set is inexact on Android 4.4 and later,
            // so delivery may come somewhat late.
            alarmManager.set(AlarmManager.RTC_WAKEUP, activity.unix_start_date - before, pendingIntent);
        }
    }
}
