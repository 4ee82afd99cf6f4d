// Stand-in for Mapbox Maps v10's RenderedQueryGeometry (not served by any registry): the screen area a feature
// query covers; with nothing rendered, the query finds nothing wherever it looks, so the area is not kept.
package com.mapbox.maps;

public class RenderedQueryGeometry {

    public RenderedQueryGeometry(ScreenBox box) {
    }
}
