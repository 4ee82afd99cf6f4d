// Stand-in for firebase-auth's AuthCredential (not served by any registry): proof of identity from a provider.
package com.google.firebase.auth;

public abstract class AuthCredential {

    /** The user this credential signs in, or null when it proves nothing. */
    abstract FirebaseUser user();
}
