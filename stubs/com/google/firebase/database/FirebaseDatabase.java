// Stand-in for Firebase Realtime Database (a server that is not served here): a small working
// replacement that reads one JSON document from the file named by the system property
// "firebase.database.file" (default stubs/data/database.json); getReference(path) walks it.
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class FirebaseDatabase {
    static final String FILE_PROPERTY = "firebase.database.file";
    static final String DEFAULT_FILE = "stubs/data/database.json";

    private static FirebaseDatabase instance;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /**
     * Any path is accepted; Firebase throws DatabaseException for paths containing . # $ [ or ].
     */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }

    /** The whole document, or null when the file does not exist. */
    static JsonElement readDocument() throws IOException {
        File file = new File(System.getProperty(FILE_PROPERTY, DEFAULT_FILE));
        if (!file.exists()) {
            return null;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }
}
