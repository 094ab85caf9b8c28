/*
 * Five callbacks, one per row action, each naming the location only by position.
 */
package app.listener

/** The row actions of SavedLocationsAdapter, each with the row's position. */
interface SavedLocationListener {
    fun onNavigate(position: Int)
    fun onDelete(position: Int)
    fun onCopy(position: Int)
    fun onShare(position: Int)
    fun onSharePin(position: Int)
}
