/*
 * Two screen orientations, each holding a lowercase text value.
 */
package app.orientation

enum class Orientation(private val rawValue: String) {
    PORTRAIT("portrait"),
    LANDSCAPE("landscape")
}
