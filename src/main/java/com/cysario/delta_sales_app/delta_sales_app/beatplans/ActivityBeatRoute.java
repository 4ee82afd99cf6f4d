/*
 * Shows clients on a Google map, using the IDs passed in the launching intent's "clients" string
 * array and drawing one rose marker per client with usable coordinates. onCreate sets up the
 * toolbar and requests the map asynchronously. onMapReady stores the map, turns on the my-location
 * layer when fine-location permission is granted, and calls fetchData; the sync menu item also
 * calls fetchData. fetchData rebuilds clientList from the ORM and, two seconds later on a Handler,
 * clears the map, places the markers and moves the camera. Place-picker results arrive in
 * onActivityResult and are stored as startLocation or endLocation.
 */
package com.cysario.delta_sales_app.delta_sales_app.beatplans;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.orm.Client;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ActivityBeatRoute extends BaseActivity implements OnMapReadyCallback,
        GoogleMap.OnMyLocationChangeListener {
    /**
     * onMapReady assigns the same GoogleMap instance to both mMap and mMapRoute. Both fields stay
     * null until that callback runs.
     */
    private GoogleMap mMap;
    private GoogleMap mMapRoute;
    private Context mContext;

    /**
     * pick location
     **/

    int PLACE_PICKER_REQUEST_START = 100;
    /**
     * These request codes are matched in onActivityResult to decide whether a picked place becomes
     * startLocation or endLocation.
     */
    int PLACE_PICKER_REQUEST_END = 101;
    /**
     * Set only from a successful place-picker result in onActivityResult, so it is null until the
     * user picks a place.
     */
    LatLng startLocation;
    LatLng endLocation;

    //List
    private List<Client> clientList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_beat_route);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later through onMapReady. Markers cannot be drawn before then, which is
        // why the first fetchData call happens in that callback rather than here.
        mapFragment.getMapAsync(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        this.getMenuInflater();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_sync:
                // Sync reloads the clients and redraws the markers. It depends on mMap having been
                // set by onMapReady.
                fetchData();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMapRoute = googleMap;

        // Without fine-location permission the my-location layer stays off and a toast is shown,
        // but the client markers are still drawn.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
            mMapRoute.setMyLocationEnabled(true);

        } else {
            MFunction.logToast("no fine location permission");

        }
        // This call has to come after mMap is assigned, because fetchData's delayed runnable
        // dereferences mMap.
        fetchData();
        MFunction.getCurrentLocation(mContext);

        mMap.getUiSettings().setMapToolbarEnabled(true);
        mMapRoute.getUiSettings().setMapToolbarEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Each branch runs only on RESULT_OK, so cancelling the picker keeps the previously stored
        // location. The Place is read back from the returned intent.
        if (requestCode == PLACE_PICKER_REQUEST_START && resultCode == RESULT_OK) {
            Place place = PlacePicker.getPlace(intent, this);
            startLocation = place.getLatLng();
            Double lat = place.getLatLng().latitude;
            Double lng = place.getLatLng().longitude;
            MFunction.logToast(lat + "/" + lng);
            Geocoder geocoder;
            List<Address> addresses;
            geocoder = new Geocoder(this.getBaseContext(), Locale.getDefault());
            try {
                // Reverse-geocodes the picked point and asks for at most one address. An
                // IOException from the geocoder is caught and nothing further happens.
                addresses = geocoder.getFromLocation(lat, lng, 1);
                if (addresses.size() > 0) {
                    String countryName = addresses.get(0).getCountryName();
                    String locality = addresses.get(0).getLocality();
                    String cityName = addresses.get(0).getSubAdminArea();
                    String postalCode = addresses.get(0).getPostalCode();
                }
            } catch (IOException e) {
            }

        }
        // Same handling as the start branch, except the picked point is stored in endLocation.
        if (requestCode == PLACE_PICKER_REQUEST_END && resultCode == RESULT_OK) {
            Place place = PlacePicker.getPlace(intent, this);
            Double lat = place.getLatLng().latitude;
            Double lng = place.getLatLng().longitude;
            endLocation = place.getLatLng();
            MFunction.logToast(lat + "/" + lng);
            Geocoder geocoder;
            List<Address> addresses;
            geocoder = new Geocoder(this.getBaseContext(), Locale.getDefault());
            try {
                addresses = geocoder.getFromLocation(lat, lng, 1);
                if (addresses.size() > 0) {
                    String countryName = addresses.get(0).getCountryName();
                    String locality = addresses.get(0).getLocality();
                    String cityName = addresses.get(0).getSubAdminArea();
                    String postalCode = addresses.get(0).getPostalCode();
                }
            } catch (IOException e) {
            }

        }
    }

    @Override
    public void onMyLocationChange(Location location) {
        // Only shows a toast; the new location is not stored anywhere.
        MFunction.logToast("Location Changed");

    }

    public void showProgressBar() {
        // The view is looked up by id on every call, so the layout must contain R.id.progressBar.
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        findViewById(R.id.progressBar).setVisibility(View.GONE);
    }

    public void fetchData() {
       MFunction.getCurrentLocation(mContext);
        // Clearing the list first stops a repeated sync from adding the same clients again.
        clientList.clear();
        // If the extra is missing, the list stays empty and the delayed runnable shows the "no
        // data found" toast.
        String[] clients = getIntent().getStringArrayExtra("clients");
        if (clients != null) {
            for (String clientId : clients) {
                // A client is kept only if it is found by ID and its can_handle flag is true.
                // Unknown IDs are skipped, and an ID that appears twice in the array is added
                // twice.
                Client client = Client.findByClientID(clientId);
                if (client != null) {
                    if (client.can_handle) {
                        clientList.add(client);
                    }
                }
            }
        }

        // new Handler() attaches to the calling thread's looper, which is the main thread here, so
        // the runnable can touch the map. clientList is read when the runnable runs 2000 ms later,
        // not at this point.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (!clientList.isEmpty()) {
                    List<LatLng> latLngPointList = new ArrayList<>();
                    // Old markers are removed only when there are clients to draw; with an empty
                    // list the previous markers stay on the map.
                    mMap.clear();
                    try {
                        for (Client client : clientList) {
                            double lng = 0;
                            double lat = 0;
                            // An empty coordinate string counts as 0. A client whose latitude or
                            // longitude is exactly 0 is left off the map. A client with an
                            // unparsable value is reported and skipped.
                            try {
                                if (!client.longitude.isEmpty()) {
                                    lng = Double.valueOf(client.longitude);
                                }
                                if (!client.latitude.isEmpty()) {
                                    lat = Double.valueOf(client.latitude);
                                }
                            } catch (NumberFormatException e) {
                                MFunction.logToast("invalid coordinates for " + client.name);
                                continue;
                            }
                            if ((lng != 0) && (lat != 0)) {
                                LatLng latLng = new LatLng(lat, lng);
                                // The marker title is the company name followed by the client name
                                // in parentheses; for example, company "A" and name "B" give
                                // "A(B)".
                                MarkerOptions markerOptions = new MarkerOptions().position(latLng).title(client.company_name + "(" + client.name + ")").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ROSE));
                                mMap.addMarker(markerOptions);
                                latLngPointList.add(latLng);
                            }
                        }

                        if (!latLngPointList.isEmpty()) {
                            // The camera centres on the first plotted client in list order, then
                            // zooms to level 12 over 2000 ms. Other markers may therefore be off
                            // screen.
                            mMap.moveCamera(CameraUpdateFactory.newLatLng(latLngPointList.get(0)));
                            mMap.animateCamera(CameraUpdateFactory.zoomTo(12), 2000, null);
                        }
                    } catch (Exception w) {
                    }

                } else
                    Toast.makeText(mContext, R.string.text_no_data_found, Toast.LENGTH_SHORT).show();

            }
        }, 2000);

    }
}
