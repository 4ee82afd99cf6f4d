// Stand-in for firebase-auth's FirebaseUser (not served by any registry): the signed-in account.
package com.google.firebase.auth;

public class FirebaseUser {

    private final String displayName;
    private final String email;

    FirebaseUser(String displayName, String email) {
        this.displayName = displayName;
        this.email = email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }
}
