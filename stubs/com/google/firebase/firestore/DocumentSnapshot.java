// Stand-in of the Firebase SDK for this app (com.google.firebase:* is not served): a document as
// it was when read.
package com.google.firebase.firestore;

import com.google.firebase.StandIn;

import java.util.Date;
import java.util.Map;
import java.util.Objects;

public class DocumentSnapshot {
    private final DocumentReference ref;
    private final Map<String, Object> data; // null when the document does not exist; never changed

    DocumentSnapshot(DocumentReference ref, Map<String, Object> data) {
        this.ref = ref;
        this.data = data;
    }

    /**
     * Looks up only a top-level key, unlike Firestore, where a dotted name such as "a.b" reads a
     * nested field.
     */
    Object get(String field) {
        return data == null ? null : data.get(field);
    }

    public String getString(String field) {
        return (String) get(field);
    }

    public Double getDouble(String field) {
        Number n = (Number) get(field);
        return n == null ? null : n.doubleValue();
    }

    public Date getDate(String field) {
        Date d = (Date) get(field);
        return d == null ? null : new Date(d.getTime());
    }

    public String getId() {
        return ref.path.substring(ref.path.lastIndexOf('/') + 1);
    }

    public boolean exists() {
        return data != null;
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getData() {
        return (Map<String, Object>) StandIn.copy(data);
    }

    public DocumentReference getReference() {
        return ref;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DocumentSnapshot && ref.path.equals(((DocumentSnapshot) o).ref.path) && Objects.equals(data, ((DocumentSnapshot) o).data);
    }

    @Override
    public int hashCode() {
        return ref.path.hashCode();
    }
}
