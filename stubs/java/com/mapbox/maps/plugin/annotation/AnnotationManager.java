// Stand-in for Mapbox Maps v10's AnnotationManager (not served by any registry): keeps the annotations created
// on a map.
package com.mapbox.maps.plugin.annotation;

import java.util.ArrayList;
import java.util.List;

public abstract class AnnotationManager<O> {

    private final List<O> annotations = new ArrayList<>();

    public O create(O options) {
        annotations.add(options);
        return options;
    }
}
