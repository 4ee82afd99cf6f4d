/*
 * Handles the AppUsage alarm. Once at least 15 days have passed since the stored update time and
 * initial_start is true, it posts a notification whose tap opens a web page, then clears
 * initial_start and stores the current time. Because initial_start is then false, later alarms
 * post nothing until other code sets it back.
 */
package com.cysario.delta_sales_app.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.orm.AppUsage;

import java.util.Random;

public class AppUsageAlarm extends BroadcastReceiver {
    private static final String TAG = "AppUsageAlarm";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "onReceive: alarm called");
        try {
            // Only the AppUsage row with id 1 is used; without that row nothing happens.
            AppUsage appUsage = AppUsage.findById(AppUsage.class, 1);
            long currentTime = System.currentTimeMillis();
            if (appUsage != null) {
                // Fifteen days in milliseconds: 15 × 24 × 60 × 60 × 1000 = 1,296,000,000.
                long difftime = 15L * 24L * 60 * 60 * 1000;

                long timeDiff = currentTime - appUsage.update_time_unix;

                // Example: a stored time of 0 and a current time of 1,300,000,000 give a gap above
                // the limit, so the check passes.
                if (timeDiff >= difftime) {
                    if (appUsage.initial_start) {
                        showNotification();

                        appUsage.initial_start = false;
                        appUsage.update_time_unix = currentTime;
                        // The flag and the clock are saved together, so this path posts once for
                        // the row until initial_start is true again.
                        appUsage.save();
                    }
                }
            }
        }catch (Exception e){
            // Any exception is logged and swallowed, so the receiver returns normally.
            Log.e(TAG, "error is "+e.getMessage());
            e.printStackTrace();
        }
    }

    private void showNotification() {

        // Channels exist only from API 26; creating one again with an existing id does not add a
        // second channel.
        if (Build.VERSION.SDK_INT >= 26) {
            String CHANNEL_ID = "Information";
            String CHANNEL_NAME = "Request demo";
            // On API 26 and up, IMPORTANCE_LOW shows the notification without sound, so setSound
            // below matters only on older versions.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_LOW);

            channel.setDescription("");

            NotificationManager notificationManager =MyApp.getContext().getSystemService(NotificationManager.class);

            notificationManager.createNotificationChannel(channel);

        }

        Intent intent1 = new Intent(Intent.ACTION_VIEW);
        intent1.setData(Uri.parse("https://app.vendor.example/webform/show/WEBFORM_ID"));

        PendingIntent pendingIntent = PendingIntent.getActivity(MyApp.getContext(), 0, intent1, PendingIntent.FLAG_IMMUTABLE);


        // The channel id must match the one created above for the notification to appear on API 26
        // and up.
        Notification note = new NotificationCompat.Builder(MyApp.getContext(), "Information")
                .setContentTitle(MyApp.getContext().getString(R.string.text_request_demo))
                .setContentText(MyApp.getContext().getString(R.string.text_wanna_try_demo))
                .setAutoCancel(true)
                .setChannelId("Information")
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_push_notification)
                .setShowWhen(true)
                .setColor(Color.GREEN)
                .setLocalOnly(true)
                .build();

        NotificationManagerCompat manager = NotificationManagerCompat.from(MyApp.getContext());

        Random rand = new Random();
        // A random id keeps each notification separate instead of replacing an earlier one.
        int notification_id = rand.nextInt();

        manager.notify(notification_id, note);

    }
}
