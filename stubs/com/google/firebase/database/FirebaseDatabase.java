// Stand-in of the Firebase SDK for this app (com.google.firebase:* is not served): the Realtime
// Database, one JSON tree per process shared by every screen, seeded from the "rtdb" part of
// /firebase-seed.json. Writes apply at once; listeners hear about them on the main thread.
package com.google.firebase.database;

import com.google.firebase.StandIn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Holds the Realtime Database as one in-memory tree for this process, with no server, persistence
 * or security rules, so no listener is ever cancelled, unlike Firebase, which syncs with a server
 * and can deny access.
 */
public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    /** Firebase's key order: integer-like keys first, numerically, then the rest as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Long x = intKey(a), y = intKey(b);
        if (x != null && y != null) return x.equals(y) ? a.compareTo(b) : Long.compare(x, y);
        if (x != null || y != null) return x != null ? -1 : 1;
        return a.compareTo(b);
    };

    /** A registered listener with the value it last reported. */
    private static final class Registration {
        final DatabaseReference ref;
        final ValueEventListener value;
        final ChildEventListener child;
        Object last;

        Registration(DatabaseReference ref, ValueEventListener value, ChildEventListener child) {
            this.ref = ref;
            this.value = value;
            this.child = child;
        }
    }

    // The tree is never changed in place: a write copies the maps along its path, so a snapshot
    // can keep the node it was given.
    private static Object root;
    private static final List<Registration> registrations = new ArrayList<>();

    static {
        load();
        StandIn.onReset(FirebaseDatabase::load);
    }

    private static void load() {
        synchronized (FirebaseDatabase.class) {
            root = tree(StandIn.seed("rtdb"));
            registrations.clear();
        }
        // Unlike the Firebase client, which runs no server-side code, each load also starts
        // LedgerFunctions to keep the ledger totals written.
        new LedgerFunctions().start();
    }

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(Collections.emptyList());
    }

    static synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        return node;
    }

    /** Applies each path → value (null removes), then tells the listeners what changed. */
    static synchronized void write(Map<List<String>, Object> writes) {
        for (Map.Entry<List<String>, Object> w : writes.entrySet()) root = put(root, w.getKey(), 0, tree(w.getValue()));
        for (Registration r : registrations) {
            Object now = read(r.ref.path);
            if (!Objects.equals(now, r.last)) report(r, now);
        }
    }

    static synchronized void listen(DatabaseReference ref, ValueEventListener value, ChildEventListener child) {
        Registration r = new Registration(ref, value, child);
        registrations.add(r);
        report(r, read(ref.path));
    }

    static synchronized void unlisten(DatabaseReference ref, Object listener) {
        registrations.removeIf(r -> r.ref.path.equals(ref.path) && (r.value == listener || r.child == listener));
    }

    /**
     * The handler runs once, on the calling thread, under the lock and with the current value,
     * whereas Firebase may call doTransaction several times, first with a cached or null value.
     */
    static void transact(DatabaseReference ref, Transaction.Handler handler) {
        Transaction.Result result;
        DataSnapshot now;
        synchronized (FirebaseDatabase.class) {
            MutableData data = new MutableData(StandIn.copy(read(ref.path)));
            result = handler.doTransaction(data);
            if (result.success) write(Collections.singletonMap(ref.path, data.value));
            now = new DataSnapshot(ref, read(ref.path));
        }
        StandIn.post(() -> handler.onComplete(null, result.success, now));
    }

    static void once(DatabaseReference ref, ValueEventListener listener) {
        DataSnapshot s = new DataSnapshot(ref, read(ref.path));
        StandIn.post(() -> listener.onDataChange(s));
    }

    private static void report(Registration r, Object now) {
        Object before = r.last;
        r.last = now;
        if (r.value != null) {
            DataSnapshot s = new DataSnapshot(r.ref, now);
            StandIn.post(() -> r.value.onDataChange(s));
            return;
        }
        Map<?, ?> old = before instanceof Map ? (Map<?, ?>) before : Collections.emptyMap();
        Map<?, ?> cur = now instanceof Map ? (Map<?, ?>) now : Collections.emptyMap();
        String previous = null;
        for (Map.Entry<?, ?> e : cur.entrySet()) {
            String key = (String) e.getKey(), prev = previous;
            DataSnapshot s = new DataSnapshot(r.ref.child(key), e.getValue());
            if (!old.containsKey(key)) StandIn.post(() -> r.child.onChildAdded(s, prev));
            else if (!Objects.equals(old.get(key), e.getValue())) StandIn.post(() -> r.child.onChildChanged(s, prev));
            previous = key;
        }
        for (Map.Entry<?, ?> e : old.entrySet()) {
            if (cur.containsKey(e.getKey())) continue;
            DataSnapshot s = new DataSnapshot(r.ref.child((String) e.getKey()), e.getValue());
            StandIn.post(() -> r.child.onChildRemoved(s));
        }
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        TreeMap<String, Object> m = node instanceof Map ? new TreeMap<>((SortedMap<String, Object>) node) : new TreeMap<>(KEY_ORDER);
        Object child = put(m.get(path.get(i)), path, i + 1, value);
        if (child == null) m.remove(path.get(i));
        else m.put(path.get(i), child);
        return m.isEmpty() ? null : m;
    }

    /** What the server keeps of a written value: JSON, whole numbers as Long, others as Double. */
    @SuppressWarnings("deprecation")
    private static Object tree(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean) return v;
        if (v instanceof Number) {
            double d = ((Number) v).doubleValue();
            if (v instanceof Long || v instanceof Integer || v instanceof Short || v instanceof Byte) return ((Number) v).longValue();
            return d == Math.rint(d) && Math.abs(d) < 1e15 ? (Object) (long) d : (Object) d;
        }
        if (v instanceof Date) { // written like any bean: one child per getter
            Date t = (Date) v;
            return tree(Map.of("date", t.getDate(), "day", t.getDay(), "hours", t.getHours(), "minutes", t.getMinutes(),
                    "month", t.getMonth(), "seconds", t.getSeconds(), "time", t.getTime(),
                    "timezoneOffset", t.getTimezoneOffset(), "year", t.getYear()));
        }
        TreeMap<String, Object> m = new TreeMap<>(KEY_ORDER);
        if (v instanceof List) {
            for (int i = 0; i < ((List<?>) v).size(); i++) m.put(String.valueOf(i), tree(((List<?>) v).get(i)));
        } else if (v instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) m.put(String.valueOf(e.getKey()), tree(e.getValue()));
        } else {
            // Any other object, such as a plain Java class, is refused here, while Firebase would
            // map its public getters and fields to children.
            throw new IllegalArgumentException("Cannot store a " + v.getClass().getName() + " in the Realtime Database");
        }
        m.values().removeIf(Objects::isNull);
        return m.isEmpty() ? null : m;
    }

    private static Long intKey(String k) {
        if (!k.matches("-?(0|[1-9][0-9]{0,9})")) return null;
        long v = Long.parseLong(k);
        return v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE ? v : null;
    }
}
