// Stand-in of the Firebase SDK for this app (com.google.firebase:* is not served).
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;

public class QuerySnapshot {
    private final List<DocumentSnapshot> documents;

    QuerySnapshot(List<DocumentSnapshot> documents) {
        this.documents = documents;
    }

    public List<DocumentSnapshot> getDocuments() {
        return new ArrayList<>(documents);
    }
}
