/*
 * Tracks an employee's movement by turning platform location fixes into the app's own Location
 * records and measuring distances between points in kilometres. It also keeps a running distance
 * total in a private preferences store. The constructor reads the company id, the employee id and
 * the Firebase flag from app preferences once, and it fixes today's date at that moment; the
 * Realtime Database path is built from these fields. getDistanceTravel and putDistanceAndLocation
 * share the PRE_LAT and DISTANCE_TRAVEL entries, and clearDistanceTravel resets both so that the
 * next fix starts a new total. If construction fails, the fields keep their placeholder defaults.
 */
package com.cysario.delta_sales_app.utility

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.BatteryManager
import android.os.Build
import android.text.TextUtils
import android.util.Log

import com.cysario.delta_sales_app.delta_sales_app.MyApp
import com.cysario.delta_sales_app.orm.Location
import com.google.firebase.database.FirebaseDatabase

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

import okhttp3.internal.toImmutableList

class LocationUtil() {
    val TAG = "LocationUtil"
    var companyId = "com"
    var employeeId = "emp"
    var todayDateStr = "date"
    /**
     * Set in init from the addLocationFirebase preference and true only when that reads "1"; if
     * init throws first, it stays true.
     */
    var addLocationFirebase: Boolean = true

    init {
        try {
            companyId = MFunction.getMyPrefVal("company_id", MyApp.getContext())
            employeeId = MFunction.getMyPrefVal("employee_id", MyApp.getContext())
            // The date is captured once per instance, so an instance kept past midnight still
            // writes under the earlier day's Firebase node.
            todayDateStr = SimpleDateFormat("yyyy-MM-dd").format(Date())
            val addLocationFirebaseVal = MFunction.getMyPrefVal(
                "addLocationFirebase",
                "1",
                MyApp.getContext()
            )
            addLocationFirebase = TextUtils.equals(addLocationFirebaseVal, "1")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the running total in kilometres after adding the leg from the stored previous point
     * to this one. The first call after a reset only stores the point and returns 0. Example: a
     * stored total of 1.5 plus a 0.2 km leg gives 1.7, which is saved together with the new point.
     */
    fun getDistanceTravel(location: Location): Float {
        val mCtx = MyApp.getContext()
        val pref = getLocationPre(mCtx)
        val preLat = pref.getString("PRE_LAT", "")
        if (TextUtils.isEmpty(preLat)) {
            val edit = pref.edit()
            // Stored as "lat,lng,alt" text, and the else branch splits it back by comma, so the
            // order of the three values must stay the same.
            edit.putString("PRE_LAT", "${location.latitude},${location.longitude},${location.altitude}")
            edit.apply()
        } else {
            val distance = pref.getFloat("DISTANCE_TRAVEL", 0f)
            val split = preLat!!.split(",").toImmutableList()
            val preLocation = Location()
            preLocation.latitude = split[0].toDouble()
            preLocation.longitude = split[1].toDouble()
            preLocation.altitude = split[2].toDouble()

            val newDistance = distance + calculateDistanceBetweenPoint(preLocation, location).toFloat()

            putDistanceAndLocation(newDistance, location)
            return newDistance
        }
        return 0f
    }

    /**
     * Writes the previous point and the total in one apply(), so the next getDistanceTravel call
     * measures from this location.
     */
    fun putDistanceAndLocation(dis: Float, location: Location) {
        val mCtx = MyApp.getContext()
        val pref = getLocationPre(mCtx)
        val edit: SharedPreferences.Editor = pref.edit()
        edit.putString("PRE_LAT", "${location.latitude},${location.longitude},${location.altitude}")
        edit.putFloat("DISTANCE_TRAVEL", dis)
        edit.apply()
    }


    /**
     * An empty PRE_LAT makes the next getDistanceTravel call treat its fix as a fresh starting
     * point and return 0.
     */
    fun clearDistanceTravel() {
        Log.d(TAG, "@clearDistanceTravel ")
        val mCtx = MyApp.getContext()
        val pref = getLocationPre(mCtx)
        val edit = pref.edit()
        edit.putString("PRE_LAT", "")
        edit.putFloat("DISTANCE_TRAVEL", 0f)
        edit.apply()
    }


    private fun getLocationPre(mCtx: Context): SharedPreferences {
        return mCtx.getSharedPreferences("LOCATION_PREF", Context.MODE_PRIVATE)
    }


    /**
     * Sums the leg lengths between consecutive points in list order. An empty list throws at
     * locList[0], and a single point gives 0.0.
     */
    fun getDistance(locList: MutableList<Location>): Double {
        var startLoc = locList[0]
        var distance = 0.0
        for (i in locList.subList(1, locList.size)) {
            distance += calculateDistanceBetweenPoint(startLoc, i)
            startLoc = i
        }
        return distance
    }

    private fun calculateDistanceBetweenPoint(p1: Location, p2: Location): Double {
        return getDistanceUsingGeneralFormula(
            p1.latitude,
            p1.longitude,
            p1.altitude,
            p2.latitude,
            p2.longitude,
            p2.altitude
        )
    }

    /**
     * Returns the great-circle distance in kilometres on a sphere of radius 6371 km; altitude
     * plays no part.
     */
    fun haverSine(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val earthRadius = 6371.0

        val dLat = Math.toRadians(lat2 - lat1)
        val dLng = Math.toRadians(lon2 - lon1)

        val sinLat = sin(dLat / 2)
        val sinLng = sin(dLng / 2)
        val a = Math.pow(sinLat, 2.0) + Math.pow(sinLng, 2.0) * Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))

        val c = 2 * Math.asin(Math.sqrt(a))
        return earthRadius * c
    }

