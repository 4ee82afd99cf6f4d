// Stand-in for firebase-config's old FirebaseRemoteConfigSettings (the served version lacks the developer-mode
// builder): the remote config settings; with no backend to fetch from, they carry nothing.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    private FirebaseRemoteConfigSettings() {
    }

    public static class Builder {

        public Builder setDeveloperModeEnabled(boolean enabled) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
