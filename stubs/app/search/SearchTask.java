// Stand-in for the Mapbox Search SDK's SearchRequestTask (part of the places stand-in, see CategorySearcher): the
// handle of one category search.
package app.search;

public final class SearchTask {
  SearchTask() {
  }
}
