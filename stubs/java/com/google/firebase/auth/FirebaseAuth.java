// Stand-in for firebase-auth's FirebaseAuth (not served by any registry): a plain sign-in stand-in with no
// backend. A credential signs a user in only when it came out of a completed flow (a verified phone number, or a
// Google ID token that carries the account's claims); otherwise the task fails with invalid credentials.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private final FirebaseAuthSettings settings = new FirebaseAuthSettings();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public FirebaseAuthSettings getFirebaseAuthSettings() {
        return settings;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        FirebaseUser user = credential.user();
        if (user == null) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                    "ERROR_INVALID_CREDENTIAL", "The supplied auth credential is malformed or has expired."));
        }
        currentUser = user;
        return Tasks.forResult(() -> user);
    }
}
