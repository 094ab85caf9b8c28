package unnamed

/**
 * Callback carrying the chosen language string and its position.
 */
interface ItemSelectListener {
    fun onItemSelected(language: String, position: Int)
}
