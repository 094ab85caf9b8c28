// Stand-in for the Mapbox Search SDK's ResponseInfo (part of the places stand-in, see CategorySearcher): what a
// category search asked for.
package app.search;

public final class SearchResponseMeta {
  private final String category;

  SearchResponseMeta(String category) {
    this.category = category;
  }

  public String getCategory() {
    return category;
  }
}
