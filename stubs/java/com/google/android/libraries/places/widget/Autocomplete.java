// Stand-in for the Places SDK's Autocomplete (not in the served versions): there is no search screen;
// getPlaceFromIntent hands back the Place that the result intent carries under EXTRA_PLACE.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.List;

public final class Autocomplete {

    public static final String EXTRA_PLACE = "place";

    private Autocomplete() {
    }

    public static Place getPlaceFromIntent(Intent intent) {
        return intent.getParcelableExtra(EXTRA_PLACE);
    }

    public static class IntentBuilder {

        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
        }

        public Intent build(Context context) {
            return new Intent("com.google.android.libraries.places.widget.AUTOCOMPLETE");
        }
    }
}
