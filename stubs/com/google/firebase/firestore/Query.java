// Stand-in of the Firebase SDK for this app (com.google.firebase:* is not served): the documents
// of one collection, by id or ordered by a field.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class Query {
    final String path;
    final String orderBy;

    Query(String path, String orderBy) {
        this.path = path;
        this.orderBy = orderBy;
    }

    /** Only documents that have the field, in its order. */
    public Query orderBy(String field) {
        return new Query(path, field);
    }

    public Task<QuerySnapshot> get() {
        return Tasks.forResult(new QuerySnapshot(FirebaseFirestore.run(this)));
    }

    /** Fires at once and again after each change of the result. */
    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return FirebaseFirestore.listen(this, listener);
    }
}
