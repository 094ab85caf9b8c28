// Stand-in for Google Maps SDK (a renderer): a circle on the map, kept in the map's memory.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {
  private final CircleOptions options;
  private final List<Circle> owner;

  /** Made by GoogleMap.addCircle; owner is the map's list of circles. */
  public Circle(CircleOptions options, List<Circle> owner) {
    this.options = options;
    this.owner = owner;
  }

  /**
   * Reads the options live, so later edits show; the SDK's circle won't.
   */
  public LatLng getCenter() { return options.getCenter(); }
  public double getRadius() { return options.getRadius(); }
  public int getFillColor() { return options.getFillColor(); }
  public int getStrokeColor() { return options.getStrokeColor(); }
  public float getStrokeWidth() { return options.getStrokeWidth(); }

  public void remove() { owner.remove(this); }
}
