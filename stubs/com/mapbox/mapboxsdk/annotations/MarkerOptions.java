// Stand-in for the Mapbox Maps SDK v9 (a renderer): MarkerOptions holds a marker's title and position.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public final class MarkerOptions {
  private String title;
  private LatLng position;

  public MarkerOptions title(String title) {
    this.title = title;
    return this;
  }

  public MarkerOptions position(LatLng position) {
    this.position = position;
    return this;
  }

  public String getTitle() {
    return title;
  }

  public LatLng getPosition() {
    return position;
  }

  /**
   * Null position allowed; the SDK throws InvalidMarkerPositionException.
   */
  public Marker getMarker() {
    return new Marker(this);
  }
}
