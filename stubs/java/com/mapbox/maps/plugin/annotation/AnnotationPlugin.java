// Stand-in for Mapbox Maps v10's AnnotationPlugin (not served by any registry): makes the annotation managers of
// a map view and keeps them.
package com.mapbox.maps.plugin.annotation;

import com.mapbox.maps.MapView;
import com.mapbox.maps.plugin.annotation.generated.CircleAnnotationManager;
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager;

import java.util.ArrayList;
import java.util.List;

public class AnnotationPlugin {

    private final List<AnnotationManager<?>> managers = new ArrayList<>();

    AnnotationPlugin() {
    }

    public AnnotationManager<?> createAnnotationManager(MapView mapView, AnnotationType type, AnnotationConfig config) {
        AnnotationManager<?> manager = type == AnnotationType.CircleAnnotation
                ? new CircleAnnotationManager() : new PointAnnotationManager();
        managers.add(manager);
        return manager;
    }
}
