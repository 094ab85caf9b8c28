// Stand-in for Google Maps SDK (a renderer, with Google Play services as its host): the callback that
// MapView.getMapAsync / SupportMapFragment.getMapAsync hand the map to.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
  void onMapReady(GoogleMap googleMap);
}
