package com.cysario.delta_sales_app.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.cysario.delta_sales_app.utility.LocationUtil;
import com.cysario.delta_sales_app.utility.MFunction;
import com.cysario.delta_sales_app.utility.jobs.JobSyncLocation;

/**
 * Tracks the employee's location while checked in: asks the LocationManager for updates every
 * "loc_fetch_interval" milliseconds (company setting), keeps the newest fix for the visit screens and
 * stores each fix as an orm Location row that JobSyncLocation uploads. Started at check-in and
 * when a visit needs a fix; stopped at check-out.
 */
public class LocationUpdatesService extends Service implements LocationListener {

    private static final String TAG = "LocationUpdatesService";

    /** Set once a fix arrives; VisitUtil clears it when a visit starts or ends. */
    public static boolean isLocationFetched = false;

    private static Location latestLastLocation;

    private LocationManager locationManager;

    public static Location getLatestLastLocation() {
        return latestLastLocation;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressLint("MissingPermission")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!MFunction.hasLocationPermission(this)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        if (locationManager == null) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // milliseconds, as the app's own default for it (remote config "location_fetch_interval", 15000)
            long intervalMs = Math.max(1, MFunction.parseInt(MFunction.getCompanySetting("loc_fetch_interval", this, "15000"), 15000));
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (!locationManager.isProviderEnabled(provider)) continue;
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (latestLastLocation == null || last.getTime() > latestLastLocation.getTime())) {
                    latestLastLocation = last;
                }
                locationManager.requestLocationUpdates(provider, intervalMs, 0, this, Looper.getMainLooper());
            }
        }
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        latestLastLocation = location;
        isLocationFetched = true;
        if (!MFunction.isCheckin(this)) return;
        try {
            new LocationUtil().getOrmLocationFromLocation(location, "Tracking").save();
            if (MFunction.isInternetAvailable(this)) {
                JobSyncLocation.rescheduleLocationSync();
            }
        } catch (Exception e) {
            Log.e(TAG, "onLocationChanged: " + e.getMessage());
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }
}
