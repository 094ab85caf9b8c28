/*
 * Keeps one activity's language in step with the code saved under langCode. The activity calls
 * attachBaseContext and onCreate while starting, onResume each time it returns, and setLanguage
 * when the user picks a language. createdLanguage records the language the activity was built
 * with; onResume compares it with the stored code and recreates on a difference, which is how a
 * change made on one screen reaches screens already open. Registered listeners are told around
 * each scheduled recreation.
 */
package app.localization;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.prefs.PreferenceStore;

/**
 * The app's locale handling for one activity: stores the chosen language in the preference file,
 * applies it to the activity's contexts and resources, and recreates the activity when it changes.
 */
public class LocaleDelegate {

    /** Preference key of the chosen language code (LanguageAdapter writes it, Language reads it). */
    public static final String KEY_LANGUAGE = "langCode";

    /**
     * The activity that recreate() restarts; localizeResources reads the stored language through
     * it.
     */
    private final Activity activity;
    /**
     * Listeners are called in the order they were added, and nothing here removes them.
     */
    private final List<OnLocaleChangedListener> listeners = new ArrayList<>();
    /** The language the activity was created with (null: none chosen). */
    private String createdLanguage;

    public LocaleDelegate(Activity activity) {
        this.activity = activity;
    }

    public void addOnLocaleChangedListener(OnLocaleChangedListener listener) {
        listeners.add(listener);
    }

    public void onCreate() {
        // Must run before onResume; otherwise createdLanguage is null and the first onResume with
        // any stored language recreates the activity.
        createdLanguage = getLanguage(activity);
    }

    /** Recreates the activity when another screen changed the language since it was created. */
    public void onResume(Context context) {
        String language = getLanguage(context);
        // Example: created with "en", then "de" picked on another screen, so "de" differs from
        // "en" and the activity is rebuilt; a null stored value never causes a recreate.
        if (language != null && !language.equals(createdLanguage)) {
            recreate(language);
        }
    }

    public void setLanguage(Context context, String language) {
        // Compares only the language part: setLanguage("en") while resources are in en_US counts
        // as unchanged, so the code is saved without a recreate.
        boolean changed = !toLocale(language).getLanguage()
                .equals(currentLocale(context.getResources()).getLanguage());
        // Saved before the recreate is scheduled, so the rebuilt activity reads the new code.
        PreferenceStore.open(context).edit().putString(KEY_LANGUAGE, language).apply();
        if (changed) {
            recreate(language);
        } else {
            // Updated even without a recreate, so the next onResume does not treat the new code as
            // a change and recreate anyway.
            createdLanguage = language;
        }
    }

    /** The override configuration that gives the activity the chosen language. */
    public Configuration updateConfigurationLocale(Context context) {
        // Starts from an empty Configuration, so only the locale is overridden; with no stored
        // language nothing is overridden at all.
        Configuration configuration = new Configuration();
        String language = getLanguage(context);
        if (language != null) {
            configuration.setLocale(toLocale(language));
        }
        return configuration;
    }

    public Context attachBaseContext(Context context) {
        // Becomes the activity's base context, so resources loaded through it carry the chosen
        // locale from the start.
        return context.createConfigurationContext(updateConfigurationLocale(context));
    }

    public Context localizeContext(Context context) {
        if (context != null) {
            // Changes the passed context's Resources in place and returns the same context, unlike
            // attachBaseContext, which builds a new one.
            applyLanguage(context.getResources(), getLanguage(context));
        }
        return context;
    }

    public Resources localizeResources(Resources resources) {
        if (resources != null) {
            // Takes the language from the activity's preferences, not from the resources passed
            // in.
            applyLanguage(resources, getLanguage(activity));
        }
        return resources;
    }

    private void recreate(String language) {
        for (OnLocaleChangedListener listener : listeners) {
            listener.onBeforeLocaleChanged();
        }
        // Set before posting, so an onResume that runs in between sees no change and schedules no
        // second recreate.
        createdLanguage = language;
        // Posted, so a screen that finishes right after choosing the language is not brought back.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!activity.isFinishing()) {
                activity.recreate();
            }
        });
        // These run right after the recreate is posted, before the activity is actually rebuilt.
        for (OnLocaleChangedListener listener : listeners) {
            listener.onAfterLocaleChanged();
        }
    }

    /** The chosen language code, or null when none has been chosen. */
    public static String getLanguage(Context context) {
        // The null default means that with nothing stored, callers skip localisation entirely.
        return PreferenceStore.open(context).getString(KEY_LANGUAGE, null);
    }

    /** Puts the language into the resources' configuration unless it is there already. */
    @SuppressWarnings("deprecation")
    public static void applyLanguage(Resources resources, String language) {
        if (language == null) {
            return;
        }
        Locale locale = toLocale(language);
        // Compares the language only, so "pt" is not reapplied over pt_BR and the region is kept.
        if (locale.getLanguage().equals(currentLocale(resources).getLanguage())) {
            return;
        }
        // Copies the current configuration so only the locale changes; the deprecated
        // updateConfiguration then changes these Resources in place.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    private static Locale toLocale(String language) {
        // A language-only locale with no region; Locale lowercases the code, so "EN" and "en"
        // compare equal afterwards.
        return new Locale(language);
    }

    @SuppressWarnings("deprecation")
    private static Locale currentLocale(Resources resources) {
        Configuration configuration = resources.getConfiguration();
        // From API 24 the configuration holds a locale list whose first entry is the primary
        // locale; older versions read the single locale field.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? configuration.getLocales().get(0) : configuration.locale;
    }
}
