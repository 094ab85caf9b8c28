// Stand-in for the Mapbox core LocationEngineProvider: hands out the LocationManager-backed LocationEngine.
package location;

import android.content.Context;

public final class LocationEngineProvider {
  private LocationEngineProvider() {
  }

  public static LocationEngine getBestLocationEngine(Context context) {
    // Unlike Mapbox, never picks a Play services fused engine.
    return new LocationEngine(context);
  }
}
