/*
 * Immutable value for one nearby-place row, built once and only read afterwards; coordinates are
 * doubles, the distance comes already formatted, and the image is a drawable resource id.
 */
package app.model;

/**
 * One nearby place as Search_Nearby lists it: name, address, coordinates, distance text and the category image.
 */
public class PlaceItem {
    private final String name;
    private final String address;
    private final double latitude;
    private final double longitude;
    /**
     * Display text only; no number is derived from it here.
     */
    private final String distance;
    private final int categoryImageRes;

    /**
     * Latitude comes before longitude, and both are doubles, so swapped arguments compile without
     * any error.
     */
    public PlaceItem(String name, String address, double latitude, double longitude, String distance,
                     int categoryImageRes) {
        this.name = name;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.distance = distance;
        this.categoryImageRes = categoryImageRes;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getDistance() {
        return distance;
    }

    public int getCategoryImageRes() {
        return categoryImageRes;
    }
}
