// Stand-in for Mapbox's bindgen Expected (Mapbox Maps v10 is not served by any registry): a result that holds
// either an error or a value.
package com.mapbox.bindgen;

public class Expected<E, V> {

    private final E error;
    private final V value;

    public Expected(E error, V value) {
        this.error = error;
        this.value = value;
    }

    public E getError() {
        return error;
    }

    public V getValue() {
        return value;
    }
}
