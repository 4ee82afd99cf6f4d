// Stand-in for Mapbox Maps v10's StyleObjectInfo (not served by any registry): one layer of a style.
package com.mapbox.maps;

public class StyleObjectInfo {

    private final String id;

    public StyleObjectInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
