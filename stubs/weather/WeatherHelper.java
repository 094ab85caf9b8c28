// Stand-in for an OpenWeatherMap client (outside code and a server): answers from an observations file.
package weather;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import callback.WeatherCallback;
import model.WeatherResponse;

/**
 * Stand-in for an OpenWeatherMap client (OpenWeatherMapHelper.getCurrentWeatherByGeoCoordinates) and the
 * OpenWeatherMap current-weather server behind it (outside code and a server, not served here).
 *
 * fetchWeather(lat, lon, cb) reads an observations file (a JSON array of current-weather answers in
 * OpenWeatherMap's shape, values in metric units: degrees Celsius and metres per second) named by the system
 * property "weather.observations.file" (default stubs/data/weather_observations.json), picks the observation
 * nearest to the point (great-circle distance to its coord) and hands it to the callback on the main thread,
 * converted to the units asked for: "metric" as stored, "imperial" in degrees Fahrenheit and miles per hour,
 * anything else (OpenWeatherMap's "standard") in Kelvin and metres per second. An unreadable file or one
 * without observations is reported through onFailure.
 */
public class WeatherHelper {
    /**
     * The key is kept but never sent or checked in this stub, unlike OpenWeatherMap, which refuses
     * a request without a valid key.
     */
    private final String apiKey;
    private String units = "standard";
    private String language = "en";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WeatherHelper(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    /**
     * The language is kept but never used in this stub, so descriptions come back exactly as
     * stored in the file, unlike OpenWeatherMap, whose lang parameter translates the weather
     * description.
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    public void fetchWeather(double lat, double lon, WeatherCallback callback) {
        String file = System.getProperty("weather.observations.file", "stubs/data/weather_observations.json");
        List<WeatherResponse> observations;
        try (Reader reader = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            observations = new Gson().fromJson(reader, new TypeToken<List<WeatherResponse>>() {}.getType());
        } catch (IOException | RuntimeException e) {
            mainHandler.post(() -> callback.onFailure(e));
            return;
        }
        WeatherResponse nearest = null;
        double best = Double.MAX_VALUE;
        if (observations != null) {
            for (WeatherResponse w : observations) {
                if (w == null || w.coord == null) continue;
                double d = distanceKm(lat, lon, w.coord.lat, w.coord.lon);
                if (d < best) {
                    best = d;
                    nearest = w;
                }
            }
        }
        if (nearest == null) {
            mainHandler.post(() -> callback.onFailure(new IllegalStateException("No weather observation in " + file)));
            return;
        }
        convertUnits(nearest);
        WeatherResponse answer = nearest;
        mainHandler.post(() -> callback.onSuccess(answer));
    }

    private void convertUnits(WeatherResponse w) {
        if ("metric".equals(units)) return;
        boolean imperial = "imperial".equals(units);
        if (w.main != null) {
            w.main.temp = fromCelsius(w.main.temp, imperial);
            w.main.feelsLike = fromCelsius(w.main.feelsLike, imperial);
            w.main.tempMin = fromCelsius(w.main.tempMin, imperial);
            w.main.tempMax = fromCelsius(w.main.tempMax, imperial);
        }
        if (imperial && w.wind != null) {
            w.wind.speed = w.wind.speed / 0.44704;
        }
    }

    private static double fromCelsius(double c, boolean imperial) {
        return imperial ? c * 9.0 / 5.0 + 32.0 : c + 273.15;
    }

    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
