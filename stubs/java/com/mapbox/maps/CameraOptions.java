// Stand-in for Mapbox Maps v10's CameraOptions (not served by any registry): a camera centre and zoom to move to.
package com.mapbox.maps;

import com.mapbox.geojson.Point;

/**
 * Keeps only a centre and zoom, unlike Mapbox's CameraOptions, which also carries padding, anchor,
 * bearing and pitch.
 */
public class CameraOptions {

    private final Point center;
    private final Double zoom;

    private CameraOptions(Point center, Double zoom) {
        this.center = center;
        this.zoom = zoom;
    }

    public Point getCenter() {
        return center;
    }

    public Double getZoom() {
        return zoom;
    }

    @Override
    public String toString() {
        return "CameraOptions(center=" + center + ", zoom=" + zoom + ")";
    }

    public static class Builder {

        private Point center;
        private Double zoom;

        public Builder center(Point center) {
            this.center = center;
            return this;
        }

        public Builder zoom(Double zoom) {
            this.zoom = zoom;
            return this;
        }

        public CameraOptions build() {
            return new CameraOptions(center, zoom);
        }
    }
}
