package com.cysario.delta_sales_app.utility.intercepter;

import android.util.Log;

import com.cysario.delta_sales_app.orm.Attendance;
import com.cysario.delta_sales_app.utility.jobs.JobSaveDataAttendance;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OkHttp interceptor that tries the call up to maxRetries times and sleeps between attempts,
 * multiplying the delay by backoffMultiplier each time. On a 2xx response it replaces the local
 * Attendance table with the server's "data" array before returning.
 */
public class AttendenceRetryIncepter implements Interceptor
{
    private final int maxRetries;
    private final long initialTimeoutMillis;
    private final float backoffMultiplier;

    public AttendenceRetryIncepter(int maxRetries, long initialTimeoutMillis, float backoffMultiplier)
    {
        this.maxRetries = maxRetries;
        this.initialTimeoutMillis = initialTimeoutMillis;
        this.backoffMultiplier = backoffMultiplier;
    }

    @Override
    public Response intercept(Chain chain) throws IOException
    {
        Request request = chain.request();
        // Example: 1000 ms with multiplier 2 sleeps 1000, 2000, then 4000 ms. A sleep also follows
        // the final attempt.
        long currentTimeout = initialTimeoutMillis;
        String apiURL = request.url().toString();
        System.out.println("Initial request URL: " + apiURL);

        Response response = null;
        // With maxRetries of 0 or less, no request is sent and the IOException below is thrown.
        for (int i = 0; i < maxRetries; i++)
        {
            try
            {
                if (response != null)
                {
                    // OkHttp sends the call again only after the previous response is closed.
                    response.close();
                    response = null;
                }
                response = chain.proceed(request);

                if (response.isSuccessful())
                {
                    // Reading the body consumes it, so the response is rebuilt with the text read
                    // for the caller to read.
                    String res = response.body().string();
                    response = response.newBuilder().body(ResponseBody.create(res, response.body().contentType())).build();
                    Log.d("Response 1", res);
                    JSONObject jsonObject1 = new JSONObject(res);
                    // A missing or non-boolean "status" throws here, outside the inner try, so the
                    // outer catch treats it as a failed attempt and retries.
                    jsonObject1.getBoolean("status");
                    try
                    {
                        jsonObject1.getBoolean("status");
                        String data = jsonObject1.getString("data");

                        JsonArray jsonArray = (JsonArray) new JsonParser().parse(data);
                        // Existing rows are deleted only after "data" has parsed as a JSON array.
                        Attendance.deleteAll(Attendance.class);

                        try
                        {
                            // Resets the SQLite autoincrement counter so that re-inserted rows get
                            // ids from 1 again. A failure is ignored.
                            Attendance.executeQuery("DELETE FROM SQLITE_SEQUENCE WHERE NAME ='ATTENDANCE'");
                        }
                        catch (Exception e)
                        {
                        }
                        JobSaveDataAttendance.scheduleJob(jsonArray);


                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }


                    return response; // Return the successful response
                }
            } catch (Exception e)
            {
                // Retry if the request failed or its response could not be handled
            }

            // Sleep for the specified timeout before retrying
            try
            {
                Thread.sleep(currentTimeout);
            } catch (InterruptedException e)
            {
                // If the thread is interrupted, re-set the interrupt flag and throw an exception
                Thread.currentThread().interrupt();
                throw new IOException("Retry interrupted", e);
            }

            // Increase the timeout value for the next attempt
            currentTimeout = (long) (currentTimeout * backoffMultiplier);
        }

        // After maxRetries, return the last response or throw an exception
        if (response != null)
        {
            // This is the last non-2xx response that was received. Successful responses return
            // inside the loop.
            return response;
        }
        else
        {
            throw new IOException("Max retries reached without success for URL: " + apiURL);
        }
    }

}
