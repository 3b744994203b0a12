// Stand-in for Firebase Realtime Database (see FirebaseDatabase): the in-memory tree never fails,
// so nothing makes one; it exists for ValueEventListener.onCancelled.
package com.google.firebase.database;

/**
 * Empty here, whereas Firebase's DatabaseError carries a code and a message.
 */
public class DatabaseError {
}
