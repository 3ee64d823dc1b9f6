// Stand-in of the Firebase SDK for this app (com.google.firebase:* is not served).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {
    final String path;

    DocumentReference(String path) {
        this.path = path;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(path + "/" + collectionPath);
    }

    /** Replaces the document; data is a Map of fields. */
    @SuppressWarnings("unchecked")
    public Task<Void> set(Object data) {
        if (!(data instanceof Map)) throw new IllegalArgumentException("Invalid data. Data must be a Map<String, Object>");
        FirebaseFirestore.write(path, (Map<String, ?>) data);
        return Tasks.forResult(null);
    }

    /** Changes the given fields of an existing document; fails when there is none. */
    public Task<Void> update(Map<String, Object> data) {
        synchronized (FirebaseFirestore.class) {
            Map<String, Object> old = FirebaseFirestore.read(path);
            if (old == null) return Tasks.forException(new FirebaseFirestoreException("NOT_FOUND: No document to update: " + path));
            Map<String, Object> merged = new LinkedHashMap<>(old);
            merged.putAll(data);
            FirebaseFirestore.write(path, merged);
        }
        return Tasks.forResult(null);
    }

    /** Removes the document; its subcollections stay. */
    public Task<Void> delete() {
        FirebaseFirestore.write(path, null);
        return Tasks.forResult(null);
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(this, FirebaseFirestore.read(path)));
    }
}
