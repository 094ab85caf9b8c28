// Stand-in for Google Maps SDK (a renderer, with Google Play services as its host): no tiles are drawn.
// The map keeps its camera position, map type, traffic flag, style, padding, markers and circles in
// memory so the screens' own code acts on them. A camera change made through the API is applied at
// once and reported to the camera-change listener on the main thread afterwards, as the real map
// reports the end of a move. A user's tap on a marker's info window is clickInfoWindow(marker).
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {
  public static final int MAP_TYPE_NORMAL = 1;
  public static final int MAP_TYPE_SATELLITE = 2;
  public static final int MAP_TYPE_TERRAIN = 3;

  private static final float MIN_ZOOM = 2f;
  private static final float MAX_ZOOM = 21f;

  public interface OnCameraChangeListener {
    void onCameraChange(CameraPosition position);
  }

  public interface OnInfoWindowClickListener {
    void onInfoWindowClick(Marker marker);
  }

  public interface InfoWindowAdapter {
    View getInfoWindow(Marker marker);

    View getInfoContents(Marker marker);
  }

  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private final UiSettings uiSettings = new UiSettings();
  private final List<Marker> markers = new ArrayList<>();
  private final List<Circle> circles = new ArrayList<>();
  private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
  private int mapType = MAP_TYPE_NORMAL;
  private boolean trafficEnabled;
  private MapStyleOptions mapStyle;
  private final int[] padding = new int[4];
  private OnCameraChangeListener onCameraChangeListener;
  private OnInfoWindowClickListener onInfoWindowClickListener;
  private InfoWindowAdapter infoWindowAdapter;

  GoogleMap() {}

  public final CameraPosition getCameraPosition() {
    return cameraPosition;
  }

  /** The animation has no frames here: the camera ends where the update puts it. */
  public final void animateCamera(CameraUpdate update) {
    CameraPosition next = update.applyTo(cameraPosition);
    float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
    cameraPosition = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
    final CameraPosition reported = cameraPosition;
    mainHandler.post(() -> {
      if (onCameraChangeListener != null) onCameraChangeListener.onCameraChange(reported);
    });
  }

  public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
    onCameraChangeListener = listener;
  }

  public final UiSettings getUiSettings() {
    return uiSettings;
  }

  public final int getMapType() {
    return mapType;
  }

  public final void setMapType(int type) {
    mapType = type;
  }

  public final boolean isTrafficEnabled() {
    return trafficEnabled;
  }

  public final void setTrafficEnabled(boolean enabled) {
    trafficEnabled = enabled;
  }

  /** Returns whether the style was applied: null clears the style; JSON that is not an array of rules fails. */
  public final boolean setMapStyle(MapStyleOptions style) {
    if (style != null) {
      try {
        new JSONArray(style.getJson());
      } catch (JSONException e) {
        return false;
      }
    }
    mapStyle = style;
    return true;
  }

  /** The style in force (stand-in state; the real map shows it). */
  public final MapStyleOptions getMapStyle() {
    return mapStyle;
  }

  /**
   * Only stored; the real map also moves its controls and camera centre inward by the padding.
   */
  public final void setPadding(int left, int top, int right, int bottom) {
    padding[0] = left;
    padding[1] = top;
    padding[2] = right;
    padding[3] = bottom;
  }

  public final Circle addCircle(CircleOptions options) {
    Circle circle = new Circle(options, circles);
    circles.add(circle);
    return circle;
  }

  public final Marker addMarker(MarkerOptions options) {
    Marker marker = new Marker(options, markers);
    markers.add(marker);
    return marker;
  }

  /** The circles on the map (stand-in state; the real map draws them). */
  public final List<Circle> getCircles() {
    return Collections.unmodifiableList(circles);
  }

  /** The markers on the map (stand-in state; the real map draws them). */
  public final List<Marker> getMarkers() {
    return Collections.unmodifiableList(markers);
  }

  public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
    infoWindowAdapter = adapter;
  }

  public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
    onInfoWindowClickListener = listener;
  }

  /**
   * A user's tap on the info window of a marker: the window is built through the adapter, as the
   * map does to show it, and the click listener is told. Returns the window's view (null if the
   * default window is used).
   */
  public final View clickInfoWindow(Marker marker) {
    View window = null;
    if (infoWindowAdapter != null) {
      window = infoWindowAdapter.getInfoWindow(marker);
      if (window == null) window = infoWindowAdapter.getInfoContents(marker);
    }
    if (onInfoWindowClickListener != null) onInfoWindowClickListener.onInfoWindowClick(marker);
    return window;
  }
}
