// Stand-in for the Mapbox Maps SDK v9 (a renderer whose native library is Android-only): Mapbox.getInstance keeps the
// access token in memory; nothing is rendered or fetched.
package com.mapbox.mapboxsdk;

import android.content.Context;

public final class Mapbox {
  private static Mapbox instance;
  private String accessToken;

  private Mapbox(String accessToken) {
    this.accessToken = accessToken;
  }

  /**
   * Context is ignored; the SDK keeps it and checks for the UI thread.
   */
  public static synchronized Mapbox getInstance(Context context, String accessToken) {
    if (instance == null) {
      instance = new Mapbox(accessToken);
    } else {
      instance.accessToken = accessToken;
    }
    return instance;
  }

  public static synchronized String getAccessToken() {
    return instance == null ? null : instance.accessToken;
  }
}
