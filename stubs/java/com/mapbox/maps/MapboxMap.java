// Stand-in for Mapbox Maps v10's MapboxMap (not served by any registry): keeps the camera, loads a style that
// has no layers, projects coordinates to view pixels (Web Mercator) and answers feature queries with no
// features, since nothing is rendered. Callbacks arrive on the main thread, as from the real map.
package com.mapbox.maps;

import android.os.Handler;
import android.os.Looper;

import com.mapbox.bindgen.Expected;
import com.mapbox.geojson.Point;

import java.util.ArrayList;
import java.util.List;

public class MapboxMap {

    private final MapView mapView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Point center = Point.fromLngLat(0d, 0d);
    private double zoom;

    MapboxMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void loadStyleUri(String styleUri, Style.OnStyleLoaded onStyleLoaded) {
        Style style = new Style();
        mainHandler.post(() -> onStyleLoaded.onStyleLoaded(style));
    }

    /** Takes the centre and zoom the options carry; what they leave out stays. */
    public void setCamera(CameraOptions options) {
        if (options.getCenter() != null) {
            center = options.getCenter();
        }
        if (options.getZoom() != null) {
            zoom = options.getZoom();
        }
    }

    public CameraState getCameraState() {
        return new CameraState(center);
    }

    public ScreenCoordinate pixelForCoordinate(Point point) {
        double worldSize = 512d * Math.pow(2d, zoom);
        return new ScreenCoordinate(
                mapView.getWidth() / 2d + (mercatorX(point) - mercatorX(center)) * worldSize,
                mapView.getHeight() / 2d + (mercatorY(point) - mercatorY(center)) * worldSize);
    }

    private static double mercatorX(Point p) {
        return (p.longitude() + 180d) / 360d;
    }

    private static double mercatorY(Point p) {
        double lat = Math.toRadians(p.latitude());
        return (1d - Math.log(Math.tan(lat) + 1d / Math.cos(lat)) / Math.PI) / 2d;
    }

    public void queryRenderedFeatures(RenderedQueryGeometry geometry, RenderedQueryOptions options,
                                      QueryFeaturesCallback callback) {
        List<QueriedFeature> none = new ArrayList<>();
        mainHandler.post(() -> callback.run(new Expected<>(none)));
    }
}
