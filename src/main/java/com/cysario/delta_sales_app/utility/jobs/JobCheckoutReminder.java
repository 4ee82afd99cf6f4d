/*
 * Records an automatic check-out once a day near the end of the configured hour. schedule
 * registers a daily window only if no request with this tag exists yet. When the job runs and
 * MFunction reports the user as checked in and logged in, onRunDailyJob saves an unsynced
 * Attendance row marked auto_checkout. It then announces the row to the app with a local broadcast
 * and, when online, hands every unsynced attendance row to JobSyncAttendance.
 */
package com.cysario.delta_sales_app.utility.jobs;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.orm.Attendance;
import com.cysario.delta_sales_app.utility.MFunction;
import com.evernote.android.job.DailyJob;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class JobCheckoutReminder extends DailyJob
{
    /**
     * All scheduling and the existence check in schedule use this tag.
     */
    public static final String TAG = "TagMyDailyJob";

    public static void schedule(int startHr)
    {
        TimeUnit timeUnit = TimeUnit.HOURS;
        // The window opens 50 minutes into startHr and closes 2 minutes before the next hour. For
        // example, startHr 18 gives 18:50 to 19:58, as milliseconds after midnight.
        long start = timeUnit.toMillis(startHr) + TimeUnit.MINUTES.toMillis(50);
        long end = timeUnit.toMillis(startHr + 1) - TimeUnit.MINUTES.toMillis(2);
        Log.i(TAG,startHr + "/" + end);
        // The window is registered only when no request with this tag exists. A later call with a
        // different startHr therefore leaves the first window in place.
        if (JobManager.instance().getAllJobRequestsForTag(TAG).isEmpty())
            DailyJob.schedule(new JobRequest.Builder(TAG), start, end);


    }
    @NonNull
    @Override
    protected DailyJobResult onRunDailyJob(@NonNull Params params)
    {
        Log.i(TAG,"Started");
        // The row is written only when both flags hold. Otherwise the run does nothing but still
        // returns SUCCESS, so the next day is scheduled.
        if(MFunction.isCheckin(getContext()) && MFunction.isLogin(getContext()))
        {
          Attendance newAtten = new Attendance();
          newAtten.unique_id = MFunction.getUID();
          newAtten.company_id = MFunction.getMyPrefVal("company_id", getContext());
          newAtten.employee_id = MFunction.getMyPrefVal("employee_id", getContext());
          newAtten.check_datetime = MFunction.getCurrentDateTime();
          // Check type "2" with auto_checkout true marks this row as created by the job. sync_flag
          // starts false until a sync marks it.
          newAtten.check_type = "2";
          newAtten.created_at = MFunction.getCurrentDateTime();
          newAtten.adate = MFunction.getCurrentDate();
          newAtten.atime = MFunction.getCurrentTime();
          newAtten.year = MFunction.getCurrentYear();
          newAtten.month = MFunction.getCurrentMonth("MM");
          newAtten.unix_time = MFunction.getUnixTimestamp();
          newAtten.auto_checkout = true;
          newAtten.sync_flag = false;

          long insert = newAtten.save();
          // Sugar's save returns the new row id, so a value of 0 or less means nothing was stored,
          // and no broadcast or sync follows.
          if(insert > 0)
          {
              // Local receivers that register for the "auto_checkout" action are told that a row
              // was added.
              Intent intent1 = new Intent("auto_checkout");
              LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent1);

              // The sync covers all unsynced attendance rows, not just this one. When offline, the
              // new row simply keeps sync_flag false.
              if (MFunction.isInternetAvailable(getContext()))
              {
                    String attendances = Attendance.getUnsincedData(true);
                    JobSyncAttendance.scheduleJob(attendances);
              }

          }
        }

        return DailyJobResult.SUCCESS;
    }

    private void saveToServer(Attendance newAtten)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("api_key", "YOUR_API_KEY");
        params.put("company_id", newAtten.company_id);
        params.put("employee_id", newAtten.employee_id);
        params.put("unique_id", newAtten.unique_id);
        params.put("check_type", newAtten.check_type);
        params.put("adate", newAtten.adate);
        params.put("year", newAtten.year);
        params.put("month", newAtten.month);
        params.put("created_at", newAtten.created_at);
        params.put("unix_timestamp", String.valueOf(newAtten.unix_time));

        JSONObject parameters = new JSONObject(params);

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, "https://api.vendor.example/api/v2/saveAttendance", parameters,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response) {
                        try
                        {
                            boolean status = response.getBoolean("status");
                            if(status == false)
                                return;

                            String data = response.getString("data");

                            String uniqueID = MFunction.getStringVal(new JsonParser().parse(data).getAsJsonObject(),"unique_id");
                            if(status == false || TextUtils.isEmpty(uniqueID))
                                return;
                            Attendance tempAtten = Attendance.findByUniqueID(uniqueID);
                            tempAtten.sync_flag = true;
                            tempAtten.save();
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
        req.setRetryPolicy(new DefaultRetryPolicy(20000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApp.getInstance().addToRequestQueue(req);
    }
}
