/*
 * Gets the place's coordinates as two doubles, not the place itself.
 */
package app.listener;

/**
 * Receives the coordinates of the nearby place the user tapped.
 */
public interface NearbyPlaceClickListener {
    void onPlaceClicked(double latitude, double longitude);
}
