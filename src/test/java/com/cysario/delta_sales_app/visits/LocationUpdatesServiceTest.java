/*
 * Drives the location service under Robolectric and reads its state through static members. The
 * first test grants both location permissions, enables the GPS provider, starts the service and
 * feeds it simulated fixes through the shadow LocationManager. It checks the latest stored
 * location after each main-looper idle, and again after the service is destroyed. The second test
 * denies the permissions and checks that the service stops itself and saves no location rows.
 */
package com.cysario.delta_sales_app.visits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;

import com.cysario.delta_sales_app.service.LocationUpdatesService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

/**
 * The location service the visit screens read: it keeps the newest fix the device reports and
 * stops listening when stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationUpdatesServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a GPS fix whose elapsed-realtime stamp is the simulated clock at the moment of
     * building, while the wall time is passed in, so later fixes can carry a later time.
     */
    private static Location fix(double lat, double lng, long time) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(time);
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    @Test
    public void keepsTheNewestFixWhileRunning() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The flag is static, so it is cleared here and the assertTrue below shows that a fix
        // arrived in this run.
        LocationUpdatesService.isLocationFetched = false;

        ServiceController<LocationUpdatesService> service = Robolectric.buildService(LocationUpdatesService.class).create().startCommand(0, 1);
        shadowOf(lm).simulateLocation(fix(27.7172, 85.3240, System.currentTimeMillis()));
        // The simulated fix reaches the listener through the main looper, so idling runs that
        // delivery before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LocationUpdatesService.isLocationFetched);
        assertEquals(27.7172, LocationUpdatesService.getLatestLastLocation().getLatitude(), 1e-6);

        // Twenty simulated minutes pass before the second fix, whose time is also twenty minutes
        // later, and the stored longitude must become 85.31.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20));
        shadowOf(lm).simulateLocation(fix(27.70, 85.31, System.currentTimeMillis() + 20 * 60 * 1000));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(85.31, LocationUpdatesService.getLatestLastLocation().getLongitude(), 1e-6);

        // After destroy, a third fix at (1, 1) arrives, but the latest location must still hold
        // the second fix's latitude, so updates end with the service.
        service.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20));
        shadowOf(lm).simulateLocation(fix(1, 1, System.currentTimeMillis() + 40 * 60 * 1000));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(27.70, LocationUpdatesService.getLatestLastLocation().getLatitude(), 1e-6);
    }

    @Test
    public void withoutLocationPermissionItStopsAndStoresNothing() {
        // With both location permissions denied, starting must end in stopSelf and leave the
        // Location table at zero rows.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ServiceController<LocationUpdatesService> service = Robolectric.buildService(LocationUpdatesService.class).create().startCommand(0, 1);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(0, com.cysario.delta_sales_app.orm.Location.count(com.cysario.delta_sales_app.orm.Location.class));
    }
}
