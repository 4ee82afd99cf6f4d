// Stand-in for Mapbox Maps v10's RenderedQueryGeometry (not served by any registry): the screen area a feature
// query covers.
package com.mapbox.maps;

public class RenderedQueryGeometry {

    private final ScreenBox box;

    public RenderedQueryGeometry(ScreenBox box) {
        this.box = box;
    }
}
