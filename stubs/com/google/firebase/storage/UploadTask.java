// Stand-in of the Firebase SDK for this app (com.google.firebase:* is not served): an upload,
// already done when putBytes returns; its listeners hear progress, then success, on the main
// thread. The addOn* methods return the task so that they chain as the SDK's StorageTask does.
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.StandIn;

import java.util.ArrayList;
import java.util.List;

public class UploadTask {
    public static class TaskSnapshot {
        private final long transferred, total;

        TaskSnapshot(long transferred, long total) {
            this.transferred = transferred;
            this.total = total;
        }

        public long getBytesTransferred() {
            return transferred;
        }

        public long getTotalByteCount() {
            return total;
        }
    }

    private final TaskCompletionSource<TaskSnapshot> result = new TaskCompletionSource<>();
    private final List<OnProgressListener<? super TaskSnapshot>> progress = new ArrayList<>();

    UploadTask(long size) {
        StandIn.post(() -> {
            TaskSnapshot done = new TaskSnapshot(size, size);
            for (OnProgressListener<? super TaskSnapshot> l : progress) l.onProgress(done);
            result.setResult(done);
        });
    }

    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        result.getTask().addOnSuccessListener(listener);
        return this;
    }

    public UploadTask addOnFailureListener(OnFailureListener listener) {
        result.getTask().addOnFailureListener(listener);
        return this;
    }

    public UploadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        progress.add(listener);
        return this;
    }
}
