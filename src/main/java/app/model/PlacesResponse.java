/*
 * Gson target for a place search answer: the top-level object carries its list under geonames, and
 * each PlaceResult maps JSON keys onto private fields that only the getters expose.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The answer of GeoNames' searchJSON: {"totalResultsCount": n, "geonames": [ {name, lat, lng, countryName,
 * countryCode, adminName1, fcodeName, ...} ]}. A GeoNames error answer ({"status": {...}}) leaves places null.
 */
public class PlacesResponse {

    /**
     * Public and left null when the key is absent, so callers check for null before iterating.
     */
    @SerializedName("geonames")
    public List<PlaceResult> places;

    /** One place. GeoNames sends lat/lng as strings; Gson reads them into Doubles. */
    public static class PlaceResult {
        @SerializedName("name")
        private String name;
        /**
         * Boxed, so a missing coordinate stays null instead of becoming 0.0; unboxing it into a
         * double without a check throws NullPointerException.
         */
        @SerializedName("lat")
        private Double latitude;
        @SerializedName("lng")
        private Double longitude;
        @SerializedName("countryName")
        private String countryName;
        @SerializedName("countryCode")
        private String countryCode;
        @SerializedName("adminName1")
        private String adminName1;
        @SerializedName("fcodeName")
        private String fcodeName;

        public String getName() { return name; }
        public Double getLatitude() { return latitude; }
        public Double getLongitude() { return longitude; }
        /** The first-level administrative division (state, region). */
        public String getCity() { return adminName1; }
        public String getCountry() { return countryName; }

        public String getPlaceName() { return name; }
        /** The kind of place, e.g. "capital of a political entity". */
        public String getDescription() { return fcodeName; }
        public String getCountryCode() { return countryCode; }
        /**
         * getCity, getCityName and getRegionName all return adminName1, just as getName and
         * getPlaceName both return name.
         */
        public String getCityName() { return adminName1; }
        public String getRegionName() { return adminName1; }
        public String getCountryName() { return countryName; }
    }
}
