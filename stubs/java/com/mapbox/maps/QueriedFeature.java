// Stand-in for Mapbox Maps v10's QueriedFeature (not served by any registry): a feature a query found. With
// nothing rendered, no query finds one, so none is made here.
package com.mapbox.maps;

import com.mapbox.geojson.Feature;

public abstract class QueriedFeature {

    public abstract Feature getFeature();
}
