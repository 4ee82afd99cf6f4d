/*
 * Saves client records received from the server into the local Client table and reports progress
 * through local broadcasts. A job run takes the array that scheduleJob left in the static items
 * field and passes it to addClient, which saves it and queues JobFetchClients. addClientChunks and
 * addAllClient are public entry points for later batches. Saving matches clients by their "id",
 * overwrites existing rows and counts only the new ones, and that count decides whether another
 * fetch is queued.
 */
package com.cysario.delta_sales_app.utility.jobs;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class JobSaveData extends Job {

    public static final String TAG = "JobSaveData";
    /**
     * Set by scheduleJob and read when the job runs; the job carries no extras, so a run sees
     * whichever array was stored last.
     */
    public static JsonArray items;
    public static String itemClass;
    /**
     * Number of new clients from the last addClient call; addAllClient resets it to 0.
     */
    static int counter;

   @Override
   protected Result onRunJob(Params params) {
       addClient(items,getContext());
       return Result.SUCCESS;
   }

    public static void scheduleJob(JsonArray items) {
        JobSaveData.items = items;

        int jobId = new JobRequest.Builder(JobSaveData.TAG)
                .startNow()
                .build()
                .schedule();

    }

    public static void addClient(JsonArray items,Context context) {
        try {
            // Any exception while saving skips the broadcast, the flag reset and the fetch queued
            // below.
            int count = saveClients(items);
            counter = count;
            Log.i(TAG, "manipulateInTransaction: "+ count);
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("initial_client_saved"));
            // Marks the full client list as not yet fetched while JobFetchClients is queued for
            // more.
            SharedPreManager.putBoolean("fetched_all_client",false,context);
            JobFetchClients.scheduleJob();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void addAllClient(JsonArray items,Context context) {
        try {
            counter = 0;
            Log.i(TAG, "addAllclient: "+ counter);

            List<Client> localClientList = new ArrayList<Client>();



            // Every element is inserted as a new Client in one saveInTx batch, with no lookup of
            // existing rows. An empty array skips all of this and sends only the list-update
            // broadcast below.
            if (items.size() > 0) {
                for (JsonElement temp : items) {
                    JsonObject tempObj = temp.getAsJsonObject();
                    String clientID = MFunction.getStringVal(tempObj, "id");
                    localClientList.add(new Client(tempObj));
                }
                Log.i(TAG, "addAllclient 1: "+ localClientList.size());
                Client.saveInTx(localClientList);
                Log.i(TAG, "@addClientChuncks 1: "+ counter);
                if(counter>0){
                    JobFetchClients.scheduleJob();
                }

                else{

                    Log.i(TAG, "@isLoading check: jobsave2: "+ counter);

                    // Ends the client sync: clears client_sync, sets fetched_all_client, and tells
                    // receivers that all clients are saved and the fetch is complete.
                    SharedPreManager.putBoolean("client_sync",false,context);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("all_client_saved"));

                        SharedPreManager.putBoolean("fetched_all_client",true,context);

                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("client_fetch_completed"));
                }
            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("update_clientlist_locally"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void addClientChunks(JsonArray items,Context context) {
        try {
            int count = saveClients(items);


            Log.i(TAG, "@addClientChuncks: "+ count);
            // Any new client in the chunk queues another fetch; a chunk of only known clients
            // queues none. For example, 50 clients with 3 new give a count of 3 and one more
            // fetch, while 50 known ones give 0 and no fetch.
            if(count>0){
                JobFetchClients.scheduleJob();
            }else{
                Log.i(TAG, "@isLoading check: jobsave"+count);
            }

            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("update_clientlist_locally"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Saves or updates the given clients and returns how many were new
    private static int saveClients(JsonArray data) {
        Log.i(TAG, "@isLoading check: jobsave4: "+ 0+" client "+ data.toString());

        int count = 0;
        for (JsonElement temp : data) {
            JsonObject tempObj = temp.getAsJsonObject();
            String clientID = MFunction.getStringVal(tempObj, "id");
            Client client = Client.findByClientID(clientID);
            // With a duplicate id in one array, the first copy is inserted and counted and the
            // second finds that row and updates it, so [A, A] with A new returns 1.
            if (client == null) {
                Client client1 = new Client(tempObj);

                count++;
                client1.from_api =true;
                client1.save();
            } else {
                Client client1 = new Client(tempObj);
                // The fresh object takes over the stored row's id, so save() replaces that row's
                // values instead of adding a row.
                client1.setId(client.getId());
                Log.i(TAG, "@addClientChuncks id: "+ client1.client_id);
                client1.from_api =true;
                client1.save();

            }
        }
        return count;
    }
}
