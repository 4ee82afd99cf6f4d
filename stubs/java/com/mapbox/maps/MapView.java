// Stand-in for Mapbox Maps v10's MapView (not served by any registry): a plain FrameLayout that owns one
// MapboxMap, which keeps the camera; no map is rendered.
package com.mapbox.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final MapboxMap mapboxMap = new MapboxMap(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapboxMap getMapboxMap() {
        return mapboxMap;
    }

    /** There is no renderer to pause. */
    public void onStop() {
    }

    /** There are no caches to trim. */
    public void onLowMemory() {
    }

    /** There is no renderer to release. */
    public void onDestroy() {
    }
}
