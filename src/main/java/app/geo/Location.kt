package app.geo

import android.location.Location
import com.mapbox.geojson.Point

/**
 * Convert an Android location into a Mapbox point.
 *
 * Mapbox uses:
 * - longitude first
 * - latitude second
 */
fun Location.toPoint(): Point = Point.fromLngLat(longitude, latitude)
