// Stand-in for the Mapbox Maps SDK v9 (a renderer): a Style is its URI plus the sources and layers added to it,
// kept in memory in the order they were added.
package com.mapbox.mapboxsdk.maps;

import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.List;

public class Style {
  private final String uri;
  private final List<Source> sources = new ArrayList<>();
  private final List<Layer> layers = new ArrayList<>();

  Style(String uri) {
    this.uri = uri;
  }

  public String getUri() {
    return uri;
  }

  public void addSource(Source source) {
    // Duplicate ids are accepted and lookups find the first one added; the SDK throws when a
    // source or layer id already exists in the style.
    sources.add(source);
  }

  public Source getSource(String id) {
    for (Source source : sources) {
      if (source.getId().equals(id)) {
        return source;
      }
    }
    return null;
  }

  @SuppressWarnings("unchecked")
  public <T extends Source> T getSourceAs(String sourceId) {
    return (T) getSource(sourceId);
  }

  public List<Source> getSources() {
    return sources;
  }

  public void addLayer(Layer layer) {
    layers.add(layer);
  }

  public Layer getLayer(String id) {
    for (Layer layer : layers) {
      if (layer.getId().equals(id)) {
        return layer;
      }
    }
    return null;
  }

  public List<Layer> getLayers() {
    return layers;
  }

  public interface OnStyleLoaded {
    void onStyleLoaded(Style style);
  }
}
