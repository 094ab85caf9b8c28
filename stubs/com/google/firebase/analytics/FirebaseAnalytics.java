// Stand-in for Firebase Analytics (a server that is not served here): logEvent writes the event's name
// and its bundle to the log (tag "FirebaseAnalytics") and hands it to each registered event listener (the
// analytics hook that Crashlytics' breadcrumb receiver, app.analytics.FirebaseBreadcrumbLogger, listens on).
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private final java.util.List<breadcrumbs.AnalyticsEventListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void registerEventListener(breadcrumbs.AnalyticsEventListener listener) {
        listeners.add(listener);
    }

    /**
     * Names and params go unchecked, where the SDK drops invalid ones; listeners run first, on the
     * caller's thread.
     */
    public void logEvent(String name, Bundle params) {
        for (breadcrumbs.AnalyticsEventListener listener : listeners) listener.onEventLogged(name, params);
        StringBuilder text = new StringBuilder("event ").append(name).append(" {");
        if (params != null) {
            String separator = "";
            for (String key : params.keySet()) {
                text.append(separator).append(key).append('=').append(params.get(key));
                separator = ", ";
            }
        }
        Log.i("FirebaseAnalytics", text.append('}').toString());
    }
}
