// Stand-in for the Mapbox Maps SDK v9 (a renderer): builds the camera updates the screens ask for.
package com.mapbox.mapboxsdk.camera;

public final class CameraUpdateFactory {
  private CameraUpdateFactory() {
  }

  public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
    return mapboxMap -> cameraPosition;
  }
}
