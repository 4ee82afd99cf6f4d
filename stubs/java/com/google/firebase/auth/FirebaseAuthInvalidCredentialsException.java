// Stand-in for firebase-auth's FirebaseAuthInvalidCredentialsException (not served by any registry): a
// credential that signs nobody in.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthInvalidCredentialsException extends FirebaseException {

    public FirebaseAuthInvalidCredentialsException(String errorCode, String message) {
        super(errorCode + ": " + message);
    }
}
