// Stand-in for Firebase Realtime Database, which no registry here serves: an in-memory tree of
// nodes in this process, with only the members the app calls. Not the real client.
package com.google.firebase.database;

/** Stand-in: the one in-memory database of this process. */
public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private final DatabaseReference root = new DatabaseReference(null);

    /**
     * No FirebaseApp setup is needed in this stub, unlike Firebase, which throws without it.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return root;
    }
}
