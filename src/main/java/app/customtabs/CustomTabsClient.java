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

import app.aidl.TabsCallbackBinder;
import app.aidl.TabsService;

/**
 * Wraps a bound tabs service and the component it was bound to.
 */
public class CustomTabsClient {
    private final TabsService service;
    private final ComponentName componentName;

    CustomTabsClient(TabsService service, ComponentName componentName) {
        this.service = service;
        this.componentName = componentName;
    }

    public TabsSession newSession(TabsCallback callback) {
        TabsCallbackBinder.Stub stub = new TabsCallbackBinder.Stub() {
            private Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void onChannelReady(Bundle extras) throws RemoteException {

            }

            @Override
            public void onEvent(int code, Bundle extras) {

            }

            @Override
            public void onCallback(String url, Bundle extras) throws RemoteException {

            }

            @Override
            public void onValidationResult(int relationship, Uri originatingUri, boolean requestedRelationship, Bundle extras) throws RemoteException {

            }

            @Override
            public void onMessage(String url, Bundle extras) throws RemoteException {

            }
        };
        // Null means the service refused the session or the remote call failed; callers must check
        // for it.
        try {
            if (!service.newSession(stub)) return null;
        } catch (RemoteException e) {
            return null;
        }
        TabsSession session = new TabsSession(service, stub, componentName);
        return session;
    }

    /**
     * False covers both a refusal by the service and a failed remote call.
     */
    public boolean keepAlive(long duration) {
        try {
            return service.keepAlive(duration);
        } catch (RemoteException e) {
            return false;
        }
    }

    /**
     * Binds through the standard Custom Tabs action. A null or empty packageName leaves the intent
     * without a package.
     */
    public static boolean bindCustomTabsService(Context context, String packageName, TabsConnection connection) {
        Intent intent = new Intent("android.support.customtabs.action.CustomTabsService");
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        // BIND_AUTO_CREATE starts the service if needed. BIND_WAIVE_PRIORITY keeps this binding
        // from raising the service process's priority.
        return context.bindService(intent, connection, Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
    }
}
