// Stand-in of the Firebase SDK for this app (com.google.firebase:* is not served): Cloud Storage,
// one bucket per process held in memory. It starts empty.
package com.google.firebase.storage;

import com.google.firebase.StandIn;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseStorage {
    private static final FirebaseStorage instance = new FirebaseStorage();
    static final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    static {
        StandIn.onReset(objects::clear);
    }

    public static FirebaseStorage getInstance() {
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
