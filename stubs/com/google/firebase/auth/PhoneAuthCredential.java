// Stand-in of the Firebase SDK for this app (com.google.firebase:* is not served): a verified
// phone number, as PhoneAuthProvider hands it over.
package com.google.firebase.auth;

public class PhoneAuthCredential {
    final String phoneNumber;

    PhoneAuthCredential(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
