// Stand-in for Google Maps SDK (a renderer, with Google Play services as its host): an AndroidX fragment
// (so a layout's <fragment android:name="com.google.android.gms.maps.SupportMapFragment"> is found with
// findFragmentById) whose view is a plain MapView; getMapAsync hands its GoogleMap to the callback on
// the main thread.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
  private final GoogleMap map = new GoogleMap();

  public SupportMapFragment() {}

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A recreated fragment starts at the default camera here; the real fragment restores the saved
    // one.
    return new MapView(inflater.getContext(), map);
  }

  public void getMapAsync(final OnMapReadyCallback callback) {
    new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
  }
}
