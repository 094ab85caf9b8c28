// Stand-in for the Mapbox Search SDK's SearchResult (part of the places stand-in, see app.search.CategorySearcher):
// one place found by a category search, with its distance from the search's location (null when no location).
package app.place;

import com.mapbox.geojson.Point;

import java.util.List;

public final class PlaceResult {
  private final String name;
  private final SearchAddress address;
  private final Point coordinate;
  private final List<String> categories;
  private final Double distanceMeters;

  public PlaceResult(String name, SearchAddress address, Point coordinate, List<String> categories,
      Double distanceMeters) {
    this.name = name;
    this.address = address;
    this.coordinate = coordinate;
    this.categories = categories;
    this.distanceMeters = distanceMeters;
  }

  public String getName() {
    return name;
  }

  public SearchAddress getAddress() {
    return address;
  }

  public Point getCoordinate() {
    return coordinate;
  }

  public List<String> getCategories() {
    return categories;
  }

  public Double getDistanceMeters() {
    return distanceMeters;
  }
}
