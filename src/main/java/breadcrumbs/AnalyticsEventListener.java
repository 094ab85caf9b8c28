/*
 * Single-method hook; implementations receive every logged event.
 */
package breadcrumbs;

import android.os.Bundle;

/**
 * Told of each analytics event that is logged: its name and its parameters.
 */
public interface AnalyticsEventListener {
    void onEventLogged(String name, Bundle parameters);
}
