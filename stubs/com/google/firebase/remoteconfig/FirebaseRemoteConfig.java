// Stand-in for Firebase Remote Config (a server that is not served here): a small working replacement.
// fetchAndActivate() reads key/value pairs from the JSON object in the file named by the system property
// "firebase.remoteconfig.file" (default stubs/data/remote_config.json) and makes them the active values;
// its Task fails when the file is missing or unreadable. getString gives "" for a key with no value.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    static final String FILE_PROPERTY = "firebase.remoteconfig.file";
    static final String DEFAULT_FILE = "stubs/data/remote_config.json";

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> activeValues = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /**
     * The file is read on the calling thread and the returned Task is already complete; the SDK
     * fetches over the network in the background.
     */
    public Task<Boolean> fetchAndActivate() {
        String file = System.getProperty(FILE_PROPERTY, DEFAULT_FILE);
        Map<String, String> fetched = new HashMap<>();
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            JsonObject values = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : values.entrySet()) {
                JsonElement value = entry.getValue();
                fetched.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        } catch (IOException | JsonParseException | IllegalStateException e) {
            return Tasks.forException(new Exception("Remote Config fetch failed: " + e, e));
        }
        boolean changed = !fetched.equals(activeValues);
        activeValues.clear();
        activeValues.putAll(fetched);
        return Tasks.forResult(changed);
    }

    public String getString(String key) {
        String value = activeValues.get(key);
        return value == null ? "" : value;
    }
}
