// Stand-in for Mapbox Maps v10's RenderedQueryOptions (not served by any registry): the layers a feature query
// looks in and its filter; with nothing rendered, the query finds nothing, so they are not kept.
package com.mapbox.maps;

import java.util.List;

public class RenderedQueryOptions {

    public RenderedQueryOptions(List<String> layerIds, Object filter) {
    }
}
