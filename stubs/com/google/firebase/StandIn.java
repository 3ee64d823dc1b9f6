// Stand-in of the Firebase SDK for this app (com.google.firebase:* is not served). This class is
// the stand-in's own glue: the seed that the stores start from (/firebase-seed.json on the class
// path), delivery on the main thread, and reset(), which tests call to put every store (Realtime
// Database, Firestore, Storage, Auth) back to the seed.
package com.google.firebase;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StandIn {
    private static final List<Runnable> resets = new CopyOnWriteArrayList<>();

    private StandIn() {
    }

    /** Clears the Realtime Database, Firestore, Storage and Auth back to the seed. */
    public static void reset() {
        for (Runnable r : resets) r.run();
    }

    /** Each store registers how it goes back to the seed. */
    public static void onReset(Runnable r) {
        resets.add(r);
    }

    /** Firebase delivers its callbacks on the main thread. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** The "rtdb" or "firestore" part of the seed, as Maps, Lists and leaves. */
    public static Object seed(String part) {
        try (InputStream in = StandIn.class.getResourceAsStream("/firebase-seed.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return java(new JSONObject(out.toString("UTF-8")).opt(part));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("firebase-seed.json", e);
        }
    }

    private static Object java(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            JSONObject o = (JSONObject) json;
            Map<String, Object> m = new LinkedHashMap<>();
            for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
                String k = keys.next();
                m.put(k, java(o.get(k)));
            }
            return m;
        }
        if (json instanceof JSONArray) {
            JSONArray a = (JSONArray) json;
            List<Object> l = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) l.add(java(a.get(i)));
            return l;
        }
        return json == JSONObject.NULL ? null : json;
    }

    /** A fresh mutable copy of a stored value, so that callers never change the store. */
    public static Object copy(Object v) {
        if (v instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) m.put(String.valueOf(e.getKey()), copy(e.getValue()));
            return m;
        }
        if (v instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object o : (List<?>) v) l.add(copy(o));
            return l;
        }
        return v instanceof Date ? new Date(((Date) v).getTime()) : v;
    }
}
