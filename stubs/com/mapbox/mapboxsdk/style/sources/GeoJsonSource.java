// Stand-in for the Mapbox Maps SDK v9 (a renderer): a GeoJSON source keeps the GeoJSON object it was given
// (a geometry or a feature collection; none for an empty source).
package com.mapbox.mapboxsdk.style.sources;

import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Geometry;
import com.mapbox.geojson.GeoJson;

public class GeoJsonSource extends Source {
  private GeoJson geoJson;

  public GeoJsonSource(String id) {
    super(id);
  }

  public GeoJsonSource(String id, FeatureCollection features) {
    super(id);
    this.geoJson = features;
  }

  public void setGeoJson(Geometry geometry) {
    this.geoJson = geometry;
  }

  public GeoJson getGeoJson() {
    return geoJson;
  }
}
