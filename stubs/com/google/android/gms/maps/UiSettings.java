// Stand-in for Google Maps SDK (a renderer): the flags of the map's built-in controls, kept in memory.
package com.google.android.gms.maps;

/**
 * Keeps only four flags and draws nothing; the SDK also has gesture flags such as
 * setScrollGesturesEnabled.
 */
public final class UiSettings {
  private boolean compassEnabled = true;
  private boolean myLocationButtonEnabled = true;
  private boolean mapToolbarEnabled = true;
  private boolean zoomControlsEnabled = false;

  UiSettings() {}

  public boolean isCompassEnabled() { return compassEnabled; }
  public void setCompassEnabled(boolean enabled) { compassEnabled = enabled; }
  public boolean isMyLocationButtonEnabled() { return myLocationButtonEnabled; }
  public void setMyLocationButtonEnabled(boolean enabled) { myLocationButtonEnabled = enabled; }
  public boolean isMapToolbarEnabled() { return mapToolbarEnabled; }
  public void setMapToolbarEnabled(boolean enabled) { mapToolbarEnabled = enabled; }
  public boolean isZoomControlsEnabled() { return zoomControlsEnabled; }
  public void setZoomControlsEnabled(boolean enabled) { zoomControlsEnabled = enabled; }
}
