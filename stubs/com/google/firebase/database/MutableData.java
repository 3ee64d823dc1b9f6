// Stand-in of the Firebase SDK for this app (com.google.firebase:* is not served): the value a
// transaction reads and sets.
package com.google.firebase.database;

public class MutableData {
    Object value;

    MutableData(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
