// Stand-in for Mapbox Navigation UI's NavigationMapRoute (it draws routes on the map): keeps the routes it is given
// and their visibility in memory; like the library, addRoute replaces the routes drawn before.
package com.mapbox.services.android.navigation.ui.v5.route;

import com.mapbox.api.directions.v5.models.DirectionsRoute;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.util.ArrayList;
import java.util.List;

public class NavigationMapRoute {
  private final List<DirectionsRoute> routes = new ArrayList<>();
  private boolean visible = true;

  /** The first parameter stands for the library's optional MapboxNavigation, which the screens pass as null. */
  public NavigationMapRoute(Object navigation, MapView mapView, MapboxMap mapboxMap) {
  }

  /**
   * Only the list changes here; the library also draws the route as line layers in the map's
   * style.
   */
  public void addRoute(DirectionsRoute directionsRoute) {
    routes.clear();
    routes.add(directionsRoute);
  }

  public void updateRouteVisibilityTo(boolean isVisible) {
    this.visible = isVisible;
  }

  public List<DirectionsRoute> getRoutes() {
    return routes;
  }

  public boolean isVisible() {
    return visible;
  }
}
