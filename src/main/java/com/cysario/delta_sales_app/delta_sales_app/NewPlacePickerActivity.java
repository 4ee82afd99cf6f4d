/*
 * Lets the user pick a location by panning a map under a fixed centre pin, and returns the chosen
 * point to the caller. onCreate loads the map style and then adds the pin overlay and the select
 * button. It centres the camera on the "lat"/"long" extras or, when they are missing, on the
 * device's last known location, which is also marked with annotations. The search field opens the
 * Places autocomplete overlay, and its result under request code 100 flies the camera to the
 * picked place. The select button queries rendered features in a small box around the centre and
 * returns the first non-empty name with the centre coordinates in a "bundles" extra under
 * RESULT_OK.
 */
package com.cysario.delta_sales_app.delta_sales_app;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.delta_sales_app.parties.BaseActivity;
import com.cysario.delta_sales_app.utility.MFunction;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.mapbox.android.core.permissions.PermissionsManager;
import com.mapbox.bindgen.Expected;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.maps.CameraOptions;
import com.mapbox.maps.MapView;
import com.mapbox.maps.MapboxMap;
import com.mapbox.maps.QueriedFeature;
import com.mapbox.maps.QueryFeaturesCallback;
import com.mapbox.maps.RenderedQueryGeometry;
import com.mapbox.maps.RenderedQueryOptions;
import com.mapbox.maps.ScreenBox;
import com.mapbox.maps.ScreenCoordinate;
import com.mapbox.maps.Style;
import com.mapbox.maps.StyleObjectInfo;
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor;
import com.mapbox.maps.plugin.animation.CameraAnimationsPlugin;
import com.mapbox.maps.plugin.animation.CameraAnimationsUtils;
import com.mapbox.maps.plugin.animation.MapAnimationOptions;
import com.mapbox.maps.plugin.annotation.AnnotationConfig;
import com.mapbox.maps.plugin.annotation.AnnotationPlugin;
import com.mapbox.maps.plugin.annotation.AnnotationPluginImplKt;
import com.mapbox.maps.plugin.annotation.AnnotationType;
import com.mapbox.maps.plugin.annotation.generated.CircleAnnotationManager;
import com.mapbox.maps.plugin.annotation.generated.CircleAnnotationOptions;
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager;
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NewPlacePickerActivity extends BaseActivity {
    private MapView mapView;
    private PermissionsManager permissionsManager;
    /**
     * Assigned in the style-loaded callback, just after the button listener is attached; the click
     * handler reads it later to collect the style's layer ids.
     */
    private Style mapStyle;
    private MapboxMap mapboxMap;
    private boolean isInTrackingMode;
    private static final String TAG = "PlacePickerActivity";
    private Context mContext;
    /**
     * Reassigned before each last-location request in this class, so whichever method ran last
     * owns the value.
     */
    FusedLocationProviderClient fusedLocationProviderClient;
    EditText searchView;
    /**
     * Filled from the "lat" and "long" extras, where -1 marks a missing extra; both must differ
     * from -1 for the camera to use them, and they are compared with the camera centre when a
     * location is selected.
     */
    double initLat,initLong;
    private ImageView dropPinView;
    /**
     * Kept in a field so onDestroy can unregister the updates that locationRequest registers with
     * this same callback object; the callback itself ignores every result.
     */
    private LocationCallback locationCallback;

    /**
     * All setup runs inside one try block; any exception logs, shows the permission toast and
     * finishes the activity.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            mContext=this;
            setContentView(R.layout.activity_placepicker);
            Log.d(TAG, "location Click4");
            mapView = findViewById(R.id.mapView);
            searchView = findViewById(R.id.sv_location);
            TextView tvSugg = findViewById(R.id.tv_sugg_text);
            // The suggestion text is shown only when no internet is available at creation time and
            // is not updated afterwards.
            if (!MFunction.isInternetAvailable(mContext)){
                tvSugg.setVisibility(View.VISIBLE);
            }else tvSugg.setVisibility(View.GONE);
            // Registers location updates before the map loads; the method returns silently when
            // neither location permission is granted.
            locationRequest();
            // getDoubleExtra returns the -1 default when the caller passed no coordinate.
            initLat = getIntent().getDoubleExtra("lat",-1);
            initLong = getIntent().getDoubleExtra("long",-1);
            // A non-focusable field opens no keyboard on tap, so the tap reaches the click
            // listener that launches autocomplete instead.
            searchView.setFocusable(false);
            searchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MFunction.isInternetAvailable(mContext)){
                        // onActivityResult reads the address and the coordinates from the returned
                        // place; the name is requested but not read there.
                        List<Place.Field> fields = Arrays.asList(Place.Field.ADDRESS, Place.Field.LAT_LNG,Place.Field.NAME);
                        Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, fields).build(NewPlacePickerActivity.this);
                        // Request code 100 is the value onActivityResult checks before reading a
                        // place from the result.
                        startActivityForResult(intent, 100);
                    }else {
                        Toast.makeText(mContext, "Please check you internet connection ", Toast.LENGTH_LONG).show();
                    }
                }
            });
            // The pin, the button and the camera position are set only after the style loads,
            // because the button's handler needs the style's layer list.
            mapView.getMapboxMap().loadStyleUri("mapbox://styles/mapbox/streets-v11", new Style.OnStyleLoaded() {
                @Override
                public void onStyleLoaded(@NonNull Style style) {
                    createDropPin();
                    createSelectLocationButton();
                    mapStyle = style;
                    // Because -1 is the sentinel, a passed coordinate of exactly -1 on either axis
                    // takes the device-location path instead.
                    if (initLat != -1 && initLong != -1) {
                        CameraOptions cameraOptions = new CameraOptions.Builder()
                                .center(Point.fromLngLat(initLong, initLat))
                                .zoom(20d)
                                .build();
                        mapView.getMapboxMap().setCamera(cameraOptions);
                        Log.d(TAG, "Location Selected! : " + initLat + " " + initLong);
                    } else {
                        // Without fine or coarse permission the camera stays at the style's
                        // default view and no marker is added.
                        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(mContext);
                        // The listener is bound to the activity, so the Tasks API drops it when
                        // the activity stops; a null location, for example when no fix is cached,
                        // is only logged.
                        fusedLocationProviderClient.getLastLocation().addOnSuccessListener(NewPlacePickerActivity.this, new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {
                                try {
                                    if (location != null) {
                                        Log.d(TAG, "Location Selected! no: " + location.getLatitude()+ " " +location.getLongitude());
                                        double longitude = location.getLongitude();
                                        double latitude = location.getLatitude();
                                        CameraOptions cp = new CameraOptions.Builder().center(Point.fromLngLat(longitude, latitude)).zoom(20.0).build();
                                        Log.d(TAG, "Location Selected! no: " + cp);
                                        try {
                                            MapAnimationOptions am = new MapAnimationOptions.Builder().duration(1000L).build();
                                            CameraAnimationsUtils.getCamera(mapView).flyTo(cp, am);
                                            mapView.getMapboxMap().setCamera(cp);
                                            // Places a circle and a pin annotation on the device
                                            // position; these stay at that coordinate while the
                                            // centre pin overlay moves with the view.
                                            NewPlacePickerActivity.this.enableLocationComponent(style, Point.fromLngLat(location.getLongitude(), location.getLatitude()));
                                        } catch (Exception ex) {
                                            Log.d(TAG, "Location Selected! no: " + ex.getMessage());
                                            Log.d(TAG, "Location Selected! no: " + ex.getCause());
                                            Log.d(TAG, "Location Selected! no: " + ex.getLocalizedMessage());
                                        }
                                    } else {
                                        Log.d(TAG, "Location selected failed: 5 " + location);
                                    }
                                }catch (Exception ex){
                                    // Any exception thrown in the success handler outside the
                                    // inner try ends here and shows the permission toast.
                                    Toast.makeText(mContext, "Please give phone permission", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }
            });
        }catch (Exception e){
            Log.d(TAG, "location Click5"+ e.getMessage());
            Toast.makeText(this, "Please give phone permission", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Builds a high-accuracy request with a 10 m smallest displacement, so a fix that moves less
     * than 10 m triggers no update.
     */
    private void locationRequest() {
        LocationRequest locationRequest= LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(100)
                .setWaitForAccurateLocation(false)
                .setFastestInterval(2000)
                .setSmallestDisplacement(10);
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
            }
        };
        if (ActivityCompat.checkSelfPermission(NewPlacePickerActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(NewPlacePickerActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) !=  PackageManager.PERMISSION_GRANTED){
            return ;
        }
        // A null looper delivers callbacks on the calling thread's looper, here the main thread;
        // removal in onDestroy matches on the callback object, so using a second client instance
        // there still works.
        LocationServices.getFusedLocationProviderClient(getApplicationContext()).requestLocationUpdates(locationRequest,locationCallback,null);
    }

    /**
     * Flies the camera to the last known location and saves it to preferences; when no location is
     * available or an exception occurs, it falls back to the camera options passed in.
     */
    private void updatetoCurrentLocation(final CameraOptions cp) {
        try {
            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return ;
            }
            fusedLocationProviderClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if(location!=null){
                        // Coordinates are stored as strings by concatenation, so a latitude of
                        // 12.5 is saved as "12.5" under "latitude".
                        MFunction.putMyPrefVal("latitude", location.getLatitude()+"",mContext);
                        MFunction.putMyPrefVal("longitude", location.getLongitude()+"",mContext);
                        Log.d(TAG, "locationcheck: "+location.getLongitude());
                        double longitude = location.getLongitude();
                        double latitude = location.getLatitude();
                        CameraOptions cp =new CameraOptions.Builder().center(Point.fromLngLat(longitude, latitude))
                                .zoom(20.0)
                                .build();
                        MapAnimationOptions am= new MapAnimationOptions.Builder().duration(1000L).build();
                        CameraAnimationsUtils.getCamera(mapView).flyTo(cp, am);
                        mapView.getMapboxMap().setCamera(cp);
                    }else {
                        mapView.getMapboxMap().setCamera(cp);
                    }

                }
            });
        }catch (Exception exp){
            mapView.getMapboxMap().setCamera(cp);
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the settings screen without granting permission
        // prompts the user again.
        if (!MFunction.hasLocationPermission(mContext)) {
            MFunction.showEnableLocationPermission(mContext);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Forwards the lifecycle event so the map view can pause its rendering.
        mapView.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Location updates are removed before the map view is destroyed; the null check covers an
        // onCreate that threw before locationRequest ran.
        if (locationCallback != null) {
            LocationServices.getFusedLocationProviderClient(getApplicationContext()).removeLocationUpdates(locationCallback);
        }
        mapView.onDestroy();
    }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

    /**
     * Wires the select button; it is called from the style-loaded callback, so a failure before
     * the style loads leaves the button without a listener.
     */
    private void createSelectLocationButton() {
        try {
            Button button = findViewById(R.id.selectLocationButton);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "Location Selected!");
                    if (mapView.getMapboxMap() != null) {
                        final Bundle bundles = new Bundle();
                        // The drop pin overlay sits at the centre of the map view, so the camera
                        // centre is the coordinate the user is pointing at.
                        final Point cameraPosition = mapView.getMapboxMap().getCameraState().getCenter();
                        Log.i(TAG, "Location Selected!" + initLong + " current: " + cameraPosition.longitude() + " latinit: " + initLat + " current:" + cameraPosition.latitude());
                        if (initLat == cameraPosition.latitude() && initLong == cameraPosition.longitude()) {
                            finish();
                        }
                        // Converts the centre to screen pixels, because the rendered-feature query
                        // takes a box in screen coordinates.
                        ScreenCoordinate pt = mapView.getMapboxMap().pixelForCoordinate(cameraPosition);
                        List<String> layerIds = new ArrayList<>();
                        // Every style layer is collected, so a name can come from a feature on any
                        // layer inside the box.
                        for (StyleObjectInfo obj : mapStyle.getStyleLayers()) {
                            Log.i(TAG, "onClick: position" + " layerId" + obj.getId());
                            layerIds.add(obj.getId());
                        }
                        // The box runs from 30 px left of and above the centre to 30 px right of
                        // and below it. For a centre at (540, 960) it is (510,930)-(570,990), so
                        // only features around the pin count.
                        RenderedQueryGeometry queryGeometry = new RenderedQueryGeometry(new ScreenBox(new ScreenCoordinate(pt.getX() - 30, pt.getY() - 30), new ScreenCoordinate(pt.getX() + 30, pt.getY() + 30)));
                        Log.i(TAG, "onClick: position=" + cameraPosition.toString());
                        QueryFeaturesCallback callback = new QueryFeaturesCallback() {
                            @Override
                            public void run(Expected<String, List<QueriedFeature>> list) {
                                Log.d(TAG, "featurescall: " + list.getValue());
                                try {
                                    // A new single-thread executor is created for each query;
                                    // calling shutdown after the task is submitted lets its thread
                                    // end once that task finishes.
                                    ExecutorService executorService = Executors.newSingleThreadExecutor();
                                    executorService.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (list != null) {
                                                List<QueriedFeature> features = list.getValue();
                                                Log.d(TAG, "featurescall1: " + features.size());
                                                if (features.size() > 0) {
                                                    // take the name of the first feature that has one
                                                    for (QueriedFeature f : features) {
                                                        Feature feature = f.getFeature();
                                                        if (feature != null) {
                                                            Log.d(TAG, "featurescall1: " + feature.toString());
                                                            String name = feature.getStringProperty("name");
                                                            // The country code is stored even when it is null;
                                                            // when no feature has a name, neither "name" nor
                                                            // "countrySymbol" is put in the bundle.
                                                            String countrySymbol = feature.getStringProperty("iso_3166_1");
                                                            if (name != null && !name.isEmpty()) {
                                                                bundles.putString("name", name);
                                                                bundles.putString("countrySymbol", countrySymbol);
                                                                Log.i(TAG, "onClick: position" + " name" + name);
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            // Switches back to the UI thread because the map
                                            // camera and setResult/finish are used there; the
                                            // centre is read again at this point rather than
                                            // reusing cameraPosition.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The caller reads the coordinates from the
                                                    // "bundles" extra under the keys "latitudes" and
                                                    // "longitudes".
                                                    bundles.putDouble("latitudes", mapView.getMapboxMap().getCameraState().getCenter().latitude());
                                                    bundles.putDouble("longitudes", mapView.getMapboxMap().getCameraState().getCenter().longitude());
                                                    Intent returnIntent = new Intent();
                                                    returnIntent.putExtra("bundles", bundles);
                                                    setResult(RESULT_OK, returnIntent);
                                                    finish();
                                                }
                                            });
                                        }
                                    });
                                    executorService.shutdown();
                                } catch (Exception ex) {
                                    // An exception while creating or submitting to the executor
                                    // shows the internet error toast, and no result is returned.
                                    Toast.makeText(mContext, "" + getString(R.string.internet_connection_error), Toast.LENGTH_SHORT).show();
                                }
                            }
                        };

                        // The query is limited to the collected layer ids with no filter, and the
                        // callback above handles the result.
                        mapView.getMapboxMap().queryRenderedFeatures(queryGeometry, new RenderedQueryOptions(layerIds, null),callback);
                    }
                }
            });
        }catch (Exception e){
            Log.d(TAG, "error:"+e.getMessage());
        }

    }

    /**
     * Adds a static pin image centred over the map view; it stays fixed on screen while the map
     * pans beneath it.
     */
    private void createDropPin(){
        try{
            float pixelDensity = this.getResources().getDisplayMetrics().density;
            Log.d(TAG,"pindrop");
            dropPinView = new ImageView(this);
            dropPinView.setImageResource(R.drawable.ic_droppin);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            // The 12 dp margin is converted to pixels with the screen density; at a density of 2.0
            // that is (int)(12 * 2.0) = 24 px.
            params.bottomMargin = (int) (12 * pixelDensity);
            dropPinView.setLayoutParams(params);

            mapView.addView(dropPinView);
        }catch (Exception e){
            Log.d(TAG,"pindrop error: "+ e.getMessage());
        }
    }

    /**
     * The public View-argument signature is the form an android:onClick layout attribute requires.
     */
    public void goBack(View view) {
        finish();
    }

    /**
     * Each call creates new circle and point annotation managers, so calling it twice adds a
     * second circle and pin rather than moving the first; nothing is drawn without location
     * permission.
     */
    private void enableLocationComponent(@NonNull Style mapStyle, Point point) {
        if (PermissionsManager.areLocationPermissionsGranted(this)) {
            AnnotationPlugin annotationPlugin = AnnotationPluginImplKt.getAnnotations(mapView);

            CircleAnnotationManager circleAnnotationManager = (CircleAnnotationManager) annotationPlugin.createAnnotationManager(mapView, AnnotationType.CircleAnnotation, new AnnotationConfig());
            CircleAnnotationOptions circleAnnotationOptions = new CircleAnnotationOptions()
                    .withPoint(point)
                    .withCircleRadius(19d)
                    .withCircleColor("#ee4e8b")
                    .withCircleStrokeWidth(1d)
                    .withDraggable(true)
                    .withCircleStrokeColor("#ffffff");
            circleAnnotationManager.create(circleAnnotationOptions);

            PointAnnotationManager pointAnnotationManager = (PointAnnotationManager) annotationPlugin.createAnnotationManager(mapView, AnnotationType.PointAnnotation, new AnnotationConfig());
            // The icon is anchored at its bottom so its tip rests on the point, and it is drawn at
            // 0.7 of the bitmap size.
            PointAnnotationOptions pointAnnotationOptions = new PointAnnotationOptions().withPoint(point)
                    .withIconAnchor(IconAnchor.BOTTOM)
                    .withIconSize(0.7)
                    .withIconImage(convertToBitmap(R.drawable.ic_pin));
            pointAnnotationManager.create(pointAnnotationOptions);
        }
    }

    /**
     * Draws the drawable at its intrinsic size onto an ARGB_8888 bitmap; a drawable with no
     * intrinsic size reports -1, and Bitmap.createBitmap throws for a width or height of zero or
     * less.
     */
    private Bitmap convertToBitmap(int imgId) {
        Drawable drawable = ContextCompat.getDrawable(mContext, imgId);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permissions manager is only passed the result when it has been set.
        if (permissionsManager != null) {
            permissionsManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Flies the camera to the device's last known location over 1 s; the signature lets a layout
     * onClick attribute call it.
     */
    public void moveToCurrentLocation(View view) {
        CameraAnimationsUtils.getCamera(mapView);
        try {
             // If reading the camera centre throws, the GPS toast is shown and the camera does not
             // move.
             mapView.getMapboxMap().getCameraState().getCenter().latitude();
             mapView.getMapboxMap().getCameraState().getCenter().longitude();
        }catch (Exception ex){
            Toast.makeText(mContext,"Please Turn Gps On to get location.",Toast.LENGTH_SHORT).show();
            return;
        }
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return ;
        }
        fusedLocationProviderClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                CameraOptions cp = null;
                try {
                    // A null last location makes getLongitude throw, and the catch below turns
                    // that into the GPS toast.
                    cp = new CameraOptions.Builder().center(Point.fromLngLat(location.getLongitude(), location.getLatitude()))
                            .zoom(20.0)
                            .build();
                    CameraAnimationsPlugin cAnim = CameraAnimationsUtils.getCamera(mapView);
                    MapAnimationOptions am = new MapAnimationOptions.Builder().duration(1000L).build();
                    Log.d(TAG,"Location selected: "+cp);
                    cAnim.flyTo(cp, am);
                }catch (Exception ex){
                    Toast.makeText(mContext,"Please Turn Gps On to get location.",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Only the autocomplete request (code 100) with RESULT_OK is handled; a cancelled search
     * leaves the map and the field unchanged.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {

            Place place = Autocomplete.getPlaceFromIntent(data);
            // Puts the chosen address into the search field, then flies the camera there over 1 s
            // at zoom 20.
            searchView.setText(place.getAddress());
            Log.d("AjDebug", place.toString());
            LatLng latLng1 = new LatLng(place.getLatLng().latitude, place.getLatLng().longitude);
            CameraAnimationsUtils.getCamera(mapView).flyTo(new CameraOptions.Builder()
                            .center(Point.fromLngLat(place.getLatLng().longitude, place.getLatLng().latitude))
                            .zoom(20.0)
                            .build(),
                    new MapAnimationOptions.Builder().duration(1000L).build());
        }
    }
}
