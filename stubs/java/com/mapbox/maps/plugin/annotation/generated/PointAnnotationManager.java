// Stand-in for Mapbox Maps v10's PointAnnotationManager (not served by any registry): creates icon annotations.
package com.mapbox.maps.plugin.annotation.generated;

import com.mapbox.maps.plugin.annotation.AnnotationManager;

public class PointAnnotationManager extends AnnotationManager<PointAnnotationOptions> {
}
