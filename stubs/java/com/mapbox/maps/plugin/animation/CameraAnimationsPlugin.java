// Stand-in for Mapbox Maps v10's CameraAnimationsPlugin (not served by any registry): moves a map's camera;
// with nothing rendered, a flight ends at once where it would end.
package com.mapbox.maps.plugin.animation;

import com.mapbox.maps.CameraOptions;
import com.mapbox.maps.MapView;

public class CameraAnimationsPlugin {

    private final MapView mapView;

    CameraAnimationsPlugin(MapView mapView) {
        this.mapView = mapView;
    }

    public void flyTo(CameraOptions options, MapAnimationOptions animationOptions) {
        mapView.getMapboxMap().setCamera(options);
    }
}
