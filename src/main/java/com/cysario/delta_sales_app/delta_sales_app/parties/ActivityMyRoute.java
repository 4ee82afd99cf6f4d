/*
 * Shows a recorded route on a Google map. There are two loaders. fetchData() with no arguments
 * reads every stored Location row and, after a three-second delay, puts a marker on each one.
 * fetchData(boolean) posts the company, employee and chosen date to a remote endpoint, then draws
 * start, end and intermediate markers joined by a red polyline. Both loaders share mMap, points,
 * lineOptions and startLatLng, and their callbacks dereference mMap, which only onMapReady sets.
 * The sync item reloads the stored rows; the date filter opens a picker whose onDateSet updates
 * choosedDate and calls the remote loader.
 */
package com.cysario.delta_sales_app.delta_sales_app.parties;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.orm.Location;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own map-ready and date-set callback, so both getMapAsync(this) and the date dialog
 * call back into this instance.
 */
public class ActivityMyRoute extends BaseActivity implements
        OnMapReadyCallback, DatePickerDialog.OnDateSetListener {

    private GoogleMap mMap;
    private Context mContext;
    /**
     * The remote loader fills this in response order and clears it at the start of each response,
     * before copying it into lineOptions.
     */
    ArrayList<LatLng> points = new ArrayList<LatLng>();
    /**
     * Each remote response replaces this with fresh width-10 red options, so earlier points are
     * not carried into the next polyline.
     */
    PolylineOptions lineOptions = new PolylineOptions();
    /**
     * Set to the first point of the latest load; both loaders centre the camera on it.
     */
    LatLng startLatLng;
    LatLng endLatLng;

    /**
     * openDatePicker sets these from today with a 0-based month; onDateSet then overwrites them
     * with a 1-based month.
     */
    private int choosedYear;
    private int choosedMonth;
    private int choosedDay;
    /**
     * Sent as the "date" field of the remote request.
     */
    private String choosedDate = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;


        setContentView(R.layout.activity_my_route);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The date defaults to today until the picker changes it.
        choosedDate = MFunction.getCurrentDate();
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        // The first load reads stored rows rather than the server; its drawing waits three
        // seconds, by which point the map is expected to be ready.
        fetchData();

        lineOptions.width(10);
        lineOptions.color(Color.RED);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.activity_my_route_option, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            // The toolbar home arrow closes the screen.
            case android.R.id.home:
                finish();
                return true;
            // Sync reloads the locally stored locations, not the server data.
            case R.id.action_sync:
                fetchData();
                return true;
            // A picked date triggers the remote load through onDateSet.
            case R.id.action_date_filter:
                openDatePicker();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        MFunction.getCurrentLocation(mContext);
        UiSettings settings = googleMap.getUiSettings();
        // Hides the map toolbar buttons that otherwise appear when a marker is tapped.
        settings.setMapToolbarEnabled(false);

    }

    public void showProgressBar() {
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        findViewById(R.id.progressBar).setVisibility(View.GONE);
    }


    /**
     * Builds a JSON body from the api key, the company and employee ids read from preferences, and
     * choosedDate, then POSTs it; the listeners below run on the main thread when Volley delivers
     * the result.
     */
    public void fetchData(boolean hardFetch) {

        showProgressBar();
        Map<String, String> mapData = new HashMap<String, String>();
        mapData.put("api_key", "YOUR_API_KEY");
        mapData.put("company_id", MFunction.getMyPrefVal("company_id", mContext));
        mapData.put("employee_id", MFunction.getMyPrefVal("employee_id", mContext));
        mapData.put("date", choosedDate);

        final JSONObject jsonBody = new JSONObject(mapData);
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://backend.routes.example/api/v2/fetchLocation",
                jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                hideProgressBar();
                try {
                    // The map and points are cleared before the status check, so a false status or
                    // an empty array leaves a blank map rather than the previous route.
                    mMap.clear();
                    points.clear();
                    lineOptions = new PolylineOptions().width(10).color(Color.RED);
                    if (!response.getBoolean("status")) {
                        return;
                    }

                    // "data" holds the array as a string, so Gson parses it a second time.
                    String strResult = response.getString("data");

                    JsonElement jsonElement = new JsonParser().parse(strResult);
                    JsonArray jsonArray = (JsonArray) jsonElement;

                    int arraysize = jsonArray.size();
                    if (jsonArray.isJsonNull() || arraysize < 1) {
                        return;
                    }

                    Double latitude;
                    Double longitude;

                    for (int i = 0; i < jsonArray.size(); i++) {
                        JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                        // Coordinates are read as strings and parsed; a non-numeric value makes
                        // parseDouble throw.
                        latitude = Double.parseDouble(MFunction.getStringVal(jsonObject, "latitude"));
                        longitude = Double.parseDouble(MFunction.getStringVal(jsonObject, "longitude"));

                        // Index 0 gets a green start marker, the last index a red end marker, and
                        // everything else a rose marker; three points give green, rose, red. With
                        // a single point only the first branch runs, so there is no end marker.
                        if (i == 0) {
                            // this is the starting point
                            startLatLng = new LatLng(latitude, longitude);
                            mMap.addMarker(new MarkerOptions().position(startLatLng).title("Start Point").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
                        } else if (i == arraysize - 1) {
                            // this is ending point
                            endLatLng = new LatLng(latitude, longitude);
                            mMap.addMarker(new MarkerOptions().position(endLatLng).title("End Point").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
                        } else {
                            // every intermediate point
                            mMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).title("").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ROSE)));
                        }


                        // Every point, start and end included, also goes into the polyline.
                        points.add(new LatLng(latitude, longitude));
                    }

                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(startLatLng)
                            .zoom(12)
                            .build();
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                    // The polyline is added after all markers and joins the points in response
                    // order.
                    lineOptions.addAll(points);
                    mMap.addPolyline(lineOptions);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the spinner is hidden, and the map keeps whatever it
                // showed before.
                hideProgressBar();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };


        // Adding request to request queue
        MyApp.getInstance().addToRequestQueue(jsonRequest);


    }


    /**
     * Reads all Location rows synchronously, waits 3000 ms on the main thread, then marks each row
     * in the order listAll returns them, using its datetime as the marker title.
     */
    public void fetchData() {
        showProgressBar();
        List<Location> locations = Location.listAll(Location.class);

        // Draw the stored locations after a short delay
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                hideProgressBar();

                // With no rows the map is left untouched and a toast is shown.
                if (locations.isEmpty()) {
                    Toast.makeText(mContext, R.string.text_no_data_found, Toast.LENGTH_SHORT).show();
                    return;
                }

                int i = 0;
                try {
                    // Any exception in this block, including one from mMap not yet being set, is
                    // caught below and shown as a toast.
                    mMap.clear();
                    for (Location location : locations) {
                        Double latitude = location.latitude;
                        Double longitude = location.longitude;
                        // Only the first row sets startLatLng; every row, the first included, gets
                        // a rose marker.
                        if (i == 0) {
                            // this is the starting point
                            startLatLng = new LatLng(latitude, longitude);
                        }

                        mMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).title(location.datetime).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ROSE)));
                        i++;
                    }

                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(startLatLng)
                            .zoom(12)
                            .build();
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                    lineOptions.addAll(points);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, e.toString(), Toast.LENGTH_SHORT).show();
                }


            }
        }, 3000);


    }


    /**
     * The picker opens on today, and its max date is now, so future days cannot be picked.
     */
    private void openDatePicker() {
        final Calendar c = Calendar.getInstance();
        choosedYear = c.get(Calendar.YEAR);
        choosedMonth = c.get(Calendar.MONTH);
        choosedDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(mContext, this, choosedYear, choosedMonth, choosedDay);
        dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
        dialog.show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

        // The picker's month is 0-based, so it is shifted and zero-padded: month 2 becomes "03".
        // The day is not padded, so day 5 yields "-03-5".
        String cMonth = (month + 1) + "";
        if (month + 1 < 10) {
            cMonth = "0" + cMonth;
        }

        choosedYear = year;
        choosedMonth = month + 1;
        choosedDay = dayOfMonth;

        choosedDate = year + "-" + cMonth + "-" + dayOfMonth;
        // Reloads from the server for the newly chosen date.
        fetchData(true);
    }














}
