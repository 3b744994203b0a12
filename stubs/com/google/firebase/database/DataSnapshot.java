// Stand-in for Firebase Realtime Database (see FirebaseDatabase): a node's value at one moment.
package com.google.firebase.database;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** The value, a map of the children's values for a node with children, or null. */
    public Object getValue() {
        return value;
    }
}
