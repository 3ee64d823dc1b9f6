// Stand-in of com.google.android.libraries.places.api.Places for this app: the served Places SDK
// (6.x) has another API and pulls a newer material, so it does not fit. Only the members the app
// calls are here; no Google service is reached.
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {

    private static volatile String apiKey;

    private Places() {
    }

    public static void initialize(Context context, String key) {
        apiKey = key;
    }

    public static boolean isInitialized() {
        return apiKey != null;
    }
}
