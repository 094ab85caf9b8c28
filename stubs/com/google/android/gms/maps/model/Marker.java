// Stand-in for Google Maps SDK (a renderer): a marker on the map, kept in the map's memory, with the
// tag the app attaches to it.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
  private final MarkerOptions options;
  private final List<Marker> owner;
  private Object tag;

  /** Made by GoogleMap.addMarker; owner is the map's list of markers. */
  public Marker(MarkerOptions options, List<Marker> owner) {
    if (options.getPosition() == null) throw new IllegalArgumentException("latlng cannot be null - a position is required.");
    this.options = options;
    this.owner = owner;
  }

  /**
   * Reads the options live, so edits made after addMarker show here, unlike the SDK.
   */
  public LatLng getPosition() { return options.getPosition(); }
  public String getTitle() { return options.getTitle(); }
  public String getSnippet() { return options.getSnippet(); }
  public BitmapDescriptor getIcon() { return options.getIcon(); }
  public Object getTag() { return tag; }
  public void setTag(Object tag) { this.tag = tag; }

  public void remove() { owner.remove(this); }
}
