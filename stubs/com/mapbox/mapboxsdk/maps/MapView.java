// Stand-in for the Mapbox Maps SDK v9 (a renderer whose native library is Android-only): MapView is a plain
// FrameLayout holding one MapboxMap; getMapAsync hands that map to the callback at once. The lifecycle calls the
// screens forward to it have nothing to do here.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
  private final MapboxMap mapboxMap = new MapboxMap();

  public MapView(Context context) {
    this(context, null);
  }

  public MapView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setBackgroundColor(Color.rgb(0xE4, 0xEC, 0xD9));
  }

  public void getMapAsync(OnMapReadyCallback callback) {
    callback.onMapReady(mapboxMap);
  }

  public void onCreate(Bundle savedInstanceState) {
  }

  public void onStart() {
  }

  public void onResume() {
  }

  public void onPause() {
  }

  public void onStop() {
  }

  public void onLowMemory() {
  }

  public void onDestroy() {
  }

  public void onSaveInstanceState(Bundle outState) {
  }
}
