/*
 * Passes both the clicked view and its adapter position.
 */
package app.listener

import android.view.View

/** A tap on a place row of PlacesAdapter. */
interface PlaceClickListener {
    fun onPlaceClick(view: View, position: Int)
}
