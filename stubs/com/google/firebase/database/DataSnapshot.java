// Stand-in of the Firebase SDK for this app (com.google.firebase:* is not served): the value at a
// Realtime Database location as it was when the event was raised.
package com.google.firebase.database;

import com.google.firebase.StandIn;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object node; // never changed: the tree is copied on write

    DataSnapshot(DatabaseReference ref, Object node) {
        this.ref = ref;
        this.node = node;
    }

    public DataSnapshot child(String path) {
        DatabaseReference c = ref.child(path);
        Object n = node;
        for (String key : c.path.subList(ref.path.size(), c.path.size())) n = n instanceof Map ? ((Map<?, ?>) n).get(key) : null;
        return new DataSnapshot(c, n);
    }

    /** A leaf's value (String, Long, Double, Boolean), a Map of the children, or null. */
    public Object getValue() {
        return StandIn.copy(node);
    }

    public <T> T getValue(Class<T> valueType) {
        if (node instanceof Number && valueType == Double.class) return valueType.cast(((Number) node).doubleValue());
        if (node instanceof Number && valueType == Long.class) return valueType.cast(((Number) node).longValue());
        return valueType.cast(getValue());
    }

    /** In Firebase's key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) for (Object key : ((Map<?, ?>) node).keySet()) children.add(child((String) key));
        return children;
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    public long getChildrenCount() {
        return node instanceof Map ? ((Map<?, ?>) node).size() : 0;
    }

    public String getKey() {
        return ref.getKey();
    }

    public boolean exists() {
        return node != null;
    }

    public DatabaseReference getRef() {
        return ref;
    }
}
