/*
 * Turns the raw binder from Android's service binding into a CustomTabsClient, so subclasses only
 * handle the typed client. onServiceConnected is final, so every subclass goes through this
 * wrapping; onServiceDisconnected is not implemented here and is left to subclasses.
 */
package app.customtabs;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.customtabs.ICustomTabsService;

/**
 * Connection handed to {@link CustomTabsClient#bindCustomTabsService}: once the service is bound it
 * hands a {@link CustomTabsClient} over that service to {@link #onCustomTabsServiceConnected}
 * (as androidx.browser's CustomTabsServiceConnection does for its own client).
 */
public abstract class TabsConnection implements ServiceConnection {

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // Stub.asInterface gives the service's AIDL interface over the binder, and the component
        // name goes along to the client.
        onCustomTabsServiceConnected(name, new CustomTabsClient(ICustomTabsService.Stub.asInterface(service), name));
    }

    public abstract void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client);
}
