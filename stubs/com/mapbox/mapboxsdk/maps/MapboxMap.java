// Stand-in for the Mapbox Maps SDK v9 (a renderer): the map keeps its camera position, markers, UI settings and
// current style in memory; setStyle makes the style and calls its callback at once; camera animations end at once.
package com.mapbox.mapboxsdk.maps;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;

import java.util.ArrayList;
import java.util.List;

public final class MapboxMap {
  private final UiSettings uiSettings = new UiSettings();
  private final List<Marker> markers = new ArrayList<>();
  private final List<Style.OnStyleLoaded> awaitingStyleGetters = new ArrayList<>();
  private CameraPosition cameraPosition = CameraPosition.DEFAULT;
  private Style style;

  MapboxMap() {
  }

  public UiSettings getUiSettings() {
    return uiSettings;
  }

  public void setStyle(String styleUri, Style.OnStyleLoaded callback) {
    style = new Style(styleUri);
    if (callback != null) {
      callback.onStyleLoaded(style);
    }
    List<Style.OnStyleLoaded> getters = new ArrayList<>(awaitingStyleGetters);
    awaitingStyleGetters.clear();
    for (Style.OnStyleLoaded getter : getters) {
      getter.onStyleLoaded(style);
    }
  }

  /** Calls back at once when a style is set, else when the next style is set. */
  public void getStyle(Style.OnStyleLoaded onStyleLoaded) {
    if (style != null) {
      onStyleLoaded.onStyleLoaded(style);
    } else {
      awaitingStyleGetters.add(onStyleLoaded);
    }
  }

  public Style getStyle() {
    return style;
  }

  public Marker addMarker(MarkerOptions markerOptions) {
    Marker marker = markerOptions.getMarker();
    markers.add(marker);
    return marker;
  }

  public List<Marker> getMarkers() {
    return markers;
  }

  public void animateCamera(CameraUpdate update, int durationMs) {
    cameraPosition = update.getCameraPosition(this);
  }

  public CameraPosition getCameraPosition() {
    return cameraPosition;
  }
}
