// Stand-in for the Mapbox Search SDK's CategorySearchResultCallback (part of the places stand-in, see
// CategorySearcher): receives a category search's places, or the error that stopped it.
package app.search;

import app.place.PlaceResult;

import java.util.List;

public interface SearchResultListener {
  void onResults(List<? extends PlaceResult> results, SearchResponseMeta responseMeta);

  void onError(Exception e);
}
