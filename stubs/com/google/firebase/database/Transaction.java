// Stand-in of the Firebase SDK for this app (com.google.firebase:* is not served).
package com.google.firebase.database;

public class Transaction {
    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    /** Whether the transaction stores what it set. */
    public static class Result {
        final boolean success;

        private Result(boolean success) {
            this.success = success;
        }
    }

    public static Result success(MutableData data) {
        return new Result(true);
    }

    public static Result abort() {
        return new Result(false);
    }
}
