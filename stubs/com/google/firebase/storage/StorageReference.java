// Stand-in of the Firebase SDK for this app (com.google.firebase:* is not served): an object
// path in the stand-in's bucket.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /** Keeps the bytes; progress and success reach the task's listeners on the main thread. */
    public UploadTask putBytes(byte[] bytes) {
        FirebaseStorage.objects.put(path, bytes.clone());
        return new UploadTask(bytes.length);
    }

    /** A file: Uri of a copy of the stored bytes, so that an image loader can read them back. */
    public Task<Uri> getDownloadUrl() {
        byte[] bytes = FirebaseStorage.objects.get(path);
        if (bytes == null) return Tasks.forException(new FirebaseException("Object does not exist at location: " + path));
        try {
            File file = File.createTempFile("storage", "_" + path.substring(path.lastIndexOf('/') + 1));
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            return Tasks.forResult(Uri.fromFile(file));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }
}
