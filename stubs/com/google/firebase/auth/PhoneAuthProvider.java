// Stand-in of the Firebase SDK for this app (com.google.firebase:* is not served): phone
// verification that completes at once, as Android's instant verification does, for any number in
// E.164 form (+ and 7-15 digits); any other number fails.
package com.google.firebase.auth;

import android.app.Activity;

import com.google.firebase.FirebaseException;
import com.google.firebase.StandIn;

import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    private static final PhoneAuthProvider instance = new PhoneAuthProvider();

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        /** Never called here: every number is verified at once, with no SMS code. */
        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    public static class ForceResendingToken {
        private ForceResendingToken() {
        }
    }

    public static PhoneAuthProvider getInstance() {
        return instance;
    }

    /** No code is ever sent here, so a typed code verifies no number and its sign-in fails. */
    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(null);
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        StandIn.post(() -> {
            if (phoneNumber != null && phoneNumber.matches("\\+[0-9]{7,15}")) callbacks.onVerificationCompleted(new PhoneAuthCredential(phoneNumber));
            else callbacks.onVerificationFailed(new FirebaseException("The format of the phone number provided is incorrect."));
        });
    }
}
