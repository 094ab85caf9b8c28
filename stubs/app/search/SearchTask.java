// Stand-in for the Mapbox Search SDK's SearchRequestTask (part of the places stand-in, see CategorySearcher): the
// handle of one category search; once cancelled, its listener is not called.
package app.search;

public final class SearchTask {
  private volatile boolean cancelled;

  SearchTask() {
  }

  public void cancel() {
    cancelled = true;
  }

  public boolean isCancelled() {
    return cancelled;
  }
}
