// Stand-in for firebase-auth's FirebaseAuthSettings (not served by any registry): holds the test phone number
// whose verification completes at once with the given code.
package com.google.firebase.auth;

public class FirebaseAuthSettings {

    private String autoRetrievedPhoneNumber;
    private String autoRetrievedSmsCode;

    FirebaseAuthSettings() {
    }

    public void setAutoRetrievedSmsCodeForPhoneNumber(String phoneNumber, String smsCode) {
        autoRetrievedPhoneNumber = phoneNumber;
        autoRetrievedSmsCode = smsCode;
    }

    /** The code set for this number, or null when the number is not the test number. */
    String autoRetrievedSmsCode(String phoneNumber) {
        return phoneNumber != null && phoneNumber.equals(autoRetrievedPhoneNumber) ? autoRetrievedSmsCode : null;
    }
}
