// Stand-in for the old play-services-places PlacePicker (not served by any registry): there is no picker screen;
// getPlace hands back the Place that the result intent carries under EXTRA_PLACE.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;

public class PlacePicker {

    public static final String EXTRA_PLACE = "place";

    public static Place getPlace(Intent intent, Context context) {
        return intent.getParcelableExtra(EXTRA_PLACE);
    }

    public static class IntentBuilder {

        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent("com.google.android.gms.location.places.ui.PICK_PLACE");
        }
    }
}
