// Stand-in for the Mapbox Search SDK's CategorySearchOptions (part of the places stand-in, see CategorySearcher):
// the location to measure distances from (null: the device's last known location). NetworkUtil is its Builder.
package app.search;

import com.mapbox.geojson.Point;

public final class SearchSettings {
  private final Point proximity;

  private SearchSettings(Point proximity) {
    this.proximity = proximity;
  }

  public Point getProximity() {
    return proximity;
  }

  public static final class NetworkUtil {
    private Point proximity;

    public NetworkUtil() {
    }

    public NetworkUtil proximity(Point proximity) {
      this.proximity = proximity;
      return this;
    }

    public SearchSettings build() {
      return new SearchSettings(proximity);
    }
  }
}
