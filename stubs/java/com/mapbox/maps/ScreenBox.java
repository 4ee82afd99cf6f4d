// Stand-in for Mapbox Maps v10's ScreenBox (not served by any registry): a rectangle in view pixels for a feature
// query; with nothing rendered, the query finds nothing, so the corners are not kept.
package com.mapbox.maps;

public class ScreenBox {

    public ScreenBox(ScreenCoordinate min, ScreenCoordinate max) {
    }
}
