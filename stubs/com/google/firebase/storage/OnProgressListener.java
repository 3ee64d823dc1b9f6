// Stand-in of the Firebase SDK for this app (com.google.firebase:* is not served).
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {
    void onProgress(ProgressT snapshot);
}
