// Stand-in for the Mapbox Maps SDK v9 (a renderer): a CameraUpdate yields the camera position a map moves to.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.maps.MapboxMap;

public interface CameraUpdate {
  CameraPosition getCameraPosition(MapboxMap mapboxMap);
}
