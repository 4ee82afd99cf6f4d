/*
 * Gets the device location once and then stops itself. When the service is created, it builds a
 * fused location client, a callback and a high-accuracy request, then asks for updates on the
 * creating thread's looper. The first result is saved to preferences as latitude and longitude
 * strings and completes the shared static future. The service then removes updates and stops. If
 * permission is lost, the future completes exceptionally instead.
 */
package com.cysario.delta_sales_app.service

import android.app.Service
import android.content.Intent
import android.location.Location
import android.os.Binder
import android.os.IBinder
import android.os.Looper
import android.util.Log

import com.cysario.delta_sales_app.utility.CLog
import com.cysario.delta_sales_app.utility.MFunction
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

import java.util.concurrent.CompletableFuture

class UpdateCurrentLocationService : Service() {

    /**
     * These three are assigned only in onCreate. Any use before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mFusedLocationClient:FusedLocationProviderClient;
    private lateinit var mLocationCallback: LocationCallback;
    private lateinit var mLocationRequest: LocationRequest;

    /**
     * The desired interval for location updates. Inexact. Updates may be more or less frequent.
     */
    private  val UPDATE_INTERVAL_IN_MILLISECONDS: Long = 15000
    companion object {
        val TAG = "UpdateCurrentLocationService";
        /**
         * Shared across instances. A caller must set it before the callback fires to receive the
         * fix. It is cleared in onDestroy, so any later completion is dropped.
         */
        var currentLocationFuture: CompletableFuture<Location>?=null;
    }

    override fun onBind(intent: Intent): IBinder {
        // The returned Binder exposes no methods, so a client that binds gets nothing to call.
        return Binder()
    }


    override fun onCreate() {
        super.onCreate()
        CLog.d(TAG,"@onCreate staring Update CurrentLocation service");
        mFusedLocationClient=LocationServices.getFusedLocationProviderClient(this);
        // The order matters: the callback and the request must exist before
        // fusedLocationClientRequest reads them.
        setLocationCallback();
        createLocationRequest();
        fusedLocationClientRequest();
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared before updates are removed, so no waiter is completed while the service is
        // shutting down.
        currentLocationFuture=null;
        removeLocationUpdates();
    }

    private fun setLocationInPref(location: Location) {
        // Coordinates are saved as text through toString, so 27.5 is stored as "27.5".
        MFunction.putMyPrefVal("latitude",location.latitude.toString(),this);
        MFunction.putMyPrefVal("longitude",location.longitude.toString(),this);

    }

    private fun setLocationCallback() {
        mLocationCallback= object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                super.onLocationResult(locationResult)
                setLocationInPref(locationResult.lastLocation);
                CLog.d(TAG,"@onLocationResult "+locationResult.lastLocation);
                // A CompletableFuture completes only once. Because the service stops right after
                // this, only the first fix is ever delivered.
                currentLocationFuture?.complete(locationResult.lastLocation);
                // Updates are requested repeatedly, but stopping here means only the first result
                // is used.
                stopLocationService()
            }

            override fun onLocationAvailability(locationAvailability: LocationAvailability) {
                super.onLocationAvailability(locationAvailability)
            }
        }
    }

    private fun fusedLocationClientRequest() {
        try {
            // onCreate runs on the main thread, which has a looper, so the callbacks are delivered
            // there.
            mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                mLocationCallback, Looper.myLooper()!!
            )
        } catch (unlikely: SecurityException) {
            Log.e(TAG, "Lost location permission. Could not request updates. $unlikely")
            // Waiters are released with the SecurityException rather than left blocked.
            currentLocationFuture?.completeExceptionally(unlikely)
            stopSelf()
        }
    }

    private fun createLocationRequest() {
        mLocationRequest= LocationRequest();
        mLocationRequest.interval=UPDATE_INTERVAL_IN_MILLISECONDS;
        // 15000 / 2 gives 7500 ms as the fastest accepted update rate.
        mLocationRequest.fastestInterval=UPDATE_INTERVAL_IN_MILLISECONDS / 2
        mLocationRequest.priority=LocationRequest.PRIORITY_HIGH_ACCURACY
    }

    /**
     * Removes location updates and stops the service.
     */
    fun removeLocationUpdates() {
        Log.i(TAG, "Removing location updates")
        // Also reached from onDestroy, so updates are removed both after a result and when the
        // service is destroyed.
        stopLocationService()

    }

    private fun stopLocationService() {
        try {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            // Callbacks are detached before stopSelf, so no result can arrive for a stopping
            // service.
            stopSelf();
            Log.d(TAG,"@stopLocationService");
        } catch (unlikely: SecurityException) {
            Log.e(TAG, "Lost location permission. Could not remove updates. $unlikely")
        }
    }
}
