/*
 * Reads the application's current resource configuration and maps its orientation code to the
 * Orientation enum.
 */
package app.orientation

import android.app.Application
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.content.res.Configuration.ORIENTATION_PORTRAIT

class OrientationProvider(private val application: Application) : OrientationSource {

    override fun getOrientation(): Orientation {
        return when (val orientation = application.resources.configuration.orientation) {
            ORIENTATION_PORTRAIT -> Orientation.PORTRAIT
            ORIENTATION_LANDSCAPE -> Orientation.LANDSCAPE
            else -> error("Unknown android orientation code (= $orientation)")
        }
    }
}
