// Stand-in for Google Maps SDK (a renderer): an image for a marker, holding its bitmap.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
  private final Bitmap bitmap;

  BitmapDescriptor(Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  /**
   * The SDK class has no getBitmap.
   */
  public Bitmap getBitmap() {
    return bitmap;
  }
}
