/*
 * Single-method contract returning the present orientation as an Orientation value.
 */
package app.orientation

/**
 * Tells the screen's current orientation.
 */
interface OrientationSource {
    fun getOrientation(): Orientation
}
