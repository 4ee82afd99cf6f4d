// Stand-in for firebase-auth's GoogleAuthProvider (not served by any registry): turns a Google ID token into a
// credential; the token's own claims (email, name) give the user, and a token without them signs nobody in.
package com.google.firebase.auth;

import android.util.Base64;

import org.json.JSONObject;

public class GoogleAuthProvider {

    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential() {
            @Override
            FirebaseUser user() {
                try {
                    String[] parts = idToken.split("\\.");
                    JSONObject claims = new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE), "UTF-8"));
                    return new FirebaseUser(claims.optString("name", null), claims.getString("email"));
                } catch (Exception e) {
                    return null;
                }
            }
        };
    }
}
