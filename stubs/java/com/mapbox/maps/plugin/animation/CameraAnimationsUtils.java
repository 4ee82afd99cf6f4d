// Stand-in for Mapbox Maps v10's CameraAnimationsUtils (not served by any registry): the camera plugin of a
// map view.
package com.mapbox.maps.plugin.animation;

import com.mapbox.maps.MapView;

public final class CameraAnimationsUtils {

    private CameraAnimationsUtils() {
    }

    public static CameraAnimationsPlugin getCamera(MapView mapView) {
        return new CameraAnimationsPlugin(mapView);
    }
}
