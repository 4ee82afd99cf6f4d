/*
 * Posts a once-a-day reminder about cheques waiting to be deposited. The alarm set by
 * setRepeatingAlarm calls onReceive. If the user may view collections, onReceive counts Collection
 * rows paid by cheque that are Pending or Overdue and dated up to today's local midnight, then
 * shows a notification that opens the cheque list. getZeroHour supplies both that cutoff and the
 * id of the Notification row saved after a reminder is shown, so getNotificationTodayCount finding
 * that row stops a second reminder on the same day.
 */
package com.cysario.delta_sales_app.service;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.ActivityChequeList;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.mvvm.Utils.PermissionHandler;
import com.cysario.delta_sales_app.orm.Collection;
import com.cysario.delta_sales_app.orm.Notification;
import com.cysario.delta_sales_app.utility.MFunction;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PendingChequesAlarmReceiver extends BroadcastReceiver {

    /**
     * Serves both as the notification id, so a new reminder replaces one still on screen, and as
     * the request code of the alarm's PendingIntent.
     */
    private final int ID_REPEATING = 101;

    public static final String EXTRA_TYPE = "type";
    /**
     * onReceive never reads EXTRA_TYPE, so the reminder runs the same way whatever type the alarm
     * carries.
     */
    public static final String TYPE_REPEATING = "RepeatingAlarm";

    public static int getPendingDepositTodayCount() {
        // Matches cheques whose unixchequedate is at or before today's local midnight, so unpaid
        // cheques from earlier days count too; the cutoff is bound as a string argument.
        String query = "Select * from Collection where paymentstatus in (?,?) and paymentmethod = ? and unixchequedate <= ?";
        List<Collection> colList = Collection.findWithQuery(Collection.class, query, "Overdue", "Pending", "Cheque", getZeroHour() + "");
        return colList.size();
    }

    public static int getNotificationTodayCount() {
        // The id compared here is the same midnight value, as text, that SaveToNotification
        // stores, so the count stays zero until a reminder has been saved today.
        String query = "Select * from Notification where notificationid = ?";
        List<Notification> notificationList = Notification.findWithQuery(Notification.class, query, (getZeroHour() + ""));
        return notificationList.size();
    }

    private void showAlarmNotification(Context context, String title, String message, int notifId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String CHANNEL_ID = "Channel_1";
        CharSequence channelName = "ChequeReminder channel";
        int importance = NotificationManager.IMPORTANCE_DEFAULT;

        Intent intent = new Intent(context, ActivityChequeList.class);
        // NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TASK replaces
        // whatever task the cheque list already had.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("flag", "today_pending");
        intent.putExtra("bundle", bundle);
        // Request code 0 with an equal intent gives back the same PendingIntent on every run.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The vibration pattern alternates a 1000 ms pause with 1000 ms of vibration, starting
        // with the pause.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_push_notification)
                .setContentIntent(pendingIntent)
                .setContentTitle(title)
                .setContentText(message)
                .setColor(ContextCompat.getColor(context, android.R.color.transparent))
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                .setSound(alarmSound);

        // From API 26 the channel's settings override the builder's sound and vibration; creating
        // the channel again with the same id leaves an existing channel's importance and pattern
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, channelName, importance);

            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{1000, 1000, 1000, 1000, 1000});
            notificationBuilder.setChannelId(CHANNEL_ID);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        android.app.Notification notification = notificationBuilder.build();
        if (notificationManager != null) {
            notificationManager.notify(notifId, notification);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (PermissionHandler.getPermissionStatus("collection", "view")) {
            if (!Notification.hasPendingNotificationSaved() && (PendingChequesAlarmReceiver.getPendingDepositTodayCount() > 0)) {


                // The count query runs a second time here, so the number in the message is read
                // just after the check above.
                String message = "You have " + PendingChequesAlarmReceiver.getPendingDepositTodayCount() + " cheques to be deposited today.";

                Calendar calendar = Calendar.getInstance();
                Long now = System.currentTimeMillis();
                calendar.setTimeInMillis(now);

                // Shown only when no Notification row carries today's midnight id and this run
                // falls at or after 9 o'clock; a run before that hour shows nothing.
                if (PendingChequesAlarmReceiver.getNotificationTodayCount() == 0 && calendar.get(Calendar.HOUR_OF_DAY) >= 9) {
                    showAlarmNotification(context, "Cheque Reminder", message, ID_REPEATING);
                    // Saved only after the notification is shown, so later alarm runs on the same
                    // day find the row and stay silent.
                    SaveToNotification(message);
                }
            }
        }
    }

    public void SaveToNotification(String message) {
        Notification notification = new Notification();
        notification.company_id = MFunction.getMyPrefVal("company_id", "", MyApp.getContext());
        // Today's midnight as text; this is the key getNotificationTodayCount searches for.
        notification.notification_id = PendingChequesAlarmReceiver.getZeroHour() + "";
        notification.data_type = "cheque";
        notification.data = "data DSA";
        notification.action_id = "10101010";
        notification.title = "Cheque Reminder";
        notification.description = message;
        notification.created_at = MFunction.getCurrentDateTime();
        notification.status = 1;
        notification.unix_timestamp = System.currentTimeMillis();
        notification.save();
    }

    public static Long getZeroHour() {
        Calendar calendar = Calendar.getInstance();
        // Month is zero-based, hence the +1. The result is unpadded, e.g. month index 2 and day 5
        // end in "-3-5", which the lenient parse accepts. Hours, minutes, seconds and milliseconds
        // drop out, giving the start of today in the default time zone.
        String todayDate = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            calendar.setTime(sdf.parse(todayDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar.getTimeInMillis();
    }


    public void setRepeatingAlarm(Context context, String type) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, PendingChequesAlarmReceiver.class);
        intent.putExtra(EXTRA_TYPE, type);

        Calendar calendar = Calendar.getInstance();
        Long now = System.currentTimeMillis();
        calendar.setTimeInMillis(now);
        // The first trigger is 09:00:00 today, keeping the current milliseconds. If that time has
        // already passed, the alarm is due at once. It then repeats about every 24 hours, and
        // inexact delivery can drift, which onReceive's own hour check allows for.
        calendar.set(Calendar.HOUR_OF_DAY, 9);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        // Intent equality ignores extras, so a second call with the same request code gets the
        // existing PendingIntent and reschedules the one alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, ID_REPEATING, intent, PendingIntent.FLAG_IMMUTABLE);
        if (alarmManager != null) {
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        }

    }
}
