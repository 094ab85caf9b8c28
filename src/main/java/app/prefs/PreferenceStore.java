/*
 * Wraps one SharedPreferences file behind a process-wide singleton; init must run before any
 * static getter, because instance stays null until then. The typed getters and setters pass
 * straight through to that file, and every write uses apply(), so a value is readable in memory at
 * once and reaches disk later.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preference file. getInstance(), getDefaultFile() and getPreferences() all reach the
 * same SharedPreferences, so a value written through one is read through the others.
 */
public final class PreferenceStore {

    private static PreferenceStore instance;

    private final SharedPreferences preferences;

    private PreferenceStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /** Binds the store to the application's preference file; run at start by core.AppInitializer. */
    public static void init(Context context) {
        // Calling init again replaces the instance, but each instance wraps the same named file.
        instance = new PreferenceStore(open(context));
    }

    /** The preference file as seen from any context, also before the store is bound. */
    public static SharedPreferences open(Context context) {
        // The name is the package name plus _preferences, the same file that PreferenceManager's
        // default preferences use.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static PreferenceStore getInstance() {
        return instance;
    }

    public static PreferenceStore getDefaultFile() {
        return instance;
    }

    public static SharedPreferences getPreferences() {
        // Before init this throws NullPointerException, since instance is still null.
        return instance.preferences;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    /**
     * Reads the same key the same way as getInt, passing the default through unchanged.
     */
    public int readInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    /** The stored int, 0 when none is stored. */
    public int getCount(String key) {
        return preferences.getInt(key, 0);
    }

    /** The stored int, 0 when none is stored. */
    public int readSavedInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * Same write as putInt, so a value stored through either is read by both getInt and readInt.
     */
    public void writeInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
