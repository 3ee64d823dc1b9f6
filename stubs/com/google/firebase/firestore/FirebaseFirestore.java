// Stand-in of the Firebase SDK for this app (com.google.firebase:* is not served): Cloud
// Firestore, one set of documents per process shared by every screen, seeded from the
// "firestore" part of /firebase-seed.json. Writes apply at once; results and snapshot listeners
// come on the main thread.
package com.google.firebase.firestore;

import com.google.firebase.StandIn;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps every document in one in-memory map for this process, with no server, cache or security
 * rules, so snapshot listeners never get an error, unlike Firestore, which may report from cache
 * and then from the server.
 */
public class FirebaseFirestore {
    private static final FirebaseFirestore instance = new FirebaseFirestore();

    private static final class Registration {
        final Query query;
        final EventListener<QuerySnapshot> listener;
        List<DocumentSnapshot> last;

        Registration(Query query, EventListener<QuerySnapshot> listener) {
            this.query = query;
            this.listener = listener;
        }
    }

    // Document path → fields. A stored map is replaced on write, never changed in place.
    private static final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();
    private static final List<Registration> registrations = new ArrayList<>();

    static {
        load();
        StandIn.onReset(FirebaseFirestore::load);
    }

    private static synchronized void load() {
        documents.clear();
        registrations.clear();
        seed("", StandIn.seed("firestore"));
    }

    /** Seed collections: {collection: {id: {field: value, "__collections__": {...}}}}. */
    @SuppressWarnings("unchecked")
    private static void seed(String parent, Object collections) {
        if (!(collections instanceof Map)) return;
        for (Map.Entry<?, ?> c : ((Map<?, ?>) collections).entrySet()) {
            for (Map.Entry<?, ?> d : ((Map<?, ?>) c.getValue()).entrySet()) {
                String path = parent + c.getKey() + "/" + d.getKey();
                Map<String, Object> fields = new LinkedHashMap<>(((Map<String, Object>) d.getValue()));
                seed(path + "/", fields.remove("__collections__"));
                if (!fields.isEmpty()) documents.put(path, fields(fields));
            }
        }
    }

    public static FirebaseFirestore getInstance() {
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }

    static synchronized Map<String, Object> read(String path) {
        return documents.get(path);
    }

    /** Stores (or with null removes) a document, then tells the snapshot listeners. */
    static synchronized void write(String path, Map<String, ?> data) {
        if (data == null) documents.remove(path);
        else documents.put(path, fields(data));
        for (Registration r : registrations) {
            List<DocumentSnapshot> now = run(r.query);
            if (!now.equals(r.last)) report(r, now);
        }
    }

    static synchronized ListenerRegistration listen(Query query, EventListener<QuerySnapshot> listener) {
        Registration r = new Registration(query, listener);
        registrations.add(r);
        report(r, run(query));
        return () -> {
            synchronized (FirebaseFirestore.class) {
                registrations.remove(r);
            }
        };
    }

    private static void report(Registration r, List<DocumentSnapshot> now) {
        r.last = now;
        QuerySnapshot s = new QuerySnapshot(now);
        StandIn.post(() -> r.listener.onEvent(s, null));
    }

    /** The documents of the query's collection, by id or by its orderBy field. */
    static synchronized List<DocumentSnapshot> run(Query query) {
        String prefix = query.path + "/";
        List<DocumentSnapshot> out = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : documents.subMap(prefix, prefix + Character.MAX_VALUE).entrySet()) {
            if (e.getKey().indexOf('/', prefix.length()) >= 0) continue;
            if (query.orderBy != null && !e.getValue().containsKey(query.orderBy)) continue;
            out.add(new DocumentSnapshot(new DocumentReference(e.getKey()), e.getValue()));
        }
        if (query.orderBy != null) out.sort((a, b) -> compare(a.get(query.orderBy), b.get(query.orderBy)));
        return out;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a != null && b != null && a.getClass() == b.getClass() && a instanceof Comparable) return ((Comparable) a).compareTo(b);
        return rank(a) - rank(b);
    }

    private static int rank(Object v) {
        return v == null ? 0 : v instanceof Boolean ? 1 : v instanceof Number ? 2 : v instanceof Date ? 3 : v instanceof String ? 4 : 5;
    }

    /** Field values as Firestore keeps them: whole-number types as Long, Float as Double. */
    private static Map<String, Object> fields(Map<String, ?> data) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map.Entry<String, ?> e : data.entrySet()) m.put(e.getKey(), value(e.getValue()));
        return m;
    }

    @SuppressWarnings("unchecked")
    private static Object value(Object v) {
        if (v instanceof Integer || v instanceof Short || v instanceof Byte) return ((Number) v).longValue();
        if (v instanceof Float) return ((Number) v).doubleValue();
        // Dates stay java.util.Date, so getData hands a Date back where Firestore would give a
        // Timestamp.
        if (v instanceof Date) return new Date(((Date) v).getTime());
        if (v instanceof Map) return fields((Map<String, ?>) v);
        if (v instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object o : (List<?>) v) l.add(value(o));
            return l;
        }
        // Any other object passes through as is, while Firestore would map a plain Java object's
        // getters and fields into a nested map.
        return v;
    }
}
