// Stand-in for Google Maps SDK (a renderer, with Google Play services as its host): nothing to set up
// without the renderer, so initialisation always succeeds.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
  private MapsInitializer() {}

  /** Returns 0, ConnectionResult.SUCCESS. */
  public static synchronized int initialize(Context context) {
    return 0;
  }
}
