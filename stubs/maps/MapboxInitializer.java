// Stand-in for the Mapbox Search SDK's initialisation (MapboxSearchSdk.initialize): keeps the location engine
// that the category search (app.search.SearchProvider) measures distances from.
package maps;

import android.app.Application;

import location.LocationEngine;

public final class MapboxInitializer {
  private static LocationEngine locationEngine;

  private MapboxInitializer() {
  }

  public static void initialize(Application application, String accessToken, LocationEngine locationEngine) {
    // Token and application go unused; the Search SDK needs the token.
    MapboxInitializer.locationEngine = locationEngine;
  }

  public static LocationEngine getLocationEngine() {
    return locationEngine;
  }
}
