// Stand-in of the Firebase SDK for this app (com.google.firebase:* is not served): phone sign-in
// for the process. Nobody is signed in at the start.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;
import com.google.firebase.StandIn;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private static volatile FirebaseUser currentUser;

    static {
        StandIn.onReset(() -> currentUser = null);
    }

    public static FirebaseAuth getInstance() {
        return instance;
    }

    /** Null when signed out. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        if (credential.phoneNumber == null) return Tasks.forException(new FirebaseException("The SMS code does not verify a number."));
        FirebaseUser user = new FirebaseUser(credential.phoneNumber);
        currentUser = user;
        return Tasks.forResult(new AuthResult(user));
    }
}
