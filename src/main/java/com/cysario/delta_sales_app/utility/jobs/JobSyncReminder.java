/*
 * Builds reminder alarms for the current employee's open activities in a background job. The job
 * acts only when the act_remind_before value in the ActivityReminder preferences is non-zero.
 * onRunJob then loads activities with is_done 0 that are assigned to the employee. It keeps those
 * whose start time is still ahead and that have no Notification row keyed by that start time, and
 * passes that list to PendingActivityAlarmReceiver.setRepeatingAlarm. scheduleJob starts a run at
 * once with no preference guard.
 */
package com.cysario.delta_sales_app.utility.jobs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.cysario.delta_sales_app.mvvm.models.ActivityNew;
import com.cysario.delta_sales_app.orm.Notification;
import com.cysario.delta_sales_app.service.PendingActivityAlarmReceiver;
import com.cysario.delta_sales_app.utility.MFunction;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

import java.util.ArrayList;
import java.util.List;

public class JobSyncReminder extends Job {
    public static final String TAG = "JobSyncReminder";

    public JobSyncReminder() {
    }

    @Override
    protected Result onRunJob(Params params) {
        final Context context = getContext();
        //check if showing reminder is turned on or not
        SharedPreferences reminder_shrd = context.getSharedPreferences("ActivityReminder", Context.MODE_PRIVATE);
        Log.i(TAG, "onCreateActivity: "+reminder_shrd.getInt("act_remind_before",0));
        // Zero, which is also the value when the key is missing, means reminders are off; the job
        // then ends without touching any alarms.
        if(reminder_shrd.getInt("act_remind_before", 0) != 0){
            //create reminders
            String empID = MFunction.getMyPrefVal("employee_id", context);
            List<ActivityNew> activityNew;
            activityNew = new ArrayList<>();
            activityNew = ActivityNew.findWithQuery(ActivityNew.class, "Select * from Activity_New where is_done = ? and assignedto = ?", "0", "" + empID);
            Log.i(TAG, "onCreateActivity 1: "+reminder_shrd.getInt("act_remind_before", 0));
            List<ActivityNew> act_new = new ArrayList<>();

            for (int i = 0; i < activityNew.size(); i++){
                Log.i(TAG, "onCreateActivity 2: "+activityNew.get(i));
                long timeStamp = activityNew.get(i).unix_start_date;
                // unix_start_date is compared with System.currentTimeMillis, so it is read as
                // milliseconds; an activity starting now or earlier is left out.
                if (System.currentTimeMillis() < timeStamp){
                    Log.i(TAG, "onCreateActivity 3: "+timeStamp);
                    // skip activities that already have a notification for this start time
                    List<Notification> notification = Notification.findWithQuery(
                            Notification.class,
                            "Select * from Notification where notificationid = ? ", "" + activityNew.get(i).unix_start_date
                    );
                    // Notifications are looked up using the start timestamp as notificationid, so
                    // two activities with the same start time share a single check.
                    if (notification.size() <= 0) {
                        act_new.add(activityNew.get(i));
                        Log.i(TAG, "onCreateActivity 9: "+timeStamp);
                        Log.i(TAG, "onCreate: running" + activityNew.get(i).toString());
                    }
                }
            }
            Log.i(TAG, "onCreateActivity 10: "+act_new.size());
            PendingActivityAlarmReceiver alarmReceiver1 = new PendingActivityAlarmReceiver();
            // This call is made even with an empty list when no activity qualifies.
            alarmReceiver1.setRepeatingAlarm(context, "RepeatingAlarm", act_new);
        }

        return Result.SUCCESS;
    }

    public static void scheduleJob() {
        new JobRequest.Builder("JobSyncReminder")
                .startNow()
                .build()
                .schedule();
    }

}
