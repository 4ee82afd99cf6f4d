// Stand-in for firebase-config's FirebaseRemoteConfig with the old API the app calls (setDefaults,
// setConfigSettings; the one served version lacks them, so that jar is not used): there is no backend, so the
// values are the defaults set in the app.
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setDefaults(Map<String, Object> values) {
        defaults.clear();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            defaults.put(e.getKey(), String.valueOf(e.getValue()));
        }
    }

    /** With no backend to fetch from, the settings change nothing. */
    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    /** The value for the key, or "" when none is set. */
    public String getString(String key) {
        String value = defaults.get(key);
        return value == null ? "" : value;
    }

    /** True when the value is "true" (any case) or "1". */
    public boolean getBoolean(String key) {
        String value = getString(key);
        return Boolean.parseBoolean(value) || value.equals("1");
    }
}
