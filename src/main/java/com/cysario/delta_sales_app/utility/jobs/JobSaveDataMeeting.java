/*
 * Reconciles locally stored meetings with a JSON array in one transaction. Unknown ids are
 * inserted, known ones are overwritten from the JSON, and flagged local meetings missing from the
 * array are deleted. onRunJob snapshots all meetings first and strikes each matched meeting from
 * that snapshot. deleteMeeting then removes what is left, after which "meeting_saved" is
 * broadcast. scheduleJob fills the static array and starts the job immediately.
 */
package com.cysario.delta_sales_app.utility.jobs;

import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cysario.delta_sales_app.orm.Meeting;
import com.cysario.delta_sales_app.utility.MFunction;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.orm.SugarTransactionHelper;

import java.util.List;

public class JobSaveDataMeeting extends Job {
    public static final String TAG = "JobSaveDataMeeting";
    public static JsonArray meetings = null;

    @Override
    protected Result onRunJob(Params params) {
        SugarTransactionHelper.doInTransaction(new SugarTransactionHelper.Callback() {
            @Override
            public void manipulateInTransaction() {
                Meeting meeting;
                // The snapshot is taken before any insert, so meetings created in this run are
                // never candidates for deletion.
                List<Meeting> allMeeting = Meeting.listAll(Meeting.class);

                for (JsonElement element : meetings) {
                    JsonObject obj = element.getAsJsonObject();
                    meeting = Meeting.findByMeetingID(MFunction.getStringVal(obj, "id"));
                    // New ids get a fresh Meeting. Only this insert is wrapped in a try, so a bad
                    // element here is printed and the loop continues.
                    if (meeting == null) {
                        //addto sql lite
                        try {
                            meeting = new Meeting(obj);
                            meeting.save();
                            Log.i("ActivitySaved", "Saved" + meeting.remark);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Must run before deleteMeeting, so that a meeting present in the incoming
                        // array is not deleted.
                        removeFromList(meeting, allMeeting);
                        updateMeeting(meeting, obj);
                        meeting.save();
                    }
                }
                deleteMeeting(allMeeting);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("meeting_saved"));
            }
        });
        return Result.SUCCESS;
    }

    /**
     * Deletes only snapshot entries whose sync_flag is true, and unflagged local meetings survive.
     * Example: local ids 1 and 2 are flagged and id 5 is unflagged, and the array holds 1 and 3.
     * Then 3 is inserted, 1 is updated, 2 is deleted and 5 is kept.
     */
    private void deleteMeeting(List<Meeting> allMeeting) {
        for (Meeting meeting : allMeeting) {
            if (meeting.sync_flag) {
                meeting.delete();
                Log.i("meetingsDeleted", meeting.remark);
            }
        }
    }

    /**
     * Overwrites the stored fields from the JSON. The client name comes from the "company_name"
     * key. sync_flag becomes true, which makes the meeting deletable by a later run if the array
     * stops containing it.
     */
    private void updateMeeting(Meeting meeting, JsonObject obj) {
        meeting.unique_id = MFunction.getStringVal(obj, "unique_id");
        meeting.company_id = MFunction.getStringVal(obj, "company_id");
        meeting.employee_id = MFunction.getStringVal(obj, "employee_id");
        meeting.client_id = MFunction.getStringVal(obj, "client_id");
        meeting.client_name = MFunction.getStringVal(obj, "company_name");
        meeting.meeting_id = MFunction.getStringVal(obj, "id");
        meeting.checkintime = MFunction.getStringVal(obj, "checkintime");
        meeting.meetingdate = MFunction.getStringVal(obj, "meetingdate");
        meeting.remark = MFunction.getStringVal(obj, "remark");
        meeting.comm_medium = MFunction.getStringVal(obj, "comm_medium");
        meeting.latitude = MFunction.getStringVal(obj, "latitude");
        meeting.longitude = MFunction.getStringVal(obj, "longitude");
        meeting.images = MFunction.getStringVal(obj, "images");
        meeting.image_paths = MFunction.getStringVal(obj, "image_paths");
        meeting.sync_flag = true;

    }

    /**
     * Removes snapshot entries with the matching meeting_id, and also every entry whose meeting_id
     * is null, so those are never deleted once any known meeting is matched. The i-- keeps the
     * index on the element that shifted into the removed slot.
     */
    private void removeFromList(Meeting meeting, List<Meeting> allMeeting) {
        for (int i = 0; i < allMeeting.size(); i++) {
            if (allMeeting.get(i).meeting_id != null) {
                if (allMeeting.get(i).meeting_id.equals(meeting.meeting_id)) {
                    allMeeting.remove(allMeeting.get(i));
                    i--;
                }
            } else {
                allMeeting.remove(allMeeting.get(i));
                i--;
            }
        }
    }

    public static void scheduleJob(JsonArray tempArray) {
        meetings = tempArray;
        new JobRequest.Builder(TAG)
                .startNow()
                .build()
                .schedule();
    }
}
