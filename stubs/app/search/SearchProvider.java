// Stand-in for the Mapbox Search SDK's entry point (MapboxSearchSdk.getCategorySearchEngine), part of the places
// stand-in (see CategorySearcher): hands out a category searcher on the location engine given to
// maps.MapboxInitializer.initialize.
package app.search;

import maps.MapboxInitializer;

public final class SearchProvider {
  private SearchProvider() {
  }

  public static CategorySearcher getCategorySearcher() {
    return new CategorySearcher(MapboxInitializer.getLocationEngine());
  }
}
