package app.listener;

/**
 * Receives the coordinates of the nearby place the user tapped.
 */
public interface PlaceClickListener2 {
    void onPlaceClicked(double latitude, double longitude);
}
