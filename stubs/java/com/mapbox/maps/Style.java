// Stand-in for Mapbox Maps v10's Style (not served by any registry): a loaded style; with no renderer it has no
// layers.
package com.mapbox.maps;

import java.util.ArrayList;
import java.util.List;

public class Style {

    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }

    public List<StyleObjectInfo> getStyleLayers() {
        return new ArrayList<>();
    }
}
