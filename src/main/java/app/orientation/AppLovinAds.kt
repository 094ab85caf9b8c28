package app.orientation

/**
 * Tells the screen's current orientation (an orientation provider, whatever its name says).
 */
interface AppLovinAds {
    fun getOrientation(): Orientation
}
