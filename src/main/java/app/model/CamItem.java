/*
 * Carries one cam's data as strings; the coordinates are kept as text and never parsed here. The
 * seven-argument constructor builds items with a map snippet, and the six-argument one chains to
 * it with a null snippet.
 */
package app.model;

/**
 * One live cam: an entry of the catalog's category lists ({city, country, lat, lon, name, url}), where
 * url is the cam's YouTube video id. The screens read the same fields under other names:
 * videoId = url, latitude/longitude = lat/lon. snippet is the map marker's snippet (may be null).
 */
public class CamItem {
    private String city;
    private String country;
    private String lat;
    private String lon;
    private String name;
    private String url;
    private String snippet;

    /** For DataSnapshot.getValue, which fills the fields from the catalog's JSON. */
    public CamItem() {
    }

    public CamItem(String city, String country, String lat, String lon, String name, String url) {
        // Chaining keeps a single assignment path, so both constructors set the fields the same
        // way.
        this(city, country, lat, lon, name, url, null);
    }

    public CamItem(String city, String country, String lat, String lon, String name, String url, String snippet) {
        this.city = city;
        this.country = country;
        this.lat = lat;
        this.lon = lon;
        this.name = name;
        this.url = url;
        this.snippet = snippet;
    }

    public String getCity() { return city; }
    public String getCountry() { return country; }
    public String getLat() { return lat; }
    public String getLon() { return lon; }
    public String getName() { return name; }
    public String getUrl() { return url; }
    public String getSnippet() { return snippet; }

    /**
     * These aliases return the same fields, so videoId always equals url and latitude and
     * longitude always equal lat and lon.
     */
    public String getVideoId() { return url; }
    public String getLatitude() { return lat; }
    public String getLongitude() { return lon; }
}
