// Stand-in for Mapbox Maps v10's ScreenBox (not served by any registry): a rectangle in view pixels.
package com.mapbox.maps;

public class ScreenBox {

    private final ScreenCoordinate min;
    private final ScreenCoordinate max;

    public ScreenBox(ScreenCoordinate min, ScreenCoordinate max) {
        this.min = min;
        this.max = max;
    }
}