    /**
     * Returns the straight-line chord through the sphere in kilometres. It places each point at x,
     * y, z on a 6371 km sphere and takes the Euclidean distance between them. Example: (0,0) and
     * (0,90) map to (0,R,0) and (R,0,0), giving R times the square root of 2, about 9010 km. For
     * short legs the result is close to the surface distance.
     */
    fun getDistanceUsingGeneralFormula(
        lat1: Double,
        lng1: Double,
        alt1: Double,
        lat2: Double,
        lng2: Double,
        alt2: Double
    ): Double {
        // generally used geo measurement function

        val R = 6371.0 // Radius of earth in KM
        // Multiplying by this factor converts degrees to radians.
        val lat1Rad = lat1 * 0.017453292519943295
        val lng1Rad = lng1 * 0.017453292519943295
        val lat2Rad = lat2 * 0.017453292519943295
        val lng2Rad = 0.017453292519943295 * lng2

        val x1 = sin(lng1Rad) * R * cos(lat1Rad)
        val y1 = cos(lng1Rad) * R * cos(lat1Rad)
        val z1 = sin(lat1Rad) * R

        val x2 = sin(lng2Rad) * R * cos(lat2Rad)
        val y2 = cos(lat2Rad) * (cos(lng2Rad) * R)
        val z2 = R * sin(lat2Rad)

        return sqrt(getSquareDiff(x1, x2) + getSquareDiff(y1, y2) + getSquareDiff(z1, z2))
    }

    private fun getSquareDiff(x1: Double, x2: Double) = Math.pow((x2 - x1), 2.0)


    private fun addLocationInRealTimeDatabase(location: android.location.Location) {
        val database = FirebaseDatabase.getInstance()
        val myRef = database.reference
            .child("location").child("com_$companyId")
            .child("emp_$employeeId")
            .child(todayDateStr).push()
        // Each call adds a new child under the company, employee and date node, because push()
        // generates a fresh key, so earlier fixes are kept.
        myRef.setValue(location)
    }

    /**
     * Builds the app's record from a platform fix and tags it with the caller's activity label,
     * the battery percentage and the current date and time. It also copies the raw fix to Firebase
     * when that is enabled. Any exception is caught, and the partly filled record is still
     * returned.
     */
    fun getOrmLocationFromLocation(location: android.location.Location, mActivity: String): com.cysario.delta_sales_app.orm.Location {
        val myLocation = com.cysario.delta_sales_app.orm.Location()
        try {
            val context = MyApp.getContext()
            val uniqueId = MFunction.getUID()
            // These locals shadow the fields of the same names, so the record gets freshly read
            // values while the Firebase path still uses the values read in init.
            val companyId = MFunction.getMyPrefVal("company_id", context)
            val employeeId = MFunction.getMyPrefVal("employee_id", context)

            val currentDateTime = MFunction.getCurrentDateTime()
            val todayDateStr = MFunction.getCurrentDate()


            // With a null receiver, this returns the last sticky battery broadcast without
            // registering anything. If no broadcast is available, the !! throws and the record
            // comes back unfilled.
            val batteryStatus: Intent = context.registerReceiver(
                null,
                IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            )!!
            val level: Int = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            val scale: Int = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
            // Example: level 45 with scale 100 gives 45.0.
            val batteryPct: Float = level * 100 / scale.toFloat()


            myLocation.unique_id = uniqueId
            myLocation.company_id = companyId
            myLocation.employee_id = employeeId
            myLocation.latitude = String.format(Locale.ENGLISH, "%.8f", location.latitude).toDouble()
            myLocation.longitude = String.format(Locale.ENGLISH, "%.8f", location.longitude).toDouble()
            myLocation.provider = location.provider
            myLocation.address = ""
            myLocation.altitude = location.altitude
            myLocation.accuracy = location.accuracy.toDouble()
            myLocation.speed = location.speed.toDouble()
            // speedAccuracyMetersPerSecond exists only from API 26, so on older devices
            // speed_accuracy keeps its default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                myLocation.speed_accuracy = location.speedAccuracyMetersPerSecond.toDouble()
            }
            myLocation.activity = mActivity
            myLocation.battery_level = batteryPct.toDouble()
            myLocation.datetime = currentDateTime
            myLocation.date = todayDateStr
            myLocation.unix_timestamp = location.time
            myLocation.distance_from_last_gps = MFunction.roundDown3(MFunction.calculateDistance(location))
            myLocation.check_in_out_status = true
            myLocation.is_from_mock_gps = location.isFromMockProvider

            if (addLocationFirebase) {
                addLocationInRealTimeDatabase(location)
            }

        } catch (exception: Exception) {
            exception.printStackTrace()
        }

        return myLocation
    }

}
