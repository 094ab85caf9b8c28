/*
 * Immutable value for one saved address row, built once and only read; all five columns,
 * coordinates included, are Strings, so parsing latitude and longitude is left to the caller.
 */
package app.model;

/**
 * A saved address: one row of CamDatabaseHelper's saved_addresses_table (name, details, date, lat, lon).
 * The screens read the same fields under other names: title/label = name, description/address = details,
 * latitude/longitude = lat/lon. The date string is the row's key.
 */
public class SavedAddress {
    private final String name;
    private final String details;
    private final String date;
    private final String lat;
    private final String lon;

    /**
     * Five String parameters in the order name, details, date, lat, lon; a swapped pair still
     * compiles, so the order must match the row's columns.
     */
    public SavedAddress(String name, String details, String date, String lat, String lon) {
        this.name = name;
        this.details = details;
        this.date = date;
        this.lat = lat;
        this.lon = lon;
    }

    public String getName() { return name; }
    public String getDetails() { return details; }
    public String getDate() { return date; }
    public String getLat() { return lat; }
    public String getLon() { return lon; }

    public String getTitle() { return name; }
    public String getLabel() { return name; }
    public String getDescription() { return details; }
    public String getAddress() { return details; }
    public String getLatitude() { return lat; }
    public String getLongitude() { return lon; }
}
