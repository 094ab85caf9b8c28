// Stand-in for the Mapbox Maps SDK v9 (a renderer): a Marker is the title and position a map keeps for it.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class Marker {
  private final String title;
  private final LatLng position;

  Marker(MarkerOptions options) {
    this.title = options.getTitle();
    this.position = options.getPosition();
  }

  public String getTitle() {
    return title;
  }

  public LatLng getPosition() {
    return position;
  }
}
