// Stand-in for the Places SDK's Places (the served versions lack the calls the app makes): there is no places
// service; initialize only records the key.
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {

    private static String apiKey;

    private Places() {
    }

    public static synchronized void initialize(Context context, String key) {
        apiKey = key;
    }
}
