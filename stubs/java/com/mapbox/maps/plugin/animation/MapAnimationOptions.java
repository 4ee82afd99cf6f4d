// Stand-in for Mapbox Maps v10's MapAnimationOptions (not served by any registry): how long a camera move takes;
// with nothing rendered, a move ends at once, so the duration is not kept.
package com.mapbox.maps.plugin.animation;

public class MapAnimationOptions {

    private MapAnimationOptions() {
    }

    public static class Builder {

        public Builder duration(long duration) {
            return this;
        }

        public MapAnimationOptions build() {
            return new MapAnimationOptions();
        }
    }
}
