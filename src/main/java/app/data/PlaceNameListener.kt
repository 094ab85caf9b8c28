/*
 * Single-method callback that hands the chosen name to its implementer.
 */
package app.data

/** Receives the place name the user picked from the speech suggestions. */
interface PlaceNameListener {
    fun onPlaceNameSelected(name: String)
}
