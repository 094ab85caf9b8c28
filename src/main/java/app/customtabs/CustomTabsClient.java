/*
 * Wraps a bound Custom Tabs service connection and turns service callbacks into main-thread calls
 * on a `CustomTabsCallback`. `bindCustomTabsService` starts the bind through a `TabsConnection`. A
 * client holding the service binder is built through the package-private constructor. `newSession`
 * then registers a binder stub with the service and returns a `TabsSession` that shares the same
 * service and stub. Remote failures are turned into `null` or `false` rather than thrown.
 */
package app.customtabs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import android.support.customtabs.ICustomTabsCallback;
import android.support.customtabs.ICustomTabsService;

import androidx.browser.customtabs.CustomTabsCallback;

public class CustomTabsClient {
    private final ICustomTabsService service;
    private final ComponentName componentName;

    /**
     * Package-private, so only code in this package can create a client from a service binder.
     */
    CustomTabsClient(ICustomTabsService service, ComponentName componentName) {
        this.service = service;
        this.componentName = componentName;
    }

    public TabsSession newSession(final CustomTabsCallback callback) {
        // The service calls this stub on a binder thread. Each one-way event is posted to the main
        // looper so the app callback runs on the UI thread.
        ICustomTabsCallback.Stub stub = new ICustomTabsCallback.Stub() {
            private Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void onMessageChannelReady(final Bundle extras) throws RemoteException {
                // With a `null` callback the session still opens, but all events are dropped.
                if (callback != null) handler.post(() -> callback.onMessageChannelReady(extras));
            }

            @Override
            public void onNavigationEvent(final int code, final Bundle extras) {
                if (callback != null) handler.post(() -> callback.onNavigationEvent(code, extras));
            }

            @Override
            public void extraCallback(final String url, final Bundle extras) throws RemoteException {
                if (callback != null) handler.post(() -> callback.extraCallback(url, extras));
            }

            @Override
            public Bundle extraCallbackWithResult(String name, Bundle args) throws RemoteException {
                // Called directly, not posted, because the result has to be returned to the
                // service synchronously. It therefore runs on the binder thread.
                return callback == null ? null : callback.extraCallbackWithResult(name, args);
            }

            @Override
            public void onRelationshipValidationResult(final int relationship, final Uri originatingUri, final boolean requestedRelationship, final Bundle extras) throws RemoteException {
                if (callback != null) handler.post(() -> callback.onRelationshipValidationResult(relationship, originatingUri, requestedRelationship, extras));
            }

            @Override
            public void onPostMessage(final String url, final Bundle extras) throws RemoteException {
                if (callback != null) handler.post(() -> callback.onPostMessage(url, extras));
            }
        };
        try {
            // A refusal (`false`) and a `RemoteException` both yield `null`, so callers must check
            // before using a session.
            if (!service.newSession(stub)) return null;
        } catch (RemoteException e) {
            return null;
        }
        return new TabsSession(service, stub, componentName);
    }

    public boolean warmup(long flags) {
        try {
            // A dead or failing service reads as "not warmed up" (`false`) instead of throwing.
            return service.warmup(flags);
        } catch (RemoteException e) {
            return false;
        }
    }

    public static boolean bindCustomTabsService(Context context, String packageName, TabsConnection connection) {
        // A `null` or empty package name leaves the intent implicit, so any app offering this
        // action may match. `BIND_AUTO_CREATE` creates the service if needed, and
        // `BIND_WAIVE_PRIORITY` does not raise the service process's priority. A `true` result
        // only means the bind was requested.
        Intent intent = new Intent("android.support.customtabs.action.CustomTabsService");
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        return context.bindService(intent, connection, Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
    }
}
