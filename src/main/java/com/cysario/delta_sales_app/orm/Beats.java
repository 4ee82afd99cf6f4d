/*
 * Mirrors beat records from the backend into the local Sugar ORM table and answers lookups over
 * them. fetchBeats posts the stored company and employee ids. When the response succeeds with a
 * non-empty data array, it passes that array to saveBeatsToDatabase. That method inserts unknown
 * beats through the JSON constructor, updates known ones in place, and then broadcasts
 * update_beatplanlist so listeners can reload. The finders and getByCityName read only the local
 * table, so they return whatever the last sync stored.
 */
package com.cysario.delta_sales_app.orm;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.SharedPreManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Beats extends SugarRecord {
    public String company_id;
    public String beat_id;
    public String name;
    public String desc;
    public String client_id;
    public String status;
    public String created_at;
    public String updated_at;
    /**
     * Epoch values parsed from the created_at and updated_at strings using the pattern yyyy-MM-dd
     * HH:mm:ss, kept alongside the raw strings.
     */
    public long unix_created_at;
    public long unix_updated_at;
    /**
     * Set only when a row is first created from JSON; later syncs in saveBeatsToDatabase leave it
     * as first stored.
     */
    public String old_name;
    public String city_name;





    public Beats() {
    }

    /**
     * Builds an unsaved record from one server object. The server's id becomes beat_id, and status
     * is always set to Active whatever the payload says, whereas updates in saveBeatsToDatabase
     * copy the server's status.
     */
    public Beats(JsonObject obj) {

            String created_at= MFunction.getStringVal(obj, "created_at");
            String updated_at = MFunction.getStringVal(obj, "updated_at");

            this.company_id =  MFunction.getStringVal(obj, "company_id");
            this.beat_id = MFunction.getStringVal(obj, "id");
            this.status = "Active";
            this.created_at = created_at;
            this.updated_at = updated_at;
            this.client_id = MFunction.getArrayVal(obj,"client_id");
            this.name = MFunction.getStringVal(obj, "name");
            this.city_name = MFunction.getStringVal(obj, "city_name");
            this.desc = MFunction.getStringVal(obj, "desc");
            this.old_name =  MFunction.getStringVal(obj, "old_name");
            this.unix_created_at= MFunction.getUnixTimestamp(created_at, "yyyy-MM-dd HH:mm:ss");
            this.unix_updated_at = MFunction.getUnixTimestamp(updated_at, "yyyy-MM-dd HH:mm:ss");

    }


    /**
     * Returns the first stored row whose beat_id matches, or null when none does;
     * saveBeatsToDatabase relies on that null to choose between insert and update.
     */
    public static Beats findByBeatId(String beat_id) {
        List<Beats> selectedBeat = find(Beats.class,
                "beatid = ?", beat_id);
        if (selectedBeat.isEmpty())
            return null;
        else {
            return selectedBeat.get(0);
        }
    }

    /**
     * Returns every row whose stored client_id equals the argument exactly, or an empty list when
     * none match.
     */
    public static List<Beats> findByClientID(String clientID) {
        return  find(Beats.class,
                "clientid = ?", clientID);

    }




    /**
     * Queues the request on the app's Volley queue and returns at once; results arrive only
     * through the database and the broadcast.
     */
    public static void fetchBeats(final Boolean refreshPage) {
        final Context mContext = MyApp.getContext();
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("company_id", MFunction.getMyPrefVal("company_id",mContext));
        postParam.put("employee_id",  MFunction.getMyPrefVal("employee_id",mContext));
        JSONObject inputObject = new JSONObject(postParam);

        String url = "https://backend.example/api/v2/fetchBeats";

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url,inputObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            boolean status = response.getBoolean("status");
                            // A false status ends the callback without touching the table or
                            // sending the broadcast.
                            if(!status){
                                return;
                            }
                            JsonParser parser = new JsonParser();
                            JsonArray jsondata = (JsonArray) parser.parse(response.getString("data"));
                            // An empty array skips saving, so no update_beatplanlist broadcast is
                            // sent either.
                            if (jsondata.size() > 0) {
                                saveBeatsToDatabase(jsondata);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Only a JSON parse failure clears the beat_sync flag; network errors
                            // go to the empty error listener and leave the flag unchanged.
                            SharedPreManager.putBoolean("beat_sync",false,mContext);
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headerParams = new HashMap<String, String>();

                headerParams.put("Content-Type", "application/json");
                headerParams.put("Accept", "application/json");

                try {
                    // If fetching the token throws, the request is sent without an Authorization
                    // header instead of failing.
                    headerParams.put("Authorization", MFunction.getAuthToken());

                } catch (Exception e) {
                    e.printStackTrace();

                }
                return headerParams;
            }
        };
        // Sets a 60-second timeout with zero retries, so each fetch is attempted once.
        req.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApp.getInstance().addToRequestQueue(req);
    }
    private static void saveBeatsToDatabase(JsonArray jsArray) {

        try {
            for (JsonElement element : jsArray) {
                JsonObject jsonObject = element.getAsJsonObject();

                String beat_id= MFunction.getStringVal(jsonObject, "id");
                // Matching is by server id, so re-syncing the same payload updates rows instead of
                // duplicating them.
                Beats beatRecord = findByBeatId(beat_id);

                if (beatRecord == null) {
                    new Beats(jsonObject).save();
                }
                else {
                    // Updates overwrite the synced fields but leave created_at, unix_created_at
                    // and old_name as first stored.
                    String updated_at = MFunction.getStringVal(jsonObject, "updated_at");
                    beatRecord.company_id = MFunction.getStringVal(jsonObject, "company_id");
                    beatRecord.beat_id = MFunction.getStringVal(jsonObject, "id");
                    beatRecord.status = MFunction.getStringVal(jsonObject, "status");
                    beatRecord.updated_at = updated_at;
                    beatRecord.city_name = MFunction.getStringVal(jsonObject, "city_name");
                    beatRecord.client_id = MFunction.getArrayVal(jsonObject, "client_id");
                    beatRecord.name = MFunction.getStringVal(jsonObject, "name");
                    beatRecord.desc = MFunction.getStringVal(jsonObject, "desc");
                    beatRecord.unix_updated_at = MFunction.getUnixTimestamp(updated_at, "yyyy-MM-dd HH:mm:ss");
                    beatRecord.save();
                }
            }
        } catch (Exception e) {
            // An exception on one element stops the loop; elements saved before it stay saved, and
            // the broadcast below still fires.
            e.printStackTrace();
        }
        LocalBroadcastManager.getInstance(MyApp.getContext()).sendBroadcast( new Intent("update_beatplanlist"));
    }


    public static List<Beats> getByCityName(String cityName){

        // Loads the whole table, then drops only beats whose city is non-empty and differs
        // case-insensitively; beats without a city are always kept. A null or empty argument
        // returns everything. For example, with Pune, rows holding PUNE or null are kept and a row
        // holding Mumbai is removed.
        List<Beats> beatsList = Beats.listAll(Beats.class);
        if(cityName != null && !cityName.isEmpty()){

            // Removals are collected first and applied after the loop, so the index-based loop
            // never skips a row after a removal.
            List<Beats> beatsToRemove = new ArrayList<>();
            for (int i = 0; i<beatsList.size(); i++){

                String beatsCityName = beatsList.get(i).city_name;
                if(beatsCityName != null && !beatsCityName.isEmpty() && !beatsCityName.toLowerCase().equals(cityName.toLowerCase())){
                    beatsToRemove.add(beatsList.get(i));
                }
            }

            for(Beats beat : beatsToRemove){
                beatsList.remove(beat);
            }
        }

        return beatsList;
    }


}
