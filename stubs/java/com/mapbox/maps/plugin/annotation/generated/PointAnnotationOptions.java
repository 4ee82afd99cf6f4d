// Stand-in for Mapbox Maps v10's PointAnnotationOptions (not served by any registry): an icon at a point.
package com.mapbox.maps.plugin.annotation.generated;

import android.graphics.Bitmap;

import com.mapbox.geojson.Point;
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor;

public class PointAnnotationOptions {

    private Point point;
    private IconAnchor iconAnchor;
    private double iconSize = 1d;
    private Bitmap iconImage;

    public PointAnnotationOptions withPoint(Point point) {
        this.point = point;
        return this;
    }

    public PointAnnotationOptions withIconAnchor(IconAnchor anchor) {
        iconAnchor = anchor;
        return this;
    }

    public PointAnnotationOptions withIconSize(double size) {
        iconSize = size;
        return this;
    }

    public PointAnnotationOptions withIconImage(Bitmap image) {
        iconImage = image;
        return this;
    }
}
