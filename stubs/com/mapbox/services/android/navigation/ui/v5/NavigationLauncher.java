// Stand-in for Mapbox Navigation UI's NavigationLauncher (it opens the turn-by-turn engine's activity): plain,
// startNavigation records the options (and so the route) it was given; no activity is started.
package com.mapbox.services.android.navigation.ui.v5;

import android.app.Activity;

import com.mapbox.api.directions.v5.models.DirectionsRoute;

public final class NavigationLauncher {
  private static NavigationLauncherOptions lastOptions;

  private NavigationLauncher() {
  }

  public static void startNavigation(Activity activity, NavigationLauncherOptions options) {
    lastOptions = options;
  }

  /** The route of the last startNavigation call, or null. */
  public static DirectionsRoute getLastRoute() {
    return lastOptions == null ? null : lastOptions.directionsRoute();
  }
}
