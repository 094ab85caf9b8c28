// Stand-in for the Mapbox Search SDK's CategorySearchEngine (outside code and the Mapbox places server): a category
// search over a places file, a GeoJSON FeatureCollection of Point features whose properties are "name",
// "categories" (a list of words) and "address" ({houseNumber, street, place, region, postcode, country}).
// The file is named by the system property "mapbox.search.places" (default stubs/data/mapbox_places.json; an
// example ships there). A place matches when one of its categories equals the asked category, ignoring case,
// spaces, '-' and '_'. Each match carries its great-circle distance from the settings' location, else from the
// device's last known location (none when neither is known); nearest first. Results (or the error reading the
// file) reach the listener on the main thread, like the SDK's callbacks, unless the search's task was cancelled.
package app.search;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import app.place.PlaceResult;
import app.place.SearchAddress;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Point;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import location.LocationEngine;

public final class CategorySearcher {
  public static final String PLACES_FILE_PROPERTY = "mapbox.search.places";
  public static final String DEFAULT_PLACES_FILE = "stubs/data/mapbox_places.json";
  private static final double EARTH_RADIUS_METERS = 6371008.8;

  private final LocationEngine locationEngine;

  CategorySearcher(LocationEngine locationEngine) {
    this.locationEngine = locationEngine;
  }

  public SearchTask search(String category, SearchSettings settings, SearchResultListener listener) {
    Handler main = new Handler(Looper.getMainLooper());
    SearchTask task = new SearchTask();
    final List<PlaceResult> results;
    try {
      // The places file is read, filtered and sorted on the caller's thread before search returns,
      // and only the delivery of results is posted to the main thread. The Mapbox SDK's engine
      // instead makes the request in the background. Cancelling therefore only suppresses the
      // listener call here, because the work is already done.
      results = findPlaces(category, origin(settings));
    } catch (IOException | RuntimeException e) {
      main.post(() -> {
        if (!task.isCancelled()) {
          listener.onError(e);
        }
      });
      return task;
    }
    SearchResponseMeta meta = new SearchResponseMeta(category);
    main.post(() -> {
      if (!task.isCancelled()) {
        listener.onResults(results, meta);
      }
    });
    return task;
  }

  private Point origin(SearchSettings settings) {
    if (settings != null && settings.getProximity() != null) {
      return settings.getProximity();
    }
    Location last = locationEngine == null ? null : locationEngine.getLastLocation();
    return last == null ? null : Point.fromLngLat(last.getLongitude(), last.getLatitude());
  }

  private static List<PlaceResult> findPlaces(String category, Point origin) throws IOException {
    File file = new File(System.getProperty(PLACES_FILE_PROPERTY, DEFAULT_PLACES_FILE));
    String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    FeatureCollection places = FeatureCollection.fromJson(json);
    String wanted = normalize(category);
    List<PlaceResult> results = new ArrayList<>();
    if (places.features() == null) {
      return results;
    }
    for (Feature feature : places.features()) {
      if (!(feature.geometry() instanceof Point)) {
        continue;
      }
      List<String> categories = new ArrayList<>();
      if (feature.hasNonNullValueForProperty("categories")) {
        for (JsonElement word : feature.getProperty("categories").getAsJsonArray()) {
          categories.add(word.getAsString());
        }
      }
      boolean matches = false;
      for (String word : categories) {
        matches |= normalize(word).equals(wanted);
      }
      if (!matches) {
        continue;
      }
      Point point = (Point) feature.geometry();
      Double distance = origin == null ? null : greatCircleMeters(origin, point);
      results.add(new PlaceResult(feature.getStringProperty("name"), address(feature), point, categories,
          distance));
    }
    results.sort(Comparator.comparing(PlaceResult::getDistanceMeters,
        Comparator.nullsLast(Comparator.naturalOrder())));
    return results;
  }

  private static SearchAddress address(Feature feature) {
    JsonObject a = feature.hasNonNullValueForProperty("address")
        ? feature.getProperty("address").getAsJsonObject() : new JsonObject();
    return new SearchAddress(text(a, "houseNumber"), text(a, "street"), text(a, "place"), text(a, "region"),
        text(a, "postcode"), text(a, "country"));
  }

  private static String text(JsonObject o, String key) {
    return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
  }

  private static String normalize(String word) {
    return word == null ? "" : word.trim().toLowerCase(Locale.ROOT).replaceAll("[\\s_-]+", "");
  }

  private static double greatCircleMeters(Point from, Point to) {
    double lat1 = Math.toRadians(from.latitude());
    double lat2 = Math.toRadians(to.latitude());
    double dLat = lat2 - lat1;
    double dLon = Math.toRadians(to.longitude() - from.longitude());
    double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
        + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
    return 2 * EARTH_RADIUS_METERS * Math.asin(Math.min(1.0, Math.sqrt(a)));
  }
}
