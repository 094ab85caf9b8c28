// Stand-in for the Mapbox core LocationEngine (the device's location service as Mapbox wraps it): reads the last
// known location of Android's LocationManager (the newest fix of the GPS, network and passive providers).
package location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationEngine {
  private final Context context;

  LocationEngine(Context context) {
    this.context = context.getApplicationContext();
  }

  /** The newest last known fix of the providers, or null when there is none (or no permission). */
  public Location getLastLocation() {
    LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    if (manager == null) {
      return null;
    }
    Location best = null;
    for (String provider : new String[] {
        LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
      Location location;
      try {
        // A missing or unpermitted provider counts as no fix; Mapbox's engine answers through a
        // callback and lets a SecurityException through.
        location = manager.getLastKnownLocation(provider);
      } catch (SecurityException | IllegalArgumentException e) {
        location = null;
      }
      if (location != null && (best == null || location.getTime() > best.getTime())) {
        best = location;
      }
    }
    return best;
  }
}
