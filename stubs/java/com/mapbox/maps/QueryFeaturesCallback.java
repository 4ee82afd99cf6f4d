// Stand-in for Mapbox Maps v10's QueryFeaturesCallback (not served by any registry): receives a feature query's
// result.
package com.mapbox.maps;

import com.mapbox.bindgen.Expected;

import java.util.List;

public interface QueryFeaturesCallback {

    void run(Expected<String, List<QueriedFeature>> features);
}
