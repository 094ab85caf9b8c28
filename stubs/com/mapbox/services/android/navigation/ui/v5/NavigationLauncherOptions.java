// Stand-in for Mapbox Navigation UI's NavigationLauncherOptions (options for the turn-by-turn UI): the route to
// follow and whether to simulate it.
package com.mapbox.services.android.navigation.ui.v5;

import com.mapbox.api.directions.v5.models.DirectionsRoute;

public final class NavigationLauncherOptions {
  private final DirectionsRoute directionsRoute;
  private final boolean shouldSimulateRoute;

  private NavigationLauncherOptions(DirectionsRoute directionsRoute, boolean shouldSimulateRoute) {
    this.directionsRoute = directionsRoute;
    this.shouldSimulateRoute = shouldSimulateRoute;
  }

  public static Builder builder() {
    return new Builder();
  }

  public DirectionsRoute directionsRoute() {
    return directionsRoute;
  }

  public boolean shouldSimulateRoute() {
    return shouldSimulateRoute;
  }

  public static final class Builder {
    private DirectionsRoute directionsRoute;
    private boolean shouldSimulateRoute;

    Builder() {
    }

    public Builder directionsRoute(DirectionsRoute directionsRoute) {
      this.directionsRoute = directionsRoute;
      return this;
    }

    public Builder shouldSimulateRoute(boolean shouldSimulateRoute) {
      this.shouldSimulateRoute = shouldSimulateRoute;
      return this;
    }

    public NavigationLauncherOptions build() {
      return new NavigationLauncherOptions(directionsRoute, shouldSimulateRoute);
    }
  }
}
