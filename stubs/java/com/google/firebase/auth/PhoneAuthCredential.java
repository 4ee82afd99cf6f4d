// Stand-in for firebase-auth's PhoneAuthCredential (not served by any registry): a verified phone number.
package com.google.firebase.auth;

public class PhoneAuthCredential extends AuthCredential {

    private final String smsCode;

    PhoneAuthCredential(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public String getProvider() {
        return "phone";
    }

    @Override
    FirebaseUser user() {
        return new FirebaseUser(null, null);
    }
}
