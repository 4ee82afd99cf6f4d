// Stand-in for Mapbox Maps v10's AnnotationPlugin (not served by any registry): makes the annotation managers of
// a map view.
package com.mapbox.maps.plugin.annotation;

import com.mapbox.maps.MapView;
import com.mapbox.maps.plugin.annotation.generated.CircleAnnotationManager;
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager;

public class AnnotationPlugin {

    AnnotationPlugin() {
    }

    public AnnotationManager<?> createAnnotationManager(MapView mapView, AnnotationType type, AnnotationConfig config) {
        return type == AnnotationType.CircleAnnotation ? new CircleAnnotationManager() : new PointAnnotationManager();
    }
}
