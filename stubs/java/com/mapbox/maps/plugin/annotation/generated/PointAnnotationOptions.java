// Stand-in for Mapbox Maps v10's PointAnnotationOptions (not served by any registry): an icon at a point; with
// nothing rendered, the settings are not kept.
package com.mapbox.maps.plugin.annotation.generated;

import android.graphics.Bitmap;

import com.mapbox.geojson.Point;
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor;

public class PointAnnotationOptions {

    public PointAnnotationOptions withPoint(Point point) {
        return this;
    }

    public PointAnnotationOptions withIconAnchor(IconAnchor anchor) {
        return this;
    }

    public PointAnnotationOptions withIconSize(double size) {
        return this;
    }

    public PointAnnotationOptions withIconImage(Bitmap image) {
        return this;
    }
}
