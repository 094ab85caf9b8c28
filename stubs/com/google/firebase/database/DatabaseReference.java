// Stand-in for Firebase Realtime Database: a path into the JSON document of FirebaseDatabase. A listener
// gets the node's snapshot on the main thread (read from the file at that moment), or onCancelled when
// the file cannot be read or parsed.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.io.IOException;

public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> deliver(listener));
    }

    private void deliver(ValueEventListener listener) {
        JsonElement root;
        try {
            root = FirebaseDatabase.readDocument();
        } catch (IOException | JsonParseException e) {
            listener.onCancelled(new DatabaseError("Cannot read the database file: " + e));
            return;
        }
        listener.onDataChange(new DataSnapshot(root).child(path));
    }
}
