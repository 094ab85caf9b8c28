// Stand-in for Google Maps SDK (a renderer, with Google Play services as its host): a plain view that
// draws no tiles. It owns one GoogleMap, hands it to getMapAsync's callback on the main thread, and
// keeps the camera position across onSaveInstanceState / onCreate as the real MapView does.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class MapView extends FrameLayout {
  private static final String STATE_KEY = "com.google.android.gms.maps.MapView.camera";

  private final GoogleMap map;

  public MapView(Context context) {
    this(context, (AttributeSet) null);
  }

  public MapView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Map attributes in attrs, such as the starting camera, are not read here, unlike the real
   * MapView.
   */
  public MapView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    map = new GoogleMap();
  }

  MapView(Context context, GoogleMap map) {
    super(context);
    this.map = map;
  }

  public void getMapAsync(final OnMapReadyCallback callback) {
    new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
  }

  public void onCreate(Bundle savedInstanceState) {
    Bundle state = savedInstanceState == null ? null : savedInstanceState.getBundle(STATE_KEY);
    if (state != null) {
      CameraPosition saved = new CameraPosition(
          new LatLng(state.getDouble("lat"), state.getDouble("lng")),
          state.getFloat("zoom"), state.getFloat("tilt"), state.getFloat("bearing"));
      map.animateCamera(CameraUpdateFactory.newCameraPosition(saved));
    }
  }

  public void onSaveInstanceState(Bundle outState) {
    CameraPosition camera = map.getCameraPosition();
    Bundle state = new Bundle();
    state.putDouble("lat", camera.target.latitude);
    state.putDouble("lng", camera.target.longitude);
    state.putFloat("zoom", camera.zoom);
    state.putFloat("tilt", camera.tilt);
    state.putFloat("bearing", camera.bearing);
    outState.putBundle(STATE_KEY, state);
  }

  // Nothing renders, so the lifecycle calls the host forwards have nothing to start or release.
  public void onStart() {}

  public void onResume() {}

  public void onPause() {}

  public void onStop() {}

  public void onDestroy() {}

  public void onLowMemory() {}
}
