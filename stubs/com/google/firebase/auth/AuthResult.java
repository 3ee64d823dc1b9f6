// Stand-in of the Firebase SDK for this app (com.google.firebase:* is not served).
package com.google.firebase.auth;

public class AuthResult {
    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
