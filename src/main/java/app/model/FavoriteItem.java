/*
 * Immutable value holding one favourite cam as its database row stores it, with every column as a
 * String, coordinates included, so callers parse latitude and longitude themselves.
 */
package app.model;

/**
 * A favourite cam: one row of CamDatabaseHelper's fav_cams_table. videoId is the cam's url (its YouTube
 * video id); camId is the date string the row was saved with, which is the row's key for deleteCam.
 */
public class FavoriteItem {
    private final String city;
    private final String country;
    private final String lat;
    private final String lon;
    private final String name;
    private final String videoId;
    private final String camId;

    /**
     * All seven parameters are Strings, so arguments in the wrong order still compile; the order
     * must stay city, country, lat, lon, name, videoId, camId.
     */
    public FavoriteItem(String city, String country, String lat, String lon, String name, String videoId, String camId) {
        this.city = city;
        this.country = country;
        this.lat = lat;
        this.lon = lon;
        this.name = name;
        this.videoId = videoId;
        this.camId = camId;
    }

    public String getCity() { return city; }
    public String getCountry() { return country; }
    public String getLat() { return lat; }
    public String getLon() { return lon; }
    public String getName() { return name; }
    public String getVideoId() { return videoId; }
    public String getCamId() { return camId; }
}
