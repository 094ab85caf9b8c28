package app.listener

/**
 * Callback carrying the chosen card's link and image resource.
 */
interface ItemSelectListener {
    fun onItemSelected(link: String, imageResId: Int)
}
