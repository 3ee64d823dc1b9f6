// Stand-in of the Firebase SDK for this app (com.google.firebase:* is not served): a location in
// the Realtime Database tree that FirebaseDatabase keeps.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {
    final List<String> path;

    DatabaseReference(List<String> path) {
        this.path = path;
    }

    /** A path may hold '/', each part one level down. */
    public DatabaseReference child(String pathString) {
        List<String> p = new ArrayList<>(path);
        for (String key : pathString.split("/")) if (!key.isEmpty()) p.add(key);
        return new DatabaseReference(Collections.unmodifiableList(p));
    }

    String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** Writing null removes the node. */
    public Task<Void> setValue(Object value) {
        FirebaseDatabase.write(Collections.singletonMap(path, value));
        return Tasks.forResult(null);
    }

    /** Each key is a path under this location; all of them change together. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<List<String>, Object> writes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) writes.put(child(e.getKey()).path, e.getValue());
        FirebaseDatabase.write(writes);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    /** Fires at once with the current value, then after every change at or under this place. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.listen(this, listener, null);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        FirebaseDatabase.once(this, listener);
    }

    /** Reports the children there are, then each one added, changed or removed. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        FirebaseDatabase.listen(this, null, listener);
        return listener;
    }

    /** Stops a listener that was added at this same location. */
    public void removeEventListener(ValueEventListener listener) {
        FirebaseDatabase.unlisten(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        FirebaseDatabase.unlisten(this, listener);
    }

    /** Runs the handler on the current value and stores what it sets, with no write in between. */
    public void runTransaction(Transaction.Handler handler) {
        FirebaseDatabase.transact(this, handler);
    }

    /** Everything is held in memory already. */
    public void keepSynced(boolean keepSynced) {
    }
}
