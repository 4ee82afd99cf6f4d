// Stand-in for Mapbox Maps v10's AnnotationConfig (not served by any registry): an annotation manager's settings;
// the app uses the defaults.
package com.mapbox.maps.plugin.annotation;

public class AnnotationConfig {
}
