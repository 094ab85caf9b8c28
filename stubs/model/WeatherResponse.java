// Stand-in for an OpenWeatherMap client (outside code, not served): the current-weather model.
package model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Stand-in for an OpenWeatherMap client's current-weather model (outside code, not served).
 * Fields and JSON names follow OpenWeatherMap's current-weather answer
 * ({coord, weather[], main, wind, sys, name}); only the members Weather.kt reads, plus coord for the
 * stand-in helper's nearest-observation search.
 */
public class WeatherResponse {
    public Coord coord;
    public List<WeatherItem> weather;
    public Main main;
    public Wind wind;
    public Sys sys;
    public String name;

    public static class Coord {
        public double lat;
        public double lon;
    }

    public static class WeatherItem {
        public String description;
        public String icon;
    }

    public static class Main {
        public double temp;
        @SerializedName("feels_like")
        public double feelsLike;
        @SerializedName("temp_min")
        public double tempMin;
        @SerializedName("temp_max")
        public double tempMax;
        public double humidity;
    }

    public static class Wind {
        public double speed;
        public double deg;
    }

    public static class Sys {
        /** Seconds since the epoch, UTC. */
        public long sunrise;
        public long sunset;
    }
}
