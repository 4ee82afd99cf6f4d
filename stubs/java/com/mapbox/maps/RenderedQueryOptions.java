// Stand-in for Mapbox Maps v10's RenderedQueryOptions (not served by any registry): the layers a feature query
// looks in and its filter (the app passes none).
package com.mapbox.maps;

import java.util.List;

public class RenderedQueryOptions {

    private final List<String> layerIds;
    private final Object filter;

    public RenderedQueryOptions(List<String> layerIds, Object filter) {
        this.layerIds = layerIds;
        this.filter = filter;
    }
}
