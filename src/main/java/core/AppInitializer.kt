/*
 * Startup hook run with the Application; it binds PreferenceStore to the application context.
 */
package core

import android.app.Application
import app.prefs.PreferenceStore

/** Sets up what the app needs at start. */
object AppInitializer {
    fun initialize(application: Application) {
        PreferenceStore.init(application)
    }
}
