// Stand-in for Mapbox Maps v10's AnnotationPluginImplKt (not served by any registry): the one annotation plugin
// of each map view.
package com.mapbox.maps.plugin.annotation;

import com.mapbox.maps.MapView;

import java.util.Map;
import java.util.WeakHashMap;

public final class AnnotationPluginImplKt {

    private static final Map<MapView, AnnotationPlugin> PLUGINS = new WeakHashMap<>();

    private AnnotationPluginImplKt() {
    }

    public static AnnotationPlugin getAnnotations(MapView mapView) {
        AnnotationPlugin plugin = PLUGINS.get(mapView);
        if (plugin == null) {
            plugin = new AnnotationPlugin();
            PLUGINS.put(mapView, plugin);
        }
        return plugin;
    }
}
