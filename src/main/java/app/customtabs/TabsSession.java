/*
 * Holds the three values a session needs; all are final and set only by the package-private
 * constructor. Only code in app.customtabs, such as CustomTabsClient.newSession, can create one,
 * and nothing here exposes the fields again.
 */
package app.customtabs;

import android.content.ComponentName;
import android.support.customtabs.ICustomTabsCallback;
import android.support.customtabs.ICustomTabsService;

/**
 * A session started by {@link CustomTabsClient#newSession}: the service, the callback binder the
 * service was given and the service's component (androidx.browser's CustomTabsSession, whose
 * constructor is not public).
 */
public final class TabsSession {
    private final ICustomTabsService service;
    private final ICustomTabsCallback.Stub callback;
    private final ComponentName componentName;

    TabsSession(ICustomTabsService service, ICustomTabsCallback.Stub callback, ComponentName componentName) {
        this.service = service;
        this.callback = callback;
        this.componentName = componentName;
    }
}
