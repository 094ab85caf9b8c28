// Stand-in for Firebase Realtime Database: the listener that gets a node's snapshot or the read error.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
