// Stand-in for Mapbox Maps v10's CircleAnnotationManager (not served by any registry): creates circle annotations.
package com.mapbox.maps.plugin.annotation.generated;

import com.mapbox.maps.plugin.annotation.AnnotationManager;

public class CircleAnnotationManager extends AnnotationManager<CircleAnnotationOptions> {
}
