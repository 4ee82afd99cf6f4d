// Stand-in for Mapbox's bindgen Expected (Mapbox Maps v10 is not served by any registry): a result; the queries
// here never fail, so it holds a value only.
package com.mapbox.bindgen;

public class Expected<E, V> {

    private final V value;

    public Expected(V value) {
        this.value = value;
    }

    public V getValue() {
        return value;
    }
}
