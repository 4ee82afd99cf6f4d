/*
 * Brings the local Activities table in line with an activity list from the server, inside one
 * Sugar transaction. The run takes a snapshot of all stored activities, inserts each server
 * activity not yet stored, and updates each one that is, dropping it from the snapshot. It then
 * deletes the snapshot entries still left that have sync_flag set, and broadcasts
 * activities_saved. The array comes from the static field that scheduleJob sets just before it
 * queues an immediate run.
 */
package com.cysario.delta_sales_app.utility.jobs;

import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cysario.delta_sales_app.orm.Activities;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.orm.Employee;
import com.cysario.delta_sales_app.utility.MFunction;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.orm.SugarTransactionHelper;

import java.util.List;

public class JobSaveDataActivities extends Job {

    public static final String TAG = "JobSaveDataActivities";
    /**
     * Read by onRunJob; the run has no extras, so it uses whatever array the last scheduleJob call
     * stored.
     */
    public static JsonArray actvities;

    @Override
    protected Result onRunJob(final Params params) {

        SugarTransactionHelper.doInTransaction(new SugarTransactionHelper.Callback() {
            @Override
            public void manipulateInTransaction() {
                // Loaded before any insert, so activities added during this run are not in the
                // list and cannot be deleted below.
                List<Activities> localActivities = Activities.listAll(Activities.class);
                for (JsonElement temp : actvities) {
                    JsonObject tempObj = temp.getAsJsonObject();
                    String activityID = MFunction.getStringVal(tempObj, "id");
                    Activities activities = Activities.findByID(activityID);

                    if (activities == null) {
                        // A failed insert is logged, and the loop goes on with the next activity.
                        try {
                            Activities newActivity = new Activities(tempObj);
                            newActivity.save();
                            Log.i("ActivitySaved", "Saved" + newActivity.title);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        removeFromList(activities, localActivities);
                        updateActivity(activities, tempObj);

                    }
                }
                // Synced local activities the server no longer returned are deleted
                deleteActivities(localActivities);

                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("activities_saved"));
            }
        });

        return Result.SUCCESS;
    }

    private void deleteActivities(List<Activities> localActivities) {

        // Rows without sync_flag are kept even though the server did not return them.
        for (Activities activity :localActivities){
            if(activity.sync_flag){
                activity.delete();
                Log.i("activitiesDeleted",activity.title);
            }
        }
    }

    /**
     * Copies the server fields onto the stored row and saves it. The client name changes only when
     * the client is found locally, while an unknown assignee blanks the assignee name. Start and
     * completion times store the MFunction timestamp divided by 1000, while updated_at_unix keeps
     * the undivided value, and an empty completion string stores -1.
     */
    private void updateActivity(Activities activities, JsonObject temp) {

        activities.client_id = MFunction.getStringVal(temp, "client_id");
        Client client = Client.findByClientID(activities.client_id);
        if (client != null) {
            activities.client_name = client.company_name;
        }
        activities.assignee_id = MFunction.getStringVal(temp, "assigned_to");
        Employee employee = Employee.findByEmployeeID(activities.assignee_id);
        if (employee != null) {
            activities.assignee_name = employee.employee_name;
        } else {
            activities.assignee_name = "";
        }
        activities.startDateTimeString = MFunction.getStringVal(temp, "start_datetime");
        activities.startDateTime = MFunction.getUnixTimestamp(activities.startDateTimeString, "yyyy-MM-dd HH:mm:ss") / 1000;
        activities.title = MFunction.getStringVal(temp, "title");
        activities.note =Activities.stripHtml(MFunction.getStringVal(temp, "note"));
        activities.priority = MFunction.getStringVal(temp, "priority_name");
        activities.duration = MFunction.getStringVal(temp, "duration");
        activities.updated_at = MFunction.getStringVal(temp, "updated_at");
        activities.updated_at_unix = MFunction.getUnixTimestamp(activities.updated_at, "yyyy-MM-dd HH:mm:ss");
        activities.completionDateTimeString = MFunction.getStringVal(temp, "completion_datetime");
        if (!activities.completionDateTimeString.isEmpty()) {
            activities.completionDateTime = MFunction.getUnixTimestamp(activities.completionDateTimeString, "yyyy-MM-dd HH:mm:ss") / 1000;
        } else {
            activities.completionDateTime = -1;
        }
        activities.activity_type = MFunction.getStringVal(temp, "type_name");
        activities.save();
    }

    private void removeFromList(Activities activities, List<Activities> localActivities) {

        // Removes every entry with the same actvity_id, and also every entry whose actvity_id is
        // null, so those never reach deleteActivities. The index steps back after each removal
        // because later entries shift down: with ids [5, null, 5, 7] and a match on 5, only the
        // entry with 7 remains.
        for(int i=0; i<localActivities.size();i++){
            if(localActivities.get(i).actvity_id!=null) {
                if (localActivities.get(i).actvity_id.equals(activities.actvity_id)) {
                    localActivities.remove(localActivities.get(i));
                    i--;
                }
            }else{
                localActivities.remove(localActivities.get(i));
                i--;

            }
        }
    }


    /**
     * Stores the array for the next run, queues that run to start at once, and returns the job id
     * given by schedule().
     */
    public static int scheduleJob(JsonArray actvities) {
        JobSaveDataActivities.actvities = actvities;
        int jobId = new JobRequest.Builder(JobSaveDataActivities.TAG)

                .startNow()
                .build()
                .schedule();
        return jobId;
    }

}
