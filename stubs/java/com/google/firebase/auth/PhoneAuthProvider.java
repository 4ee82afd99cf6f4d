// Stand-in for firebase-auth's PhoneAuthProvider (not served by any registry): no SMS is sent. The test number
// set in FirebaseAuthSettings is verified at once with its code; any other number gets onCodeSent and, after the
// timeout, onCodeAutoRetrievalTimeOut. Callbacks arrive on the main thread.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseException;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {

    private final FirebaseAuth auth;

    private PhoneAuthProvider(FirebaseAuth auth) {
        this.auth = auth;
    }

    public static PhoneAuthProvider getInstance() {
        return new PhoneAuthProvider(FirebaseAuth.getInstance());
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks, ForceResendingToken token) {
        Handler handler = new Handler(Looper.getMainLooper());
        String code = auth.getFirebaseAuthSettings().autoRetrievedSmsCode(phoneNumber);
        if (code != null) {
            handler.post(() -> callbacks.onVerificationCompleted(new PhoneAuthCredential(code)));
            return;
        }
        String verificationId = UUID.randomUUID().toString();
        handler.post(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
        handler.postDelayed(() -> callbacks.onCodeAutoRetrievalTimeOut(verificationId), unit.toMillis(timeout));
    }

    public static class ForceResendingToken {

        ForceResendingToken() {
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public void onCodeAutoRetrievalTimeOut(String verificationId) {
        }
    }
}
