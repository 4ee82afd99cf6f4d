// Stand-in for Mapbox Maps v10's QueriedFeature (not served by any registry): a feature a query found.
package com.mapbox.maps;

import com.mapbox.geojson.Feature;

public class QueriedFeature {

    private final Feature feature;

    public QueriedFeature(Feature feature) {
        this.feature = feature;
    }

    public Feature getFeature() {
        return feature;
    }
}
