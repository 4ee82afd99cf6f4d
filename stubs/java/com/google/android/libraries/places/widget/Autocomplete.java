// Stand-in for the Places SDK's Autocomplete (not in the served versions): there is no search screen; the built
// intent names the wanted mode and fields, and getPlaceFromIntent hands back the Place that the result intent
// carries under EXTRA_PLACE.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.ArrayList;
import java.util.List;

public final class Autocomplete {

    public static final String EXTRA_PLACE = "place";

    private Autocomplete() {
    }

    public static Place getPlaceFromIntent(Intent intent) {
        return intent.getParcelableExtra(EXTRA_PLACE);
    }

    public static class IntentBuilder {

        private final AutocompleteActivityMode mode;
        private final List<Place.Field> fields;

        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
            this.mode = mode;
            this.fields = fields;
        }

        public Intent build(Context context) {
            ArrayList<String> fieldNames = new ArrayList<>();
            for (Place.Field field : fields) {
                fieldNames.add(field.name());
            }
            return new Intent("com.google.android.libraries.places.widget.AUTOCOMPLETE")
                    .putExtra("mode", mode.name())
                    .putStringArrayListExtra("fields", fieldNames);
        }
    }
}
