// Stand-in for Mapbox Maps v10's AnnotationType (not served by any registry): the kinds of annotation manager.
package com.mapbox.maps.plugin.annotation;

public enum AnnotationType {
    PointAnnotation,
    CircleAnnotation
}
