/*
 * Runs once a day in a short morning-style window and posts a notification only when no Attendance
 * row exists for the current date. The window is set by schedule, and the daily run is handed to
 * the job library. onRunDailyJob does the date check and calls sendNotification, which sets up the
 * channel and posts a notification that opens MainActivity. The result is always SUCCESS, so a
 * missed check never stops later days from running.
 */
package com.cysario.delta_sales_app.utility.jobs;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.delta_sales_app.start_activity.MainActivity;
import com.cysario.delta_sales_app.orm.Attendance;
import com.cysario.delta_sales_app.utility.MFunction;
import com.evernote.android.job.DailyJob;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class JobCheckinReminder extends DailyJob
{
    /**
     * Serves as the job tag, and sendNotification also uses it as the notification channel id.
     */
    public static final String TAG = "JobCheckinReminder";
    public static void schedule(int startHr)
    {
        // DailyJob takes the start and end of the window as milliseconds after midnight. For
        // example, startHr 9 gives a start of 9 h (32,400,000 ms) and an end of 10 h minus 45 min,
        // so the job runs some time between 09:00 and 09:15.
        DailyJob.schedule(new JobRequest.Builder(TAG), TimeUnit.HOURS.toMillis(startHr), TimeUnit.HOURS.toMillis(startHr + 1) - TimeUnit.MINUTES.toMillis(45));
    }

    @NonNull
    @Override
    protected DailyJob.DailyJobResult onRunDailyJob(@NonNull Job.Params params) {

        Log.i("Tag","JobCheckinReminder");
        // The lookup covers only rows whose date matches today's date string from MFunction. Any
        // row for that date, of any type, suppresses the reminder.
        String currentDate = MFunction.getCurrentDate();
        List<Attendance> listCheckin = Attendance.getByDate(currentDate);
        if(listCheckin.isEmpty())
        {
            sendNotification();
        }
        // With SUCCESS, DailyJob schedules the next day's run. It is returned whether or not a
        // notification was posted.
        return DailyJobResult.SUCCESS;

    }

    private void sendNotification()
    {
        int MY_REQUEST_INT = 0;
        Intent notifyIntent = new Intent(getContext(), MainActivity.class);
        // On recent Android versions a PendingIntent must declare whether it can be changed, so
        // FLAG_IMMUTABLE is set. Request code 0 means every reminder shares the same
        // PendingIntent.
        PendingIntent pendingActionIntent = PendingIntent.getActivity(getContext(), MY_REQUEST_INT, notifyIntent, PendingIntent.FLAG_IMMUTABLE);

        // Creating channel for Android OREO
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // From Android O on, a notification is shown only if its channel exists. Creating a
            // channel with an id that already exists does not duplicate it, so this can run on
            // every reminder.
            String channelId = JobCheckinReminder.TAG;
            CharSequence name = "Checkin Reminder";
            String description = "CheckinReminder";
            // With low importance the notification appears without a heads-up popup.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
            mChannel.setDescription(description);

            // The notification is built with the same id in setChannelId, so the two must stay in
            // step.
            NotificationManager notificationManager = getContext().getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);
        }

        // Build the Notification
        Notification notification = new NotificationCompat.Builder(getContext(), JobCheckinReminder.TAG)
                .setContentTitle(getContext().getString(R.string.text_reminder))
                .setContentText(getContext().getString(R.string.text_forgot_checkin))
                .setAutoCancel(true)
                .setChannelId(JobCheckinReminder.TAG)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingActionIntent)
                .setSmallIcon(R.drawable.ic_push_notification)
                .setShowWhen(true)
                .setColor(Color.GREEN)
                .setLocalOnly(true)
                .build();

        // Show notification using Notification Manager
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(getContext());
        // Each notification gets a random id, so a new reminder is usually added beside an earlier
        // unread one rather than replacing it. Two equal random ids would make the second replace
        // the first.
        Random random = new Random();
        notificationManagerCompat.notify(random.nextInt(), notification);
    }


    private void saveToServer(Attendance newAtten)
    {
        Map<String, String> params = new HashMap<String, String>();
            params.put("api_key", "YOUR_API_KEY");
            params.put("company_id", newAtten.company_id);
            params.put("employee_id", newAtten.employee_id);
            params.put("unique_id", newAtten.unique_id);
            params.put("check_type", newAtten.check_type);
            params.put("created_at", newAtten.created_at);
            params.put("unix_timestamp", String.valueOf(newAtten.unix_time));

            JSONObject parameters = new JSONObject(params);

            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, "https://api.vendor.example/api/v2/attendance", parameters,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response) {
                        try
                        {
                            boolean status = response.getBoolean("status");
                            if(status)
                            {
                                Attendance tempAtten = Attendance.findByUniqueID(newAtten.unique_id);
                                tempAtten.sync_flag = true;
                                tempAtten.save();
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("VolleyError",error.toString());
                    }
                }
            ) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError
                {
                    Map<String,String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };
            MyApp.getInstance().addToRequestQueue(req);
        }
}
