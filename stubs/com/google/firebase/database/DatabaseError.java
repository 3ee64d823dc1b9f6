// Stand-in of the Firebase SDK for this app (com.google.firebase:* is not served): the stand-in
// never cancels a listener, so no DatabaseError is ever made.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
