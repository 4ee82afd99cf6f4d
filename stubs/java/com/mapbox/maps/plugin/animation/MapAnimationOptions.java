// Stand-in for Mapbox Maps v10's MapAnimationOptions (not served by any registry): how long a camera move takes.
package com.mapbox.maps.plugin.animation;

public class MapAnimationOptions {

    private final long duration;

    private MapAnimationOptions(long duration) {
        this.duration = duration;
    }

    public static class Builder {

        private long duration;

        public Builder duration(long duration) {
            this.duration = duration;
            return this;
        }

        public MapAnimationOptions build() {
            return new MapAnimationOptions(duration);
        }
    }
}
