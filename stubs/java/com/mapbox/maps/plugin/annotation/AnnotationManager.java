// Stand-in for Mapbox Maps v10's AnnotationManager (not served by any registry): creates annotations on a map;
// with nothing rendered, an annotation is the options it was made from.
package com.mapbox.maps.plugin.annotation;

public abstract class AnnotationManager<O> {

    public O create(O options) {
        return options;
    }
}
