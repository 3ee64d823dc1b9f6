// Stand-in of the Firebase SDK for this app (com.google.firebase:* is not served).
package com.google.firebase.firestore;

import com.google.firebase.FirebaseException;

public class FirebaseFirestoreException extends FirebaseException {
    FirebaseFirestoreException(String message) {
        super(message);
    }
}
