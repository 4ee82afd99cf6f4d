/*
 * Shows the stored clients that lie within a chosen distance of the device's current location,
 * first as a list and then, after a short delay, as markers on a nearby map; a second route map
 * draws a line between two places picked with the place picker. onCreate loads and filters the
 * clients through fetchData(), requests the nearby map and wires up the distance seek bar and the
 * two location fields. onMapReady requests the route map only after the nearby map has arrived,
 * and onActivityResult stores each picked place and calls filterDataAndSetMap, which draws only
 * once both places are set. The menu can reload the clients or switch among three view groups, and
 * each toggle reads the current visibility to decide what to show. fetchData(boolean) posts a
 * request and plots the returned track points on the nearby map, sharing the startLatLng and
 * points fields with the rest of the class.
 */
package com.cysario.delta_sales_app.delta_sales_app.parties;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.adapter.NearbyClientsListAdapter;
import com.cysario.delta_sales_app.delta_sales_app.MyApp;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the ready callback for both map fragments, so onMapReady has to work out which map
 * each call brings.
 */
public class ActivityNearbyParty extends BaseActivity implements OnMapReadyCallback, GoogleMap.OnMyLocationChangeListener {
    /**
     * Set to the activity itself in onCreate before fetchData() runs, which reads preferences and
     * the current location through it.
     */
    private Context mContext;
    /**
     * Null until the nearby map reports ready; mMapRoute refers to it too until the route map
     * reports.
     */
    private GoogleMap mMap;
    // mMapRoute map instance for mMapRoute nearby.
    private GoogleMap mMapRoute;

    private LinearLayoutManager linearLayoutManager;

    /**
     * This field and the two EditText fields below are filled by ActivityNearbyParty_ViewBinding
     * when ButterKnife.bind runs in onCreate, and they are null before that.
     */
    @BindView(R.id.rvClients)
    RecyclerView rvClients;

    @BindView(R.id.etStartLocation)
    EditText etStartLocation;

    @BindView(R.id.etEndLocation)
    EditText etEndLocation;


    /**
     * Set from the place picker results in onActivityResult; filterDataAndSetMap draws only when
     * both are non-null.
     */
    LatLng startLocation;
    LatLng endLocation;

    NearbyClientsListAdapter nearbyClientsListAdapter;
    /**
     * onActivityResult uses these request codes to tell which field's picker returned, so the two
     * must differ.
     */
    int PLACE_PICKER_REQUEST_START = 100;
    int PLACE_PICKER_REQUEST_END = 101;

    //initialize map object with start and end location
    LatLng startLatLng;
    /**
     * startLatLng is shared: fetchData(boolean) sets it to the first track point and the delayed
     * runnable in fetchData() sets it to the first nearby client, so whichever of them runs last
     * decides its value.
     */
    LatLng endLatLng;
    //array object to hold positions within path
    ArrayList<LatLng> points = new ArrayList<LatLng>();
    /**
     * points is never cleared, so each fetchData(boolean) call appends to the points of earlier
     * calls.
     */
    PolylineOptions lineOptions = new PolylineOptions();

    /**
     * parties holds every stored client from the last fetchData() run, and clientList holds the
     * subset within range that feeds both the list and the markers.
     */
    private List<Client> parties = new ArrayList<>();
    private List<Client> clientList = new ArrayList<>();
    private List<Client> nearbyRouteClientList = new ArrayList<>();
    HashMap<Integer, Client> clientMap = new HashMap<Integer, Client>();

    //choosed date for route map
    private int choosedYear;
    private int choosedMonth;
    private int choosedDay;
    /**
     * Set to the current date in onCreate and sent as the "date" parameter by fetchData(boolean).
     */
    private String choosedDate = "";

    /**
     * Search radius in km. Only the next fetchData() run, from onCreate or the sync menu item,
     * filters with a changed value, because moving the seek bar does not filter again.
     */
    int sbDistanceRangeVal = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        setContentView(R.layout.activity_nearby_party);
        // Must run before rvClients or the location fields are used below.
        ButterKnife.bind(this);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        choosedDate = MFunction.getCurrentDate();

        // Runs before the map is requested. The list appears at once, and the markers wait for the
        // 2 s Handler delay inside fetchData(), which gives the map time to report ready.
        fetchData();

        // get camera/location view for nearby camera mode.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady receives the nearby map through this call.
        mapFragment.getMapAsync(this);


        SeekBar sbDistanceRange = findViewById(R.id.sbDistanceRange);
        final TextView tvDistanceRange = findViewById(R.id.tvDistanceRange);

