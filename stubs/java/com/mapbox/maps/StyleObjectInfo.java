// Stand-in for Mapbox Maps v10's StyleObjectInfo (not served by any registry): one layer of a style. A style
// here has no layers, so none is made.
package com.mapbox.maps;

public abstract class StyleObjectInfo {

    public abstract String getId();
}
