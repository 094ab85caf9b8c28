/*
 * Gets only the position; the deleted item itself is not passed.
 */
package app.listener

/** Told by FavoritesAdapter after the favourite at this position was deleted from the database. */
interface FavoriteDeleteListener {
    fun onDelete(position: Int)
}
