// Stand-in for the Mapbox Maps SDK v9 (a renderer): the gesture and compass flags, kept in memory.
package com.mapbox.mapboxsdk.maps;

public final class UiSettings {
  private boolean compassEnabled = true;
  private boolean rotateGesturesEnabled = true;
  private boolean tiltGesturesEnabled = true;

  UiSettings() {
  }

  public boolean isCompassEnabled() {
    return compassEnabled;
  }

  public void setCompassEnabled(boolean compassEnabled) {
    this.compassEnabled = compassEnabled;
  }

  public boolean isRotateGesturesEnabled() {
    return rotateGesturesEnabled;
  }

  public void setRotateGesturesEnabled(boolean rotateGesturesEnabled) {
    this.rotateGesturesEnabled = rotateGesturesEnabled;
  }

  public boolean isTiltGesturesEnabled() {
    return tiltGesturesEnabled;
  }

  public void setTiltGesturesEnabled(boolean tiltGesturesEnabled) {
    this.tiltGesturesEnabled = tiltGesturesEnabled;
  }
}
