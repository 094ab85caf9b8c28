// Stand-in for Google Maps SDK (a renderer): builds the camera changes the screens ask for.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdateFactory {
  private CameraUpdateFactory() {}

  public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
    return new CameraUpdate(current -> cameraPosition);
  }

  public static CameraUpdate zoomIn() {
    return zoomBy(1f);
  }

  public static CameraUpdate zoomOut() {
    return zoomBy(-1f);
  }

  private static CameraUpdate zoomBy(final float amount) {
    return new CameraUpdate(current -> new CameraPosition.Builder(current).zoom(current.zoom + amount).build());
  }
}
