// Stand-in for Mapbox Maps v10's CircleAnnotationOptions (not served by any registry): a circle at a point; with
// nothing rendered, the settings are not kept.
package com.mapbox.maps.plugin.annotation.generated;

import com.mapbox.geojson.Point;

public class CircleAnnotationOptions {

    public CircleAnnotationOptions withPoint(Point point) {
        return this;
    }

    public CircleAnnotationOptions withCircleRadius(double radius) {
        return this;
    }

    public CircleAnnotationOptions withCircleColor(String color) {
        return this;
    }

    public CircleAnnotationOptions withCircleStrokeWidth(double width) {
        return this;
    }

    public CircleAnnotationOptions withCircleStrokeColor(String color) {
        return this;
    }

    public CircleAnnotationOptions withDraggable(boolean draggable) {
        return this;
    }
}
