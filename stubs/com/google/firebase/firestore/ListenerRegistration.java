// Stand-in of the Firebase SDK for this app (com.google.firebase:* is not served).
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
