// Stand-in of the Firebase SDK for this app (com.google.firebase:* is not served).
package com.google.firebase.auth;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseUser {
    private final String phoneNumber;

    FirebaseUser(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /** The same id every time a number signs in. */
    public String getUid() {
        return UUID.nameUUIDFromBytes(phoneNumber.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").substring(0, 28);
    }
}
