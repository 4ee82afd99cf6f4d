// Stand-in for Mapbox Maps v10's CircleAnnotationOptions (not served by any registry): a circle at a point.
package com.mapbox.maps.plugin.annotation.generated;

import com.mapbox.geojson.Point;

public class CircleAnnotationOptions {

    private Point point;
    private double circleRadius;
    private String circleColor;
    private double circleStrokeWidth;
    private String circleStrokeColor;
    private boolean draggable;

    public CircleAnnotationOptions withPoint(Point point) {
        this.point = point;
        return this;
    }

    public CircleAnnotationOptions withCircleRadius(double radius) {
        circleRadius = radius;
        return this;
    }

    public CircleAnnotationOptions withCircleColor(String color) {
        circleColor = color;
        return this;
    }

    public CircleAnnotationOptions withCircleStrokeWidth(double width) {
        circleStrokeWidth = width;
        return this;
    }

    public CircleAnnotationOptions withCircleStrokeColor(String color) {
        circleStrokeColor = color;
        return this;
    }

    public CircleAnnotationOptions withDraggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }
}
