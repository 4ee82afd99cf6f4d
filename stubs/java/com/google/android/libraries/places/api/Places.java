// Stand-in for the Places SDK's Places (the served versions lack the calls the app makes): there is no places
// service, so initialize has nothing to set up.
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {

    private Places() {
    }

    public static void initialize(Context context, String key) {
    }
}
