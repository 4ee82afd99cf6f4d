/*
 * Manages a client visit on the device. Starting a visit writes the client and start time into
 * default shared preferences and builds an Intent carrying the same values for VisitsTimerService.
 * Ending a visit stops that service and wipes those keys. Because the preferences outlive the
 * process, checkAndRestartVisitTimerFromPrefDetail can rebuild the timer Intent from them when the
 * running flag is set but the service is gone. Separately, getGeoFencePoints gathers up to ten
 * stored points plus the current location, and isGeoFenceValid tests such points against the
 * client's coordinates and a radius.
 */
package com.cysario.delta_sales_app.delta_sales_app.visits

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Log
import androidx.preference.PreferenceManager
import com.cysario.delta_sales_app.R
import com.cysario.delta_sales_app.dto.ValidationDto
import com.cysario.delta_sales_app.orm.Client
import com.cysario.delta_sales_app.orm.GeoFenceLocation
import com.cysario.delta_sales_app.service.LocationUpdatesService
import com.cysario.delta_sales_app.service.VisitsTimerService
import com.cysario.delta_sales_app.utility.LocationUtil
import com.cysario.delta_sales_app.utility.MFunction
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil
import java.util.ArrayList
import java.util.Collections

class VisitUtil(
        private val context: Context
) {
    /**
     * Must be assigned before setPrefValueForStartingVisit or getVisitTimerServiceIntent; reading
     * it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var clientInfo: Client
    val pref: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    val TAG = "VisitUtil"

    /**
     * Marks a visit as running, stores the client name, unique id, client id and start time, and
     * resets "Spinn" and "Comments" left from a previous visit. Each write is its own synchronous
     * commit, so the keys are saved one at a time rather than as one atomic change.
     */
    fun setPrefValueForStartingVisit(currentDate: String) {
        LocationUpdatesService.isLocationFetched = false
        pref.edit().putString("Spinn", "0").commit()
        pref.edit().putString("Comments", "").commit()
        pref.edit().putBoolean("is_visit_running", true).commit()
        pref.edit().putString("partyName", clientInfo.company_name).commit()
        pref.edit().putString("partyUID", clientInfo.unique_id).commit()
        pref.edit().putString("partyId", clientInfo.client_id).commit()
        pref.edit().putString("DateTime", currentDate).commit()
    }

    /**
     * Saves the service's latest location tagged "Visit" with the visit time in place of the fix's
     * own time. The save runs on a new thread, so this method returns before it finishes; nothing
     * is saved when no location is available.
     */
    fun addLastLocationWithCurrentTimeInTable(currentDate: String) {
        Thread {
            val lastLocation = LocationUpdatesService.getLatestLastLocation()
            if (lastLocation != null) {
                val ormLocation = LocationUtil().getOrmLocationFromLocation(lastLocation,"Visit")
                ormLocation.datetime = currentDate
                ormLocation.save()
            }
        }.start()


    }

    /**
     * Undoes setPrefValueForStartingVisit: the running flag becomes false and the client and time
     * keys are removed, so checkAndRestartVisitTimerFromPrefDetail no longer restarts the timer.
     * It also removes "imagePathAj", which this class never sets.
     */
    fun clearPref() {
        LocationUpdatesService.isLocationFetched = false
        pref.edit().putString("Spinn", "0").commit()
        pref.edit().putString("Comments", "").commit()
        pref.edit().putBoolean("is_visit_running", false).commit()
        pref.edit().remove("partyName").commit()
        pref.edit().remove("DateTime").commit()
        pref.edit().remove("partyUID").commit()
        pref.edit().remove("partyId").commit()
        pref.edit().remove("imagePathAj").commit()
    }

    /**
     * Uses the same four values and key names that setPrefValueForStartingVisit stores, so a fresh
     * start and a restart from preferences give the service matching extras.
     */
    fun getVisitTimerServiceIntent(currentDate: String): Intent {
        val intent = Intent(context, VisitsTimerService::class.java)
        intent.putExtra("partyName", clientInfo.company_name)
        intent.putExtra("partyId", clientInfo.client_id)
        intent.putExtra("partyUID", clientInfo.unique_id)
        intent.putExtra("DateTime", currentDate)
        return intent
    }

    fun isVisitRunning(): Boolean {
        return pref.getBoolean("is_visit_running",false)
    }

    /**
     * Scans the services reported by ActivityManager and matches on the fully qualified class
     * name; the first match returns true.
     */
    fun isMyServiceRunning(serviceClass: Class<*>): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

    /**
     * Rebuilds the start Intent from the stored keys rather than clientInfo, falling back to empty
     * strings for missing keys. It adds is_restart = true, which getVisitTimerServiceIntent never
     * sets.
     */
    fun checkAndRestartVisitTimerFromPrefDetail() {
        if (isVisitRunning() && !isMyServiceRunning(VisitsTimerService::class.java)) {
            val i = Intent(context, VisitsTimerService::class.java)
            i.putExtra("partyName", pref.getString("partyName",""))
            i.putExtra("partyId", pref.getString("partyId",""))
            i.putExtra("partyUID", pref.getString("partyUID",""))
            i.putExtra("DateTime", pref.getString("DateTime",""))
            i.putExtra("is_restart", true)
            context.startService(i)
        }
    }

    /**
     * Stopping is skipped when the service is not running, but clearPref runs either way, so the
     * visit always ends in preferences.
     */
    fun turnOffVisitTimer() {

        if (isMyServiceRunning(VisitsTimerService::class.java)) {
            val i = Intent(context, VisitsTimerService::class.java)
            context.stopService(i)
        }
        clearPref()
    }

    /**
     * Sorts all stored points with comparatorDateDesc, keeps the first ten, then appends the
     * current location when one exists. With 14 stored points and a fix, the result has 11
     * entries; with none stored and no fix it is empty, which isGeoFenceValid reports as still
     * fetching location.
     */
    fun getGeoFencePoints(): List<GeoFenceLocation> {
        val myList = ArrayList<GeoFenceLocation>()
        var all = GeoFenceLocation.listAll(GeoFenceLocation::class.java)
        Collections.sort(all, GeoFenceLocation.comparatorDateDesc)
        val realAll = ArrayList<GeoFenceLocation>()
        // The size check stops a list shorter than ten from being indexed past its end.
        for (i in 0..9) {
            if (all.size > i) {
                realAll.add(all[i])
                Log.i(TAG, "onClick: " + realAll!![i].MyDate)
            }
        }
        all = realAll
        val currentLocation = MFunction.getCurrentLocation(context)
        if (currentLocation != null) {
            // Wraps the current fix as an unsaved GeoFenceLocation stamped with the current time,
            // storing coordinates as strings like the stored points.
            val latLng = GeoFenceLocation()
            latLng.lat = currentLocation!!.latitude.toString()
            latLng.longi = currentLocation!!.longitude.toString()
            latLng.MyDate = MFunction.getCurrentDateTime()
            all.add(latLng)
        }
        return all
    }

    /**
     * Returns valid without checking when demoMode is true or enable_max_visit_radius_with_client
     * is false. A client missing either coordinate is invalid with "Location not found"; a null or
     * empty point list returns early with the fetching-location string resource. Otherwise the
     * first point closer than radius ends the search.
     */
    fun isGeoFenceValid(temp: Client, radius: Double,forGeo:List<GeoFenceLocation>?,demoMode:Boolean,enable_max_visit_radius_with_client: Boolean): ValidationDto {
        val validationDto = ValidationDto()
        var isValid = true
        if (!demoMode && enable_max_visit_radius_with_client) {
            var hasCordinateInParties = true
            // TextUtils.isEmpty counts both null and empty as missing.
            if (!TextUtils.isEmpty(temp.latitude) && !TextUtils.isEmpty(temp.longitude)) {
                hasCordinateInParties = true

            } else {
                hasCordinateInParties = false
                isValid = false
                validationDto.msg = "Location not found for this party"
            }
            if (hasCordinateInParties) {
                if (forGeo == null || forGeo.isEmpty()) {
                    isValid = false
                    validationDto.isValid = false
                    val msg = context.getString(R.string.message_fetching_location)
                    validationDto.msg = msg
                    return validationDto
                }
                // Stays at 0.0 unless a point within the radius is found
                var minLatStr = 0.0
                var minLongiStr = 0.0
                var isPartyAtLocation = false
                val latLng = LatLng(temp.latitude.toDouble(), temp.longitude.toDouble())
                for (geoFenceLocation in forGeo) {
                    Log.i(TAG, "setClientInfo: " + geoFenceLocation.MyDate)
                    val lat = geoFenceLocation.lat.toDouble()
                    val longi = geoFenceLocation.longi.toDouble()
                    val fineLatLng = LatLng(lat, longi)
                    val distance = SphericalUtil.computeDistanceBetween(fineLatLng, latLng)
                    // The comparison is strict: with radius 100, a point at distance 99.9 passes
                    // and one at exactly 100 does not.
                    if (distance < radius) {
                        minLatStr = lat
                        minLongiStr = longi
                        isPartyAtLocation = true
                        break
                    }
                }
                Log.i(TAG, "onLocationChanged: $minLatStr  :-  $minLongiStr")
                // Repeats the test with the remembered point; when no point matched, it measures
                // from 0.0, 0.0.
                val partyLatLng = LatLng(temp.latitude.toDouble(), temp.longitude.toDouble())
                val fineLatLng = LatLng(minLatStr, minLongiStr)
                val distance = SphericalUtil.computeDistanceBetween(fineLatLng, partyLatLng)
                if (distance < radius) {
                    isPartyAtLocation = true
                }

                if (!isPartyAtLocation) {
                    isValid = false
                    validationDto.msg = "You are not at the party\u2019s location"
                }
            }
        }
        // Set on every path that reaches here, including the missing-coordinates case whose
        // message was set earlier.
        validationDto.isValid = isValid
        return validationDto
    }
}
