// Stand-in for the Places SDK's AutocompleteActivityMode (not in the served versions): how the search screen is
// shown.
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode {
    OVERLAY
}