        // The label and the seek bar both start from the field's default of 5.
        tvDistanceRange.setText(this.sbDistanceRangeVal + "km");
        sbDistanceRange.setProgress(this.sbDistanceRangeVal);

        // set for seekbar listener change
        sbDistanceRange.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        tvDistanceRange.setText(progress + "km");
                        // Progress maps one to one onto km, so progress 12 shows "12km" and sets
                        // the radius to 12.
                        sbDistanceRangeVal = progress;
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Only logs a message; it does not filter again.
                        MFunction.logToast("Stop Tracking Touch");
                    }
                }
        );

        // manage recyclerview component and father manage adapter set and refresh
        rvClients.setHasFixedSize(true);
        rvClients.setNestedScrollingEnabled(true);
        linearLayoutManager = new LinearLayoutManager(ActivityNearbyParty.this);
        // setrvClients has already attached an adapter during fetchData(), and the list is laid
        // out once this layout manager is set.
        rvClients.setLayoutManager(linearLayoutManager);
        rvClients.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // select current location from places.
        // nearby activity travelling picker config.
        etStartLocation.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.requestFocusFromTouch();
                        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                        try {
                            // The result arrives in onActivityResult with
                            // PLACE_PICKER_REQUEST_START. If Play services throws, only a stack
                            // trace is printed and no picker opens.
                            startActivityForResult(builder.build(ActivityNearbyParty.this), PLACE_PICKER_REQUEST_START);
                        } catch (GooglePlayServicesRepairableException e) {
                            e.printStackTrace();
                        } catch (GooglePlayServicesNotAvailableException e) {
                            e.printStackTrace();
                        }
                    }
                }
        );

        etEndLocation.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.requestFocusFromTouch();
                        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                        try {
                            // Works like the start field, but the result comes back with
                            // PLACE_PICKER_REQUEST_END.
                            startActivityForResult(builder.build(ActivityNearbyParty.this), PLACE_PICKER_REQUEST_END);
                        } catch (GooglePlayServicesRepairableException e) {
                            e.printStackTrace();
                        } catch (GooglePlayServicesNotAvailableException e) {
                            e.printStackTrace();
                        }
                    }
                }
        );

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // The items in this menu are handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.activity_nearby_option, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            case R.id.action_sync:
                // Runs the whole load and filter again with the current radius and location, and
                // adds a new set of markers on top of any already on the map.
                fetchData();
                return true;

            case R.id.action_through_path:
                // Passes whether the route group is visible now, so a tap shows it when hidden and
                // goes back to the default screen when shown.
                toggleDefaultScreen(getRouteNearbyViewStatus(), R.id.action_through_path);
                return true;

            case R.id.action_top10:
                // toggle status
                toggleDefaultScreen(getToptenViewStatus(), R.id.action_top10);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {

        // The nearby map, asked for in onCreate, reports first and only then asks for the route
        // map, so each later report is the route map's and mMap keeps the nearby map.
        if (mMap == null) {
            mMap = googleMap;
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.routeMap)).getMapAsync(this);
        }
        mMapRoute = googleMap;

        // enable the my-location layer only with fine location permission.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // On the first report both calls reach the same nearby map; on the route map's report
            // the nearby map is enabled a second time.
            mMap.setMyLocationEnabled(true);
            mMapRoute.setMyLocationEnabled(true);

        } else {
            MFunction.logToast("no fine location permission");
        }

        // The returned location is not used here.
        MFunction.getCurrentLocation(mContext);

        // Enable the map toolbar
        mMap.getUiSettings().setMapToolbarEnabled(true);
        mMapRoute.getUiSettings().setMapToolbarEnabled(true);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Both picker results are handled the same way: store the LatLng, show the coordinates in
        // a toast, reverse-geocode to one address, fill the field, then try to draw the route.
        if (requestCode == PLACE_PICKER_REQUEST_START) {
            if (resultCode == RESULT_OK) {
                Place place = PlacePicker.getPlace(data, this);
                // startLocation is stored before geocoding, so even when geocoding fails it is
                // kept for a later end pick.
                startLocation = place.getLatLng();

                Double latitude = place.getLatLng().latitude;
                Double longitude = place.getLatLng().longitude;
                MFunction.logToast(latitude + "/" + longitude);

                Geocoder geocoder;
                List<Address> addresses;
                geocoder = new Geocoder(getBaseContext(), Locale.getDefault());

                try {
                    // If this throws IOException or returns no address, the field keeps its old
                    // text and no route is drawn for this pick.
                    addresses = geocoder.getFromLocation(latitude, longitude, 1);

                    if (addresses.size() > 0) {
                        String country = addresses.get(0).getCountryName();
                        String city = addresses.get(0).getLocality();
                        String area = addresses.get(0).getSubAdminArea();
                        String postalCode = addresses.get(0).getPostalCode();
                        // A missing part turns into the text "null", which the replace below
                        // removes; for example, a null area with city "Pune" gives "null, Pune"
                        // and then ", Pune".
                        String address = area + ", " + city;

                        etStartLocation.setText(address.replace("null", ""));

                        // draw the route between the picked locations.
                        filterDataAndSetMap(startLocation, endLocation);
                    }

                } catch (IOException e) {

                }

            }
        }

        if (requestCode == PLACE_PICKER_REQUEST_END) {
            if (resultCode == RESULT_OK) {
                Place place = PlacePicker.getPlace(data, this);

                Double latitude = place.getLatLng().latitude;
                Double longitude = place.getLatLng().longitude;
                // Like startLocation, this is stored before geocoding can fail.
                endLocation = place.getLatLng();

                MFunction.logToast(latitude + "/" + longitude);

                Geocoder geocoder;
                List<Address> addresses;
                geocoder = new Geocoder(getBaseContext(), Locale.getDefault());

                try {
                    addresses = geocoder.getFromLocation(latitude, longitude, 1);

                    if (addresses.size() > 0) {
                        String country = addresses.get(0).getCountryName();
                        String city = addresses.get(0).getLocality();
                        String area = addresses.get(0).getSubAdminArea();
                        String postalCode = addresses.get(0).getPostalCode();
                        String address = area + ", " + city;

                        etEndLocation.setText(address.replace("null", ""));

                        // draw the route between the picked locations.
                        filterDataAndSetMap(startLocation, endLocation);
                    }

                } catch (IOException e) {

                }

            }
        }

    }

    @Override
    public void onMyLocationChange(Location location) {
        // Only logs a message.
        MFunction.logToast("Location Changed");
    }

    public void showProgressBar() {
        ((ProgressBar) findViewById(R.id.progressBar)).setVisibility(View.VISIBLE);
    }

    /**
     * Called from both the response and the error listener, so the progress bar is hidden whatever
     * the outcome.
     */
    public void hideProgressBar() {
        ((ProgressBar) findViewById(R.id.progressBar)).setVisibility(View.GONE);
    }

    /**
     * Posts the company and employee ids from preferences and choosedDate as JSON. It expects
     * "status" as a boolean and "data" as text holding an array of objects with latitude and
     * longitude, and it plots each point on mMap.
     */
    public void fetchData(boolean hardFetch) {
        Map<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("api_key", "YOUR_API_KEY");
        jsonParams.put("company_id", MFunction.getMyPrefVal("company_id", mContext));
        jsonParams.put("employee_id", MFunction.getMyPrefVal("employee_id", mContext));
        jsonParams.put("date", this.choosedDate);

        // Turns the parameter map into the JSON request body.
        JSONObject strParams = new JSONObject(jsonParams);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, "https://sales.example/api/v2/fetchLocation", strParams, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                // Hidden before parsing, so the progress bar also goes away when parsing fails.
                hideProgressBar();

                try {
                    // A missing or non-boolean "status" throws JSONException, which the catch
                    // below only prints.
                    boolean isSuccess = response.getBoolean("status");

                    if (isSuccess) {

                        JsonParser jsonParser = new JsonParser();
                        // The text of "data" is parsed again with Gson and cast to JsonArray, so
                        // text that is not an array raises ClassCastException, which is not caught
                        // here.
                        JsonArray dataArr = (JsonArray) jsonParser.parse(response.getString("data"));

                        int dataArrLen = dataArr.size();

                        // Only a non-empty array is plotted. With three points they get green,
                        // rose and red markers; with a single point only the green start marker is
                        // added and endLatLng keeps its earlier value.
                        if (!dataArr.isJsonNull() && dataArrLen >= 1) {

                            for (int i = 0; i < dataArr.size(); i++) {
                                JsonObject obj = dataArr.get(i).getAsJsonObject();

                                // A value that parseDouble rejects throws an exception that the
                                // JSONException catch does not cover, and it stops the loop.
                                Double latitude = Double.parseDouble(MFunction.getStringVal(obj, "latitude"));
                                Double longitude = Double.parseDouble(MFunction.getStringVal(obj, "longitude"));

                                // Drawing routes to google map
                                // add start point

                                if (i == 0) {

                                    startLatLng = new LatLng(latitude, longitude);

                                    final MarkerOptions startmarkerOptions = new MarkerOptions()
                                            .position(startLatLng)
                                            .title("Start Point")
                                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
                                    // adding marker
                                    mMap.addMarker(startmarkerOptions);

                                } else if (i == dataArrLen - 1) {

                                    endLatLng = new LatLng(latitude, longitude);

                                    final MarkerOptions endmarkerOptions = new MarkerOptions()
                                            .position(endLatLng)
                                            .title("End Point")
                                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));

                                    // adding marker
                                    mMap.addMarker(endmarkerOptions);

                                } else {

                                    // add optional point here
                                    final MarkerOptions markerOptions = new MarkerOptions()
                                            .position(new LatLng(latitude, longitude))
                                            .title("")
                                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ROSE));

                                    final Marker createdMarker = mMap.addMarker(markerOptions);

                                }

                                // Every point, including the start and the end, is appended in
                                // array order.
                                points.add(new LatLng(latitude, longitude));

                            }

                            // Center the camera on the start point.
                            final CameraPosition cameraPosition = new CameraPosition.Builder().target(startLatLng) // Sets the new camera position // Sets the zoom
                                    .zoom(12).build(); // Creates a CameraPosition from the builder
                            // Targets the startLatLng set at index 0 in this loop.
                            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));


                            lineOptions.addAll(points);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressBar();
            }
        }) {
            /**
             *Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Marks the body as JSON for the server.
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        // Adding request to request queue
        MyApp.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Loads every stored client and lists in clientList those within
     * sbDistanceRangeVal km of the current location. Map markers follow 2 s later.
     */
    public void fetchData() {

        // get all list from clients.
        // client found in this nearby is clients already get in past condition
        // so we can calculation distance from GPS current location.

        // first get GPS current location...
        Location currLocation = MFunction.getCurrentLocation(mContext);

        // Replaces parties with every stored Client row each time this runs.
        this.parties = Client.listAll(Client.class);
        // Cleared so that a run with a smaller radius or a new location does not keep clients from
        // the previous run.
        clientList.clear();

        for (Client party : this.parties) {
            // call method to calculate distance from current location to each location... from first time...
            double clientDistance;
            try {
                // Parties whose coordinates are missing or raise NumberFormatException are left
                // out of clientList, and all of them when there is no current location.
                clientDistance = MFunction.calculateDistance(Double.valueOf(currLocation.getLatitude()), Double.valueOf(currLocation.getLongitude()), Double.valueOf(party.latitude), Double.valueOf(party.longitude));

                // Dividing by 1000 puts the distance in km so it can be compared with the km
                // radius; for example, 4800 gives 4.8, which is within the default radius of 5.
                party.distance = MFunction.roundDown2(clientDistance / 1000);

                // The bound is inclusive, so a client exactly at the radius is listed.
                if (party.distance <= this.sbDistanceRangeVal) {
                    clientList.add(party);
                }

            } catch (NumberFormatException | NullPointerException ex) {
            }
        }
        // A new adapter is built for each run.
        setrvClients(clientList);

        // Runs 2000 ms later on the main thread. mMap is set only in onMapReady, so the markers go
        // to the nearby map if it has reported by then, and any exception inside it is discarded.
        new Handler().postDelayed(new Runnable() {

            // Using handler with postDelayed called runnable run method
            @Override
            public void run() {

                if (!clientList.isEmpty()) {
                    try {

                        int loopCount = 0;

                        for (Client client : clientList) {

                            // The local names are crossed and then used crossed again in the
                            // LatLng below, so each marker sits at the client's stored latitude
                            // and longitude.
                            final Double latitude = Double.valueOf(client.longitude);
                            final Double longitude = Double.valueOf(client.latitude);

                            if (loopCount == 0) {
                                // Only the first client in clientList order sets the camera
                                // target.
                                startLatLng = new LatLng(longitude, latitude); // only zero index value location...
                            }

                            final MarkerOptions markerOptions = new MarkerOptions()
                                    .position(new LatLng(longitude, latitude))
                                    .title(client.company_name + "(" + client.name + ")")
                                    .snippet(String.valueOf(client.distance) + "KM")
                                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ROSE));

                            final Marker createdMarker = mMap.addMarker(markerOptions);
                            // The map shows one info window at a time, so the last client's window
                            // is the one left open.
                            createdMarker.showInfoWindow();

                            loopCount++;

                        }

                        // Center the camera on the first nearby client.
                        final CameraPosition cameraPosition = new CameraPosition.Builder().target(startLatLng) // Sets the new camera position // Sets the zoom
                                .zoom(14).build(); // Creates a CameraPosition from the builder
                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                    } catch (Exception ex) {

                    }
                } else {

                    // Shown when no stored client is in range, including when none has parseable
                    // coordinates or there is no current location.
                    Toast.makeText(mContext, R.string.text_no_data_found, Toast.LENGTH_SHORT).show();
                }
            }
        }, 2000);
    }


    /**
     * Toggles between the default screen and the view group of the given menu item.
     */
    private void toggleDefaultScreen(boolean visibilityStatus, int item) {
        // All three groups are looked up on every call because the method always sets each one's
        // visibility.
        View vaDefaultScreen = findViewById(R.id.cgDefaultScreen);
        View vaToptenNearbyList = findViewById(R.id.cgToptenNearbyList);
        View vaNearbyRouteClients = findViewById(R.id.cgNearbyRouteClients);

        switch (item) {
            case R.id.action_through_path:

                // When the route group is hidden, this shows it and hides the other two, even if
                // the top ten list was open; when it is visible, this goes back to the default
                // screen.
                if (!visibilityStatus) {
                    vaNearbyRouteClients.setVisibility(View.VISIBLE);
                    vaDefaultScreen.setVisibility(View.GONE);
                    vaToptenNearbyList.setVisibility(View.GONE);
                } else {
                    vaDefaultScreen.setVisibility(View.VISIBLE);
                    vaToptenNearbyList.setVisibility(View.GONE);
                    vaNearbyRouteClients.setVisibility(View.GONE);
                }

                break;

            case R.id.action_top10:

                // Works like the route case, with the top ten list as the target group.
                if (!visibilityStatus) {
                    vaToptenNearbyList.setVisibility(View.VISIBLE);
                    vaDefaultScreen.setVisibility(View.GONE);
                    vaNearbyRouteClients.setVisibility(View.GONE);
                } else {
                    vaDefaultScreen.setVisibility(View.VISIBLE);
                    vaToptenNearbyList.setVisibility(View.GONE);
                    vaNearbyRouteClients.setVisibility(View.GONE);
                }

                break;

            default:
                break;


        }
    }

    private boolean getDefaultViewStatus() {
        View vaDefaultScreen = findViewById(R.id.cgDefaultScreen);

        // Only VISIBLE counts as shown; INVISIBLE and GONE both give false.
        if (vaDefaultScreen.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Returns whether the top ten nearby list is visible.
     */
    private boolean getToptenViewStatus() {
        View vaToptenNearbyList = findViewById(R.id.cgToptenNearbyList);

        // Only VISIBLE counts; getting a false here makes the top10 menu item show the list.
        if (vaToptenNearbyList.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns whether the nearby route clients view is visible.
     */
    private boolean getRouteNearbyViewStatus() {
        View vaNearbyRouteClients = findViewById(R.id.cgNearbyRouteClients);

        // Only VISIBLE counts; getting a false here makes the route menu item show this group.
        if (vaNearbyRouteClients.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Method to set recyclerview adapter.
     */
    private void setrvClients(List<Client> tempList) {
        // Each call replaces the adapter on rvClients with a new one over tempList.
        nearbyClientsListAdapter = new NearbyClientsListAdapter(this, tempList);
        rvClients.setAdapter(nearbyClientsListAdapter);
    }

    /**
     * Draws a line from the start to the end location on the route map.
     */
    private void filterDataAndSetMap(LatLng startLocation, LatLng endLocation) {
        // Does nothing until both places have been picked; after that, each new pick adds another
        // line and earlier lines stay.
        if (startLocation != null && endLocation != null) {
            // get camera/location view for nearby maproute mode.
            SupportMapFragment mapRouteFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.routeMap);
            // The route map reported once the nearby map was ready, so the line and camera below
            // go to it; this request only sets mMapRoute to it again.
            mapRouteFragment.getMapAsync(this);

            //add line from start location to end location
            Polyline line = mMapRoute.addPolyline(new PolylineOptions()
                    .add(startLocation, endLocation).
                            width(10)
                    .color(Color.RED));

            // Moves the route map to the start place at zoom 14.
            final CameraPosition cameraPosition = new CameraPosition.Builder().target(startLocation) // Sets the new camera position // Sets the zoom
                    .zoom(14).build(); // Creates a CameraPosition from the builder
            mMapRoute.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        }
    }

}
